package changsha.com.cn;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import changsha.com.cn.common.util.ToastDialog;

import app.storage.HintHelper;
import welvivo.com.cn.view.LoadingDialog;

/**
 * Base of the app's fragments: toasts, the loading dialog and the empty-list hint (a HintLayout
 * inside the fragment's view).
 */
public class BaseFragment extends Fragment {

    private Dialog dialog;

    private final HintHelper hintHelper = new HintHelper();

    public void showToastMsg(String msg) {
        ToastDialog.showToast(getActivity(), msg);
    }

    protected void showProgressDialog(Context context, String message) {
        if (dialog == null) {
            dialog = new LoadingDialog(context, R.style.MyDialog, message);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hideProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * 无数据: shows the empty hint of the HintLayout found in view.
     */
    protected void showEmpty(View view) {
        hintHelper.showEmptyHint(view);
    }

    protected void showEmpty(View view, int iconId, int hintId) {
        hintHelper.showHintByIds(view, iconId, hintId);
    }

    /**
     * 加载完成: hides the hint again.
     */
    protected void showComplete() {
        hintHelper.hideHint();
    }
}
