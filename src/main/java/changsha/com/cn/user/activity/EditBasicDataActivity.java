/*
 * Shows the basic profile held in the UserConfig singleton and lets each field be edited. onCreate
 * inflates the layout, then initView looks up the views and wires every row to onClick, then
 * initData fills them. Name, WeChat ID and email are edited in EditInputActivity under request
 * codes 100, 101 and 102, and onActivityResult writes each returned value back. Sex and birthday
 * use a BottomView picker that is handed the target TextView. A new avatar is picked through the
 * storage permission request and the picture selector with cropping, then uploaded by
 * uploadAndSaveCuttedPic, which on success updates the view, SettingsStore and UserConfig.
 */
package changsha.com.cn.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.listener.OnResultCallbackListener;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.GlideEngine;
import changsha.com.cn.common.util.ImgLoader;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.view.LocationToastDialog;
import changsha.com.cn.common.view.ResumeToastDialog;
import changsha.com.cn.dao.CommonGetDataDao;
import changsha.com.cn.user.entity.UserConfig;

import app.storage.AndroidUtils;
import app.storage.ImageLoader;
import app.storage.SettingsStore;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONException;
import org.json.JSONObject;

import welvivo.com.cn.view.LoadingDialog;

/**   
 * 类描述:编辑基本信息
 */
public class EditBasicDataActivity  extends BaseActivity implements View.OnClickListener {

	/**
	 * Points at this activity and is set in onCreate; the anonymous listeners and callbacks use it
	 * as the context, because inside them this refers to the callback object.
	 */
	private Activity activity;
	
	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	
	private View headpic_lay;
	private ImageView headPic;
	
	private View name_lay;
	private TextView name;
	
	private View sex_lay;
	private TextView sex;
	
	private View weixin_lay;
	private TextView weixin;
	
	private View birthday_lay;
	private TextView birthday;
	
	private TextView email;
	
	/**
	 * Holds the BottomView created last; the sex, birthday and avatar-sheet paths each replace it,
	 * and onDestroy dismisses whatever is left.
	 */
	private BottomView bottomView;
	
	/**
	 * Shared profile object; initData reads from it, and a successful avatar upload writes headPic
	 * back into it.
	 */
	private UserConfig user;
	
	/**
	 * Explanation dialog with confirm and cancel buttons, built by showAsk or showAskCamara;
	 * confirm leads on to the permission request or the camera.
	 */
	private ResumeToastDialog resumeToastDialog;
	
	/**
	 * Explanation shown while the system storage prompt from the avatar row is pending; both
	 * permission callbacks dismiss it.
	 */
	private LocationToastDialog locationToastDialog;
	/**
	 * Loading dialog shared by showProgressDialog and hideProgressDialog; it is set back to null
	 * after a dismiss, so the next show builds a new one with the new message.
	 */
	protected LoadingDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_basic_data);
		this.activity = this;
		this.user = UserConfig.getInstance();
		// initView must run first, because initData writes into the views that initView looks up.
		initView();
		initData();
	}
	
	private void initData() {
		// The literal text "null" counts as no name, so the layout's default text stays; user.name
		// must not itself be null, or equals throws.
		if (!user.name.equals("null")) {
			name.setText(user.name);
		}
		sex.setText(user.sex);
		// The numeric sex id is kept as the view's tag next to the shown label.
		sex.setTag(Integer.valueOf(user.sexId));
		email.setText(user.email);
		weixin.setText(SettingsStore.getSetting(activity, 19));
		
		String headPicUrl = user.headPic;
		// The image is loaded only for a non-empty URL; otherwise the ImageView keeps what the
		// layout gives it.
		if (headPicUrl != null && !headPicUrl.equals("")) {
			ImageLoader.loadImage(this, user.headPic,R.mipmap.user_default,headPic);
		}
		
		// Year and month are shown as year-month with the month padded to two digits, e.g. 1990
		// and 3 give "1990-03" while 1990 and 11 give "1990-11". If either value is 0, the field
		// is left unchanged.
		if (user.birthYear != 0 && user.birthMonth != 0) {
			if (user.birthMonth < 10) {
				birthday.setText(user.birthYear+"-0"+user.birthMonth);
			} else {
				birthday.setText(user.birthYear+"-"+user.birthMonth);
			}
		}
	}

	private void initView() {
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText(R.string.basic_data);

		name = (TextView) findViewById(R.id.name);
		name_lay = findViewById(R.id.name_lay);
		sex_lay = findViewById(R.id.sex_lay);
		sex = (TextView) findViewById(R.id.sex);

		headpic_lay = findViewById(R.id.headpic_lay);
		headPic = (ImageView) findViewById(R.id.headpic);

		weixin_lay = findViewById(R.id.weixin_lay);
		weixin = (TextView) findViewById(R.id.weixin);
		
		birthday_lay = findViewById(R.id.birthday_lay);
		birthday = (TextView) findViewById(R.id.birthday);
		
		email = (TextView) findViewById(R.id.email);

		// The back button and every editable row go to onClick, which dispatches by view id.
		View.OnClickListener listener = this;
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(listener);

		name_lay.setOnClickListener(listener);
		sex_lay.setOnClickListener(listener);
		headpic_lay.setOnClickListener(listener);
		weixin_lay.setOnClickListener(listener);
		birthday_lay.setOnClickListener(listener);
		findViewById(R.id.email_lay).setOnClickListener(listener);
	}

	// 判断字符串是否为空或只含空白字符
	private boolean isEmpty(String s) {
		// Null, a single space and the empty string all return true. Otherwise each character is
		// checked: " \t" returns true, while " a" returns false when it reaches index 1.
		if (s != null && !s.equals(" ")) {
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
					return false;
				}
			}
		}
		return true;
	}
	
	@Override
	public void onClick(View v) {
		// Built ahead of the switch but sent only by the name, WeChat and email branches; the
		// other branches ignore it.
		Intent intent = new Intent();
		intent.setClass(activity, EditInputActivity.class);
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.name_lay: //姓名
			// The extras give EditInputActivity its title, the current text, a maximum length of
			// 24 and the key "userName". Request code 100 routes the reply back to the name field.
			intent.putExtra("mid_txt", "姓名");
			intent.putExtra("value", name.getText().toString());
			intent.putExtra("max", 24);
			intent.putExtra("key", "userName");
			intent.putExtra("flag", 3);
			intent.putExtra("input", 1);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 100);
			break;
		case R.id.sex_lay:  //性别
			// The picker gets the label and value arrays, the current text, the sex TextView and
			// the key "userSexId", so it writes the choice into that view itself.
			bottomView = new BottomView(this, BottomView.sex,
					BottomView.sex_value,
					"更改性别",sex.getText().toString(),sex,"userSexId",1);
			bottomView.show();
			break;
		case R.id.birthday_lay: {   //生日
				String  year="";
				String  month="";
				
				// Preselects the current birthday as strings, e.g. "1990" and "03". Both stay
				// empty when either part is unset.
				if (user.birthYear != 0 && user.birthMonth != 0) {
					year = user.birthYear+"";
					if (user.birthMonth < 10) {
						month = "0" + user.birthMonth;
					} else {
						month = "" + user.birthMonth;
					}
				} 
				bottomView = new BottomView(this, birthday, year, month);
				bottomView.show();
				break;
			}
		case R.id.headpic_lay:  //头像
				// The explanation dialog appears only if the permission is missing, but the
				// request below runs in either case.
				if (!XXPermissions.isGranted(mBaseContext, "android.permission.READ_EXTERNAL_STORAGE")) {
					locationToastDialog = new LocationToastDialog(mBaseContext, "存储权限使用说明", "用于选取图片上传头像");
					locationToastDialog.show();
				}
				// 申请存储权限
				XXPermissions.with(activity).permission("android.permission.READ_EXTERNAL_STORAGE").request
						(new OnPermissionCallback() {
							// 成功授予权限
							@Override
							public void onGranted(List<String> permissions, boolean isAll) {
								// The gallery opens only when every requested permission was
								// granted; the explanation dialog is dismissed in any case.
								if (isAll) {
									// 从相册中获取照片

									toGallery();

								}
								if (locationToastDialog != null) {
									locationToastDialog.dismiss();
								}
							}

							// 没有授予权限
							@Override
							public void onDenied(List<String> deniedPermissions, boolean isNever) {
								// isNever marks a permanent denial, so the system settings page is
								// opened, since asking again would not show a prompt.
								if (isNever) {
									showToastMsg("被永久拒绝授权，请手动授予存储权限");
									// 如果是被永久拒绝就跳转到应用权限系统设置页面
									XXPermissions.startPermissionActivity(activity, deniedPermissions);
								} else {
									showToastMsg("获取存储权限失败");
								}
								if (locationToastDialog != null) {
									locationToastDialog.dismiss();
								}
							}
						});
			break;
		case R.id.weixin_lay:  //微信
			// WeChat edit: maximum length 24, key "wechat", request code 101.
			intent.putExtra("mid_txt", "微信号");
			intent.putExtra("value", weixin.getText().toString());
			intent.putExtra("max", 24);
			intent.putExtra("key", "wechat");
			intent.putExtra("flag", 4);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 101);
			break;
		case R.id.email_lay:   //email
			// Email edit: a longer maximum length of 40, key "email", request code 102.
			intent.putExtra("mid_txt", "邮箱");
			intent.putExtra("value", email.getText().toString());
			intent.putExtra("max", 40);
			intent.putExtra("key", "email");
			intent.putExtra("flag", 5);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 102);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is read only after RESULT_OK, so a cancelled edit leaves the field as it was. Every
		// editor returns its value under the extra "name".
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 100:
			name.setText(data.getStringExtra("name"));
			break;
		case 101:
			weixin.setText(data.getStringExtra("name"));
			break;
		case 102:
			email.setText(data.getStringExtra("name"));
			break;
		}
	}

	private void sendUserImg() {
		// A bottom sheet with camera, album and cancel buttons. The camera and album buttons go
		// straight to the selector when the permission is already granted; otherwise they first
		// show an explanation dialog. Each button dismisses the sheet afterwards.
		bottomView = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.dialog_select_headpic);
		bottomView.setAnimation(R.style.BottomToTopAnim);
		bottomView.setTop(false);
		bottomView.setCanceledOnTouchOutside(true);
		bottomView.show();

		Button from_camera, from_album;
		TextView cancel;
		from_camera = (Button) bottomView.getView().findViewById(R.id.from_camera_btn);
		from_album = (Button) bottomView.getView().findViewById(R.id.from_album_btn);
		cancel = (TextView) bottomView.getView().findViewById(R.id.cancel);

		from_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!XXPermissions.isGranted(mBaseContext, "android.permission.CAMERA")) {
					showAskCamara();
				} else {
					toAmara();
				}
				bottomView.dismiss();

			}
		});

		from_album.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!XXPermissions.isGranted(mBaseContext, "android.permission.READ_EXTERNAL_STORAGE")) {
					showAsk();
				} else {
					// 从相册中获取照片
					toGallery();
				}
				bottomView.dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bottomView != null) {
					bottomView.dismiss();
				}
			}
		});
	}

	private void showAsk() {
		// On confirm, storage permission is requested; the gallery opens and the dialog closes
		// only when all permissions are granted.
		resumeToastDialog = new ResumeToastDialog(mBaseContext, "存储权限使用说明", "用于选取图片上传头像", "去授权", "取消");
		resumeToastDialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
			@Override
			public void doCancel() {
				if (resumeToastDialog != null) {
					resumeToastDialog.dismiss();
				}
			}

			@Override
			public void doConfirm() {
				// 申请存储权限
				XXPermissions.with(activity).permission("android.permission.READ_EXTERNAL_STORAGE").request
						(new OnPermissionCallback() {
							// 成功授予权限
							@Override
							public void onGranted(List<String> permissions, boolean isAll) {
								if (isAll) {
									// 从相册中获取照片
									toGallery();
								}
								if (resumeToastDialog != null) {
									resumeToastDialog.dismiss();
								}
							}

							// 没有授予权限
							@Override
							public void onDenied(List<String> deniedPermissions, boolean isNever) {
								if (isNever) {
									showToastMsg("被永久拒绝授权，请手动授予存储权限");
									// 如果是被永久拒绝就跳转到应用权限系统设置页面
									XXPermissions.startPermissionActivity(activity, deniedPermissions);
								} else {
									showToastMsg("获取存储权限失败");
								}
							}
						});
			}
		});
		resumeToastDialog.show();
	}

	private void showAskCamara() {
		// On confirm, the dialog hands off to toAmara and then dismisses itself.
		resumeToastDialog = new ResumeToastDialog(mBaseContext, "相机权限和存储权限使用说明", "需要相机权限用于拍照，需要存储权限是用来剪切图片保存后上传,两个权限都需要允许后才可使用头像上传功能", "去授权", "取消");
		resumeToastDialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {

			@Override
			public void doCancel() {
				if (resumeToastDialog != null) {
					resumeToastDialog.dismiss();
				}
			}

			@Override
			public void doConfirm() {
				toAmara();
				if (resumeToastDialog != null) {
					resumeToastDialog.dismiss();
				}
			}
		});
		resumeToastDialog.show();
	}

	/**
	 * 上传图片
	 */
	private void  uploadAndSaveCuttedPic(final String picPath) {	
		// Sends the file along with the user id read from SettingsStore and the fixed type
		// "userHead"; the progress dialog stays up until a callback hides it.
		showProgressDialog(activity, "图片上传中..");                                      
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", SettingsStore.getSetting(activity, 2));    //用户id
		params.put("type", "userHead");  //固定值
		CommonGetDataDao.upLoadAndSaveCuttedPicInfo("http://upload.example/pic/androidUpload.do", params, new File(picPath), new BaseCallBack() {
			@Override
			public void success(Object t) {	
				// Both callbacks hide the progress dialog first, so it never outlasts the
				// response.
				hideProgressDialog();
				// A raw reply of "0" counts as failure. Any other reply is parsed as JSON, where
				// code "0" means success and otherwise the server's msg is shown.
				if("0".equals(t.toString())){
					ToastDialog.showToast(activity, getString(R.string.app_get_fail));
				} else {
					try {
						JSONObject  jsonRes = new JSONObject(t.toString());
						if("0".equals(jsonRes.getString("code"))){
							SettingsStore.putSetting(activity, 13, "file://" + picPath);
							ImgLoader.getInstance().displayImg("file://" + picPath,
									headPic, R.mipmap.user_default);
							ToastDialog.showToast(activity, "上传成功");
							user.headPic =  "file://" + picPath;
							SettingsStore.putSetting(activity, 17, "true");
						} else {
							ToastDialog.showToast(activity, jsonRes.getString("msg"));
						}
					} catch (JSONException e) {
						// A reply that is not valid JSON, or lacks code or msg, ends here.
						ToastDialog.showToast(activity, getString(R.string.xml_parser_failed));
					}
				}
			}

			@Override
			public void failed(Object o) {
				hideProgressDialog();
				ToastDialog.showToast(activity, "网络连接错误");
			}
		});
	}
	
	@Override
	protected void showProgressDialog(Context context,String message) {
		// A new dialog is built only when none exists, so a different message passed while one is
		// alive is not applied.
		if (dialog == null) {
			dialog = new LoadingDialog(context,R.style.MyDialog,message);
		}
		if (dialog != null && !dialog.isShowing()) {
			try {
				// Any exception from show is only printed, so a failed show does not end the
				// activity.
				dialog.show();  
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void hideProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
				// dialog is set to null only after dismiss returns; if dismiss throws, the same
				// instance is kept.
				dialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Dismisses every dialog the screen may still hold, so none outlives the activity window.
		hideProgressDialog();
		
		if (bottomView != null) {
			bottomView.dismiss();
			bottomView = null;
		}
		if (locationToastDialog != null) {
			locationToastDialog.dismiss();
			locationToastDialog = null;
		}
		if (resumeToastDialog != null) {
			resumeToastDialog.dismiss();
			resumeToastDialog = null;
		}
	}


	public void toAmara() {
		// Opens the camera for a single image with cropping; the result goes through the same path
		// handling as in toGallery.
		PictureSelector.create(this).openCamera(PictureMimeType.ofImage()).selectionMode(PictureConfig.SINGLE)
				.isEnableCrop(true)
				.imageEngine(GlideEngine.createGlideEngine())
				.forResult(new OnResultCallbackListener<LocalMedia>() {

					@Override
					public void onResult(List<LocalMedia> result) {
						// Each returned item is uploaded in turn. isCut() selects whether getCutPath() or getPath()
						// supplies the path, and a path containing "content" is resolved through
						// the content resolver to a file path before upload.
						for (LocalMedia media : result) {
							String picPath;
							if (media.isCut()) {
								picPath = media.getCutPath();
								if (picPath.contains("content")) {
									picPath = AndroidUtils.getFilePathFromUri(Uri.parse(picPath), getContentResolver());
								}
							} else {
								picPath = media.getPath();
								if (picPath.contains("content")) {
									picPath = AndroidUtils.getFilePathFromUri(Uri.parse(picPath), getContentResolver());
								}
							}

							uploadAndSaveCuttedPic(picPath);
						}
					}

					@Override
					public void onCancel() {

					}

				});
	}

	// 从相册中获取照片
	public void toGallery() {
		// Same flow as toAmara, but it picks from the album, and isCamera(false) hides the camera
		// entry inside the gallery.
		PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).selectionMode(PictureConfig.SINGLE)
				.isCamera(false).isEnableCrop(true)
				.imageEngine(GlideEngine.createGlideEngine())
				.forResult(new OnResultCallbackListener<LocalMedia>() {

					@Override
					public void onResult(List<LocalMedia> result) {
						for (LocalMedia media : result) {
							String picPath;
							// The cropped path is used when a crop was made. A path containing
							// "content" is first resolved through the content resolver, because
							// uploadAndSaveCuttedPic wraps the string in a File.
							if (media.isCut()) {
								picPath = media.getCutPath();
								if (picPath.contains("content")) {
									picPath = AndroidUtils.getFilePathFromUri(Uri.parse(picPath), getContentResolver());
								}
							} else {
								picPath = media.getPath();
								if (picPath.contains("content")) {
									picPath = AndroidUtils.getFilePathFromUri(Uri.parse(picPath), getContentResolver());
								}
							}

							uploadAndSaveCuttedPic(picPath);
						}

					}

					@Override
					public void onCancel() {

					}

				});
	}
}
