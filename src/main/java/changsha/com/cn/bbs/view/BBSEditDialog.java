/*
 * Bottom sheet offering edit, delete and cancel for one community post. onCreate builds the views
 * through init, so nothing is wired until the dialog is first shown. Edit opens
 * AddCommunityActivity, passing the bean when there is one. Delete first asks for confirmation
 * through a second dialog and only then posts the deletion; the response closes the sheet and, on
 * success, broadcasts the bean.
 */
package changsha.com.cn.bbs.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import changsha.com.cn.R;
import changsha.com.cn.bbs.activity.AddCommunityActivity;
import changsha.com.cn.bbs.bean.CommunityBean;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.view.ResumeToastDialog;

import app.storage.SettingsStore;

import java.util.HashMap;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class BBSEditDialog extends Dialog {

    private Activity context;
    private CommunityBean bean;
    /**
     * Holds the latest confirmation prompt so its own button handlers can dismiss it; showDialog
     * creates a fresh one on every call.
     */
    private ResumeToastDialog toastDialog;


    public BBSEditDialog(Activity context, CommunityBean bean) {
        super(context, R.style.BottomViewTheme_dilog);
        this.context = context;
        this.bean = bean;
    }

    private void init() {
        View root = LayoutInflater.from(context).inflate(R.layout.bbs_edit_dialog, null);
        setContentView(root);

        root.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        root.findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    context.startActivity(new Intent(context, AddCommunityActivity.class).putExtra("bean", bean));
                } else {
                    context.startActivity(new Intent(context, AddCommunityActivity.class));
                }
                // The sheet closes right after the activity is started, whichever branch ran.
                dismiss();
            }
        });
        root.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete does not close the sheet here; it stays open behind the prompt until the
                // request answers.
                showDialog(bean.getId());
            }
        });

        // Stretches the window to the full screen width in pixels and pins it to the bottom with
        // the popup animation; a touch outside cancels it.
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        lp.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.PopupAnimation);
        window.setAttributes(lp);
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * Posts the post id with the setting-key-2 value as userId. Each callback ends by closing the
     * sheet, except when parsing throws, which skips the toast, broadcast and dismissal and leaves
     * it open.
     */
    private void toDelete(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SettingsStore.getSetting(context, 2));
        params.put("id", id);
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/community/delete", params,
                new BaseCallBack() {
                    @Override
                    public void success(Object obj) {
                        try {
                            // The server's msg is shown whatever the code is. Only a zero code
                            // marks the bean type 2 and posts it on EventBus; the sheet then closes.
                            JSONObject json = new JSONObject(obj.toString());
                            ToastDialog.showToast(context, json.getString("msg"));
                            if (json.optInt("code") == 0) {
                                bean.setType(2);
                                EventBus.getDefault().post(bean);
                            }
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void failed(Object obj) {
                        // A failed request closes the sheet with no message and no broadcast.
                        dismiss();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }


    /**
     * Confirm starts the deletion before closing the prompt, and the sheet itself closes later in
     * the request's callback. Cancel only closes the prompt, so the sheet stays open for another
     * choice.
     */
    public void showDialog(String id) {
        toastDialog = new ResumeToastDialog(context, "温馨提示", "是否确认删除？", "确定", "取消");
        toastDialog.show();
        toastDialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                toDelete(id);
                toastDialog.dismiss();
            }

            @Override
            public void doCancel() {
                toastDialog.dismiss();
            }
        });
    }
}
