/*
 * Lets a user type feedback, shows a live character count, and posts the text with setting 2 as
 * userId when the send view is tapped. onCreateView inflates the layout and wires the TextWatcher
 * and click listener. onClick calls sendFeed unless a send is already pending. sendFeed checks
 * setting 3 and non-blank text, raises the busy flag and a progress dialog, and the callback
 * lowers both and reports the result by toast.
 */
package changsha.com.cn.user.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import changsha.com.cn.BaseFragment;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.ToastDialog;

import app.storage.SettingsStore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户反馈
 */
public class AdviceFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Host stored in onAttach and used for settings lookups and toasts.
     */
    private Activity activity;
    private TextView text_num;
    private EditText edittext;
    private TextView sure;
    private TextWatcher watcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts the full EditText contents rather than the changed range, so typing, pasting
            // and deleting all show the total; e.g. "abc" shows 3.
            text_num.setText(edittext.getText().toString().length() + "");

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * True while a request is in flight; onClick ignores taps until success or failed sets it back
     * to false.
     */
    private boolean flag=false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity=activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.activity_advice_feed, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        sure = (TextView) view.findViewById(R.id.sure);
        edittext = (EditText) view.findViewById(R.id.edittext);
        text_num = (TextView) view.findViewById(R.id.text_num);
        edittext.addTextChangedListener(watcher);
        sure.setOnClickListener(this);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the watcher that initView registered.
        edittext.removeTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sure:
                if(flag){
                    return;
                }
                sendFeed();
                break;
        }
    }

    private void sendFeed(){
        // When setting 3 is "-1", a toast asking the user to log in first is shown and nothing is
        // sent.
        if(SettingsStore.getSetting(activity,3).equals("-1")){
            showToastMsg("登录后才可以反馈哦");
            return;
        }
        // Whitespace-only text counts as empty, but the untrimmed text is what gets sent.
        if("".equals(edittext.getText().toString().trim())){
            ToastDialog.showToast(activity,"请输入意见");
            return;
        }
        // Set before the request so a second tap during the call returns early in onClick.
        flag=true;
        showProgressDialog(activity, "正在发送");
        HashMap<String, String> params = new HashMap<>();
        final String FEED=edittext.getText().toString();

        params.put("userId", SettingsStore.getSetting(activity, 2));
        params.put("adviceContent", FEED);
        HttpNet.doHttpRequestWithType(HttpNet.POST, "https://api.jobs.example/feedback/saveFeedback.do", params, new BaseCallBack() {

            @Override
            public void success(Object obj) {
                hideProgressDialog();
                flag=false;
                // A body of exactly "0" gets the busy-network toast; anything else must parse as
                // JSON with a code field, where "0" clears the box and resets the counter and any
                // other code shows the server msg.
                if (!"0".equals(obj.toString())) {
                    try {
                        JSONObject object=new JSONObject(obj.toString());
                        if("0".equals(object.getString("code"))){
                            edittext.setText("");
                            text_num.setText("0");
                            ToastDialog.showToast(activity, "感谢您的反馈");
                        }else{
                            showToastMsg(object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // An unparseable body or a missing code or msg key ends here with a
                        // data-error toast.
                        e.printStackTrace();
                        ToastDialog.showToast(activity,"数据异常");
                    }

                }else{
                    ToastDialog.showToast(activity,"当前网络繁忙，请稍后再试");
                }
            }

            @Override
            public void failed(Object obj) {
                // Only clears the dialog and busy flag; no toast is shown on failure.
                hideProgressDialog();
                flag=false;
            }
        });
    }
}
