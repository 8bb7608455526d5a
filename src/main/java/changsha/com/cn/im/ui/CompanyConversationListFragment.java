package changsha.com.cn.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import changsha.com.cn.BaseFragment;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.select.SwipeDelMenuActivity;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.common.view.ResumeToastDialog;
import changsha.com.cn.company.CompanyMainActivity;
import changsha.com.cn.company.SystemResumeListActivity;
import changsha.com.cn.im.ChatActivity;
import changsha.com.cn.im.DemoHelper;
import changsha.com.cn.im.HelpChatActivity;
import changsha.com.cn.im.adapter.ConversationListAdapter;
import changsha.com.cn.im.db.DbHelper;
import changsha.com.cn.user.activity.SystemHelperActivity;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.DateUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.storage.LogUtil;
import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class CompanyConversationListFragment extends BaseFragment implements OnRefreshLoadMoreListener {
    private static final int MSG_REFRESH = 2;
    private static final int MSG_REFRESH_SERVER = 3;

    @BindView(R.id.tv_who_see_me)
    TextView tvWhoSeeMe;
    @BindView(R.id.tv_new_resume)
    TextView tvNewResume;
    @BindView(R.id.tv_invite_resume)
    TextView tvInviteResume;
    @BindView(R.id.chat_conversation_list)
    RecyclerView chatConversationList;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    protected List<EMConversation> conversationList = new ArrayList<EMConversation>();
    private ConversationListAdapter adapter;
    @BindView(R.id.help_desc)
    TextView helpDesc;
    @BindView(R.id.help_time)
    TextView helpTime;
    @BindView(R.id.item_desc)
    TextView itemDesc;
    @BindView(R.id.item_time)
    TextView itemTime;
    @BindView(R.id.view_who_see_me)
    View viewWhoSeeMe;
    @BindView(R.id.view_new_resume)
    View viewNewResume;
    @BindView(R.id.view_invite_resume)
    View viewInviteResume;
    @BindView(R.id.sys_msg_number)
    TextView sysMsgNumber;
    protected boolean hidden;
    protected Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    refresh();
                    break;
                case MSG_REFRESH_SERVER:
                    pageIndex++;
                    loadServiceData();
                    break;
            }
        }
    };
    private BottomView bottomView;
    @BindView(R.id.msg_view)
    RelativeLayout msgView;
    @BindView(R.id.help_number)
    TextView helpNumber;
    ResumeToastDialog dialog;
    private EMConversation emConversation;
    /**
     * 是否在从服务器加载会话
     */
    private boolean isFromServer = false;
    protected boolean isConflict;
    private int pageIndex = 1;
    private int pageSize = 50;
    private List<EMConversation> allList = new ArrayList<EMConversation>();
    private View mRootView;

    private void GetInfoTask() {
        String userId = SettingsStore.getSetting(getActivity(), 2);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bossId", userId);
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/new/bossMessge/item", params, new BaseCallBack() {

            @Override
            public void success(Object response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.getInt("code") == 0) {

                        jsonObject = jsonObject.getJSONObject("data");
                        JSONObject registerResume = jsonObject.getJSONObject("registerResume");
                        JSONObject browsedPosition = jsonObject.getJSONObject("browsedPostion");
                        JSONObject deliverPosition = jsonObject.getJSONObject("deliverPostion");
                        tvWhoSeeMe.setText(Html.fromHtml(browsedPosition.getString("describe")));
                        if (browsedPosition.getInt("lookFlag") == 2) {
                            viewWhoSeeMe.setVisibility(View.VISIBLE);
                        } else {
                            viewWhoSeeMe.setVisibility(View.GONE);
                        }
                        tvNewResume.setText(Html.fromHtml(registerResume.getString("describe")));
                        if (registerResume.getInt("lookFlag") == 2) {
                            viewNewResume.setVisibility(View.VISIBLE);
                        } else {
                            viewNewResume.setVisibility(View.GONE);
                        }
                        tvInviteResume.setText(Html.fromHtml(deliverPosition.getString("describe")));
                        if (deliverPosition.getInt("lookFlag") == 2) {
                            viewInviteResume.setVisibility(View.VISIBLE);
                        } else {
                            viewInviteResume.setVisibility(View.GONE);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object response) {
            }
        });
    }

    private void GetSysInfoTask() {
        String userId = SettingsStore.getSetting(getActivity(), 2);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/myTip/getUnReadMyTips.do", params, new BaseCallBack() {

            @Override
            public void success(Object response) {
                String responseStr = response.toString();
                if (!"0".equals(responseStr)) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(responseStr);
                        if (jsonObject.getInt("code") == 0) {
                            if (!jsonObject.getString("data").equals("null")) {
                                jsonObject = jsonObject.getJSONObject("data");

                                itemDesc.setText(jsonObject.getString("title"));
                                if (jsonObject.getString("updateDate").length() > 10) {
                                    itemTime.setText(jsonObject.getString("updateDate").substring(0, 10));
                                }

                                msgView.setVisibility(View.VISIBLE);
                                sysMsgNumber.setVisibility(View.VISIBLE);
                            } else {
                                msgView.setVisibility(View.GONE);
                            }
                        } else {
                            if (!jsonObject.getString("data").equals("null")) {
                                sysMsgNumber.setVisibility(View.GONE);
                                jsonObject = jsonObject.getJSONObject("data");

                                itemDesc.setText(jsonObject.getString("title"));
                                if (jsonObject.getString("updateDate").length() > 10) {
                                    itemTime.setText(jsonObject.getString("updateDate").substring(0, 10));
                                }

                                msgView.setVisibility(View.VISIBLE);
                            } else {
                                msgView.setVisibility(View.GONE);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        msgView.setVisibility(View.GONE);
                    }
                } else {
                    msgView.setVisibility(View.GONE);
                }
            }

            @Override
            public void failed(Object response) {
            }
        });
    }

    private void initUI() {
        chatConversationList.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout.setOnRefreshLoadMoreListener(this);
        adapter = new ConversationListAdapter(getActivity());
        refreshLayout.setEnableLoadMore(false);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                EMConversation conversation = adapter.getItem(position);
                String username = conversation.conversationId();
                EMMessage emMessage = conversation.getLastMessage();
                if (username.equals(EMClient.getInstance().getCurrentUser()))
                    Toast.makeText(getActivity(), "不能和自己聊天", Toast.LENGTH_SHORT).show();
                else {
                    // start chat activity
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("userid", username);

                    try {
                        intent.putExtra("bossPosId", emMessage.getIntAttribute("bossPosId"));
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }

                    try {
                        intent.putExtra("bossUserId", emMessage.getIntAttribute("bossUserId"));
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }

                    try {
                        intent.putExtra("personalUserid", emMessage.getIntAttribute("personalUserid"));
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }

                    if (SettingsStore.getSetting(getActivity(), 5).equals("1")) {
                        intent.putExtra("type", "fromPos");
                    } else {
                        intent.putExtra("type", "fromCom");
                    }
                    startActivity(intent);
                }
            }
        });

        adapter.setOnItemLongClickListener(new BaseRecyclerViewAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView parent, View view, int position) {
                final EMConversation conversation = adapter.getItem(position);
                View popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_menu_item, null);
                bottomView = new BottomView(getActivity(), popView);

                bottomView.getView().findViewById(R.id.delete_message).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showSureDialog2(conversation);
                    }
                });

                bottomView.getView().findViewById(R.id.delete_conversation).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showSureDialog(conversation);
                    }
                });
                if (bottomView != null) {
                    bottomView.showAtMidOfScreenWid();
                }
                return false;
            }
        });

        chatConversationList.setAdapter(adapter);
    }


    private void showSureDialog(final EMConversation conversation) {
        dialog = new ResumeToastDialog(getActivity(), "是否删除当前会话", "删除后当前列表不再显示该会话", "确认", "取消");
        dialog.show();
        dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
            @Override
            public void doCancel() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void doConfirm() {
                deleteTask(false, conversation);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void showSureDialog2(final EMConversation conversation) {
        dialog = new ResumeToastDialog(getActivity(), "是否删除当前会话和消息", "聊天消息删除后无法恢复", "确认", "取消");
        dialog.show();
        dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
            @Override
            public void doCancel() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void doConfirm() {
                EMClient.getInstance().chatManager().deleteConversationFromServer(conversation.conversationId(), conversation.getType(), true, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        LogUtil.debug("===============", "删除成功");
                    }

                    @Override
                    public void onError(int i, String s) {
                        LogUtil.debug("===============", "删除失败" + i + s);
                    }
                });
                deleteTask(true, conversation);

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * @param clearAllMessages 是否清空聊天记录
     */
    public void deleteTask(boolean clearAllMessages, EMConversation conversation) {

        if (conversation == null) {
            return;
        }
        try {
            // delete conversation
            EMClient.getInstance().chatManager().deleteConversation(conversation.conversationId(), clearAllMessages);
            DbHelper dbHelper = DbHelper.getInstance(WuerbaApplication.getInstance());
			dbHelper.getUserDao().deleteUser(conversation.conversationId());
			if (dbHelper.getInviteMessageDao() != null) {
				dbHelper.getInviteMessageDao().deleteByFrom(conversation.conversationId());
			}

        } catch (Exception e) {
            e.printStackTrace();
        }
        refresh();
        // update unread count
        ((CompanyMainActivity) getActivity()).updateUnreadLabel();
        if(bottomView!=null){
            bottomView.dismiss();
        }

    }

    /**
     * load conversation list
     *
     * @return
     */
    protected List<EMConversation> loadConversationList() {
        // get all conversations
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            if ("528kefu".equals(sortItem.second.conversationId())) {
                emConversation = sortItem.second;
            }
            if (!"admin".equals(sortItem.second.conversationId()) && !"528kefu".equals(sortItem.second.conversationId())) {
                list.add(sortItem.second);
            }
        }
        return list;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = View.inflate(getActivity(), R.layout.company_chat_conversation_list_ui, null);
        ButterKnife.bind(this, mRootView);
        initUI();
        return mRootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(bottomView!=null){
            bottomView.dismiss();
            bottomView=null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden && !isConflict) {
            refresh();
        }
    }


    @Override
    public void onLoadMore(final RefreshLayout refreshLayout) {
        if (allList.size() <= pageIndex * pageSize) {
            refreshLayout.finishLoadMore();
        } else {
            int end = (pageIndex + 1) * pageSize;
            if (allList.size() < end) {
                end = allList.size();
            }
            for (int i = pageIndex * pageSize; i < end; i++) {
                EMConversation e = allList.get(i);
                conversationList.add(e);
            }
            pageIndex++;
            refreshLayout.finishLoadMore();
            adapter.setData(conversationList);
        }
    }

    @Override
    public void onRefresh(final RefreshLayout refreshLayout) {
        refreshLayout.finishRefresh();
        GetInfoTask();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!hidden) {
            if (DemoHelper.getInstance().isLoggedIn() && DemoHelper.getInstance().getCurrentUser().equals(SettingsStore.getSetting(getActivity(), 16).toLowerCase())) {
                if ("true".equals(SharedKeeper.readInfomation(getActivity(), 22))) {
                    SharedKeeper.writeInfomation(getActivity(), 22, "false");
                    isFromServer = true;
                    loadServiceData();
                } else {
                    refresh();
                }
            }
            GetInfoTask();
            GetSysInfoTask();

        }
        LogUtil.info("消息onresume", "==================");
    }

    @OnClick({R.id.iv_rt, R.id.lay_who_see_me, R.id.msg_view,R.id.lay_invite_resume,R.id.lay_new_resume,R.id.help_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_rt:
                startActivity(new Intent(getActivity(), SwipeDelMenuActivity.class));
                break;
            case R.id.lay_who_see_me:
                startActivity(new Intent(getContext(), SystemResumeListActivity.class).putExtra("type", 1));
                break;
            case R.id.lay_invite_resume:
                startActivity(new Intent(getContext(), SystemResumeListActivity.class).putExtra("type", 0));
                break;
            case R.id.lay_new_resume:
                startActivity(new Intent(getContext(), SystemResumeListActivity.class).putExtra("type", 4));
                break;
            case R.id.msg_view:
                Intent intent = new Intent(getActivity(), SystemHelperActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.help_view:
                Intent helpIntent = new Intent(getActivity(), HelpChatActivity.class);
                helpIntent.putExtra("is_help",true);
                startActivity(helpIntent);
                 break;
        }

    }

    /**
     * refresh ui
     */
    public void refresh() {
        pageIndex = 1;
        allList.clear();
        conversationList.clear();
        adapter.clearData();
        allList.addAll(loadConversationList());
        int end = pageSize;
        if (allList.size() < pageSize) {
            end = allList.size();
        }
        for (int i = 0; i < end; i++) {
            EMConversation e = allList.get(i);
            conversationList.add(e);
        }
        if (emConversation != null) {
            if (emConversation.getUnreadMsgCount() > 0) {
                helpNumber.setVisibility(View.VISIBLE);
            } else {
                helpNumber.setVisibility(View.GONE);
            }
            if (emConversation.getAllMsgCount() > 0) {
                helpDesc.setText(CommonUtils.getMessageDigest(emConversation.getLastMessage(), getActivity()));
                helpTime.setText(DateUtils.getTimestampString(new Date(emConversation.getLastMessage().getMsgTime())));
            }
        }
        adapter.setData(conversationList);
    }


    /**
     * 加载服务器上最新20个会话
     */
    private void loadServiceData() {
        EMClient.getInstance().chatManager().asyncFetchConversationsFromServer(pageIndex, 20, new EMValueCallBack<Map<String, EMConversation>>() {
            @Override
            public void onSuccess(Map<String, EMConversation> stringEMConversationMap) {
                List<EMConversation> temp = new ArrayList<EMConversation>(stringEMConversationMap.values());
                LogUtil.debug("===========获取历史消息====", temp.size() + "================");
                if (!temp.isEmpty()) {
                    handler.sendEmptyMessage(MSG_REFRESH_SERVER);
                } else {
                    isFromServer = false;
                    handler.sendEmptyMessage(MSG_REFRESH);
                }
            }

            @Override
            public void onError(int i, String s) {
                LogUtil.debug("===========获取历史消息失败====", s + "================");
            }
        });
    }

    /**
     * 根据最后一条消息的时间排序
     *
     * @param usernames
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> usernames) {
        Collections.sort(usernames, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }
}
