/*
 * Shows a message dialog whose title, HTML body and two button labels come from the constructor.
 * Any null or empty value falls back to the text already in the layout. Taps on the two buttons go
 * to a caller-supplied listener. A flag can hide the cancel button, and a type value can make the
 * confirm button report a cancel instead. All views are looked up and wired in onCreate, so the
 * constructor values are read once, at creation.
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

public class CompanyToastDialog extends Dialog {
    private ClickListenerInterface clickListenerInterface;

    private String title;
    private Context context;
    private String cance;
    private String sure;
    private String content;
    private boolean is_hidden;
    private int type;

    /**
     * A true is_hidden removes the cancel button with View.GONE. A type of 1 routes the confirm
     * button to doCancel; any other value routes it to doConfirm.
     */
    public CompanyToastDialog(Context context, String title, String content, String sure, String cance, boolean is_hidden, int type) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.title = title;
        this.content = content;
        this.cance = cance;
        this.sure = sure;
        this.is_hidden = is_hidden;
        this.type = type;
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.com_toast_dialog, null);
        setContentView(view);
        TextView titleText = (TextView) findViewById(R.id.toast_view);
        // A null or empty title leaves the layout's default title in place rather than blanking
        // it; the same rule applies to the body and both labels below.
        if (title != null && !"".equals(title)) {
            titleText.setText(title);
        }

        TextView content_txt = (TextView) findViewById(R.id.txt_view);
        if (content != null && !"".equals(content)) {
            // The body is parsed as HTML, so callers can pass tags such as <b> or <br> to style
            // it.
            content_txt.setText(Html.fromHtml(content));
        }

        TextView btnCancel = (TextView) findViewById(R.id.btn2);
        if (cance != null && !"".equals(cance)) {
            btnCancel.setText(cance);
        }
        TextView btnConfrim = (TextView) findViewById(R.id.btn1);
        if (sure != null && !"".equals(sure)) {
            btnConfrim.setText(sure);
        }

        btnConfrim.setOnClickListener(new clickListener());
        btnCancel.setOnClickListener(new clickListener());
        // GONE, unlike INVISIBLE, also frees the space the cancel button took in the layout.
        if (is_hidden) {
            btnCancel.setVisibility(View.GONE);
        }
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Width is 80% of the screen width, truncated; a 720-pixel-wide display gives 576.
        p.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80); // 宽度设置为屏幕的0.8
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);
        // 设置点击空白区域可消失
        this.setCanceledOnTouchOutside(true);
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
            switch (v.getId()) {

                case R.id.btn1:
                    // With type 1, both buttons report doCancel. The listener is called without a
                    // null check in either branch, so it must be set before the dialog is shown.
                    if (type == 1) {
                        clickListenerInterface.doCancel();
                    } else {
                        clickListenerInterface.doConfirm();
                    }

                    break;
                case R.id.btn2:
                    clickListenerInterface.doCancel();
                    break;

                default:
                    break;

            }

        }

    }

    /**
     * With this shorter constructor the cancel button stays visible, and type 0 makes the confirm
     * button call doConfirm.
     */
    public CompanyToastDialog(Context context, String title, String content, String sure, String cance) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.title = title;
        this.content = content;
        this.cance = cance;
        this.sure = sure;
        this.is_hidden = false;
        this.type = 0;
    }


}
