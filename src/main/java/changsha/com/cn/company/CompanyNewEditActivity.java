/*
 * Shows the company profile held in the CompanyConfig singleton: a short intro, comma-separated
 * tags drawn as chips, and a horizontal strip of photo thumbnails. initView binds views and click
 * handlers once in onCreate. initData rebuilds the content in every onResume, so the screen
 * reflects edits made in the screens it opens (basic info, CompanyMeinActivity, tags). Editing the
 * intro goes through EditInputActivity with request code 105, and tapping a thumbnail opens
 * PhotoPreview with all full-size image URLs and the tapped index.
 */
package changsha.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.storage.ImageLoader;

import changsha.com.cn.common.util.Util;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.user.activity.PhotoPreview;
import changsha.com.cn.user.entity.CompanyConfig;
import changsha.com.cn.user.entity.ImageDetail;

import java.util.ArrayList;
import java.util.List;

import welvivo.com.cn.view.AutomaticWrapLayout;

public class CompanyNewEditActivity extends BaseActivity implements View.OnClickListener{

    private Activity activity;
    /**
     * The shared singleton, fetched once in onCreate and read again on each initData.
     */
    private CompanyConfig config;
    private TextView tvComDesc;
    /**
     * The raw comma-separated tag string; initWel splits it, and the tag screen receives it
     * unchanged.
     */
    private String companyTag;
    private AutomaticWrapLayout wel;
    /**
     * Holds the last chip inflated; it is reassigned for every tag.
     */
    private View wel_item;
    private View desc_line,beath_line;
    private HorizontalScrollView hozizn_scroll;
    private LinearLayout photo_lay;
    /**
     * Refreshed in each initData; thumbnail listeners read this field at click time, not when they
     * were created.
     */
    private List<ImageDetail> mImageDetailList;
    /**
     * The description step sets desc_line and the tag step sets beath_line, each from its own
     * data.
     */
    private void initData(){
        String desc = config.getCom_shortIntro();
        if (!TextUtils.isEmpty(desc)){
            tvComDesc.setText(desc);
            desc_line.setVisibility(View.VISIBLE);
            tvComDesc.setVisibility(View.VISIBLE);
        }
        else{
            tvComDesc.setVisibility(View.GONE);
            desc_line.setVisibility(View.GONE);
        }
        companyTag = config.getTag();
        if (!TextUtils.isEmpty(companyTag)){
            initWel();
            wel.setVisibility(View.VISIBLE);
            beath_line.setVisibility(View.VISIBLE);
        }else {
            wel.setVisibility(View.GONE);
            beath_line.setVisibility(View.GONE);
        }
        // A null or empty list hides the whole thumbnail strip.
        mImageDetailList = config.getmImageDetailList();
        if (mImageDetailList !=null&&mImageDetailList.size()>0){
            hozizn_scroll.setVisibility(View.VISIBLE);
            // Existing thumbnails are removed because initData runs on every resume.
            photo_lay.removeAllViews();
            for (int i=0;i<mImageDetailList.size();i++){
                // A final copy of the index for the click listener to capture.
                final int position = i;
                ImageView imageView = new ImageView(activity);
                // Each thumbnail is a square one fifth of the screen width, for example 216 px on
                // a 1080 px screen; the margins are raw pixels (10 on top, right and bottom).
                int thumbSize = Util.getScreenWidth(mBaseContext)/5;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbSize,thumbSize);
                layoutParams.setMargins(0,10,10,10);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The small image URL is loaded, with R.mipmap.banner as the placeholder.
                ImageLoader.loadImage(activity,mImageDetailList.get(i).getImgUrlMin(),R.mipmap.banner,imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, PhotoPreview.class);
                        ArrayList<String> paths = new ArrayList<String>();
                        // The full-size URL list is built at click time; tapping the third of five
                        // thumbnails sends pos 2 with five paths.
                        for (int j = 0; j < mImageDetailList.size(); j++) {
                            paths.add(mImageDetailList.get(j).getImgUrl());
                        }
                        intent.putExtra("type", 0);
                        intent.putExtra("pos", position);
                        intent.putExtra("pathList", paths);
                        startActivity(intent);
                    }
                });
                photo_lay.addView(imageView);
            }
        }
        else{
            hozizn_scroll.setVisibility(View.GONE);
        }
    }
    private void initView(){



        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        ((TextView)findViewById(R.id.comm_top_bar_mid_text)).setText(R.string.com_data);

        findViewById(R.id.tv_company_basic).setOnClickListener(this);
        tvComDesc = (TextView)findViewById(R.id.tv_com_desc);
        findViewById(R.id.com_desc).setOnClickListener(this);
        wel = (AutomaticWrapLayout)findViewById(R.id.item_com_wel);
        findViewById(R.id.com_breath).setOnClickListener(this);

        photo_lay = (LinearLayout)findViewById(R.id.photo_lay);
        hozizn_scroll = (HorizontalScrollView)findViewById(R.id.hozizn_scroll);
        findViewById(R.id.tv_companymein_lay).setOnClickListener(this);

        desc_line = findViewById(R.id.desc_line);
        beath_line = findViewById(R.id.beath_line);
    }

    /**
     * Splitting "a,b,c" gives three chips; a tag with no comma becomes a single chip. String.split
     * drops trailing empty parts, so "a,b," also gives two chips, while "a,,b" gives three, one of
     * them empty.
     */
    private void initWel(){
        wel.removeAllViews();
        if (companyTag.contains(",")) {
            String[] arrs = companyTag.split(",");
            for (int i = 0; i < arrs.length; i++) {
                wel_item = View.inflate(activity, R.layout.item_wels_item, null);
                ((TextView) wel_item.findViewById(R.id.text_left_title)).setText(arrs[i]);
                wel.addView(wel_item);
            }
        }else{
            wel_item = View.inflate(activity, R.layout.item_wels_item, null);
            ((TextView) wel_item.findViewById(R.id.text_left_title)).setText(companyTag);
            wel.addView(wel_item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored, and data is only read after this check.
        if (resultCode!= Activity.RESULT_OK) return;
        // 105 matches the request started from the com_desc click, and the edited text arrives in
        // the "name" extra.
        if(requestCode == 105) {
            tvComDesc.setText(data.getStringExtra("name"));
            tvComDesc.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.tv_company_basic://更改基本信息
                startActivity(new Intent(activity,NewBasicActivity.class));
                break;
            case R.id.tv_companymein_lay:
                Intent intentLay = new Intent(activity,CompanyMeinActivity.class);
                startActivity(intentLay);
                break;
            case R.id.com_desc://企业简介
                Intent intent_input = new Intent(activity, EditInputActivity.class);
                intent_input.putExtra("mid_txt", getString(R.string.com_desc));//中间title
                intent_input.putExtra("value", tvComDesc.getText().toString());//展示欲输入内容
                intent_input.putExtra("max", 5000);//输入字符上限
                // type, flag and key are passed unchanged for EditInputActivity to interpret.
                intent_input.putExtra("type", 3);
                intent_input.putExtra("flag", 6);
                intent_input.putExtra("key", "companyIntroduce");
                startActivityForResult(intent_input, 105);
                break;
            case R.id.com_breath:

                // No result is read back here; onResume's initData redraws the chips from config.
                Intent intent = new Intent(activity,CompanyTagActivity.class);
                intent.putExtra("tag",companyTag);
                intent.putExtra("type",0);

                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_edit_company);
        activity = this;
        config = CompanyConfig.getInstance();
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so the views are bound before initData first runs, and it
        // runs again on every return to this screen.
        initData();
    }
}
