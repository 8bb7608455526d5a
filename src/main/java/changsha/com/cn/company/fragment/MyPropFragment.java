/*
 * Shows how much of each paid member right the signed-in company has left, and opens a
 * customer-service call prompt when its one clickable view is tapped. onCreateView binds the views
 * and then sends the first POST request for the counts. onResume sends the same request again, so
 * the figures reload each time the fragment comes back to the front. A successful reply with
 * non-null data hides the placeholder image, shows the content block and fills six labels. Any
 * other reply leaves the screen unchanged or shows a failure toast.
 */
package changsha.com.cn.company.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.storage.SettingsStore;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.PermissonUtil;
import changsha.com.cn.common.util.ToastDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class MyPropFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set from getActivity in onCreateView before the first request, because initCount reads the
	 * user id and shows toasts through it.
	 */
	private Context mContext;
	private View ll_content;
	private ImageView iv_null;
	/**
	 * One label for each numeric field in the reply's data object. All are written only in the
	 * success callback.
	 */
	private TextView tv_zhibi, tv_hot, tv_com_list, tv_resume, tv_pos , tv_logo;

	private void initView(View view) {
		iv_null = view.findViewById(R.id.img_null);
		// This is the only view that gets this fragment as its click listener, so onClick does not
		// check which view was tapped.
		view.findViewById(R.id.tv_call_kefu).setOnClickListener(this);
		ll_content = view.findViewById(R.id.ll_content);

		tv_zhibi = view.findViewById(R.id.tv_zhibi);
		tv_hot = view.findViewById(R.id.tv_hot_company);
		tv_com_list = view.findViewById(R.id.tv_company_list);
		tv_resume = view.findViewById(R.id.tv_resume);
		tv_pos = view.findViewById(R.id.tv_pos);
		tv_logo = view.findViewById(R.id.tv_company_logo_date);
	}

	private void initCount() {
		String url = "http://boss.company.example/rights/getMemberRightsByUserId.do";
		HashMap<String, String> params = new HashMap<>();
		// The user id comes from the stored setting with key 2.
		params.put("userId", SettingsStore.getSetting(mContext,2));
		HttpNet.doHttpRequestWithType(HttpNet.POST, url, params, new BaseCallBack() {
			@Override
			public void success(Object o) {
				try {
					JSONObject jsonObject = new JSONObject(o.toString());
					if (jsonObject.getInt("code") == 0){
						// org.json's getString turns a JSON null into the text "null", so this
						// check skips rendering when the server sends data: null.
						if (!"null".equals(jsonObject.getString("data"))) {
							JSONObject info = jsonObject.getJSONObject("data");
							// All six getInt reads run before any view is changed, so a missing
							// field throws into the catch below and leaves the screen as it was.
							int balance = info.getInt("balance");
							int comHotDay = info.getInt("comHotDay");
							int comTopDay = info.getInt("comTopDay");
							int maxViewResumeMobile = info.getInt("maxViewResumeMobile");
							int vipPositionNum = info.getInt("vipPositionNum");
							int pcAdDay = info.getInt("pcAdDay");
							iv_null.setVisibility(View.GONE);
							ll_content.setVisibility(View.VISIBLE);
							tv_zhibi.setText("直币剩余数量：" + balance);
							tv_hot.setText("最热企业剩余天数：" + comHotDay);
							tv_com_list.setText("公司列表剩余天数：" + comTopDay);
							tv_resume.setText("简历剩余数量：" + maxViewResumeMobile);
							// A value above 10000 is shown as unlimited text instead of a number.
							// For example, 99999 shows the unlimited label while 10000 shows
							// "10000".
							if (vipPositionNum > 10000){
								tv_pos.setText("职位剩余数量：无限个");
							}else {
								tv_pos.setText("职位剩余数量：" + vipPositionNum);
							}
							tv_logo.setText("网站LOGO广告剩余天数：" + pcAdDay);
						}
					}else {
						// A non-zero code ignores the payload and only shows the failure string.
						ToastDialog.showToast(mContext,getString(R.string.app_get_fail));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Object o) {

			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_myprop, container, false);
		mContext = getActivity();
		initView(view);
		// The request runs after initView because its callback writes straight into the bound
		// views.
		initCount();
		return view;
	}

	@Override
	public void onClick(View view) {
		// Passes the phone-number string resource to PermissonUtil, which asks before dialing.
		new PermissonUtil(mContext , getString(R.string.about_us_tel)).showTelAsk();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs right after the first onCreateView, so the first display sends two
		// requests.
		initCount();
	}
}
