/*
 * Shows the enterprise VIP package screen and takes payment for it. Each resume posts the user id
 * to the package endpoint, then fills the privilege lines, the price or remaining days, and a grid
 * of description items, and keeps the package id and price in fields. The buy button opens a
 * PayUtils dialog. Its pay click checks that the chosen wallet app is installed, then getPayInfo
 * creates an order on the Alipay or WeChat endpoint and passes the returned data to aliPay or
 * weChatPay. Alipay results come back through mHandler on the main thread, and the isEnter flag
 * blocks a second order request while one is pending.
 */
package changsha.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.PayUtils;
import changsha.com.cn.common.util.PermissonUtil;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.company.pay.PayResult;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import welvivo.com.cn.view.CommentGridView;

/**
 * 申请企业VIP
 */
public class ComVipActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	/**
	 * Set true when an order request starts; cleared on any failure and once the payment is handed
	 * to a wallet SDK. While true, pay clicks are ignored.
	 */
	private boolean isEnter = false;
	/**
	 * Set by loadData from endDays: true when days remain, false otherwise.
	 */
	private boolean is_vip = false;
	private GrideAdapter adapter;
	private TextView btn_vip, txt1, txt2, txt3, txt4, tit;
	private TextView old_price, new_price;
	private CommentGridView grid_list;
	/**
	 * Backing list shared with GrideAdapter; loadData clears and refills it, then notifies the
	 * adapter.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Together with id, holds the package from the last successful loadData and is what the buy
	 * button passes on; before that they are "" and 0.
	 */
	private String price = "";
	private IWXAPI api;
	private int id;
	/**
	 * Tags Alipay result messages posted from the pay thread to mHandler.
	 */
	protected static final int SDK_PAY_FLAG = 0;
	PayUtils utils;
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread, where toasts and starting activities are allowed.
	 */
	public Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is the raw string returned by PayTask.pay; PayResult splits it into
				// status and result.
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					showToastMsg("支付成功");
					// On success, opens MoneyDetailActivity with type 0.
					startActivity(new Intent(context, MoneyDetailActivity.class).putExtra("type",0));
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();

				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_vip_ui);
		initTop("申请成为企业VIP");
		context = this;
		// WeChat client built with the app id from resources; weChatPay sends its requests through
		// it.
		api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
		findViewById(R.id.tel_lay).setOnClickListener(this);
		findViewById(R.id.QQ_lay).setOnClickListener(this);
		old_price = (TextView) findViewById(R.id.old_price);
		btn_vip = (TextView) findViewById(R.id.btn_vip);
		btn_vip.setOnClickListener(this);
		new_price = (TextView) findViewById(R.id.new_price);
		txt1 = (TextView) findViewById(R.id.txt1);
		txt2 = (TextView) findViewById(R.id.txt2);
		txt3 = (TextView) findViewById(R.id.txt3);
		txt4 = (TextView) findViewById(R.id.txt4);
		tit = (TextView) findViewById(R.id.tit);
		grid_list = (CommentGridView) findViewById(R.id.grid_list);
		// The adapter wraps this same list instance, so entries added in loadData appear after
		// notifyDataSetChanged.
		adapter = new GrideAdapter(list);
		grid_list.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (utils != null) {
			utils.dismiss();
			utils = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from a payment screen refreshes the remaining days
		// and price.
		loadData();
	}

	private void loadData() {
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("userId", SettingsStore.getSetting(context, 2));
		HttpNet.doHttpRequestWithType(HttpNet.POST, "https://api.example/package/get/vip/position/package", mapParams, new BaseCallBack() {
			@Override
			public void success(Object data) {
				try {
					JSONObject obj = new JSONObject(data.toString());
					// Only code 0 updates the UI. Other codes and failed() leave the screen as it
					// was, and a parse error partway through leaves earlier views already updated.
					if (obj.getInt("code") == 0) {
						JSONObject jsonObject = obj.getJSONObject("data");
						txt1.setText(jsonObject.getString("privilege1"));
						if (TextUtils.isEmpty(jsonObject.getString("privilege1"))){
							txt1.setVisibility(View.GONE);
						}
						txt2.setText(jsonObject.getString("privilege2"));
						if (TextUtils.isEmpty(jsonObject.getString("privilege2"))){
							txt2.setVisibility(View.GONE);
						}
						
						if (TextUtils.isEmpty(jsonObject.getString("privilege3"))){
							txt3.setVisibility(View.GONE);
						}
						txt3.setText(jsonObject.getString("privilege3"));

						if (TextUtils.isEmpty(jsonObject.getString("privilege4"))){
							txt4.setVisibility(View.GONE);
						}
						txt4.setText(jsonObject.getString("privilege4"));
						JSONObject params = jsonObject.getJSONObject("vipPackage");
						id = params.getInt("packageItemId");
						price = params.getString("packageItemPrice");
						tit.setText(params.getString("packageItemName"));
						// A JSON null read through getString becomes the text "null", so it is
						// tested before getInt; in that case the price views stay untouched.
						// Example: endDays 30 hides the new price, shows "30天后到期" and labels the
						// button 续费. Zero or less shows the yearly price with the old price struck
						// through.
						if (!"null".equals(jsonObject.getString("endDays"))) {
							if (jsonObject.getInt("endDays") > 0) {
								new_price.setVisibility(View.GONE);
								old_price.setText(jsonObject.getInt("endDays") + "天后到期");
								btn_vip.setText("续费");
								// Clears the strike-through that the other branch sets, because
								// the flag stays on the view's paint between loads.
								old_price.getPaint().setFlags(0);
								is_vip = true;

							} else {
								new_price.setVisibility(View.VISIBLE);
								new_price.setText(params.getString("packageItemPrice") + "元/年");
								old_price.setText(jsonObject.getString("oldPrice") + "元/年");
								old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
								is_vip = false;
							}
						}
						list.clear();
						// The description is split on commas into grid cells, e.g. "A,B,C" gives
						// three cells and text with no comma gives one. Trailing empty pieces are
						// dropped by split.
						String tts = params.getString("packageItemDes");
						if (tts.contains(",")) {
							for (int i = 0; i < tts.split(",").length; i++) {
								list.add(tts.split(",")[i]);
							}
						} else {
							list.add(tts);
						}
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Object data) {

			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_vip:
			// Uses the id and price kept by the last loadData.
			showPayDialog(price, id);
			break;
		case R.id.tel_lay:
			// Dialing, including the permission prompt, goes through PermissonUtil with the number
			// from resources.
			new PermissonUtil(context, getString(R.string.about_us_tel)).showTelAsk();
			break;
		case R.id.QQ_lay:
			// Opens a chat through the mqqwpa URI scheme only when the QQ package is found;
			// otherwise shows a toast.
			if (checkApkExist("com.tencent.mobileqq")) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
						"mqqwpa://im/chat?chat_type=wpa&uin=" + "123456789" + "&version=1")));
			} else {
				showToastMsg("本机未安装QQ应用");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Renders each string of the shared list as one vip_item cell.
	 */
	class GrideAdapter extends BaseAdapter {
		private List<String> list;

		public GrideAdapter(List<String> lists) {
			list = lists;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses recycled rows, with ViewHolder caching the TextView lookup so findViewById
			// runs once per inflated row.
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(R.layout.vip_item, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(list.get(position));
			return convertView;
		}

		class ViewHolder {
			TextView textView;
		}

	}

	/**
	 * payType 1 posts to the Alipay order endpoint and any other value to the WeChat one. Both
	 * send the package id, user id and userType "B".
	 */
	private void getPayInfo(int id,final int payType){
		showProgressDialog(context, "加载中");
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("packageItemId", id+"");
		mapParams.put("userId", SettingsStore.getSetting(context, 2));
		mapParams.put("userType", "B");
		String url = "";
		if(payType == 1){
			url = "https://api.example/order/saveOrder.do";
		}else{
			url = "https://api.example/wxOrder/saveOrder.do";
		}
		HttpNet.doHttpRequestWithType(HttpNet.POST, url, mapParams, new BaseCallBack() {
			@Override
			public void success(Object data) {
				// The pay dialog is dismissed on any response before parsing, so a failed order
				// also closes it.
				if (utils != null) {
					utils.dismiss();
				}
				try {
					JSONObject obj = new JSONObject(data.toString());
					if (obj.getInt("code") == 0) {
						hideProgressDialog();
						if(payType == 1){
							// For Alipay, data is an order string passed unchanged to PayTask. For
							// WeChat, data is an object whose fields are copied into a PayReq.
							String params = obj.getString("data");
							aliPay(params);
						}else{
							JSONObject dataPa = obj.getJSONObject("data");
							String appId = dataPa.getString("appid"); 
							String store_id = dataPa.getString("partnerid");
							String order_code = dataPa.getString("prepayid");
							String nonce_str = dataPa.getString("noncestr");
							String extra = dataPa.getString("package");
							String time = dataPa.getString("timestamp");
							String sign = dataPa.getString("sign");
							weChatPay(appId, store_id, order_code, extra, nonce_str, time,sign);
						}
					} else {
						// Clearing isEnter lets the user press pay again after a rejected order.
						hideProgressDialog();
						isEnter = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					hideProgressDialog();
					isEnter = false;
				}
			}

			@Override
			public void failed(Object data) {
				hideProgressDialog();
				if (utils != null) {
					utils.dismiss();
				}
				isEnter = false;
			}
		});
	}
	
	private void aliPay(final String payParams) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the Alipay flow ends, which is why it runs on its own
				// thread and reports back only through mHandler.
				PayTask alipay = new PayTask(ComVipActivity.this);
				String result = alipay.pay(payParams, false);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// Cleared before the thread starts, so a new order can be requested while Alipay is still
		// open.
		isEnter = false;
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	private void weChatPay(String appId,String store_id,String order_code ,String extra,String nonce_str,String time,String sign) {
		PayReq request = new PayReq();
		request.appId = appId;
		request.partnerId = store_id;
		request.prepayId = order_code;
		request.packageValue = extra;
		request.nonceStr = nonce_str;
		request.timeStamp = time;
		request.sign = sign;
		// Hands the signed request to the WeChat app; this class gets no result back and clears
		// isEnter right after sending.
		api.sendReq(request);
		isEnter = false;
	}
	
	  public void showPayDialog(String pay,final int id) {
	    	// A new dialog replaces the field on each press; onDestroy and the order callbacks
	    	// dismiss whichever one is current.
	    	utils = new PayUtils(context, pay);
	    	utils.setIs_show(true);
	    	utils.setPayOnclick(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// 1 selects Alipay and 0 selects WeChat, matching the install checks and
					// getPayInfo's endpoint choice.
					int type = utils.getPayType();
					SettingsStore.putSetting(context, 43,
							"2");
					if(type == 1 && !hasInstallAli()){
				      ToastDialog.showToast(context, "请先安装支付宝");
				      return;
					}
					if(type == 0 && !hasInstallWechat()){
					      ToastDialog.showToast(context, "请先安装微信");
					      return;
						}
					//防止多次点击购买
					if(!isEnter){
						isEnter = true;
						getPayInfo(id, type);
					}
				}
			});
	    	utils.show();
	    }
	  
	  /**
	   * Scans every installed package for the Alipay package name, skipping those flagged
	   * FLAG_SYSTEM, so a copy present only as a system app returns false. The masked flag is
	   * never negative, so the test passes only when the bit is clear.
	   */
	  private boolean hasInstallAli() {  
			PackageManager manager=context.getPackageManager();   
			List<PackageInfo> pkgList=manager.getInstalledPackages(0);  
			boolean hasAli=false;
			for(int i=0;i<pkgList.size();i++)  
			{  
				PackageInfo pI=pkgList.get(i);  
				if( 0 >=(pI.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM))
				{
					if(pI.applicationInfo.packageName.equals("com.eg.android.AlipayGphone"))
					{
						hasAli = true;
					}
				} 
			}  
			return hasAli;
		}
	  
	  /**
	   * Same scan as hasInstallAli, looking for the WeChat package name.
	   */
	  private boolean hasInstallWechat() {  
			PackageManager manager=context.getPackageManager();   
			List<PackageInfo> pkgList=manager.getInstalledPackages(0);  
			boolean hasWechat=false;
			for(int i=0;i<pkgList.size();i++)  
			{  
				PackageInfo pI=pkgList.get(i);  
				if( 0 >=(pI.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM))
				{
					if(pI.applicationInfo.packageName.equals("com.tencent.mm"))
					{
						hasWechat = true;
					}
				} 
			}  
			return hasWechat;
		}

	/**
	 * Null or empty names give false. Otherwise it does a direct lookup, where
	 * NameNotFoundException means absent; GET_UNINSTALLED_PACKAGES also matches packages removed
	 * but with data kept.
	 */
	private boolean checkApkExist(String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
}
