/*
 * Lets the user pick a job category from a three-level tree fetched over HTTP and returns the
 * picked leaf's id and name. upDatePosDataTask parses the response and stores each second-level
 * entry, together with its third-level children, in posList, then shows the children of entry 0.
 * The ListView lists posList names, and clicking a row highlights it and refills the wrap layout
 * with that row's children through initWel. Clicking a child tag finishes with RESULT_OK only when
 * the launching intent gave type 0.
 */
package changsha.com.cn.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

/**
 * 职位类型选择
 * */
public class PosTypeActivity extends BaseActivity {

	private Activity activity;
	private ListView listView;
	private MyAdapter adapter;
	private AutomaticWrapLayout wel;
	/**
	 * Holds second-level entries from every first-level group in a single flat list, and the
	 * ListView rows follow its order.
	 */
	private List<SearchPosEntity> posList = new ArrayList<SearchPosEntity>();
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_post_listview);
		activity = this;
		initTop("选择类别");
		listView = (ListView) findViewById(R.id.listview);
		wel = (AutomaticWrapLayout) findViewById(R.id.wel);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);

		// The extra defaults to 0 when absent, which is the only value for which a tag click
		// returns a result.
		type = getIntent().getIntExtra("type", 0);
		// Without a connection no request is sent, and the list stays empty.
		if (CommonUtils.isNetWorkConnected(activity)) {
			upDatePosDataTask();
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
				adapter.setIndex(postion);
				adapter.notifyDataSetChanged();
				initWel(postion);
			}
		});

	}

	/**
	 * Rebuilds the tag area from scratch for the row at postion, so the tags of a previous row
	 * never remain.
	 */
	private void initWel(int postion) {
		wel.removeAllViews();
		List<PostEntity> list = posList.get(postion).getList();
		// A null child list leaves the tag area empty.
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			final View v = View.inflate(activity, R.layout.item_wels_item, null);
			final TextView tv = (TextView) v.findViewById(R.id.text_left_title);
			final PostEntity entity = list.get(i);
			tv.setText(entity.getSortName());
			tv.setTag(entity.getSortId());
			tv.setBackgroundResource(R.drawable.item_tag_white_gray);
			tv.setTextColor(Color.BLACK);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					// For any other type the click does nothing, and the screen stays open.
					if (type == 0) {
						intent.putExtra("id", entity.getSortId());
						intent.putExtra("name", entity.getSortName());
						PosTypeActivity.this.setResult(Activity.RESULT_OK, intent);
						PosTypeActivity.this.finish();
					}
				}
			});
			wel.addView(v);
		}
	}

	class MyAdapter extends BaseAdapter {

		/**
		 * Position of the highlighted row; it starts at 0, so the first row is highlighted before
		 * any click.
		 */
		private int index = 0;

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		@Override
		public View getView(int poistion, View view, ViewGroup viewGroup) {
			TextView tv;
			// A recycled view is the TextView itself, and it is stored as its own tag so it can be
			// read back on reuse.
			if (view == null) {
				tv = new TextView(activity);
				tv.setPadding(15, 30, 15, 30);
				tv.setTextColor(activity.getResources().getColor(R.color.text_black));
				tv.setTextSize(15);
				tv.setBackgroundResource(R.color.item_bg_press);
				view = tv;
				view.setTag(tv);
			} else {
				tv = (TextView) view.getTag();
			}
			tv.setText(posList.get(poistion).getName());
			// Every bind sets one of the two backgrounds, so a recycled view never keeps the
			// highlight of another row.
			if (index == poistion) {
				tv.setBackgroundResource(R.color.item_bg);
			} else {
				tv.setBackgroundResource(R.color.item_bg_press);
			}

			return view;
		}

		@Override
		public Object getItem(int position) {
			return posList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return posList.size();
		}
	}

	public void upDatePosDataTask() {
		HashMap<String, String> map = new HashMap<String, String>();
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://jobs.example/dic/getDicJobSortNewListByCustomII.do", map, new BaseCallBack() {
			@Override
			public void success(Object object) {
				try {
					// Parsing goes ahead only when the response is not "0", its code field is "0"
					// and its data field is not the string "null".
					if (!object.equals("0")) {
						posList.clear();
						JSONObject json = new JSONObject(object.toString());
						if (json.getString("code").equals("0") && !json.getString("data").equals("null")) {
							JSONArray arrays = null;
							JSONArray array = null;
							List<PostEntity> temList = new ArrayList<PostEntity>();
							JSONArray jsonparents = json.getJSONArray("data");
							for (int i = 0; i < jsonparents.length(); i++) {
								JSONObject jsonparent = jsonparents.getJSONObject(i);
								PostEntity parentItem = new PostEntity();
								parentItem.setSortId(jsonparent.getString("id"));
								parentItem.setSortName(jsonparent.getString("sortName"));
								parentItem.setSuperCode("");
								parentItem.setiGrade(0);

								temList.add(parentItem);

								// Each first-level object must contain a superList array; each
								// item of that array becomes one row of posList.
								arrays = jsonparent.getJSONArray("superList");
								for (int j = 0; j < arrays.length(); j++) {
									SearchPosEntity childItem = new SearchPosEntity();
									JSONObject json2 = arrays.getJSONObject(j);
									PostEntity grandItem = new PostEntity();
									grandItem.setSortId(json2.getString("sortId"));
									grandItem.setSuperCode(jsonparent.getString("id"));
									grandItem.setSortName(json2.getString("sortName"));
									grandItem.setiGrade(json2.getInt("iGrade"));
									childItem.setName(json2.getString("sortName"));

									temList.add(grandItem);

									// Each second-level object must also contain a superList, and
									// its items become the tags shown for that row.
									array = json2.getJSONArray("superList");

									List<PostEntity> tem2List = new ArrayList<PostEntity>();
									for (int k = 0; k < array.length(); k++) {
										JSONObject json3 = array.getJSONObject(k);
										PostEntity tem = new PostEntity();
										tem.setSortId(json3.getString("sortId"));
										tem.setSuperCode(json2.getString("sortId"));
										tem.setSortName(json3.getString("sortName"));
										tem.setiGrade(json3.getInt("iGrade"));

										temList.add(tem);

										tem2List.add(tem);
									}

									childItem.setList(tem2List);
									posList.add(childItem);
								}

							}
							// After parsing, the first row is selected and its tags are shown,
							// matching the adapter's index of 0.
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
			public void failed(Object object) {
			}
		});

	}

}
