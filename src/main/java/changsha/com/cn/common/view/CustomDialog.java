/*
 * Shows a title with either a confirm/cancel button pair or a single extra button, chosen by
 * is_show at construction. In pair mode, taps go to a caller-supplied listener. In single mode,
 * the extra button just dismisses the dialog and the listener is never reached. Views are wired
 * once in onCreate, so the mode and texts are fixed by the constructor values.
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

public class CustomDialog extends Dialog {
    private ClickListenerInterface clickListenerInterface;
    private  String title;
    private  String cacelButtonText;
    private  String confirmButtonText;
    private Context context;
    private boolean is_show;
    /**
     * A true is_show gives single-button mode; the confirm and cancel labels are still set on the
     * hidden buttons.
     */
    public CustomDialog(Context context,String title,String confirmButtonText,String cacelButtonText,boolean is_show) {
        super(context, R.style.MyDialog);
        this.context=context;
        this.title=title;

        this.confirmButtonText=confirmButtonText;

        this.cacelButtonText=cacelButtonText;
        this.is_show=is_show;
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.comfirm_dialog, null);
        setContentView(view);
        TextView tv=(TextView) findViewById(R.id.toast_view);
        // There is no empty check, so an empty or null title blanks the layout text instead of
        // keeping a default.
        tv.setText(title);
        TextView btnCancel = (TextView) findViewById(R.id.btn2);
        TextView btnConfrim = (TextView) findViewById(R.id.btn1);
        btnConfrim.setText(confirmButtonText);
        btnCancel.setText(cacelButtonText);
        btnConfrim.setOnClickListener(new clickListener());
        btnCancel.setOnClickListener(new clickListener());
        TextView btnFive = (TextView) findViewById(R.id.btn3);
        // Single mode hides both buttons and the R.id.view element, leaving only btn3. btn3 closes
        // the dialog itself and never notifies the listener.
        if(is_show){
            btnFive.setVisibility(View.VISIBLE);
            btnConfrim.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
            findViewById(R.id.view).setVisibility(View.GONE);
            btnFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isShowing())
                    dismiss();
                }
            });
        }else{
            // Pair mode shows both buttons; R.id.view keeps whatever visibility the layout gave
            // it.
            btnFive.setVisibility(View.GONE);
            btnConfrim.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
        }
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Width is 80% of the screen width, truncated; a 1440-pixel-wide display gives 1152.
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

    private class clickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(android.view.View v) {
            // Only btn1 and btn2 use this listener. It calls the interface without a null check,
            // so in pair mode setClickListenerInterface must be called before showing.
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
