/*
 * Shows a chat row announcing that a WeChat id was obtained, and lets the user copy that id. The
 * name and id come from boss or personal attributes, depending on whether setting 5 equals "1".
 * The id is kept in the wechat field, which the copy button's listener reads when tapped and
 * passes to copyToClipboard.
 */
package changsha.com.cn.im.widget.chatrow;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import changsha.com.cn.R;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.exceptions.HyphenateException;

import app.storage.SettingsStore;

public class WechatAgreeChatRowText extends EaseChatRow {
    private TextView contentView;
    private TextView tvTitle;
    private TextView wechat_copy;
    /**
     * Written in onSetUpView and read by the copy listener, so a tap copies the id from the most
     * recent bind.
     */
    private String  wechat;


    public WechatAgreeChatRowText(Context context, EMMessage message, int position, Object adapter) {
        super(context, message, position, adapter);
    }

    public WechatAgreeChatRowText(Context context, boolean isSender) {
        super(context, isSender);
    }


    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.chat_row_agree_wecht, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        wechat_copy = (TextView) findViewById(R.id.wechat_copy);
    }


    /**
     * setUpView
     */
    @Override
    public void onSetUpView() {
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        // Setting 5 equal to "1" selects the bossName and bossWechat attributes. Any other value
        // selects personalName and personalWechat.
        if (SettingsStore.getSetting(context,5).equals("1")) {

            try {
                // The name is read first, so if it is missing, the exception also skips the
                // content text and the wechat assignment.
                tvTitle.setText("你成功获取" + message.getStringAttribute("bossName") + "的微信");

                contentView.setText(message.getStringAttribute("bossWechat"));
                wechat = message.getStringAttribute("bossWechat");
            } catch (HyphenateException e) {
                e.printStackTrace();
            }

        } else {


            try {
                tvTitle.setText("你成功获取" + message.getStringAttribute("personalName") + "的微信");
                contentView.setText(message.getStringAttribute("personalWechat"));
                wechat = message.getStringAttribute("personalWechat");
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
        // The toast is shown before the copy call, whatever the copy does.
        wechat_copy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(context,"已经复制到剪贴板",Toast.LENGTH_SHORT).show();
                copyToClipboard(context, wechat);
            }
        });

    }

    /**
     * Fetches the system ClipboardManager and replaces the primary clip with a plain-text clip
     * that has a null label. If the service is unavailable, nothing is copied.
     */
    private void copyToClipboard(Context ctx, CharSequence text) {
        ClipboardManager clipboardManager = (ClipboardManager) ctx.getSystemService(ctx.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            ClipData clipData = ClipData.newPlainText(null, text);
            clipboardManager.setPrimaryClip(clipData);
            if (clipboardManager.hasPrimaryClip()) {
                clipboardManager.getPrimaryClip().getItemAt(0).getText();
            }
        }
    }
}
