/*
 * Shows a two-level job-category picker. getData fetches the category tree from the server. The
 * left list holds the top-level entries, and the right list holds the children (getSuperList) of
 * whichever left entry is marked clicked. Tapping a left entry moves the single clicked mark and
 * refills the right list. Tapping a right entry either posts the choice over EventBus and closes
 * (type ONLY_SAVE), or records it in a recent-category list and opens a position or resume search
 * (any other type). initData runs before initView and getData because the click handlers read the
 * type, flag and city fields it fills.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.JsonUitl;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.company.SearchKeyResumeListActivity;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.user.adapter.PosTypeLeftAdapter;
import changsha.com.cn.user.adapter.PosTypeRightAdapter;
import changsha.com.cn.user.entity.PostEntity;
import changsha.com.cn.user.entity.PostTypeEntity;

import app.storage.LogUtil;
import app.storage.SettingsStore;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PosTypeShowActivity extends BaseActivity{
	
	private  Context mContext; 
	private List<PostTypeEntity> posList_lf = new ArrayList<>();
	private List<PostTypeEntity> posList_rt = new ArrayList<>();
	
	private PosTypeLeftAdapter adapter_lf;
	private PosTypeRightAdapter adapter_rt;
	private RecyclerView recycleview_lf,recycleview_rt;
	/**
	 * Values of the "type" extra; any value other than ONLY_SAVE takes the search path in the
	 * right-list handler.
	 */
	public static final int ONLY_SEARCH = 0;
	public static final int ONLY_SAVE = 1;
	private int type = 0;
	/**
	 * Carried unchanged into the PostEntity posted in ONLY_SAVE mode; it is 1 when the extra is
	 * absent.
	 */
	private int flag = 1;
	private View line,line2;
	/**
	 *  选中的城市id
	 */
	private String selectCityid = "";
	/**
	 * 选中的城市名
	 * 
	 */
	private String selectCityName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_listview_top);
		mContext = this;
		initData();
		initView();
		getData();

	}

	private void initData(){
		type = getIntent().getIntExtra("type", ONLY_SEARCH);
		flag  = getIntent().getIntExtra("flag", 1);
		// Both city extras are null when the activity is started through the type-only or
		// type-and-flag start overloads; they are passed on to the search screen as they are.
		selectCityid = getIntent().getStringExtra("selectCityid");
		selectCityName = getIntent().getStringExtra("selectCityName");
	}
	private void initView(){
		// Setting 5 equal to "1" picks the position wording here and SearchPosListActivity in
		// toSearch; any other value picks resume search.
		if(SettingsStore.getSetting(mContext, 5).equals("1")){
			initTop("平台将根据职位类型推荐职位");
		}else{
			initTop("平台将根据职位类型推荐简历");
		}
		
		
		recycleview_lf=(RecyclerView)findViewById(R.id.recycleview_lf);
		adapter_lf=new PosTypeLeftAdapter(mContext);
		adapter_lf.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener(){

			@Override
			public void onItemClick(RecyclerView parent, View view,
					int position) {
				// Only one left entry carries the clicked flag at a time, so every entry is
				// cleared before the tapped one is set.
				for(PostTypeEntity entity : adapter_lf.getData()){
					entity.setClick(false);
				}
				adapter_lf.getItem(position).setClick(true);
			
				adapter_lf.notifyDataSetChanged();
				// posList_rt is the list handed to adapter_rt.setData in getData, so it is
				// refilled in place and the right adapter is notified.
				posList_rt.clear();
				posList_rt.addAll(adapter_lf.getItem(position).getSuperList());
				adapter_rt.notifyDataSetChanged();
			}
			
		});
		recycleview_lf.setAdapter( adapter_lf);
		
		line = findViewById(R.id.line);
		line2 = findViewById(R.id.line2);
		
		recycleview_rt=(RecyclerView)findViewById(R.id.recycleview_rt);
		adapter_rt=new PosTypeRightAdapter(mContext, new PosTypeRightAdapter.ItemClickListener() {
			@Override
			public void click(String posName, String posId) {
				LogUtil.log("=========type=========",type+"");
				if(type == ONLY_SAVE){//选择后直接保存即可
					// In save mode the chosen id and name go to any PostEntity subscriber, and
					// this picker closes without searching.
					EventBus.getDefault().post(new PostEntity(posId, posName,flag));
					finish();
				}else{
					toSearch(posName,posId);
				}

			}
		});
		recycleview_rt.setAdapter(adapter_rt);
		recycleview_rt.setBackgroundColor(getColor(R.color.white));
		line.setVisibility(View.VISIBLE);
		line2.setVisibility(View.VISIBLE);
	}
	
	private void getData(){
		showProgressDialog(mContext,"");
		HashMap<String,String> param = new HashMap<String,String>();
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/dic/getDicJobSortNewListByCustomII.do", param, new BaseCallBack() {
			
			@Override
			public void success(Object str) {
			    try {
					hideProgressDialog();
					posList_lf.clear();
					posList_rt.clear();
					JSONObject jsonObj = new JSONObject(str.toString());
					String code = jsonObj.getString("code");
					// A data value of the literal text "null" is treated as no result, which
					// leaves both lists cleared.
					if(code.equals("0") && !jsonObj.getString("data").equals("null")){
						List<PostTypeEntity> list = JsonUitl.stringToList(jsonObj.getString("data"), PostTypeEntity.class);
						if(list != null){
							posList_lf.addAll(list);
						}
						
						// The first category starts selected and its children fill the right list,
						// the same state a tap on it produces. An empty list makes get(0) throw,
						// and the catch below absorbs it.
						posList_lf.get(0).setClick(true);
						adapter_lf.setData(posList_lf);
					
					    posList_rt.addAll(posList_lf.get(0).getSuperList());
					    adapter_rt.setData(posList_rt);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}    
			}
			
			@Override
			public void failed(Object arg0) {
				hideProgressDialog();
			}
		});
	}
	
	/**
	 * Keeps a comma-separated recent-category history under storage key 7 or 1, chosen by setting
	 * 5. The new name goes first, followed by up to the first five stored entries minus any equal
	 * to it. For example, stored "A,B,C,D,E,F" and a pick of "C" scans A to E, skips C and writes
	 * "C,A,B,D,E". It then opens the matching search with an empty keyword and type 2.
	 */
	private void toSearch(String posName,String posId) {
		String typeString = "";
		if(SettingsStore.getSetting(mContext, 5).equals("1")){
			typeString = SharedKeeper.readInfomation(mContext, 7);
		}else{
			typeString = SharedKeeper.readInfomation(mContext, 1);
		}
		String[] strArray = typeString.split(",");
		StringBuilder builder = new StringBuilder();
		builder.append(posName);
		
		int count = strArray.length > 5 ? 5 : strArray.length;
		for(int i = 0;i < count;i++){
			if(!posName.equals(strArray[i])){
				builder.append(",");
				builder.append(strArray[i]);
			}
		}
		if(SettingsStore.getSetting(mContext, 5).equals("1")){
			SharedKeeper.writeInfomation(mContext, 7,builder.toString());
		}else{
			SharedKeeper.writeInfomation(mContext, 1,builder.toString());
		}
		
		if(SettingsStore.getSetting(mContext, 5).equals("1")){
			Intent intent = new Intent(mContext, SearchPosListActivity.class);
			intent.putExtra("keyword", "");
			intent.putExtra("posTypeName", posName);
			intent.putExtra("postTypeId", posId);
			intent.putExtra("selectCityid", selectCityid);
			intent.putExtra("selectCityName", selectCityName);
			intent.putExtra("type", 2);
			startActivity(intent);
		}else{//查看简历搜索
			Intent intent = new Intent(mContext, SearchKeyResumeListActivity.class);
			intent.putExtra("keyword", "");
			intent.putExtra("posTypeName", posName);
			intent.putExtra("postTypeId", posId);
			intent.putExtra("selectCityid", selectCityid);
			intent.putExtra("selectCityName", selectCityName);
			intent.putExtra("type", 2);
			startActivity(intent);
		}
	}

	public static void start(Context context, int type, int flag) {
		Intent intent = new Intent(context, PosTypeShowActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("flag", flag);
		context.startActivity(intent);
	}

	/**
	 * Passes only the city, so initData falls back to ONLY_SEARCH for type and 1 for flag.
	 */
	public static void start(Context context, String selectCityName,
			String selectCityid) {
		Intent intent = new Intent(context, PosTypeShowActivity.class);
		intent.putExtra("selectCityName", selectCityName);
		intent.putExtra("selectCityid", selectCityid);
		context.startActivity(intent);
	}

	public static void start(Context context, int type) {
		Intent intent = new Intent(context, PosTypeShowActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
		
	}

}
