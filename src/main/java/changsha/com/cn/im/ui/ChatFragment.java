/*
 * Runs one chat conversation screen inside ChatActivity on top of the IM chat layout, and adds a
 * header card above the messages. The card shows either a job position and its poster or a
 * candidate's resume, depending on whether setting 5 is "1". initView inflates the header and
 * registers for EventBus. initData then reads contact and invite state from the conversation's
 * last message into a MessageBean and fills the card from one of three POST requests. Every
 * outgoing text goes through sendTextMessage, which stamps the bean onto the message as
 * attributes; initDatas reads the same keys back when the screen reopens, so exchange and invite
 * state travels inside the conversation itself.
 */
package changsha.com.cn.im.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.common.util.PermissonUtil;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.util.Util;
import changsha.com.cn.common.view.LocationToastDialog;
import changsha.com.cn.common.view.ResumeToastDialog;
import changsha.com.cn.company.PostEditActivity;
import changsha.com.cn.company.UserDetailActivity;
import changsha.com.cn.dao.ChatActivityDao;
import changsha.com.cn.im.ChatActivity;
import changsha.com.cn.im.DemoHelper;
import changsha.com.cn.im.livedatas.LiveDataBus;
import changsha.com.cn.im.model.ItemEntity;
import changsha.com.cn.im.model.MessageBean;
import changsha.com.cn.im.widget.interfaces.IChatExtendMenu;
import changsha.com.cn.user.activity.BossPublishedActivity;
import changsha.com.cn.user.activity.PartPostdetailActivity;
import changsha.com.cn.user.activity.PostDetailActivity;
import changsha.com.cn.user.entity.ChatEntity;
import changsha.com.cn.user.entity.CompanyConfig;

import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseEvent;
import com.hyphenate.easeui.modules.chat.interfaces.OnRecallMessageResultListener;
import com.hyphenate.easeui.modules.menu.EasePopupWindowHelper;
import com.hyphenate.easeui.modules.menu.MenuItemBean;

import app.storage.ImageLoader;
import app.storage.LogUtil;
import app.storage.SettingsStore;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import welvivo.com.cn.view.CircleImageView;
import welvivo.com.cn.view.LoadingDialog;

public class ChatFragment extends IMChatFragment implements OnRecallMessageResultListener{

    private static final String TAG = "ChatFragment";
    private static final int REQUEST_CODE_SELECT_USER_CARD = 20;
    /**
     * Request code checked in onActivityResult; a matching OK result carries a username that is
     * inserted into the input as a mention.
     */
    private static final int REQUEST_CODE_SELECT_AT_USER = 15;

    /**
     * Receives typing and error callbacks forwarded by onOtherTyping and onChatError; while it is
     * null those callbacks are dropped.
     */
    private OnFragmentInfoListener infoListener;
    private TextView msg_time;
    private TextView user_pos_name;
    private TextView pos_name;
    private TextView user_salary;
    private TextView degree_txt;
    private TextView item_city;
    private TextView item_work_year;
    private TextView item_user_name;
    private TextView item_com_name;
    private TextView item_salary;
    private CircleImageView user_img,item_img;
    private ImageView item_user_sex;
    private TextView describe;
    private TextView item_statue;
    /**
     * String flag, "true" or "false", restored from the last message in initDatas and set to
     * "true" by event code 9. wechatClick uses it to choose between showing the copy sheet and
     * sending a new exchange request.
     */
    private String wechatIsChange = "false";
    /**
     * Same "true"/"false" flag for phone numbers: restored in initDatas, set by event code 7, and
     * checked by phoneClick to decide between calling and requesting an exchange.
     */
    private String phoneIsChange = "false";
    private TextView item_pos_name;
    private TextView pos_city;
    private TextView pos_work_year;
    private TextView pos_degree;
    private TextView pos_manage;
    /**
     * Sex id from the resume response: 1 and 2 choose the icon, the default avatar and the
     * greeting suffix; any other value hides the icon.
     */
    private int sexId;
    /**
     * headView is inflated in initView and owns every header widget, so the find calls in
     * initPosHeadView and initUSerResume only work after initView has run.
     */
    private View headView,chat_user,user_line;
    private View chat_pos;
    private String companyShortName = "";
    private String companyUserPosition = "";
    /**
     * Position status from loadPosDesc. The position card opens a detail screen only when this is
     * 0 or 2, and shows a toast otherwise.
     */
    private int posStatus = 0;
    private ImageView boss_img;
    /**
     * Position type from loadPosDesc: 1 opens PostDetailActivity, any other value opens
     * PartPostdetailActivity, and the salary text format follows the same split.
     */
    private int workType = 1;
    private String resId = "";
    private TextView skill_text;
    private TextView chat_header_txt;
    /**
     * Invite details restored from the last message or set by EventBus events, then copied into
     * bean so the next outgoing message carries them.
     */
    private String invite_company_name = "";
    private String invite_company_address = "";
    private String invite_company_time = "";
    private String invite_reason = "";
    private int invite_id;
    /**
     * Peer contact values that wechatClick and callTel fill from settings or from the loaded
     * resume just before the copy sheet or dial prompt uses them.
     */
    private String personalWechat = "";
    private String personalPhone = "";
    private String wechat = "";
    private String mobile = "";
    /**
     * Host activity, cast in initView. It receives header text and the wechat, mobile and invite
     * updates, so this fragment must be hosted by ChatActivity.
     */
    private ChatActivity activity;

    protected ClipboardManager clipboard;

    /**
     * Metadata that setMessage writes onto every outgoing text and that chatLayout.setData
     * receives. It is created in initDatas, so event handlers and upadteBean need initData to have
     * run first.
     */
    private MessageBean bean;
    private String personalName ;
    /**
     * Peer or own contact values. They start from the last message's attributes and are
     * overwritten by exchange messages and by the loaders.
     */
    private String bossWechat = "";
    private String bossPhone = "";
    private String postName = "";
    private String personalPhoto;
    private String bossPhoto;
    private String bossName;
    private String bossPosName = "";
    private String desc= "";

    /**
     * Permission explanation dialog for camera and voice. Each showAskCamara or showAskRedio call
     * replaces the reference, and dissmiss or onDestroy closes the current one.
     */
    private LocationToastDialog locationToastDialog;
    /**
     * Recall progress dialog built by showProgressBar and closed by recallSuccess or recallFail.
     */
    private Dialog dialog;
    /**
     * Quick-reply entries shared by loadWordMsg and onAddEvent. After each change the whole list
     * is handed to the input menu again.
     */
    private ArrayList<ItemEntity> wordList = new ArrayList<>();
    private ResumeToastDialog resumeToastDialog;

    /**
     * Registers this fragment as the recall result listener, which is what routes results to
     * recallSuccess and recallFail.
     */
    @Override
    public void initListener() {
        super.initListener();
        chatLayout.setOnRecallMessageResultListener(this);
    }

    @Override
    public void onUserAvatarClick(String username) {
    }

    @Override
    public void onUserAvatarLongClick(String username) {
    }

    /**
     * Returns false, so bubble clicks are reported as not handled here.
     */
    @Override
    public boolean onBubbleClick(EMMessage message) {
        return false;
    }

    /**
     * Forwards the peer typing action to infoListener when one is set.
     */
    @Override
    public void onOtherTyping(String action) {
        if(infoListener != null) {
            infoListener.onOtherTyping(action);
        }
    }

    /**
     * chat error info listener
     * @param code
     * @param error
     */
    @Override
    public void onChatError(int code, String error) {
        // Passes the chat error code and text to infoListener when one is set.
        if(infoListener != null) {
            infoListener.onChatError(code, error);
        }
    }

    /**
     * Replaces any previous listener; passing null stops the forwarding.
     */
    public void setOnFragmentInfoListener(OnFragmentInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public interface OnFragmentInfoListener {
        /**
         * input listener
         * @param action typing
         */
        void onOtherTyping(String action);

        /**
         * error message
         * @param code code
         * @param errorMsg error message
         */
        void onChatError(int code, String errorMsg);
    }

    @Override
    public boolean onBubbleLongClick(View v, EMMessage message) {
        return false;
    }

    @Override
    public void translateMessageFail(EMMessage message, int errorCode, String errorMsg) {
    }

    /**
     * Hides the recall item for messages older than 120000 ms, that is two minutes. A message sent
     * 150 s ago gives a difference of 150000, which is over the limit, so recall is removed; at 90
     * s it stays.
     */
    @Override
    public void onPreMenu(EasePopupWindowHelper helper, EMMessage message, View v) {
        // make some menu invisible
        if(System.currentTimeMillis() - message.getMsgTime() > 120000) {
            helper.findItemVisible(R.id.action_chat_recall, false);
        }
    }
    /**
     * Builds the header card and grabs the activity and clipboard. The order matters: initData's
     * initDatas looks up header widgets inside headView.
     */
    @Override
    public void initView() {
        super.initView();


        activity = (ChatActivity) getActivity();
        // This cast throws ClassCastException if the fragment is placed in any activity other than
        // ChatActivity.
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);

        chatLayout.setTargetLanguageCode(DemoHelper.getInstance().getModel().getTargetLanguage());

        chatLayout.getChatMessageListLayout().setBackgroundColor(ContextCompat.getColor(mContext, R.color.common_activity_bg));

		// Inflated with no parent and then added to the message list's head view, so the card
		// scrolls with the messages.
		headView= LayoutInflater.from(mContext).inflate(R.layout.company_chat_headview,null);
		chat_header_txt= (TextView) headView.findViewById(R.id.chat_header_txt);
        skill_text = (TextView)headView.findViewById(R.id.skill_text);
        chat_user = headView.findViewById(R.id.chat_user);
        chat_pos =  headView.findViewById(R.id.chat_pos);

        chatLayout.getChatMessageListLayout().getHeadView().addView(headView);
    }
    /**
     * Runs after initView. It resets the extend menu, restores state and the header card, loads
     * quick replies, restores any unsent draft and wires the LiveData observers.
     */
    @Override
    public void initData() {
        super.initData();
        resetChatExtendMenu();
        initDatas();

        // The quick-reply list arrives asynchronously; until it does, the input menu keeps
        // whatever words it already had.
        loadWordMsg();

        //get unsent message in input edit text

        chatLayout.getChatInputMenu().getPrimaryMenu().getEditText().setText(getUnSendMsg());
        //turn on switch to support typing behavior
        chatLayout.turnOnTypingMonitor(DemoHelper.getInstance().getModel().isShowMsgTyping());


        // Posts a message_change event on the same channel the observer below listens to.
        LiveDataBus.get().with("message_change").postValue(
                new EaseEvent("message_change", EaseEvent.TYPE.MESSAGE));
        // Deleting a conversation triggers a full reload of the shown messages, but only when the
        // event reports a message change.
        LiveDataBus.get().with("conversation_delete", EaseEvent.class).observe(getViewLifecycleOwner(), event -> {
            if(event == null) {
                return;
            }
            if(event.isMessageChange()) {
                chatLayout.getChatMessageListLayout().refreshMessages();
            }
        });
        // On each message change, looks at the newest message. If it is an exchange request, its
        // phone or wechat attribute is copied into bean so the next outgoing message carries it.
        LiveDataBus.get().with("message_change", EaseEvent.class).observe(getViewLifecycleOwner(), event -> {
            if(event == null) {
                return;
            }
            if(event.isMessageChange()) {
                try {
                    // If the last message is not a text, the cast throws and the catch swallows
                    // it; refreshToLatest below still runs because it sits outside the try.
                    EMMessage lastMessage = chatLayout.getChatMessageListLayout().getCurrentConversation().getLastMessage();
                    EMTextMessageBody body = (EMTextMessageBody) lastMessage.getBody();

                    // The attribute capture runs only when setting 5 is "1". The compared texts
                    // are the same sentences that phoneClick and wechatClick send.
                    if (SettingsStore.getSetting(mContext, 5).equals("1")) {

                        if (body.getMessage().equals("我想和您交换电话，您是否同意")) {
                            bossPhone = lastMessage.getStringAttribute("bossPhone");
                            LogUtil.debug("=========bossPhone===", "=============bossPhone===" + bossPhone);
                            bean.setBossPhone(bossPhone);
                        }
                        if (body.getMessage().equals("我想和您交换微信，您是否同意")) {
                            bossWechat = lastMessage.getStringAttribute("bossWechat");
                            LogUtil.debug("=========bossWechat===", "=============bossWechat===" + bossWechat);
                            bean.setBossWechat(bossWechat);
                        }
                        LogUtil.debug("=========有新消息===", "=============来新消息了===" + bossPhone);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                    // Scrolls to the newest message whether or not the attribute capture
                    // succeeded.
                    chatLayout.getChatMessageListLayout().refreshToLatest();
            }
        });
    }
    /**
     * Binds the position card's widgets and its two click handlers. It is called only from the
     * setting-5 "1" branch of initDatas, before loadPosDesc fills the texts.
     */
    private void initPosHeadView(){
        item_pos_name = (TextView)headView.findViewById( R.id.item_pos_name );
        item_salary = (TextView)headView.findViewById( R.id.item_salary );
        pos_city = (TextView)headView.findViewById( R.id.pos_city );
        item_img = (CircleImageView) headView.findViewById( R.id.item_img );
        item_user_name = (TextView)headView.findViewById( R.id.item_user_name );
        item_com_name = (TextView)headView.findViewById( R.id.item_com_name );
        pos_work_year = (TextView)headView.findViewById( R.id.pos_work_year );
        pos_degree = (TextView)headView.findViewById( R.id.pos_degree );
        pos_manage = (TextView)headView.findViewById( R.id.pos_manage );
        boss_img = (ImageView)headView.findViewById( R.id.boss_img );
        // Opens the poster's published-positions list. bossName, bossPhoto, companyShortName and
        // companyUserPosition come from the loaders, so they are empty or null if those requests
        // have not succeeded.
        pos_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BossPublishedActivity.class);
                intent.putExtra("bossId", "" + bossUserId);
                intent.putExtra("bossName", bossName);
                intent.putExtra("headpath", bossPhoto);
                intent.putExtra("companyName", companyShortName);
                intent.putExtra("companyUserPosition", companyUserPosition);

                startActivity(intent);
            }
        });

        chat_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // posStatus and workType are set by loadPosDesc. Before it succeeds they are 0 and
                // 1, so the full-time detail screen opens.
                if(posStatus==0 || posStatus==2){
                    if(workType==1){
                        Intent intent = new Intent(mContext, PostDetailActivity.class);
                        intent.putExtra("posId",""+bossPosId);
                        intent.putExtra("userId",""+bossUserId);
                        intent.putExtra("type",1);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(mContext, PartPostdetailActivity.class);
                        intent.putExtra("posId",""+bossPosId);
                        intent.putExtra("userId",""+bossUserId);
                        intent.putExtra("type",1);
                        startActivity(intent);
                    }

                }else{
                    ToastDialog.showToast(mContext, "该职位不存在或已被冻结！");
                }



            }
        });

    }
    /**
     * Binds the resume card's widgets and click handlers. It is called only from the other branch
     * of initDatas, before loadDataAsyncTask fills them.
     */
    private void initUSerResume(){
        msg_time = (TextView)headView.findViewById( R.id.msg_time );
        user_pos_name = (TextView)headView.findViewById( R.id.user_pos_name );
        pos_name = (TextView)headView.findViewById( R.id.pos_name );
        user_salary = (TextView)headView.findViewById( R.id.user_salary );
        item_city = (TextView)headView.findViewById( R.id.item_city );
        item_work_year = (TextView)headView.findViewById( R.id.item_work_year );
        degree_txt = (TextView)headView.findViewById( R.id.degree_txt );
        user_img =  headView.findViewById( R.id.user_img );
        item_user_sex = (ImageView) headView.findViewById(R.id.item_user_sex);
        describe = (TextView)headView.findViewById( R.id.describe );
        item_statue = (TextView)headView.findViewById( R.id.item_statue );
        user_line = headView.findViewById(R.id.user_line);
        // Opens the candidate's detail screen. The extra "from" = 1 is added only when a position
        // id is known, that is when bossPosId is non-zero.
        chat_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, UserDetailActivity.class);
                intent.putExtra( "userId","" + personalUserid);
                intent.putExtra( "posId","" + bossPosId);
                intent.putExtra( "fromUri","1");
                if(bossPosId!=0) {
                    intent.putExtra("from",1);
                }
                startActivity(intent);
            }
        });
        // Opens the position editor for bossPosId, which may be 0 when the chat has no position.
        user_pos_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent( mContext, PostEditActivity.class);
                intent.putExtra( "posId","" + bossPosId);
                startActivity(intent);
            }
        });
    }
    /**
     * Restores exchange and invite state from the last message, builds a fresh bean from it, and
     * then picks the header: the position or company card when setting 5 is "1", otherwise the
     * resume card.
     */
    private void initDatas(){
        // With no current conversation every field keeps its initial default, "false" for the
        // flags and "" for the texts.
        if(chatLayout.getChatMessageListLayout().getCurrentConversation() != null){
            try {
                // Each attribute read has its own try, so a missing key resets only that field to
                // its default. A null last message makes every read throw and fall to its default
                // as well.
                EMMessage msg = chatLayout.getChatMessageListLayout().getCurrentConversation().getLastMessage();

                try {
                    bossWechat = msg.getStringAttribute("bossWechat");
                } catch (Exception e) {
                    bossWechat = "";
                }
                try {
                    bossPhone = msg.getStringAttribute("bossPhone");
                } catch (Exception e) {
                    bossPhone = "";
                }
                try {
                    wechatIsChange = msg.getStringAttribute("wechatIsChange");
                } catch (Exception e) {
                    wechatIsChange = "false";
                }
                try {
                    phoneIsChange = msg.getStringAttribute("phoneIsChange");
                } catch (Exception e) {
                    phoneIsChange = "false";
                }
                try {
                    invite_company_address = msg.getStringAttribute("invite_company_address");
                } catch (Exception e) {
                    invite_company_address = "";
                }
                try {
                    invite_company_time = msg.getStringAttribute("invite_company_time");
                } catch (Exception e) {
                    invite_company_time = "";
                }
                try {
                    invite_company_name = msg.getStringAttribute("invite_company_name");
                } catch (Exception e) {
                    invite_company_name = "";
                }
                try {
                    invite_id = msg.getIntAttribute("invite_id",0);
                } catch (Exception e) {
                }
                try {
                    invite_reason =  msg.getStringAttribute("invite_reason");
                } catch (Exception e) {
                    invite_reason = "";
                }

                // These two reads have no per-key fallback. A missing key jumps to the outer catch
                // and leaves bossPosName and desc at their previous values.
                bossPosName =  msg.getStringAttribute("bossPosName");
                desc =  msg.getStringAttribute("desc");
            } catch (Exception e){
                e.printStackTrace();
            }

        }
        // Tells the host activity about an exchange that was already agreed, so its wechat and
        // mobile display matches the restored flags.
        if( wechatIsChange.equals("true") ){
            activity.updateWechat();
        }

        if( phoneIsChange.equals("true") ){
            activity.updateMobile();
        }

        // The bean starts with only invite and exchange fields. Name, photo, ids and contacts are
        // added later by whichever loader succeeds, so messages sent earlier lack them.
        bean = new MessageBean();
        bean.setInvite_company_address(invite_company_address);
        bean.setInvite_company_name(invite_company_name);
        bean.setInvite_company_time(invite_company_time);
        bean.setInvite_id(invite_id);
        bean.setInvite_reason(invite_reason);
        bean.setWechatIsChange(wechatIsChange);
        bean.setPhoneIsChange(phoneIsChange);

        String setting = SettingsStore.getSetting(mContext, 5);
        // In both branches setting 37 moves from "0" to "2". The loaders send the automatic
        // greeting only while it is "2" and the conversation is empty.
        if(setting.equals("1")){
            String noChat = SettingsStore.getSetting(mContext, 37);
            if("0".equals(noChat)){
                SettingsStore.putSetting(mContext, 37,"2");
            }
            personalPhoto = SettingsStore.getSetting( mContext, 13);
            personalName = SettingsStore.getSetting( mContext, 10);
            mobile = SettingsStore.getSetting( mContext, 18 );
            wechat = SettingsStore.getSetting( mContext, 19 );
            // Integer.parseInt throws NumberFormatException if setting 2 is empty or not numeric,
            // and nothing in initDatas catches it.
            personalUserid = Integer.parseInt( SettingsStore.getSetting(mContext, 2) );
            initPosHeadView();
            // A non-zero bossPosId loads the position card. With 0 the position card is hidden and
            // only company details are fetched for the header title.
            if(bossPosId!=0){
                loadPosDesc();
            }else{
                chat_pos.setVisibility(View.GONE);
                loadComInfo();
            }
            skill_text.setText(getString(R.string.skill_user));
        }else{
            String noChat = SettingsStore.getSetting(mContext, 37);
            if("0".equals(noChat)){
                SettingsStore.putSetting(mContext, 37,"2");
            }
            // Binds the resume widgets before the asynchronous request so the success callback can
            // write into them.
            initUSerResume();
            loadDataAsyncTask();
        }
    }

    /**
     * Only the mention request code is handled; a null data intent is ignored even when the result
     * is OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_SELECT_AT_USER) {
            if(resultCode == Activity.RESULT_OK) {
                if(data == null) {
                    return;
                }
                String username = data.getStringExtra("username");
                chatLayout.inputAtUsername(username, false);
            }
        }
    }
    /**
     * Every fixed text and greeting in this fragment goes through here, so each one carries the
     * bean attributes added by setMessage.
     */
    public void sendTextMessage(String text) {
        EMMessage message = EMMessage.createTxtSendMessage(text, conversationId);
        setMessage(message);
        chatLayout.sendMessage(message);
    }
    /**
     * Copies bean fields onto the message as attributes. The receiving side reads them back from
     * the last message in initDatas, so the key names here must match those reads.
     */
    private EMMessage setMessage( EMMessage message){
        // Before initDatas has created the bean, messages are sent without any attributes.
        if(bean==null){
            return message;
        }
        if(bean.getPersonalName()!=null){
            message.setAttribute("personalName",bean.getPersonalName());
        }
        if(bean.getPersonalPhoto()!=null){
           message.setAttribute("personalPhoto",bean.getPersonalPhoto());
        }
        // The int ids are always written, 0 when not yet known; string fields are skipped only
        // when null.
        message.setAttribute("personalUserid",bean.getPersonalUserid());

        message.setAttribute("bossPosId",bean.getBossPosId());
        if(bean.getBossPhoto()!=null){
            message.setAttribute("bossPhoto",bean.getBossPhoto());
        }
        if(bean.getBossName()!=null){
            message.setAttribute("bossName",bean.getBossName());
        }

        message.setAttribute("bossUserId",bean.getBossUserId());
        if(bean.getPersonalPhone()!=null){
            message.setAttribute("personalPhone",bean.getPersonalPhone());
        }
        if(bean.getBossPhone()!=null){
            message.setAttribute("bossPhone",bean.getBossPhone());
        }

        // Setting 19 holds the user's own wechat, written after a successful update. It is sent as
        // personalWechat when setting 5 is "1" and as bossWechat otherwise, with the bean
        // supplying the peer's value under the other key.
        String setting = SettingsStore.getSetting( WuerbaApplication.getApplication(), 5 );
        if(setting.equals("1")){
            message.setAttribute("personalWechat",SettingsStore.getSetting( WuerbaApplication.getApplication(), 19));
            message.setAttribute("bossWechat",bean.getBossWechat());
            message.setAttribute("invite_id",bean.getInvite_id());
            message.setAttribute("invite_company_name",bean.getInvite_company_name());
            message.setAttribute("bossPosName",bean.getBossPosName());
        }else{
            message.setAttribute("bossWechat",SettingsStore.getSetting( WuerbaApplication.getApplication(), 19));
            message.setAttribute("personalWechat",bean.getPersonalWechat());
            message.setAttribute("invite_company_address",bean.getInvite_company_address());
            message.setAttribute("invite_company_name",bean.getInvite_company_name());
            message.setAttribute("invite_company_time",bean.getInvite_company_time());
            message.setAttribute("invite_id",bean.getInvite_id());
            message.setAttribute("invite_reason",bean.getInvite_reason());
            message.setAttribute("bossPosName",bean.getBossPosName());
            message.setAttribute("desc",bean.getDesc());
        }

        message.setAttribute("wechatIsChange",bean.getWechatIsChange());
        message.setAttribute("phoneIsChange",bean.getPhoneIsChange());
        //岗位信息
        message.setAttribute("salary",bean.getSalary());
        // These position fields are set only through upadteBean; until it is called they carry the
        // bean's defaults.
        message.setAttribute("degree",bean.getDegree());
        message.setAttribute("jobLocationName",bean.getJobLocationName());
        message.setAttribute("reqWorkyearName",bean.getReqWorkyearName());
        message.setAttribute("workType",bean.getWorkType());
        return message;
    }
    /**
     * Draft text is kept per conversationId by the model, so each conversation restores its own
     * draft.
     */
    private String getUnSendMsg() {
        return DemoHelper.getInstance().getModel().getUnSendMsg(conversationId);
    }
    private void saveUnSendMsg(String msg) {
        DemoHelper.getInstance().getModel().saveUnSendMsg(conversationId, msg);
    }
    /**
     * Saves the input text as a draft only when the host activity is finishing, not on a plain
     * stop, and then posts message_not_send so listeners can refresh.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(mContext != null && mContext.isFinishing() && chatLayout.getChatInputMenu() != null ) {
            saveUnSendMsg(chatLayout.getInputContent());
            LiveDataBus.get().with("message_not_send").postValue(true);
        }
    }
    /**
     * user card result
     * @param result
     */
    private void sendUserCardMessage(EaseUser result) {
        EMMessage cardMessage = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
        EMCustomMessageBody customBody = new EMCustomMessageBody("userCard");
        Map<String, String> params = new HashMap<>();
        params.put("uid", result.getUsername());
        params.put("nickname", result.getNickname());
        params.put("avatar", result.getAvatar());
        customBody.setParams(params);
        cardMessage.setBody(customBody);
        cardMessage.setTo(conversationId);
        chatLayout.sendMessage(cardMessage);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(!chatLayout.getChatMessageListLayout().isGroupChat()) {
            return;
        }
        if(count == 1) {
            String startStr = String.valueOf(s.charAt(start));
            if("@".equals(startStr)) {
            }
        }
    }

    /**
     * change chat extend menu
     */
    private void resetChatExtendMenu() {
        // Clears the default extend menu and registers exactly three items. Their ids are the ones
        // onChatExtendMenuItemClick checks.
        IChatExtendMenu chatExtendMenu = chatLayout.getChatInputMenu().getChatExtendMenu();
        chatExtendMenu.clear();

        chatExtendMenu.registerMenuItem(R.string.attach_voice, R.mipmap.chatting_setmode_voice_btn_normal,
                R.id.extend_item_voice);
        chatExtendMenu.registerMenuItem(R.string.attach_take_pic, R.mipmap.camera,
                R.id.extend_item_take_picture);
        chatExtendMenu.registerMenuItem(R.string.attach_picture, R.mipmap.photo_img,
                R.id.extend_item_picture);
    }

    ///设置微信
    private void showWechat(final int tyep){
        // Bottom sheet that asks for the user's wechat id. An empty or blank entry shows a toast
        // and keeps the sheet open; otherwise the update is posted and the sheet closes without
        // waiting for the reply.
        final BottomView bottomView = new BottomView( mContext );
        bottomView.getView().findViewById( R.id.close ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomView.dismiss();
            }
        } );
        final EditText edit_view = (EditText)bottomView.getView().findViewById( R.id.edit_view );
        TextView btn_sure = (TextView)bottomView.getView().findViewById( R.id.btn_sure );
        btn_sure.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("".equals(edit_view.getText().toString().trim())){
                    ToastDialog.showToast(mContext, "请输入微信号");
                    return;
                }
                // tyep is passed through unchanged: 1 makes a successful update send an exchange
                // request, any other value sends the agreement text.
                upDateWechtTask(tyep,edit_view.getText().toString().trim());
                bottomView.dismiss();
            }
        } );
        bottomView.showAtMidOfScreen4();
    }
    //更新微信
    public void upDateWechtTask( final int tyep, final String wechat ){
        // Posts the new wechat id to a resume or company endpoint depending on setting 5. Only a
        // response whose text is exactly "0" counts as success; failures are ignored silently.
        HashMap<String, String> req = new HashMap<>();
        String setting = SettingsStore.getSetting(mContext, 5);
        String userAngleApi = setting.equals("1") ? "https://boss.jobsite.example/resume/updateMyResume.do"
                : "https://boss.jobsite.example/company/updateMyCompany.do";//请求接口地址
        req.put( "userId", SettingsStore.getSetting( mContext, 2 ) );
        req.put( "wechat",wechat );
        ChatActivityDao.upDateWechtInfo(HttpNet.POST, userAngleApi ,req, new BaseCallBack() {
            @Override
            public void success(Object response) {
                if ("0".equals(response.toString())) {
                    // Stores the id in setting 19 first, so setMessage in the following send
                    // already carries the new value.
                    SettingsStore.putSetting(mContext, 19, wechat);
                    // For a request (tyep 1), the peer for the exchange record is bossUserId when
                    // setting 5 is "1" and personalUserid otherwise, with type "1" and status "1".
                    if(tyep==1){
                        sendTextMessage("我想和您交换微信，您是否同意");
                        String setting1 = SettingsStore.getSetting(mContext, 5);
                        if(setting1.equals("1")){
                            exChangTask(SettingsStore.getSetting( mContext, 2),""+bossUserId, "1","1");
                        }else{
                            exChangTask(SettingsStore.getSetting( mContext, 2),""+personalUserid, "1","1");
                        }
                    }else{
                        sendTextMessage("同意与您交换微信");
                    }

                }
            }

            @Override
            public void failed(Object error) {

            }
        });
    }
    /**
     * extend menu item click: voice, take photo, select picture
     */
    @Override
    public void onChatExtendMenuItemClick(View view, int itemId) {
        // Picture selection needs the all-files storage permission. Without it, showAsk explains
        // the permission and requests it on confirm; with it, the picker opens directly.
        if(itemId == R.id.extend_item_picture) {
            //有权限直接选取图片，没有权限先弹出说明
            if(!XXPermissions.isGranted(mContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                showAsk();
                return;
            }
            selectPicFromLocal();
            return;
        }

        if(itemId == R.id.extend_item_take_picture) {
            // The explanation dialog is shown only when the camera permission is missing, but the
            // request below runs either way. Both callbacks close the explanation through
            // dissmiss.
            if(!XXPermissions.isGranted(mContext, Manifest.permission.CAMERA)) {
                showAskCamara();
            }
            XXPermissions.with(mContext)
                    .permission(Manifest.permission.CAMERA)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                ToastDialog.showToast(mContext,"被永久拒绝授权，请手动授予相机权限");
                                XXPermissions.startPermissionActivity(mContext, permissions);
                            } else {

                                ToastDialog.showToast(mContext, "获取相机权限失败");
                            }
                            dissmiss();
                        }

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // The camera opens only when every requested permission was granted.
                            if (all) {
                                selectPicFromCamera();
                            }
                            dissmiss();
                        }
                    });
            return;

        }
        if(itemId == R.id.extend_item_voice) {
            // SharedKeeper flag 34 gates the audio explanation. When it is "true" and audio is not
            // granted, the flag becomes "false" first, so the explanation shows once until
            // something sets it back.
            if(SharedKeeper.readInfomation( mContext, 34 ).equals( "true" )){
                if(!XXPermissions.isGranted(mContext, Manifest.permission.RECORD_AUDIO)) {
                    SharedKeeper.writeInfomation( mContext, 34, "false" );
                    showAskRedio();
                }
            }
            XXPermissions.with(mContext)
                    .permission(Manifest.permission.RECORD_AUDIO)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                ToastDialog.showToast(mContext,"被永久拒绝授权，请手动授予录音权限");
                                XXPermissions.startPermissionActivity( mContext, permissions);
                            } else {
                                ToastDialog.showToast(mContext,"获取录音权限失败");
                            }
                            dissmiss();
                        }

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                // The voice input starts only after all requested permissions are
                                // granted; a permanent denial sends the user to the system
                                // permission screen instead.
                                selectVioce();
                            }
                            dissmiss();


                        }
                    });

            return;
        }
    }

    /**
     * Closes the current camera or audio explanation dialog, if one was shown.
     */
    private void dissmiss(){
        if(locationToastDialog!=null){
            locationToastDialog.dismiss();
        }
    }


    /**
     * Keeps wordList in step with quick-reply edits. Type 0 inserts the entry at the top, type 1
     * renames the first entry with the same id, and any other type reloads the whole list from the
     * server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddEvent(ItemEntity itemEntity){
        if (itemEntity.getType()==0) {
            wordList.add(0, itemEntity);
            chatLayout.getChatInputMenu().setWords(wordList);
        } else if(itemEntity.getType()==1) {
            for (ItemEntity data : wordList) {
                if (data.getId().equals(itemEntity.getId())) {
                    data.setName(itemEntity.getName());
                    break;
                }
            }
            chatLayout.getChatInputMenu().setWords(wordList);
        }else{
            loadWordMsg();
        }
    }
    /**
     * Handles actions from other screens by the isAccept code. Codes 5 and 6 refresh the list, 11
     * fills the input, and 0 to 3 and 7 to 10 update bean and send a fixed text so the peer
     * receives the new state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent( final ChatEntity user) {
        if (user.isAccept == 5) {
            chatLayout.getChatMessageListLayout().refreshToLatest();
        }else if(user.isAccept == 6){
            chatLayout.getChatMessageListLayout().refreshMessages();

        }else if(user.isAccept == 11){
            String desc = user.desc;
            chatLayout.getChatInputMenu().setText( desc );
        }else if( user.isAccept == 1 ){//同意面试
            // Codes 1 and 2 take the company name from companyShortName, which loadComInfo or
            // loadPosDesc filled, and not from the event.
            invite_id = user.invite_id ;
            invite_company_name = companyShortName;
            bean.setInvite_id(invite_id);
            bean.setInvite_company_name(invite_company_name);
            sendTextMessage("接受了您的面试邀请");
        } else if( user.isAccept == 2 ){//拒绝面试
            invite_company_name = companyShortName;
            invite_id = user.invite_id ;
            bean.setInvite_id(invite_id);
            bean.setInvite_company_name(invite_company_name);
            sendTextMessage("拒绝了您的面试邀请");
        }else if( user.isAccept == 3 ){//取消面试
            invite_id = user.invite_id ;
            invite_reason =  user.invite_reason;
            bean.setInvite_id(invite_id);
            bean.setInvite_reason(invite_reason);
            sendTextMessage("面试邀请已取消");
        } else if( user.isAccept == 0 ){//发送面试邀请
            invite_company_address =  user.invite_company_address;
            invite_company_name =  user.invite_company_name;
            invite_company_time =  user.invite_company_time;
            invite_id = user.invite_id ;
            // Code 0 also replaces the bossPosId used by the header click handlers, and tells the
            // host activity so it can refresh its invite display.
            bossPosId = user.bossPosId;
            bossPosName = user.bossPosName;
            desc = user.desc;

            bean.setInvite_id(invite_id);
            bean.setInvite_company_name(invite_company_name);
            bean.setInvite_company_address(invite_company_address);
            bean.setBossPosId(bossPosId);
            bean.setInvite_company_time(invite_company_time);
            bean.setBossPosName(bossPosName);
            bean.setDesc(desc);
            sendTextMessage("邀约面试请求已发送");
            activity.updateInvite();
        } else if( user.isAccept == 7 ){//同意电话交换
            // Agreeing sets the local flag as well as the bean, so the next phoneClick dials
            // instead of asking again. Code 9 does the same for wechat.
            phoneIsChange = "true";
            bean.setPhoneIsChange("true");
            sendTextMessage("同意与您交换电话");
            activity.updateMobile();
        } else if( user.isAccept == 8 ){//拒绝电话交换
            // Refusals change only the bean, so the local flag keeps its earlier value.
            bean.setPhoneIsChange("false");
            sendTextMessage("拒绝与您交换电话");
        }else if( user.isAccept == 9 ){//同意微信交换
            wechatIsChange = "true";
            bean.setWechatIsChange("true");
            activity.updateWechat();
            sendTextMessage("同意与您交换微信");
        } else if( user.isAccept == 10 ){//拒绝微信交换
            bean.setWechatIsChange("false");
            sendTextMessage("拒绝与您交换微信");
        }
    }
    /**
     * Ends the EventBus registration made in initView and closes the loading and explanation
     * dialogs so they do not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        hideProgressDialog();
        if(locationToastDialog!=null) {
            locationToastDialog.dismiss();
            locationToastDialog = null;
        }

    }

    /**
     * For the recall item, shows a blocking progress dialog and starts the recall; recallSuccess
     * or recallFail closes it. Other items return false.
     */
    @Override
    public boolean onMenuItemClick(MenuItemBean item, EMMessage message) {
        if(item.getItemId() == R.id.action_chat_recall) {
            showProgressBar();
            chatLayout.recallMessage(message);

            return true;
        }

        return false;
    }

    /**
     * Only closes the progress dialog; the list update after a recall is left to the chat layout.
     */
    @Override
    public void recallSuccess(EMMessage message) {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void recallFail(int code, String error) {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The dialog ignores back presses (setCancelable false) but can still be closed by touching
     * outside it.
     */
    private void showProgressBar() {
        View view = View.inflate(mContext, R.layout.layout_progress_recall, null);
        dialog = new Dialog(mContext, R.style.dialog_recall);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Holds the most recent loading dialog that showProgressDialog created.
     */
    LoadingDialog customProgressDlg;
    /**
     * 显示自定义等待对话框
     * @param msg
     */
    protected void showProgressDialog(String msg)
    {
        // A new LoadingDialog is created on every call, and only the newest is kept for
        // hideProgressDialog.
        customProgressDlg = new LoadingDialog(mContext,R.style.MyDialog,msg);

        if (!customProgressDlg.isShowing())
        {
            try {
                customProgressDlg.show();
            } catch (Exception e){
                e.printStackTrace();
            }

        }
    }
    /**
     * Closes and clears the dialog only while it is showing. A dialog that is not showing stays
     * referenced until the next showProgressDialog replaces it.
     */
    public void hideProgressDialog()
    {
        if (customProgressDlg != null)
        {
            if (customProgressDlg.isShowing())
            {
                try{
                    customProgressDlg.dismiss();
                    customProgressDlg = null;
                }

                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * load company info
     */
    private void loadComInfo() {
        // Fetches company details for bossUserId when the chat has no position. The result fills
        // the header title and the boss fields of bean; the loading dialog closes on success,
        // parse failure and request failure.
        showProgressDialog("");
        final HashMap<String, String> req = new HashMap<>();
        final String userAngleApi = "https://boss.jobsite.example/jobFair/getCompanyDetailByAPPForSZ.do";//请求接口地址

        req.put("userId",""+bossUserId);
        HttpNet.doHttpRequestWithType(HttpNet.POST, userAngleApi, req, new BaseCallBack() {
            @Override
            public void success(Object response) {
                String results = response.toString();
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    // Any code other than "0", or a JSON error, leaves the header and bean
                    // unchanged.
                    if(jsonObject.getString("code").equals("0")) {
                        JSONObject dataOBJ = jsonObject.getJSONObject("data");
                        String shortName = dataOBJ.getString("companyShortName");
                        // companyShortName is updated only when the value is neither empty nor the
                        // literal "null", so an earlier value survives.
                        if(!"".equals(shortName)&&!"null".equals(shortName)) {
                            companyShortName = dataOBJ.getString("companyShortName");
                        }
                        JSONObject myCompany = dataOBJ.getJSONObject("myUsers");
                        String headImg = dataOBJ.getString("comLogo");
                        // A logo without "http" gets the image host prefix. An empty or "null"
                        // logo is passed into bean unchanged.
                        if(!"".equals(headImg)&&!"null".equals(headImg)) {
                            if(!headImg.contains("http")){
                                headImg = "https://img.jobsite.example/"+dataOBJ.getString("comLogo");
                            }else{
                                headImg = dataOBJ.getString("comLogo");
                            }
                        }
                        companyUserPosition = dataOBJ.getString("companyUserPosition");
                        bossName = myCompany.getString("userName");
                        chat_header_txt.setText("您正与"+bossName+"进行对话");
                        bean.setBossName(bossName);
                        bean.setBossPhone(bossPhone);
                        bean.setBossPosName(postName);
                        bean.setBossPhoto(headImg);
                        bean.setBossPosId(bossPosId);
                        bean.setBossUserId(bossUserId);
                        bean.setBossWechat(bossWechat);
                        bean.setPersonalName(personalName);
                        bean.setPersonalPhone(mobile);
                        bean.setPersonalWechat(wechat);
                        bean.setPersonalPhoto(personalPhoto);
                        bean.setPersonalUserid(personalUserid);
                        chatLayout.setData(bean);

                        // Builds the header subtitle. A 10-character company name becomes its
                        // first 8 characters plus "...", a 7-character job title is cut to 5, and
                        // the two are joined with "·".
                        StringBuilder sb = new StringBuilder();
                        if(!companyShortName.equals("")){
                            sb.append( companyShortName.length()>8? companyShortName.substring( 0,8)+"...":companyShortName );
                        }

                        if( !companyUserPosition.equals("") ){
                            sb.append( "·" );
                            sb.append( companyUserPosition.length()>5? companyUserPosition.substring( 0,5): companyUserPosition  );
                        }
                        activity.setHead(bossName,sb.toString());


                        // Sends the automatic greeting only for an empty conversation while
                        // setting 37 is "2". An empty template in setting 39 is first replaced by
                        // a default greeting.
                        if(chatLayout.getChatMessageListLayout().getCurrentConversation() != null){
                            if(chatLayout.getChatMessageListLayout().getCurrentConversation().getAllMessages().size()==0){
                                if("2".equals(SettingsStore.getSetting(mContext,37))){
                                    if(TextUtils.isEmpty(SettingsStore.getSetting( mContext, 39 ))){
                                        SettingsStore.putSetting(mContext, 39,"你好，可以聊聊吗？");
                                    }
                                    String setting = SettingsStore.getSetting( mContext, 39 );
                                    // Here the position placeholder becomes a single space,
                                    // because this path has no position name, and two emoji tokens
                                    // are mapped to the chat's emoji codes. The smile swap runs
                                    // only when one of the two checked tokens is present.
                                    if(setting.contains("产品经理职位（示例职位）")||setting.contains("[愉快]")) {
                                        setting = setting.replace("产品经理职位（示例职位）", " ").replace("[愉快]", "[:D]").replace("[微笑]", "[):]");
                                    }
                                    sendTextMessage(setting);
                                }
                            }
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideProgressDialog();
            }
            @Override
            public void failed(Object error) {
                hideProgressDialog();
            }
        });
    }
    private void loadPosDesc() {
        // Fetches the position, its company and its poster. The results fill the position card,
        // the header title, the posStatus and workType fields used by the card's click handler,
        // and the boss fields of bean.
        showProgressDialog("");
        final HashMap<String, String> req = new HashMap<>();
        final String headUrl = "https://boss.jobsite.example/position/getPositionDetail.do";
        req.put("userId",""+bossUserId);
        req.put("posId",""+bossPosId);
        // Always sends workType "3" in the request; the position's real type comes back in
        // data.workType.
        req.put("workType","3");
        req.put("personId",SettingsStore.getSetting(mContext, 2));
        HttpNet.doHttpRequestWithType(HttpNet.POST, headUrl, req, new BaseCallBack() {
            @Override
            public void success(Object response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.getString("code").equals("0")) {
                        // A null data object hides both cards, so an unknown position shows no
                        // header card at all.
                        if(jsonObject.optJSONObject("data") != null){
                            JSONObject data = jsonObject.getJSONObject("data");
                            postName = data.getString("postName");
                            bossPosName = postName;
                            String latestSalary = data.getString("latestSalary");
                            String highestSalary = data.getString("highestSalary");
                            String workYearRan = data.getString("workYearRan");
                            String degreeName = data.getString("degreeName");
                            String cityName = data.getString("cityName");
                            posStatus = data.getInt("posStatus");
                            JSONObject myCompanyDTO = data.getJSONObject("myCompanyDTO");
                            companyShortName = myCompanyDTO.getString("companyShortName");
                            workType = data.getInt("workType");
                            if( "".equals( companyShortName ) ){
                                item_com_name.setVisibility(View.GONE);
                            }else {
                                item_com_name.setText( companyShortName );
                                item_com_name.setVisibility(View.VISIBLE);
                            }
                            StringBuilder sb = new StringBuilder();
                            companyUserPosition =  myCompanyDTO.getString("companyUserPosition");
                            // Same subtitle rule as in loadComInfo: company name cut to 8
                            // characters plus "..." and title cut to 5, joined by "·".
                            if(!companyShortName.equals("")){
                                sb.append( companyShortName.length()>8? companyShortName.substring( 0,8)+"...":companyShortName );
                            }
                            if( !companyUserPosition.equals("") ){
                                sb.append( "·" );
                                sb.append( companyUserPosition.length()>5? companyUserPosition.substring( 0,5): companyUserPosition  );
                            }
                            JSONObject myUsers = myCompanyDTO.getJSONObject("myUsers");
                            String bossPhotot = myUsers.getString("userPhoto");
                            // Unlike the other loaders, the photo path is always prefixed with the
                            // image host, even if it is already a full address.
                            String userPhoto = "https://img.jobsite.example/" + bossPhotot;
                            bossName = myUsers.getString("userName");
                            chat_header_txt.setText("您正与"+bossName+"就以下职位进行对话");
                            activity.setHead(bossName,sb.toString());
                            bossPhoto = userPhoto;
                            item_pos_name.setText(postName);
                            bean.setBossName(bossName);
                            bean.setBossPhone(bossPhone);
                            bean.setBossPosName(postName);
                            bean.setBossPhoto(bossPhoto);
                            bean.setBossPosId(bossPosId);
                            bean.setBossUserId(bossUserId);
                            bean.setBossWechat(bossWechat);
                            bean.setPersonalName(personalName);
                            bean.setPersonalPhone(mobile);
                            bean.setPersonalWechat(wechat);
                            bean.setPersonalPhoto(personalPhoto);
                            bean.setPersonalUserid(personalUserid);
                            chatLayout.setData(bean);

                            // Full-time positions show a range such as "8k-12k" from latestSalary
                            // 8 and highestSalary 12, or the negotiable text if either end is "0".
                            // Other types show salaryPt with its unit and settlement name, for
                            // example 150 per day, and reuse the year and degree views for sex and
                            // head count.
                            if(workType==1){
                                if (!latestSalary.equals("0") && !highestSalary.equals("0")) {
                                    item_salary.setText(latestSalary + "k-" + highestSalary + "k");
                                } else {
                                    item_salary.setText("面议");
                                }

                                // Work-year and degree views become visible only for non-empty,
                                // non-"null" values and are never hidden here, so they keep their
                                // layout visibility otherwise.
                                String workYearByPos = CommonUtils.initWorkYearByPos(workYearRan);
                                if(!TextUtils.isEmpty(workYearByPos)&&!"null".equals(workYearByPos)) {
                                    pos_work_year.setText(workYearByPos);
                                    pos_work_year.setVisibility(View.VISIBLE);
                                }if(!TextUtils.isEmpty(degreeName)&&!"null".equals(degreeName)) {
                                    pos_degree.setText(degreeName);
                                    pos_degree.setVisibility(View.VISIBLE);
                                }
                            }else{
                                //兼职
                                if( data.getString("salaryPt").equals("") ){
                                    item_salary.setVisibility(View.GONE);
                                }else {
                                    item_salary.setText(data.getString("salaryPt") + "元/" + data.getString("salaryPtUnitName") + " " + data.getString("settleStyleName")  );
                                }
                                if(!TextUtils.isEmpty(data.getString("reqSexName"))) {
                                    pos_work_year.setText(data.getString("reqSexName"));
                                    pos_work_year.setVisibility(View.VISIBLE);
                                    Util.setDrowableLeft(mContext, pos_work_year, R.mipmap.icon_part_sex);
                                }
                                // A head count of "3" shows as the recruit text with 3; an empty
                                // or "0" count leaves the view as it was.
                                if(!TextUtils.isEmpty(data.getString("peopleNum"))&&!"0".equals(data.getString("peopleNum"))) {
                                    pos_degree.setText("招聘"+data.getString("peopleNum")+"人");
                                    pos_degree.setVisibility(View.VISIBLE);
                                    Util.setDrowableLeft(mContext, pos_degree, R.mipmap.icon_part_person);
                                }


                            }

                            // The city view is hidden when the value is empty or the literal
                            // "null".
                            if(!TextUtils.isEmpty(cityName)&&!"null".equals(cityName)){
                                pos_city.setText(cityName);
                                pos_city.setVisibility(View.VISIBLE);
                            }else{
                                pos_city.setVisibility(View.GONE);
                            }
                            StringBuilder itemNa = new StringBuilder();
                            // Poster label: the name is cut to 5 characters and joined to the full
                            // company title with "·"; either part is skipped when empty or "null".
                            if(!TextUtils.isEmpty(bossName)&&!"null".equals(bossName)) {
                                itemNa.append( bossName.length()>5? bossName.substring( 0,5): bossName  );
                            }
                            if(!TextUtils.isEmpty(companyUserPosition )&&!"null".equals(companyUserPosition)) {
                                itemNa.append( "·" );
                                itemNa.append( companyUserPosition );
                            }

                            String posCounts = myCompanyDTO.getString( "posCounts" );
                            if(posCounts.equals("0")){
                                pos_manage.setVisibility( View.GONE );
                            }else{
                                pos_manage.setVisibility( View.GONE );
                            }
                            // The position count text is set even though both branches above leave
                            // pos_manage hidden.
                            pos_manage.setText(posCounts+"个职位"  );
                            item_user_name.setText(itemNa.toString() );
                            ImageLoader.loadImage(mContext, userPhoto, R.drawable.ic_head, item_img);
                            chat_pos.setVisibility(View.VISIBLE);

                            // Same automatic greeting rule as loadComInfo. Here the position
                            // placeholder becomes postName unless it is null or "null", and in
                            // that case only the emoji tokens are mapped.
                            if(chatLayout.getChatMessageListLayout().getCurrentConversation() != null){
                                if(chatLayout.getChatMessageListLayout().getCurrentConversation().getAllMessages().size()==0){
                                    if("2".equals(SettingsStore.getSetting(mContext,37))){
                                        if(TextUtils.isEmpty(SettingsStore.getSetting( mContext, 39 ))){
                                            SettingsStore.putSetting(mContext, 39,"你好，可以聊聊吗？");
                                        }
                                        String setting = SettingsStore.getSetting( mContext, 39 );
                                        if(setting.contains("产品经理职位（示例职位）")||setting.contains("[愉快]")) {
                                            if(postName!=null&&!"null".equals(postName)){
                                                setting = setting.replace("产品经理职位（示例职位）", postName).replace("[愉快]", "[:D]").replace("[微笑]", "[):]");
                                            }else{
                                                setting = setting.replace("[愉快]", "[:D]").replace("[微笑]", "[):]");
                                            }
                                        }
                                        sendTextMessage(setting);
                                    }
                                }
                            }



                        }else{
                            chat_user.setVisibility( View.GONE );
                            chat_pos.setVisibility(View.GONE);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideProgressDialog();
            }
            @Override
            public void failed(Object error) {
                hideProgressDialog();
            }
        });
    }
    //获取快捷回复语
    private void loadWordMsg() {
        // Loads quick replies for the user in setting 2, using setting 5 as the reply type, and
        // replaces wordList on success.
        HashMap< String, String > req = new HashMap<>();
        req.put( "userId",SettingsStore.getSetting( mContext,2 ) );
        req.put( "replyType", SettingsStore.getSetting( mContext,5 ) );
        HttpNet.doHttpRequestWithType( HttpNet.POST, "https://boss.jobsite.example/quick/getQuickReplyByUserId.do", req, new BaseCallBack() {
            @Override
            public void success(Object response) {
                try{
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // With code 0 the list is cleared before parsing, so a "null" data value
                    // leaves an empty list. Parse errors are swallowed and may leave a partly
                    // filled list.
                    if(jsonObject.getInt("code") == 0){
                        wordList.clear();
                        if(!jsonObject.getString("data").equals("null")){
                            JSONArray data = jsonObject.getJSONArray("data");
                            for(int i = 0;i < data.length();i++){
                                JSONObject getData = data.getJSONObject(i);
                                ItemEntity itemEntity = new ItemEntity(getData.getString("id"),getData.getString("replyContent"));
                                wordList.add(itemEntity);
                            }
                        }
                        chatLayout.getChatInputMenu().setWords(wordList);
                    }
                }catch(Exception e){

                }
            }

            @Override
            public void failed(Object error) {
                // Only a request failure shows a toast; a non-zero code changes nothing.
                ToastDialog.showToast(mContext, getString(R.string.app_get_fail));

            }
        } );

    }

    /**
     * load user resume info
     */
    public void loadDataAsyncTask() {
        // Fetches the candidate's resume as seen by this user, sending setting 2 as bossId. It
        // fills the resume card, the header title, the peer contact fields and bean, and may send
        // the automatic greeting.
        showProgressDialog("");
        final HashMap<String, String> req = new HashMap<>();
        final String userAngleApi = "https://boss.jobsite.example/resume/getUserBaseInfo.do";//请求接口地址
        req.put("userId",""+personalUserid);
        req.put("bossId",SettingsStore.getSetting(mContext, 2) );
        HttpNet.doHttpRequestWithType(HttpNet.POST, userAngleApi, req, new BaseCallBack() {
            @Override
            public void success(Object response) {
                String results = response.toString();
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    if(jsonObject.getString("code").equals("0")){
                        // A literal "null" data leaves the resume card in its layout state and
                        // skips everything below.
                        if(!"null".equals(jsonObject.getString("data"))){
                            JSONObject dataOBJ = jsonObject.getJSONObject("data");
                            chat_user.setVisibility( View.VISIBLE );
                            resId = dataOBJ.getString("resId");
                            JSONObject myUsers = dataOBJ.getJSONObject("myUsers");
                            String headImg="";
                            // An empty or "null" photo gives an empty headImg, so the image loader
                            // falls back to the default avatar chosen by sex.
                            if(!"".equals(myUsers.getString("userPhoto"))&&!"null".equals(myUsers.getString("userPhoto"))) {
                                if(myUsers.getString("userPhoto").startsWith("http")){
                                    headImg = myUsers.getString("userPhoto");
                                }else{
                                    headImg= "https://img.jobsite.example/" + myUsers.getString("userPhoto");
                                }
                            }

                            // 1-正职简历，其他-兼职简历
                            int workType = dataOBJ.getInt("workType");
                            List<String> datas = new ArrayList<>();
                            String jobIntentionTypeName ="";
                            // The workType tested here is a local value read from this response.
                            // It hides the field of the same name, so this method does not change
                            // the field used by the position card click.
                            if(workType==1){
                                if(!dataOBJ.getString("jobIntentionTypeName").equals("null")) {
                                    datas.add(dataOBJ.getString("jobIntentionTypeName"));
                                    jobIntentionTypeName = dataOBJ.getString("jobIntentionTypeName");
                                }
                                if(!dataOBJ.getString("secondJobIntentionName").equals("null")&&!dataOBJ.getString("secondJobIntentionName").equals("")) {
                                    datas.add(dataOBJ.getString("secondJobIntentionName"));
                                }
                                if(!dataOBJ.getString("thirdJobIntentionName").equals("null")&&!dataOBJ.getString("thirdJobIntentionName").equals("")) {
                                    datas.add(dataOBJ.getString("thirdJobIntentionName"));
                                }

                                String userSalary = "";
                                // An expected salary of "-1" shows the negotiable text; any other
                                // value, for example "10", shows as "10K/月".
                                if(dataOBJ.getString("expectSalary").equals("-1")){
                                    userSalary="面议";
                                }else{
                                    userSalary = dataOBJ.getString("expectSalary") + "K/月";
                                }
                                user_salary.setText( userSalary );
                                String cityName = "";
                                if( !dataOBJ.getString("cityName").equals("null")) {
                                    cityName = dataOBJ.getString("cityName");
                                }
                                item_city.setText( cityName );
                                // Work status ids 1 to 4 map to four string resources; any other
                                // id leaves the status text empty.
                                int workStatusId = dataOBJ.getInt("workStatusId");
                                String workStatusName = "";
//                            1-随时到岗，2-暂时不换工作，3-考虑好工作，再换工作，4-等待薪酬结算到月后、
                                if(workStatusId == 1){
                                    workStatusName = mContext.getString(R.string.always_ready);
                                }else  if(workStatusId == 2){
                                    workStatusName = mContext.getString(R.string.no_consider_change);
                                }else  if(workStatusId == 3){
                                    workStatusName = mContext.getString(R.string.consider_changer);
                                }else  if(workStatusId == 4){
                                    workStatusName = mContext.getString(R.string.ready_for_month);
                                }
                                item_statue.setText( workStatusName );//到岗状态
                            }else{
                                if(!"null".equals(dataOBJ.getString("jobsortIdName"))) {
                                    datas.add(dataOBJ.getString("jobsortIdName"));
                                    jobIntentionTypeName = dataOBJ.getString("jobsortIdName");
                                }

                                String userSalary = "";
                                // The part-time range is built only when salaryMin is not "null";
                                // salaryMax is appended without its own check.
                                if(!dataOBJ.getString("salaryMin").equals("null")){
                                    userSalary = dataOBJ.getString("salaryMin")+"-"+dataOBJ.getString("salaryMax") + "元/天";
                                }
                                user_salary.setText( userSalary );
                                String cityName = "";
                                if( !dataOBJ.getString("cityIdPtName").equals("null")) {
                                    cityName = dataOBJ.getString("cityIdPtName");
                                }
                                item_city.setText( cityName );
                                item_statue.setText( dataOBJ.getString("workTimeStart") + "-" + dataOBJ.getString("workTimeEnd") );
                            }



                            pos_name.setText("期望职位：" + jobIntentionTypeName);
                            // mobile is taken as returned, while wechat is replaced only by a
                            // non-empty, non-"null" value, so an empty reply keeps the previous
                            // wechat.
                            mobile = myUsers.getString("mobile");
                            if(!"".equals(myUsers.getString("wechat"))&&!"null".equals(myUsers.getString("wechat"))) {
                                wechat = myUsers.getString("wechat");
                            }

                            // This branch fills the user's own contacts from settings 18, 19 and
                            // 13, but the bean's boss name, photo and wechat come from
                            // CompanyConfig.
                            bossPhone = SettingsStore.getSetting( mContext, 18 );
                            bossWechat = SettingsStore.getSetting( mContext, 19 );
                            bossPhoto = SettingsStore.getSetting( mContext, 13 );
                            personalPhoto = headImg;
                            personalName = myUsers.getString("userName");
                            activity.setHead(personalName,jobIntentionTypeName);
                            sexId = dataOBJ.getInt("userSexId");
                            if (sexId==1){
                                ImageLoader.loadImage(mContext, headImg, R.mipmap.user_default, user_img);
                                item_user_sex.setVisibility(View.VISIBLE);
                                item_user_sex.setImageResource(R.drawable.ic_sex_boy);
                            }else if(sexId==2){
                                item_user_sex.setVisibility(View.VISIBLE);
                                item_user_sex.setImageResource(R.drawable.ic_sex_girl);
                                ImageLoader.loadImage(mContext, headImg, R.mipmap.user_default_woman2, user_img);
                            }else{
                                ImageLoader.loadImage(mContext, headImg, R.mipmap.user_default, user_img);
                                item_user_sex.setVisibility(View.GONE);
                            }

                            CompanyConfig instance = CompanyConfig.getInstance();
                            bean.setBossName(instance.getUser_name());
                            bean.setBossPhone(bossPhone);
                            bean.setBossPosName(postName);
                            bean.setBossPhoto(instance.getHead_img());
                            bean.setBossPosId(bossPosId);
                            bean.setBossUserId(bossUserId);
                            bean.setBossWechat(instance.getWechat());
                            bean.setPersonalName(personalName);
                            bean.setPersonalPhone(mobile);
                            bean.setPersonalWechat(wechat);
                            bean.setPersonalPhoto(personalPhoto);
                            bean.setPersonalUserid(personalUserid);
                            chatLayout.setData(bean);

                            // A work-year value of "" or "0" hides the view; otherwise CommonUtils
                            // formats it. Degree is shown only when it is neither empty nor
                            // "null".
                            String workBg = dataOBJ.getString("userWorkYear");
                            if(!"".equals(workBg)&&!"0".equals(workBg)) {
                                String initWorkYear = CommonUtils.initWorkYearByUser(workBg);
                                item_work_year.setText(initWorkYear);
                                item_work_year.setVisibility(View.VISIBLE);
                            }else{
                                item_work_year.setVisibility(View.GONE);
                            }if(!"".equals(dataOBJ.getString("degreeName"))&&!"null".equals(dataOBJ.getString("degreeName"))) {
                                degree_txt.setText(dataOBJ.getString("degreeName"));
                                degree_txt.setVisibility(View.VISIBLE);
                            }else{
                                degree_txt.setVisibility(View.GONE);
                            }

                            // The description text is set, but the view is hidden in both
                            // branches.
                            if(!"".equals(dataOBJ.getString("highLightDes"))&&!"null".equals(dataOBJ.getString("highLightDes"))) {
                                describe.setText(dataOBJ.getString("highLightDes"));
                                describe.setVisibility(View.GONE);
                            }else{
                                describe.setVisibility(View.GONE);
                            }

                            if(chatLayout.getChatMessageListLayout().getCurrentConversation() != null){
                                if(chatLayout.getChatMessageListLayout().getCurrentConversation().getAllMessages().size()==0){
                                    if("2".equals(SettingsStore.getSetting(mContext, 37))){
                                        if(TextUtils.isEmpty(SettingsStore.getSetting( mContext, 39 ))){
                                            SettingsStore.putSetting(mContext, 39,"你好，可以聊聊吗？");
                                        }
                                        String setting = SettingsStore.getSetting( mContext, 39 );
                                        // Template placeholders are filled with the candidate's
                                        // name plus a title suffix when sexId is 1 or 2 (the bare
                                        // name otherwise), the short company name from
                                        // CompanyConfig, and postName, which is empty in this path
                                        // unless loadPosDesc ran.
                                        if(setting.contains("小明（示例姓名）")||setting.contains("万泉河（示例公司）")||setting.contains("产品经理（示例职位）"))
                                        {
                                            CompanyConfig instance_c = CompanyConfig.getInstance();
                                            String name = personalName;
                                            if (sexId==1){
                                                name = personalName + "先生";
                                            }else if(sexId==2){
                                                name = personalName + "女士";
                                            }
                                            setting = setting.replace("小明（示例姓名）", name).replace("万泉河（示例公司）", instance_c.getCom_simple_name()).replace("产品经理（示例职位）", postName);
                                        }
                                        sendTextMessage(setting);
                                    }
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideProgressDialog();
            }
            @Override
            public void failed(Object error) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Explains storage access first. Confirm closes the dialog and requests the permission,
     * opening the picker only if everything is granted; cancel just closes it.
     */
    private void showAsk(){

        String titleStr = "存储权限使用说明";

        String desStr = "用于选取图片发送图片";
        resumeToastDialog = new ResumeToastDialog(mContext, titleStr, desStr, "去授权","取消");
        resumeToastDialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
            @Override
            public void doCancel() {
                if(resumeToastDialog!=null) {
                    resumeToastDialog.dismiss();
                }
            }

            @Override
            public void doConfirm() {
                if(resumeToastDialog!=null) {
                    resumeToastDialog.dismiss();
                }
                //选取图片
                XXPermissions.with(mContext)
                        .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                if (never) {
                                    ToastDialog.showToast(mContext,"被永久拒绝授权，请手动授予存储权限");
                                    XXPermissions.startPermissionActivity( mContext, permissions );
                                } else {
                                    ToastDialog.showToast(mContext,"获取存储权限失败");
                                }
                            }

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {

                                if (all) {
                                    selectPicFromLocal();
                                }
                            }
                        });
            }
        });
        resumeToastDialog.show();
    }

    /**
     * Replaces locationToastDialog with a camera explanation. The permission request that follows
     * in onChatExtendMenuItemClick closes it through dissmiss.
     */
    private void showAskCamara(){
        String titleStr = "相机权限使用说明";

        String desStr = "用于拍照发送图片";
        locationToastDialog = new LocationToastDialog(mContext, titleStr, desStr);
        locationToastDialog.show();
    }

    /**
     * Audio counterpart of showAskCamara; it also replaces locationToastDialog, so only the newest
     * explanation can be dismissed.
     */
    private void showAskRedio(){
        String titleStr = "录音权限使用说明";
        String desStr = "用于录制音频发送给对方";
        locationToastDialog = new LocationToastDialog(mContext, titleStr, desStr);
        locationToastDialog.show();

    }

    //点击复制微信号
    public void showCopyWechat(){
        // Shows the peer's wechat and name in a bottom sheet: the boss values when setting 5 is
        // "1", the personal values otherwise. The copy button toasts, copies the shown text and
        // closes the sheet.
        View inflate = LayoutInflater.from( mContext ).inflate( R.layout.show_wechat_layout, null );
        final BottomView bottomView = new BottomView( mContext,inflate );
        TextView tvTitle = (TextView)bottomView.getView().findViewById( R.id.tvTitle );
        final TextView wechat_content = (TextView)bottomView.getView().findViewById( R.id.wechat_content );
        String setting = SettingsStore.getSetting( mContext, 5 );
        if(setting.equals("1")){
            tvTitle.setText( "您成功获取"+bossName+"的微信号"  );
            wechat_content.setText(bossWechat);
        }else{
            tvTitle.setText( "您成功获取"+personalName+"的微信号"  );
            wechat_content.setText(personalWechat);
        }
        bottomView.getView().findViewById( R.id.wechat_copy ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText( mContext, "已经复制到剪贴板", Toast.LENGTH_SHORT ).show();
                copyToClipboard(mContext,wechat_content.getText().toString());
                bottomView.dismiss();
            }
        } );
        bottomView.showAtMidOfScreen4();
    }
    /**拨打对方电话**/
    public void callTel(){
        // Offers to dial the peer. When setting 5 is "1" that is bossPhone, otherwise the
        // candidate's mobile from the resume. An empty number does nothing.
        String setting = SettingsStore.getSetting(mContext, 5);
        if(setting.equals("1")){
            personalPhone = SettingsStore.getSetting( mContext, 18 );
            if(!"".equals(bossPhone)){
                new PermissonUtil(mContext,bossPhone).showTelAsk();
            }
        }else{
            personalPhone = mobile;
            bossPhone = SettingsStore.getSetting( mContext, 18 );
            if(!"".equals(personalPhone)){
                new PermissonUtil(mContext,personalPhone).showTelAsk();
            }
        }
    }

    /**
     * If wechat numbers are already exchanged, fills the peer value and shows the copy sheet.
     * Otherwise, with no own wechat in setting 19, it asks for one first through showWechat(1);
     * with one present, it sends the request and records it as a type "1" exchange.
     */
    public void wechatClick(){
        if( wechatIsChange.equals("true") ){
            String setting = SettingsStore.getSetting(mContext, 5);
            if(setting.equals("1")){
                personalWechat = SettingsStore.getSetting( mContext, 19);
            }else{
                personalWechat = wechat;
                bossWechat = SettingsStore.getSetting( mContext, 19 );
            }
            showCopyWechat();
        }else{
            if( "".equals( SettingsStore.getSetting(mContext,19)) ){
                showWechat(1);
            }else{
                sendTextMessage("我想和您交换微信，您是否同意");
                String setting2 = SettingsStore.getSetting(mContext, 5);
                if(setting2.equals("1")){
                    exChangTask(SettingsStore.getSetting( mContext, 2),""+bossUserId, "1","1");
                }else{
                    exChangTask(SettingsStore.getSetting( mContext, 2),""+personalUserid, "1","1");
                }
            }

        }

    }
    /**
     * If phones are already exchanged, dials; otherwise sends the phone request text and records a
     * type "2" exchange, with the peer id chosen by setting 5 as in wechatClick.
     */
    public void phoneClick(){

        if(phoneIsChange.equals("true")){
            callTel();
        }else{
            sendTextMessage("我想和您交换电话，您是否同意");
            String setting = SettingsStore.getSetting(mContext, 5);
            if(setting.equals("1")){
                exChangTask(SettingsStore.getSetting( mContext, 2),""+bossUserId, "2","1");
            }else{
                exChangTask(SettingsStore.getSetting( mContext, 2),""+personalUserid, "2","1");
            }
        }
    }
    /**
     * Puts the text on the clipboard as plain text with no label. A null clipboard service does
     * nothing.
     */
    public void copyToClipboard(Context context, CharSequence text){
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if(clipboard != null){
            ClipData clip = ClipData.newPlainText(null, text);
            clipboard.setPrimaryClip(clip);
            boolean hasPrimaryClip = clipboard.hasPrimaryClip();

            if(hasPrimaryClip) {
                clipboard.getPrimaryClip().getItemAt(0).getText();
            }
        }
    }
    //type: 1微信 2电话
    public void exChangTask( String initiatorUserId, String acceptUserId, String type, String status){
        // Posts an exchange record from initiatorUserId to acceptUserId. Every caller in this
        // class passes status "1", and both the response and failures are ignored.
        HashMap<String, String> req = new HashMap<>();
        String userAngleApi = "https://boss.jobsite.example/exchangeRecord/saveExchangeRecord.do";//请求接口地址
        req.put( "initiatorUserId", initiatorUserId);
        req.put( "acceptUserId", acceptUserId);
        req.put( "type", type);
        req.put( "status", status);
        HttpNet.doHttpRequestWithType(HttpNet.POST, userAngleApi, req, new BaseCallBack() {
            @Override
            public void success(Object response) {

            }
            @Override
            public void failed(Object error) {

            }
        });
    }
    /**
     * Sets the position fields that setMessage sends. The bean must already exist, so this has to
     * be called after initData; bossPosId changes only in bean, not in the field the header uses.
     */
    public void upadteBean(String degree,String salary,int bossPosId,String bossPosName,String jobLocationName,String reqWorkyearName,int workType){
        bean.setDegree(degree);
        bean.setSalary(salary);
        bean.setBossPosId(bossPosId);
        bean.setJobLocationName(jobLocationName);
        bean.setWorkType(workType);
        bean.setReqWorkyearName(reqWorkyearName);
        bean.setBossPosName(bossPosName);
    }
}
