/*
 * Shows a notice whose text is given as HTML and forwards its two button taps to a caller-supplied
 * listener. Dismissing the dialog is left to that listener. The views are built and wired in
 * onCreate, so the text is read from the constructor value once.
 */
package changsha.com.cn.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import changsha.com.cn.R;

public class CustomNoticeDialog extends Dialog {
    private ClickListenerInterface clickListenerInterface;

    private String title;
    private Context context;

    public CustomNoticeDialog(Context context, String title) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.title = title;

    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.notice_dialog, null);
        setContentView(view);
        TextView tv = (TextView) findViewById(R.id.toast_view);
        // The title is parsed with Html.fromHtml, so tags such as <br> render as formatting rather
        // than as literal text.
        tv.setText(Html.fromHtml(title));
        TextView btnCancel = (TextView) findViewById(R.id.btn2);
        TextView btnConfrim = (TextView) findViewById(R.id.btn1);
        btnConfrim.setOnClickListener(new clickListener());
        btnCancel.setOnClickListener(new clickListener());
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Width is 80% of the screen width, truncated; a 1080-pixel-wide display gives 864.
        p.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80); // 宽度设置为屏幕的0.8
        p.gravity = Gravity.CENTER;         dialogWindow.setAttributes(p);
        // 设置点击空白区域不消失
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.init();
    }

    /**
     * 供外部监听调用的接口
     */
    public ClickListenerInterface getClickListenerInterface() {
        return clickListenerInterface;
    }

    public void setClickListenerInterface(
            ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public interface ClickListenerInterface {

        public void doConfirm();

        public void doCancel();

    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(android.view.View v) {
            // btn1 maps to doConfirm and btn2 to doCancel. Neither call is null-checked, so
            // setClickListenerInterface must be called before the dialog is shown.
            switch (v.getId()) {

                case R.id.btn1:
                    clickListenerInterface.doConfirm();
                    break;
                case R.id.btn2:
                    clickListenerInterface.doCancel();
                    break;

                default:
                    break;

            }

        }

    }


}
