/*
 * Chat settings for one partner, named by the "toChatUsername" extra. From here the user can open
 * greeting settings, clear the history, report the partner, and toggle the partner's blacklist
 * entry through the Hyphenate client. initViews must run before initData, because initData reads
 * toChatName and updates the views that initViews looks up. The add_black flag mirrors the
 * blacklist state: it is seeded from the client's blacklist and flipped only after a blacklist
 * call returns without throwing. Both dialogs are kept in fields so that their callbacks and
 * onDestroy can dismiss them.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.view.CustomDialog;
import changsha.com.cn.common.view.ResumeToastDialog;
import changsha.com.cn.im.ChatActivity;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.exceptions.HyphenateException;

import app.storage.LogUtil;
import app.storage.SettingsStore;
import changsha.com.cn.common.util.ActivityStack;

import java.util.List;

public class ChatSettingActivity extends BaseActivity implements View.OnClickListener {
	private String toChatName;
	private View tv_report;
	private TextView tv_add_black;
	private ImageView iv_add_black;
	private List<String> blackList;
	private BottomView bottomView;
	private Context context;
	private int personalUserid;
	private int posId;
	/**
	 * True while the partner is on the blacklist; it decides whether tapping the icon removes the
	 * partner directly or asks before adding.
	 */
	private boolean add_black = false;
	private CustomDialog dialog;

	private void initData() {
		try {
			blackList = EMClient.getInstance().contactManager().getBlackListUsernames();
			// Marks the icon as selected when any blacklist entry equals the partner name.
			for (int i = 0; i < blackList.size(); i++) {
				if (toChatName.equals(blackList.get(i))) {
					iv_add_black.setSelected(true);
					add_black = true;
				}
			}
			// These extras are read inside the same try, so if fetching the blacklist throws,
			// posId and personalUserid keep their default of 0.
			posId = getIntent().getIntExtra("posId", 0);
			personalUserid = getIntent().getIntExtra("personalUserid", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When setting slot 5 is "1" and there is no position id, the report entry is hidden.
		if (SettingsStore.getSetting(context, 5).equals("1") && posId == 0) {
			tv_report.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		toChatName = getIntent().getStringExtra("toChatUsername");
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("聊天设置");
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		findViewById(R.id.tv_setting).setOnClickListener(this);
		findViewById(R.id.tv_delete).setOnClickListener(this);
		tv_add_black = (TextView) findViewById(R.id.tv_add_black);
		tv_add_black.setOnClickListener(this);
		tv_report = findViewById(R.id.tv_report);
		tv_report.setOnClickListener(this);
		iv_add_black = (ImageView) findViewById(R.id.iv_add_black);
		iv_add_black.setOnClickListener(this);
	}

	ResumeToastDialog dialog2 ;
	
	private void showSureDialog() {
		dialog2 = new ResumeToastDialog(context, "是否确认清空聊天记录", "聊天消息删除后无法恢复","确认","取消");
		dialog2.show();
		dialog2.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
			
			@Override
			public void doConfirm() {
				// A null conversation is treated as already cleared, and the user is told not to
				// repeat the action.
				EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatName);
				if (conversation == null) {
					showToastMsg("消息已删除，请勿重复操作");
					if(dialog2 != null && dialog2.isShowing()){
						dialog2.dismiss();
					}
					return;
				}
				// The server delete runs asynchronously; its success toast is posted through
				// runOnUiThread because the callback may not arrive on the UI thread.
				EMClient.getInstance().chatManager().deleteConversationFromServer(
						conversation.conversationId(), conversation.getType(), true, new EMCallBack() {
							@Override
							public void onSuccess() {
								LogUtil.d("===============", "删除成功");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showToastMsg("消息清除成功");
									}
								});
							}
							
							@Override
							public void onError(int code, String desc) {
								LogUtil.d("===============", "删除失败" + code + desc);
							}
						});
				// The local conversation is deleted right away without waiting for the server
				// result, then any ChatActivity on the activity stack is closed.
				EMClient.getInstance().chatManager().deleteConversation(toChatName, true);
				ActivityStack.getInstance().finishActivity(ChatActivity.class);
				if(dialog2 != null && dialog2.isShowing()){
					dialog2.dismiss();
				}
			}
			
			@Override
			public void doCancel() {
				if(dialog2 != null && dialog2.isShowing()){
					dialog2.dismiss();
				}
				
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.tv_setting:
			startActivity(new Intent(this, ChatWenHouActivity.class));
			break;
		case R.id.tv_delete:
			 showSureDialog();
			break;
		case R.id.tv_report:
			// Setting slot 5 decides which report sheet opens: "1" uses the reason list keyed by
			// posId, anything else uses the resume-report layout keyed by personalUserid.
			if (SettingsStore.getSetting(context, 5).equals("1")) {
				bottomView = new BottomView(context, BottomView.report_reasons, BottomView.report_reasons_value, posId + "");
				bottomView.showAtBottom();
			} else {
				View layout = View.inflate(context, R.layout.report_resume_ui, null);
				bottomView = new BottomView(this, layout, R.style.BottomViewTheme_dilog);
				bottomView.showJubao(personalUserid + "");
			}
			break;
		case R.id.iv_add_black:
				// Removal happens at once, while adding goes through a confirmation dialog; in
				// both cases the icon and flag change only if the client call did not throw.
				if (add_black) {
					try {
						EMClient.getInstance().contactManager().removeUserFromBlackList(toChatName);
						iv_add_black.setSelected(false);
						add_black = false;
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
				}else{
					dialog = new CustomDialog(context, "加入黑名单后您将不再收到对方信息", "确认", "取消", false);
					dialog.show();
					dialog.setClickListenerInterface(new CustomDialog.ClickListenerInterface() {
						
						@Override
						public void doConfirm() {
							try {
								EMClient.getInstance().contactManager().addUserToBlackList(toChatName, true);
								iv_add_black.setSelected(true);
								add_black = true;
							} catch (HyphenateException e) {
								e.printStackTrace();
							}
							if (dialog!= null&&dialog.isShowing()) {
								dialog.dismiss();
							}							
						}
						
						@Override
						public void doCancel() {
							if (dialog!=null&&dialog.isShowing()) {
								dialog.dismiss();
							}							
						}
					});
					
				}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_setting);
		context = this;
		initViews();
		initData();
	}
	
	/**
	 * Dismisses any dialogs still held, so no dialog window outlives the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog!= null) {				
			dialog.dismiss();
			dialog=null;
		}
		if (dialog2 != null) {
			dialog2.dismiss();
			dialog2 = null;
		}
	}
}
