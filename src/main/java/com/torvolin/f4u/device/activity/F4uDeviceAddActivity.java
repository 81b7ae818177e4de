/*
 * Scans for BLE devices that advertise the F4U data service and lists those whose raw scan record
 * DeviceHelper.canBind accepts. Tapping a row's add button binds the device through DeviceHelper,
 * then registers it with the server by a PUT to the bind API. Scanning starts in initData after
 * BleUtilWithUi checks Bluetooth and location, and it restarts when either one is toggled. On
 * every found-device or lost-device event the list is rebuilt from BleDeviceController's current
 * device list. finish() stops the scan, posts EventFinishAddDevice and releases the DeviceHelper,
 * so both the back button and a successful bind end through it.
 */
package com.torvolin.f4u.device.activity;

import android.bluetooth.le.ScanFilter;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rallenex.common.progress.ProgressManager;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.torvolin.core.Event;
import com.torvolin.custom_ble.BleDeviceController;
import com.torvolin.custom_ble.BleScanHelper;
import com.torvolin.custom_ble.Events;
import com.torvolin.custom_ble.MyBleDevice;
import com.torvolin.custom_ble.utils.BleUtil;
import com.torvolin.custom_common.base.BaseActivity;
import com.torvolin.custom_common.common.bean.DevsBean;
import com.torvolin.custom_common.common.response.DevsResponse;
import com.torvolin.custom_common.device.DeviceHelper;
import com.torvolin.custom_common.http.Api;
import com.torvolin.custom_common.http.callback.JsonCallback;
import com.torvolin.custom_common.http.params.JsonParamsHelper;
import com.torvolin.custom_common.utils.FormatUtils;
import com.torvolin.custom_common.utils.ViewUtils;
import com.torvolin.f4u.R;
import com.torvolin.f4u.ble.BleUtilWithUi;
import com.torvolin.f4u.ble.F4uBleConstance;
import com.torvolin.f4u.device.adapter.RvAddDeviceAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class F4uDeviceAddActivity extends BaseActivity implements View.OnClickListener, OnItemChildClickListener {

    private RecyclerView rvContent;
    private ImageView ivBack;

    private RvAddDeviceAdapter rvAddDeviceAdapter;
    private DeviceHelper deviceHelper;

    @Override
    public int getContentView() {
        return R.layout.activity_f4u_device_add;
    }

    @Override
    public void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);

        ViewUtils.setStatusBarHolder(findViewById(R.id.vStatusHolder));

        rvContent.setLayoutManager(new LinearLayoutManager(this));
        ivBack.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Starts with an empty mutable list, because refreshCanBindDeviceList clears and refills
        // this same list in place.
        rvAddDeviceAdapter = new RvAddDeviceAdapter(new ArrayList<>());
        rvContent.setAdapter(rvAddDeviceAdapter);
        rvAddDeviceAdapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.AlphaIn);
        rvAddDeviceAdapter.setOnItemChildClickListener(this);
        setEmptyView();

        // The scan starts before deviceHelper exists. deviceHelper is used only in item clicks and
        // in finish(), so it must be assigned before either can run.
        startScan();

        deviceHelper = new DeviceHelper();
    }

    @Override
    public void onClick(View v) {
        if (v == ivBack) {
            onBackPressed();
        }
    }

    /**
     * Priority 10 delivers events here before lower-priority subscribers. POSTING mode is required
     * because EventBus only allows cancelEventDelivery from a POSTING subscriber.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.POSTING)
    @Override
    public void onEvent(Event event) {
        if (event instanceof Events.EventFoundDeviceEx || event instanceof Events.EventLostOneDevice) {
            refreshCanBindDeviceList();
        }

        if (event instanceof Events.EventToggleBluetooth) {
            // Consumes the Bluetooth toggle so lower-priority subscribers never see it. The
            // location toggle below is not cancelled and still reaches them.
            EventBus.getDefault().cancelEventDelivery(event);
            startScan();
        }

        if (event instanceof Events.EventToggleLocation) {
            startScan();
        }
    }

    private void refreshCanBindDeviceList() {
        // Rebuilds the whole list each time, so a device lost from the controller's list simply
        // isn't re-added. notifyDataSetChanged is needed because the list is mutated directly.
        rvAddDeviceAdapter.getData().clear();
        for (MyBleDevice bleDevice : BleDeviceController.instance.getDeviceList()) {
            // canBind decides from the raw advertisement bytes of the device's latest scan result.
            if (DeviceHelper.canBind(bleDevice.getScanResult().getScanRecord().getBytes())) {
                rvAddDeviceAdapter.getData().add(bleDevice);
            }
        }
        rvAddDeviceAdapter.notifyDataSetChanged();
    }

    private void setEmptyView() {
        // Shown by the adapter while no bindable device has been found.
        View view = getLayoutInflater().inflate(R.layout.view_empty_add_device, rvContent, false);
        rvAddDeviceAdapter.setEmptyView(view);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the btnAdd child is registered in RvAddDeviceAdapter's constructor, so other child ids
        // never arrive here.
        if (view.getId() == R.id.btnAdd) {
            // 添加设备
            deviceHelper.startBind(rvAddDeviceAdapter.getData().get(position), this, new DeviceHelper.BindDeviceCallback() {
                @Override
                public void success(MyBleDevice bleDevice, int deviceType, String permitBindDevicesInfo) {
                    // Release builds use the advertised name. Debug builds replace it with
                    // BleUtil.getDevice16BitMac of the address, so several test units can be told
                    // apart.
                    String deviceName = bleDevice.getDevice().name;
                    if (AppUtils.isAppDebug()) {
                        deviceName = BleUtil.getDevice16BitMac(bleDevice.getDevice().address);
                    }
                    /*
                     * 1.请求服务器
                     * 2.网络成功回调，刷新数据
                     * 3.关闭当前界面
                     */
                    String url = Api.bindDeviceApi(FormatUtils.formatMacToSn(bleDevice.getDevice().address));
                    // The serial number in the URL comes from the MAC through
                    // FormatUtils.formatMacToSn. Tagging with the activity lets OkGo requests be
                    // cancelled by this tag.
                    OkGo.<DevsResponse>put(url)
                            .tag(F4uDeviceAddActivity.this)
                            .upJson(JsonParamsHelper.addBindDeviceJson(
                                    DevsBean.TYPE_F4U,
                                    deviceName,
                                    deviceType,
                                    permitBindDevicesInfo))
                            .execute(new JsonCallback<DevsResponse>(DevsResponse.class) {
                                @Override
                                public void onSuccess(Response<DevsResponse> response) {
                                    // 网络请求成功
                                    EventBus.getDefault().post(new com.torvolin.custom_common.common.Events.EventRefreshAllData());
                                    // The refresh event is posted before the toast and before
                                    // finish(), so other screens reload their data while this one
                                    // closes.
                                    ToastUtils.showShort(R.string.me_device_add_success);
                                    // finish() is overridden below, so this also stops scanning
                                    // and releases deviceHelper.
                                    F4uDeviceAddActivity.this.finish();
                                }

                                @Override
                                public void onFinish() {
                                    // OkGo calls onFinish after both success and error, so the
                                    // shared progress dialog is dismissed either way.
                                    ProgressManager.instance.dismiss();
                                }
                            });
                }
            });
        }
    }

    @Override
    public void finish() {
        // Scanning is stopped before the finish event is posted and before the helper is released.
        BleScanHelper.instance.stopScan();
        EventBus.getDefault().post(new com.torvolin.custom_common.common.Events.EventFinishAddDevice());
        deviceHelper.release();
        super.finish();
    }

    private void startScan() {
        // Scans only after checkBle reports success. A failure code stops any scan that is already
        // running, for example after Bluetooth has been switched off.
        BleUtilWithUi.checkBle(new BleUtilWithUi.LocationBlueToothCallback() {
            @Override
            public void success() {
                BleScanHelper.instance.startScan(getFilters());
            }

            @Override
            public void fail(int code) {
                BleScanHelper.instance.stopScan();
            }
        });
    }

    /**
     * Android reports a result that matches any filter in the list. The first filter matches
     * devices listing the data service UUID, and the second matches devices carrying service data
     * under that UUID with an empty byte pattern.
     */
    private List<ScanFilter> getFilters() {
        List<ScanFilter> scanFilters = new ArrayList<>();
        ScanFilter serviceUuidFilter = new ScanFilter.Builder()
                .setServiceUuid(ParcelUuid.fromString(F4uBleConstance.DataServiceUUID.toString()))
                .build();
        ScanFilter serviceDataFilter = new ScanFilter.Builder()
                .setServiceData(ParcelUuid.fromString(F4uBleConstance.DataServiceUUID.toString()), new byte[]{})
                .build();
        scanFilters.add(serviceUuidFilter);
        scanFilters.add(serviceDataFilter);

        return scanFilters;
    }
}
