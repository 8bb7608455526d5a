/*
 * Shows one part-time job posting and lets the viewer apply, report, share, see the poster's other
 * postings or open a chat with the poster. onCreate binds the views, then initData takes posId and
 * userId from intent extras or from the launch Uri and requests the posting. Its success callback
 * fills the views and keeps companyName, postDuty, userName, userPhoto, easemobUserName and
 * isFavorite in fields that the click handlers, share builders and chat launch read later.
 * Applying runs attention(), contacting runs getDataTask() then gotoContact(), and either can hand
 * a server message to toContact(), whose dialog opens a profile-editing screen.
 */
package changsha.com.cn.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.GsonUtils;
import changsha.com.cn.common.util.ShareUtil;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.util.Util;
import changsha.com.cn.common.view.ResumeToastDialog;
import changsha.com.cn.dao.PartDao;
import changsha.com.cn.dao.PostDetailActivityDao;
import changsha.com.cn.im.ChatActivity;
import changsha.com.cn.user.entity.PartEntity;
import changsha.com.cn.user.entity.UserConfig;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import welvivo.com.cn.view.AutomaticWrapLayout;
import welvivo.com.cn.view.CircleImageView;
import welvivo.com.cn.view.RoundImageView2;

/**
 * Registers itself as the click listener for the views wired in initView and picks the action by
 * view id in onClick.
 */
public class PartPostdetailActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private TextView tvPartPostName, tvPartPostSalary, tvSalaryEnd, tvSalaryType, tvPartType, tvCity, tvSex, tv_person_num,
			tvLongTime, tvJobTime, tvWorkTime, tvAddr;
	private CircleImageView item_img;
	/**
	 * Both start as "" so that the empty checks in the contact handler have something to compare;
	 * initData replaces them with what the intent or Uri provides.
	 */
	private String userId = "", posId = "";
	/**
	 * Filled by the detail callback, where a bare path is turned into a full image address; the
	 * share, more-positions and chat screens reuse it, and sharing falls back to the app logo
	 * while it is still "".
	 */
	private String userPhoto = "";
	private boolean is_favire = false;
	View wel_item;
	/**
	 * "1" marks the posting as already applied to; the starting value "2" is replaced by the
	 * detail response.
	 */
	private String isFavorite = "2";
	private AutomaticWrapLayout wel;
	private String addressLat, addressLng, easemobUserName;
	private TextView tvCompanySize, tvCompanyName, item_pos_number, item_user_name, item_user_mem_name, focus_view;
	private ImageView boss_img;
	private View btn_show_all;
	private RoundImageView2 logo_img;
	private UserConfig config;
	/**
	 * 1 means the ids arrive as intent extras; any other value means they come from the intent's
	 * Uri, and the back key also treats 0 as a case that routes to main or login.
	 */
	private int type = 0;
	/**
	 * Read from the extras only when type is 1; when true, leaving the screen may open the main or
	 * login screen before finishing.
	 */
	private boolean fromUm = false;
	private BottomView bottomView = null;//底部弹出对 举报等
	/**公司名称**/
	private String companyName;
	/**岗位描述**/
	private String postDuty;
	/**岗位描述布局**/
	private View layout_pos_statement;
	/**岗位描述文字**/
	private TextView pos_statement;
	/**
	 * Holds the latest dialog built by toContact; its button callbacks dismiss whatever this field
	 * refers to at click time.
	 */
	ResumeToastDialog dialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_part_detail);
		mContext = this;
		config = UserConfig.getInstance();
		// Views must be bound before initData, because its network callback writes straight into
		// them.
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The report popup is dismissed and released here so it is not left attached to a
		// destroyed activity.
		if (bottomView != null) {
			bottomView.dismiss();
			bottomView = null;
		}
	}

	/**
	 * Looks up every view used later, adds the report icon to the top-bar right button, makes that
	 * button visible and routes the clickable views to onClick.
	 */
	private void initView() {
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("职位详情");
		comm_top_bar_right_btn = (TextView) findViewById(R.id.comm_top_bar_right_btn);
		Util.setDrowableRight(this, comm_top_bar_right_btn, R.mipmap.img_jubao);
		comm_top_bar_right_btn.setVisibility(View.VISIBLE);
		comm_top_bar_right_btn.setOnClickListener(this);
		tvPartPostName = (TextView) findViewById(R.id.tv_par_name);
		tvPartPostSalary = (TextView) findViewById(R.id.tv_pos_salary);
		tvSalaryEnd = (TextView) findViewById(R.id.tv_salary_end);
		tvSalaryType = (TextView) findViewById(R.id.tv_salary_type);
		tvPartType = (TextView) findViewById(R.id.tv_part_type);
		tvCity = (TextView) findViewById(R.id.tv_city);
		tvSex = (TextView) findViewById(R.id.tv_sex);
		tv_person_num = (TextView) findViewById(R.id.tv_person_num);
		tvLongTime = (TextView) findViewById(R.id.tv_long_time);
		tvJobTime = (TextView) findViewById(R.id.tv_job_time);
		tvWorkTime = (TextView) findViewById(R.id.tv_work_time);
		tvAddr = (TextView) findViewById(R.id.tv_addr);
		pos_statement = (TextView) findViewById(R.id.pos_statement);
		layout_pos_statement = findViewById(R.id.layout_pos_statement);
		btn_show_all = findViewById(R.id.btn_show_all);
		btn_show_all.setOnClickListener(this);
		wel = (AutomaticWrapLayout) findViewById(R.id.item_com_wel);
		tvCompanySize = (TextView) findViewById(R.id.com_size);
		tvCompanyName = (TextView) findViewById(R.id.companyName);
		item_pos_number = (TextView) findViewById(R.id.item_pos_number);
		item_user_name = (TextView) findViewById(R.id.item_user_name);
		item_user_mem_name = (TextView) findViewById(R.id.item_user_mem_name);
		focus_view = (TextView) findViewById(R.id.focus_view);
		logo_img = (RoundImageView2) findViewById(R.id.logo_img);
		item_img = (CircleImageView) findViewById(R.id.item_img);
		boss_img = (ImageView) findViewById(R.id.boss_img);
		findViewById(R.id.focus_view).setOnClickListener(this);// 关注
		findViewById(R.id.to_contact_btn).setOnClickListener(this);
		findViewById(R.id.share_view).setOnClickListener(this);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		findViewById(R.id.rl_addr).setOnClickListener(this);
		findViewById(R.id.com_lay).setOnClickListener(this);
	}

	private void initData() {
		Intent i = getIntent();
		Uri data = i.getData();
		// A missing "type" extra gives 0, which selects the Uri branch below.
		type = i.getIntExtra("type", 0);
		if (type == 1) {
			posId = i.getStringExtra("posId");
			userId = i.getStringExtra("userId");
			fromUm = i.getBooleanExtra("um", false);
		} else {
			// Any type other than 1 reads the ids from the Uri query, e.g. a query of
			// posId=12&userId=34 gives posId "12" and userId "34".
			posId = data.getQueryParameter("posId");
			userId = data.getQueryParameter("userId");
		}
		// workType is fixed to "3" in this request, and personId is stored setting 2, the same
		// value the other requests here send as the current user's id.
		HashMap<String, String> params = new HashMap<>();
		params.put("posId", posId);
		params.put("userId", userId);
		params.put("workType", "3");
		params.put("personId", SettingsStore.getSetting(mContext, 2));
		PartDao.getPartDetail("http://boss.jobsite.example/position/getPositionDetail.do", params, new BaseCallBack() {
			@Override
			public void success(Object result) {
				// Only the "data" member of the reply is used; when it is absent or the literal
				// "null", the screen shows a toast and closes.
				String data = GsonUtils.getJsonForString(result.toString(), "data");/**数据*/
				if (null == data || data.equals("null")) {
					showToastMsg("该职位暂时无法访问");
					finish();
					return;
				}
				String posStatus = GsonUtils.getJsonForString(data, "posStatus");
				// Only posStatus "0" or "2" lets the page render; any other value, a missing one
				// included, closes the screen.
				if (!"0".equals(posStatus) && !"2".equals(posStatus)) {
					showToastMsg("该职位暂时无法访问，请刷新列表重试");
					finish();
					return;
				}
				// The posting's own fields come from PartEntity, while the company fields below
				// are read from the raw JSON text.
				PartEntity pe = (PartEntity) GsonUtils.StringToObject(data, PartEntity.class);
				tvPartPostName.setText(pe.getPostName());
				tvPartPostSalary.setText(pe.getSalaryPt()+"");
				// Amount and unit show in two views, e.g. 150 with unit 天 displays "150" and
				// "元/天".
				tvSalaryEnd.setText("元/"+pe.getSalaryPtUnitName());
				// The date range row exists only for parttimeType 1; for any other type the whole
				// row is hidden.
				if (pe.getParttimeType() == 1) {
					tvLongTime.setText(pe.getWorkDateStart()+" - "+pe.getWorkDateEnd());
				} else {
					findViewById(R.id.lay_long_time).setVisibility(View.GONE);
				}
				tvSalaryType.setText(pe.getSettleStyleName());
				tvPartType.setText(pe.getJobsortIdName());
				tvCity.setText(pe.getCityName());
				// An empty sex requirement is shown as no restriction.
				if (!TextUtils.isEmpty(pe.getReqSexName())) {
					tvSex.setText(pe.getReqSexName());
				} else {
					tvSex.setText("男女不限");
				}
				tv_person_num.setText("招聘"+pe.getPeopleNum()+"人");
				tvJobTime.setText(pe.getWorkDateTypeName());
				// Shift texts are joined in order, e.g. both flags set give "白班<day>  夜班<night>"
				// with two spaces between, and neither flag gives an empty label.
				StringBuilder timeSb = new StringBuilder();
				if (pe.getWhiteWorkFlag() == 1) {
					timeSb.append("白班"+pe.getWhiteWorkTimeName()+"  ");
				}
				if (pe.getBlackWorkFlag() == 1) {
					timeSb.append("夜班"+pe.getBlackWorkTimeName());
				}
				tvWorkTime.setText(timeSb.toString());
				postDuty = pe.getPostDuty();
				isFavorite = pe.getIsFavorite();
				// The service may send the literal "null", which is treated here like an empty
				// description.
				if ("".equals(postDuty) || "null".equals(postDuty)) {
					layout_pos_statement.setVisibility(View.GONE);
				} else {
					layout_pos_statement.setVisibility(View.VISIBLE);
				}
				// Longer texts show the first 140 characters plus "...", e.g. a 200-character duty
				// shows 140 and the show-all button; postDuty keeps the full text for that button.
				if (postDuty.length() > 140) {
					pos_statement.setText(postDuty.substring(0, 140) + "...");
					btn_show_all.setVisibility(View.VISIBLE);
				} else {
					pos_statement.setText(postDuty);
					btn_show_all.setVisibility(View.GONE);
				}
				
				/**公司标签**/
				String myCompanyDTO = GsonUtils.getJsonForString(data, "myCompanyDTO");/**我的公司*/
				// Company fields sit in the nested myCompanyDTO object, so each is read from that
				// JSON text rather than from PartEntity.
				String companyAddress = GsonUtils.getJsonForString(myCompanyDTO, "companyAddress");/**地址*/
				String companyLabels = GsonUtils.getJsonForString(myCompanyDTO, "companyLables");/**公司标签*/
				// The address row, including its click target, is visible only when an address
				// exists.
				if (!TextUtils.isEmpty(companyAddress)) {
					tvAddr.setText(companyAddress);
					findViewById(R.id.rl_addr).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.rl_addr).setVisibility(View.GONE);
				}
				// Tags are rebuilt only when labels exist; with none, wel keeps its layout
				// default.
				if (!TextUtils.isEmpty(companyLabels)) {
					initWel(companyLabels);
				}
				// Only "1" shows the applied label; any other value offers applying.
				if (isFavorite.equals("1")) {
					is_favire = true;
					focus_view.setText("已申请");
				} else {
					is_favire = false;
					focus_view.setText("申请职位");
				}
				String r_addressLat = GsonUtils.getJsonForString(myCompanyDTO, "addressLat");
				String r_addressLng = GsonUtils.getJsonForString(myCompanyDTO, "addressLng");
				// A literal "null" from the service is skipped, so the field keeps its previous
				// value.
				if (!r_addressLat.equals("null"))
					addressLat = r_addressLat;
				if (!r_addressLng.equals("null"))
					addressLng = r_addressLng;

				// May come back empty or "null"; the contact handler checks for both before any
				// chat request.
				easemobUserName = GsonUtils.getJsonForString(myCompanyDTO, "easemobUserName");// 对应环信的userName
				final String companyScale = GsonUtils.getJsonForString(myCompanyDTO, "companyScale");// 企业规模
				final String companyUserPosition = GsonUtils.getJsonForString(myCompanyDTO, "companyUserPosition");// 企业用户职位
				final String posCounts = GsonUtils.getJsonForString(myCompanyDTO, "posCounts");// 发布职位总数
				companyName = GsonUtils.getJsonForString(myCompanyDTO, "companyShortName");// 公司名称
				String comLogo = GsonUtils.getJsonForString(myCompanyDTO, "comLogo");// 公司logo
				// myUsers is another nested object inside myCompanyDTO, holding the poster's photo
				// and name.
				String myUsers = GsonUtils.getJsonForString(myCompanyDTO, "myUsers");// 公司用户
				userPhoto = GsonUtils.getJsonForString(myUsers, "userPhoto");
				userName = GsonUtils.getJsonForString(myUsers, "userName");
				// A non-empty, non-"null" photo that contains none of the three listed domains is
				// treated as a relative path and gets the image host prefix, e.g. "a/b.jpg"
				// becomes that host followed by "a/b.jpg".
				if (!"".equals(userPhoto) && !"null".equals(userPhoto) && !userPhoto.contains("www.vehicle-work.example")
						&& !userPhoto.contains("www.medical-staff.example") && !userPhoto.contains("www.partner-site.example")) {
					userPhoto = "https://img.jobsite.example/" + userPhoto;
				}
				/**判断老板的认证状态**/
				String authRealBoss = GsonUtils.getJsonForString(myCompanyDTO,"authRealBoss");
				// With an authRealBoss object the badge shows only for bossStatus 2; without one
				// it depends on posId as a number, e.g. "10000001" shows it and "9999" hides it.
				if(!"null".equals(authRealBoss)){
					int bossStatus = GsonUtils.getJsonForInt(authRealBoss, "bossStatus");
					if(bossStatus == 2){
						boss_img.setVisibility(View.VISIBLE);
					}else{
						boss_img.setVisibility(View.GONE);
					}
				}else{
					if(Integer.parseInt(posId) > 10000000){
						boss_img.setVisibility(View.VISIBLE);
					}else{
						boss_img.setVisibility(View.GONE);
					}
				}
				
				String callingName = GsonUtils.getJsonForString(myCompanyDTO, "callingName");
				String cityName = GsonUtils.getJsonForString(myCompanyDTO, "cityName");
				// The name comes first and the position is added after "·" only when a name
				// exists, e.g. 张三 and 经理 give "张三·经理", while a missing name leaves the line empty
				// even with a position.
				StringBuilder stringBuilder = new StringBuilder();
				if ("null".equals(userName) == false && "".equals(userName) == false) {
					stringBuilder.append(userName);
					if ("null".equals(companyUserPosition) == false && "".equals(companyUserPosition) == false) {
						stringBuilder.append("·" + companyUserPosition);
					}
				}
				item_user_name.setText(stringBuilder.toString());
				// A count of "0" hides the link; the "N个职位" text is set either way.
				if (posCounts.equals("0")) {
					item_pos_number.setVisibility(View.GONE);
				} else {
					item_pos_number.setVisibility(View.VISIBLE);
				}
				item_pos_number.setText(posCounts + "个职位");
				if (!userPhoto.equals("")) {
					ImageLoader.displayImage(mContext, userPhoto, R.mipmap.user_default, item_img);
				}
				// Any logo value other than the literal "null" gets the image host prefix before
				// loading, with img_logo_default passed as the fallback image.
				if (!comLogo.equals("null")) {
					comLogo = "https://img.jobsite.example/" + comLogo;
					ImageLoader.displayLogo(mBaseContext, comLogo, R.mipmap.img_logo_default, logo_img);
				}
				// City, scale and industry are joined with " | "; a scale code is shown as the
				// com_scale entry at the same index as its match in com_scale_value, and is
				// skipped when it is "0" or has no match.
				StringBuilder comBuilder = new StringBuilder();
				/**公司城市，规模，领域**/
				if (!"".equals(cityName) &&! "null".equals(cityName)) {
					comBuilder.append(cityName);
				}
				if (!"".equals(companyScale) && !"null".equals(companyScale) && !"0".equals(companyScale)) {
					for (int i = 0; i < BottomView.com_scale_value.length; i++) {
						if (companyScale.equals(BottomView.com_scale_value[i])) {
							comBuilder.append(" | ");
							comBuilder.append(BottomView.com_scale[i]);
							break;
						}
					}
				}
				if (!"".equals(callingName) & !"null".equals(callingName)) {
					comBuilder.append(" | ");
					comBuilder.append(callingName);
				}
				// Without a city the text begins with the separator, which is dropped once, e.g. "
				// | A | B" becomes "A | B"; replaceFirst takes a regex, so the pipe is escaped.
				if (comBuilder.toString().startsWith(" | ")) {
					tvCompanySize.setText(comBuilder.toString().replaceFirst(" \\| ", ""));
				} else {
					tvCompanySize.setText(comBuilder.toString());
				}
				if (!TextUtils.isEmpty(companyName)) {
					tvCompanyName.setText(companyName);
					item_user_mem_name.setText(companyName);
				}
				
				// Set inside the callback so it can capture the final companyUserPosition;
				// userName, userPhoto and companyName are read when clicked.
				item_pos_number.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// 跳转到更多职位
						Intent intent = new Intent(mContext, BossPublishedActivity.class);
						intent.putExtra("bossId", userId);
						intent.putExtra("bossName", userName);
						intent.putExtra("headpath", userPhoto);
						intent.putExtra("companyName", companyName);
						intent.putExtra("companyUserPosition", companyUserPosition);
						startActivity(intent);
					}
				});
				
				// The history record is sent only when setting 3 is "0", the state the code's
				// comment ties to being logged in, and the poster is not the current user;
				// operateType 1 is used here, 0 after applying.
				if (SettingsStore.getSetting(mContext, 3).equals("0")
					&& !userId.equals(SettingsStore.getSetting(mContext, 2))) {// 只有登录才能查看是否收藏
					IsFavoriteTask(1);
				}
			}

			// A failed detail request leaves the layout's default texts in place.
			@Override
			public void failed(Object result) {
			}
		});
	}

	/**
	 * Clears old tags and adds one tag view per comma-separated label, e.g. "五险一金,包吃" yields two
	 * tags and a string with no comma yields one; split drops trailing empty parts, so "a,b," also
	 * yields two.
	 */
	private void initWel(String labels) {
		wel.removeAllViews();
		if (labels.equals("")) {
			wel.setVisibility(View.GONE);
			return;
		} else {
			wel.setVisibility(View.VISIBLE);
		}
		if (labels.contains(",")) {
			String[] label = labels.split(",");
			for (int i = 0; i < label.length; i++) {
				wel_item = View.inflate(this, R.layout.item_pos_tag, null);
				((TextView) wel_item.findViewById(R.id.text_left_title)).setText(label[i]);
				wel.addView(wel_item);
			}
		} else {
			wel_item = View.inflate(this, R.layout.item_pos_tag, null);
			((TextView) wel_item.findViewById(R.id.text_left_title)).setText(labels);
			wel.addView(wel_item);
		}
	}

	/**
	 * Posts a history record for this poster and posting with the given operateType; the result
	 * must be an Integer status, and only -1, -2 and -3 produce a toast.
	 */
	private void IsFavoriteTask(int operateType) {// 收藏操作
		HashMap<String, String> params = new HashMap<>();
		params.put("personId", SettingsStore.getSetting(mContext, 2));
		params.put("bossId", userId);
		params.put("posId", posId);
		params.put("operateType", operateType + "");
		PostDetailActivityDao.isFavorite(HttpNet.POST, "http://boss.jobsite.example/boss/saveBossHistory.do", params, new BaseCallBack() {
			@Override
			public void success(Object result) {
				/**
				 * -3 表示 保存出错
				 * -2 表示 xml异常
				 * -1 表示 异常
				 */
				int statusFlag = (Integer) result;
				switch (statusFlag) {
				case -1:
					ToastDialog.showToast(mContext, getString(R.string.app_get_fail));
					break;
				case -2:
					ToastDialog.showToast(mContext, getString(R.string.xml_parser_failed));
					break;
				case -3:
					ToastDialog.showToast(mContext, "保存失败");
					break;
				}
			}

			@Override
			public void failed(Object result) {
			}
		});
	}

	/**
	 * Applies to the posting behind a progress dialog, which both callbacks hide before doing
	 * anything else.
	 */
	private void attention() {// 关注操作
		showProgressDialog(mContext, "加载中");
		final HashMap<String, String> params = new HashMap<>();
		params.put("userId", SettingsStore.getSetting(mContext, 2));
		params.put("posId", posId);
		PostDetailActivityDao.attentionInfo(HttpNet.POST, "http://boss.jobsite.example/favorite/savePositionFavorite.do", params,
				new BaseCallBack() {
					@Override
					public void success(Object result) {
						hideProgressDialog();
						// A raw "0" is shown as a fetch failure; any other result must be JSON
						// with a "code", or the parse failure toast appears.
						if ("0".equals(result.toString())) {
							ToastDialog.showToast(mContext, getString(R.string.app_get_fail));
						} else {
							try {
								JSONObject json = new JSONObject(result.toString());
								int code = json.getInt("code");
								switch (code) {
								// Success marks the posting applied, writes "true" as shared info
								// 8 and, unless the poster is the current user, sends the history
								// record with operateType 0.
								case 0:
									is_favire = true;
									focus_view.setText("已申请");
									showToastMsg(json.getString("msg"));
									SharedKeeper.writeInfomation(mContext, 8, "true");
									if (!userId.equals(SettingsStore.getSetting(mContext, 2))) {// 对自己不能收藏
										IsFavoriteTask(0);
									}
									break;
								// Codes 100 to 104 pass the server message to toContact; the code
								// decides which profile screen its confirm button opens.
								case 100:
									toContact(json.getString("msg"), 100);
									break;
								case 101:
									toContact(json.getString("msg"), 101);
									break;
								case 102:
									toContact(json.getString("msg"), 102);
									break;
								case 103:
									toContact(json.getString("msg"), 103);
									break;
								case 104:
									toContact(json.getString("msg"), 104);
									break;
								default:
									showToastMsg(json.getString("msg"));
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastDialog.showToast(mContext, getString(R.string.xml_parser_failed));
							}
						}
					}

					@Override
					public void failed(Object result) {
						hideProgressDialog();
						ToastDialog.showToast(mContext, getString(R.string.http_exception_error));
					}
				});
	}

	/**
	 * Builds a failed-delivery dialog with a complete button and a look-again button; it is shown
	 * only while the activity is not finishing, but the listener is attached either way.
	 */
	private void toContact(String msg, final int index) {
		dialog = new ResumeToastDialog(mContext, "投递失败", msg, "去完善", "再看看");
		if (!isFinishing())
			dialog.show();
		dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
			@Override
			public void doCancel() {
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			@Override
			public void doConfirm() {
				// 100 opens basic data, 101 the resume view, 102 a new education entry, 103 a new
				// work entry, and 104 a text editor for key highLightDes capped at 140 characters;
				// any other index only dismisses.
				switch (index) {
				case 100:
					startActivity(new Intent(mContext, NewBasicDataActivity.class).putExtra("from", 1));
					break;
				case 101:
					startActivity(new Intent(mContext, SeeMyResumeActivity.class));
					break;
				case 102:
					Intent intent1 = new Intent(mContext, EditOrCreateEduExpActivity.class);
					intent1.putExtra("type", "1");
					intent1.putExtra("from", 1);
					startActivity(intent1);
					break;
				case 103:
					Intent intent2 = new Intent(mContext, EditOrCreateWorkExpActivity.class);
					intent2.putExtra("type", "1");
					intent2.putExtra("from", 1);
					startActivity(intent2);
					break;
				case 104:
					Intent intent3 = new Intent(mContext, EditInputActivity.class);
					intent3.putExtra("mid_txt", mContext.getString(R.string.my_superiority));
					intent3.putExtra("value", "");
					intent3.putExtra("max", 140);
					intent3.putExtra("key", "highLightDes");
					intent3.putExtra("flag", 2);
					intent3.putExtra("type", 3);
					intent3.putExtra("from", 1);
					startActivity(intent3);
					break;
				default:
					break;
				}
				// Dismissed after starting the next screen so the dialog is not left over this
				// page on return.
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_right_btn: {
			// Setting 3 equal to "-1" is the case the code answers with a not-logged-in toast and
			// the login screen.
			if (SettingsStore.getSetting(mContext, 3).equals("-1")) {
				showToastMsg("对不起，你还未登录");
				startActivity(new Intent(mContext, LoginActivity.class));
				return;
			}
			// A new popup built from the report reasons, their values and posId is made on each
			// press and kept in bottomView for onDestroy.
			bottomView = new BottomView(mContext, BottomView.report_reasons, BottomView.report_reasons_value, posId);
			bottomView.show();
		}
			break;
		case R.id.comm_top_bar_left_btn:
			// With fromUm, setting 3 "0" plus setting 5 "1" opens the main screen in a new task,
			// setting 3 other than "0" opens login, and any other mix opens nothing; the screen
			// finishes in every case.
			if (fromUm) {
				if ("0".equals(SettingsStore.getSetting(mContext, 3))) {
					if ("1".equals(SettingsStore.getSetting(mContext, 5))) {
						startActivity(new Intent(mContext, NewUserMainAcivity.class)
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					}
				} else {
					startActivity(new Intent(mContext, LoginActivity.class));
				}
				finish();
			} else {
				finish(); 
			}
			break;
		case R.id.to_contact_btn:
			// 判断登录跳转不同界面
			if (SettingsStore.getSetting(mContext, 3).equals("-1")) {
				showToastMsg("对不起，你还未登录");
				startActivity(new Intent(mContext, LoginActivity.class));
				return;
			}
			// Contact needs both ids and a usable easemobUserName; getDataTask then asks the
			// server before any chat screen opens.
			if (userId.equals("") || posId.equals("")) {
				return;
			}
			if (null == easemobUserName || easemobUserName.equals("null") || easemobUserName.equals("")) {
				showToastMsg("该企业只接受在线投递");
				return;
			}
			getDataTask();
			break;
		// 跳转分享界面
		case R.id.share_view: {
			// Setting 28 is written as "position" before the share dialog opens, and the share
			// text is built from the fields the detail callback filled.
			String imgPath = userPhoto;
			if ("".equals(userPhoto))
				imgPath = getString(R.string.logo_url);
			SettingsStore.putSetting(mContext, 28, "position");
			new ShareUtil(mBaseContext, setShareContent(), setShareDesc(), setSinaContent(), getShareUrl(), imgPath)
					.showChooseDialog();
		}
			break;
		case R.id.btn_show_all:
			// Restores the full description kept in postDuty and removes the button.
			pos_statement.setText(postDuty);
			btn_show_all.setVisibility(View.GONE);
			break;
		case R.id.focus_view:// 收藏，申请职位
			attention();
			break;
		case R.id.com_lay:
			Intent intent = new Intent(mContext, ZpCompanyDetailActivity.class);
			intent.putExtra("userId", userId);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Sends the friend request linking the current user's chat name (setting 15) to the poster's
	 * for this posting; both callbacks are empty, so the outcome is never shown.
	 */
	public void addFriendTask() {
		HashMap<String, String> params = new HashMap<>();
		params.put("easemobUserName", SettingsStore.getSetting(mContext, 15));
		params.put("friendUserName", easemobUserName);
		params.put("posId", posId);
		PostDetailActivityDao.addFriend(HttpNet.POST, "http://boss.jobsite.example/friends/saveMakeFriends.do", params,
				new BaseCallBack() {
					@Override
					public void success(Object result) {
					}

					@Override
					public void failed(Object result) {
					}
				});
	}

	/**
	 * Checks with the server whether the user may contact the poster, sending workType "2"; code 0
	 * opens the chat, 101 to 104 go to toContact, and any other code, 100 included, shows the
	 * server message.
	 */
	public void getDataTask() {
		HashMap<String, String> params = new HashMap<>(5);
		params.put("userId", SettingsStore.getSetting(mContext, 2));
		params.put("workType", "2");
		params.put("posId", posId);
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://boss.jobsite.example/favorite/check/personal/im.do", params,
				new BaseCallBack() {
					@Override
					public void success(Object result) {
						// A raw "0" result is ignored without any message.
						if (!"0".equals(result.toString())) {
							try {
								JSONObject json = new JSONObject(result.toString());
								int code = json.getInt("code");
								switch (code) {
								case 0: {
									gotoContact();
								}
									break;
								case 101:
									toContact(json.getString("msg"), 101);
									break;
								case 102:
									toContact(json.getString("msg"), 102);
									break;
								case 103:
									toContact(json.getString("msg"), 103);
									break;
								case 104:
									toContact(json.getString("msg"), 104);
									break;
								default:
									showToastMsg(json.getString("msg"));
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastDialog.showToast(mContext, getString(R.string.xml_parser_failed));
							}
						}
					}

					@Override
					public void failed(Object result) {
					}
				});
	}

	/**
	 * Poster name from myUsers in the detail response, shared by the more-positions link and the
	 * chat launch.
	 */
	private String userName;

	/**
	 * 去聊天
	 */
	private void gotoContact() {
		// The friend request is started without waiting for its result, and the chat opens right
		// away.
		addFriendTask();
		Intent intent = new Intent(mContext, ChatActivity.class);
		intent.putExtra("type", "fromPos");
		intent.putExtra("userid", easemobUserName);
		intent.putExtra("personalName", SettingsStore.getSetting(mContext, 10));
		intent.putExtra("personalPhoto", SettingsStore.getSetting(mContext, 13));
		// The current user's id, userId and posId are passed as ints, so each must be a numeric
		// string here.
		intent.putExtra("personalUserid", Integer.parseInt(SettingsStore.getSetting(mContext, 2)));
		intent.putExtra("bossUserId", Integer.parseInt(userId));
		intent.putExtra("bossName", userName);
		intent.putExtra("bossPosId", Integer.parseInt(posId));
		intent.putExtra("bossPhoto", userPhoto);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of back is handled and it is always consumed; unlike the top-bar
		// button, the routing also runs for type 0, and all other keys keep their default
		// behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (fromUm || type == 0) {
				if ("0".equals(SettingsStore.getSetting(mContext, 3))) {
					if ("1".equals(SettingsStore.getSetting(mContext, 5))) {
						startActivity(new Intent(mContext, NewUserMainAcivity.class)
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					}
				} else {
					startActivity(new Intent(mContext, LoginActivity.class));
				}
				finish();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// =============================分享有关设置============================
	private String getShareUrl() {
		// The share link carries userId, posId, setting 2 as shareId and appType "CS" as plain
		// concatenated query values.
		return "http://boss.jobsite.example/position/getPositionInfoDetailByShareNewII.do?userId=" + userId + "&posId="
				+ posId + "&shareId=" + SettingsStore.getSetting(mContext, 2) + "&appType=CS";
	}

	/**
	 * Reads the title from the on-screen TextView, so it carries the posting name only after the
	 * detail callback has set it.
	 */
	private String setShareContent() {
		StringBuilder sb = new StringBuilder();
		sb.append("【" + getString(R.string.app_name) + "】强烈推荐！");
		sb.append(companyName);
		sb.append("，正在直聘");
		sb.append(tvPartPostName.getText().toString());
		sb.append("，...");
		return sb.toString();
	}

	private String setShareDesc() {
		StringBuilder sb = new StringBuilder();
		sb.append("招聘变得更轻松更有效率~");
		return sb.toString();
	}
	/**
	 * Same lead-in as setShareContent, but it ends with the share link instead of "...".
	 */
	private String setSinaContent(){
		StringBuilder sb = new StringBuilder();
		sb.append("【" + getString(R.string.app_name) + "】强烈推荐！");
		sb.append(companyName);
		sb.append("，正在直聘");
		sb.append(tvPartPostName.getText().toString());
		sb.append("，更多详情点击：");
		sb.append(getShareUrl());
		return sb.toString();
	}
}
