/*
 * Shows the phone number obtained after a phone exchange was agreed, with call and text-message
 * buttons for it. onSetUpView reads the name and number from message attributes, picking the boss
 * or personal pair by setting 5, and captures the number in a final local that both click
 * listeners share. The SMS path checks SEND_SMS, shows an explanation dialog when it is missing,
 * requests it in requestSmsPermission and opens the composer in startSMS once granted.
 */
package changsha.com.cn.im.widget.chatrow;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.common.util.PermissonUtil;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.view.ResumeToastDialog;

import app.storage.SettingsStore;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.exceptions.HyphenateException;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class MobileAgreeChatRowText extends EaseChatRow {

    private TextView contentView;
    private TextView btn_send_msg;
    private TextView btn_call;
    private TextView tv_title;

    /**
     * Kept as a field so the permission callbacks in requestSmsPermission can dismiss the same
     * explanation dialog the click listener created.
     */
    private ResumeToastDialog dialog;

    public MobileAgreeChatRowText(Context context, boolean isSender) {
        super(context, isSender);
    }

    public MobileAgreeChatRowText(Context context, EMMessage message, int position, Object adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.chat_row_agree_tel, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
        btn_send_msg = (TextView) findViewById(R.id.btn_send_msg);//发短信
        btn_call = (TextView) findViewById(R.id.btn_call);//通话
        tv_title = (TextView) findViewById(R.id.tv_title);//"你成功获取..."
    }


    @Override
    public void onSetUpView() {
        // Stays empty unless the number attribute is read; if the name lookup throws first,
        // neither title nor number is set and both buttons only show the "no number" toast.
        String finalPhone = "";
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        String roleType = SettingsStore.getSetting(context, 5);
        // A value of "1" in setting 5 shows the boss attributes; any other value shows the
        // personal ones.
        if (roleType.equals("1")) {
            try {
                tv_title.setText("你成功获取" + message.getStringAttribute("bossName") + "的电话");
                contentView.setText(message.getStringAttribute("bossPhone"));
                finalPhone = message.getStringAttribute("bossPhone");
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        } else {
            try {
                tv_title.setText("你成功获取" + message.getStringAttribute("personalName") + "的电话");
                contentView.setText(message.getStringAttribute("personalPhone"));
                finalPhone = message.getStringAttribute("personalPhone");
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
        // Copied into a final local because the anonymous click listeners below can only capture
        // effectively final variables.
        final String phone = finalPhone;
        //打电话按钮监听
        btn_call.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phone.isEmpty()) {
                    ToastDialog.showToast(context, "未获取到电话号码");
                    return;
                }
                // A non-empty number is passed to PermissonUtil, and showTelAsk takes over from
                // there.
                PermissonUtil util = new PermissonUtil(context, phone);
                util.showTelAsk();
            }
        });

        //发短信按钮监听
        btn_send_msg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phone.isEmpty()) {
                    ToastDialog.showToast(context, "未获取到电话号码");
                    return;
                }
                // With the permission already granted the composer opens at once; otherwise the
                // explanation dialog appears and the actual request happens only from its confirm
                // button.
                boolean hasPermission = XXPermissions.isGranted(context, Manifest.permission.SEND_SMS);
                if (!hasPermission) {//没有权限
                    dialog = new ResumeToastDialog(context, "短信权限使用说明", "用于唤起发送短信界面", "去授权", "取消");
                    dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
                        @Override
                        public void doCancel() {
                            if (dialog != null)
                                dialog.dismiss();
                        }

                        @Override
                        public void doConfirm() {
                            requestSmsPermission(phone);
                        }
                    });
                    dialog.show();
                } else {
                    startSMS(phone);
                }
            }
        });
    }

    private void requestSmsPermission(String finalPhone) {
        XXPermissions.with(context).permission(Manifest.permission.SEND_SMS).request(new OnPermissionCallback() {
            @Override
            public void onDenied(List<String> permissions, final boolean never) {
                if (never) {
                    ToastDialog.showToast(context, "被永久拒绝授权，请手动授予短信权限");
                    XXPermissions.startPermissionActivity(context, permissions);
                } else {
                    ToastDialog.showToast(context, "获取短信权限失败");
                }
                if (dialog != null)
                    dialog.dismiss();
            }

            @Override
            public void onGranted(List<String> permissions, boolean granted) {
                // The composer opens only when granted is true; the dialog is dismissed in either
                // case.
                if (granted) {
                    startSMS(finalPhone);
                } else {
                    ToastDialog.showToast(context, "获取部分权限成功，但部分权限未正常授予");
                }
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }

    private void startSMS(String finalPhone) {
        // An smsto: URI with ACTION_SENDTO opens a messaging app addressed to the number; any
        // failure to start it, such as no app handling the intent, is only printed.
        try {
            Uri smsToUri = Uri.parse("smsto:" + finalPhone);
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
