package changsha.com.cn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import changsha.com.cn.common.util.ActivityStack;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.view.ResumeToastDialog;

import app.storage.HintHelper;
import welvivo.com.cn.view.LoadingDialog;

/**
 * Base of the app's screens: context field, toasts, the loading dialog, the common top bar
 * (comm_top_bar), the empty-list hint (a HintLayout in the screen's layout) and the status bar.
 */
public class BaseActivity extends AppCompatActivity {

    protected Activity mBaseContext;

    /**
     * 加载进度框
     */
    protected Dialog dialog;

    /**
     * Right button of the common top bar; set by initTop.
     */
    protected TextView comm_top_bar_right_btn;

    private final HintHelper hintHelper = new HintHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseContext = this;
        // every screen is on the stack, so a flow can close screens by class
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }

    public void showToastMsg(String msg) {
        ToastDialog.showToast(this, msg);
    }

    /**
     * 显示进度框. The dialog is built once; hideProgressDialog releases it.
     */
    protected void showProgressDialog(Context context, String message) {
        if (dialog == null) {
            dialog = new LoadingDialog(context, R.style.MyDialog, message);
        }
        if (!dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 隐藏进度框
     */
    public void hideProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * 标题栏: title in the middle, the left button closes the screen, the right button hidden.
     */
    protected void initTop(String title) {
        initTop(title, false);
    }

    /**
     * 标题栏 with the right button shown when showRight is true.
     */
    protected void initTop(String title, boolean showRight) {
        TextView midText = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        midText.setText(title);
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        comm_top_bar_right_btn = (TextView) findViewById(R.id.comm_top_bar_right_btn);
        comm_top_bar_right_btn.setVisibility(showRight ? View.VISIBLE : View.GONE);
    }

    /**
     * 沉浸式状态栏: the layout reaches under a transparent status bar.
     */
    protected void setStatus() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * The view given to setContentView.
     */
    protected View getContentView() {
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        return content.getChildAt(0);
    }

    /**
     * 无数据: shows the empty hint of the screen's HintLayout.
     */
    protected void showEmpty() {
        hintHelper.showEmptyHint(getContentView());
    }

    /**
     * 加载完成: hides the hint again.
     */
    protected void showComplete() {
        hintHelper.hideHint();
    }

    /**
     * 未保存提示: asks before leaving a screen whose changes are not saved; confirming closes the
     * screen.
     */
    protected void showDialog() {
        final ResumeToastDialog exitDialog = new ResumeToastDialog(this, "温馨提示", "您有数据未保存，确定离开吗？", "确定", "取消");
        exitDialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                exitDialog.dismiss();
                finish();
            }

            @Override
            public void doCancel() {
                exitDialog.dismiss();
            }
        });
        if (!isFinishing()) {
            exitDialog.show();
        }
    }

    public void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
