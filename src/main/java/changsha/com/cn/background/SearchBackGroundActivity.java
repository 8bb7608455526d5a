/*
 * Shows the background-check orders of the account whose id is stored as setting 2 (sent with
 * isBoss=1) as a paged list that can be searched by user name and filtered by order status. Every
 * reload path (the search key, the status pop-up, pull-to-refresh and load-more) sets pageIndex,
 * keyword or type and then calls loadPosNetData. All of them except load-more clear the list
 * first. loadPosNetData appends the parsed orders to the list shared with BackCheckListAdapter.
 * Row buttons reach the adapter's click listener, which opens a cancel dialog, a payment chooser,
 * a notice or a web page. Payment runs from showPayDialog through getPayInfo to PayUtil, and
 * isEnter blocks a second request until the first one answers.
 */
package changsha.com.cn.background;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.storage.SettingsStore;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.background.adapter.BackCheckListAdapter;
import changsha.com.cn.background.enity.BackCheckEnity;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.PayUtils;
import changsha.com.cn.common.util.PopupWindowUtil;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.util.Util;
import changsha.com.cn.common.view.ResumeToastDialog;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import changsha.com.cn.common.util.CommonUtils;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchBackGroundActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {

	private TextView tvOrder;
	private EditText etSearch;
	private View llTop;
	private SmartRefreshLayout srl_order;
	private RecyclerView lv_oredr;
	/**
	 * One-based page number sent as pageNo. It is reset to 1 by every reload that clears the list
	 * and raised by load-more.
	 */
	private int pageIndex = 1;
	
	private ResumeToastDialog dialog;
	private BackCheckListAdapter adapter;
	private List<BackCheckEnity> list;
	
	private Context mContext;
	private PopupWindowUtil popwindow;

	/**
	 * The orderStatus filter taken from the pop-up Item ids. -1 means no filter and is sent as an
	 * empty string.
	 */
	private int type = -1;
	/**
	 * The trimmed text of the search box, sent as userName. It starts empty, so the first query
	 * matches every name.
	 */
	private String keyword = "";
	private PayUtil payUtil;
	/**
	 * The payment chooser currently on screen. getPayInfo's callbacks and onDestroy dismiss it.
	 */
	PayUtils utils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_background);
		mContext = this;
		initView();
	}
	
	private void initView() {
		initTop("背景调查");
		
		tvOrder = (TextView) findViewById(R.id.tv_order);
		etSearch = (EditText) findViewById(R.id.edit_search);
		llTop = findViewById(R.id.ll_top);

		tvOrder.setOnClickListener(this);
		
		srl_order = (SmartRefreshLayout) findViewById(R.id.srl_order);
		lv_oredr = (RecyclerView)findViewById(R.id.lv_oredr);
		srl_order.setOnLoadMoreListener(this);
		srl_order.setOnRefreshListener(this);
		list = new ArrayList<BackCheckEnity>();
		adapter = new BackCheckListAdapter(list, this);
		lv_oredr.setLayoutManager(new LinearLayoutManager(this));
		lv_oredr.setAdapter(adapter);

		// With auto load disabled, the next page is only requested by an explicit pull-up, which
		// reaches onLoadMore.
		srl_order.setEnableAutoLoadMore(false);
		
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a query. Returning false for other
				// actions leaves them to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Util.hideSoftKeyboard(mContext, etSearch);
					keyword = etSearch.getText().toString().trim();
					pageIndex = 1;
					// The list is cleared because loadPosNetData only appends, so without this the
					// new results would follow the old ones.
					list.clear();
					loadPosNetData();
					return true;
				}
				return false;
			}
		});
		
		// The filter choices. Each id is the orderStatus value that loadPosNetData sends, and -1
		// stands for all orders.
		items.add(new Item(0, "待支付"));
		items.add(new Item(1, "待授权"));
		items.add(new Item(3, "已完成"));
		items.add(new Item(-1, "所有订单"));

		payUtil = new PayUtil(this);
		
		adapter.setmOnclickListener(new BackCheckListAdapter.OncLickListener() {
			
			@Override
			public void onClick(int mType, int index) {
				final BackCheckEnity temp = list.get(index);
				// The adapter's action codes are: 0 asks to confirm a cancel, 1 opens the payment
				// chooser, 2 and 4 show waiting notices, and 3 opens the order's web page. Any
				// other value is ignored.
				switch (mType) {
					case 0:
						showDialog(temp);
						break;
					case 1:
						showPayDialog(temp);
						break;
					case 2:
						showNotice("授权已发出，请在24小时后再发起");
						break;
					case 3:
						startActivity(new Intent(mContext,BackGwebActivity.class).putExtra("orderid", list.get(index).getMyOrderId()));
						break;
					case 4:
						showNotice("距离上次发起授权还不到24小时，待会再来吧");
						break;
				}
			}
		});
		
		adapter.setOnItemClickListener(new BackCheckListAdapter.OnItemClickListener() {

			@Override
			public void onClick(int index) {
				startActivity(new Intent(mContext, BackdetileActivity.class)
						.putExtra("id", list.get(index).getMyOrderId()));
			}
		});
		
	}

	private ArrayList<Item> items = new ArrayList<Item>();

	/**
	 * Pairs a filter label with the orderStatus id it selects.
	 */
	class Item {
		public String name;
		public int id;
		public Item(){}
		
		public Item(int id, String name){
			this.id = id;
			this.name = name;
		}
	}
	
	/**
	 * Creates a payment order on the server for the entity's package and hands the reply to
	 * PayUtil. Type 1 uses the Alipay endpoint and passes data as a string. Any other type uses
	 * the WeChat endpoint and passes seven fields of the data object. A progress dialog stays up
	 * until the reply arrives. isEnter is cleared in every callback branch, so a later tap can try
	 * again.
	 */
	private void getPayInfo(final BackCheckEnity mEnity, final int type) {
		showProgressDialog(this, "加载中");
		HashMap<String, String> paramMap = new HashMap<String, String>();

		paramMap.put("isBoss", "1");
		paramMap.put("userId", mEnity.getUserId());
		paramMap.put("bossId", SettingsStore.getSetting(this, 2));
		paramMap.put("packageId", "" + mEnity.getPackageId());

		String url = "http://api.example/bg/wx/pay/save/order";
		// 支付宝
		if(type == 1){
			url = "http://api.example/bg/ali/pay/save/order";
		}
		
		HttpNet.doHttpRequestWithType(HttpNet.POST, url, paramMap, new BaseCallBack() {

			@Override
			public void success(Object o) {
				// Any reply closes the chooser before it is parsed, whether the code is 0 or not.
				if(utils != null)
					utils.dismiss();
				String content = o.toString();
				try {
					JSONObject jo = new JSONObject(content);

					if (0 == jo.getInt("code")) {
						hideProgressDialog();
						if(type == 1){
							String data = jo.getString("data");
							payUtil.aliPay(data);
						} else {
							// Setting 43 is written as "4" only in the WeChat branch, just before
							// the payment SDK is called.
							SettingsStore.putSetting(mContext, 43, "4");
							JSONObject wechat = jo.getJSONObject("data");
							String appid = wechat.getString("appid");
							String partnerid = wechat.getString("partnerid");
							String prepayid = wechat.getString("prepayid");
							String noncestr = wechat.getString("noncestr");
							String pkg = wechat.getString("package");
							String timestamp = wechat.getString("timestamp");
							String sign = wechat.getString("sign");
							
							payUtil.weChatPay(appid, partnerid, prepayid, pkg, noncestr, timestamp, sign);
						}
						
						isEnter = false;
						
					} else {
						hideProgressDialog();
						isEnter = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					hideProgressDialog();
					isEnter = false;
					showToastMsg("支付信息获取失败");
				}
			}
			
			@Override
			public void failed(Object error) {
				hideProgressDialog();
				isEnter = false;
				
				if(utils != null)
					utils.dismiss();
			}
		});
		
	}

	/**
	 * 取消订单
	 */
	private void canceloder(final BackCheckEnity mEnity) {

		// Deletes the order on the server by myOrderId. With code 0 the row is marked status 4 in
		// place and redrawn, without reloading the page. A nonzero code, a parse error or a
		// failure changes nothing and shows nothing.
		HashMap<String, String> paramMap = new HashMap<String, String>();

		paramMap.put("myOrderId", mEnity.getMyOrderId());

		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/bOrder/delete", paramMap, new BaseCallBack() {

			@Override
			public void success(Object o) {
				String content = o.toString();

				try {
					JSONObject jo = new JSONObject(content);

					if (0 == jo.getInt("code")) {
						showToastMsg("订单取消成功");
						mEnity.setOrderStatus(4);
						
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void failed(Object error) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_order:
			Util.hideSoftKeyboard(mContext, etSearch);
			// A new popup is built on each tap and replaces the stored reference, so onDestroy
			// dismisses only the latest one.
			popwindow = new PopupWindowUtil(mContext, R.layout.pop_search);
			popwindow.setAnimation(R.style.popupAnimation);

			ListView listView = (ListView) popwindow.getView().findViewById(R.id.pop_listview);
			MyAdapter adapter = new MyAdapter();
			listView.setAdapter(adapter);
			popwindow.showAsDropDown(llTop, R.id.pop_listview);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Picking a filter updates the label and type, returns to page 1, clears the
					// list and reloads. The current keyword is kept.
					tvOrder.setText(items.get(position).name);
					type = items.get(position).id;
					pageIndex = 1;
					popwindow.dismiss();
					list.clear();
					loadPosNetData();
				}
			});
			break;
		}
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup group) {
			// Inflates a fresh row on every call instead of reusing convertView, and returns the
			// inner TextView.
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View popLayout = inflater.inflate(R.layout.item_pop, null);
			TextView tv = (TextView) popLayout.findViewById(R.id.tv_item);
			tv.setText(items.get(position).name);
			return tv;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Dismissing here keeps no dialog, chooser or popup window attached to the destroyed
		// activity.
		if(dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		
		if(utils != null) {
			utils.dismiss();
			utils = null;
		}
		
		if(popwindow != null) {
			popwindow.dismiss();
			popwindow = null;
		}
	}
	
	public void loadPosNetData() {
		
		// When offline, the increment made by onLoadMore is undone so that the same page is asked
		// for next time. For example, page 3 becomes 4 on pull-up and goes back to 3. A fresh
		// search at 1 drops to 0 and is clamped back to 1.
		if(!CommonUtils.isNetWorkConnected(this)){
			pageIndex --;
			if(pageIndex < 1){
				pageIndex = 1;
			}
			return;
		}
		
		HashMap<String, String> paramMap = new HashMap<String, String>();

		if(type == -1)
			paramMap.put("orderStatus", "");
		else 
			paramMap.put("orderStatus", ""+type);
		paramMap.put("bossId", SettingsStore.getSetting(this, 2));
		paramMap.put("isBoss", "1");
		paramMap.put("userName", keyword);
		paramMap.put("pageNo", "" + pageIndex);
		paramMap.put("pageSize", "" + 10);

		// Failures are silent. The list keeps what it already holds.
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/bOrder/list", paramMap, new BaseCallBack() {

			@Override
			public void success(Object o) {
				String content = o.toString();
				try {
					JSONObject jo = new JSONObject(content);

					if (0 == jo.getInt("code")) {
						
						JSONArray jsonArray = jo.getJSONArray("data");

						// Orders are appended, so the list holds every page loaded since the last
						// clear.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject order = jsonArray.getJSONObject(i);

							BackCheckEnity enity = new BackCheckEnity();

							enity.setMyOrderId(order.getString("myOrderId"));
							enity.setOrderStatus(order.getInt("orderStatus"));
							enity.setUserName(order.getString("userName"));
							enity.setPaymentAmount(order.getString("paymentAmount"));
							enity.setPackageId(order.getInt("packageId"));
							// checkedResult is read only for status 3, so other orders need not
							// carry it. If a status-3 order lacks it, getInt throws and parsing
							// stops in the catch below.
							if (order.getInt("orderStatus") == 3) {
								enity.setCheckedResult(order.getInt("checkedResult"));
							}
							enity.setUserId(order.getString("userId"));
							enity.setCreateTime(order.getString("orderTime"));
							enity.setUserImg("https://media.example/" + order.getString("userPhoto"));
							
							list.add(enity);
						}

						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Object error) {

			}
		});
	}
	
	private void showDialog(BackCheckEnity enity) {
		// The name is HTML-escaped because it is placed inside font markup. A null name becomes
		// empty.
		String userName = enity.getUserName() == null ? "" : TextUtils.htmlEncode(enity.getUserName());
		String str = "您正在取消关于 <font "+getString(R.string.txt_color)+">"+userName+"</font>" + " 的背调订单，若您确定此操作，我们将为您取消订单，已取消订单无法恢复";
		dialog = new ResumeToastDialog(this, "", str, "确认", "我再考虑考虑");
		// The dialog is shown only while the activity is not finishing. The listener is attached
		// either way.
		if (!isFinishing())
			dialog.show();
		
		dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {

			@Override
			public void doConfirm() {
				canceloder(enity);
				dialog.dismiss();
			}

			@Override
			public void doCancel() {
				dialog.dismiss();
			}
		});
	}
	
	private void showNotice(String notice) {
		dialog = new ResumeToastDialog(this, "提示", notice, "我知道了", true);
		if (!isFinishing())
			dialog.show();

		dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {

			@Override
			public void doConfirm() {
				dialog.dismiss();
			}

			@Override
			public void doCancel() {
			}
		});
	}
	
	@Override
	public void onLoadMore(RefreshLayout refreshLayout) {
		// The footer animation ends after 1000 ms whatever the request does.
		srl_order.finishLoadMore(1000);
		pageIndex++;
		loadPosNetData();
	}

	@Override
	public void onRefresh(RefreshLayout refreshLayout) {
		// The refresh indicator closes at once. The list is then rebuilt from page 1 with the
		// current keyword and type.
		srl_order.finishRefresh();
		pageIndex = 1;
		list.clear();
		loadPosNetData();
	}
	
	public void showPayDialog(final BackCheckEnity enity){
		utils = new PayUtils(this, enity.getPaymentAmount());
		utils.setPayOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The chooser reports 1 for Alipay and 0 for WeChat. The matching app must be
				// installed before any server request is made.
				int type = utils.getPayType();
				if(type == 1 && !payUtil.hasInstallAli()){
					ToastDialog.showToast(mContext, "请先安装支付宝");
					return;
				}
				if(type == 0 && !payUtil.hasInstallWechat()){
					ToastDialog.showToast(mContext, "请先安装微信");
					return;
				}
				
				// isEnter lets only one payment-info request run at a time, so repeated taps are
				// ignored until a callback clears it.
				if(!isEnter){
					isEnter = true;
					getPayInfo(enity, type);
				}
			}
		});
		utils.show();
	}

	/**
	 * Set just before getPayInfo and cleared in each of its callback branches.
	 */
	private boolean isEnter = false;
}
