/*
 * This first reset-password page prefills the stored phone number and checks the entered number.
 * It then asks the activity for an SMS code, which moves the pager to the code page on success.
 * The activity's countdown calls setBtnSendSMSCode to lock and relabel the button.
 */
package com.torvolin.custom_common.usermanage;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.torvolin.core.utils.ResourceUtils;
import com.torvolin.custom_common.R;
import com.torvolin.custom_common.base.BaseFragment;
import com.torvolin.custom_common.usermanage.data.UserData;
import com.torvolin.custom_common.usermanage.utils.PhoneNumberValidateHelper;

public class FindPasswordFragment1 extends BaseFragment implements View.OnClickListener {
    private FindPasswordActivity activity;
    private EditText etInputPhoneNum;
    private Button btnSendSMSCode;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast ties this page to FindPasswordActivity; attaching it to any other activity
        // throws ClassCastException.
        activity = (FindPasswordActivity) context;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_find_password1;
    }

    @Override
    public void initView() {
        showToolbar(false);
        etInputPhoneNum = findViewById(R.id.etInputPhoneNum);
        btnSendSMSCode = findViewById(R.id.btnSendSMSCode);
        btnSendSMSCode.setOnClickListener(this);
    }

    @Override
    public void initData() {
        //初始化手机号
        String phoneNum = UserData.instance.getPhoneNum();
        if (ObjectUtils.isNotEmpty(phoneNum)) {
            etInputPhoneNum.setText(phoneNum);
        }

        // The label starts formatted with an empty string, the same text that setBtnSendSMSCode
        // shows at count 0.
        btnSendSMSCode.setText(StringUtils.getString(R.string.get_ver_code_f,""));
    }

    @Override
    public void onClick(View v) {
        // Empty input is checked first and invalid format second, each with its own toast. Only a
        // number that passes both reaches getSMSCode.
        if (v == btnSendSMSCode) {
            // 获取验证码
            if (ObjectUtils.isEmpty(etInputPhoneNum.getText().toString())) {
                ToastUtils.showShort(R.string.user_management_please_input_phone_number);
                return;
            }
            if (!PhoneNumberValidateHelper.isValid(etInputPhoneNum.getText().toString())) {
                ToastUtils.showShort(R.string.user_management_invalid_phone);
                return;
            }
            // Index 1 sends the pager to the code-entry page once the request succeeds.
            activity.getSMSCode(etInputPhoneNum.getText().toString(), 1);
        }
    }

    /**
     * A countDown of 0 restores the enabled button. Any other value, for example 42, disables it,
     * swaps the background and puts 42 into the label.
     */
    public void setBtnSendSMSCode(int countDown) {
        if (countDown == 0) {
            btnSendSMSCode.setEnabled(true);
            btnSendSMSCode.setBackground(ResourceUtils.getDrawable(R.drawable.ripple_gradient_primary_max_radius));
            btnSendSMSCode.setText(StringUtils.getString(R.string.get_ver_code_f, ""));
        }else {
            btnSendSMSCode.setEnabled(false);
            btnSendSMSCode.setBackground(ResourceUtils.getDrawable(R.drawable.shape_bg_disable_max_radius));
            btnSendSMSCode.setText(StringUtils.getString(R.string.get_ver_code_f, countDown));
        }
    }
}
