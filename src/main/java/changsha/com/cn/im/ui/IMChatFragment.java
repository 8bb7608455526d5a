package changsha.com.cn.im.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import changsha.com.cn.R;
import changsha.com.cn.im.widget.IMChatLayout;

import com.hyphenate.easeui.modules.chat.EaseChatFragment;

/**
 * The app's chat screen (ChatFragment, HelpChatFragment): the kit's chat fragment on the app's
 * chat layout, with the two sides' ids from the arguments ("bossUserId", "bossPosId",
 * "personalUserid", 0 when absent) besides the kit's conversationId and chatType.
 */
public class IMChatFragment extends EaseChatFragment {

    /**
     * The kit's chatLayout under the app's type, set by initView.
     */
    public IMChatLayout chatLayout;
    protected int bossUserId;
    protected int bossPosId;
    protected int personalUserid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initArguments();
        return inflater.inflate(R.layout.im_fragment_chat, null);
    }

    @Override
    public void initArguments() {
        super.initArguments();
        Bundle bundle = getArguments();
        if (bundle != null) {
            bossUserId = bundle.getInt("bossUserId", 0);
            bossPosId = bundle.getInt("bossPosId", 0);
            personalUserid = bundle.getInt("personalUserid", 0);
        }
    }

    @Override
    public void initView() {
        super.initView();
        chatLayout = (IMChatLayout) super.chatLayout;
    }

    /**
     * Switches the input to voice: hold the button to record.
     */
    protected void selectVioce() {
        chatLayout.getChatInputMenu().hideExtendContainer();
        chatLayout.getChatInputMenu().getPrimaryMenu().showVoiceStatus();
    }
}
