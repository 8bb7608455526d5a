/*
 * Lets the user browse job categories or type a keyword, then opens JRPosListActivity with the
 * chosen filter. upDatePosDataTask fetches a three-level category tree. Each second-level node
 * becomes one entry in posList, holding its third-level children. The left ListView shows posList
 * through MyAdapter. Selecting an entry highlights it and initWel fills the wrapping layout with
 * tag views for its children, and tapping a tag opens the position list for that type. The search
 * button opens the same list filtered by the typed keyword.
 */
package changsha.com.cn.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.user.entity.PostEntity;
import changsha.com.cn.user.entity.SearchPosEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import changsha.com.cn.common.util.CommonUtils;
import welvivo.com.cn.view.AutomaticWrapLayout;

public class JRSearchPostTwoActivity extends BaseActivity implements
		OnClickListener {

	private Activity activity;
	private Context mContext;
	private ArrayList<PostEntity> fatherList = new ArrayList<PostEntity>();
	private EditText keyword_txt;
	private Button comm_top_bar_right_btn;
	private ListView listView;
	private MyAdapter adapter;
	private AutomaticWrapLayout wel;
	/**
	 * One entry per second-level category across all top-level groups. For example, groups with 3
	 * and 4 children give 7 entries, in response order.
	 */
	private List<SearchPosEntity> posList = new ArrayList<SearchPosEntity>();
	private boolean flag = true;
	private String tag = "GetVersionTask";

	private void initView() {
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		keyword_txt = (EditText) findViewById(R.id.keyword_txt);
		keyword_txt.setHint(R.string.search_post_hint);
		comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listview);
		wel = (AutomaticWrapLayout) findViewById(R.id.wel);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row becomes the highlighted index and its children replace the tags.
				adapter.setIndex(position);
				adapter.notifyDataSetChanged();
				initWel(position);
			}
		});
		// With no connection nothing is fetched, and both lists stay empty.
		if (CommonUtils.isNetWorkConnected(this)) {
			upDatePosDataTask();
		}

	}

	@SuppressLint("ResourceAsColor")
	private void initWel(int position) {
		// Old tags are cleared first so switching categories does not stack tag sets.
		wel.removeAllViews();
		List<PostEntity> list = posList.get(position).getList();
		for (int i = 0; i < list.size(); i++) {

			View view = View.inflate(mContext, R.layout.item_wels_item, null);

			final TextView textView = (TextView) view
					.findViewById(R.id.text_left_title);
			textView.setText(list.get(i).getSortName());
			// The tag holds the category id, which the click handler sends as postTypeId.
			textView.setTag(list.get(i).getSortId());
			textView.setBackgroundResource(R.drawable.item_tag_white_gray);
			textView.setTextColor(Color.BLACK);
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty keyword is passed, so JRPosListActivity titles itself with
					// posTypeName and filters by type only.
					Intent intent = new Intent(mContext, JRPosListActivity.class);
					intent.putExtra("keyword", "");
					intent.putExtra("posTypeName", textView.getText().toString());
					intent.putExtra("postTypeId", textView.getTag().toString());
					startActivity(intent);
				}
			});
			wel.addView(view);
		}

	}

	/**
	 * 职位类别adapter
	 * 
	 */
	class MyAdapter extends BaseAdapter {
		/**
		 * Position of the highlighted row. It starts at 0 to match the first entry shown after
		 * loading.
		 */
		private int index = 0;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = null;
			View view = null;
			// A new row is a plain TextView tagged with itself, so a reused row gets its TextView
			// back from getTag.
			if (convertView == null) {
				textView = new TextView(mContext);
				textView.setPadding(30, 30, 30, 30);
				textView.setTextColor(getResources()
						.getColor(R.color.text_black));
				textView.setTextSize(15);
				textView.setBackgroundResource(R.color.item_bg_press);
				textView.setTag(textView);
				view = textView;
			} else {
				view = convertView;
				textView = (TextView) view.getTag();
			}

			textView.setText(posList.get(position).getName());
			// The background is set on every bind because reused rows may carry the previous row's
			// highlight.
			if (index == position) {
				textView.setBackgroundResource(R.color.item_bg);
			} else {

				textView.setBackgroundResource(R.color.item_bg_press);
			}
			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return posList.get(position);
		}

		@Override
		public int getCount() {
			return posList.size();
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.comm_top_bar_right_btn:
			// A blank or whitespace-only keyword is rejected with a toast, and nothing is
			// launched.
			if (keyword_txt.getText().toString().trim().equals("")) {
				showToastMsg("请输入关键字");
				return;
			}
			Intent intent = new Intent(mContext, JRPosListActivity.class);
			intent.putExtra("keyword", keyword_txt.getText().toString().trim());
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_search_resume_two);
		mContext = this;
		activity = this;
		initView();
	}

	public void upDatePosDataTask() {
		showProgressDialog(mContext, "");
		HashMap<String, String> params = new HashMap<String, String>();
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.jobsite.example/dic/getDicJobSortNewListByCustomII.do", params, new BaseCallBack(){

			@Override
			public void success(Object response) {
				try {
					hideProgressDialog();
					// A response of "0" is treated as no data and skipped.
					if (!response.equals("0")) {
						JSONObject jsonObject = new JSONObject(response
								.toString());
						// Parsing runs only when code is "0" and data is not the literal text
						// "null".
						if (jsonObject.getString("code").equals("0")
								&& !jsonObject.getString("data").equals("null")) {

							PostEntity postEntity;
							// Collects every node of all three levels flat, each third-level node
							// pointing through superCode to its parent's sortId. It stays local to
							// this callback.
							ArrayList<PostEntity> list = new ArrayList<PostEntity>();
							JSONArray jsonArray = jsonObject
									.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject job = jsonArray.getJSONObject(i);
								postEntity = new PostEntity();
								postEntity.setSortId(job.getString("id"));
								postEntity.setSortName(job
										.getString("sortName"));
								postEntity.setSuperCode("");
								postEntity.setiGrade(0);
								list.add(postEntity);
								// Each top-level node's superList holds second-level nodes, and
								// each of those has a superList of third-level nodes.
								JSONArray jsonArray2 = job
										.getJSONArray("superList");
								for (int j = 0; j < jsonArray2.length(); j++) {
									SearchPosEntity searchPosEntity = new SearchPosEntity();
									JSONObject job2 = jsonArray2
											.getJSONObject(j);
									postEntity = new PostEntity();
									postEntity
											.setSortId(job2.getString("sortId"));
									postEntity.setSuperCode(job.getString("id"));
									postEntity.setSortName(job2
											.getString("sortName"));
									postEntity.setiGrade(job2.getInt("iGrade"));
									searchPosEntity.setName(job2
											.getString("sortName"));
									list.add(postEntity);
									JSONArray jsonArray3 = job2
											.getJSONArray("superList");
									List<PostEntity> sortList = new ArrayList<PostEntity>();
									for (int k = 0; k < jsonArray3.length(); k++) {
										JSONObject job3 = jsonArray3
												.getJSONObject(k);
										postEntity = new PostEntity();
										postEntity.setSortId(job3
												.getString("sortId"));
										postEntity.setSuperCode(job2
												.getString("sortId"));
										postEntity.setSortName(job3
												.getString("sortName"));
										postEntity.setiGrade(job3
												.getInt("iGrade"));
										list.add(postEntity);
										sortList.add(postEntity);
									}
									searchPosEntity.setList(sortList);
									// Only second-level nodes enter posList, so top-level group
									// names never appear in the ListView.
									posList.add(searchPosEntity);
								}
							}
							// The first category is shown and highlighted after loading. If data
							// is empty, posList.get(0) in initWel throws and the catch below
							// absorbs it, leaving both views empty.
							initWel(0);
							adapter.setIndex(0);
							adapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Object response) {
				// The progress dialog is closed on failure too. posList stays unchanged.
				hideProgressDialog();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
