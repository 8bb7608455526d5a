package changsha.com.cn.im.widget;

import android.content.Context;
import android.util.AttributeSet;

import changsha.com.cn.im.livedatas.LiveDataBus;
import changsha.com.cn.im.model.MessageBean;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.EaseEvent;
import com.hyphenate.easeui.modules.chat.EaseChatLayout;

import java.util.List;

import org.json.JSONObject;

/**
 * The kit's chat layout as the app's chat screens use it: its message list and input menu are
 * the app's (res/layout/ease_layout_chat.xml puts them in), and every message sent from it carries
 * the chat's data (setData) and, to the help desk, the visitor's details (setAdmin). Messages that
 * arrive are announced as "message_change" on LiveDataBus, which the chat screens observe.
 */
public class IMChatLayout extends EaseChatLayout {

    private MessageBean bean;
    private JSONObject admin;

    public IMChatLayout(Context context) {
        super(context);
    }

    public IMChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public IMChatMessageListLayout getChatMessageListLayout() {
        return (IMChatMessageListLayout) super.getChatMessageListLayout();
    }

    @Override
    public IMChatInputMenu getChatInputMenu() {
        return (IMChatInputMenu) super.getChatInputMenu();
    }

    /**
     * The chat's data that goes out with each message. The screen keeps changing the same bean
     * (an exchange agreed, an invitation sent), and later messages carry the change.
     */
    public void setData(MessageBean bean) {
        this.bean = bean;
    }

    /**
     * The visitor's details the help desk sees with each message ({"visitor": {...}}), sent as the
     * text of the attribute "weichat", where the IM service's help desk reads visitor details.
     */
    public void setAdmin(JSONObject admin) {
        this.admin = admin;
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        super.onMessageReceived(messages);
        LiveDataBus.get().with("message_change").postValue(new EaseEvent("message_change", EaseEvent.TYPE.MESSAGE));
    }

    /**
     * Adds the chat's data to a message about to be sent, where the message does not carry the
     * attribute already (the screens set some themselves, e.g. their own WeChat id); ids not known
     * yet (0) are left out.
     */
    @Override
    public void addMsgAttrBeforeSend(EMMessage message) {
        super.addMsgAttrBeforeSend(message);
        if (bean != null) {
            putString(message, "personalName", bean.getPersonalName());
            putString(message, "personalPhoto", bean.getPersonalPhoto());
            putInt(message, "personalUserid", bean.getPersonalUserid());
            putString(message, "personalPhone", bean.getPersonalPhone());
            putString(message, "personalWechat", bean.getPersonalWechat());
            putString(message, "bossName", bean.getBossName());
            putString(message, "bossPhoto", bean.getBossPhoto());
            putInt(message, "bossUserId", bean.getBossUserId());
            putInt(message, "bossPosId", bean.getBossPosId());
            putString(message, "bossPosName", bean.getBossPosName());
            putString(message, "bossPhone", bean.getBossPhone());
            putString(message, "bossWechat", bean.getBossWechat());
            putInt(message, "invite_id", bean.getInvite_id());
            putString(message, "invite_company_name", bean.getInvite_company_name());
            putString(message, "invite_company_address", bean.getInvite_company_address());
            putString(message, "invite_company_time", bean.getInvite_company_time());
            putString(message, "invite_reason", bean.getInvite_reason());
            putString(message, "desc", bean.getDesc());
            putString(message, "wechatIsChange", bean.getWechatIsChange());
            putString(message, "phoneIsChange", bean.getPhoneIsChange());
        }
        if (admin != null && message.getStringAttribute("weichat", null) == null) {
            message.setAttribute("weichat", admin.toString());
        }
    }

    private static void putString(EMMessage message, String key, String value) {
        if (value != null && message.getStringAttribute(key, null) == null) {
            message.setAttribute(key, value);
        }
    }

    private static void putInt(EMMessage message, String key, int value) {
        if (value != 0 && message.getIntAttribute(key, 0) == 0) {
            message.setAttribute(key, value);
        }
    }
}
