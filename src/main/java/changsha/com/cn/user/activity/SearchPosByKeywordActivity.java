/*
 * Keyword search screen: it shows hot keywords fetched from the server and recent keywords kept in
 * local storage, and turns a typed or tapped keyword into a search. The search button, the IME
 * action and a tap on any keyword tag all end in toList. toList writes the keyword to the front of
 * the stored history and then opens one of two result lists. The history slot, the hot-keyword
 * searchType and the result screen are each chosen by whether setting 5 equals "1". The city
 * starts from the application's values, can be replaced by the city picker's result, and is sent
 * with every search.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.company.SearchKeyResumeListActivity;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welvivo.com.cn.view.AutomaticWrapLayout;

public class SearchPosByKeywordActivity extends BaseActivity implements OnClickListener{
	private EditText search_txt;//搜索内容
	private Context mContext;//上下文
	/**
	 * City id and name sent with each search. initView fills them from the application, and
	 * onActivityResult overwrites them with the picker's choice.
	 */
	private String selectCityid = "";
	private String selectCityName = "";
	/**
	 * Hot keywords from the server; cleared and refilled on each reply whose code is 0.
	 */
	private ArrayList<String> hots = new ArrayList<String>();
	/**
	 * Recent keywords, at most five, rebuilt from storage by initData on every resume.
	 */
	private ArrayList<String> historys = new ArrayList<String>();
	private AutomaticWrapLayout hot_list;
	private AutomaticWrapLayout seach_history;
	private TextView tv_city;
	private TextView txt_postype;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_pos_keyword);
		mContext = this;
		initView();
		// Hot keywords are fetched only here, once per creation, while the history is reloaded in
		// onResume.
		initHots();
	}
	
	private void initView(){
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		tv_city = (TextView)findViewById(R.id.tv_city);
		tv_city.setOnClickListener(this);
		selectCityid = WuerbaApplication.getInstance().getCityId();
		selectCityName = WuerbaApplication.getInstance().getCityName();
		tv_city.setText(WuerbaApplication.getInstance().getCityName());
		findViewById(R.id.search_btn).setOnClickListener(this);
		search_txt = (EditText) findViewById(R.id.search_txt);
		// The hint checks setting 5 for "2", while every other branch in this class checks it for
		// "1".
		if ("2".equals(SettingsStore.getSetting(mContext, 5))) {
			search_txt.setHint(getString(R.string.hint_txt));	
		}else{
			search_txt.setHint(getString(R.string.user_hint_txt));
		}
		findViewById(R.id.iv_delete).setOnClickListener(this);
		search_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Reacts to the IME send action or to the key-down event carrying Enter. It returns
				// false in every case, so the editor's default handling still runs.
				if(actionId == EditorInfo.IME_ACTION_SEND || (event != null && KeyEvent.KEYCODE_ENTER ==event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)){
					// A blank or whitespace-only entry only shows a toast; no history is written
					// and no screen opens.
					if (search_txt.getText().toString().trim().equals("")) {
						showToastMsg("请输入关键字");
						return false;
					}
					toList(search_txt.getText().toString().trim());
				}
				return false;
			}
		});
		txt_postype = (TextView)findViewById(R.id.txt_postype);
		txt_postype.setOnClickListener(this);
		seach_history = (AutomaticWrapLayout)findViewById(R.id.seach_history);
		hot_list = (AutomaticWrapLayout)findViewById(R.id.hot_list);
	}
	
	/**
	 * 加载热门关键字
	 * 
	 * */
	private void initHots(){
		HashMap<String, String> mPostData = new HashMap<String, String>();
		// searchType is "2" when setting 5 is "1", otherwise "1", so the server returns hot
		// keywords for the matching kind of search.
		if ("1".equals(SettingsStore.getSetting(mContext, 5))) {
			mPostData.put("searchType", "2");
		}else{
			mPostData.put("searchType", "1");
		}
		HttpNet.doHttpRequestWithType(HttpNet.POST,"http://jobs.example/common/get/hot/keyword", mPostData, new BaseCallBack() {
			
			@Override
			public void success(Object entity) {
				try {
					JSONObject  json = new JSONObject(entity.toString());
					// Only code 0 replaces the list. Other codes, JSON errors and failures leave
					// the hot tags as they were, which is empty on first load.
					if(json.getInt("code") == 0){
						JSONArray jsonArray = json.getJSONArray("data");
						hots.clear();
						for(int i = 0;i < jsonArray.length(); i++){
							hots.add(jsonArray.getString(i));
						}
						initWelData(hot_list,hots);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void failed(Object error) {
				
			}
		});
	}
	
	/**
	 * 填充关键字标签
	 */
	private void initWelData(AutomaticWrapLayout wel,ArrayList<String> list){
		// Clearing first makes each call replace the tags instead of appending to them.
		wel.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			View item = View.inflate(mContext,R.layout.item_keyword,null);
			final TextView textView = (TextView)item.findViewById(R.id.text_left_title);
			// The index is captured per tag, so a tap searches the entry at that position of the
			// passed list.
			final int position = i;
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toList(list.get(position));
				}
			});
			textView.setText(list.get(i));
			wel.addView(item);
		}
	}
	
	/**
	 * Loads the recent keywords from the storage slot picked by setting 5 and renders them as
	 * tags.
	 */
	private void initData(){
		String strHhistory = "";
		if ("1".equals(SettingsStore.getSetting(mContext, 5))) {
			strHhistory = SharedKeeper.readInfomation(mContext, 7);
		}else{
			strHhistory = SharedKeeper.readInfomation(mContext, 1);
		}
		historys.clear();
		if (TextUtils.isEmpty(strHhistory)) {
			return ;
		}
		// Only the first five entries are kept. For example, "a,b,c,d,e,f,g" gives a to e, and "a"
		// with no comma gives the single entry "a".
		if (strHhistory.contains(",")) {
			int count = 5;
			if (strHhistory.split(",").length <= 5) {
				count = strHhistory.split(",").length;
			}
			for (int i = 0; i < count; i++) {
				historys.add(strHhistory.split(",")[i]);
			}
		} else {
			historys.add(strHhistory);
		}
		initWelData(seach_history,historys);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			if (search_txt.getText().toString().trim().equals("")) {
				showToastMsg("请输入关键字");
			}else{
				toList(search_txt.getText().toString().trim());
			}
			break;
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.tv_city:
			Intent intent = new Intent(mContext,PickCityActivity.class);
			// Request code 101 is the one matched in onActivityResult.
			startActivityForResult(intent, 101);
			break;
		case R.id.txt_postype://选择职位类型
			PosTypeShowActivity.start(mContext, selectCityName, selectCityid);
			break;
		case R.id.iv_delete://清除记录
			// Clears the same slot that initData and toList use for the current setting, then
			// empties the on-screen history tags.
			if ("1".equals(SettingsStore.getSetting(mContext, 5))) {
				SharedKeeper.writeInfomation(mContext,7,"");
			}else{
				SharedKeeper.writeInfomation(mContext,1,"");
			}
			historys.clear();
			seach_history.removeAllViews();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here makes a keyword saved by toList show up in the history when the user
		// comes back from the result screen.
		initData();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 101:
			// Only the picker's result code 0x0100 (256), carrying "id" and "name" extras, updates
			// the city; any other result keeps the current one.
			if(resultCode == 0x0100){
				selectCityid = data.getStringExtra("id");
				selectCityName = data.getStringExtra("name");
				tv_city.setText(selectCityName);
			}
			break;
		}
	}
	
	/**
	 * 跳转到列表
	 * @param keyword
	 */
	private void toList(final String keyword){
		// The new keyword goes first, followed by at most the first five old entries, with any
		// copy of the keyword dropped.
		if (!keyword.equals("")) {
			String strHhistory = "";
			if ("1".equals(SettingsStore.getSetting(mContext, 5))) {
				strHhistory = SharedKeeper.readInfomation(mContext,7);
			}else{
				strHhistory = SharedKeeper.readInfomation(mContext,1);
			}
			// Example: with "a,b,c,d,e,f" stored and keyword "c", size is 5 and the result is
			// "c,a,b,d,e". With nothing stored, split gives one empty entry, so "x" is saved as
			// "x,", and split drops that trailing empty piece when initData reads it back.
			String str[] = strHhistory.split(",");
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append(keyword);
			int size = 5;
			if(str.length > 5){
				size = 5;
			}else{
				size = str.length;
			}
			for(int i = 0; i< size;i++){
				if (!keyword.equals(str[i])) {
					sBuilder.append(",").append(str[i]);
				}
			}
			if ("1".equals(SettingsStore.getSetting(mContext, 5))) {
				SharedKeeper.writeInfomation(mContext, 7, sBuilder.toString());
			} else {
				SharedKeeper.writeInfomation(mContext, 1, sBuilder.toString());
			}
		}
		// Both result screens get the same extras; only the target activity depends on setting 5.
		if ("1".equals(SettingsStore.getSetting(mContext, 5))) {
			Intent intent1 = new Intent(mContext,SearchPosListActivity.class);
			intent1.putExtra("keyword", keyword);
			intent1.putExtra("selectCityid", selectCityid);
			intent1.putExtra("selectCityName", selectCityName);
			intent1.putExtra("type", 2);
			startActivity(intent1);
		}else{
			Intent intent1 = new Intent(mContext,SearchKeyResumeListActivity.class);
			intent1.putExtra("keyword", keyword);
			intent1.putExtra("selectCityid", selectCityid);
			intent1.putExtra("selectCityName", selectCityName);
			intent1.putExtra("type", 2);
			startActivity(intent1);			
		}
	}
}
