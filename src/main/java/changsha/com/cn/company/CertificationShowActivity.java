/*
 * Shows the uploaded company certification image and its review status. The image name from the
 * intent is appended to the image host for both the thumbnail and the full-screen preview; an
 * empty name keeps the placeholder and turns off the preview. The status comes from setting 36,
 * where "2" means certified, "3" failed, "1" under review and any other value uncertified. A
 * failed status also opens a bottom panel with the rejection reason from the intent and buttons to
 * close it or start a new certification.
 */
package changsha.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.user.activity.PhotoPreview;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

import java.util.ArrayList;

public class CertificationShowActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private ImageView cer_img;
    /**
     * TextUtils.isEmpty treats both a null and an empty extra as having no image.
     */
    private String img = "";
    private TextView cer_state_txt;
    private String checkReason="";
    /**
     * This field is non-null only while the failure panel is showing; dismiss clears it.
     */
    private BottomView bottomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.certification_show_ui);
        setStatus();
        mContext = this;
        cer_img = (ImageView) findViewById(R.id.cer_img);
        img = getIntent().getStringExtra("img");
        if (!TextUtils.isEmpty(img)) {
            ImageLoader.display(this, "https://images.example/" + img, R.mipmap.certification_busines_entitys, cer_img);
        }
        initTop("认证");
        // The reason has to be read before the status check, because show copies it into the panel
        // immediately.
        checkReason=getIntent().getStringExtra("checkReason");
        findViewById(R.id.cer_img_large).setOnClickListener(this);
        findViewById(R.id.cer_edit_txt).setOnClickListener(this);

        cer_state_txt = (TextView) findViewById(R.id.cer_state_txt);
        String account_state = SettingsStore.getSetting(this, 36);
        if("2".equals(account_state)){
            cer_state_txt.setText("已认证");
        }else if("3".equals(account_state)){
            cer_state_txt.setText("认证失败");
            show();
        }else if("1".equals(account_state)){
            cer_state_txt.setText("审核中");
        }else{
            cer_state_txt.setText("未认证");
        }
    }

    /**
     * The null check makes a second call do nothing.
     */
    private void dismiss(){
        if(bottomView != null){
            bottomView.dismiss();
            bottomView = null;
        }
    }
    private void show(){
        View view = LayoutInflater.from(this).inflate(R.layout.cer_show_ui,null);
        bottomView = new BottomView(this, 0, view);
        bottomView.getView().findViewById(R.id.btn_cance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // This opens a new selection screen while this activity stays beneath it.
                startActivity(new Intent(mContext,CompanyCertificationActivity.class));
            }
        });
        bottomView.getView().findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView t =  (TextView) bottomView.getView().findViewById(R.id.checkReason_txt);
        t.setText(checkReason);
        bottomView.showAtMidOfScreenToast();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cer_img_large:
                // The preview gets a one-element list holding the full image URL, and type 0.
                if (!TextUtils.isEmpty(img)) {
                    Intent intent = new Intent(this, PhotoPreview.class);
                    intent.putExtra("type", 0);
                    ArrayList<String> arrayList = new ArrayList<String>();
                    arrayList.add("https://images.example/" + img);
                    intent.putStringArrayListExtra("pathList", arrayList);
                    startActivity(intent);
                }
                break;

            case R.id.cer_edit_txt:
                // Editing opens the selection screen whatever the current status is.
                startActivity(new Intent(this,CompanyCertificationActivity.class));
                break;
        }
    }
}
