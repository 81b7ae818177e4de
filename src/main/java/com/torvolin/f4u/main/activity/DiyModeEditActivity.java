/*
 * Edits a user-defined run made of three ModeDevBean entries, loads them through MySPUtils with
 * defaults, and saves them before starting the run. modeDevBean1 (TYPE_ZI_WAI) and modeDevBean2
 * (TYPE_CHOU_YANG) share one end time set by rsbDevMode1, and the mode radio group only decides
 * whether modeDevBean2 is open. modeDevBean3 (TYPE_GAOWEN) keeps its own duration from
 * rsbDevMode2, but its start is chained to modeDevBean1's end whenever modeDevBean1 is open. The
 * switch, slider and radio handlers update the beans first and then refresh labels, colours and
 * the run button from them.
 */
package com.torvolin.f4u.main.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.torvolin.core.utils.ResourceUtils;
import com.torvolin.custom_common.base.BaseActivity;
import com.torvolin.custom_common.utils.MySPUtils;
import com.torvolin.custom_common.widget.RangeSeekBar;
import com.torvolin.custom_common.widget.XRadioGroup;
import com.torvolin.f4u.R;
import com.torvolin.f4u.constant.SPKey;
import com.torvolin.f4u.device.Events;
import com.torvolin.f4u.device.ParseHelper;
import com.torvolin.f4u.device.bean.ModeDevBean;
import com.torvolin.f4u.device.constant.ModeFuncConstance;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own listener for every control; each handler tells sources apart by comparing the
 * passed view or group with the fields.
 */
public class DiyModeEditActivity extends BaseActivity implements RangeSeekBar.OnRangeChangedListener,
        CompoundButton.OnCheckedChangeListener,
        XRadioGroup.OnCheckedChangeListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    private ScrollView svContent;
    private XRadioGroup xrgDevMode1;
    private RadioButton rbDevModeZiWai;
    private RadioButton rbDevModeZiWaiChouYang;
    private Switch stModeDev1;
    private TextView tvDevMode1Time;
    private RangeSeekBar rsbDevMode1;
    private Switch stModeDev2;
    private TextView tvDevMode2Time;
    private RangeSeekBar rsbDevMode2;
    private XRadioGroup xrgTemperature;
    private TextView tvTemperature50;
    private TextView tvTemperature55;
    private TextView tvTemperature60;
    private TextView tvTemperature65;
    private TextView tvTemperature70;
    private RadioButton rbTemperature50;
    private RadioButton rbTemperature55;
    private RadioButton rbTemperature60;
    private RadioButton rbTemperature65;
    private RadioButton rbTemperature70;
    private Button btnRun;

    /**
     * Bean for TYPE_ZI_WAI stored under KEY_DIY_DEV_ZIWAI; its end time is the length shown on
     * tvDevMode1Time.
     */
    private ModeDevBean modeDevBean1;
    /**
     * Bean for TYPE_CHOU_YANG stored under KEY_DIY_DEV_CHOUYANG; it mirrors modeDevBean1's end
     * time, and the switch and radio handlers set its open flag.
     */
    private ModeDevBean modeDevBean2;
    /**
     * Bean for TYPE_GAOWEN stored under KEY_DIY_DEV_GAOWEN; it also carries the chosen
     * temperature.
     */
    private ModeDevBean modeDevBean3;
    /**
     * Run length in minutes, counting only open beans: modeDevBean1's time plus modeDevBean3's
     * duration; saved under KEY_DIY_MODE_TOTAL_TIME.
     */
    private int totalTime;


    @Override
    public int getContentView() {
        return R.layout.activity_diy_mode_edit;
    }

    @Override
    public void initView() {
        setToolbarTitle(ResourceUtils.getString(R.string.mode_diy));
        svContent = findViewById(R.id.svContent);
        xrgDevMode1 = findViewById(R.id.xrgDevMode1);
        rbDevModeZiWai = findViewById(R.id.rbDevModeZiWai);
        rbDevModeZiWaiChouYang = findViewById(R.id.rbDevModeZiWaiChouYang);
        stModeDev1 = findViewById(R.id.stModeDev1);
        tvDevMode1Time = findViewById(R.id.tvDevMode1Time);
        rsbDevMode1 = findViewById(R.id.rsbDevMode1);
        stModeDev2 = findViewById(R.id.stModeDev2);
        tvDevMode2Time = findViewById(R.id.tvDevMode2Time);
        rsbDevMode2 = findViewById(R.id.rsbDevMode2);
        xrgTemperature = findViewById(R.id.xrgTemperature);
        tvTemperature50 = findViewById(R.id.tvTemperature50);
        tvTemperature55 = findViewById(R.id.tvTemperature55);
        tvTemperature60 = findViewById(R.id.tvTemperature60);
        tvTemperature65 = findViewById(R.id.tvTemperature65);
        tvTemperature70 = findViewById(R.id.tvTemperature70);
        rbTemperature50 = findViewById(R.id.rbTemperature50);
        rbTemperature55 = findViewById(R.id.rbTemperature55);
        rbTemperature60 = findViewById(R.id.rbTemperature60);
        rbTemperature65 = findViewById(R.id.rbTemperature65);
        rbTemperature70 = findViewById(R.id.rbTemperature70);
        btnRun = findViewById(R.id.btnRun);

        xrgDevMode1.setOnCheckedChangeListener(this);
        xrgTemperature.setOnCheckedChangeListener(this);
        rsbDevMode1.setOnRangeChangedListener(this);
        rsbDevMode2.setOnRangeChangedListener(this);
        stModeDev1.setOnCheckedChangeListener(this);
        stModeDev2.setOnCheckedChangeListener(this);
        btnRun.setOnClickListener(this);
        // One-shot layout callback; onGlobalLayout unregisters it on its first call.
        svContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A missing or empty stored object for any of the three keys falls back to the defaults
        // built below.
        modeDevBean1 = (ModeDevBean) MySPUtils.getObj(MySPUtils.NAME_USER_DATA, SPKey.KEY_DIY_DEV_ZIWAI);
        modeDevBean2 = (ModeDevBean) MySPUtils.getObj(MySPUtils.NAME_USER_DATA, SPKey.KEY_DIY_DEV_CHOUYANG);
        modeDevBean3 = (ModeDevBean) MySPUtils.getObj(MySPUtils.NAME_USER_DATA, SPKey.KEY_DIY_DEV_GAOWEN);
        if (ObjectUtils.isEmpty(modeDevBean1)) {
            // Default is open, from 0 to TIME_ZIWAI_CHOUYANG_DEFAULT (30) minutes, with
            // temperature 0.
            modeDevBean1 = new ModeDevBean(ModeDevBean.TYPE_ZI_WAI, true, 0, ModeFuncConstance.TIME_ZIWAI_CHOUYANG_DEFAULT, 0);
        }
        if (ObjectUtils.isEmpty(modeDevBean2)) {
            // Same 0 to 30 span as modeDevBean1 but closed, so the plain mode radio ends up
            // selected by default.
            modeDevBean2 = new ModeDevBean(ModeDevBean.TYPE_CHOU_YANG, false, 0, ModeFuncConstance.TIME_ZIWAI_CHOUYANG_DEFAULT, 0);
        }

        // Built after modeDevBean1 is settled because its start depends on it: with the default
        // open bean ending at 30 it spans 30 to 45 at VALUE_GAOWEN_DEFAULT (60).
        if (ObjectUtils.isEmpty(modeDevBean3)) {
            int startTime = modeDevBean1.isOpen() ? modeDevBean1.getEndTime() : 0;
            modeDevBean3 = new ModeDevBean(ModeDevBean.TYPE_GAOWEN, true, startTime, startTime + ModeFuncConstance.TIME_JIARE_DEFAULT, ModeFuncConstance.VALUE_GAOWEN_DEFAULT);
        }

        // Example with the defaults: end time 30 plus a 15-minute modeDevBean3 duration gives 45.
        totalTime = (modeDevBean1.isOpen() ? modeDevBean1.getEndTime() : 0) + (modeDevBean3.isOpen() ? modeDevBean3.getDuration() : 0);

        // The mode radio choice is derived from modeDevBean2's open flag rather than stored on its
        // own.
        xrgDevMode1.check(modeDevBean2.isOpen() ? R.id.rbDevModeZiWaiChouYang : R.id.rbDevModeZiWai);

        // Debug builds widen the slider to 720 minutes; release uses 60, giving 60 /
        // TIME_SEEK_CELLS = 12 cells (debug 720 / 5 = 144).
        int max = AppUtils.isAppDebug() ? 720 : ModeFuncConstance.TIME_ZIWAI_CHOUYANG_MAX;
        rsbDevMode1.setRules(0, max, 1, max / ModeFuncConstance.TIME_SEEK_CELLS);
        // Only the right thumb carries a value; the left stays at 0, so the slider shows
        // modeDevBean1's end time.
        rsbDevMode1.setValue(0, modeDevBean1.getEndTime());
        stModeDev1.setChecked(modeDevBean1.isOpen());
        //加热状态
        stModeDev2.setChecked(modeDevBean3.isOpen());
        int temper = modeDevBean3.getTemperature();
        // Any stored temperature other than 50, 55, 60 or 65 selects the 70 button, e.g. 62 shows
        // as 70.
        xrgTemperature.check(temper == 50 ? R.id.rbTemperature50 :
                temper == 55 ? R.id.rbTemperature55 :
                        temper == 60 ? R.id.rbTemperature60 :
                                temper == 65 ? R.id.rbTemperature65 : R.id.rbTemperature70);

        // Release maximum is TIME_JIARE_MAX (120), split into 120 / 5 = 24 cells.
        max = AppUtils.isAppDebug() ? 720 : ModeFuncConstance.TIME_JIARE_MAX;
        rsbDevMode2.setRules(0, max, 1, max / ModeFuncConstance.TIME_SEEK_CELLS);
        // This slider holds a duration, not an end time, because modeDevBean3's start moves with
        // modeDevBean1.
        rsbDevMode2.setValue(0, modeDevBean3.getDuration());

        //更新界面
        setDevMode1Ui();
        // setDevMode2Ui reads modeDevBean3 and setBtnRun reads both open flags, so these refreshes
        // run only after all beans are final.
        setDevMode2Ui();
        setValueText();
        setBtnRun();
    }


    /**
     * Moves modeDevBean3 to begin where modeDevBean1 ends, or at 0 when modeDevBean1 is closed,
     * keeping its length. The duration is read before the start changes, so the new end is start
     * plus the old length, e.g. 0..15 becomes 30..45 when modeDevBean1 ends at 30.
     */
    private void updateModeDevice3Time() {
        int duration = modeDevBean3.getDuration();
        int startTime = modeDevBean1.isOpen() ? modeDevBean1.getEndTime() : 0;
        modeDevBean3.setStartTime(startTime);
        modeDevBean3.setEndTime(modeDevBean3.getStartTime() + duration);
    }

    /**
     * Updates the bean behind the moved slider, then recomputes totalTime and both time labels.
     */
    @Override
    public void onRangeChanged(RangeSeekBar rangeSeekBar, float leftValue, float rightValue) {
        if (rangeSeekBar == rsbDevMode1) {
            // Rounds the float thumb position to the nearest minute, e.g. 29.6 + 0.5 truncates to
            // 30.
            int value = (int) (rightValue + 0.5F);
            modeDevBean1.setEndTime(value);
            // modeDevBean2 takes the same end so either mode choice runs for the chosen length.
            modeDevBean2.setEndTime(value);
            // modeDevBean3's start follows this new end, so it has to be shifted as well.
            updateModeDevice3Time();
        } else if (rangeSeekBar == rsbDevMode2) {
            // The start is re-derived here too, so the duration is always laid after
            // modeDevBean1's current end.
            int startTime = modeDevBean1.isOpen() ? modeDevBean1.getEndTime() : 0;
            modeDevBean3.setStartTime(startTime);
            int value = (int) (rightValue + 0.5F);
            // e.g. modeDevBean1 open to 30 and this slider at 20 gives modeDevBean3 30..50.
            modeDevBean3.setEndTime(value + modeDevBean3.getStartTime());
        }
        totalTime = (modeDevBean1.isOpen() ? modeDevBean1.getDuration() : 0) + (modeDevBean3.isOpen() ? modeDevBean3.getDuration() : 0);//update tip
        setValueText();
    }

    /**
     * Handles the two on/off switches; the run button is refreshed because it depends on both open
     * flags.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == stModeDev1) {
            // Must come before updateModeDevice3Time, which reads this open flag to place
            // modeDevBean3.
            modeDevBean1.setOpen(isChecked);
            // modeDevBean2 is open only when the switch is on and the chou-yang radio is checked,
            // so turning the switch off closes it too.
            modeDevBean2.setOpen(xrgDevMode1.getCheckedRadioButtonId() == R.id.rbDevModeZiWaiChouYang && isChecked);
            updateModeDevice3Time();//加热开始时间取决于模式1是否开启
            setDevMode1Ui();
        } else if (buttonView == stModeDev2) {
            modeDevBean3.setOpen(isChecked);
            setDevMode2Ui();
        }
        totalTime = (modeDevBean1.isOpen() ? modeDevBean1.getDuration() : 0) + (modeDevBean3.isOpen() ? modeDevBean3.getDuration() : 0);
        setBtnRun();
    }


    /**
     * Handles both radio groups; any group other than xrgTemperature is treated as the mode group.
     */
    @Override
    public void onCheckedChanged(XRadioGroup group, int checkedId) {
        if (group == xrgTemperature) {
            if (checkedId == R.id.rbTemperature50) {
                modeDevBean3.setTemperature(50);
            } else if (checkedId == R.id.rbTemperature55) {
                modeDevBean3.setTemperature(55);
            } else if (checkedId == R.id.rbTemperature60) {
                modeDevBean3.setTemperature(60);
            } else if (checkedId == R.id.rbTemperature65) {
                modeDevBean3.setTemperature(65);
            } else {
                // Any other id maps to 70.
                modeDevBean3.setTemperature(70);
            }
            // Recolours the labels so the newly checked temperature turns green.
            setDevMode2Ui();
        } else {
            // Changes only modeDevBean2's flag; setDevMode1Ui disables these buttons while
            // stModeDev1 is off.
            if (checkedId == R.id.rbDevModeZiWai) {
                modeDevBean2.setOpen(false);
            } else if (checkedId == R.id.rbDevModeZiWaiChouYang) {
                modeDevBean2.setOpen(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnRun) {
            saveDiySettingAndStart();
        }
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so the callback acts on the first layout pass only.
        svContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Gives the toolbar a shadow only when the content reports that it can scroll.
        if (svContent.canScrollVertically(0)) {
            setToolbarElevation(8.0F);
        }
    }

    /**
     * All values are written before EventStartRun with MODE_DIY is posted, and MainActivity is
     * opened last.
     */
    private void saveDiySettingAndStart() {
        MySPUtils.putInt(MySPUtils.NAME_USER_DATA, SPKey.KEY_DIY_MODE_TOTAL_TIME, totalTime);
        MySPUtils.putObj(MySPUtils.NAME_USER_DATA, SPKey.KEY_DIY_DEV_ZIWAI, modeDevBean1);
        MySPUtils.putObj(MySPUtils.NAME_USER_DATA, SPKey.KEY_DIY_DEV_CHOUYANG, modeDevBean2);
        MySPUtils.putObj(MySPUtils.NAME_USER_DATA, SPKey.KEY_DIY_DEV_GAOWEN, modeDevBean3);
        EventBus.getDefault().post(new Events.EventStartRun(ParseHelper.MODE_DIY));
        ActivityUtils.startActivity(MainActivity.class);
    }

    private void setDevMode1Ui() {
        // Reads the switch rather than modeDevBean1, so the look follows the control's current
        // state.
        boolean open = stModeDev1.isChecked();
        int colorGray = ResourceUtils.getColor(R.color.colorDisable2);
        int colorGreen = ResourceUtils.getColor(R.color.colorPrimary);
        if (open) {
            // A null tint restores the buttons' own colours; the gray tint marks them as off.
            rbDevModeZiWai.setBackgroundTintList(null);
            rbDevModeZiWaiChouYang.setBackgroundTintList(null);
        } else {
            rbDevModeZiWai.setBackgroundTintList(ColorStateList.valueOf(colorGray));
            rbDevModeZiWaiChouYang.setBackgroundTintList(ColorStateList.valueOf(colorGray));
        }
        rbDevModeZiWai.setEnabled(open);
        rbDevModeZiWaiChouYang.setEnabled(open);
        tvDevMode1Time.setTextColor(open ? colorGreen : colorGray);
        rsbDevMode1.setTouchEnable(open, true);
    }

    /**
     * Unlike setDevMode1Ui this reads modeDevBean3's open flag, so the bean must be updated before
     * calling it.
     */
    private void setDevMode2Ui() {
        boolean open = modeDevBean3.isOpen();
        int colorGray = ResourceUtils.getColor(R.color.colorDisable2);
        int colorGreen = ResourceUtils.getColor(R.color.colorPrimary);
        tvDevMode2Time.setTextColor(open ? colorGreen : colorGray);
        rsbDevMode2.setTouchEnable(open, true);
        rbTemperature50.setEnabled(open);
        rbTemperature55.setEnabled(open);
        rbTemperature60.setEnabled(open);
        rbTemperature65.setEnabled(open);
        rbTemperature70.setEnabled(open);
        // All labels go gray first; when open, only the checked one is turned green below.
        tvTemperature50.setTextColor(colorGray);
        tvTemperature55.setTextColor(colorGray);
        tvTemperature60.setTextColor(colorGray);
        tvTemperature65.setTextColor(colorGray);
        tvTemperature70.setTextColor(colorGray);
        if (open) {
            rbTemperature50.setBackgroundTintList(null);
            rbTemperature55.setBackgroundTintList(null);
            rbTemperature60.setBackgroundTintList(null);
            rbTemperature65.setBackgroundTintList(null);
            rbTemperature70.setBackgroundTintList(null);

            int checkId = xrgTemperature.getCheckedRadioButtonId();
            if (checkId == R.id.rbTemperature50) {
                tvTemperature50.setTextColor(colorGreen);
            } else if (checkId == R.id.rbTemperature55) {
                tvTemperature55.setTextColor(colorGreen);
            } else if (checkId == R.id.rbTemperature60) {
                tvTemperature60.setTextColor(colorGreen);
            } else if (checkId == R.id.rbTemperature65) {
                tvTemperature65.setTextColor(colorGreen);
            } else {
                // Any other id falls to the 70 label, matching the temperature mapping.
                tvTemperature70.setTextColor(colorGreen);
            }
        } else {
            rbTemperature50.setBackgroundTintList(ColorStateList.valueOf(colorGray));
            rbTemperature55.setBackgroundTintList(ColorStateList.valueOf(colorGray));
            rbTemperature60.setBackgroundTintList(ColorStateList.valueOf(colorGray));
            rbTemperature65.setBackgroundTintList(ColorStateList.valueOf(colorGray));
            rbTemperature70.setBackgroundTintList(ColorStateList.valueOf(colorGray));
        }
    }

    /**
     * Both labels are minutes: the first is modeDevBean1's end time, the second modeDevBean3's
     * duration.
     */
    private void setValueText() {
        tvDevMode1Time.setText(StringUtils.getString(R.string.unit_minute_f, modeDevBean1.getEndTime()));
        tvDevMode2Time.setText(StringUtils.getString(R.string.unit_minute_f, modeDevBean3.getDuration()));
    }

    private void setBtnRun() {
        // Only modeDevBean1 and modeDevBean3 count; with both closed the button is grayed and
        // disabled.
        boolean isEnable = modeDevBean1.isOpen() || modeDevBean3.isOpen();
        if (isEnable) {
            btnRun.setTextColor(ResourceUtils.getColor(R.color.colorWhite6f));
            btnRun.setBackgroundTintList(null);
        } else {
            btnRun.setTextColor(ResourceUtils.getColor(R.color.colorDisable2));
            btnRun.setBackgroundTintList(ColorStateList.valueOf(ResourceUtils.getColor(R.color.colorDisable)));
        }
        btnRun.setEnabled(isEnable);
    }
}
