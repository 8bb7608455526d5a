/*
 * Offers a choice of three buttons and a close control; btn1 opens ConmpanyNewDataActivity, btn2
 * opens NewBasicActivity, and btn3 and finish both close this screen.
 */
package changsha.com.cn.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;

/**
 * 完善信息页面
 */
public class PerfectingInformationActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfect_info_ui);
		
		findViewById(R.id.btn1).setOnClickListener(this);
		findViewById(R.id.btn2).setOnClickListener(this);
		findViewById(R.id.btn3).setOnClickListener(this);
		findViewById(R.id.finish).setOnClickListener(this);
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finish:
			finish();
			break;
		case R.id.btn1://公司信息
			startActivity(new Intent(this,ConmpanyNewDataActivity.class));
			break;
		case R.id.btn2://基本信息
			startActivity(new Intent(this,NewBasicActivity.class));
			break;
		// This case starts no other screen; like finish it only closes this activity.
		case R.id.btn3://重新登陆
			finish();
			break;
		}
	}
	
	
	
	

}
