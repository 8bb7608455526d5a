/*
 * First level of category search. It fetches the whole job-category tree in onCreate, lists the
 * top-level categories, and when one is tapped hands that entry, with its nested children, to
 * SearchPostTwoActivity. The reply is parsed into three levels: top SearchPosEntity items hold
 * second-level SearchPosEntity items, which hold PostEntity leaves. flag and the city id and name
 * come from the launching intent and are passed on unchanged. initView runs before getData so the
 * adapter exists when the reply arrives.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchPostOneActivity extends BaseActivity {
	private MyAdapter adapter;
	private Context mContext;
	private ListView hot_search_view;
	/**搜索数据源*/
	private List<SearchPosEntity> posList = new ArrayList<SearchPosEntity>();
	/**
	 * Not used on this screen; it is forwarded so SearchPostTwoActivity can choose its result
	 * screen.
	 */
	private int flag = 0;
	private String selectCityid = "";
	private String selectCityName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_resume_ui);
		mContext = this;
		initView();
		// These are read after initView, but the click listener reads them only at tap time, so
		// they are set by then.
		flag = getIntent().getIntExtra("flag",0);
		selectCityid = getIntent().getStringExtra("selectCityid");
		selectCityName = getIntent().getStringExtra("selectCityName");
		getData();
	}
	
	private void getData() {
		showProgressDialog(mContext, "");
		Map<String, String> maps = new HashMap<String, String>();
		// The request carries no parameters.
		HttpNet.doHttpRequestWithType(HttpNet.POST,"http://jobs.example/dic/getDicJobSortNewListByCustomII.do", maps, new BaseCallBack() {
			
			@Override
			public void success(Object result) {
				try {
					hideProgressDialog();
					// A bare "0" reply returns before the clear, so the list keeps its current
					// contents.
					if("0".equals(result.toString()))return;
					posList.clear();
					JSONObject json = new JSONObject(result.toString());
					// The "data" field is compared with the text "null", so a JSON null or a
					// "null" string shows nothing.
					if(json.getString("code").equals("0") && !json.getString("data").equals("null") ){
						JSONArray array = json.getJSONArray("data");
						for(int i = 0; i < array.length(); i ++){
							JSONObject firstJson = array.getJSONObject(i);
							SearchPosEntity entity = new SearchPosEntity();
							entity.setName(firstJson.getString("sortName"));
							entity.setId(firstJson.getString("id"));
							
							List<SearchPosEntity> entityList = new ArrayList<SearchPosEntity>();//二级
							JSONArray secondArray = firstJson.getJSONArray("superList");
							for(int j = 0; j < secondArray.length(); j ++){
								JSONObject secondJson = secondArray.getJSONObject(j);
								SearchPosEntity secondEntity = new SearchPosEntity();
								secondEntity.setName(secondJson.getString("sortName"));
								
								List<PostEntity> posEntityList = new ArrayList<PostEntity>();
								JSONArray thirdArray = secondJson.getJSONArray("superList");
								for(int k = 0; k < thirdArray.length();k++){
									JSONObject thirdJson = thirdArray.getJSONObject(k);
									PostEntity posEntity = new PostEntity();
									posEntity.setSortId(thirdJson.getString("sortId"));
									// Each leaf stores its second-level parent's sortId as
									// superCode, linking it back to the group it came from.
									posEntity.setSuperCode(secondJson.getString("sortId"));
									posEntity.setSortName(thirdJson.getString("sortName"));
									posEntity.setiGrade(thirdJson.getInt("iGrade"));
									posEntityList.add(posEntity);
								}
								secondEntity.setList(posEntityList);
								entityList.add(secondEntity);
							}
							entity.setEntityList(entityList);
							posList.add(entity);
						}
						// The adapter is notified after every entry parsed; any missing key
						// jumps to the catch, which notifies it for the rows parsed so far.
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void failed(Object result) {
				hideProgressDialog();
			}
		});
	}

	private void initView(){
		initTop("分类搜索");
		hot_search_view = (ListView)findViewById(R.id.hot_search_view);
		adapter = new MyAdapter();
		hot_search_view.setAdapter(adapter);
		hot_search_view.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
				Intent intent = new Intent(mContext, SearchPostTwoActivity.class);
				// The whole subtree goes in the extra; SearchPostTwoActivity reads it back with
				// getSerializableExtra.
				intent.putExtra("entity", posList.get(position));
				intent.putExtra("flag", flag);
				intent.putExtra("selectCityid", selectCityid);
				intent.putExtra("selectCityName", selectCityName);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Reads posList directly, so each notifyDataSetChanged shows the list as it stands at that
	 * moment.
	 */
	private class MyAdapter extends BaseAdapter{
		class ViewHolder{
			TextView root_text;
			TextView father_text;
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
			ViewHolder holder;
			// Row views are reused through the holder stored in the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.search_resume_one, null);
				holder = new ViewHolder();
				holder.root_text = (TextView) convertView.findViewById(R.id.root_text);
				holder.father_text = (TextView) convertView.findViewById(R.id.father_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.root_text.setText(posList.get(position).getName());//父级
			StringBuilder builder = new StringBuilder();
			// For id "34", the row shows the leaf names of its only second-level entry. If there
			// are zero or several such entries, the row shows nothing. Every other category lists
			// its second-level names.
			if(posList.get(position).getId().equals("34")){//特殊显示特殊处理
				if(posList.get(position).getEntityList().size() == 1){
					for(int i = 0; i < posList.get(position).getEntityList().get(0).getList().size();i++){
						builder.append("|  "+posList.get(position).getEntityList().get(0).getList().get(i).getSortName()+"  ");
					}
				}
			}else{
				for(int i = 0; i < posList.get(position).getEntityList().size();i++){
					builder.append("|  "+posList.get(position).getEntityList().get(i).getName()+"  ");
				}
			}
			// 去掉开头的分隔符，没有子项时显示空文本
			String str = builder.length() > 2 ? builder.toString().substring(2) : "";
			// Each piece is "|  name  ", so "|  A  |  B  " loses its first two characters and
			// becomes " A  |  B  ".
			holder.father_text.setText(str);
			return convertView;
		}
	}
}
