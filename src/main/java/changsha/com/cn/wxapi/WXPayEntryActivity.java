/*
 * Receives WeChat Pay results and, on success, opens a screen chosen by a pay-type flag read from
 * setting 43 at creation. The activity adds itself to ActivityStack, which the success path also
 * uses to close earlier screens such as PayActivity by class. The flag "10" instead queries the
 * backend for the order held in SharedKeeper slot 3. It then opens FortueTellingActivity with the
 * returned back URL.
 */
package changsha.com.cn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import changsha.com.cn.R;
import changsha.com.cn.background.BackCheckListActivity;
import changsha.com.cn.background.BackTaoCanActivity;
import changsha.com.cn.background.LightPosCreditActivity;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.company.MoneyDetailActivity;
import changsha.com.cn.company.UpdatePosActivity;
import changsha.com.cn.company.pay.PayActivity;
import changsha.com.cn.fortuetelling.FortueTellingActivity;
import changsha.com.cn.user.activity.BuyRecordsActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.storage.SettingsStore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import changsha.com.cn.common.util.ActivityStack;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI api;
	/**
	 * Read once in onCreate, so this instance does not see a change made to setting 43 later.
	 */
	private String payFlag;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        payFlag = SettingsStore.getSetting(this, 43);
    	// Unlike WXEntryActivity, this screen builds its own API object with the app id.
    	// handleIntent dispatches the pay result to onResp below.
    	api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}
	
	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses are handled; any other type neither toasts nor finishes. errCode 0 is
		// success, while failures and cancels close the screen without a message.
		if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){
			if(resp.errCode == 0){
				ToastDialog.showToast(this, "支付成功了");
				startActivity(payFlag);
			}
			finish();
		}
	}
	
	//按支付类型跳转到对应页面
    private void startActivity(String payFlag) {
        // The flags "0", "1", "2", "4" and "10" each have their own route. Any other value, for
        // example "3", opens UpdatePosActivity. PayActivity is closed after every route.
        if (payFlag.equals("0")) {
        	SettingsStore.putSetting(WXPayEntryActivity.this, 17, "true");
			startActivity(new Intent(WXPayEntryActivity.this, BuyRecordsActivity.class).putExtra("flag", 1));
		} else if (payFlag.equals("1")) {
			startActivity(new Intent(WXPayEntryActivity.this, MoneyDetailActivity.class));
		} else if (payFlag.equals("2")) {
			startActivity(new Intent(WXPayEntryActivity.this, MoneyDetailActivity.class).putExtra("type", 1));
		} else if (payFlag.equals("4")) {
	        // For flag "4" with setting 5 equal to "1", only LightPosCreditActivity is closed.
	        // Otherwise the package and check-list screens are closed and a fresh check list is
	        // opened.
	        if("1".equals(SettingsStore.getSetting(this, 5))){
	        	ActivityStack.getInstance().finishActivity(LightPosCreditActivity.class);
	        }else{
	        	ActivityStack.getInstance().finishActivity(BackTaoCanActivity.class);
	        	ActivityStack.getInstance().finishActivity(BackCheckListActivity.class);
	        	startActivity(new Intent(this, BackCheckListActivity.class));
	        }
		} else if(payFlag.equals("10")){
			toSuccess();
		} else {
			startActivity(new Intent(WXPayEntryActivity.this, UpdatePosActivity.class));
		}
		ActivityStack.getInstance().finishActivity(PayActivity.class);
	}
    
    //查询订单支付结果，成功后打开返回页面
    private void toSuccess() {
    	  // On code 0 the backUrl from data is passed as the "url" extra. Other codes, parse
    	  // errors and request failures open nothing.
    	  HashMap<String, String> map = new HashMap<String, String>();
          map.put("orderId", SharedKeeper.readInfomation(this, 3));
          HttpNet.doHttpRequestWithType(HttpNet.POST, "https://api.recruit.example/suanmingOrder/check/pay/result",
                  map, new BaseCallBack() {
                      
                      @Override
                      public void success(Object obj) {
                          try {
                              JSONObject jObj = new JSONObject(obj.toString());
                              if (jObj.getInt("code") == 0) {
                                  JSONObject data = jObj.getJSONObject("data");
                                  String backUrl = data.getString("backUrl");
                                  startActivity(new Intent(WXPayEntryActivity.this, FortueTellingActivity.class).putExtra("url", backUrl));
                              }  
                          } catch (JSONException e) {
                              e.printStackTrace();
                          }
                      }
                      
                      @Override
                      public void failed(Object obj) {
                      }
                  });
		
	}
}
