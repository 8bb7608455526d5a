/*
 * Shows an upload screen for one of four certification documents, picked by the "type" intent
 * extra (0 to 3). It sets the title, the prompt, a sample image and a numbered list of tips to
 * match that type. Tapping upload asks for storage permission through XXPermissions, with an
 * explanatory LocationToastDialog shown first if the permission is not yet granted, and opens the
 * PictureSelector gallery once it is granted. The chosen image path, preferring the compressed
 * copy and resolved through MediaStore when it is a content URI, goes to CertificationActivity2
 * with the type, and then this activity finishes. showBottomView builds a sheet with the same
 * permission-then-pick flow, offering either the camera or the album.
 */
package changsha.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.listener.OnResultCallbackListener;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.GlideEngine;
import changsha.com.cn.common.view.LocationToastDialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

public class CompanyCertificationUploadActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Holds this activity, set in onCreate, so anonymous listeners and callbacks can pass the
     * activity where a bare `this` would mean the listener.
     */
    private Activity activity;
    /**
     * The camera/album sheet; dissmiss2 clears it to null, so a later dissmiss2 in onDestroy does
     * nothing.
     */
    private BottomView bottomView;
    /**
     * Only the most recently shown permission dialog is kept; each showAsk or showAskCamara call
     * replaces the reference, and the permission callbacks dismiss it.
     */
    private LocationToastDialog locationToastDialog;

    private ImageView img_card;
    private TextView txt_toast,mid_txt_lay;
    private LinearLayout toast_lay;
    /**
     * initView copies exactly one of these four tip arrays into list, chosen by type; array order
     * is display order, numbered from 1.
     */
    private String []cards = new String[]{"上传名片正面，保持清晰可辨认","姓名应与名片一致（接受\"英文名\"或\"中文名\"）","注册的手机号与名片中一致","职务与名片中一致","不可上传电子截屏"};
    private String []jobs = new String[]{"上传工牌正面，保持姓名、职务、头像与个人信息一致","确保工牌上的公司名称与您个人信息中的公司名称一致","确保所有信息清晰可辨认"};
    private String []zzs = new String[]{"确保在职证明的内容与模板一致","姓名、职务、手机号应与在职证明一致","确保公章上的公司名称与您个人信息中的公司名称一致"};
    private String []busines = new String[]{"上传公司营业执照正面，确保所有信息清晰可见","确保营业执照上的\"公司名称\"与您个人信息中的公司名称一致"};
    /**
     * Sample images indexed by type, in the same order as the if-chain in initView: 0 cards, 1
     * jobs, 2 zzs, 3 busines.
     */
    private int []resid = new int[]{R.mipmap.certification_card_entity,R.mipmap.certification_job_entity,R.mipmap.certification_zz_entitys,R.mipmap.certification_busines_entitys};
    /**
     * Read from the "type" extra, defaulting to 0, and later forwarded to CertificationActivity2
     * under the key "position".
     */
    private int type = 0;
    private List<String> list = new ArrayList<String>();

    /**
     * Dismisses without clearing the reference, so the permission callbacks can call it
     * repeatedly; onDestroy clears it.
     */
    private void dissmiss(){
        if (locationToastDialog!=null){
            locationToastDialog.dismiss();
        }
    }

    /**
     * Setting the field to null after dismissing makes repeat calls no-ops.
     */
    private void dissmiss2(){

        if (bottomView!=null){
            bottomView.dismiss();
            bottomView = null;
        }
    }

    private void initToastList(){
        // Clearing first keeps a rebuild from appending a second copy of every row.
        toast_lay.removeAllViews();
        for (int i=0;i<list.size();i++){
            // With a null parent, the item root's layout_ attributes are not applied, and
            // toast_lay's default child params are used instead.
            View certificationItem = LayoutInflater.from(this).inflate(R.layout.certification_item, null);
            TextView num_txt = (TextView)certificationItem.findViewById(R.id.num_txt);
            TextView toast_txt = (TextView)certificationItem.findViewById(R.id.toast_txt);
            // The empty-string concatenation turns the int into text; setText(int) would treat the
            // number as a resource id. For three tips the rows read 1, 2, 3.
            num_txt.setText(""+(i+1));
            toast_txt.setText(list.get(i));

            toast_lay.addView(certificationItem);
        }
    }

    private void initView(){
        txt_toast = (TextView)findViewById(R.id.txt_toast);
        img_card = (ImageView)findViewById(R.id.img_card);
        findViewById(R.id.btn_upload).setOnClickListener(this);

        toast_lay = (LinearLayout)findViewById(R.id.toast_lay);
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        mid_txt_lay = (TextView)findViewById(R.id.comm_top_bar_mid_text);

        Intent intent = getIntent();
        type = intent.getIntExtra("type",0);

        String name = "";
        // For example, type 2 adds the three zzs tips and sets name to 在职证明, giving the title
        // 在职证明认证 and the prompt 请上传在职证明.
        if (type==0){
            for (int i=0;i<cards.length;i++){
                list.add(cards[i]);
            }
            name = "名片";
        }else if (type==1){
            for (int i=0;i<jobs.length;i++){
                list.add(jobs[i]);
            }
            name = "工牌";
        }else if (type==2){
            for (int i=0;i<zzs.length;i++){
                list.add(zzs[i]);
            }
            name = "在职证明";
        }else if (type==3){
            for (int i=0;i<busines.length;i++){
                list.add(busines[i]);
            }
            name = "营业执照";
        }


        mid_txt_lay.setText(name+"认证");

        // name is reused here: it is prefixed after the title has already been set from the bare
        // name.
        name = "请上传"+name;
        txt_toast.setText(name);
        img_card.setImageResource(resid[type]);

        // Runs only after list has been filled for the current type.
        initToastList();
    }

    private void showAsk(){
        locationToastDialog = new LocationToastDialog(mBaseContext,"存储权限使用说明","用于选取图片上传认证图片");
        locationToastDialog.show();

    }

    private void showAskCamara(){
        locationToastDialog = new LocationToastDialog(mBaseContext,"相机权限使用说明","用于拍照上传认证图片");
        locationToastDialog.show();
    }

    private void showBottomView(){

        // The sheet is built fresh on each call and stored in bottomView so the album and cancel
        // buttons can close it through dissmiss2.
        bottomView = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.dialog_select_headpic);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.setTop(false);
        bottomView.setCanceledOnTouchOutside(true);
        bottomView.show();

        bottomView.getView().findViewById(R.id.from_camera_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The explanatory dialog is shown only when XXPermissions.isGranted returns false for the camera
                // permission. The request below runs either way.
                if(!XXPermissions.isGranted(mBaseContext, "android.permission.CAMERA")) {
                    showAskCamara();
                }
                XXPermissions.with(activity)
                .permission("android.permission.CAMERA").request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // never means the user denied the permission permanently, so only the
                        // settings page can grant it; a plain denial just shows a toast.
                        if (never) {
                            showToastMsg("被永久拒绝授权，请手动授予相机权限");
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(activity,permissions);
                        } else {
                            showToastMsg("获取相机权限失败");
                        }
                        dissmiss();
                    }

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // all is true only when every requested permission was granted; only the
                        // camera is requested here.
                        if (all) {
                            toAmara();
                        }
                        dissmiss();
                    }
                });

                // Closes the sheet without clearing bottomView, unlike the album button, so the
                // reference stays until onDestroy calls dissmiss2.
                bottomView.dismiss();
            }
        });


        bottomView.getView().findViewById(R.id.from_album_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(!XXPermissions.isGranted(mBaseContext, "android.permission.READ_EXTERNAL_STORAGE")) {
                    showAsk();
                }
                XXPermissions.with(activity)
                        .permission("android.permission.READ_EXTERNAL_STORAGE").request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            showToastMsg("被永久拒绝授权，请手动授予存储权限");
                            XXPermissions.startPermissionActivity(activity,permissions);
                        } else {
                            showToastMsg("获取存储权限失败");
                        }
                        dissmiss();
                    }
                            @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            toGallery();
                        }
                        dissmiss();
                    }
                });
                // The sheet closes and bottomView is cleared as soon as the request is issued,
                // before any callback runs.
                dissmiss2();
            }
        });

        bottomView.getView().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dissmiss2();
            }
        });
    }

    /**
     * The same storage-permission-then-gallery flow as the album button, without the sheet; the
     * upload button uses it.
     */
    private void showImags(){

        if(!XXPermissions.isGranted(mBaseContext, "android.permission.READ_EXTERNAL_STORAGE")) {
            showAsk();
        }
        XXPermissions.with(activity)
                .permission("android.permission.READ_EXTERNAL_STORAGE").request(new OnPermissionCallback() {
            @Override
            public void onDenied(List<String> permissions, boolean never) {
                if (never) {
                    showToastMsg("被永久拒绝授权，请手动授予存储权限");
                    //如果是被永久拒绝就跳转到应用权限系统设置页面
                    XXPermissions.startPermissionActivity(activity,permissions);
                } else {
                    showToastMsg("获取存储权限失败");
                }
                dissmiss();
            }
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (all) {
                            toGallery();
                }
                dissmiss();
            }
        });
    }

    /**
     * Looks up the MediaStore DATA column for the URI and returns the value from its first row;
     * the finally block closes the cursor even if reading throws.
     */
    public String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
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
    public void onClick(View view) {
        switch (view.getId()){
            // Uploading goes straight to the gallery flow; the camera option exists only through
            // the bottom sheet.
            case R.id.btn_upload://上传

                showImags();
                break;
            case R.id.comm_top_bar_left_btn:

                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.com_certification_upload);
        // Assigned before initView so every listener registered later has the activity reference.
        activity = this;
        setStatus();

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed so neither window outlives the activity.
        dissmiss2();
        if (locationToastDialog!=null){
            locationToastDialog.dismiss();
            locationToastDialog = null;
        }

    }

    /**
     * Camera capture through PictureSelector. Results are handled the same way as in toGallery.
     */
    public void toAmara(){ // 调用相机
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .isCompress(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Each result starts CertificationActivity2 and finishes this activity;
                        // selection mode is single.
                        for (LocalMedia media : result) {
                            String imgPath = media.getPath();
                            // The compressed copy's path replaces the original path whenever
                            // compression produced one.
                            if (media.isCompressed()){
                                imgPath = media.getCompressPath();
                            }
                            Intent intent = new Intent(activity,CertificationActivity2.class);
                            // A path starting with "content" is a URI string, so it is turned into
                            // a file path through getRealPathFromUri before being passed on.
                            if (imgPath.startsWith("content")){

                                Uri uri = Uri.parse(imgPath);
                                intent.putExtra("protraitPath",getRealPathFromUri(uri));
                            }else {
                                intent.putExtra("protraitPath",imgPath);
                            }
                            intent.putExtra("position",type);
                            startActivity(intent);
                            // Finishing means pressing back from CertificationActivity2 skips this
                            // upload screen.
                            finish();

                        }
                    }

                    @Override
                    public void onCancel() {
                        // 取消
                    }
                });
    }

    /**
     * Opens the single-image gallery with compression, and isCamera(false) hides the in-grid
     * camera entry; the results are handled exactly as in toAmara.
     */
    public void toGallery(){ // 调用相册
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(false)
                .isCompress(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        for (LocalMedia media : result) {
                            String imgPath = media.getPath();
                            if (media.isCompressed()){
                                imgPath = media.getCompressPath();
                            }


                            Intent intent = new Intent(activity,CertificationActivity2.class);
                            // The same content-URI-to-path conversion as in toAmara; other paths
                            // are passed through unchanged.
                            if (imgPath.startsWith("content")){

                                Uri uri = Uri.parse(imgPath);
                                intent.putExtra("protraitPath",getRealPathFromUri(uri));
                            }else {
                                intent.putExtra("protraitPath",imgPath);
                            }
                            intent.putExtra("position",type);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onCancel() {
                        // 取消
                    }
                });
    }
}
