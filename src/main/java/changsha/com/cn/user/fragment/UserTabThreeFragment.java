/*
 * Shows the job seeker's own profile tab. It pulls the user's resume from the server into the
 * shared UserConfig singleton and paints the name, photo, sex, experience line and resume
 * visibility from it. Separate requests fetch the completeness percent, two counts, the VIP state
 * and a WeChat group number. One view tree is built in onCreateView through initView, and every
 * request callback writes straight into those views. onResume either reloads or repaints from the
 * singleton, depending on a stored flag. All taps go through one onClick switch, which opens other
 * screens or handles sharing, hiding the resume, and a role switch that logs the chat client out
 * and back in before opening the company side.
 */
package changsha.com.cn.user.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import changsha.com.cn.BaseFragment;
import changsha.com.cn.ImageShowActivity;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.common.util.PermissonUtil;
import changsha.com.cn.common.util.ShareUtil;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.common.util.SwipeRefUtils;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.view.CustomDialog;
import changsha.com.cn.company.CompanyBasicDataActivty;
import changsha.com.cn.company.CompanyMainActivity;
import changsha.com.cn.dao.CommonGetDataDao;
import changsha.com.cn.user.activity.AdviceFeedActivity;
import changsha.com.cn.user.activity.EditScanActivity;
import changsha.com.cn.user.activity.FavoritePosActivity;
import changsha.com.cn.user.activity.GotoScanActivity;
import changsha.com.cn.user.activity.InterviewListActivity;
import changsha.com.cn.user.activity.LoginActivity;
import changsha.com.cn.user.activity.MyWantJobActivity;
import changsha.com.cn.user.activity.NewUserMainAcivity;
import changsha.com.cn.user.activity.PhotoPreview;
import changsha.com.cn.user.activity.SeeMyResumeActivity;
import changsha.com.cn.user.activity.SettingActivity;
import changsha.com.cn.user.activity.UserVipActivity;
import changsha.com.cn.user.entity.EduExpEntity;
import changsha.com.cn.user.entity.ImageDetail;
import changsha.com.cn.user.entity.ProExpEntity;
import changsha.com.cn.user.entity.UserConfig;
import changsha.com.cn.user.entity.WorkExpEntity;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import app.storage.ImageLoader;
import app.storage.LogUtil;
import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import changsha.com.cn.common.util.ActivityStack;

/**
 * Implements both the click listener for every tappable row and the pull-to-refresh listener, so
 * initView can register this fragment directly; a pull simply reruns loadData.
 */
public class UserTabThreeFragment extends BaseFragment implements View.OnClickListener
		,SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Set together with mContext in onAttach to the same host activity; both are null before
	 * attachment, and every request, toast, font load and intent here depends on them.
	 */
	private Activity activity;
	private View my_attention_lay;
	private ImageView comm_top_bar_right_btn;
	private View edit_basic;
	private Activity mContext;
	private TextView txt_my_attention;
	private ImageView headPic;
	private TextView name, basic_text;
	/**
	 * Points at the UserConfig singleton and is assigned in onCreateView before initView reads it.
	 * loadData fills it, while setDataToView, the share texts and the visibility toggle read it.
	 */
	private UserConfig user;
	private ImageView vip_statue;
	private String content = "";
	private SwipeRefreshLayout msrl_fresh_lay;
	private TextView resume_state;
	private View btn_wechat;
	private TextView tv_wechat_tit,tv_wechat;
	private TextView txt_integrity;
	private ImageView sex_img;
	private View view;
	private TextView tv_vip1;
	private TextView tv_vip2;
	private TextView tv_buy_head;
	private TextView tv_my_contact;
	private CustomDialog dialog;
	private String qrcode;
	private TextView tv_current_status;
	private TextView tv_resume_statue;
	private TextView tvWaitCount;
	private ImageView imgRedPoint;
	/**
	 * Request tag passed to CommonGetDataDao.saveTagDataInfo along with the visibility update.
	 */
	private String tag="changStatue";
	/**
	 * Blocks a second visibility request while one is in flight. changStatueTask clears it before
	 * sending and both of its callbacks set it back to true. hideorshow checks it; changStatueTask
	 * itself does not.
	 */
	private boolean flag=true;
	private View wechat_line;
	/**
	 * Starts empty, so the WeChat button does nothing until loadWechat has stored a number.
	 */
	private String wechatNum="";

	/**
	 * Entry point for the resume-visibility row. With a network it sends the toggle unless one is
	 * still pending. Without a network it shows a toast, but only while the fragment is added,
	 * since getString needs the fragment's resources.
	 */
	private void hideorshow() {

		if (CommonUtils.isNetWorkConnected(mContext)) {
			if(!flag) return;
			changStatueTask();
		} else {
			if (isAdded()) {
				showToastMsg(getString(R.string.network_not_connected));
			}
		}
	}


	/**
	 * Looks up and wires the widgets in the inflated view. It must run after view and user are
	 * set, because it reads user.bossInterviewCount for the waiting count. It must also run after
	 * onAttach, because the font is loaded from the activity's assets.
	 */
	private void initView() {
		comm_top_bar_right_btn = ((ImageView) view
				.findViewById(R.id.comm_top_bar_right_btn));
		resume_state = (TextView) view.findViewById(R.id.resume_state);
		basic_text =(TextView)view.findViewById(R.id.basic_text);
		headPic = (ImageView) view.findViewById(R.id.user_img);
		name = (TextView) view.findViewById(R.id.name);
		my_attention_lay = view.findViewById(R.id.my_attention_lay);
		msrl_fresh_lay = (SwipeRefreshLayout) view.findViewById(R.id.srl_fresh_lay);
		// Pull-to-refresh calls back into onRefresh, which reruns loadData; the spinner is stopped
		// inside loadData's callbacks.
		msrl_fresh_lay.setOnRefreshListener(this);
		SwipeRefUtils.srlSetting(msrl_fresh_lay);
		my_attention_lay.setOnClickListener(this);
		resume_state.setOnClickListener(this);
		comm_top_bar_right_btn.setOnClickListener(this);
		edit_basic = view.findViewById(R.id.edit_basic);
		edit_basic.setOnClickListener(this);
		view.findViewById(R.id.upload_accessory).setOnClickListener(this);
		view.findViewById(R.id.wait_interview).setOnClickListener(this);
		view.findViewById(R.id.tv_basic_info).setOnClickListener(this);
		tv_resume_statue = (TextView) view.findViewById(R.id.tv_resume_statue);
		tvWaitCount = (TextView) view.findViewById(R.id.tv_wait_count);
		tvWaitCount.setText(user.bossInterviewCount + "");
		view.findViewById(R.id.my_contact_lay).setOnClickListener(this);
		view.findViewById(R.id.tel_lay).setOnClickListener(this);
		view.findViewById(R.id.btn_left_change).setOnClickListener(this);
		view.findViewById(R.id.feed_back).setOnClickListener(this);
		view.findViewById(R.id.vip_btn).setOnClickListener(this);
		view.findViewById(R.id.btn_wish_pos).setOnClickListener(this);
		vip_statue = (ImageView) view.findViewById(R.id.vip_statue);
		txt_integrity = (TextView) view.findViewById(R.id.txt_integrity);
		sex_img = (ImageView) view.findViewById(R.id.sex_img);
		btn_wechat = view.findViewById(R.id.btn_wechat);
		btn_wechat.setOnClickListener(this);
		view.findViewById(R.id.btn_scan).setOnClickListener(this);
		// Forces the scan button visible here, whatever the layout declares.
		view.findViewById(R.id.btn_scan).setVisibility(View.VISIBLE);

		txt_my_attention = (TextView) view.findViewById(R.id.txt_my_attention);
		tv_my_contact = (TextView) view.findViewById(R.id.tv_my_contact);
		view.findViewById(R.id.btn_share).setOnClickListener(this);
		tv_vip1 = (TextView) view.findViewById(R.id.tv_vip1);
		tv_vip2 = (TextView) view.findViewById(R.id.tv_vip2);
		tv_buy_head = (TextView) view.findViewById(R.id.tv_buy_head);
		view.findViewById(R.id.licence).setOnClickListener(this);
		view.findViewById(R.id.licence2).setOnClickListener(this);
		// The bold font from assets is applied to the four number fields: attention count, contact
		// count, completeness and waiting count.
		Typeface fontFace = Typeface.createFromAsset(activity.getAssets(),
				"fonts/opposans-b.ttf");
		txt_my_attention.setTypeface(fontFace);
		tv_my_contact.setTypeface(fontFace);
		txt_integrity.setTypeface(fontFace);
		tvWaitCount.setTypeface(fontFace);
	}

	/**
	 * Posts the stored user id and, on code 0, fills the completeness percent, the delivered and
	 * chatted counts and the VIP banner. A missing key throws JSONException, which is printed and
	 * leaves the later fields as they were; failures are ignored silently.
	 */
	private void loadIntegrity() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", SettingsStore.getSetting(mContext, 2));
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://app.example/resume/my/precent", map, new BaseCallBack() {
					@Override
					public void success(Object response) {
						try {
							JSONObject object = new JSONObject(response.toString());
							if (object.getInt("code") == 0) {
								int percent = object.getJSONObject("data").getInt("precent");
								txt_integrity.setText(percent + "%");
								int fullTimeDeliverCount = object.getJSONObject("data").getInt("fullTimeDeliverCount");
								int fullTimeImPositionCount = object.getJSONObject("data").getInt("fullTimeImPositionCount");
								JSONObject personalVip = object.getJSONObject("data").getJSONObject("personalVip");
								int isVip = personalVip.getInt("mark");
								String vipName = personalVip.getString("vipName");
								String endDate = personalVip.getString("endDate");
								txt_my_attention.setText(""+fullTimeDeliverCount);
								tv_my_contact.setText(""+fullTimeImPositionCount);
								// With mark 1 the banner names the bought product and shows its
								// end date wrapped in a font tag built from the vip_color
								// resource, rendered through Html.fromHtml, and the button offers
								// renewal. Any other mark shows the offer text and an open-now
								// button.
								if(isVip==1){
									tv_vip1.setText("您购买了" + vipName);
									String tip = "<font " + mContext.getString(R.string.vip_color) + ">" + endDate + "</font> 到期，购买后有效期将延长";
									tv_vip2.setText(Html.fromHtml(tip));
									tv_vip2.setVisibility(View.VISIBLE);
									tv_buy_head.setText("立即续费");
								}else{
									tv_vip1.setText("开通高亮+置顶");
									tv_vip2.setVisibility(View.VISIBLE);
									tv_buy_head.setText("立即开通");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void failed(Object response){
					}
				});
	}

	/**
	 * Fetches the WeChat group details for the stored user id. open 1 shows the button; any other
	 * value hides it but keeps its space (INVISIBLE). On failure or a non-zero code, wechatNum
	 * keeps its earlier value.
	 */
	private void loadWechat() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", SettingsStore.getSetting(mContext, 2));
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://app.example/common/wechat/group", map, new BaseCallBack() {
					@Override
					public void success(Object response) {
						LogUtil.debug("-------微信号---------", response.toString());
						try {
							JSONObject object = new JSONObject(response.toString());
							if(object.getInt("code")==0) {
								qrcode = object.getJSONObject("data").getString("qrcode");
								int open = object.getJSONObject("data").getInt("open");
								wechatNum = object.getJSONObject("data").getString("wechatNum");
								object.getJSONObject("data").getString("wechatName");
								if (open == 1) {
									btn_wechat.setVisibility(View.VISIBLE);
								} else {
									btn_wechat.setVisibility(View.INVISIBLE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void failed(Object response) {
						LogUtil.debug("-------微信号---------", response.toString());
					}
				});
	}

	/**
	 * Repaints the header from the user singleton and stored settings without making any request.
	 * It also stops the refresh spinner.
	 */
	private void setDataToView() {
		SwipeRefUtils.setStopRefreshing(msrl_fresh_lay);
		String headPicStr = user.headPic;
		// Only a non-empty photo URL replaces the image and attaches a preview click; otherwise
		// the previous image and listener stay.
		if (headPicStr != null && !headPicStr.equals("")) {
			ImageLoader.displayImage(mContext,
					user.headPic, R.mipmap.user_default, headPic);
			headPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							PhotoPreview.class);
					// The preview gets a one-item path list taken from setting 13, which loadData
					// fills with the full photo URL, not from user.headPic.
					intent.putExtra("type", 0);
					ArrayList<String> list = new ArrayList<>();
					list.add(SettingsStore.getSetting(activity, 13));
					intent.putStringArrayListExtra("pathList", list);
					startActivity(intent);
				}
			});
		}
		// Setting 10 holds the user name written by loadData. The literal text "null" is replaced
		// in storage by an empty string and the name view is left untouched. Names longer than 8
		// characters are cut to 8 plus "...": a 10-character name shows its first 8 characters and
		// the ellipsis.
		if(!"null".equals(SettingsStore.getSetting(activity, 10))){
			if(SettingsStore.getSetting(activity, 10).length()>8){
                name.setText(SettingsStore.getSetting(activity, 10).substring(0,8)+"...");
            }else{
                name.setText(SettingsStore.getSetting(activity, 10));
            }
		}else{
			SettingsStore.putSetting(activity, 10,"");
		}
		// sexId 1 and 2 pick the matching icon; any other value, including 3, hides it.
		if (user.sexId == 1) {
			sex_img.setImageResource(R.mipmap.img_sex_male);
			sex_img.setVisibility(View.VISIBLE);
		} else if (user.sexId == 2) {
			sex_img.setImageResource(R.mipmap.img_sex_female);
			sex_img.setVisibility(View.VISIBLE);
		}else{
			sex_img.setVisibility(View.GONE);
		}

		// Builds a slash-separated line of experience, education and age. For example,
		// year_of_work "3年", education "本科" and age 25 give "3年工作经验/本科/25岁". A work-year id of -1
		// prints 应届生 instead of the experience text.
		StringBuilder builder =new StringBuilder();
		if (!"".equals(user.year_of_work)&&!"null".equals(user.year_of_work)) {
			if(user.year_of_work_id.equals("-1")){
				builder.append("应届生");
			}else{
				builder.append(user.year_of_work+"工作经验");
			}
		}
		if(user.edu_background!=null){
			builder.append("/" + user.edu_background);
		}

		if(user.age!=0){
			builder.append("/" + user.age+"岁");
		}
		// When the experience part is absent, the line starts with a slash, as in "/本科/25岁".
		// Removing the first slash gives "本科/25岁". An empty builder sets an empty text.
		if(builder.toString().startsWith("/")){
			basic_text.setText(builder.toString().replaceFirst("/",""));
		}else{
			basic_text.setText(builder.toString());
		}

		// hideOrOpen 1 means hidden and leaves the toggle unselected; any other value shows the
		// resume as public and selected.
		if (user.hideOrOpen == 1) {
			resume_state.setSelected(false);
			tv_resume_statue.setText("已隐藏");
		} else {
			resume_state.setSelected(true);
			tv_resume_statue.setText("已公开");
		}
	}

	/**
	 * Share title. Work-year ids -1 and 0 read as a fresh graduate and 10 as over ten years. Other
	 * ids append 以上工作经验 to the display text in year_of_work. The target position comes from
	 * user.wish_position.
	 */
	private String setShareContent() {
		String workExperience = "";
		if (user.year_of_work_id.equals("-1") || user.year_of_work_id.equals("0")) {
			workExperience = "应届生";
		} else if(user.year_of_work_id.equals("10")) {
			workExperience = "10年以上工作经验";
		}else {
			workExperience = user.year_of_work + "以上工作经验";
		}
		return "牛人" + user.name + " " + workExperience + " 目标" + user.wish_position + "职位 求靠谱Boss带走 ";
	}
	/**
	 * Uses the user's self label when set, otherwise a generic invitation naming the app. onClick
	 * passes the result through Html.fromHtml and toString, so any markup in the label ends up as
	 * plain text.
	 */
	private String setShareDesc() {
		String tag = "";
		if (user.tag.equals("")) {
			tag = "如果一份简历写不尽你的才华，来" + getString(R.string.app_name) + "，我们直接聊！";
		} else {
			tag = "牛人" + user.name + "是这样的：" +user.tag;
		}
		return tag;
	}
	/**
	 * Same text as setShareContent with the share URL appended after 详情点击：; it is passed as
	 * ShareUtil's third argument.
	 */
	private String setSinaContent() {
		String workExperience = "";
		if (user.year_of_work_id.equals("-1")||user.year_of_work_id.equals("0")) {
			workExperience = "应届生";
		}else if(user.year_of_work_id.equals("10")){
			workExperience = "10年以上工作经验";
		} else {
			workExperience = user.year_of_work + "以上工作经验";
		}
		return "牛人" + user.name + " " + workExperience + " 目标" + user.wish_position + "职位 求靠谱Boss带走   详情点击：" + getShareUrl();
	}
	/**
	 * The stored user id is sent both as the resume owner and as the sharer, with appType CS.
	 */
	private String getShareUrl() {
		return "http://app.example/resume/getResumeInfoDetailII.do?userId=" + SettingsStore.getSetting(mContext, 2) +
				"&shareId=" + SettingsStore.getSetting(mContext, 2) + "&appType=CS";
	}
	/**
	 * Switches the app to the company side in this order: clear the user singleton, store "2"
	 * under setting 5, open CompanyMainActivity, then finish NewUserMainAcivity through
	 * ActivityStack.
	 */
	private void toCompany(){
		UserConfig.getInstance().clearUser();
		SettingsStore.putSetting(mContext, 5, "2");
		startActivity(new Intent(mContext, CompanyMainActivity.class));
		ActivityStack.getInstance().finishActivity(
				NewUserMainAcivity.class);
	}
	/**
	 * Sends the opposite of the current visibility: 1 becomes 2, and anything else becomes 1. A
	 * progress dialog is shown while it runs. Local state is flipped only in the success callback
	 * after code "0", so a failed request or other code leaves the toggle as it was.
	 */
	public void changStatueTask(){
		showProgressDialog(mContext, "提交中..");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", SettingsStore.getSetting(mContext,
				2));
		if (user.hideOrOpen == 1) {
			map.put("hideOrOpen", "2");
		} else {
			map.put("hideOrOpen", "1");
		}
		flag=false;
		CommonGetDataDao.saveTagDataInfo(HttpNet.POST, "http://app.example/resume/updateMyResume.do", map, tag, new BaseCallBack() {

			@Override
			public void success(Object response) {
				hideProgressDialog();
				flag=true;
				// A raw response of "0" is treated as a busy server, not parsed as JSON.
				if(!"0".equals(response.toString())){
					try {
						JSONObject jo = new JSONObject(response.toString());
						if("0".equals(jo.getString("code"))){
							// Flips both the selected state and hideOrOpen. A value of 2 becomes 1
							// (hidden); any other value becomes 2 (public). The status text and
							// toast follow the new value.
							resume_state.setSelected(!resume_state.isSelected());
							if (user.hideOrOpen == 2) {
								user.hideOrOpen =1;
								tv_resume_statue.setText("已隐藏");
								showToastMsg("您已隐藏个人简历");
							} else {
								user.hideOrOpen = 2;
								tv_resume_statue.setText("已公开");
								showToastMsg("您已公开个人简历");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastDialog.showToast(mContext, "数据异常");
					}
				}else{
					ToastDialog.showToast(mContext, "当前网络繁忙，请稍后再试");
				}
			}

			@Override
			public void failed(Object response) {
				hideProgressDialog();
				flag=true;
			}

		});
	}
	/**
	 * Puts the text on the system clipboard as an unlabelled plain-text clip; nothing happens if
	 * the clipboard service is unavailable.
	 */
	public void copyToClipboard(Context context, CharSequence text){
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(
				context.CLIPBOARD_SERVICE);
		if(clipboard!=null){
			android.content.ClipData clipData = android.content.ClipData.newPlainText(null, text);
			clipboard.setPrimaryClip(clipData);
			if(clipboard.hasPrimaryClip()){
				clipboard.getPrimaryClip().getItemAt(0).getText();
			}
		}
	}
	/**
	 * Fetches the full base resume for the stored user id and copies it field by field into the
	 * user singleton, repainting parts of the header on the way. The spinner is stopped at the
	 * start of both callbacks and again at the end of success. A JSONException at any point stops
	 * parsing, shows a data-error toast and keeps whatever was already assigned.
	 */
	public void loadData() {
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("userId", SettingsStore.getSetting(mContext, 2));
		HttpNet.doHttpRequestWithType(HttpNet.POST,
				"http://app.example/resume/getUserBaseInfo.do", map, new BaseCallBack() {

					@Override
					public void failed(Object response) {
						SwipeRefUtils.setStopRefreshing(msrl_fresh_lay);
						ToastDialog.showToast(mContext, "网络请求错误");

					}

					@Override
					public void success(Object response) {
						SwipeRefUtils.setStopRefreshing(msrl_fresh_lay);
						// A raw "0" means the server is busy. Otherwise the body must be JSON with
						// the string code "0" and a data value other than the text "null".
						if(!"0".equals(response.toString())){
							try {
								JSONObject jo = new JSONObject(response.toString());
								if("0".equals(jo.getString("code"))){
									if(!"null".equals(jo.getString("data")) && !(jo.getString("data").equals("null"))){
										JSONObject joc = jo.getJSONObject("data");
										// The waiting-interview badge is hidden when the count is
										// 0 and shows the number otherwise. onResume shows it
										// again with the cached count until this response arrives.
										user.bossInterviewCount = joc.getInt("bossInterviewCount");
										if (joc.getInt("bossInterviewCount") == 0) {
											tvWaitCount.setVisibility(View.INVISIBLE);
										} else {
											tvWaitCount.setText(joc.getInt("bossInterviewCount") + "");
											tvWaitCount.setVisibility(View.VISIBLE);
										}
										tvWaitCount.setText(joc.getInt("bossInterviewCount") + "");
										tvWaitCount.setVisibility(joc.getInt("bossInterviewCount") == 0 ? View.INVISIBLE : View.VISIBLE);
										user.isVip = joc.getBoolean("isVip");
										JSONObject my = joc.getJSONObject("myUsers");
										int state=my.getInt("status");
										// Status 2 is a frozen account. The code shows a toast,
										// stores "-1" under setting 3, opens LoginActivity and
										// finishes the host activity; parsing of the remaining
										// fields still carries on.
										if (state==2) {
											ToastDialog.showToast(activity, "对不起，您的账号已被冻结！");
											SettingsStore.putSetting(activity, 3, "-1");
											startActivity(new Intent(activity, LoginActivity.class));
											activity.finish();
										}
										// Android's JSONObject.getString returns a JSON null as
										// the text "null". This check and the similar ones below
										// turn it into an empty string or skip the field.
										if (my.getString("wechat").equals("null")) {
											user.weixin = "";
										} else {
											user.weixin = my.getString("wechat");
											SettingsStore.putSetting(mContext, 19, my
													.getString("wechat"));
										}
										user.mobile = my.getString("mobile");
										if (my.getString("email").equals("null")) {
											user.email = "";
										} else {
											user.email = my.getString("email");
										}
										// The photo path is relative. It is prefixed with the
										// static host, stored under setting 13 for the preview,
										// put on user.headPic and displayed at once. An empty or
										// null path clears setting 13 but leaves the image view
										// and its listener as they were.
										if (my.getString("userPhoto").equals("")||my.getString("userPhoto").equals("null")) {
											SettingsStore.putSetting(mContext, 13, "");
										} else {
											final String userPhoto="https://static.example/"+my.getString("userPhoto");

											SettingsStore.putSetting(mContext, 13, userPhoto);
                                            user.headPic=userPhoto;
											ImageLoader.displayImage(mContext,
													user.headPic,R.mipmap.user_default,headPic);
											headPic.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													if(userPhoto!=null&&!"null".equals(userPhoto)&&!"".equals(userPhoto)){
														Intent intent =new Intent(activity, PhotoPreview.class);
														intent.putExtra("type",0);
														ArrayList<String> list = new ArrayList<>();
														list.add(SettingsStore.getSetting(activity,13));
														intent.putStringArrayListExtra("pathList",list);
														startActivity(intent);
													}
												}
											});
										}
										// Only the first greeting in greetList is kept; its value,
										// open flag and id go to settings 39, 37 and 38. An empty
										// list leaves them unchanged.
										if (joc.getJSONArray("greetList").length() > 0) {
											JSONObject object = joc
													.getJSONArray("greetList")
													.getJSONObject(0);
											SettingsStore.putSetting(mContext,
													39,
													object.getString("greetValue"));
											SettingsStore.putSetting(mContext,
													37,
													object.getString("isOpen"));
											SettingsStore.putSetting(mContext,
													38,
													object.getString("greetId"));
										}
										// Uses the same 8-character cut as setDataToView. A null
										// name stores an empty setting 10 but keeps user.name and
										// the view unchanged.
										if(!my.getString("userName").equals("null")){
                                            user.name=my.getString("userName");
											SettingsStore.putSetting(mContext, 10, my.getString("userName"));
											if(user.name.length()>8){
												name.setText(user.name.substring(0,8)+"...");
											}else{
												name.setText(user.name);
											}
										}else{
											SettingsStore.putSetting(mContext, 10,"");
										}
										// Sex ids 1, 2 and 3 map to male, female and private; any
										// other id keeps the earlier sex text.
										user.sexId = joc.getInt("userSexId");
										if (joc.getInt("userSexId") == 1) {
											user.sex = "男";
										} else if (joc.getInt("userSexId") == 2) {
											user.sex = "女";
										}else if(joc.getInt("userSexId")==3){
											user.sex="保密";
										}
										user.age=my.getInt("age");
										// year_of_work holds the display text from
										// CommonUtils.initWorkYearByUser. year_of_work_id keeps
										// the raw id, which setDataToView and the share texts
										// compare against -1, 0 and 10.
										user.year_of_work = CommonUtils.initWorkYearByUser(joc
												.getString("userWorkYear"));
										user.year_of_work_id = joc.getString("userWorkYear");
										user.userYear_id=joc.getString("workYear");
										user.userYear=joc.getString("workYear");
										// Education is copied only when its name is neither null
										// nor empty; otherwise the values from an earlier load
										// remain.
										if(!"null".equals(joc.getString("degreeName"))&&!"".equals(joc.getString("degreeName"))){
											user.edu_background_id = joc.getString("userDegreeId");
											user.edu_background = joc.getString("degreeName");
										}
										// Each of the three wished positions is reset to an empty
										// id and name when its name is null, so a removed position
										// does not linger from an earlier load.
										if(!"null".equals(joc.getString("jobIntentionTypeName"))){
											user.wish_position_id = joc
													.getString("jobIntentionId");
											user.wish_position = joc
													.getString("jobIntentionTypeName");
										}else{
											user.wish_position_id = "";
											user.wish_position="";
										}
										if(!"null".equals(joc.getString("secondJobIntentionName"))){
											user.wish_position2_id = joc
													.getString("secondJobIntentionId");
											user.wish_position2 = joc
													.getString("secondJobIntentionName");
										}else{
											user.wish_position2_id = "";
											user.wish_position2="";
										}
										if(!"null".equals(joc.getString("thirdJobIntentionName"))){
											user.wish_position3_id = joc
													.getString("thirdJobIntentionId");
											user.wish_position3 = joc
													.getString("thirdJobIntentionName");
										}else{
											user.wish_position3_id = "";
											user.wish_position3="";
										}
										// A birth year or month that is null or 0 keeps the
										// previous value. The string check comes before getInt,
										// which would throw on a null.
										if(!"null".equals(my.getString("birthYear"))&&!"0".equals(my.getString("birthYear"))){
											user.birthYear=my.getInt("birthYear");
										}
										if(!"null".equals(my.getString("birthMonth"))&&!"0".equals(my.getString("birthMonth"))){
											user.birthMonth=my.getInt("birthMonth");
										}
										if(!"null".equals(joc.getString("calling"))&& !"".equals(joc.getString("calling"))){
											user.callingId=joc.getString("calling");
											user.calling=joc.getString("callingName");
										}
										user.hideOrOpen = joc.getInt("hideOrOpen");
										if (!joc.getString("cityName").equals("null")) {
											// The first and second expected cities are copied only
											// when their names are non-null; otherwise earlier
											// values stay, unlike the positions above.
											user.work_city_id = joc.getString("expectCityId");
											user.work_city = joc.getString("cityName");
										}
										if (!joc.getString("secondCityName").equals("null")) {
											user.work_city2_id = joc.getString("secondExpectCityId");
											user.work_city2 = joc.getString("secondCityName");
										}
										user.wish_salary = joc.getString("expectSalary");
										user.current_state_id = joc
												.getString("workStatusId");
										// Work-status ids 1 to 4 map to string resources, but only
										// while the fragment is added. Other ids keep the earlier
										// text, and a detached fragment gets an empty text.
										if (isAdded()) {
											switch (joc.getInt("workStatusId")) {
												case 1:
													user.current_state = mContext
															.getString(R.string.always_ready);
													break;
												case 2:
													user.current_state = mContext
															.getString(R.string.no_consider_change);
													break;
												case 3:
													user.current_state = mContext
															.getString(R.string.consider_changer);
													break;
												case 4:
													user.current_state = mContext
															.getString(R.string.ready_for_month);
													break;
											}
										} else {
											user.current_state = "";
										}
										user.highLightDes = joc.getString("highLightDes");

										// Sets the toggle from hideOrOpen here; the status text
										// itself is set by setDataToView further down.
										if (user.hideOrOpen == 1) {
											resume_state.setSelected(false);
										} else {
											resume_state.setSelected(true);
										}
										if("null".equals(joc.getString("selfLable"))){
											user.tag="";
										}else{
											user.tag=joc.getString("selfLable");
										}
										if(!"null".equals(joc.getString("workType"))){
											user.workType=joc.getString("workType");
										}
										if(!"null".equals(joc.getString("workDateType"))){
											user.workDateType=joc.getString("workDateType");
											user.workDateTypeName=joc.getString("workDateTypeName");
										}else{
											user.workDateType="";
											user.workDateTypeName="";
										}
										if (!"null".equals(joc.getString("jobsortId"))) {
											user.jobsortId = joc.getString("jobsortId");
											user.jobsortName=joc.getString("jobsortIdName");
										}else{
											user.jobsortName="";
											user.jobsortId="";
										}
										if (!"null".equals(joc.getString("cityIdPt"))) {
											user.cityIdPt = joc.getString("cityIdPt");
											user.cityPt =joc.getString("cityIdPtName");
										}else{
											user.cityPt="";
											user.cityIdPt="";
										}
										if(!"null".equals(joc.getString("workTimeStart"))){
											user.workTimeStart=joc.getString("workTimeStart");
										}else{
											user.workTimeStart="";
										}
										if(!"null".equals(joc.getString("workTimeEnd"))){
											user.workTimeEnd=joc.getString("workTimeEnd");
										}else{
											user.workTimeEnd="";
										}

										if(!"null".equals(joc.getString("salaryMin"))){
											user.salaryMin=joc.getString("salaryMin");
										}else{
											user.salaryMin="";
										}
										if(!"null".equals(joc.getString("salaryMax"))){
											user.salaryMax=joc.getString("salaryMax");
										}else{
											user.salaryMax="";
										}


										user.easemobUserName = joc.getString("easemobUserName");
										// setDataToView runs before the education, work and
										// project lists are rebuilt. The header therefore shows
										// the new scalar fields even if a later list entry fails
										// to parse.
										setDataToView();
										// Each list is cleared before it is refilled, so a parse
										// error midway leaves only the entries read so far.
										user.eduExp.clear();
										JSONArray array = joc.getJSONArray("myEducationList");
										for (int i = 0; i < array.length(); i++) {
											JSONObject eduObj = array.getJSONObject(i);
											EduExpEntity entity = new EduExpEntity();
											entity.setId(eduObj.getString("id"));
											if(!"null".equals(eduObj.getString("schoolName"))){
												entity.setSchoolName(eduObj
                                                        .getString("schoolName"));
                                                // The school code is copied only together with a
                                                // non-null school name.
                                                entity.setSchoolCode(eduObj.getString("univsCode"));
                                            }
                                            if(!"null".equals(eduObj.getString("subjectName"))) {
                                                entity.setSubjectName(eduObj
                                                        .getString("subjectName"));
                                            }
											if(!"null".equals(eduObj.getString("degreeId"))){
												entity.setDegreeId(eduObj
														.getString("degreeId"));
											}
											if(!"null".equals(eduObj.getString("degreeName"))){
												entity.setDegreeName(eduObj
														.getString("degreeName"));
											}
                                            if(!"null".equals(eduObj.getString("startTime"))) {
                                                entity.setStart_time(eduObj
                                                        .getString("startTime"));
                                            }
                                            if (!"null".equals(eduObj.getString("endTime"))){
                                                entity.setEnd_time(eduObj
                                                        .getString("endTime"));
                                            }

                                            user.eduExp.add(entity);
										}

										user.workExp.clear();
										array = joc.getJSONArray("myWorkExpList");
										for (int i = 0; i < array.length(); i++) {
											JSONObject workObj = array.getJSONObject(i);
											WorkExpEntity entity = new WorkExpEntity();
											if(!"null".equals(workObj.getString("companyName"))){
                                                entity.setCompanyName(workObj
                                                        .getString("companyName"));
                                            }

											if(!"null".equals(workObj.getString("id"))){
												entity.setWorkExpId(workObj
														.getString("id"));
											}
                                            if(!"null".equals(workObj.getString("postId"))){
                                                entity.setPosTypeId(workObj
                                                        .getString("postId"));
                                            }
                                            if(!"null".equals(workObj.getString("posIdName"))){
                                                entity.setPosTypeName(workObj
                                                        .getString("posIdName"));
                                            }
											if(!"null".equals(workObj.getString("postName"))){
                                                entity.setPostName(workObj
                                                        .getString("postName"));
                                            }
											if(!"null".equals(workObj.getString("deptName"))){
                                                entity.setDepartment(workObj
                                                        .getString("deptName"));
                                            }
                                            if(!"null".equals(workObj.getString("startTime"))){
                                                entity.setStart_time(workObj
                                                        .getString("startTime"));
                                            }
                                            if( !"null".equals(workObj.getString("endTime"))){
                                                entity.setEnd_time(workObj
                                                        .getString("endTime"));
                                            }
                                            if( !"null".equals(workObj.getString("workDes"))){
                                                entity.setWorkDes(workObj
                                                        .getString("workDes"));
                                            }
											// Each work entry keeps its hidden flag as the raw
											// string from the server when it is present.
											if( !"null".equals(workObj.getString("isHiden"))){
												entity.setIsHiden(workObj
														.getString("isHiden"));
											}
                                            user.workExp.add(entity);
										}
										user.proExp.clear();
										array = joc.getJSONArray("myProjectList");
										for (int i = 0; i < array.length(); i++) {
											JSONObject projectObj = array.getJSONObject(i);
											ProExpEntity entity = new ProExpEntity();
											if(!"null".equals(projectObj.getString("id"))){
												entity.setProjectExpId(projectObj
														.getString("id"));
											}
											if( !"null".equals(projectObj.getString("dutyDes"))){
												entity.setDutyDes(projectObj
														.getString("dutyDes"));
											}
											if( !"null".equals(projectObj.getString("projectDes"))){
												entity.setProjectDes(projectObj
														.getString("projectDes"));
											}
											if( !"null".equals(projectObj.getString("projectName"))){
												entity.setProjectName(projectObj
														.getString("projectName"));
											}
                                            // Project start and end times default to empty
                                            // strings, not left unset like the work and education
                                            // times.
                                            if(!"null".equals(projectObj.getString("startTime"))){
                                                entity.setStartTime(projectObj
                                                        .getString("startTime"));
                                            }else {
                                                entity.setStartTime("");
                                            }
                                            if(!"null".equals(projectObj.getString("endTime"))){
                                                entity.setEndTime(projectObj
                                                        .getString("endTime"));
                                            }else {
                                                entity.setEndTime("");
                                            }
											user.proExp.add(entity);
										}
                                        // The style photos are cleared even when the list is null.
                                        // Each entry's three sizes are then prefixed with the
                                        // static host and marked with isupload "4".
                                        user.mImageDetailList.clear();
                                        if(!"null".equals(joc.getString("userStyleList"))){
                                            array = joc.getJSONArray("userStyleList");
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject styleObj = array.getJSONObject(i);
                                                String imgUrl = styleObj.getString("photo");
                                                String imgUrlMin=styleObj.getString("photoMin");
                                                String imgUrlMax=styleObj.getString("photoMax");
                                                ImageDetail imageDetail=new ImageDetail();
                                                imageDetail.setImgUrl("https://static.example/"+imgUrl);
                                                imageDetail.setImgUrlMin("https://static.example/"+imgUrlMin);
                                                imageDetail.setImgUrlMax("https://static.example/"+imgUrlMax);
                                                imageDetail.setIsupload("4");
                                                user.mImageDetailList.add(imageDetail);
                                            }
                                        }
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastDialog.showToast(mContext, "数据异常");
							}
						}else{
							ToastDialog.showToast(mContext, "当前网络繁忙，请稍后再试");
						}
						SwipeRefUtils.setStopRefreshing(msrl_fresh_lay);
					}
				});
	}

	/**
	 * Logs the chat client in with the given name. Whether that succeeds or fails, it ends in
	 * toCompany on the UI thread. It is reached from the role-switch logout callback with the name
	 * from setting 16, and it closes the progress dialog opened there.
	 */
	public void login( String userName) {

		// The early returns for no network or an empty name dismiss the progress dialog, so the
		// role switch does not leave it spinning.
		if (!CommonUtils.isNetWorkConnected(mContext)) {
			hideProgressDialog();
			Toast.makeText(mContext, R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(userName)) {
			hideProgressDialog();
			Toast.makeText(mContext, R.string.User_name_cannot_be_empty,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty("123456")) {
			Toast.makeText(mContext, R.string.Password_cannot_be_empty,
					Toast.LENGTH_SHORT).show();
			return;
		}

		EMClient.getInstance().login(userName,"123456",new EMCallBack() {
			@Override
			public void onSuccess() {
				// On success, all groups and conversations are loaded and the application records
				// the name before the switch.
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				WuerbaApplication.getInstance().setUserName(userName);
				// The chat callbacks are posted to the UI thread, because dismissing dialogs and
				// starting activities happen there.
				mContext.runOnUiThread(new Runnable() {
					public void run() {
						hideProgressDialog();
						// SharedKeeper entry 22 is set to "true" only if it was still empty.
						if("".equals(SharedKeeper.readInfomation(mContext, 22))) {
							SharedKeeper.writeInfomation(mContext, 22, "true");
						}
						toCompany();
					}
				});

			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				mContext.runOnUiThread(new Runnable() {
					public void run() {
						hideProgressDialog();
						toCompany();
					}
				});
			}
		});
	}
	/**
	 * Stores the host activity in both context fields. This runs before onCreateView, which the
	 * font loading and network checks rely on.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		mContext = activity;
	}
	/**
	 * Dispatches every registered view id. Most cases just open a screen; the role switch, share,
	 * WeChat and visibility cases carry extra logic.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.wait_interview: // 待面试邀请
				Intent intent1 = new Intent(mContext, InterviewListActivity.class);
				startActivity(intent1);
				break;
			case R.id.upload_accessory: // 扫描
				Intent intent2 = new Intent(mContext, GotoScanActivity.class);
				startActivity(intent2);
				break;
			case R.id.edit_basic: // 编辑基本资料
			case R.id.tv_basic_info:
				Intent intent = new Intent(mContext, SeeMyResumeActivity.class);
                startActivity(intent);

				break;
			case R.id.comm_top_bar_right_btn:// 设置
				Intent intent3 = new Intent(mContext, SettingActivity.class);
				startActivity(intent3);
				break;
			case R.id.resume_state:// 隐藏or显示简历
				hideorshow();
				break;
			case R.id.my_attention_lay: // 我的关注
				Intent intent5 = new Intent(mContext, FavoritePosActivity.class);
				startActivity(intent5);
				break;
			case R.id.my_contact_lay: //聊天
				// Opens the same favourites screen as my_attention_lay, with type 1 added.
				Intent intent6 = new Intent(mContext, FavoritePosActivity.class).putExtra("type",1);
				startActivity(intent6);
				break;
			case R.id.btn_left_change:
				// Setting 23 decides the role switch. Any value other than "100" opens the company
				// data form, with type 0 when the value is "0" and 1 otherwise, plus fromNew 1.
				// "100" logs the chat client out and signs in again through login, or calls
				// toCompany directly if logout fails.
				if(!SettingsStore.getSetting(mContext, 23).equals("100")) {
					Intent intent7 = new Intent(mContext, CompanyBasicDataActivty.class);
					if ("0".equals(SettingsStore.getSetting(mContext, 23))) {
						intent7.putExtra("type", 0);
					} else {
						intent7.putExtra("type", 1);
					}
					intent7.putExtra("fromNew", 1);
					startActivity(intent7);
				}else{
					showProgressDialog(mContext, "");
					EMClient.getInstance().logout(true, new EMCallBack() {
						@Override
						public void onError(int code, String message) {
							mContext.runOnUiThread(new Runnable() {
								public void run() {
									hideProgressDialog();
									toCompany();
								}
							});
						}

						@Override
						public void onSuccess() {
							mContext.runOnUiThread(new Runnable() {
								public void run() {
									login(SettingsStore.getSetting(mContext, 16));
								}
							});
						}
					});
				}

				break;
			case R.id.feed_back:
				Intent intent4 = new Intent(mContext, AdviceFeedActivity.class);
				intent4.putExtra("type", 1);
				startActivity(intent4);
				break;
			case R.id.vip_btn:
				startActivity(new Intent(mContext, UserVipActivity.class));
				break;
			case R.id.btn_share:
				String shareImgUrl="";
				// The share image falls back to the logo URL resource when the user has no head
				// picture.
				if(user.headPic!=null && !user.headPic.equals("")){
					shareImgUrl = user.headPic;
				}else{
					shareImgUrl = getString(R.string.logo_url);
				}
				// Stores "resume" under setting 28 before building the share dialog.
				SettingsStore.putSetting(mContext, 28,"resume");
				ShareUtil share = new ShareUtil(mContext,setShareContent(),Html.fromHtml(setShareDesc()).toString(),setSinaContent(),getShareUrl(),shareImgUrl);
				share.showChooseDialog();
				break;
			case R.id.btn_scan:
				Intent intentScan = new Intent(activity, EditScanActivity.class);
				intentScan.putExtra("type", 1);
				startActivity(intentScan);
				break;
			case R.id.btn_wechat:
				// Shows the number in a dialog only after loadWechat has set it. The doCancel
				// callback copies the number and shows a toast; both callbacks dismiss the dialog
				// and drop the reference.
				if(!wechatNum.equals("")){
					dialog = new CustomDialog(mContext, wechatNum, "取消", "复制", false);
					dialog.show();
					dialog.setClickListenerInterface(new CustomDialog.ClickListenerInterface() {
						@Override
						public void doConfirm() {
							if(dialog != null && dialog.isShowing()) {
								dialog.dismiss();
								dialog = null;
							}
						}
						@Override
						public void doCancel() {
							copyToClipboard(mContext,wechatNum);
							showToastMsg("已经复制到剪贴板");
							if(dialog != null && dialog.isShowing()) {
								dialog.dismiss();
								dialog = null;
							}
						}
					});
				}
				break;
			case R.id.licence:
				// Both licence rows open ImageShowActivity; the first passes from 1 and the second
				// from 0.
				Intent intent7= new Intent(activity, ImageShowActivity.class);
				intent7.putExtra("from",1);
				startActivity(intent7);
				break;
			case R.id.licence2:
				Intent intent8= new Intent(activity, ImageShowActivity.class);
				intent8.putExtra("from",0);
				startActivity(intent8);
				break;
			case R.id.btn_wish_pos:
				startActivity(new Intent(mContext, MyWantJobActivity.class));
				break;
			case R.id.tel_lay:
				// The phone row uses PermissonUtil with the about_us_tel string to ask before
				// calling.
				new PermissonUtil(mContext,getString(R.string.about_us_tel)).showTelAsk();
				break;
			default:
				break;
		}
	}

	/**
	 * Inflates without a parent, binds the singleton, then wires the views; initView reads user,
	 * so this order matters. Without a network it shows a toast and returns before any request.
	 * onResume then repaints from the singleton, or a pull reloads.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.user_fragment_three,
				null);
		user = UserConfig.getInstance();
		initView();
		if (!CommonUtils.isNetWorkConnected(mContext)) {
			ToastDialog.showToast(mContext, getString(R.string.connect_failuer_toast));
			return view;
		}
		loadData();
		loadWechat();
		return view;
	}
	/**
	 * Runs each time the tab resumes. It shows the cached interview count, then either reloads
	 * everything when setting 17 is "true" or just repaints from the singleton, and in both cases
	 * refreshes the completeness and VIP data. On first display with setting 17 "true", loadData
	 * runs both here and in onCreateView.
	 */
	@Override
	public void onResume() {
		super.onResume();
		tvWaitCount.setText(user.bossInterviewCount + "");
		tvWaitCount.setVisibility(View.VISIBLE);
		if(SettingsStore.getSetting(mContext, 17).equals("true")){
			loadData();
		}else{
			setDataToView();
		}
		loadIntegrity();
}
	/**
	 * Pull-to-refresh reloads the whole resume; loadData's callbacks stop the spinner.
	 */
	@Override
	public void onRefresh() {
		loadData();
	}
}
