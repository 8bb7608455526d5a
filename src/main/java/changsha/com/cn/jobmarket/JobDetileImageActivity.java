/*
 * Shows an article's photos as pages of a ViewPager with a "page/total caption" line, and offers
 * favoriting, commenting, the comment list, the author's page and sharing. onCreate reads
 * articleId and wires the views, then loadData fetches the article detail. Its callback sets
 * articleTitle, authorId, userPhoto and isCollection, refills imgs and lists, and calls
 * initFragment to build the pager. The click handlers read that shared state, and a successful
 * favorite toggle calls loadData again to refresh it. The public handler hides or shows the
 * overlay bars on messages 100 and 101.
 */
package changsha.com.cn.jobmarket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.ShareUtil;
import changsha.com.cn.common.util.ToastDialog;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welvivo.com.cn.view.CircleImageView;

public class JobDetileImageActivity extends FragmentActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	/**
	 * lists holds non-empty captions and imgs non-empty photo paths. Empty entries are skipped
	 * separately in loadData, so a caption's index can differ from its photo's.
	 */
	public List<String> lists = new ArrayList<String>();
	public List<String> imgs = new ArrayList<String>();
	private ViewPager mViewPager;
	private TabAdapter adapter;
	private Context context;
	private TextView tvConmentNum;
	private TextView tvDescrtion;
	private BottomView bottomView;
	private int articleId;
	private ImageView ivFav;
	/**
	 * Mirrors the "collection" flag from the last loadData. favrite uses it to choose the add or
	 * cancel endpoint.
	 */
	private boolean isCollection;
	private String articleTitle;
	private View rlHead;
	private View rlBottom;
	private CircleImageView imgUser;
	/**
	 * A relative path: the image host prefix is put in front of it both for the avatar and for the
	 * URL passed to the author page.
	 */
	private String userPhoto = "";
	private String authorId;
	private ShareUtil shareUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_detile);
		context = this;
		initView();
		// Must follow initView, because the loadData callback writes into ivFav, tvConmentNum,
		// imgUser and tvDescrtion.
		loadData();
	}

	/**
	 * Builds one ImageFragment per photo, numbered from 1. With no photos nothing changes, and any
	 * earlier adapter stays on the pager.
	 */
	private void initFragment() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		if (imgs.size() > 0) {
			for (int i = 0; i < imgs.size(); i++) {
				fragments.add(ImageFragment.newInstance(i + 1));
			}
			if (lists.size() > 0) {
				String result = lists.get(0);
				// A caption that is the literal text "null" is replaced by the article title.
				if ("null".equals(lists.get(0))) {
					result = articleTitle;
				}
				// With 5 photos this reads "1/5  " followed by the first caption.
				tvDescrtion.setText("1" + "/" + imgs.size() + "  " + result);
			}
			// Each reload creates a new adapter from the fresh fragments and captions.
			adapter = new TabAdapter(getSupportFragmentManager(), fragments,
					lists);
			mViewPager.setAdapter(adapter);
			mViewPager.setOnPageChangeListener(this);
		}

	}

	private void initView() {
		articleId = this.getIntent().getIntExtra("articleId", 0);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		tvConmentNum = (TextView) findViewById(R.id.tv_conment_num);
		tvDescrtion = (TextView) findViewById(R.id.tv_descrtion);
		findViewById(R.id.btn_laft).setOnClickListener(this);
		rlHead = findViewById(R.id.rl_head);
		rlBottom = findViewById(R.id.rl_bootom);
		findViewById(R.id.tv_job_conment).setOnClickListener(this);
		findViewById(R.id.iv_job_conment).setOnClickListener(this);
		ivFav = (ImageView) findViewById(R.id.iv_job_fav);
		ivFav.setOnClickListener(this);
		imgUser = (CircleImageView) findViewById(R.id.img_user);
		imgUser.setOnClickListener(this);
		findViewById(R.id.iv_job_share).setOnClickListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Pages are counted from imgs, so lists may have no entry at this index; the article title
		// is shown then.
		String result = arg0 < lists.size() ? lists.get(arg0) : articleTitle;
		if ("null".equals(result)) {
			result = articleTitle;
		}

		// arg0 is zero-based: the third of 5 pages shows "3/5  " followed by its caption.
		tvDescrtion.setText(arg0 + 1 + "/" + imgs.size() + "  " + result);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_laft:
			finish();
			break;
		case R.id.tv_job_conment:
			jobConment();
			break;
		case R.id.iv_job_conment:
			Intent intentConment = new Intent(this, JobConmentActivity.class);
			// articleId is sent as a String extra here, while this activity itself received it as
			// an int.
			intentConment.putExtra("articleId", articleId + "");
			startActivity(intentConment);
			break;
		case R.id.iv_job_fav:
			favrite();
			break;
		case R.id.img_user:
			Intent intentLook = new Intent(this, MyJobMarketActivity.class);
			intentLook.putExtra("authorId", authorId);
			intentLook.putExtra("type", 1);
			intentLook.putExtra("photo", "https://img.jobmarket.example/" + userPhoto);
			startActivity(intentLook);
			break;
		case R.id.iv_job_share:
			// articleTitle is null until loadData has succeeded, so sharing does nothing before
			// then.
			if (articleTitle == null) {
				break;
			}
			String shareTitle = articleTitle;
			// A 20-character title is shortened to its first 15 characters for the first argument;
			// the full title is still passed as the second.
			if (articleTitle.length() > 15) {
				shareTitle = articleTitle.substring(0, 15);
			}
			shareUtil = new ShareUtil(JobDetileImageActivity.this, shareTitle,
					articleTitle, setSina(), getUrl(),
					getString(R.string.logo_url));
			shareUtil.showChooseDialog();
			break;
		default:
			break;
		}
	}

	private String getUrl() {
		return "http://api.jobmarket.example/article/shareArticle?appType=CS&articleId="
				+ articleId;
	}

	/**
	 * 返回新浪微博需要的内容
	 */
	private String setSina() {
		return articleTitle + ",详情请点击：" + getUrl();
	}

	/**
	 * 收藏文章
	 */
	private void favrite() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("articleId", articleId + "");
		params.put("collectionUserId",
				SettingsStore.getSetting(context, 2));
		int type = 1;
		String url;
		// Both endpoints take the same params; only the URL depends on the current state.
		if (!isCollection) {// 未收藏
			url = "http://api.jobmarket.example/collection/add";
		} else {// 已收藏
			url = "http://api.jobmarket.example/collection/cancel";
		}
		HttpNet.doHttpRequestWithType(type, url, params,
				new BaseCallBack() {

					@Override
					public void success(Object result) {
						String res = result.toString();
						if (!"0".equals(res)) {
							try {
								JSONObject object = new JSONObject(
										res.toString());
								int code = object.getInt("code");
								// On code 0 the server's msg is shown and the detail is reloaded,
								// so isCollection and the icon follow the server. Any other
								// outcome leaves them unchanged.
								if (code == 0) {
									ToastDialog.showToast(context,
											object.getString("msg"));
									loadData();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void failed(Object data) {

					}
				});
	}

	/**
	 * 评论
	 */
	private void jobConment() {
		// A new dialog is created on each tap, and the field always refers to the newest one.
		bottomView = new BottomView(this, R.style.BottomViewTheme_Defalut,
				R.layout.dialog_job_conment);
		bottomView.setAnimation(R.style.BottomToTopAnim);
		bottomView.setTop(false);
		bottomView.setCanceledOnTouchOutside(true);
		bottomView.show();
		final EditText etConment = (EditText) bottomView.getView()
				.findViewById(R.id.et_conment);
		bottomView.getView().findViewById(R.id.dialo_bt_send)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bottomView != null) {
							// The text is trimmed, and the dialog closes as soon as the request
							// starts, without waiting for the reply.
							String conmentText = etConment.getText().toString()
									.trim();
							sendConment(conmentText);
							bottomView.dismiss();
						}
					}
				});

	}

	/**
	 * 加载文章详情
	 */
	private void loadData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("articleId", articleId + "");
		params.put("userId",
				SettingsStore.getSetting(context, 2));
		int type = 1;
		String url = "http://api.jobmarket.example/article/detail";
		HttpNet.doHttpRequestWithType(type, url, params,
				new BaseCallBack() {

					@Override
					public void success(Object result) {
						String res = result.toString();
						if (!"0".equals(res)) {
							try {
								JSONObject object = new JSONObject(
										res.toString());
								JSONObject jsonObject = object
										.getJSONObject("data");
								// A missing key throws JSONException here, which skips the
								// remaining updates in this callback.
								isCollection = jsonObject
										.getBoolean("collection");
								if (isCollection) {
									ivFav.setImageResource(R.mipmap.ic_job_favorited);
								} else {
									ivFav.setImageResource(R.mipmap.ic_colect);
								}
								articleTitle = jsonObject
										.getString("articleTitle");
								authorId = jsonObject.getString("authorId");
								userPhoto = jsonObject.getString("userPhoto");

								if (!TextUtils.isEmpty(userPhoto)) {
									ImageLoader
											.display(context,
													"https://img.jobmarket.example/"
															+ userPhoto,
													R.mipmap.default_image,
													imgUser);
								}
								int commentNumber = jsonObject
										.getInt("commentNumber");
								// For example, 150 shows "99+" and 42 shows "42". With 0, the
								// view's visibility is left as it was.
								if (commentNumber != 0) {
									tvConmentNum.setVisibility(View.VISIBLE);
									if (commentNumber > 99) {
										tvConmentNum.setText("99+");
									} else {
										tvConmentNum.setText(commentNumber + "");
									}
								}
								JSONArray array = jsonObject
										.getJSONArray("myArticlePhotos");
								// An empty photo array keeps the previous imgs, lists and pager
								// untouched.
								if (array.length() > 0) {
									// a reload (e.g. after favoriting) must not append the photos twice
									imgs.clear();
									lists.clear();
									for (int i = 0; i < array.length(); i++) {
										JSONObject photoItem = array
												.getJSONObject(i);
										String photo = photoItem
												.getString("photo");
										if (!TextUtils.isEmpty(photo)) {
											imgs.add(photo);
										}
										String photoDescribe = photoItem
												.getString("photoDescribe");
										if (!TextUtils.isEmpty(photoDescribe)) {
											lists.add(photoDescribe);
										}
									}
									initFragment();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void failed(Object data) {

					}
				});

	}

	/**
	 * 发送评论
	 */
	private void sendConment(String conmentText) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("commentUserId",
				SettingsStore.getSetting(context, 2));
		params.put("articleId", articleId + "");
		// On code 0 only the server's msg is shown. The comment count is not refreshed, because
		// loadData is not called here.
		params.put("commentContent", conmentText);
		int type = 1;
		String urlString = "http://api.jobmarket.example/comment/add";
		HttpNet.doHttpRequestWithType(type, urlString, params,
				new BaseCallBack() {

					@Override
					public void success(Object result) {
						String res = result.toString();
						if (!"0".equals(res)) {
							try {
								JSONObject object = new JSONObject(
										res.toString());
								int code = object.getInt("code");
								if (code == 0) {
									ToastDialog.showToast(context,
											object.getString("msg"));

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void failed(Object data) {

					}
				});

	}

	/**
	 * Message 100 hides the caption, header and bottom bar, and 101 shows them again; other values
	 * are ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			if (what == 100) {
				tvDescrtion.setVisibility(View.INVISIBLE);
				rlHead.setVisibility(View.INVISIBLE);
				rlBottom.setVisibility(View.INVISIBLE);
			} else if (what == 101) {
				tvDescrtion.setVisibility(View.VISIBLE);
				rlHead.setVisibility(View.VISIBLE);
				rlBottom.setVisibility(View.VISIBLE);
			}
		};
	};

}
