/*
 * Handles WeChat SDK callbacks for both sharing and login authorization, using SharedKeeper slot 5
 * to decide which flow a response belongs to ("0" means share). Requests from WeChat just close
 * the activity. Responses become toasts and share follow-up tasks, or, for a successful
 * authorization, a backend exchange of the auth code for an account. That exchange stores the
 * returned user fields in SettingsStore and fires the app-type and rights updates. It then logs
 * into the chat server through EMClient with the role's chat user name, or opens the role-choice
 * or account-binding screen. One LoadingDialog field is shared by the progress helpers and by
 * onDestroy.
 */
package changsha.com.cn.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import changsha.com.cn.R;
import changsha.com.cn.TwoChoiceActivity;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.company.CompanyMainActivity;
import changsha.com.cn.dao.CommonGetDataDao;
import changsha.com.cn.im.DemoHelper;
import changsha.com.cn.task.ShareCountTask;
import changsha.com.cn.task.ShareFirstTask;
import changsha.com.cn.task.SharePosTask;
import changsha.com.cn.task.ShareResumeTask;
import changsha.com.cn.task.UpdateLocationTask;
import changsha.com.cn.user.activity.BindingAccountActivity;
import changsha.com.cn.user.activity.NewUserMainAcivity;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.storage.SettingsStore;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welvivo.com.cn.view.LoadingDialog;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	
    /**
     * Created by showProgressDialog. hideProgressDialog nulls it after a dismiss, so the next show
     * builds a fresh dialog. onDestroy dismisses any dialog still held.
     */
    protected LoadingDialog dialog;
    protected static final int RETURN_OPENID_ACCESSTOKEN = 0;
    protected static final int RETURN_NICKNAME_UID = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application-wide WeChat API object reads the intent and calls back onReq or onResp
        // on this activity.
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery when this instance is reused
        // for another WeChat callback.
        setIntent(intent);
        handleIntent(intent);
    }

	private void handleIntent(Intent intent) {
		// WuerbaApplication.api must already be set up before WeChat opens this activity, or this
		// call fails.
		WuerbaApplication.api.handleIntent(intent, this);
	}
	@Override
	public void onReq(BaseReq req) {
			// Incoming WeChat requests are not served; the activity simply closes.
			finish();
	}
	@Override
	public void onResp(BaseResp resp) {
		// Each branch picks its toast by SharedKeeper slot 5: "0" gives the share wording, any
		// other value the authorization wording.
		switch (resp.errCode){
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if("0".equals(SharedKeeper.readInfomation(this, 5))){
					showMsg("分享取消");
				}else{
					showMsg("用户取消授权");
				}
				break;
			case BaseResp.ErrCode.ERR_OK:
				// A successful share runs the count and first-share tasks. It then runs a resume
				// or position share task chosen by setting 28, passing "1" or "2" depending on
				// whether setting 5 is "1".
				if("0".equals(SharedKeeper.readInfomation(this, 5))){
					showMsg("分享成功");
					ShareCountTask.share(this);
					ShareFirstTask.share(this);
					if("resume".equals(SettingsStore.getSetting(this, 28))){ //如果是分享的简历
						if("1".equals(SettingsStore.getSetting(this, 5))){ //如果我是个人
							new ShareResumeTask(this, "1").getShareResumeTask();
						}else{//如果我是企业
							new ShareResumeTask(this, "2").getShareResumeTask();
						}
					}else if("position".equals(SettingsStore.getSetting(this, 28))){ //分享职位
						if("1".equals(SettingsStore.getSetting(this, 5))){ //如果我是个人
							SharePosTask.share(this, "1");
						}else{//如果我是企业
							SharePosTask.share(this, "2");
						}
					}
					
				}else{
					SendAuth.Resp authResp;
					// If the response is not a SendAuth.Resp, the cast fails and authResp becomes
					// null, so no login request is sent.
					try {
						authResp = (SendAuth.Resp) resp;
					} catch (Exception e) {
						e.printStackTrace();
						authResp = null;
					}
					if (authResp != null) {
						getResult(authResp.code);
					}
				}
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				if("0".equals(SharedKeeper.readInfomation(this, 5))){
					showMsg("分享被拒绝");
				}else{
					showMsg("用户拒绝授权");
				}
				break;
			// Any other error code gets the generic failure toast, which in the authorization flow
			// uses the cancel wording.
			default:
				if("0".equals(SharedKeeper.readInfomation(this, 5))){
					showMsg("分享失败");
				}else{
					showMsg("用户取消授权");
				}
				break;
		}
		if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
		}
        // finish runs right after getResult has started its request. The request's callback later
        // hides the dialog and may start screens from this finishing instance.
        finish();
	}
    protected void showMsg(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * The dialog is built only when the field is null and shown only when not already showing. A
	 * failing show is logged and ignored.
	 */
	protected void showProgressDialog(Context ctx, String msg) {
		if (dialog == null) {
			dialog = new LoadingDialog(ctx, R.style.MyDialog, msg);
		}
		if (dialog != null && !dialog.isShowing()) {
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Tags the user id stored in setting 2 with app type "CS". Both callbacks ignore the result.
	 */
	public void sendAppType() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("userId", SettingsStore.getSetting(this, 2));
		hashMap.put("sendAppType", "CS");

		HttpNet.doHttpRequestWithType(HttpNet.POST, "https://api.recruit.example/user/updateSendAppType.do",
				hashMap, new BaseCallBack() {
            
            @Override
            public void success(Object obj) {
            }
            
            @Override
            public void failed(Object obj) {
            }
        });
	}
	
	/**
	 * Exchanges the WeChat auth code for an account. It sends the device token from setting 14,
	 * platform "1", state "CS" and the application's current coordinates. The progress dialog
	 * stays up until one of the branches below hides it or the chat login ends.
	 */
	private void getResult(String code){
	    showProgressDialog(this, "");
	    HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("code", code);
        hashMap.put("deviceToken", SettingsStore.getSetting(WXEntryActivity.this, 14));
        hashMap.put("platForm", "1");
        hashMap.put("state", "CS");
        hashMap.put("lon", WuerbaApplication.getInstance().getLon());
        hashMap.put("lat", WuerbaApplication.getInstance().getLat());
        
        HttpNet.doHttpRequestWithType(HttpNet.POST, "https://api.recruit.example/wx/login/by/code", hashMap, new BaseCallBack() {
            
            @Override
            public void success(Object obj) {
                try {
                    JSONObject jobj = new JSONObject(obj.toString());
                    int code = jobj.getInt("code");
                    // Code 0 means a linked account: store its fields and route on. Code 150 means
                    // the WeChat account must first be bound. Any other code shows the server's
                    // msg.
                    if (code == 0) {
                        JSONObject jobj_data = jobj.getJSONObject("data");
                        {
                            // sendAppType and updateRights, called a few lines below, read the
                            // user id back from setting 2, so this write must come before them.
                            SettingsStore.putSetting(WXEntryActivity.this, 2, "" + jobj_data.getInt("userId"));
                            SettingsStore.putSetting(WXEntryActivity.this, 0, jobj_data.getString("mobile"));
                            UpdateLocationTask.update(WXEntryActivity.this);
                            sendAppType();
                            updateRights();
                            String userName = jobj_data.getString("userName");
                            jobj_data.getString("password");
                            String photo = jobj_data.getString("userPhoto");
                            // Android's getString returns a JSON null as the text "null", so the
                            // check compares strings. Only a real name, or a non-empty photo path,
                            // replaces the stored value.
                            if(!userName.equals("null")){
                                SettingsStore.putSetting(WXEntryActivity.this, 10, userName);
                            }
                            if (!photo.equals("null") && !photo.equals("")) {
                                // The photo path is stored as a full URL by prefixing the image
                                // host. For example, "a/b.jpg" becomes the host address followed
                                // by a/b.jpg.
                                SettingsStore.putSetting(WXEntryActivity.this, 13, "https://img.recruit.example/" + photo);
                            }
                            SettingsStore.putSetting(WXEntryActivity.this, 22, jobj_data.getString("resumePer"));
                            SettingsStore.putSetting(WXEntryActivity.this, 23, jobj_data.getString("companyPer"));
                            SettingsStore.putSetting(WXEntryActivity.this, 3, "0");
                            JSONArray easemobList = jobj_data.getJSONArray("easemobList");
                            // Each chat account is filed by userType: 1 goes to setting 15 and any
                            // other value to 16. A later entry of the same type overwrites an
                            // earlier one.
                            for (int i = 0; i < easemobList.length(); i++) {
                                JSONObject json_obj = easemobList.getJSONObject(i);
                                if (json_obj.getInt("userType") == 1) {// 个人
                                    SettingsStore.putSetting(WXEntryActivity.this, 15, json_obj.getString("easemobUserName"));

                                } else {// 企业
                                    SettingsStore.putSetting(WXEntryActivity.this, 16, json_obj.getString("easemobUserName"));
                                }
                            }
                            // Setting 5 picks the pair to use: "1" checks setting 22 and logs in
                            // with 15, "2" checks 23 and uses 16. Only the exact text "100" leads
                            // to the chat login. Any other value, or any other role, hides the
                            // dialog and opens TwoChoiceActivity.
                            if (SettingsStore.getSetting(WXEntryActivity.this, 5).equals("1")) {
                                if("100".equals(SettingsStore.getSetting(WXEntryActivity.this, 22))){
                                    login(SettingsStore.getSetting(WXEntryActivity.this, 15));
                                }else{
                                    hideProgressDialog();
                                    startActivity(new Intent(WXEntryActivity.this, TwoChoiceActivity.class));
                                    finish();
                                }
                            } else if (SettingsStore.getSetting(WXEntryActivity.this, 5).equals("2")) {
                                if("100".equals(SettingsStore.getSetting(WXEntryActivity.this, 23))){
                                    login(SettingsStore.getSetting(WXEntryActivity.this, 16));
                                }else{
                                    hideProgressDialog();
                                    startActivity(new Intent(WXEntryActivity.this, TwoChoiceActivity.class));
                                    finish();
                                }
                            } else {
                                hideProgressDialog();
                                startActivity(new Intent(WXEntryActivity.this, TwoChoiceActivity.class));
                                finish();
                            }
                        }
                    }else if(code == 150){
                    	hideProgressDialog();
                        JSONObject users = jobj.getJSONObject("data");
                        // The uuid is kept in SharedKeeper slot 6 before the binding screen opens.
                        String uuid = users.getString("uuid");
                        //去绑定账号
                        SharedKeeper.writeInfomation(WXEntryActivity.this, 6, uuid);
                        startActivity(new Intent(WXEntryActivity.this, BindingAccountActivity.class));
                        WXEntryActivity.this.finish();
                    } else{
                        hideProgressDialog();
                        showMsg(jobj.getString("msg"));
                    }
                  } catch (JSONException e) {
                      // A missing key or a body that is not JSON ends here with a failure toast.
                      // Settings written before the failing key stay written.
                      e.printStackTrace();
                      hideProgressDialog();
                      ToastDialog.showToast(WXEntryActivity.this, "授权登录失败！");
                  }
            }
            
            @Override
            public void failed(Object obj) {
                hideProgressDialog();
                ToastDialog.showToast(WXEntryActivity.this, "授权登录失败！");
            }
        });
	}
	
	
    /**
     * Posts the user id from setting 2 to the member-rights endpoint through CommonGetDataDao.
     * Results are ignored.
     */
    private void updateRights(){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", SettingsStore.getSetting(this, 2));

        CommonGetDataDao.saveDataInfo(HttpNet.POST, "https://api.recruit.example/rights/saveMemberRights.do", map,
                new BaseCallBack() {

                    @Override
                    public void success(Object obj) {

                    }

                    @Override
                    public void failed(Object obj) {
                    }
                });
    }

	/**
     * 关闭加载框
     */
    public void hideProgressDialog() {
        // Only a showing dialog is dismissed and nulled. A built but hidden dialog keeps its
        // reference, and showProgressDialog reuses it.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 登陆
     * 
     */
    public void login(final String username) {
        // Checks run in order: network, then user name. Each failure hides the progress dialog,
        // shows a toast and returns without the chat login.
        if (!CommonUtils.isNetWorkConnected(this)) {
            hideProgressDialog();
            Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(username)) {
            hideProgressDialog();
            Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty("IM_PASSWORD_PLACEHOLDER")) {
            Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // 调用sdk登陆方法登陆聊天服务器
        System.currentTimeMillis();
        // Navigation waits for this callback, so the progress dialog from getResult stays shown
        // until onSuccess or onError hides it.
        EMClient.getInstance().login(username, "IM_PASSWORD_PLACEHOLDER", new EMCallBack() {


            @Override
            public void onSuccess() {
                // Loads the groups and conversations and starts the profile fetch. It then records
                // the user name on the application before opening the main screen for the role.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                WuerbaApplication.getInstance().setUserName(username);
                hideProgressDialog();
                // Setting 5 "1" opens the personal main screen. Any other value opens the company
                // screen.
                if("1".equals(SettingsStore.getSetting(WXEntryActivity.this, 5))){
                	startActivity(new Intent(WXEntryActivity.this, NewUserMainAcivity.class));
                }else{
                	startActivity(new Intent(WXEntryActivity.this, CompanyMainActivity.class));
                }
                finish();
               
            }
            @Override
            public void onError(final int code, final String message) {
                // The toast is posted to the UI thread with the dialog hidden; the activity stays.
                runOnUiThread(new Runnable() {
                    public void run() {
                        hideProgressDialog();
                        Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            	
            }
        });
	}
}
