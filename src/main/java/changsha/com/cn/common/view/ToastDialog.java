/*
 * A one-button dialog that inflates its layout in onCreate and sizes its window to 80% of the
 * screen width. It passes the button press to a ClickListenerInterface set by the caller. The
 * button does not dismiss the dialog itself, so the listener has to.
 */
package changsha.com.cn.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import changsha.com.cn.R;

/**
 * One-button notice that the account has signed in on another device.
 */
public class ToastDialog extends Dialog {
    /**
     * Read at click time, so it may be set before or after show; while it is null the button does
     * nothing.
     */
    private ClickListenerInterface clickListenerInterface;

    private Context context;

    public ToastDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_conflict_notice, null);
        setContentView(view);
        findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    clickListenerInterface.doConfirm();
                }
            }
        });
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // For example, a 1080 px wide screen gives an 864 px dialog.
        p.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80); // 宽度设置为屏幕的0.8
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);
        // 设置点击空白区域不消失
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs as the dialog is first created, so the layout, button wiring and window size
        // are applied then.
        this.init();
    }

    public void setClickListenerInterface(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public interface ClickListenerInterface {

        public void doConfirm();

    }
}
