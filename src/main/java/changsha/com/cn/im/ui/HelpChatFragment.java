/*
 * Adapts the shared chat screen to a help-desk conversation. It attaches visitor details to the
 * chat layout, adds a fixed greeting row, and for one user type adds a second row with text
 * fetched from the server. It also loads a quick-reply word list into the input menu. That list is
 * shared state: loadWordMsg replaces it from the server, and EventBus events add, rename or force
 * a reload of entries, each time pushing the list back to the menu. EventBus registration in
 * initView must stay paired with the unregister in onDestroy, and recall shows a progress dialog
 * that the recall callbacks close.
 */
package changsha.com.cn.im.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.view.LocationToastDialog;
import changsha.com.cn.common.view.ResumeToastDialog;
import changsha.com.cn.dao.HelpEdkChatDao;
import changsha.com.cn.im.DemoHelper;
import changsha.com.cn.im.livedatas.LiveDataBus;
import changsha.com.cn.im.model.ItemEntity;
import changsha.com.cn.im.model.MessageBean;
import changsha.com.cn.im.widget.interfaces.IChatExtendMenu;
import changsha.com.cn.user.entity.ChatEntity;

import app.storage.SettingsStore;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.EaseEvent;
import com.hyphenate.easeui.modules.chat.interfaces.OnRecallMessageResultListener;
import com.hyphenate.easeui.modules.menu.EasePopupWindowHelper;
import com.hyphenate.easeui.modules.menu.MenuItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welvivo.com.cn.view.LoadingDialog;

/**
 * Also serves as its own recall result listener; initListener registers this instance on the chat
 * layout so recallSuccess and recallFail are called.
 */
public class HelpChatFragment extends IMChatFragment implements OnRecallMessageResultListener {
    private static final String TAG = HelpChatFragment.class.getSimpleName();
    /**
     * Matched in onActivityResult, where a successful result carrying a username inserts an
     * @-mention into the input.
     */
    private static final int REQUEST_CODE_SELECT_AT_USER = 15;
    protected ClipboardManager clipboard;
    private static final int REQUEST_CODE_SELECT_USER_CARD = 20;
    /**
     * Created by showProgressDialog and set back to null by hideProgressDialog after a successful
     * dismiss.
     */
    LoadingDialog customProgressDlg;
    private OnFragmentInfoListener infoListener;
    /**
     * Recall progress dialog; both recall callbacks dismiss it only if it is still showing.
     */
    private Dialog dialog;
    /**
     * Holds only the most recent permission explanation; a new one replaces the reference, so
     * dissmiss can close just that latest dialog.
     */
    private LocationToastDialog locationToastDialog;
    private TextView tv_chatcontent2;
    /**
     * Quick-reply entries in display order; after each change the list is handed to the input menu
     * again with setWords.
     */
    private ArrayList<ItemEntity> wordList = new ArrayList<ItemEntity>();
    private ResumeToastDialog resumeToastDialog;
    /**
     * Header rows shown above the messages: headView is always added, headView1 only when the
     * server sends a value other than "100".
     */
    private View headView, headView1;

    /**
     * Builds {"visitor": {...}} from stored settings and passes it to the chat layout as admin
     * data. Setting 5 picks the description text and which stored name becomes trueName, and only
     * the non-"1" branch adds companyName. A JSON error is only logged, and setAdmin still
     * receives whatever fields were added before it.
     */
    private void addMsg() {
        JSONObject jSONObject = new JSONObject();
        JSONObject visitorjSONObject = new JSONObject();
        try {
            visitorjSONObject.put("userNickname", SettingsStore.getSetting(mContext, 10));
            visitorjSONObject.put("phone", SettingsStore.getSetting(mContext, 18));
            if ("1".equals(SettingsStore.getSetting(mContext, 5))) {
                visitorjSONObject.put("description", "求职者，来自" + getString(R.string.app_name));
                visitorjSONObject.put("trueName", SettingsStore.getSetting(mContext, 15));
            } else {
                visitorjSONObject.put("description", "招聘者，来自" + getString(R.string.app_name));
                visitorjSONObject.put("trueName", SettingsStore.getSetting(mContext, 16));
                visitorjSONObject.put("companyName", SettingsStore.getSetting(mContext, 30));
            }
            jSONObject.put("visitor", visitorjSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        chatLayout.setAdmin(jSONObject);
    }

    /**
     * Called from the permission callbacks so the explanation disappears once the request is
     * answered.
     */
    private void dissmiss() {
        if (locationToastDialog != null)
            locationToastDialog.dismiss();
    }

    /**
     * Requests quick replies for setting 2 as user id and setting 5 as reply type, then replaces
     * wordList with the result.
     */
    private void loadWordMsg() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", SettingsStore.getSetting(mContext, 2));
        map.put("replyType", SettingsStore.getSetting(mContext, 5));
        HttpNet.doHttpRequestWithType(HttpNet.POST, "https://jobs.example/quick/getQuickReplyByUserId.do", map, new BaseCallBack() {
            @Override
            public void success(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // A non-zero code keeps the previous list and shows nothing. A parse error or
                    // a missing field shows the same notice as a failed request.
                    if (jsonObject.getInt("code") == 0) {
                        wordList.clear();
                        // A data field sent as JSON null reads back as the text "null", so the
                        // list stays empty and the menu is still updated, which clears the old
                        // words.
                        if (!jsonObject.getString("data").equals("null")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject replyObject = jsonArray.getJSONObject(i);
                                // Each entry needs both id and replyContent. A missing one jumps
                                // to the catch, leaving wordList cleared and partly filled but not
                                // pushed to the menu.
                                ItemEntity itemEntity = new ItemEntity(replyObject.getString("id"), replyObject.getString("replyContent"));
                                wordList.add(itemEntity);
                            }
                        }
                        chatLayout.getChatInputMenu().setWords(wordList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastDialog.showToast(mContext, getString(R.string.app_get_fail));
                }
            }

            @Override
            public void failed(Object result) {
                ToastDialog.showToast(mContext, getString(R.string.app_get_fail));
            }
        });
    }

    /**
     * Clears every item registered earlier, leaving only picture and camera; their ids are the
     * cases handled in onChatExtendMenuItemClick.
     */
    private void resetChatExtendMenu() {
        IChatExtendMenu chatExtendMenu = chatLayout.getChatInputMenu().getChatExtendMenu();
        chatExtendMenu.clear();
        chatExtendMenu.registerMenuItem(R.string.attach_picture, R.mipmap.photo_img, R.id.extend_item_picture);
        chatExtendMenu.registerMenuItem(R.string.attach_take_pic, R.mipmap.camera, R.id.extend_item_take_picture);
    }

    /**
     * Explains the storage permission first and requests it only after the user confirms. The
     * picker opens only when every requested permission is granted, so a partial grant opens
     * nothing.
     */
    private void showAsk() {
        resumeToastDialog = new ResumeToastDialog(mContext, "存储权限使用说明", "用于选取图片发送图片",
                "去授权", "取消");
        resumeToastDialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
            @Override
            public void doCancel() {
                if (resumeToastDialog != null)
                    resumeToastDialog.dismiss();
            }

            @Override
            public void doConfirm() {
                if (resumeToastDialog != null)
                    resumeToastDialog.dismiss();
                // On permanent denial the app's permission settings page opens, because the system
                // will not prompt again.
                XXPermissions.with(mContext).permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            // 提示有权限被拒绝并且选择了不再询问时需要手动打开权限设置界面
                            ToastDialog.showToast(mContext, "被永久拒绝授权，请手动授予存储权限");
                            // 如果是被永久拒绝权限，引导用户到应用权限设置页面手动授予
                            XXPermissions.startPermissionActivity(mContext, permissions);
                        } else {
                            // 提示部分权限被拒绝
                            ToastDialog.showToast(mContext, "获取存储权限失败");
                        }
                        dissmiss();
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
     * Only shows the explanation; the caller makes the actual request, and dissmiss closes the
     * dialog once that request answers.
     */
    private void showAskCamara() {
        locationToastDialog = new LocationToastDialog(mContext, "相机权限使用说明", "用于拍照发送图片");
        locationToastDialog.show();
    }

    private void showAskRedio() {
        locationToastDialog = new LocationToastDialog(mContext, "录音权限使用说明", "用于录制音频发送给对方");
        locationToastDialog.show();
    }

    /**
     * Shown while a recall is in progress; recallSuccess or recallFail dismisses it, and the field
     * keeps the reference until the next recall replaces it.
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
     * 关闭对话框
     */
    public void hideProgressDialog() {
        // Clearing the field after dismiss makes a repeat call do nothing; if dismiss throws, the
        // field keeps the old dialog.
        if (customProgressDlg != null && customProgressDlg.isShowing()) {
            try {
                customProgressDlg.dismiss();
                customProgressDlg = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        chatLayout.setOnRecallMessageResultListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Must run before events can reach onAddEvent and onUserEvent; onDestroy removes the
        // registration.
        EventBus.getDefault().register(this);
        chatLayout.setTargetLanguageCode(DemoHelper.getInstance().getModel().getTargetLanguage());
        chatLayout.getChatMessageListLayout().setBackgroundColor(ContextCompat.getColor(mContext, R.color.common_activity_bg));
        // The stored photo in setting 13 goes to the personal or boss slot depending on setting 5,
        // and the bean is then passed to the layout.
        MessageBean bean = new MessageBean();
        if (SettingsStore.getSetting(mContext, 5).equals("1")) {
            bean.setPersonalPhoto(SettingsStore.getSetting(mContext, 13));
        } else {
            bean.setBossPhoto(SettingsStore.getSetting(mContext, 13));
        }
        chatLayout.setData(bean);
        addMsg();

        // The greeting reuses the received-message row layout with its timestamp hidden and a
        // fixed avatar, added as a list header rather than as a real message.
        headView = LayoutInflater.from(mContext).inflate(R.layout.row_received_message, null);
        headView.findViewById(R.id.timestamp).setVisibility(View.GONE);
        TextView tv_content = headView.findViewById(R.id.tv_chatcontent);
        tv_content.setText("亲，您好，欢迎来到" + getString(R.string.app_name) + "^_^ 我是客服MM，在使用中遇到任何问题都可以咨询我哦，么么哒~");
        ImageView imageView = headView.findViewById(R.id.iv_userhead);
        imageView.setImageResource(R.mipmap.helpesk_img);
        chatLayout.getChatMessageListLayout().getHeadView().addView(headView);

        headView1 = LayoutInflater.from(mContext).inflate(R.layout.row_received_message, null);
        headView1.findViewById(R.id.timestamp).setVisibility(View.GONE);
        ImageView imageView1 = headView1.findViewById(R.id.iv_userhead);
        imageView1.setImageResource(R.mipmap.helpesk_img);
        tv_chatcontent2 = headView1.findViewById(R.id.tv_chatcontent);
        // Only when setting 5 is "1" is the second row requested. A null result, a result of
        // exactly "100" or a failed request adds no second row.
        if (SettingsStore.getSetting(mContext, 5).equals("1")) {
            HashMap<String, String> map = new HashMap<>();
            map.put("userId", SettingsStore.getSetting(mContext, 2));
            HelpEdkChatDao.getDataInfo(HttpNet.POST, "https://jobs.example/user/getResumeStatFulfillPer.do", map, new BaseCallBack() {
                @Override
                public void success(Object result) {
                    if (result != null) {
                        if (!"100".equals(result.toString())) {
                            tv_chatcontent2.setText(result.toString());
                            chatLayout.getChatMessageListLayout().getHeadView().addView(headView1);
                        }
                    }
                }

                @Override
                public void failed(Object result) {
                }
            });
        }
    }

    @Override
    public void initData() {
        // The extend menu is reset after super.initData, so anything registered earlier is
        // replaced. The draft that onStop saved is then restored into the input box.
        super.initData();
        resetChatExtendMenu();
        loadWordMsg();
        // 这里给输入框设置草稿
        chatLayout.getChatInputMenu().getPrimaryMenu().getEditText().setText(getUnSendMsg());
        chatLayout.turnOnTypingMonitor(DemoHelper.getInstance().getModel().isShowMsgTyping());
        LiveDataBus.get().with("message_change").postValue(new EaseEvent("message_change", EaseEvent.TYPE.MESSAGE));
        // Both observers follow the view lifecycle. A deleted-conversation event reloads all
        // messages, while a message-change event scrolls to the newest one.
        LiveDataBus.get().with("conversation_delete", EaseEvent.class).observe(getViewLifecycleOwner(), event -> {
            if (event == null) {
                return;
            }
            if (event.isMessageChange()) {
                chatLayout.getChatMessageListLayout().refreshMessages();
            }
        });
        LiveDataBus.get().with("message_change", EaseEvent.class).observe(getViewLifecycleOwner(), event -> {
            if (event == null) {
                return;
            }
            if (event.isMessageChange()) {
                chatLayout.getChatMessageListLayout().refreshToLatest();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with the @-user request code and non-null data inserts a
        // username; everything else is left to super.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_AT_USER && data != null) {
                String username = data.getStringExtra("username");
                chatLayout.inputAtUsername(username, false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddEvent(ItemEntity entity) {
        if (entity.getType() == 0) {
            wordList.add(0, entity);
            chatLayout.getChatInputMenu().setWords(wordList);
        } else if (entity.getType() == 1) {
            for (ItemEntity word : wordList) {
                if (word.getId().equals(entity.getId())) {
                    word.setName(entity.getName());
                    break;
                }
            }
            chatLayout.getChatInputMenu().setWords(wordList);
        } else {
            loadWordMsg();
        }
    }

    @Override
    public void onChatError(int code, String errorMsg) {
        // Forwarded only if a host listener was set; otherwise the error is dropped.
        if (infoListener != null) {
            infoListener.onChatError(code, errorMsg);
        }
    }

    @Override
    public void onChatExtendMenuItemClick(View view, int itemId) {
        switch (itemId) {
            case R.id.extend_item_picture: // 从图库选择图片
                // Without storage permission, the explanation dialog leads to the request; with
                // it, the picker opens directly.
                if (!XXPermissions.isGranted(mContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    showAsk();
                    return;
                }
                selectPicFromLocal();
                break;
            case R.id.extend_item_take_picture: // 拍照
                // Shows the explanation when the permission is not yet held. The request below
                // runs in both cases, and its callbacks call dissmiss to close the explanation.
                if (!XXPermissions.isGranted(mContext, Manifest.permission.CAMERA)) {
                    showAskCamara();
                }
                XXPermissions.with(mContext).permission(Manifest.permission.CAMERA).request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            // 提示有权限被拒绝并且选择了不再询问时需要手动打开权限设置界面
                            ToastDialog.showToast(mContext, "被永久拒绝授权，请手动授予相机权限");
                            // 如果是被永久拒绝权限，引导用户到应用权限设置页面手动授予
                            XXPermissions.startPermissionActivity(mContext, permissions);
                        } else {
                            // 提示部分权限被拒绝
                            ToastDialog.showToast(mContext, "获取相机权限失败");
                        }
                        dissmiss();
                    }

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            selectPicFromCamera();
                        }
                        dissmiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBubbleClick(EMMessage message) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItemBean item, EMMessage message) {
        int id = item.getItemId();
        // The dialog is shown before recalling so recallSuccess or recallFail has something to
        // close; returning true marks the item as handled.
        if (id == R.id.action_chat_recall) {
            showProgressBar();
            chatLayout.recallMessage(message);
            return true;
        }
        return false;
    }

    @Override
    public void onOtherTyping(String action) {
        if (infoListener != null) {
            infoListener.onOtherTyping(action);
        }
    }

    @Override
    public void onPreMenu(EasePopupWindowHelper helper, EMMessage message, View v) {
        // Hides recall for messages older than two minutes (2 * 60 * 1000 = 120000 ms). A message
        // sent 121 s ago loses the recall item, while one sent 119 s ago keeps it.
        if (System.currentTimeMillis() - message.getMsgTime() > 2 * 60 * 1000) {
            helper.findItemVisible(R.id.action_chat_recall, false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The draft is saved only when the activity is finishing, not on ordinary backgrounding.
        // True is then posted on message_not_send.
        if (mContext != null && mContext.isFinishing()) {
            if (chatLayout.getChatInputMenu() != null) {
                saveUnSendMsg(chatLayout.getInputContent());
                LiveDataBus.get().with("message_not_send").postValue(true);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Non-group chats return at once; in group chats only a single inserted character is
        // examined.
        if (!chatLayout.getChatMessageListLayout().isGroupChat()) {
            return;
        }
        //@功能，监听@字符逻辑
        if (count == 1) {
            String str = String.valueOf(s.charAt(start));
            if ("@".equals(str)) {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChatEntity entity) {
        // Only entities with isAccept equal to 11 are used; their desc replaces the input text.
        if (entity.isAccept == 11) {
            String content = entity.desc;
            chatLayout.getChatInputMenu().setText(content);
        }
    }

    @Override
    public void recallFail(int code, String errorMessage) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void recallSuccess(EMMessage message) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected void showProgressDialog(String text) {
        // Each call builds a new dialog and overwrites the field, so hideProgressDialog can close
        // only the latest one.
        customProgressDlg = new LoadingDialog(mContext, R.style.MyDialog, text);
        if (!customProgressDlg.isShowing()) {
            try {
                customProgressDlg.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onUserAvatarLongClick(String username) {
    }

    @Override
    public void onUserAvatarClick(String username) {
    }

    @Override
    public boolean onBubbleLongClick(View v, EMMessage message) {
        return false;
    }

    @Override
    public void translateMessageFail(EMMessage message, int code, String errorMsg) {
    }

    private String getUnSendMsg() {
        // Drafts are kept per conversationId in the shared model, so each conversation restores
        // its own unsent text.
        return DemoHelper.getInstance().getModel().getUnSendMsg(conversationId);
    }

    private void saveUnSendMsg(String content) {
        DemoHelper.getInstance().getModel().saveUnSendMsg(conversationId, content);
    }

    /**
     * Lets the host receive chat errors and typing actions; nothing is forwarded until
     * setOnFragmentInfoListener is called.
     */
    public interface OnFragmentInfoListener {
        void onChatError(int code, String errorMsg);

        void onOtherTyping(String action);
    }

    public void setOnFragmentInfoListener(OnFragmentInfoListener l) {
        infoListener = l;
    }

}
