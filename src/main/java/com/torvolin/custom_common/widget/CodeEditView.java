/*
 * A digit-only EditText with a hidden cursor and no background that draws its own row of COUNT
 * equal boxes, one character centred in each. The text stays in the EditText, so typing, deleting
 * and pasting work as usual. A length filter caps the text at COUNT, and a TextWatcher forwards
 * every change, and the completed code, to the listener.
 */
package com.torvolin.custom_common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 验证码输入框：一个 EditText 画成 COUNT 个方框，每格一位数字。
 * 每次变化回调 afterTextChanged，格子全部填满时回调 input。
 */
public class CodeEditView extends AppCompatEditText {
    public static final int COUNT = 6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private inputEndListener listener;

    public CodeEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A paste longer than COUNT is cut to COUNT characters, keeping one character per box.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUNT)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        // With no background, only what onDraw paints shows.
        setBackground(null);
        paint.setTextAlign(Paint.Align.CENTER);
        // Density is pixels per dp, so the box outline is one dp wide.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener set, changes are still kept in the text but reported to no one.
                if (listener == null) {
                    return;
                }
                listener.afterTextChanged(s.toString());
                // Fires on every change that ends at COUNT characters, so deleting and retyping
                // the last digit calls input again.
                if (s.length() == COUNT) {
                    listener.input(s.toString());
                }
            }
        });
    }

    public void setOnInputEndCallBack(inputEndListener listener) {
        this.listener = listener;
    }

    /**
     * super.onDraw is not called, so the EditText's own text never draws; only the boxes and their
     * characters appear.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float gap = getHeight() / 4f;
        // The gap is a quarter of the height. Example: width 600 and height 80 give a gap of 20
        // and boxes of (600 - 5 × 20) / 6 ≈ 83.3 px.
        float box = (getWidth() - gap * (COUNT - 1)) / COUNT;
        float stroke = paint.getStrokeWidth();
        CharSequence text = getText();
        paint.setColor(getCurrentTextColor());
        paint.setTextSize(getTextSize());
        // ascent is negative, so subtracting the mean of descent and ascent puts the middle of the
        // glyphs on the view's vertical centre.
        float baseline = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < COUNT; i++) {
            float left = i * (box + gap);
            paint.setStyle(Paint.Style.STROKE);
            // Insetting by the stroke width keeps the outline inside the view, so no edge is
            // clipped.
            canvas.drawRect(left + stroke, stroke, left + box - stroke, getHeight() - stroke, paint);
            if (text != null && i < text.length()) {
                paint.setStyle(Paint.Style.FILL);
                // Draws only character i, centred on the box by the CENTER alignment set in the
                // constructor.
                canvas.drawText(text, i, i + 1, left + box / 2, baseline, paint);
            }
        }
    }

    public interface inputEndListener {
        /** 所有格子都已输入 */
        void input(String str);

        void afterTextChanged(String str);
    }
}
