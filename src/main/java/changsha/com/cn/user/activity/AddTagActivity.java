/*
 * Lets the user type a single tag and hands it back to the calling screen. It reuses the
 * resume-name layout, hides that layout's save button, and uses the top-right bar button as
 * confirm. A TextWatcher keeps a live character count while typing. On confirm, the text is
 * validated. A valid tag is returned through setResult(RESULT_OK) under the extra "addTagString",
 * and the screen finishes; an invalid one only triggers a toast.
 */
package changsha.com.cn.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;

public class AddTagActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Recounts the whole field on every change rather than using the callback's arguments, so the
	 * counter stays correct after pastes and deletions.
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			text_num.setText("" + resume_name.getText().toString().length());
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}
		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	private TextView text_num;
	private EditText resume_name;
	private TextView comm_top_bar_right_btn;
	private TextView comm_top_bar_mid_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_resume_name_ui);
		initView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the watcher registered in initView so it stops updating text_num after the
		// activity is torn down.
		resume_name.removeTextChangedListener(watcher);
	}
	private void initView() {
		comm_top_bar_right_btn = (TextView) findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setVisibility(View.VISIBLE);
		comm_top_bar_right_btn.setText("确定");
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText("添加标签");

		text_num = (TextView) findViewById(R.id.text_num);
		resume_name = (EditText) findViewById(R.id.resume_name);
		findViewById(R.id.save).setVisibility(View.GONE);
		resume_name.addTextChangedListener(watcher);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		comm_top_bar_right_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.comm_top_bar_left_btn:
				finish();
				break;
			case R.id.comm_top_bar_right_btn:
				String tag = resume_name.getText().toString();
				// Rejected tags are exactly "+", the empty string, the literal "null", and any
				// text containing a space or a comma; for example "java dev" fails because of the
				// space, while "java" passes.
				if ("+".equals(tag) || "".equals(tag) || tag.contains(" ") || tag.contains(",") || "null".equals(tag)) {
					Toast.makeText(this, "不符合规范的标签", Toast.LENGTH_SHORT).show();
				} else {
					// The caller receives the tag only on RESULT_OK; backing out through the left
					// button finishes without setting a result.
					Intent intent = new Intent();
					Bundle bd = new Bundle();
					bd.putString("addTagString", tag);
					intent.putExtras(bd);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
		}
	}
}
