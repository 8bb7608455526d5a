/*
 * Shows a fixed location-permission prompt and forwards its two button taps to a caller-supplied
 * listener. The title and description are built from literals plus the app name read from string
 * resources. Layout inflation and wiring happen in onCreate, so the views exist only once the
 * dialog is first created. Neither tap dismisses the dialog, so closing it is left to the
 * listener.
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

public class AskDialog extends Dialog {
    private ClickListenerInterface clickListenerInterface;

    private String title;
    private String cacelButtonText;
    private String confirmButtonText;
    private Context context;

    private boolean is_show=true;
    public AskDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context=context;

    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.ask_dialog, null);
        setContentView(view);
        TextView tv=(TextView) findViewById(R.id.toast_tit);
        // Both texts come from literals and the app name only, so nothing passed to the
        // constructor changes them.
        tv.setText("\""+context.getString(R.string.app_name)+"\"想要访问您的位置");
        TextView tvDesc=(TextView) findViewById(R.id.toast_desc);
        tvDesc.setText("用于为您推荐定位附近的职位。为实现上述功能，"+context.getString(R.string.app_name)+"和百度地图将会收集您在上述场景中的位置信息，若您不希望提供定位信息，拒绝后将不会收集位置信息");

        TextView btnCancel = (TextView) findViewById(R.id.btn2);
        TextView btnConfrim = (TextView) findViewById(R.id.btn1);
        btnConfrim.setOnClickListener(new clickListener());
        btnCancel.setOnClickListener(new clickListener());
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Width is 80% of the screen width in pixels, truncated to int; a 1080-pixel-wide display
        // gives 864. Height is left as the style and layout set it.
        p.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80); // 宽度设置为屏幕的0.8
        p.gravity = Gravity.CENTER;         dialogWindow.setAttributes(p);
        // 设置点击空白区域不消失
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs here rather than in the constructor because the content view and window
        // attributes are applied when the dialog is created.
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
            // btn1 maps to doConfirm and btn2 to doCancel. The listener is called without a null
            // check, so setClickListenerInterface must be called before either button can be
            // tapped.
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
