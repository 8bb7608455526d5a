/*
 * Loads one background-check order, named by the "id" extra, and fills the detail screen from the
 * reply. The ID number is shown masked. The package id picks a list of check items, which initWel
 * turns into tag views inside the wrapping layout. The numeric order status becomes the payment
 * and order state text.
 */
package changsha.com.cn.background;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import welvivo.com.cn.view.AutomaticWrapLayout;

public class BackdetileActivity extends BaseActivity {

	private TextView tvName;// 姓名
	private TextView tvIdCard;// 身份证号
	private TextView tvTime;// 时间
	private TextView tvPrice;// 金额
	private TextView tvPayState;// 支付状态
	private TextView tvOrderState;// 订单状态
	/**
	 * Sent as myOrderId; it is only read from the intent, so a missing extra sends null.
	 */
	private String orderId = "";
	private Context mContext;
	private AutomaticWrapLayout wel;
	private View wel_item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_detile);
		mContext = this;
		initView();
	}

	private void initView() {
		initTop("订单详情");
		tvName = (TextView) findViewById(R.id.tv_name);
		tvIdCard = (TextView) findViewById(R.id.tv_pos);
		tvTime = (TextView) findViewById(R.id.tv_order_time);
		tvPrice = (TextView) findViewById(R.id.tv_order_price);
		tvPayState = (TextView) findViewById(R.id.tv_pay_state);
		tvOrderState = (TextView) findViewById(R.id.tv_order_state);
		wel = (AutomaticWrapLayout) findViewById(R.id.wel);
		orderId = getIntent().getStringExtra("id");
		initData();
	}

	private void initData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("myOrderId", orderId);
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://boss.recruit.example/bOrder/detail", params, new BaseCallBack() {
					@Override
					public void success(Object obj) {
						try {
							JSONObject json = new JSONObject(obj.toString());
							// Only a reply with code 0 fills the screen; a JSON error partway
							// through leaves the labels filled so far.
							if (json.getInt("code") == 0) {

								JSONObject dataJson = json.getJSONObject("data");
								tvName.setText("姓        名：" + dataJson.getString("userName"));
								String card=dataJson.getString("identityCard");
								// An 18-character number keeps its first 10 and last 4 characters
								// with "****" between them, giving 18 characters again; any other
								// length hides the row.
								if(!TextUtils.isEmpty(card)&&card.length()==18){
									tvIdCard.setText("身份证号："+card.substring(0,10)+"****"+card.substring(14));
								}else{
									tvIdCard.setVisibility(View.GONE);
								}
								String tag = "";
								// Package 10 lists two check items, and any other package lists
								// six.
								if(dataJson.getInt("packageId")==10){
									tag="身份信息核实,学历信息核实";
								}else{
 								    tag="身份信息核实,学历信息核实,不良记录核查,金融风险核查,法律诉讼核查,商业利益冲突";
								}
								
								initWel(tag);
								tvTime.setText("订单时间：" + dataJson.getString("orderTime"));
								tvPrice.setText("订单金额：" + dataJson.getString("paymentAmount") + "元");
								// A status above 0 counts as paid, and 1 to 5 each get an
								// order-state text; a status above 5 leaves the order state unset.
								// Zero or below shows both states as awaiting payment.
								if (dataJson.getInt("orderStatus") > 0) {
									tvPayState.setText("支付状态：已支付");
									if (dataJson.getInt("orderStatus") == 1) {
										tvOrderState.setText("订单状态：待授权");
									} else if (dataJson.getInt("orderStatus") == 2) {
										tvOrderState.setText("订单状态：进行中");
									} else if (dataJson.getInt("orderStatus") == 3) {
										tvOrderState.setText("订单状态：已完成");
									} else if (dataJson.getInt("orderStatus") == 4) {
										tvOrderState.setText("订单状态：已取消");
									} else if (dataJson.getInt("orderStatus") == 5) {
										tvOrderState.setText("订单状态：已申请取消");
									}
								} else {
									tvPayState.setText("支付状态：待支付");
									tvOrderState.setText("订单状态：待支付");
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void failed(Object obj) {
					}
				});

	}

	/**
	 * Old tags are cleared first, so calling this again replaces them; the text is split on commas
	 * into one tag each, and text without a comma becomes one tag.
	 */
	private void initWel(String text) {
		wel.removeAllViews();
		if(text.contains(",")){
			String[] arry = text.split(",");
			for (int i = 0; i < arry.length; i++) {
				// wel_item is overwritten on each pass and ends up holding the last tag added.
				wel_item = View.inflate(mContext, R.layout.item_wels_item, null);
				TextView tv = (TextView) wel_item.findViewById(R.id.text_left_title);
				tv.setBackgroundResource(R.drawable.item_tag_white_gray);
				tv.setTextColor(getResources().getColor(R.color.text_gray));
				tv.setText(arry[i]);
				wel.addView(wel_item);
			}
		}else{
			wel_item = View.inflate(mContext, R.layout.item_wels_item, null);
			TextView	tv = (TextView) wel_item.findViewById(R.id.text_left_title);
			tv.setBackgroundResource(R.drawable.item_tag_white_gray);
			tv.setTextColor(getResources().getColor(R.color.text_gray));
			tv.setText(text);
			wel.addView(wel_item);
		}
		
	}
}
