/*
 * Shows a notice with a title and a description in a window 90% of the screen wide. It has no
 * buttons or listener, so the caller controls when it closes.
 */
package changsha.com.cn.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import changsha.com.cn.R;

public class LocationToastDialog extends Dialog {
    private String title="";
    private String desc="";

    private Context context;

    private int flag;
    /**
     * Passes no theme, so the context's default dialog theme applies instead of R.style.MyDialog.
     */
    public LocationToastDialog(Context context, String title, String desc) {
        super(context);
        this.context = context;
        this.title = title;
        this.desc = desc;

    }

    /**
     * Leaves title and desc as empty strings, so the layout's own texts for tv1 and tv2 stay
     * visible.
     */
    public LocationToastDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;

    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.dialog_location_toast, null);
        setContentView(view);
        TextView titleText = (TextView) findViewById(R.id.tv1);
        TextView descText= (TextView) findViewById(R.id.tv2);
        // TextUtils.isEmpty treats both null and "" as empty, and either keeps the layout text.
        if(!TextUtils.isEmpty(title))
            titleText.setText(title);
        if(!TextUtils.isEmpty(desc))
            descText.setText(desc);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Width is 90% of the screen width, truncated; a 1080-pixel-wide display gives 972.
        p.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9); // 宽度设置为屏幕的0.9
        p.gravity = 0x38;
        dialogWindow.setAttributes(p);
        // 设置点击空白区域不消失
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.init();
    }


}
