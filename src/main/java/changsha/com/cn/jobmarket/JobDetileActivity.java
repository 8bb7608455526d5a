/*
 * Shows one article fetched by the id in the launching intent, lets a logged-in user like it,
 * follow its author, favorite it, share it and post comments, and lists its comments ten at a time
 * below it. onCreate builds the views, then loadData fetches the detail, fills the header, body
 * and recommendation links, and only after that calls loadList for the first comment page. The
 * fields attention, praise and favorite hold the server's last reported state, and each toggle
 * handler reads them to choose between the add and the cancel request. Paging state (pageIndex,
 * curLvDataState, loading) is shared between loadList, the scroll listener and the handler, and
 * each path that reloads from page one resets pageIndex first.
 */
package changsha.com.cn.jobmarket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.ShareUtil;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.util.Util;
import changsha.com.cn.user.activity.LoginActivity;

import app.storage.ImageLoader;
import app.storage.SettingsStore;
import changsha.com.cn.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welvivo.com.cn.view.CircleImageView;
import welvivo.com.cn.view.RichTextView;

public class JobDetileActivity extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener {

	private CircleImageView artor_img;
	private TextView art_time;
	private TextView btn_focued;
	private TextView btn_praise;
	/**
	 * Filled from the detail response; true makes the follow button send a cancel request, false
	 * an add request, and saveAttend flips it only after the server answers code 0.
	 */
	private boolean attention = false;
	/**
	 * Same role as attention but for the like button; savePraise keeps it in step with
	 * praiseNumber.
	 */
	private boolean praise = false;

	private TextView artor_name;
	private RichTextView art_content;
	private TextView txt_content;
	private ListView comment_list;
	private ArrayList<String> list = new ArrayList<String>();
	private TextView comm_top_bar_right_btn;
	private TextView title_txt;
	/**
	 * Read once from the intent; stays 0 if the intent carries no extras, and every request and
	 * the share URL are built from it.
	 */
	private int articleId;
	private BottomView bottomView;
	private Context mContext;
	private List<JobConmentEntity> comm_list = new ArrayList<JobConmentEntity>();
	/**
	 * One-based page number sent as pageNo; the scroll listener increments it before a load, and
	 * the failure paths step it back down, never below 1.
	 */
	private int pageIndex = 1;
	private View footer_view;
	private TextView footer_textview;
	private ProgressBar footer_progressbar;
	/**
	 * Footer state used by the scroll listener: only 5 lets a scroll to the bottom fetch the next
	 * page, while 4 (all loaded) and 6 (no comments) stop paging.
	 */
	private int curLvDataState;
	/**
	 * Set before an append load starts and cleared in each loadList result path, so a second
	 * scroll cannot start an overlapping request for the next page.
	 */
	private boolean loading = false;
	private boolean isPress = true;
	private ShareUtil shareUtil;
	/**
	 * Author id from the detail response; stays empty until loadData succeeds, and saveAttend
	 * sends it as the user to follow.
	 */
	private String beAttentionUserId = "";
	/**
	 * Null until the detail loads, which makes the share buttons do nothing before then.
	 */
	private String title;
	private ConmentAdapter adapter;
	/**
	 * Local copy of the like count, shifted by one on each successful like or unlike so the button
	 * updates without refetching the detail.
	 */
	private int praiseNumber;
	private ImageView iv_job_fav;
	private boolean favorite = false;
	private TextView tv_conment_num;
	private LinearLayout comm_job_lay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_detail_ui);
		mContext = this;
		initView();
		initData();
	}

	private void initData() {
		if (getIntent().getExtras() != null) {
			articleId = getIntent().getIntExtra("articleId", 0);
		}
		if (CommonUtils.isNetWorkConnected(this)) {
			loadData();
		} else {
			showToastMsg("当前无网络连接");
		}

	}

	private void initView() {
		initTop("");
		comm_top_bar_right_btn = (TextView) findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setVisibility(View.VISIBLE);
		comm_top_bar_right_btn.setBackgroundResource(R.drawable.comm_chat_right);
		comm_top_bar_right_btn.setOnClickListener(this);
		title_txt = (TextView) findViewById(R.id.title_txt);
		artor_img = (CircleImageView) findViewById(R.id.artor_img);
		art_time = (TextView) findViewById(R.id.art_time);
		btn_focued = (TextView) findViewById(R.id.btn_focued);
		btn_praise = (TextView) findViewById(R.id.btn_praise);
		artor_name = (TextView) findViewById(R.id.artor_name);
		art_content = (RichTextView) findViewById(R.id.tv_content);
		comm_job_lay = (LinearLayout) findViewById(R.id.comm_job_lay);
		btn_praise.setOnClickListener(this);
		btn_focued.setOnClickListener(this);
		comment_list = (ListView) findViewById(R.id.comment_list);
		findViewById(R.id.tv_job_conment).setOnClickListener(this);
		findViewById(R.id.iv_job_conment).setOnClickListener(this);
		iv_job_fav = (ImageView) findViewById(R.id.iv_job_fav);
		iv_job_fav.setOnClickListener(this);
		findViewById(R.id.iv_job_share).setOnClickListener(this);
		tv_conment_num = (TextView) findViewById(R.id.tv_conment_num);
		txt_content = (TextView) findViewById(R.id.art_content);
		footer_view = LayoutInflater.from(JobDetileActivity.this).inflate(
				R.layout.listview_footer, null);
		footer_textview = (TextView) footer_view
				.findViewById(R.id.listview_foot_more);
		footer_progressbar = (ProgressBar) footer_view
				.findViewById(R.id.listview_foot_progress);
		comment_list.addFooterView(footer_view);
		comment_list.setOnScrollListener(this);
		// The adapter works directly on comm_list, so every loadList change to that list must be
		// followed by notifyDataSetChanged.
		adapter = new ConmentAdapter(mContext, 0, comm_list, mHandler, isPress);
		comment_list.setAdapter(adapter);
		comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {

				// The footer is a list row too, so taps on it are ignored here rather than being
				// read as a comment.
				if (view == footer_view) {
					return;
				}
				// Opening a comment requires the value stored under setting 3 to equal "0"; any
				// other value sends the user to LoginActivity, the same check each protected
				// action in onClick uses.
				String para = SettingsStore.getSetting(mContext, 3);

				if (!"0".equals(para)) {
					showToastMsg("登录后才可以查看更多哦~");
					startActivity(new Intent(mContext, LoginActivity.class));
					return;
				}

				// No header views are added, so the row position indexes comm_list directly; for
				// example, tapping the third row opens comm_list.get(2).
				JobConmentEntity entity = comm_list.get(arg2);
				Intent detileInt = new Intent(mContext,
						JobDetileTextActivity.class);
				detileInt.putExtra("entity", entity);
				startActivity(detileInt);
			}
		});
	}

	/**
	 * Passed to the adapter at construction; a message with what 100 reloads the comments from
	 * page one with action 2, replacing the current list.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 100) {
				pageIndex = 1;
				loadList(2);
			}
		}
	};

	/**
	 * 发表评论
	 */
	private void jobConment() {

		// A new bottom sheet is built on each call and kept in the field so onDestroy can dismiss
		// it if it is still open.
		bottomView = new BottomView(this, R.style.BottomViewTheme_Defalut,
				R.layout.dialog_job_conment);
		bottomView.setAnimation(R.style.BottomToTopAnim);
		bottomView.setTop(false);
		bottomView.setCanceledOnTouchOutside(true);
		bottomView.show();

		final EditText etConment = (EditText) bottomView.getView().findViewById(
				R.id.et_conment);
		bottomView.getView().findViewById(R.id.dialo_bt_send)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The text is trimmed before sending, and the sheet closes right after the
						// request is started, without waiting for its result.
						if (bottomView != null) {
							String content = etConment.getText().toString()
									.trim();
							sendConment(content);
							bottomView.dismiss();
						}

					}
				});

	}

	/**
	 * 
	 * 获取详情
	 */
	private void loadData() {

		showProgressDialog(JobDetileActivity.this, "");
		HashMap<String, String> param = new HashMap<String, String>();
		// The user id comes from setting 2, the same id every request in this class sends for the
		// current user.
		param.put("articleId", articleId + "");
		param.put("userId", SettingsStore.getSetting(this, 2));
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.jobmarket.example/article/detail", param,
				new BaseCallBack() {
					@Override
					public void success(Object o) {
						hideProgressDialog();

						// A response of exactly "0" is skipped without parsing, leaving the
						// progress dialog hidden and the page empty.
						if (!"0".equals(o.toString())) {
							try {
								JSONObject object = new JSONObject(
										o.toString());
								if (object.getInt("code") == 0) {

									JSONObject data = object
											.getJSONObject("data");

									artor_name.setText(data
											.getString("authorName"));
									art_time.setText(data
											.getString("publishFromNowTime"));
									attention = data.getBoolean("attention");
									praise = data.getBoolean("praise");
									title = data.getString("articleTitle");
									title_txt.setText(data
											.getString("articleTitle"));
									beAttentionUserId = data
											.getString("authorId");
									// The follow button's text and background are set from the
									// server flag so its look matches the request the next tap
									// will send.
									if (attention) {
										btn_focued.setText("已关注");
										btn_focued
												.setBackgroundResource(R.drawable.item_pos_tag_bg);
									} else {
										btn_focued.setText("关注");
										btn_focued
												.setBackgroundResource(R.drawable.send_bg);
									}
									praiseNumber = data
											.getInt("praiseNumber");
									if (praise) {
										Util.setDrowableLeft(mContext,
												btn_praise,
												R.mipmap.img_praised);
									}else{
										Util.setDrowableLeft(mContext,
												btn_praise,
												R.mipmap.img_jobmarket_praise);
									}
									btn_praise.setText("" + praiseNumber);

									favorite = data.getBoolean("collection");
									if (favorite) {
										iv_job_fav
												.setImageResource(R.mipmap.ic_job_favorited);
									} else {
										iv_job_fav
												.setImageResource(R.mipmap.ic_job_favorite);
									}
									ImageLoader.loadImage(mContext,
											"https://img.jobmarket.example/"
													+ data.getString("userPhoto"),
											R.mipmap.user_default, artor_img);
									final String content = data
											.getString("articleContent");

									// Bodies with an <img tag go to the rich text view, posted so
									// it runs after the view has been laid out; all other bodies
									// are shown as plain HTML in the text view.
									if (content.contains("<img")) {
										txt_content.setVisibility(View.GONE);
										art_content.setVisibility(View.VISIBLE);

										art_content
												.post(new Runnable() {

													@Override
													public void run() {
														art_content.clear();
														showDataSync(content);
													}
												});

									} else {
										txt_content.setVisibility(View.VISIBLE);
										art_content.setVisibility(View.GONE);

										StringBuilder builder = new StringBuilder();
										String contents = data
												.getString("articleContent");
										// Each line gets a trailing <br> so that Html.fromHtml
										// keeps the line breaks; for example "a\nb" becomes
										// "a<br>b<br>".
										if (contents.contains("\n")) {

											String[] datasHtml = contents
													.split("\n");
											for (int i = 0, length = datasHtml.length; i < length; i++) {

												builder.append(datasHtml[i]
														+ "<br>");
											}
										} else {
											builder.append(contents);
										}

										txt_content.setText(Html
												.fromHtml(builder.toString()));
									}

									String xgTuijian = data
											.getString("articleRecommends");
									// A JSON null read with getString comes back as the text
									// "null", so that value hides the recommendations block
									// instead of trying to read an array.
									if ("null".equals(xgTuijian)) {
										comm_job_lay.setVisibility(View.GONE);
									} else {
										comm_job_lay.setVisibility(View.VISIBLE);

										// Old rows are removed first so that reloading the detail
										// does not stack a second copy of the links.
										comm_job_lay.removeAllViews();
										JSONArray array = data
												.getJSONArray("articleRecommends");
										for (int i = 0; i < array.length(); i++) {
											JSONObject recommend = array
													.getJSONObject(i);
											View view = LayoutInflater
													.from(mContext)
													.inflate(
															R.layout.job_comm_item,
															null);
											TextView item_txt = (TextView) view
													.findViewById(R.id.item_txt);
											item_txt.setText(recommend
													.getString("articleTitle"));
											View line = view
													.findViewById(R.id.line);
											// The divider under the last recommendation is hidden,
											// so with three items only the first two show a line.
											if (i == array.length() - 1) {
												line.setVisibility(View.GONE);
											} else {
												line.setVisibility(View.VISIBLE);
											}

											// Both values are final locals so that each click
											// listener keeps its own item's template and id; the
											// local articleId hides the field of the same name.
											final int articleTemplate = recommend
													.getInt("articleTemplate");
											final int articleId = recommend
													.getInt("articleId");

											item_txt.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View arg0) {
													// Template 1 opens another copy of this screen and
													// template 2 opens the image layout; any other
													// template value makes the link do nothing.
													if (articleTemplate == 1) {

														Intent intent = new Intent(
																mContext,
																JobDetileActivity.class);
														intent.putExtra("articleId",
																articleId);
														startActivity(intent);
													} else if (articleTemplate == 2) {
														Intent intent = new Intent(
																mContext,
																JobDetileImageActivity.class);
														intent.putExtra("articleId",
																articleId);
														startActivity(intent);
													}
												}
											});

											comm_job_lay.addView(view);
										}

									}
									int ConmentNum = data
											.getInt("commentNumber");
									// The comment count badge is shown only when the count is
									// non-zero.
									if (ConmentNum != 0) {
										tv_conment_num
												.setVisibility(View.VISIBLE);
										tv_conment_num.setText(ConmentNum + "");
									} else {
										tv_conment_num.setVisibility(View.GONE);
									}

									// The first comment page is requested only after the detail
									// succeeds, so a failed or non-zero-code detail never loads
									// comments.
									loadList(1);

								} else {
									// A non-zero code shows the server's message and closes the
									// screen.
									showToastMsg(object.getString("msg"));
									finish();
								}
							} catch (JSONException e) {

								e.printStackTrace();
							}
						}
					}

					@Override
					public void failed(Object o) {
						hideProgressDialog();
					}
				});
	}

	/**
	 * listview 评论列表
	 * 
	 * @param listview_action
	 */
	private void loadList(final int listview_action) {
		// Without a network, the page number that the scroll listener just advanced is stepped
		// back, floored at 1, so the next attempt asks for the same page again.
		if (!CommonUtils.isNetWorkConnected(mContext)) {
			curLvDataState = 5;
			footer_textview.setText("网络无连接");
			footer_progressbar.setVisibility(View.GONE);
			loading = false;
			pageIndex--;
			if (pageIndex < 1) {
				pageIndex = 1;
			}
			return;
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("articleId", articleId + "");
		param.put("userId", SettingsStore.getSetting(mContext, 2));
		param.put("pageSize", "10");
		param.put("pageNo", pageIndex + "");

		JobConmentDao.getConmentList(HttpNet.POST, "http://api.jobmarket.example/comment/list", param,
				new BaseCallBack() {
					@Override
					public void success(Object o) {

						// The callback can deliver a timeout message as a string instead of a
						// list, so that text is checked before the cast below.
						if (o.toString().equals("网络请求超时")) {
							curLvDataState = 5;
							footer_textview.setText(getString(R.string.http_exception_error));
							loading = false;

						} else {
							List<JobConmentEntity> data = (List<JobConmentEntity>) o;

							if (data.size() > 0) {
								// Actions 1 (first load) and 2 (reload from the handler) replace
								// the list, and action 3 (scroll paging) appends to it.
								if (listview_action == 1
										|| listview_action == 2) {
									comm_list.clear();
									comm_list.addAll(data);
									adapter.notifyDataSetChanged();
									
								} else if (listview_action == 3) {
									comm_list.addAll(data);
									adapter.notifyDataSetChanged();
								}

								// With a page size of 10, a short page means the end was reached;
								// for example, 7 rows set state 4, while a full 10 rows keep state
								// 5 so the next scroll asks for another page.
								if (data.size() < 10) {
									curLvDataState = 4;
									footer_textview.setText("已全部加载");

								} else if (data.size() == 10) {
									curLvDataState = 5;
									footer_textview.setText("加载更多");
								}

							} else {
								// An empty first page clears any comments still shown and marks
								// the list as having no data; an empty later page only marks the
								// end.
								if (pageIndex == 1) {
									comm_list.clear();
									adapter.notifyDataSetChanged();
									curLvDataState = 6;
									footer_textview.setText("暂无数据");

								} else {
									curLvDataState = 4;
									footer_textview.setText("加载完毕");
								}
							}
							footer_progressbar.setVisibility(View.GONE);
							loading = false;
						}
					}

					@Override
					public void failed(Object o) {
						curLvDataState = 5;
						footer_textview.setText(getString(R.string.http_exception_error));
						footer_progressbar.setVisibility(View.GONE);
						loading = false;
						// A failed request steps pageIndex back, never below 1, so the page that
						// failed is requested again on the next scroll.
						pageIndex--;
						if (pageIndex < 1) {
							pageIndex = 1;
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each protected action below checks setting 3 first and redirects to login unless it
		// equals "0".
		case R.id.btn_focued:// 关注
			String para = SettingsStore.getSetting(mContext, 3);
			if (!"0".equals(para)) {
				showToastMsg("登录后才可以关注哦~");
				startActivity(new Intent(mContext, LoginActivity.class));
				return;
			}
			// The stored flag selects the request: followed sends cancel (1), not followed sends
			// add (0).
			if (attention) {
				saveAttend(1);
			} else {
				saveAttend(0);
			}
			break;
		case R.id.btn_praise:// 点赞
			String para1 = SettingsStore.getSetting(mContext, 3);
			if (!"0".equals(para1)) {
				showToastMsg("登录后才可以点赞哦~");
				startActivity(new Intent(mContext, LoginActivity.class));
				return;
			}
			if (praise) {
				savePraise(1);
			} else {
				savePraise(0);
			}
			break;
		case R.id.comm_top_bar_right_btn:// 分享
		case R.id.iv_job_share:
			if (title == null) {
				break;
			}
			String shareTitle = "";
			// The share title is cut to its first 15 characters; a 20-character title keeps
			// characters 0 to 14, while the full title is still passed as the description.
			if (title.length() > 15) {
				shareTitle = title.substring(0, 15);
			} else {
				shareTitle = title;
			}

			shareUtil = new ShareUtil(this, shareTitle, title, setSina(),
					getUrl(), getString(R.string.logo_url));
			shareUtil.showChooseDialog();
			break;
		case R.id.iv_job_conment:// 评论
			// This only moves focus onto the comment list; it does not open the comment sheet.
			comment_list.requestFocusFromTouch();
			break;
		case R.id.iv_job_fav:// 收藏
			String param = SettingsStore.getSetting(mContext, 3);

			if (!"0".equals(param)) {
				showToastMsg("登录后才可以收藏~");
				startActivity(new Intent(mContext, LoginActivity.class));
				return;
			}
			if (favorite) {
				sendFavorite(1);
			} else {
				sendFavorite(0);
			}

			break;
		case R.id.tv_job_conment:// 发表评论
			String para2 = SettingsStore.getSetting(mContext, 3);
			if (!"0".equals(para2)) {
				showToastMsg("登录后才可以发表评论~");
				startActivity(new Intent(mContext, LoginActivity.class));
				return;
			}
			jobConment();
			break;

		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// The footer sits at index comm_list.size(), so the last visible position equals the list
		// size only when the footer is on screen; for example, with 10 comments the footer is
		// position 10.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& comment_list.getLastVisiblePosition() == comm_list.size()
				&& comment_list.getChildCount() > 0) {

			int lastVisibleItemPosition = comment_list
					.getLastVisiblePosition()
					- comment_list.getFirstVisiblePosition();
			// The footer's bottom must also line up with the list's inner bottom edge, so paging
			// starts only once the footer is fully scrolled into view.
			if (comment_list.getChildAt(lastVisibleItemPosition).getBottom() == comment_list
					.getBottom() - comment_list.getPaddingBottom()) {
				// The page is advanced before the request, and loadList steps it back if the load
				// fails.
				if (curLvDataState == 5 && !loading) {
					pageIndex++;
					loading = true;
					comment_list.setTag(Integer.valueOf(7));
					footer_textview.setText("载入中...");
					footer_textview.setVisibility(View.VISIBLE);
					footer_progressbar.setVisibility(View.VISIBLE);
					loadList(3);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	protected void onDestroy() {
		// Any open share chooser or comment sheet is dismissed so that no dialog outlives the
		// activity.
		super.onDestroy();
		if (shareUtil != null) {
			shareUtil.dismiss();
			shareUtil = null;
		}
		if (bottomView != null) {
			bottomView.dismiss();
			bottomView = null;
		}
	}

	// 获取分享的url(sina)
	private String getUrl() {
		// The share link is built from articleId alone and is used both as the share URL and
		// inside the Sina text.
		return "http://api.jobmarket.example/article/shareArticle?appType=CS&articleId="
				+ articleId;
	}

	private String setSina() {
		// Called only after the share handler has checked that title is not null.
		return title + ",详情请点击：" + getUrl();
	}

	/**
	 * 赞
	 * 
	 * @param action
	 *            ：0 点赞/1 取消
	 */
	private void savePraise(final int action) {
		showProgressDialog(JobDetileActivity.this, "");
		HashMap<String, String> param = new HashMap<String, String>();
		String url = "";
		// Action 1 calls the cancel endpoint and any other value calls the add endpoint;
		// bePraiseType is sent as "1" with the article id as the liked item.
		if (action == 1) {
			url = "http://api.jobmarket.example/praise/cancel";
		} else {
			url = "http://api.jobmarket.example/praise/add";
		}
		param.put("bePraiseId", articleId + "");
		param.put("myUserId", SettingsStore.getSetting(this, 2));
		param.put("bePraiseType", "1");
		HttpNet.doHttpRequestWithType(HttpNet.POST, url, param, new BaseCallBack() {
			@Override
			public void success(Object o) {
				hideProgressDialog();
				try {
					JSONObject object = new JSONObject(o.toString());
					if (object.getInt("code") == 0) {
						// On success the flag, count and icon change locally; for example, liking
						// at 5 shows 6, and unliking brings it back to 5.
						if (action == 0) {
							praise = true;
							praiseNumber++;
							btn_praise.setText(praiseNumber + "");
							Util.setDrowableLeft(mContext, btn_praise,
									R.mipmap.img_praised);
						} else {
							praise = false;
							praiseNumber--;
							btn_praise.setText(praiseNumber + "");
							Util.setDrowableLeft(mContext, btn_praise,
									R.mipmap.img_jobmarket_praise);
						}
					} else {
						showToastMsg(object.getString("msg"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Object o) {
				hideProgressDialog();
			}
		});
	}

	/**
	 * 关注
	 * 
	 * @param aciton
	 *            0:关注 1:取消
	 */
	private void saveAttend(final int aciton) {
		showProgressDialog(JobDetileActivity.this, "");
		HashMap<String, String> param = new HashMap<String, String>();
		String url = "";
		if (aciton == 1) {
			url = "http://api.jobmarket.example/attention/cancel";
		} else {
			url = "http://api.jobmarket.example/attention/add";
		}
		// beAttentionUserId is empty until the detail has loaded, and that value is sent as is.
		param.put("beAttentionUserId", beAttentionUserId);
		param.put("attentionUserId", SettingsStore.getSetting(this, 2));
		HttpNet.doHttpRequestWithType(HttpNet.POST, url, param, new BaseCallBack() {

			@Override
			public void success(Object o) {
				hideProgressDialog();
				JSONObject object;
				try {
					object = new JSONObject(o.toString());
					// The button changes only after code 0, so a failed request leaves the button
					// matching the last state the server confirmed.
					if (object.getInt("code") == 0) {
						if (aciton == 0) {
							attention = true;
							btn_focued.setText("已关注");
							btn_focued
									.setBackgroundResource(R.drawable.item_pos_tag_bg);
						} else {
							attention = false;
							btn_focued.setText("关注");
							btn_focued.setBackgroundResource(R.drawable.send_bg);
						}
					} else {
						showToastMsg(object.getString("msg"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void failed(Object o) {
				hideProgressDialog();
			}
		});

	}

	/**
	 * 发表评论
	 * 
	 * @param content
	 */
	private void sendConment(String content) {

		showProgressDialog(mContext, "");
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("commentUserId", SettingsStore.getSetting(mContext, 2));
		param.put("articleId", articleId + "");
		param.put("commentContent", content);

		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.jobmarket.example/comment/add", param,
				new BaseCallBack() {
					@Override
					public void success(Object o) {
						hideProgressDialog();
						String response = o.toString();
						// As in loadData, a response of exactly "0" is ignored without parsing.
						if (!"0".equals(response)) {
							try {
								JSONObject object = new JSONObject(response);
								if (object.getInt("code") == 0) {
									// A successful comment resets to page one and reloads with
									// action 1, so the list is replaced and the new comment shows
									// up in whatever order the server returns.
									pageIndex = 1;
									loadList(1);
									ToastDialog.showToast(mContext,
											object.getString("msg"));

								} else {
									ToastDialog.showToast(mContext,
											object.getString("msg"));
								}

							} catch (JSONException e) {

								e.printStackTrace();
							}
						}
					}

					@Override
					public void failed(Object o) {
						hideProgressDialog();
					}
				});
	}

	/**
	 * 收藏
	 * 
	 * @param aciton
	 *            0:收藏 1:取消收藏
	 */
	private void sendFavorite(final int aciton) {

		showProgressDialog(mContext, "");

		String url = "";
		// Action 1 removes the favorite and any other value adds it; both send the current user id
		// and the article id.
		if (aciton == 1) {
			url = "http://api.jobmarket.example/collection/cancel";
		} else {
			url = "http://api.jobmarket.example/collection/add";
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("collectionUserId", SettingsStore.getSetting(mContext, 2));
		param.put("articleId", articleId + "");
		HttpNet.doHttpRequestWithType(HttpNet.POST, url, param, new BaseCallBack() {
			@Override
			public void success(Object o) {
				hideProgressDialog();
				String response = o.toString();
				if (!"0".equals(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// The icon and flag change only on code 0, while the server's message is
						// shown in both outcomes.
						if (jsonObject.getInt("code") == 0) {

							if (aciton == 0) {
								iv_job_fav
										.setImageResource(R.mipmap.ic_job_favorited);
								favorite = true;
							} else {
								iv_job_fav
										.setImageResource(R.mipmap.ic_job_favorite);
								favorite = false;
							}
							ToastDialog.showToast(mContext,
									jsonObject.getString("msg"));
						} else {
							ToastDialog.showToast(mContext,
									jsonObject.getString("msg"));
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
			}

			@Override
			public void failed(Object o) {
				hideProgressDialog();
			}
		});
	}

	private void showDataSync(String content) {

	}

}
