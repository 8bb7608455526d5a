/*
 * Scroll view that passes each scroll position change to one optional listener, after the base
 * class has handled it. Setting a new listener replaces the old one, and passing null stops the
 * callbacks.
 */
package welvivo.com.cn.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class ObservableScrollView extends NestedScrollView {

    private ScrollViewListener scrollListener = null;

    public ObservableScrollView(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // Without a listener the scroll still happens; only the callback is skipped.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }


    public interface ScrollViewListener {

        void onScrollChanged(ObservableScrollView scrollView,
                             int x, int y, int oldX, int oldY);

    }

}
