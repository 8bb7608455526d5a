/*
 * Edits or creates one project-experience entry held in the shared UserConfig.proExp list, saves
 * or deletes it on the server, and mirrors the change in that list. onCreate reads the "type"
 * extra ("1" means create) and, when editing, the "index" extra, then fills the views from
 * user.proExp. Text fields come back through onActivityResult from EditInputActivity, while the
 * time range is kept as "start-end" text in start_end_time and split apart again before use.
 * saveTask and deleteTask post through CommonGetDataDao, and is_click blocks a second request
 * until a callback clears it; on success the activity sets RESULT_OK and finishes.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.view.ResumeToastDialog;
import changsha.com.cn.dao.CommonGetDataDao;
import changsha.com.cn.user.entity.ProExpEntity;
import changsha.com.cn.user.entity.UserConfig;

import app.storage.SettingsStore;
import changsha.com.cn.common.util.CommonUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据type=1创建项目经历、否则修改
 */
public class EditOrCreateProExpActivity extends BaseActivity implements View.OnClickListener{
	private TextView comm_top_bar_left_btn,comm_top_bar_mid_text,delBtn,saveBtn,pro_duty,pro_intro,start_end_time;
	private EditText pro_name;
	private LinearLayout start_end_time_lay,pro_description_lay,pro_duty_lay;
	/**
	 * type is "1" for create; projectExpId is filled only when editing and is sent as "id" on
	 * delete and on an edit save.
	 */
	private String type,projectExpId;
	private UserConfig user;
	private final int REQUEST_TIME=1;
	/**
	 * startTime and endTime default to empty, so a new entry with no chosen range posts empty
	 * strings.
	 */
	private String endTime="";
	private String startTime="";
	private Context mContext;
	/**
	 * index points into user.proExp; it stays 0 for create, and on edit it must be a valid
	 * position or get(index) throws.
	 */
	private int index=0;
	/**
	 * is_click is true while a save or delete request is in flight; onClick and the dialog return
	 * early while it is set, and both success and failed reset it.
	 */
	private boolean is_click=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_editorcreate_proexp);
		mContext=this;
		type=getIntent().getStringExtra("type");
		initView();
		user=UserConfig.getInstance();
		if("1".equals(type)){//新建
			delBtn.setVisibility(View.GONE);
		}else{//编辑
			 index=getIntent().getIntExtra("index", 0);
			// An empty list means the entry is already gone, so the caller still gets RESULT_OK
			// and the screen closes.
			if(user.proExp.size()>0){
				delBtn.setVisibility(View.VISIBLE);
				ProExpEntity entity=user.proExp.get(index);
				startTime=entity.getStartTime();
				endTime=entity.getEndTime();
				projectExpId=entity.getProjectExpId();
				pro_name.setText(entity.getProjectName());
				pro_intro.setText(entity.getProjectDes());
				pro_duty.setText(entity.getDutyDes());
				//如果时间长度超过4位，则取前4位
				startTime=entity.getStartTime().length()>4?entity.getStartTime().substring(0, 4):entity.getStartTime();
				endTime=entity.getEndTime().length()>4?entity.getEndTime().substring(0, 4):entity.getEndTime();
				// A stored "2015-06" becomes "2015". The range text is shown only when both years
				// are neither empty nor the literal "null", so a missing date leaves the label
				// blank.
				if(!"".equals(startTime)&&!"null".equals(startTime)&&!"".equals(endTime)&&!"null".equals(endTime)){
					start_end_time.setText(startTime+"-"+endTime);
				}
			}else{
				setResult(RESULT_OK);
				showToastMsg("该经历已被删除");
				finish();
			}
		}
	}
	/**
	 * Must run after type is read, because the title depends on it, and before onCreate fills
	 * pro_name and the other views.
	 */
	private void initView() {
		delBtn=(TextView)findViewById(R.id.delete);
		saveBtn=(TextView)findViewById(R.id.save);
		comm_top_bar_mid_text=(TextView) findViewById(R.id.comm_top_bar_mid_text);
		if("1".equals(type)){
			comm_top_bar_mid_text.setText(R.string.add_pro_exp);
		}else{
			comm_top_bar_mid_text.setText(R.string.edit_pro_exp);
		}
		pro_name=(EditText) findViewById(R.id.pro_name);
		pro_intro=(TextView)findViewById(R.id.pro_description);
		pro_duty=(TextView)findViewById(R.id.pro_duty);
		start_end_time_lay=(LinearLayout) findViewById(R.id.start_end_time_lay);
		pro_description_lay=(LinearLayout)findViewById(R.id.pro_description_lay);
		pro_duty_lay=(LinearLayout)findViewById(R.id.pro_duty_lay);
		delBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		start_end_time_lay.setOnClickListener(this);
		pro_description_lay.setOnClickListener(this);
		start_end_time=(TextView) findViewById(R.id.start_end_time);
		pro_duty_lay.setOnClickListener(this);
	}
	private ResumeToastDialog toastDialog1;
	/**
	 * doCancel is the callback that re-checks the network and is_click and then calls deleteTask;
	 * doConfirm only dismisses.
	 */
	private void showDeleteDialog(){
		toastDialog1 = new ResumeToastDialog(mBaseContext, "温馨提示","是否确定删除该经历", "取消", "确定");
		// The dialog is shown only while the activity is not finishing, but the listener is
		// attached either way; onDestroy dismisses it.
		if(!isFinishing()){
			toastDialog1.show();
		}
		toastDialog1.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {

			@Override
			public void doCancel() {
				toastDialog1.dismiss();
				if(CommonUtils.isNetWorkConnected(mContext)){
					if(is_click){
						return;
					}
					deleteTask();
				}else{
					showToastMsg(getString(R.string.network_not_connected));
				}
			}

			@Override
			public void doConfirm() {
				toastDialog1.dismiss();
			}
		});
	}

	/**
	 * Posts userId and projectExpId. A reply of "0" is shown as busy; anything else is parsed as
	 * JSON whose "code" of "0" means success.
	 */
	public void deleteTask(){
		is_click=true;
		showProgressDialog(mContext, "正在删除...");
		final String url="http://boss.example/project/deleteMyProject.do";
		HashMap<String,String> parmsMap=new HashMap<String, String>();
		parmsMap.put("userId", SettingsStore.getSetting(mContext, 2));
		parmsMap.put("id", projectExpId);
		CommonGetDataDao.DeleteTask(HttpNet.POST, url, parmsMap, new BaseCallBack() {

			@Override
			public void success(Object result) {
				is_click=false;
				hideProgressDialog();
				if(!"0".equals(result.toString())){
					JSONObject obj;
					try {
						obj = new JSONObject(result.toString());
						if(obj.getString("code").equals("0")){
							ToastDialog.showToast(mContext,"删除成功");
							// Removes by position, so index must still refer to the entry loaded
							// in onCreate.
							user.proExp.remove(index);
							setResult(RESULT_OK);
							finish();
						} else{
							showToastMsg(obj.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastDialog.showToast(mContext,"数据异常");
					}

				}else{
					ToastDialog.showToast(mContext,"当前网络繁忙，请稍后再试");
				}
			}

			@Override
			public void failed(Object result) {
				is_click=false;
				hideProgressDialog();
				ToastDialog.showToast(mContext,"网络请求错误");
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// REQUEST_TIME expects "start_time" and "end_time" extras; 100, 101 and 102 match the
		// EditInputActivity launches in onClick for name, description and duty, each returning its
		// text under "name".
		if(requestCode==REQUEST_TIME&&RESULT_OK==resultCode){//时间
			Bundle bundle=data.getExtras();
			startTime=bundle.getString("start_time");
			endTime=bundle.getString("end_time");
			start_end_time.setText(startTime+"-"+endTime);
		}else if(requestCode==100&&RESULT_OK==resultCode){//项目名称
			String name=data.getStringExtra("name");
			pro_name.setText(name);
		}else if(requestCode==101&&RESULT_OK==resultCode){//项目描述
			String des=data.getStringExtra("name");
			pro_intro.setText(des);
		}else if(requestCode==102&&RESULT_OK==resultCode){
			String des=data.getStringExtra("name");
			pro_duty.setText(des);
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.start_end_time_lay://开始时间 -结束时间
			// Re-derives the years from the label so BottomView opens on the current range;
			// "2015-2018" splits into "2015" and "2018".
			String st_time=start_end_time.getText().toString();
			if(!"".equals(st_time)){
				startTime=st_time.split("-")[0];
				endTime=st_time.split("-")[1];
			}
			BottomView bottomView=new BottomView(this, startTime, endTime, start_end_time);
			bottomView.show();
			break;
		case R.id.pro_name_lay:
			Intent intent=new Intent(this,EditInputActivity.class);
			intent.putExtra("mid_txt", getString(R.string.pro_name));
			intent.putExtra("value", pro_name.getText().toString());
			intent.putExtra("max", 16);
			intent.putExtra("type", 0);
			startActivityForResult(intent, 100);
			break;
		case R.id.pro_description_lay://项目描述
			Intent intent_des=new Intent(this,EditInputActivity.class);
			intent_des.putExtra("mid_txt", getString(R.string.pls_input_pro_des));
			intent_des.putExtra("value", pro_intro.getText().toString());
			intent_des.putExtra("max", 500);
			intent_des.putExtra("type", 2);
			startActivityForResult(intent_des, 101);
			break;
		case R.id.pro_duty_lay://项目职责
			Intent intent_duty=new Intent(this,EditInputActivity.class);
			intent_duty.putExtra("mid_txt", getString(R.string.pls_input_pro_duty));
			intent_duty.putExtra("value", pro_duty.getText().toString());
			intent_duty.putExtra("max", 500);
			intent_duty.putExtra("type", 2);
			startActivityForResult(intent_duty, 102);
			break;
		case R.id.delete:
			// Delete needs a network connection before the dialog opens, and the dialog callback
			// checks it again.
			if(CommonUtils.isNetWorkConnected(mContext)){
				if(is_click){
					return;
				}
				showDeleteDialog();
			}else{
				showToastMsg(getString(R.string.network_not_connected));
			}

			break;
		case R.id.save:
			// Only the project name is required; description, duty and time may be empty.
			if(!"".equals(pro_name.getText().toString())){
				if(is_click){
					return;
				}
				saveTask();
			}else{
				Toast.makeText(mContext, "请填写项目名称", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the delete dialog so it does not outlive the activity window.
		if(null!=toastDialog1){
			toastDialog1.dismiss();
			toastDialog1=null;
		}
	}
	/**
	 * Sends "id" only when type is "0", so the server updates that entry; otherwise it creates one
	 * and returns its id under data.id.
	 */
	public void saveTask() {
		is_click=true;
		showProgressDialog(mContext, "正在保存...");
		final String url="http://boss.example/project/saveMyProject.do";
		HashMap<String,String> parmsMap=new HashMap<String, String>();
		if("0".equals(type)){
			parmsMap.put("id", projectExpId);
		}
		parmsMap.put("userId", SettingsStore.getSetting(mContext, 2));
		parmsMap.put("projectName",pro_name.getText().toString());
		parmsMap.put("projectDes", pro_intro.getText().toString());
		parmsMap.put("dutyDes", pro_duty.getText().toString());
		// Same split as in onClick: whatever range the label currently shows overrides the values
		// loaded in onCreate and is what gets saved.
		String st_time=start_end_time.getText().toString();
		if(!"".equals(st_time)){
			startTime=st_time.split("-")[0];
			endTime=st_time.split("-")[1];
		}
		parmsMap.put("startTime", startTime);
		parmsMap.put("endTime", endTime);
		CommonGetDataDao.saveDataInfo(HttpNet.POST, url, parmsMap, new BaseCallBack() {
			@Override
			public void success(Object result) {
				is_click=false;
				hideProgressDialog();
				if(!"0".equals(result.toString())){
					JSONObject obj;
					try {
						obj = new JSONObject(result.toString());
						if(obj.getString("code").equals("0")){
							ToastDialog.showToast(mContext,"保存成功");
							/*
							 * 刷新本地数据
							 */
							if(type.equals("0")){//修改
								// An edit updates the existing entity in place and keeps its
								// projectExpId; a create builds a new entity with the server id
								// and appends it.
								ProExpEntity model=user.proExp.get(index);
								model.setDutyDes(pro_duty.getText().toString());
								model.setEndTime(endTime);
								model.setProjectDes(pro_intro.getText().toString());
								model.setProjectName(pro_name.getText().toString());
								model.setStartTime(startTime);
							}else{//添加
								ProExpEntity model=new ProExpEntity();
								model.setDutyDes(pro_duty.getText().toString());
								model.setEndTime(endTime);
								model.setProjectDes(pro_intro.getText().toString());
								// getJSONObject throws JSONException if data or id is missing; the
								// catch then shows "数据异常" after the success toast has already
								// appeared.
								model.setProjectExpId(obj.getJSONObject("data").getString("id"));
								model.setProjectName(pro_name.getText().toString());
								model.setStartTime(startTime);
								user.proExp.add(model);
							}
							// RESULT_OK signals to the caller that user.proExp was changed.
							setResult(RESULT_OK);
							finish();
						} else{
							showToastMsg(obj.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastDialog.showToast(mContext,"数据异常");
					}

				}else{
					ToastDialog.showToast(mContext,"当前网络繁忙，请稍后再试");
				}
			}

			@Override
			public void failed(Object result) {
				is_click=false;
				hideProgressDialog();
				ToastDialog.showToast(mContext,"网络请求错误");
			}
		});
	}

}
