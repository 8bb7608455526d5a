/*
 * Shown after a cancellation succeeds. Both the confirm button and the back key run logout, which
 * resets stored settings, clears the user and company singletons, sets two SharedKeeper flags to
 * "false", logs out of the chat helper, then opens HomeActivity and closes itself.
 */
package changsha.com.cn.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.HomeActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.im.DemoHelper;
import changsha.com.cn.user.entity.CompanyConfig;
import changsha.com.cn.user.entity.UserConfig;

import app.storage.SettingsStore;

public class CancelSuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancel_success);
		findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				logout();
				
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so leaving this screen always goes through logout.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			logout();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The stored state is cleared before HomeActivity starts, so the new screen reads the
	 * signed-out values.
	 */
	private void logout(){
		SettingsStore.putSetting(mBaseContext, 3, "-1");
		SettingsStore.putSetting(mBaseContext, 2, "");
		SettingsStore.putSetting(mBaseContext, 8, "");
		SettingsStore.putSetting(mBaseContext, 10, "");
		SettingsStore.putSetting(mBaseContext, 19, "");
		UserConfig userConfig = UserConfig.getInstance();
		userConfig.clearUser();
		CompanyConfig.getInstance().clear();
		SharedKeeper.writeInfomation(mBaseContext, 21, "false");
		SharedKeeper.writeInfomation(mBaseContext, 22, "false");
		DemoHelper.getInstance().logout(false, null);
		startActivity(new Intent(mBaseContext,HomeActivity.class));
		finish();
	}

}
