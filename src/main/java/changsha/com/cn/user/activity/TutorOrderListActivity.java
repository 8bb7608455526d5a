/*
 * Shows the parent's tutor orders as a paged list with pull-to-refresh and drag-up load-more.
 * onCreate wires the refresh layout and adapter, then loadData posts the current pageIndex with a
 * fixed page size of 10 and appends the parsed orders to the list the adapter reads. onRefresh
 * resets to page 1 and clears the list before loading, and onLoadMore advances the page. A failed
 * request steps pageIndex back so the next load asks for the same page again.
 */
package changsha.com.cn.user.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.user.adapter.TutorOrderListAdapter;
import changsha.com.cn.user.entity.ItemEnitity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TutorOrderListActivity extends BaseActivity implements OnLoadMoreListener,OnRefreshListener{

	private SmartRefreshLayout srl_tutor;
	private RecyclerView lv_tutor;
	private TutorOrderListAdapter adapter;
	/**
	 * 1-based page number sent as pageNo; changed only by onRefresh, onLoadMore and the rollback
	 * in failed.
	 */
	private int pageIndex=1;
	/**
	 * The same instance is handed to the adapter, so it is changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private List<ItemEnitity> list=new ArrayList<>();
	private void initView() {
		initTop("我的订单");
		srl_tutor=findViewById(R.id.srl_tutor);
		lv_tutor=findViewById(R.id.lv_tutor);
		lv_tutor.setLayoutManager(new LinearLayoutManager(mBaseContext));
		// With auto load-more off, a new page is fetched only when the user drags up past the end.
		srl_tutor.setEnableAutoLoadMore(false);
		srl_tutor.setOnLoadMoreListener(this);
		srl_tutor.setOnRefreshListener(this);
		adapter=new TutorOrderListAdapter(mBaseContext, list);
		lv_tutor.setAdapter(adapter);
		adapter.setOnItemClickListener(new TutorOrderListAdapter.OnItemClickListener() {
			
			@Override
			public void onClick(int position) {
		
				if(list.size()>position) {
				
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutor_order_list_ui);
		initView();
		loadData();
	}

	private void loadData() {
		Map<String, String> params=new HashMap<>();
		params.put("parentsId", SettingsStore.getSetting(mBaseContext, 2));
		params.put("pageSize", "10");
		params.put("pageNo", pageIndex+"");
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/teachOrder/list/for/parents", params, new BaseCallBack() {
			
			@Override
			public void success(Object object) {
				try {
					JSONObject json =new JSONObject(object.toString());
					if(json.getInt("code")==0) {
						JSONArray array=json.getJSONArray("data");
						// Each order is parsed in its own try, so one malformed entry (for
						// example, one without teacherDTO) is skipped and the rest are still
						// appended; a non-zero code adds nothing.
						for (int i = 0; i < array.length(); i++) {
							try {
								JSONObject order=array.getJSONObject(i);
								JSONObject teacher=order.getJSONObject("teacherDTO");
								ItemEnitity enitity=new ItemEnitity();
								enitity.title=teacher.getString("teacherDispalyName");
								enitity.context=order.getString("orderName");
								enitity.price=order.getString("payAmount");
								enitity.time=order.getString("orderTime");
								enitity.id=order.getString("id");
								enitity.img_url=teacher.getString("userPhoto");
								list.add(enitity);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				// Runs even when parsing failed, so after a refresh the cleared list is redrawn
				// empty rather than showing stale rows.
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void failed(Object object) {
				// Undoes the increment made by onLoadMore: if page 3 fails, pageIndex goes back to
				// 2 and the next drag requests page 3 again. It never drops below 1.
				if(pageIndex>1) {
					pageIndex--;
				}
			}
		});
	}

	@Override
	public void onLoadMore(RefreshLayout refreshlayout) {
	
		pageIndex++;
		// The load-more spinner closes after a fixed 1000 ms, whenever the request actually
		// returns.
		srl_tutor.finishLoadMore(1000);
		loadData();
		
	}

	@Override
	public void onRefresh(RefreshLayout refreshlayout) {
	
		pageIndex=1;
		srl_tutor.finishRefresh(1000);
		// Cleared before the request so that page 1 replaces the old rows instead of being
		// appended after them.
		list.clear();
		loadData();
	}

}
