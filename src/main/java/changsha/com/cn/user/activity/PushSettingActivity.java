/*
 * Toggles push notifications on the device without any server call. The switch starts from storage
 * key 17, where "1" means on and any other value means off. Each tap flips soundSet, writes "1" or
 * "2" back to key 17, updates the switch and enables or disables the PushAgent. The hint text
 * depends on setting 5.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.util.SharedKeeper;

import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushSettingCallback;

import app.storage.SettingsStore;

/**
 * 个性化推送
 */
public class PushSettingActivity extends BaseActivity implements View.OnClickListener {
	private  Context mContext; 
	
	private TextView comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	private TextView  voice_setting_state;
	private TextView tv_toast;
	private PushAgent mPushAgent;
	/**
	 * Must agree with the switch's selected state; onCreate sets both from key 17 before any tap.
	 */
	private boolean soundSet = true;
	private int flag = 1;
	private void initView(){
		voice_setting_state=(TextView)findViewById(R.id.voice_setting_state);
		voice_setting_state.setOnClickListener(this);
		voice_setting_state.setSelected(true);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		
		comm_top_bar_mid_text=(TextView)findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText("个性化推送");
		tv_toast=(TextView)findViewById(R.id.tv_toast);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_ui);
		mContext = this;
		initView();
		mPushAgent = PushAgent.getInstance(this);
		if(SharedKeeper.readInfomation(mContext, 17).equals("1")){
			voice_setting_state.setSelected(true);
			
		}else{
			 voice_setting_state.setSelected(false);
			 soundSet = false;
			
		}
		
		// Setting 5 equal to "1" picks the wording about interview invitations; any other value
		// picks the wording about job applications.
		if(SettingsStore.getSetting(mContext, 5).equals("1")){
			tv_toast.setText("关闭后将不会收到系统消息通知(如企业面试邀请通知)");
		}else{
			tv_toast.setText("关闭后将不会收到系统消息通知(如个人申请职位通知)");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.voice_setting_state:
			// The stored value and the switch change at once, whatever the PushAgent result.
			soundSet = !soundSet;
			if(soundSet){
				 voice_setting_state.setSelected(true);
				 SharedKeeper.writeInfomation(mContext, 17, "1");
				 mPushAgent.enable(new UPushSettingCallback(){

						@Override
						public void onSuccess() {
							// Sound and vibration are set only after enable succeeds; a failure
							// leaves them as they were and nothing is reported.
							mPushAgent.setNotificationPlayVibrate(1);
							mPushAgent.setNotificationPlaySound(1);
						}

						@Override
						public void onFailure(String arg0, String arg1) {
							
						}
						 
					 });
			}else{
				 SharedKeeper.writeInfomation(mContext, 17, "2");
				 voice_setting_state.setSelected(false);
				 
				 mPushAgent.disable(new UPushSettingCallback(){

						@Override
						public void onSuccess() {
							mPushAgent.setNotificationPlayVibrate(2);
							mPushAgent.setNotificationPlaySound(2);
						}

						@Override
						public void onFailure(String arg0, String arg1) {
							
						}
						 
					 });
				
			}
			break;
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		default:
			break;
		}
	}

}
