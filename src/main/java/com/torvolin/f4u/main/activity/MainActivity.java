/*
 * Main screen for F4U devices: it loads the user's device list from the server, lets the user pick
 * and connect a device over BLE from a sliding-up panel, and then mirrors the device's status,
 * mode, remaining time and temperature as system-info reports arrive. Connection results reach the
 * screen through onEvent, which routes connect success to connectSuccess and connect failure or
 * disconnection to connectFail. System-info reports go to the command-button renderer and then the
 * content renderer. targetDevice records the device last asked to connect, and connectSuccess acts
 * only for that device's address. deviceSysInfoBean and runModeBean hold the latest report and its
 * mode layout, and they are shared by the renderers and the start/pause and stop handlers, while
 * the device selected in MySPUtils survives restarts.
 */
package com.torvolin.f4u.main.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.alnera.easyble.BleManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.torvolin.core.Event;
import com.torvolin.custom_ble.BleDeviceController;
import com.torvolin.custom_ble.Events;
import com.torvolin.custom_ble.MyBleDevice;
import com.torvolin.custom_common.base.BaseActivity;
import com.torvolin.custom_common.common.bean.DevsBean;
import com.torvolin.custom_common.http.Api;
import com.torvolin.custom_common.http.callback.JsonCallback;
import com.torvolin.custom_common.usermanage.data.UserAllData;
import com.torvolin.custom_common.usermanage.response.UserAllDataResponse;
import com.torvolin.custom_common.utils.AnimatorUtils;
import com.torvolin.custom_common.utils.DialogUtils;
import com.torvolin.custom_common.utils.FormatUtils;
import com.torvolin.custom_common.utils.MySPUtils;
import com.torvolin.custom_common.utils.ViewUtils;
import com.torvolin.f4u.R;
import com.torvolin.f4u.ble.BleUtilWithUi;
import com.torvolin.f4u.constant.SPKey;
import com.torvolin.f4u.device.F4UDeviceController;
import com.torvolin.f4u.device.F4UResponse;
import com.torvolin.f4u.device.ParseHelper;
import com.torvolin.f4u.device.activity.F4uDeviceAddActivity;
import com.torvolin.f4u.device.bean.DeviceSysInfoBean;
import com.torvolin.f4u.device.bean.ModeDevBean;
import com.torvolin.f4u.device.bean.RunModeBean;
import com.torvolin.f4u.main.adapter.RvDeviceAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click, list-item and panel-slide listener, so onClick tells the buttons apart by
 * object identity, and onItemClick serves both the device list and the not-connected icon.
 */
public class MainActivity extends BaseActivity
        implements View.OnClickListener, OnItemClickListener, SlidingUpPanelLayout.PanelSlideListener
{
    private SlidingUpPanelLayout suplRoot;
    private ImageView ivSetting;
    private TextView tvCurDevice;
    private TextView tvRunModeDescribe;
    private ProgressBar pbRuned;
    private TextView tvCurModeDev;
    private TextView tvStatus;
    private LottieAnimationView lavMain;
    private ImageView ivNotConnect;
    /**
     * groupValues holds the time and temperature values shown only in ready, running and pausing
     * states; groupRvDivider is shown only when the user has at least one device.
     */
    private Group groupValues, groupRvDivider;
    private TextView tvLeftTime;
    private TextView tvRuned;
    private TextView tvTemperature;
    /**
     * Overlay made visible only while the panel is fully expanded, through suplRootHandler;
     * clicking it collapses the panel.
     */
    private View vClickHolder;
    private RecyclerView rvDeviceList;
    private AppCompatTextView tvMode;
    private AppCompatTextView tvStartPause;
    private AppCompatTextView tvStop;
    private ConstraintLayout clNoDevice;
    private TextView tvAddDevice;

    /**
     * Asset folder and JSON pairs for the three Lottie animations. The JSON strings are read from
     * assets once, when the class is initialized, and the folder strings also mark which animation
     * lavMain currently holds, as compared in setAnimationView.
     */
    private static final String STAND_BY_ANIM_IMAGES = "lottie_stanby/images";
    private static final String STAND_BY_ANIM_JSON = ResourceUtils.readAssets2String("lottie_stanby/main.json");
    private static final String XIAODU_ANIM_IMAGES = "lottie_xiaodu/images";
    private static final String XIAODU_ANIM_JSON = ResourceUtils.readAssets2String("lottie_xiaodu/main.json");
    private static final String HONGGAN_ANIM_IMAGES = "lottie_honggan/images";
    private static final String HONGGAN_ANIM_JSON = ResourceUtils.readAssets2String("lottie_honggan/main.json");

    /**
     * Device most recently passed to startConnect. It is null before the first connect attempt,
     * and connectFail then ignores every event; it is replaced on each new attempt and not cleared
     * when a connection fails.
     */
    private DevsBean targetDevice;
    private RvDeviceAdapter rvDeviceAdapter;
    /**
     * Latest report from EventReadSystemInfo. The stop and start/pause buttons read it, and they
     * are enabled only by setSysInfoCommandUi after a report has been stored here, so it is set
     * whenever they can be clicked.
     */
    private DeviceSysInfoBean deviceSysInfoBean;
    /**
     * Module layout of the current mode, looked up by mode byte or built from the device's
     * DIY-mode reply. It may be empty, and setTvRunModeDescribeByRunMode then leaves the
     * description untouched.
     */
    private RunModeBean runModeBean;

    @Override
    public int getContentView()
    {
        return R.layout.activity_main;
    }

    /**
     * Binds views, moves the settings icon below the status bar and starts every command button
     * disabled until a device report decides which ones apply.
     */
    @Override
    public void initView()
    {
        suplRoot = findViewById(R.id.suplRoot);
        ivSetting = findViewById(R.id.ivSetting);
        tvCurDevice = findViewById(R.id.tvCurDevice);
        tvRunModeDescribe = findViewById(R.id.tvRunModeDescribe);
        pbRuned = findViewById(R.id.pbRuned);
        tvCurModeDev = findViewById(R.id.tvCurModeDev);
        tvStatus = findViewById(R.id.tvStatus);
        lavMain = findViewById(R.id.lavMain);
        ivNotConnect = findViewById(R.id.ivNotConnect);
        groupValues = findViewById(R.id.groupValues);
        tvLeftTime = findViewById(R.id.tvLeftTime);
        tvRuned = findViewById(R.id.tvRuned);
        tvTemperature = findViewById(R.id.tvTemperature);
        vClickHolder = findViewById(R.id.vClickHolder);
        rvDeviceList = findViewById(R.id.rvDeviceList);
        groupRvDivider = findViewById(R.id.groupRvDivider);
        tvMode = findViewById(R.id.tvMode);
        tvStartPause = findViewById(R.id.tvStartPause);
        tvStop = findViewById(R.id.tvStop);
        clNoDevice = findViewById(R.id.clNoDevice);
        tvAddDevice = findViewById(R.id.tvAddDevice);

        ViewUtils.setStatusBarHolder(findViewById(R.id.vStatusHolder));
        ViewUtils.disableTouchView(findViewById(R.id.clDrag));
        rvDeviceList.setLayoutManager(new LinearLayoutManager(this));

        // Top margin = status bar height + 8dp; for example, a 24px bar at density 2 gives 24 + 16
        // = 40px.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ivSetting.getLayoutParams();
        params.topMargin = BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(8);
        ivSetting.setLayoutParams(params);

        suplRoot.addPanelSlideListener(this);

        // These stay disabled until setSysInfoCommandUi runs on the first system-info report after
        // a connection.
        setCommandTvsEnable(tvMode, false);
        setCommandTvsEnable(tvStartPause, false);
        setCommandTvsEnable(tvStop, false);

        // Pulses the status text between full and 20% opacity over one second each way, reversing
        // forever, whatever the connection state.
        ObjectAnimator statusAlphaAnim = AnimatorUtils.getAlphaAnim(tvStatus, 1000, 1f, 0.2f);
        statusAlphaAnim.setRepeatMode(ValueAnimator.REVERSE);
        statusAlphaAnim.setRepeatCount(ValueAnimator.INFINITE);
        statusAlphaAnim.start();

        ivSetting.setOnClickListener(this);
        tvMode.setOnClickListener(this);
        tvStartPause.setOnClickListener(this);
        tvStop.setOnClickListener(this);
        tvCurDevice.setOnClickListener(this);
        tvAddDevice.setOnClickListener(this);
        ivNotConnect.setOnClickListener(this);
        vClickHolder.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState)
    {
        // The adapter starts with no data, and refreshAllDataUi fills it once the request in
        // getAllData finishes.
        rvDeviceAdapter = new RvDeviceAdapter(null);
        rvDeviceList.setAdapter(rvDeviceAdapter);
        rvDeviceAdapter.setOnItemClickListener(this);

        getAllData();
    }

    @Override
    public void onClick(View v)
    {
        if (v == ivSetting)
        {
            ActivityUtils.startActivity(SettingActivity.class);
        }
        else if (v == tvMode)
        {
            ActivityUtils.startActivity(ModeActivity.class);
        }
        else if (v == tvStartPause)
        {
            // Sends pause or resume depending on the last reported status.
            toggleResume();
        }
        else if (v == tvStop)
        {
            // Honggan mode gets its own confirmation text, and stop() runs only if the user
            // confirms in the dialog.
            int tipsRes = deviceSysInfoBean.getCurrentMode() == ParseHelper.MODE_HONGGAN ? R.string.are_you_sure_stop_the_running_honggan : R.string.are_you_sure_stop_the_running;
            DialogUtils.instance.showTipsAndCommandDialog(this, com.torvolin.core.utils.ResourceUtils.getString(tipsRes), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    stop();
                }
            });
        }
        else if (v == tvCurDevice)
        {
            // Opens the device list panel, or closes it if it is in any other state.
            toggleSuplRoot();
        }
        else if (v == vClickHolder)
        {
            suplRoot.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        else if (v == tvAddDevice)
        {
            ActivityUtils.startActivity(F4uDeviceAddActivity.class);
        }
        else if (v == ivNotConnect)
        {
            // Reconnects to the saved current device by finding its position in the adapter list
            // and reusing the item-click path, which includes the confirmation shown when another
            // device is connected.
            DevsBean curDev = (DevsBean) MySPUtils.getObj(MySPUtils.NAME_USER_DATA, SPKey.KEY_CURRENT_DEVICE);
            onItemClick(rvDeviceAdapter, null, rvDeviceAdapter.getData().indexOf(curDev));
        }
    }

    // 连接成功
    private void connectSuccess(MyBleDevice device)
    {
        // Accepts a success only for the MAC derived from targetDevice's serial. A success for any
        // other address is ignored, so an older, cancelled attempt cannot take over the screen.
        if (!TextUtils.equals(FormatUtils.formatSnToMac(targetDevice.getSn()), device.getDevice().address))
        {
            return; // 不是目标设备则不做处理
        }

        // 当前已连接的设备
        F4UDeviceController.ins.setCurrentConnectedDevice(device);
        F4UDeviceController.ins.startReadSystemInfo();

        // The bean saved as current comes from UserAllData by MAC, so the saved entry is the
        // server list's own object for that device.
        DevsBean bean = UserAllData.instance.getDeviceByMac(device.getDevice().address);
        MySPUtils.putObj(MySPUtils.NAME_USER_DATA, SPKey.KEY_CURRENT_DEVICE, bean);
        rvDeviceAdapter.notifyDataSetChanged();
        tvCurDevice.setText(bean.getName());
    }

    // 连接失败
    private void connectFail(MyBleDevice device)
    {
        // Shared by connect-fail and disconnect events. With no target yet, nothing happens at
        // all.
        if (ObjectUtils.isEmpty(targetDevice))
        {
            return;
        }
        // The toast tells a failed attempt on the target apart from a drop of another device; both
        // cases then reset the screen to not-connected.
        if (TextUtils.equals(FormatUtils.formatSnToMac(targetDevice.getSn()), device.getDevice().address))
        {
            // 连接目标设备
            ToastUtils.showLong(R.string.device_connect_fail);
        }
        else
        {
            ToastUtils.showLong(R.string.device_disconnected); // 已连接的设备断开
        }
        setConnectFailUi(device);
    }

    @Override
    public void onEvent(Event event)
    {
        // The base class handles the event first.
        super.onEvent(event);

        if (event instanceof Events.EventStartConnectDeviceEx)
        {
            // Rebinds the list, then writes "<name>" followed by the connecting text into the
            // status line, looking the name up by the event's MAC.
            rvDeviceAdapter.notifyDataSetChanged();
            DevsBean bean = UserAllData.instance.getDeviceByMac(((Events.EventStartConnectDeviceEx) event).device.getDevice().address);
            tvStatus.setText(bean.getName());
            tvStatus.append(com.torvolin.core.utils.ResourceUtils.getString(R.string.connecting));
        }

        if (event instanceof Events.EventConnectDeviceSuccessEx)
        {
            connectSuccess(((Events.EventConnectDeviceSuccessEx) event).device);
        }

        if (event instanceof Events.EventConnectDeviceFailEx)
        {
            connectFail(((Events.EventConnectDeviceFailEx) event).device);
        }

        if (event instanceof Events.EventDisconnectDeviceEx)
        {
            connectFail(((Events.EventDisconnectDeviceEx) event).device);
        }

        if (event instanceof com.torvolin.f4u.device.Events.EventReadSystemInfo)
        {
            // Stored before rendering, because both renderers read deviceSysInfoBean.
            deviceSysInfoBean = ((com.torvolin.f4u.device.Events.EventReadSystemInfo) event).bean;
            setSysInfoCommandUi();
            setSysInfoContentUi();
        }

        if (event instanceof com.torvolin.custom_common.common.Events.EventRefreshAllData)
        {
            getAllData();
        }

        if (event instanceof com.torvolin.custom_common.device.Events.EventDeleteDevice)
        {
            // Deleting a device cancels its BLE connection, using the MAC derived from its serial.
            BleDeviceController.instance.cancel(FormatUtils.formatSnToMac(((com.torvolin.custom_common.device.Events.EventDeleteDevice) event).device.getSn()));
        }

        if (event instanceof com.torvolin.f4u.device.Events.EventStartRun)
        {
            // On success the local layout for that mode is stored and described. On failure only a
            // toast appears, and runModeBean keeps its old value.
            byte mode = ((com.torvolin.f4u.device.Events.EventStartRun) event).mode;
            F4UDeviceController.ins.startRun(mode, new F4UDeviceController.CommandCallBack()
            {
                @Override
                public void success(F4UResponse response)
                {
                    runModeBean = RunModeBean.getRunModeBean(mode);
                    setTvRunModeDescribeByRunMode();
                }

                @Override
                public void fail(F4UResponse response)
                {
                    showErrToast(response);
                }
            });
        }
    }

    /**
     * Tapping the already-connected device does nothing. Tapping a different one while a device is
     * connected asks for confirmation naming both devices. With no device connected, it connects
     * at once.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position)
    {
        DevsBean bean = rvDeviceAdapter.getData().get(position);
        MyBleDevice currentConnectedDevice = F4UDeviceController.ins.currentDevice;
        if (ObjectUtils.isNotEmpty(currentConnectedDevice))
        {
            // 如果已连接设备就是目标设备，则不做处理
            if (TextUtils.equals(FormatUtils.formatSnToMac(bean.getSn()), currentConnectedDevice.getDevice().address))
            {
                return;
            }

            // 尝试连接新设备
            DialogUtils.instance.showTipsAndCommandDialog(this, StringUtils
                    .getString(R.string.are_you_sure_connect_another_device, UserAllData.instance.getDeviceByMac(currentConnectedDevice.getDevice().address)
                            .getName(), bean.getName()), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    connectDevice(bean);
                }
            });
        }
        else
        {
            connectDevice(bean);
        }
    }

    /**
     * Back sends the app to the launcher instead of finishing this activity.
     */
    @Override
    public void onBackPressed()
    {
        ActivityUtils.startHomeActivity();
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset)
    {

    }

    /**
     * Expanding posts message 1 after 200 ms to show the overlay. Any other state first removes
     * pending messages, so a delayed show cannot arrive after the hide, and then hides the overlay
     * at once.
     */
    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState)
    {

        if (newState == SlidingUpPanelLayout.PanelState.EXPANDED)
        {
            suplRootHandler.sendEmptyMessageDelayed(1, 200); // 延迟显示
        }
        else
        {
            suplRootHandler.removeCallbacksAndMessages(null);
            suplRootHandler.sendEmptyMessage(0);
        }
    }

    // 未连设备图标旋转动画
    private void startConnectingAnim()
    {
        ObjectAnimator animator = (ObjectAnimator) ivNotConnect.getTag();
        if (ObjectUtils.isEmpty(animator))
        {
            animator = AnimatorUtils.rotationAnimator(ivNotConnect, 360, 0, ValueAnimator.INFINITE, 1, new AccelerateDecelerateInterpolator());
            ivNotConnect.setTag(animator);
        }
        else
        {
            animator.start();
        }
        ivNotConnect.setEnabled(false);
    }

    private void showErrToast(F4UResponse response)
    {
        // RESP_CODE_INVALID deliberately shows no toast. Every code not listed here falls through
        // to the generic retry message.
        if (response.getResponseCode() == F4UResponse.RESP_CODE_INVALID)
        {
            // 不做处理
        }
        else if (response.getResponseCode() == F4UResponse.RESP_CODE_ERR_SIGN)
        {
            ToastUtils.showShort(R.string.device_was_added);
        }
        else if (response.getResponseCode() == F4UResponse.RESP_CODE_NO_MODE)
        {
            // 未定义的模式
            ToastUtils.showShort(R.string.no_the_mode_setting);
        }
        else if (response.getResponseCode() == F4UResponse.RESP_CODE_ERR_HARDWARE)
        {
            // 设备故障
            ToastUtils.showShort(R.string.command_fail_device_broken);
        }
        else if (response.getResponseCode() == F4UResponse.RESP_CODE_ERR_DISCONNECT)
        {
            // 设备断开连接
            ToastUtils.showShort(R.string.command_fail_disconnect);
        }
        else
        {
            ToastUtils.showShort(R.string.command_fail_retry);
        }
    }

    // 1:显示点击遮罩 其它:隐藏
    private Handler suplRootHandler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            if (msg.what == 1)
            {
                vClickHolder.setVisibility(View.VISIBLE);
            }
            else
            {
                vClickHolder.setVisibility(View.GONE);
            }
            // Returning false lets the Handler's own handleMessage run afterwards, which does
            // nothing by default.
            return false;
        }
    });

    // 开始/暂停
    private void toggleResume()
    {
        setCommandTvsEnable(tvStartPause, false);
        if (deviceSysInfoBean.getStatus() == ParseHelper.STATUS_ING)
        {
            // 运行状态
            F4UDeviceController.ins.requestCommand(ParseHelper.CMD_TYPE_PAUSE, new F4UDeviceController.CommandCallBack()
            {
                @Override
                public void success(F4UResponse response)
                {
                    setCommandTvsEnable(tvStartPause, true);
                }

                @Override
                public void fail(F4UResponse response)
                {
                    setCommandTvsEnable(tvStartPause, true);
                    showErrToast(response);
                }
            });
        }
        else
        {
            // 其它状态
            F4UDeviceController.ins.requestCommand(ParseHelper.CMD_TYPE_RESUME, new F4UDeviceController.CommandCallBack()
            {
                @Override
                public void success(F4UResponse response)
                {
                    setCommandTvsEnable(tvStartPause, true);
                }

                @Override
                public void fail(F4UResponse response)
                {
                    setCommandTvsEnable(tvStartPause, true);
                    showErrToast(response);
                }
            });
        }
    }

    // 停止
    private void stop()
    {
        // Disabled while the request runs and re-enabled whether the request succeeds or fails; a
        // failure also shows a toast.
        setCommandTvsEnable(tvStop, false);
        F4UDeviceController.ins.requestCommand(ParseHelper.CMD_TYPE_STOP, new F4UDeviceController.CommandCallBack()
        {
            @Override
            public void success(F4UResponse response)
            {
                setCommandTvsEnable(tvStop, true);
            }

            @Override
            public void fail(F4UResponse response)
            {
                setCommandTvsEnable(tvStop, true);
                showErrToast(response);
            }
        });
    }

    // 连接失败(未连接)时恢复UI
    private void setConnectFailUi(MyBleDevice device)
    {
        F4UDeviceController.ins.setCurrentConnectedDevice(null);
        F4UDeviceController.ins.stopReadSystemInfo();
        tvStatus.setText(R.string.not_connected);
        setUiVisible(1);
        rvDeviceAdapter.notifyDataSetChanged();
        setCommandTvsEnable(tvMode, false);
        setCommandTvsEnable(tvStartPause, false);
        setCommandTvsEnable(tvStop, false);
        ivNotConnect.setEnabled(true);
    }

    // 1:未连接 2:待机/绑定 3:准备/运行/暂停
    private void setUiVisible(int state)
    {
        // groupValues switches at once, while the icon and animation fade through
        // setVisibleWithAnim. Any value other than 1 or 2 is treated as state 3.
        if (state == 1)
        {
            groupValues.setVisibility(View.INVISIBLE);
            setVisibleWithAnim(ivNotConnect, View.VISIBLE);
            setVisibleWithAnim(lavMain, View.INVISIBLE);
        }
        else if (state == 2)
        {
            // lavMain可见 Values不可见 NotConnect不可见
            groupValues.setVisibility(View.INVISIBLE);
            setVisibleWithAnim(ivNotConnect, View.INVISIBLE);
            setVisibleWithAnim(lavMain, View.VISIBLE);
        }
        else
        {
            groupValues.setVisibility(View.VISIBLE);
            setVisibleWithAnim(ivNotConnect, View.INVISIBLE);
            setVisibleWithAnim(lavMain, View.VISIBLE);
        }
    }

    // UI变换动画
    private void setVisibleWithAnim(View target, int visibility)
    {
        // Returns early when the view already has the requested visibility, so repeated reports do
        // not restart fades.
        if (target.getVisibility() == visibility)
        {
            return;
        }

        // 进入动画
        if (visibility == View.VISIBLE)
        {
            // The view is made visible before the fade-in so the animation can be seen.
            target.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeIn).duration(300).playOn(target);
        }
        else
        {
            // 消失动画
            YoYo.with(Techniques.FadeOut).duration(300).withListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    target.setVisibility(visibility);
                }
            }).playOn(target);
        }
    }

    // 上下拉抽屉
    private void toggleSuplRoot()
    {
        // Only COLLAPSED expands the panel; expanded, anchored or dragging states all collapse it.
        if (suplRoot.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED)
        {
            suplRoot.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
        else
        {
            suplRoot.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    // 从网络获取数据
    private void getAllData()
    {
        // The request is tagged with this activity. Success stores the data and posts a sticky
        // event, so subscribers that register later still receive it. An error shows a toast and
        // posts a fail event.
        OkGo.<UserAllDataResponse>get(Api.userAllDataApi()).tag(this).execute(new JsonCallback<UserAllDataResponse>(UserAllDataResponse.class)
        {
            @Override
            public void onSuccess(Response<UserAllDataResponse> response)
            {
                UserAllData.instance.setAllData(response.body().data);
                EventBus.getDefault().postSticky(new com.torvolin.custom_common.usermanage.Events.EventGetAllDataSuccess());
            }

            @Override
            public void onError(Response<UserAllDataResponse> response)
            {
                super.onError(response);
                ToastUtils.showShort(R.string.get_data_fail);
                EventBus.getDefault().post(new com.torvolin.custom_common.usermanage.Events.EventGetAllDataFail());
            }

            @Override
            public void onFinish()
            {
                // Runs after both success and error, so a failed request still renders whatever
                // UserAllData already held.
                refreshAllDataUi();
            }
        });
    }

    // 根据所有设备数据刷新UI
    private void refreshAllDataUi()
    {
        // 无设备时显示无设备界面
        List<DevsBean> list = UserAllData.instance.getAllDevices(DevsBean.TYPE_F4U);
        if (ObjectUtils.isEmpty(list))
        {
            clNoDevice.setVisibility(View.VISIBLE);
            // Animates the no-device panel into place over 400 ms, starting from an offset of one
            // screen height.
            AnimatorUtils.startTranslationXY(clNoDevice, 0, 0, ScreenUtils.getScreenHeight(), 0, 400);
            groupRvDivider.setVisibility(View.GONE);
            tvCurDevice.setVisibility(View.INVISIBLE);
        }
        else // 更新列表，默认选择第一台设备
        {
            clNoDevice.setVisibility(View.GONE);
            groupRvDivider.setVisibility(View.VISIBLE);

            rvDeviceAdapter.setNewData(list);
            ViewGroup.LayoutParams params = rvDeviceList.getLayoutParams();
            // Fewer than 5 devices: the list wraps its content. From 5 devices on, the list is
            // fixed at 280dp and scrolls; for example, 4 devices wrap and 7 are capped.
            if (list.size() < 5)
            {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            else
            {
                params.height = ConvertUtils.dp2px(280);
            }
            rvDeviceList.setLayoutParams(params);

            tvCurDevice.setVisibility(View.VISIBLE);
            DevsBean curSelected = (DevsBean) MySPUtils.getObj(MySPUtils.NAME_USER_DATA, SPKey.KEY_CURRENT_DEVICE);
            // Falls back to the first device when nothing is saved or the saved serial no longer
            // belongs to the user, and stores that fallback so later reads agree.
            if (ObjectUtils.isEmpty(curSelected) || !UserAllData.instance.hasThisDevice(curSelected.getSn()))
            {
                curSelected = list.get(0);
                MySPUtils.putObj(MySPUtils.NAME_USER_DATA, SPKey.KEY_CURRENT_DEVICE, curSelected);
            }
            tvCurDevice.setText(curSelected.getName());
        }
    }

    // 连接设备(检测蓝牙和定位是否开启)
    private void connectDevice(final DevsBean devsBean)
    {
        // Runs only after the Bluetooth and location checks pass; on failure nothing happens here.
        BleUtilWithUi.checkBle(new BleUtilWithUi.LocationBlueToothCallback()
        {
            @Override
            public void success()
            {
                // Does nothing if this MAC is already connecting, so repeated taps do not restart
                // the attempt.
                if (BleManager.getInstance(Utils.getApp()).isConnecting(FormatUtils.formatSnToMac(devsBean.getSn())))
                {
                    return; // 正在连接相同设备
                }
                // Cancels a pending connect to the previous target before starting the new one;
                // targetDevice is then replaced, so connectSuccess follows only the newest
                // attempt.
                if (ObjectUtils.isNotEmpty(targetDevice)) // 取消正在连接的设备
                {
                    BleManager.getInstance(Utils.getApp()).cancelConnect(FormatUtils.formatSnToMac(targetDevice.getSn()));
                }
                BleDeviceController.instance.startConnect(FormatUtils.formatSnToMac(devsBean.getSn()));
                targetDevice = devsBean;
            }

            @Override
            public void fail(int err)
            {
            }
        });
    }

    // 设置运行模式描述文字
    private void setTvRunModeDescribeByRunMode()
    {
        // Builds the text from entries 0, 1 and 3 of the module list, so the list needs at least
        // four entries. Entry 0 uses the extended label when entry 1 is also open and the plain
        // label otherwise. Entry 1 alone adds nothing. For example, with entries 0 (30 min) and 3
        // (20 min) open and 1 closed, the result is mode_dev1 30 min + mode_dev4 20 min.
        if (ObjectUtils.isEmpty(runModeBean))
        {
            return;
        }
        // Cleared first so repeated reports replace the text instead of adding to it.
        tvRunModeDescribe.setText("");
        ModeDevBean bean1 = runModeBean.getModeDevBeans().get(0);
        ModeDevBean bean2 = runModeBean.getModeDevBeans().get(1);
        ModeDevBean bean4 = runModeBean.getModeDevBeans().get(3);
        if (bean1.isOpen() && bean2.isOpen())
        {
            tvRunModeDescribe.append(com.torvolin.core.utils.ResourceUtils.getString(R.string.mode_dev1_ex) + StringUtils.getString(R.string.unit_minute_f, bean1.getDuration()));
        }
        else if (bean1.isOpen())
        {
            tvRunModeDescribe.append(com.torvolin.core.utils.ResourceUtils.getString(R.string.mode_dev1) + StringUtils.getString(R.string.unit_minute_f, bean1.getDuration()));
        }

        if (bean4.isOpen())
        {
            // The separator is added only when a module 0 label precedes the module 3 label.
            if (bean1.isOpen())
            {
                tvRunModeDescribe.append(" + ");
            }
            tvRunModeDescribe.append(com.torvolin.core.utils.ResourceUtils.getString(R.string.mode_dev4) + StringUtils.getString(R.string.unit_minute_f, bean4.getDuration()));
        }
    }

    // 设置系统信息内容UI
    private void setSysInfoContentUi()
    {
        // Renders one report: status text (with honggan variants), view state, animation, time and
        // temperature, then mode description and progress.
        byte status = deviceSysInfoBean.getStatus();
        byte mode = deviceSysInfoBean.getCurrentMode();
        if (status == ParseHelper.STATUS_STANBY)
        {
            // Standby wipes the progress bar, module text and description.
            tvStatus.setText(R.string.device_standby);
            pbRuned.setBackground(null);
            pbRuned.setProgressDrawable(null);
            pbRuned.setProgress(0);
            tvCurModeDev.setText("");
            tvRunModeDescribe.setText("");
            runModeBean = null;
        }
        else if (status == ParseHelper.STATUS_READY)
        {
            tvStatus.setText(mode == ParseHelper.MODE_HONGGAN ? R.string.device_ready_honggan : R.string.device_ready);
        }
        else if (status == ParseHelper.STATUS_ING)
        {
            tvStatus.setText(mode == ParseHelper.MODE_HONGGAN ? R.string.device_ing_honggan : R.string.device_ing);
        }
        else if (status == ParseHelper.STATUS_PAUSING)
        {
            tvStatus.setText(R.string.device_pausing);
        }
        else
        {
            // Every status not matched above, binding included, shows the binding text.
            tvStatus.setText(R.string.device_binding);
        }

        // UI和动画
        setUiVisible((status == ParseHelper.STATUS_STANBY || status == ParseHelper.STATUS_BINDING) ? 2 : 3);

        setAnimationView();

        if (status == ParseHelper.STATUS_READY || status == ParseHelper.STATUS_ING || status == ParseHelper.STATUS_PAUSING) // 准备、运行、暂停状态下数据
        {
            // Remaining minutes = total - run; for example, total 60 and run 25 give 35.
            tvLeftTime.setText(StringUtils.getString(R.string.unit_minute_f, deviceSysInfoBean.getTotalTime() - deviceSysInfoBean.getRunedTime()));
            tvRuned.setText(StringUtils.getString(mode == ParseHelper.MODE_HONGGAN ? R.string.running_minute_time_honggan_f : R.string.running_minute_time_f, deviceSysInfoBean.getRunedTime()));
            tvTemperature.setText(StringUtils.getString(R.string.temperature_f, deviceSysInfoBean.getTemperature()));
        }
        else // 待机或其它状态
        {
            tvLeftTime.setText("");
            tvRuned.setText("");
            tvTemperature.setText("");
        }

        // 设置当前运行模式描述文字
        runModeBean = RunModeBean.getRunModeBean(mode);
        setTvRunModeDescribeByRunMode();
        // When the mode has no local run mode bean, the description and progress stay empty this
        // round. CMD_TYPE_GET_DIY_HONGGAN_MODE_CFG is sent only while the device is busy, and its
        // reply fills just the description text.
        if (ObjectUtils.isEmpty(runModeBean))
        {
            if (status != ParseHelper.STATUS_STANBY && status != ParseHelper.STATUS_BINDING) // 待机和绑定状态不请求运行模式
            {
                F4UDeviceController.ins.requestCommand(ParseHelper.CMD_TYPE_GET_DIY_HONGGAN_MODE_CFG, new F4UDeviceController.CommandCallBack()
                {
                    @Override
                    public void success(F4UResponse response)
                    {
                        runModeBean = RunModeBean.getRunModeBean(response.getDataParams());
                        setTvRunModeDescribeByRunMode();
                    }

                    @Override
                    public void fail(F4UResponse response)
                    {
                    }
                });
            }
            // Returns here so the progress code below never reads module durations from an empty
            // layout.
            return;
        }

        // 当前各开启的模块
        boolean isZiwai = deviceSysInfoBean.isZiwaiEnable();
        boolean isChouYang = deviceSysInfoBean.isChouyangEnable();
        boolean isJiarebang = deviceSysInfoBean.isJiarebangEnable();
        if (isZiwai)
        {
            tvCurModeDev.setText(R.string.running);
            if (isChouYang)
            {
                // 紫外+抽氧
                tvCurModeDev.append(com.torvolin.core.utils.ResourceUtils.getString(R.string.mode_dev1_ex));
                pbRuned.setBackground(com.torvolin.core.utils.ResourceUtils.getDrawable(R.drawable.progress_ziwai_chouyang));
                pbRuned.setProgressDrawable(com.torvolin.core.utils.ResourceUtils.getDrawable(R.drawable.progress_ziwai_chouyang));
            }
            else
            {
                // 紫外
                tvCurModeDev.append(com.torvolin.core.utils.ResourceUtils.getString(R.string.mode_dev1));
                pbRuned.setBackground(com.torvolin.core.utils.ResourceUtils.getDrawable(R.drawable.progress_ziwai));
                pbRuned.setProgressDrawable(com.torvolin.core.utils.ResourceUtils.getDrawable(R.drawable.progress_ziwai));
            }
            // Rounded percentage = run * 100 / entry 0 duration + 0.5; for example, 13 of 40
            // minutes gives 32.5 + 0.5 = 33.
            pbRuned.setProgress((int) ((deviceSysInfoBean.getRunedTime() * 100f / runModeBean.getModeDevBeans().get(0).getDuration()) + 0.5f));
        }
        else if (isJiarebang)
        {
            // 高温
            tvCurModeDev.setText(R.string.running);
            tvCurModeDev.append(com.torvolin.core.utils.ResourceUtils.getString(R.string.mode_dev4));
            pbRuned.setBackground(com.torvolin.core.utils.ResourceUtils.getDrawable(R.drawable.progress_gaowen));
            pbRuned.setProgressDrawable(com.torvolin.core.utils.ResourceUtils.getDrawable(R.drawable.progress_gaowen));
            // Entry 3 progress counts from its start time: (run - start) * 100 / duration + 0.5;
            // for example, run 45, start 30, duration 40 gives 37.5 + 0.5 = 38.
            pbRuned.setProgress((int) (((deviceSysInfoBean.getRunedTime() - runModeBean.getModeDevBeans().get(3).getStartTime()) * 100f / runModeBean.getModeDevBeans().get(3).getDuration())
                    + 0.5f));
        }
    }

    // 根据系统信息设置动画
    private void setAnimationView()
    {
        // Playback is set from the status, and the animation from the mode.
        byte status = deviceSysInfoBean.getStatus();
        byte mode = deviceSysInfoBean.getCurrentMode();

        // 保持动画和模式一致
        if (mode == ParseHelper.MODE_DISABLE && !TextUtils.equals(lavMain.getImageAssetsFolder(), STAND_BY_ANIM_IMAGES))
            switchAnimation(STAND_BY_ANIM_IMAGES, STAND_BY_ANIM_JSON, "stanby");
        // 烘干模式
        if (mode == ParseHelper.MODE_HONGGAN && !TextUtils.equals(lavMain.getImageAssetsFolder(), HONGGAN_ANIM_IMAGES))
            switchAnimation(HONGGAN_ANIM_IMAGES, HONGGAN_ANIM_JSON, "honggan");
        // 其它模式
        if (mode != ParseHelper.MODE_DISABLE && mode != ParseHelper.MODE_HONGGAN && !TextUtils.equals(lavMain.getImageAssetsFolder(), XIAODU_ANIM_IMAGES))
            switchAnimation(XIAODU_ANIM_IMAGES, XIAODU_ANIM_JSON, "xiaodu");

        // Standby plays when stopped, pausing pauses, ready pauses and rewinds to the first frame,
        // and running resumes from the paused point; binding leaves playback unchanged.
        if (status == ParseHelper.STATUS_STANBY && !lavMain.isAnimating())
        {
            lavMain.playAnimation();
        }
        if (status == ParseHelper.STATUS_PAUSING && lavMain.isAnimating())
        {
            lavMain.pauseAnimation();
        }
        if (status == ParseHelper.STATUS_READY)
        {
            lavMain.pauseAnimation();
            lavMain.setProgress(0f);
        }
        if (status == ParseHelper.STATUS_ING && !lavMain.isAnimating())
        {
            lavMain.resumeAnimation();
        }
    }

    // 设置指令按钮UI和文字
    private void setSysInfoCommandUi()
    {
        byte status = deviceSysInfoBean.getStatus();
        byte mode = deviceSysInfoBean.getCurrentMode();
        // The mode button is enabled only in standby, and its label always shows the reported
        // mode's name.
        setCommandTvsEnable(tvMode, status == ParseHelper.STATUS_STANBY); // 只有待机状态可切换模式
        tvMode.setText(ParseHelper.getModeName(mode));

        // The pause icon and text appear only while running; every other status offers start.
        int imgRes = (status == ParseHelper.STATUS_ING ? R.drawable.ic_pause : R.drawable.ic_start);
        int strRes = (status == ParseHelper.STATUS_ING ? R.string.pause : R.string.start);
        tvStartPause.setCompoundDrawablesRelativeWithIntrinsicBounds(null, com.torvolin.core.utils.ResourceUtils.getDrawable(imgRes), null, null);
        tvStartPause.setText(strRes);

        // Start/pause and stop are enabled in every status except standby and binding.
        setCommandTvsEnable(tvStartPause, (status != ParseHelper.STATUS_STANBY && status != ParseHelper.STATUS_BINDING)); // 待机和绑定状态不可点击，其它均可点击

        setCommandTvsEnable(tvStop, (status != ParseHelper.STATUS_STANBY && status != ParseHelper.STATUS_BINDING)); // 待机和绑定状态不可点击，其它均可点击
    }

    // 设置指令按钮是否可用，改变颜色和icon
    private void setCommandTvsEnable(AppCompatTextView tv, boolean enable)
    {
        // Enabled state, text colour and icon tint always change together, so a disabled button
        // shows grey text and a grey icon.
        tv.setEnabled(enable);
        int enableColor = com.torvolin.core.utils.ResourceUtils.getColor(R.color.colorPrimary);
        int disableColor = com.torvolin.core.utils.ResourceUtils.getColor(R.color.colorDisable2);
        tv.setTextColor(enable ? enableColor : disableColor);
        tv.setSupportCompoundDrawablesTintList(enable ? ColorStateList.valueOf(enableColor) : ColorStateList.valueOf(disableColor));
    }

    // 切换动画
    private void switchAnimation(String imagesFolder, String animJson, String cacheKey)
    {
        // Fades lavMain out for 300 ms, then loads the new folder and JSON under the given cache
        // key, rewinds to 0 and fades back in.
        YoYo.with(Techniques.FadeOut).duration(300).withListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                lavMain.setImageAssetsFolder(imagesFolder);
                lavMain.setAnimationFromJson(animJson, cacheKey);
                lavMain.setProgress(0f);
                YoYo.with(Techniques.FadeIn).duration(300).playOn(lavMain);
            }
        }).playOn(lavMain);
    }
}
