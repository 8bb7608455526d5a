/*
 * Screen that creates a new quick-reply phrase or edits an existing one, chosen by the "from"
 * intent extra, where 1 means edit. The top-bar button trims the text and rejects empty input. It
 * then either closes without a request when an edited phrase is unchanged, or posts the text to
 * the update or save endpoint. On server code 0 the result is posted as an ItemEntity over
 * EventBus, type 1 for an edit and type 0 for a new entry, so a subscribed list screen can patch
 * itself, and this screen finishes.
 */
package changsha.com.cn.im.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.im.model.ItemEntity;

import app.storage.SettingsStore;

import java.util.HashMap;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class ChatWordAddActivity extends BaseActivity {

    private EditText edit_content;
    private TextView text_num;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_word_add);
        edit_content =(EditText) findViewById(R.id.edit_content);
        text_num = (TextView)findViewById(R.id.text_num);
        initTop("新增常用语", true);
        comm_top_bar_right_btn.setText("完成");
        comm_top_bar_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that whitespace-only input counts as empty and stored phrases carry
                // no surrounding spaces.
                String content = edit_content.getText().toString().trim();
                if(TextUtils.isEmpty(content)){
                    showToastMsg("请添加常用语");
                    return;
                }
                if(from==1){
                    // The local content shadows the field, so the qualified reference is needed to
                    // compare against the text the screen opened with; an unchanged edit closes
                    // without any network call.
                    if(content.equals(ChatWordAddActivity.this.content)){
                        finish();
                    }else {
                        updateWordMsg(content);
                    }
                }else {
                    addWordMsg(content);
                }

            }
        });

        // initData runs before the watcher is attached, so its setText does not fire
        // onTextChanged, which is why initData sets the counter itself.
        initData();
        edit_content.addTextChangedListener(watcher);
    }

    /**
     * Edit-mode state filled from the intent in initData; id is only sent by updateWordMsg.
     */
    private int from = 0;
    private String content = "";
    private String id = "";
    private void initData(){
        from = getIntent().getIntExtra("from",0);
        if(from==1){
            content = getIntent().getStringExtra("content");
            id = getIntent().getStringExtra("id");
            edit_content.setText(content);
            text_num.setText(content.length()+"");
        }
    }


    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The counter shows the untrimmed length, e.g. " hi" shows 3 although "hi" is what
            // gets saved.
            text_num.setText(s.length()+"");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        edit_content.removeTextChangedListener(watcher);
    }

    /**
     * Sends the edited text for the existing id. Code 0 posts a type-1 entity with the same id so
     * the list renames that row; any other code shows the server's msg, and a response that fails
     * to parse shows a retry toast.
     */
    private void updateWordMsg(final String name){
        HashMap<String,String> map = new HashMap<>();
        map.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        map.put("id",id);
        map.put("replyContent",name);
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://boss.example/quick/updateQuickReply.do", map, new BaseCallBack() {
            @Override
            public void success(Object result) {
                try{
                    JSONObject json = new JSONObject(result.toString());
                    int code = json.getInt("code");
                    if(code==0){
                        ItemEntity entity = new ItemEntity(id,name,1);
                        EventBus.getDefault().post(entity);
                        finish();
                    }else {
                        ToastDialog.showToast(mBaseContext,json.getString("msg"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    showToastMsg("修改失败，请重试");
                }

            }

            @Override
            public void failed(Object errorMsg) {
                showToastMsg("修改失败，请重试");
            }
        });
    }


    /**
     * Saves a new phrase; the server-assigned id is read from data.id because the list needs it
     * later for edits and deletes, and the entity is posted as type 0 so the list inserts it.
     */
    private void addWordMsg(final String name){
        HashMap<String,String> map = new HashMap<>();
        map.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        map.put("replyType", SettingsStore.getSetting(mBaseContext, 5));
        map.put("replyContent",name);
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://boss.example/quick/saveQuickReply.do", map, new BaseCallBack() {
            @Override
            public void success(Object result) {
                try{
                    JSONObject json = new JSONObject(result.toString());
                    int code = json.getInt("code");
                    if(code==0){
                        JSONObject object = json.getJSONObject("data");
                        ItemEntity entity = new ItemEntity(object.getString("id"),name,0);
                        EventBus.getDefault().post(entity);
                        finish();
                    }else {
                        ToastDialog.showToast(mBaseContext,json.getString("msg"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    showToastMsg("保存失败，请重试");
                }

            }

            @Override
            public void failed(Object errorMsg) {
                showToastMsg("保存失败，请重试");
            }
        });
    }
}
