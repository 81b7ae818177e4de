/*
 * A form row inflated from view_normal_form_item that shows a required-field marker, a title, a
 * value text and a click indicator icon. The constructor chain ends in init, which binds the child
 * views, reads the title, hint, enable and must-fill attributes from XML and then calls update to
 * apply them. Callers then set and read the value text. setNfiEnable and setIsHint both recolour
 * that text, so whichever runs last decides its colour.
 */
package com.torvolin.custom_common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torvolin.core.utils.ResourceUtils;
import com.torvolin.custom_common.R;

public class NormalFormItem extends RelativeLayout {

    private TextView tvMustFill;
    private TextView tvFormTitle;
    private TextView tvFormValue;
    private ImageView ivAllowClick;

    private String resTitle;
    private String resHint;
    private boolean mustFill;
    private boolean enable;

    public NormalFormItem(Context context) {
        this(context, null);
    }

    public NormalFormItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NormalFormItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }

    /**
     * The four-argument RelativeLayout constructor exists from API level 21 on.
     */
    public NormalFormItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Must run before the findViewById calls, because it adds the layout's views as children
        // of this view.
        inflate(getContext(), R.layout.view_normal_form_item, this);

        tvMustFill = findViewById(R.id.tvMustFill);
        tvFormTitle = findViewById(R.id.tvFormTitle);
        tvFormValue = findViewById(R.id.tvFormValue);
        ivAllowClick = findViewById(R.id.ivAllowClick);

        // With null attrs, as from the one-argument constructor, the defaults apply: title and
        // hint null, enable true, mustFill false.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,R.styleable.NormalFormItem);
        resTitle = typedArray.getString(R.styleable.NormalFormItem_nfi_title);
        resHint = typedArray.getString(R.styleable.NormalFormItem_nfi_hint);
        enable = typedArray.getBoolean(R.styleable.NormalFormItem_nfi_enable,true);
        mustFill = typedArray.getBoolean(R.styleable.NormalFormItem_nfi_must_fill,false);
        typedArray.recycle();

        update();
    }

    private void update() {
        // INVISIBLE rather than GONE keeps the marker's space, so titles line up whether or not
        // the field is required.
        tvMustFill.setVisibility(mustFill ? VISIBLE : INVISIBLE);
        tvFormTitle.setText(resTitle);
        tvFormValue.setHint(resHint);

        // Runs last, so the enabled state sets the value and title colours.
        setNfiEnable(enable);
    }

    public void setValue(String value) {
        tvFormValue.setText(value);
    }

    /**
     * Only recolours the value text; a later setNfiEnable call overwrites this colour.
     */
    public void setIsHint(boolean isHint) {
        if (isHint) {
            tvFormValue.setTextColor(ResourceUtils.getColor(R.color.colorTextHint));
        } else {
            tvFormValue.setTextColor(ResourceUtils.getColor(R.color.colorTextMain));
        }
    }

    public String getValue() {
        // Returns only the entered text, never the hint; an empty string when nothing was set.
        return tvFormValue.getText().toString();
    }

    public void setNfiEnable(boolean enable) {
        if (enable) {
            ivAllowClick.setVisibility(VISIBLE);
            tvFormValue.setTextColor(ResourceUtils.getColor(R.color.colorTextMain));
            tvFormTitle.setTextColor(ResourceUtils.getColor(R.color.colorTextMain2));
        } else {
            ivAllowClick.setVisibility(INVISIBLE);
            tvFormValue.setTextColor(ResourceUtils.getColor(R.color.colorTextHint));
            tvFormTitle.setTextColor(ResourceUtils.getColor(R.color.colorTextHint));
        }
        // Applies to this layout itself, after the icon and colours reflect the state.
        setEnabled(enable);
    }
}
