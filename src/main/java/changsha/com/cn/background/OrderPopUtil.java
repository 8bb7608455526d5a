/*
 * Wraps a PopupWindow around a layout that the constructor inflates once. Each show call builds a
 * new full-screen window over that same content view. dismiss closes the window and drops it. The
 * listener setters act on whichever window the latest show call created.
 */
package changsha.com.cn.background;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * 工具类：PopupWindow
 * 
 * 
 */
public class OrderPopUtil {

    private Context context;

    private View contentView;
    /**
     * Applied on each show unless set to -1. With no setAnimation call it is 0, and
     * setAnimationStyle(0) is still called.
     */
    private int animationStyle;
    private PopupWindow popupWindow;


    public OrderPopUtil(Context context, int resId) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(resId, null);
    }


    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Clearing the field makes isShowing false and makes a second dismiss do nothing.
            popupWindow = null;
        }

    }


    /**
     * Places the window with showAtLocation at x 0 and y equal to the parent's height plus 160
     * pixels. For example, a parent 960 pixels tall gives y 1120.
     */
    public void showAsDropDown(View parents, final int displayViewId) {
        popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        // 点击显示区域下方时关闭
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Closes only on a finger lift below the bottom of the displayViewId view, in
                // content coordinates. For example, with a bottom of 600, lifting at y 750
                // dismisses and lifting at y 400 does not. Returning true consumes every touch on
                // the content view.
                int height = contentView.findViewById(displayViewId).getBottom();
                int y=(int) event.getY();

                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y>height)
                        dismiss();
                }
                return true;
            }
        });
        // 设置可以获得焦点
        popupWindow.setFocusable(true);
        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        // 设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(parents, Gravity.NO_GRAVITY, 0, parents.getHeight() + 160);
    }

    public void showAtLocation(View parents) {
        popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }

        // 设置可以获得焦点
        popupWindow.setFocusable(true);
        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        // 设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置弹出窗体显示的位置，为控件的正中心
        popupWindow.showAtLocation(parents, Gravity.CENTER, 0, 0);
    }


    public View getView() {
        return contentView;
    }


    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }


    public void setAnimation(int style) {
        animationStyle = style;
    }


    /**
     * Must follow a show, and applies only to the window that show created; the next show makes a
     * new window without this listener.
     */
    public void setDissMissClick(PopupWindow.OnDismissListener lis) {
        popupWindow.setOnDismissListener(lis);
    }


    /**
     * Puts image resource resId back on img when the window closes. It must be called after a show.
     */
    public void setOndissmiss(final ImageView img, final int resId) {
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                img.setImageResource(resId);
            }
        });
    }
}
