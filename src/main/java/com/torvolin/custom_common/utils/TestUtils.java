/*
 * Opens the single-text-input screen prefilled with the current API host so the server address can
 * be edited, passing title, hint and input-type extras. The result comes back under
 * REQUEST_CODE_SINGLE_INPUT. The two overloads differ only in which component starts the screen,
 * and that component receives the result.
 */
package com.torvolin.custom_common.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.Utils;
import com.torvolin.core.utils.ResourceUtils;
import com.torvolin.custom_common.R;
import com.torvolin.custom_common.common.SingleInputActivity;
import com.torvolin.custom_common.constant.IntentExtraKeys;
import com.torvolin.custom_common.constant.RequestCodeConstance;
import com.torvolin.custom_common.http.Api;

public class TestUtils {

    public static void gotoSetServerAddress(Activity activity) {
        Intent intent = new Intent(activity, SingleInputActivity.class);
        intent.putExtra(IntentExtraKeys.EXTRA_SINGLE_INPUT_CUR_TEXT, Api.API_HOST);
        intent.putExtra(IntentExtraKeys.EXTRA_TITLE, ResourceUtils.getString(R.string.modify_server_address));
        intent.putExtra(IntentExtraKeys.EXTRA_HINT, ResourceUtils.getString(R.string.modify_server_address_hint));
        // The input-type variation is passed as-is; the receiving screen decides how to apply it.
        intent.putExtra(IntentExtraKeys.EXTRA_INPUT_TYPE, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        activity.startActivityForResult(intent, RequestCodeConstance.REQUEST_CODE_SINGLE_INPUT);
    }

    public static void gotoSetServerAddress(Fragment fragment) {
        // The intent is built from the application context, but fragment.startActivityForResult
        // routes the result to the fragment's onActivityResult.
        Intent intent = new Intent(Utils.getApp(), SingleInputActivity.class);
        intent.putExtra(IntentExtraKeys.EXTRA_SINGLE_INPUT_CUR_TEXT, Api.API_HOST);
        intent.putExtra(IntentExtraKeys.EXTRA_TITLE, ResourceUtils.getString(R.string.modify_server_address));
        intent.putExtra(IntentExtraKeys.EXTRA_HINT, ResourceUtils.getString(R.string.modify_server_address_hint));
        intent.putExtra(IntentExtraKeys.EXTRA_INPUT_TYPE, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        fragment.startActivityForResult(intent, RequestCodeConstance.REQUEST_CODE_SINGLE_INPUT);
    }
}
