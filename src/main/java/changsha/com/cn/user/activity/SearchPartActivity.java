/*
 * Shows a keyword search screen for part-time listings with a city picker, a recent-search list
 * and a hot-keyword list. Setting 5 chooses the mode throughout. When it is "1", history is kept
 * under key 10, hot keywords use searchType "2", and searches open SearchPartResultActivity.
 * Otherwise key 11, searchType "1" and SearchPartResumeActivity are used. Every search, whether
 * typed or tapped from a list, goes through toList. toList moves the keyword to the front of the
 * stored history before launching the result screen, and onResume redraws the history.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.company.SearchPartResumeActivity;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welvivo.com.cn.view.AutomaticWrapLayout;

public class SearchPartActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_city;
	private Context mContext;
	/**
	 * The city id and name sent with each search start from the application-wide city and change
	 * only through the city picker.
	 */
	private String selectCityid="",selectCityName="";
	private AutomaticWrapLayout seach_history,hot_list;
	private ArrayList<String> hots=new ArrayList<String>();
	private ArrayList<String> historys=new ArrayList<String>();
	private EditText search_txt;
	private TextView txt_postype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_pos_keyword);
		mContext = this;
		setStatus();
		initView();
		initHots();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// History is reloaded on each resume, so a keyword saved by toList shows up when the user
		// comes back from the results.
		initData();
	}

	private void initData() {
		String history;
		if(SettingsStore.getSetting(mContext,
				5).equals("1")){
			history=SharedKeeper.readInfomation(mContext,10);
		}else{
			history=SharedKeeper.readInfomation(mContext,11);
		}
		
		historys.clear();
		if(TextUtils.isEmpty(history)){
			return;//无搜索历史
		}
		
		if(history.contains(",")){
			// Only the first five entries are shown. For example, "a,b,c,d,e,f" splits into 6
			// parts, sum is 5, and a to e are listed.
			int sum= 5>history.split(",").length?history.split(",").length:5;
			for(int i=0;i<sum;i++){
				historys.add(history.split(",")[i]);
			}
		}else{
			// A history with no comma is a single keyword.
			historys.add(history);
		}
		initWelData(seach_history,historys);
	}
	
	/**
	 * 热门搜索
	 */
	private void initHots(){
		HashMap<String, String> params = new HashMap<String, String>();
		
		if(SettingsStore.getSetting(mContext,
				5).equals("1")){
			// A failed request or a code other than 0 leaves the hot list unchanged. Parse errors
			// are only printed.
			params.put("searchType","2");
		}else{
			params.put("searchType","1");
		}
		HttpNet.doHttpRequestWithType(HttpNet.POST,
				"http://api.example/common/parttime/hot/keyword", params, new BaseCallBack() {
					
					@Override
					public void success(Object result) {
						try {
							JSONObject json = new JSONObject(result.toString());
							if (json.getInt("code") == 0) {
								JSONArray array=json.getJSONArray("data");
								
								hots.clear();
								for(int i=0;i<array.length();i++){
									hots.add(array.getString(i));
								}
								initWelData(hot_list,hots);
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					
					@Override
					public void failed(Object result) {

					}
				});
	}

	private void initView() {

		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		
		tv_city=(TextView) findViewById(R.id.tv_city);
		tv_city.setOnClickListener(this);
		selectCityid=WuerbaApplication.getInstance().getCityId();
		selectCityName=WuerbaApplication.getInstance().getCityName();
		tv_city.setText(WuerbaApplication.getInstance().getCityName());
		
		findViewById(R.id.search_btn).setOnClickListener(this);
		
		search_txt=(EditText) findViewById(R.id.search_txt);
		search_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Triggers on the IME send action or a hardware Enter key-down. Returning false
				// lets the editor continue its default handling.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event
								.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					if (search_txt.getText().toString().trim().equals("")) {
						showToastMsg("请输入关键字");
						return false;
					} else {
						toList(search_txt.getText().toString().trim());
					}
					return false;
				}
				return false;
			}
		});
		
		txt_postype=(TextView) findViewById(R.id.txt_postype);
		txt_postype.setOnClickListener(this);
		seach_history=(AutomaticWrapLayout) findViewById(R.id.seach_history);
		hot_list=(AutomaticWrapLayout) findViewById(R.id.hot_list);
	}
	
	/**
	 * Clears and rebuilds the container with one tappable keyword view per list item. position is
	 * a final copy of i so each click listener searches its own item.
	 */
	private void initWelData(AutomaticWrapLayout contain,final ArrayList<String> list) {
		contain.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			View converView = View.inflate(mContext, R.layout.item_keyword, null);
			final int position = i;
			TextView text_title = (TextView) converView
					.findViewById(R.id.text_left_title);
			text_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toList(list.get(position));
				}
			});
			text_title.setText(list.get(i));
			contain.addView(converView);
		}
	}
	
	/**
	 * 搜索结果 跳转
	 */
	private void toList(String keyword){
		if(keyword.equals("")){
			return;
		}
		
		String history;
		if(SettingsStore.getSetting(mContext,
				5).equals("1")){
			history=SharedKeeper.readInfomation(mContext,10);
		}else{
			history=SharedKeeper.readInfomation(mContext,11);
		}
		
		// Builds the new history with the keyword first, then up to the first five old entries
		// minus any copy of the keyword. For example, history "b,a,c" with keyword "a" becomes
		// "a,b,c". History "a,b,c,d,e" with keyword "f" becomes "f,a,b,c,d,e", of which initData
		// shows five.
		String[] words=history.split(",");
		StringBuilder sb=new StringBuilder();
		sb.append(keyword);
		int sum=  5>words.length?words.length:5;
		for(int i=0;i<sum;i++){
			if(!keyword.equals(words[i])){
				sb.append(",");
				sb.append(words[i]);
			}
		}
		if(SettingsStore.getSetting(mContext,
				5).equals("1")){
			//普通工 
			SharedKeeper.writeInfomation(mContext,10, sb.toString());
			Intent intent=new Intent(SearchPartActivity.this, SearchPartResultActivity.class);
			intent.putExtra("keyword", keyword);
			intent.putExtra("cityId", selectCityid);
			intent.putExtra("cityName", selectCityName);
			startActivity(intent);
		}else{
			//企业
			SharedKeeper.writeInfomation(mContext,11, sb.toString());
			Intent intent=new Intent(SearchPartActivity.this, SearchPartResumeActivity.class);
			intent.putExtra("keyword", keyword);
			intent.putExtra("cityId", selectCityid);
			intent.putExtra("cityName", selectCityName);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Accepts only result code 256 for request 101, the city picker launched in onClick.
		if (resultCode == 256&&requestCode==101 ) {
			selectCityid=data.getStringExtra("id");
			selectCityName=data.getStringExtra("name");
			tv_city.setText(selectCityName);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.tv_city:
			Intent i = new Intent(mContext, PickCityActivity.class);
			// 101 must match the request code checked in onActivityResult.
			startActivityForResult(i, 101);
			break;
		case R.id.search_btn:
			if(search_txt.getText().toString().trim().equals("")) {
				showToastMsg("请输入关键字");
				return;
			}
			toList(search_txt.getText().toString().trim());
			break;
		case R.id.txt_postype:
			// The position-category screen receives the currently selected city rather than the
			// application default.
			Intent it = new Intent(mContext, PartPoscateActivity.class);
			it.putExtra("cityName", selectCityName);
			it.putExtra("cityId", selectCityid);
			startActivity(it);
			break;
		default:
			break;
		}
	}
}
