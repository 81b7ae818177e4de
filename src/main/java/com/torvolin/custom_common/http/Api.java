/*
 * Builds the full request URLs for the account, member, device and record endpoints as plain
 * strings, each made by joining API_HOST, path segments taken from the arguments and, for many
 * endpoints, query parameters. Many builders read the signed-in user id from UserData.instance and
 * a signature fragment from SignUtil at the moment they are called, so each result reflects that
 * shared state and nothing is cached. In every builder here, the SignUtil methods without the
 * no_start suffix sit where the URL has no query string yet. The no_start variants always follow a
 * query that already began with "?". Arguments are concatenated exactly as given, with no
 * encoding.
 */
package com.torvolin.custom_common.http;

import com.torvolin.custom_common.http.sign.SignUtil;
import com.torvolin.custom_common.usermanage.data.UserData;

public class Api {
    /**
     * Public, static and not final, so reassigning it changes every URL built afterwards; it holds
     * scheme, host and port, and every path appended to it starts with "/".
     */
    public static String API_HOST = "https://api.service.example:8086";

    /**
     * Fixed file path on the same host, with no user id or signature fragment.
     */
    public static String getHelpVideoList() {
        return API_HOST + "/footage.conf";
    }

    public static String loginApi() { //登录接口
        return API_HOST + "/api/account/action/login";
    }

    public static String createNewMemberApi(String id) { //新增宝宝接口,参数:用户id
        return API_HOST + "/api/account/" + id + "/newMember";
    }

    public static String modifyPortraitApi(String memberId) { //修改宝宝头像接口,参数:宝宝编号
        // The path carries memberId while the masterAccountId parameter carries the current user
        // id; the signature fragment comes first because it opens the query, which is why
        // "&masterAccountId=" follows it.
        return API_HOST + "/api/account/" + memberId + "/avatar" + SignUtil.get_ts_sign() + "&masterAccountId=" + UserData.instance.getUserId();
    }

    public static String userAllDataApi() { //用户所有数据信息
        return API_HOST + "/api/account/" + UserData.instance.getUserId() + SignUtil.get_ts_sign();
    }

    public static String deleteMemberApi(String memberId) { //删除宝宝,参数:宝宝编号
        // unbind=true is appended after the signature fragment, so it joins the query that
        // fragment opened.
        return API_HOST + "/api/account/" + UserData.instance.getUserId() + "/members/" + memberId + SignUtil.get_ts_sign() + "&unbind=true";
    }

    public static String modifyMemberApi(String memberId) { //修改宝宝信息
        return API_HOST + "/api/member/" + memberId + "/info";
    }

    public static String modifyUserNickNameApi() { //修改用户昵称
        return API_HOST + "/api/account/" + UserData.instance.getUserId() + "/nickname";
    }

    public static String modifyPassword() { //修改密码
        return API_HOST + "/api/account/action/changepasswd";
    }

    public static String shareBabyQrCodeApi(String memberId) { //获取宝宝二维码分享信息
        return API_HOST + "/api/account/" + UserData.instance.getUserId() + "/members/" + memberId + "/shareCode";
    }

    public static String registerBySMSApi() {//验证码注册
        return API_HOST + "/api/account/action/register";
    }

    public static String registerApi() { //注册页面获取验证码
        return API_HOST + "/api/account/action/verifcication";
    }

    public static String getSharedBabyByQrApi() { //通过二维码获取分享的宝宝信息
        return API_HOST + "/api/account/" + UserData.instance.getUserId() + "/shareCode";
    }

    public static String bindDeviceApi(String devSn) { //绑定设备
        return API_HOST + "/api/account/" + UserData.instance.getUserId() + "/ownedDevSns/" + devSn;
    }

    public static String assignedDevsApi(String memberId, String devSn) { //分配设备给宝宝
        return API_HOST + "/api/member/" + memberId + "/assignedDevs/" + devSn;
    }

    public static String undoDevsApi(String memberId, String devSn) { //撤销宝宝设备
        // Here "?masterAccountId=" opens the query itself, so the no_start signature variant is
        // appended after it.
        return API_HOST + "/api/member/" + memberId + "/assignedDevs/" + devSn + "?masterAccountId=" + UserData.instance.getUserId() + SignUtil.get_ts_sign_no_start();
    }

    public static String getRowRecordApi(String memberId, long startEpoch, long endEpoch) { //Raw记录 来自传感器
        // Example: memberId "m1", startEpoch 100 and endEpoch 200 give
        // "/api/member/m1/data/liquid/raw?startEpoch=100&endEpoch=200&masterAccountId=" followed
        // by the user id and then the signature fragment.
        return API_HOST + "/api/member/" + memberId + "/data/liquid/raw?startEpoch=" + startEpoch + "&endEpoch=" + endEpoch + "&masterAccountId=" + UserData.instance.getUserId() + SignUtil.get_ts_sign_no_start();
    }

    public static String getRowRecordApiNew(String memberId, long startEpoch, long endEpoch) { //Raw记录 来自传感器 new
        // Same query as getRowRecordApi; only the path segment differs, raw_v2 instead of raw.
        return API_HOST + "/api/member/" + memberId + "/data/liquid/raw_v2?startEpoch=" + startEpoch + "&endEpoch=" + endEpoch + "&masterAccountId=" + UserData.instance.getUserId() + SignUtil.get_ts_sign_no_start();
    }

    public static String uploadRecordApi(String devSn) { //上传Raw记录
        return API_HOST + "/api/devices/" + devSn + "/rawrecords";
    }

    public static String deleteDeviceApi(String devSn) { //删除设备
        // The path segment is ownedDevs, while bindDeviceApi uses ownedDevSns for the same
        // account.
        return API_HOST + "/api/account/" + UserData.instance.getUserId() + "/ownedDevs/" + devSn + SignUtil.get_ts_sign();
    }

    public static String modifyDeviceNameApi(String devSn) { //修改设备别名
        return API_HOST + "/api/devices/" + devSn + "/name";
    }

    public static String resetPasswordGetSMSCodeApi() { //重置密码获取验证码
        return API_HOST + "/api/account/action/resetpassword";
    }

    public static String resetpasswordVerifcicationApi() { //重置密码验证接口
        return API_HOST + "/api/account/action/resetpasswordVerifcication";
    }

    public static String uploadRecordByUserApi(String devSn) { //手动上传统一数据
        return API_HOST + "/api/devices/" + devSn + "/plainrecord";
    }

    public static String modifyRecordApi(String devSn, int id) { //修改数据
        return API_HOST + "/api/devices/" + devSn + "/record/" + id;
    }

    public static String deleteRecordApi(String devSn, int id) { //删除数据
        // Same path as modifyRecordApi plus a signature fragment that opens the query.
        return API_HOST + "/api/devices/" + devSn + "/record/" + id + SignUtil.get_masterAccountId_sign();
    }

    public static String getStatisticsApi(String memberId, long startSec, long endSec) { //统计图
        // The cycle parameter is fixed to day; callers choose only the member and the epoch range.
        return API_HOST + "/api/member/" + memberId + "/data/liquid/statistics?cycle=day&startEpoch=" + startSec + "&endEpoch=" + endSec + "&masterAccountId=" + UserData.instance.getUserId() + SignUtil.get_ts_sign_no_start();
    }

    public static String getHomeBabyRecordApi(String memberId, long startSec, long endSec) { //获取首页宝宝相关记录
        // No explicit masterAccountId parameter is written here; the masterAccountId signature
        // variant is appended after the epoch range instead.
        return API_HOST + "/api/member/" + memberId + "/data/brief?startEpoch=" + startSec + "&endEpoch=" + endSec + SignUtil.get_masterAccountId_sign_no_start();
    }

    public static String getRecordDetailsApi(String memberId, long startEpoch, long endEpoch, String dataType, int page, int rows) { //获取记录详情
        String signPage = "";
        String signRows = "";
        // Paging is added only when both values are positive. Example: page 2, rows 20 adds
        // "&page=2&rows=20", while page 0 or rows 0 adds neither, so the request carries no paging
        // at all.
        if (page > 0 && rows > 0) {
            signPage = "&page=" + page;
            signRows = "&rows=" + rows;
        }

        // Parameter order is range, optional paging, signature fragment, then dataTypes last, with
        // dataType appended unchanged.
        return API_HOST + "/api/member/" + memberId + "/data/raw?startEpoch=" + startEpoch + "&endEpoch=" + endEpoch + signPage + signRows + SignUtil.get_masterAccountId_sign_no_start() + "&dataTypes=" + dataType;
    }

    public static String getRecordDetailsApiNew(String memberId, long startEpoch, long endEpoch, String dataType, int page, int rows) { //获取记录详情
        String signPage = "";
        String signRows = "";
        // Same paging rule as getRecordDetailsApi; only the raw_v2 path differs.
        if (page > 0 && rows > 0) {
            signPage = "&page=" + page;
            signRows = "&rows=" + rows;
        }

        return API_HOST + "/api/member/" + memberId + "/data/raw_v2?startEpoch=" + startEpoch + "&endEpoch=" + endEpoch + signPage + signRows + SignUtil.get_masterAccountId_sign_no_start() + "&dataTypes=" + dataType;
    }

    public static String addLactationApi(String memberId) { //添加哺乳
        // The add builders target the collection path for a data kind and the matching modify
        // builders add the record id; neither adds a signature fragment, unlike the delete
        // builders.
        return API_HOST + "/api/member/" + memberId + "/data/breastFeed";
    }

    public static String modifyLactationApi(String memberId, int recordId) { //修改哺乳
        return API_HOST + "/api/member/" + memberId + "/data/breastFeed/" + recordId;
    }

    public static String addSideDishApi(String memberId) { //添加辅食
        return API_HOST + "/api/member/" + memberId + "/data/complementaryFeed";
    }

    public static String modifySideDishApi(String memberId, int recordId) { //修改辅食
        return API_HOST + "/api/member/" + memberId + "/data/complementaryFeed/" + recordId;
    }

    public static String addSleepApi(String memberId) { //添加睡眠
        return API_HOST + "/api/member/" + memberId + "/data/sleep";
    }

    public static String modifySleepApi(String memberId, int recordId) { //修改睡眠
        return API_HOST + "/api/member/" + memberId + "/data/sleep/" + recordId;
    }

    public static String addShitApi(String memberId) { //添加拉屎撒尿
        return API_HOST + "/api/member/" + memberId + "/data/shit";
    }

    public static String modifyShitApi(String memberId, int recordId) { //修改拉屎撒尿
        return API_HOST + "/api/member/" + memberId + "/data/shit/" + recordId;
    }

    public static String addGrowUpApi(String memberId) { //添加孩子成长
        return API_HOST + "/api/member/" + memberId + "/data/growth";
    }

    public static String modifyGrowUpApi(String memberId, int recordId) { //修改孩子成长
        return API_HOST + "/api/member/" + memberId + "/data/growth/" + recordId;
    }

    public static String addCryApi(String memberId) { //添加哭泣
        return API_HOST + "/api/member/" + memberId + "/data/cry";
    }

    public static String modifyCryApi(String memberId, int recordId) { //修改哭泣
        return API_HOST + "/api/member/" + memberId + "/data/cry/" + recordId;
    }

    public static String addTempApi(String memberId) { //添加温度
        return API_HOST + "/api/member/" + memberId + "/data/temperature";
    }

    public static String modifyTempApi(String memberId, int recordId) { //修改温度
        return API_HOST + "/api/member/" + memberId + "/data/temperature/" + recordId;
    }

    public static String addMedicineApi(String memberId) { //添加吃药
        return API_HOST + "/api/member/" + memberId + "/data/medicine";
    }

    public static String modifyMedicineApi(String memberId, int recordId) { //修改吃药
        return API_HOST + "/api/member/" + memberId + "/data/medicine/" + recordId;
    }

    public static String deleteLactationApi(String memberId, int recordId) { //删除哺乳
        // Each delete builder reuses its modify path and appends the masterAccountId signature
        // fragment, which opens the query.
        return API_HOST + "/api/member/" + memberId + "/data/breastFeed/" + recordId + SignUtil.get_masterAccountId_sign();
    }

    public static String deleteSideDishApi(String memberId, int recordId) { //删除辅食
        return API_HOST + "/api/member/" + memberId + "/data/complementaryFeed/" + recordId + SignUtil.get_masterAccountId_sign();
    }

    public static String deleteSleepApi(String memberId, int recordId) { //删除睡眠
        return API_HOST + "/api/member/" + memberId + "/data/sleep/" + recordId + SignUtil.get_masterAccountId_sign();
    }

    public static String deleteShitApi(String memberId, int recordId) { //删除拉屎撒尿
        return API_HOST + "/api/member/" + memberId + "/data/shit/" + recordId + SignUtil.get_masterAccountId_sign();
    }

    public static String deleteGrowUpApi(String memberId, int recordId) { //删除孩子成长
        return API_HOST + "/api/member/" + memberId + "/data/growth/" + recordId + SignUtil.get_masterAccountId_sign();
    }

    public static String deleteCryApi(String memberId, int recordId) { //删除哭泣
        return API_HOST + "/api/member/" + memberId + "/data/cry/" + recordId + SignUtil.get_masterAccountId_sign();
    }

    public static String deleteTempApi(String memberId, int recordId, boolean isManual) { //删除温度
        // isManual is printed as true or false and opens the query, so the no_start signature
        // variant follows it.
        return API_HOST + "/api/member/" + memberId + "/data/temperature/" + recordId + "?isManual=" + isManual + SignUtil.get_masterAccountId_sign_no_start();
    }

    public static String deleteMedicineApi(String memberId, int recordId) { //删除吃药
        return API_HOST + "/api/member/" + memberId + "/data/medicine/" + recordId + SignUtil.get_masterAccountId_sign();
    }

    public static String getLactationStatisticsApi(String memberId, long startSec, long endSec) { //哺乳
        // The statistics builders share one pattern, with cycle fixed to day; they differ only in
        // the data segment.
        return API_HOST + "/api/member/" + memberId + "/data/breastFeed/statistics?cycle=day&startEpoch=" + startSec + "&endEpoch=" + endSec + SignUtil.get_masterAccountId_sign_no_start();
    }

    public static String getSideDishStatisticsApi(String memberId, long startSec, long endSec) { //辅食
        return API_HOST + "/api/member/" + memberId + "/data/complementaryFeed/statistics?cycle=day&startEpoch=" + startSec + "&endEpoch=" + endSec + SignUtil.get_masterAccountId_sign_no_start();
    }

    public static String getSleepStatisticsApi(String memberId, long startSec, long endSec) { //睡眠
        return API_HOST + "/api/member/" + memberId + "/data/sleep/statistics?cycle=day&startEpoch=" + startSec + "&endEpoch=" + endSec + SignUtil.get_masterAccountId_sign_no_start();
    }

    public static String getShitStatisticsApi(String memberId, long startSec, long endSec) { //拉屎撒尿
        return API_HOST + "/api/member/" + memberId + "/data/shit/statistics?cycle=day&startEpoch=" + startSec + "&endEpoch=" + endSec + SignUtil.get_masterAccountId_sign_no_start();
    }

    public static String getCryStatisticsApi(String memberId, long startSec, long endSec) { //哭泣
        return API_HOST + "/api/member/" + memberId + "/data/cry/statistics?cycle=day&startEpoch=" + startSec + "&endEpoch=" + endSec + SignUtil.get_masterAccountId_sign_no_start();
    }

    public static String cancelShareBabyApi(String accountId, String memberId) { //取消分享宝宝
        // The account id comes from the caller here rather than from UserData.
        return API_HOST + "/api/account/" + accountId + "/sharedMembers/" + memberId + SignUtil.get_masterAccountId_sign();
    }

    public static String postReminderFeedApi(String memberId) { //提醒哺乳/辅食
        return API_HOST + "/api/member/" + memberId + "/reminder";
    }

    public static String addBindDeviceApi(String memberId, String devSn) { //添加绑定设备
        return API_HOST + "/api/account/" + UserData.instance.getUserId() + "/member/" + memberId + "/bindDevSn/" + devSn;
    }

    public static String postLogoutApi() { //post 注销接口:/api/account/{accountId}/logout
        // The user id is read when this is called, so the URL names whichever account UserData
        // holds at that moment.
        return API_HOST + "/api/account/" + UserData.instance.getUserId() + "/logout";
    }
}
