/*
 * Wraps a content view in a PopupWindow shown either as a full-width drop-down under an anchor or
 * as a full-screen window centered on a root view. The content view is built once in a constructor
 * and reused, while each show call creates a fresh PopupWindow in the shared field. dismiss()
 * closes that window and clears the field. The dismiss-listener setters act on the window from the
 * latest show call, so they must run after showAsDropDown or showAtLocation and before dismiss().
 */
package changsha.com.cn.common.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * @Description: 弹出框
 */

public class TutorPopupWindowUtil {
    private View contentView;
    private PopupWindow popupWindow;
    /**
     * Animation resource applied to the next window that is built; the value -1 skips
     * setAnimationStyle.
     */
    private int animationStyle;
    private Context context;
    private int type = 0;

    public TutorPopupWindowUtil(Context context, int resourId) {
        this.context = context;
        contentView = View.inflate(context, resourId, null);
    }

    public TutorPopupWindowUtil(Context context, View view) {
        this.context = context;
        contentView = view;
    }

    /**
     * @param context
     * @param resourId
     * @param type
     */
    public TutorPopupWindowUtil(Context context, int resourId, int type) {
        contentView = View.inflate(context, resourId, null);
        this.context = context;
        this.type = type;
    }

    public View getView() {
        return contentView;
    }

    /**
     * Checks for null because dismiss() drops the window reference, so this is false before any
     * show and after dismissal.
     */
    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * popupWindow消失事件
     */
    public void setDissMissClick(PopupWindow.OnDismissListener listener) {
        // A PopupWindow holds one dismiss listener, so this replaces any listener set through
        // setDissmiss or setOndissmiss, and they replace it.
        popupWindow.setOnDismissListener(listener);
    }

    public void setAnimation(int anim) {
        this.animationStyle = anim;
    }

    /**
     * 控制箭头向下
     *
     * @param textView
     * @param drowable
     */
    public void setDissmiss(final TextView textView, final int drowable) {
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the TextView's right drawable to the given resource whenever the window
                // closes, including closes caused by outside touches.
                Util.setDrowableRight(context, textView, drowable);
            }
        });
    }

    /**
     * 控制箭头向下
     *
     * @param imageView
     * @param drowable
     */
    public void setOndissmiss(final ImageView imageView, final int drowable) {
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imageView.setImageResource(drowable);
            }
        });

    }

    /**
     * @param view         anchor View
     * @param displayViewId 被弹出指定要显示的View的id,点击其他区域pop消失
     */
    public void showAsDropDown(View view, final int displayViewId) {
        // Width matches the parent and height wraps the content; a new window object is built on
        // every call.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        // Consumes every touch on the content view; only an ACTION_UP whose y lies below the
        // bottom of the displayViewId view dismisses. For example, with that view's bottom at
        // 400px, a release at y=520 dismisses and one at y=300 does not.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View displayView = contentView.findViewById(displayViewId);
                int height = displayView.getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        // Focusable plus outside-touchable with a background drawable lets the back key and
        // touches outside the window close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(view, 0, 0);
    }


    /**
     * 点击其他区域，pop消失
     *
     * @param rootView anchor所在的view
     */
    public void showAtLocation(View rootView) {
        // Fills the parent in both directions and, unlike showAsDropDown, installs no touch
        // listener on the content view.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Centered with no offset within the window that rootView belongs to.
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Clearing the field makes isShowing false and lets a later show build a new window;
            // repeated calls do nothing.
            popupWindow = null;
        }
    }

}
