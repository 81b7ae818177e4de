/*
 * Application subclass that turns on crash reporting at startup and gives the login manager the
 * app's responses to session events. Those responses are showing a dialog activity, wiping user
 * data and the BLE connection, and opening the main screen.
 */
package com.torvolin.f4u;

import com.blankj.utilcode.util.ActivityUtils;
import com.torvolin.custom_ble.BleDeviceController;
import com.torvolin.custom_common.CommonApplication;
import com.torvolin.custom_common.usermanage.Events;
import com.torvolin.custom_common.usermanage.LoginManager;
import com.torvolin.custom_common.usermanage.LoginOnOtherDialogActivity;
import com.torvolin.custom_common.usermanage.data.UserAllData;
import com.torvolin.f4u.bugly.BuglyUtil;
import com.torvolin.f4u.main.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;

public class TheApplication extends CommonApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        BuglyUtil.initBugly();
    }

    @Override
    public void initLoginManager() {
        // Overrides the base class hook; the callback goes to the LoginManager singleton, which
        // chooses when each method fires.
        LoginManager.ins.init(new LoginManager.LoginCallback() {
            @Override
            public void loginUseless() {
                ActivityUtils.startActivity(LoginOnOtherDialogActivity.class);
            }

            @Override
            public void logOutCleanData() {
                UserAllData.instance.clean();
                // The data is cleared before the event is posted, so subscribers that react to it
                // find the user data already empty; the BLE controller is torn down last.
                EventBus.getDefault().post(new Events.EventAllDataClean());
                BleDeviceController.instance.destroy();
            }

            @Override
            public void jumpToMain() {
                ActivityUtils.startActivity(MainActivity.class);
            }
        });
    }
}
