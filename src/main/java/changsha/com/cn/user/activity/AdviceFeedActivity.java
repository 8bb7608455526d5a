/*
 * Collects free-text feedback and posts it to the feedback endpoint with the stored user id. A
 * TextWatcher mirrors the field's length into text_num. Tapping the sure button calls sendFeed,
 * which checks the stored login value, rejects blank input, then raises the busy flag and a
 * progress dialog before the POST. Both callbacks clear the flag and the dialog. On success, the
 * field is emptied only when the server's JSON code is "0".
 */
package changsha.com.cn.user.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.ToastDialog;

import app.storage.SettingsStore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdviceFeedActivity extends BaseActivity {
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			text_num.setText("" + edittext.getText().toString().length());
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	private EditText edittext;
	private TextView text_num;
	/**
	 * Set while a request is in flight, so repeated taps on the sure button are ignored until
	 * success or failed resets it.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_advice_feed);
		initTop("意见反馈");
		edittext = (EditText) findViewById(R.id.edittext);
		text_num = (TextView) findViewById(R.id.text_num);
		edittext.addTextChangedListener(watcher);
		findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag) {
					return;
				}
				sendFeed();
			}
		});
	}

	private void sendFeed() {
		// When setting 3 reads "-1", sending is refused with a login prompt before any input is
		// checked.
		if (SettingsStore.getSetting(mBaseContext, 3).equals("-1")) {
			showToastMsg("登录后才可以反馈哦");
			return;
		}

		// Whitespace-only input counts as empty, but the content actually sent is the untrimmed
		// text.
		if ("".equals(edittext.getText().toString().trim())) {
			ToastDialog.showToast(mBaseContext, "请输入意见");
			return;
		}

		// The flag is raised only after both checks pass, so a rejected attempt never locks the
		// button.
		flag = true;
		showProgressDialog(mBaseContext, "正在发送");
		HashMap<String, String> param = new HashMap<String, String>();
		String content = edittext.getText().toString();
		param.put("userId", SettingsStore.getSetting(mBaseContext, 2));
		param.put("adviceContent", content);

		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://boss.server.example/feedback/saveFeedback.do", param,
				new BaseCallBack() {

			@Override
			public void failed(Object response) {
				hideProgressDialog();
				flag = false;
			}

			@Override
			public void success(Object response) {
				hideProgressDialog();
				flag = false;
				final String resultData = response.toString();
				// A bare "0" body is treated as a busy network. Anything else is parsed as JSON:
				// code "0" is success, any other code shows the server's msg, and unparsable text
				// shows a data-error toast.
				if (!"0".equals(resultData)) {
					try {
						JSONObject json = new JSONObject(resultData);
						if ("0".equals(json.getString("code"))) {
							edittext.setText("");
							text_num.setText("0");
							ToastDialog.showToast(mBaseContext, "感谢您的反馈");
						} else {
							showToastMsg(json.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastDialog.showToast(mBaseContext, "数据异常");
					}
				} else {
					ToastDialog.showToast(mBaseContext, "当前网络繁忙，请稍后再试");
				}
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		edittext.removeTextChangedListener(watcher);
	}
}
