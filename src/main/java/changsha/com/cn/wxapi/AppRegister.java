/*
 * A broadcast receiver that, on each broadcast it receives, creates a WeChat API object and
 * registers the app id read from string resources.
 */
package changsha.com.cn.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import changsha.com.cn.R;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(context.getString(R.string.wx_app_id));
	}
}
