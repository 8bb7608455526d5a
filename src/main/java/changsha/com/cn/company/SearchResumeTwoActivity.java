/*
 * Shows a two-level category chooser: a list of groups taken from the "entity" extra on the left
 * and, on the right, tags for the currently chosen group. Tapping a group stores its position in
 * MyAdapter, redraws the list to highlight that row and rebuilds the tags with initWel. Tapping a
 * tag posts a PostEntity carrying the tag's id, name and the opening "type" on EventBus, then
 * closes the screen. initData has to run after initView, because it writes into the adapter and
 * tag layout that initView creates.
 */
package changsha.com.cn.company;

import android.content.Context;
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
import changsha.com.cn.user.activity.PosTypeShowActivity;
import changsha.com.cn.user.entity.PostEntity;
import changsha.com.cn.user.entity.SearchPosEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import changsha.com.cn.common.util.ActivityStack;

import welvivo.com.cn.view.AutomaticWrapLayout;

public class SearchResumeTwoActivity extends BaseActivity implements View.OnClickListener{

	private Context mContext;
	private ListView listView;
	private MyAdapter adapter;
	private AutomaticWrapLayout wel;
	private TextView checkView,comm_top_bar_mid_text;
	private List<SearchPosEntity> posList = new ArrayList<SearchPosEntity>();
	private SearchPosEntity entity;
	/**
	 * The "type" extra, passed back unchanged in every posted PostEntity.
	 */
	private int type = 0;
	private int flag = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_resume_two);
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		listView = (ListView) findViewById(R.id.listview);
		wel = (AutomaticWrapLayout) findViewById(R.id.wel);

		adapter = new MyAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The index is set before notifyDataSetChanged so getView paints the new row as
				// selected.
				adapter.setIndex(position);
				adapter.notifyDataSetChanged();

				initWel(position);
			}
		});
	}

	private void initData() {
		// If the extra is missing or has no groups, the exception is caught and the screen stays
		// empty.
		try {
			type = getIntent().getIntExtra("type", 0);
			flag = getIntent().getIntExtra("flag", 0);
			
			entity = (SearchPosEntity) getIntent().getSerializableExtra("entity");
			comm_top_bar_mid_text.setText(entity.getName());
			posList.addAll(entity.getEntityList());
			initWel(0);
			adapter.setIndex(0);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/**
	 * 初始化标签
	 */
	private void initWel(int pos) {
		// Clears the previous group's tags. Each tag's view tag holds its sortId, which the click
		// handler reads back.
		wel.removeAllViews();
		List<PostEntity> list = posList.get(pos).getList();
		for(int i = 0 ; i < list.size() ; i++){
			View view = View.inflate(mContext, R.layout.item_wels_item, null);
			final TextView textView = (TextView) view.findViewById(R.id.text_left_title);
			textView.setText(list.get(i).getSortName());
			textView.setTag(list.get(i).getSortId());
			textView.setBackgroundResource(R.drawable.item_tag_white_gray);
			textView.setTextColor(Color.BLACK);
			textView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Sends the chosen category with the type this screen was opened with. It then
					// closes this screen and asks ActivityStack to finish PosTypeShowActivity as
					// well.
					PostEntity posEntity = new PostEntity(textView.getTag().toString(), textView.getText().toString(), type);
					EventBus.getDefault().post(posEntity);
					finish();
					ActivityStack.getInstance().finishActivity(PosTypeShowActivity.class);
				}
			});
			wel.addView(view);
		}

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Draws the group names and highlights the row at index, which starts at 0 to match
	 * initWel(0).
	 */
	class MyAdapter extends BaseAdapter{
		
		private int index = 0;
		
		public int getIndex() {
			return index;
		}
		
		public void setIndex(int index) {
			this.index = index;
		}
		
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
			View view = null;
			TextView textView = null;
			// A new row view stores itself as its own tag, so a recycled convertView is the
			// TextView itself.
			if(convertView == null){
				textView = new TextView(mContext);
				textView.setPadding(30, 30, 30, 30);
				textView.setTextColor(getResources().getColor(R.color.text_black));
				textView.setTextSize(15);
				textView.setBackgroundResource(R.color.item_bg_press);
				view = textView;
				view.setTag(view);
			}else{
				view = convertView;
				textView = (TextView)view.getTag();
			}
			
			textView.setText(posList.get(position).getName());
			// The background is set on every bind so a recycled row does not keep an earlier
			// highlight.
			if(index == position){
				textView.setBackgroundResource(R.color.item_bg);
			}else{
				textView.setBackgroundResource(R.color.item_bg_press);
			}
			
			return view;
		}
		
	}
}
