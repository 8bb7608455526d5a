/*
 * Collects the first-step company profile: the user's name, position, company short name, email,
 * invite code and city. It posts this profile to the server and then signs in to the chat client
 * before opening CompanyMainActivity. onCreate builds the form, sends a fire-and-forget init
 * request and runs DataTask, which fills the shared CompanyConfig singleton and then the form
 * through initData. The city picker, the industry screen, EditInputActivity results and the
 * head-picture flow (permission, picture selector, upload) all write back into the views. After a
 * successful save, or a tap on go_next, login runs either at once or after a chat logout,
 * depending on fromNew.
 */
package changsha.com.cn.company;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.listener.OnResultCallbackListener;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.common.util.GlideEngine;
import changsha.com.cn.common.util.PickCityUtil;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.view.LocationToastDialog;
import changsha.com.cn.common.view.ResumeToastDialog;
import changsha.com.cn.dao.CommonGetDataDao;
import changsha.com.cn.dao.CompanyBasicDataDao;
import changsha.com.cn.im.DemoHelper;
import changsha.com.cn.update.UpdateDataUtil;
import changsha.com.cn.user.activity.CallingActivity;
import changsha.com.cn.user.activity.EditInputActivity;
import changsha.com.cn.user.entity.CallingEntity;
import changsha.com.cn.user.entity.CityEntity;
import changsha.com.cn.user.entity.CompanyConfig;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.umeng.message.PushAgent;

import app.storage.ImageLoader;
import app.storage.NameChecker;
import app.storage.SettingsStore;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONException;
import org.json.JSONObject;

import changsha.com.cn.common.util.ActivityStack;

import welvivo.com.cn.view.CircleImageView;
import welvivo.com.cn.view.LoadingDialog;

public class CompanyBasicDataActivty extends BaseActivity implements View.OnClickListener {

    /**
     * Clickable rows; onClick opens the city picker for the location row and CallingActivity for
     * the industry row.
     */
    private View company_for_location_lay,company_for_hangye_lay;

    private Activity activity;

    private final int REQUEST_TAG = 3;

    /**
     * Copied from config.getTag() in initData.
     */
    private String tag = "";

    //获取城市的集合
    private List<CityEntity> oneCity, twoCity, threeCity;

    private LinearLayout headpic_lay;

    private CircleImageView headpic;


    private TextView nextBtn_one,company_for_hangye;
    private TextView comm_top_bar_mid_text;

    private EditText name,company_email,company_for_short,company_position,company_inviteCode;

    /**
     * The text holds the city name and the tag holds the city id; BasicTask sends both, and the
     * required-city check in onClick reads only the tag.
     */
    private TextView company_for_location;

    private PickCityUtil util;

    /**
     * Read from the launching intent's "type" extra, default 0.
     */
    private int type = 0;

    /**
     * From the "fromNew" extra: 0 means log in right after saving, and any other value logs the
     * current chat session out first.
     */
    private int fromNew = 0;

    /**
     * Set to true when a head picture URL is found in settings or server data, or after an upload
     * succeeds.
     */
    private boolean is_img = false;//判断用户是否有头像

    /**
     * True from the start of BasicTask until its success or failed callback runs; the nextBtn_one
     * handler returns early while it is set, so repeated taps do not post the form twice.
     */
    private boolean is_click = false;

    /**
     * Shared singleton: DataTask writes it, initData copies it into the views, and onResume
     * re-reads its industry fields each time the screen comes back.
     */
    private CompanyConfig config;

    private ResumeToastDialog resumeToastDialog;

    private LocationToastDialog locationToastDialog;

    private BottomView bottomView;

    /**
     * One reused loading dialog; hideProgressDialog sets it to null so the next showProgressDialog
     * builds a fresh one.
     */
    protected LoadingDialog dialog;

    private ArrayList<CallingEntity> calling_list = new ArrayList<CallingEntity>();

    /**
     * Posts the validated form to the first-step save endpoint, with setting 2 as userId and the
     * location tag as cityId; industry is sent empty. On a body whose code is "0" it stores the
     * short name in setting 30, "100" in setting 23 and "2" in setting 5, then goes on to the chat
     * login.
     */
    private void BasicTask(){
        // Raised before the request, so the button guard holds until a callback clears it.
        is_click = true;
        showProgressDialog(mBaseContext, "");
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("userId", SettingsStore.getSetting(activity, 2));
        param.put("userName", name.getText().toString());
        param.put("companyUserPosition", company_position.getText().toString().trim());
        param.put("companyShortName", company_for_short.getText().toString().trim());
        param.put("email", company_email.getText().toString());
        param.put("inviteCode",company_inviteCode.getText().toString());
        param.put("cityName", company_for_location.getText().toString());
        param.put("calling", "");
        param.put("callingName", "");
        // The id travels in the view's tag, separate from the visible name; onClick has already
        // checked that it is not blank before this runs.
        param.put("cityId", company_for_location.getTag().toString());
        CompanyBasicDataDao.BasicTask(HttpNet.POST, "https://boss.example/company/saveMyCompanyByFirstStep.do",param,new BaseCallBack() {
            @Override
            public void success(Object obj) {
                String json = obj.toString();
                is_click = false;
                hideProgressDialog();
                // A body that is exactly "0" comes back from the DAO as a failed fetch and only
                // shows the generic failure string.
                if(!"0".equals(json)){
                    try {
                        JSONObject object = new JSONObject(json);
                        if(object.getString("code").equals("0")){
                            showToast("保存成功");
                            SettingsStore.putSetting(activity, 30, company_for_short.getText().toString());
                            SettingsStore.putSetting(activity, 23,"100");
                            SettingsStore.putSetting(activity, 5, "2");
                            // With fromNew 0 the stored account in setting 16 logs in directly.
                            // Otherwise the existing chat session is logged out first, and login
                            // runs from onSuccess so the new account replaces the old one. A
                            // logout error is posted to the UI thread as a toast.
                            if(fromNew == 0){
                                login(SettingsStore.getSetting(activity, 16));
                            }else{
                                EMClient.getInstance().logout(true, new EMCallBack() {
                                    @Override
                                    public void onError(int code, String message) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showToast("账号切换失败，请重试");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onProgress(int progress, String status) {
                                    }

                                    @Override
                                    public void onSuccess() {
                                        login(SettingsStore.getSetting(activity, 16));
                                    }
                                });
                            }

                            // Reaching this second hide is harmless: the earlier call already
                            // nulled the dialog, so this one sees null and does nothing.
                            hideProgressDialog();
                        }else{
                            // A non-zero code shows the server's own msg text.
                            showToast(object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    showToast(getString(R.string.app_get_fail));
                }
            }

            @Override
            public void failed(Object obj) {
                // Network failure clears the guard so the user can retry, but shows no message.
                hideProgressDialog();
                is_click = false;
            }
        });
    }

    /**
     * Fetches the saved company info for setting 2 and copies it into config, then into the form
     * through initData. org.json returns the text "null" for JSON nulls, so each field is compared
     * with "null". Values are either blanked or left unchanged, so the word never reaches the
     * form.
     */
    private void DataTask(){
        final HashMap<String, String> param = new HashMap<String, String>();
        param.put("userId", SettingsStore.getSetting(activity, 2));
        CompanyBasicDataDao.DataTask(HttpNet.POST, "https://boss.example/company/getMyCompanyBaseInfo.do",param,new BaseCallBack() {
            @Override
            public void success(Object obj) {
                String json = obj.toString();
                if(!"0".equals(json)){
                    try {
                        JSONObject object = new JSONObject(json);
                        // A missing record (code not "0", or data null) falls through to the else
                        // branch, which restores the name and picture from local settings.
                        if("0".equals(object.getString("code")) && !object.getString("data").equals("null") ){
                            JSONObject data = object.getJSONObject("data");
                            String companyShortName = data.getString("companyShortName");
                            String companyLongName = data.getString("companyLongName");
                            String companyUserPosition = data.getString("companyUserPosition");
                            String pcMemId = data.getString("pcMemId");
                            config.setPcMemId(pcMemId);
                            // The long and short names are reset to "" when absent, so a value
                            // from an earlier screen does not linger in the singleton.
                            if(!"null".equals(companyLongName)){
                                config.setCom_full_name(companyLongName);
                            }else{
                                config.setCom_full_name("");
                            }
                             if("null".equals(companyShortName)){
                                 config.setCom_simple_name("");
                             }else{
                                 config.setCom_simple_name(companyShortName);
                             }
                            // Position, industry and city overwrite config only when present;
                            // otherwise config keeps whatever it already held.
                            if(!"null".equals(companyUserPosition)){
                                config.setHold_post(companyUserPosition);
                            }if(!"null".equals(data.getString("calling"))){
                                config.setCallings(data.getString("callingName"));
                                config .setCallings_id(data.getString("calling"));

                            }if(!"null".equals(data.getString("cityId"))){
                                // City id and name are copied together; initData then replaces the
                                // default city that initView put in the location view.
                                config.setCom_area_id(data.getString("cityId"));
                                config.setCom_area(data.getString("cityName"));

                            }
                            // getJSONObject throws if myUsers is missing or null, which lands in
                            // the catch below and shows the parse-failed toast instead of filling
                            // the form.
                            JSONObject users = data.getJSONObject("myUsers");
                            if(!"null".equals(users.getString("userPhoto")) && !"".equals(users.getString("userPhoto"))){
                                is_img = true;
                                SettingsStore.putSetting(activity, 13, "https://img.example/"+users.getString("userPhoto"));
                                config.setHead_img("https://img.example/"+users.getString("userPhoto"));
                            }
                            if(!"null".equals(users.getString("userName"))){
                                config.setUser_name(users.getString("userName"));
                            }
                            if(!"null".equals(users.getString("email"))){
                                config.setEmail(users.getString("email"));
                            }
                            // initData runs only on this branch, after every config field has been
                            // updated.
                            initData();
                        }else{
                            // Same defaults that initView already applied: the name from setting
                            // 10, and the picture from setting 13 when it is non-empty.
                            name.setText(SettingsStore.getSetting(activity, 10));
                            if(!"".equals(SettingsStore.getSetting(activity, 13))){
                                is_img = true;
                                ImageLoader.loadImage(activity, SettingsStore.getSetting(activity, 13), R.mipmap.user_default, headpic);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // JSON errors anywhere above show the parse-failed toast; fields set
                        // before the error stay in config.
                        ToastDialog.showToast(activity, getString(R.string.xml_parser_failed));
                    }
                }else{
                    ToastDialog.showToast(activity, getString(R.string.app_get_fail));
                }
            }

            // A failed fetch leaves the form with the defaults set in initView and shows nothing.
            @Override
            public void failed(Object obj) {
            }
        });
    }
    /**
     * Opens the three-level city picker on the location view. If the application's first-level
     * list is still empty, it starts an area-data load and returns. The listener below calls
     * getCity again when the load succeeds, and the second pass then finds the lists filled.
     */
    private void getCity() {
        if (WuerbaApplication.getInstance().getList1().size() == 0) {
            UpdateDataUtil dataUtil = new UpdateDataUtil(activity,listener);
            dataUtil.loadAreaData();
            return;
        }
        oneCity = WuerbaApplication.getInstance().getList1();
        twoCity = WuerbaApplication.getInstance().getList2();
        threeCity = WuerbaApplication.getInstance().getList3();
        util = new PickCityUtil(CompanyBasicDataActivty.this, company_for_location,oneCity, twoCity, threeCity);
        util.show();
    }

    /**
     * Callback for the area-data load started by getCity; re-entering getCity is what finally
     * shows the picker.
     */
    private UpdateDataUtil.BackResquesListener listener = new UpdateDataUtil.BackResquesListener() {
        @Override
        public void success() {
            CompanyBasicDataActivty.this.getCity();
        }
    };

    /**
     * Copies config into the form. The head picture comes from setting 13 rather than config,
     * which is why DataTask writes the URL to both.
     */
    private void initData() {
        //获取头像
        ImageLoader.loadImage(activity, SettingsStore.getSetting(activity, 13), R.mipmap.user_default, headpic);
        name.setText(config.getUser_name());
        company_position.setText(config.getHold_post());
        tag = config.getTag();
        company_email.setText(config.getEmail());
        // Industry and city replace the view values only when their ids are not the text "null".
        // The location tag set here is what BasicTask sends as cityId.
        if(!"null".equals(config.getCallings_id())){
            company_for_hangye.setText(config.getCallings());
            company_for_hangye.setTag(config.getCallings_id());
        }
        if(!"null".equals(config.getCom_area_id())){
            company_for_location.setText(config.getCom_area());
            company_for_location.setTag(config.getCom_area_id());
        }
        company_for_short.setText(config.getCom_simple_name());
    }

    /**
     * Posts setting 2 to the init endpoint; both callbacks are empty, so nothing on this screen
     * depends on the outcome.
     */
    private void initDatas(){
        final HashMap<String, String> param = new HashMap<String, String>();
        param.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        HttpNet.doHttpRequestWithType(HttpNet.POST, "https://boss.example/company/init/data.do", param, new BaseCallBack() {
            @Override
            public void success(Object obj) {
            }

            @Override
            public void failed(Object obj) {
            }
        });
    }

    //加载初始化视图
    private void initView() {
        //初始化title
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        // Title text; the left top-bar button and go_next share this activity's onClick.
        comm_top_bar_mid_text.setText(R.string.company_data);
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        findViewById(R.id.go_next).setOnClickListener(this);
        company_position = (EditText) findViewById(R.id.company_position);
        nextBtn_one = (TextView) findViewById(R.id.nextBtn_one);
        //头像
        headpic_lay = (LinearLayout) findViewById(R.id.headpic_lay);
        headpic = (CircleImageView) findViewById(R.id.headpic);
        name = (EditText)findViewById(R.id.name);
        // Name and picture are preset from local settings here; DataTask may overwrite them when
        // the server has a record.
        name.setText(SettingsStore.getSetting(activity, 10));
        if(!"".equals(SettingsStore.getSetting(activity, 13))){
            is_img = true;
            ImageLoader.loadImage(activity, SettingsStore.getSetting(activity, 13), R.mipmap.user_default, headpic);
        }
        company_email = (EditText)findViewById(R.id.company_email);
        company_inviteCode = (EditText)findViewById(R.id.edit_invitecode);
        company_for_short = (EditText)findViewById(R.id.company_for_short);
        // Tags start as "" so later getTag().toString() calls have a value before anything is
        // picked.
        company_for_short.setTag("");

        nextBtn_one.setOnClickListener(this);
        headpic_lay.setOnClickListener(this);

        company_for_hangye_lay = findViewById(R.id.company_for_hangye_lay);
        company_for_hangye_lay.setOnClickListener(this);
        company_for_location_lay = findViewById(R.id.company_for_location_lay);
        company_for_location_lay.setOnClickListener(this);

        company_for_hangye = (TextView)findViewById(R.id.company_for_hangye);
        company_for_hangye.setTag("");
        company_for_location = (TextView)findViewById(R.id.company_for_location);
        //将该地区设置为用户的默认地区
        company_for_location.setText(WuerbaApplication.getApplication().getCityName());
        // The application's city id goes into the tag alongside the name, so the required-city
        // check can pass without opening the picker.
        company_for_location.setTag(WuerbaApplication.getApplication().getCityId());

        // go_next, which logs in without saving, is visible only when stored flag 9 reads exactly
        // "true".
        if(SharedKeeper.readInfomation(activity, 9).equals("true")){
            findViewById(R.id.go_next).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.go_next).setVisibility(View.GONE);
        }
    }
    /*********************************************获取头像****************************************************/
    private void sendUserImg() {
        // Builds the bottom sheet with camera, album and default-picture options. Each option
        // button dismisses the sheet after it acts.
        bottomView = new BottomView(CompanyBasicDataActivty.this, R.style.BottomViewTheme_Defalut, R.layout.dialog_select_headpic);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.setTop(false);
        bottomView.setCanceledOnTouchOutside(true);
        bottomView.show();
        Button amaraBtn = (Button) bottomView.getView().findViewById(R.id.from_camera_btn);
        amaraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without camera permission, the camera option shows the explanation dialog
                // instead of opening the camera.
                if (!XXPermissions.isGranted(mBaseContext, Manifest.permission.CAMERA)) {
                    CompanyBasicDataActivty.this.showAskCamara();
                } else {
                    toAmara();
                }
                CompanyBasicDataActivty.this.bottomView.dismiss();
            }
        });
        Button galleryBtn = (Button) bottomView.getView().findViewById(R.id.from_album_btn);
        galleryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without storage read permission, the album option shows the explanation dialog
                // instead of opening the gallery.
                if (!XXPermissions.isGranted(mBaseContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                  CompanyBasicDataActivty.this.showAsk();
                } else {
                    toGallery();
                }
                CompanyBasicDataActivty.this.bottomView.dismiss();
            }
        });
        // Wires the default-picture panel of the same sheet; this needs bottomView to exist, so it
        // runs last.
        initDefaultHeadPic();
    }
    /**
     * 默认头像设置
     */
    private void initDefaultHeadPic() {
        // The sheet has two panels. The default button swaps the main panel for the
        // default-picture panel. Cancel first swaps back, and only dismisses the sheet when the
        // main panel is already visible.
        final Button default_headpic = (Button) bottomView.getView().findViewById(R.id.default_headpic);
        final LinearLayout main_lay = (LinearLayout) bottomView.getView().findViewById(R.id.main_lay);
        final LinearLayout default_headpic_lay = (LinearLayout) bottomView.getView().findViewById(R.id.default_headpic_lay);
        default_headpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                main_lay.setVisibility(View.GONE);
                default_headpic_lay.setVisibility(View.VISIBLE);
            }
        });
        TextView cancel = (TextView) bottomView.getView().findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (main_lay.getVisibility() == View.GONE) {
                    main_lay.setVisibility(View.VISIBLE);
                    default_headpic_lay.setVisibility(View.GONE);
                } else {
                    bottomView.dismiss();
                }
            }
        });
        Bitmap bitmap;
        // For each CircleImageView child, the built-in picture is written once to the app's
        // private data directory. The file is named user_default plus the child's index, counting
        // every child type, so a circle at index 2 becomes user_default2.png. Existing files are
        // left alone.
        for (int i = 0; i < default_headpic_lay.getChildCount(); i++) {
            if (default_headpic_lay.getChildAt(i) instanceof CircleImageView) {
                final CircleImageView headpic = (CircleImageView) default_headpic_lay.getChildAt(i);
                String file_path = "/data/data/" + getString(R.string.app_pkg) + "/user_default" + i + ".png";
                final File file = new File(file_path);
                headpic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showToast("响应点击");
                        showProgressDialog(activity, "图片上传中..");
                    }
                });
                if (!file.exists()) {
                    bitmap = ((BitmapDrawable) headpic.getDrawable()).getBitmap();
                    try {
                        BufferedOutputStream bos = new BufferedOutputStream
                                (new FileOutputStream(file));
                        // PNG is lossless, so Android ignores the quality argument of 100.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);//将图片压缩到流中
                        bos.flush();//输出
                        bos.close();//关闭
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * Dismisses and drops the dialog so the next show creates a new one. Exceptions from dismiss,
     * such as a window already gone, are only logged.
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
    @Override
    protected void showProgressDialog(Context mContext, String msg) {
        // A new dialog is built only when none exists, so the message of a later call is ignored
        // while one is held.
        if (dialog == null) {
            dialog = new LoadingDialog(mContext,
                    R.style.MyDialog, msg);
        }
        // Showing only when not already visible keeps repeated calls from stacking windows.
        if (dialog != null && !dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Opens the camera in single-image mode with cropping, using the Glide image engine. Each
     * result's crop path is sent to uploadAndSaveCuttedPic, and the path stays empty unless the
     * item was cropped.
     */
    public void toAmara() {
        PictureSelector.create(CompanyBasicDataActivty.this)
                .openCamera(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .isEnableCrop(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        for (LocalMedia media : result) {
                            String path = "";
                            if (media.isCut()) {
                                path = media.getCutPath();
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
     * Same flow as toAmara, but picks from the gallery with the camera tile hidden.
     */
    public void toGallery() {
        PictureSelector.create(CompanyBasicDataActivty.this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(false)
                .isEnableCrop(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        for (LocalMedia media : result) {
                            String path = "";
                            if (media.isCut()) {
                                path = media.getCutPath();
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
     * Explains the camera and storage permissions. Confirm calls toAmara directly and then closes
     * the dialog; cancel only closes it.
     */
    private void showAskCamara() {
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
     * Explains storage access. Confirm requests READ_EXTERNAL_STORAGE; when the denial is
     * permanent, the app permission settings page opens.
     */
    private void showAsk() {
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
                XXPermissions.with(activity).permission(Manifest.permission.READ_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(List<String> deniedPermissions, boolean alwaysDenied) {
                        if (alwaysDenied) {
                            showToastMsg("被永久拒绝授权，请手动授予文件管理权限");
                            XXPermissions.startPermissionActivity(activity, deniedPermissions);
                        } else {
                            showToastMsg("获取文件管理权限失败");
                        }
                    }

                    @Override
                    public void onGranted(List<String> grantedPermissions, boolean allGranted) {
                        // The gallery opens only when every requested permission was granted. The
                        // dialog is closed here, but stays open after a denial.
                        if (allGranted) {
                            toGallery();
                        }
                        if (resumeToastDialog != null) {
                            resumeToastDialog.dismiss();
                        }
                    }
                });
            }
        });
        resumeToastDialog.show();
    }
    /**
     * Uploads the chosen file with setting 2 as userId and type "userHead". The DAO reports
     * outcomes as message strings, which are matched against fixed parse-error, busy and success
     * texts; any other string is shown as-is.
     */
    private void uploadAndSaveCuttedPic(String path) {
        final HashMap<String, String> param = new HashMap<String, String>();
        param.put("userId", SettingsStore.getSetting(activity, 2));
        param.put("type", "userHead");
        CommonGetDataDao.uploadAndSaveCuttedPic("https://boss.example/pic/androidUpload.do", param, new File(path), new BaseCallBack() {
            @Override
            public void success(Object obj) {

                // The loading dialog is hidden whatever the outcome.
                hideProgressDialog();
                if (obj.toString().equals("数据解析异常")) {
                    showToast(getString(R.string.xml_parser_failed));
                } else if (obj.toString().equals("当前网络繁忙，请稍后再试")) {
                    showToast(getString(R.string.app_get_fail));
                } else if (obj.toString().equals("上传成功")) {
                    is_img = true;
                    String file_path = "file://" + path;
                    ImageLoader.loadImage(activity, file_path, R.mipmap.user_default, headpic);
                    if (bottomView != null) {
                        bottomView.dismiss();
                    }
                    showToast("上传成功");
                } else {
                    showToast(obj.toString());
                }
            }

            @Override
            public void failed(Object obj) {
                hideProgressDialog();
                showToast(obj.toString());
            }
        });
    }
    /**************************************获取头像***************************************/

    @Override
    public void onClick(View v) {

        // Click routing for every listener registered in initView.
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn://顶部返回按钮
                finish();
                break;
            case R.id.company_for_location_lay:
                getCity();
                break;
            case R.id.company_for_hangye_lay:
                // Opens the industry list with type 0 and no result code; the choice is picked up
                // from config in onResume.
                Intent calling_intent = new Intent(activity, CallingActivity.class);
                calling_intent.putExtra("type",0);
                startActivity(calling_intent);
                break;
            //个人头像
            case R.id.headpic_lay:
                // The explanation dialog appears only when storage read permission is missing, but
                // the permission request runs either way. Both callbacks close the dialog.
                if (!XXPermissions.isGranted(mBaseContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    locationToastDialog = new LocationToastDialog(mBaseContext, "存储权限使用说明","用于选取图片上传头像");
                    locationToastDialog.show();
                }
                XXPermissions.with(activity).permission(Manifest.permission.READ_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(List<String> deniedPermissions, boolean alwaysDenied) {
                        if (alwaysDenied) {
                            showToastMsg("被永久拒绝授权，请手动授予文件管理权限");
                            XXPermissions.startPermissionActivity(activity, deniedPermissions);
                        } else {
                            showToastMsg("获取文件管理权限失败");
                        }
                        if(locationToastDialog != null){
                            locationToastDialog.dismiss();
                        }

                    }

                    @Override
                    public void onGranted(List<String> grantedPermissions, boolean allGranted) {
                        // The gallery opens only when every requested permission was granted.
                        if (allGranted) {
                            toGallery();
                        }
                        if(locationToastDialog != null){
                            locationToastDialog.dismiss();
                        }
                    }
                });
                break;
            case R.id.company_for_short_lay:
                // Opens the single-field editor with a 10-character limit; onActivityResult writes
                // the returned "name" extra into the short-name field for request 100.
                Intent intent = new Intent(activity, EditInputActivity.class);
                intent.putExtra("mid_txt", getString(R.string.company_for_short));
                intent.putExtra("value", company_for_short.getText().toString());
                intent.putExtra("max", 10);
                intent.putExtra("type", 0);
                startActivityForResult(intent, 100);
                break;
            case R.id.go_next:
                // Same login path as after a successful save, but without posting the form.
                if(fromNew == 0){
                    login(SettingsStore.getSetting(activity, 16));
                }else{
                    EMClient.getInstance().logout(true, new EMCallBack() {
                        @Override
                        public void onError(int code, String message) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("账号切换失败，请重试");
                                }
                            });
                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }

                        @Override
                        public void onSuccess() {
                            login(SettingsStore.getSetting(activity, 16));
                        }
                    });
                }
                break;
            case R.id.nextBtn_one:
                // Checks run in a fixed order: name blank, name format, position, company name,
                // email blank, email missing "@", city tag blank. The first failure shows its
                // toast and returns. For example, "ab.com" fails the email check while "a@b"
                // passes.
                if("".equals(name.getText().toString().trim())){
                    showToast("请填写姓名");
                    return;
                }else if(!NameChecker.isValidName(name.getText().toString().trim())){
                    showToast("对不起，您输入的姓名格式有误");
                    return;
                }else if("".equals(company_position.getText().toString().trim())){
                    showToast("请填写担任职位");
                    return;
                }else if("".equals(company_for_short.getText().toString().trim())){
                    showToast("请填写公司名称");
                    return;
                }else if("".equals(company_email.getText().toString().trim())){
                    showToast("请填写邮箱");
                    return;
                }else if(!"".equals(company_email.getText().toString().trim()) && (!company_email.getText().toString().contains("@"))){
                    showToast("邮箱格式不正确");
                    return;
                }else if("".equals(company_for_location.getTag().toString().trim())){
                    showToast("请填写公司所在地");
                    return;
                }
                // Requires a connection before saving, and drops the tap while a save is still in
                // flight.
                if(CommonUtils.isNetWorkConnected(activity)){
                    if(is_click){
                        return;
                    }else{
                        BasicTask();
                    }


                }else{
                    showToast(getString(R.string.network_not_connected));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Short toast on this activity, called from the network callbacks and the click handlers.
     */
    private void showToast(String msg){
        Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_basic_data_ui);
        // activity must be set before initView, because initView reads settings through it.
        activity = CompanyBasicDataActivty.this;
        // Reports the app start to the push SDK.
        PushAgent.getInstance(this).onAppStart();
        // config must be assigned before DataTask, whose callback writes into it.
        config = CompanyConfig.getInstance();
        initView();
        initDatas();
        // Extras are read before DataTask so fromNew is known when a save finishes; any exception
        // in this block is swallowed.
        try {
            type = getIntent().getIntExtra("type", 0);
            fromNew = getIntent().getIntExtra("fromNew",0);
            DataTask();
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses every dialog the activity may still hold, so none outlives its window.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        hideProgressDialog();
        if (bottomView != null) {
            bottomView.dismiss();
            bottomView = null;
        }
        if(locationToastDialog!=null){
            locationToastDialog.dismiss();
            locationToastDialog = null;
        }
        if (resumeToastDialog != null) {
            resumeToastDialog.dismiss();
            resumeToastDialog = null;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly instead of passing the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*******************环信登录**********************/
    /**
     * login
     */
    public void login(String username) {
        // Checks connectivity and a non-empty username before signing in, reporting problems
        // through showLoginError. Both sign-in outcomes then open CompanyMainActivity and finish
        // the other activities on the stack.
        if (!CommonUtils.isNetWorkConnected(CompanyBasicDataActivty.this)) {
            showLoginError(R.string.network_not_connected);
            return;
        }

        if (TextUtils.isEmpty(username)) {
            showLoginError(R.string.User_name_cannot_be_empty);
            return;
        }

        String pwd = "YOUR_IM_PASSWORD";
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(CompanyBasicDataActivty.this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        final long start = System.currentTimeMillis();
        // call login method
        EMClient.getInstance().login(username, pwd, new EMCallBack() {

            // On success it loads local groups and conversations, requests the current user's
            // profile and records the username in the application. Navigation is posted to the UI
            // thread because this callback is not necessarily on it.
            @Override
            public void onSuccess() {
                hideProgressDialog();
                // ** manually load all local groups and conversation
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();

                // get user's info
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();

                WuerbaApplication.getInstance().setUserName(username);
                runOnUiThread(new Runnable() {
                    public void run() {
                        startActivity(new Intent(activity,CompanyMainActivity.class));
                        // Setting 5 gets "2" again, matching the value BasicTask stored after the
                        // save.
                        SettingsStore.putSetting(activity, 5, "2");
                        ActivityStack.getInstance().finishAllExcept(CompanyMainActivity.class);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            // A sign-in error takes the same navigation as success, but skips loading groups and
            // recording the username, so the main screen still opens.
            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        hideProgressDialog();
                        startActivity(new Intent(activity,CompanyMainActivity.class));
                        SettingsStore.putSetting(activity, 5, "2");
                        ActivityStack.getInstance().finishAllExcept(CompanyMainActivity.class);
                    }
                });
            }
        });
    }

    // login() also runs on the chat logout's callback thread, so its notices go to the UI thread.
    private void showLoginError(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CompanyBasicDataActivty.this, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Refreshes the industry field from config each time the screen resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Only the id is checked for null; the name and id are then copied together.
        if(config.getCallings_id()!=null){
            company_for_hangye.setText(config.getCallings());
            company_for_hangye.setTag(config.getCallings_id());
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns on non-OK results before touching data, which can be null when the editor was
        // cancelled.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Requests 100, 101 and 107 all read the "name" extra, into the short name, position and
        // user name fields respectively.
        switch (requestCode) {
            case 100:
                company_for_short.setText(data.getStringExtra("name"));
                break;
            case 101:
                company_position.setText(data.getStringExtra("name"));
                break;
            case 107:
                name.setText(data.getStringExtra("name"));
                break;
        }
    }
}
