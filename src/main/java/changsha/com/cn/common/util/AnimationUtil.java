/*
 * Plays 300 ms horizontal slide animations on a view: one slides it out to the left by its full
 * width, the other slides it in from one full width to the right.
 */
package changsha.com.cn.common.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
    //平移动画
    private TranslateAnimation mHiddenAction;
    private TranslateAnimation mShowAction;

    /**
     * 隐藏动画
     */

    public void hideUI(View view) {
        // Moves from 0 to -1 times the view's own width. Fill-after is not set, so once the
        // animation ends the view is drawn at its original place again, and its visibility is not
        // changed here.
        mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        //设置动画执行的时间
        mHiddenAction.setDuration(300);
        view.startAnimation(mHiddenAction);
    }

    public void showUI(View view) {
        // Starts one full width to the right of the view's resting place and moves back to it.
        mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(300);
        view.startAnimation(mShowAction);
    }

}
