/*
 * Configures the Bugly upgrade module, then starts Bugly and Beta. Every Beta field is assigned
 * before Bugly.init and Beta.init run.
 */
package com.torvolin.f4u.bugly;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.torvolin.custom_common.usermanage.LoginActivity;
import com.torvolin.f4u.R;
import com.torvolin.f4u.main.activity.MainActivity;
import com.torvolin.f4u.main.activity.SettingActivity;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

public class BuglyUtil {

    public static void initBugly() {
        // 自动初始化升级模块
        Beta.autoInit = true;
        // 设置是否自动检查更新
        Beta.autoCheckUpgrade = true;
        // 设置检查更新的周期，单位为ms
        Beta.upgradeCheckPeriod = 2 * 60 * 1000;
        // 启动后不延时初始化
        Beta.initDelay = 0;
        // The same app icon serves as both the large and the small upgrade icon.
        Beta.largeIconId = R.mipmap.app_icon;
        Beta.smallIconId = R.mipmap.app_icon;
        Beta.showInterruptedStrategy = true;
        // 只在指定Activity显示更新弹窗
        Beta.canShowUpgradeActs.add(LoginActivity.class);
        Beta.canShowUpgradeActs.add(MainActivity.class);
        Beta.canShowUpgradeActs.add(SettingActivity.class);
        // The upgrade dialog is drawn from this app layout.
        Beta.upgradeDialogLayoutId = R.layout.dialog_upgrade_app;
        // 关闭热更新功能
        Beta.enableHotfix = false;

        // 调试时，将第三个参数改为true
        Bugly.init(Utils.getApp(), "YOUR_BUGLY_APP_ID", false);
        // Passes the app's debuggable flag as Beta.init's second argument, while Bugly.init above
        // is always given false.
        Beta.init(Utils.getApp(), AppUtils.isAppDebug());
    }
}
