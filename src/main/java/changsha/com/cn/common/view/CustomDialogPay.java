/*
 * Shows a fixed layout with one OK control whose click handling the caller supplies through
 * setOKclick. The control is looked up in onCreate, so setOKclick works only after the dialog has
 * been created, for example after show().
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

public class CustomDialogPay extends Dialog {

    private TextView tvOk;
    private Context context;

    public CustomDialogPay(Context context) {
        super(context, R.style.MyDialog);
        this.context=context;
    }
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.dialog_layout, null);
        setContentView(view);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Width is 70% of the screen width, truncated; a 1080-pixel-wide display gives 756.
        p.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.70); // 宽度设置为屏幕的0.7
        p.gravity = Gravity.CENTER;         dialogWindow.setAttributes(p);
        // 设置点击空白区域不消失
        this.setCanceledOnTouchOutside(false);
        tvOk=(TextView) view.findViewById(R.id.tv_dialog_ok);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.init();
    }

    /**
     * tvOk is null until onCreate runs init, so calling this earlier throws a
     * NullPointerException. The dialog never dismisses itself, so the passed listener must do
     * that.
     */
    public void setOKclick(View.OnClickListener okClick) {
        tvOk.setOnClickListener(okClick);
    }


}
