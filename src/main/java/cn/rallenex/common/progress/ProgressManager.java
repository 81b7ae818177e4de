/*
 * Process-wide singleton that forwards show and dismiss calls to the one IProgressWindow given to
 * init; before init every call does nothing.
 */
package cn.rallenex.common.progress;

import android.content.Context;

/**
 * Shows and dismisses progress through the window given to init.
 */
public class ProgressManager {

    public static final ProgressManager instance = new ProgressManager();

    private IProgressWindow mWindow;

    private ProgressManager() {
    }

    /**
     * May be called again: the last window given replaces the earlier one, and passing null turns
     * every call back into a no-op.
     */
    public void init(IProgressWindow window) {
        mWindow = window;
    }

    public void show(Context context, int resTip) {
        if (mWindow != null) {
            mWindow.show(context, resTip);
        }
    }

    public void showLoading(Context context) {
        if (mWindow != null) {
            mWindow.show(context, "");
        }
    }

    public void dismiss() {
        if (mWindow != null) {
            mWindow.dismiss();
        }
    }
}
