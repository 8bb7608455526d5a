/*
 * Shows a company's profile and lets the user edit it. initData copies each field of the shared
 * CompanyConfig into the views. It runs on create and again on every resume, so values changed in
 * other screens (industry, photos, tags) appear on return. onClick sends each row to an editor
 * screen, a picker or a permission flow. Text editors are started with request codes 100, 102, 104
 * and 105, and onActivityResult writes their "name" extra back into the matching view. The logo
 * path asks for a permission, opens a 1:1 cropping picker, turns the chosen image into a file path
 * and uploads it. A successful upload writes the local path back into the config.
 */
package changsha.com.cn.company;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.listener.OnResultCallbackListener;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.GlideEngine;
import changsha.com.cn.common.util.PickCityUtil;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.view.LocationToastDialog;
import changsha.com.cn.common.view.ResumeToastDialog;
import changsha.com.cn.dao.CommonGetDataDao;
import changsha.com.cn.update.UpdateDataUtil;
import changsha.com.cn.user.activity.CallingActivity;
import changsha.com.cn.user.activity.ZpCompanyDetailActivity;
import changsha.com.cn.user.entity.CallingEntity;
import changsha.com.cn.user.entity.CityEntity;
import changsha.com.cn.user.entity.CompanyConfig;
import changsha.com.cn.user.entity.ImageDetail;

import app.storage.AndroidUtils;
import app.storage.ImageLoader;
import app.storage.SettingsStore;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import welvivo.com.cn.view.ProgressRing;

public class NewBasicActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Holds this activity. It is the context for intents, dialogs, permission requests and toasts,
	 * including inside the anonymous callbacks.
	 */
	private Activity activity;
	/**
	 * Shared profile state. initData only reads it; the logo upload's success callback writes the
	 * new logo path into it.
	 */
	private CompanyConfig config;
	private TextView company_for_short, company_scale, company_address,
			company_website, company_profession, company_area, photo_lay;
	/**
	 * Filled from the application's cached area lists on each getCity call that finds them loaded.
	 */
	private List<CityEntity> oneCity, twoCity, threeCity;
	private PickCityUtil util;
	private BottomView bottomView;
	private boolean isSdCardYes = false;
	private List<ImageDetail> mImageDetailList;
	private String companyTag;
	private TextView tvComDesc, item_com_wel;
	private View wel_item;
	private ArrayList<CallingEntity> calling_list = new ArrayList<CallingEntity>();
	private ResumeToastDialog noticeDialog;
	/**
	 * Called after loadAreaData finishes. It re-enters getCity, which now finds the first list
	 * non-empty and opens the picker. If the list is still empty, getCity starts another load.
	 */
	private UpdateDataUtil.BackResquesListener listener = new UpdateDataUtil.BackResquesListener() {

		@Override
		public void success() {
			getCity();
		}
	};
	/**
	 * Progress ring and its label, both driven by config.getInfoPercent() in initData.
	 */
	private ProgressRing pbData;
	private TextView tvData;

	/**
	 * The most recent permission explanation dialog. showAsk and showAskCamara replace it, and
	 * dissmiss closes it after a permission result.
	 */
	private LocationToastDialog locationToastDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, because initData writes into the views that initView
		// looks up.
		super.onCreate(savedInstanceState);
		activity = this;
		config = CompanyConfig.getInstance();
		setContentView(R.layout.activity_new_basic);
		initView();

		initData();
	}

	/**
	 * Closes only the dialog currently held in the field. A dialog replaced by a later showAsk
	 * call is not reached here.
	 */
	private void dissmiss() {
		if (locationToastDialog != null) {
			locationToastDialog.dismiss();
		}
	}



	/**
	 * 获得区域信息
	 */
	private void getCity() {
		// Only the first list's size decides whether to load. An empty cache starts an async load,
		// and the picker opens later through listener.
		if (WuerbaApplication.getInstance().getList1().size() == 0) {
			new UpdateDataUtil(activity, listener).loadAreaData();
		} else {
			oneCity = WuerbaApplication.getInstance().getList1();
			twoCity = WuerbaApplication.getInstance().getList2();
			threeCity = WuerbaApplication.getInstance().getList3();
			// The cast needs the application's third list to be an ArrayList at runtime. The
			// picker is given company_area to show the chosen area.
			util = new PickCityUtil(activity, company_area, 2, oneCity, twoCity,
					(ArrayList<CityEntity>) threeCity, "cityId", "cityName");
			util.show();
		}
	}
	private ImageView itemImg;

	/**
	 * Each field overwrites its view only when the config value is non-empty. An empty value
	 * leaves the view's current text, so a resume never clears text shown earlier.
	 */
	private void initData() {
		ImageLoader.loadImage(activity, config.getLogo_img(),R.drawable.ic_logo_default,itemImg);
		String name = config.getCom_simple_name();
		if (!TextUtils.isEmpty(name)) {
			company_for_short.setText(name);
			// A non-empty short name gets a lock icon, and onClick then refuses to edit it. An
			// empty name gets the arrow icon instead.
			AndroidUtils.setDrawableRight(mBaseContext,
					company_for_short, R.drawable.ic_lock);
		}else {
			AndroidUtils.setDrawableRight(mBaseContext,
					company_for_short,R.drawable.ic_item_rt);
		}
		String company_website_txt = config.getCom_web();

		if (!TextUtils.isEmpty(company_website_txt)) {
			company_website.setText(company_website_txt);
		}
		String scale = config.getCom_size();
		if (!TextUtils.isEmpty(scale)) {
			company_scale.setText(scale);
			// The view's tag carries the size id next to the display text.
			company_scale.setTag(config.getCom_size_id());
		}
		String address = config.getCom_address();
		if (!TextUtils.isEmpty(address)) {
			company_address.setText(address);
		}
		if (!TextUtils.isEmpty(config.getCallings())) {
			company_profession.setText(config.getCallings());
			company_profession.setTag(config.getCallings_id());
		}
		else {
			// With no industry set, the tag becomes "" rather than staying at its earlier value.
			company_profession.setTag("");
		}

		// The area text is shown only when an area id exists; the id is kept in the tag.
		if (!TextUtils.isEmpty(config.getCom_area_id())) {
			company_area.setText(config.getCom_area());
			company_area.setTag(config.getCom_area_id());
		}
		// For example, a percent of 60 sets the ring to 60 and the label to "60%".
		int mProgress = config.getInfoPercent();
		pbData.setProgress(mProgress);
		tvData.setText(mProgress+"%");
		initData2();
	}

	/**
	 * 初始化企业风采和描述
	 */
	private void initData2() {
		String intro = config.getCom_shortIntro();
		if (!TextUtils.isEmpty(intro)) {
			tvComDesc.setText(intro);
		}
		// companyTag is kept in a field so the welfare row can pass it to CompanyTagActivity.
		companyTag = config.getTag();
		if (!TextUtils.isEmpty(companyTag)) {
			item_com_wel.setText(companyTag);
		}
		mImageDetailList = config.getmImageDetailList();
		// With 3 images the label reads "已上传3张照片". A null or empty list shows "去添加".
		if (mImageDetailList != null && mImageDetailList.size() > 0) {
			photo_lay.setText("已上传" + mImageDetailList.size() + "张照片");
		} else {
			photo_lay.setText("去添加");
		}
	}

	private void initView() {
		pbData = (ProgressRing) findViewById(R.id.pb_data);
		tvData = (TextView) findViewById(R.id.tv_data);
		initTop("企业信息", true);

		// The top bar's right button is relabelled as preview. onClick opens the company detail
		// screen from it.
		findViewById(R.id.comm_top_bar_right_btn).setOnClickListener(this);
		comm_top_bar_right_btn.setText("预览");

		itemImg=(ImageView)findViewById(R.id.item_img);
		company_for_short = (TextView) findViewById(R.id.company_for_short);
		company_scale= (TextView) findViewById(R.id.company_scale);
		company_address = (TextView) findViewById(R.id.company_address);
		company_profession = (TextView) findViewById(R.id.company_profession);
		company_website = (TextView) findViewById(R.id.company_website);

		findViewById(R.id.lay_logo).setOnClickListener(this);
		findViewById(R.id.lay_name).setOnClickListener(this);
		findViewById(R.id.lay_calling).setOnClickListener(this);
		findViewById(R.id.lay_scale).setOnClickListener(this);
		findViewById(R.id.lay_website).setOnClickListener(this);
		findViewById(R.id.lay_area).setOnClickListener(this);
		findViewById(R.id.lay_com_address).setOnClickListener(this);
		findViewById(R.id.lay_com_desc).setOnClickListener(this);
		findViewById(R.id.lay_photo).setOnClickListener(this);
		findViewById(R.id.lay_wel).setOnClickListener(this);

		company_area = (TextView) findViewById(R.id.company_area);
		findViewById(R.id.btn_yulan).setOnClickListener(this);
		tvComDesc = (TextView) findViewById(R.id.tv_com_desc);
		item_com_wel = (TextView) findViewById(R.id.item_com_wel);
		photo_lay = (TextView) findViewById(R.id.photo_lay);
	}

	/**
	 * Shown only by callers that find storage permission not yet granted. It replaces any dialog
	 * still held in locationToastDialog.
	 */
	private void showAsk() {

		locationToastDialog = new LocationToastDialog(
				mBaseContext, "存储权限使用说明",
				"用于选取图片上传logo");

		locationToastDialog.show();
	}
	/**
	 * The camera counterpart of showAsk, with the same replacement rule.
	 */
	private void showAskCamara() {

		locationToastDialog = new LocationToastDialog(
				mBaseContext, "相机权限使用说明",
				"用于拍照上传logo");

		locationToastDialog.show();
	}
	/**
	 * 弹出底部框
	 */
	private void showBottomView() {
		// Builds a bottom sheet with camera, album and cancel buttons. Each button closes the
		// sheet once its action starts.
		bottomView = new BottomView(this,
				R.style.BottomViewTheme_Defalut,
				R.layout.dialog_select_headpic);
		bottomView.setAnimation(R.style.BottomToTopAnim);
		bottomView.setTop(false);
		bottomView.setCanceledOnTouchOutside(true);
		bottomView.show();
		bottomView.getView().findViewById(R.id.from_camera_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The explanation dialog is shown only when XXPermissions.isGranted returns false. The request
				// below is sent either way.
				if (!XXPermissions.isGranted(mBaseContext, Manifest.permission.CAMERA)) {
					showAskCamara();
				}
				// The request runs whether or not the explanation dialog was shown. Its result
				// arrives asynchronously, after the sheet below has already been dismissed.
				XXPermissions.with(activity)
						.permission(Manifest.permission.CAMERA)
						.request(new OnPermissionCallback() {
							@Override
							public void onDenied(List<String> deniedList, boolean isAll) {
								// Only isAll true takes the permanent-denial path, with its
								// message and the XXPermissions.startPermissionActivity call.
								if (isAll) {
									showToastMsg("被永久拒绝授权，请手动授予相机权限");
									XXPermissions.startPermissionActivity(activity, deniedList);
								} else {
									showToastMsg("获取相机权限失败");
								}
								dissmiss();
							}

							@Override
							public void onGranted(List<String> grantedList, boolean isAll) {
								// Capture starts only when every requested permission is granted;
								// in either case the explanation dialog is closed.
								if (isAll) {
									toAmara();
								}
								dissmiss();
							}
						});

				// The sheet is closed right after the request is issued, without waiting for the
				// permission result.
				if (bottomView != null) {
					bottomView.dismiss();
				}
			}
		});
		bottomView.getView().findViewById(R.id.from_album_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!XXPermissions.isGranted(mBaseContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
					showAsk();
				}
				XXPermissions.with(activity)
						.permission(Manifest.permission.READ_EXTERNAL_STORAGE)
						.request(new OnPermissionCallback() {
							@Override
							public void onDenied(List<String> deniedList, boolean isAll) {
								// Permanent denial sends the user to the system permission
								// settings; other denials only show a toast.
								if (isAll) {
									showToastMsg("被永久拒绝授权，请手动授予存储权限");
									XXPermissions.startPermissionActivity(activity, deniedList);
								} else {
									showToastMsg("获取存储权限失败");
								}
								dissmiss();
							}

							@Override
							public void onGranted(List<String> grantedList, boolean isAll) {
								if (isAll) {
									toGallery();
								}
								dissmiss();
							}
						});
				if (bottomView != null) {
					bottomView.dismiss();
				}
			}
		});
		bottomView.getView().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bottomView.dismiss();
			}
		});
	}

	/**
	 * The logo row goes straight to the gallery flow. Unlike the bottom sheet, it offers no camera
	 * choice.
	 */
	private void showImages() {
		if (!XXPermissions.isGranted(mBaseContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
			showAsk();
		}
		XXPermissions.with(activity)
				.permission(Manifest.permission.READ_EXTERNAL_STORAGE)
				.request(new OnPermissionCallback() {
					@Override
					public void onDenied(List<String> deniedList, boolean isAll) {
						if (isAll) {
							showToastMsg("被永久拒绝授权，请手动授予存储权限");
							XXPermissions.startPermissionActivity(activity, deniedList);
						} else {
							showToastMsg("获取存储权限失败");
						}
						dissmiss();
					}

					@Override
					public void onGranted(List<String> grantedList, boolean isAll) {
						if (isAll) {
							toGallery();
						}
						dissmiss();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed editor result is ignored, so the view keeps its old text.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 100://公司简称
				company_for_short.setText(data.getStringExtra("name"));
				// After a name is saved, the lock icon is set here. Later taps on the name row
				// then open the notice dialog.
				AndroidUtils.setDrawableRight(mBaseContext, company_for_short, R.drawable.ic_lock);
				break;
			case 102://公司网址
				company_website.setText(data.getStringExtra("name"));
				break;
			case 104://公司地址
				company_address.setText(data.getStringExtra("name"));
				break;
			case 105://公司介绍
				tvComDesc.setText(data.getStringExtra("name"));
				tvComDesc.setVisibility(View.VISIBLE);
				break;

			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the text editors return results through onActivityResult. Screens started with
		// plain startActivity take effect through onResume calling initData again.
		switch (v.getId()) {
			case R.id.comm_top_bar_left_btn:
				finish();
				break;
			case R.id.lay_logo:
				showImages();
				break;
			case R.id.lay_name:
				// The short name can be edited only while it is empty. Once set, a tap shows the
				// "cannot modify" notice instead.
				if (TextUtils.isEmpty(company_for_short.getText().toString())) {
					Intent companyForShort = new Intent(activity,
							EditInputActivity.class);
					companyForShort.putExtra("mid_txt",
							getString(R.string.company_for_short));
					companyForShort.putExtra("value",
							company_for_short.getText().toString());
					companyForShort.putExtra("max", 45);
					companyForShort.putExtra("type", 3);
					companyForShort.putExtra("flag", 1);
					companyForShort.putExtra("key", "companyShortName");
					startActivityForResult(companyForShort, 100);
				}else {
					showNoticeToast();
				}
				break;
			case R.id.lay_calling://所属行业
				// No result is read back. The chosen industry reaches the screen through the
				// config on the next onResume.
				startActivity(new Intent(activity, CallingActivity.class).putExtra("type", 2));
				break;
			case R.id.lay_scale:
				// The scale picker gets company_scale itself and its current text. No request code
				// is used, so onActivityResult never sees this choice.
				new BottomView(activity, R.style.BottomViewTheme_Defalut, company_scale, "companyScale")
						.showAtBottom(BottomView.com_scale,
								BottomView.com_scale_value,
								getString(R.string.company_scale),company_scale.getText().toString());
				break;
			case R.id.lay_website:
				Intent companyWebsite = new Intent(activity, EditInputActivity.class);
				companyWebsite.putExtra("mid_txt", getString(R.string.company_website));
				companyWebsite.putExtra("value", company_website.getText().toString());
				companyWebsite.putExtra("max", 45);
				companyWebsite.putExtra("type", 3);
				companyWebsite.putExtra("flag", 3);
				companyWebsite.putExtra("key", "companyWebPage");
				startActivityForResult(companyWebsite, 102);
				break;
			case R.id.lay_area:
				// Opens the area picker, first loading area data if the application's cache is
				// empty.
				getCity();
				break;
			case R.id.lay_com_address:
				Intent companyAddress = new Intent(activity, EditAddressActivity.class);
				companyAddress.putExtra("mid_txt", getString(R.string.company_address));
				companyAddress.putExtra("value", company_address.getText().toString());
				companyAddress.putExtra("max", 100);
				startActivityForResult(companyAddress, 104);
				break;
			case R.id.lay_com_desc://企业介绍
				Intent companyIntro = new Intent(activity, EditInputActivity.class);
				companyIntro.putExtra("mid_txt", getString(R.string.com_desc));
				companyIntro.putExtra("value", tvComDesc.getText().toString());
				// The introduction allows up to 5000 characters, compared with 45 for the short
				// name and website and 100 for the address.
				companyIntro.putExtra("max", 5000);
				companyIntro.putExtra("type", 3);
				companyIntro.putExtra("flag", 6);
				companyIntro.putExtra("key", "companyIntroduce");
				startActivityForResult(companyIntro, 105);
				break;
			case R.id.lay_photo:
				startActivity(new Intent(activity, CompanyMeinActivity.class));
				break;
			case R.id.lay_wel:
				Intent intent = new Intent(activity, CompanyTagActivity.class);
				intent.putExtra("tag", companyTag);
				intent.putExtra("type", 1);
				startActivity(intent);
				break;
			// This button closes the screen just like the back button; it does not preview.
			case R.id.btn_yulan:
				finish();
				break;
			case R.id.comm_top_bar_right_btn:
				// Preview opens the company detail screen with the user id read from setting slot
				// 2, and passes 1 for both "type" and "from".
				Intent detail = new Intent(mBaseContext,ZpCompanyDetailActivity.class);
				detail.putExtra("userId",
						SettingsStore.getSetting(mBaseContext, 2));
				detail.putExtra("type",1);
				detail.putExtra("from", 1);
				startActivity(detail);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because onCreate also calls initData, the views are filled twice when the activity first
		// starts.
		initData();
	}

	@Override
	protected void onDestroy() {
		// Dismisses every dialog or picker still held, so none stays attached to the closing
		// activity's window. Clearing the fields to null keeps later null checks from reaching
		// them.
		super.onDestroy();
		if (bottomView != null) {
			bottomView.dismiss();
			bottomView = null;
		}

		if (noticeDialog != null) {
			noticeDialog.dismiss();
			noticeDialog = null;
		}

		if (util != null) {
			util.dismiss();
			util = null;
		}
		if (locationToastDialog != null) {
			locationToastDialog.dismiss();
			locationToastDialog = null;
		}
	}

	/**
	 * 提示
	 */
	private void showNoticeToast() {
		// Each call makes a new dialog and replaces the one held in noticeDialog.
		noticeDialog = new ResumeToastDialog(activity, "温馨提示",
				"公司名暂不可修改，如有需求请联系客服修改", "我知道了", true, 1);
		noticeDialog.show();
		noticeDialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {

			@Override
			public void doConfirm() {
			}

			@Override
			public void doCancel() {
				// 取消
				if (noticeDialog != null) {
					noticeDialog.dismiss();
				}
			}
		});

	}

	/**
	 * 上传公司logo
	 */
	private void uploadAndSaveCuttedPic(final String cuttedPicPath) {
		// The request carries the user id from setting slot 2 and the fixed type "comLogo", with
		// the image file as the upload body.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId",
				SettingsStore.getSetting(activity, 2));
		param.put("type", "comLogo");
		File pic = new File(cuttedPicPath);
		// The progress dialog is hidden in both callbacks, so it ends on success and on failure
		// alike.
		showProgressDialog(activity, "图片上传中..");
		CommonGetDataDao.uploadAndSaveCuttedPic(
				"http://upload.example/pic/androidUpload.do", param, pic,
				new BaseCallBack() {

					@Override
					public void failed(Object error) {
						hideProgressDialog();
						ToastDialog.showToast(activity, error.toString());
					}

					@Override
					public void success(Object result) {
						hideProgressDialog();
						// The result is matched against fixed message strings. A parse-error or
						// busy message is swapped for a string resource, and any other unmatched
						// text is shown as it is.
						if (result.toString().equals("数据解析异常")) {
							ToastDialog.showToast(activity,
									getString(R.string.xml_parser_failed));
						} else if (result.toString().equals("当前网络繁忙，请稍后再试")) {
							ToastDialog.showToast(activity,
									getString(R.string.app_get_fail));
						} else if (result.toString().equals("上传成功")) {
							ImageLoader.loadImage(activity,
									"file://" + cuttedPicPath, R.mipmap.user_default,
									itemImg);
							config.setLogo_img("file://" + cuttedPicPath);
							ToastDialog.showToast(activity, "上传成功");
							// Setting slot 17 is set to "true" only after a successful logo
							// upload.
							SettingsStore.putSetting(activity, 17, "true");

						} else {
							ToastDialog.showToast(activity, result.toString());
						}
					}
				});
	}

	/**
	 * 跳转页面 拍照
	 */
	public void toAmara() {
		// Opens the camera for one image with a fixed 1:1 crop frame and grid. Each returned item
		// is uploaded separately.
		PictureSelector.create(this)
				.openCamera(PictureMimeType.ofImage())
				.selectionMode(PictureConfig.SINGLE)
				.isEnableCrop(true)
				.showCropFrame(true)
				.showCropGrid(true)
				.withAspectRatio(1, 1)
				.imageEngine(GlideEngine.createGlideEngine())
				.forResult(new OnResultCallbackListener<LocalMedia>() {
					@Override
					public void onResult(List<LocalMedia> result) {
						for (LocalMedia media : result) {
							String path;
							// media.isCut() chooses between getCutPath() and getPath() as the source path.
							if (media.isCut()) {
								path = media.getCutPath();
								if (path.contains("content")){
									path= AndroidUtils.getFilePathFromUri(Uri.parse(path), getContentResolver());
								}
							}else {
								path = media.getPath();
								if (path.contains("content")){
									path= AndroidUtils.getFilePathFromUri(Uri.parse(path), getContentResolver());
								}
							}
							uploadAndSaveCuttedPic(path);
						}
					}
					@Override
					public void onCancel() {
					}
				});
	}

	/**
	 * 跳转页面 图集
	 */
	public void toGallery() {
		// Gallery selection uses the same single-image, 1:1 crop and upload path as toAmara.
		// isCamera(false) keeps the camera tile out of the gallery grid.
		PictureSelector.create(this)
				.openGallery(PictureMimeType.ofImage())
				.selectionMode(PictureConfig.SINGLE)
				.isCamera(false)
				.isEnableCrop(true)
				.showCropFrame(true)
				.showCropGrid(true)
				.withAspectRatio(1, 1)
				.imageEngine(GlideEngine.createGlideEngine())
				.forResult(new OnResultCallbackListener<LocalMedia>() {
					@Override
					public void onResult(List<LocalMedia> result) {
						for (LocalMedia media : result) {
							String path;
							// media.isCut() chooses between getCutPath() and getPath(), the same way as in toAmara.
							if (media.isCut()) {
								path = media.getCutPath();
								if (path.contains("content")){
									path= AndroidUtils.getFilePathFromUri(Uri.parse(path), getContentResolver());
								}
							}else {
								path = media.getPath();
								if (path.contains("content")){
									path= AndroidUtils.getFilePathFromUri(Uri.parse(path), getContentResolver());
								}
							}

							// Each selected item is uploaded on its own, so every success
							// overwrites the config's logo path.
							uploadAndSaveCuttedPic(path);
						}
					}

					@Override
					public void onCancel() {
					}
				});
	}
}
