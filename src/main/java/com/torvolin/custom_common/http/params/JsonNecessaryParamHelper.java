/*
 * Builds the signed "reqData" envelope that each request body in this package starts from, in two
 * forms. One form is signed over a caller-supplied string together with the default app key and
 * does not need the stored session. The other is signed over the stored user id and token. Both
 * take the current time in whole seconds and add a device id and a nonce. Each call returns a
 * fresh object for the caller to add its own fields to.
 */
package com.torvolin.custom_common.http.params;

import com.blankj.utilcode.util.TimeUtils;
import com.torvolin.custom_common.http.sign.SignUtil;
import com.torvolin.custom_common.usermanage.data.UserData;
import com.torvolin.custom_common.utils.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonNecessaryParamHelper {
    public static JSONObject getSign2Json(String content) {
        // The same value goes into "ts" and into the signature, so the two always agree.
        long nowSeconds = TimeUtils.getNowMills() / 1000L;
        JSONObject output = new JSONObject();
        JSONObject reqData = new JSONObject();
        try {
            reqData.put("appKey", SignUtil.defaultAppKey);
            reqData.put("devId", SystemUtil.getDeviceId());
            reqData.put("ts", Long.toString(nowSeconds));
            reqData.put("nonce", SystemUtil.getNonceId());
            String sign2 = SignUtil.sign2(content, nowSeconds);
            reqData.put("sign2", sign2);
            output.put("reqData", reqData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    public static JSONObject getSignJson() {
        long nowSeconds = TimeUtils.getNowMills() / 1000L;
        // Token and user id are read from the shared UserData instance at call time, and that same
        // user id is both signed and sent as masterAccountId.
        String token = UserData.instance.getToken();
        String sign = SignUtil.sign(UserData.instance.getUserId(), token, nowSeconds);
        JSONObject output = new JSONObject();
        JSONObject reqData = new JSONObject();
        try {
            reqData.put("devId", SystemUtil.getDeviceId());
            reqData.put("ts", Long.toString(nowSeconds));
            reqData.put("nonce", SystemUtil.getNonceId());
            reqData.put("sign", sign);
            reqData.put("masterAccountId", UserData.instance.getUserId());
            output.put("reqData", reqData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }
}
