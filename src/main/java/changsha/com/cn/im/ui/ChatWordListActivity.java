/*
 * Lists the user's quick-reply phrases fetched from the server and lets the user add one, edit one
 * via its edit button, or delete one by long press after a confirmation dialog. Adding and editing
 * both open ChatWordAddActivity; this screen never reloads afterwards but listens on EventBus for
 * ItemEntity events, which also carry its own deletions, and patches wordList in onAddEvent.
 * Registration lasts from onCreate to onDestroy, so events posted while the add screen is on top
 * still arrive. An empty-state view replaces the list whenever wordList is empty.
 */
package changsha.com.cn.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.view.CustomDialog;
import changsha.com.cn.im.model.ItemEntity;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChatWordListActivity extends BaseActivity {

    private RecyclerView recycleview;
    private CommWordListAdapter adapter;
    /**
     * Backing list for the adapter; filled once by loadWordMsg and afterwards changed only by
     * onAddEvent.
     */
    private ArrayList<ItemEntity> wordList = new ArrayList<>();
    /**
     * Kept in a field so onDestroy can dismiss a dialog that is still on screen.
     */
    private CustomDialog customDialog;
    private View txt_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_word_list);
        // Paired with unregister in onDestroy; must stay registered while ChatWordAddActivity is
        // in front so its result events are received.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(customDialog!=null){
            customDialog.dismiss();
            customDialog = null;
        }
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        initTop("常用语");
        recycleview = (RecyclerView) findViewById(R.id.recycleview);
        txt_empty =  findViewById(R.id.txt_empty);
        adapter = new CommWordListAdapter(mBaseContext);
        adapter.setOnChildClickListener(R.id.tv_edit, new BaseRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                // from=1 switches ChatWordAddActivity into edit mode, which needs both the current
                // text and the id to send an update.
                Intent intent = new Intent(mBaseContext, ChatWordAddActivity.class);
                intent.putExtra("from",1);
                intent.putExtra("content",adapter.getItem(position).getName());
                intent.putExtra("id",adapter.getItem(position).getId());
                startActivity(intent);
            }
        });
        adapter.setOnItemLongClickListener(new BaseRecyclerViewAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView recyclerView, View childView, int position) {
                showDeleteDialog(adapter.getItem(position));
                return false;
            }
        });
        recycleview.setAdapter(adapter);

        findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mBaseContext,ChatWordAddActivity.class));
            }
        });

    }

    private void initData() {
        loadWordMsg();
    }

    private void loadWordMsg(){
        HashMap<String,String> map = new HashMap<>();
        // The same userId and replyType pair, from stored settings 2 and 5, is sent when
        // ChatWordAddActivity saves a phrase.
        map.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        map.put("replyType", SettingsStore.getSetting(mBaseContext, 5));
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://boss.example/quick/getQuickReplyByUserId.do", map, new BaseCallBack() {
            @Override
            public void success(Object result) {
                try{
                    JSONObject json = new JSONObject(result.toString());
                    int code = json.getInt("code");
                    if(code==0){
                        // org.json returns the text "null" from getString when data is JSON null,
                        // so that case goes straight to the empty view instead of failing in
                        // getJSONArray.
                        if(!json.getString("data").equals("null")) {
                            JSONArray array = json.getJSONArray("data");
                            // Entries are appended without clearing wordList; this runs once from
                            // onCreate, and a second call would duplicate rows.
                            for (int i=0;i<array.length();i++){
                                JSONObject object = array.getJSONObject(i);
                                ItemEntity entity = new ItemEntity(object.getString("id"),object.getString("replyContent"));
                                wordList.add(entity);
                            }
                            adapter.setData(wordList);
                            // An array with zero entries, e.g. data = [], also shows the empty
                            // view.
                            if(wordList.size()==0){
                                recycleview.setVisibility(View.GONE);
                                txt_empty.setVisibility(View.VISIBLE);
                            }else {
                                recycleview.setVisibility(View.VISIBLE);
                                txt_empty.setVisibility(View.GONE);
                            }
                        }else {
                            recycleview.setVisibility(View.GONE);
                            txt_empty.setVisibility(View.VISIBLE);
                        }
                    }else {
                        // A nonzero code shows the server's msg and leaves visibility as it was.
                        ToastDialog.showToast(mBaseContext,json.getString("msg"));
                    }
                }catch (Exception e){

                }

            }

            @Override
            public void failed(Object errorMsg) {
                ToastDialog.showToast(mBaseContext,getString(R.string.app_get_fail));
            }
        });
    }

    /**
     * doCancel starts the delete request and then dismisses; doConfirm only dismisses.
     */
    private void showDeleteDialog(final ItemEntity entity){
        customDialog = new CustomDialog(mBaseContext,"确认是否删除该条常用语","取消","确定",false);
        customDialog.show();
        customDialog.setClickListenerInterface(new CustomDialog.ClickListenerInterface() {
            @Override
            public void doCancel() {
                deleteWordMsg(entity);
                // The isShowing check avoids a second dismiss, and clearing the field stops
                // onDestroy from touching a finished dialog.
                if(customDialog!=null&&customDialog.isShowing()){
                    customDialog.dismiss();
                    customDialog = null;
                }
            }

            @Override
            public void doConfirm() {
                if(customDialog!=null&&customDialog.isShowing()){
                    customDialog.dismiss();
                    customDialog = null;
                }
            }
        });
    }

    /**
     * On code 0 the same entity is marked type 2 and posted, so onAddEvent on this screen removes
     * it; the list stays unchanged until the server confirms.
     */
    private void deleteWordMsg(final ItemEntity entity){
        HashMap<String,String> map = new HashMap<>();
        map.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        map.put("id",entity.getId());
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://boss.example/quick/deleteQuickReply.do", map, new BaseCallBack() {
            @Override
            public void success(Object result) {
                try{
                    JSONObject json = new JSONObject(result.toString());
                    int code = json.getInt("code");
                    if(code==0){
                        entity.setType(2);
                        EventBus.getDefault().post(entity);
                    }else {
                        ToastDialog.showToast(mBaseContext,json.getString("msg"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    ToastDialog.showToast(mBaseContext,getString(R.string.app_get_fail));
                }

            }

            @Override
            public void failed(Object errorMsg) {
                ToastDialog.showToast(mBaseContext,getString(R.string.app_get_fail));
            }
        });
    }

    // Type 0 adds, type 1 renames the matching entry, any other type removes it
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddEvent(ItemEntity entity) {
        if(entity.getType()==0){
            // New entries go to index 0 so a phrase just saved appears first.
            wordList.add(0,entity);
        }else if(entity.getType()==1){
            // Rename matches by id because the event carries a new ItemEntity instance, not the
            // row's own object.
            for(ItemEntity obj:wordList){
                if(obj.getId().equals(entity.getId())){
                    obj.setName(entity.getName());
                    break;
                }
            }
        }else {
            // Removal uses ItemEntity.equals, or identity if that is not overridden; the delete
            // event posts the object taken from the adapter.
            wordList.remove(entity);
        }
        // A full refresh, since inserts, renames and removals all pass through here.
        adapter.notifyDataSetChanged();
        if(wordList.size()==0){
            recycleview.setVisibility(View.GONE);
            txt_empty.setVisibility(View.VISIBLE);
        }else {
            txt_empty.setVisibility(View.GONE);
            recycleview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adapter that binds only the phrase text; the item list and click dispatch come from
     * BaseRecyclerViewAdapter.
     */
    class CommWordListAdapter extends BaseRecyclerViewAdapter<ItemEntity, CommWordListAdapter.WordListViewHolder> {

        private Context context;


        public CommWordListAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onBindViewHolder(WordListViewHolder holder, int position) {
            ItemEntity entity = getItem(position);
            holder.item.setText(entity.getName());
        }

        @Override
        public WordListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row inflates word_edit_item_ui, which must contain R.id.name for the holder and
            // R.id.tv_edit for the edit click wired in initView.
            return new WordListViewHolder(parent, R.layout.word_edit_item_ui);
        }


        class WordListViewHolder extends ViewHolder {
            TextView item;

            public WordListViewHolder(ViewGroup parent, int layoutId) {
                super(parent, layoutId);
                item = (TextView) findViewById(R.id.name);
            }
        }
    }
}
