/*
 * Lets a user pay for a package item with Alipay or WeChat Pay. It asks the server to create the
 * order, then hands the returned data to the chosen payment SDK. onCreate builds the WeChat API
 * and calls initView, which reads the user type, price, item id and invoice entity; the pay button
 * leads to getPayInfo, which posts to one of two order endpoints. Its callback goes to aliPay,
 * which runs on a worker thread and reports to mHandler, or to weChatPay. The isEnter flag, shared
 * by all these steps, blocks repeated orders while a request is in flight.
 */
package changsha.com.cn.company.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.company.MoneyDetailActivity;
import changsha.com.cn.company.UpdatePosActivity;
import changsha.com.cn.user.activity.BuyRecordsActivity;
import changsha.com.cn.user.entity.InvoiceEntity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.storage.SettingsStore;

import changsha.com.cn.common.util.ActivityStack;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read both in getPayInfo, to pick the order endpoint, and in its callback, to pick the SDK
	 * that receives the response; onClick swaps the selection icons whenever it changes.
	 */
	private int								payStyle	= 1;							// 1=支付宝，0=微信

	/**
	 * Created in onCreate with the app id from the string resource; weChatPay sends its request
	 * through it.
	 */
	private IWXAPI							api;
	private Context							mContext;

	private ImageView						ivChooseWei;
	private ImageView						ivChooseAli;
	private TextView						tvMoney;

	private String							money;
	private int								id;																		// 产品id
	/**
	 * Set true in onClick just before getPayInfo, and cleared on a server error code, a JSON parse
	 * failure, a network failure, and after handing off to either SDK, so the button works again
	 * after each of these.
	 */
	private boolean							isEnter		= false;					// 防止被点多次

	/**
	 * "B" when setting 5 equals "2", otherwise "P"; only "B" makes getPayInfo send invoice fields.
	 */
	private String							payType;																// 用户类型：B 或 P
	/**
	 * Taken from the "entity" intent extra and read only for "B" users, for whom it must not be
	 * null or getPayInfo throws a NullPointerException.
	 */
	private InvoiceEntity					entity;																	// 发票实体类

	/**
	 * 开始支付宝支付
	 * @param payInfo
	 */
	private void aliPay(final String payInfo) {

		// The result string is not used on this thread; it is wrapped in a SDK_PAY_FLAG message so
		// mHandler handles it on the main thread, where toasts and navigation may run.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PayActivity.this);
				alipay.getVersion();

				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, false);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				// Raw Alipay result string, later parsed by PayResult.
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
		// Cleared once the thread starts, before any Alipay result arrives.
		isEnter = false;
	}

	/**
	 * Builds the order form and posts it; the response is expected as {code, msg, data}, where
	 * data is a string for Alipay or an object of seven fields for WeChat. The progress dialog
	 * shown here is hidden on every callback path.
	 */
	private void getPayInfo() {
		showProgressDialog(mContext, "加载中");
		HashMap<String, String> map = new HashMap<String, String>();
		// The id defaults to 0 when the intent has no "id" extra; money is never sent, so the
		// server knows the item only by this id.
		map.put("packageItemId", "" + id);
		// The user id is read from setting key 2.
		map.put("userId", SettingsStore.getSetting(mContext, 2));
		map.put("userType", payType);
		if (payType.equals("B")) {// 选择发票(只有B端用户才需要填写)
			map.put("invoiceType", "" + entity.getInvoiceType());
			// Invoice type 0 sends the recipient, title and idenNum; type 1 adds the bank and
			// company fields. Any other type sends only invoiceType and unitType.
			if (entity.getInvoiceType() == 0) {
				map.put("recipAddress", entity.getRecipAddress());
				map.put("recipMobile", entity.getRecipMobile());
				map.put("recipName", entity.getRecipName());
				map.put("title", entity.getTitle());
				map.put("idenNum", entity.getIdenNum());
			} else if (entity.getInvoiceType() == 1) {
				map.put("title", entity.getTitle());
				map.put("idenNum", entity.getIdenNum());
				map.put("bank", entity.getBank());
				map.put("bankAccount", entity.getBankAccount());
				map.put("companyAddress", entity.getCompanyAddress());
				map.put("companyPhone", entity.getCompanyPhone());
				map.put("recipAddress", entity.getRecipAddress());
				map.put("recipMobile", entity.getRecipMobile());
				map.put("recipName", entity.getRecipName());
			}
			// Sent for every "B" user, whatever the invoice type.
			map.put("unitType", "1");
		}

		String url;
		if (payStyle == 1) {// 支付宝支付
			url = "https://api.example/order/saveOrder.do";
		} else {// 微信支付
			url = "https://api.example/wxOrder/saveOrder.do";
		}

		HttpNet.doHttpRequestWithType(HttpNet.POST, url, map, new BaseCallBack() {

			@Override
			public void success(Object response) {
				try {
					// A missing key or a non-JSON body throws JSONException, handled below without
					// any message to the user.
					JSONObject j = new JSONObject(response.toString());
					int code = j.getInt("code");
					if (code == 0) {// 请求成功
						hideProgressDialog();
						if (payStyle == 1) {// 支付宝支付
							String payInfo = j.getString("data");
							aliPay(payInfo);

						} else {// 微信支付
							JSONObject jJson = j.getJSONObject("data");
							String appid = jJson.getString("appid");
							String partnerid = jJson.getString("partnerid");
							String prepayid = jJson.getString("prepayid");
							String noncestr = jJson.getString("noncestr");
							// The JSON key is "package", a reserved word in Java, so the value is
							// held in packageA and becomes PayReq.packageValue.
							String packageA = jJson.getString("package");
							String timestamp = jJson.getString("timestamp");
							String sign = jJson.getString("sign");
							weChatPay(appid, partnerid, prepayid, packageA, noncestr, timestamp, sign);
						}

					} else {
						hideProgressDialog();
						isEnter = false;
						ToastDialog.showToast(mContext, j.getString("msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
					hideProgressDialog();
					isEnter = false;
				}

			}

			@Override
			public void failed(Object error) {
				hideProgressDialog();
				isEnter = false;
			}
		});
	}

	private void initView() {
		// initView must run after mContext is set, because SettingsStore is read through it.
		if (SettingsStore.getSetting(mContext, 5).equals("2")) {
			payType = "B";
		} else {
			payType = "P";
		}

		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("选择支付方式");

		money = getIntent().getStringExtra("money");
		id = getIntent().getIntExtra("id", 0);
		entity = (InvoiceEntity) getIntent().getSerializableExtra("entity");

		tvMoney = (TextView) findViewById(R.id.tv_money);
		tvMoney.setText(money);

		ivChooseWei = (ImageView) findViewById(R.id.img_choose_weixin);
		ivChooseAli = (ImageView) findViewById(R.id.img_choose_ali);

		findViewById(R.id.bt_pay).setOnClickListener(this);
		findViewById(R.id.rl_ali).setOnClickListener(this);
		findViewById(R.id.rl_weixin).setOnClickListener(this);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);

	}

	/**
	 * Picks the screen to open after a successful Alipay payment from a type string: "0", "1",
	 * "2", or anything else. Type "0" also stores "true" under setting key 17. This screen is then
	 * closed through ActivityStack. type must not be null.
	 */
	private void startActivity(String type) {

		if (type.equals("0")) {
			SettingsStore.putSetting(mContext, 17, "true");
			startActivity(new Intent(mContext, BuyRecordsActivity.class).putExtra("flag", 1));
		} else if (type.equals("1")) {
			startActivity(new Intent(mContext, MoneyDetailActivity.class).putExtra("type", 0));
		} else if (type.equals("2")) {
			startActivity(new Intent(mContext, MoneyDetailActivity.class).putExtra("type", 1));
		} else {
			startActivity(new Intent(mContext, UpdatePosActivity.class));
		}
		// After the next screen starts, this screen is closed by class through ActivityStack.
		ActivityStack.getInstance().finishActivity(PayActivity.class);
	}

	/**
	 * 开始微信支付
	 * @param appid
	 * @param partnerid
	 * @param prepayid
	 * @param packageA
	 * @param noncestr
	 * @param timestamp
	 * @param sign
	 */
	private void weChatPay(String appid, String partnerid, String prepayid, String packageA, String noncestr,
			String timestamp, String sign) {
		// Every field is copied as received from the server.
		final PayReq payReq = new PayReq();
		payReq.appId = appid;
		payReq.partnerId = partnerid;
		payReq.prepayId = prepayid;
		payReq.packageValue = packageA;
		payReq.nonceStr = noncestr;
		payReq.timeStamp = timestamp;
		payReq.sign = sign;

		// Hands control to the WeChat app; the flag is then cleared right away.
		api.sendReq(payReq);

		isEnter = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_pay:// 支付
			if (payStyle == 1 && !hasInstallAli()) {
				ToastDialog.showToast(mContext, "请先安装支付宝");
				return;
			} else if (payStyle == 0 && !hasInstallWechat()) {
				ToastDialog.showToast(mContext, "请先安装微信");
				return;
			}
			// A second press while an order request is pending does nothing.
			if (!isEnter) {
				isEnter = true;
				getPayInfo();
			}
			break;
		case R.id.rl_ali:// 选择支付宝
			// Pressing the option that is already chosen changes nothing.
			if (payStyle != 1) {
				ivChooseAli.setImageResource(R.mipmap.img_pay_selected);
				ivChooseWei.setImageResource(R.mipmap.img_pay_unselect);
				payStyle = 1;
			}
			break;
		case R.id.rl_weixin:// 选择微信
			if (payStyle != 0) {
				ivChooseAli.setImageResource(R.mipmap.img_pay_unselect);
				ivChooseWei.setImageResource(R.mipmap.img_pay_selected);
				payStyle = 0;
			}
			break;
		case R.id.comm_top_bar_left_btn:// 返回
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_go_pay);

		mContext = PayActivity.this;

		api = WXAPIFactory.createWXAPI(PayActivity.this, getString(R.string.wx_app_id));

		// Called after mContext and api are set, since initView depends on mContext.
		initView();
	}

	protected static final int	SDK_PAY_FLAG	= 0;

	@SuppressLint("HandlerLeak")
	public Handler				mHandler		= new Handler() {
													@SuppressWarnings("unused")
													public void handleMessage(
															Message msg) {
														switch (msg.what) {
														case SDK_PAY_FLAG: {
															PayResult payResult = new PayResult(
																	(String) msg.obj);
															/**
															 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
															 */
															String resultInfo = payResult.getResult();// 同步返回需要验证的信息
															String resultStatus = payResult.getResultStatus();
															// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
															if (TextUtils.equals(resultStatus, "9000")) {
																showToastMsg("支付成功");
																String setting = SettingsStore.getSetting(mContext, 43);
																startActivity(setting);
															} else {
																// 判断resultStatus
																// 为非“9000”则代表可能支付失败
																// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
																if (TextUtils.equals(resultStatus, "8000")) {
																	// For "8000" and for every other status the user
																	// stays on this screen, and isEnter is already
																	// false, so payment can be retried.
																	Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT)
																			.show();

																} else {
																	// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
																	Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();

																}
															}
															break;
														}
														default:
															break;
														}
													};
												};

	// 暂未检测，始终视为已安装微信
	private boolean hasInstallWechat() {
		return true;
	}

	// 暂未检测，始终视为已安装支付宝
	private boolean hasInstallAli() {
		return true;
	}
}
