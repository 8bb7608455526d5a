/*
 * Displays VIP packages in a horizontal list, lets the user pick one, and pays for it through
 * WeChat or Alipay. onResume reloads the packages into vipEntityList, keeping the selected index
 * while it is still in range, and setPriceUI shows the chosen package's price. The buy button
 * opens a PayUtils dialog. Its pay button checks that the chosen app is installed, then getPayInfo
 * asks the server for an order on the endpoint that matches the pay type and hands the returned
 * data to weChatPay or aliPay. Alipay runs on a worker thread and posts its result to mHandler,
 * which shows the outcome and logs a successful payment.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.GsonUtils;
import changsha.com.cn.common.util.PayUtils;
import changsha.com.cn.common.util.PermissonUtil;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.company.pay.PayResult;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.user.adapter.UserVipAdpter;
import changsha.com.cn.user.entity.UserVipEntity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import app.storage.SettingsStore;
import app.storage.AndroidUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: vip的页面
 */
public class UserVipActivity extends BaseActivity implements View.OnClickListener{

	private RecyclerView recycleview;
	private UserVipAdpter adpter;
	PayUtils utils;
	private IWXAPI api;
	private Context mContext;
	/**
	 * Packages shown by the adapter; index points into this list and picks the package bought when
	 * tv_go_buy is pressed.
	 */
	private List<UserVipEntity> vipEntityList=new ArrayList<UserVipEntity>();
	private TextView tv_price,tv_price_unit,tv_txt;
	private TextView tel_lay;
	/**
	 * Selected package position; loadData resets it to 0 when the reloaded list is too short for
	 * it.
	 */
	private int index=0;
	/**
	 * Price of the selected package, set by setPriceUI and tv_go_buy and later sent as the amount
	 * in the analytics event.
	 */
	private String price="";
	/**
	 * The what value the Alipay worker thread uses to tag its result message for mHandler.
	 */
	protected static final int SDK_PAY_FLAG = 0;
	
	/**
	 * Set when an order request starts. Cleared on a server error code, a parse error, a request
	 * failure, or once a payment SDK is launched, so that double taps create only one order.
	 */
	private boolean isEnter = false;
	
	private void initView() {
		recycleview = (RecyclerView) findViewById(R.id.recycleview);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		//设置RecyclerView 水平滑动  
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recycleview.setLayoutManager(mLayoutManager);
		adpter = new UserVipAdpter(this);
		adpter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(RecyclerView parent, View view, int position) {
				
				// Clears every package's selected flag before marking the tapped one, so at most
				// one package shows as selected.
				for (UserVipEntity entity : vipEntityList) {
					entity.getPayPackage().setSelected(false);
				}
				index=position;
				vipEntityList.get(position).getPayPackage().setSelected(true);
				adpter.notifyDataSetChanged();
				setPriceUI();
			}
		});
		recycleview.setAdapter(adpter);
		findViewById(R.id.tv_go_buy).setOnClickListener(this);
		findViewById(R.id.tv_back).setOnClickListener(this);
		tv_price=(TextView) findViewById(R.id.tv_price);
		tv_price_unit=(TextView) findViewById(R.id.tv_price_unit);
		tel_lay=(TextView) findViewById(R.id.tel_lay);
		tel_lay.setText(
                Html.fromHtml("*  该产品属于数字化商品，不支持七天无理由退款，使用过程中如有疑问可直接咨询：<font color='#00C99D'>400-0000-000</font>"));
		tel_lay.setOnClickListener(this);
		findViewById(R.id.comm_top_bar_right_btn).setOnClickListener(this);
		tv_txt = (TextView) findViewById(R.id.tv_txt);
		tv_txt.setOnClickListener(this);
		String txt = "*  付费即表示同意<font color='#00C99D'>《" + getString(R.string.app_name) + "增值服务协议》</font>";
		tv_txt.setText(Html.fromHtml(txt));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_right_btn:
			startActivity(new Intent(this,BuyRecordsActivity.class));
			break;
		case R.id.tel_lay:
			PermissonUtil permissonUtil=new PermissonUtil(mContext, getString(R.string.about_us_tel));
			permissonUtil.showTelAsk();
			break;
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_go_buy:
			// Does nothing when packages have not loaded yet or the stored index is out of range.
			if(vipEntityList.size()==0||index>=vipEntityList.size()){
				return;
			}
			UserVipEntity userVipEntity = vipEntityList.get(index);
			SettingsStore.putSetting(mBaseContext, 43, "0");
			price = userVipEntity.getPayPackage().getPackageItemPrice();
			SharedKeeper.writeInfomation(mContext, 20, price);

			showPayDialog(userVipEntity.getPayPackage().getPackageItemPrice(),
					userVipEntity.getPayPackage().getPackageItemId() + "");

			break;
		case  R.id.tv_txt:
			startActivity(new Intent(this,RegisterProtocolActivity.class).putExtra("type", 2));
			break;
		default:
			
			break;
		}
		
	}
	
	/**
	 * count is the price shown in the dialog and id is the package item id passed on to
	 * getPayInfo. The dialog is kept in utils so that the order callback and onDestroy can dismiss
	 * it.
	 */
	public void showPayDialog(String count,final String id) {
		utils = new PayUtils(mContext,count);
		utils.setIs_show(false);
		utils.setPayOnclick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Per getPayInfo's doc, 0 is WeChat and 1 is Alipay. Any other value passes both
				// install checks and is sent to the WeChat order endpoint.
				int payType=utils.getPayType();
				SettingsStore.putSetting(mContext, 43,  "2");
				//支付宝
				if (payType == 1 && !AndroidUtils.isSupported()) {
					ToastDialog.showToast(mContext, "请先安装支付宝");
					return;
				} else if (payType == 0 && !AndroidUtils.isWeChatInstalled(mContext)) {
					ToastDialog.showToast(mContext, "请先安装微信");
					return;
				} else{
					// Ignores further presses while an order request is outstanding.
					if(!isEnter){
						isEnter=true;
						getPayInfo(id,payType);	
					}					
				}
				
			}
		});
		utils.show();
	}
	
	/**
	 * @param id 套餐项id
	 * @param payType 支付方式 0 微信 1 支付宝
	 */
	private void getPayInfo(String id, final int payType) {
		showProgressDialog(mContext, "加载中");
		Map<String, String> params = new HashMap<String, String>();
		params.put("packageItemId", id+"");
		params.put("userId", SettingsStore.getSetting(mContext, 2));
		params.put("userType", "P");
		// Alipay (1) and WeChat (anything else) orders are created at different endpoints and
		// return data in different shapes: a signed order string for Alipay, and a JSON object
		// holding the WeChat request fields.
		String finalRequestUrl = payType == 1? "http://api.example/order/saveOrder.do" : "http://api.example/wxOrder/saveOrder.do";
		HttpNet.doHttpRequestWithType(HttpNet.POST, finalRequestUrl, params, new BaseCallBack() {	
			
			@Override
			public void success(Object object) {
				// The pay dialog closes on any server reply, whether the code is success or error.
				if(utils != null){
					utils.dismiss();
				}
				try {
					JSONObject json = new JSONObject(object.toString());
					if(json.getInt("code")==0){
						hideProgressDialog();
						if (payType == 1) {
							String data = json.getString("data");
							aliPay(data);
							// The trade number for the analytics event is parsed from the order
							// string; when parseOutTradeNo returns null, the package item id is
							// used instead.
							tradeNo = AndroidUtils.parseOutTradeNo(data)==null?""+id:AndroidUtils.parseOutTradeNo(data);
						} else {
							JSONObject dataJson = json.getJSONObject("data");
							String appid = dataJson.getString("appid");
							String partnerid = dataJson.getString("partnerid");
							String prepayid = dataJson.getString("prepayid");	
							String noncestr = dataJson.getString("noncestr");
							String packages = dataJson.getString("package");
							String timestamp = dataJson.getString("timestamp");				
							String sign = dataJson.getString("sign");	
							weChatPay(appid, partnerid, prepayid, packages, noncestr, timestamp, sign);

							// optString gives an empty string when out_trade_no is absent; the
							// value is stored under SharedKeeper key 19.
							String orderId = dataJson.optString("out_trade_no");
							SharedKeeper.writeInfomation(mContext, 19, orderId);
						}
						
					} else {
						hideProgressDialog();
						// Releases the guard so the user can retry after the server refuses the
						// order.
						isEnter=false;
						ToastDialog.showToast(mContext, json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					hideProgressDialog();
					isEnter=false;
					ToastDialog.showToast(mContext, "支付失败");
				}
			}
			
			@Override
			public void failed(Object object) {
				hideProgressDialog();
				isEnter=false;
			}
		});
	}
	
	/**
	 * 调起微信支付
	 */
	private void weChatPay(String appid, String partnerid, String prepayid, String packages, String noncestr, String timestamp, String sign) {

		SettingsStore.putSetting(mContext, 43,  "0");
		PayReq req = new PayReq();
		req.appId = appid;
		req.partnerId = partnerid;
		req.prepayId = prepayid;
		req.packageValue = packages;
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		req.sign = sign;
		// Hands the request to the WeChat app; isEnter is released right after the hand-off, not
		// when the payment completes.
		api.sendReq(req);
		isEnter=false;
	}
	
	/**
	 * Runs the blocking PayTask.pay call off the main thread. isEnter is released as soon as the
	 * thread starts, not when the payment ends.
	 */
	private void aliPay(final String orderInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(UserVipActivity.this);
				alipay.getVersion();
				String result = alipay.pay(orderInfo, false);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// The result string goes back to the main thread through mHandler, so the toasts
				// and startActivity run on the UI thread.
				mHandler.sendMessage(msg);
				
				
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
		isEnter=false;
	}
	
	/**
	 * Created without a Looper argument, the handler binds to the looper of the thread that builds
	 * the activity, which is the main thread during construction.
	 */
	public Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 支付宝
			case SDK_PAY_FLAG:
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// "9000" is handled as success and "8000" as a result still awaiting confirmation;
				// any other status is reported as a failure.
				if (TextUtils.equals(resultStatus, "9000")) {
					showToastMsg("支付成功");
					// On success, setting 17 is set to "true", the purchase records screen opens
					// with flag 1, and an event is logged with the user id, tradeNo and price.
					SettingsStore.putSetting(mContext, 17, "true");

					startActivity(new Intent(mContext,BuyRecordsActivity.class).putExtra("flag", 1));
          
					Map<String,String> map=new HashMap<String,String>();
					   map.put("userid",SettingsStore.getSetting(mContext, 2));
		        		map.put("orderid", tradeNo);
		        		map.put("item", "个人vip支付宝支付");
		        		map.put("amount", price);
		        		MobclickAgent.onEvent(mContext, "__finish_payment", map);
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};


	/**
	 * Written by getPayInfo for Alipay orders and read only by mHandler for the analytics event.
	 */
	private String tradeNo = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_vip);
		mContext = this;
		setStatus();
		// weChatPay sends through this instance, so it must exist before any WeChat order can
		// succeed.
		api = WXAPIFactory.createWXAPI(mContext,getString(R.string.wx_app_id));
		initView();
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses the pay dialog so that it does not outlive the activity.
		if (utils != null) {
			utils.dismiss();
			utils = null;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Packages are reloaded on every resume, for example on returning from the purchase
		// records screen, so the selection and price shown stay current.
		loadData();
	}
	private void loadData() {
	
		Map<String, String> params = new HashMap<String, String>();
    	params.put("userId", SettingsStore.getSetting(mBaseContext, 2));
    	params.put("packageId", "22");		
    	HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/package/get/user/vip/list2",
    			params, new BaseCallBack() {
					
					@Override
					public void success(Object object) {
							String strInfo=object.toString();
							
							int code = GsonUtils.getJsonForInt(strInfo, "code");
							if(code==0){
	                    		String data=GsonUtils.getJsonForString(strInfo, "data");
	                    		String packageListStr=GsonUtils.getJsonForString(data, "packageList");
	                    		String userVipPackageName=GsonUtils.getJsonForString(data, "userVipPackageName");
	                    		String packageDesc=GsonUtils.getJsonForString(data, "packageDesc");
	                    		int vipDays=GsonUtils.getJsonForInt(data, "vipDays");
	                    		// Cleared before addAll so that a reload replaces the entries
	                    		// instead of duplicating them. If the new list is null or empty,
	                    		// the adapter gets an empty list and the price views keep their
	                    		// old text.
	                    		vipEntityList.clear();
								List<UserVipEntity> userVipEntityList = GsonUtils
										.stringToList(packageListStr,
												UserVipEntity.class);
								if (userVipEntityList != null && !userVipEntityList.isEmpty()) {
									vipEntityList.addAll(userVipEntityList);
									// For example, if index was 3 and only 2 packages come back,
									// index becomes 0 and the first package is selected.
									if (index >= vipEntityList.size()) {
										index = 0;
									}
									vipEntityList.get(index).getPayPackage()
											.setSelected(true);
									setPriceUI();
								}
	                    		adpter.setData(vipEntityList);
	                    		
							}
					}
					@Override
					public void failed(Object object) {
						
					}
				});
    	
	}

	/**
	 * Reads the package at index. The item name is split on "/" and the second part becomes the
	 * unit label, so a name of the form "X/月" shows "元/月".
	 */
	private void setPriceUI(){
		price = vipEntityList.get(index).getPayPackage().getPackageItemPrice();
		tv_price.setText(vipEntityList.get(index).getPayPackage().getPackageItemPrice());
		String packageItemName = vipEntityList.get(index).getPayPackage().getPackageItemName();
		String[] split = packageItemName.split("/");
		tv_price_unit.setText("元/"+ split[1]);
	}
}
