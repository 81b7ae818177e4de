/*
 * Shows a grid of mode cards that slide in one after another, and turns a card tap into either a
 * run request or a jump to an edit screen. initView posts the activity itself as a Runnable on
 * clRoot, so run() and startInAnim only start after the layout has been measured. A background
 * task walks the children of clRoot with a short pause between each, and hands each view to the UI
 * thread to show and animate it. Tapping a mode card finishes this screen and posts an
 * EventStartRun carrying the chosen mode byte on the default EventBus; two cards open an editor
 * instead.
 */
package com.torvolin.f4u.main.activity;

import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.torvolin.core.utils.ResourceUtils;
import com.torvolin.custom_common.base.BaseActivity;
import com.torvolin.custom_common.utils.AnimatorUtils;
import com.torvolin.f4u.R;
import com.torvolin.f4u.device.Events;
import com.torvolin.f4u.device.ParseHelper;

import org.greenrobot.eventbus.EventBus;

public class ModeActivity extends BaseActivity implements Runnable {

    private ConstraintLayout clRoot;
    private final int ANIM_DURATION = 200;
    private final int SLEEP_DURATION = 50;

    @Override
    public int getContentView() {
        return R.layout.activity_mode;
    }

    @Override
    public void initView() {
        setToolbarTitle(ResourceUtils.getString(R.string.choose_mode));
        clRoot = findViewById(R.id.clRoot);
        // Posting defers the animation until clRoot is laid out, because before that getLeft,
        // getWidth, getTop and getHeight all read 0 and the start offsets would be wrong.
        clRoot.post(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    /**
     * The tapped view's id picks the mode byte.
     */
    public void onCardClick(View v) {
        // MODE_DIY is the fallback for any card id not listed, the same value as the default
        // branch.
        byte mode = ParseHelper.MODE_DIY;

        switch (v.getId()) {
            case R.id.cvGuiJiao:
                mode = ParseHelper.MODE_GUIJIAO;
                break;
            case R.id.cvTiWenJi:
                mode = ParseHelper.MODE_TIWENJI;
                break;
            case R.id.cvNeiYi:
                mode = ParseHelper.MODE_NEIYI;
                break;
            case R.id.cvKouZhao:
                mode = ParseHelper.MODE_KOUZHAO;
                break;
            case R.id.cvCanJu:
                mode = ParseHelper.MODE_CANJU;
                break;
            case R.id.cvYaShua:
                mode = ParseHelper.MODE_YASHUA;
                break;
            case R.id.cvMaoJin:
                mode = ParseHelper.MODE_MAOJIN;
                break;
            case R.id.cvShouJi:
                mode = ParseHelper.MODE_SHOUJI;
                break;
            case R.id.cvShouShi:
                mode = ParseHelper.MODE_SHOUSHI;
                break;
            case R.id.cvMeiRongYi:
                mode = ParseHelper.MODE_MEIRONGYI;
                break;
            case R.id.cvHongGan:
                // These two cards open their own edit screen and return early, so this screen
                // stays open and no run event is posted.
                ActivityUtils.startActivity(HongGanEditActivity.class);
                return;
            case R.id.cvDiy:
                ActivityUtils.startActivity(DiyModeEditActivity.class);
                return;
            default:
                mode = ParseHelper.MODE_DIY;
                break;
        }
        // Both finish() and the post happen on every mode-card path, so the chooser closes
        // whatever the subscribers do with the event.
        finish();
        EventBus.getDefault().post(new Events.EventStartRun(mode));
    }

    private void startInAnim() {
        // The loop runs off the UI thread so that the sleeps between children never block drawing;
        // every view change goes back through runOnUiThread.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<View>() {
            @Override
            public View doInBackground() throws Throwable {
                // Children after the first slide in one by one from the bottom-left
                for (int i = 1; i < clRoot.getChildCount(); i++) {
                    // The index starts at 1, so child 0 is never made visible or animated here.
                    final View result = clRoot.getChildAt(i);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            result.setVisibility(View.VISIBLE);
                            // Offsets from the laid-out position: with left 40 and width 300 the x
                            // start is -340, which puts the right edge on the parent's left edge.
                            // With parent height 1000 and top 600 the y start is 400, the bottom
                            // of clRoot. Both end at 0 over ANIM_DURATION ms.
                            AnimatorUtils.startTranslationXY(result, -result.getLeft() - result.getWidth(),
                                    0,
                                    clRoot.getHeight() - result.getTop(),
                                    0,
                                    ANIM_DURATION);
                        }
                    });
                    // With starts 50 ms apart and 200 ms animations, about four cards are moving
                    // at any moment.
                    Thread.sleep(SLEEP_DURATION);
                }
                // onSuccess ignores its argument, so null is enough.
                return null;
            }

            @Override
            public void onSuccess(View result) {
            }
        });
    }

    @Override
    public void run() {
        startInAnim();
    }

}
