/*
 * Shows one text field set up from Intent extras and returns the typed text as an activity result.
 * The extras give the title, hint, input type and starting text, a length cap, and for decimal
 * input a maximum value and decimal count. The toolbar's right button and the keyboard Done key
 * both submit through onClick, which returns RESULT_OK with the text and two pass-through extras;
 * Back returns RESULT_CANCELED. initData uses etSingleInput, which initView sets, so initView has
 * to run first.
 */
package com.torvolin.custom_common.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.torvolin.custom_common.R;
import com.torvolin.custom_common.base.BaseActivity;
import com.torvolin.custom_common.constant.IntentExtraKeys;
import com.torvolin.custom_common.utils.SystemUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 单个输入页面
 *
 */
public class SingleInputActivity extends BaseActivity
        implements View.OnClickListener, TextView.OnEditorActionListener {
    private EditText etSingleInput;
    /**
     * Opaque values read in initData and sent back unchanged with the result, so the caller can
     * tell which input this was.
     */
    private String otherData;
    private Serializable otherSerializableData;

    @Override
    public void initView() {
        setTvToolbarRight(R.string.complete, this);

        etSingleInput = (EditText) findViewById(R.id.etSingleInput);
        etSingleInput.setOnEditorActionListener(this);
        // The field is already found here, so the soft keyboard can be opened on it before
        // initData fills it.
        SystemUtil.showSoftInputFromWindow(this, etSingleInput);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String title = getIntent().getStringExtra(IntentExtraKeys.EXTRA_TITLE);
        String hint = getIntent().getStringExtra(IntentExtraKeys.EXTRA_HINT);
        int inputType = getIntent().getIntExtra(IntentExtraKeys.EXTRA_INPUT_TYPE, InputType.TYPE_CLASS_TEXT);

        CharSequence curText = getIntent().getCharSequenceExtra(IntentExtraKeys.EXTRA_SINGLE_INPUT_CUR_TEXT);

        // The default comes from the filter's static MAX_VALUE, which starts at 50 but holds
        // whatever maxValue the last EditorInputFilter was built with.
        int maxValue = getIntent().getIntExtra(IntentExtraKeys.EXTRA_SINGLE_INPUT_MAX_VALUE,
                EditorInputFilter.MAX_VALUE);
        int maxPointer = getIntent().getIntExtra(IntentExtraKeys.EXTRA_SINGLE_INPUT_MAX_POINTER, 1);

        otherData = getIntent().getStringExtra(IntentExtraKeys.EXTRA_SINGLE_INPUT_OTHER_DATA);
        // Read under EXTRA_SERIALIZABLE_DATA; onClick returns it under
        // EXTRA_SINGLE_INPUT_OTHER_SERIALIZABLE_DATA, a different key.
        otherSerializableData = getIntent().getSerializableExtra(IntentExtraKeys.EXTRA_SERIALIZABLE_DATA);

        etSingleInput.setHint(hint);
        etSingleInput.setText(curText);
        etSingleInput.setInputType(inputType);

        int maxLength = getIntent().getIntExtra(IntentExtraKeys.EXTRA_SINGLE_INPUT_MAX_LENGTH, 0);
        List<InputFilter> inputFilterList = new ArrayList<>();
        // A length of 0 or less, including a missing extra, adds no length filter.
        if (maxLength > 0) {
            InputFilter lengthFilter = new InputFilter.LengthFilter(maxLength);
            inputFilterList.add(lengthFilter);
        }

        // The value filter is added only when the input type is exactly number plus decimal flag;
        // adding another flag, such as signed, leaves decimal input unchecked.
        if (inputType == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)) {
            inputFilterList.add(new EditorInputFilter(maxValue, maxPointer));
        }

        InputFilter[] inputFilters = new InputFilter[inputFilterList.size()];
        for (int i = 0; i < inputFilterList.size(); i++) {
            inputFilters[i] = inputFilterList.get(i);
        }
        // When neither filter applies, an empty array is set, which clears any filters from the
        // layout.
        etSingleInput.setFilters(inputFilters);

        if (ObjectUtils.isNotEmpty(curText)) {
            // Puts the cursor after the starting text so typing appends to it.
            etSingleInput.setSelection(curText.length());
        }

        setToolbarTitle(title);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_comm_single_input;
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick (View v) {
        if (v == tvToolbarRight) {
            Intent intent = new Intent();
            intent.putExtra(IntentExtraKeys.EXTRA_SINGLE_INPUT_RESULT, etSingleInput.getText().toString());
            intent.putExtra(IntentExtraKeys.EXTRA_SINGLE_INPUT_OTHER_DATA, otherData);
            intent.putExtra(IntentExtraKeys.EXTRA_SINGLE_INPUT_OTHER_SERIALIZABLE_DATA, otherSerializableData);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 软键盘完成键时提交输入
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId,
                                  KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Reuses the toolbar button's path so both ways of submitting build the same result.
            onClick(tvToolbarRight);
            return true;
        }
        return false;
    }


    /**
     * <pre>
     * 输入过滤器
     * 1、不能以0开头
     * 2、最大值为MAX_VALUE
     * 3、小数点后最多POINTER_LENGTH位
     * </pre>
     */
    private static class EditorInputFilter implements InputFilter {
        /**
         * These are static, so each new filter overwrites the limits for every filter instance in
         * the process.
         */
        private static int MAX_VALUE = 50;
        private static final String POINTER = ".";
        private static int POINTER_LENGTH = 1;
        private Pattern pattern;

        private EditorInputFilter(int maxValue, int maxPointer) {
            MAX_VALUE = maxValue;
            POINTER_LENGTH = maxPointer;
            //只允许输入数字和小数点
            pattern = Pattern.compile("([0-9]|\\.)*");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                   int dend) {
            String sourceText = source.toString();

            String destText = dest.toString();
            //验证删除等按键
            if (TextUtils.isEmpty(sourceText)) {
                // An empty source is a deletion. Deleting the only digit before the point, as in
                // "5.3" with dstart 0, returns "0", so the text becomes "0.3" and not ".3".
                if (dstart == 0 && destText.indexOf(POINTER) == 1) {
                    //删除小数点前的数字时补0
                    return "0";
                }
                return "";
            }
            //验证非数字或者小数点的情况
            Matcher matcher = pattern.matcher(source);
            if (destText.contains(POINTER)) {
                if (!matcher.matches()) {
                    return "";
                } else {
                    if (POINTER.equals(sourceText)) { //只能输入一个小数点
                        return "";
                    }
                }
                //验证小数位精度是否正确
                int index = destText.indexOf(POINTER);
                // len counts the point plus the digits after it. With POINTER_LENGTH 1 and "1."
                // (len 1), one more digit is allowed; with "1.5" (len 2), typing after the point
                // is refused, while typing before it still passes.
                int len = destText.trim().length() - index;
                if (len > POINTER_LENGTH && dstart > index) {
                    return "";
                }
            } else {
                if (!matcher.matches()) {
                    return "";
                } else {
                    // With no point yet, a point typed at the very start becomes "0.", and a "0"
                    // typed at the start is refused, so a leading zero can never be entered.
                    if (POINTER.equals(sourceText) && dstart == 0) {
                        return "0.";
                    }
                    if ("0".equals(sourceText) && dstart == 0) {
                        return "";
                    }
                }
            }
            //验证输入数值的大小
            // The source replaces dest[dstart, dend); a result that is not a number, such as a
            // pasted second dot, is refused like one over MAX_VALUE.
            String sumText = destText.substring(0, dstart) + sourceText + destText.substring(dend);
            double sumDouble;
            try {
                sumDouble = Double.parseDouble(sumText);
            } catch (NumberFormatException e) {
                return dest.subSequence(dstart, dend);
            }
            // Example: with MAX_VALUE 50, typing "1" after "5" gives sumText "51", which is above
            // 50, so the replaced range (empty here) is returned and nothing changes.
            if (sumDouble > MAX_VALUE) {
                return dest.subSequence(dstart, dend);
            }
            return sourceText;
        }
    }
}
