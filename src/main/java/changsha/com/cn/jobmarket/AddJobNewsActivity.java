/*
 * Activity screen for composing an article with a title, an optional cover image and a rich-text
 * body, then posting it to the server. initView wires the toolbar views to onClick, which
 * dispatches by view id to the permission checks for images, the leave-confirm dialog, validation
 * and save, and two bottom sheets for text size and link insertion. The body is serialised from
 * RichTextEditor items by getEditData, used for upload and the unsaved-changes test, and by
 * getEditDatas, used for the empty-body check. The fields type and flag carry the chosen image
 * slot and text size across the asynchronous permission prompt and the size sheet, while mDialog
 * is the one loading indicator used by both save and upload.
 */
package changsha.com.cn.jobmarket;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.StringUtils;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.view.CustomDialog;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

import changsha.com.cn.common.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import welvivo.com.cn.view.LoadingDialog;
import welvivo.com.cn.view.RichTextEditor;

public class AddJobNewsActivity extends BaseActivity implements View.OnClickListener {
    private TextView left_btn;
    private TextView btn_send;
    private EditText edit_tit;
    private ImageView select_img;
    private TextView tit_img_txt;
    private ImageView tit_img;
    private RichTextEditor edit_content;
    private Context mContext;
    /**
     * 0 selects the cover image slot and 1 the body image button; onClick sets it before checking
     * permissions so onRequestPermissionsResult and upload know which path to follow.
     */
    private int type = 0;
    /**
     * Server path of the cover image, empty until an upload succeeds; it is sent as indexPhoto and
     * fini reads it to decide whether there is unsaved work.
     */
    private String tit_path = "";
    private ArrayList<String> pathList = new ArrayList<>();
    private CustomDialog dialog=null;
    private boolean is_up=false;
    protected LoadingDialog mDialog;
    HashMap<String, File> maps = new HashMap<>();
    private BottomView bottomView;
    private View extra_lay;
    /**
     * Text size chosen in the size sheet, 1 to 3 once a row is tapped and 0 before that; the
     * sheet's confirm button passes it to setEditTextAtIndex.
     */
    private int flag = 0;
    private ImageView img1, img2, img3;
    /**
     * Size sheet listener: tapping a row stores its index in flag and moves the check mark, and
     * txt_sure applies flag to the editor and closes the sheet. Confirming without tapping a row
     * applies whatever flag already holds, 0 on the first use.
     */
    private View.OnClickListener myClicker=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.txt1:
                    flag=1;
                    setDrawRight();
                    break;
                case R.id.txt2:
                    flag=2;
                    setDrawRight();
                    break;
                case R.id.txt3:
                    flag=3;
                    setDrawRight();
                    break;
                case R.id.txt_sure:
                    edit_content.setEditTextAtIndex(flag);
                    if(bottomView!=null){bottomView.dismiss();}
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_job_news_ui);
        this.mContext=this;
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if(mDialog!=null){mDialog.dismiss();mDialog=null;}
        if(bottomView!=null){bottomView.dismiss();bottomView=null;}
    }
    /**
     * Both the back key and the left button land here; with title, cover path and body all empty
     * the screen closes at once, otherwise the user must confirm.
     */
    private void fini(){
        if(tit_path.equals("")&&edit_tit.getText().toString().equals("")&&getEditData().equals("")){finish();}else {
            dialog=new CustomDialog(mContext,"是否确认退出？","确认","再想想",false);
            // Showing a dialog on a finishing activity can throw a window token error, so show is
            // skipped in that state.
            if (isFinishing()) {
            } else {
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

    }
    /**
     * Walks the editor items in order: a text item adds its html plus a br tag, an image item adds
     * an img tag with its path, and an item with neither adds nothing. Example: text "a" then
     * image p gives a<br><img src="p"/>; an empty editor gives "".
     */
    private String getEditData() {
        List<RichTextEditor.RichTextItem> editList = edit_content.getItems();
        StringBuffer content = new StringBuffer();
        for (int i = 0; i < editList.size(); i++) {
            RichTextEditor.RichTextItem itemData = editList.get(i);
            if (itemData.html != null) {
                content.append(itemData.html + "<br>");
            } else if (itemData.imagePath != null) {
                content.append("<img src=\"");
                content.append(itemData.imagePath);
                content.append("\"/>");
            }

        }
        return  content.toString();
    }
    /**
     * Same walk without the br separator, so a text item with empty html adds nothing and an
     * editor holding only blank text yields "", which the send check treats as an empty body.
     */
    private String getEditDatas() {
        List<RichTextEditor.RichTextItem> editList = edit_content.getItems();
        StringBuffer content = new StringBuffer();
        for (int i = 0; i < editList.size(); i++) {
            RichTextEditor.RichTextItem itemData = editList.get(i);
            String html=itemData.html;
            if (html != null) {
                content.append(html);
            } else if (itemData.imagePath != null) {
                content.append("<img src=\"");
                content.append(itemData.imagePath);
                content.append("\"/>");
            }

        }
        return  content.toString();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both image buttons need read storage and camera granted; the request also asks for
            // write storage, and onRequestPermissionsResult uses type to pick the follow-up.
            case R.id.select_img:
                type = 1;
                int checkPermission = checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);
                int checkPermission2 = checkSelfPermission(android.Manifest.permission.CAMERA);
                if ((checkPermission == PackageManager.PERMISSION_GRANTED) && (checkPermission2 == PackageManager.PERMISSION_GRANTED)) {
                    getImg();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA}, CODE_FOR_WRITE_PERMISSION);
                }
                break;
            case R.id.tit_img_txt:
                type = 0;
                int checkPermission1 = checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);
                int checkPermission3 = checkSelfPermission(android.Manifest.permission.CAMERA);
                if ((checkPermission1 == PackageManager.PERMISSION_GRANTED)&& (checkPermission3 == PackageManager.PERMISSION_GRANTED)) {
                    selectImg();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA}, CODE_FOR_WRITE_PERMISSION);
                }
               break;
            case R.id.left_btn:
                fini();
                break;
            case R.id.btn_send:
                // Send checks the trimmed title, then the body, then connectivity, showing a toast
                // and stopping at the first failure.
                if("".equals(edit_tit.getText().toString().trim())){
                    ToastDialog.showToast(mContext,"标题不能为空");
                    return;
                }
                edit_content.getItems();
                if("".equals(getEditDatas())){
                    ToastDialog.showToast(mContext,"内容不能为空");
                    return;
                }
                if (CommonUtils.isNetWorkConnected(mContext)) {
                    save();
                }else {
                    ToastDialog.showToast(mContext,"当前无网络");
                }
                break;
            case R.id.txt_size:
                // Each tap inflates a new sheet and replaces bottomView; img1 to img3 are rebound
                // to it so setDrawRight marks rows of the sheet currently shown.
                View view = LayoutInflater.from(mContext).inflate(R.layout.edit_txt_size, null);
                bottomView = new BottomView(mContext, view);
                bottomView.showAtBottom2();
                img1 = (ImageView) bottomView.getView().findViewById(R.id.img1);
                bottomView.getView().findViewById(R.id.txt1).setOnClickListener(myClicker);
                img2 = (ImageView) bottomView.getView().findViewById(R.id.img2);
                bottomView.getView().findViewById(R.id.txt2).setOnClickListener(myClicker);
                img3 = (ImageView) bottomView.getView().findViewById(R.id.img3);
                bottomView.getView().findViewById(R.id.txt3).setOnClickListener(myClicker);
                bottomView.getView().findViewById(R.id.txt_sure).setOnClickListener(myClicker);
                break;
            case R.id.txt_http:
                // Link sheet: the trimmed URL must be non-empty and pass StringUtils.isHttp, and
                // is then appended as an anchor whose font tag carries the txt_color string
                // resource. The trimmed name becomes the link text, or the URL itself when the
                // name is blank; on invalid input the sheet stays open.
                View customView = LayoutInflater.from(mContext).inflate(R.layout.add_http, null);
                bottomView = new BottomView(mContext, customView);
                bottomView.showAtMidOfScreenWid();
                EditText txt_http=(EditText) bottomView.getView().findViewById(R.id.txt_http);
                EditText txt_http_name=(EditText) bottomView.getView().findViewById(R.id.txt_http_name);
                bottomView.getView().findViewById(R.id.btn_cancl).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(bottomView!=null){bottomView.dismiss();}
                    }
                });
                bottomView.getView().findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String edit_txt = txt_http.getText().toString().trim();
                        if(edit_txt.equals("")){
                            ToastDialog.showToast(mContext,"请输入网址");
                            return;
                        }else {
                            if(StringUtils.isHttp(edit_txt)){
                                if(txt_http_name.getText().toString().trim().equals("")){
                                    edit_content.appendHtml("<a href='"+edit_txt+"'>"+"<font "+getString(R.string.txt_color)+">"+edit_txt+"</font></a> ");
                                }else {
                                    edit_content.appendHtml("<a href='"+edit_txt+"'>"+"<font "+getString(R.string.txt_color)+">"+txt_http_name.getText().toString().trim()+"</font></a> ");
                                }

                            }else {
                                ToastDialog.showToast(mContext,"网址格式不对");
                                return;
                            }
                        }
                        if (bottomView != null) {
                            bottomView.dismiss();

                        }
                    }
                });
                break;
        }

    }

    /**
     * Shows only the check mark matching flag; any other value leaves all three as they are. It
     * needs img1 to img3 bound by the size sheet first.
     */
    private void setDrawRight() {
        switch (flag) {
            case 1:
                img1.setVisibility(View.VISIBLE);
                img2.setVisibility(View.GONE);
                img3.setVisibility(View.GONE);
                break;
            case 2:
                img1.setVisibility(View.GONE);
                img2.setVisibility(View.VISIBLE);
                img3.setVisibility(View.GONE);
                break;
            case 3:
                img1.setVisibility(View.GONE);
                img2.setVisibility(View.GONE);
                img3.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Posts the form: title, author id and name read from SettingsStore keys 2 and 10, the cover
     * path and the body from getEditData, so text items keep their br separators; the remaining
     * fields are fixed strings.
     */
    private void save(){
        showProgressDialog(mContext,"");
        HashMap<String, String> map = new HashMap<>();
        map.put("articleTitle",edit_tit.getText().toString().trim());
        map.put("authorId",SettingsStore.getSetting(mContext,2));
        map.put("authorName",SettingsStore.getSetting(mContext,10));
        map.put("authorType","2");
        map.put("indexPhoto",tit_path);
        map.put("articleContent",getEditData());
        map.put("articleStatus","4");
        map.put("articleType","0");
        map.put("articleTemplate","1");
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://app.jobboard.example/article/save", map, new BaseCallBack() {
            @Override
            public void success(Object obj) {
               // The loading dialog is hidden first in every case; code 0 shows a toast and closes
               // the screen, any other code shows the server's msg, and a parse error is only
               // logged.
               hideProgressDialog();
                try {
                    JSONObject jsonObject=new JSONObject(obj.toString());
                    int code=jsonObject.getInt("code");
                    if(code==0){
                        ToastDialog.showToast(mContext,"发表成功，请等待审核..");
                        finish();
                    }else {
                        ToastDialog.showToast(mContext,jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object obj) {
            hideProgressDialog();
            }
        });
    }
    /**
     * Binds views and routes the toolbar, image, size and link taps to onClick.
     */
    private void initView(){
        left_btn=(TextView)findViewById(R.id.left_btn);
        btn_send=(TextView)findViewById(R.id.btn_send);
        edit_tit=(EditText)findViewById(R.id.edit_tit);
        edit_content=(RichTextEditor)findViewById(R.id.edit_content);
        select_img=(ImageView) findViewById(R.id.select_img);
        extra_lay=findViewById(R.id.extra_lay);
        tit_img=(ImageView)findViewById(R.id.tit_img);
        tit_img.setOnClickListener(this);
        left_btn.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        select_img.setOnClickListener(this);
        tit_img_txt=(TextView)findViewById(R.id.tit_img_txt);
        tit_img_txt.setOnClickListener(this);
        findViewById(R.id.txt_size).setOnClickListener(this);
        findViewById(R.id.txt_http).setOnClickListener(this);
        // The extra toolbar is hidden while the title field has focus and shown when focus leaves
        // it.
        edit_tit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    extra_lay.setVisibility(View.GONE);
                } else {
                    extra_lay.setVisibility(View.VISIBLE);
                }
            }
        });

    }
    /**
     * One request code serves both image buttons; type tells them apart when the result arrives.
     */
    private static int CODE_FOR_WRITE_PERMISSION = 33;
    /**
     * Builds a timestamped jpg path in a temp folder on external storage, creating the folder if
     * it is missing.
     */
    private void selectImg(){
        File photoFile= new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!photoFile.getParentFile().exists()) {
            photoFile.getParentFile().mkdirs();
        }
        Uri.fromFile(photoFile);
    }
    private void getImg(){

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grants are checked by position: index 0 must be read storage and index 2 camera,
        // matching the order of the array requested in onClick; index 1, write storage, is not
        // checked. A denial or shorter arrays, as when the prompt is cancelled, show the toast.
        if (requestCode == CODE_FOR_WRITE_PERMISSION) {
            if (permissions.length > 2 && grantResults.length > 2
                    && permissions[0].equals(android.Manifest.permission.READ_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && permissions[2].equals(android.Manifest.permission.CAMERA) && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                if(type==0){
                    selectImg();
                }else {
                    getImg();
                }
            } else {
                ToastDialog.showToast(mContext,"请开启sdk读写权限和相机权限");
            }
        }
    }
    @Override
    protected void showProgressDialog(Context context, String content) {
        if(mDialog==null){
            mDialog=new LoadingDialog(context,R.style.MyDialog,content);
        }
        if(mDialog!=null&&!mDialog.isShowing()){
            try {
                mDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void hideProgressDialog() {
        if(mDialog!=null&&mDialog.isShowing()){
            try {
                mDialog.dismiss();
                mDialog=null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void insertImagesSync() {
    }
    /**
     * Uploads the file at path with no extra fields. On code 0 with non-null data and type 0, the
     * returned photo becomes tit_path, the placeholder text is hidden and the image is loaded from
     * the image host with img_tit_def as fallback; with type 1 the response is not used.
     */
    private void upload(String path){
        showProgressDialog(mContext,"");
        File file=new File(path);
        HttpNet.doHttpRequestWithFile("http://app.jobboard.example/article/picUpload", new HashMap<String,String>(), file,new BaseCallBack() {
            @Override
            public void success(Object obj) {
                hideProgressDialog();
                try {
                    JSONObject jsonObject=new JSONObject(obj.toString());
                    int code=jsonObject.getInt("code");
                    if(code==0){
                        // org.json returns the text "null" for a JSON null, so this guard keeps
                        // getJSONArray from failing on it.
                        if(!"null".equals(jsonObject.getString("data"))){
                            JSONArray jsonArray =jsonObject.getJSONArray("data");
                            if(type==0){
                                // Each entry overwrites tit_path, so with several entries the last
                                // wins; an empty array keeps the old path yet still swaps in the
                                // image view.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    tit_path=jsonArray.getJSONObject(i).getString("photo");
                                }
                                tit_img_txt.setVisibility(View.GONE);
                                tit_img.setVisibility(View.VISIBLE);
                                ImageLoader.loadImage(mContext,"https://img.jobboard.example/"+tit_path,R.mipmap.img_tit_def,tit_img);
                            }

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object obj) {
                hideProgressDialog();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            fini();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
