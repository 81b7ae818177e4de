/*
 * Shows alert dialogs for an activity through one shared instance that tracks at most one dialog:
 * each show first dismisses the tracked dialog, then creates, stores and shows the new one. The
 * overloads funnel into showTipsAndCommandDialog or showTipsDialog, which build through
 * createDialog, where missing titles and button texts fall back to string resources. Command
 * dialogs carry a cancel button and ignore back presses and outside touches, while tips dialogs
 * have only a confirm button and can be cancelled. When the activity is null or finishing, nothing
 * is built and the call does nothing.
 */
package com.torvolin.custom_common.utils;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.torvolin.core.utils.ResourceUtils;
import com.torvolin.custom_common.R;

public final class DialogUtils {

    /**
     * Public shared instance. Its alertDialog field is the only state, and every call uses it.
     */
    public static DialogUtils instance = new DialogUtils();

    /**
     * The dialog currently tracked; null until the first dialog is built and again once it closes.
     */
    private AlertDialog alertDialog;

    /**
     * The title falls back to the permission-failure string.
     */
    public void showNoPermissionDialog(Activity activity, CharSequence message) {
        showNoPermissionDialog(activity, ResourceUtils.getString(R.string.permissionFail), message);
    }

    /**
     * Confirm opens this app's system settings page, and any exception from that launch is logged.
     * The negative button uses the default cancel text and only closes the dialog.
     */
    public void showNoPermissionDialog(Activity activity, CharSequence title, CharSequence message) {
        showTipsAndCommandDialog(
                activity,
                title, message,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            AppUtils.launchAppDetailsSettings();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                ResourceUtils.getString(R.string.goToOpenPermission),
                null,
                null);
    }

    /**
     * These overloads pass null for anything left out, and createDialog then supplies the tip
     * title and the confirm and cancel strings.
     */
    public void showTipsAndCommandDialog(Activity activity, final CharSequence message, final DialogInterface.OnClickListener sureListener, final CharSequence positiveText) {
        showTipsAndCommandDialog(activity, null, message, sureListener, positiveText, null, null);
    }

    public void showTipsAndCommandDialog(Activity activity, final CharSequence message, final DialogInterface.OnClickListener sureListener) {
        showTipsAndCommandDialog(activity, null, message, sureListener, null, null, null);
    }

    public void showTipsAndCommandDialog(Activity activity, CharSequence title, final CharSequence message, final DialogInterface.OnClickListener sureListener) {
        showTipsAndCommandDialog(activity, title, message, sureListener, null, null, null);
    }

    public void showTipsAndCommandDialog(Activity activity, final CharSequence message, final DialogInterface.OnClickListener sureListener, final DialogInterface.OnClickListener cancelListener) {
        showTipsAndCommandDialog(activity, null, message, sureListener, null, cancelListener, null);
    }

    public void showTipsAndCommandDialog(Activity activity, CharSequence title, final CharSequence message, final DialogInterface.OnClickListener sureListener, final DialogInterface.OnClickListener cancelListener) {
        showTipsAndCommandDialog(activity, title, message, sureListener, null, cancelListener, null);
    }

    /**
     * 展示带提示和命令的对话框
     *
     * @param message      提示消息
     * @param sureListener 点击确定后的监听器
     */
    public void showTipsAndCommandDialog(Activity activity, CharSequence title, final CharSequence message, final DialogInterface.OnClickListener sureListener, CharSequence positiveText, final DialogInterface.OnClickListener cancelListener, CharSequence negativeText) {
        // Passing true adds the cancel button and makes the dialog non-cancelable.
        AlertDialog.Builder builder = createDialog(activity, title, message, sureListener, positiveText, cancelListener, negativeText, null, true);
        if (ObjectUtils.isNotEmpty(builder)) {
            // Dismissing the old dialog before reassigning keeps one dialog on screen at a time.
            dismissDialog();
            alertDialog = builder.create();
            showDialog();
        }
    }

    /**
     * 展示提示对话框
     *
     * @param message 提示消息
     */
    public void showTipsDialog(Activity activity, final CharSequence message) {
        showTipsDialog(activity, message, (DialogInterface.OnDismissListener) null);
    }

    /**
     * 展示提示消息对话框
     *
     * @param message           提示消息
     * @param onDismissListener 对话框消失后的监听器
     */
    public void showTipsDialog(Activity activity, final CharSequence message, final DialogInterface.OnDismissListener onDismissListener) {
        showTipsDialog(activity, ResourceUtils.getString(R.string.titleTip), message, onDismissListener);
    }

    public void showTipsDialog(Activity activity, CharSequence title, final CharSequence message) {
        showTipsDialog(activity, title, message, null);
    }

    public void showTipsDialog(Activity activity, CharSequence title, final CharSequence message, final DialogInterface.OnDismissListener onDismissListener) {
        // With no button listeners and isNeedCancel false, the dialog has only a confirm button
        // and can be closed by back or an outside touch. onDismissListener runs however the dialog
        // closes.
        AlertDialog.Builder builder = createDialog(activity, title, message, null, null, null, null, onDismissListener, false);
        if (ObjectUtils.isNotEmpty(builder)) {
            dismissDialog();
            alertDialog = builder.create();
            showDialog();
        }
    }

    private AlertDialog.Builder createDialog(Activity activity, CharSequence title, final CharSequence message,
                                             final DialogInterface.OnClickListener sureListener, final CharSequence positiveText,
                                             final DialogInterface.OnClickListener cancelListener, CharSequence negativeText,
                                             final DialogInterface.OnDismissListener onDismissListener, boolean isNeedCancel) {
        // Returning null here makes both callers skip dismiss, create and show.
        if (ObjectUtils.isEmpty(activity) || activity.isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // ObjectUtils.isEmpty treats null and empty text alike, so "" also gets the default title
        // or button text.
        builder.setCancelable(!isNeedCancel)
                .setIcon(null)
                .setTitle(ObjectUtils.isEmpty(title) ? ResourceUtils.getString(R.string.titleTip) : title)
                .setMessage(message)
                .setPositiveButton(ObjectUtils.isEmpty(positiveText) ? ResourceUtils.getString(R.string.confirm) : positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tracked dialog is dismissed before the caller's listener runs, so a
                        // listener that shows another dialog gets that new one tracked rather than
                        // closed.
                        dismissDialog();
                        if (ObjectUtils.isNotEmpty(sureListener)) {
                            sureListener.onClick(dialog, which);
                        }
                    }
                });
        if (isNeedCancel) {
            builder.setNegativeButton(ObjectUtils.isEmpty(negativeText) ? ResourceUtils.getString(R.string.cancel) : negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissDialog();
                    if (ObjectUtils.isNotEmpty(cancelListener)) {
                        cancelListener.onClick(dialog, which);
                    }
                }
            });
        }
        // The identity check below matters because this callback may run after a newer dialog has
        // already been stored in the field.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A closed dialog is let go, so the shared instance keeps no ended activity.
                if (alertDialog == dialog) {
                    alertDialog = null;
                }
                if (ObjectUtils.isNotEmpty(onDismissListener)) {
                    onDismissListener.onDismiss(dialog);
                }
            }
        });
        return builder;
    }

    /**
     * Exceptions are logged and swallowed. This includes the null field when no dialog is tracked.
     */
    private void dismissDialog() {
        try {
            alertDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDialog() {
        // Any exception from show is logged, and the field keeps the dialog.
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
