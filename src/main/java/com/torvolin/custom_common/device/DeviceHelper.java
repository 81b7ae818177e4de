/*
 * Binds a Bluetooth LE device in a fixed sequence. startBind records the target device and
 * callback and starts the connection. The bus handler swallows connection events for that target,
 * and on success it calls writeSign. A completed write triggers readBindResult, which checks the
 * device's echo of the nonce and its signature. A match leads to readDeviceInfo, whose bytes go
 * Base64-encoded to the callback. nonce, secret and curDevice are shared across these steps. The
 * constructor registers with the bus, so release must be called to unregister and cancel the
 * connection.
 */
package com.torvolin.custom_common.device;

import android.text.TextUtils;
import android.util.Base64;

import cn.rallenex.common.progress.ProgressManager;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.alnera.easyble.BleDevice;
import com.alnera.easyble.gatt.callback.BleReadCallback;
import com.alnera.easyble.gatt.callback.BleWriteCallback;
import com.torvolin.core.Event;
import com.torvolin.core.utils.DataConvertUtils;
import com.torvolin.custom_ble.BleDeviceController;
import com.torvolin.custom_ble.MyBleDevice;
import com.torvolin.custom_ble.utils.ScanRecordParseUtil;
import com.torvolin.custom_common.R;
import com.torvolin.custom_common.base.BaseActivity;
import com.torvolin.custom_common.ble.BleConstance;
import com.torvolin.custom_common.widget.AlertDialogProgressWindow;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备帮助类
 */

public class DeviceHelper {

    /**
     * Set by startBind and called only after the info characteristic has been read.
     */
    private BindDeviceCallback bindDeviceCallback;
    /**
     * nonce and secret are regenerated by writeSign on every successful connection, and
     * readBindResult checks the reply against the latest pair.
     */
    private int nonce;
    private int secret;
    /**
     * Target of the current bind; events for any other address pass through untouched.
     */
    private MyBleDevice curDevice;

    public DeviceHelper() {
        // Because of this registration, every instance receives connection events until release is
        // called.
        EventBus.getDefault().register(this);
    }

    public void release() {
        // Cancels only when a bind was started, because curDevice stays null until startBind sets
        // it.
        if (ObjectUtils.isNotEmpty(curDevice))
            BleDeviceController.instance.cancel(curDevice.getDevice().address);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Priority 11 lets this subscriber run before lower-priority ones. POSTING mode runs it on the
     * posting thread, which cancelEventDelivery requires in order to stop the event reaching them.
     */
    @Subscribe(priority = 11, threadMode = ThreadMode.POSTING)
    public void onEvent(Event event) {
        if (event instanceof com.torvolin.custom_ble.Events.EventStartConnectDeviceEx) {
            MyBleDevice device = ((com.torvolin.custom_ble.Events.EventStartConnectDeviceEx) event).device;
            if (ObjectUtils.isNotEmpty(curDevice) && TextUtils.equals(curDevice.getDevice().address, device.getDevice().address)) {
                // A connect-start event for the device being bound is kept from the other
                // subscribers.
                EventBus.getDefault().cancelEventDelivery(event);
            }
        }
        if (event instanceof com.torvolin.custom_ble.Events.EventConnectDeviceSuccessEx) {
            MyBleDevice device = ((com.torvolin.custom_ble.Events.EventConnectDeviceSuccessEx) event).device;
            if (ObjectUtils.isNotEmpty(curDevice) && TextUtils.equals(curDevice.getDevice().address, device.getDevice().address)) {
                EventBus.getDefault().cancelEventDelivery(event);
                // The connection is up, so the handshake begins by writing the sign data.
                writeSign();
            }
        }
        if (event instanceof com.torvolin.custom_ble.Events.EventConnectDeviceFailEx) {
            MyBleDevice device = ((com.torvolin.custom_ble.Events.EventConnectDeviceFailEx) event).device;
            // The event's device is checked as well as curDevice before its address is compared.
            if (ObjectUtils.isNotEmpty(curDevice) && ObjectUtils.isNotEmpty(device) && TextUtils.equals(curDevice.getDevice().address, device.getDevice().address)) {
                EventBus.getDefault().cancelEventDelivery(event);
                ProgressManager.instance.dismiss();
                ToastUtils.showLong(R.string.me_device_connect_fail);
            }
        }
        if (event instanceof com.torvolin.custom_ble.Events.EventDisconnectDeviceEx) {
            MyBleDevice device = ((com.torvolin.custom_ble.Events.EventDisconnectDeviceEx) event).device;
            if (ObjectUtils.isNotEmpty(curDevice) && ObjectUtils.isNotEmpty(device) && TextUtils.equals(curDevice.getDevice().address, device.getDevice().address)) {
                // When the target disconnects, the progress dialog closes; unlike the failure
                // case, no toast is shown.
                ProgressManager.instance.dismiss();
                EventBus.getDefault().cancelEventDelivery(event);
            }
        }
    }

    /**
     * 写入绑定签名数据（nonce、secret、当前时间、时区偏移）
     */
    private void writeSign() {
        // A new SecureRandom draw for each bind means an earlier reply cannot match the new nonce.
        SecureRandom random = new SecureRandom();
        nonce = random.nextInt();
        secret = random.nextInt();
        ByteBuffer buffer = ByteBuffer.allocate(4 * 4).order(ByteOrder.LITTLE_ENDIAN);
        // Sixteen little-endian bytes: nonce, secret, current time in whole seconds, and the
        // default time zone's UTC offset in seconds at this moment. For example, UTC+8 gives
        // 28800000 ms / 1000 = 28800.
        buffer.putInt(nonce).putInt(secret).putInt((int) (TimeUtils.getNowMills() / 1000)).putInt(TimeZone.getDefault().getOffset(TimeUtils.getNowMills()) / 1000);
        byte[] data = buffer.array();
        // The data goes to the bind characteristic of the manage service, and readBindResult later
        // reads the reply from that same characteristic.
        BleDeviceController.instance.write(curDevice, BleConstance.ManageServiceUUID.toString(), BleConstance.ManageServiceBindCharacteristicUUID.toString(), data, new BleWriteCallback() {

            @Override
            public void onWrite(byte[] data, BleDevice bleDevice) {
                // The reply is read only after the write completes, so the read is chained here.
                readBindResult();
            }

            @Override
            public void onFail(int failCode, String info, BleDevice bleDevice) {
                BleDeviceController.instance.disconnect(bleDevice.address);
                ToastUtils.showShort(R.string.me_device_add_failed);
            }
        });
    }

    /**
     * 开始绑定某设备
     */
    public void startBind(MyBleDevice curDevice, final BaseActivity activity, BindDeviceCallback callback) {
        // The fields are set before connecting, so the address-matched connection events are
        // recognised as belonging to this bind.
        this.curDevice = curDevice;
        bindDeviceCallback = callback;
        BleDeviceController.instance.startConnect(curDevice.getDevice().address);
        ProgressManager.instance.show(activity, R.string.me_device_adding_tip);
        // The dialog cannot be dismissed by the user; it closes on the failure or disconnect
        // events handled in onEvent.
        AlertDialogProgressWindow.instance.mProgressDialog.setCancelable(false);
        AlertDialogProgressWindow.instance.mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 以secret的两个16位小端分量与数据逐个16位异或，取反得到签名
     */
    public static short sign(int secret, byte[] randomBytes, int length) {
        // secret is split into its low and high 16-bit halves, stored low half first.
        ByteBuffer secretBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
        secretBytes.putShort((short) (secret & 0xFFFF));
        secretBytes.putShort((short) (secret >> 16));

        short result = 0;
        // Only the first length bytes are used. The loop needs two bytes per step, so an odd
        // trailing byte is ignored.
        ByteBuffer buffer = ByteBuffer.wrap(randomBytes, 0, length).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.remaining() >= 2) {
            // Rewinding cycles the halves: data words 0, 1, 2 and 3 meet the low, high, low and
            // high halves in turn.
            if (!secretBytes.hasRemaining())
                secretBytes.rewind();
            // Example: secret 0x00020001 with data bytes 03 00 04 00. The word 0x0003 XOR 0x0001
            // gives 0x0002, and 0x0004 XOR 0x0002 gives 0x0006. Folding these gives a result of
            // 0x0004, and inverting it yields 0xFFFB.
            result ^= buffer.getShort() ^ secretBytes.getShort();
        }
        // The value is returned as a signed short, so it compares directly with a short read from
        // the device reply.
        return (short) (~result & 0xFFFF);
    }

    /**
     * 读取设备绑定返回结果
     */
    private void readBindResult() {
        BleDeviceController.instance.read(curDevice, BleConstance.ManageServiceUUID.toString(), BleConstance.ManageServiceBindCharacteristicUUID.toString(), new BleReadCallback() {
            @Override
            public void onRead(byte[] data, BleDevice bleDevice) {
                // The reply holds a 4-byte nonce at offset 0 followed by a 2-byte signature at
                // offset 4, both little-endian; fewer than six bytes makes getShort throw.
                ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                int nonce = buffer.getInt(/*offset=*/0);
                short sign = buffer.getShort(/*offset=*/4);
                // The expected signature is computed over the nonce this helper sent, converted by
                // getBytesLowFirst and signed with the stored secret.
                short calcSign = sign(secret, DataConvertUtils.getBytesLowFirst(DeviceHelper.this.nonce), /*length=*/4);
                // Both the echoed nonce and the signature must match; either mismatch ends the
                // bind with a disconnect.
                if (DeviceHelper.this.nonce == nonce && calcSign == sign) {
                    readDeviceInfo();
                } else {
                    ToastUtils.showShort(R.string.me_device_add_failed);
                    BleDeviceController.instance.disconnect(bleDevice.address);
                }
            }

            @Override
            public void onFail(int failCode, String info, BleDevice bleDevice) {
                BleDeviceController.instance.disconnect(bleDevice.address);
                ToastUtils.showShort(R.string.me_device_add_failed);
            }
        });
    }

    /**
     * 读取设备信息
     */
    private void readDeviceInfo() {
        BleDeviceController.instance.read(curDevice, BleConstance.ManageServiceUUID.toString(), BleConstance.ManageServiceInfoCharacteristicUUID.toString(), new BleReadCallback() {
            @Override
            public void onRead(byte[] data, BleDevice bleDevice) {
                // The device info bytes are passed Base64-encoded without line breaks, together
                // with the secret generated in writeSign.
                bindDeviceCallback.success(curDevice, secret, Base64.encodeToString(data, Base64.NO_WRAP));
            }

            @Override
            public void onFail(int failCode, String info, BleDevice bleDevice) {
                ToastUtils.showShort(R.string.me_device_add_failed);
                BleDeviceController.instance.disconnect(bleDevice.address);
            }
        });
    }

    /**
     * 根据广播数据判断设备是否可绑定
     */
    public static boolean canBind(byte[] scanRecord) {
        // Returns false when the scan record cannot be parsed or carries no service data.
        ScanRecordParseUtil scanRecordParseUtil = ScanRecordParseUtil.parseFromBytes(scanRecord);
        if (ObjectUtils.isEmpty(scanRecordParseUtil))
            return false;
        List<byte[]> serviceDataList = scanRecordParseUtil.getServiceData();
        boolean canBind = false;
        // bb band支持绑定，则需要处理service data，否则这一项可能为空
        if (ObjectUtils.isNotEmpty(serviceDataList)) {
            // Only the first service-data entry is used. Its last byte is passed to getBoolean
            // with index 1, and an empty entry would throw.
            byte[] serviceData = serviceDataList.get(0);
            byte sflags = serviceData[serviceData.length - 1];
            canBind = DataConvertUtils.getBoolean(sflags, 1);
        }
        return canBind;
    }

    /**
     * 设备绑定接口
     */
    public interface BindDeviceCallback {
        /**
         * Called only after the whole handshake succeeds; failures are reported by toast, never
         * through this interface.
         */
        void success(MyBleDevice bleDevice, int secret, String bindInfo);
    }
}
