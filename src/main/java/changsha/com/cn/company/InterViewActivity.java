/*
 * Screen where an employer sends a candidate an interview invitation, or views and cancels one
 * already sent. onCreate calls initView and then initData, and the intent's flag picks the mode.
 * With flag 0, loadDataAsy fills in the position card and the send button calls sendInterView. On
 * success it posts a ChatEntity on EventBus and closes the screen. With any other flag,
 * loadInterData shows the stored invitation read-only, and the button opens a reason picker that
 * leads to canceInterView and sendText. Fields filled by the load callbacks, such as
 * companyShortName, bossPosName, photos and easemobUserName, are read later by the send and cancel
 * paths.
 */
package changsha.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.company.calendar.ShowCalendarViewActivity;
import changsha.com.cn.dao.ChatActivityDao;
import changsha.com.cn.dao.CommonGetDataDao;
import changsha.com.cn.user.entity.ChatEntity;
import changsha.com.cn.user.entity.CompanyConfig;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

import app.model.PickerItem;
import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welvivo.com.cn.view.CircleImageView;
import welvivo.com.cn.view.WheelPicker;

/**
 * 面试邀请Activity
 *
 */
public class InterViewActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView textTitle, textContent, textTime, send_invite_btn,pos_city,salary,pos_name;
	private View text_time_view;
	private CircleImageView img;
	private EditText textAddr, textDescrtion;
	private CheckBox cheked_send_msg;
	private Context context;
	/**
	 * Mirrors the checkbox state; sendInterView sends it as isSendMessage "1" or "0".
	 */
	private boolean is_send_msg = false;
	/**
	 * com_addr starts as "" and loadDataAsy resets it to "" when the server address is empty or
	 * "null". An empty value makes the send click save the typed address as the company address.
	 */
	private String userName, bossPosName,com_addr = "",bossName,bossPhoto,personalPhoto;
	private int userId, bossPosId;
	private CompanyConfig config = null;
	private TextView text_count,com_name,user_name;
	/**
	 * 0 means a new invitation is being written; any other value means the invitation identified
	 * by id is shown and can be cancelled.
	 */
	private int flag = 0;
	/**
	 * id comes from the intent and is parsed with Integer.parseInt in sendText. cancelReason is
	 * set from the picker just before canceInterView runs.
	 */
	private String id = "",cancelReason,companyShortName;
	private BottomView bottomView;
	/**
	 * Current picker selection; onClick resets it to the first reason each time the picker opens.
	 */
	private PickerItem entity;
	private EMConversation conversation;
	/**
	 * Filled only by loadInterData from the easemobUserList entry with userType 1, so it stays ""
	 * in new-invitation mode.
	 */
	private String easemobUserName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_interview);
		context = this;
		// Shared config singleton; saveCompanyData writes the saved address into it.
		config = CompanyConfig.getInstance();
		// initView must run first because initData writes into the views it looks up.
		initView();
		initData();
	}
	
	private void initView(){
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("面试邀请");
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		findViewById(R.id.send_invite_btn).setOnClickListener(this);
		text_time_view = findViewById(R.id.text_time_view);
		text_time_view.setOnClickListener(this);
		
		textTitle = (TextView) findViewById(R.id.text_title);
		textContent = (TextView) findViewById(R.id.text_content);
		textTime = (TextView) findViewById(R.id.text_time);
		textAddr = (EditText) findViewById(R.id.text_addr);
		textDescrtion = (EditText) findViewById(R.id.text_descrtion);
		cheked_send_msg = (CheckBox) findViewById(R.id.cheked_send_msg);
		pos_name = (TextView) findViewById(R.id.item_pos_name);
		salary = (TextView) findViewById(R.id.item_salary);
		pos_city = (TextView) findViewById(R.id.item_pos_city);
		img = (CircleImageView) findViewById(R.id.item_img);
		user_name = (TextView) findViewById(R.id.item_user_name);
		com_name = (TextView) findViewById(R.id.item_com_name);
		text_count = (TextView) findViewById(R.id.text_count);
		send_invite_btn = (TextView) findViewById(R.id.send_invite_btn);
		send_invite_btn.setOnClickListener(this);
		
		

		// Keeps is_send_msg equal to the checkbox state. The setChecked call inside the listener
		// passes the value the box already has.
		cheked_send_msg
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							is_send_msg = true;
							cheked_send_msg.setChecked(true);
						} else {
							is_send_msg = false;
							cheked_send_msg.setChecked(false);
						}
					}
				});

		// The counter starts at 0 of a 140-character budget; the watcher below rewrites it on each
		// edit.
		String html = "<font " + getString(R.string.txt_color) + ">" + 0 + "</font>/140";
		text_count.setText(Html.fromHtml(html));
		
		textDescrtion.addTextChangedListener(watcher);

		// Default interview time is today's date in year-month-day form with no zero padding,
		// followed by the current hour plus two and the current minutes.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String today = sdf.format(curDate);
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
		String nowTime = sdf1.format(curDate);
		// Example: at 09:05 the hour 9 becomes 11, giving "<date> 11:05". At 07:40 the hour 7
		// becomes 9 and is padded to "09". At 22 or 23 the hour is left unchanged.
		int time = Integer.parseInt(nowTime.split(":")[0]);
		if(time<22){
			time = time + 2;
		}
		String s_time = time +"";
		if(time<10){
			s_time = "0"+time+"";
		}
		// sendInterView later splits this text on the space and on "-", so the date part must keep
		// three dash-separated pieces.
		textTime.setText(today + " "+s_time+":"+nowTime.split(":")[1]);
	}
	
	
	/**
	 *初始化数据
	 */
	private void initData() {
		// Without extras, userName stays null, the numeric ids stay 0 and flag stays 0, so the
		// new-invitation path runs.
		if(getIntent().getExtras() !=null){
			userName = getIntent().getStringExtra("userName");
			userId = getIntent().getIntExtra("userId", 0);
			bossPosId = getIntent().getIntExtra("bossPosId", 0);
			flag = getIntent().getIntExtra("flag", 0);
			id = getIntent().getStringExtra("id");
		}
		String html = "亲爱的<font "+ getString(R.string.txt_color)+">"+ userName +"</font>，感谢您对我司信任，现诚邀您来面试";
		textContent.setText(Html.fromHtml(html));
		cheked_send_msg.setText("同时免费发送面试邀请短信给" + userName);
		
		// The mode decides both the button text and which load request is sent.
		if(flag == 0){
			send_invite_btn.setText("发送邀请");
			cheked_send_msg.setVisibility(View.VISIBLE);
			loadDataAsy();
		}else{
			loadInterData();
			send_invite_btn.setText("取消邀请");
			cheked_send_msg.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 *查看面试邀请的信息
	 */
	private void loadInterData(){
		// Looks up the stored invitation by its id and fills every field from it. Address, time
		// and remark fields are then disabled so they can only be read.
		HashMap<String,String> map = new HashMap<>();
		map.put("id", id);
		ChatActivityDao.loadDataInfo(HttpNet.POST, "http://boss.example/interview/getBossInterviewDetail.do", map, new BaseCallBack() {
			@Override
			public void success(Object o) {
				// A result of "0" is treated as a failed request and only a toast is shown.
				if (!"0".equals(o.toString())){
					try {
						JSONObject jsonObject = new JSONObject(o.toString());
						int code = jsonObject.getInt("code");
						if (code == 0) {
							JSONObject obj = jsonObject.getJSONObject("data");
							textAddr.setText(obj.getString("interViewAddress"));
							textAddr.setEnabled(false);
							// Rebuilt in the same "year-month-day hour" shape that the default
							// time and the calendar result use.
							textTime.setText(obj.getString("interViewYear")+"-"+ obj.getString("interViewMonth")+"-"+
									obj.getString("interViewDay")+" "+ obj.getString("interViewHour"));
							text_time_view.setEnabled(false);
							// An empty stored remark is shown as a placeholder word rather than a
							// blank field.
							if("".equals(obj.getString("interViewRemark"))){
								textDescrtion.setText("无");
							}else{
								textDescrtion.setText(obj.getString("interViewRemark"));
							}
							// Replaces the intent's bossPosId with the stored position id;
							// sendText attaches it to the cancel message.
							bossPosId = obj.getInt("posId");
							textDescrtion.setEnabled(false);
							// personalPhoto and bossPhoto are built by prefixing the image host to
							// the stored path; both are later sent as message attributes.
							personalPhoto =  "https://img.example/"+ obj.getString("userPhoto");
							JSONObject positionJson = obj.getJSONObject("positionDTO");
							bossPosName = positionJson.getString("postName");
							String latestSalary = positionJson.getString("latestSalary");
							String highestSalary = positionJson.getString("highestSalary");
							String workYear = positionJson.getString("workYearRan");
							String degee = positionJson.getString("degreeName");
							String city = positionJson.getString("cityName");
							positionJson.getInt("posStatus");
							
							JSONObject companyJson = positionJson.getJSONObject("myCompanyDTO");
							companyShortName = companyJson.getString("companyShortName");
							textTitle.setText(companyShortName+"  面试邀请计划");
							com_name.setText(companyShortName);

							String bossTitle = companyJson.getString("companyUserPosition");

							JSONObject userJson = companyJson.getJSONObject("myUsers");

							bossPhoto = "https://img.example/" + userJson.getString("userPhoto");
							bossName = userJson.getString("userName");
							
							pos_name.setText(bossPosName);
							// workType 1 shows a salary range. Example: latestSalary "8" and
							// highestSalary "12" give "8k-12k", while either value "0" shows the
							// negotiable text. Any other work type shows a pay rate, unit and
							// settlement style instead.
							if (positionJson.getInt("workType") == 1) {

								if (latestSalary.equals("0") || highestSalary.equals("0")) {
									salary.setText("面议");
								} else {
									salary.setText(latestSalary+"k-"+highestSalary+"k");
								}
								// Each piece is skipped when empty or the literal "null". Example:
								// city "X", work years "W" and no degree give "X | W".
								String works = CommonUtils.initWorkYearByPos(workYear);
								StringBuilder builder = new StringBuilder();
								if(!TextUtils.isEmpty(city) && !"null".equals(city)){
									builder.append(city);
								}
								if(!TextUtils.isEmpty(works) && !"null".equals(works)){
									builder.append(" | ");
									builder.append(works);
								}
								if(!TextUtils.isEmpty(degee) && !"null".equals(degee)){
									builder.append(" | ");
									builder.append(degee);
								}
								pos_city.setText(builder.toString());
							}else{
								salary.setText(positionJson.getString("salaryPt")+ "元/"+positionJson.getString("salaryPtUnitName")+" "+positionJson.getString("settleStyleName"));
								pos_city.setText(positionJson.getString("cityName")+" | "+positionJson.getString("reqSexName")+" | 招聘"+positionJson.getString("peopleNum") + " 人");
							}
							// Joins the employer name and job title with a middle dot, dropping
							// whichever part is empty or "null".
							StringBuilder builder = new StringBuilder();
							if(!TextUtils.isEmpty(bossName) && !"null".equals(bossName)){
								builder.append(bossName);
							}
							if(!TextUtils.isEmpty(bossTitle) && !"null".equals(bossTitle)){
								builder.append("·");
								builder.append(bossTitle);
							}
							user_name.setText(builder.toString());
							com_addr = companyJson.getString("companyAddress");
							ImageLoader.display(context,bossPhoto,R.mipmap.user_default,img);
							// Scans the account list for the userType 1 entry. If several match,
							// the last one wins, and the name is lowercased before use.
							JSONArray jsonArray = obj.getJSONArray("easemobUserList");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject easemobUserJson = jsonArray.getJSONObject(i);
								int userType = easemobUserJson.getInt("userType");
								if (userType == 1) {
									easemobUserName = easemobUserJson.getString("easemobUserName");
									easemobUserName = easemobUserName.toLowerCase();//小写转化
								}
							}
						} else {
							showToastMsg(getString(R.string.http_exception_error));
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					showToastMsg(getString(R.string.http_exception_error));
				}
			}

			@Override
			public void failed(Object o) {
				showToastMsg("网络连接错误");
			}
		});
		
	}
	
	/**
	 * 保存企业地址哦
	 */
	private void saveCompanyData(final String content) {

		// Posts the typed address as the company address under the user id from setting key 2. The
		// config is updated only when the response code is "0"; a failed request is silently
		// ignored.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", SettingsStore.getSetting(context, 2));
		paramMap.put("companyAddress", content);
		CommonGetDataDao.saveDataInfo(HttpNet.POST, "http://boss.example/company/updateMyCompany.do",paramMap, new BaseCallBack() {
			@Override
			public void success(Object pObj) {
				String result = pObj.toString();
                if (!"0".equals(result)){
	                try {
	                    JSONObject obj = new JSONObject(result);
	                    String code = obj.getString("code");
	                    if (code.equals("0")) {
	                        config.setCom_address(content);
	                    } else {
	                        String tip = obj.getString("msg");
	                        showToastMsg(tip);
	                    }
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                }
                }else{
                    ToastDialog.showToast(context,"当前网络繁忙，请稍后再试");
                }
			}

			@Override
			public void failed(Object pObj) {
			}
		});
	}
	
	/**
	 * 发送邀请
	 */
	private void sendInterView(){
		
		// Builds the invitation request from the form, using the employer id from setting key 2 as
		// bossId.
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("bossId", SettingsStore.getSetting(context, 2));
		map.put("personId", userId+"");
		map.put("posId", bossPosId+"");
		map.put("interViewAddress",textAddr.getText().toString());
		map.put("interViewRemark",textDescrtion.getText().toString());
		map.put("interViewTime", textTime.getText().toString());
		// Example: "<year>-<month>-<day> 16:35" splits into interViewHour "16:35" plus separate
		// year, month and day values. The full text is also sent as interViewTime.
		String[] str = textTime.getText().toString().split(" ");
		String hour = str[1];
		map.put("interViewHour", hour);
		String[] day = str[0].split("-");
		map.put("interViewYear", day[0]);
		map.put("interViewMonth", day[1]);
		map.put("interViewDay", day[2]);
		if(is_send_msg){
			map.put("isSendMessage", "1");
		}else{
			map.put("isSendMessage", "0");
		}
		
		CommonGetDataDao.saveDataInfo(HttpNet.POST, "http://boss.example/interview/saveBossInterview.do",
				map, new BaseCallBack() {
					@Override
					public void success(Object o) {
						String result = o.toString();
						if (!"0".equals(result)){
							try {
								final JSONObject object = new JSONObject(result);
								// On code "0", the new invitation id from data is packed into a
								// ChatEntity together with the form values and posted on EventBus.
								// The screen then finishes; any other code shows the server's msg.
								if (object.getString("code").equals("0")) {
									JSONObject data = object.getJSONObject("data");
									int id = data.getInt("id");
									
									ChatEntity chatEntity = new ChatEntity(
											textAddr.getText().toString(),textTime.getText().toString(),
											companyShortName,id,bossPosId,bossPosName,textDescrtion.getText().toString());
									EventBus.getDefault().post(chatEntity);
									finish();
								}else{
									showToastMsg(object.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
						} 
						}else{
							ToastDialog.showToast(context,"当前网络繁忙，请稍后再试");
						}
					}

					@Override
					public void failed(Object o) {
						showToastMsg("网络连接错误");
					}
				});
	}

    /**
     * 取消邀请
     */
    private void canceInterView(){
        // Cancellation is sent for the stored invitation id with the reason the picker chose just
        // before this call.
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("bossId", SettingsStore.getSetting(context,2));
        map.put("personId",userId+"");
        map.put("id",id);
        map.put("operateType","cancel");
        map.put("cancelReason",cancelReason);
        CommonGetDataDao.saveDataInfo(HttpNet.POST, "http://boss.example/interview/updateBossInterview.do",map, new BaseCallBack() {
            @Override
            public void success(Object o) {
                String result = o.toString();
                if (!"0".equals(result)){
                    try {
                        final JSONObject object = new JSONObject(result);
                        // After a successful cancel, the chat note is sent, setting key 41 is
                        // stored as "true" and the button is hidden so it cannot be pressed again.
                        if (object.getString("code").equals("0")) {
                            sendText("面试邀请已取消");
                            SettingsStore.putSetting(context,41,"true");
                            send_invite_btn.setVisibility(View.GONE);
                            CompanyConfig instance = CompanyConfig.getInstance();
                            // The waiting-interview count is decremented but never stored below
                            // zero. For example, a count of 0 gives -1 and is left unchanged.
                            int m = instance.getWaitviewCount() - 1;
                            if (m >= 0){
                                instance.setWaitviewCount(m);
                            }
                        }else{
                            showToastMsg(object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    ToastDialog.showToast(context,"当前网络繁忙，请稍后再试");
                }
            }

            @Override
            public void failed(Object o) {
                showToastMsg("网络连接错误");
            }
        });
    }
	
	
	/**
	 * 查询该招聘任务信息
	 */
	public void loadDataAsy() {
		// Loads the position named by the intent's bossPosId to fill the card for a new
		// invitation.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", SettingsStore.getSetting(context,2));
		map.put("posId", bossPosId+"");
		ChatActivityDao.loadDataInfo(HttpNet.POST, "http://boss.example/position/getPositionDetail.do",map, new BaseCallBack() {
			@Override
			public void success(Object pObj) {
				if (!"0".equals(pObj.toString())){
					try {
						JSONObject jsonObject = new JSONObject(pObj.toString());
						String code = jsonObject.getString("code");
						if (code.equals("0")) {
							// A missing data object shows the error toast, but a non-"0" code
							// falls through without any message.
							if (jsonObject.optJSONObject("data") != null) {
								JSONObject positionJson = jsonObject.getJSONObject("data");
								bossPosName = positionJson.getString("postName");
								String latestSalary = positionJson.getString("latestSalary");
								String highestSalary = positionJson.getString("highestSalary");
								String workYear = positionJson.getString("workYearRan");
								String degee = positionJson.getString("degreeName");
								String city = positionJson.getString("cityName");
								positionJson.getInt("posStatus");
								
								JSONObject companyJson = positionJson.getJSONObject("myCompanyDTO");
								companyShortName = companyJson.getString("companyShortName");
								textTitle.setText(companyShortName+"  面试邀请计划");
								
								String bossTitle = companyJson.getString("companyUserPosition");
								
								JSONObject userJson = companyJson.getJSONObject("myUsers");
								
								String chatPhoto = "https://img.example/"
										+ userJson.getString("userPhoto");
								String chatName = userJson.getString("userName");
								pos_name.setText(bossPosName);
								if (positionJson.getInt("workType") == 1) {

									if (latestSalary.equals("0") || highestSalary.equals("0")) {
										salary.setText("面议");
									} else {
										salary.setText(latestSalary+"k-"+highestSalary+"k");
									}
									String works = CommonUtils.initWorkYearByPos(workYear);
									StringBuilder builder = new StringBuilder();
									if(!TextUtils.isEmpty(city) && !"null".equals(city)){
										builder.append(city);
									}
									if(!TextUtils.isEmpty(works) && !"null".equals(works)){
										builder.append(" | ");
										builder.append(works);
									}
									if(!TextUtils.isEmpty(degee) && !"null".equals(degee)){
										builder.append(" | ");
										builder.append(degee);
									}
									pos_city.setText(builder.toString());
								}else{
									salary.setText(positionJson.getString("salaryPt")+ "元/"+positionJson.getString("salaryPtUnitName")+" "+positionJson.getString("settleStyleName"));
									pos_city.setText(positionJson.getString("cityName")+" | "+positionJson.getString("reqSexName")+" | 招聘"+positionJson.getString("peopleNum") + " 人");
								}
								com_name.setText(companyShortName);
								com_addr = companyJson.getString("companyAddress");
								// The address field is pre-filled only with a real address.
								// Otherwise com_addr is reset to "" so the send click also saves
								// whatever the user types.
								if(!"".equals(com_addr) && !"null".equals(com_addr)){
									textAddr.setText(com_addr);
								}else{
									com_addr = "";
								}
								
								StringBuilder builder = new StringBuilder();
								if(!TextUtils.isEmpty(chatName) && !"null".equals(chatName)){
									builder.append(chatName);
								}
								if(!TextUtils.isEmpty(bossTitle) && !"null".equals(bossTitle)){
									builder.append("·");
									builder.append(bossTitle);
								}
								user_name.setText(builder.toString());
								ImageLoader.display(context,chatPhoto,R.mipmap.user_default,img);
							} else {
								showToastMsg(getString(R.string.http_exception_error));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					showToastMsg(getString(R.string.http_exception_error));
				}
			}

			@Override
			public void failed(Object pObj) {
				showToastMsg("网络连接错误");
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 from the calendar screen is handled. Its "result" string replaces
		// the time and must keep the "date time" shape that sendInterView splits.
		if(resultCode ==100){
			String timeDate = data.getStringExtra("result");
			textTime.setText(timeDate);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.text_time_view:
			// Request code 0 is not checked in onActivityResult; only the result code matters
			// there.
			startActivityForResult(new Intent(InterViewActivity.this,ShowCalendarViewActivity.class),0);
			break;
		case R.id.send_invite_btn:
			// New-invitation mode requires a time and an address; an empty one shows a toast and
			// stops the click.
			if(flag == 0){
				if (textTime.getText().toString().equals("")) {
					showToastMsg("请选择面试时间");
					return;
				}
				if (textAddr.getText().toString().equals("")) {
					showToastMsg("请填写面试地点");
					return;
				}
				// When the company has no stored address, the typed one is saved first.
				// sendInterView is still issued right away without waiting for that save to
				// finish.
				if(com_addr!=null){
					if(com_addr.equals("")){
						String addre = textAddr.getText().toString().trim();
						saveCompanyData(addre);
					}
				}
				sendInterView();
			}else{
				// Cancel mode builds a bottom sheet whose wheel lists every entry of
				// BottomView.cancle_reasons.
				View view = View.inflate(context, R.layout.bottom_picker_view, null);
				bottomView = new BottomView(context, R.style.BottomViewTheme_Defalut, view);
				TextView textTitle =  (TextView) bottomView.getView().findViewById(R.id.dialog_title_text);
				textTitle.setText("请选择取消原因");
                ArrayList<PickerItem> list = new ArrayList<>();
                for (int i = 0; i < BottomView.cancle_reasons.length; i++) {
                    PickerItem pickerItem = new PickerItem();
                    pickerItem.setText(BottomView.cancle_reasons[i]);
                    list.add(pickerItem);
                }
				bottomView.getView().findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						bottomView.dismiss();
					}
				});
				WheelPicker wheelPicker = (WheelPicker) bottomView.getView().findViewById(R.id.picker_view);
				wheelPicker.setData(list);
				// Defaults to the first reason so that confirming without scrolling still sends a
				// reason.
				entity = list.get(0);
				wheelPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
					
					@Override
					public void onItemSelected(WheelPicker picker, Object data, int position) {
						entity = (PickerItem) data;
					}
				});
				bottomView.getView().findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The sheet is closed before the request goes out; the chosen reason is
						// copied into cancelReason for both canceInterView and sendText.
						bottomView.dismiss();
						cancelReason = entity.getText();
						canceInterView();
					}
				});
				bottomView.show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sends a text chat message to the candidate's lowercased chat account, carrying the
	 * invitation details as attributes. Empty content sends nothing. The id and the setting key 2
	 * value are parsed as integers. bossPosId and bossPosName are attached only when they are set.
	 */
	public void sendText(String content) {
		conversation = EMClient.getInstance().chatManager().getConversation(easemobUserName.toLowerCase(),EMConversation.EMConversationType.Chat);
		if (content.length() > 0) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.setAttribute("invite_company_name",companyShortName);
			message.setAttribute("invite_id",Integer.parseInt(id));
			message.setAttribute("invite_reason",cancelReason);
			message.setAttribute("personalName",userName);
			message.setAttribute("personalPhoto",personalPhoto);
			message.setAttribute("personalUserid",userId);
			if (bossPosId != 0) {
				message.setAttribute("bossPosId",bossPosId);
			}
			message.setAttribute("bossPhoto",bossPhoto);
			message.setAttribute("bossName",bossName);
			message.setAttribute("bossUserId",Integer.parseInt(SettingsStore.getSetting(context, 2)));
			if (bossPosName != null) {
				message.setAttribute("bossPosName",bossPosName);
			}
			EMTextMessageBody txtBody =new EMTextMessageBody(content);
			message.addBody(txtBody);
			message.setTo(easemobUserName.toLowerCase());
			EMClient.getInstance().chatManager().sendMessage(message);
		}
	}

	/**
	 * Recounts the whole description on every change rather than adding the changed span. Example:
	 * typing a third character shows 3/140.
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
			String html = "<font "+ getString(R.string.txt_color)+">" + textDescrtion.getText().toString().length()
					+ "</font>/140";
			text_count.setText(Html.fromHtml(html));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};


	/**
	 * Detaches the counter watcher when the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		textDescrtion.removeTextChangedListener(watcher);
	}
}
