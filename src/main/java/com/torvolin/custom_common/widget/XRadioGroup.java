/*
 * Makes every RadioButton below this LinearLayout, at any depth, act as one exclusive group. When
 * a subtree is added, onViewAdded walks it, gives buttons without an id a generated one and hooks
 * a shared listener. A user check unchecks the previous button and records the new id, while the
 * group's own setChecked calls run under protectFromCheckedChange so the shared listener ignores
 * them.
 */
package com.torvolin.custom_common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 支持嵌套的 RadioGroup：子布局里任意层级的 RadioButton 同属一组，始终最多一个选中。
 * Buttons are taken in when their subtree is added to the group (as inflation does).
 */
public class XRadioGroup extends LinearLayout {
    private int checkedId = View.NO_ID;
    /**
     * True only while this class itself changes a button, so childListener skips the echo of that
     * setChecked.
     */
    private boolean protectFromCheckedChange;
    private OnCheckedChangeListener onCheckedChangeListener;
    private final CompoundButton.OnCheckedChangeListener childListener = (button, isChecked) -> {
        // Unchecks are ignored: only the newly checked button drives a change, and the old one is
        // cleared right here.
        if (protectFromCheckedChange || !isChecked) {
            return;
        }
        // Example: with A checked, tapping B unchecks A under protection, then records B and
        // reports it.
        setCheckedStateForView(checkedId, false);
        setCheckedId(button.getId());
    };

    public XRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        takeButtons(child);
    }

    private void takeButtons(View view) {
        if (view instanceof RadioButton) {
            // The group tracks the selection by id and finds buttons with findViewById, so every
            // button needs one.
            if (view.getId() == View.NO_ID) {
                view.setId(View.generateViewId());
            }
            RadioButton button = (RadioButton) view;
            // A button already checked, as from layout XML, becomes the selection without a
            // listener call; if several are checked, the last one taken in wins and earlier ones
            // are unchecked.
            if (button.isChecked()) {
                setCheckedStateForView(checkedId, false);
                checkedId = button.getId();
            }
            button.setOnCheckedChangeListener(childListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                takeButtons(group.getChildAt(i));
            }
        }
    }

    /** Checks the button with this id (View.NO_ID clears) and reports the change. */
    public void check(int id) {
        // Checking the id already selected does nothing; NO_ID is let through, so check(NO_ID)
        // always reaches the listener, even when nothing was checked.
        if (id != View.NO_ID && id == checkedId) {
            return;
        }
        setCheckedStateForView(checkedId, false);
        // The new button is checked under protection, so childListener does not run for it and the
        // listener is told once, through setCheckedId.
        setCheckedStateForView(id, true);
        setCheckedId(id);
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    private void setCheckedId(int id) {
        checkedId = id;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, id);
        }
    }

    private void setCheckedStateForView(int id, boolean checked) {
        // NO_ID, an id not found under this group, or a view that is not a RadioButton is skipped
        // quietly.
        View view = id == View.NO_ID ? null : findViewById(id);
        if (view instanceof RadioButton) {
            protectFromCheckedChange = true;
            ((RadioButton) view).setChecked(checked);
            // setChecked calls its listener synchronously, so clearing the flag right after covers
            // the whole callback.
            protectFromCheckedChange = false;
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(XRadioGroup group, int checkedId);
    }
}
