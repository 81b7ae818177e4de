/*
 * Result handed to F4UDeviceController.CommandCallBack. responseCode holds one of three things:
 * the device's response byte, a local code the controller sets from the 0x80 range, or a BLE
 * library failure code once retries run out.
 */
package com.torvolin.f4u.device;

public class F4UResponse {
    /** 执行命令成功 */
    public static final int RESP_CODE_OK = 0x00;
    /** 执行命令失败 */
    public static final int RESP_CODE_ERR = 0x80;

    /** 签名错误 */
    public static final int RESP_CODE_ERR_SIGN = 0x01;
    /** 无效参数 */
    public static final int RESP_CODE_ERR_INVALID_PARAM = 0x02;
    /** 硬件错误 */
    public static final int RESP_CODE_ERR_HARDWARE = 0x03;

    /** 返回数据无效 */
    public static final int RESP_CODE_INVALID = 0x81;

    /** 还没有配置模式 */
    public static final int RESP_CODE_NO_MODE = 0x82;

    /** 断开连接 */
    public static final int RESP_CODE_ERR_DISCONNECT = 0xC8;

    /** 其他原因错误 */
    public static final int RESP_CODE_ERR_ANOTHER_REASON = 0xC9;

    /**
     * On a type or code mismatch the controller stores the response's type here, not the
     * request's.
     */
    private byte cmdType;
    private int seq;
    private int responseCode;
    private byte rsvd;
    private byte[] dataParams;

    /**
     * Leaves dataParams null and seq at 0; no constructor sets seq.
     */
    public F4UResponse(byte cmdType, int responseCode) {
        this.cmdType = cmdType;
        this.responseCode = responseCode;
        this.rsvd = 0;
    }

    /**
     * Only the CMD_TYPE_GET_DIY_HONGGAN_MODE_CFG read path passes a payload; other commands get
     * null here.
     */
    public F4UResponse(byte cmdType, int responseCode, byte[] dataParams) {
        this(cmdType, responseCode);
        this.dataParams = dataParams;
    }

    public byte getCmdType() {
        return cmdType;
    }

    public void setCmdType(byte cmdType) {
        this.cmdType = cmdType;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public byte getRsvd() {
        return rsvd;
    }

    public void setRsvd(byte rsvd) {
        this.rsvd = rsvd;
    }

    public byte[] getDataParams() {
        return dataParams;
    }

    public void setDataParams(byte[] dataParams) {
        this.dataParams = dataParams;
    }

    @Override
    public String toString() {
        return "F4UResponse{" +
                "cmdType=" + cmdType +
                ", responseCode=" + responseCode +
                '}';
    }
}
