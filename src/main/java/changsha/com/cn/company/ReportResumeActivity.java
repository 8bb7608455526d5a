/*
 * Reports a resume identified by the userId passed in the launching intent. Tapping one of two
 * options sets reasonType and swaps the right-hand check icons between them. sure_btn refuses to
 * submit until a reason is chosen, then saveData posts the report and closes the screen when the
 * server answers with code 0.
 */
package changsha.com.cn.company;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.Util;

import app.storage.SettingsStore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报简历
 */
public class ReportResumeActivity extends BaseActivity implements View.OnClickListener{
	private String userId = "";
	private TextView resonType_tell,resonType_email;
	/**
	 * 0 means no reason chosen yet; the two options set 1 or 2, which is sent as-is.
	 */
	private int reasonType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_resume_ui);
		initTop("举报简历");
		userId = getIntent().getStringExtra("userId");
		
		resonType_tell = (TextView) findViewById(R.id.resonType_tell);//联系过未面试
		resonType_tell.setOnClickListener(this);
		resonType_email = (TextView) findViewById(R.id.resonType_email);//发过邮件
		resonType_email.setOnClickListener(this);
		
		findViewById(R.id.sure_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resonType_tell:
			reasonType = 1;
			Util.setDrowableRight(this, resonType_tell, R.mipmap.publish_selected);
			Util.setDrowableRight(this, resonType_email, R.mipmap.publish_normal);
			break;
		case R.id.resonType_email:
			reasonType = 2;
			Util.setDrowableRight(this, resonType_email, R.mipmap.publish_selected);
			Util.setDrowableRight(this, resonType_tell, R.mipmap.publish_normal);
			break;
		case R.id.sure_btn:
			// With no option tapped yet a toast asks for a reason and nothing is sent.
			if(reasonType== 0){
				showToastMsg("请选择举报原因");
				return;
			}
			saveData();
			break;
		}
	}
	
	
	//举报
	private void saveData(){
		HashMap<String, String> params = new HashMap<String, String>();
		// The resume owner comes from the intent, the reporting user from setting key 2, and the
		// reason is sent as a decimal string.
		params.put("userId", userId);
		params.put("bossId", SettingsStore.getSetting(this, 2));
		params.put("resonType", reasonType+"");
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/report/resume/save", params, new BaseCallBack() {
			@Override
			public void success(Object obj) {
				try {
					JSONObject json = new JSONObject(obj.toString());
					// Code 0 shows the server's msg and closes the screen; any other code shows
					// msg and stays open so the user can retry. A failed request or a parse error
					// shows nothing.
					if(json.getInt("code")==0){
						showToastMsg(json.getString("msg"));
						finish();
					}else{
						showToastMsg(json.getString("msg"));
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
