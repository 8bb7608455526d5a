/*
 * Shows a user's follow list and fan list as two swipeable tabs. onCreate reads the starting tab,
 * the user name and both counts from the launching Intent. initView then builds one
 * AttendFansFragment per title inside a ViewPager and binds a MagicIndicator tab strip to it. The
 * titles live in mTitleDataList, which both the fragments and the navigator adapter read. The
 * public update methods therefore edit a title in that list and call notifyDataSetChanged to
 * redraw the strip, and two of them also ask the fragments to reload.
 */
package changsha.com.cn.bbs.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.BaseFragment;
import changsha.com.cn.R;
import changsha.com.cn.bbs.bean.TitleBean;
import changsha.com.cn.bbs.fragment.AttendFansFragment;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import changsha.com.cn.common.util.Util;
import changsha.com.cn.bbs.adapter.PagerFragmentAdapter;

public class AttendOrFansActivity extends BaseActivity {

    /**
     * Tab titles in order: index 0 is the follow tab (type "1") and index 1 the fans tab (type
     * "2"); the update methods rely on these fixed positions.
     */
    private ArrayList<TitleBean> mTitleDataList = new ArrayList<>();
    /**
     * Only used while building the pages; after the loop it points at the last fragment created.
     */
    private BaseFragment fragment;
    @BindView(R.id.magic_tablayout) MagicIndicator magicIndicator;
    @BindView(R.id.viewpager) ViewPager mViewPager;
    private int type = 1;// 1 关注  2 粉丝
    private String userName = "";
    private CommonNavigatorAdapter adapter;
    /**
     * Counts shown in the titles; attend_count is changed in place by updateTitle and
     * updateTitleAfterFollow, e.g. 5 becomes "关注 4" after updateTitle.
     */
    private int attend_count = 0;
    private int fans_count = 0;
    private PagerFragmentAdapter<BaseFragment> mPagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_attend_fans_ui);
        ButterKnife.bind(this);
        // A missing extra falls back to 1, which keeps the follow tab; any other value makes
        // initView open the fans tab.
        type=getIntent().getIntExtra("type",1);
        // Passed to initTop as the header text; getStringExtra gives null when the extra is
        // absent.
        userName=getIntent().getStringExtra("userName");
        attend_count=getIntent().getIntExtra("attend_count",0);
        fans_count=getIntent().getIntExtra("fans_count",0);
        initView();
    }
    private void initView() {
        initTop(userName);
        // Each title joins the label and count with a space, e.g. a count of 12 gives "关注 12"; the
        // second argument is the tab type handed to the fragment.
        mTitleDataList.add(new TitleBean("关注 "+attend_count, "1"));
        mTitleDataList.add(new TitleBean("粉丝 "+fans_count, "2"));
        ArrayList<BaseFragment> list = new ArrayList<>();
        mPagerAdapter = new PagerFragmentAdapter<>(AttendOrFansActivity.this);
        for (int i = 0; i < mTitleDataList.size(); i++) {
            fragment = AttendFansFragment.newInstance(mTitleDataList.get(i));
            mPagerAdapter.addFragment(fragment);
        }
        mViewPager.setAdapter(mPagerAdapter);
        // With only two pages a limit of 2 keeps both fragments attached instead of letting the
        // ViewPager destroy the off-screen one.
        mViewPager.setOffscreenPageLimit(2);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        adapter = new CommonNavigatorAdapter() {
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 15dp width set below rather than
                // stretching it to the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 15));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.top_bg));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView simplePagerTitleView = new CommonPagerTitleView(context);
                simplePagerTitleView.setContentView(R.layout.item_common_page_title);
                final TextView tv_tit = simplePagerTitleView.findViewById(R.id.tv_tit);
                ViewGroup.LayoutParams layoutParams = tv_tit.getLayoutParams();
                // Each title takes half the screen width so the two tabs fill the strip; this
                // sizing fits exactly two titles.
                layoutParams.width = Util.getScreenWidth(mBaseContext) / 2;
                tv_tit.setLayoutParams(layoutParams);
                tv_tit.setText(mTitleDataList.get(index).title);
                // Selection only swaps text color and fake bold; onEnter and onLeave are empty, so
                // nothing is interpolated while swiping.
                simplePagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        tv_tit.setTextColor(getColor(R.color.color66));
                        tv_tit.getPaint().setFakeBoldText(false);
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        tv_tit.setTextColor(getColor(R.color.color33));
                        tv_tit.getPaint().setFakeBoldText(true);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }
                });
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the ViewPager, and the indicator follows through
                        // the ViewPagerHelper binding set up below.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public int getCount() {
                // The list is created with the field, so after initView this returns 2.
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }
        };
        commonNavigator.setAdapter(adapter);
        magicIndicator.setNavigator(commonNavigator);
        // Forwards page scroll and selection events from the ViewPager to the indicator.
        ViewPagerHelper.bind(magicIndicator, mViewPager);

        if (type!=1){
            // Selecting page 1 on both the indicator and the ViewPager opens the fans tab whenever
            // type is not 1.
            magicIndicator.onPageSelected(1);
            mViewPager.setCurrentItem(1);
        }

    }
    /**
     * Lowers the follow count by one, rewrites the first title, asks both pages to reload and
     * redraws the tab strip.
     */
    public void updateTitle(){
        attend_count--;
        mTitleDataList.get(0).title="关注 "+attend_count;
        ((AttendFansFragment)mPagerAdapter.getItem(0)).update();
        ((AttendFansFragment)mPagerAdapter.getItem(1)).update();
        adapter.notifyDataSetChanged();
    }
    /**
     * Counterpart of updateTitle for a new follow: e.g. 3 becomes "关注 4", the strip is redrawn and
     * only the first page reloads.
     */
    public void updateTitleAfterFollow(){
        attend_count++;
        mTitleDataList.get(0).title="关注 "+attend_count;
        adapter.notifyDataSetChanged();
        ((AttendFansFragment)mPagerAdapter.getItem(0)).update();
    }
    /**
     * Sets the fans title from the caller's count rather than a stored field, so fans_count itself
     * stays unchanged.
     */
    public void updateFansTitle(int count){
        mTitleDataList.get(1).title="粉丝 "+count;
        adapter.notifyDataSetChanged();
    }
}
