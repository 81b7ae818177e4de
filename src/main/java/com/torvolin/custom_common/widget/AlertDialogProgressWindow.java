/*
 * Shows a modal progress dialog built in code: a rounded, translucent black panel holding a white
 * indeterminate spinner above a centred white tip text, in a square window half the screen width
 * wide. The two show overloads that take a Context dismiss any earlier dialog, build a fresh one
 * through onCreateDialog, set the tip, show it and only then size its window through
 * setDialogSize. dismiss and isShowing act on the latest dialog kept in mProgressDialog, and a
 * shared static instance is provided. The show overloads without a Context do nothing.
 */
package com.torvolin.custom_common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.rallenex.common.progress.IProgressWindow;
import cn.rallenex.common.utils.DipUtil;
import cn.rallenex.common.utils.ScreenUtil;

import com.blankj.utilcode.util.ObjectUtils;

/**
 * desc : 基于AlertDialog实现的进度条框
 */
public class AlertDialogProgressWindow implements IProgressWindow {

    /**
     * Holds the latest dialog only; it is null until the first show with a Context and is replaced
     * on each later call.
     */
    public AlertDialog mProgressDialog;
    /**
     * Reassigned by every onCreateDialog call, so it always points at the tip view of the newest
     * dialog; show must build the dialog before setting text.
     */
    private TextView mTextViewTip;
    /**
     * Created eagerly when the class loads, so mSize is computed at that moment too.
     */
    public static AlertDialogProgressWindow instance = new AlertDialogProgressWindow();
    /**
     * Computed once when the object is created and never refreshed; on a screen 1080 px wide it is
     * 540, used as the panel's minimum height and as the window's width and height.
     */
    private int mSize = ScreenUtil.getScreenWidth() / 2;

    // 创建dialog view
    private AlertDialog onCreateDialog(Context context) {
        // 构建背景
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(DipUtil.dip2Px(4));
        // ARGB colour: alpha 0x99 (153 of 255, about 60%) over black.
        gradientDrawable.setColor(0x99000000);
        // 构建内容View
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackground(gradientDrawable);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        // Matches the square window's side, so the panel fills it and the spinner and text centre
        // vertically.
        linearLayout.setMinimumHeight(mSize);
        // 进度条
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.WHITE));
        // 文字提示
        mTextViewTip = new TextView(context);
        // Full width lets the centre gravity centre the tip text across the whole panel.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DipUtil.dip2Px(10);
        mTextViewTip.setLayoutParams(layoutParams);
        mTextViewTip.setTextColor(Color.WHITE);
        mTextViewTip.setGravity(Gravity.CENTER);
        // A bare TextView text size is taken as sp.
        mTextViewTip.setTextSize(16);
        // 组合
        linearLayout.addView(progressBar);
        linearLayout.addView(mTextViewTip);
        // 返回Dialog
        return new AlertDialog.Builder(context).setView(linearLayout).create();
    }

    // 设置 dialog 大小
    private void setDialogSize() {
        // Both show overloads call this after show(), once the dialog has a window to adjust.
        Window window = mProgressDialog.getWindow();
        if (window != null) {
            // 设置布局背景透明
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // A low dim, so the screen behind stays mostly visible.
            layoutParams.dimAmount = 0.1f;
            // Width and height are both mSize, giving a square window.
            layoutParams.width = mSize;
            layoutParams.height = mSize;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void show(Context context, final String tip) {
        // Builds a new dialog and a new tip view each time. The earlier dialog is dismissed first,
        // as its reference is then lost.
        dismiss();
        mProgressDialog = onCreateDialog(context);
        // Writes into the tip view that onCreateDialog has just created for this dialog.
        mTextViewTip.setText(tip);
        mProgressDialog.show();
        setDialogSize();
    }

    @Override
    public void show(Context context, int resTip) {
        dismiss();
        mProgressDialog = onCreateDialog(context);
        mTextViewTip.setText(resTip);
        mProgressDialog.show();
        setDialogSize();
    }

    @Override
    public void dismiss() {
        // Null before the first show with a Context, so calling dismiss early is a no-op.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 是否showing
     *
     * @return 是否
     */
    public boolean isShowing() {
        // False before the first show(), when the dialog is still null.
        if (ObjectUtils.isEmpty(mProgressDialog))
            return false;
        else
            return mProgressDialog.isShowing();
    }

    /**
     * Without a Context no dialog is built, so this overload shows nothing.
     */
    @Override
    public void show(int tip) {

    }

    /**
     * Like the int overload, this does nothing; use an overload that takes a Context.
     */
    @Override
    public void show(final String tip) {

    }
}
