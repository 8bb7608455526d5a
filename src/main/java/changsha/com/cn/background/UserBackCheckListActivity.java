/*
 * Lists the background-check authorization requests for the user whose id is stored as setting 2,
 * ten per page. onResume and pull-to-refresh both reset to page 1, clear the shared list, raise
 * loadGeneration and call loadPosNetData, while load-more only raises pageIndex. Each request
 * remembers the generation it started in and drops its reply if a reset came after it, so an old
 * page never lands in a freshly cleared list. Tapping a row opens BackdetileActivity. When the um
 * extra is set, back navigation opens NewUserMainAcivity instead of finishing.
 */
package changsha.com.cn.background;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.storage.SettingsStore;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.background.adapter.UserBackCheckListAdapter;
import changsha.com.cn.background.enity.BackCheckEnity;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.user.activity.NewUserMainAcivity;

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

public class UserBackCheckListActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

	private SmartRefreshLayout srl_order;
	private RecyclerView lv_oredr;
	private View order_no_data;
	
	private UserBackCheckListAdapter adapter;
	private List<BackCheckEnity> list;
	private ImageView order_img;
	private TextView back_desc;

	OrderPopUtil util;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_back_check_ui);
		initTop("背景调查待授权");

		srl_order = (SmartRefreshLayout) findViewById(R.id.srl_order);
		lv_oredr = (RecyclerView)findViewById(R.id.lv_oredr);
		order_img = (ImageView) findViewById(R.id.order_img);
		order_no_data = findViewById(R.id.order_no_data);
		
		back_desc = (TextView)findViewById(R.id.back_desc);
		back_desc.setText(Html.fromHtml("<u>背景调查介绍</u>"));
		
		findViewById(R.id.back_desc_lay).setOnClickListener(this);
		
		srl_order.setOnLoadMoreListener(this);
		srl_order.setOnRefreshListener(this);
		list = new ArrayList<BackCheckEnity>();
		adapter = new UserBackCheckListAdapter(list, this);
		lv_oredr.setLayoutManager(new LinearLayoutManager(this));
		lv_oredr.setAdapter(adapter);

		srl_order.setEnableAutoLoadMore(false);
		
		adapter.setmOnclickListener(new UserBackCheckListAdapter.OncLickListener() {
			@Override
			public void onClick(int type, int index) {
				if(list.size() == 0){
					return;
				}
				final BackCheckEnity temp = list.get(index);
			}
		});

		adapter.setOnItemClickListener(new UserBackCheckListAdapter.OnItemClickListener() {
			@Override
			public void onClick(int index) {
				if(list.size() == 0){
					return;
				}
				startActivity(new Intent(UserBackCheckListActivity.this, BackdetileActivity.class)
						.putExtra("id", list.get(index).getMyOrderId()));
			}
		});
		
		// Read from the launching intent, defaulting to false. It decides what both back paths do.
		um = getIntent().getBooleanExtra("um", false);
	}

	private boolean um = false;
	
	private boolean is_click = false;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private int pageIndex = 1;
	/**
	 * Raised on every reset. A reply whose captured value differs from it is discarded.
	 */
	private int loadGeneration = 0;
	
	public void loadPosNetData() {
		
		// When offline, the load-more increment is rolled back, clamped at 1, and nothing is
		// requested.
		if(!CommonUtils.isNetWorkConnected(this)){
			pageIndex --;
			if(pageIndex < 1){
				pageIndex = 1;
			}
			return;
		}
		
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", SettingsStore.getSetting(this, 2));
		paramMap.put("pageNo", "" + pageIndex);
		paramMap.put("pageSize", "" + 10);

		// The generation is captured before the request so the callback can tell whether the list
		// was reset in the meantime.
		final int generation = loadGeneration;
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/bOrder/auth/info/list", paramMap, new BaseCallBack() {

			@Override
			public void success(Object o) {
				if(generation != loadGeneration){
					return;
				}
				String content = o.toString();
				try {
					JSONObject jo = new JSONObject(content);

					if (0 == jo.getInt("code")) {
						
						JSONArray jsonArray = jo.getJSONArray("data");

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject order = jsonArray.getJSONObject(i);

							BackCheckEnity enity = new BackCheckEnity();

							enity.setMyOrderId(order.getString("myOrderId"));
							enity.setOrderStatus(order.getInt("orderStatus"));
							// The company name is stored in userName, and the requester's image
							// comes from the company logo.
							enity.setUserName(order.getString("companyName"));
							enity.setPaymentAmount(order.getString("paymentAmount"));
							enity.setPackageId(order.getInt("packageId"));
							enity.setUserId(order.getString("userId"));
							enity.setCreateTime(order.getString("orderTime"));
							
							// Falls back to bossPhoto when companyLogo is null or empty.
							if(order.isNull("companyLogo") || TextUtils.isEmpty(order.getString("companyLogo"))){
								enity.setUserImg("https://media.example/"+ order.getString("bossPhoto"));
							} else {
								enity.setUserImg("https://media.example/"+ order.getString("companyLogo"));
							}
							
							list.add(enity);
						}
						
						// An empty list swaps the refresh layout for the no-data view. A load-more
						// that returns nothing keeps the list visible because earlier rows remain.
						if(list.size() > 0) {
							adapter.notifyDataSetChanged();
							
							order_no_data.setVisibility(View.GONE);
							srl_order.setVisibility(View.VISIBLE);
						} else {
							order_no_data.setVisibility(View.VISIBLE);
							srl_order.setVisibility(View.GONE);
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Rows parsed before the error are still drawn.
					adapter.notifyDataSetChanged();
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
			case R.id.back_desc_lay:
				startActivity(new Intent(this, BackCheckIntroActivity.class));
				break;
			// The top-bar back button follows the same um rule as the hardware back key.
			case R.id.comm_top_bar_left_btn:
				if(um)
					startActivity(new Intent(this, NewUserMainAcivity.class));
				else
					finish();
				break;
		}
	}
	
	@Override
	public void onLoadMore(RefreshLayout refreshLayout) {
		// Load-more does not change loadGeneration, so its reply is kept unless a reset happens
		// first.
		srl_order.finishLoadMore(1000);
		pageIndex++;
		loadPosNetData();
	}

	@Override
	public void onRefresh(RefreshLayout refreshLayout) {
		srl_order.finishRefresh();
		pageIndex = 1;
		loadGeneration++;
		list.clear();
		adapter.notifyDataSetChanged();
		loadPosNetData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// This runs on every return to the foreground, including the first start, which is why
		// onCreate loads nothing itself. Coming back from the detail page therefore reloads from
		// page 1.
		pageIndex = 1;
		loadGeneration++;
		list.clear();
		adapter.notifyDataSetChanged();
		loadPosNetData();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the key-down event acts, so one press does not navigate twice.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if(um)
					startActivity(new Intent(this, NewUserMainAcivity.class));
				else
					finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
