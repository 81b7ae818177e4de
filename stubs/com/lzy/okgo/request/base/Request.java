// Stands in for the OkGo library's API, as the app calls it: a request built and run on OkHttp.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * One request: JSON body or multipart files, a tag for cancelling. convertResponse runs on
 * OkHttp's thread; onSuccess or onError, then onFinish, run on the main thread.
 */
public class Request<T> {
    private final String method;
    private final String url;
    private Object tag;
    private String json;
    private final Map<String, File> files = new LinkedHashMap<>();

    public Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public Request<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Request<T> upJson(JSONObject json) {
        return upJson(json.toString());
    }

    public Request<T> upJson(String json) {
        this.json = json;
        return this;
    }

    /** Sends the request as multipart form data with this file part. */
    public Request<T> params(String key, File file) {
        files.put(key, file);
        return this;
    }

    public void execute(AbsCallback<? extends T> callback) {
        enqueue(callback);
    }

    private <C> void enqueue(AbsCallback<C> callback) {
        OkGo okGo = OkGo.getInstance();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> header : okGo.getCommonHeaders().entrySet()) {
            if (header.getValue() != null) builder.header(header.getKey(), header.getValue());
        }
        RequestBody body = null;
        if (json != null) {
            body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        } else if (!files.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, File> file : files.entrySet()) {
                multipart.addFormDataPart(file.getKey(), file.getValue().getName(),
                        RequestBody.create(MediaType.get("application/octet-stream"), file.getValue()));
            }
            body = multipart.build();
        } else if (method.equals("POST") || method.equals("PUT")) {
            body = RequestBody.create(null, new byte[0]);
        }
        Call call = okGo.getOkHttpClient().newCall(builder.method(method, body).build());
        okGo.addCall(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, callback, new Response<>(null, -1, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response<C> response;
                try (okhttp3.Response closing = raw) {
                    // Every status goes through convertResponse here, 404 and 5xx included. The
                    // library turns 404 and any code from 500 up straight into onError without
                    // converting.
                    response = new Response<>(callback.convertResponse(closing), raw.code(), null);
                } catch (Throwable t) {
                    response = new Response<>(null, raw.code(), t);
                }
                deliver(call, callback, response);
            }
        });
    }

    private static <C> void deliver(Call call, AbsCallback<C> callback, Response<C> response) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!OkGo.getInstance().removeCall(call)) return; // cancelled
            if (response.getException() == null) callback.onSuccess(response);
            else callback.onError(response);
            callback.onFinish();
        });
    }
}
