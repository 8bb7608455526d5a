/*
 * Shows the about-us page: the title bar gets its text, the left bar button closes the screen, and
 * two taps are wired up. Tapping btn_txt hands the text currently shown in it to
 * PermissonUtil.showTelAsk. The right-hand bar label is made visible and opens a fixed web page
 * through CommonUtils.toWeb.
 */
package changsha.com.cn.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.common.util.PermissonUtil;

public class AboutUsNewActivity extends BaseActivity {

	private TextView btn_txt;
	private TextView comm_top_bar_mid_text;
	private TextView tv_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_ui);
		initView();
	}

	private void initView() {
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText(R.string.about_us);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btn_txt = (TextView) findViewById(R.id.btn_txt);
		btn_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read at tap time rather than cached, so whatever the layout places
				// in btn_txt is what PermissonUtil receives.
				new PermissonUtil(mBaseContext, btn_txt.getText().toString()).showTelAsk();
			}
		});
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText(R.string.tv_right);
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.toWeb(mBaseContext,"https://beian.miit.gov.cn/");
			}
		});
	}
}
