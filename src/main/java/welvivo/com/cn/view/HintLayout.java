package welvivo.com.cn.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * FrameLayout that can lay a hint (an icon above a line of text, centred) over its content, for
 * example when a list is empty. The hint view is made when first needed.
 */
public class HintLayout extends FrameLayout {

    private LinearLayout hintView;
    private ImageView iconView;
    private TextView textView;

    public HintLayout(Context context) {
        super(context);
    }

    public HintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void makeHintView() {
        if (hintView == null) {
            Context context = getContext();
            hintView = new LinearLayout(context);
            hintView.setOrientation(LinearLayout.VERTICAL);
            hintView.setGravity(Gravity.CENTER);
            // The hint takes the touches, so the content under it can't be used while it shows.
            hintView.setClickable(true);
            iconView = new ImageView(context);
            hintView.addView(iconView);
            textView = new TextView(context);
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setTextSize(14);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, (int) (10 * getResources().getDisplayMetrics().density), 0, 0);
            hintView.addView(textView);
            hintView.setVisibility(View.GONE);
            addView(hintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void show() {
        makeHintView();
        hintView.setVisibility(View.VISIBLE);
        hintView.bringToFront();
    }

    public void hide() {
        if (hintView != null) {
            hintView.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return hintView != null && hintView.getVisibility() == View.VISIBLE;
    }

    public void setIcon(Drawable icon) {
        makeHintView();
        iconView.setImageDrawable(icon);
    }

    public void setHint(CharSequence hint) {
        makeHintView();
        textView.setText(hint);
    }
}
