/*
 * Dialog whose content view the constructor builds in code. It is a vertical, centred panel
 * holding a ProgressBar and a white text line, on a rounded, translucent black background. The
 * message is fixed at construction; no method changes it later.
 */
package welvivo.com.cn.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress dialog: a spinning wheel on a dark rounded panel with the message below it (no text
 * row when the message is empty).
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int theme, String message) {
        super(context, theme);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(padding, padding, padding, padding);
        // Keeps the panel from shrinking to the wheel's width when there is no text.
        panel.setMinimumWidth((int) (120 * density));
        GradientDrawable background = new GradientDrawable();
        // Alpha 0xCC is 204 of 255, so a little of the screen shows through the panel.
        background.setColor(Color.argb(0xCC, 0, 0, 0));
        background.setCornerRadius(8 * density);
        panel.setBackground(background);

        panel.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(14);
        text.setPadding(0, padding / 2, 0, 0);
        text.setText(message);
        text.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        panel.addView(text);

        setContentView(panel);
    }
}
