/*
 * Second level of category search. It receives one top-level category in the intent, lists that
 * category's second-level entries, and shows the leaf categories of the selected entry as tappable
 * tags. Selecting a row moves the adapter's highlight index and rebuilds the tags; entry 0 is
 * selected when the screen opens. Tapping a tag records its name at the front of the stored search
 * history, then opens a result screen with the leaf's sortId as postTypeId. Which screen opens
 * depends on flag and on whether setting 5 equals "1".
 */
package changsha.com.cn.user.activity;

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
import android.widget.ListView;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.company.SearchKeyResumeListActivity;
import changsha.com.cn.user.entity.PostEntity;
import changsha.com.cn.user.entity.SearchPosEntity;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.List;

import welvivo.com.cn.view.AutomaticWrapLayout;

public class SearchPostTwoActivity extends BaseActivity implements OnClickListener{
	private ListView listView;
	private AutomaticWrapLayout wel;
	private TextView comm_top_bar_mid_text;
	private Context mContext;
	private MyAdapter adapter;
	private SearchPosEntity entity ;
	private TextView checkView;
	/**
	 * Second-level entries copied from the received category; row positions index into this list.
	 */
	private List<SearchPosEntity> posList = new ArrayList<SearchPosEntity>();
	/**
	 * A value of 1 sends tag taps to WuerbaPosListActivity; any other value uses the setting-based
	 * screens.
	 */
	private int flag = 0;
	private String selectCityid = "";
	private String selectCityName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_resume_two);
		mContext = this;
		initView();
		flag = getIntent().getIntExtra("flag",0);
		selectCityid = getIntent().getStringExtra("selectCityid");
		selectCityName = getIntent().getStringExtra("selectCityName");
		initData();
	}
	
	/**
	 * Any exception here, such as a missing extra or a category with no second-level entries
	 * (posList.get(0) then throws), is swallowed, and the screen keeps whatever was set up to that
	 * point.
	 */
	private void initData() {
		try {
			entity= (SearchPosEntity) getIntent().getSerializableExtra("entity");
			comm_top_bar_mid_text.setText(entity.getName());
			posList.addAll(entity.getEntityList());
			// Rendering the tags for 0 and setting the highlight index to 0 together keep the tags
			// and the highlighted row in step.
			initWel(0);
			adapter.setIndex(0);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	private void initView(){
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		comm_top_bar_mid_text = (TextView)findViewById(R.id.comm_top_bar_mid_text);
		listView = (ListView)findViewById(R.id.listview);
		wel = (AutomaticWrapLayout)findViewById(R.id.wel);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
				// The highlight moves first, then the tags are rebuilt for the same position, so
				// the two always match.
				adapter.setIndex(position);
                adapter.notifyDataSetChanged();
				initWel(position);
			}
		});
	}
	
	/**
	 * Replaces the tags with the leaves of second-level entry index, each tag tagged with its
	 * sortId.
	 */
	private void initWel(int index){
		wel.removeAllViews();
		final List<PostEntity> list = posList.get(index).getList();
		for (int i = 0; i < list.size(); i++) {
			View item = View.inflate(mContext,R.layout.item_wels_item,null);
			final TextView textView = (TextView)item.findViewById(R.id.text_left_title);
			textView.setText(list.get(i).getSortName());
			// The sortId kept in the tag is read back as the postTypeId extra when the tag is
			// tapped.
			textView.setTag(list.get(i).getSortId());
			textView.setBackgroundResource(R.drawable.item_tag_white_gray);
			textView.setTextColor(Color.BLACK);
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// History uses the same scheme as the keyword screen: for example, tapping "c"
					// with "a,b,c,d,e,f" stored saves "c,a,b,d,e".
					if (!textView.getText().toString().equals("")) {
						String strHhistory = "";
						if (SettingsStore.getSetting(mContext, 5).equals("1")) {
							strHhistory = SharedKeeper.readInfomation(mContext,7);
						}else{
							strHhistory = SharedKeeper.readInfomation(mContext,1);
						}
						String str[] = strHhistory.split(",");
						StringBuilder sBuilder = new StringBuilder();
						sBuilder.append(textView.getText().toString());
						if(str.length > 5){
							for (int j = 0; j < 5; j++) {
								if(!textView.getText().toString().equals(str[j])){
									sBuilder.append(",").append(str[j]);
								}
							}
						}else{
							for (int j = 0; j < str.length; j++) {
								if(!textView.getText().toString().equals(str[j])){
									sBuilder.append(",").append(str[j]);
								}
							}
						}
						if (SettingsStore.getSetting(mContext, 5).equals("1")) {
							SharedKeeper.writeInfomation(mContext, 7,sBuilder.toString());
						}else{
							SharedKeeper.writeInfomation(mContext, 1,sBuilder.toString());
						}
					}
					// The flag-1 screen gets only the empty keyword and the category name and id,
					// with no city or type extras.
					if(flag == 1){
						Intent intent2 = new Intent(mContext, WuerbaPosListActivity.class);
						intent2.putExtra("keyword", "");
						intent2.putExtra("posTypeName",textView.getText().toString());
						intent2.putExtra("postTypeId",textView.getTag().toString());
						startActivity(intent2);
					}else{
						if (SettingsStore.getSetting(mContext, 5).equals("1")) {
							Intent intent1 = new Intent(mContext,SearchPosListActivity.class);
					        intent1.putExtra("keyword", "");
							intent1.putExtra("posTypeName",textView.getText().toString());
							intent1.putExtra("postTypeId",textView.getTag().toString());
							intent1.putExtra("selectCityid", selectCityid);
							intent1.putExtra("selectCityName", selectCityName);
							intent1.putExtra("type", 2);
							startActivity(intent1);
						}else{
							Intent intent2 = new Intent(mContext,SearchKeyResumeListActivity.class);
							intent2.putExtra("keyword", "");
							intent2.putExtra("posTypeName",textView.getText().toString());
							intent2.putExtra("postTypeId",textView.getTag().toString());
							intent2.putExtra("selectCityid", selectCityid);
							intent2.putExtra("selectCityName", selectCityName);
							intent2.putExtra("type", 2);
							startActivity(intent2);
						}
					}
				}
			});
			wel.addView(item);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		}
	}

	/**
	 * Draws one plain TextView per second-level entry and highlights the row at index.
	 */
	class MyAdapter extends BaseAdapter{
		/**
		 * Position of the highlighted row; changed by setIndex and read in getView.
		 */
		private int index = 0;
		@Override
		public int getCount() {
			return posList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView holder = null;
			if (convertView == null) {
				holder = new TextView(mContext);
				holder.setPadding(30, 30, 30, 30);
				holder.setTextColor(getResources().getColor(R.color.text_black));
				holder.setTextSize(15);
				holder.setBackgroundResource(R.color.item_bg_press);
				// Each row TextView stores itself as its own tag, so the reuse branch gets the
				// same view back.
				holder.setTag(holder);
			} else {
				holder = (TextView) convertView.getTag();
			}
			holder.setText(posList.get(position).getName());
            // The background is set in both branches because a reused view may still carry the
            // previous row's highlight.
            if (index == position) {
            	holder.setBackgroundResource(R.color.item_bg);
			}else{
            	holder.setBackgroundResource(R.color.item_bg_press);
			}
			return holder;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}
	}
}
