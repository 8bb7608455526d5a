/*
 * Shows the signed-in user's "resume" style photos in a three-column grid, loads them from the
 * server, adds new ones from the camera or gallery, uploads them one at a time and deletes saved
 * ones through the server. Every step reads and rewrites the shared list user.mImageDetailList,
 * which the adapter draws directly, so each change is followed by an adapter notify. Each image
 * carries an isupload code: "0" waiting, "2" uploading, "3" failed, "1" uploaded, "4" loaded from
 * the server. The static typeId decides how back, the top bar and picture taps behave while idle,
 * in delete mode or during an upload chain.
 */
package changsha.com.cn.user.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.listener.OnResultCallbackListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.GlideEngine;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.view.LocationToastDialog;
import changsha.com.cn.common.view.ResumeToastDialog;
import changsha.com.cn.dao.CommonGetDataDao;
import changsha.com.cn.user.adapter.PersonalMeinAdapter;
import changsha.com.cn.user.entity.CodeUtil;
import changsha.com.cn.user.entity.ImageDetail;
import changsha.com.cn.user.entity.UserConfig;

import app.storage.AndroidUtils;
import app.storage.LogUtil;
import app.storage.SettingsStore;

import changsha.com.cn.common.gallery.GalleryStore;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.luck.picture.lib.PictureSelector;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

import com.luck.picture.lib.entity.LocalMedia;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import changsha.com.cn.common.util.CommonUtils;

import welvivo.com.cn.view.HintLayout;

/**
 * Fields and views are bound by ButterKnife in onCreate, so no bound view may be touched before
 * that call.
 */
public class PersonalMeinActivity extends BaseActivity {
    @BindView(R.id.comm_top_bar_left_btn)
    LinearLayout commTopBarLeftBtn;
    @BindView(R.id.comm_top_bar_mid_text)
    TextView commTopBarMidText;
    @BindView(R.id.comm_top_bar_right_btn)
    TextView commTopBarRightBtn;
    @BindView(R.id.rv_imgs)
    RecyclerView rvImgs;
    @BindView(R.id.progressLayout)
    HintLayout progressLayout;
    @BindView(R.id.tv_num)
    AppCompatTextView tvNum;


    /**
     * Built in init over user.mImageDetailList itself rather than a copy, so removals and
     * additions in this class are what the grid shows once notified.
     */
    private PersonalMeinAdapter mAddPhotoAdapter;//自定义的继承RecyclerView的Adapter
    private List<ImageDetail> mselectlist = new ArrayList();
    private StringBuilder str = new StringBuilder();
    private StringBuilder imageurl = new StringBuilder();
    private StringBuilder min_imageurl = new StringBuilder();
    View default_headpic_lay;
    View example_lay;
    /**
     * Count of images already on the list, used by toGallery to cap how many more may be picked;
     * it is refreshed after a server load, after an upload answer and after a delete event.
     */
    private int upLoadImageConut = 0;
    /**
     * 最多9张照片
     */
    public static final int PICTURE_MAX = 9;
    /**
     * Screen state: PHOTO_EDIT shows photos, PHOTO_DELETE is delete mode, PHOTO_UPING is uploading. It is static, so
     * every instance of this screen shares it; init() resets it to PHOTO_EDIT.
     */
    private static int typeId = CodeUtil.ADD_PHOTO;
    /**
     * Set in onCreate and passed to XXPermissions and the settings screen from the permission
     * callbacks below.
     */
    private Activity activity;
    private LocationToastDialog locationToastDialog;


    /**
     * Kept as a field so onDestroy can close the sheet if it is still showing.
     */
    private BottomView bottomView;

    /**
     * Explanation dialog shown before the storage request when the permission is not yet held;
     * dissmiss closes it from either permission callback.
     */
    private void showAsk() {
        locationToastDialog = new LocationToastDialog(mBaseContext, "存储权限使用说明", "用于选取图片上传风采图片");
        locationToastDialog.show();
    }

    private void showAskCamara() {
        locationToastDialog = new LocationToastDialog(mBaseContext, "相机权限使用说明", "用于拍照上传风采图片");
        locationToastDialog.show();
    }

    /**
     * Bottom sheet offering camera, album or cancel; the default-head-picture row of the shared
     * layout is hidden because it does not apply to these photos.
     */
    private void showBottomView() {
        bottomView = new BottomView(this, R.style.BottomViewTheme_head,
                R.layout.dialog_select_person_headpic);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.setTop(false);
        bottomView.setCanceledOnTouchOutside(true);
        bottomView.show();

        default_headpic_lay = bottomView.getView().findViewById(R.id.default_headpic_lay);
        default_headpic_lay.setVisibility(View.GONE);

        //拍照
        bottomView.getView().findViewById(R.id.from_camera_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The explanation only appears when the permission is missing, but the
                        // request below runs in both cases, so onGranted is reached directly when
                        // it is already held.
                        if (!XXPermissions.isGranted(mBaseContext,
                                Manifest.permission.CAMERA)) {
                            showAskCamara();
                        }
                        XXPermissions.with(activity).permission(Manifest.permission.CAMERA).request(new OnPermissionCallback() {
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

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // The camera opens only when every asked permission was granted;
                                // the explanation dialog is closed either way.
                                if (all) {
                                    toAmara();
                                }
                                dissmiss();

                            }
                        });
                        // The sheet closes right after the request starts, without waiting for the
                        // permission answer.
                        bottomView.dismiss();
                    }
                });

        //从相册中选择
        bottomView.getView().findViewById(R.id.from_album_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int maxCount = upLoadImageConut;
                        if (!XXPermissions.isGranted(mBaseContext,
                                Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showAsk();
                        }
                        XXPermissions.with(activity).permission(Manifest.permission.READ_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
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

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    toGallery();
                                }
                                dissmiss();

                            }
                        });
                        bottomView.dismiss();
                    }
                });

        //取消
        bottomView.getView().findViewById(R.id.cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomView.dismiss();
                    }
                });
    }

    /**
     * Every message first refreshes the count label and hides the progress dialog, then 1 and 3
     * show the grid and redraw it, while 2 only shows a load error toast.
     */
    final Handler cameraHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tvNum.setText(user.mImageDetailList.size() + "");
            hideProgressDialog();
            switch (msg.what) {
                case 1:
                    rvImgs.setVisibility(View.VISIBLE);
                    mAddPhotoAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    showToastMsg("图片加载出错");
                    break;
                case 3:
                    rvImgs.setVisibility(View.VISIBLE);
                    mAddPhotoAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };
    private ResumeToastDialog toastDialog1;

    /**
     * 当前登录的用户
     */
    private UserConfig user;
    private View footer;
    /**
     * Position in user.mImageDetailList of the image now being uploaded, set by hasUpLoadImage and
     * read by the upload callbacks and setUploadPictureFail.
     */
    private int upLoadIndex;

    /**
     * Must run after ButterKnife.bind and after user is set, since it reads views and hands the
     * user's list to the adapter.
     */
    private void init() {
        mAddPhotoAdapter = new PersonalMeinAdapter(mBaseContext, user.mImageDetailList, PICTURE_MAX);

        // Three columns per row; with PICTURE_MAX of 9 a full set fills three rows.
        GridLayoutManager manager = new GridLayoutManager(mBaseContext, 3);

        rvImgs.setItemAnimator(new DefaultItemAnimator());
        rvImgs.setLayoutManager(manager);
        rvImgs.setAdapter(mAddPhotoAdapter);
        //通过PersonalMeinAdapter暴露的接口设置监听
        mAddPhotoAdapter.setOnImageSelectChangedListener(new PersonalMeinAdapter.OnImageSelectChangedListener() {
            @Override
            public void onTakePhoto() {
                getImg();
            }

            @Override
            public void onDeleteClick(int i, int position) {

                LogUtil.debug("删除的位置======i==", i + "=====position" + position);
                toDelete(i, position);

            }

            @Override
            public void onPictureClick(int position) {
                // A position equal to the list size lies past the last image, so the tap is
                // ignored.
                if (position == user.mImageDetailList.size()) {
                    return;
                }

                switch (mAddPhotoAdapter.getPhoto_type()) {
                    //展示图片
                    case CodeUtil.PHOTO_EDIT:
                        ArrayList<String> list = new ArrayList<>();
                        for (int i = 0; i < user.mImageDetailList.size(); i++) {
                            String imgUrl = user.mImageDetailList.get(i).getImgUrl();
                            if (imgUrl != null && !imgUrl.equals("") && imgUrl.contains("http")) {
                                list.add(imgUrl);
                            } else {
                                list.add("file://" + user.mImageDetailList.get(i).getPhotoDir());
                            }
                        }
                        Intent intent = new Intent(mBaseContext, PhotoPreview.class);
                        intent.putExtra("pos", position);
                        intent.putExtra("type", 0);
                        intent.putStringArrayListExtra("pathList", list);
                        mBaseContext.startActivity(intent);
                        break;
                    //上传图片中
                    case CodeUtil.PHOTO_UPING:
                        Toast.makeText(mBaseContext, "图片正在上传,请勿操作", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        });
        // The right "save" button is hidden, so the left button is the only top-bar action in
        // practice.
        commTopBarMidText.setText("");
        commTopBarRightBtn.setVisibility(View.GONE);
        commTopBarRightBtn.setText("保存");

        typeId = CodeUtil.PHOTO_EDIT;

    }

    /**
     * True as soon as one image is neither "4" nor "1", that is waiting, uploading or failed; an
     * empty list gives false.
     */
    private boolean hasInvalidImage() {
        boolean hasInvalidImage = false;
        for (int i = 0; i < user.mImageDetailList.size(); i++) {
            ImageDetail imageDetail = user.mImageDetailList.get(i);
            // getIsupload is dereferenced directly, so every item on the list is expected to carry
            // a non-null code.
            if (!imageDetail.getIsupload().equals("4") && !imageDetail.getIsupload().equals("1")) {
                hasInvalidImage = true;
                break;
            }
        }
        return hasInvalidImage;
    }

    //删除修改数据
    private void removeData(int mselected_position) {
        user.mImageDetailList.remove(mselected_position);
        mAddPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * Images that never reached the server are dropped locally with no request; saved or uploaded
     * ones need a confirm dialog and a server delete.
     */
    private void toDelete(final int i, final int selected_position) {

        if (!"4".equals(user.mImageDetailList.get(selected_position).getIsupload())
                && !"1".equals(user.mImageDetailList.get(selected_position).getIsupload())) {
            removeData(selected_position);

        } else {
            toastDialog1 = new ResumeToastDialog(mBaseContext, "温馨提示", "确定删除吗？", "确定", "取消");
            toastDialog1.show();
            toastDialog1.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {

                @Override
                public void doConfirm() {
                    toastDialog1.dismiss();
                    // The photo id is read when confirm is pressed, so the list must not have
                    // shifted since the dialog opened or another image's id would be sent.
                    DeleteTask(i, selected_position, user.mImageDetailList.get(selected_position).getPhotoId());

                }

                @Override
                public void doCancel() {
                    toastDialog1.dismiss();
                }
            });
        }
    }


    /**
     * Only the first of the variable arguments is sent, as the "ids" form field; i equal to -1
     * asks for the server delete without removing a list entry.
     */
    private void DeleteTask(final int i, final int selected_position, String... MyPhotoId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ids", MyPhotoId[0]);
        CommonGetDataDao.DeleteTask(HttpNet.POST, "https://api.jobs.example/userStyle/deleteUserStyle.do", params, new BaseCallBack() {

            @Override
            public void success(Object obj) {
                String result = obj.toString();
                // The loading dialog held by the base class is closed before the answer is parsed.
                if (PersonalMeinActivity.this.dialog != null
                        && PersonalMeinActivity.this.dialog.isShowing()) {
                    PersonalMeinActivity.this.dialog.dismiss();
                }
                // A body of exactly "0" is treated as a failed request and only toasts.
                if (!"0".equals(result)) {
                    try {
                        JSONObject jb = new JSONObject(result);
                        int code = jb.getInt("code");
                        if (code == 0) {
                            // Removal happens only after the server reports code 0, so a failed
                            // delete leaves the grid as it was.
                            if (i != -1) {
                                user.mImageDetailList.remove(selected_position);
                            }
                            mAddPhotoAdapter.notifyDataSetChanged();

                            // An empty ImageDetail posted here reaches onEvent in this screen,
                            // which refreshes the count label and upLoadImageConut from the
                            // shortened list.
                            EventBus.getDefault().post(new ImageDetail());
                            // Stores "true" under setting key 17 after each successful delete.
                            SettingsStore.putSetting(mBaseContext, 17, "true");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastDialog.showToast(mBaseContext, mBaseContext.getString(R.string.xml_parser_failed));
                    }
                } else {
                    ToastDialog.showToast(mBaseContext, mBaseContext.getString(R.string.app_get_fail));
                }
            }

            @Override
            public void failed(Object object) {
                ToastDialog.showToast(mBaseContext, mBaseContext.getString(R.string.http_exception_error));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and binding before init, or the bound
        // views would still be null.
        setContentView(R.layout.activity_personal_mein);
        ButterKnife.bind(this);
        user = UserConfig.getInstance();

        init();
        activity = this;
        // The server list replaces whatever the shared list held, so images left over from an
        // earlier visit are redrawn from the server answer.
        getPhotoTask();
        // Registration comes last; onDestroy unregisters, keeping register and unregister paired.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending handler messages so none runs against views of a destroyed screen.
        cameraHandler.removeCallbacksAndMessages(null);
        if (bottomView != null) {
            bottomView.dismiss();
            bottomView = null;
        }
        if (locationToastDialog != null) {
            locationToastDialog.dismiss();
            locationToastDialog = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for any posted ImageDetail; the event's own fields are not read,
     * only the list size.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageDetail detail) {
        if (detail != null) {
            tvNum.setText(user.mImageDetailList.size() + "");
            upLoadImageConut = user.mImageDetailList.size();
        }

    }

    /**
     * Picks the first image with code "0" in list order, marks it "2" and records its index, so
     * repeated calls walk the waiting images front to back; returns false when none is waiting.
     */
    private boolean hasUpLoadImage() {
        for (int i = 0; i < user.mImageDetailList.size(); i++) {//找出第一张待上传的图片
            if (user.mImageDetailList.get(i).getIsupload().equals("0")) {
                user.mImageDetailList.get(i).setIsupload("2");//2 表示正在上传
                upLoadIndex = i;
                return true;
            }

        }
        return false;
    }

    /**
     * Entry point of the grid's add cell: it first clears out images from an unfinished or failed
     * upload, then opens the gallery if room is left.
     */
    private void getImg() {

        // Example: codes ["4","3","0"] give true, and the loop leaves only ["4"]; images marked
        // "1" are removed too because the loop keeps only "4".
        if (hasInvalidImage()) {//有未上传成功的图片时，只保留已保存的图片
            typeId = CodeUtil.PHOTO_EDIT;
            mAddPhotoAdapter.setPhoto_type(CodeUtil.PHOTO_EDIT);
            for (int i = 0; i < user.mImageDetailList.size(); i++) {
                if (!user.mImageDetailList.get(i).getIsupload().equals("4")) {
                    user.mImageDetailList.remove(user.mImageDetailList.get(i));
                    // Stepping the index back after a removal makes the next pass read the element
                    // that shifted into the freed slot, so two neighbours that both need removing
                    // are both dropped.
                    i = i - 1;
                }
            }
            mAddPhotoAdapter.notifyDataSetChanged();
        }
        // With 9 images no picker opens and a toast gives the limit instead.
        if (user.mImageDetailList.size() < PICTURE_MAX) {

            if (!XXPermissions.isGranted(mBaseContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showAsk();
            }
            XXPermissions.with(activity).permission(Manifest.permission.READ_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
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

                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    if (all) {
                        toGallery();
                    }
                    dissmiss();

                }
            });

        } else {
            showToastMsg("风采照片最多上传9张");
        }
    }

    /**
     * Closes the permission explanation dialog if one was created; it is called from every
     * permission callback.
     */
    private void dissmiss() {
        if (locationToastDialog != null) {
            locationToastDialog.dismiss();
        }
    }


    /**
     * One step of the upload chain: each successful upload calls back here, so images go up one
     * after another and never in parallel.
     */
    private void submitQuestion() {
        if (hasUpLoadImage()) {
            if (CommonUtils.isNetWorkConnected(mBaseContext)) {
                // Sends the local file path of the image just marked "2".
                upLoadMyImage(user.mImageDetailList.get(upLoadIndex).getPhotoDir());
            } else {
                showToastMsg(getString(R.string.network_not_connected));
                // Marks the image just taken as failed and returns to PHOTO_EDIT, which ends the
                // chain.
                setUploadPictureFail();
            }


        } else {
            // Nothing is left waiting, so the chain ends: the screen returns to PHOTO_EDIT and
            // reloads the list from the server, replacing local entries with "4" entries.
            typeId = CodeUtil.PHOTO_EDIT;
            mAddPhotoAdapter.setPhoto_type(CodeUtil.PHOTO_EDIT);

            getPhotoTask();

        }

    }

    /**
     * Fetches the user's saved photos and rebuilds the shared list from them; a failed request
     * leaves the list and screen untouched.
     */
    public void getPhotoTask() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The user id comes from setting key 2; the same key and styleType "resume" are sent again
        // by upLoadMyImage.
        params.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        params.put("styleType", "resume");
        HttpNet.doHttpRequestWithType(HttpNet.POST, "https://api.jobs.example/userStyle/getUserStyleList.do", params, new BaseCallBack() {
                    @Override
                    public void failed(Object object) {

                    }

                    @Override
                    public void success(Object result) {

                        // A null body or a body of exactly "0" is ignored, as in DeleteTask.
                        if (result != null && !"0".equals(result.toString())) {
                            try {
                                JSONObject jb = new JSONObject(result.toString());
                                String code = jb.getString("code");
                                if (code.equals("0")) {
                                    // A "data" value whose text is "null" means no photos, handled
                                    // in the else branch by emptying the list.
                                    if (!jb.getString("data").equals("null")) {
                                        JSONArray Jarr = jb.getJSONArray("data");
                                        // Cleared only after the answer parsed as code "0", so a
                                        // bad answer never empties the grid.
                                        user.mImageDetailList.clear();
                                        for (int i = 0; i < Jarr.length(); i++) {
                                            JSONObject itemsObj = Jarr.getJSONObject(i);
                                            ImageDetail imgDetail = new ImageDetail();
                                            imgDetail.setPhotoId(itemsObj.getString("id"));
                                            // The server gives relative names; each is prefixed
                                            // with the image host to form full URLs, which
                                            // onPictureClick later detects by their "http".
                                            imgDetail.setImgUrlMax("https://img.jobs.example/" + Jarr.getJSONObject(i).getString("photoMax"));
                                            imgDetail.setImgUrlMin("https://img.jobs.example/" + Jarr.getJSONObject(i).getString("photoMin"));
                                            imgDetail.setImgUrl("https://img.jobs.example/" + Jarr.getJSONObject(i).getString("photo"));
                                            // Code "4" marks the image as saved, so toDelete asks
                                            // for confirmation and getImg keeps it.
                                            imgDetail.setIsupload("4");
                                            user.mImageDetailList.add(imgDetail);


                                        }

                                        typeId = CodeUtil.PHOTO_EDIT;
                                        mAddPhotoAdapter.setPhoto_type(CodeUtil.PHOTO_EDIT);
                                        // Example: 4 photos returned set the count to 4, so
                                        // toGallery then allows at most 5 more picks.
                                        upLoadImageConut = user.mImageDetailList.size();
                                        imageurl.setLength(0);
                                        min_imageurl.setLength(0);
                                        // Posted through the handler so the count label updates
                                        // and the grid becomes visible; the empty branch sends no
                                        // message, so its label is not refreshed here.
                                        cameraHandler.sendEmptyMessage(1);
                                    } else {
                                        user.mImageDetailList.clear();
                                        typeId = CodeUtil.PHOTO_EDIT;
                                        mAddPhotoAdapter.setPhoto_type(CodeUtil.PHOTO_EDIT);
                                        upLoadImageConut = 0;
                                        imageurl.setLength(0);
                                        min_imageurl.setLength(0);
                                    }
                                    mAddPhotoAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    }
                }

        );
    }

    /**
     * Both top-bar buttons share one handler, so each acts exactly like the back key in onKeyDown.
     */
    @OnClick({R.id.comm_top_bar_right_btn, R.id.comm_top_bar_left_btn})
    public void onViewClicked() {
        // In PHOTO_EDIT the screen closes; in delete mode it only leaves delete mode; during an
        // upload it refuses to leave.
        switch (typeId) {
            // 展示图片
            case CodeUtil.PHOTO_EDIT:
                finish();
                break;
            // 删除图片
            case CodeUtil.PHOTO_DELETE:
                typeId = CodeUtil.PHOTO_EDIT;
                mAddPhotoAdapter.setPhoto_type(CodeUtil.PHOTO_EDIT);
                mAddPhotoAdapter.notifyDataSetChanged();
                break;
            //上传图片中
            case CodeUtil.PHOTO_UPING:
                showToastMsg("图片正在上传,请勿退出");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed to super.onKeyDown, so whether the screen closes is decided only by
        // the switch: only state PHOTO_EDIT finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (typeId) {
                // 展示图片
                case CodeUtil.PHOTO_EDIT:
                    finish();
                    break;
                // 删除图片
                case CodeUtil.PHOTO_DELETE:
                    typeId = CodeUtil.PHOTO_EDIT;
                    mAddPhotoAdapter.setPhoto_type(CodeUtil.PHOTO_EDIT);
                    mAddPhotoAdapter.notifyDataSetChanged();
                    break;
                //上传图片中
                case CodeUtil.PHOTO_UPING:
                    showToastMsg("图片正在上传,请勿退出");
                    break;
                default:
                    break;
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Marks the image at upLoadIndex with "3" and returns to PHOTO_EDIT; the caller must have
     * checked upLoadIndex is inside the list, since get throws otherwise.
     */
    public void setUploadPictureFail() {
        user.mImageDetailList.get(upLoadIndex).setIsupload("3");//3表示上传失败
        mAddPhotoAdapter.notifyItemChanged(upLoadIndex);
        typeId = CodeUtil.PHOTO_EDIT;
        mAddPhotoAdapter.setPhoto_type(CodeUtil.PHOTO_EDIT);
        mAddPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * Uploads one local file; on success the chain continues through submitQuestion, and on an
     * error answer the image is marked failed and the chain still moves on.
     */
    public void upLoadMyImage(String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        params.put("styleType", "resume");
        HashMap<String, String> headers = new HashMap<>();
        // The file is built from the stored path; a path that AndroidUtils could not resolve from
        // a content Uri reaches here as given.
        CommonGetDataDao.upLoadMyImageInfo("https://api.jobs.example/styleUpload/upload.do", params, new File(url), new BaseCallBack() {
            @Override
            public void success(Object obj) {
                if (obj != null) {
                    try {
                        JSONObject jb = new JSONObject(obj.toString());
                        String code = jb.getString("code");
                        if (code.equals("0")) {
                            // The list may have been shortened while the request ran, so the index
                            // is checked before it is used.
                            if (upLoadIndex < user.mImageDetailList.size()) {
                                user.mImageDetailList.get(upLoadIndex).setIsupload("1");
                                upLoadImageConut = user.mImageDetailList.size();
                                // Called only while the index is valid, so the next waiting image
                                // is uploaded only after this one was marked "1".
                                submitQuestion();
                            }

                            mAddPhotoAdapter.notifyDataSetChanged();

                        } else {
                            showToastMsg(jb.getString("msg"));
                            // Example: with codes ["4","2","0"], a rejected second image becomes
                            // "3", then submitQuestion picks the third image and uploads it.
                            if (upLoadIndex < user.mImageDetailList.size()) {
                                upLoadImageConut = user.mImageDetailList.size();
                                setUploadPictureFail();
                            }
                            // Runs even when the index check failed, so the chain still moves on
                            // to any other waiting images.
                            submitQuestion();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An unparsable answer marks the image failed and stops the chain, because
                        // submitQuestion is not called here.
                        setUploadPictureFail();
                    }

                } else {
                    setUploadPictureFail();
                }
            }

            @Override
            public void failed(Object object) {
                showToastMsg("网络连接错误，请检查网络");
                typeId = CodeUtil.PHOTO_EDIT;
                mAddPhotoAdapter.setPhoto_type(CodeUtil.PHOTO_EDIT);
                mAddPhotoAdapter.notifyDataSetChanged();
            }

        });
    }

    /**
     * Takes exactly one photo in single mode and appends it as a waiting item before starting the
     * upload chain.
     */
    public void toAmara() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .isPreviewImage(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        for (LocalMedia media : result) {
                            String path;
                            // A cropped result uses the cropped file, otherwise the original path
                            // is used.
                            if (media.isCut()) { // 裁剪过
                                path = media.getCutPath();
                                // A path containing "content" is treated as a content Uri and
                                // turned into a file path, because the upload needs a real file.
                                if (path.contains("content")) {
                                    path = AndroidUtils.getFilePathFromUri(Uri.parse(path), getContentResolver());
                                }
                            } else { // 原图
                                path = media.getPath();
                                if (path.contains("content")) {
                                    path = AndroidUtils.getFilePathFromUri(Uri.parse(path), getContentResolver());
                                }
                            }

                            ImageDetail imgDetail = new ImageDetail();
                            imgDetail.setPhotoDir(path);
                            imgDetail.setIsupload("0");
                            user.mImageDetailList.add(imgDetail);
                        }
                        // Starts the upload chain only after all picked items were added, so the
                        // chain sees every one of them.
                        upload();

                    }

                    @Override
                    public void onCancel() {
                        // 取消
                    }
                });
    }

    /**
     * Lets the user pick several images, capped so the list stays within PICTURE_MAX.
     */
    public void toGallery() {
        // Example: with 6 images counted, maxCount is 9 - 6 = 3; the count comes from
        // upLoadImageConut, not from the current list size.
        int maxCount = PICTURE_MAX - upLoadImageConut;
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(maxCount)
                .isCamera(false)
                .isPreviewImage(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Each picked image becomes an item with code "0" at the end of the list,
                        // in the order the picker returned them.
                        for (LocalMedia media : result) {
                            String path;
                            if (media.isCut()) { // 裁剪过
                                path = media.getCutPath();
                                if (path.contains("content")) {
                                    path = AndroidUtils.getFilePathFromUri(Uri.parse(path), getContentResolver());
                                }
                            } else { // 原图
                                path = media.getPath();
                                if (path.contains("content")) {
                                    path = AndroidUtils.getFilePathFromUri(Uri.parse(path), getContentResolver());
                                }
                            }

                            ImageDetail imgDetail = new ImageDetail();
                            imgDetail.setPhotoDir(path);
                            imgDetail.setIsupload("0");
                            user.mImageDetailList.add(imgDetail);
                        }
                        upload();
                    }

                    @Override
                    public void onCancel() {
                        // 取消
                    }
                });

    }

    /**
     * Entering state PHOTO_UPING blocks leaving and picture taps until the chain ends. Message 1 shows
     * the newly added images at once. Without a network, the first waiting image is marked failed
     * through setUploadPictureFail.
     */
    private void upload() {
        if (CommonUtils.isNetWorkConnected(mBaseContext)) {
            typeId = CodeUtil.PHOTO_UPING;
            mAddPhotoAdapter.setPhoto_type(CodeUtil.PHOTO_UPING);
            submitQuestion();
        } else {
            showToastMsg(getString(R.string.network_not_connected));
            if (hasUpLoadImage()) {
                setUploadPictureFail();
            }
        }
        // The shared gallery selection is cleared after each pick so an earlier choice does not
        // carry into the next picker session.
        GalleryStore.selectedItems.clear();
        cameraHandler.sendEmptyMessage(1);
    }

}
