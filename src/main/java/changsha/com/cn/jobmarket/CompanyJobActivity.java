/*
 * Shows a two-page screen for job content: page 0 is a JobNewsFragment and page 1 a MyJobFragment,
 * with two header tabs above them. onCreate sets the layout, registers the activity in
 * ActivityStack, then runs initView before initData, because initData uses the pager that initView
 * finds. Tapping a tab moves the pager, and onPageSelected then restyles both tabs. The inner
 * adapter attaches each fragment through the fragment manager and puts the fragment's own view
 * into the pager. The top-right button opens a bottom dialog of publishing actions.
 */
package changsha.com.cn.jobmarket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import changsha.com.cn.R;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.company.UpdatePosActivity;

import java.util.ArrayList;
import java.util.List;

import changsha.com.cn.common.util.ActivityStack;
import welvivo.com.cn.view.MainViewPager;

public class CompanyJobActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private Context context;
    private TextView tvTitle;
    private TextView btRight;
    private MainViewPager viewPager;
    private TextView tvOne, tvTwo;
    /**
     * Page index is the list index: 0 is news and 1 is my jobs. onClick and onPageSelected rely on
     * this order.
     */
    private List<Fragment> fragmets;
    private BottomView bottomView;

    private View view1, view2;
    private FragmentManager fragmentManager;

    /**
     * 初始化数据
     */
    private void initData() {

        //初始化fragment
        fragmets = new ArrayList<>();
        fragmets.add(new JobNewsFragment());
        fragmets.add(new MyJobFragment());
        // Must be set before setAdapter, because instantiateItem uses fragmentManager as soon as
        // the pager builds its pages.
        fragmentManager = getSupportFragmentManager();
        //设置viewpager
        viewPager.setOffscreenPageLimit(2);//设置viewpager页面预加载数量
        // Registers this activity, so every page change reaches onPageSelected and restyles the
        // tabs.
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setCurrentItem(0);
    }

    /**
     * Each tap on the right button inflates a new dialog view and a new BottomView, shows it
     * mid-screen and replaces the bottomView field. The article option opens AddJobNewsActivity,
     * the audio option only shows a toast, and the position option opens UpdatePosActivity; each
     * dismisses the dialog.
     */
    private void initDialog() {
        View view = View.inflate(context, R.layout.layout_dialog_job, null);
        bottomView = new BottomView(context, view);
        bottomView.showAtMidOfScreenJob();

        TextView tv_add_art = (TextView) bottomView.getView().findViewById(R.id.tv_add_art);
        TextView tv_add_audio = (TextView) bottomView.getView().findViewById(R.id.tv_add_audio);
        TextView tv_update_pos = (TextView) bottomView.getView().findViewById(R.id.tv_update_pos);
        // Html.fromHtml renders the label with its second line in grey, and the same markup is
        // used for the audio label.
        tv_add_art.setText(Html.fromHtml("发布文章<br><font color='#999999' >(公司动态/职场头条)</font></br>"));
        tv_add_audio.setText(Html.fromHtml("发布音频<br><font color='#999999' >(面试须知等相关信息)</font></br>"));
        tv_add_art.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AddJobNewsActivity.class));
                bottomView.dismiss();
            }
        });
        tv_add_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomView.dismiss();
                ToastDialog.showToast(context, "功能正在开发中，敬请期待~");
            }
        });
        tv_update_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomView.dismiss();
                startActivity(new Intent(context, UpdatePosActivity.class));
            }
        });
    }

    /**
     * Wires the back button, the right button and both tabs to onClick, and finds the pager that
     * initData configures.
     */
    private void initView() {
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        btRight = (TextView) findViewById(R.id.bt_top_right);
        btRight.setOnClickListener(this);
        tvOne = (TextView) findViewById(R.id.text_one);
        tvTwo = (TextView) findViewById(R.id.text_two);
        tvOne.setOnClickListener(this);
        tvTwo.setOnClickListener(this);

        viewPager = (MainViewPager) findViewById(R.id.viewpager_store);
        // These sizes match the page-0 styling in onPageSelected, so the first tab starts out
        // looking selected.
        tvOne.setTextSize(16);
        tvTwo.setTextSize(14);

    }

    @Override
    public void onClick(View view) {
        // Each clickable view registered in initView maps to one case. A tab tap only moves the
        // pager; the restyling happens later in onPageSelected.
        switch (view.getId()) {
            case R.id.comm_top_bar_left_btn://点击返回
                finish();
                break;
            case R.id.bt_top_right://点击编辑
                initDialog();
                break;
            case R.id.text_one://动态
                viewPager.setCurrentItem(0);
                break;
            case R.id.text_two://招聘
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_comjob);
        // Adds this activity to the shared ActivityStack before any view setup.
        ActivityStack.getInstance().addActivity(this);
        context = this;
        initView();
        initData();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Selected tab gets white at 16sp and the other gets white_2 at 14sp; positions other than
        // 0 and 1 leave the styles unchanged.
        if (position == 0) {
            tvOne.setTextColor(getResources().getColor(R.color.white));
            tvTwo.setTextColor(getResources().getColor(R.color.white_2));
            tvOne.setTextSize(16);
            tvTwo.setTextSize(14);
        } else if (position == 1) {
            tvOne.setTextColor(getResources().getColor(R.color.white_2));
            tvTwo.setTextColor(getResources().getColor(R.color.white));
            tvOne.setTextSize(14);
            tvTwo.setTextSize(16);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pages are fragment views rather than fragments, so the object returned by instantiateItem is
     * the view itself and isViewFromObject compares by identity.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(fragmets.get(position).getView());// 删除页卡

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {  //这个方法用来实例化页卡
            Fragment fragment = fragmets.get(position);
            // A fragment is added only once, and without a container id, so the manager never
            // places its view; the adapter adds it below. The class simple name serves as the tag.
            if (!fragment.isAdded()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(fragment, fragment.getClass().getSimpleName());
                transaction.commit();
                /**
                 * 在用FragmentTransaction.commit()方法提交FragmentTransaction对象后
                 * 会在进程的主线程中,用异步的方式来执行。
                 * 如果想要立即执行这个等待中的操作,就要调用这个方法(只能在主线程中调用)。
                 * 要注意的是,所有的回调和相关的行为都会在这个调用中被执行完成,因此要仔细确认这个方法的调用位置。
                 */
                fragmentManager.executePendingTransactions();
            }

            // getView is non-null only after the pending add has run onCreateView. The parent
            // check stops the same view being added twice when the pager asks for the page again,
            // which Android rejects for a view that already has a parent.
            if (fragment.getView().getParent() == null) {
                container.addView(fragment.getView());//添加页卡
            }
            return fragment.getView();
        }

        @Override
        public int getCount() {
            return fragmets.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;

        }

    }
}
