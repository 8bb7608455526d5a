/*
 * Lets the user type a school name with autocomplete suggestions from the server and returns the
 * matching school code to the caller. initView fills the field with the name passed in and shows a
 * live character count. initData loads the schools into list and univsNames and then attaches the
 * suggestion adapter. On save, a changed name must exactly match a loaded school name after
 * trimming; its code and name are then returned with RESULT_OK, while an unchanged name closes
 * without setting a result.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑学校名称
 */
public class ChooseUnivsNameActivity extends BaseActivity implements
		View.OnClickListener {
	private AutoCompleteTextView resume_name;
	private TextView save;
	private TextView text_num, max;
	private Context context;
	private ArrayAdapter<String> adapter = null;
	private String[] univsNames = null;
	private String name = "";
	/**
	 * Filled in the same loop as univsNames, so index i of each refers to the same school; save
	 * searches this list for the code.
	 */
	private ArrayList<Item> list = new ArrayList<Item>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_univs_name_ui);
		context = this;
		initView();
		initData();
	}

	/**
	 * 获取学校名称数据
	 */
	private void initData() {
		HashMap<String, String> params = new HashMap<>();
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://server.example/dic/getUnivsList.do", params, new BaseCallBack() {
			@Override
			public void success(Object o) {
				try {
					JSONObject jsonObject = new JSONObject(o.toString());
					int code = jsonObject.getInt("code");
					if (code == 0) {
						// getString returns the text "null" when data is JSON null; in that case
						// no adapter is set and every changed name fails the lookup on save.
						if(!"null".equals(jsonObject.getString("data"))) {
							JSONArray data = jsonObject.getJSONArray("data");
							univsNames = new String[data.length()];
							for (int i = 0; i < data.length(); i++) {
								JSONObject objectItem = data.getJSONObject(i);
								Item item = new Item();
								item.id = objectItem.getString("univsCode");
								item.name = objectItem.getString("univsName");
								list.add(item);
								univsNames[i] = objectItem.getString("univsName");
							}
							adapter = new ArrayAdapter<String>(context, R.layout.univs_name_ui, R.id.item, univsNames);
							resume_name.setAdapter(adapter);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Object o) {

			}
		});
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		initTop("学校名称");
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(this);
		resume_name = (AutoCompleteTextView) findViewById(R.id.resume_name);
		text_num = (TextView) findViewById(R.id.text_num);
		max = (TextView) findViewById(R.id.max);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras, name stays "", so any non-empty entry counts as a change.
			name = getIntent().getStringExtra("name");
		}
		resume_name.setText(name);
		resume_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the current length, so typing "abc" shows 3. adapter stays null until the
				// list has loaded.
				text_num
						.setText(resume_name.getText().toString().length() + "");
				resume_name.setAdapter(adapter);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.comm_top_bar_left_btn:
				finish();
				break;
			case R.id.save:
				if ("".equals(resume_name.getText().toString().trim())) {
					showToastMsg("学校名称不能为空");
				} else {
					String univsName = resume_name.getText().toString().trim();
					// If the name is the one passed in, the screen closes without setResult, so
					// the caller receives no data.
					if(!name.equals(univsName)) {
						String id = "";
						for (Item item : list) {
							// The match is exact and case-sensitive after trimming both sides, so
							// "  X " matches a school named "X"; the first school with that name
							// supplies the code.
							if (item.name.trim().equals(univsName)) {
								id = item.id;
								break;
							}
						}
						// An empty id means no loaded school matched, which also happens before
						// the list arrives; the screen stays open.
						if("".equals(id)){
							showToastMsg("请填写正确的学校名称");
							return ;
						}
						Intent intent = new Intent();
						intent.putExtra("code", id);
						intent.putExtra("name", resume_name.getText().toString().trim());
						setResult(RESULT_OK, intent);
					}
					finish();
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * One school from the server, with univsCode stored in id and univsName in name.
	 */
	class Item{
		String id;
		String name;
	}
}
