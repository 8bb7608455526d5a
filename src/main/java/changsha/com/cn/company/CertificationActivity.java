/*
 * Lets the user pick an enterprise certification document type and supply a photo of it. A
 * ViewPager holds four CertificationFragment pages, each given its index 0 to 3 as "position", and
 * onPageSelected records the chosen index and updates the hint text. The camera and gallery
 * buttons request their permission, showing an explanation dialog first when it is not yet
 * granted, and then open PictureSelector. The picked image path, resolved from a content URI when
 * needed, is sent with the selected position to CertificationActivity2, and this screen finishes.
 */
package changsha.com.cn.company;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.listener.OnResultCallbackListener;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.util.GlideEngine;
import changsha.com.cn.common.view.LocationToastDialog;
import changsha.com.cn.company.adapter.PageAdapter;
import changsha.com.cn.company.fragment.CertificationFragment;

import com.umeng.message.PushAgent;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

import com.luck.picture.lib.PictureSelector;

import com.luck.picture.lib.config.PictureMimeType;

import com.luck.picture.lib.entity.LocalMedia;

import changsha.com.cn.common.util.ActivityStack;

public class CertificationActivity extends BaseActivity implements View.OnClickListener {
    private TextView mtv_camera_certification;
    private TextView mtv_photo_certification;
    private TextView mid_txt;
    private TextView left_btn;
    private ViewPager mvp_certification;
    private LinearLayout mll_pager_layout;
    private PageAdapter adapter;
    private CertificationFragment fragment1, fragment2, fragment3, fragment4;
    private ArrayList<CertificationFragment> fragments;
    /**
     * Set in onCreate; getRealPathFromUri and the permission-denied callbacks depend on it.
     */
    private Activity activity;
    /**
     * Selected page index, 0 to 3. It defaults to 0, which matches the first page shown, until the
     * user swipes.
     */
    private int position;
    private TextView mtv_hint;
    /**
     * Replaced each time an explanation dialog is shown; dissmiss and onDestroy close the most
     * recent one.
     */
    private LocationToastDialog locationToastDialog;

    private void dissmiss() {
        if (locationToastDialog != null) {
            locationToastDialog.dismiss();
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        mid_txt = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        mid_txt.setText("企业认证");
        mll_pager_layout = (LinearLayout) findViewById(R.id.ll_pager_layout);
        mvp_certification = (ViewPager) findViewById(R.id.vp_certification);
        mtv_camera_certification = (TextView) findViewById(R.id.tv_camera_certification);
        mtv_photo_certification = (TextView) findViewById(R.id.tv_photo_certification);
        mtv_hint = (TextView) findViewById(R.id.tv_hint_certification);
        mtv_photo_certification.setOnClickListener(this);
        mtv_camera_certification.setOnClickListener(this);
        initViewPage();
    }

    /**
     * 初始化 viewPager
     */
    private void initViewPage() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        ViewGroup.LayoutParams parm = mvp_certification.getLayoutParams();
        // The pager is narrowed to five sixths of the screen width (1080 px becomes 900 px),
        // leaving side margins where neighbouring pages show.
        parm.width = screenWidth * 5 / 6;
        mvp_certification.setLayoutParams(parm);
        fragments = new ArrayList<>();
        fragment1 = new CertificationFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("position", 0);
        fragment1.setArguments(bundle1);
        fragment2 = new CertificationFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("position", 1);
        fragment2.setArguments(bundle2);
        fragment3 = new CertificationFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("position", 2);
        fragment3.setArguments(bundle3);
        fragment4 = new CertificationFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putInt("position", 3);
        fragment4.setArguments(bundle4);
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        fragments.add(fragment4);
        adapter = new PageAdapter(getSupportFragmentManager(), CertificationActivity.this, fragments);
        // true draws pages in reverse order while the transformer animates them.
        mvp_certification.setPageTransformer(true, new ZoomOutPageTransformer());
        // A limit of 4 keeps all four fragments alive, so none is rebuilt while swiping.
        mvp_certification.setOffscreenPageLimit(4);
        mvp_certification.setAdapter(adapter);
        // Touches on the surrounding layout are passed to the pager, so swipes that start in the
        // side margins still turn pages.
        mll_pager_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mvp_certification.dispatchTouchEvent(event);
            }
        });
        mvp_certification.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {


            }

            @Override
            public void onPageSelected(int arg0) {
                position = arg0;
                if (arg0 == 0) {
                    mtv_hint.setText("您选择提交名片");
                } else if (arg0 == 1) {
                    mtv_hint.setText("您选择提交工牌");
                } else if (arg0 == 2) {
                    mtv_hint.setText("您选择提交在职证明");
                } else if (arg0 == 3) {
                    mtv_hint.setText("您选择提交营业执照");
                }
            }
        });
    }


    private void showAsk() {
        locationToastDialog = new LocationToastDialog(mBaseContext, "存储权限使用说明", "用于选取图片上传认证");
        locationToastDialog.show();
    }
    private void showAskCamara() {
        locationToastDialog = new LocationToastDialog(mBaseContext, "相机权限使用说明", "用于拍照上传认证");
        locationToastDialog.show();
    }

    /**
     * Queries the media DATA column for the URI, reads it from the first row and closes the cursor
     * in finally, whether the read succeeds or throws.
     */
    public String getRealPathFromUri(Uri contentUri) {

        String[] proj = {MediaStore.Images.Media.DATA};

        Cursor cursor = activity.getContentResolver().query(contentUri, proj, null, null, null);
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.tv_camera_certification:
                // The explanation dialog appears only when the permission is missing, but the
                // request runs either way; both callbacks dismiss the dialog afterward.
                if(!XXPermissions.isGranted(mBaseContext,Manifest.permission.CAMERA)){
                    showAskCamara();
                }
                XXPermissions.with(this)
                        .permission(Manifest.permission.CAMERA)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    toAmara();
                                }
                                dissmiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                if (never) {
                                    showToastMsg("被永久拒绝授权，请手动授予相机权限");
                                    XXPermissions.startPermissionActivity(activity, permissions);
                                } else {
                                    showToastMsg("获取相机权限失败");
                                }
                                dissmiss();
                            }
                        });
                break;
            case R.id.tv_photo_certification:

                // Same flow as the camera button, using read storage permission and opening the
                // gallery instead.
                if(!XXPermissions.isGranted(mBaseContext,Manifest.permission.READ_EXTERNAL_STORAGE)){
                    showAsk();
                }
                XXPermissions.with(mBaseContext)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    toGallery();
                                }
                                dissmiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                if (never) {
                                    showToastMsg("被永久拒绝授权，请手动授予存储权限");
                                    XXPermissions.startPermissionActivity(activity, permissions);
                                } else {
                                    showToastMsg("获取存储权限失败");
                                }
                                dissmiss();
                            }
                        });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.certification_ui);
        activity = this;
        // Registers this screen with the shared ActivityStack.
        ActivityStack.getInstance().addActivity(this);
        PushAgent.getInstance(activity).onAppStart();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationToastDialog != null) {
            locationToastDialog.dismiss();
            locationToastDialog = null;
        }
    }
    /**
     * Opens the camera for one compressed image and hands the result to CertificationActivity2.
     */
    public void toAmara() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .isCompress(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                for (LocalMedia media : result) {
                    String protraitPath = media.getPath();
                    if (media.isCompressed()) {
                        protraitPath = media.getCompressPath();
                    }
                    Intent intent = new Intent(CertificationActivity.this, CertificationActivity2.class);
                    // A path starting with content is resolved to a file path through the media
                    // store; any other path is passed on unchanged.
                    if (protraitPath.startsWith("content")) {
                        String realPathFromUri = getRealPathFromUri(Uri.parse(protraitPath));
                        intent.putExtra("protraitPath", realPathFromUri);
                    } else {
                        intent.putExtra("protraitPath", protraitPath);
                    }
                    // The index of the selected page tells CertificationActivity2 which document
                    // type the photo shows.
                    intent.putExtra("position", position);
                    startActivity(intent);
                    // maxSelectNum(1) limits the pick to one image, so one CertificationActivity2
                    // is started before this screen closes.
                    finish();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Gallery counterpart of toAmara, with the same path handling and hand-off.
     */
    public void toGallery() {

        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .isCamera(false)
                .isCompress(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        for (LocalMedia media : result) {
                            String protraitPath = media.getPath();
                            if (media.isCompressed()) {
                                protraitPath = media.getCompressPath();
                            }
                            Intent intent = new Intent(CertificationActivity.this, CertificationActivity2.class);
                            if (protraitPath.startsWith("content")) {
                                String realPathFromUri = getRealPathFromUri(Uri.parse(protraitPath));
                                intent.putExtra("protraitPath", realPathFromUri);
                            } else {
                                intent.putExtra("protraitPath", protraitPath);
                            }
                            intent.putExtra("position", position);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
}
