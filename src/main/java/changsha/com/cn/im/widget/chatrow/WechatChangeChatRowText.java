/*
 * Renders a chat row for a request to exchange WeChat ids. Its layout is chosen by showSenderType.
 * On received rows it shows the other side's avatar, picked by setting 5, along with the message
 * text and agree and refuse buttons. Each button posts a ChatEntity to the default EventBus, with
 * isAccept set to 9 or 10. The row does not act on the answer itself; subscribers to ChatEntity
 * events do. Sent rows only show a waiting notice.
 */
package changsha.com.cn.im.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.user.entity.ChatEntity;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.exceptions.HyphenateException;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

import org.greenrobot.eventbus.EventBus;

public class WechatChangeChatRowText extends EaseChatRow {
    private TextView contentView;
    private TextView refuse_bth;
    private TextView agree_btn;
    private ImageView iv_userhead;
    private TextView tv1;
    private ImageView img;

    public WechatChangeChatRowText(Context context, EMMessage message, int position, Object adapter) {
        super(context, message, position, adapter);
    }

    public WechatChangeChatRowText(Context context, boolean isSender) {
        super(context, isSender);
    }

    @Override
    protected void onInflateView() {
        // showSenderType false inflates the received layout, and true inflates the sent one.
        // onFindViewById looks up the same ids whichever layout is inflated.
        inflater.inflate(!showSenderType ? R.layout.chat_row_received_tel : R.layout.chat_row_sent_tel, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
        iv_userhead = (ImageView) findViewById(R.id.iv_userhead);
        refuse_bth = (TextView) findViewById(R.id.refuse_bth);
        agree_btn = (TextView) findViewById(R.id.agree_btn);
        tv1 = (TextView) findViewById(R.id.tv1);
        img = (ImageView) findViewById(R.id.img);

    }

    /**
     * setUpView
     */
    @Override
    public void onSetUpView() {
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        if (message.direct() == EMMessage.Direct.RECEIVE) {

            try {
                // Setting 5 equal to "1" loads bossPhoto with the img_logo_no placeholder.
                // Otherwise it loads personalPhoto with the user_default placeholder. A missing
                // attribute only skips the avatar load.
                if (SettingsStore.getSetting(context, 5).equals("1")) {
                    ImageLoader.display(context, message.getStringAttribute("bossPhoto"), R.mipmap.img_logo_no, iv_userhead);//设置企业头像

                } else {
                    ImageLoader.display(context, message.getStringAttribute("personalPhoto"), R.mipmap.user_default, iv_userhead);//设置个人头像

                }
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
            // This sits outside the try, so the text, icon and label are set even when the photo
            // attribute read fails.
            contentView.setText(txtBody.getMessage());
            img.setImageResource(R.mipmap.img_exchange_wechat);
            tv1.setText("交换微信");
            agree_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap posts a fresh ChatEntity with only isAccept set, here 9 for agree.
                    ChatEntity msgeven = new ChatEntity();
                    msgeven.isAccept = 9;
                    EventBus.getDefault().post(msgeven);


                }
            });
            refuse_bth.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatEntity msgeven = new ChatEntity();
                    // Refuse posts isAccept 10 on the same bus, so subscribers tell the two
                    // answers apart only by this code.
                    msgeven.isAccept = 10;
                    EventBus.getDefault().post(msgeven);
                }
            });
        } else {
            // The sent branch sets only this notice and attaches no button listeners.
            contentView.setText("您已发送交换微信请求，等待对方回应");

        }

    }
}
