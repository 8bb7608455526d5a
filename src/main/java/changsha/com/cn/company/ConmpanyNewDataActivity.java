package changsha.com.cn.company;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.luck.picture.lib.listener.OnResultCallbackListener;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.GlideEngine;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.view.LocationToastDialog;
import changsha.com.cn.dao.CommonGetDataDao;
import changsha.com.cn.user.entity.CompanyConfig;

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

import com.zhy.http.okhttp.OkHttpUtils;

import welvivo.com.cn.view.CircleImageView;
import welvivo.com.cn.view.LoadingDialog;

/**
 * 企业新版信息编辑
 */
public class ConmpanyNewDataActivity  extends BaseActivity implements OnClickListener {

    /**
     * Permission-explanation dialog shown before a permission request. Each showAsk or
     * showAskCamara call replaces it, and dissmiss and onDestroy close whichever one is current.
     */
    private LocationToastDialog locationToastDialog;

    /**
     * Created lazily by showProgressDialog and set back to null by hideProgressDialog, so a later
     * upload builds a fresh dialog with its own message.
     */
    protected LoadingDialog dialog;
    /**
     * The same object as this, assigned in onCreate. The anonymous callbacks use it as the Context
     * and as the host for permission requests.
     */
    private Activity activity;
    /**
     * Singleton that supplies the name, email, full name and position read in initData.
     */
    private CompanyConfig config;
    /**
     * Display views bound in initView, filled in initData and overwritten by onActivityResult
     * after an edit.
     */
    private CircleImageView headpic;
    private TextView name;
    private TextView weixin;
    private TextView company_email;
    private TextView company_full_name;
    private TextView company_position;


    /**
     * Must run after initView, because it writes into the views that initView assigns. The avatar
     * comes from setting 13, with R.mipmap.user_default as the placeholder. Each text view is set
     * only when its value is non-empty, so a null or empty value leaves the layout's own text in
     * place.
     */
    private void initData(){
        SettingsStore.getSetting(activity, 13);
        // 头像
        ImageLoader.loadImage(activity,SettingsStore.getSetting(activity, 13), R.mipmap.user_default,headpic);

        ImageLoader.loadImage(activity,SettingsStore.getSetting(activity, 13), R.mipmap.user_default,headpic);
        //姓名
        String name_value = config.getUser_name();
        if(!TextUtils.isEmpty(name_value)){
            name.setText(name_value);
        }
        //微信号
       String  weixin_value = SettingsStore.getSetting(activity, 19);
        // The WeChat value is read from SettingsStore setting 19 rather than from CompanyConfig,
        // unlike the other text fields.
        if(!TextUtils.isEmpty(weixin_value)){
            weixin.setText(weixin_value);
        }
        //邮箱
        String email_value = config.getEmail();
        if(!TextUtils.isEmpty(email_value)){
            company_email.setText(email_value);
        }
        //全称名
        String company_full_name_value = config.getCom_full_name();
        if(!TextUtils.isEmpty(company_full_name_value)){
            company_full_name.setText(company_full_name_value);
        }
        //所在职位
        String position_value = config.getHold_post();
        if(!TextUtils.isEmpty(position_value)){
            company_position.setText(position_value);
        }

    }

    /**
     * Routes the back button and all six row layouts to this activity's onClick, which tells them
     * apart by view id.
     */
    private void initView(){
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        ((TextView)findViewById(R.id.comm_top_bar_mid_text)).setText("个人信息");


        headpic = (CircleImageView) findViewById(R.id.headpic);
        name = (TextView) findViewById(R.id.name);
        weixin = (TextView) findViewById(R.id.weixin);
        company_email = (TextView) findViewById(R.id.email);
        company_full_name = (TextView) findViewById(R.id.company_full_name);
        company_position= (TextView) findViewById(R.id.company_position);

        findViewById(R.id.headpic_lay).setOnClickListener(this);
        findViewById(R.id.name_lay).setOnClickListener(this);
        findViewById(R.id.weixin_lay).setOnClickListener(this);
        findViewById(R.id.email_lay).setOnClickListener(this);
        findViewById(R.id.company_full_name_lay).setOnClickListener(this);
        findViewById(R.id.company_position_lay).setOnClickListener(this);
    }

    /**
     * Explains the storage permission ahead of the system prompt. The permission callbacks close
     * it through dissmiss, whether the permission is granted or denied.
     */
    private void showAsk() {
        locationToastDialog = new LocationToastDialog(mBaseContext, "存储权限使用说明", "用于选取图片上传头像");
        locationToastDialog.show();
    }

    /**
     * Camera counterpart of showAsk, used by the camera button of the bottom sheet.
     */
    private void showAskCamara() {
        locationToastDialog = new LocationToastDialog(mBaseContext, "相机权限使用说明", "用于拍照上传头像");
        locationToastDialog.show();
    }

    private void dissmiss() {
        if (locationToastDialog != null) {
            locationToastDialog.dismiss();
        }
    }

    /**
     * activity and config are set before initView and initData, because initData reads config and
     * both use activity as the Context. setContentView must come before initView so that
     * findViewById can find the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        config = CompanyConfig.getInstance();

        setContentView(R.layout.activity_new_company_data);

        initView();
        initData();

    }

    /**
     * Every text row opens EditInputActivity with the same extras: a title, the current text as
     * the starting value, a maximum length, and type, flag and key values passed through
     * unchanged. The request code chosen here is the only thing onActivityResult uses to pick the
     * view to update, so a code and its case there must change together.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.headpic_lay:

                // The explanation dialog appears only when the permission is missing, but the
                // request below runs either way. When access is already granted, it is the
                // onGranted callback that opens the gallery and closes any dialog.
                if (!XXPermissions.isGranted(mBaseContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showAsk();
                }
                XXPermissions.with(activity).permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onDenied(List<String> denieds, boolean one) {
                                // one is true for a permanent denial. That case shows a toast and
                                // opens the permission settings page for the denied list, while a
                                // plain denial only shows a failure toast. The explanation dialog
                                // is closed in both cases.
                                if (one) {
                                    showToastMsg("被永久拒绝授权，请手动授予存储权限");
                                    // 一次性拒绝所需权限
                                    XXPermissions.startPermissionActivity(activity, denieds);
                                } else
                                    showToastMsg("获取存储权限失败");
                                dissmiss();

                            }

                            @Override
                            public void onGranted(List<String> granteds, boolean all) {
                                // all is true only when every requested permission was granted.
                                // Here there is just the storage permission, so the gallery opens
                                // only with storage access.
                                if (all) {
                                    toGallery();
                                }
                                dissmiss();
                            }
                        });

                break;
            case R.id.name_lay:
                intent = new Intent(activity, EditInputActivity.class);
                intent.putExtra("mid_txt", "姓名");
                intent.putExtra("value", name.getText().toString());
                intent.putExtra("max", 24);
                intent.putExtra("type", 1);
                intent.putExtra("flag", 8);
                // Only the name row passes the input extra; the other rows leave it unset.
                intent.putExtra("input", 1);
                intent.putExtra("key", "userName");
                startActivityForResult(intent, 107);
                break;
            case R.id.weixin_lay:
                intent = new Intent(activity, EditInputActivity.class);
                intent.putExtra("mid_txt", getString(R.string.weixin));
                intent.putExtra("value", weixin.getText().toString());
                intent.putExtra("max", 24);
                intent.putExtra("type", 1);
                intent.putExtra("flag", 7);
                intent.putExtra("key", "wechat");
                startActivityForResult(intent, 106);
                break;
            case R.id.company_position_lay://所在职位
                intent = new Intent(activity, EditInputActivity.class);
                intent.putExtra("mid_txt", getString(R.string.company_position));
                intent.putExtra("value", company_position.getText().toString());

                intent.putExtra("max", 20);
                intent.putExtra("type", 3);
                intent.putExtra("flag", 2);
                intent.putExtra("key", "companyUserPosition");
                startActivityForResult(intent, 101);
                break;
            case R.id.company_full_name_lay:
                intent = new Intent(activity, EditInputActivity.class);
                intent.putExtra("mid_txt", getString(R.string.company_full_name));
                intent.putExtra("value", company_full_name.getText().toString());
                intent.putExtra("max", 45);
                intent.putExtra("type", 3);
                intent.putExtra("flag", 4);
                intent.putExtra("key", "companyLongName");
                startActivityForResult(intent, 103);
                break;
            case R.id.email_lay://邮箱
                intent = new Intent(activity, EditInputActivity.class);
                intent.putExtra("mid_txt", getString(R.string.email));
                intent.putExtra("value", company_email.getText().toString());
                intent.putExtra("max", 30);
                intent.putExtra("type", 1);
                intent.putExtra("flag", 9);
                intent.putExtra("key", "email");
                startActivityForResult(intent, 100);
                break;
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * A new dialog is built only when none exists. A repeated call while a dialog is on screen
     * does nothing, and the message of an existing dialog is never changed. Exceptions from show()
     * are printed and swallowed.
     */
    @Override
    protected void showProgressDialog(Context context, String message) {
        if (dialog == null)
            dialog = new LoadingDialog(context, R.style.MyDialog, message);
        if (dialog != null && !dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dismisses and drops the dialog only while it is showing. A dialog that was created but is
     * hidden is kept, and the next showProgressDialog call reuses it.
     */
    @Override
    public void hideProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Bottom sheet offering camera, album or cancel. It is kept in a field so that the upload
     * success callback and onDestroy can dismiss it.
     */
    private BottomView bottomView;

    /**
     * Builds a new sheet on each call, shows it, and then looks up its three buttons through
     * getView() to wire them.
     */
    private void showBottomView() {
        bottomView = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.dialog_select_headpic);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.setTop(false);
        bottomView.setCanceledOnTouchOutside(true);
        bottomView.show();
        (bottomView.getView().findViewById(R.id.from_camera_btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same flow as the storage request: the camera explanation appears only if the
                // permission is missing, and the request is always issued.
                if (!XXPermissions.isGranted(mBaseContext, Manifest.permission.CAMERA)) {
                    showAskCamara();
                }
                XXPermissions.with(activity).permission(Manifest.permission.CAMERA)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onDenied(List<String> denieds, boolean one) {
                                if (one) {
                                    showToastMsg("被永久拒绝授权，请手动授予相机权限");
                                    // 一次性拒绝所需权限
                                    XXPermissions.startPermissionActivity(activity, denieds);
                                } else
                                    showToastMsg("获取相机权限失败");
                                dissmiss();

                            }

                            @Override
                            public void onGranted(List<String> granteds, boolean all) {
                                if (all) {
                                    // The camera picker opens only when the camera permission was
                                    // granted.
                                    toAmara();
                                }
                                dissmiss();

                            }
                        });
                // The sheet is dismissed as soon as the request is issued, so the permission
                // callback runs after the sheet is gone.
                bottomView.dismiss();
            }
        });
        (bottomView.getView().findViewById(R.id.from_album_btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XXPermissions.isGranted(mBaseContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showAsk();
                }
                XXPermissions.with(activity).permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onDenied(List<String> denieds, boolean one) {
                                if (one) {
                                    showToastMsg("被永久拒绝授权，请手动授予存储权限");
                                    // 一次性拒绝所需权限
                                    XXPermissions.startPermissionActivity(activity, denieds);
                                } else
                                    showToastMsg("获取存储权限失败");
                                dissmiss();

                            }

                            @Override
                            public void onGranted(List<String> granteds, boolean all) {
                                if (all) {
                                    toGallery();
                                }
                                dissmiss();

                            }
                        });
                // Dismissed right after the request, like the camera branch. The gallery opens
                // later from onGranted.
                bottomView.dismiss();
            }
        });
        (bottomView.getView().findViewById(R.id.cancel)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomView.dismiss();
            }
        });
    }


    /**
     * 上传并保存裁剪好后的图片
     *
     * @param localpath 裁剪好的图片本地路径
     */
    private void uploadAndSaveCuttedPic(final String localpath) {
        HashMap<String, String> params = new HashMap<String, String>();
        // userId comes from setting 2, and type is fixed to userHead. These go with the file in
        // the multipart upload.
        params.put("userId", SettingsStore.getSetting(activity, 2));
        params.put("type", "userHead");

        File file = new File(localpath);
        // The progress dialog stays up until either callback runs, and both callbacks hide it
        // first.
        showProgressDialog(activity, "图片上传中..");
        CommonGetDataDao.uploadAndSaveCuttedPic("http://app.example/pic/androidUpload.do", params, file, new BaseCallBack() {

            @Override
            public void success(Object o) {
                hideProgressDialog();
                // The result is compared as a string. Two fixed strings, for a parse error and a
                // busy network, map to localized messages. The exact success string updates the
                // avatar, and any other text is shown as it is.
                if (o.toString().equals("数据解析异常"))
                    ToastDialog.showToast(activity, getString(R.string.xml_parser_failed));
                else if (o.toString().equals("当前网络繁忙，请稍后再试"))
                    ToastDialog.showToast(activity, getString(R.string.app_get_fail));
                else {
                    if (o.toString().equals("上传成功")) {
                        ImageLoader.loadImage(activity,"file://" + localpath, R.mipmap.user_default, headpic);
                        SettingsStore.putSetting(activity, 13,  "file://" + localpath);
                        ToastDialog.showToast(activity, "上传成功");

                        if (bottomView != null)
                            bottomView.dismiss();
                    } else
                        ToastDialog.showToast(activity, o.toString());
                }

            }

            @Override
            public void failed(Object o) {
                hideProgressDialog();
                ToastDialog.showToast(activity, o.toString());

            }
        });

    }

    /**
     * Single-selection gallery picker with cropping on and no camera entry. Cancelling does
     * nothing.
     */
    public void toGallery() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(false)
                .isEnableCrop(true)
                .imageEngine(GlideEngine.createGlideEngine()).forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // Each returned item is uploaded from its cropped path when it was cut, and
                // otherwise from its real path.
                for (LocalMedia media : result) {
                    String path = "";
                    if (media.isCut()) {
                        path = media.getCutPath();
                    } else {
                        path = media.getRealPath();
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
     * Same flow as toGallery, except that it captures a new photo from the camera; the choice
     * between cropped and real path and the upload step are the same.
     */
    public void toAmara() {

        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .isEnableCrop(true)
                .imageEngine(GlideEngine.createGlideEngine()).forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                for (LocalMedia media : result) {
                    String path = "";
                    if (media.isCut()) {
                        path = media.getCutPath();
                    } else {
                        path = media.getRealPath();
                    }
                    uploadAndSaveCuttedPic(path);
                }
            }

            @Override
            public void onCancel() {

            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as leaving the editor without saving, leaves every
        // view unchanged.
        if (resultCode != RESULT_OK)
            return;
        // Maps each request code set in onClick to its view, using the name extra: 100 is email,
        // 101 position, 103 full name, 106 WeChat and 107 name. Other codes are ignored.
        switch (requestCode) {
            case 100:
                company_email.setText(data.getStringExtra("name"));
                break;
            case 101:
                company_position.setText(data.getStringExtra("name"));
                break;
            case 103:
                company_full_name.setText(data.getStringExtra("name"));
                break;
            case 106:
                weixin.setText(data.getStringExtra("name"));
                break;
            case 107:
                name.setText(data.getStringExtra("name"));
                break;
        }
    }

    /**
     * Dismisses the progress dialog, the bottom sheet and the explanation dialog. It also cancels
     * OkHttp requests tagged with this activity, so their callbacks do not reach the destroyed
     * views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgressDialog();
        if (bottomView != null) {
            bottomView.dismiss();
            bottomView = null;
        }
        if(locationToastDialog!= null){
            locationToastDialog.dismiss();
            locationToastDialog= null;
        }
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
