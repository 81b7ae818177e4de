/*
 * Singleton that drives one BLE device. It polls the system-info characteristic once a second and
 * posts each parsed result on EventBus. It sends signed commands by writing the request
 * characteristic, then reading the response characteristic. Write and read failures are retried on
 * commandHandler, and each request path ends in one CommandCallBack call. All commands share the
 * seq counter, and a response is accepted only if it echoes the latest seq.
 */
package com.torvolin.f4u.device;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.alnera.easyble.BleDevice;
import com.alnera.easyble.gatt.callback.BleReadCallback;
import com.alnera.easyble.gatt.callback.BleWriteCallback;
import com.torvolin.custom_ble.BleDeviceController;
import com.torvolin.custom_ble.MyBleDevice;
import com.torvolin.custom_common.device.DeviceHelper;
import com.torvolin.custom_common.usermanage.data.UserAllData;
import com.torvolin.f4u.ble.F4uBleConstance;
import com.torvolin.f4u.device.bean.DeviceSysInfoBean;
import com.torvolin.f4u.device.bean.ModeDevBean;
import com.torvolin.f4u.device.bean.RunModeBean;
import com.torvolin.f4u.device.constant.ModeFuncConstance;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.greenrobot.eventbus.EventBus;

public class F4UDeviceController {
    /**
     * Eager instance: the handlers are built on the looper of the thread that first loads this
     * class, so that thread must have one.
     */
    public static F4UDeviceController ins = new F4UDeviceController();

    private F4UDeviceController() {
        seq = 0;

        // Each message runs one poll step and schedules the next, so one message keeps a chain
        // alive until removeCallbacksAndMessages clears it or the fail limit stops it.
        loopReadSysInfoHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (ObjectUtils.isNotEmpty(currentDevice)) {
                    // The count is raised asynchronously by readSystemInfo's callbacks. After five
                    // failed reads in a row, the sixth tick finds 5, cancels the connection and
                    // returns without rescheduling. Polling stays off until startReadSystemInfo.
                    if(readSystemInfoFailCount>=MAX_READ_SYS_INFO_FAIL_COUNT){
                        BleDeviceController.instance.cancel(currentDevice.getDevice().address);
                        return false;
                    }
                    readSystemInfo();
                }
                // Rescheduled even when currentDevice is empty, so the loop idles until a device
                // is set.
                loopReadSysInfoHandler.sendEmptyMessageDelayed(1, F4uBleConstance.TIME_INTERVAL_READ_SYS_INFO);
                return false;
            }
        });
        readSystemInfoFailCount = 0;
    }

    /**
     * Compared against a count that starts at 0, so a write or read gets up to 11 attempts, 100 ms
     * apart, before fail is reported.
     */
    private final int RETRY_COUNT = 10;
    private final long RETRY_TIME_INTERVAL = 100;
    private final int MAX_READ_SYS_INFO_FAIL_COUNT = 5;

    public MyBleDevice currentDevice;
    // 请求命令的seq
    private int seq;
    private Handler commandHandler = new Handler();

    private Handler loopReadSysInfoHandler;
    /**
     * Consecutive failed system-info reads. It is reset by a good parse and by
     * startReadSystemInfo.
     */
    private int readSystemInfoFailCount;
    /**
     * An empty parse and a BLE read failure each count as one failure. Only a non-empty bean is
     * posted.
     */
    private void readSystemInfo() {
        BleDeviceController.instance.read(currentDevice, F4uBleConstance.DataServiceUUID.toString(),
                F4uBleConstance.CharacteristicSysInfoUUID.toString(), new BleReadCallback() {
                    @Override
                    public void onRead(byte[] data, BleDevice bleDevice) {
                        DeviceSysInfoBean bean = DeviceSysInfoBean.parse(data);
                        if(ObjectUtils.isNotEmpty(bean)){
                            readSystemInfoFailCount=0;
                            EventBus.getDefault().post(new Events.EventReadSystemInfo(bean));
                        }else{
                            readSystemInfoFailCount++;
                        }
                    }

                    @Override
                    public void onFail(int failCode, String info, BleDevice bleDevice) {
                        readSystemInfoFailCount++;
                    }
                });
    }

    /**
     * Writes a 4-byte header and leaves the buffer positioned after it, so callers can append
     * parameters up to size. The header is the command type, seq, then a little-endian 16-bit
     * signature over those two bytes.
     */
    private ByteBuffer getRequestBuffer(byte cmdType, int size) {
        // 请求数据
        ByteBuffer requestBuff = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        // 请求命令类型 1
        requestBuff.put(cmdType);
        // 包序号 1，达到255后归0
        if (this.seq >= 255) {
            // The counter runs 1, 2, ... 255, then 0, 1 again. It starts at 1 after construction
            // because it is raised before use.
            seq = 0;
        } else {
            seq++;
        }
        requestBuff.put((byte) seq);

        // 签名
        ByteBuffer signBuff = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);
        signBuff.put(cmdType);
        signBuff.put((byte) seq);
        // The key is the secret UserAllData holds for currentDevice's MAC address, so that device
        // must be known there before any command.
        short sign = DeviceHelper.sign(
                UserAllData.instance.getDeviceByMac(currentDevice.getDevice().address).getSecret(), signBuff.array(), signBuff.array().length);
        requestBuff.putShort(sign);

        return requestBuff;
    }

    /**
     * count is this read's own retry count and starts at 0 from request's onWrite.
     */
    private void readResponse(final byte cmdType, final CommandCallBack callBack, final int count) {
        BleDeviceController.instance.read(currentDevice, F4uBleConstance.DataServiceUUID.toString(),
                F4uBleConstance.CharacteristicResponseUUID.toString(), new BleReadCallback() {
                    @Override
                    public void onRead(byte[] data, BleDevice bleDevice) {
                        // Expects at least the 4-byte header: command type, seq, response code and
                        // a reserved byte, then data.
                        ByteBuffer byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                        // 响应的命令类型 1  和请求中的命令字类型一致
                        byte rspCmdType = byteBuffer.get();
                        // 包序号 1
                        int rspSeq = byteBuffer.get() & 0xff;
                        // 响应码 1
                        int rspCode = byteBuffer.get() & 0xff;
                        // 保留 1
                        byteBuffer.get();
                        // 数据 n
                        byte[] cmdParams = null;
                        // Only this command type keeps the bytes after the header. Every other
                        // command gets null params.
                        if (cmdType == ParseHelper.CMD_TYPE_GET_DIY_HONGGAN_MODE_CFG) {
                            cmdParams = new byte[data.length - 4];
                            byteBuffer.get(cmdParams, 0, data.length - 4);
                        }
                        // Success needs a matching type, the OK code and the current seq. If
                        // another header was built after this request, seq has moved on, and this
                        // response fails with RESP_CODE_INVALID even though the device said OK.
                        if (cmdType == rspCmdType && rspCode == F4UResponse.RESP_CODE_OK) {
                            if (rspSeq == seq) {
                                callBack.success(new F4UResponse(rspCmdType, rspCode, cmdParams));
                            } else {
                                callBack.fail(new F4UResponse(rspCmdType, F4UResponse.RESP_CODE_INVALID, cmdParams));
                            }
                            Log.v("F4UDeviceController", " 读取成功 " + cmdType);
                        } else {
                            callBack.fail(new F4UResponse(rspCmdType, rspCode));
                            Log.v("F4UDeviceController", " 读取失败 " + cmdType);
                        }
                    }

                    @Override
                    public void onFail(final int failCode, String info, BleDevice bleDevice) {
                        // Only BLE read failures are retried. A response carrying an error code is
                        // reported at once.
                        if (count >= RETRY_COUNT) {
                            // The response code here is the BLE library's failCode, not a
                            // RESP_CODE value.
                            callBack.fail(new F4UResponse(cmdType, failCode));
                            Log.v("F4UDeviceController", " 读取失败 " + cmdType + "  fail " + failCode);
                        } else {
                            Log.v("F4UDeviceController", " 读取失败 " + cmdType + "  fail " + failCode + "重试：" +count);
                            commandHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    readResponse(cmdType, callBack, count + 1);
                                }
                            }, RETRY_TIME_INTERVAL);
                        }
                    }
                });
    }

    /**
     * Once the write succeeds, readResponse starts at count 0, so the write and its read each get
     * their own retries.
     */
    private void request(final byte[] requestData, final byte cmdType,
                         final CommandCallBack callBack, final int count) {
        BleDeviceController.instance.write(currentDevice, F4uBleConstance.DataServiceUUID.toString(),
                F4uBleConstance.CharacteristicRequestUUID.toString(), requestData, new BleWriteCallback() {
                    @Override
                    public void onWrite(byte[] data, BleDevice bleDevice) {
                        readResponse(cmdType, callBack, 0);
                    }

                    @Override
                    public void onFail(int failCode, String info, BleDevice bleDevice) {
                        if (count >= RETRY_COUNT) {
                            callBack.fail(new F4UResponse(cmdType, failCode));
                            Log.v("F4UDeviceController", " 写入失败 " + cmdType + "  fail " + failCode);
                        } else {
                            Log.v("F4UDeviceController", " 写入失败 " + cmdType + "  fail " + failCode + "重试：" +count);
                            commandHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Resends the same bytes without rebuilding the header, so seq
                                    // and signature still match what readResponse checks.
                                    request(requestData, cmdType, callBack, count + 1);
                                }
                            }, RETRY_TIME_INTERVAL);
                        }
                    }
                });
    }

    // ---逻辑功能---//
    // 设置当前已连接的设备
    public void setCurrentConnectedDevice(MyBleDevice currentDevice) {
        this.currentDevice = currentDevice;
    }

    // 开始系统信息轮询
    public void startReadSystemInfo() {
        // Clearing first keeps a single chain running; a second chain would double the poll rate.
        loopReadSysInfoHandler.removeCallbacksAndMessages(null);
        readSystemInfoFailCount=0;
        loopReadSysInfoHandler.sendEmptyMessage(1);
    }

    // 停止系统信息轮询
    public void stopReadSystemInfo() {
        // Drops the pending tick. A read already in flight can still post one more event.
        loopReadSysInfoHandler.removeCallbacksAndMessages(null);
    }

    // 请求指令，比如停止、暂停、恢复等
    public void requestCommand(byte cmdType, CommandCallBack back) {
        byte[] data = getRequestBuffer(cmdType, 4).array();
        request(data, cmdType, back, 0);
    }

    // 开始运行
    public void startRun(byte mode, CommandCallBack back) {
        final RunModeBean runModeBean = RunModeBean.getRunModeBean(mode);
        // Without a mode config this fails at once with RESP_CODE_NO_MODE; nothing is written and
        // seq does not advance.
        if (ObjectUtils.isEmpty(runModeBean)) {
            back.fail(new F4UResponse(ParseHelper.CMD_TYPE_START, F4UResponse.RESP_CODE_NO_MODE));
            return;
        }
        // Integer division. The later byte cast keeps only the low 8 bits, so a quotient of 300 is
        // sent as 44.
        int time = runModeBean.getDuration() / ModeFuncConstance.TIME_UNIT;
        // Assumes at least four entries in this fixed order.
        ModeDevBean ziwai = runModeBean.getModeDevBeans().get(0);
        ModeDevBean chouyang = runModeBean.getModeDevBeans().get(1);
        ModeDevBean fengshan = runModeBean.getModeDevBeans().get(2);
        ModeDevBean gaowen = runModeBean.getModeDevBeans().get(3);

        // 12 bytes: gaowen first, then ziwai, chouyang and fengshan, each as a flag byte, a start
        // byte and an end byte.
        ByteBuffer modesCfgBuffer = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN);
        // Temperature sits in bit 1 and up, the open flag in bit 0. For example, temperature 30
        // and open gives (30 << 1) | 1 = 61.
        byte gaowenArg = (byte) ((gaowen.getTemperature() << 1) | (gaowen.isOpen() ? 1 : 0));
        modesCfgBuffer.put(gaowenArg);
        modesCfgBuffer.put((byte) gaowen.getNUnitStartTime());
        modesCfgBuffer.put((byte) gaowen.getNUnitEndTime());
        modesCfgBuffer.put((byte) (ziwai.isOpen() ? 1 : 0));
        modesCfgBuffer.put((byte) ziwai.getNUnitStartTime());
        modesCfgBuffer.put((byte) ziwai.getNUnitEndTime());
        modesCfgBuffer.put((byte) (chouyang.isOpen() ? 1 : 0));
        modesCfgBuffer.put((byte) chouyang.getNUnitStartTime());
        modesCfgBuffer.put((byte) chouyang.getNUnitEndTime());
        modesCfgBuffer.put((byte) (fengshan.isOpen() ? 1 : 0));
        modesCfgBuffer.put((byte) fengshan.getNUnitStartTime());
        modesCfgBuffer.put((byte) fengshan.getNUnitEndTime());

        // 请求数据
        ByteBuffer cmdParamsCfg = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        // The parameter block is the value 16, equal to this block's size, then mode, time, a zero
        // byte and the 12 config bytes.
        cmdParamsCfg.put((byte) 16);
        cmdParamsCfg.put(mode);
        cmdParamsCfg.put((byte) time);
        cmdParamsCfg.put((byte) 0);
        cmdParamsCfg.put(modesCfgBuffer.array());

        // 20 bytes in all: the 4-byte header followed by 16 parameter bytes.
        byte[] requestData = getRequestBuffer(ParseHelper.CMD_TYPE_START, 20).put(cmdParamsCfg.array()).array();
        request(requestData, ParseHelper.CMD_TYPE_START, back, 0);
        Log.v("==================", ConvertUtils.bytes2HexString(requestData));
    }

    /**
     * Each path through request and readResponse ends in one call of either method. fail also
     * carries local codes such as RESP_CODE_NO_MODE.
     */
    public interface CommandCallBack {
        void success(F4UResponse response);

        void fail(F4UResponse response);
    }
}
