/*
 * Shows a bottom sheet with one wheel column per DataPickChooseBean, each item displayed with the
 * bean's unit appended. setData or setSingleData builds the columns, and setSingleChoose can then
 * widen a lone column. Cancel and sure run the optional listeners and then dismiss. Inside the
 * sure listener, callers read the choice back as positions or as one joined string.
 */
package com.torvolin.custom_common.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.WheelPicker;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torvolin.core.utils.ResourceUtils;
import com.torvolin.custom_common.R;
import com.torvolin.custom_common.bean.DataPickChooseBean;

import java.util.ArrayList;
import java.util.List;

public class DataPickDialog extends BottomSheetDialog {
    /**
     * Either listener may be null; the buttons still dismiss.
     */
    private View.OnClickListener cancelListener, sureListener;
    private LinearLayout llWheelContent;
    /**
     * One wheel per bean, in the same order as dataPickChooseBeans; getSelectedItemStrings pairs
     * them by index.
     */
    private List<WheelPicker> pickers = new ArrayList<>();
    private List<DataPickChooseBean> dataPickChooseBeans;

    public DataPickDialog(Context context, View.OnClickListener cancelListener, View.OnClickListener sureListener) {
        super(context);
        this.cancelListener = cancelListener;
        this.sureListener = sureListener;
        init();
    }

    public DataPickDialog(Context context, View.OnClickListener sureListener) {
        this(context, null, sureListener);
    }

    /**
     * The sure handler reads this field on each tap, so a new listener applies to the next tap.
     */
    public void setSureListener(View.OnClickListener sureListener) {
        this.sureListener = sureListener;
    }

    /**
     * No wheels exist after this; they appear only once setData or setSingleData runs.
     */
    public void init() {
        View viewRoot = getLayoutInflater().inflate(R.layout.dialog_comm_data_pick, null, false);
        llWheelContent = viewRoot.findViewById(R.id.llWheelContent);
        viewRoot.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ObjectUtils.isNotEmpty(cancelListener))
                    cancelListener.onClick(v);
                dismiss();
            }
        });
        viewRoot.findViewById(R.id.btnSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ObjectUtils.isNotEmpty(sureListener))
                    sureListener.onClick(v);
                dismiss();
            }
        });
        setContentView(viewRoot);
    }

    public void setData(List<DataPickChooseBean> dataPickChooseBeans) {
        // The first call keeps a copy of the caller's list. Later calls clear and refill that copy,
        // so the caller's lists are never changed.
        if (this.dataPickChooseBeans == null)
            this.dataPickChooseBeans = new ArrayList<>(dataPickChooseBeans);
        else {
            this.dataPickChooseBeans.clear();
            this.dataPickChooseBeans.addAll(dataPickChooseBeans);
        }
        setWheels();
    }

    public void setSingleData(DataPickChooseBean dataPickChooseBean) {
        // If the list came from setData, only the dialog's copy is cleared.
        if (this.dataPickChooseBeans == null)
            this.dataPickChooseBeans = new ArrayList<>();
        else
            this.dataPickChooseBeans.clear();
        this.dataPickChooseBeans.add(dataPickChooseBean);
        setWheels();
    }

    /**
     * Acts only when there is exactly one wheel and stretches it to MATCH_PARENT. visibleItemCount
     * is applied only when it lies between 2 and the current count, so it can only shrink the
     * count. -1 leaves the count unchanged.
     */
    public void setSingleChoose(int visibleItemCount) {
        if (pickers.size() == 1) {
            pickers.get(0).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            if (visibleItemCount <= pickers.get(0).getVisibleItemCount() && visibleItemCount >= 2)
                pickers.get(0).setVisibleItemCount(visibleItemCount);
        }
    }

    /**
     * Called before any data is set, pickers is empty and this does nothing.
     */
    public void setSingleChoose() {
        setSingleChoose(-1);
    }

    /**
     * Clearing pickers and views first makes each call replace the columns instead of adding to
     * them.
     */
    private void setWheels() {
        pickers.clear();
        llWheelContent.removeAllViews();
        for (DataPickChooseBean dataPickChooseBean : dataPickChooseBeans) {
            // Inflated with llWheelContent as parent but not attached, so the layout params suit
            // that container before addView.
            WheelPicker wheelPicker = (WheelPicker) getLayoutInflater().inflate(R.layout.view_comm_wheel_picker, llWheelContent, false);
            int padding = ConvertUtils.dp2px(24);
            wheelPicker.setPadding(padding, 0, padding, 0);
            // The wheel shows item plus unit, while the bean's own item text stays without the
            // unit.
            wheelPicker.setData(getValueWithUnitText(dataPickChooseBean));
            wheelPicker.setOverScrollMode(WheelPicker.OVER_SCROLL_NEVER);
            llWheelContent.addView(wheelPicker);
            pickers.add(wheelPicker);
        }
    }

    /**
     * Positions in column order; the array is empty when no data has been set.
     */
    public int[] getSelectedItemPositions() {
        int[] selectedItemPositions = new int[pickers.size()];
        for (int i = 0; i < pickers.size(); i++) {
            selectedItemPositions[i] = pickers.get(i).getCurrentItemPosition();
        }
        return selectedItemPositions;
    }

    /**
     * Item and unit are appended per column with no separator, e.g. positions 8 and 30 on the
     * hour/minute data give "8", unit, "30", unit.
     */
    public String getSelectedItemStrings() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < pickers.size(); i++) {
            int selectedItemPosition = pickers.get(i).getCurrentItemPosition();
            stringBuilder.append(dataPickChooseBeans.get(i).getItemText().get(selectedItemPosition));
            stringBuilder.append(dataPickChooseBeans.get(i).getUnit());
        }
        return stringBuilder.toString();
    }

    private List<String> getValueWithUnitText(DataPickChooseBean dataPickChooseBean) {
        List<String> value = new ArrayList<>();
        for (String item : dataPickChooseBean.getItemText()) {
            value.add(item + dataPickChooseBean.getUnit());
        }
        return value;
    }

    /**
     * Builds two columns, hours 0 to 23 and minutes 0 to 59, as unpadded numbers; camelCaseUnits
     * only chooses which pair of unit string resources is used.
     */
    public static List<DataPickChooseBean> get24Hour60MinuteData(boolean camelCaseUnits) {
        List<DataPickChooseBean> dataPickChooseBeans = new ArrayList<>();
        DataPickChooseBean dataPickChooseBean = new DataPickChooseBean();
        if (camelCaseUnits)
            dataPickChooseBean.setUnit(ResourceUtils.getString(R.string.unitHour));
        else
            dataPickChooseBean.setUnit(ResourceUtils.getString(R.string.unit_hour));
        ArrayList<String> itemText = new ArrayList<>();
        dataPickChooseBean.setItemText(itemText);
        for (int i = 0; i <= 23; i++) {
            itemText.add(String.valueOf(i));
        }
        dataPickChooseBeans.add(dataPickChooseBean);

        dataPickChooseBean = new DataPickChooseBean();
        if (camelCaseUnits)
            dataPickChooseBean.setUnit(ResourceUtils.getString(R.string.unitMinute));
        else
            dataPickChooseBean.setUnit(ResourceUtils.getString(R.string.unit_minute));
        itemText = new ArrayList<>();
        dataPickChooseBean.setItemText(itemText);
        for (int i = 0; i <= 59; i++) {
            itemText.add(String.valueOf(i));
        }
        dataPickChooseBeans.add(dataPickChooseBean);
        return dataPickChooseBeans;
    }
}
