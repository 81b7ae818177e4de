/*
 * Tracks nearby devices and their connection state, and reports each change on EventBus. Scan
 * sightings enter through foundDevice, which adds the device to the list and restarts its loss
 * countdown; lostHandler later drops it only if it is disconnected. Connect and disconnect
 * requests first put the MAC in a waiting state, controlHandler passes them to BleManager after
 * BLE_COMMAND_TIME, and connectCallback writes the outcome back to devicesStatusMap. Reads and
 * writes go through only while the status is CONNECTED. The two maps and the list are shared by
 * all these paths without locking, and the three handlers run on the Looper of the thread that
 * first loads the class.
 */
package com.torvolin.custom_ble;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.Utils;
import com.alnera.easyble.BleDevice;
import com.alnera.easyble.BleManager;
import com.alnera.easyble.gatt.callback.BleConnectCallback;
import com.alnera.easyble.gatt.callback.BleReadCallback;
import com.alnera.easyble.gatt.callback.BleWriteCallback;
import com.torvolin.custom_ble.constance.BLEConstant;
import com.torvolin.custom_ble.utils.BleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Singleton that tracks each device by MAC address through a small state machine. It turns
 * connect, disconnect and scan-loss requests into calls on BleManager. Every public action that
 * reaches BleManager relies on a later BleManager callback. A device whose status never returns to STATUS_DISCONNECTED stays
 * in the list.
 */
public class BleDeviceController {

    /**
     * Created when the class is first loaded. The handlers built in the constructor bind to that
     * thread's Looper, so the first use must come from a thread that has one, such as the main
     * thread.
     */
    public static BleDeviceController instance = new BleDeviceController();
    /**
     * A MAC with no entry has never been seen or started; each of the three handlers returns early
     * for such a MAC.
     */
    private HashMap<String, Integer> devicesStatusMap = new HashMap<>();//macAddress,status
    /**
     * Can hold devices that never reached deviceList, because connect callbacks create entries for
     * MACs that were only passed to startConnect.
     */
    private HashMap<String, MyBleDevice> devicesMap = new HashMap<>();//macAddress,MyBleDevice
    /**
     * Devices currently treated as visible, in order of sighting. Membership is tested with
     * MyBleDevice.equals, that is, by address.
     */
    private List<MyBleDevice> deviceList = new ArrayList<>();
    private BleConnectCallback connectCallback;
    private Handler controlHandler;
    private Handler lostHandler;
    private Handler timeOutHandler;

    /**
     * The WAITING states are set by the public actions and last for BLE_COMMAND_TIME until
     * controlHandler runs. CONNECTING and CONNECTED come from the connect callbacks.
     */
    private final static int STATUS_CONNECTING = 1;
    private final static int STATUS_CONNECTED = 2;
    private final static int STATUS_DISCONNECTING = 3;
    private final static int STATUS_DISCONNECTED = 4;
    private final static int STATUS_WAITING_CONNECT = 5;
    private final static int STATUS_WAITING_DISCONNECT= 6;

    /**
     * What codes for controlHandler and timeOutHandler. Each message carries the MAC as obj, so a
     * removal can target one device.
     */
    private final static int WHAT_CONNECT=2;
    private final static int WHAT_DISCONNECT=3;
    private final static int WHAT_TIME_OUT=4;

    private BleDeviceController() {
        initHandler();
        initGattCallback();
    }

    /**
     * Configures BleManager only: logging in debug builds and its own connect timeout, narrowed to
     * int here. It is separate from the controller's CONNECT_STATUS_OVER_FAIL_TIME watchdog and
     * leaves the maps untouched.
     */
    public void init() {
        BleManager bleManager = BleManager.getInstance(Utils.getApp());
        BleManager.Options options = new BleManager.Options();
        options.loggable = AppUtils.isAppDebug();
        options.connectTimeout = (int) BLEConstant.CONNECT_OVER_FAIL_TIME;
        bleManager.option(options);
    }

    private void initHandler(){
        // Runs a queued connect or disconnect only if the status still matches the request made
        // 200 ms earlier. Example: startConnect and then disconnect within 200 ms leave the status
        // at DISCONNECTED, so the connect message does nothing and BleManager is never asked.
        controlHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String macAddress = (String) msg.obj;
                Integer status = devicesStatusMap.get(macAddress);//只要这个方法有用，macAddress状态一定不能忘记
                if (ObjectUtils.isEmpty(status)) {
                    return false;
                }

                if (msg.what == WHAT_CONNECT) {
                    if (status == STATUS_WAITING_CONNECT) {
                        BleManager.getInstance(Utils.getApp()).connect(macAddress, connectCallback);
                    }
                } else if (msg.what == WHAT_DISCONNECT) {
                    if (status == STATUS_WAITING_DISCONNECT) {
                        BleManager.getInstance(Utils.getApp()).disconnect(macAddress);
                    }
                }

                return false;
            }
        });

        lostHandler =new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String macAddress = (String) msg.obj;
                Integer status = devicesStatusMap.get(macAddress);//只要这个方法有用，macAddress状态一定不能忘记
                if (ObjectUtils.isEmpty(status)) {
                    return false;
                }

                // A device in any state other than DISCONNECTED is not dropped; its loss check is
                // rescheduled for another LOST_DEVICE_TIME.
                if(status==STATUS_DISCONNECTED){
                    //未连接，才真正可以移除
                    devicesStatusMap.remove(macAddress);
                    MyBleDevice device=devicesMap.remove(macAddress);
                    // The lost event fires only if the wrapper was in deviceList. A device known
                    // only from connect callbacks leaves the maps without an event.
                    if(deviceList.remove(device)){
                        EventBus.getDefault().post(new Events.EventLostOneDevice(device));
                    }
                }else{
                    //mac重复发送设备丢失信息
                    sendLostMessage(macAddress);
                }

                return false;
            }
        });

        timeOutHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String macAddress = (String) msg.obj;
                Integer status = devicesStatusMap.get(macAddress);//只要这个方法有用，macAddress状态一定不能忘记
                if (ObjectUtils.isEmpty(status)) {
                    return false;
                }

                // This watchdog is armed in onStart. If the device is still CONNECTING when it
                // fires, no callback arrived in time, so the attempt is cancelled and the device
                // is marked DISCONNECTED. No EventBus event is posted here.
                if (status == STATUS_CONNECTING) {
                    BleManager.getInstance(Utils.getApp()).cancelConnect(macAddress);
                    devicesStatusMap.put(macAddress, STATUS_DISCONNECTED);
                }

                return false;
            }
        });
    }

    /**
     * The message what is the id BleUtil derives from the MAC, so removeMessages drops this
     * device's earlier countdown. Each sighting therefore pushes the loss check back by a full
     * LOST_DEVICE_TIME.
     */
    private void sendLostMessage(String macAddress){
        int id = BleUtil.getDeviceIdByMac(macAddress);
        lostHandler.removeMessages(id);
        lostHandler.sendMessageDelayed(lostHandler.obtainMessage(id,macAddress),BLEConstant.LOST_DEVICE_TIME);
    }

    /**
     * Each callback clears that MAC's pending timeout, sets the new status, refreshes the wrapper
     * and then posts an event. updateDeviceMap runs before devicesMap.get, so the posted event
     * never carries a null device.
     */
    private void initGattCallback(){
        connectCallback = new BleConnectCallback() {

            @Override
            public void onStart(boolean startConnectSuccess, String info, BleDevice device) {
                Log.v("BleDeviceController", "onStart  " + startConnectSuccess + "  " + info + "  " + device.address);
                timeOutHandler.removeMessages(WHAT_TIME_OUT, device.address);
                updateDeviceMap(device);
                // newState 0 in the fail event marks a connect that could not even start;
                // onConnectError passes its own status value instead.
                if (!startConnectSuccess) {
                    devicesStatusMap.put(device.address,STATUS_DISCONNECTED);
                    EventBus.getDefault().post(new Events.EventConnectDeviceFailEx(devicesMap.get(device.address),0));
                } else {
                    devicesStatusMap.put(device.address,STATUS_CONNECTING);
                    // Arms the timeOutHandler watchdog. The next connect callback for this MAC
                    // removes it again.
                    timeOutHandler.sendMessageDelayed(timeOutHandler.obtainMessage(WHAT_TIME_OUT, device.address), BLEConstant.CONNECT_STATUS_OVER_FAIL_TIME);
                    EventBus.getDefault().post(new Events.EventStartConnectDeviceEx(devicesMap.get(device.address)));
                }
            }

            @Override
            public void onConnected(BleDevice device) {
                Log.v("BleDeviceController", "onConnected  " + device.address);
                timeOutHandler.removeMessages(WHAT_TIME_OUT, device.address);
                devicesStatusMap.put(device.address,STATUS_CONNECTED);
                updateDeviceMap(device);
                EventBus.getDefault().post(new Events.EventConnectDeviceSuccessEx(devicesMap.get(device.address)));
            }

            @Override
            public void onDisconnected(BleDevice device) {
                Log.v("BleDeviceController", "onDisconnected  " + device.address);
                timeOutHandler.removeMessages(WHAT_TIME_OUT, device.address);
                devicesStatusMap.put(device.address,STATUS_DISCONNECTED);
                updateDeviceMap(device);
                EventBus.getDefault().post(new Events.EventDisconnectDeviceEx(devicesMap.get(device.address)));
            }

            @Override
            public void onConnectError(BleDevice device, int errorCode, int status) {
                Log.v("BleDeviceController", "onConnectError  " + device.address + "  " + errorCode + "  " + status);
                timeOutHandler.removeMessages(WHAT_TIME_OUT, device.address);
                devicesStatusMap.put(device.address,STATUS_DISCONNECTED);
                updateDeviceMap(device);
                EventBus.getDefault().post(new Events.EventConnectDeviceFailEx(devicesMap.get(device.address),status));
            }
        };
    }

    /**
     * Reuses the existing wrapper when there is one. The object already held in deviceList and by
     * earlier event subscribers then picks up the new BleDevice and keeps its scan result.
     */
    private void updateDeviceMap(BleDevice device){
        MyBleDevice myBleDevice = devicesMap.get(device.address);
        if(ObjectUtils.isEmpty(myBleDevice)){
            myBleDevice = new MyBleDevice(device);
            devicesMap.put(device.address,myBleDevice);
        }else{
            myBleDevice.setDevice(device);
        }
    }

    //============对外暴露 器件发现============//
    public void foundDevice(MyBleDevice myBleDevice){
        // An existing wrapper is kept and only its scan result is replaced, so a BleDevice
        // installed by a connect callback survives new sightings. A first sighting also seeds the
        // status as DISCONNECTED.
        String macAddress =myBleDevice.getDevice().address;
        MyBleDevice device = devicesMap.get(macAddress);
        if(ObjectUtils.isEmpty(device)){
            device = myBleDevice;
            devicesMap.put(macAddress,device);
            devicesStatusMap.put(macAddress,STATUS_DISCONNECTED);
        }else{
            device.setScanResult(myBleDevice.getScanResult());
        }

        // The add event fires once per appearance. It fires again only after lostHandler has
        // removed the device and it is seen anew.
        if(!deviceList.contains(device)){
            deviceList.add(device);
            EventBus.getDefault().post(new Events.EventAddOneDevice(device));
        }

        sendLostMessage(macAddress);
        // Posted sticky on every sighting, so a subscriber that registers later still receives the
        // latest one.
        EventBus.getDefault().postSticky(new Events.EventFoundDeviceEx(device));
    }

    //============对外暴露============//
    public List<MyBleDevice> getDeviceList(){
        // Returns the controller's own list, not a copy. It changes as devices are found and lost.
        return deviceList;
    }

    //============对外暴露 以下动作==========================//
    //============对外暴露 开始连接============//
    public void startConnect(String macAddress) {
        // A MAC with no status, for example one never scanned, is seeded as DISCONNECTED so it can
        // still be connected.
        Integer status = devicesStatusMap.get(macAddress);
        if (ObjectUtils.isEmpty(status)) {
            status = STATUS_DISCONNECTED;
            devicesStatusMap.put(macAddress, status);
        }

        // Only DISCONNECTED starts a request; any other state ignores the call. Example:
        // DISCONNECTED becomes WAITING_CONNECT here. After BLE_COMMAND_TIME, controlHandler still
        // sees WAITING_CONNECT and calls BleManager.connect, and onStart then sets CONNECTING.
        if (status == STATUS_DISCONNECTED) {
            devicesStatusMap.put(macAddress, STATUS_WAITING_CONNECT);
            controlHandler.sendMessageDelayed(controlHandler.obtainMessage(WHAT_CONNECT, macAddress), BLEConstant.BLE_COMMAND_TIME);
        }
    }

    //============对外暴露 断开连接============//
    public void disconnect(String macAddress){
        // Unknown MACs are ignored. One not yet handed to BleManager, DISCONNECTED or still
        // WAITING_CONNECT, gets no callback, so it is marked DISCONNECTED here and a queued
        // connect is dropped. Others move to WAITING_DISCONNECT; only a connect callback moves
        // them on.
        Integer status = devicesStatusMap.get(macAddress);
        if (ObjectUtils.isEmpty(status)) {
            return;
        }
        if (status == STATUS_DISCONNECTED || status == STATUS_WAITING_CONNECT) {
            devicesStatusMap.put(macAddress, STATUS_DISCONNECTED);
            return;
        }

        devicesStatusMap.put(macAddress, STATUS_WAITING_DISCONNECT);
        controlHandler.sendMessageDelayed(controlHandler.obtainMessage(WHAT_DISCONNECT,macAddress), BLEConstant.BLE_COMMAND_TIME);
    }

    //============对外暴露 写============//
    public void write(MyBleDevice device, String serviceUUID, String characterUUID, byte[] value, BleWriteCallback writeCallback) {
        String macAddress = device.getDevice().address;
        Integer status = devicesStatusMap.get(macAddress);
        // Only CONNECTED reaches BleManager. Any other state, including an unknown MAC, fails at
        // once through onFail with code 200 and an empty message, on the caller's thread.
        if (ObjectUtils.isNotEmpty(status) && status == STATUS_CONNECTED) {
            BleManager.getInstance(Utils.getApp()).write(device.getDevice(), serviceUUID, characterUUID, value, writeCallback);
        } else {
            writeCallback.onFail(200, "", device.getDevice());
        }
    }
    //============对外暴露 读============//
    public void read(MyBleDevice device, String serviceUUID, String characterUUID, BleReadCallback readCallback) {
        String macAddress = device.getDevice().address;
        Integer status = devicesStatusMap.get(macAddress);
        // Uses the same gate as write: unless the device is CONNECTED, the read callback fails
        // synchronously with code 200.
        if (ObjectUtils.isNotEmpty(status) && status == STATUS_CONNECTED) {
            BleManager.getInstance(Utils.getApp()).read(device.getDevice(), serviceUUID, characterUUID, readCallback);
        } else {
            readCallback.onFail(200, "", device.getDevice());
        }
    }

    //============对外暴露 上以所有动作均需要保证结果会回调，否则状态会乱，进而操作失效=====================//


    //============清除============//
    private void clear(){
        // Called from destroy. It empties all three collections and drops queued connect,
        // disconnect and loss messages, so stale MACs cannot act afterwards.
        devicesStatusMap.clear();
        devicesMap.clear();
        deviceList.clear();
        controlHandler.removeCallbacksAndMessages(null);
        lostHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().post(new Events.EventClearBleControll());
    }

    //============对外暴露 取消连接============//
    public void cancel(String macAddress) {
        // Only forwards to BleManager. The status changes only if BleManager later reports through
        // connectCallback.
        BleManager.getInstance(Utils.getApp()).cancelConnect(macAddress);
    }

    public void destroy() {
        // BleManager is torn down before the controller's own state and queued messages are
        // cleared.
        BleManager.getInstance(Utils.getApp()).destroy();
        clear();
    }

    //============对外暴露 end========================//
}
