/*
 * Builds an OkHttpClient with 15-second connect, read and write timeouts and installs it in OkGo,
 * then adds the stored user id as a common request header when one exists.
 */
package com.torvolin.custom_common.http;

import com.blankj.utilcode.util.ObjectUtils;
import com.lzy.okgo.OkGo;
import com.torvolin.custom_common.usermanage.data.UserData;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * OkGo 初始化：超时设置；已登录时带上公共请求头 masterAccountId
 */
public class OkGoUtil {
    /**
     * One limit for each phase: each of connect, read and write fails on its own after 15 seconds.
     */
    private static final long TIMEOUT_SECONDS = 15;

    public static void initOkgo() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        OkGo.getInstance().setOkHttpClient(client);
        // 登录后由 LoginFragment 设置
        String userId = UserData.instance.getUserId();
        // The id is read once, when this runs; ObjectUtils.isNotEmpty skips a null or empty id, so
        // no header is added then.
        if (ObjectUtils.isNotEmpty(userId))
            OkGo.getInstance().getCommonHeaders().put("masterAccountId", userId);
    }
}
