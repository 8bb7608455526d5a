/*
 * Wraps a PopupWindow around one content view, which is either passed in or inflated at
 * construction. It offers three placements (drop-down under an anchor, centred, bottom) and two
 * ready-made screens: an industry list and a sex/settlement filter. Each show method creates a new
 * PopupWindow, and dismiss drops it, so the dismiss-listener setters work only between a show call
 * and the next dismiss. The type field steers the list screen: 0 only fills the target TextView,
 * while other values post a changed choice to the server through saveData. On success, saveData
 * caches the choice in UserConfig when type is 1 or CompanyConfig when type is 2.
 */
package changsha.com.cn.common.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.user.adapter.CallingAdapter;
import changsha.com.cn.user.adapter.TagSelectAdapter;
import changsha.com.cn.user.entity.CallingEntity;
import changsha.com.cn.user.entity.CompanyConfig;
import changsha.com.cn.user.entity.TagItemEnity;
import changsha.com.cn.user.entity.UserConfig;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupWindowUtil {
	private Context context;
	private View contentView;
	/**
	 * Null until a show method runs and again after dismiss.
	 */
	private PopupWindow popupWindow;
	private ClickListener onItemClickListener;
	/**
	 * Show methods skip only -1, so the default 0 is passed to setAnimationStyle, which means no
	 * animation unless setAnimation was called.
	 */
	private int animationStyle;
	private int type = 0;// 0为招聘信息下的行业选择 ，1为个人简历维护页面下的行业选择，2为公司信息页面下的行业选择
	/**
	 * Current filter choices; taps change them, and the sure button reports them.
	 */
	private String settleStyle = "0";
	private String reqSex = "0";
	private List<TagItemEnity> sexList = new ArrayList<TagItemEnity>();
	private List<TagItemEnity> settStyleList = new ArrayList<TagItemEnity>();

	public PopupWindowUtil(Context context, int layoutid) {
		this.context = context;
		contentView = View.inflate(context, layoutid, null);
	}

	public PopupWindowUtil(Context context, int layoutid, int type) {
		contentView = View.inflate(context, layoutid, null);
		this.context = context;
		this.type = type;
	}

	public PopupWindowUtil(Context context, View view) {
		this.context = context;
		contentView = view;
	}

	/**
	 * The only constructor that sets onItemClickListener; with the others, the filter buttons just
	 * dismiss.
	 */
	public PopupWindowUtil(int layoutid, Context context, int type, ClickListener onItemClickListener) {
		this.context = context;
		contentView = View.inflate(context, layoutid, null);
		this.type = type;
		this.onItemClickListener = onItemClickListener;
	}

	public View getView() {
		return contentView;
	}

	public boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();// popWindow是否处于显示状态
	}

	/**
	 * Nulling the field makes isShowing return false and forces the next show to build a new
	 * window.
	 */
	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * Must follow a show call, because popupWindow is null before the first one and after dismiss.
	 */
	public void setDissMissClick(OnDismissListener onDismissListener) {
		popupWindow.setOnDismissListener(onDismissListener);

	}

	/**
	 * Hands txt and resId to Util.setDrowableRight when the popup closes.
	 */
	public void setDissmiss(final TextView txt, final int resId) {
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				Util.setDrowableRight(context, txt, resId);
			}
		});
	}

	public void setOndissmiss(final ImageView txt, final int resId) {
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				txt.setImageResource(resId);
			}
		});
	}

	public void setAnimation(int style) {
		animationStyle = style;
	}

	/**
	 * Posts the userId from SettingsStore setting 2 with the chosen id and name. Type 1 goes to
	 * the resume endpoint and every other type to the company endpoint. On code "0", it updates
	 * the local config for the type, shows a success toast and dismisses. Any other code shows the
	 * server's msg and leaves the popup open, and the failed callback does nothing.
	 */
	private void saveData(final String trade, final String id, final String tradeName) {
		String url = "";
		if (type == 1) {
			url = "http://app.example/resume/updateMyResume.do";
		} else {
			url = "http://app.example/company/updateMyCompany.do";
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SettingsStore.getSetting(context, 2));
		params.put("calling", id);
		params.put("callingName", tradeName);
		HttpNet.doHttpRequestWithType(HttpNet.POST, url, params, new BaseCallBack() {

			@Override
			public void success(Object jsonObject) {
				String data = jsonObject.toString();
				// A bare "0" reply is treated like a busy network, with no parsing.
				if (!"0".equals(data)) {
					JSONObject object;
					try {
						object = new JSONObject(data);
						// A reply without "code" makes getString throw JSONException, which leads
						// to the busy toast below.
						if (object.getString("code").equals("0")) {
							if (type == 1) {
								// 保存简历基本信息至本地
								UserConfig config = UserConfig.getInstance();
								config.calling = trade;
								config.callingId = id;
							} else if (type == 2) {
								CompanyConfig config = CompanyConfig.getInstance();
								config.setCallings(trade);
								config.setCallings_id(id);
							}
							ToastDialog.showToast(context, "修改成功");
							dismiss();
						} else {
							ToastDialog.showToast(context, object.getString("msg"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
						ToastDialog.showToast(context, "当前网络繁忙，请稍后再试");
					}

				} else {
					ToastDialog.showToast(context, "当前网络繁忙，请稍后再试");
				}

			}

			@Override
			public void failed(Object jsonObject) {

			}
		});

	}

	public void showAsDropDown(View v, final int displayViewId) {
		popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		if (animationStyle != -1) {
			popupWindow.setAnimationStyle(animationStyle);
		}
		contentView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// 点击显示区域下方时关闭
				int bottom = contentView.findViewById(displayViewId).getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > bottom) {
						dismiss();
					}
				}
				return true;
			}
		});

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.showAsDropDown(v, 0, 0);
	}

	/**
	 * Fills the list screen: the title bar, a back button that dismisses, and the list. The chosen
	 * entry's name goes into textView's text and its id into the tag, and the screen is shown
	 * centred.
	 */
	public void show(final TextView textView, String title, final ArrayList<CallingEntity> list) {
		ListView listView = (ListView) contentView.findViewById(R.id.listview);
		TextView comm_top_bar_mid_text = (TextView) contentView.findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText(title);
		contentView.findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				if (type == 0) {
					textView.setText(list.get(position).getPName());
					textView.setTag(list.get(position).getId());
					dismiss();
				} else {

					final String callingName = list.get(position).getPName();
					final String callingId = list.get(position).getId();
					// This branch expects textView's tag to already hold the current id; picking
					// that same id closes the popup with no request.
					if (callingId.equals(textView.getTag().toString())) {
						dismiss();
					} else {
						textView.setText(list.get(position).getPName());
						textView.setTag(list.get(position).getId());
						// The text and tag change at once, before the request returns; the popup
						// closes only when the save succeeds.
						saveData(callingName, callingId, callingName);
					}
				}

			}
		});

		// With a null list, the popup is not shown and a toast appears instead.
		if (list != null) {
			CallingAdapter adapter = new CallingAdapter(context, list, 0);
			listView.setAdapter(adapter);
			showAtLocation(textView);
		} else {
			ToastDialog.showToast(context, "请检查sdk读取权限");
		}

	}

	/**
	 * Full-screen popup centred over v's window; focusable, with a background so outside taps and
	 * back can close it.
	 */
	public void showAtLocation(View v) {
		popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		if (animationStyle != -1) {
			popupWindow.setAnimationStyle(animationStyle);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	/**
	 * Same as showAtLocation, but anchored with bottom gravity.
	 */
	public void showBottom(View v) {
		popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		if (animationStyle != -1) {
			popupWindow.setAnimationStyle(animationStyle);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * onSaveClick receives the selected sex id and settlement id as strings.
	 */
	public interface ClickListener {
		void onSaveClick(String sex, String settStyle);

		void onResertClick();
	}

	/**
	 * Rebuilds both option lists on every call and only binds views; the caller must still show
	 * the popup. The type parameter, not the field, chooses the second list: 0 gives five options
	 * with ids 0 to 4, and any other value gives three with ids 1 to 3.
	 */
	public void showSelectPop(String reqSex2, String settleStyle2, int type) {
		reqSex = reqSex2;
		settleStyle = settleStyle2;

		sexList.clear();
		settStyleList.clear();
		sexList.add(new TagItemEnity("0", "男女不限"));
		sexList.add(new TagItemEnity("1", "男生可做"));
		sexList.add(new TagItemEnity("2", "女生可做"));

		if (type == 0) {
			settStyleList.add(new TagItemEnity("0", "不限"));
			settStyleList.add(new TagItemEnity("1", "日结"));
			settStyleList.add(new TagItemEnity("2", "周结"));
			settStyleList.add(new TagItemEnity("3", "月结"));
			settStyleList.add(new TagItemEnity("4", "小时结"));
		} else {
			settStyleList.add(new TagItemEnity("1", "任意时间"));
			settStyleList.add(new TagItemEnity("2", "工作日"));
			settStyleList.add(new TagItemEnity("3", "双休日"));
		}

		// Tag 1 marks the matching option; if reqSex2 matches none, for example null or "5", all
		// stay 0 while reqSex keeps that value.
		for (int i = 0; i < sexList.size(); i++) {
			if (sexList.get(i).id.equals(reqSex2)) {
				sexList.get(i).tag = 1;
			} else {
				sexList.get(i).tag = 0;
			}
		}

		for (int i = 0; i < settStyleList.size(); i++) {
			if (settStyleList.get(i).id.equals(settleStyle2)) {
				settStyleList.get(i).tag = 1;
			} else {
				settStyleList.get(i).tag = 0;
			}
		}

		GridView gridView = (GridView) contentView.findViewById(R.id.wel_sex);
		final TagSelectAdapter sexAdapter = new TagSelectAdapter(sexList, context);
		gridView.setAdapter(sexAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Single selection: the tapped cell gets tag 1, every other cell 0, and its id
				// becomes reqSex.
				for (int i = 0; i < sexList.size(); i++) {
					if (i == position) {
						sexList.get(i).tag = 1;
					} else {
						sexList.get(i).tag = 0;
					}
				}
				reqSex = sexList.get(position).id;
				sexAdapter.notifyDataSetChanged();
			}
		});

		GridView gridView2 = (GridView) contentView.findViewById(R.id.wel_settle);
		final TagSelectAdapter settleAdapter = new TagSelectAdapter(settStyleList, context);
		gridView2.setAdapter(settleAdapter);
		gridView2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				for (int i = 0; i < settStyleList.size(); i++) {
					if (i == position) {
						settStyleList.get(i).tag = 1;
					} else {
						settStyleList.get(i).tag = 0;
					}
				}
				settleStyle = settStyleList.get(position).id;
				settleAdapter.notifyDataSetChanged();
			}
		});

		contentView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses first, then reports the current reqSex and settleStyle, which hold the
				// values passed in unless a cell was tapped.
				dismiss();
				if (onItemClickListener != null) {
					onItemClickListener.onSaveClick(reqSex, settleStyle);
				}
			}
		});

		contentView.findViewById(R.id.tv_reseting).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resetting does not clear reqSex or settleStyle; the listener decides what reset
				// means.
				dismiss();
				if (onItemClickListener != null) {
					onItemClickListener.onResertClick();
				}
			}
		});

	}

}
