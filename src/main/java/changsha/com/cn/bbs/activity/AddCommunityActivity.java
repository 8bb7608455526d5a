/*
 * Lets a user write a new community post, or edit the one passed in the "bean" intent extra, with
 * text, up to nine images, a city and a tag. onCreate binds the views, builds the image grid and
 * the character counter, fills the fields when editing, and asks the server whether this user is
 * barred from posting. Images come from the gallery after a storage permission request, are kept
 * in one list that also backs the grid adapter, and leave it through the adapter's delete
 * callback. Publishing sends a form map: to a plain endpoint when the list is empty, otherwise as
 * a multipart upload that carries the local images as files and the remote ones as a comma-joined
 * URL string. On success the screen closes and posts a CommunityBean of type 1 on EventBus.
 */
package changsha.com.cn.bbs.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.listener.OnResultCallbackListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.bbs.bean.CommunityBean;
import changsha.com.cn.bbs.bean.TitleBean;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.GlideEngine;
import changsha.com.cn.common.util.JsonUitl;
import changsha.com.cn.common.util.PickCityUtil;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.common.view.LocationToastDialog;
import changsha.com.cn.common.view.ResumeToastDialog;
import changsha.com.cn.update.UpdateDataUtil;
import changsha.com.cn.user.activity.PhotoPreview;
import changsha.com.cn.user.adapter.PersonalMeinAdapter;
import changsha.com.cn.user.entity.ImageDetail;

import app.storage.LogUtil;
import app.storage.SettingsStore;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.luck.picture.lib.PictureSelector;

import org.json.JSONObject;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

import com.luck.picture.lib.entity.LocalMedia;

import org.greenrobot.eventbus.EventBus;

import welvivo.com.cn.view.AutomaticWrapLayout;

//社区-新增社区
public class AddCommunityActivity extends BaseActivity {

    @BindView(R.id.tv_num)
    TextView tv_num;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.tv_city)
    TextView tv_city;
    @BindView(R.id.iv_imgs)
    RecyclerView rvImgs;
    @BindView(R.id.tags)
    AutomaticWrapLayout tags;

    /**
     * Same instance the grid adapter was built with, so any change here needs
     * notifyDataSetChanged. Entries may hold remote URLs or local file paths in photoDir.
     */
    private List<ImageDetail> list = new ArrayList<>();
    private PersonalMeinAdapter mAddPhotoAdapter;
    private String cityId = "";
    /**
     * Defaults to 1. When editing, initData replaces it with the post's tag, and save sends it as
     * "tagId".
     */
    private int tagId = 1;
    private String cityName = "";
    private ResumeToastDialog resumeToastDialog;
    /**
     * Explains the storage permission while the system prompt is open. It is dismissed on grant,
     * on denial and in onDestroy.
     */
    private LocationToastDialog locationToastDialog ;
    /**
     * Non-null only when editing; save then adds the post's "id" to the request.
     */
    private CommunityBean bean = null;
    /**
     * Cleared and refilled on every save with the images whose path contains "http".
     */
    private ArrayList<String> mUplodlist = new ArrayList<>();
    /**
     * Caps both the grid and the gallery selection.
     */
    public static final int PICTURE_MAX=9;
    /**
     * Set by loadRightData, where 2 means posting is disabled. It stays 0 until that response
     * arrives, so an early tap is not blocked.
     */
    private int status ;
    private String estoppelReason = "";
    private Activity activity;
    /**
     * True from the moment a publish request is sent until its success or failure callback runs,
     * so repeated taps send nothing.
     */
    private boolean isClick = false;

    /**
     * Works only while fewer than nine images are chosen. The explanation dialog appears only when
     * storage access is not yet granted, but the permission request runs either way.
     */
    private void getImg() {
        if (list.size() < PICTURE_MAX) {
            if (!XXPermissions.isGranted(this.mBaseContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                locationToastDialog = new LocationToastDialog(this.mBaseContext, "存储权限使用说明", "用于选取图片发布动态");
                locationToastDialog.show();
            }
            XXPermissions.with(activity)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> granted, boolean isAll) {
                            // The gallery opens only when every requested permission was granted.
                            if (isAll) {
                                toGallery();
                            }
                            if (locationToastDialog != null) {
                                locationToastDialog.dismiss();
                            }
                        }

                        @Override
                        public void onDenied(List<String> denied, boolean quick) {
                            // quick marks a permanent denial; the user is then sent to the system
                            // permission settings, because the prompt cannot be shown again.
                            if (quick) {
                                showToastMsg("被永久拒绝授权，请手动授予存储权限");
                                //如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(activity, denied);
                            } else {
                                showToastMsg("获取存储权限失败");
                            }
                            if (locationToastDialog != null) {
                                locationToastDialog.dismiss();
                            }
                        }
                    });
        } else {
            showToastMsg("风采照片最多上传9张");
        }
    }


    private PickCityUtil util;
    /**
     * Handles the back button, the publish button and the city row.
     */
    @OnClick({R.id.tv_pub, R.id.iv_back,R.id.lay_city})
    protected void OnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                showDialog();
                break;
            case R.id.tv_pub:
                // Checks run in order: pending request, disabled account, then empty content. Only
                // after all three pass does save run.
                if(isClick){
                    return;
                }
                if(status==2){
                    showToastMsg(estoppelReason);
                    return;
                }
                // Text that is only whitespace counts as empty because of trim. A post needs
                // either text or at least one image.
                if(TextUtils.isEmpty(et_content.getText().toString().trim())&&list.size()==0){
                    showToastMsg("文字与图片不能都为空");
                    return;
                }
                save();
                break;
            case R.id.lay_city:
                getCity();
                break;
        }

    }

    /**
     * Called once the area data has loaded, so getCity runs again, now with data present, and
     * opens the picker.
     */
    private UpdateDataUtil.BackResquesListener listener = new UpdateDataUtil.BackResquesListener() {
        @Override
        public void success() {
            getCity();
        }
    };

    /**
     * The city picker needs the application's area list. When that list is empty, it is loaded
     * first and this method is re-entered through listener.
     */
    private void getCity() {
        if (WuerbaApplication.getInstance().getList1().size() == 0) {
            new UpdateDataUtil(activity,listener).loadAreaData();
        } else {
            // tv_city is handed to the picker; save later reads its text as cityName and its tag
            // as cityId.
            util = new PickCityUtil(this, tv_city);
            util.showBottom(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_add_community_ui);
        // Views must be bound before initView and initData touch them.
        ButterKnife.bind(this);
        activity = this;
        // initView must run before initData: initData calls notifyDataSetChanged on the adapter
        // that initView creates, and it overwrites the empty city tag that initView sets.
        initView();
        initData();
        loadRightData();
    }
    /**
     * Sends the stored user id to the estoppel endpoint. On code 0 it records status and reason,
     * and shows the reason at once when status is 2. Failures are ignored, so status stays 0 and
     * publishing stays allowed.
     */
    private void loadRightData(){
        HashMap<String, String> all = new HashMap<>();
        all.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://server.example/estoppel/getEstoppelPower", all, new BaseCallBack() {
            @Override
            public void success(Object t) {
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        status = data.getInt("status");//status 2 禁用
                        estoppelReason = data.getString("estoppelReason");//原因
                        if (status==2) {
                            showToastMsg(estoppelReason);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object t) {

            }
        });
    }
    /**
     * Without a bean, the city comes from the application's current city. With a bean, the text,
     * city, character count, tag and images are copied from the post being edited.
     */
    private void initData() {
        CommunityBean bean = (CommunityBean) getIntent().getSerializableExtra("bean");
        this.bean = bean;
        if (bean == null) {
            SharedKeeper.readInfomation(mBaseContext, 18);
            tv_city.setText(WuerbaApplication.getApplication().getCityName());
            tv_city.setTag(WuerbaApplication.getApplication().getCityId());
        } else {
            et_content.setText(bean.getContent());
            tv_city.setText(bean.getCityName());
            tv_city.setTag(bean.getCityId());
            tv_num.setText(bean.getContent().length() + "");
            this.tagId = bean.getTagId();
            String url = bean.getCommunityUrl();
            if(!TextUtils.isEmpty(url)){
                if(url.contains(",")){
                    // A comma-separated communityUrl becomes one entry per URL. For example,
                    // "u1,u2" gives two entries, each with photoDir and imgUrlMin set to its URL.
                    String[] split = url.split(",");
                    for(String s :split){
                        ImageDetail detail = new ImageDetail();
                        detail.setPhotoDir(s);
                        detail.setImgUrlMin(s);
                        list.add(detail);
                    }
                }else{
                    // A single URL without a comma becomes one entry with only photoDir set.
                    ImageDetail imageDetail = new ImageDetail();
                    imageDetail.setPhotoDir(url);
                    imageDetail.setPhotoDir(url);
                    list.add(imageDetail);
                }
                mAddPhotoAdapter.notifyDataSetChanged();
            }

        }
    }

    private void loadData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://server.example/community/pickPublish", map, new BaseCallBack() {
            @Override
            public void success(Object t) {
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        List<TitleBean> list = JsonUitl.stringToList(data.getString("list"), TitleBean.class);
                        if (list != null && list.size() > 0) {
                            if (bean == null) {
                                tagId = list.get(0).getId();
                            }
                            initLayout(list);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object t) {

            }
        });

    }

    private void initLayout(final List<TitleBean> list) {
        tags.removeAllViews();
        for (final TitleBean titleBean : list) {
            View inflate = LayoutInflater.from(mBaseContext).inflate(R.layout.item_bbs_tag, null);
            final TextView tv_txt = (TextView) inflate.findViewById(R.id.tv_txt);
            tv_txt.setText(titleBean.getTagValue());
            tv_txt.setSelected(tagId == titleBean.getId());
            tv_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tagId = titleBean.getId();
                    initLayout(list);
                }
            });
            tags.addView(inflate);

        }
    }


    private void initView() {
        // While the text can scroll in either direction, the parent is told not to intercept
        // touches, so a drag scrolls the text rather than the page; on ACTION_UP the parent gets
        // them back. Returning false leaves normal EditText handling in place.
        et_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (et_content.canScrollVertically(1) || et_content.canScrollVertically(-1)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        // Added before initData sets any text, so the counter also reflects text filled in for an
        // edit.
        et_content.addTextChangedListener(watcher);
        // The adapter gets this activity's list and the nine-image cap.
        mAddPhotoAdapter = new PersonalMeinAdapter(mBaseContext, list, PICTURE_MAX);
        mAddPhotoAdapter.setOnImageSelectChangedListener(new PersonalMeinAdapter.OnImageSelectChangedListener() {
            @Override
            public void onTakePhoto() {
                getImg();
            }

            @Override
            public void onDeleteClick(int group, int position) {
                LogUtil.log("删除的位置======i==", group + "=====position" + position);
                // group -1 removes nothing but still refreshes the grid.
                toDelete(group, position);
            }

            @Override
            public void onPictureClick(int position) {
                // A position equal to list.size() is past the last image and opens no preview. An
                // imgUrl (or photoDir when imgUrl is empty) containing "http" is previewed as is,
                // and anything else is previewed as a local file.
                if (position != list.size()) {
                    // Built in the same order as list, so the tapped position also indexes the
                    // preview.
                    ArrayList<String> pathlist = new ArrayList<String>();
                    for (int i = 0; i < list.size(); i++) {
                        String imgUrl = list.get(i).getImgUrl();
                        if (TextUtils.isEmpty(imgUrl)) {
                            imgUrl = list.get(i).getPhotoDir();
                        }
                        if(imgUrl!=null && !imgUrl.equals("") && imgUrl.contains("http")){
                            pathlist.add(imgUrl);
                        }else {
                            pathlist.add("file://"+ list.get(i).getPhotoDir());
                        }
                    }
                    // The tapped index goes to the preview as "pos", with type 0.
                    Intent detailIntent=new Intent(mBaseContext,PhotoPreview.class);
                    detailIntent.putExtra("pos",position);
                    detailIntent.putExtra("type",0);
                    detailIntent.putStringArrayListExtra("pathList", pathlist);
                    mBaseContext.startActivity(detailIntent);
                }
            }
        });
        // Three columns per row.
        final GridLayoutManager mLayoutManager = new GridLayoutManager(mBaseContext, 3);
        rvImgs.setItemAnimator(new DefaultItemAnimator());
        rvImgs.setLayoutManager(mLayoutManager);
        rvImgs.setAdapter(mAddPhotoAdapter);

        // initData, which runs next, replaces this tag with a city id.
        tv_city.setTag("");
    }

    /**
     * position indexes into list, the adapter's backing list.
     */
    private void toDelete(int group, int position) {
        if (group != -1) {
            list.remove(position);
        }
        mAddPhotoAdapter.notifyDataSetChanged();
    }

    private void save() {
        showProgressDialog(mBaseContext,"");
        // publishSource is "1" when setting 5 equals "1" and "2" otherwise. communityURLType is
        // always "2".
        HashMap map = new HashMap<>();
        map.put("content", et_content.getText().toString().trim());
        map.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        map.put("tagId", tagId + "");
        map.put("cityId", tv_city.getTag().toString());
        map.put("cityName", tv_city.getText().toString());
        map.put("communityURLType", "2");
        if (SettingsStore.getSetting(mBaseContext, 5).equals("1")) {
            map.put("publishSource", "1");
        } else {
            map.put("publishSource", "2");
        }
        if (bean != null) {
            map.put("id", bean.getId());
        }
        // already uploaded images are sent as URLs, local ones as files
        mUplodlist.clear();
        List<File> mFileList = new ArrayList<>();
        for (ImageDetail d : list) {
            if (d.getPhotoDir().contains("http")) {
                mUplodlist.add(d.getPhotoDir());
            } else {
                mFileList.add(new File(d.getPhotoDir()));
            }
        }
        // Each URL gets a leading comma, and replaceFirst then removes the first one. For example,
        // u1 and u2 give ",u1,u2", which is sent as "u1,u2". With no URLs the key is left out.
        StringBuilder mUrlBuilder = new StringBuilder();
        for (String s : mUplodlist) {
            mUrlBuilder.append(",").append(s);
        }
        String communityUrl = mUrlBuilder.toString();
        if(!TextUtils.isEmpty(communityUrl)){
            map.put("communityUrl",communityUrl.replaceFirst(",",""));
        }
        // Reset in both callbacks of whichever request runs.
        isClick = true ;
        // The choice depends only on list size. A post whose images are all remote still uses the
        // multipart endpoint, with an empty file list.
        if (list.size() == 0) {
            HttpNet.doHttpRequestWithType(HttpNet.POST, "http://server.example/community/publishNoPictureCommunity", map, new BaseCallBack() {
                @Override
                public void success(Object t) {
                    // The flag and the progress dialog are cleared before parsing, so a malformed
                    // response still frees the button.
                    isClick = false ;
                    hideProgressDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(t.toString());
                        // Code 0 closes the screen and broadcasts a CommunityBean of type 1. Any
                        // other code shows the server's msg and leaves the form open.
                        if (jsonObject.getInt("code") == 0) {
                            showToastMsg("发表成功");
                            finish();
                            CommunityBean bean = new CommunityBean();
                            bean.setType(1);
                            EventBus.getDefault().post(bean);

                        } else {
                            showToastMsg(jsonObject.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Object t) {
                    isClick = false ;
                    hideProgressDialog();
                }
            });
        } else {
            // Local images travel as files in the multipart body, and the remote ones ride along
            // in the map as communityUrl.
            HttpNet.doHttpRequestWithFiles("http://server.example/community/publishCommunity", map, mFileList, new BaseCallBack() {
                @Override
                public void success(Object t) {
                    isClick = false ;
                    hideProgressDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(t.toString());
                        if (jsonObject.getInt("code") == 0) {
                            showToastMsg("发表成功");
                            finish();
                            CommunityBean bean = new CommunityBean();
                            bean.setType(1);
                            EventBus.getDefault().post(bean);

                        } else {
                            showToastMsg(jsonObject.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Object t) {
                    isClick = false ;
                    hideProgressDialog();
                }
            });
        }
    }

    /**
     * Counts the whole current text on every change, not the delta passed in.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            tv_num.setText(et_content.getText().toString().length() + "");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Detaches the watcher and dismisses any open dialog as the activity ends.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        et_content.removeTextChangedListener(watcher);
        if(resumeToastDialog!=null){
            resumeToastDialog.dismiss();
            resumeToastDialog = null;
        }

        if(locationToastDialog!=null){
            locationToastDialog.dismiss();
            locationToastDialog = null;
        }

    }

    /**
     * Takes one compressed photo with the camera and appends it to list. This path does not itself
     * check the nine-image cap.
     */
    public void toAmara() {

        PictureSelector.create(AddCommunityActivity.this)
                .openCamera(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .isCompress(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        for (LocalMedia media : result) {
                            String path;
                            // The compressed path is preferred. Any path containing "content" is
                            // treated as a content URI and turned into a file path.
                            if (media.isCompressed()) {
                                path = media.getCompressPath();
                                if (path.contains("content")) {
                                    path = getFilePathFromContentUri(Uri.parse(path), getContentResolver());
                                }
                            } else {
                                path = media.getPath();
                                if (path.contains("content")) {
                                    path = getFilePathFromContentUri(Uri.parse(path), getContentResolver());
                                }
                            }
                            ImageDetail imageDetail = new ImageDetail();
                            imageDetail.setPhotoDir(path);
                            list.add(imageDetail);
                        }
                        mAddPhotoAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {
                    }

                });
    }

    /**
     * Queries the MediaStore DATA column for the URI, reads it from the first row and closes the
     * cursor before returning it.
     */
    public static String getFilePathFromContentUri(Uri contentUri,
                                                   ContentResolver contentResolver) {
        String filePath;
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};

        Cursor cursor = contentResolver.query(contentUri, filePathColumn, null, null, null);

        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        filePath = cursor.getString(columnIndex);
        cursor.close();
        return filePath;
    }
    /**
     * freeSlots is the number of free slots. With 6 images already chosen, 9 - 6 = 3.
     */
    public void toGallery() {
        int freeSlots=PICTURE_MAX- list.size();
        // Multi-select gallery with the camera tile off and compression on. Results are handled
        // the same way as in toAmara.
        PictureSelector.create(AddCommunityActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(freeSlots)
                .isCamera(false)
                .isCompress(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Each chosen image is appended after the existing ones, and the grid is
                        // refreshed once at the end.
                        for (LocalMedia media : result) {
                            String path;
                            if (media.isCompressed()) {
                                path = media.getCompressPath();
                                if (path.contains("content")) {
                                    path = getFilePathFromContentUri(Uri.parse(path), getContentResolver());
                                }
                            } else {
                                path = media.getPath();
                                if (path.contains("content")) {
                                    path = getFilePathFromContentUri(Uri.parse(path), getContentResolver());
                                }
                            }
                            ImageDetail imageDetail = new ImageDetail();
                            imageDetail.setPhotoDir(path);
                            list.add(imageDetail);
                        }
                        mAddPhotoAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }
}
