/*
 * Shows one job posting loaded from the server and lets the viewer apply, open a chat with the
 * poster, report, share, or open related screens. onCreate binds views in initViews, then initData
 * reads posId and userId from intent extras (type 1) or from the launching URI's query, and
 * loadData posts them to the position-detail endpoint. Its success callback fills the views and
 * the shared fields (entity, userName, userPhoto, easemobUserName, bossId, companyUserPosition,
 * postDuty) that later click handlers read. The apply and contact actions each run a server check;
 * its result code either opens a dialog through toContact that leads to a profile-editing screen,
 * or lets the action go ahead.
 */
package changsha.com.cn.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.common.util.JsonUitl;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.view.ResumeToastDialog;
import changsha.com.cn.company.SharePosShowActivity;
import changsha.com.cn.dao.PostDetailActivityDao;
import changsha.com.cn.im.ChatActivity;
import changsha.com.cn.login.LoginAuthUtil;
import changsha.com.cn.user.entity.PostEntity;

import app.storage.ImageLoader;
import app.storage.SettingsStore;


import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import welvivo.com.cn.view.AutomaticWrapLayout;

public class PostDetailActivity extends BaseActivity implements View.OnClickListener{

	private Activity context ;
	/**
	 * Parsed as an int in initData and gotoContact. In initData a non-numeric value is caught;
	 * gotoContact parses it only when it is neither empty nor "null".
	 */
	private String posId ="";		//职位ID
	private ImageView comm_top_bar_right_btn ,logo_img2;
	private TextView focus_view,to_contact_btn,item_pos_number,item_pos_name,item_pos_puber,pos_statement,com_size;
	private TextView item_pos_city,item_pos_year,item_pos_degree,com_address,item_com_name,salary_txt,item_puber_name;
	private ImageView item_img;
	private AutomaticWrapLayout wel;
	private View wel_item;
	/**
	 * Overwritten from the server in loadData. "1" shows the gray delivered state; any other value
	 * shows the apply button.
	 */
	private String isFavorite="2";	//1 已投递  2 未投递
	/**
	 * Chat account name of the poster, read from myCompanyDTO. Empty or "null" makes the contact
	 * button show a toast instead of checking with the server.
	 */
	private String easemobUserName = "";
	
	private String companyShortName;
	/**
	 * userId is the id passed in by the intent or URI. It is sent as bossId and compared with
	 * setting 2 to skip history recording when the two match. userPhoto stays "" unless the server
	 * returns a usable photo path.
	 */
	private String userId="" , userName = "",userPhoto = "";			//用户ID, 用户头像
	
	/**
	 * Null until loadData succeeds, so the share click returns early before then.
	 */
	private PostEntity entity;
	
	private View footer,btn_sq,btn_show_all,pos_statement_layout;
	private TextView txt_show_all;
	private View pos_ui_new;
	private int posCounts;
	private String bossId;
	
	private String addressLat;
	private String addressLng;
	private String companyUserPosition;
	/**
	 * Request tag passed with the detail request.
	 */
	private String tag = "getDataInfo";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_detail_ui);
		context = this;
		initViews();
		initData();
		
	}
	/**
	 * posName and company are filled by loadData and read by the share-text builders, which give
	 * empty names before the load finishes.
	 */
	private String posName = "";
	private String company = "";
	
	
	/**
	 * Full job description. TextClick and the collapse toggle both restore it from here.
	 */
	private String postDuty  = "";
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any open bottom sheet or dialog so it is not left attached to the destroyed
		// activity's window.
		if(null!=bottomView){
			bottomView.dismiss();
			bottomView = null;
		}
		if(null!=dialog){
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Concatenates userId, posId and setting 2 into the share link without URL-encoding, so these
	 * values are used exactly as stored.
	 */
	private String getShareUrl(){
		return "http://boss.example/position/getPositionInfoDetailByShareNewII.do?userId="+userId+"&posId="+posId+"&shareId="+SettingsStore.getSetting(context, 2)+"&"+
				"appType=CS";
	}
	
	/**
	 * Ends with "..." and no link; the Sina variant below appends the share URL instead.
	 */
	private String setShareContent(){
		return "【" + getString(R.string.app_name) + "】强烈推荐！" + company + "，正在招聘" + posName + "，...";
	}
	private String setShareDesc(){
		return "招聘变得更轻松更有效率~";
	}
	
	private String setSinaContent(){
		return "【" + getString(R.string.app_name) + "】强烈推荐！" + company + "，正在招聘" + posName + "，更多详情点击：" + getShareUrl();
	}

	/**
	 * Must run before initData, which toggles footer and btn_sq. The right top-bar button is made
	 * visible here and opens the report sheet in onClick.
	 */
	private void initViews() {
		pos_ui_new = findViewById(R.id.pos_ui_new);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		comm_top_bar_right_btn = (ImageView) findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setVisibility(View.VISIBLE);
		comm_top_bar_right_btn.setOnClickListener(this);
		focus_view = (TextView) findViewById(R.id.focus_view);
		focus_view.setOnClickListener(this);

		findViewById(R.id.share_view).setOnClickListener(this);
		to_contact_btn = (TextView) findViewById(R.id.to_contact_btn);
		to_contact_btn.setOnClickListener(this);
		
		item_img = (ImageView) findViewById(R.id.item_img);
		item_img.setOnClickListener(this);
		
		item_pos_number = (TextView) findViewById(R.id.item_pos_number);
		item_pos_name = (TextView) findViewById(R.id.item_pos_name);
		item_pos_puber = (TextView) findViewById(R.id.item_pos_puber);
		item_com_name = (TextView) findViewById(R.id.companyName);
		pos_statement = (TextView) findViewById(R.id.pos_statement);
		com_size = (TextView) findViewById(R.id.com_size);
		item_pos_city = (TextView) findViewById(R.id.item_pos_city);
		item_pos_year = (TextView) findViewById(R.id.item_pos_year);
		item_pos_degree = (TextView) findViewById(R.id.item_pos_degree);
		com_address = (TextView) findViewById(R.id.com_address);
		wel = (AutomaticWrapLayout) findViewById(R.id.item_com_wel);
		salary_txt = (TextView) findViewById(R.id.salary_txt);
		footer = findViewById(R.id.footer);
		
		btn_sq = findViewById(R.id.btn_sq);
		
		
		btn_show_all = findViewById(R.id.btn_show_all);
		txt_show_all = (TextView) findViewById(R.id.txt_show_all);
		txt_show_all.setOnClickListener(this);
		pos_statement_layout = findViewById(R.id.pos_statement_layout);
		btn_sq.setOnClickListener(this);
		
		item_pos_puber.setOnClickListener(this);
		logo_img2 = (ImageView) findViewById(R.id.logo_img2);
		findViewById(R.id.com_lay).setOnClickListener(this);
		findViewById(R.id.address_lay).setOnClickListener(this);
		
	
		item_puber_name = (TextView) findViewById(R.id.item_puber_name);
		findViewById(R.id.lay_pos).setOnClickListener(this);
	}

	private String title = "";

	private void initData() {
		// With no URI, getData() returns null and the URI branch throws. The catch below swallows
		// it, so loadData still runs with posId and userId unchanged from their "" defaults.
		Uri uri = getIntent().getData();
		try {
			// type defaults to 0. Only 1 reads extras; any other value reads the URI. onKeyDown
			// also checks for 0.
			type = getIntent().getIntExtra("type", 0);
			if(type == 1){
				posId = getIntent().getStringExtra("posId");
				userId = getIntent().getStringExtra("userId");
				fromUm=getIntent().getBooleanExtra("um", false);
			}else{
				posId = uri.getQueryParameter("posId");
				userId = uri.getQueryParameter("userId");
			}
			
			// Worked example: posId "10000001" hides the footer and shows btn_sq; "123" does the
			// reverse. A non-numeric posId throws here and leaves both views as the layout set
			// them.
			if(Integer.parseInt(posId)>10000000){
				footer.setVisibility(View.GONE);
				btn_sq.setVisibility(View.VISIBLE);
			}else{
				footer.setVisibility(View.VISIBLE);
				btn_sq.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no network nothing is loaded and no message is shown. flag stops a second request
		// while one is pending.
		if(CommonUtils.isNetWorkConnected(context)){
			if(!flag)
				return;
			loadData();
		}
	}
	/**
	 * True when no detail request is in flight; loadData clears it and both callbacks set it back.
	 */
	private boolean flag = true;
	private boolean fromUm = false;
	private int type = 0;

	public void loadData() {
		// Both callbacks hide the progress dialog, so it never stays up after the request ends.
		showProgressDialog(context, "加载中..");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("posId", posId);
		params.put("workType", "3");
		params.put("personId", SettingsStore.getSetting(context, 2));
		flag = false;
		
		PostDetailActivityDao.getDataInfo(HttpNet.POST, "http://boss.example/position/getPositionDetail.do", params,tag,new BaseCallBack() {
			@Override
			public void success(Object o) {
				hideProgressDialog();
				flag = true;
				// A response string of exactly "0" is treated as a transport failure: toast, then
				// the screen closes.
				if(!o.toString().equals("0")){
					try {
						JSONObject jsonObject = new JSONObject(o.toString());
						String code = jsonObject.getString("code");
						if(code.equals("0")){
							// The server sends a null "data" as the JSON value null, whose
							// getString form is "null"; that closes the screen.
							if(!jsonObject.getString("data").equals("null")){
								JSONObject data = jsonObject.getJSONObject("data");
								// Only posStatus "0" or "2" is shown; any other status toasts and
								// closes the screen before any view is filled.
								if(!("0".equals(data.getString("posStatus")) || "2".equals(data.getString("posStatus")))){
									showToastMsg("该职位暂时无法访问，请刷新列表重试");
									finish();
									return;
								}
								
								// The entity is parsed from the same data object. The share screen
								// needs companyId, companyName and the publisher fields, so those
								// are set on it here.
								entity = (PostEntity) JsonUitl.StringToObject(jsonObject.getString("data"), PostEntity.class);
								entity.setCompanyId(userId);
								
								String postTypeName = data.getString("postTypeName");
								String postName = data.getString("postName");
								String latestSalary = data.getString("latestSalary");
								String highestSalary = data.getString("highestSalary");
								String workYearRan = data.getString("workYearRan");
								String degreeName = data.getString("degreeName");
								String cityName = data.getString("cityName");
								
								postDuty = data.getString("postDuty");
								isFavorite = data.getString("isFavorite");
								
								JSONObject myCompanyDTO = data.getJSONObject("myCompanyDTO");
								
								// Coordinates stay null when the server returns "null", so the
								// address click returns early.
								if(!myCompanyDTO.getString("addressLat").equals("null")){
									addressLat = myCompanyDTO.getString("addressLat");
								}
								if(!myCompanyDTO.getString("addressLng").equals("null")){
									addressLng = myCompanyDTO.getString("addressLng");
								}
								
								
								
								
								String callingName = myCompanyDTO.getString("callingName");
								companyShortName = myCompanyDTO.getString("companyShortName");
								entity.setCompanyName(companyShortName);
								
								String comLogo = myCompanyDTO.getString("comLogo");
								
								// A logo path without "http" is taken as relative and prefixed
								// with the image host. "null" falls back to the placeholder logo.
								if(!comLogo.equals("null")){
									if(comLogo.contains("http")){
										ImageLoader.loadImage(mBaseContext, comLogo, R.mipmap.img_logo_no,logo_img2);
									}else{
										ImageLoader.loadImage(mBaseContext, "https://img.example/"+comLogo, R.mipmap.img_logo_no,logo_img2);
									}
								}else{
									logo_img2.setImageResource(R.mipmap.img_logo_no);
								}
								
								
								company = companyShortName;
								posName = postName;
								
								
								String companyLongName = myCompanyDTO.getString("companyLongName");
								companyUserPosition = myCompanyDTO.getString("companyUserPosition");
								
								String companyScale = myCompanyDTO.getString("companyScale");
								String companyAddress = myCompanyDTO.getString("companyAddress");
								
								String companyLables = myCompanyDTO.getString("companyLables");
								posCounts = myCompanyDTO.getInt("posCounts");
								
								JSONObject myUser = myCompanyDTO.getJSONObject("myUsers");
								// Same prefix rule as the logo. An empty or "null" photo leaves
								// userPhoto "", which later skips both the avatar load and the
								// preview.
								if(!"".equals(myUser.getString("userPhoto"))&&!"null".equals(myUser.getString("userPhoto"))){
									if(!myUser.getString("userPhoto").contains("http"))
										userPhoto = "https://img.example/"+myUser.getString("userPhoto");
									else
										userPhoto = myUser.getString("userPhoto");
								}
								entity.setPublisherPhoto(userPhoto);
								userName = myUser.getString("userName");
								entity.setPublisherName(userName);
								bossId = myUser.getString("userId");
								easemobUserName = myCompanyDTO.getString("easemobUserName");
								
								if(!"null".equals(companyLables)){
									initWel(companyLables);
								}
								
								if(!"".equals(postDuty) && !"null".equals(postDuty)){
									pos_statement.setVisibility(View.VISIBLE);
								}else{
									pos_statement.setVisibility(View.GONE);
								}
								
								// The statement block is hidden only when both labels and duty are
								// the literal "null". An empty duty alone hides only the text.
								if("null".equals(companyLables)&&"null".equals(postDuty)){
									pos_statement_layout.setVisibility(View.GONE);
								}else{
									pos_statement_layout.setVisibility(View.VISIBLE);
								}
								
								
								item_pos_name.setText(postName);
								// Either bound "0" shows 面议. Otherwise, for example, 8 and 12 give
								// "8k-12k".
								if("0".equals(latestSalary) || "0".equals(highestSalary)){
									salary_txt.setText("面议");
								}else{
									salary_txt.setText(latestSalary+"k-"+highestSalary+"k");
								}
								item_pos_city.setText(cityName);
								item_pos_year.setText(CommonUtils.initWorkYearByPos(workYearRan));
								item_pos_degree.setText(degreeName);
								
								if("null".equals(companyShortName) || "".equals(companyShortName)){
									item_com_name.setVisibility(View.GONE);
								}else{
									item_com_name.setVisibility(View.VISIBLE);
									item_com_name.setText(companyShortName);
								}
								
								
								
								// Builds a line from city, scale label and industry, each joined
								// by " · ". Example: no city, no scale, industry "IT" gives " ·
								// IT", and the leading separator is stripped below to leave "IT".
								StringBuilder sb = new StringBuilder();
								if(!"".equals(myCompanyDTO.getString("cityName")) && !"null".equals(myCompanyDTO.getString("cityName"))){
									sb.append(myCompanyDTO.getString("cityName"));
								}
								if(!"".equals(companyScale) && !"null".equals(companyScale) && !"0".equals(companyScale)){
									// The scale code is looked up in com_scale_value. At a match
									// at index i, the label com_scale[i] is used; with no match
									// nothing is appended.
									for(int i = 0;i<BottomView.com_scale_value.length;i++){
										if(companyScale.equals(BottomView.com_scale_value[i])){
											sb.append(" · ");
											sb.append( BottomView.com_scale[i]);
											break;
										}
									}
								}
								if(!"".equals(callingName) & !"null".equals(callingName)){
									sb.append(" · ");
									sb.append(callingName);
								}
								
								if(sb.toString().startsWith(" · ")){
									com_size.setText(sb.toString().replaceFirst(" · ", ""));
								}else{
									com_size.setText(sb.toString());
								}
								if(companyAddress.equals("null")||companyAddress.equals("")){
									findViewById(R.id.address_lay).setVisibility(View.GONE);
									findViewById(R.id.adress_line).setVisibility(View.GONE);
								}else{
									com_address.setText(companyAddress);
									findViewById(R.id.adress_line).setVisibility(View.VISIBLE);
									findViewById(R.id.address_lay).setVisibility(View.VISIBLE);
								}
								// A successful apply later switches this button to the same gray
								// background.
								if(isFavorite.equals("1")){
									focus_view.setText("已投递");
									focus_view.setBackgroundResource(R.drawable.send_bg_gray);
								}else{
									focus_view.setText("一键投递");
									focus_view.setBackgroundResource(R.drawable.shape_ff784b_bg_8);
								}
								// Descriptions over 150 characters show the first 150 plus
								// "...查看全部". The span covers the last 4 characters (查看全部), and
								// clicking it restores the full text through TextClick.
								// LinkMovementMethod is what lets the span receive clicks.
								if(postDuty.length()>150){
									String post_status = postDuty.substring(0, 150)+"...查看全部";
									SpannableString ss = new SpannableString(post_status);
									pos_statement.setMovementMethod(LinkMovementMethod.getInstance()); 
									ss.setSpan(new TextClick(), post_status.length()-4, post_status.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									pos_statement.setText(ss);
								}else{
									pos_statement.setText(postDuty);
								}
								
								// The count view is hidden, yet its text and click listener are
								// still set.
								item_pos_number.setVisibility(View.GONE);
								item_pos_number.setText(posCounts+"个职位");
								if(!"null".equals(companyShortName) && !"".equals(companyShortName) && (!"null".equals(companyUserPosition) && !"".equals(companyUserPosition))){
									item_pos_puber.setText(companyShortName+" · "+companyUserPosition);
								}
								if(!"null".equals(userName) && !"".equals(userName)){
									item_puber_name.setText(userName);
								}
								if(!userPhoto.equals("")){
									ImageLoader.loadImage(context, userPhoto, R.mipmap.user_default,item_img);
								}
								// Only when setting 3 reads "0" and userId differs from setting 2
								// is a history record sent, with operateType 1.
								if(SettingsStore.getSetting(context, 3).equals("0")){
									if(!userId.equals(SettingsStore.getSetting(context, 2))){
										IsFavoriteTask(1);
									}
								}
								item_pos_number.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(context, BossPublishedActivity.class);
										intent.putExtra("bossId", bossId);
										intent.putExtra("bossName",userName);
										intent.putExtra("headpath", userPhoto);
										intent.putExtra("companyName", companyShortName);
										intent.putExtra("companyUserPosition",companyUserPosition);
										startActivity(intent);
									}
								});
							}else{
								showToastMsg("该职位暂时无法访问");
								finish();
							}
						} else {
							// Non-zero codes show the server's msg and close the screen. JSON
							// errors are only printed, which leaves the screen partly filled.
							showToastMsg(jsonObject.getString("msg"));
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}else{
					showToastMsg(getString(R.string.http_exception_error));
					finish();
				}
			}
			
			@Override
			public void failed(Object o) {
				hideProgressDialog();
				flag = true;
			}
		});
	}
	
	/**
	 * Styles the "查看全部" span in the top_bg color without underline. Clicking it replaces the
	 * truncated text with the full description.
	 */
	class TextClick extends ClickableSpan {  
        @Override
        public void updateDrawState(TextPaint ds) {  
             super.updateDrawState(ds);  
             ds.setColor(context.getResources().getColor(R.color.top_bg));
             ds.setUnderlineText(false);  //去掉下划线  
        }  

        @Override  
        public void onClick(View widget) {  
        	pos_statement.setText(postDuty);
        }  
   }  
	private boolean is_show = false;
	/**
	 * 标签
	 * @param labels_txt
	 */
	private void initWel(String labels_txt) {
		// Clears old tags first so a reload does not add duplicates. Example: "A,B" inflates two
		// item_keyword views, while "A" uses the item_pos_tag layout. wel_item keeps only the last
		// view inflated.
		wel.removeAllViews();
		if(labels_txt.equals("")){
			wel.setVisibility(View.GONE);
		}else{
			wel.setVisibility(View.VISIBLE);
			if(labels_txt.contains(",")){
				String[] labels = labels_txt.split(",");
				for(int i=0;i<labels.length;i++){
					wel_item = View.inflate(this, R.layout.item_keyword, null);
					TextView textView = (TextView) wel_item.findViewById(R.id.text_left_title);
					textView.setText(labels[i]);
					wel.addView(wel_item);
				}
			}else{
				wel_item = View.inflate(this, R.layout.item_pos_tag, null);
				TextView textView = (TextView) wel_item.findViewById(R.id.text_left_title);
				textView.setText(labels_txt);
				wel.addView(wel_item);
			}
		}
	}

	
	private void setDrowableRight(TextView v,int dr){
		// setCompoundDrawables does not size the drawable itself, so bounds are set from its
		// minimum size; without them it would not be drawn.
		Drawable nav_up=getResources().getDrawable(dr);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		v.setCompoundDrawables(null, null, nav_up, null);
	}
	
	//投递简历
	private void attention() {
		// Sends the apply request. title is set before toContact runs because the dialog reads
		// that field. Codes 100 to 104 open the completion dialog, code 0 marks the button 已申请,
		// and other codes only toast the server message.
		showProgressDialog(context, "加载中");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SettingsStore.getSetting(context, 2));
		params.put("posId", posId);
		
		PostDetailActivityDao.attentionInfo(HttpNet.POST, "http://boss.example/favorite/savePositionFavorite.do", params, new BaseCallBack() {

			@Override
			public void success(Object o) {
				hideProgressDialog();
				if(!"0".equals(o.toString())){
					try {
						JSONObject jsonObject = new JSONObject(o.toString());
						title = "投递失败";
						switch (jsonObject.getInt("code")) {
						case 100:
							toContact(jsonObject.getString("msg"), 100);
							break;
						case 101:
							toContact(jsonObject.getString("msg"), 101);
							break;
						case 102:
							toContact(jsonObject.getString("msg"), 102);
							break;
						case 103:
							toContact(jsonObject.getString("msg"), 103);
							break;
							
						case 104:
							toContact(jsonObject.getString("msg"), 104);
							break;

						case 0:
							focus_view.setText("已申请");
							focus_view.setBackgroundResource(R.drawable.send_bg_gray);
							showToastMsg(jsonObject.getString("msg"));

							// Writes "true" under shared key 8, then records history with
							// operateType 0 unless userId equals setting 2.
							SharedKeeper.writeInfomation(context, 8, "true");
							if(!userId.equals(SettingsStore.getSetting(context, 2))){
								IsFavoriteTask(0);
							}

							break;
						default:
							showToastMsg(jsonObject.getString("msg"));
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else{
					ToastDialog.showToast(context, getString(R.string.app_get_fail));
				}
			}
			
			@Override
			public void failed(Object o) {
				hideProgressDialog();
				ToastDialog.showToast(context, getString(R.string.http_exception_error));
			}
		});
		
	}
	
	
	/**
	 * Records a view (1) or an apply (0) for this posting. The success object is switched on as an
	 * int; -1, -2 and -3 show toasts and other values are ignored.
	 */
	private void IsFavoriteTask(int status) {
		HashMap<String, String> params = new HashMap<>();
		params.put("personId", SettingsStore.getSetting(context, 2));
		params.put("bossId", userId);
		params.put("posId", posId);
		params.put("operateType", status+"");
		PostDetailActivityDao.isFavorite(HttpNet.POST, "http://boss.example/boss/saveBossHistory.do", params, new BaseCallBack() {
			@Override
			public void success(Object o) {
				switch ((int) o) {
				case -1:
					ToastDialog.showToast(context, getString(R.string.app_get_fail));
					break;
				case -2:
					ToastDialog.showToast(context, getString(R.string.xml_parser_failed));
					break;
				case -3:
					ToastDialog.showToast(context, "保存失败");
					break;
				}
			}

			@Override
			public void failed(Object object) {

			}
		});

	}

	//加联系人
	public void addFriendTask(){
		// Both callbacks are empty, so the chat opens whether or not this request succeeds.
		HashMap<String, String> addFriendParams = new HashMap<String, String>();
		addFriendParams.put("easemobUserName", SettingsStore.getSetting(context, 15));
		addFriendParams.put("friendUserName", easemobUserName);
		addFriendParams.put("posId", posId);

		PostDetailActivityDao.addFriend(HttpNet.POST, "http://boss.example/friends/saveMakeFriends.do", addFriendParams,new BaseCallBack(){

			@Override
			public void success(Object o) {

			}

			@Override
			public void failed(Object o) {

			}

		});
	}

	//判断是否允许再次沟通
	public void getDataTask() {
		// Asks whether the user may chat about this posting. Code 0 continues to gotoContact; 101
		// to 104 open the completion dialog; other codes toast msg. A "0" response string is
		// ignored with no message.
		HashMap<String, String> params = new HashMap<String, String>(5);
		params.put("userId", SettingsStore.getSetting(context, 2));
		params.put("workType", "1");
		params.put("posId", posId);

		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://boss.example/favorite/check/personal/im.do", params, new BaseCallBack() {
			@Override
			public void success(Object object) {
				if(!"0".equals(object.toString())){
					try {
						JSONObject jsonObject = new JSONObject(object.toString());
						switch (jsonObject.getInt("code")) {
						case 101:
							title = "温馨提示";
							toContact(jsonObject.getString("msg"), 101);
							break;
						case 102:
							title = "温馨提示";
							toContact(jsonObject.getString("msg"), 102);
							break;
						case 103:
							title = "温馨提示";
							toContact(jsonObject.getString("msg"), 103);
							break;
						case 104:
							title = "温馨提示";
							toContact(jsonObject.getString("msg"), 104);
							break;
						case 0:
							title = "温馨提示";
							gotoContact();
							break;
						default:
							title = "温馨提示";
							showToastMsg(jsonObject.getString("msg"));
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void failed(Object object) {
			}
		});
	}

	//沟通
	private void gotoContact() {

		// Records a view, adds the poster as a contact, then opens the chat. userId and setting 2
		// are parsed as ints, so both must be numeric.
		if(SettingsStore.getSetting(context, 3).equals("0")){
			if(!userId.equals(SettingsStore.getSetting(context, 2))){
				IsFavoriteTask(1);
			}
		}

		addFriendTask();

		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("type","fromPos");
		intent.putExtra("userid", easemobUserName);
		intent.putExtra("personalName", SettingsStore.getSetting(context, 10));
		intent.putExtra("personalPhoto", SettingsStore.getSetting(context, 13));
		intent.putExtra("personalUserid", Integer.parseInt(SettingsStore.getSetting(context, 2)));
		intent.putExtra("bossUserId", Integer.parseInt(userId));
		intent.putExtra("bossName", userName);
		if(!(TextUtils.isEmpty(posId)) && (!posId.equals("null")))
			intent.putExtra("bossPosId",Integer.parseInt(posId));
		intent.putExtra("bossPhoto", userPhoto);
		startActivity(intent);
	}


	@Override
	public void onClick(View v) {
		// Actions that need a login check setting 3 for "-1"; in that case they toast and start
		// login instead of acting.
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			// Launched with the "um" extra: if setting 3 is "0" and setting 5 is "1", the main
			// screen opens in a new task; if setting 3 is not "0", login starts. The screen closes
			// in every case.
			if(fromUm){
					if("0".equals(SettingsStore.getSetting(context, 3))){
						if("1".equals(SettingsStore.getSetting(context, 5)))
							startActivity(new Intent(context,NewUserMainAcivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					}else {
						LoginAuthUtil.login(context);
					}
					finish();
				}else{
					finish();
				}
			break;
		case R.id.comm_top_bar_right_btn:
			if(SettingsStore.getSetting(context, 3).equals("-1")){
				showToastMsg("对不起，你还未登录");
				LoginAuthUtil.login(context);
				return;
			}
			// Kept in a field so onDestroy can dismiss the sheet.
			bottomView = new BottomView(context, BottomView.report_reasons, BottomView.report_reasons_value, posId);
			bottomView.showAtBottom();
			break;
		case R.id.focus_view:
		// Both the footer button and btn_sq run the same apply flow; initData shows only one of
		// them.
		case R.id.btn_sq:
			if(SettingsStore.getSetting(context, 3).equals("-1")){
				showToastMsg("对不起，你还未登录");
				LoginAuthUtil.login(context);
				return;
			}
			if(CommonUtils.isNetWorkConnected(context)){
					attention();
			}else{
				showToastMsg(getString(R.string.network_not_connected));
			}
			break;
		case R.id.share_view:
			if(null==entity){
				return;
			}
			Intent shareIntent = new Intent(context, SharePosShowActivity.class);
			shareIntent.putExtra("entity", entity);
			startActivity(shareIntent);
			break;
		case R.id.to_contact_btn:
			if(SettingsStore.getSetting(context, 3).equals("-1")){
				showToastMsg("对不起，你还未登录");
				LoginAuthUtil.login(context);
				return;
			}
			// Empty ids return silently. A missing chat name blocks contact with a toast before
			// any request is sent.
			if(userId.equals("") || posId.equals("")){
				return;
			}else if(null == easemobUserName || easemobUserName.equals("null") || easemobUserName.equals("")){
				showToastMsg("该企业只接受在线投递");
				return;
			}else{
				getDataTask();
			}

			break;
		case R.id.txt_show_all:
			// Each tap flips the state. The collapsed form cuts to 140 characters plus "...",
			// unlike the 150-character cut in loadData.
			is_show = !is_show;
			if(is_show){
				pos_statement.setText(postDuty);
				txt_show_all.setText("收起");
				setDrowableRight(txt_show_all, R.mipmap.img_up);
			}else{
				pos_statement.setText(postDuty.length()>140 ? postDuty.substring(0, 140)+"..." : postDuty);
				txt_show_all.setText("展开");
				setDrowableRight(txt_show_all, R.mipmap.img_down);
			}
			break;
		case R.id.item_img:
			// A preview opens only when a photo path exists, passed as a one-item list.
			if(userPhoto!=null&&!"null".equals(userPhoto)&&!"".equals(userPhoto)){
			Intent viewIntent = new Intent(context, PhotoPreview.class);
			viewIntent.putExtra("type", 0);
			ArrayList<String> imgList = new ArrayList<String>();
			imgList.add(userPhoto);
			viewIntent.putStringArrayListExtra("pathList", imgList);
			startActivity(viewIntent);
			}
			break;
		case R.id.lay_pos:
			Intent intentPosList = new Intent(context, BossPublishedActivity.class);
			intentPosList.putExtra("bossId", bossId);
			intentPosList.putExtra("bossName",userName);
			intentPosList.putExtra("headpath", userPhoto);
			intentPosList.putExtra("companyName", companyShortName);
			intentPosList.putExtra("companyUserPosition",companyUserPosition);
			startActivity(intentPosList);
			break;
		case R.id.com_lay:
				Intent companyIntent = new Intent(context, ZpCompanyDetailActivity.class);
				companyIntent.putExtra("userId", userId);
				companyIntent.putExtra("type",1);
				startActivity(companyIntent);
			break;
		case R.id.address_lay:
			if(TextUtils.isEmpty(com_address.getText().toString()))
				return;
			if(TextUtils.isEmpty(addressLat))
				return;
			if(TextUtils.isEmpty(addressLng))
				return;
			break;
		default:
			break;
		}
	}
	private BottomView bottomView = null;
	@Override
	public void finish() {
		super.finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key. When opened with "um" or through a URI (type 0), it goes to the
		// main screen or to login under the same setting checks as the top-bar back button, then
		// finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(fromUm||type==0){
				
				if("0".equals(SettingsStore.getSetting(context, 3))){
					if("1".equals(SettingsStore.getSetting(context, 5)))
						startActivity(new Intent(context,NewUserMainAcivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}else{
					LoginAuthUtil.login(context);
				}
				finish();
			}else{
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Replaced on each toContact call; onDestroy dismisses whichever dialog is current.
	 */
	ResumeToastDialog dialog = null;
	
	private void toContact(String msg,final int index){
		// Uses the title set by the caller. Showing is skipped while finishing, but the listener
		// is still attached.
		dialog = new ResumeToastDialog(context, title, msg, "去完善", "再看看");
		if( !isFinishing() )
			dialog.show();
		dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
			@Override
			public void doConfirm() {
				// Maps the server code to a screen: 100 basic data, 101 resume, 102 education, 103
				// work experience, 104 the strengths editor, limited to 140 characters. Any other
				// index opens nothing. The dialog is dismissed after either button.
				switch (index) {
				case 100:
					startActivity(new Intent(context,NewBasicDataActivity.class).putExtra("from", 1));
					break;
				case 101:
					startActivity(new Intent(context, SeeMyResumeActivity.class));
					break;
				case 102:
					Intent intent = new Intent(context,EditOrCreateEduExpActivity.class);
					intent.putExtra("type", "1");
					intent.putExtra("from", 1);
					startActivity(intent);
					break;
				case 103:
					Intent intent2 = new Intent(context,EditOrCreateWorkExpActivity.class);
					intent2.putExtra("type", "1");
					intent2.putExtra("from", 1);
					startActivity(intent2);
					break;
					
				case 104:
					Intent intent1 = new Intent(context, EditInputActivity.class);
		        	intent1.putExtra("mid_txt", context.getString(R.string.my_superiority));
		        	intent1.putExtra("value","");
		    		intent1.putExtra("max", 140);
		    		intent1.putExtra("key", "highLightDes");
		    		intent1.putExtra("flag",2);
		    		intent1.putExtra("type",3);
		    		intent1.putExtra("from",1);
		    		startActivity(intent1);
					break;
				}
				if(null!=dialog&&dialog.isShowing()){
					dialog.dismiss();
				}
			}

			@Override
			public void doCancel() {
				if(null!=dialog&&dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
	}
}
