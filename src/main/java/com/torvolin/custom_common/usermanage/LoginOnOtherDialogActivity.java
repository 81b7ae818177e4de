/*
 * Dialog-styled screen for an account that has been logged in elsewhere: it clears local login
 * data as soon as it opens, and every finish, whether from the button or a touch outside, sends
 * the user to the login page.
 */
package com.torvolin.custom_common.usermanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torvolin.custom_common.R;
import com.torvolin.custom_common.base.BaseActivity;

/**
 * 其他设备上登录，踢下线的对话框页面
 *
 */
public class LoginOnOtherDialogActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void initView() {
        setFinishOnTouchOutside(true);
        findViewById(R.id.btnSure).setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        //清除个人数据
        LoginManager.ins.logOutCleanData();
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_login_on_other;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSure)
            finish();
    }

    @Override
    public void finish() {
        // Opens the login page and closes the other activities first; super.finish then closes
        // this dialog itself.
        LoginManager.ins.gotoLoginActivity();
        super.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A repeat launch while this dialog is open clears the data again.
        initData(null);
    }
}
