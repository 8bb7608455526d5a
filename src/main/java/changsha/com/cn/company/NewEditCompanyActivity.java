/*
 * Builds the company page from the shared CompanyConfig singleton, combining a header carousel
 * with a pager whose two pages are fragment views that MyPagerAdapter hosts directly. onCreate
 * binds views, asks the server how many positions were posted to label the second tab, and fills
 * everything through initData. When setting 17 reads "true", onResume repeats initData, restarts
 * the carousel and writes the setting back to "false". The carousel keeps URLs, page views and
 * dots in parallel lists by index. A single-thread scheduler runs ScrollTask, which advances the
 * shared currentItem and posts to the main-thread handler that moves the header pager.
 */
package changsha.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.company.fragment.ComPosFragment;
import changsha.com.cn.company.fragment.CompanyPresentFragment;
import changsha.com.cn.dao.CompanyTabOneDao;
import changsha.com.cn.user.entity.CompanyConfig;
import changsha.com.cn.user.entity.ImageDetail;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import changsha.com.cn.common.util.ActivityStack;

import welvivo.com.cn.view.CircleImageView;
import welvivo.com.cn.view.MainViewPager;

/**
 * Company page: a header (logo, names, size, image carousel) above a two-tab pager for the profile
 * and the posted positions. It adds itself to ActivityStack in onCreate and removes itself in
 * onDestroy.
 */
public class NewEditCompanyActivity extends FragmentActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * view1 and view2 are shown one at a time, view1 while page 0 is selected and view2 while page
     * 1 is, next to the labels tvOne and tvTwo.
     */
    private View view1,view2;
    private ImageView btnBanner;
    private TextView tvOne,tvTwo,tvShort,tvWeb,tvLongName,tvScale;
    private MainViewPager viewPager;
    private FragmentManager fragmentManager;
    /**
     * The pager's fragments in page order: CompanyPresentFragment at index 0, ComPosFragment at
     * index 1; a new list is made on each initData call.
     */
    private List<Fragment> fragmets;
    private Context context;
    public int posSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_editcompany);
        ActivityStack.getInstance().addActivity(this);
        context = this;
        // config must be set before initData, which fills the header from it.
        config = CompanyConfig.getInstance();
        // initView has to run first: both initData and the position-count callback write into the
        // views it looks up.
        initView();
        getPoslistSize();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shutting the scheduler down stops ScrollTask from posting page changes after the
        // activity is gone.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
        ActivityStack.getInstance().removeActivity(this);
    }

    private void initView() {
        btnBanner = (ImageView) findViewById(R.id.btn_company_banner);
        btnBanner.setOnClickListener(this);
        findViewById(R.id.layout_one).setOnClickListener(this);
        findViewById(R.id.layout_two).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvOne = (TextView)findViewById(R.id.text_one);
        tvTwo = (TextView)findViewById(R.id.text_two);
        view1 = findViewById(R.id.view_1);
        view2 = findViewById(R.id.view_2);
        viewPager = (MainViewPager) findViewById(R.id.view_pager);

        // On a new pager already at item 0, setCurrentItem(0) does not fire onPageSelected, so
        // these sizes give page 0's starting look.
        tvOne.setTextSize(16);
        tvTwo.setTextSize(14);

        //头部
        findViewById(R.id.rl_to_h5).setOnClickListener(this);
        imgHead = (CircleImageView)findViewById(R.id.company_img);
        tvShort = (TextView)findViewById(R.id.tv_company_short);
        tvWeb = (TextView)findViewById(R.id.com_web);
        tvLongName = (TextView)findViewById(R.id.company_full_name);
        tvScale = (TextView)findViewById(R.id.company_scale);
        headViewpager = (ViewPager)findViewById(R.id.viewpager);
        dots_container = (LinearLayout)findViewById(R.id.indicator);
    }

    private void initData() {
        // Only on a repeat call (from onResume) is this list non-null; the old fragments' views
        // are detached and the fragments removed before new ones are made. On the first call both
        // fragmets and fragmentManager are still null, so the branch is skipped.
        if (fragmets != null) {
            FragmentTransaction oldFt = fragmentManager.beginTransaction();
            for (Fragment f : fragmets) {
                viewPager.removeView(f.getView());
                oldFt.remove(f);
            }
            oldFt.commit();
        }
        fragmets = new ArrayList<>();
        fragmets.add(new CompanyPresentFragment());
        fragmets.add(new ComPosFragment());
        fragmentManager = getSupportFragmentManager();
        // A limit of 2 keeps both pages instantiated, so neither fragment view is detached when
        // switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(this);
        // A fresh adapter makes the pager call instantiateItem again for the newly created
        // fragments.
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setCurrentItem(0);

        //头部
        ImageLoader.loadHeadImage(context, config.getLogo_img(), R.mipmap.logo_default, imgHead);
        // Each header field is set only when its config value is non-empty; an empty value leaves
        // the layout's text, or the text from an earlier call, in place.
        if (!TextUtils.isEmpty(config.getCom_simple_name())) {
            tvShort.setText(config.getCom_simple_name());
        }
        if (!TextUtils.isEmpty(config.getCom_web())) {
            // Wrapping the address in <u> makes Html.fromHtml render it underlined.
            tvWeb.setText(Html.fromHtml("<u>" + config.getCom_web() + "</u>"));
        }
        if (!TextUtils.isEmpty(config.getCallings())) {
            tvLongName.setText(config.getCallings());
        }
        if (!TextUtils.isEmpty(config.getCom_size())) {
            tvScale.setText(config.getCom_size());
            // The tag keeps the size id together with the displayed size text.
            tvScale.setTag(config.getCom_size_id());
        }
        mImageDetailList = config.getmImageDetailList();
        // Clearing first keeps repeated initData calls from appending: with 3 images, a second
        // call without it would give 6 URLs and 6 dots.
        imgs.clear();
        dots_container.removeAllViews();
        // With images, addView builds the pages and starts the carousel; with none, only the
        // banner button is shown and no carousel is started here.
        if(mImageDetailList.size()>0){
            for (int i = 0; i < mImageDetailList.size(); i++) {
                imgs.add(mImageDetailList.get(i).getImgUrlMax());
            }
            addView();
        }else {
            btnBanner.setVisibility(View.VISIBLE);
        }

    }

    //获取发布职位的数量
    private void getPoslistSize() {
        // The user id comes from setting key 2; workType is sent as the fixed string "3".
        HashMap<String, String> posparam = new HashMap<String, String>();
        posparam.put("userId", SettingsStore.getSetting(context, 2));
        posparam.put("workType", "3");
        CompanyTabOneDao.PositionTask(
                HttpNet.POST,
                "http://api.example/position/getPositionsByUserId.do", posparam, new BaseCallBack() {
                    @Override
                    public void success(Object obj) {
                        String response = obj.toString();
                        // A raw "0" response is skipped without parsing.
                        if (!"0".equals(response)) {
                            try {
                                JSONObject json = new JSONObject(response);
                                if (json.getInt("code") == 0) {
                                    // A JSON null under "data" reads back through getString as the
                                    // text "null", so this check skips an empty result before
                                    // getJSONArray.
                                    if (!json.getString("data").equals("null")) {
                                        JSONArray array = json
                                                .getJSONArray("data");
                                        if (array.length() > 0) {
                                            // For example, 4 entries set the label to "热招职位(4)";
                                            // with no entries, a non-zero code, a parse error or a
                                            // failed request the label keeps its text.
                                            tvTwo.setText("热招职位(" + array.length() + ")");
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void failed(Object obj) {

                    }
                });
    }

    @Override
    public void onClick(View view) {
        // The tab taps only move the pager; the restyling happens in onPageSelected.
        switch (view.getId()) {
            case R.id.layout_one:
                viewPager.setCurrentItem(0);
                break;
            case R.id.layout_two:
                viewPager.setCurrentItem(1);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_company_banner:
                startActivity(new Intent(this,CompanyMeinActivity.class));
                break;
            case R.id.rl_to_h5:
                startActivity(new Intent(this,ComPanyH5Activity.class));
                break;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageSelected(int i) {
        // Page 0 highlights tvOne with color top_bg at 16 sp and shows view1; page 1 does the
        // reverse; any other index changes nothing.
        if (i == 0) {
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.INVISIBLE);
            tvOne.setTextColor(getResources().getColor(R.color.top_bg));
            tvTwo.setTextColor(getResources().getColor(R.color.darkgray));
            tvOne.setTextSize(16);
            tvTwo.setTextSize(14);
        } else if (i == 1) {
            view1.setVisibility(View.INVISIBLE);
            view2.setVisibility(View.VISIBLE);

            tvOne.setTextColor(getResources().getColor(R.color.darkgray));
            tvTwo.setTextColor(getResources().getColor(R.color.top_bg));
            tvOne.setTextSize(14);
            tvTwo.setTextSize(16);
        }
    }

    /**
     * The items this adapter returns are the fragments' own views, so isViewFromObject is a plain
     * identity check.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return fragmets.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Only the view is detached; the fragment stays added to the manager, so
            // instantiateItem can later reattach the same view.
            View view = fragmets.get(position).getView();
            ViewPager pViewPager = ((ViewPager) container);
            pViewPager.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = fragmets.get(position);
            // The fragment is added with no container, tagged by its class's simple name, and
            // executePendingTransactions runs the add at once so getView() below returns its view.
            if(!fragment.isAdded()) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(fragment, fragment.getClass().getSimpleName());
                ft.commit();
                fragmentManager.executePendingTransactions();
            }
            // The parent check keeps a view that is already attached from being added again, which
            // ViewGroup.addView would reject with an exception.
            if(fragment.getView().getParent() == null) {
                container.addView(fragment.getView());
            }
            return fragment.getView();
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Setting 17 set to "true" triggers one rebuild of pages, header and carousel; writing
        // "false" afterwards keeps later resumes from repeating it.
        String b = SettingsStore.getSetting(this, 17);
        if ("true".equals(b)) {
            if (imageViews != null)
                imageViews.clear();
            initData();
            change();
            SettingsStore.putSetting(this, 17, "false");
        }
    }

    /**
     * 向布局中添加view
     */
    private void addView() {
        ImageView imageView;
        // Each dot is 15 x 15 px with 5 px on each side, and every dot shares this one
        // LayoutParams object.
        LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(15, 15);
        View view;
        imageViews = new ArrayList<ImageView>();
        dots = new ArrayList<View>();
        margin.leftMargin = 5;
        margin.rightMargin = 5;
        // Each URL gets one page and one dot at the same index, keeping imgs, imageViews and dots
        // parallel.
        for (int i = 0; i < imgs.size(); i++) {
            imageView = new ImageView(this);
            ImageLoader.loadImage(context,
                    imgs.get(i),R.mipmap.company_banner,imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.add(imageView);

            view = new View(this);
            view.setBackgroundResource(R.mipmap.point_nomal);
            view.setLayoutParams(margin);
            dots.add(view);
            dots_container.addView(view);
        }
        // For example: 0 images hide the dots and show the banner button; 1 image hides both; 2 or
        // more show the dots and hide the button.
        if(imgs.size()<=1){
            dots_container.setVisibility(View.INVISIBLE);
            if(imgs.size()==0){
                btnBanner.setVisibility(View.VISIBLE);
            }else{
                btnBanner.setVisibility(View.GONE);
            }
        }else{
            dots_container.setVisibility(View.VISIBLE);
            btnBanner.setVisibility(View.GONE);
        }
        change();
    }

    private void change() {
        // A new adapter and page listener are installed on each call. Any previous scheduler is
        // shut down so only one ScrollTask drives the pager; the new one first runs after 1 s and
        // then every 3 s.
        adapter = new MyAdapter();
        headViewpager.setAdapter(adapter);
        headViewpager.setOnPageChangeListener(new MyPageChangeListener());
        beginCycle = true;
        if(scheduledExecutorService!=null){//如果已存在轮播,销毁轮播
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors
                .newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3,
                TimeUnit.SECONDS);

    }

    /**
     * Pages of the header carousel, parallel by index to imgs and dots.
     */
    List<ImageView> imageViews;
    private List<String> imgs = new ArrayList<String>();
    private CircleImageView imgHead;
    private List<View> dots;
    private LinearLayout dots_container;
    /**
     * Written by ScrollTask on the scheduler thread and by MyPageChangeListener on the main
     * thread; the handler reads it to move the pager.
     */
    private int currentItem = 0;
    /**
     * Set to true by change(), and read by onStart.
     */
    private boolean beginCycle;

    private CompanyConfig config;
    private ViewPager headViewpager;
    private MyAdapter adapter;
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * It serves the ImageViews that addView already built, so the identity check in
     * isViewFromObject matches. Its count comes from imgs, which after addView has the same length
     * as imageViews.
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageViews.get(position));
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return imgs.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Index of the dot currently lit; each listener that change() creates starts at 0.
         */
        private int oldPosition = 0;

        @Override
        public void onPageSelected(int position) {
            // Storing the page lets auto-scrolling carry on from a page the user swiped to. For
            // example, going from 0 to 2 resets dot 0, lights dot 2 and sets oldPosition to 2.
            currentItem = position;
            dots.get(oldPosition).setBackgroundResource(R.mipmap.point_nomal);
            dots.get(position).setBackgroundResource(R.drawable.point_top_bg);
            oldPosition = position;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }
    @Override
    protected void onStart() {
        super.onStart();
        // Returns early when a scheduler exists, such as the one change() made, so no second
        // ScrollTask is added. Otherwise it creates one, and it schedules a task only when
        // beginCycle is set, with no delay and a 50-second period.
        if (scheduledExecutorService != null) {
            return;
        }
        scheduledExecutorService = Executors
                .newSingleThreadScheduledExecutor();
        if (beginCycle) {
            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 0,
                    50, TimeUnit.SECONDS);
        }
    }

    private class ScrollTask implements Runnable {

        @Override
        public void run() {
            // Runs on the scheduler thread and advances with wraparound: with 3 images at item 2,
            // (2 + 1) % 3 gives 0. It posts an empty message rather than touching the pager,
            // because views may only be changed on the main thread.
            synchronized (headViewpager) {
                System.out.println("currentItem: " + currentItem);
                currentItem = (currentItem + 1) % imageViews.size();
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    /**
     * A Handler made with no arguments uses the looper of the thread that creates the activity,
     * the main thread, so handleMessage runs there. setCurrentItem then fires
     * MyPageChangeListener, which moves the lit dot.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            headViewpager.setCurrentItem(currentItem);
        }

    };

    /**
     * Image entries copied from config in initData; only getImgUrlMax of each is used.
     */
    private List<ImageDetail> mImageDetailList;



}
