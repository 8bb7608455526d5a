/*
 * Lets the user pick a city and returns its id and name with result code 256. A ListView shows
 * top-level cities under a header row for hot cities. Tapping a row fills the wrap layout with
 * that city's children, matched by supId, or with the hot cities for the header. Top-level and
 * child lists come from the application; if they are empty, UpdateDataUtil loads them and its
 * listener calls setData again. Hot cities are fetched separately over HTTP and shown once they
 * arrive.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.update.UpdateDataUtil;
import changsha.com.cn.user.entity.CityEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import welvivo.com.cn.view.AutomaticWrapLayout;

public class PickCityActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Header row of the list; its tap selects the hot-city view instead of a top-level city.
	 */
	private View headView;
	private TextView textView;// 热门城市按钮

	private List<CityEntity> oneCity = new ArrayList<CityEntity>();// 首页显示的
	private List<CityEntity> twoCity = new ArrayList<CityEntity>();// 次级菜单
	private CityAdapter adapter;
	private AutomaticWrapLayout wel;
	/**
	 * Adapter position of the highlighted top-level city, or -1 while the header is selected.
	 */
	private int index = -1;
	private Context mContext;
	private TextView tvHotCity;
	private UpdateDataUtil.BackResquesListener listener = new UpdateDataUtil.BackResquesListener() {

		@Override
		public void success() {
			setData();
		}
	};
	List<CityEntity> hotCityList = new ArrayList<CityEntity>();// 首页显示的
	
	/**
	 * Linear scan of all child cities; a parent with no children gives an empty list and so an
	 * empty wrap layout.
	 */
	private List<CityEntity> getSonCity(String supId) {
		List<CityEntity> sonCity = new ArrayList<CityEntity>();
		for (int i = 0; i < twoCity.size(); i++) {
			if (supId.equals(twoCity.get(i).getSupId())) {
				sonCity.add(twoCity.get(i));
			}
		}
		return sonCity;
	}

	/**
	 * 初始化wel
	 *
	 * @param sonCity
	 */
	private void initWel(List<CityEntity> sonCity) {
		wel.removeAllViews();
		for (int i = 0; i < sonCity.size(); i++) {
			View viewLeft = View.inflate(mContext, R.layout.item_wel_city, null);
			final TextView textView = (TextView) viewLeft.findViewById(R.id.text_left_title);
			textView.setText(sonCity.get(i).getCityName());
			textView.setTag(sonCity.get(i).getCityId());
			textView.setTextColor(getResources().getColor(R.color.text_gray_new));

			textView.setBackgroundResource(R.drawable.item_tag_white_bg);
			wel.addView(viewLeft);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent i = new Intent();
					String id = textView.getTag().toString();
					// These four ids keep their first three characters and end in "0", e.g. "0501"
					// becomes "0500", before being returned.
					if (id.equals("0501") || id.equals("0101") || id.equals("0201") || id.equals("0601")) {
						id = id.substring(0, 3) + "0";
					}
					i.putExtra("id", id);
					i.putExtra("name", textView.getText().toString());
					// Callers read "id" and "name" from the result with code 256, not RESULT_OK.
					setResult(256, i);
					finish();
				}
			});
		}
	}

	/**
	 * 初始化view
	 */
	private void initview() {
		ListView lv = (ListView) findViewById(R.id.listview);
		wel = (AutomaticWrapLayout) findViewById(R.id.wel);
		tvHotCity = (TextView) findViewById(R.id.tv_hot_city);
		headView = View.inflate(mContext, R.layout.item_new_city, null);
		textView = (TextView) headView.findViewById(R.id.tv_pos_name);

		// The header must be added before setAdapter so that it takes list position 0.
		lv.addHeaderView(headView);

		// The adapter holds oneCity itself, so setData only needs addAll plus a notify.
		adapter = new CityAdapter(oneCity);
		lv.setAdapter(adapter);

		textView.setBackgroundResource(R.color.common_activity_bg);
		lv.setOnItemClickListener(this);
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		// If the application lists are empty, this triggers a load, and the listener calls setData
		// again once the load succeeds.
		if (WuerbaApplication.getInstance().getList1().size() == 0) {
			new UpdateDataUtil(mContext, listener).loadAreaData();
		} else {
			oneCity.addAll(WuerbaApplication.getInstance().getList1());
			twoCity.addAll(WuerbaApplication.getInstance().getList2());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pickcity);

		mContext = this;
		initTop("选择城市");
		initview();
		setData();
		loadHotCityData();
	}

	private void loadHotCityData() {
		String url = "http://api.example/hotcity/hotcity.jsp";
		Map<String, String> params = new HashMap<String, String>();
		HttpNet.doHttpRequestWithType(HttpNet.POST, url, params, new BaseCallBack() {
			@Override
			public void failed(Object object) {
			}

			@Override
			public void success(Object object) {
				try {
					JSONObject obj = new JSONObject(object.toString());
					// The server marks "no hot cities" with data set to the string "null", so the
					// array is parsed only otherwise.
					if ("null".equals(obj.getString("data"))) {
						return;
					}
					JSONArray jsonArray = obj.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						CityEntity pe = new CityEntity();
						JSONObject object2 = jsonArray.getJSONObject(i);
						pe.setCityId(object2.getString("cityId"));
						pe.setCityName(object2.getString("cityName"));
						hotCityList.add(pe);
					}
					// Runs once parsing is done and shows hot cities first, matching the header's
					// initial highlight.
					initWel(hotCityList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	class PosViewHodler {
		private TextView tvName;
	}

	private class CityAdapter extends BaseAdapter {
		public List<CityEntity> list;

		public CityAdapter(List<CityEntity> list) {
			this.list = list;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			PosViewHodler hodler;
			if (convertView == null) {
				hodler = new PosViewHodler();
				convertView = View.inflate(mContext, R.layout.item_new_city,
						null);
				hodler.tvName = (TextView) convertView
						.findViewById(R.id.tv_pos_name);

				convertView.setTag(hodler);
			} else {
				hodler = (PosViewHodler) convertView.getTag();
			}

			// Highlights only the row whose position equals index; every other row is drawn
			// unselected, so reused views lose old highlights.
			if (index == position) {
				hodler.tvName.setBackgroundColor(getResources().getColor(R.color.common_activity_bg));
				hodler.tvName.setTextColor(getResources().getColor(R.color.top_bg));
			} else {
				hodler.tvName.setBackgroundColor(getResources().getColor(R.color.white));
				hodler.tvName.setTextColor(getResources().getColor(R.color.text_gray_new));
			}
			hodler.tvName.setText(list.get(position).getCityName());
			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (view == headView) {
			tvHotCity.setVisibility(View.VISIBLE);
			index = -1;
			textView.setBackgroundResource(R.color.common_activity_bg);
			textView.setTextColor(getResources().getColor(R.color.top_bg));
			adapter.notifyDataSetChanged();
			initWel(hotCityList);
		} else {
			// Subtracting one removes the header's position, e.g. tapping the first city (position
			// 1) selects oneCity index 0.
			index = position - 1;
			tvHotCity.setVisibility(View.GONE);
			textView.setBackgroundResource(R.color.white);
			initWel(getSonCity(oneCity.get(index).getCityId()));
			adapter.notifyDataSetChanged();
		}
	}
}
