/*
 * Adds nothing to ViewPager: both constructors only pass their arguments on, so it behaves as the
 * stock pager.
 */
package welvivo.com.cn.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the tabbed screens.
 */
public class MainViewPager extends ViewPager {

    public MainViewPager(Context context) {
        super(context);
    }

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
