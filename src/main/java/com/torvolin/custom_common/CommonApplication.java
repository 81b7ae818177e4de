package com.torvolin.custom_common;

import android.app.Application;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import cn.rallenex.common.progress.ProgressManager;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.Utils;
import com.torvolin.core.Event;
import com.torvolin.custom_ble.BleDeviceController;
import com.torvolin.custom_ble.utils.BleUtil;
import com.torvolin.custom_common.callbacks.ForegroundCallbacks;
import com.torvolin.custom_common.constant.SPKey;
import com.torvolin.custom_common.http.Api;
import com.torvolin.custom_common.http.OkGoUtil;
import com.torvolin.custom_common.utils.MySPUtils;
import com.torvolin.custom_common.utils.NotificationUtils;
import com.torvolin.custom_common.utils.ViewUtils;
import com.torvolin.custom_common.widget.AlertDialogProgressWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * description :
 * 应用全局 Application的 抽象类
 * 由子类实现 LoginManager 的初始化
 * 初始化 各种第三方依赖
 * 初始化部分 基础信息
 *
 * 实现了以下功能
 * 1. 数据库 LitePal
 * 2. EventBus 事件总线
 * 3. Utils
 * 4. 调试版本的服务器地址
 * 5. 蓝牙和定位状态广播
 * 6. 通知渠道
 * 7. VectorDrawable
 * 8. 网络请求 （OKGO)
 * 9. loading  AlertDialogProgressWindow
 * 10. BleDeviceController 初始化
 * 11. 刷新控制器样式
 * 12. 前后台切换监听
 */
public abstract class CommonApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this); //初始化数据库
        // The Application is never unregistered, so it stays subscribed for the life of the
        // process.
        EventBus.getDefault().register(this);

        Log.v("TheApplication", "oncreate  "+ ProcessUtils.getCurrentProcessName());
        //Utils
        // Keep Utils.init ahead of the steps below; the BLE helpers read the application through
        // Utils.getApp().
        Utils.init(this);

        initApiHost();

        BleUtil.registerBluetoothAndLocationStateReceive();

        // init notification
        NotificationUtils.instance.initSystemChannel();

        // VectorDrawable 兼容
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // OkGo网络请求框架
        OkGoUtil.initOkgo();

        // progress 初始化
        ProgressManager.instance.init(AlertDialogProgressWindow.instance);

        // init bleController model
        BleDeviceController.instance.init();

        // 设置刷新控制器样式
        ViewUtils.initRefreshLayout();

        ForegroundCallbacks.init(this);

        // Runs last, so subclass setup can rely on everything above being initialized.
        initLoginManager();
    }



    /**
     * 调试版本下使用本地保存的服务器地址
     */
    private void initApiHost() {
        // The stored address overrides the host only in debug builds. An empty or missing value
        // keeps the default Api.API_HOST.
        if (AppUtils.isAppDebug()) {
            String apiHost = MySPUtils.getString(MySPUtils.NAME_SYSTEM, SPKey.KEY_SERVER_ADDRESS, "");
            if (ObjectUtils.isEmpty(apiHost)) {
                return;
            }
            Api.API_HOST = apiHost;
        }
    }

    public abstract void initLoginManager();

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(Event event) {

    }
}
