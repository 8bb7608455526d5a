/*
 * Lists the project experiences held in the shared UserConfig instance, newest start year first.
 * Tapping a row opens EditOrCreateProExpActivity to edit that entry (type "0" with its index); the
 * add view opens it to create one (type "1"). setData rebuilds the rows from scratch in onCreate
 * and again in every onResume, so edits show on return.
 */
package changsha.com.cn.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.user.entity.ProExpEntity;
import changsha.com.cn.user.entity.UserConfig;

/**
 * 项目经验
 */
public class ProExpActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout work_exp,add_work_view;
	private UserConfig user;
	private TextView  textview,comm_top_bar_left_btn;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_work_exp);
		this.user=UserConfig.getInstance();
		initView();
	}

	private void initView(){
		work_exp=(LinearLayout)findViewById(R.id.work_exp);
		add_work_view=(LinearLayout)findViewById(R.id.add_work_view);
		textview=(TextView)findViewById(R.id.textview);
		((TextView)findViewById(R.id.comm_top_bar_mid_text)).setText("项目经验");
		textview.setText("添加项目经验");
		setData();
		add_work_view.setOnClickListener(this);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setData();
	}

	private void setData(){
		work_exp.removeAllViews();
		// Reorders user.proExp in place, descending by the first four characters of the start time
		// read as a year. Any pair where either start time is empty or the text "null" is not
		// swapped. For start years 2015, 2020 and 2018 the result is 2020, 2018, 2015. Because the
		// shared list itself is reordered, the index passed to the editor matches the row order
		// shown.
		for(int j=0;j<user.proExp.size()-1;j++){
			for(int i=j+1;i<user.proExp.size();i++){
				if(!"".equals(user.proExp.get(i).getStartTime())&&!"null".equals(user.proExp.get(i).getStartTime())&&!"".equals(user.proExp.get(j).getStartTime())&&!"null".equals(user.proExp.get(j).getStartTime())&&Integer.parseInt(user.proExp.get(j).getStartTime().substring(0, 4))<Integer.parseInt(user.proExp.get(i).getStartTime().substring(0, 4))){
					ProExpEntity e=user.proExp.get(j);
					user.proExp.set(j, user.proExp.get(i));
					user.proExp.set(i, e);
				}
			}
		}
		for(int i=0;i<user.proExp.size();i++){
			final ProExpEntity pe = user.proExp.get(i);
			View itemView = View.inflate(mBaseContext, R.layout.exp_item, null);
			TextView name=(TextView)itemView.findViewById(R.id.name);
			TextView time=(TextView)itemView.findViewById(R.id.time);
			name.setText(pe.getProjectName());
			if("".equals(pe.getStartTime())||"".endsWith(pe.getEndTime())){
				time.setText("");
			}else{
				// Only the year part is shown, so "2018-05" and "2020-01" display as "2018-2020";
				// values of four characters or fewer are shown whole.
				String start=pe.getStartTime().length()>4?pe.getStartTime().substring(0, 4):pe.getStartTime();
				String end=pe.getEndTime().length()>4?pe.getEndTime().substring(0, 4):pe.getEndTime();
				time.setText(start + "-" + end);
			}
			final int position = i;
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mBaseContext, EditOrCreateProExpActivity.class);
					intent.putExtra("type", "0");
					intent.putExtra("index",position);
					startActivityForResult(intent, 4);
				}
			});
			work_exp.addView(itemView);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_work_view:			
			Intent intent = new Intent(mBaseContext, EditOrCreateProExpActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		default:
			break;
		}

	}
}
