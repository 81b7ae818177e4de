/*
 * Shows one bound device's name, battery state, version and serial number from a DevsBean passed
 * in the intent, and lets the user rename or delete the device. Renaming opens the single-line
 * input screen for a result. A non-empty result is sent to the server, and on success the view and
 * bean are updated and a refresh event is posted. Deleting asks for confirmation, calls the delete
 * API, closes the screen, and posts a device-deleted event followed by a refresh event.
 */
package com.torvolin.custom_common.device;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rallenex.common.progress.ProgressManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.torvolin.core.utils.ResourceUtils;
import com.torvolin.custom_common.R;
import com.torvolin.custom_common.base.BaseActivity;
import com.torvolin.custom_common.common.SingleInputActivity;
import com.torvolin.custom_common.common.bean.DevsBean;
import com.torvolin.custom_common.constant.FuncConstance;
import com.torvolin.custom_common.constant.RequestCodeConstance;
import com.torvolin.custom_common.http.Api;
import com.torvolin.custom_common.http.callback.JsonCallback;
import com.torvolin.custom_common.http.params.JsonParamsHelper;
import com.torvolin.custom_common.http.response.BaseResponse;
import com.torvolin.custom_common.utils.DialogUtils;
import com.torvolin.custom_common.widget.NormalFormItem;

import org.greenrobot.eventbus.EventBus;

import static com.torvolin.custom_common.constant.IntentExtraKeys.EXTRA_HINT;
import static com.torvolin.custom_common.constant.IntentExtraKeys.EXTRA_SERIALIZABLE_DATA;
import static com.torvolin.custom_common.constant.IntentExtraKeys.EXTRA_SINGLE_INPUT_CUR_TEXT;
import static com.torvolin.custom_common.constant.IntentExtraKeys.EXTRA_SINGLE_INPUT_MAX_LENGTH;
import static com.torvolin.custom_common.constant.IntentExtraKeys.EXTRA_SINGLE_INPUT_OTHER_DATA;
import static com.torvolin.custom_common.constant.IntentExtraKeys.EXTRA_SINGLE_INPUT_RESULT;
import static com.torvolin.custom_common.constant.IntentExtraKeys.EXTRA_TITLE;

/**
 * 设备详情类
 */

public class DeviceInfoActivity extends BaseActivity implements View.OnClickListener {
    private NormalFormItem nfiDeviceName;
    /**
     * Read from EXTRA_SERIALIZABLE_DATA. Its id keys both server calls, and a successful rename
     * updates its name in place.
     */
    private DevsBean devsBean;
    private TextView tvDeleteDevice;

    @Override
    public void initView() {
        this.setToolbarTitle(ResourceUtils.getString(R.string.me_device_info));
        nfiDeviceName = findViewById(R.id.nfiDeviceName);
        tvDeleteDevice = findViewById(R.id.tvDeleteDevice);
        nfiDeviceName.setOnClickListener(this);
        tvDeleteDevice.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The extra is required, because the next line dereferences the bean without a check.
        devsBean = (DevsBean) intent.getSerializableExtra(EXTRA_SERIALIZABLE_DATA);
        nfiDeviceName.setValue(devsBean.getName());
        LinearLayout llSystemInfo = findViewById(R.id.llSystemInfo);
        NormalFormItem nfiDeviceBattery = findViewById(R.id.nfiDeviceBattery);
        NormalFormItem nfiDeviceVersion = findViewById(R.id.nfiDeviceVersion);
        NormalFormItem nfiDeviceMAC = findViewById(R.id.nfiDeviceMAC);
        DevsBean.SystemInfo systemInfo = devsBean.getSystemInfo();
        // With no system info, the whole battery and version block is hidden, while the serial row
        // outside it is always filled.
        if (ObjectUtils.isNotEmpty(systemInfo)) {
            llSystemInfo.setVisibility(View.VISIBLE);
            // Devices of type TYPE_F4U show no battery row.
            if (TextUtils.equals(devsBean.getType(), DevsBean.TYPE_F4U)) {
                nfiDeviceBattery.setVisibility(View.GONE);
            } else {
                nfiDeviceBattery.setVisibility(View.VISIBLE);
                // The raw battery value times 0.02 is compared with 3.4. For example, a value of
                // 200 gives 4.0 and shows normal, while 150 gives 3.0 and shows low.
                if (systemInfo.getBattery() * FuncConstance.BATTERY_UNIT >= FuncConstance.BATTERY_LOW_MIN_VALUE)
                    nfiDeviceBattery.setValue(ResourceUtils.getString(R.string.battery_normal));
                else
                    nfiDeviceBattery.setValue(ResourceUtils.getString(R.string.battery_low));
            }
            // Hardware and software versions are joined by a dot; for example, 2 and 15 show as
            // 2.15.
            nfiDeviceVersion.setValue(systemInfo.getHardwareVer() + "." + systemInfo.getSoftwareVer());
        } else {
            llSystemInfo.setVisibility(View.GONE);
        }
        nfiDeviceMAC.setValue(devsBean.getSn());
    }

    @Override
    public int getContentView() {
        return R.layout.activity_device_info;
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference, since initView registered both with this listener.
        if (v == nfiDeviceName) {
            Intent intent = new Intent(ActivityUtils.getTopActivity(), SingleInputActivity.class);
            intent.putExtra(EXTRA_TITLE, ResourceUtils.getString(R.string.me_device_setting_device_name));
            intent.putExtra(EXTRA_HINT, ResourceUtils.getString(R.string.me_device_name_hint));
            // The input is capped at MAX_DEVICE_NAME_LENGTH and prefilled with the current name.
            intent.putExtra(EXTRA_SINGLE_INPUT_MAX_LENGTH, FuncConstance.MAX_DEVICE_NAME_LENGTH);
            intent.putExtra(EXTRA_SINGLE_INPUT_CUR_TEXT, devsBean.getName());
            // The device id travels as extra data, but onActivityResult here reads only the result
            // text.
            intent.putExtra(EXTRA_SINGLE_INPUT_OTHER_DATA, devsBean.getId());
            startActivityForResult(intent, RequestCodeConstance.REQUEST_CODE_SINGLE_INPUT);
        } else if (v == tvDeleteDevice) {
            DialogUtils.instance.showTipsAndCommandDialog(ActivityUtils.getTopActivity(),
                    ResourceUtils.getString(R.string.me_device_are_you_sure_delete_this_device), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteDevice();
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed single-input result with a non-empty name triggers a rename; cancelling
        // or entering nothing changes nothing.
        if (resultCode == RESULT_OK && requestCode == RequestCodeConstance.REQUEST_CODE_SINGLE_INPUT) {
            if (ObjectUtils.isNotEmpty(data)) {
                String newName = data.getStringExtra(EXTRA_SINGLE_INPUT_RESULT);
                if (ObjectUtils.isNotEmpty(newName)) {
                    modifyDevName(newName);
                }
            }
        }
    }

    public void modifyDevName(final String newName) {
        // The loading dialog stays up until onFinish, which runs after either success or failure.
        ProgressManager.instance.showLoading(this);
        OkGo.<BaseResponse>post(Api.modifyDeviceNameApi(devsBean.getId())).upJson(JsonParamsHelper.modifyDeviceNameJson(newName)).execute(new JsonCallback<BaseResponse>(BaseResponse.class) {
            @Override
            public void onSuccess(Response<BaseResponse> response) {
                // The view and bean change only after the server accepts the new name, so a failed
                // request leaves the old name shown.
                nfiDeviceName.setValue(newName);
                devsBean.setName(newName);
                // A refresh event is posted so that other subscribers can reload data that
                // includes the renamed device.
                EventBus.getDefault().post(new com.torvolin.custom_common.common.Events.EventRefreshAllData());
            }

            @Override
            public void onFinish() {
                ProgressManager.instance.dismiss();
            }
        });
    }
    public void deleteDevice() {
        // Deletion runs only after the user confirms in the dialog from onClick.
        ProgressManager.instance.showLoading(ActivityUtils.getTopActivity());
        OkGo.delete(Api.deleteDeviceApi(devsBean.getId())).execute(new JsonCallback<BaseResponse>(BaseResponse.class) {
            @Override
            public void onSuccess(Response<BaseResponse> response) {
                ToastUtils.showShort(R.string.delete_success);
                // The screen is finished before the events are posted, but devsBean is still
                // readable inside this callback.
                finish();
                // The event carries the deleted bean so that subscribers know which device was
                // removed.
                EventBus.getDefault().post(new Events.EventDeleteDevice(devsBean));
                EventBus.getDefault().post(new com.torvolin.custom_common.common.Events.EventRefreshAllData());
            }

            @Override
            public void onFinish() {
                ProgressManager.instance.dismiss();
            }
        });
    }
}
