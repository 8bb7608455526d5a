/*
 * Shows industry groups loaded from a dictionary endpoint, lets the user pick one, and saves the
 * pick in a way chosen by the "type" intent extra. onCreate calls initView before initDta, so the
 * adapter exists when the response callback fills the activity's callings list and passes it to
 * the adapter. The adapter's click callback stores the picked name and id in callingName and
 * callingId, which the save button reads. Type 0 writes them to CompanyConfig, type 3 returns them
 * as an activity result and posts an event, and any other type sends them to the server through
 * updateCalling.
 */
package changsha.com.cn.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.company.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.company.adapter.CallingAdapter;
import changsha.com.cn.user.entity.CallingEntity;
import changsha.com.cn.user.entity.CompanyConfig;
import changsha.com.cn.user.entity.NewCallEntity;
import changsha.com.cn.user.entity.UserConfig;

import app.storage.SettingsStore;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallingActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private RecyclerView recycleview;
	private CallingAdapter adapter;
	/**
	 * Holds the parsed groups; the row-tap listener uses tap positions as indexes into this list.
	 */
	private ArrayList<NewCallEntity> callings=new ArrayList<NewCallEntity>();
	private Context context;
	/**
	 * Null until the adapter's click callback fires; the save button refuses to continue while
	 * callingId is empty.
	 */
	String callingName, callingId;
	/**
	 * Read only by CallAdapter to pick the highlighted row; it stays 0 here, so row 0 is the one
	 * highlighted.
	 */
	private int index = 0;
	/**
	 * Read from the "type" extra, defaulting to 0; it selects the save path in onClick and the URL
	 * and local store in updateCalling.
	 */
	private int type;

	private void initDta() {
		HashMap<String, String> params = new HashMap<String, String>();
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://jobs.example/dic/getDicCallingsListForNew", params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				// A raw response equal to "0" ends the callback without parsing.
				if ("0".equals(data.toString())) {
					return;
				}
				JSONObject json = null;
				try {
					json = new JSONObject(data.toString());
					int code = json.getInt("code");
					// Only code 0 fills the list; for other codes nothing is shown, and the failed
					// callback is empty too.
					if (code == 0) {
						JSONArray jsonArray = json.getJSONArray("data");
						for (int i=0;i<jsonArray.length();i++) {
							JSONObject  job = jsonArray.getJSONObject(i);
							NewCallEntity ne = new NewCallEntity();
							ne.setId(job.getString("id"));
							ne.setName(job.getString("name"));
							ne.setiOrder(job.getString("iOrder"));
							// This local list shadows the callings field only inside the loop
							// body, which is why the add below qualifies the field with
							// CallingActivity.this.
							ArrayList<CallingEntity> callings = new ArrayList<CallingEntity>();

							JSONArray callingArray = job.getJSONArray("dicList");
							for (int j=0;j<callingArray.length();j++) {
								JSONObject jcall = callingArray.getJSONObject(j);
								CallingEntity temp_c = new CallingEntity();
								// The id arrives as a JSON int and is stored as a string, e.g. 12
								// becomes "12".
								temp_c.setId(""+jcall.getInt("id"));
								temp_c.setEngName(jcall.getString("engName"));
								temp_c.setPName(jcall.getString("pname"));
								callings.add(temp_c);
							}
							ne.setDicList(callings);
							CallingActivity.this.callings.add(ne);
						}
						// The local list is out of scope here, so this passes the activity's field
						// list of NewCallEntity groups.
						adapter.setData(callings);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed response or a missing key shows the exception text as a toast;
					// groups parsed before the error stay in the list.
					ToastDialog.showToast(context, e.toString());
				}
			}

			@Override
			public void failed(Object errorContent) {
			}
		});
	}

	private void initView() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_save).setOnClickListener(this);
		type = getIntent().getIntExtra("type", 0);
		recycleview = (RecyclerView) findViewById(R.id.recycleview);
		recycleview.setLayoutManager(new LinearLayoutManager(mBaseContext));
		adapter = new CallingAdapter(mBaseContext, new CallingAdapter.ClickListenter() {

			@Override
			public void click(String callingName, String callingId) {
				CallingActivity.this.callingName = callingName;
				CallingActivity.this.callingId = callingId;

			}
		});
		adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(RecyclerView recyclerview, View view_,
					int position) {
				// Keeps a single selection: every check flag is cleared, then only the tapped
				// group is marked and the whole list redrawn.
				for (NewCallEntity entity : callings) {
					entity.setCheck(false);
				}
				callings.get(position).setCheck(true);
				adapter.notifyDataSetChanged();

			}
		});
		recycleview.setAdapter(adapter);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calling);
		context = this;
		initView();
		initDta();
	}

	/**
	 * Empty, because selection goes through the RecyclerView adapter's listeners rather than an
	 * AdapterView.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * View holder caching the row's TextView, so recycled rows skip findViewById.
	 */
	class CallHolder {
		private TextView tvName;
	}

	/**
	 * List-style adapter over groups that highlights the row whose position equals index.
	 */
	private class CallAdapter extends BaseAdapter {
		private List<NewCallEntity> list;

		public CallAdapter(List<NewCallEntity> list) {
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

		@SuppressLint("ResourceAsColor") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CallHolder h;
			if (convertView == null) {
				h = new CallHolder();
				convertView = View.inflate(context, R.layout.item_calling, null);
				h.tvName = (TextView) convertView.findViewById(R.id.tv_call_name);
				convertView.setTag(h);
			} else {
				h = (CallHolder) convertView.getTag();
			}
			// Example: with index 0, row 0 gets a white background with top_bg text, and every
			// other row gets the gray background and gray text.
			if (index == position) {
				h.tvName.setBackgroundColor(getResources().getColor(R.color.white));
				h.tvName.setTextColor(getResources().getColor(R.color.top_bg));
			} else {
				h.tvName.setBackgroundColor(getResources().getColor(R.color.common_activity_bg));
				h.tvName.setTextColor(getResources().getColor(R.color.text_gray_new));
			}
			h.tvName.setText(list.get(position).getName());
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_save:
			// TextUtils.isEmpty also treats null as empty, so pressing save before any pick only
			// shows the prompt.
			if (TextUtils.isEmpty(callingId)) {
				showToastMsg("请先选择行业");
			} else {
				if (type == 0) {
					CompanyConfig config = CompanyConfig.getInstance();
					config.setCallings(callingName);
					config.setCallings_id(callingId);
					finish();
				}else if (type==3) {
					// hand the selection back to the caller and also post it as an event
					Intent intent=new Intent();
					intent.putExtra("callingName", callingName);
					intent.putExtra("callingId", callingId);
					setResult(Activity.RESULT_OK, intent);
					EventBus.getDefault().post(new NewCallEntity(callingId, callingName));
					finish();
				}	else {
					updateCalling();
				}
			}
			break;
		default:
			break;
		}

	}

	private void updateCalling() {
		String url = "";
		HashMap<String, String> params = new HashMap<String, String>();
		if (type == 1) {
			url = "http://jobs.example/resume/updateMyResume.do";
		} else if (type == 2) {
			url = "http://jobs.example/company/updateMyCompany.do";
		}
		// Sends the user id kept in setting slot 2 with the picked id and name.
		params.put("userId", SettingsStore.getSetting(context, 2));
		params.put("calling", callingId);
		params.put("callingName", callingName);
		HttpNet.doHttpRequestWithType(HttpNet.POST, url, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				if ("0".equals(data.toString())) {
					return;
				}
				try {
					JSONObject jobj = new JSONObject(data.toString());
					// Unlike initDta, this response's code is read as a string and compared with
					// "0".
					String code = jobj.getString("code");
					if (code.equals("0")) {
						// After the server accepts, the matching local singleton is updated so it
						// holds the new value; type 1 updates UserConfig and type 2 updates
						// CompanyConfig.
						switch (type) {
						case 1:
							UserConfig uc = UserConfig.getInstance();
							uc.callingId = callingId;
							uc.calling = callingName;
							break;
						case 2:
							CompanyConfig cc = CompanyConfig.getInstance();
							cc.setCallings(callingName);
							cc.setCallings_id(callingId);
							break;
						}
						ToastDialog.showToast(context, "修改成功");
						CallingActivity.this.finish();
					} else {
						// On a non-zero code the server's msg text is shown and the screen stays
						// open.
						String msg = jobj.getString("msg");
						ToastDialog.showToast(context, msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					ToastDialog.showToast(context, e.toString());
				}

			}

			@Override
			public void failed(Object errorContent) {

			}
		});
	}

}
