/*
 * Builds the forum home screen: a ViewPager of feed pages under a MagicIndicator tab strip, plus
 * an avatar button and an add button. onCreateView binds the views with ButterKnife and then calls
 * initView, which creates one page and one tab per TitleBean and forwards the pager's page events
 * to the indicator. index_on follows the selected tab through both taps and swipes. Tapping the
 * tab at index 2 while it is already selected calls getCity, which either loads area data first
 * (and comes back through listener) or opens a PickCityUtil popup. Picking a city renames that tab
 * and passes the city id to its page through update. onResume reloads the avatar image each time
 * the screen returns.
 */
package changsha.com.cn.bbs.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import changsha.com.cn.BaseFragment;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.bbs.activity.AddCommunityActivity;
import changsha.com.cn.bbs.activity.BBSCenterActivity;
import changsha.com.cn.bbs.bean.TitleBean;
import changsha.com.cn.common.util.PickCityUtil;
import changsha.com.cn.common.util.Util;
import changsha.com.cn.update.UpdateDataUtil;
import changsha.com.cn.user.entity.CompanyConfig;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import net.lucode.hackware.magicindicator.MagicIndicator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import changsha.com.cn.bbs.adapter.PagerFragmentAdapter;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/*
 * 论坛 - 首页
 */
public class BBSMainFragment extends BaseFragment {

    /**
     * Bound by ButterKnife in onCreateView; onResume fills it with either an avatar or a company
     * logo, and taps on it are handled in onViewClicked.
     */
    @BindView(R.id.iv_head)
    ImageView iv_head;

    /**
     * Holds the pages in tab order, so a tab index is also a page index here; the city callback
     * reads the page at index_on back out of it.
     */
    private PagerFragmentAdapter<BaseFragment> mPagerAdapter;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.magic_tablayout)
    MagicIndicator magicIndicator;
    /**
     * Kept as a field so the city callback can call notifyDataSetChanged and rebuild the tab
     * titles after a rename.
     */
    private CommonNavigatorAdapter adapter;


    // 论坛布局
    private BaseFragment fragment;
    /**
     * One entry per tab and page; getTitleView reads title at draw time, so changing an entry's
     * title and notifying the adapter changes the label.
     */
    private ArrayList<TitleBean> mTitleDataList = new ArrayList<>();
    /**
     * The last city popup that was shown, or null before the first one; tapping any tab other than
     * index 2 dismisses it.
     */
    private PickCityUtil util;

    /**
     * Index of the tab treated as selected, set by tab taps and by onPageSelected. It decides
     * whether a tap on tab 2 opens the picker and which tab and page a picked city is applied to.
     */
    private int index_on = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bbs_main_ui, container, false);
        // Must run before initView, which uses mViewPager and magicIndicator; without the bind
        // those fields are still null.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        mTitleDataList.add(new TitleBean("最新", "NEWEST"));
        List<String> mDataList = new ArrayList<>();

        mPagerAdapter = new PagerFragmentAdapter<>(this);
        // Each TitleBean gets its own BBSFragment page, added in the same order as the titles so
        // the indexes match.
        for (int i = 0; i < mTitleDataList.size(); i++) {
            fragment = BBSFragment.newInstance(mTitleDataList.get(i));
            mPagerAdapter.addFragment(fragment);
        }
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps one page on each side of the current one alive while swiping.
        mViewPager.setOffscreenPageLimit(1);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // The adapter is also stored in the adapter field in the same expression, for later
        // refreshes.
        commonNavigator.setAdapter(adapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setNormalColor(getResources().getColor(R.color.color66));
                titleView.setSelectedColor(getResources().getColor(R.color.color33));
                titleView.setText(mTitleDataList.get(index).title);
                titleView.setTextSize(16);
                // The tab at index 2 acts as the city tab and gets the ic_city_up drawable
                // attached through Util.setDrowableRight.
                if (index == 2) {
                    Util.setDrowableRight(getActivity(), titleView, R.drawable.ic_city_up);
                }
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // For any other tab: close an open city popup, switch pages and record the
                        // index.
                        if (index != 2) {
                            if (util != null)
                                util.dismiss();
                            mViewPager.setCurrentItem(index);
                            index_on = index;

                        } else { // 再次点击已选中的第三个标签时弹出城市选择
                            // A first tap on the city tab only switches to it; a second tap while
                            // index_on is still 2 opens the picker. Because a swipe also sets
                            // index_on, one tap after swiping to that tab opens the picker.
                            if (index_on == 2) {
                                getCity();
                            } else {
                                mViewPager.setCurrentItem(index);
                            }
                            index_on = index;
                        }
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 15dp width set below, whatever the
                // title width. The accelerating start and decelerating end make the line stretch
                // and then settle while it slides between tabs.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 15.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.top_bg));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        // The MagicIndicator does not follow the pager on its own; without forwarding these three
        // events the tab line would not move with swipes.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                magicIndicator.onPageScrolled(i, v, i1);
            }

            @Override
            public void onPageSelected(int i) {
                magicIndicator.onPageSelected(i);
                // Keeps index_on in step with swipes, not just taps.
                index_on = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                magicIndicator.onPageScrollStateChanged(i);
            }
        });
    }

    //  调转编辑页面或个人中心
    @OnClick({R.id.add, R.id.iv_head})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add:
                startActivity(new Intent(getActivity(), AddCommunityActivity.class));
                break;

            case R.id.iv_head:
                // When setting 5 equals "1", the center screen gets "1" as its last argument; any
                // other value gives "2". Setting 2 is passed as the first value in both cases.
                if (SettingsStore.getSetting(getActivity(), 5).equals("1")) {
                    BBSCenterActivity.start(getActivity(), SettingsStore.getSetting(getActivity(), 2), 1, "1");
                } else {
                    BBSCenterActivity.start(getActivity(), SettingsStore.getSetting(getActivity(), 2), 1, "2");
                }
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // The choice made in onViewClicked also picks the image here: with setting 5 equal to "1",
        // the URL comes from setting 13 with ic_head as the placeholder; otherwise the
        // CompanyConfig logo is loaded with ic_logo_default. Doing this in onResume refreshes the
        // image whenever the screen comes back.
        if (SettingsStore.getSetting(getActivity(), 5).equals("1")) {
            ImageLoader.loadImage(getActivity(), SettingsStore.getSetting(getActivity(), 13), R.drawable.ic_head, iv_head);
        } else {
            CompanyConfig companyConfig = CompanyConfig.getInstance();
            ImageLoader.loadImage(getActivity(), companyConfig.getLogo_img(), R.drawable.ic_logo_default, iv_head);
        }
    }

    /**
     * Id of the last picked city; it is passed to the page's update.
     */
    private String cityId = "";
    /**
     * Runs after loadAreaData reports success and calls getCity again, which now opens the picker
     * if the area list is no longer empty.
     */
    private UpdateDataUtil.BackResquesListener listener = new UpdateDataUtil.BackResquesListener() {
        @Override
        public void success() {
            getCity();
        }
    };

    private void getCity() {
        // An empty area list starts a load and the picker waits for listener. Otherwise a new
        // popup is created on each call and stored in util, so later tab taps can dismiss it.
        if (WuerbaApplication.getInstance().getList1().size() == 0) { // 如果本地没有数据，去请求
            new UpdateDataUtil(getActivity(), listener).loadAreaData();

        } else {  // 请求回来，弹窗

            util = new PickCityUtil(getActivity(), clickListener);
            util.showBottom(1);
        }
    }

    private PickCityUtil.ClickListener clickListener = new PickCityUtil.ClickListener() {
        @Override
        public void click(String cityName, String id) {
            cityId = id;
            // The name replaces the title of the tab at index_on, and notifyDataSetChanged redraws
            // the strip. The page at the same index is cast to BBSFragment, which holds because
            // initView fills every page with BBSFragment.newInstance, and it is then told the new
            // city id.
            mTitleDataList.get(index_on).title = cityName;
            adapter.notifyDataSetChanged();
            ((BBSFragment) mPagerAdapter.getItem(index_on)).update(cityId);
        }
    };
}
