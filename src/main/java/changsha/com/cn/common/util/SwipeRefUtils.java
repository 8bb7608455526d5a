/*
 * Styles a SwipeRefreshLayout and starts its spinner, then stops the spinner one second after a
 * stop request through a shared static Handler.
 */
package changsha.com.cn.common.util;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import changsha.com.cn.R;

/**
 * Swipe工具类
 */
public class SwipeRefUtils {
    public static Handler handler=new Handler();
    //Swipe 设置
    public static void srlSetting(final SwipeRefreshLayout srl) {
        srl.setColorSchemeResources(
                R.color.top_bg_new, R.color.green_button_press);
        // post defers setRefreshing until the view's message queue runs, so the spinner shows even
        // when called before layout.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
            }
        });
    }

    public static void setStopRefreshing(final SwipeRefreshLayout srl){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(false);
            }
        },1000);
    }
}
