/*
 * A PopupWindow whose single-argument drop-down call sizes the popup to fill the space from the
 * anchor's bottom edge to the bottom of the screen. Every constructor only delegates to the
 * platform one.
 */
package changsha.com.cn.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public class PosPopupWindow extends PopupWindow {
    public PosPopupWindow(Context context) {
        super(context);
    }

    public PosPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PosPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PosPopupWindow(View contentView) {
        super(contentView);
    }

    public PosPopupWindow(int width, int height) {
        super(width, height);
    }

    public PosPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void showAsDropDown(View anchor) {
        Rect visibleFrame = new Rect();
        anchor.getGlobalVisibleRect(visibleFrame);
        // The height is the display height minus the bottom of the anchor's visible rectangle in
        // screen coordinates; a 1920-pixel display with the anchor ending at 400 gives 1520. It is
        // set before super.showAsDropDown so that the popup opens at that height.
        int height = anchor.getResources().getDisplayMetrics().heightPixels-visibleFrame.bottom;
        setHeight(height);
        super.showAsDropDown(anchor);
    }
}
