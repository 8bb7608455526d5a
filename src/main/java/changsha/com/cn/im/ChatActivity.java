/*
 * Hosts a one-to-one chat built on the Hyphenate IM SDK, with a top bar whose buttons depend on
 * setting 5. Intent extras are read into fields, the top bar is set up, and the SDK login is
 * ensured before a ChatFragment is placed in fl_fragment with those ids as arguments. The fragment
 * stays null until that happens, so button handlers that reach it check for null first. Invite and
 * send-position buttons first fetch the current user's positions; picking a position returns
 * through onActivityResult (request 102), which updates shared fields, posts two server calls and
 * sends a fixed message through the fragment.
 */
package changsha.com.cn.im;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.GsonUtils;
import changsha.com.cn.common.view.CustomDialog2;
import changsha.com.cn.company.ChoicePublishActivity;
import changsha.com.cn.dao.ChatActivityDao;
import changsha.com.cn.dao.CommonGetDataDao;
import changsha.com.cn.im.ui.ChatFragment;
import changsha.com.cn.user.activity.ChatSettingActivity;
import changsha.com.cn.user.entity.PartEntity;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.constants.EaseConstant;

import app.storage.LogUtil;
import app.storage.SettingsStore;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class ChatActivity extends BaseActivity {

    @BindView(R.id.comm_top_bar_mid_text)
    TextView commTopBarMidText;
    @BindView(R.id.comm_top_bar_mid_text2)
    TextView commTopBarMidText2;
    @BindView(R.id.swap_invite_view)
    TextView swapInvit;

    @BindView(R.id.send_pos_view)
    TextView send_pos_view;

    @BindView(R.id.swap_tel_view)
    TextView swapTel;
    @BindView(R.id.swap_weixin_view)
    TextView swapWeixin;
    @BindView(R.id.rl_marked_words)
    RelativeLayout rlMarkedWords;
    /**
     * Lowercased peer IM user name; used as the conversation id for the fragment, the settings
     * screen and the friend request.
     */
    private String conversationId;
    private int chatType;
    private ChatFragment fragment;
    private String desc = "";
    /**
     * Id fields default to 0 when the intent lacks the extra; a bossPosId of 0 skips the
     * interview-status lookup.
     */
    private int bossUserId;
    private String bossName;
    private String bossPhoto;
    private String bossWechat = "";
    private String bossPhone = "";
    private int bossPosId;
    private int invite_id;
    private String invite_company_name = "";
    private String invite_company_address = "";
    private String invite_company_time = "";
    private String invite_reason = "";
    private String historyMsgId;

    private int posId;
    private String salary = "";
    private String degree = "";
    private String jobLocationName = "";
    private String reqWorkyearName = "";
    /**
     * Overwritten from the picker result in onActivityResult, where a missing extra yields 0.
     */
    private int workType = 1;

    private int personalUserid;
    private String personalName;
    private String personalPhone = "";
    private String personalWechat = "";
    private String personalPhoto;

    private String wechatIsChange = "false";
    private String phoneIsChange = "false";
    /**
     * Fixed message texts; of these, only SEND_POSNAME_ID is sent from this class, after a
     * position is picked.
     */
    public static final String REQUEST_EXCHANGE_WECHAT = "我想和您交换微信，您是否同意";
    public static final String AGREE_EXCHANGE_WECHAT = "同意与您交换微信";
    public static final String REFUSE_EXCHANGE_WECHAT = "拒绝与您交换微信";
    public static final String AGREE_EXCHANGE_PHONE = "同意与您交换电话";
    public static final String REFUSE_EXCHANGE_PHONE = "拒绝与您交换电话";
    public static final String REQUEST_EXCHANGE_PHONE = "我想和您交换电话，您是否同意";

    public static final String REQUEST_SEND_INVITE = "邀约面试请求已发送";
    public static final String AGREE_SEND_INVITE = "接受了您的面试邀请";
    public static final String REFUSE_SEND_INVITE = "拒绝了您的面试邀请";
    public static final String CANCLE_SEND_INVITE = "面试邀请已取消";
    public static final String SEND_POSNAME_ID = "向对方发送了某某职位";

    private String bossPosName = "";

    private String postName = "";

    private String mobile = "";
    private String wechat = "";
    private String boss_mobile = "";
    private String boss_wechat = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_ui);
        ButterKnife.bind(this);
        initDatas(getIntent());
        initTopUI();
        // If not logged in, the login user name comes from setting 15 when setting 5 is "1", else
        // from setting 16; the fragment is only built once login succeeds.
        if (DemoHelper.getInstance().isLoggedIn()) {
            initChatFragment();
        } else {
            if ("1".equals(SettingsStore.getSetting(mBaseContext, 5))) {
                login(SettingsStore.getSetting(mBaseContext, 15));
            } else {
                login(SettingsStore.getSetting(mBaseContext, 16));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.log("=====onNewIntent======", "========================");
        // Rebinds views and rebuilds the fragment from the new extras; unlike onCreate, it builds
        // the fragment at once without checking the login state.
        if (intent != null) {
            ButterKnife.bind(this);
            initDatas(intent);
            initChatFragment();
            initTopUI();
        }
    }

    private void initDatas(Intent intent) {
        // The "userid" extra must be present, since toLowerCase is called on it directly.
        conversationId = intent.getStringExtra("userid").toLowerCase();
        chatType = EaseConstant.CHATTYPE_SINGLE;

        bossUserId = intent.getIntExtra("bossUserId", 0);
        bossPosId = intent.getIntExtra("bossPosId", 0);
        personalUserid = intent.getIntExtra("personalUserid", 0);
        personalName = intent.getStringExtra("personalName");
        bossName = intent.getStringExtra("bossName");
    }

    private void initTopUI() {
        // With setting 5 equal to "1", the invite button is hidden and the title shows bossName;
        // otherwise the invite and send-position buttons show, the title shows personalName, and
        // the interview status is loaded when a position id is known.
        if ("1".equals(SettingsStore.getSetting(this, 5))) {
            swapInvit.setVisibility(View.GONE);
            // Skips both a null name and the literal text "null".
            if (bossName != null && !bossName.equals("null")){
                commTopBarMidText.setText(bossName);
            }

        } else {
            swapInvit.setVisibility(View.VISIBLE);
            send_pos_view.setVisibility(View.VISIBLE);
            commTopBarMidText.setText(personalName);
            if (bossPosId != 0) {
                loadStatusAysk();
            }
        }
        // Setting 40 works as a one-shot flag: when it is "true" the hint shows once and is reset
        // to "false", so the next open hides it.
        if (SettingsStore.getSetting(this, 40).equals("true")) {
            rlMarkedWords.setVisibility(View.VISIBLE);
            SettingsStore.putSetting(this, 40, "false");
        } else {
            rlMarkedWords.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.comm_top_bar_left_btn, R.id.comm_top_bar_right_btn, R.id.swap_tel_view,
            R.id.swap_weixin_view, R.id.rl_marked_words, R.id.swap_invite_view, R.id.send_pos_view})
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.swap_tel_view:
                // fragment is null until login completes, so the tap is ignored until then.
                if (fragment != null) {
                    fragment.phoneClick();
                }
                break;
            case R.id.swap_weixin_view:
                if (fragment != null) {
                    fragment.wechatClick();
                }
                break;
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.rl_marked_words:
                // 隐藏提示语
                SettingsStore.putSetting(this, 40, "false");
                // Fades from fully opaque to transparent over 500 ms, while the view is marked
                // GONE in the same step.
                Animation animation = new AlphaAnimation(1, 0);
                animation.setDuration(500);
                rlMarkedWords.setAnimation(animation);
                rlMarkedWords.setVisibility(View.GONE);
                break;

            case R.id.swap_invite_view:
                // Flag 1 leads to the invite dialog; flag 2 (send_pos_view) leads to the position
                // picker.
                getPartPosList(1);
                break;
            case R.id.comm_top_bar_right_btn:
                // The settings screen receives the conversation id, the current position id and
                // the personal user id.
                Intent intent = new Intent(this, ChatSettingActivity.class);
                intent.putExtra("toChatUsername", conversationId);
                intent.putExtra("posId", bossPosId);
                intent.putExtra("userId", personalUserid);
                startActivity(intent);
                break;
            case R.id.send_pos_view:
                getPartPosList(2);
                break;
        }
    }

    /**
     * Posts the current user's id (setting 2) with workType 3. On code 0 with a non-empty list,
     * flag 1 opens the invite confirmation and any other flag opens the position picker for
     * request 102; an empty or null list shows a toast asking to publish a position first. A
     * non-zero code or a failed request does nothing.
     */
    private void getPartPosList(final int flag) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        params.put("workType", "3");
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.recruit.example/position/getPositionsByUserId.do", params, new BaseCallBack() {
            @Override
            public void success(Object obj) {
                // The code is parsed from the raw response text; only 0 counts as success.
                int code = GsonUtils.getJsonForInt(obj.toString(), "code");
                if (code == 0) {
                    String data = GsonUtils.getJsonForString(obj.toString(), "data");
                    List<PartEntity> list = GsonUtils.stringToList(data, PartEntity.class);
                    if (list != null && list.size() != 0) {
                        if (flag == 1) {
                            showInviteToast();
                        } else {
                            Intent intent = new Intent(mBaseContext, ChoicePublishActivity.class);
                            intent.putExtra("flag", 2);
                            startActivityForResult(intent, 102);
                        }
                    } else {
                        showToastMsg("请先发布职位");
                    }
                }

            }

            @Override
            public void failed(Object obj) {

            }
        });
    }

    //弹出邀约面试提示框
    private void showInviteToast() {
        // Confirm opens ChoicePublishActivity with flag 1 and the target user's name and id (not
        // for a result), then closes the dialog; cancel only closes it.
        final Dialog dialog = new CustomDialog2(mBaseContext, "确定向牛人发起面试吗", "确认",
                "取消");

        dialog.show();
        ((CustomDialog2) dialog).setClickListenerInterface(new CustomDialog2.ClickListenerInterface() {
            public void doCancel() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            public void doConfirm() {

                Intent intent = new Intent(mBaseContext, ChoicePublishActivity.class);
                intent.putExtra("userName",personalName);
                intent.putExtra("userId",personalUserid);
                intent.putExtra("flag", 1);
                startActivity(intent);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });
    }


    /**
     * Builds a new fragment on each call; replace() into fl_fragment under tag "chat" swaps out
     * any earlier one, so only one chat fragment is attached.
     */
    private void initChatFragment() {
        fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putString("conversationId", conversationId);
        args.putInt("chatType", chatType);
        args.putInt("bossUserId", bossUserId);
        args.putInt("bossPosId", bossPosId);
        args.putInt("personalUserid", personalUserid);
        args.putBoolean("isRoaming", true);
        fragment.setArguments(args);
        // commitAllowingStateLoss lets the commit run even if the activity state was already
        // saved, as can happen when the login callback arrives late; the cost is that this
        // transaction may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment, "chat").commitAllowingStateLoss();
    }

    /**
     * Also stores the name, so a later invite confirmation passes the updated personalName.
     */
    public void setHead(String personalName, String subTitle) {
        this.personalName = personalName;
        commTopBarMidText.setText(personalName);
        commTopBarMidText2.setText(subTitle);
    }

    /**
     * Sets the same disabled "requesting" state that loadStatusAysk uses for statuses 1 and 2.
     */
    public void updateInvite() {
        swapInvit.setEnabled(false);
        swapInvit.setText("请求中");
    }

    public void updateWechat() {
        swapWeixin.setText("显示微信");
    }


    public void updateMobile() {
        swapTel.setText("拨打电话");
    }

    /**
     * 获取面试邀约状态
     */
    public void loadStatusAysk() {
        // Queries the interview for this person, the current user as boss (setting 2) and
        // bossPosId, then sets the invite button from the reply.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("personId", personalUserid + "");
        params.put("bossId", SettingsStore.getSetting(mBaseContext, 2));
        params.put("posId", bossPosId + "");
        ChatActivityDao.loadDataAsyncinfo(HttpNet.POST,
                "http://api.recruit.example/interview/getBossInterviewByBossIdAndPosId.do", params, new BaseCallBack() {
                    @Override
                    public void success(Object obj) {
                        try {
                            JSONObject jo = new JSONObject(obj.toString());
                            int code = jo.getInt("code");
                            if (code == 0) {
                                // With org.json, getString on a JSON null gives the text "null",
                                // so this branch means no interview exists and inviting is
                                // allowed.
                                if ("null".equals(jo.getString("data"))) {
                                    swapInvit.setEnabled(true);
                                    swapInvit.setText("邀约面试");
                                } else {
                                    JSONObject interview = jo.getJSONObject("data");
                                    int interViewStatus = interview.getInt("interViewStatus");
                                    // Status 1 or 2 disables the button as "requesting"; any other
                                    // status, for example 3, re-enables "invite to interview".
                                    if (interViewStatus == 1 || interViewStatus == 2) {
                                        swapInvit.setEnabled(false);
                                        swapInvit.setText("请求中");
                                    } else {
                                        swapInvit.setEnabled(true);
                                        swapInvit.setText("邀约面试");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A malformed reply leaves the button as it was; the error is only
                            // printed.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(Object obj) {
                    }
                });

    }


    /**
     * Posts bossPosId to the server; both callbacks ignore the outcome.
     */
    public void savaRevertDateTask() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("posId", bossPosId + "");
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.recruit.example/positionExt/savaRevertDate.do", params, new BaseCallBack() {
            @Override
            public void success(Object obj) {
            }

            @Override
            public void failed(Object obj) {

            }
        });
    }


    /**
     * 后台添加两人为好友聊天
     */
    private void AddFriendTask() {
        // Asks the server to link the current IM user (setting 16) with the peer, together with
        // the picked posId; the result is ignored.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("easemobUserName", SettingsStore.getSetting(mBaseContext, 16));
        params.put("friendUserName", conversationId);
        if (!TextUtils.isEmpty(posId + "")) {
            params.put("posId", posId + "");
        }


        CommonGetDataDao.saveDataInfo(HttpNet.POST, "http://api.recruit.example/friends/saveMakeFriends.do", params, new BaseCallBack() {
            @Override
            public void success(Object obj) {
            }

            @Override
            public void failed(Object obj) {
            }
        });
    }

    /**
     * On success, groups and conversations are loaded into memory before the fragment is built,
     * and the user name is stored in the application object. On error, the code and message are
     * logged and a toast reports that the chat server login failed; fragment then stays null.
     */
    public void login(final String username) {
        System.currentTimeMillis();
        // 调用sdk登陆方法登陆聊天服务器
        EMClient.getInstance().login(username, "IM_PASSWORD_PLACEHOLDER", new EMCallBack() {

            @Override
            public void onSuccess() {
                // ** manually load all local groups and conversations
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();

                WuerbaApplication.getInstance().setUserName(username);
                // The fragment transaction is posted to the main thread with runOnUiThread, since
                // the SDK callback may run on another thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initChatFragment();
                    }
                });

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                LogUtil.log("=====login onError======", code + " " + message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToastMsg("聊天服务器登录失败");
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed result is handled; request 102 comes from the position picker opened by
        // getPartPosList.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {


                case 102:
                    salary = data.getStringExtra("salaryName");
                    degree = data.getStringExtra("reqDegreeName");
                    workType = data.getIntExtra("workType", 0);
                    reqWorkyearName = data.getStringExtra("reqWorkyearName");
                    jobLocationName = data.getStringExtra("jobLocationName");
                    bossPosName = data.getStringExtra("name");
                    // A missing posId becomes -1; copying it into bossPosId makes later status
                    // lookups, the settings screen and savaRevertDateTask use the picked position.
                    posId = data.getIntExtra("posId", -1);
                    bossPosId = posId;
                    // Both server calls are fire-and-forget and do not delay the chat update
                    // below.
                    AddFriendTask();

                    savaRevertDateTask();

                    // The fragment's position details are updated before the fixed SEND_POSNAME_ID
                    // text is sent through it.
                    fragment.upadteBean(degree, salary, bossPosId, bossPosName, jobLocationName, reqWorkyearName, workType);
                    fragment.sendTextMessage(SEND_POSNAME_ID);

                    break;
            }

        }
    }

}
