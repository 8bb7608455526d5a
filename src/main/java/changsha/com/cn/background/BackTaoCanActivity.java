/*
 * Shows a candidate's basic profile and lets the user choose one of two background-check packages
 * and pay for it with Alipay or WeChat. Setup starts two independent requests: one fills the
 * profile views through setBasicData, and the other stores the price and id of the first two
 * listed packages in price1/price2 and id1/id2. The row clicks set type and refresh the highlight
 * and total, and those fields are read back when paying. The pay button opens a PayUtils dialog,
 * and confirming it calls getPayInfo, which creates the order and hands the server's reply to
 * PayUtil; isEnter keeps a second order request from starting while one is open.
 */
package changsha.com.cn.background;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.common.util.PayUtils;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.dao.CommonGetDataDao;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackTaoCanActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivGou1;
	private ImageView ivGou2;
	private TextView tvEasy;
	private TextView tvNoEasy;
	/**
	 * Selected package: 1 is the first listed package and any other value the second; it starts at
	 * 1 to match the first package's price shown as the total after loading.
	 */
	private int type = 1;
	private TextView tvMoney;
	private TextView price_text,price_text2;

	private ImageView ivImg;
	private TextView tvName;// 名称
	private TextView tvSex;// 性别
	private TextView tvJobState;// 性质
	private TextView tvPos;// 岗位
	private TextView tvSalary; // 薪水
	private TextView tvCity;// 城市
	private TextView tvWork;// 工作经验
	private TextView tvDegree;// 学历
	private LinearLayout des_lay;// 个人优势布局
	private TextView self_txt;// 个人优势
	private PayUtils utils;
	/**
	 * Package ids from the list response, left at 0 until it arrives; the chosen one is sent as
	 * packageId.
	 */
	private int id1,id2;
	private String userId;
	private PayUtil payUtil;
	private Context mContext;
	/**
	 * Prices kept as the server's strings; they stay null until the package list has loaded.
	 */
	private String price1, price2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_taocan);
		mContext = this;
		initView();
	}

	private void initView() {
		// Built before any click can reach showPayDialog, whose listener relies on it for the
		// installed-app checks and for launching payment.
		payUtil = new PayUtil(this);
		initTop("背景调查");
		// Candidate id from the intent, used for both the profile request and the order request.
		userId = getIntent().getStringExtra("userId");
		findViewById(R.id.rl_one).setOnClickListener(this);
		findViewById(R.id.rl_two).setOnClickListener(this);
		findViewById(R.id.tv_go_pay).setOnClickListener(this);
		ivGou1 = (ImageView) findViewById(R.id.iv_gou_1);
		ivGou2 = (ImageView) findViewById(R.id.iv_gou_2);
		tvEasy = (TextView) findViewById(R.id.tv_easy);
		tvNoEasy = (TextView) findViewById(R.id.tv_noeasy);
		tvMoney = (TextView) findViewById(R.id.tv_re_money);
		price_text = (TextView) findViewById(R.id.price_text);
		price_text2 = (TextView) findViewById(R.id.price_text2);

		ivImg = (ImageView) findViewById(R.id.user_img);
		// 用于显示真实性名称
		tvName = (TextView) findViewById(R.id.user_name);
		// 用于显示真实性别
		tvSex = (TextView) findViewById(R.id.sex);
		// 用于显示真实性质
		tvJobState = (TextView) findViewById(R.id.current_status);

		// 用于显示真实职位
		tvPos = (TextView) findViewById(R.id.invite_pos_txt);
		// 用于显示真实薪水
		tvSalary = (TextView) findViewById(R.id.salary_txt);
		// 用于显示真实城市
		tvCity = (TextView) findViewById(R.id.item_city);
		// 用于显示真实工作经验
		tvWork = (TextView) findViewById(R.id.item_work_year);
		// 用于显示真实学历
		tvDegree = (TextView) findViewById(R.id.degree_txt);

		des_lay = (LinearLayout) findViewById(R.id.des_lay);
		self_txt = (TextView) findViewById(R.id.self_txt);

		// The profile and package requests run independently, so their callbacks may finish in
		// either order.
		LoadDataAsynctask(userId);
		initData();

	}

	private void initData() {
		HashMap<String,String> params  = new HashMap<>();
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://boss.recruit.example/jz/package/list", params, new BaseCallBack() {
			@Override
			public void success(Object obj) {
				try {
					JSONArray array=new JSONArray(obj.toString());
                   // Only the first two entries are read, as the first and second package; with
                   // fewer than two, prices and ids keep their previous values.
                   if(array.length()>=2){
					   JSONObject  obj1=array.getJSONObject(0);
						// 简易
					   price1=obj1.getString("paymentAmount");
					   // For example, a paymentAmount of "99" shows as "￥99元".
					   price_text.setText("￥"+price1+"元");
					   id1 = obj1.getInt("id");

					   JSONObject  obj2=array.getJSONObject(1);
					   // 高难度
					   price2=obj2.getString("paymentAmount");
					   price_text2.setText("￥"+price2+"元");
					   id2 = obj2.getInt("id");
				   }

					// Shows the first package's price as the total because type starts at 1.
					tvMoney.setText("￥"+price1);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void failed(Object obj) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_one:
			// type and the highlight change together so that the pay button charges the package
			// the user sees selected.
			type = 1;
			setBackGround(1);
			break;
		case R.id.rl_two:
			type = 2;
			setBackGround(2);
			break;
		case R.id.tv_go_pay:
			// The price and id of the chosen package are handed on together, so the dialog amount
			// and the ordered package match.
			if (type == 1) {
				showPayDialog(price1,id1);
			} else {
				showPayDialog(price2,id2);
			}

			break;
		default:
			break;
		}

	}

	/**
	 * The parameter shadows the type field but always receives the same value from onClick.
	 */
	private void setBackGround(int type) {
		if (type == 1) {// 简易选中
			tvEasy.setBackgroundResource(R.drawable.shape_back_topbg);
			tvNoEasy.setBackgroundResource(R.drawable.shape_back_gray);
			ivGou1.setVisibility(View.VISIBLE);
			ivGou2.setVisibility(View.GONE);
			// The total is redrawn from the stored price, so it reads "￥null" until the package
			// list has loaded.
			tvMoney.setText("￥"+price1);
		} else {
			// 高难度选中
			tvNoEasy.setBackgroundResource(R.drawable.shape_back_topbg);
			tvEasy.setBackgroundResource(R.drawable.shape_back_gray);
			ivGou1.setVisibility(View.GONE);
			ivGou2.setVisibility(View.VISIBLE);
			tvMoney.setText("￥"+price2);

		}
	}

	/**
	 * Passed to CommonGetDataDao as the tag for the profile request.
	 */
	private static final String tag = "LoadDataAsynctask";

	private void LoadDataAsynctask(final String userId) {

		HashMap<String, String> parms = new HashMap<String, String>();
		parms.put("userId", userId);
		// bossId is read from the stored settings and sent along with the candidate id.
		parms.put("bossId", SettingsStore.getSetting(mContext, 2));
		CommonGetDataDao.saveTagDataInfo(HttpNet.POST, "http://boss.recruit.example/resume/getUserBaseInfo.do", parms, tag, new BaseCallBack() {

			@Override
			public void success(Object obj) {
				String content = obj.toString();
				// A body of "0" is ignored, and the data object is applied only when the
				// response's code is "0"; parse errors show a load-failure toast.
				if (!content.equals("0")) {
					try {
						JSONObject json = new JSONObject(content);
						if ("0".equals(json.getString("code"))) {
							JSONObject jsonObj = json.getJSONObject("data");
							setBasicData(jsonObj);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastDialog.showToast(mContext, "数据加载失败");
					}
				}
			}

			@Override
			public void failed(Object object) {

			}
		});

	}

	/**
	 * Any exception ends the method quietly, so fields set before the failing key stay filled and
	 * later ones keep their old content.
	 */
	private void setBasicData(JSONObject jsonObj) {
		try {
			JSONObject jsonName = jsonObj.getJSONObject("myUsers");
			// getString returns JSON null as the text "null", so that literal marks a missing
			// photo.
			if (!jsonName.getString("userPhoto").equals("null")) {
				// The photo path is appended to the image host; the default avatar is passed for
				// ImageLoader to use.
				String photoUrl = "https://img.recruit.example/" + jsonName.getString("userPhoto");
				ImageLoader.display(mContext, photoUrl, R.mipmap.user_default, ivImg);
			}
			tvName.setText(jsonName.getString("userName"));
			int userSex = jsonObj.getInt("userSexId");
			// 1 shows male, 2 shows female, and any other value hides the sex label.
			if (userSex == 1) {
				tvSex.setVisibility(View.VISIBLE);
				tvSex.setText("男");
			} else if (userSex == 2) {
				tvSex.setVisibility(View.VISIBLE);
				tvSex.setText("女");
			} else {
				tvSex.setVisibility(View.GONE);
			}
			String userWorkYear = jsonObj.getString("userWorkYear");
			tvWork.setText(CommonUtils.initWorkYearByUser(userWorkYear));
			// The degree is hidden when it is the text "null" or empty.
			if ("null".equals(jsonObj.getString("degreeName")) || "".equals(jsonObj.getString("degreeName"))) {
				tvDegree.setVisibility(View.GONE);
			} else {
				tvDegree.setText(jsonObj.getString("degreeName"));
				tvDegree.setVisibility(View.VISIBLE);
			}

			// A work year of "0" hides the experience label even though it was set above.
			if ("0".equals(userWorkYear)) {
				tvWork.setVisibility(View.GONE);
			} else {
				tvWork.setVisibility(View.VISIBLE);
			}
			String salary;
			// A salary of "-1" means negotiable; otherwise "8" becomes "8k".
			if (jsonObj.getString("expectSalary").equals("-1")) {
				salary = "面议";
			} else {
				salary = jsonObj.getString("expectSalary") + "k";
			}

			tvSalary.setText(salary);

			if ("".equals(salary)) {
				tvSalary.setVisibility(View.GONE);
			} else {
				tvSalary.setVisibility(View.VISIBLE);
			}

			String jobIntentionTypeName = "";
			String jobIntentionTwoName = "";
			String jobIntentionThreeName = "";
			// Each intention that is the text "null" is left as an empty string.
			if (!jsonObj.getString("jobIntentionTypeName").equals("null")) {
				jobIntentionTypeName = jsonObj.getString("jobIntentionTypeName");
			}
			if (!jsonObj.getString("secondJobIntentionName").equals("null")) {
				jobIntentionTwoName = jsonObj.getString("secondJobIntentionName");
			}
			if (!jsonObj.getString("thirdJobIntentionName").equals("null")) {
				jobIntentionThreeName = jsonObj.getString("thirdJobIntentionName");
			}
			// Non-empty intentions are joined by two spaces, e.g. "A", "B", "C" gives "A  B  C".
			StringBuilder jobInten = new StringBuilder(jobIntentionTypeName);
			if (!"".equals(jobIntentionTwoName) && !"null".equals(jobIntentionTwoName)) {
				jobInten.append("  " + jobIntentionTwoName);
			}
			if (!"".equals(jobIntentionThreeName) && !"null".equals(jobIntentionThreeName)) {
				jobInten.append("  " + jobIntentionThreeName);
			}
			String jobtion = "";
			tvPos.setText(jobInten);
			jobtion = jobInten.toString();
			// From the first double space to the end is coloured text_black; for "A  B", r is 1
			// and the span covers indexes 1 to 4.
			if (jobtion != null && jobtion.contains("  ")) {
				int r = jobtion.indexOf("  ");
				SpannableStringBuilder style = new SpannableStringBuilder(tvPos.getText().toString());
				style.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.text_black)), r, jobtion.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvPos.setText(style);
			}

			String workSpaceName = "";
			if (!jsonObj.getString("cityName").equals("null")) {
				workSpaceName = jsonObj.getString("cityName");
			}

			tvCity.setText(workSpaceName);

			// The city label shows only when its text is neither empty nor "null".
			if (!"".equals(tvCity.getText().toString()) && !"null".equals(tvCity.getText().toString())) {
				tvCity.setVisibility(View.VISIBLE);
			} else {
				tvCity.setVisibility(View.GONE);
			}

			int workStatusId = jsonObj.getInt("workStatusId");
			String workStatus = "";
			// Status ids 1 to 4 map to string resources; any other id leaves the label blank.
			switch (workStatusId) {
			case 1:
				workStatus = getString(R.string.always_ready);
				break;
			case 2:
				workStatus = getString(R.string.no_consider_change);
				break;
			case 3:
				workStatus = getString(R.string.consider_changer);
				break;
			case 4:
				workStatus = getString(R.string.ready_for_month);
				break;
			default:
				workStatus = "";
				break;
			}

			tvJobState.setText(workStatus);

			if (!jsonObj.getString("selfLable").equals("null")) {
				jsonObj.getString("selfLable");
			}

			if (!"-1".equals(userWorkYear)) {
				if ("10".equals(userWorkYear)) {
					
				} else {
				
				}
			}

			// The personal-strength block is hidden when highLightDes is empty or "null".
			if ("".equals(jsonObj.getString("highLightDes")) || "null".equals(jsonObj.getString("highLightDes"))) {
				des_lay.setVisibility(View.GONE);
			} else {
				des_lay.setVisibility(View.VISIBLE);
				self_txt.setText(jsonObj.getString("highLightDes"));
			}

		} catch (Exception e) {

		}

	}

	/**
	 * A new PayUtils is created on each call and replaces the utils field, which getPayInfo's
	 * callbacks dismiss later.
	 */
	public void showPayDialog(String price, final int packageId) {
		utils = new PayUtils(this, price);
		utils.setPayOnclick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pay type 1 means Alipay and 0 means WeChat; if the matching app is missing, a
				// toast is shown and no request is made.
				final int payType = utils.getPayType();
				if (payType == 1 && !payUtil.hasInstallAli()) {
					ToastDialog.showToast(mContext, "请先安装支付宝");
					return;
				}

				if (payType == 0 && !payUtil.hasInstallWechat()) {
					ToastDialog.showToast(mContext, "请先安装微信");
					return;
				}
				// isEnter is cleared only after a reply with code 0 or a failed request, so taps
				// before then start no new order.
				if (!isEnter) {
					isEnter = true;
					getPayInfo(packageId, payType);
				}
			}
		});

		utils.show();
	}

	boolean isEnter = false;

	private void getPayInfo(int id, final int payType) {
		// The progress dialog is hidden on failure or on a reply with code 0.
		showProgressDialog(this, "加载中");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("packageId", id + "");
		params.put("isBoss", "1");
		params.put("bossId", SettingsStore.getSetting(this, 2));
		params.put("userId", userId);
		// A pay type of 1 posts to the Alipay order endpoint; any other value posts to the WeChat
		// one.
		HttpNet.doHttpRequestWithType(HttpNet.POST, payType == 1 ? "http://boss.recruit.example/bg/ali/pay/save/order" : "http://boss.recruit.example/bg/wx/pay/save/order", params, new BaseCallBack() {
			@Override
			public void success(Object obj) {
				// The pay dialog closes as soon as any reply arrives, before it is parsed.
				if (utils != null) {
					utils.dismiss();
				}
				try {
					JSONObject json = new JSONObject(obj.toString());
					if (json.getInt("code") == 0) {
						hideProgressDialog();
						if (payType == 1) {
							// For Alipay, data is a single string handed to aliPay as is.
							String info = json.getString("data");
							payUtil.aliPay(info);

						} else {
							// Stores the value "4" under setting 43 before WeChat payment starts.
							SettingsStore.putSetting(mContext, 43, "4");
							// The WeChat parameters are read from the data object and passed to
							// weChatPay in its argument order, with package taken before noncestr.
							JSONObject dataJson = json.getJSONObject("data");
							String appid = dataJson.getString("appid");
							String partnerid = dataJson.getString("partnerid");
							String prepayid = dataJson.getString("prepayid");
							String noncestr = dataJson.getString("noncestr");
							String packages = dataJson.getString("package");
							String timestamp = dataJson.getString("timestamp");
							String sign = dataJson.getString("sign");
							payUtil.weChatPay(appid, partnerid, prepayid, packages, noncestr, timestamp, sign);

						}
						isEnter = false;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Object obj) {
				hideProgressDialog();
				utils.dismiss();
				isEnter = false;

			}
		});
	}
}
