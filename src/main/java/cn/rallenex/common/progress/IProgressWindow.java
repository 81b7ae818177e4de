/*
 * Four show overloads take the tip as a string or a resource id, with or without a Context, and
 * dismiss hides the window.
 */
package cn.rallenex.common.progress;

import android.content.Context;

/**
 * A window that shows a progress indicator with a tip, until dismissed.
 */
public interface IProgressWindow {

    void show(Context context, String tip);

    void show(Context context, int resTip);

    void show(int tip);

    void show(String tip);

    void dismiss();
}
