/*
 * Shows one VIP package card and lets the company user buy or renew it through Alipay or WeChat
 * Pay. setEntity must be called before the view is created, because onCreateView runs initData,
 * which reads the entity to choose the artwork, price, period, renewal state and feature grid.
 * Tapping buy opens a PayUtils dialog. Its pay button checks that the chosen wallet app is
 * installed, then getPayInfo posts an order and passes the returned data to aliPay or weChatPay.
 * isEnter blocks a second order while one is in progress, and Alipay's result comes back through
 * mHandler.
 */
package changsha.com.cn.company.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import changsha.com.cn.BaseFragment;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.PayUtils;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.util.Util;
import changsha.com.cn.company.MoneyDetailActivity;
import changsha.com.cn.company.pay.PayResult;
import changsha.com.cn.user.entity.CompanyConfig;
import changsha.com.cn.user.entity.NewVipEntity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VipItemFragment extends BaseFragment {
	/**
	 * Read directly by initData and by the buy button, so it must be set through setEntity before
	 * onCreateView.
	 */
	private NewVipEntity newVipEntity;
	private TextView tvTitle, tvDate, tvPrice, tvTime;
	private GridView tvDesc;
	private Activity context;
	private TextView name, btn_vip, vip_statue, com_txt;
	private ImageView head_img;
	/**
	 * The dialog for the current purchase, kept in a field so the order callbacks and onDestroy
	 * can dismiss it.
	 */
	PayUtils utils;
	private ImageView img_statue;
	private View vip_lay;
	private View rl_background;
	/**
	 * Created in initData from the wx_app_id string resource; weChatPay sends its request through
	 * this handle.
	 */
	private IWXAPI api;
	/**
	 * Set true when an order request starts. It goes back to false on network failure, a non-zero
	 * code, a JSON error, or once the payment is handed to a wallet. While it is true, further pay
	 * taps do nothing.
	 */
	private boolean isEnter = false;
	/**
	 * Price of the package at the moment buy was tapped.
	 */
	private String price = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_new_vip, null);
		context = getActivity();
		initView(view);
		initData();

		return view;
	}

	private void initData() {
		CompanyConfig config = CompanyConfig.getInstance();
		api = WXAPIFactory.createWXAPI(context, getString(R.string.wx_app_id));
		// Each of three package ids gets its own title icon, background, date badge and status
		// image; any other id gets the same set as "191".
		if ("193".equals(newVipEntity.getPackageId())) {
			Util.setDrowableLeft(getActivity(), tvTitle, R.mipmap.icon_super);
			rl_background.setBackgroundResource(R.mipmap.background_super);
			Util.setDrowableRight(getActivity(), tvDate,
					R.drawable.vip_super_date_bg);
			img_statue.setImageResource(R.mipmap.img_vip_statue1);
		} else if ("192".equals(newVipEntity.getPackageId())) {
			Util.setDrowableLeft(getActivity(), tvTitle, R.mipmap.icon_high);
			rl_background.setBackgroundResource(R.mipmap.background_high);
			Util.setDrowableRight(getActivity(), tvDate,
					R.drawable.vip_high_date_bg);
			img_statue.setImageResource(R.mipmap.img_vip_statue2);
		} else if ("191".equals(newVipEntity.getPackageId())) {
			Util.setDrowableLeft(getActivity(), tvTitle, R.mipmap.icon_middle);
			rl_background.setBackgroundResource(R.mipmap.background_middle);
			Util.setDrowableRight(getActivity(), tvDate,
					R.drawable.vip_middle_date_bg);
			img_statue.setImageResource(R.mipmap.img_vip_statue3);
		} else {
			Util.setDrowableLeft(getActivity(), tvTitle, R.mipmap.icon_middle);
			rl_background.setBackgroundResource(R.mipmap.background_middle);
			Util.setDrowableRight(getActivity(), tvDate,
					R.drawable.vip_middle_date_bg);
			img_statue.setImageResource(R.mipmap.img_vip_statue3);
		}
		String description = newVipEntity.getDescription();

		tvPrice.setText("￥" + newVipEntity.getPrice());

		// Periods under 12 months show in months; otherwise integer division gives whole years, so
		// 6 shows "/6月" and 24 shows "/2年".
		int years = newVipEntity.getValidMonths() / 12;

		if (newVipEntity.getValidMonths() < 12) {
			tvTime.setText("/" + newVipEntity.getValidMonths() + "月");
		} else {
			tvTime.setText("/" + years + "年");
		}

		tvTitle.setText(newVipEntity.getPackageName());

		// A validDate equal to the literal text "null" means the package is not owned: the title
		// shows, the header is hidden, and the button offers purchase. Otherwise the header shows
		// the user, company and expiry from CompanyConfig, and the button offers renewal.
		if (newVipEntity.getValidDate().equals("null")) {
			vip_lay.setVisibility(View.GONE);
			tvTitle.setVisibility(View.VISIBLE);
			btn_vip.setText("立即购买");
		} else {
			vip_lay.setVisibility(View.VISIBLE);
			tvTitle.setVisibility(View.GONE);
			tvDate.setText(newVipEntity.getPackageName() + " "
					+ newVipEntity.getValidDate() + " 到期");
			btn_vip.setText("去续期");
			ImageLoader.displayImage(getActivity(),
					config.getHead_img(), R.mipmap.user_default, head_img);
			com_txt.setText(config.getCom_simple_name());
			name.setText(config.getUser_name());
		}
		List<String> list = new ArrayList<String>();
		// Each semicolon-separated part of the description becomes one grid cell, so "a;b;c" gives
		// three cells.
		final String parts[] = description.split(";");
		for (int i = 0; i < parts.length; i++) {
			list.add(parts[i]);
		}

		GrideAdapter adapter = new GrideAdapter(list);
		tvDesc.setAdapter(adapter);

	}

	/**
	 * Grid adapter over the description parts; it reuses row views through a ViewHolder kept in
	 * the view tag.
	 */
	class GrideAdapter extends BaseAdapter {

		private List<String> strList;

		public GrideAdapter(List<String> strList) {
			this.strList = strList;

		}

		@Override
		public int getCount() {
			return strList.size();
		}

		@Override
		public Object getItem(int position) {
			return strList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflating with the parent but without attaching lets the grid's layout params
				// apply to the cell.
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.vip_item_txt, parent, false);
				holder.mTv = (TextView) convertView
						.findViewById(R.id.text_left_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Parts are parsed as HTML, so tags inside the description are styled, not shown as
			// text.
			holder.mTv.setText(Html.fromHtml(strList.get(position)));
			return convertView;
		}

		class ViewHolder {
			private TextView mTv;
		}
	}

	private void initView(View view) {
		tvTitle = (TextView) view.findViewById(R.id.vip_name);
		tvDesc = (GridView) view.findViewById(R.id.tv_des);
		tvPrice = (TextView) view.findViewById(R.id.tv_price);
		tvTime = (TextView) view.findViewById(R.id.tv_time);
		rl_background = view.findViewById(R.id.rl_background);
		tvDate = (TextView) view.findViewById(R.id.vip_date);
		btn_vip = (TextView) view.findViewById(R.id.btn_vip);
		vip_lay = view.findViewById(R.id.vip_lay);
		name = (TextView) view.findViewById(R.id.name);
		head_img = (ImageView) view.findViewById(R.id.head_img);
		vip_statue = (TextView) view.findViewById(R.id.vip_statue);
		com_txt = (TextView) view.findViewById(R.id.com_txt);
		img_statue = (ImageView) view.findViewById(R.id.img_statue);
		// Price and package id are read from the entity at tap time, then passed into the dialog.
		view.findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				price = newVipEntity.getPrice();
                String packageId = newVipEntity.getPackageId();
                showPayDialog(price,packageId);
			}
		});
	}

	/**
	 * 弹出服务购买窗口
	 *
	 */
	public void showPayDialog(String price,String packageId) {
		// Each call creates a new PayUtils and replaces the field, so callbacks and onDestroy
		// dismiss the latest dialog.
		utils = new PayUtils(context, price);
        utils.setIs_show(false);
		utils.setPayOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int payType = utils.getPayType();
				// Setting 43 is written on every pay tap, before the install checks, so it is
				// stored even when payment never starts.
				SettingsStore.putSetting(context, 43, "2");
				// payType 1 needs Alipay and 0 needs WeChat; any other value skips both checks and
				// is then treated as WeChat by getPayInfo.
				if (payType == 1) {
					if (!hasInstallAli()) {
						ToastDialog.showToast(context, "请先安装支付宝");
						return;
					}
				} else if (payType == 0) {
					if (!hasInstallWechat()) {
						ToastDialog.showToast(context, "请先安装微信");
						return;
					}
                }
                // A tap while an order request is still in progress does nothing.
                if (!isEnter) {
                    isEnter = true;
                    getPayInfo(packageId,payType);
                }
            }
        });
        utils.show();
    }


	/**
	 * 提交订单并且获取支付信息
	 */
	private void getPayInfo(String packageId,final int payType) {
		// Every callback path below hides this dialog: network failure, a non-zero code, a JSON
		// error and success.
		showProgressDialog(context, "加载中");
		final String url;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("packageItemId", packageId + "");// 套餐ID
		// The user id comes from settings slot 2; the package id is sent as packageItemId.
		params.put("userId", SettingsStore.getSetting(context, 2));// 企业ID
		params.put("userType", "B");
		// payType 1 posts to the Alipay order endpoint; every other value posts to the WeChat
		// order endpoint.
		if (payType == 1) {
			url = "https://jobs.example/order/saveOrder.do";
		} else {
			url = "https://jobs.example/wxOrder/saveOrder.do";
		}
		HttpNet.doHttpRequestWithType(HttpNet.POST, url, params,
				new BaseCallBack() {

					@Override
					public void failed(Object error) {
						hideProgressDialog();
						if (utils != null) {
							utils.dismiss();
						}
						isEnter = false;
					}

					@Override
					public void success(Object respones) {
						// The purchase dialog closes as soon as any response arrives, before the
						// result is checked.
						if (utils != null) {
							utils.dismiss();
						}
						JSONObject obj;
						try {
							obj = new JSONObject(respones.toString());
							if (obj.getInt("code") == 0) {// success
								hideProgressDialog();
                                if (payType == 1) {
                                    // For Alipay, data is a plain order string passed as-is to
                                    // PayTask. For WeChat, data is an object whose seven fields
                                    // fill a PayReq.
                                    String data = obj.getString("data");
                                    aliPay(data);
                                }else {
                                    JSONObject wxData = obj.getJSONObject("data");
                                    String appid = wxData.getString("appid");
                                    String partnerid = wxData.getString("partnerid");
                                    String prepayid = wxData.getString("prepayid");
                                    String noncestr = wxData.getString("noncestr");
                                    String packageStr = wxData.getString("package");
                                    String timestamp = wxData.getString("timestamp");
									String sign = wxData.getString("sign");
									weChatPay(appid, partnerid, prepayid,packageStr, noncestr,  timestamp, sign);
                                }
							} else {
								hideProgressDialog();
								isEnter = false;
								showToastMsg("支付失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							hideProgressDialog();
							isEnter = false;
						}
					}

				});
	}

	/**
	 * 调用支付宝支付
	 *
	 * @param data
	 */
	private void aliPay(final String data) {
		// PayTask.pay does not return until the Alipay flow ends. Its result string is then posted
		// to mHandler under SDK_PAY_FLAG so the toasts and navigation run on the handler's thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(context);
				String result = alipay.pay(data, false);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
        // isEnter is cleared once the payment thread starts, so a new order can be placed from
        // here on.
        isEnter = false;
    }

	private void weChatPay(String appId, String partnerId, String prepayId,String packageStr, String noncestr, String timestamp,String sign ) {
        PayReq request = new PayReq();//跳转到微信app支付
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId= prepayId;
        request.packageValue = packageStr;
        request.nonceStr= noncestr;
        request.timeStamp= timestamp;
        request.sign= sign;
        // sendReq hands the request to the WeChat app; no reply to it is handled in this class.
        api.sendReq(request);
        isEnter = false;
    }

	/**
	 * Scans every installed package for the Alipay package name, skipping entries that have no
	 * application info. It returns true if any entry matches, and the loop does not stop early.
	 */
	private boolean hasInstallAli() {
		boolean hasAli = false;
		PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		for (int i = 0; i < packageInfos.size(); i++) {
			PackageInfo packageInfo = packageInfos.get(i);
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			if (applicationInfo == null) {
				continue;
			}
			String appName = applicationInfo.packageName;
			if (appName.equals("com.eg.android.AlipayGphone")) {
				hasAli = true;
			}
		}
		return hasAli;
	}

	/**
	 * Same scan as hasInstallAli, matching the WeChat package name.
	 */
	private boolean hasInstallWechat() {
		boolean hasWechat = false;
		PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		for (int i = 0; i < packageInfos.size(); i++) {
			PackageInfo packageInfo = packageInfos.get(i);
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			if (applicationInfo == null) {
				continue;
			}
			String appName = applicationInfo.packageName;
			if (appName.equals("com.tencent.mm")) {
				hasWechat = true;
			}
		}
		return hasWechat;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the field after dismissing makes the null checks in later order callbacks skip
		// the dialog.
		if (utils != null) {
			utils.dismiss();
			utils = null;
		}
	}

	public NewVipEntity getEntity() {
		return newVipEntity;
	}

	public void setEntity(NewVipEntity newVipEntity) {
		this.newVipEntity = newVipEntity;
	}

	/**
	 * The message code aliPay uses to post Alipay results to mHandler.
	 */
	protected static final int SDK_PAY_FLAG = 0;

	/**
	 * Bound to the looper of the thread that constructs the fragment. For SDK_PAY_FLAG it parses
	 * the result string with PayResult and shows a toast for the status; on success it also opens
	 * MoneyDetailActivity with type 0. Any other message code is ignored.
	 */
	public Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					showToastMsg("支付成功");
					startActivity(new Intent(context,
							MoneyDetailActivity.class).putExtra("type", 0));
				} else {
					// 判断resultStatus 为非9000则代表可能支付失败
					// 支付宝支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();

					} else {
						// 其他值就可以判断为支付失败
						Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT)
								.show();

					}
				}
				break;
			}
			default:
				break;
			}
		};
	};
}
