/*
 * Lists the resume reports filed under the current boss, filtered by a report status taken from
 * the fragment's argument, and pages through them 10 at a time. newInstance stores the tab tag,
 * initView maps it to the "status" filter, and loadNetData posts bossId, page, size and status.
 * The reply's JSON is parsed here into PersonEntity rows, which are appended to userList, the list
 * the adapter renders. Pull-to-refresh clears the list and restarts at page 1, and load-more asks
 * for the next page. Tapping a row opens UserDetailActivity for that user.
 */
package changsha.com.cn.company.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseFragment;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.company.UserDetailActivity;
import changsha.com.cn.company.adapter.ResumeReportAdapter;
import changsha.com.cn.user.entity.PersonEntity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;


public class ResumeReportFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

	/**
	 * Argument key that newInstance writes and initView reads back.
	 */
	public static String TABLAYOUT_FRAGMENT = "tab_fragment";
	private SmartRefreshLayout msrl_user;
	private RecyclerView mlv_user;
	// 适配器
	private ResumeReportAdapter userAdapter;
	/**
	 * Shared with the adapter, so it is changed in place and then notifyDataSetChanged is called.
	 */
	private List<PersonEntity> userList = new ArrayList<PersonEntity>();

	private View view;
	private Activity activity;
	//页码
	private int user_pageIndex = 1;

	/**
	 * Overwritten from the argument in initView.
	 */
	private int type = 1;

	/**
	 * Filter sent as "status".
	 */
	private String result ="";

	public static ResumeReportFragment newInstance(int tag) {
		ResumeReportFragment tabFragment = new ResumeReportFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(TABLAYOUT_FRAGMENT, tag);
		tabFragment.setArguments(bundle);
		return tabFragment;
	}

	private void initView() {
		msrl_user = (SmartRefreshLayout) view.findViewById(R.id.srl_user);
		mlv_user = (RecyclerView) view.findViewById(R.id.lv_user);
		msrl_user.setOnRefreshListener(this);
		msrl_user.setOnLoadMoreListener(this);

		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		mlv_user.setLayoutManager(layoutManager);
		userAdapter = new ResumeReportAdapter(userList, activity);
		mlv_user.setAdapter(userAdapter);
		msrl_user.setEnableAutoLoadMore(false);

		userAdapter.setOnItemClickListener(new ResumeReportAdapter.OnItemClickListener() {
			@Override
			public void onClick(int position) {
				Intent intent = new Intent(activity, UserDetailActivity.class);
				intent.putExtra("userId",userList.get(position).getUserId());
				intent.putExtra("userName",userList.get(position).getUserName());
				intent.putExtra("dateEn",userList.get(position).getLastLoginDateEn());
				intent.putExtra("fromUri","1");
				startActivity(intent);
			}
		});
		// Requires arguments set by newInstance, since getArguments() is dereferenced directly.
		Bundle bundle = getArguments();
		type = bundle.getInt(TABLAYOUT_FRAGMENT);
		// Tag 0 maps to "2", tag 1 to "3" and tag 2 to "1". Any other tag keeps the empty filter.
		switch (type){
			case 0:
				result = "2";
				break;
			case 1:
				result ="3";
				break;
			case 2:
				result = "1";
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.resume_class_fragment, null);
		activity = getActivity();
		initView();
		loadNetData();
		return view;
	}

	/**
	 * 获取简历数据
	 */
	public void loadNetData() {
		// Offline, the page is stepped back to undo a load-more increment, with a floor of 1.
		if (!CommonUtils.isNetWorkConnected(activity)) {
			user_pageIndex -= 1;
			if (user_pageIndex < 1) {
				user_pageIndex = 1;
			}
			return;
		}

		HashMap<String, String> params = new HashMap<>();
		params.put("bossId", SettingsStore.getSetting(activity, 2));
		params.put("pageNo",user_pageIndex + "");
		params.put("pageSize",10+"");
		params.put("status",result);
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://boss.company.example/report/resume/list", params, new BaseCallBack() {
			@Override
			public void success(Object o) {
				// Built fresh for each reply. It stays empty when the code is non-zero or parsing
				// fails before the first row.
				List<PersonEntity> homeItem = new ArrayList<>();
				try {
					JSONObject result = new JSONObject(o.toString());
					if (result.getInt("code") == 0) {
						JSONArray data = result.getJSONArray("data");
						// A JSONException on any row ends the loop, but rows parsed before it are
						// still kept because homeItem is appended after the catch.
						for (int i = 0; i < data.length(); i++) {
							JSONObject item = data.getJSONObject(i);
							PersonEntity entity = new PersonEntity();
							entity.setUserId(item.getString("userId"));
							entity.setSex(item.getString("userSexId"));
							entity.setDegree(item.getString("degreeName"));
							entity.setWork_year(CommonUtils.initWorkYearByUser(item.getString("userWorkYear")));
							entity.setWorkType(item.getInt("workType"));
							String salary = "";
							// For workType 1, the wanted job is built from up to three intention
							// names and the city comes from cityName. Every other type uses the
							// job sort name, a day-rate range and cityIdPtName.
							if (item.getInt("workType") ==1){
								StringBuilder sb = new StringBuilder();
								sb.append(item.getString("jobIntentionTypeName"));
								// The second and third names are skipped when they are JSON null
								// (read as "null") or empty. For example, "A", "null", "C" gives
								// "A、C".
								if (!"null".equals(item.getString("secondJobIntentionName"))&&!"".equals(item.getString("secondJobIntentionName"))) {
									sb.append("、");
									sb.append(item.getString("secondJobIntentionName"));
								}
								if (!"null".equals(item.getString("thirdJobIntentionName"))&&!"".equals(item.getString("thirdJobIntentionName"))) {
									sb.append("、");
									sb.append(item.getString("thirdJobIntentionName"));
								}
								entity.setUserWantJob(sb.toString());
								entity.setCityName(item.getString("cityName"));
								salary = item.getString("expectSalary");
							}else {
								entity.setUserWantJob(item.getString("jobsortIdName"));
								// Only salaryMin is checked for null. For example, 100 and 200
								// give "100-200元/天", and a null minimum leaves salary as "".
								if(!item.getString("salaryMin").equals("null")){
									salary = item.getString("salaryMin") + "-" + item.getString("salaryMax") + "元/天";
								}
								if (!item.getString("cityIdPtName").equals("null")){
									entity.setCityName(item.getString("cityIdPtName"));
								}else {
									entity.setCityName("");
								}
							}
							entity.setSalary(salary);
							// The report details (status, user name, reason, status name, audit
							// result, photo) live in this nested object. If it is missing, the
							// read throws and parsing stops.
							JSONObject resume = item.getJSONObject("reportResumeDTO");
							entity.setResult(resume.getInt("status"));
							entity.setUserName(resume.getString("userName"));
							entity.setResultName(resume.getString("resonTypeName"));
							entity.setStatusName(resume.getString("statusName"));
							entity.setAuditResult(resume.getString("auditResult"));
							// The stored photo is a fixed image host prefix followed by the
							// returned path.
							entity.setUserPhoto("https://img.company.example/" + resume.getString("userPhoto"));
							homeItem.add(entity);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs whether or not parsing succeeded, so the indicator always closes on a
				// reply.
				msrl_user.finishRefresh();
				showComplete();
				if (homeItem.size()>0){
					userList.addAll(homeItem);
				}
				// The empty view appears only when no rows have loaded at all.
				if (userList.size() == 0){
					showEmpty(view);
				}
				userAdapter.notifyDataSetChanged();
			}

			@Override
			public void failed(Object o) {

			}
		});
	}

	@Override
	public void onRefresh(RefreshLayout refreshlayout) {
		// The indicator closes after one second regardless of the request.
		msrl_user.finishRefresh(1000);
		user_pageIndex = 1;
		// Cleared before fetching so page 1 replaces the old rows instead of being added after
		// them.
		userList.clear();
		loadNetData();
	}

	@Override
	public void onLoadMore(RefreshLayout refreshlayout) {
		msrl_user.finishLoadMore(1000);
		// Incremented before the request. Only the offline path rolls it back.
		user_pageIndex += 1;
		loadNetData();
	}
}
