/*
 * Assembles the JSON bodies for the app's HTTP calls: login, registration, password changes,
 * members, devices, sharing and the per-type baby records. Each builder first takes an envelope
 * from JsonNecessaryParamHelper, then puts its own fields at the top level beside "reqData" and
 * returns the object. Builders keyed on a phone number use the sign2 envelope, signed over that
 * number. All others use the token envelope tied to the stored user, and most of them repeat
 * masterAccountId at the top level. Each modify builder for a member or record type delegates to
 * its add builder, so a change to an add builder also changes the matching modify body.
 */
package com.torvolin.custom_common.http.params;

import com.blankj.utilcode.util.ObjectUtils;
import com.torvolin.custom_common.usermanage.data.UserData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构建http 请求体
 */
@SuppressWarnings("all")
public class JsonParamsHelper {

    /**
     * 获取登录产生的 Json
     *
     * @param phoneNum 手机号
     * @param password 密码
     * @return 报文
     */
    public static JSONObject loginJson(String phoneNum, String password) {
        // The phone number is the content handed to sign2, so the signature covers the same value
        // sent as phoneNum. The password is not part of the signature.
        JSONObject output = JsonNecessaryParamHelper.getSign2Json(phoneNum);
        try {
            output.put("phoneNum", phoneNum);
            output.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 添加成员的 json 数据
     *
     * @param name                  成员名字
     * @param gender                成员性别
     * @param gestationalDays       成员妊娠时间
     * @param birth                 成员出身日期
     * @param weightOnBirth         成员出身时体重
     * @param heightOnBirth         成员出身时身长
     * @param headCircumferenceOnBirth 成员出生时头围
     * @param type                  成员类型, 添加大人小孩成员时需要, 修改成员信息不需要
     * @return json
     */
    public static JSONObject addMemberJson(String name,
                                           String gender,
                                           String gestationalDays,
                                           String birth,
                                           String weightOnBirth,
                                           String heightOnBirth,
                                           String headCircumferenceOnBirth,
                                           String type) {
        // masterAccountId ends up in two places: inside reqData from getSignJson and again at the
        // top level further down.
        JSONObject output = JsonNecessaryParamHelper.getSignJson();
        JSONObject extraInfos = new JSONObject();
        try {
            output.put("name", name);
            // isNotEmpty is false for both null and "", so either one leaves out the type key.
            // modifyMemberJson relies on this by passing null.
            if (ObjectUtils.isNotEmpty(type)) {
                output.put("type", type);
            }
            // The birth details are nested under extraInfos, not placed at the top level. A null
            // value is simply absent, because org.json removes a key when it is put with null.
            extraInfos.put("gender", gender);
            extraInfos.put("gestationalDays", gestationalDays);
            extraInfos.put("birth", birth);
            extraInfos.put("weightOnBirth", weightOnBirth);
            extraInfos.put("heightOnBirth", heightOnBirth);
            extraInfos.put("headCircumferenceOnBirth", headCircumferenceOnBirth);
            output.put("extraInfos", extraInfos);
            output.put("masterAccountId", UserData.instance.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Produces the same body as addMemberJson except that type is never sent.
     */
    public static JSONObject modifyMemberJson(
            String name,
            String gender,
            String gestationalDays,
            String birth,
            String weightOnBirth,
            String heightOnBirth,
            String headCircumferenceOnBirth) {
        return addMemberJson(name, gender, gestationalDays, birth, weightOnBirth, heightOnBirth, headCircumferenceOnBirth, null);
    }

    /**
     * 用于修改用户的昵称的函数
     *
     * @param nickName 用户新昵称
     * @return json
     */
    public static JSONObject modifyUserNicknameJson(String nickName) {
        // Only the nickname is added. The target user is implied by the token envelope.
        JSONObject output = JsonNecessaryParamHelper.getSignJson();
        try {
            output.put("nickName", nickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 用于提交修改用户的密码的数据
     *
     * @param oldPassword 用户的旧密码
     * @param newPassword 用户的新密码
     * @return json
     */
    public static JSONObject modifyPasswordJson(String oldPassword, String newPassword) {
        // The phone number comes from the stored user rather than a parameter. It is read again
        // for the phoneNum field, so both reads must see the same stored value for the signature
        // to match.
        String phoneNum = UserData.instance.getPhoneNum();
        JSONObject output = JsonNecessaryParamHelper.getSign2Json(phoneNum);
        try {
            output.put("phoneNum", UserData.instance.getPhoneNum());
            output.put("oldPassword", oldPassword);
            output.put("newPassword", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 生成用于分享成员的二维码的请求参数
     *
     * @param shareCode 分享码
     * @return json
     */
    public static JSONObject shareBabyQrCodeJson(String shareCode) {
        // Builds exactly the same body as getSharedBabyByQrJson: the token envelope plus
        // shareCode.
        JSONObject output = JsonNecessaryParamHelper.getSignJson();
        try {
            output.put("shareCode", shareCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 用于根据手机号获取验证码
     *
     * @param phoneNum 获取验证码的手机号
     * @return 请求参数
     */
    public static JSONObject registerBySMSCodeJson(String phoneNum) {
        // Has the same shape as resetPasswordGetSMSCodeJson: a sign2 envelope over the number,
        // plus phoneNum.
        JSONObject output = JsonNecessaryParamHelper.getSign2Json(phoneNum);
        try {
            output.put("phoneNum", phoneNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 为了注册而验证验证码的json
     *
     * @param phoneNum         手机号
     * @param verificationCode 验证码
     * @param password         用户密码
     * @param nickName         用户昵称
     * @return 请求参数
     */
    public static JSONObject registerJson(
            String phoneNum,
            String verificationCode,
            String password,
            String nickName) {
        // Only phoneNum enters the signature. The code, password and nickname are plain fields
        // beside reqData.
        JSONObject output = JsonNecessaryParamHelper.getSign2Json(phoneNum);
        try {
            output.put("phoneNum", phoneNum);
            output.put("verificationCode", verificationCode);
            output.put("password", password);
            output.put("nickName", nickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 扫描二维码, 通过 share code 请求分享婴童信息.
     *
     * @param shareCode 扫描二维码得到的 share code
     * @return json
     */
    public static JSONObject getSharedBabyByQrJson(String shareCode) {
        // Builds the same body as shareBabyQrCodeJson. The scanned shareCode is passed through
        // unchanged.
        JSONObject output = JsonNecessaryParamHelper.getSignJson();
        try {
            output.put("shareCode", shareCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 用于添加设备的函数
     *
     * @param type       设备的类型
     * @param name       设备的名字
     * @param secret     设备密钥
     * @param systemInfo 设备系统信息
     * @return json
     */
    public static JSONObject addBindDeviceJson(String type, String name, int secret, String systemInfo) {
        // secret is an int, so it is written as a JSON number, while type, name and systemInfo are
        // written as strings.
        JSONObject output = JsonNecessaryParamHelper.getSignJson();
        try {
            output.put("type", type);
            output.put("name", name);
            output.put("secret", secret);
            output.put("systemInfo", systemInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 获取已分配的设备的json
     *
     * @return json
     */
    public static JSONObject assignedDevsJson() {
        // Adds only a top-level copy of the user id that is already inside reqData.
        JSONObject output = JsonNecessaryParamHelper.getSignJson();
        try {
            output.put("masterAccountId", UserData.instance.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 重命名设备测 json
     *
     * @param name 新名称
     * @return json
     */
    public static JSONObject modifyDeviceNameJson(String name) {
        // The body carries the envelope, the user id and the new name, and nothing else.
        JSONObject output = JsonNecessaryParamHelper.getSignJson();
        try {
            output.put("masterAccountId", UserData.instance.getUserId());
            output.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 用于通过手机号获取修改密码的验证码的函数
     *
     * @param phoneNum 需要修改密码的手机号
     * @return json
     */
    public static JSONObject resetPasswordGetSMSCodeJson(String phoneNum) {
        // Has the same shape as registerBySMSCodeJson. The two bodies differ only in where the
        // caller sends them.
        JSONObject output = JsonNecessaryParamHelper.getSign2Json(phoneNum);
        try {
            output.put("phoneNum", phoneNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 为修改密码验证验证码的函数
     *
     * @param phoneNum         用户的手机号
     * @param verificationCode 用户收到的验证码
     * @param password         用户的新密码
     * @return json
     */
    public static JSONObject resetpasswordVerifcicationJson(String phoneNum, String verificationCode, String password) {
        // As in registerJson, only phoneNum is signed. The new password travels as a plain field.
        JSONObject output = JsonNecessaryParamHelper.getSign2Json(phoneNum);
        try {
            output.put("phoneNum", phoneNum);
            output.put("verificationCode", verificationCode);
            output.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 喂养, 提交喂养记录
     */
    public static JSONObject uploadRecordByUserJson(
            int startEpoch,
            int recordType,
            int duration,
            int amount,
            String comment) {
        // startEpoch, duration and amount are ints here, whereas the other record builders take
        // long. Either way they are written as JSON numbers.
        JSONObject output = JsonNecessaryParamHelper.getSignJson();
        try {
            output.put("startEpoch", startEpoch);
            output.put("recordType", recordType);
            output.put("duration", duration);
            output.put("amount", amount);
            // A null comment leaves the comment key out, because of the org.json null rule.
            output.put("comment", comment);
            output.put("masterAccountId", UserData.instance.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    public static JSONObject modifyRecordJson(
            int startEpoch,
            int recordType,
            int duration,
            int amount,
            String comment) {
        // Gives the same body as uploadRecordByUserJson, with no extra field.
        return uploadRecordByUserJson(startEpoch, recordType, duration, amount, comment);
    }

    /**
     * 添加一条哺乳数据
     *
     * @param startEpoch 起始时间
     * @param duration   持续时间
     * @param nipple     乳头, 哺乳参数
     * @param comment    评论, 哺乳参数
     */
    public static JSONObject addLactationJson(long startEpoch, long duration, String nipple, String comment) {
        // nipple and comment are strings and are passed through as given. A null value drops its
        // key.
        JSONObject output = JsonNecessaryParamHelper.getSignJson();
        try {
            output.put("startEpoch", startEpoch);
            output.put("duration", duration);
            output.put("nipple", nipple);
            output.put("comment", comment);
            output.put("masterAccountId", UserData.instance.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 修改一条哺乳数据
     *
     * @param startEpoch 起始时间
     * @param duration   持续时间
     * @param nipple     乳头, 哺乳参数
     * @param comment    评论, 哺乳参数
     */
    public static JSONObject modifyLactationJson(long startEpoch, long duration, String nipple, String comment) {
        return addLactationJson(startEpoch, duration, nipple, comment);
    }

    /**
     * 添加一条吃辅食数据
     */
    public static JSONObject addSideDishJson(long startEpoch, String diet, String comment) {
        // diet is sent as free text. Like the other record builders, this one adds masterAccountId
        // at the top level.
        JSONObject output = JsonNecessaryParamHelper.getSignJson();
        try {
            output.put("startEpoch", startEpoch);
            output.put("diet", diet);
            output.put("comment", comment);
            output.put("masterAccountId", UserData.instance.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 修改一条吃辅食数据
     */
    public static JSONObject modifySideDishJson(long startEpoch, String diet, String comment) {
        return addSideDishJson(startEpoch, diet, comment);
    }

    /**
     * 添加一条睡眠数据
     */
    public static JSONObject addSleepJson(long startEpoch, long endEpoch, String comment) {
        // Sleep is the only record sent with an end time. endEpoch is passed through without being
        // compared to startEpoch.
        JSONObject output = JsonNecessaryParamHelper.getSignJson();
        try {
            output.put("startEpoch", startEpoch);
            output.put("endEpoch", endEpoch);
            output.put("comment", comment);
            output.put("masterAccountId", UserData.instance.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 修改一条睡眠数据
     */
    public static JSONObject modifySleepJson(long startEpoch, long endEpoch, String comment) {
        return addSleepJson(startEpoch, endEpoch, comment);
    }

    /**
     * 添加一条拉撒数据
     */
    public static JSONObject addShitJson(long startEpoch, String shape, String color, String comment) {
        JSONObject output = JsonNecessaryParamHelper.getSignJson();
        try {
            output.put("startEpoch", startEpoch);
            output.put("shape", shape);
            output.put("color", color);
            output.put("comment", comment);
            output.put("masterAccountId", UserData.instance.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 修改一条拉撒数据
     */
    public static JSONObject modifyShitJson(long startEpoch, String shape, String color, String comment) {
        return addShitJson(startEpoch, shape, color, comment);
    }

    /**
     * 添加一条成长数据
     */
    public static JSONObject addGrowUpJson(long startEpoch, float height, float weight, float headCircumference, float BMI, String comment) {
        // Each float is widened to double by put. A NaN or infinite value makes put throw a
        // JSONException, which is caught here, so the keys after it are missing. For example, a
        // NaN weight keeps height but drops weight, headCircumference, BMI, comment and the
        // top-level masterAccountId. BMI is sent as passed in and is not computed here.
        JSONObject output = JsonNecessaryParamHelper.getSignJson();
        try {
            output.put("startEpoch", startEpoch);
            output.put("height", height);
            output.put("weight", weight);
            output.put("headCircumference", headCircumference);
            output.put("BMI", BMI);
            output.put("comment", comment);
            output.put("masterAccountId", UserData.instance.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 修改一条成长数据
     */
    public static JSONObject modifyGrowUpJson(long startEpoch, float height, float weight, float headCircumference, float BMI, String comment) {
        return addGrowUpJson(startEpoch, height, weight, headCircumference, BMI, comment);
    }

    /**
     * 添加一条哭泣数据
     */
    public static JSONObject addCryJson(long startEpoch, String comment) {
        JSONObject output = JsonNecessaryParamHelper.getSignJson();
        try {
            output.put("startEpoch", startEpoch);
            output.put("comment", comment);
            output.put("masterAccountId", UserData.instance.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 修改一条哭泣数据
     */
    public static JSONObject modifyCryJson(long startEpoch, String comment) {
        return addCryJson(startEpoch, comment);
    }

    /**
     * 添加一条体温数据
     */
    public static JSONObject addTempJson(long startEpoch, float temperature, String comment, boolean isManual) {
        // isManual is written as a JSON boolean. temperature follows the same non-finite rule as
        // in addGrowUpJson.
        JSONObject output = JsonNecessaryParamHelper.getSignJson();
        try {
            output.put("startEpoch", startEpoch);
            output.put("temperature", temperature);
            output.put("comment", comment);
            output.put("isManual", isManual);
            output.put("masterAccountId", UserData.instance.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 修改一条体温数据
     */
    public static JSONObject modifyTempJson(long startEpoch, float temperature, String comment, boolean isManual) {
        return addTempJson(startEpoch, temperature, comment, isManual);
    }

    /**
     * 添加一条吃药数据
     */
    public static JSONObject addMedicineJson(long startEpoch, String name, String dosage, String comment) {
        // name and dosage are strings and are sent untouched beside startEpoch.
        JSONObject output = JsonNecessaryParamHelper.getSignJson();
        try {
            output.put("startEpoch", startEpoch);
            output.put("name", name);
            output.put("dosage", dosage);
            output.put("comment", comment);
            output.put("masterAccountId", UserData.instance.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 修改一条吃药数据
     */
    public static JSONObject modifyMedicineJson(long startEpoch, String name, String dosage, String comment) {
        return addMedicineJson(startEpoch, name, dosage, comment);
    }

    /**
     * 提交提醒条目的函数
     */
    public static JSONObject postReminderFeedJson(long interval, long start, long end, boolean onOff) {
        JSONObject output = JsonNecessaryParamHelper.getSignJson();
        try {
            // start and end are nested in their own timerange object, while interval and onOff
            // stay at the top level. For example:
            // {"timerange":{"start":s,"end":e},"interval":i,"onOff":true,...}.
            JSONObject timerange = new JSONObject();
            timerange.put("start", start);
            timerange.put("end", end);
            output.put("timerange", timerange);
            output.put("interval", interval);
            output.put("onOff", onOff);
            output.put("masterAccountId", UserData.instance.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }
}
