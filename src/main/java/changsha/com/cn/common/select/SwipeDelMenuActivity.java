/*
 * Shows the signed-in user's friends as a contact list with section titles and a side index bar,
 * and lets a row be swiped open and deleted. One list, mDatas, is given to the adapter, the
 * section decoration and the index bar. getFriendsTask fills it from the server once the views
 * exist. Each delete click removes an entry, clears the local chat history for that friend, asks
 * the server to delete the friendship, and then refreshes the index bar and adapter.
 */
package changsha.com.cn.common.select;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.storage.NameChecker;
import app.storage.SettingsStore;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.Util;
import changsha.com.cn.dao.CommonGetDataDao;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import changsha.com.cn.common.select.SectionDecoration;

import welvivo.com.cn.view.indexbar.IndexBar;

public class SwipeDelMenuActivity extends BaseActivity {

    private static final String INDEX_STRING_TOP = "↑";
    private RecyclerView mRv;
    /**
     * The single list behind the adapter, the section decoration and the index bar; getFriendsTask
     * appends to it and each delete click removes one entry.
     */
    private List<CityBean> mDatas = new ArrayList<>();
    private SwipeDelMenuAdapter mAdapter;
    private IndexBar mIndexBar;
    private TextView mTvSideBarHint;
    private LinearLayoutManager mManager;
    private SectionDecoration mDecoration;
    private static final String TAG = "zxt";
    private int type = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_name);
        initTop(getString(R.string.contact_person));
        try {
            type = getIntent().getIntExtra("type",1);
        } catch (Exception e) {
        }
        mRv = (RecyclerView) findViewById(R.id.rv);
        // The manager is kept in a field because the index bar is handed the same instance
        // whenever it is rebuilt.
        mRv.setLayoutManager(mManager = new LinearLayoutManager(this));
        mAdapter = new SwipeDelMenuAdapter(this, mDatas);
        mRv.setAdapter(mAdapter);
        // The decoration gets the same list so its section titles line up with the rows; sizes are
        // given in dp and turned into px, with a 14dp title font and a 38dp title height.
        mDecoration = new SectionDecoration(this, mDatas);
        mDecoration.setTitleBgColor(getColor(R.color.white));
        mDecoration.setTitleFontSize(Util.dip2px(mBaseContext, 14));
        mDecoration.setTitleFontColor(getColor(R.color.color99));
        mDecoration.setTitleHeight(Util.dip2px(mBaseContext, 38));
        mRv.addItemDecoration(mDecoration);

        mTvSideBarHint = (TextView) findViewById(R.id.tvSideBarHint);
        mIndexBar = (IndexBar) findViewById(R.id.indexBar);
        // The fetch runs last because its callback uses the adapter, the decoration and the index
        // bar views set up above.
        getFriendsTask();
    }
    /**
     * Reuses CityAdapter's binding, inflates rows that have a swipe menu, and attaches the delete
     * action to each row's btnDel button.
     */
    private class SwipeDelMenuAdapter extends CityAdapter {


        public SwipeDelMenuAdapter(Context context, List<CityBean> datas) {
            super(context, datas);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            super.onBindViewHolder(holder, position);

            // The listener is set again on every bind, so a recycled row's button always acts on
            // the item it currently shows.
            View contentView = holder.itemView.findViewById(R.id.btnDel);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SwipeMenuLayout) holder.itemView).quickClose();
                    // The entry is looked up by the position captured at bind time;
                    // notifyDataSetChanged below rebinds the rows so their listeners capture the
                    // shifted positions.
                    CityBean cityBean = mDatas.get(position);
                    String friendUserName = cityBean.getFriendUserName();
                    // Passing true creates the conversation if none exists yet, so
                    // clearAllMessages always has an object to act on.
                    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(friendUserName,
                            EMConversation.EMConversationType.Chat, true);
                    conversation.clearAllMessages();
                    // The server call is asynchronous; the row is removed locally right away
                    // without waiting for its result.
                    deleteTask(cityBean.getEasemobUserName(),cityBean.getFriendUserName());
                    mDatas.remove(holder.getAdapterPosition());

                    // The index bar is rebuilt from the shortened list so its letters and jump
                    // targets match the remaining rows.
                    mIndexBar
                            .setPressedShowTextView(mTvSideBarHint).setNeedRealIndex(true)
                            .setLayoutManager(mManager).setSourceDatas(mDatas)
                            .invalidate();
                    notifyDataSetChanged();
                }
            });


        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mInflater.inflate(R.layout.item_name_swipe, parent, false));
        }
    }

    /**
     * The caller must pass at least two values: index 0 is sent as easemobUserName and index 1 as
     * friendUserName. Fewer than two throws ArrayIndexOutOfBoundsException.
     */
    private void deleteTask(String... easemobUserName) {
        showProgressDialog(this, "");
        String userName = easemobUserName[0];
        String friendUserName = easemobUserName[1];
        HashMap<String, String> paras = new HashMap<String, String>();
        paras.put("easemobUserName", userName);
        paras.put("friendUserName", friendUserName);
        CommonGetDataDao.DeleteTask(HttpNet.POST, "https://boss.jobsite.example/friends/deleteFriends.do", paras, new BaseCallBack() {
            @Override
            public void success(Object msg) {
                // The dialog is hidden before parsing, so it closes even when parsing throws into
                // the empty catch below.
                hideProgressDialog();
                String result = msg.toString();
                JSONObject body;
                try {
                    // A raw "0" response means the request failed and gets the generic failure
                    // toast; anything else is parsed as JSON whose "code" is "0" on success.
                    if (!"0".equals(result)) {
                        body = new JSONObject(result);
                        String code = body.getString("code");
                        if ("0".equals(code)) {
                            showToastMsg("删除成功");
                        } else {
                            String ms = body.getString("msg");
                            showToastMsg(ms);
                        }

                    } else {
                        showToastMsg(getString(R.string.app_get_fail));
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void failed(Object o) {
                hideProgressDialog();
            }
        });
    }

    /**
     * 好友列表
     */
    private void getFriendsTask() {
        showProgressDialog(this, "");
        HashMap<String, String> paras = new HashMap<String, String>();
        // The value under setting 5 decides whether setting 15 or setting 16 is sent as
        // easemobUserName.
        if (SettingsStore.getSetting(this, 5).equals("1")) {
            paras.put("easemobUserName", SettingsStore.getSetting(this, 15));
        } else {
            paras.put("easemobUserName", SettingsStore.getSetting(this, 16));
        }
        // Only one page of up to 500 friends is requested, so any friends beyond 500 are not
        // shown.
        paras.put("pageNo", "1");
        paras.put("pageSize", "500");
        HttpNet.doHttpRequestWithType(HttpNet.POST, "https://boss.jobsite.example/friends/getMakeFriendsListByPage.do", paras, new BaseCallBack() {
            @Override
            public void success(Object msg) {
                String result = msg.toString();
                if (!result.equals("0")) {
                    try {
                        JSONObject body = new JSONObject(result);
                        String code = body.getString("code");
                        if (code.equals("0")) {
                            JSONArray jsonAry = body.getJSONArray("data");
                            for (int i = 0; i < jsonAry.length(); i++) {
                                JSONObject json = jsonAry.getJSONObject(i);
                                CityBean bean = new CityBean();
                                // img always gets the prefix, even when the photo value is empty,
                                // while userPhoto below is set only when the value is neither
                                // empty nor the text "null".
                                bean.setImg("https://img.jobsite.example/" + json.getString("userPhoto"));
                                bean.setName(json.getString("userName"));
                                bean.setCity(json.getString("userName"));
                                bean.setId(json.getString("friendUserName"));
                                bean.setPosId(json.getString("posId"));
                                bean.setUserName(json.getString("userName"));
                                if (!"".equals(json.getString("userPhoto")) && !"null".equals(json.getString("userPhoto"))) {
                                    bean.setUserPhoto("https://img.jobsite.example/" + json.getString("userPhoto"));
                                }
                                bean.setEasemobUserName(json.getString("easemobUserName"));
                                bean.setFriendUserName(json.getString("friendUserName"));
                                bean.setPosName(json.getString("postName"));
                                bean.setUserId(json.getString("userId"));

                                // A friend is kept only if userName is not empty, not the text
                                // "null" and accepted by NameChecker, and posId is not "null"; the
                                // others are built but dropped.
                                if (!"null".equals(json.getString("userName")) &&
                                        !"".equals(json.getString("userName")) &&
                                        NameChecker.isValidName(json.getString("userName")) &&
                                        !"null".equals(json.getString("posId"))) {
                                    mDatas.add(bean);
                                }
                            }
                            hideProgressDialog();
                            // Entries are appended to mDatas rather than replacing it; onCreate is
                            // the only caller shown.
                            mAdapter.setDatas(mDatas);
                            mAdapter.notifyDataSetChanged();

                            // The index bar and the decoration are refreshed only when at least
                            // one friend was kept.
                            if(mDatas.size()>0) {
                                mIndexBar.setPressedShowTextView(mTvSideBarHint).setNeedRealIndex(true)
                                        .setLayoutManager(mManager).setSourceDatas(mDatas).invalidate();
                                mDecoration.setDatas(mDatas);
                            }
                        } else {
                            showToastMsg(body.getString("msg"));
                            hideProgressDialog();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressDialog();
                        showToastMsg(getString(R.string.app_get_fail));
                    }
                } else {
                    // A raw "0" response only closes the dialog and shows no toast.
                    hideProgressDialog();
                }
            }


            @Override
            public void failed(Object msg) {
                hideProgressDialog();
            }
        });
    }


}
