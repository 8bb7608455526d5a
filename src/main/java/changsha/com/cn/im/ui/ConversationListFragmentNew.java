/*
 * Shows the chat conversation list in a paged RecyclerView, below header rows filled from the
 * server and a pinned help row for the conversation with id "528kefu". onResume either runs a
 * chain of paged server fetches through the handler that ends in refresh(), or calls refresh()
 * directly. refresh() rebuilds allList from local conversations via loadConversationList() and
 * shows its first page, and onLoadMore appends further pages from allList. GetInfoTask and
 * GetSysInfoTask fill the header rows from two HTTP requests. A long-press opens a bottom menu
 * whose two confirm dialogs end in deleteTask, which deletes locally, calls refresh() and updates
 * the host activity's unread label.
 */
package changsha.com.cn.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import changsha.com.cn.im.ChatActivity;
import changsha.com.cn.im.DemoHelper;
import changsha.com.cn.im.HelpChatActivity;
import changsha.com.cn.im.adapter.ConversationListAdapter;
import changsha.com.cn.im.db.DbHelper;
import changsha.com.cn.user.activity.CompanyListActivity;
import changsha.com.cn.user.activity.NewUserMainAcivity;
import changsha.com.cn.user.activity.SuitPosListActivity;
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

public class ConversationListFragmentNew extends BaseFragment implements OnRefreshLoadMoreListener {

    private View mRootView;
    /**
     * Rows handed to the adapter, always a prefix of allList: one page of pageSize after
     * refresh(), plus one more page per successful onLoadMore.
     */
    protected List<EMConversation> conversationList = new ArrayList<EMConversation>();
    /**
     * Mirrors the last onHiddenChanged value; onResume skips all loading while it is true.
     */
    protected boolean hidden;
    protected boolean isConflict;
    /**
     * Created in initUI, so every use after that assumes onCreateView has already run.
     */
    private ConversationListAdapter adapter;

    /**
     * The confirm dialog currently open; each show method replaces it, and its own callbacks
     * dismiss it.
     */
    ResumeToastDialog dialog;
    /**
     * The long-press menu; rebuilt on every long-press and dismissed in onDestroy.
     */
    private BottomView bottomView;
    /**
     * The conversation with id "528kefu", captured by loadConversationList and read by refresh()
     * for the help row. It is only overwritten when that id is found again, so an earlier capture
     * survives otherwise.
     */
    private EMConversation emConversation;
    @BindView(R.id.chat_conversation_list)
    RecyclerView chat_conversation_list;

    /**
     * Set true just before the server fetch chain starts in onResume, and back to false when the
     * chain ends with an empty page or an error.
     */
    private boolean isFromServer = false;

    /**
     * Message codes for handler: MSG_REFRESH rebuilds the list from local data, and
     * MSG_REFRESH_SERVER asks for the next server page.
     */
    private static final int MSG_REFRESH = 2;
    private static final int MSG_REFRESH_SERVER = 3;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refresh_layout;
    @BindView(R.id.tv_who_see_me)
    TextView tvWhoSeeMe;
    @BindView(R.id.view_who_see_me)
    View viewWhoSeeMe;
    @BindView(R.id.tv_down_resume)
    TextView tvDownResume;
    @BindView(R.id.view_down_resume)
    View viewDownResume;
    @BindView(R.id.tv_comm_pos)
    TextView tvCommPos;
    @BindView(R.id.view_comm_pos)
    View viewCommPos;
    @BindView(R.id.help_number)
    TextView helpNumber;
    @BindView(R.id.help_desc)
    TextView helpDesc;
    @BindView(R.id.help_time)
    TextView helpTime;
    @BindView(R.id.item_desc)
    TextView itemDesc;
    @BindView(R.id.item_time)
    TextView itemTime;
    @BindView(R.id.sys_msg_number)
    TextView sysMsgNumber;
    @BindView(R.id.msg_view)
    RelativeLayout msgView;
    /**
     * One-based count of allList pages shown in conversationList. loadServiceData also uses it as
     * the server page number, and refresh() resets it to 1, so the number of server fetches never
     * carries over into local paging.
     */
    private int pageIndex = 1;
    /**
     * Local page size for the visible list; the server fetch in loadServiceData asks for 20 per
     * page instead.
     */
    private int pageSize = 50;
    /**
     * Full filtered, newest-first list from loadConversationList; onLoadMore pages through it
     * without reloading.
     */
    private List<EMConversation> allList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = View.inflate(getActivity(), R.layout.chat_conversation_list_ui_new, null);
        // Binding has to come before initUI, which uses the bound RecyclerView and refresh layout.
        ButterKnife.bind(this, mRootView);
        initUI();
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The menu exists only if some item was long-pressed, hence the null check; clearing the
        // field stops later code from reusing a dismissed menu.
        if (null != bottomView) {
            bottomView.dismiss();
            bottomView = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Nothing is left to add once allList fits in the pages already shown. Example: 120
        // conversations, pageSize 50, pageIndex 1. Since 120 > 50, maxSize = min(120, 100) = 100,
        // indices 50–99 are added and pageIndex becomes 2. The next call adds 100–119 with maxSize
        // 120. The third sees 120 <= 150 and only stops the spinner.
        if (allList.size() <= pageIndex * pageSize) {
            refreshLayout.finishLoadMore();
        } else {
            int maxSize = 0;
            if (allList.size() < (pageIndex + 1) * pageSize) {
                maxSize = allList.size();
            } else {
                maxSize = (pageIndex + 1) * pageSize;
            }
            for (int i = pageIndex * pageSize; i < maxSize; i++) {
                EMConversation emConversation = allList.get(i);
                conversationList.add(emConversation);
            }
            pageIndex++;
            refreshLayout.finishLoadMore();
            // The whole accumulated list is passed, not just the newly added page.
            adapter.setData(conversationList);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Stops the pull-down spinner at once. A pull re-requests only the header rows through
        // GetInfoTask, not the conversation list.
        refreshLayout.finishRefresh();
        GetInfoTask();
    }

    private void GetInfoTask() {
        // Posts the setting stored under key 2 as personId; the response fills the three header
        // rows.
        HashMap<String, String> params = new HashMap<>();
        params.put("personId", SettingsStore.getSetting(getActivity(),2) );
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://boss.example/new/personalMessge/item", params,
                new BaseCallBack() {
                    @Override
                    public void success(Object data) {
                        String res = data.toString();
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            // Only code 0 updates the rows. Other codes, request failures and
                            // malformed JSON leave the rows as they were, and parse errors are
                            // only printed.
                            if (jsonObject.getInt("code") == 0) {
                                JSONObject jsonData = jsonObject.getJSONObject("data");
                                //简历下载
                                JSONObject resumeDownload = jsonData.getJSONObject("resumeDownload");
                                //谁看了我
                                JSONObject browsedResume = jsonData.getJSONObject("browsedResume");
                                //职员推荐
                                JSONObject publishPosition = jsonData.getJSONObject("publishPostion");
                                // Each row's text is the HTML in "describe". A lookFlag of 2 shows
                                // the row's marker view and any other value hides it; the download
                                // and position rows below follow the same rule.
                                tvWhoSeeMe.setText(Html.fromHtml(browsedResume.getString("describe")));
                                if(browsedResume.getInt("lookFlag")==2){
                                    viewWhoSeeMe.setVisibility(View.VISIBLE);
                                }else{
                                    viewWhoSeeMe.setVisibility(View.GONE);
                                }
                                tvDownResume.setText(Html.fromHtml(resumeDownload.getString("describe")));
                                if(resumeDownload.getInt("lookFlag")==2){
                                    viewDownResume.setVisibility(View.VISIBLE);
                                }else{
                                    viewDownResume.setVisibility(View.GONE);
                                }
                                tvCommPos.setText(Html.fromHtml(publishPosition.getString("describe")));
                                if(publishPosition.getInt("lookFlag")==2){
                                    viewCommPos.setVisibility(View.VISIBLE);
                                }else{
                                    viewCommPos.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(Object data) {
                    }
                });
    }

    /**
     * 获取系统消息
     */
    private void GetSysInfoTask() {
        // Fetches the system-message row. A body of exactly "0" hides the row. Otherwise, for any
        // code, a data object other than "null" fills the title and date and shows the row. The
        // badge sysMsgNumber is shown only when code is 0 and hidden otherwise. A "null" data
        // value or a parse error hides the row.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SettingsStore.getSetting(getActivity(),2) );
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://boss.example/myTip/getUnReadMyTips.do", params,
                new BaseCallBack() {
                    @Override
                    public void success(Object data) {
                        String res = data.toString();
                        if(!"0".equals(res)){
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                if (jsonObject.getInt("code") == 0) {
                                    if(!jsonObject.getString("data").equals("null")){
                                        JSONObject jsonData = jsonObject.getJSONObject("data");
                                        itemDesc.setText(jsonData.getString("title"));
                                        // The date is cut to its first 10 characters only when it
                                        // is longer than 10; a 19-character timestamp keeps
                                        // characters 0–9. A shorter value leaves itemTime with its
                                        // previous text.
                                        if(jsonData.getString("updateDate").length()>10){
                                            itemTime.setText(jsonData.getString("updateDate").substring(0,10));
                                        }
                                        msgView.setVisibility(View.VISIBLE);
                                        sysMsgNumber.setVisibility(View.VISIBLE);
                                    }else{
                                        msgView.setVisibility(View.GONE);
                                    }
                                }else{
                                    if(!jsonObject.getString("data").equals("null")) {
                                        sysMsgNumber.setVisibility(View.GONE);
                                        JSONObject jsonData = jsonObject.getJSONObject("data");
                                        itemDesc.setText(jsonData.getString("title"));
                                        if (jsonData.getString("updateDate").length() > 10) {
                                            itemTime.setText(jsonData.getString("updateDate").substring(0, 10));
                                        }
                                        msgView.setVisibility(View.VISIBLE);
                                    }else{
                                        msgView.setVisibility(View.GONE);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                msgView.setVisibility(View.GONE);
                            }
                        }else{
                            msgView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void failed(Object data) {
                    }
                });
    }

    private void initUI() {
        chat_conversation_list.setLayoutManager(new LinearLayoutManager(getContext()));
        refresh_layout.setOnRefreshLoadMoreListener(this);
        adapter = new ConversationListAdapter(getActivity());
        // More rows load only on an explicit pull-up, never automatically when the list end is
        // reached.
        refresh_layout.setEnableAutoLoadMore(false);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View itemView, int position) {
                // The clicked row's conversation id is passed as userid. An id that contains the
                // current user's name shows a toast instead of opening the chat.
                EMConversation conversation = adapter.getItem(position);
                String username = conversation.conversationId();
                EMMessage message = conversation.getLastMessage();
                if (username.contains(EMClient.getInstance().getCurrentUser())) {
                    Toast.makeText(getActivity(), "不能和自己聊天", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("userid", username);
                    // Each attribute sits in its own try, so a missing one is printed and skipped
                    // without dropping the others from the intent.
                    try {
                        intent.putExtra("bossPosId", message.getIntAttribute("bossPosId"));
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                    try {
                        intent.putExtra("bossUserId", message.getIntAttribute("bossUserId"));
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                    try {
                        intent.putExtra("personalUserid", message.getIntAttribute("personalUserid"));
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                    // A value of "1" under setting key 5 selects the user-side type, and any other
                    // value selects the company side. deleteTask uses the same switch to choose
                    // the host activity class.
                    if (SettingsStore.getSetting(getActivity(),5).equals("1")) {
                        //代表用户端
                        intent.putExtra("type", "fromPos");
                    } else {
                        //代表是企业端
                        intent.putExtra("type", "fromCom");
                    }
                    startActivity(intent);
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseRecyclerViewAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView parent, View itemView, int position) {
                EMConversation conversation = adapter.getItem(position);
                View popView = LayoutInflater.from(getActivity())
                        .inflate(
                                R.layout.pop_menu_item, null);
                // A fresh menu is built on every long-press, and its two buttons capture the
                // pressed conversation.
                bottomView = new BottomView(getActivity(), popView);
                // Deleting messages goes through the stronger dialog, which also removes the
                // conversation and its messages on the server.
                bottomView.getView().findViewById(R.id.delete_message).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bottomView != null) {
                            bottomView.dismiss();
                        }
                        showSureDialog2(conversation);
                    }
                });
                // Deleting the conversation goes through the lighter dialog, which removes it
                // locally but keeps its messages.
                bottomView.getView().findViewById(R.id.delete_conversation).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bottomView != null) {
                            bottomView.dismiss();
                        }
                        showSureDialog(conversation);
                    }
                });
                if (null != bottomView) {
                    bottomView.showAtMidOfScreenWid();
                }
                return false;
            }
        });
        chat_conversation_list.setAdapter(adapter);
    }

    /**
     * Confirming calls deleteTask with false, so local messages are not cleared; cancelling only
     * dismisses.
     */
    private void showSureDialog(EMConversation conversation) {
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

    /**
     * Confirming starts the server-side delete asynchronously and deletes locally with messages
     * cleared straight away, without waiting for the server. The server result is only logged.
     */
    private void showSureDialog2(EMConversation conversation) {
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

                //这里就是删除服务器端会话和消息
                EMClient.getInstance().chatManager().deleteConversationFromServer(conversation.conversationId(), conversation.getType(),
                        true, new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                LogUtil.d("===============", "删除成功");
                            }

                            @Override
                            public void onError(int code, String error) {
                                LogUtil.d("===============", "删除失败" + code + error);
                            }
                        });

                deleteTask(true, conversation);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });
    }

    public void deleteTask(boolean isClearAllMessag, EMConversation conversation) {
        // A null conversation is ignored, with no refresh and no label update.
        if (conversation == null)
            return;
        // The SDK delete and both database deletes share one try. An exception skips the remaining
        // deletes, but refresh and the unread label update still run.
        try {
            // 删除此会话
            EMClient.getInstance().chatManager().deleteConversation(conversation.conversationId(), isClearAllMessag);
            DbHelper db = DbHelper.getInstance(WuerbaApplication.getInstance());
            db.getUserDao().deleteUser(conversation.conversationId());
            if (db.getInviteMessageDao() != null) {
                db.getInviteMessageDao().deleteByFrom(conversation.conversationId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Rebuilds the list from local conversations so the deleted one disappears at once. The
        // host activity is then cast according to setting key 5, to NewUserMainAcivity or
        // CompanyMainActivity, so it must be of that type.
        refresh();

        // 更新消息未读数
        if (SettingsStore.getSetting(getActivity(),5).equals("1")) {
            ((NewUserMainAcivity) getActivity()).updateUnreadLabel();
        } else {
            ((CompanyMainActivity) getActivity()).updateUnreadLabel();
        }
    }

    /**
     * Returns local conversations, newest first. Conversations with no messages are skipped,
     * because they have no last message to sort on. The copy loop holds the map's monitor while it
     * runs. Ids "admin" and "528kefu" never appear in the result, and "528kefu" is kept aside in
     * emConversation.
     */
    protected List<EMConversation> loadConversationList() {
        // 获取所有会话
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        // 过滤掉messages size为0的conversation
        /**
         * 保证Conversation在Sort过程中最后一条消息的时间不变
         */
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // A sort failure is printed, and the list is still used in whatever order it then has.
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
            // Filtering runs after sorting, so the remaining rows keep their newest-first order.
            if (!"admin".equals(sortItem.second.conversationId()) && !"528kefu".equals(sortItem.second.conversationId())) {
                list.add(sortItem.second);
            }
        }
        return list;
    }

    @OnClick({R.id.lay_who_see_me, R.id.lay_down_resume, R.id.lay_comm_pos, R.id.iv_rt, R.id.msg_view,R.id.help_view})
    public void onViewClicked(View view) {
        // Each header row opens its own screen. The two rows backed by CompanyListActivity differ
        // only in their type extra, 1 or 2.
        switch (view.getId()) {
            //帮助与反馈
            case R.id.help_view:
                Intent helpIntent = new Intent(getActivity(), HelpChatActivity.class);
                helpIntent.putExtra("is_help",true);
                startActivity(helpIntent);
                break;
            case R.id.lay_who_see_me:
                startActivity(new Intent(getActivity(), CompanyListActivity.class).putExtra("type",1));
                break;
            case R.id.lay_down_resume:
                startActivity(new Intent(getActivity(), CompanyListActivity.class).putExtra("type",2));
                break;
            case R.id.lay_comm_pos:
                startActivity(new Intent(getActivity(), SuitPosListActivity.class));
                break;
            case R.id.iv_rt:
                startActivity(new Intent(getActivity(), SwipeDelMenuActivity.class));
                break;
            case R.id.msg_view:
                Intent intent = new Intent(getActivity(), SystemHelperActivity.class);
                intent.putExtra("type",0);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing loads while the fragment is hidden. Conversations load only when logged in and
        // the current user equals the lowercased setting under key 15. The two header requests run
        // whenever the fragment is visible, logged in or not.
        if (!hidden) {
            if (DemoHelper.getInstance().isLoggedIn()) {
                if (DemoHelper.getInstance().getCurrentUser().equals(SettingsStore.getSetting(getActivity(),15).toLowerCase())) {
                    // A stored value of "true" under key 21 is rewritten to "false" before
                    // fetching, so the server fetch chain runs once; later resumes use the local
                    // refresh.
                    if ("true".equals(SharedKeeper.readInfomation(getActivity(), 21))) {
                        SharedKeeper.writeInfomation(getActivity(), 21,"false");
                        isFromServer = true;
                        loadServiceData();
                    } else {
                        refresh();
                    }
                }
            }
            GetInfoTask();
            GetSysInfoTask();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
     * SDK callbacks in loadServiceData hand their work to it instead of touching views themselves.
     * MSG_REFRESH_SERVER advances the page and fetches again, which repeats until a page comes
     * back empty.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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

    public void refresh() {
        // Resets paging and empties all three lists before reloading, so repeated calls never
        // duplicate rows.
        pageIndex = 1;
        allList.clear();
        conversationList.clear();
        adapter.clearData();
        allList.addAll(loadConversationList());
        int iNum;
        // The first page holds min(size, pageSize) rows: 30 conversations show all 30, and 80 show
        // the first 50.
        if (allList.size() < pageSize) {
            iNum = allList.size();
        } else {
            iNum = pageSize;
        }
        for (int j = 0; j < iNum; j++) {
            EMConversation emConversation = allList.get(j);
            conversationList.add(emConversation);
        }
        // The help row reflects emConversation. Its badge is visible only with unread messages.
        // The digest and time update only when it holds messages, so an empty conversation leaves
        // the earlier text in place.
        if (emConversation != null) {
            if (emConversation.getUnreadMsgCount() > 0) {
                helpNumber.setVisibility(View.VISIBLE);
            } else {
                helpNumber.setVisibility(View.GONE);
            }
            if (emConversation.getAllMsgCount()>0){
                helpDesc.setText(CommonUtils.getMessageDigest(emConversation.getLastMessage(), getActivity()));
                helpTime.setText(DateUtils.getTimestampString(new Date(emConversation.getLastMessage().getMsgTime())));
            }
        }
        adapter.setData(conversationList);
    }


    private void loadServiceData() {
        // Requests server page pageIndex with 20 conversations per page. The returned map is used
        // only for its size: a non-empty page triggers the next page, while an empty page or an
        // error ends the chain with a local refresh.
        EMClient.getInstance().chatManager().asyncFetchConversationsFromServer(pageIndex, 20, new EMValueCallBack<Map<String, EMConversation>>() {
            @Override
            public void onSuccess(Map<String, EMConversation> value) {
                List<EMConversation> list = new ArrayList<>(value.values());
                LogUtil.d("===========获取历史消息====", list.size() + "================");
                if (!list.isEmpty()) {
                    handler.sendEmptyMessage(MSG_REFRESH_SERVER);
                } else {
                    isFromServer = false;
                    handler.sendEmptyMessage(MSG_REFRESH);
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                LogUtil.d("===========获取历史消息失败====", errorMsg + "================");
                isFromServer = false;
                handler.sendEmptyMessage(MSG_REFRESH);
            }

        });

    }

    /**
     * 根据最后一条消息的时间排序
     *
     * @param usernames
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> usernames) {
        // Sorts newest first by the saved timestamps. For times 100 and 200, compare(100, 200)
        // returns 1, so the 200 entry comes first; equal times compare as 0.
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
