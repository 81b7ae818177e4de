/*
 * Turns an OkGo HTTP response into a typed BaseResponse subclass with Gson. It accepts only HTTP
 * 200 replies whose business code equals HttpConstance.CODE_OK and sends every other outcome to
 * onError. convertResponse reports a business failure by throwing with the code as the exception
 * message. onError parses that message back into an int for notOkCode or, when there is no
 * message, may start LoginManager's expired-login handling. Toasts appear only while the app is in
 * the foreground.
 */
package com.torvolin.custom_common.http.callback;

import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.torvolin.custom_common.R;
import com.torvolin.custom_common.constant.HttpConstance;
import com.torvolin.custom_common.http.response.BaseResponse;
import com.torvolin.custom_common.usermanage.LoginManager;

import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class JsonCallback<T extends BaseResponse> extends AbsCallback<T> {
    /**
     * Each constructor sets only one of clazz and type, leaving the other null.
     */
    private Class<T> clazz;
    private Type type;

    public JsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    public JsonCallback(Type type) {
        this.type = type;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        if (response.code() == 200) {
            ResponseBody body = response.body();
            if (body == null) throw new IllegalAccessException();
            BaseResponse data = null;
            Gson gson = new Gson();
            JsonReader jsonReader = new JsonReader(body.charStream());
            // type is checked before clazz; because only one of them is set, the reader is parsed
            // just once.
            if (type != null) {
                data = gson.fromJson(jsonReader, type); //使用泛型
            }
            if (clazz != null) {
                data = gson.fromJson(jsonReader, clazz); //使用反射
            }
            if (ObjectUtils.isNotEmpty(data) && data.code == HttpConstance.CODE_OK) {
                return (T) data;
            } else {
                // The business code travels as the exception message so that onError can recover
                // it.
                if (ObjectUtils.isNotEmpty(data))
                    throw new IllegalAccessException(String.valueOf(data.code));
                else
                    throw new IllegalAccessException();
            }
        } else {
            throw new IllegalAccessException();
        }
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<T> response) {
        super.onError(response);
        // A -1 status is treated as having no HTTP reply, and the connectivity check decides which
        // toast to show.
        if (response.code() == -1) {
            if (!NetworkUtils.isConnected())
                showToast(R.string.net_work_error);
            else
                showToast(R.string.server_error);
        } else if (response.code() == 403 || response.code() == 404 || response.code() >= 500) { //404 / 403 / 50x
            showToast(R.string.server_error);
        } else { //401 / 400
            // This branch covers every other status, including 200 replies that convertResponse
            // rejected.
            String errorMsg = response.getException().getMessage();
            if (ObjectUtils.isEmpty(errorMsg)) {
                if (response.code() == HttpConstance.HTTP_CODE_LOGIN_USELESS) {//token 失效
                    LoginManager.ins.loginUseless();
                }
            } else {
                try {
                    int code = Integer.parseInt(errorMsg);
                    notOkCode(code);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void notOkCode(int code) {
        // Codes other than these three are ignored here; subclasses may override this method.
        if (code == HttpConstance.CODE_INTERNAL_ERROR || code == HttpConstance.CODE_GENERIC_FAIL || code == HttpConstance.CODE_RESOURCE_NOT_FOUND) {
            Log.v("JsonCallback", code + "  notOkCode");
            showToast(R.string.server_error);
        }

    }

    private void showToast(int resId) {
        if (AppUtils.isAppForeground()) {
            ToastUtils.showShort(resId);
        }
    }

}
