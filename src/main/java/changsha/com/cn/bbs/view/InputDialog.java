/*
 * A bottom-anchored dialog for writing either a comment on a community post (type 0) or a reply to
 * a comment (type 1). When the dialog is created, it inflates its layout, sets the hint, the
 * character counter and the send handler, and then asks the server whether the current user is
 * muted. Sending posts the trimmed text to one of two save requests. On code 0 it parses the
 * returned bean, marks it, broadcasts it on EventBus and closes. The fields isClick, status and
 * estoppelReason are shared between the click handler and the asynchronous callbacks, and decide
 * whether a tap sends anything.
 */
package changsha.com.cn.bbs.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.bbs.bean.CommentBean;
import changsha.com.cn.bbs.bean.CommentReplyBean;
import changsha.com.cn.bbs.bean.TitleBean;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.JsonUitl;
import changsha.com.cn.common.util.ToastDialog;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class InputDialog extends Dialog {
    private Activity context;
    private EditText et_contnt;
    /**
     * Stays 0 until loadRightData gets a code 0 response; the value 2 means muted, and then the
     * send button only shows estoppelReason.
     */
    private int status;
    private String commentId = "";
    private String commentReplyId = "";
    private String communityId = "";
    private String userId = "";
    private String userName;
    /**
     * Chooses the send path in the click handler: 0 calls toReplyCommunity, 1 calls toReplyCmment,
     * and any other value sends nothing.
     */
    private int type = 0;
    private TextView tv_count;
    /**
     * Set to true when a save request starts and back to false in either callback, so taps made
     * while a request is pending are ignored.
     */
    private boolean isClick = false;
    private OnclickListener onclickListener;
    private String estoppelReason = "";
    private ArrayList<TitleBean> arrayList = new ArrayList<>();
    //社区评论
    public InputDialog(Activity cnotext, String communityId, String userId, String userName) {
        super(cnotext, R.style.BottomViewTheme_dilog);
        context = cnotext;
        this.communityId = communityId;
        this.userId = userId;
        this.userName = userName;
    }
    //评论回复
    public InputDialog(Activity context, String commentId, String reply, String userName, int type){
        super(context, R.style.BottomViewTheme_dilog);
        this.context = context;
        this.commentId = commentId;
        this.commentReplyId = reply;
        this.type = type;
        this.userName = userName;
    }

    /**
     * Reply variant with type fixed at 1 and a listener that receives the saved reply after a code
     * 0 response.
     */
    public InputDialog(Activity cntext, String commentId, String reply, String userName, OnclickListener onclickListener) {
        super(cntext, R.style.BottomViewTheme_dilog);
        this.context = cntext;
        this.commentId = commentId;
        this.commentReplyId = reply;
        this.type = 1;
        this.userName = userName;
        this.onclickListener = onclickListener;
    }

    public interface OnclickListener{
        void onsuccess(CommentReplyBean communityCommentReply);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        loadRightData();
    }
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.bbs_input_dialog, null);
        this.setContentView(view);
        et_contnt = view.findViewById(R.id.et_contnt);
        // The hint is the reply or comment prefix followed by userName, so a null userName shows
        // the text "null".
        if (type == 1){
            et_contnt.setHint("回复给"+userName);
        }else {
            et_contnt.setHint("评论给"+userName);
        }
        tv_count = view.findViewById(R.id.tv_count);
        et_contnt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the whole current text, not the changed span; for example, 12 characters
                // show "12/100". The count is only displayed; nothing here enforces the limit.
                tv_count.setText(et_contnt.getText().toString().length()+"/100");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        view.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClick) return;
                // Checked before the empty test, so a muted user gets the mute reason even with
                // text entered.
                if (status == 2){
                    ToastDialog.showToast(context,estoppelReason);
                    return;
                }
                // Trimming first means input made only of spaces is rejected; the same trimmed
                // text is what gets sent.
                if (TextUtils.isEmpty(et_contnt.getText().toString().trim())){
                    ToastDialog.showToast(context,"评论内容不能为空");
                }else {
                    if (type == 0){
                        toReplyCommunity(et_contnt.getText().toString().trim());
                    }else if(type == 1){
                        toReplyCmment(et_contnt.getText().toString().trim());
                    }

                }
            }
        });

        // The window is stretched to the full screen width in pixels and pinned to the bottom,
        // with the popup animation.
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        lp.width = displayMetrics.widthPixels;
        lp.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.PopupAnimation);
        window.setAttributes(lp);
        this.setCanceledOnTouchOutside(true);

    }

    //禁言状态
    private void loadRightData(){
        HashMap<String, String> params = new HashMap<>();
        // Sends the setting stored under index 2 as userId; the response callback runs
        // asynchronously, so a tap before it returns still sees status 0.
        params.put("userId", SettingsStore.getSetting(context, 2));
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/estoppel/getEstoppelPower", params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    // Only a code 0 response updates status and the reason; a failure or an
                    // exception leaves the previous values in place.
                    if (jsonObject.getInt("code")==0){
                        JSONObject dataJson = jsonObject.getJSONObject("data");
                        status = dataJson.getInt("status"); //2.被禁言
                        estoppelReason = dataJson.getString("estoppelReason");
                        if (status == 2){
                            ToastDialog.showToast(context,estoppelReason);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object data) {

            }
        });
    }
    //回复评论
    private void toReplyCmment(String content){
        isClick = true;
        HashMap<String, String> params = new HashMap<>();
        // The setting under index 2 is sent as the replying user, and commentReplyId and commentId
        // come from the constructor.
        params.put("commentReplyUserId", SettingsStore.getSetting(context,2));
        params.put("commentReplyId",commentReplyId);
        params.put("commentId",commentId);
        // publishSource is "1" when setting 5 equals "1", and "2" for any other value.
        if (SettingsStore.getSetting(context,5).equals("1")){
            params.put("publishSource","1");
        }else {
            params.put("publishSource","2");
        }
        params.put("commentContent",content);
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/communityCommentReply/save", params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                isClick = false;
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    if (jsonObject.getInt("code")==0){
                        JSONObject dataJson = jsonObject.getJSONObject("data");
                        // Parses the nested communityCommentReply string into a bean and sets its
                        // add flag, so that EventBus subscribers and the optional listener both
                        // receive that marked object.
                        CommentReplyBean communityCommentReply = (CommentReplyBean) JsonUitl.StringToObject(dataJson.getString("communityCommentReply"), CommentReplyBean.class);
                        communityCommentReply.setAdd(true);
                        EventBus.getDefault().post(communityCommentReply);
                        if (onclickListener != null){
                            onclickListener.onsuccess(communityCommentReply);
                        }
                        ToastDialog.showToast(context,"回复发表成功");
                    }else {
                        ToastDialog.showToast(context,jsonObject.getString("msg"));
                    }
                    // Reached for both code 0 and other codes, so the dialog closes after the
                    // server's message is shown; a parse exception skips this and leaves the
                    // dialog open with a failure toast.
                    InputDialog.this.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                    ToastDialog.showToast(context,"回复发表失败");
                }
            }
            @Override
            public void failed(Object data) {
                // A transport failure clears the guard and closes the dialog without showing any
                // message.
                isClick = false;
                InputDialog.this.dismiss();
            }
        });
    }

    //发表评论
    private void toReplyCommunity(String content){
        isClick = true;
        HashMap<String, String> params = new HashMap<>();
        // The setting under index 2 is sent as the commenter, and userId and communityId come from
        // the first constructor.
        params.put("commentUserId", SettingsStore.getSetting(context,2));
        params.put("userId",userId);
        params.put("communityId",communityId);
        if (SettingsStore.getSetting(context,5).equals("1")){
            params.put("publishSource","1");
        }else {
            params.put("publishSource","2");
        }
        params.put("commentContent",content);
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/communityComment/save", params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                isClick = false;
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    if (jsonObject.getInt("code")==0){
                        JSONObject dataJson = jsonObject.getJSONObject("data");
                        CommentBean communityComment = (CommentBean) JsonUitl.StringToObject(dataJson.getString("communityComment"), CommentBean.class);
                        // Flags the parsed comment as new before it is broadcast, so subscribers
                        // receive it already marked.
                        communityComment.setNew(true);
                        EventBus.getDefault().post(communityComment);
                        ToastDialog.showToast(context,"评论发表成功");
                    }else {
                        ToastDialog.showToast(context,jsonObject.getString("msg"));
                    }
                    InputDialog.this.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                    ToastDialog.showToast(context,"评论发表失败");
                }
            }
            @Override
            public void failed(Object data) {
                isClick = false;
                InputDialog.this.dismiss();
            }
        });
    }

}
