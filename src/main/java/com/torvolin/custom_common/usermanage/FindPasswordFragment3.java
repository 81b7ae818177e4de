/*
 * This last reset-password page checks the new password pair. If the checks pass, it asks the
 * activity to reset the password using the phone number and SMS code stored by the earlier pages.
 * Nothing is sent until every check passes.
 */
package com.torvolin.custom_common.usermanage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.torvolin.custom_common.R;
import com.torvolin.custom_common.base.BaseFragment;
import com.torvolin.custom_common.utils.ViewUtils;

public class FindPasswordFragment3 extends BaseFragment implements View.OnClickListener {
    private FindPasswordActivity activity;
    private EditText etInputPassword, etInputPasswordAgain;
    private Button btnConfirmModify;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast ties this page to FindPasswordActivity, whose phoneNum and smsCode it reads.
        activity = (FindPasswordActivity) context;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_find_password3;
    }

    @Override
    public void initView() {
        showToolbar(false);
        etInputPassword = findViewById(R.id.etInputPassword);
        etInputPasswordAgain = findViewById(R.id.etInputPasswordAgain);
        btnConfirmModify = findViewById(R.id.btnConfirmModify);

        ViewUtils.addLetterSpacing(etInputPassword, 0.3f);
        ViewUtils.addLetterSpacing(etInputPasswordAgain, 0.3f);

        btnConfirmModify.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }


    @Override
    public void onClick(View v) {
        // Checks run in order and stop at the first failure: empty, shorter than 6 characters,
        // empty confirmation, then mismatch. For example, "abc12" fails the length check before
        // the confirmation is looked at.
        if (v == btnConfirmModify) {
            //确定修改
            if (ObjectUtils.isEmpty(etInputPassword.getText().toString())) {
                ToastUtils.showShort(R.string.user_management_please_input_password);
                return;
            }
            if (etInputPassword.getText().toString().length() < 6) {
                ToastUtils.showShort(R.string.user_management_invalid_password);
                return;
            }
            if (ObjectUtils.isEmpty(etInputPasswordAgain.getText().toString())) {
                ToastUtils.showShort(R.string.user_management_please_input_password_again);
                return;
            }
            if (!TextUtils.equals(etInputPassword.getText().toString(), etInputPasswordAgain.getText().toString())) {
                ToastUtils.showShort(R.string.user_management_password_not_same);
                return;
            }
            // getSMSCode set phoneNum and startToEndPage set smsCode on the earlier pages.
            activity.resetPassword(activity.phoneNum, activity.smsCode,etInputPassword.getText().toString());
        }
    }
}
