/*
 * Edits a timed run with one TYPE_GAOWEN ModeDevBean: a slider sets the total time in minutes and
 * a radio group sets the temperature. setUiData loads totalTime (default TIME_HONG_GAN_DEFAULT,
 * 120) and the bean through MySPUtils, building a default bean from 0 to totalTime when none is
 * stored. The slider handler writes totalTime into the bean's end time and shows it in hours, and
 * the radio handler recolours the labels and sets the temperature. startRun saves both values,
 * posts EventStartRun with MODE_HONGGAN and opens MainActivity.
 */
package com.torvolin.f4u.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.torvolin.core.utils.ResourceUtils;
import com.torvolin.custom_common.base.BaseActivity;
import com.torvolin.custom_common.utils.FormatUtils;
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

public class HongGanEditActivity extends BaseActivity implements View.OnClickListener, XRadioGroup.OnCheckedChangeListener, RangeSeekBar.OnRangeChangedListener {

    /**
     * Shows totalTime as hours with one decimal.
     */
    private TextView tvTime;
    private RangeSeekBar rsbTime;
    private XRadioGroup xrgTemperature;
    private Button btnRun;
    private TextView tvTemperature50;
    private TextView tvTemperature55;
    private TextView tvTemperature60;
    private TextView tvTemperature65;
    private TextView tvTemperature70;

    /**
     * Run length in minutes, saved under KEY_HONGGAN_MODE_TOTAL_TIME; the slider keeps it within
     * 0..TIME_HONG_GAN_MAX (480).
     */
    private int totalTime;
    /**
     * Bean saved under KEY_HONGGAN_DEV_GAOWEN; it holds the temperature, and its end time follows
     * totalTime once the slider moves.
     */
    private ModeDevBean gaowen;

    @Override
    public int getContentView() {
        return R.layout.activity_hong_gan_edit;
    }

    @Override
    public void initView() {
        setToolbarTitle(ResourceUtils.getString(R.string.mode_honggan_edit));
        tvTime = findViewById(R.id.tvTime);
        rsbTime = findViewById(R.id.rsbTime);
        xrgTemperature = findViewById(R.id.xrgTemperature);
        btnRun = findViewById(R.id.btnRun);
        tvTemperature50 = findViewById(R.id.tvTemperature50);
        tvTemperature55 = findViewById(R.id.tvTemperature55);
        tvTemperature60 = findViewById(R.id.tvTemperature60);
        tvTemperature65 = findViewById(R.id.tvTemperature65);
        tvTemperature70 = findViewById(R.id.tvTemperature70);


        rsbTime.setOnRangeChangedListener(this);
        xrgTemperature.setOnCheckedChangeListener(this);
        btnRun.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setUiData();
    }

    @Override
    public void onClick(View v) {
        if (v == btnRun) {
            startRun();
        }
    }

    @Override
    public void onCheckedChanged(XRadioGroup group, int checkedId) {
        // Labels are recoloured first; both steps use the same id-to-temperature order.
        setRadioBottomText(checkedId);
        if (checkedId == R.id.rbTemperature50) {
            gaowen.setTemperature(50);
        } else if (checkedId == R.id.rbTemperature55) {
            gaowen.setTemperature(55);
        } else if (checkedId == R.id.rbTemperature60) {
            gaowen.setTemperature(60);
        } else if (checkedId == R.id.rbTemperature65) {
            gaowen.setTemperature(65);
        } else {
            // Any other id maps to 70.
            gaowen.setTemperature(70);
        }
    }

    @Override
    public void onRangeChanged(RangeSeekBar rangeSeekBar, float leftValue, float rightValue) {
        // Rounds to the nearest minute, e.g. 89.7 becomes 90, shown as 1.5 hours.
        totalTime = (int) (rightValue + 0.5F);
        // Only the end is set; the start stays as the bean held it, 0 for a default bean.
        gaowen.setEndTime(totalTime);
        tvTime.setText(StringUtils.getString(R.string.unit_hour_f, FormatUtils.getPointerFloat(totalTime / 60F, 1)));
    }

    /**
     * Grays all five labels, then turns the one for checkId green; an unmatched id lights the 70
     * label.
     */
    private void setRadioBottomText(int checkId) {
        tvTemperature50.setTextColor(ResourceUtils.getColor(R.color.colorDisable2));
        tvTemperature55.setTextColor(ResourceUtils.getColor(R.color.colorDisable2));
        tvTemperature60.setTextColor(ResourceUtils.getColor(R.color.colorDisable2));
        tvTemperature65.setTextColor(ResourceUtils.getColor(R.color.colorDisable2));
        tvTemperature70.setTextColor(ResourceUtils.getColor(R.color.colorDisable2));
        if (checkId == R.id.rbTemperature50) {
            tvTemperature50.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
        } else if (checkId == R.id.rbTemperature55) {
            tvTemperature55.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
        } else if (checkId == R.id.rbTemperature60) {
            tvTemperature60.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
        } else if (checkId == R.id.rbTemperature65) {
            tvTemperature65.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
        } else {
            tvTemperature70.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
        }
    }

    private void setUiData() {
        totalTime = MySPUtils.getInt(MySPUtils.NAME_USER_DATA, SPKey.KEY_HONGGAN_MODE_TOTAL_TIME, ModeFuncConstance.TIME_HONG_GAN_DEFAULT);
        gaowen = (ModeDevBean) MySPUtils.getObj(MySPUtils.NAME_USER_DATA, SPKey.KEY_HONGGAN_DEV_GAOWEN);
        // e.g. the default 120 minutes reads as 2.0 hours.
        tvTime.setText(StringUtils.getString(R.string.unit_hour_f, FormatUtils.getPointerFloat((totalTime / 60F), 1)));
        // gaowen is assigned before setValue and check below, because the handlers they may
        // trigger write to it.
        if (ObjectUtils.isEmpty(gaowen)) {
            // Default bean is open, from 0 to totalTime, at VALUE_GAOWEN_DEFAULT (60).
            gaowen = new ModeDevBean(ModeDevBean.TYPE_GAOWEN, true, 0, totalTime, ModeFuncConstance.VALUE_GAOWEN_DEFAULT);
        }
        // 0..480 minutes split into 480 / TIME_HONG_GAN_SEEK_CELLS = 16 cells of 30 minutes each.
        rsbTime.setRules(0, ModeFuncConstance.TIME_HONG_GAN_MAX, 1, ModeFuncConstance.TIME_HONG_GAN_MAX / ModeFuncConstance.TIME_HONG_GAN_SEEK_CELLS);
        rsbTime.setValue(0, totalTime);
        int temper = gaowen.getTemperature();
        // Temperatures other than 50, 55, 60 or 65 select the 70 button.
        xrgTemperature.check(temper == 50 ? R.id.rbTemperature50 :
                temper == 55 ? R.id.rbTemperature55 :
                        temper == 60 ? R.id.rbTemperature60 :
                                temper == 65 ? R.id.rbTemperature65 : R.id.rbTemperature70);
    }

    private void startRun() {
        // Both values are written before the event is posted and MainActivity opens.
        MySPUtils.putInt(MySPUtils.NAME_USER_DATA, SPKey.KEY_HONGGAN_MODE_TOTAL_TIME, totalTime);
        MySPUtils.putObj(MySPUtils.NAME_USER_DATA, SPKey.KEY_HONGGAN_DEV_GAOWEN, gaowen);
        EventBus.getDefault().post(new Events.EventStartRun(ParseHelper.MODE_HONGGAN));
        ActivityUtils.startActivity(MainActivity.class);
    }
}
