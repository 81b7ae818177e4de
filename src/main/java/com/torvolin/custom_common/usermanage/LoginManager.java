/*
 * Singleton that holds one optional LoginCallback and routes login events through it: logout first
 * reports to the server and then asks the callback to clear data, while jumpToMain and
 * loginUseless are passed on unchanged. Until init is called, each forwarding method does only its
 * own network or navigation part. gotoLoginActivity opens LoginActivity in login mode and closes
 * the rest of the activity stack.
 */
package com.torvolin.custom_common.usermanage;

import android.content.Intent;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.torvolin.custom_common.http.Api;
import com.torvolin.custom_common.http.callback.JsonCallback;
import com.torvolin.custom_common.http.params.JsonNecessaryParamHelper;
import com.torvolin.custom_common.http.response.BaseResponse;
import com.torvolin.custom_common.constant.IntentExtraKeys;

/**
 *
 * 处理登录管理，可以注入登录回调接口实现业务跳转
 *
 */
public class LoginManager {

    /**
     * The single shared instance; the private constructor stops others from being made.
     */
    public static LoginManager ins = new LoginManager();

    private LoginCallback callback;

    private LoginManager() {
    }

    public interface LoginCallback{
        //登出后清理数据
        void logOutCleanData();

        //跳转到主页
        void jumpToMain();

        //登录失效
        void loginUseless();
    }

    /**
     * A later call replaces the earlier callback; only one is kept.
     */
    public void init(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * 上报登出并清理数据，跳转登录页面
     */
    public void logoutWithJump() {
        // Data is cleaned first, then the login page opens on top and the other activities are
        // finished. gotoLoginActivity keeps the newest, which here is the calling screen, as the
        // login page is not created yet; so that one is finished too.
        logOutCleanData();
        gotoLoginActivity();
        ActivityUtils.finishActivity(ActivityUtils.getTopActivity());
    }

    /**
     * 上报登出并清理数据
     */
    public void logOutCleanData() {
        // The logout report is queued before the callback clears local data.
        postLogout();
        if (ObjectUtils.isNotEmpty(callback))
            callback.logOutCleanData();
    }

    public void gotoLoginActivity(){
        Intent intent = new Intent();
        intent.setClass(Utils.getApp(), LoginActivity.class);
        // Passes JUMP_TYPE_LOGIN under EXTRA_JUMP_TYPE for LoginActivity to read.
        intent.putExtra(IntentExtraKeys.EXTRA_JUMP_TYPE, LoginActivity.JUMP_TYPE_LOGIN);
        ActivityUtils.startActivity(intent);
        ActivityUtils.finishAllActivitiesExceptNewest();
    }

    //登出上报
    private void postLogout() {
        Log.v("postLogout", Api.postLogoutApi());
        // The request is asynchronous and its success is ignored, so callers carry on with the
        // logout without waiting for or checking the report.
        OkGo.<BaseResponse>post(Api.postLogoutApi())
                .upJson(JsonNecessaryParamHelper.getSignJson())
                .execute(new JsonCallback<BaseResponse>(BaseResponse.class) {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                    }
                });
    }

    /**
     * 通知登录失效
     */
    public void loginUseless() {
        if (ObjectUtils.isNotEmpty(callback))
            callback.loginUseless();
    }

    public void jumpToMain() {
        if (ObjectUtils.isNotEmpty(callback))
            callback.jumpToMain();
    }
}
