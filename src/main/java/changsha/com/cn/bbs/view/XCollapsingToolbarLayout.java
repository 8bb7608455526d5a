/*
 * Extends CollapsingToolbarLayout to remember whether the scrim is shown and to tell a listener
 * only when that state flips. Callers can read the state and register a single listener.
 */
package changsha.com.cn.bbs.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class XCollapsingToolbarLayout extends CollapsingToolbarLayout {

    /**
     * Starts as false and holds the last value passed to setScrimsShown.
     */
    private boolean isScrimsShown;
    private OnScrimsListener mListener;

    public XCollapsingToolbarLayout(Context context) {
        super(context);
    }

    public XCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isScrimsShown() {
        return isScrimsShown;
    }

    public void setOnScrimsListener(OnScrimsListener listener) {
        mListener = listener;
    }

    @Override
    public void setScrimsShown(boolean shown, boolean animate) {
        // Always animates the scrim change, whatever value the caller passes for animate.
        super.setScrimsShown(shown, true);
        // Calls with an unchanged value do nothing beyond the superclass call, so the listener
        // fires once per real change.
        if (isScrimsShown != shown) {
            isScrimsShown = shown;
            if (mListener != null) {
                mListener.onScrimsStateChange(this, shown);
            }
        }
    }

    public interface OnScrimsListener {
        void onScrimsStateChange(XCollapsingToolbarLayout layout, boolean shown);
    }
}
