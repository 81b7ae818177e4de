/*
 * Settings screen with three rows: account opens the user info screen, device opens device
 * management, and version shows the app version and runs a Bugly upgrade check when tapped.
 * initData runs a check as soon as the screen opens and fills the version row.
 */
package com.torvolin.f4u.main.activity;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.torvolin.core.utils.ResourceUtils;
import com.torvolin.custom_common.base.BaseActivity;
import com.torvolin.custom_common.widget.NormalFormItem;
import com.torvolin.f4u.R;
import com.torvolin.f4u.device.activity.DeviceManageActivity;
import com.torvolin.f4u.usermanage.MyInfoActivity;
import com.tencent.bugly.beta.Beta;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private NormalFormItem nfiAccountManage;
    private NormalFormItem nfiDeviceManage;
    private NormalFormItem nfiVersion;

    @Override
    public int getContentView() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        setToolbarTitle(ResourceUtils.getString(R.string.setting));
        nfiAccountManage = findViewById(R.id.nfiAccountManage);
        nfiDeviceManage = findViewById(R.id.nfiDeviceManage);
        nfiVersion = findViewById(R.id.nfiVersion);

        nfiAccountManage.setOnClickListener(this);
        nfiDeviceManage.setOnClickListener(this);
        nfiVersion.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // This opening check passes both flags as false; a tap on the version row uses the
        // no-argument form instead.
        Beta.checkUpgrade(false, false);
        nfiVersion.setValue(AppUtils.getAppVersionName() + "." + AppUtils.getAppVersionCode());
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference against the fields bound in initView, so only those
        // three rows react.
        if (v == nfiAccountManage) {
            ActivityUtils.startActivity(MyInfoActivity.class);

        } else if (v == nfiDeviceManage) {
            ActivityUtils.startActivity(DeviceManageActivity.class);

        } else if (v == nfiVersion) {
            Beta.checkUpgrade();
        }
    }
}
