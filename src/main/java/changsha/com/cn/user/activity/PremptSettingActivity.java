/*
 * Shows one switch for notification sound and vibration whose state lives on the server. On open,
 * and only with a network connection, loadSettingTask reads the stored value and applies it to the
 * switch, to setting 29 and to the PushAgent. A tap sends the opposite value through
 * changStatueTask, and soundSet flips only once the server answers with code "0". flag carries the
 * value to send from onClick to changStatueTask.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.dao.CommonGetDataDao;

import com.umeng.message.PushAgent;

import app.storage.SettingsStore;

import changsha.com.cn.common.util.CommonUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PremptSettingActivity extends BaseActivity implements
		View.OnClickListener {
	private Context mContext;

	private TextView comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	private TextView  voice_setting_state;
	private PushAgent mPushAgent;
	/**
	 * Mirrors the confirmed server state. True is shown as the switch selected and stored as "1"
	 * in setting 29; false is shown unselected and stored as "2".
	 */
	private boolean soundSet = true;

	private void initView() {
		voice_setting_state = (TextView) findViewById(R.id.voice_setting_state);
		voice_setting_state.setOnClickListener(this);
		// The switch shows as on until loadSettingTask replies, so an offline open or an empty
		// server record leaves it on.
		voice_setting_state.setSelected(true);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);

		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText("提醒设置");
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prempt_ui);
		mContext = this;
		initView();
		mPushAgent = PushAgent.getInstance(this);
		if(CommonUtils.isNetWorkConnected(mContext))
			loadSettingTask();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.voice_setting_state:
			// Asks for the opposite of the current state: 2 to turn sound off when it is on, 1 to
			// turn it on. Nothing is sent offline, and the switch is not changed here.
			if(soundSet)
				flag = 2;
			else
				flag = 1;
			if(CommonUtils.isNetWorkConnected(mContext))
				changStatueTask();
			break;
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	private int flag = 1;
	public void changStatueTask() {
		showProgressDialog(mContext,"提交中..");
		HashMap<String, String> param=new HashMap<>();
		param.put("userId", SettingsStore.getSetting(mContext, 2));
		param.put("soundSet", ""+flag);
		CommonGetDataDao.saveDataInfo(HttpNet.POST, "http://api.example/remindSet/saveRemindSet.do", param, new BaseCallBack() {

			@Override
			public void success(Object str) {
				hideProgressDialog();
				// A bare "0" body is treated as a busy server instead of being parsed as JSON.
				if ("0".equals(str.toString())) {
					ToastDialog.showToast(mContext, "当前网络繁忙，请稍后再试");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(str.toString());
						String code = jsonObj.getString("code");
						if (code.equals("0")) {
							// The switch, setting 29 and the PushAgent are all set from the
							// flipped soundSet, so local state changes only after the server
							// accepts. Any other code shows the server's msg and leaves everything
							// as it was.
							soundSet = !soundSet;
							
							if(soundSet){
								PremptSettingActivity.this.voice_setting_state.setSelected(true);
								SettingsStore.putSetting(mContext, 29, "1");
								mPushAgent.setNotificationPlayVibrate(1);
								mPushAgent.setNotificationPlaySound(1);
							}else{
								SettingsStore.putSetting(mContext, 29, "2");
								 PremptSettingActivity.this.voice_setting_state.setSelected(false);
								 mPushAgent.setNotificationPlayVibrate(2);
								 mPushAgent.setNotificationPlaySound(2);
							}
						} else {
							showToastMsg(jsonObj.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastDialog.showToast(mContext, "数据异常");
					}
				}
			}
			@Override
			public void failed(Object str) {
				hideProgressDialog();
				ToastDialog.showToast(mContext, "网络连接错误");
			}
		});
	}


	public void loadSettingTask() {
		showProgressDialog(mContext,"加载中..");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SettingsStore.getSetting(mContext, 2));
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/remindSet/getRemindSetByUserId.do", params, new BaseCallBack() {

			@Override
			public void success(Object str) {
				hideProgressDialog();
				if ("0".equals(str.toString())) {
					ToastDialog.showToast(mContext, "当前网络繁忙，请稍后再试");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(str.toString());
						String code = jsonObj.getString("code");
						if (code.equals("0")) {
							// Literal "null" data means no saved record. The switch stays on and
							// flag is reset to 1, while setting 29 and the PushAgent are left
							// untouched.
							if(!"null".equals(jsonObj.getString("data"))){
								JSONObject jobj = jsonObj.getJSONObject("data");
								// A soundSet of 1 means on; any other number is handled as off.
								int soundSetOne = jobj.getInt("soundSet");
								if(soundSetOne==1){
									soundSet = true;
									SettingsStore.putSetting(mContext, 29, "1");
									 PremptSettingActivity.this.voice_setting_state.setSelected(true);
									 mPushAgent.setNotificationPlayVibrate(1);
									 mPushAgent.setNotificationPlaySound(1);
								}else{
									soundSet = false;
									SettingsStore.putSetting(mContext, 29, "2");
									 PremptSettingActivity.this.voice_setting_state.setSelected(false);
									 mPushAgent.setNotificationPlayVibrate(2);
									 mPushAgent.setNotificationPlaySound(2);
								}
								
							}else{
								PremptSettingActivity.this.voice_setting_state.setSelected(true);
								flag = 1;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastDialog.showToast(mContext, "数据异常");
					}

				}
			}

			@Override
			public void failed(Object str) {
				hideProgressDialog();
				ToastDialog.showToast(mContext, "网络连接错误");
			}
		});

	}
}
