/*
 * Shows the current user's showcase photos in a three-column grid, loads them from a web service
 * and uploads new ones, capped at PICTURE_MAX. The photo entries live in the image list held by
 * CompanyConfig.getInstance(), which the adapter and every method here read and change in place.
 * GetPhotoTask replaces that list with the server's entries, marked "4". Picking images adds
 * entries marked "0" and calls upload, which starts a chain of submitQuestion, hasUpLoadImage and
 * UploadMyImage that sends one file per round trip and reloads from the server once none are
 * waiting. The static typeId mode blocks back, exit and preview while uploads run, and deleting
 * goes through the server only for entries already stored there.
 */
package changsha.com.cn.company;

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

import changsha.com.cn.common.gallery.ActionListener;
import changsha.com.cn.common.gallery.GalleryImage;
import changsha.com.cn.common.gallery.GalleryStore;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.BendiGalleryActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.GlideEngine;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.view.LocationToastDialog;
import changsha.com.cn.common.view.ResumeToastDialog;
import changsha.com.cn.dao.CommonGetDataDao;
import changsha.com.cn.user.activity.PhotoPreview;
import changsha.com.cn.user.adapter.PersonalMeinAdapter;
import changsha.com.cn.user.entity.CodeUtil;
import changsha.com.cn.user.entity.CompanyConfig;
import changsha.com.cn.user.entity.ImageDetail;

import app.storage.AndroidUtils;
import app.storage.LogUtil;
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

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import changsha.com.cn.common.util.CommonUtils;

import welvivo.com.cn.view.HintLayout;

public class CompanyMeinActivity extends BaseActivity {
    /**
     * Upper bound on photos: it is passed to the adapter, getImg refuses to open the picker once
     * the list holds this many, and toGallery lets the picker select only PICTURE_MAX minus
     * upLoadImageConut more.
     */
    public static final int PICTURE_MAX = 8;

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
    ActionListener mListClickListener = new ActionListener() {
        @Override
        public void execute(int type, int position, int extra1, int extra2) {
            if (type == CodeUtil.GALLERY) {
                Intent intent = new Intent(mBaseContext, BendiGalleryActivity.class);
                // Appends every image to the static GalleryStore list without clearing it first.
                // The list is cleared in upload() and when the gallery screen closes.
                for (int i = 0; i < company.getmImageDetailList().size(); i++) {
                    GalleryImage image = new GalleryImage();
                    image.setPath(company.getmImageDetailList().get(i).getPhotoDir().toString());
                    GalleryStore.images.add(image);
                }
                intent.putExtra("position", "" + (position + 1));
                startActivity(intent);
            } else if (type == CodeUtil.ADD_PHOTO) {
                getImg();
            }
        }
    };
    private PersonalMeinAdapter mAddPhotoAdapter; // 图片适配器
    private LocationToastDialog locationToastDialog;
    /**
     * Position in the shared list of the entry being uploaded. hasUpLoadImage sets it, and
     * UploadMyImage's callbacks and setUploadPictureFail read it by position, so it points at the
     * same entry only while the list is not changed during an upload.
     */
    private int upLoadIndex;
    private List<ImageDetail> mselectlist = new ArrayList<>();

    private StringBuilder str = new StringBuilder();
    private StringBuilder imageurl = new StringBuilder();
    private StringBuilder min_imageurl = new StringBuilder();

    /**
     * Photo count that toGallery uses to size the picker. It is refreshed from the list size after
     * a server reload, after upload replies and on every ImageDetail event, and it is set to 0
     * when the server returns no data.
     */
    private int upLoadImageConut = 0;
    /**
     * Screen state shared by the back key, the top-bar button and the adapter: PHOTO_EDIT is normal,
     * PHOTO_UPING is uploading (exit and preview blocked), and PHOTO_DELETE returns to PHOTO_EDIT on back. Because it
     * is static, the value outlives an instance until init sets it to PHOTO_EDIT.
     */
    private static int typeId = CodeUtil.ADD_PHOTO;
    private View footer;
    private Activity activity;
    private ResumeToastDialog deleteDialog;
    private BottomView bottomView;
    private CompanyConfig company;

    /**
     * Built with the no-argument constructor while the activity is constructed, so messages are
     * handled on that thread's looper. Every message first sets the count label from the list size
     * and hides the progress dialog. Messages 1 and 3 both show and redraw the grid, and message 2
     * shows a load-error toast.
     */
    final Handler cameraHandler = new Handler() {
        public void handleMessage(Message msg) {
            tvNum.setText("" + company.getmImageDetailList().size());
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
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalmein);
        ButterKnife.bind(this);
        // company must be set before init runs, because the adapter is built over its image list.
        company = CompanyConfig.getInstance();
        activity = this;
        init();
        // This registration is undone by the matching unregister(this) call in onDestroy.
        EventBus.getDefault().register(this);
        // The load starts after init, because its callback calls setPhoto_type and
        // notifyDataSetChanged on the adapter.
        GetPhotoTask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued handler messages so that a late message cannot update the views of a
        // destroyed screen.
        cameraHandler.removeCallbacksAndMessages(null);
        // Closes the picker sheet and any permission explanation dialog still on screen, and drops
        // the references.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageDetail event) {
        // Runs on the main thread for any posted ImageDetail, including the empty one that
        // DeleteTask posts, and resyncs the label and upLoadImageConut with the list size. For
        // example, after one of five photos is deleted, both become 4.
        if (event != null) {
            tvNum.setText("" + company.getmImageDetailList().size());
            upLoadImageConut = company.getmImageDetailList().size();
        }
    }


    /**
     * Back does not call super, so the default back handling does not run. Only the PHOTO_EDIT branch
     * finishes, and PHOTO_UPING keeps the screen open during upload.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (typeId == CodeUtil.PHOTO_EDIT) {
                finish();
            } else if (typeId == CodeUtil.PHOTO_DELETE) {
                typeId = CodeUtil.PHOTO_EDIT;
                mAddPhotoAdapter.setPhoto_type(typeId);
                mAddPhotoAdapter.notifyDataSetChanged();
            } else if (typeId == CodeUtil.PHOTO_UPING) {
                showToastMsg("图片正在上传,请勿退出");
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void init() {
        // The adapter receives company's list, and the rest of the class changes that list in
        // place and then calls notifyDataSetChanged.
        mAddPhotoAdapter = new PersonalMeinAdapter(mBaseContext, company.getmImageDetailList(), PICTURE_MAX);
        // Three cells per row.
        GridLayoutManager layoutManager = new GridLayoutManager(mBaseContext, 3);
        rvImgs.setItemAnimator(new DefaultItemAnimator());
        rvImgs.setLayoutManager(layoutManager);
        rvImgs.setAdapter(mAddPhotoAdapter);
        commTopBarMidText.setText("");
        typeId = CodeUtil.PHOTO_EDIT;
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
                // A position equal to the list size lies past the last entry, so the click is
                // ignored here. Adding goes through onTakePhoto instead.
                if (position == company.getmImageDetailList()
                        .size()) {
                } else {
                    // Preview opens only in PHOTO_EDIT. PHOTO_UPING shows a warning, and any other
                    // mode, such as PHOTO_DELETE, ignores the click.
                    int type = mAddPhotoAdapter.getPhoto_type();
                    switch (type) {
                        case CodeUtil.PHOTO_EDIT:
                            ArrayList<String> images = new ArrayList<>();
                            for (int i = 0; i < company.getmImageDetailList().size(); i++) {
                                String imgurl = company.getmImageDetailList()
                                        .get(i).getImgUrl();
                                if (imgurl != null && !imgurl.equals("")
                                        && imgurl.contains("http")) {//网络图片或自己上传的
                                    images.add(imgurl);
                                } else {
                                    images.add("file://" + company.getmImageDetailList().
                                            get(i).getPhotoDir());
                                }
                            }
                            Intent intent = new Intent(mBaseContext,
                                    PhotoPreview.class);
                            // PhotoPreview gets the clicked position together with the full path
                            // list, so it can start at that image.
                            intent.putExtra("pos", position);
                            intent.putExtra("type", 0);
                            intent.putStringArrayListExtra(
                                    "pathList", images);
                            mBaseContext
                                    .startActivity(intent);
                            break;
                        case CodeUtil.PHOTO_UPING:
                            Toast.makeText(mBaseContext, "图片正在上传,请勿操作", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }


        });

    }

    private void toDelete(int index, int position) {
        // Entries stored on the server ("4" loaded, "1" uploaded here) need a confirmed server
        // delete. Any other status, such as waiting or failed, is just removed from the list.
        // index goes on to DeleteTask, where -1 keeps the entry after a successful delete.
        if ("4".equals(company.getmImageDetailList().get(position).getIsupload()) ||
                "1".equals(company.getmImageDetailList().get(position).getIsupload())) {
            deleteDialog = new ResumeToastDialog(mBaseContext, "温馨提示", "确定删除吗？", "确定", "取消");
            deleteDialog.show();
            deleteDialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    deleteDialog.dismiss();
                    // The photo id is read when the user confirms, from whatever entry sits at
                    // position at that moment.
                    DeleteTask(index, position, company.getmImageDetailList().get(position).getPhotoId());
                }

                @Override
                public void doCancel() {
                    deleteDialog.dismiss();
                }
            });
        } else {
            removeData(position);
        }
    }

    /**
     * 删除
     *
     * @param str
     */
    private void DeleteTask(int index, int position, String... str) {
        final HashMap<String, String> param = new HashMap<>();
        // Only the first vararg is sent, as the ids parameter. A call with no id would throw
        // ArrayIndexOutOfBoundsException here.
        param.put("ids", str[0]);
        String url = "https://api.example/userStyle/deleteUserStyle.do";
        CommonGetDataDao.DeleteTask(HttpNet.POST, url, param, new BaseCallBack() {

            @Override
            public void success(Object paramObject) {
                String result = paramObject.toString();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A body of "0" counts as a failed request. Any other body must be JSON with an
                // integer code, and only code 0 changes the list. A parse error shows the
                // parser-failure toast.
                if (!"0".equals(result)) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        int code = jo.getInt("code");
                        if (code == 0) {
                            // With index -1 the entry stays, but the adapter is still redrawn and
                            // the event is still posted.
                            if (index != -1) {
                                company.getmImageDetailList().remove(position);
                            }
                            mAddPhotoAdapter.notifyDataSetChanged();
                            //删除风采照片
                            EventBus.getDefault().post(new ImageDetail());
                            // Setting 17 is written as the string "true" after each successful
                            // delete.
                            SettingsStore.putSetting(mBaseContext,
                                    17, "true");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastDialog.showToast(mBaseContext,
                                mBaseContext.getString(R.string.xml_parser_failed));
                    }
                } else {
                    ToastDialog.showToast(mBaseContext,
                            mBaseContext.getString(R.string.app_get_fail));
                }
            }

            @Override
            public void failed(Object paramFailedObj) {
                ToastDialog.showToast(mBaseContext,
                        mBaseContext.getString(R.string.http_exception_error));
            }
        });

    }

    private void removeData(int position) {
        // Local-only removal. The entry at position disappears from the shared list and the grid
        // is redrawn.
        company.getmImageDetailList().remove(position);
        mAddPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * 获取多有图片
     */
    private void GetPhotoTask() {
        // Asks for the boss-type photos of the user id stored in setting 2. A body that is null or
        // "0", a code other than "0", or a transport failure leaves the list as it is.
        final HashMap<String, String> param = new HashMap<>();
        param.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        param.put("styleType", "boss");
        String url = "https://api.example/userStyle/getUserStyleList.do";
        HttpNet.doHttpRequestWithType(HttpNet.POST, url, param, new BaseCallBack() {
            @Override
            public void success(Object paramObject) {
                String result = paramObject.toString();
                if (result == null || result.equals("0")) {
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("code");
                        if (code.equals("0")) {
                            if (!json.getString("data").equals("null")) {
                                JSONArray jsonArray = json.getJSONArray("data");
                                // The list is cleared only after data has parsed as an array. A
                                // missing field in a later element throws JSONException, and the
                                // loop stops with just the entries added so far.
                                company.getmImageDetailList().clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ImageDetail mImageDetail = new ImageDetail();
                                    mImageDetail.setPhotoId(jsonArray.getJSONObject(i).getString("id"));
                                    mImageDetail.setImgUrlMax("https://img.example/" + jsonArray.getJSONObject(i).getString("photoMax"));
                                    mImageDetail.setImgUrlMin("https://img.example/" + jsonArray.getJSONObject(i).getString("photoMin"));
                                    mImageDetail.setImgUrl("https://img.example/" + jsonArray.getJSONObject(i).getString("photo"));
                                    // Status "4" marks an entry that came from the server. Such an
                                    // entry can be deleted through the server, and getImg's
                                    // cleanup never removes it.
                                    mImageDetail.setIsupload("4");//设置已经上传
                                    company.getmImageDetailList().add(mImageDetail);
                                }
                                typeId = CodeUtil.PHOTO_EDIT;
                                mAddPhotoAdapter.setPhoto_type(typeId);
                                // Feeds toGallery's limit. For example, 3 server photos leave room
                                // for 5 more picks.
                                upLoadImageConut = company.getmImageDetailList().size();
                                imageurl.setLength(0);
                                min_imageurl.setLength(0);
                                // Message 1 makes the handler show the grid, set the count label
                                // and hide the progress dialog.
                                cameraHandler.sendEmptyMessage(1);
                            } else {

                                // A data value equal to the text null means the user has no
                                // photos, so the list empties and the picker limit returns to the
                                // full PICTURE_MAX.
                                company.getmImageDetailList().clear();
                                typeId = CodeUtil.PHOTO_EDIT;
                                mAddPhotoAdapter.setPhoto_type(typeId);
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

            @Override
            public void failed(Object paramFailedObj) {

            }
        });
    }

    private void UploadMyImage(String str) {
        // Sends one local file to the upload endpoint. Depending on the reply, it marks the entry
        // at upLoadIndex and continues or stops the chain through submitQuestion. Adapter updates
        // are posted with runOnUiThread.
        final HashMap<String, String> param = new HashMap<>();
        param.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        param.put("styleType", "boss");
        String url = "https://api.example/styleUpload/upload.do";
        File file = new File(str);
        HttpNet.doHttpRequestWithFile(url, param, file, new BaseCallBack() {

            @Override
            public void success(Object paramObject) {
                String result;
                if (paramObject != null) {
                    try {
                        result = paramObject.toString();
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("code");
                        String msg = json.getString("msg");
                        // Code 0 marks the current entry "1". The range check skips the mark if
                        // the list has shrunk below upLoadIndex since the upload began.
                        if (code.equals("0")) {
                            if (upLoadIndex < company.getmImageDetailList().size()) {
                                company.getmImageDetailList().get(upLoadIndex).setIsupload("1");
                                upLoadImageConut = company.getmImageDetailList().size();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mAddPhotoAdapter.notifyDataSetChanged();
                                }
                            });
                            // Chains to the next "0" entry, or reloads the list from the server
                            // when no entries remain.
                            submitQuestion();
                        } else {
                            // A non-zero code shows the server's msg and marks the entry "3", and
                            // the chain still goes on with the remaining entries.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToastMsg(msg);
                                    if (upLoadIndex < company.getmImageDetailList().size()) {
                                        upLoadImageConut = company.getmImageDetailList().size();
                                        setUploadPictureFail();
                                    }
                                    submitQuestion();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON, or lacks code or msg, marks the entry failed
                        // without calling submitQuestion. Later entries stay at "0", and the chain
                        // stops there.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setUploadPictureFail();
                            }
                        });
                    }
                } else {
                    // A null reply is handled like a parse failure: the entry is marked "3" and
                    // the mode returns to PHOTO_EDIT.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setUploadPictureFail();
                        }
                    });
                }
            }

            @Override
            public void failed(Object paramFailedObj) {
                // On a transport failure the entry stays at "2"; only the screen state goes back
                // to PHOTO_EDIT.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToastMsg("网络连接错误，请检查网络");
                        typeId = CodeUtil.PHOTO_EDIT;
                        mAddPhotoAdapter.setPhoto_type(typeId);
                        mAddPhotoAdapter.notifyDataSetChanged();
                    }
                });

            }
        });

    }

    public void setUploadPictureFail() {
        // Marks the entry at upLoadIndex as "3" and returns the screen to PHOTO_EDIT. upLoadIndex
        // must point at an existing entry, because get throws otherwise.
        ImageDetail imageDetail = company.getmImageDetailList()
                .get(upLoadIndex);
        imageDetail.setIsupload("3");
        mAddPhotoAdapter.notifyItemChanged(upLoadIndex);
        typeId = CodeUtil.PHOTO_EDIT;
        mAddPhotoAdapter.setPhoto_type(typeId);
        mAddPhotoAdapter.notifyDataSetChanged();
    }

    private void dissmiss() {
        // Closes the explanation dialog opened by showAsk or showAskCamara. The reference is kept,
        // and onDestroy dismisses and clears it.
        if (locationToastDialog != null) {
            locationToastDialog.dismiss();
        }
    }

    /**
     * The top-bar back button handles the same three modes as the back key, so a new mode needs
     * handling in both places.
     */
    @OnClick({R.id.comm_top_bar_left_btn})
    public void onViewClicked() {
        if (typeId == CodeUtil.PHOTO_EDIT) {// 正常状态
            finish();
        } else if (typeId == CodeUtil.PHOTO_DELETE) {
            typeId = CodeUtil.PHOTO_EDIT;
            mAddPhotoAdapter.setPhoto_type(typeId);
            mAddPhotoAdapter.notifyDataSetChanged();
        } else if (typeId == CodeUtil.PHOTO_UPING) {// 正在上传,请勿退出
            showToastMsg("图片正在上传,请勿退出");
        }
    }

    private void showAsk() {
        // Each call creates a new explanation dialog and replaces the previous reference. Both
        // permission callbacks close it through dissmiss.
        locationToastDialog = new LocationToastDialog(mBaseContext, "存储权限使用说明", "用于选取图片上传风采图片");
        locationToastDialog.show();
    }

    private void showAskCamara() {
        locationToastDialog = new LocationToastDialog(mBaseContext, "相机权限使用说明", "用于拍照上传风采图片");
        locationToastDialog.show();
    }

    /**
     * State PHOTO_UPING blocks back, the top-bar button and preview while uploads run.
     */
    private void upload() {
        // With a network, the mode switches to PHOTO_UPING and the first upload starts. Without
        // one, every waiting entry is marked failed at once.
        if (CommonUtils.isNetWorkConnected(mBaseContext)) {
            typeId = CodeUtil.PHOTO_UPING;
            mAddPhotoAdapter.setPhoto_type(typeId);
            submitQuestion();
        } else {
            showToastMsg(getString(R.string.network_not_connected));
            // Each pass lets hasUpLoadImage move the next "0" entry to "2", which
            // setUploadPictureFail then turns into "3". The loop ends when no "0" remains; for
            // example, three new picks end as three failed entries.
            while (hasUpLoadImage()) {
                setUploadPictureFail();
            }
        }
        // Clears the static image list that the GALLERY action appends to.
        GalleryStore.images.clear();
        // Shows the newly added entries with their current status right away. The reload at the
        // end of the chain redraws the grid again.
        cameraHandler.sendEmptyMessage(1);
    }

    /**
     * 图片选择弹出框
     */
    private void showBottomView() {
        bottomView = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.dialog_select_pic);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.setTop(false);
        bottomView.setCanceledOnTouchOutside(true);
        bottomView.show();

        bottomView.getView().findViewById(R.id.from_camera_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XXPermissions.isGranted(mBaseContext, Manifest.permission.CAMERA)) {
                    showAskCamara();
                }
                XXPermissions.with(activity).permission(Manifest.permission.CAMERA).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (allGranted) {
                            toAmara();
                        }
                        dissmiss();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean neverAsk) {
                        if (neverAsk) {
                            showToastMsg("被永久拒绝授权，请手动授予相机权限");
                            XXPermissions.startPermissionActivity(activity, permissions);
                        } else {
                            showToastMsg("获取相机权限失败");
                        }
                        dissmiss();
                    }
                });
                bottomView.dismiss();
            }
        });

        bottomView.getView().findViewById(R.id.from_album_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XXPermissions.isGranted(mBaseContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showAsk();
                }
                XXPermissions.with(activity).permission(Manifest.permission.READ_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (allGranted) {
                            toGallery();
                        }
                        dissmiss();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean neverAsk) {
                        if (neverAsk) {
                            showToastMsg("被永久拒绝授权，请手动授予存储权限");
                            XXPermissions.startPermissionActivity(activity, permissions);
                        } else {
                            showToastMsg("获取存储权限失败");
                        }
                        dissmiss();
                    }
                });
                bottomView.dismiss();
            }
        });

        bottomView.getView().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomView.dismiss();
            }
        });
    }

    private void showImages() {
        // Shows the storage explanation first if the permission is not yet granted. The picker
        // opens only when allGranted is true. A permanent denial calls
        // XXPermissions.startPermissionActivity so the user can grant the permission by hand.
        if (!XXPermissions.isGranted(mBaseContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showAsk();
        }
        XXPermissions.with(activity).permission(Manifest.permission.READ_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                if (allGranted) {
                    toGallery();
                }
                dissmiss();
            }

            @Override
            public void onDenied(List<String> permissions, boolean neverAsk) {
                if (neverAsk) {
                    showToastMsg("被永久拒绝授权，请手动授予存储权限");
                    XXPermissions.startPermissionActivity(activity, permissions);
                } else {
                    showToastMsg("获取存储权限失败");
                }
                dissmiss();
            }
        });
    }

    //提交所有选择的图片
    private void submitQuestion() {
        // This is one step of the upload chain: hasUpLoadImage claims the next "0" entry, which is
        // then sent, and with no network that entry is marked "3" and the chain stops. When
        // nothing is left, the mode returns to PHOTO_EDIT and GetPhotoTask rebuilds the list. When
        // that reload succeeds, failed entries drop out and stored photos come back as "4".
        if (hasUpLoadImage()) {// 正在上传
            if (CommonUtils.isNetWorkConnected(mBaseContext)) {
                UploadMyImage(company.getmImageDetailList().get(upLoadIndex).getPhotoDir());
            } else {
                showToastMsg(getString(R.string.network_not_connected));
                setUploadPictureFail();
            }
        } else {// 全部已上传,重新获取图片列表
            hideProgressDialog();
            typeId = CodeUtil.PHOTO_EDIT;
            mAddPhotoAdapter.setPhoto_type(typeId);
            GetPhotoTask();
        }
    }

    // 判断是否有上传的图片
    private boolean hasUpLoadImage() {
        // This is not a pure check. It claims the first entry at "0" by setting it to "2" and
        // storing its position in upLoadIndex, so each call moves the queue forward by one.
        // Statuses used across the class are "0" waiting, "2" sending, "1" sent from this screen,
        // "3" failed and "4" loaded from the server. For example, statuses 4,0,0 give upLoadIndex
        // 1 and become 4,2,0.
        for (int i = 0; i < company.getmImageDetailList().size(); i++) {
            if (company.getmImageDetailList().get(i)
                    .getIsupload().equals("0")) {// 等待上传
                company.getmImageDetailList().get(i)
                        .setIsupload("2");// 正在上传
                upLoadIndex = i;
                return true;
            }
        }
        return false;
    }

    // 清除未上传成功的图片后打开相册
    private void getImg() {
        // If any entry is neither "4" nor "1", every entry that is not "4" is removed, so "1"
        // entries not yet reloaded go too. For example, statuses 4,1,3 leave only the 4.
        if (hasInvalidImage()) {
            typeId = CodeUtil.PHOTO_EDIT;
            mAddPhotoAdapter.setPhoto_type(typeId);
            for (int i = 0; i < company.getmImageDetailList().size(); i++) {
                if (!company.getmImageDetailList().get(i)
                        .getIsupload().equals("4")) {
                    company.getmImageDetailList()
                            .remove(company.getmImageDetailList()
                                    .get(i));
                    // Steps back because remove shifts the following entries down by one position.
                    i--;
                }
            }
            mAddPhotoAdapter.notifyDataSetChanged();
        }
        // The limit counts every entry left in the list, so with PICTURE_MAX entries the picker is
        // not opened at all.
        if (company.getmImageDetailList().size() < PICTURE_MAX) {
            showImages();
        } else {
            showToastMsg("风采照片最多上传8张");
        }
    }

    private boolean hasInvalidImage() {
        // Returns true as soon as one entry is waiting, sending or failed, meaning its status is
        // neither "4" nor "1". An empty list returns false.
        for (int i = 0; i < company.getmImageDetailList().size(); i++) {
            ImageDetail imageDetail = company.getmImageDetailList().get(
                    i);
            if (!imageDetail.getIsupload().equals("4")
                    && !imageDetail.getIsupload().equals("1")) {// 未上传成功
                return true;
            }
        }
        return false;
    }

    /**
     * 打开相册
     */
    public void toGallery() {
        // The picker may select only the free slots; for example, with upLoadImageConut at 6,
        // maxSelectNum is 2. The count is upLoadImageConut rather than the list size, so it
        // reflects the last sync point.
        int maxSelectNum = PICTURE_MAX - upLoadImageConut;
        PictureSelector.create(CompanyMeinActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(maxSelectNum)
                .isCamera(false)
                .isCompress(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        for (LocalMedia media : result) {
                            String compressPath;
                            // Prefers the compressed file. A path containing "content" is treated
                            // as a content URI and resolved to a file path, because UploadMyImage
                            // builds a File from it.
                            if (media.isCompressed()) {
                                compressPath = media.getCompressPath();
                                if (compressPath.contains("content")) {
                                    compressPath = AndroidUtils.getFilePathFromUri(Uri.parse(compressPath), getContentResolver());
                                }
                            } else {
                                compressPath = media.getPath();
                                if (compressPath.contains("content")) {
                                    compressPath = AndroidUtils.getFilePathFromUri(Uri.parse(compressPath), getContentResolver());
                                }
                            }
                            ImageDetail imageDetail = new ImageDetail();
                            imageDetail.setPhotoDir(compressPath);
                            // New entries start at "0" and are appended at the end, so
                            // hasUpLoadImage sends them in pick order after any older waiting
                            // entries.
                            imageDetail.setIsupload("0");
                            company.getmImageDetailList().add(imageDetail);
                        }
                        // Called once after all picked images are appended, so they go out one by
                        // one through the chain.
                        upload();

                    }

                    // Cancelling adds nothing and leaves the list and mode unchanged.
                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 拍照
     */
    public void toAmara() {
        // Same path handling as toGallery for a single camera shot. The shot is appended as a "0"
        // entry and upload starts, and no free-slot limit is applied here.
        PictureSelector.create(CompanyMeinActivity.this)
                .openCamera(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .isCompress(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        for (LocalMedia media : result) {
                            String compressPath;
                            if (media.isCompressed()) {
                                compressPath = media.getCompressPath();
                                if (compressPath.contains("content")) {
                                    compressPath = AndroidUtils.getFilePathFromUri(Uri.parse(compressPath), getContentResolver());
                                }
                            } else {
                                compressPath = media.getPath();
                                if (compressPath.contains("content")) {
                                    compressPath = AndroidUtils.getFilePathFromUri(Uri.parse(compressPath), getContentResolver());
                                }
                            }
                            ImageDetail imageDetail = new ImageDetail();
                            imageDetail.setPhotoDir(compressPath);
                            imageDetail.setIsupload("0");
                            company.getmImageDetailList().add(imageDetail);
                        }
                        upload();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

}
