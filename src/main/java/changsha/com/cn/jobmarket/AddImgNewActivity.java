/*
 * Lets the user compose a picture article: they enter a title, pick a cover picture and add
 * pictures to a grid, then publish. Each picked image is uploaded at once, and the server's photo
 * paths are kept locally. The type field is set before the gallery opens and tells the upload
 * callback whether the result becomes the cover (tit_path) or is appended to pathList. save then
 * posts the title, the cover path and the grid's photos as a JSON array. Both the back key and the
 * left button go through a confirmation dialog before the screen closes.
 */
package changsha.com.cn.jobmarket;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.GlideEngine;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.view.CustomDialog;

import welvivo.com.cn.view.LoadingDialog;

import com.luck.picture.lib.listener.OnResultCallbackListener;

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

import org.json.JSONArray;
import org.json.JSONObject;

import changsha.com.cn.common.util.CommonUtils;

public class AddImgNewActivity extends BaseActivity implements View.OnClickListener {

    private TextView left_btn,btn_send,tit_img_txt;
    private Activity mContext;
    private EditText edit_tit;
    private ImageView tit_img;
    private CustomDialog dialog;
    /**
     * 0 means the next uploaded picture becomes the cover, 1 means it joins the grid; it is read
     * only when the upload response arrives.
     */
    private int type=0;
    /**
     * This same list instance is handed to the grid adapter, so adding to it and calling
     * notifyDataSetChanged refreshes the grid; its order becomes each photo's photoSort in save.
     */
    private ArrayList<AddNewsEntity> pathList;
    private GridView img_grid;
    private MyAddPicAdapter photoAdapter;
    /**
     * Server-relative path of the cover, empty until a cover upload succeeds; save sends it as
     * indexPhoto without checking it.
     */
    private String tit_path="";
    private HashMap<String, File> maps=new HashMap<>();
    /**
     * Created lazily by showProgressDialog and set back to null when hidden, so each new show
     * builds a fresh dialog.
     */
    protected LoadingDialog mDialog;


    /**
     * Cancel only closes the dialog; confirm closes it and finishes the activity, discarding the
     * title and any uploaded pictures.
     */
    private void fini() {
        dialog = new CustomDialog(mContext, "是否确认退出？", "确认", "再想想", false);
        // Showing a dialog on a finishing activity can fail with a bad-token error, so it is
        // skipped then; the listener is still attached.
        if (!isFinishing()) {
            dialog.show();
        }
        dialog.setClickListenerInterface(new CustomDialog.ClickListenerInterface() {

            @Override
            public void doCancel() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void doConfirm() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                finish();
            }
        });
    }

    private void initView() {
        left_btn = (TextView) findViewById(R.id.left_btn);
        btn_send = (TextView) findViewById(R.id.btn_send);
        edit_tit = (EditText) findViewById(R.id.edit_tit);
        tit_img = (ImageView) findViewById(R.id.tit_img);
        tit_img.setOnClickListener(this);
        left_btn.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        img_grid = (GridView) findViewById(R.id.img_grid);
        // Created before the adapter so the adapter and the upload callback share one list.
        pathList = new ArrayList<>();
        img_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        photoAdapter = new MyAddPicAdapter(this, pathList);
        img_grid.setAdapter(photoAdapter);
        tit_img_txt=(TextView)findViewById(R.id.tit_img_txt);
        tit_img_txt.setOnClickListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_img_news_ui);
        mContext = this;
        initView();

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.left_btn:
                fini();
                break;
            case R.id.btn_send:
                // The title is trimmed first, so a title of only spaces is rejected too.
                if("".equals(edit_tit.getText().toString().trim())){
                    ToastDialog.showToast(mContext,"标题不能为空");
                    return;
                }
                // At least one grid picture is required; the cover picture is not checked here.
                if(pathList==null||pathList.size()==0){
                    ToastDialog.showToast(mContext,"请上传图片");
                    return;
                }
                if (CommonUtils.isNetWorkConnected(mContext)) {
                    save();
                } else {
                    ToastDialog.showToast(mContext, "当前无网络");
                }
                break;

            case R.id.tit_img:
            case R.id.tit_img_txt:
                // Set before the permission request so the picked image is uploaded as the cover.
                type=0;
                XXPermissions.with(mContext)
                        .permission("android.permission.MANAGE_EXTERNAL_STORAGE").request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // When the user has permanently denied the permission, the app's
                        // permission settings page is opened instead of asking again.
                        if (never) {
                            showToastMsg("被永久拒绝授权，请手动授予存储权限");
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(mContext, permissions);
                        } else {
                            showToastMsg("获取存储权限失败");
                        }
                    }
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // The gallery opens only if every requested permission was granted.
                        if (all) {
                            toGallery();
                        }
                    }
                });
                break;


        }

    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Dismissing open dialogs here keeps them from outliving the activity's window.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the activity closes only through the confirm
        // button in fini.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            fini();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void showProgressDialog(Context context, String content) {
        // An existing dialog is reused, so content is applied only when a new dialog is built.
        if (this.mDialog == null) {
            this.mDialog = new LoadingDialog(context, R.style.MyDialog, content);
        }
        if (this.mDialog != null) {
            if (!this.mDialog.isShowing()) {
                try {
                    this.mDialog.show();
                    return;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void hideProgressDialog() {
        // Clearing the reference after dismissing means the next showProgressDialog call creates a
        // new dialog with its own text.
        if ((this.mDialog != null) && (this.mDialog.isShowing())) {
            try {
                this.mDialog.dismiss();
                this.mDialog = null;
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The grid's add cell: the picture chosen next joins the article's pictures.
     */
    public void addPicture() {
        // Setting type to 1 first makes the upload callback append the picture to pathList instead
        // of replacing the cover.
        type = 1;
        toGallery();
    }

    /**
     * Opens the gallery for one image, without the camera option; each returned item is uploaded
     * right away, and the current type decides where it lands.
     */
    public void toGallery() {
        // 从相册选择一张图片后上传
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(false)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        for (LocalMedia media : result) {
                            String path = media.getPath();
                            // For a cropped image the original file path is uploaded rather than
                            // the cropped one.
                            if (media.isCut()){
                                path = media.getOriginalPath();
                            }

                            upload(path);
                        }
                    }
                    @Override
                    public void onCancel() {
                        // 取消
                    }
                });
    }

    private void upload(String path) {
        // No form fields are sent; the file alone is posted.
        HashMap<String, String> ma = new HashMap<>();
        HttpNet.doHttpRequestWithFile("http://api.example/article/picUpload", ma, new File(path), new BaseCallBack() {
                    @Override
                    public void success(Object obj) {
                        hideProgressDialog();
                        try {
                            JSONObject json = new JSONObject(obj.toString());
                            // Only a response with code 0 and a data value other than the text
                            // "null" changes the screen; any parsing error is swallowed.
                            if (json.getInt("code") == 0) {
                                if (!"null".equals(json.getString("data"))) {
                                    JSONArray arr=json.getJSONArray("data");
                                    if (type==0){
                                        // Each entry overwrites tit_path, so if the server returns
                                        // two entries, the second becomes the cover.
                                        for (int i = 0; i < arr.length(); i++) {
                                            tit_path=arr.getJSONObject(i).getString("photo");
                                        }
                                        tit_img_txt.setVisibility(View.GONE);
                                        tit_img.setVisibility(View.VISIBLE);
                                        // The stored path is relative, so the image host prefix is
                                        // added for display, with the default title image as
                                        // placeholder.
                                        ImageLoader.loadImage(mContext,"https://img.example/" + tit_path,R.mipmap.img_tit_def,tit_img);
                                    }else{
                                        // Each returned entry becomes one grid item holding the
                                        // photo, photoMin and photoMax paths, in the order the
                                        // server lists them.
                                        for (int i = 0; i < arr.length(); i++) {
                                            String path=arr.getJSONObject(i).getString("photo");
                                            AddNewsEntity entity=new AddNewsEntity();
                                            entity.setTit_path_min(arr.getJSONObject(i).getString("photoMin"));
                                            entity.setTit_path_max(arr.getJSONObject(i).getString("photoMax"));
                                            entity.setTit_path(path);
                                            pathList.add(entity);
                                        }
                                        photoAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }catch(Exception e){
                        }
                    }

                    @Override
                    public void failed(Object obj) {
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Posts the article. Author id and name come from stored settings, and the other fixed fields
     * are sent as given; the progress dialog is hidden in both callbacks.
     */
    private void save(){
        showProgressDialog(mContext,"");
        HashMap<String, String> ma = new HashMap<>();
        ma.put("articleTitle", edit_tit.getText().toString().trim());
        ma.put("authorId", SettingsStore.getSetting(mContext,2));
        ma.put("authorName", SettingsStore.getSetting(mContext,10));
        ma.put("authorType", "2");
        ma.put("indexPhoto", tit_path);
        ma.put("articleContent","");
        ma.put("articleStatus","1");
        ma.put("articleType", "0");
        ma.put("articleTemplate", "2");
        // One object per grid picture, with photoSort set to its index; for two pictures the array
        // holds objects with photoSort 0 and 1.
        JSONArray array=new JSONArray();
        try{
            for(int i=0;i<pathList.size();i++){
                JSONObject object=new JSONObject();
                object.put("photo",pathList.get(i).getTit_path());
                object.put("photoMin",pathList.get(i).getTit_path_min());
                object.put("photoMax",pathList.get(i).getTit_path_max());
                object.put("photoDescribe",pathList.get(i).getTitle());
                object.put("photoSort",i);
                array.put(object);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // If building an object throws, the array built so far is still sent.
        ma.put("myArticlePhotoJson", array.toString());
        HttpNet.doHttpRequestWithType(HttpNet.POST,"http://api.example/article/picArticSave", ma, new BaseCallBack() {
            @Override
            public void success(Object obj) {
                hideProgressDialog();
                try{
                    JSONObject json = new JSONObject(obj.toString());
                    // On code 0 the user is told the article awaits review and the screen closes;
                    // otherwise the server's msg is shown and the user can edit and retry.
                    if (json.getInt("code") == 0) {
                        ToastDialog.showToast(mContext,"发表成功，请等待审核..");
                        finish();
                    } else {
                        ToastDialog.showToast(mContext,json.getString("msg"));
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void failed(Object obj) {
                // On a failed request only the dialog is hidden; no message is shown, and the
                // entered data stays on screen.
                hideProgressDialog();
            }
        });
    }

}
