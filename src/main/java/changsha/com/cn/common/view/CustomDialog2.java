/*
 * Shows a confirmation dialog with a title and two caller-labelled buttons in a window 60% of the
 * screen wide. Taps go to a caller-supplied listener, and the dialog stays open until that
 * listener closes it. Views are built and wired in onCreate from the constructor values.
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
import android.widget.TextView;

import changsha.com.cn.R;

public class CustomDialog2 extends Dialog {
    private ClickListenerInterface clickListenerInterface;
    private  String title;
    private  String cacelButtonText;
    private  String confirmButtonText;
    private Context context;
    private boolean is_show=true;
    public CustomDialog2(Context context,String title,String confirmButtonText,String cacelButtonText) {
        super(context, R.style.MyDialog);
        this.context=context;
        this.title=title;
        this.confirmButtonText=confirmButtonText;
        this.cacelButtonText=cacelButtonText;
    }

    /**
     * Runs once from onCreate, so fields changed afterwards do not reach the views.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.comfirm_dialog2, null);
        setContentView(view);
        TextView tv=(TextView) findViewById(R.id.toast_view);
        tv.setText(title);
        TextView btnCancel = (TextView) findViewById(R.id.btn2);
        TextView btnConfrim = (TextView) findViewById(R.id.btn1);
        // Labels are set without empty checks, so null or empty strings leave the buttons blank
        // rather than showing the layout's text.
        btnConfrim.setText(confirmButtonText);
        btnCancel.setText(cacelButtonText);
        btnConfrim.setOnClickListener(new clickListener());
        btnCancel.setOnClickListener(new clickListener());

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Width is 60% of the screen width, truncated; a 1080-pixel-wide display gives 648.
        p.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.60); // 宽度设置为屏幕的0.6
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

    private class clickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(android.view.View v) {
            // btn1 maps to doConfirm and btn2 to doCancel, with no null check, so
            // setClickListenerInterface must precede any tap.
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
