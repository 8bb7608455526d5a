/*
 * Robolectric tests that drive the seeker's screens against a local server whose data is created
 * first through the same HTTP paths the app calls. Each test builds bosses, companies and
 * positions with boss, publish and publishPartTime (all resting on account), signs a seeker in
 * with seeker, then taps views and reads what the lists show through texts, rows and indexOf.
 * Screens started for a result are built by hand from the captured Intent, and their result is
 * handed back with receiveResult. The @Before step runs before each test and the @After step after
 * it, so each test starts from AppRun.server() and ends with AppRun.finish().
 */
package changsha.com.cn;

import static changsha.com.cn.AppRun.click;
import static changsha.com.cn.AppRun.data;
import static changsha.com.cn.AppRun.next;
import static changsha.com.cn.AppRun.post;
import static changsha.com.cn.AppRun.rows;
import static changsha.com.cn.AppRun.tapBanner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.storage.SettingsStore;

import changsha.com.cn.user.activity.BossPublishedActivity;
import changsha.com.cn.user.activity.HotCompanyListActivity;
import changsha.com.cn.user.activity.NewUserMainAcivity;
import changsha.com.cn.user.activity.PartPoscateActivity;
import changsha.com.cn.user.activity.PickCityActivity;
import changsha.com.cn.user.activity.PopChooseSelectWindow;
import changsha.com.cn.user.activity.PosTypeShowActivity;
import changsha.com.cn.user.activity.PostDetailActivity;
import changsha.com.cn.user.activity.SearchPosByKeywordActivity;
import changsha.com.cn.user.activity.SearchPartActivity;
import changsha.com.cn.user.activity.SearchPartResultActivity;
import changsha.com.cn.user.activity.SearchPosListActivity;
import changsha.com.cn.user.activity.SpecialJobsActivity;
import changsha.com.cn.user.activity.ZpCompanyDetailActivity;
import changsha.com.cn.user.entity.CityEntity;
import changsha.com.cn.user.fragment.UserCompanyFragment;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

import welvivo.com.cn.view.bannerview.ConvenientBanner2;

/**
 * The seeker's main screen and what a seeker browses (positions recommended, newest and
 * nearby, filters, city, keyword and category search, part-time jobs, companies, banners), each
 * run from a seeker's sign-in as the app joins the screens, on positions bosses published
 * through the server's own paths.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SeekerHomeJobsTest {

    @After
    public void finishRun() {
        // Runs after every test, whether it passed or failed, so whatever AppRun.finish tears down
        // does not leak into the next test.
        AppRun.finish();
    }

    @Before
    public void start() {
        // JUnit runs this before each test whatever its place in the source, so the server is up
        // before any helper below posts to it.
        AppRun.server();
    }

    @Test
    public void homeListsRecommendedAndNewestPositions() {
        // The seeker's intention below, 10102, matches only this boss's first position, so the
        // recommended and newest lists can be told apart.
        String boss = boss("13700000801", "岳麓软件", "180103");
        publish(boss, "Android工程师", "10102", "10", "15", "180103");
        publish(boss, "测试工程师", "10103", "5", "8", "180103");
        // The second position has another category, so the recommended list must hold the first
        // and leave the second out.
        NewUserMainAcivity main = seeker("13700000811", "10102");
        RecyclerView list = main.findViewById(R.id.recycleview);
        AppRun.waitFor("the recommended positions", () -> texts(list).contains("Android工程师"));
        assertTrue(texts(list).contains("岳麓软件"));
        // Recommendation is judged by category: the second position shares the boss and the city
        // but not the intention.
        assertFalse("only the intention's category", texts(list).contains("测试工程师"));
        AppRun.shot(main, "seeker-home-home-recommended");

        main.findViewById(R.id.rl_new).performClick();
        AppRun.waitFor("the newest positions", () -> texts(list).contains("测试工程师"));
        // texts walks the rows in tree order, so a smaller index means the later-published
        // position sits higher in the newest list.
        assertTrue(texts(list).indexOf("测试工程师") < texts(list).indexOf("Android工程师"));
        AppRun.shot(main, "seeker-home-home-newest");

        // the server's banners: a web page opens in the browser; a mini program is WeChat's to open
        ConvenientBanner2 banners = main.findViewById(R.id.slider);
        AppRun.waitFor("the banners", () -> banners.getVisibility() == View.VISIBLE);
        // Banner 0 must start an ACTION_VIEW Intent carrying the page's address.
        tapBanner(banners, 0);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.jobfair.example/autumn.html", web.getDataString());
        tapBanner(banners, 2);
        // Banner 2 starts no activity inside the app, so the queue of started activities is empty
        // and this returns null.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void homeListLoadsItsNextPageOnPullUp() {
        // Twelve positions of one category, two more than the ten rows the test expects on the
        // first page.
        String boss = boss("13700000820", "梅溪湖科技", "180101");
        for (int i = 1; i <= 12; i++) {
            publish(boss, "Java工程师" + i, "10101", "8", "10", "180101");
        }
        NewUserMainAcivity main = seeker("13700000830", "10101");
        RecyclerView list = main.findViewById(R.id.recycleview);
        // The first page is expected to stop at 10 rows, so the remaining 2 can only arrive
        // through loading more.
        AppRun.waitFor("the first page", () -> rows(list) == 10);
        ((SmartRefreshLayout) main.findViewById(R.id.refresh_layout)).autoLoadMore(); // the user pulls up
        // 10 rows before and 12 after: the second page brings the last 2 and is added to the
        // first, not put in its place.
        AppRun.waitFor("the second page", () -> rows(list) == 12);
    }

    @Test
    public void searchPositionsByKeywordWithHotAndRecentKeywords() {
        String boss = boss("13700000802", "湘江数据", "180101");
        publish(boss, "Java后端工程师", "10101", "8", "10", "180101");
        publish(boss, "测试工程师", "10103", "8", "10", "180101");
        NewUserMainAcivity main = seeker("13700000812", "10101");
        main.findViewById(R.id.search_btn_top).performClick();
        SearchPosByKeywordActivity search = next(main, SearchPosByKeywordActivity.class);
        search.findViewById(R.id.search_btn).performClick();
        // An empty search box is turned away with a toast, and the test expects no results screen
        // to open.
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.search_txt)).setText("java");
        search.findViewById(R.id.search_btn).performClick();
        SearchPosListActivity results = next(search, SearchPosListActivity.class);
        RecyclerView list = results.findViewById(R.id.lv_contact);
        AppRun.waitFor("the keyword's positions", () -> texts(list).contains("Java后端工程师"));
        // Exactly one row: the other position shares neither the keyword nor its text.
        assertEquals(1, rows(list));
        AppRun.shot(results, "seeker-home-keyword-results");

        // the keyword is now a recent one on this phone and a hot one on the server
        SearchPosByKeywordActivity again = Robolectric.buildActivity(SearchPosByKeywordActivity.class).setup().get();
        AppRun.waitFor("the hot keywords", () -> texts(again.findViewById(R.id.hot_list)).contains("java"));
        assertTrue(texts(again.findViewById(R.id.seach_history)).contains("java"));
        AppRun.shot(again, "seeker-home-keywords");
        // The server's stored record of the search must carry searchType "2".
        assertEquals("2", AppRun.server().store().find("searches", "keyword", "java").get("searchType"));
    }

    @Test
    public void searchPositionsByCategory() {
        String boss = boss("13700000803", "星城测试", "180102");
        publish(boss, "自动化测试", "10103", "8", "10", "180102");
        publish(boss, "Android开发", "10102", "8", "10", "180102");
        // The seeker's intention differs from both positions, so the results can come only from
        // the category picked here.
        NewUserMainAcivity main = seeker("13700000813", "10101");
        main.findViewById(R.id.search_btn_top).performClick();
        SearchPosByKeywordActivity search = next(main, SearchPosByKeywordActivity.class);
        search.findViewById(R.id.txt_postype).performClick();
        PosTypeShowActivity types = next(search, PosTypeShowActivity.class);
        RecyclerView groups = types.findViewById(R.id.recycleview_rt);
        AppRun.waitFor("the categories", () -> rows(groups) > 0);
        AppRun.shot(types, "seeker-home-categories");
        // The nested category list in the first group's row; its items exist only once that row
        // has been laid out.
        RecyclerView items = groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycleview);
        // Gives the nested list time to bind its rows before indexOf scrolls through them.
        AppRun.idle(100);
        // Picks the category chip by its shown text, not by a fixed position, so a change in the
        // order of categories does not break the test.
        click(items, indexOf(items, "测试工程师"));
        SearchPosListActivity results = next(types, SearchPosListActivity.class);
        RecyclerView list = results.findViewById(R.id.lv_contact);
        AppRun.waitFor("the category's positions", () -> texts(list).contains("自动化测试"));
        // Only the position of the picked category is listed; the other category's position is
        // left out.
        assertFalse(texts(list).contains("Android开发"));
        AppRun.shot(results, "seeker-home-category-results");
    }

    @Test
    public void nearbyPositionsNeedTheDevicesLocation() {
        String near = boss("13700000804", "五一广场便利", "180101");
        // The near boss sits at 28.196, 112.977; the seeker is placed at 28.194, 112.976 below.
        // That is about 0.22 km of latitude and 0.1 km of longitude apart, under 1 km.
        post("/user/updateLonLat.do", "userId", near, "lat", "28.196", "lon", "112.977");
        publish(near, "门店店长", "10103", "5", "8", "180101");
        String far = boss("13700000805", "株洲制造", "180201");
        // About 0.37 degrees of latitude (roughly 41 km) from the seeker, so this position must
        // sort after the near one.
        post("/user/updateLonLat.do", "userId", far, "lat", "27.827", "lon", "113.134");
        publish(far, "质检工程师", "10103", "5", "8", "180201");
        NewUserMainAcivity main = seeker("13700000814", "10103");
        RecyclerView list = main.findViewById(R.id.recycleview2);

        // the location explained and allowed (the system's dialog grants it), but the device has
        // no location yet: the server can't tell what is near
        main.findViewById(R.id.near_pos).performClick();
        // The permission is granted before the dialog's button is tapped, so the app's permission
        // request finds it already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppRun.dialog().findViewById(R.id.btn2).performClick();
        AppRun.waitFor("the empty hint", () -> texts(main.getWindow().getDecorView()).contains(main.getString(R.string.pos_no_data)));
        // With no device location the nearby list stays empty and the screen shows the no-data
        // string.
        assertEquals(0, rows(list));

        // the device has a location: the next start reads it, and pulled down, the nearest come first
        AppRun.locate(28.194, 112.976);
        // A new start is needed because, as the steps above show, the location is read only when
        // the main screen starts.
        NewUserMainAcivity again = next(AppRun.start(), NewUserMainAcivity.class);
        RecyclerView nearby = again.findViewById(R.id.recycleview2);
        again.findViewById(R.id.near_pos).performClick();
        ((SmartRefreshLayout) again.findViewById(R.id.refresh_layout)).autoRefresh();
        AppRun.waitFor("the nearby positions", () -> texts(nearby).contains("质检工程师"));
        // The near position comes first, and its distance label is the under-1-km text worked out
        // above.
        assertTrue(texts(nearby).indexOf("门店店长") < texts(nearby).indexOf("质检工程师"));
        assertTrue(texts(nearby).contains("1公里以内"));
        AppRun.shot(again, "seeker-home-nearby");
    }

    @Test
    public void filterPositionsBySalaryAndArea() {
        String boss = boss("13700000806", "芙蓉财务", "180101");
        // Salaries 10–15 and 3–5 with different city ids, so one salary choice and one district
        // choice each keep a different position.
        publish(boss, "会计主管", "10201", "10", "15", "180104");
        publish(boss, "出纳专员", "10201", "3", "5", "180105");
        NewUserMainAcivity main = seeker("13700000816", "10201");
        RecyclerView home = main.findViewById(R.id.recycleview);
        AppRun.waitFor("both positions", () -> texts(home).contains("会计主管") && texts(home).contains("出纳专员"));

        // the home's filter screen: confirming without a choice changes nothing; 10k-15k filters
        main.findViewById(R.id.layout_sx).performClick();
        Intent ask = shadowOf(main).getNextStartedActivity();
        // The filter screen is built from the Intent the main screen tried to start, because
        // Robolectric records started activities without launching them.
        PopChooseSelectWindow filter = Robolectric.buildActivity(PopChooseSelectWindow.class, ask).setup().get();
        pick(filter.findViewById(R.id.salary_wel), "10k-15k");
        AppRun.shot(filter, "seeker-home-filter");
        filter.findViewById(R.id.tv_sure).performClick();
        // The filter was built apart from main, so its result code and Intent are handed back by
        // hand, as the system would do on finish.
        shadowOf(main).receiveResult(ask, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        AppRun.waitFor("the salary's positions", () -> !texts(home).contains("出纳专员"));
        assertTrue(texts(home).contains("会计主管"));
        // After one salary choice the filter label is expected to carry the count of choices, here
        // 1.
        assertEquals("筛选·1", ((TextView) main.findViewById(R.id.tv_sx1)).getText().toString());

        // a search's district filter
        main.findViewById(R.id.search_btn_top).performClick();
        SearchPosByKeywordActivity search = next(main, SearchPosByKeywordActivity.class);
        ((EditText) search.findViewById(R.id.search_txt)).setText("芙蓉财务");
        search.findViewById(R.id.search_btn).performClick();
        SearchPosListActivity results = next(search, SearchPosListActivity.class);
        RecyclerView list = results.findViewById(R.id.lv_contact);
        AppRun.waitFor("the company's positions", () -> texts(list).contains("会计主管") && texts(list).contains("出纳专员"));
        results.findViewById(R.id.city_lay).performClick();
        // The popup is waited for until it holds the district grid, because popup() can return an
        // earlier popup or null.
        AppRun.waitFor("the districts", () -> popup() != null && popup().getContentView().findViewById(R.id.city_wel) != null);
        View areas = popup().getContentView();
        areas.findViewById(R.id.tv_sure).performClick(); // no district chosen: the popup just closes
        assertFalse(popup().isShowing());
        results.findViewById(R.id.city_lay).performClick();
        // The content view is read again after reopening, because the popup shown last may now be
        // a new window.
        areas = popup().getContentView();
        pick(areas.findViewById(R.id.city_wel), "雨花区");
        areas.findViewById(R.id.tv_sure).performClick();
        // The test expects only the second position (city id 180105) to remain once this district
        // is picked.
        AppRun.waitFor("the district's positions", () -> !texts(list).contains("会计主管"));
        assertTrue(texts(list).contains("出纳专员"));
        AppRun.shot(results, "seeker-home-district");
    }

    @Test
    public void takingBackTheSalaryFilterShowsEveryPositionAgain() {
        String boss = boss("13700000821", "芙蓉财务", "180101");
        publish(boss, "会计主管", "10201", "10", "15", "180104");
        publish(boss, "出纳专员", "10201", "3", "5", "180105");
        NewUserMainAcivity main = seeker("13700000822", "10201");
        RecyclerView home = main.findViewById(R.id.recycleview);
        AppRun.waitFor("both positions", () -> texts(home).contains("会计主管") && texts(home).contains("出纳专员"));
        // Round 0 picks 10k-15k; round 1 taps the same choice again, which takes it back out.
        for (int round = 0; round < 2; round++) { // 10k-15k chosen, then tapped again to take it back
            main.findViewById(R.id.layout_sx).performClick();
            Intent ask = shadowOf(main).getNextStartedActivity();
            PopChooseSelectWindow filter = Robolectric.buildActivity(PopChooseSelectWindow.class, ask).setup().get();
            pick(filter.findViewById(R.id.salary_wel), "10k-15k");
            filter.findViewById(R.id.tv_sure).performClick();
            shadowOf(main).receiveResult(ask, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
            // A final copy of the round for the lambda: round 0 waits for the 3–5 position to
            // disappear, round 1 for it to come back.
            boolean filtered = round == 0;
            AppRun.waitFor("the list", () -> texts(home).contains("出纳专员") != filtered);
        }
        // With no choice left, the label falls back to the plain text with no count.
        assertEquals("筛选", ((TextView) main.findViewById(R.id.tv_sx1)).getText().toString());
        assertTrue(texts(home).contains("会计主管"));
    }

    @Test
    public void changeTheCurrentCity() {
        String boss = boss("13700000810", "株洲动力", "180201");
        publish(boss, "产品经理", "10201", "10", "15", "180201");
        // This boss's position uses city id 180201, so publish sends it with the city name 株洲, the
        // city the seeker switches to.
        NewUserMainAcivity main = seeker("13700000820", "10201");
        RecyclerView home = main.findViewById(R.id.recycleview);
        main.findViewById(R.id.tv_city_top).performClick();
        Intent ask = shadowOf(main).getNextStartedActivity();
        PickCityActivity cities = Robolectric.buildActivity(PickCityActivity.class, ask).setup().get();
        ListView provinces = cities.findViewById(R.id.listview);
        // More than one entry is waited for, so the province list has finished loading before it
        // is searched.
        AppRun.waitFor("the provinces", () -> provinces.getAdapter().getCount() > 1);
        for (int i = 0; i < provinces.getAdapter().getCount(); i++) {
            // Only CityEntity entries are compared; other kinds of adapter items are skipped.
            if (provinces.getAdapter().getItem(i) instanceof CityEntity
                    && "湖南".equals(((CityEntity) provinces.getAdapter().getItem(i)).getCityName())) {
                // getChildAt(i) stands for adapter position i only while the list is scrolled to
                // its top, which holds on a freshly built list.
                provinces.performItemClick(provinces.getChildAt(i), i, i);
            }
        }
        ViewGroup wel = cities.findViewById(R.id.wel);
        AppRun.idle(100);
        AppRun.shot(cities, "seeker-home-cities");
        for (int i = 0; i < wel.getChildCount(); i++) {
            if (texts(wel.getChildAt(i)).contains("株洲")) {
                wel.getChildAt(i).findViewById(R.id.text_left_title).performClick();
            }
        }
        // Tapping a city finishes the picker right away, with no confirm step.
        assertTrue(cities.isFinishing());
        // Hands the picker's result back to main, which it never launched itself.
        shadowOf(main).receiveResult(ask, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        // The top bar must show the picked city's name once main has taken the result.
        assertEquals("株洲", ((TextView) main.findViewById(R.id.tv_city_top)).getText().toString());
        AppRun.waitFor("the city's positions", () -> texts(home).contains("株洲动力"));
        assertFalse(texts(home).contains("芙蓉财务"));
        AppRun.shot(main, "seeker-home-city");
    }

    @Test
    public void browsePartTimeJobsWithFiltersAndSearch() {
        String boss = boss("13700000807", "橘子洲活动", "180103");
        // Settle styles "1" and "3" and different categories and city ids give the category filter
        // and the search two different jobs to tell apart.
        String flyers = publishPartTime(boss, "周末传单派发", "90101", "180103", "1");
        String waiter = publishPartTime(boss, "餐厅服务员", "90201", "180104", "3");
        // Both part-time jobs are saved waiting, so their status is set to "2" in one call with
        // their posIds joined by a comma before any seeker can see them.
        post("/position/updatePositionPosStatus.do", "userId", boss, "posIds", flyers + "," + waiter, "posStatus", "2");
        NewUserMainAcivity main = seeker("13700000817", "10101");
        // The second bottom tab holds the part-time jobs; the home tab does not list them.
        main.findViewById(R.id.main_tab_1).performClick();
        RecyclerView list = main.findViewById(R.id.recycleview_new);
        AppRun.waitFor("the part-time jobs", () -> texts(list).contains("周末传单派发") && texts(list).contains("餐厅服务员"));
        AppRun.shot(main, "seeker-home-part-time");

        // category filter: 传单派发 only
        main.findViewById(R.id.layout_part).performClick();
        AppRun.waitFor("the categories", () -> popup() != null
                && popup().isShowing());
        View cates = popup().getContentView();
        // The chip grid of the first category group inside the popup's lin_wel container.
        pick(((ViewGroup) cates.findViewById(R.id.lin_wel)).getChildAt(0).findViewById(R.id.wel), "传单派发");
        AppRun.shot(main, "seeker-home-part-categories");
        popup().getContentView().findViewById(R.id.tv_sure).performClick();
        // Waits for the job of the other category to leave the list once the filter is confirmed.
        AppRun.waitFor("the category's jobs", () -> !texts(list).contains("餐厅服务员"));
        assertTrue(texts(list).contains("周末传单派发"));

        // search: an empty keyword is refused, a keyword lists its jobs
        main.findViewById(R.id.search_txt).performClick();
        SearchPartActivity search = next(main, SearchPartActivity.class);
        search.findViewById(R.id.search_btn).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.search_txt)).setText("服务员");
        search.findViewById(R.id.search_btn).performClick();
        SearchPartResultActivity results = next(search, SearchPartResultActivity.class);
        RecyclerView found = results.findViewById(R.id.recycleview_new);
        AppRun.waitFor("the keyword's jobs", () -> texts(found).contains("餐厅服务员"));
        assertFalse(texts(found).contains("周末传单派发"));
        AppRun.shot(results, "seeker-home-part-search");

        // or by category, from the search page
        search.findViewById(R.id.txt_postype).performClick();
        PartPoscateActivity cates2 = next(search, PartPoscateActivity.class);
        ListView groups = cates2.findViewById(R.id.listview);
        // Exactly three groups are expected before the first one is picked.
        AppRun.waitFor("the groups", () -> groups.getAdapter().getCount() == 3);
        // A null view is enough: the list click works from the position alone.
        groups.performItemClick(null, 0, 0);
        ViewGroup chips = cates2.findViewById(R.id.wel_part);
        AppRun.idle(100);
        AppRun.shot(cates2, "seeker-home-part-category");
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (texts(chips.getChildAt(i)).contains("传单派发")) {
                chips.getChildAt(i).findViewById(R.id.text_left_title).performClick();
            }
        }
        SearchPartResultActivity byCategory = next(cates2, SearchPartResultActivity.class);
        RecyclerView inCategory = byCategory.findViewById(R.id.recycleview_new);
        AppRun.waitFor("the category's jobs", () -> texts(inCategory).contains("周末传单派发"));
        assertFalse(texts(inCategory).contains("餐厅服务员"));
    }

    @Test
    public void partTimeFiltersComeBackWithTheNewestJobs() {
        NewUserMainAcivity main = seeker("13700000815", "10101");
        main.findViewById(R.id.main_tab_1).performClick();
        AppRun.idle(500);
        // Nearby hides the filter bar, layout_saixuan.
        main.findViewById(R.id.rl_near).performClick(); // nearby has no filters
        assertEquals(View.GONE, main.findViewById(R.id.layout_saixuan).getVisibility());
        main.findViewById(R.id.main_tab_0).performClick();
        // Switching the bottom tab away and back resets the part-time tab to its newest list, and
        // the filter bar shows again.
        main.findViewById(R.id.main_tab_1).performClick(); // back on the newest jobs
        AppRun.idle(500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_saixuan).getVisibility());
    }

    @Test
    public void browseCompaniesFromTheHomeBanners() {
        String boss = boss("13700000808", "麓谷云科技", "180103");
        // Fills in the company's industry, size, labels and introduction, which the detail screen
        // is later checked for.
        post("/company/updateMyCompany.do", "userId", boss, "calling", "101", "callingName", "互联网/电子商务",
                "companyScale", "3", "companyLables", "五险一金,双休", "companyIntroduce", "做云服务的软件公司。",
                "companyAddress", "岳麓区麓谷大道1号");
        // One uploaded style picture, so the company detail is expected to show exactly one image.
        upload("/styleUpload/upload.do", "userId", boss, "styleType", "boss");
        publish(boss, "云平台运维", "10101", "10", "15", "180103");
        NewUserMainAcivity main = seeker("13700000818", "10101");
        ConvenientBanner2 banners = main.findViewById(R.id.slider);
        AppRun.waitFor("the banners", () -> banners.getVisibility() == View.VISIBLE);
        AppRun.shot(main, "seeker-home-banners");

        // the banner naming an in-app screen: famous companies hiring now
        tapBanner(banners, 1);
        HotCompanyListActivity hot = next(main, HotCompanyListActivity.class);
        RecyclerView companies = hot.findViewById(R.id.lv_zp);
        AppRun.waitFor("the companies", () -> texts(companies).contains("麓谷云科技"));
        assertTrue(texts(companies).contains("云平台运维"));
        AppRun.shot(hot, "seeker-home-hot-companies");
        // The row is found by its text and then clicked, so the order of companies does not
        // matter.
        click(companies, indexOf(companies, "麓谷云科技"));
        ZpCompanyDetailActivity company = next(hot, ZpCompanyDetailActivity.class);
        AppRun.waitFor("the company", () -> texts(company.findViewById(R.id.pos_list)).contains("云平台运维"));
        assertTrue(texts(company.getWindow().getDecorView()).contains("五险一金"));
        // Exactly one child, matching the single picture uploaded above.
        assertEquals(1, ((ViewGroup) company.findViewById(R.id.img_list)).getChildCount());
        AppRun.shot(company, "seeker-home-company");

        // from a position, all the positions its boss publishes
        click(company.findViewById(R.id.pos_list), 0);
        PostDetailActivity detail = next(company, PostDetailActivity.class);
        AppRun.waitFor("the position", () -> texts(detail.getWindow().getDecorView()).contains("云平台运维"));
        // The position detail links through to every position its boss has published.
        detail.findViewById(R.id.lay_pos).performClick();
        BossPublishedActivity published = next(detail, BossPublishedActivity.class);
        AppRun.waitFor("the boss's positions", () -> texts(published.findViewById(R.id.lv_contact)).contains("云平台运维"));
        AppRun.shot(published, "seeker-home-boss-positions");

        // the banner of a special subject: the companies of its industries
        tapBanner(banners, 3);
        SpecialJobsActivity subject = next(main, SpecialJobsActivity.class);
        AppRun.waitFor("the subject's companies", () -> texts(subject.findViewById(R.id.lv_zp)).contains("麓谷云科技"));
        AppRun.shot(subject, "seeker-home-subject");
    }

    @Test
    public void filterTheCompanyListByArea() {
        // Two companies in different city ids, one for each district, so picking one district
        // leaves a single row.
        boss("13700000842", "芙蓉商贸", "180101");
        boss("13700000843", "天心物业", "180102");
        // the company list, opened in the app's fragment host by its Intent (no screen opens it)
        FragmentHostActivity host = Robolectric.buildActivity(FragmentHostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FragmentHostActivity.class)
                        .putExtra(FragmentHostActivity.FRAGMENT, UserCompanyFragment.class.getName())).setup().get();
        RecyclerView list = host.findViewById(R.id.recycleview);
        AppRun.waitFor("the companies", () -> texts(list).contains("芙蓉商贸") && texts(list).contains("天心物业"));

        host.findViewById(R.id.city_view).performClick();
        // The district list sits inside the popup that tapping city_view shows.
        ListView areas = popup().getContentView().findViewById(R.id.listview_2);
        AppRun.waitFor("the districts", () -> areas.getAdapter().getCount() > 1);
        int i = 0;
        // Walks the adapter until a row's text holds the wanted district; each row view is built
        // on its own by getView.
        while (!texts(areas.getAdapter().getView(i, null, areas)).contains("天心区")) {
            i++;
        }
        // The row built by getView and its position both go to the click, so the list reacts as if
        // the user had tapped that row.
        areas.performItemClick(areas.getAdapter().getView(i, null, areas), i, i);
        AppRun.waitFor("the district's companies", () -> !texts(list).contains("芙蓉商贸"));
        // One row: the company of the other district is gone.
        assertEquals(1, rows(list));
        assertTrue(texts(list).contains("天心物业"));
    }

    @Test
    public void guestHomeListsPositionsAndResumes() {
        String boss = boss("13700000809", "开福物流", "180104");
        publish(boss, "仓库管理员", "10103", "5", "8", "180104");
        // A seeker's resume, saved through its own account, gives the guest's resume tab one
        // entry.
        post("/resume/saveMyResumeByOne.do", "userId", account("13700000819"), "userName", "李同学", "workType", "1",
                "jobIntentionId", "10101", "expectCityId", "1801", "cityName", "长沙", "userDegreeId", "50",
                "expectSalary", "3", "userSexId", "2", "highLightDes", "熟悉Java");
        // The guest home is built with no sign-in.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView positions = home.findViewById(R.id.lv_pos);
        AppRun.waitFor("the positions", () -> texts(positions).contains("仓库管理员"));
        AppRun.shot(home, "seeker-home-guest-positions");
        // The second tab swaps the position list for the resume list.
        home.findViewById(R.id.tab2).performClick();
        RecyclerView resumes = home.findViewById(R.id.lv_user);
        AppRun.waitFor("the resumes", () -> texts(resumes).contains("李同学"));
        assertTrue(texts(resumes).contains("Java开发"));
        AppRun.shot(home, "seeker-home-guest-resumes");
    }

    // ---- shared steps ----------------------------------------------------------------------

    /** A signed-in seeker whose resume wants the category (full-time work only), on the main screen's home tab. */
    private static NewUserMainAcivity seeker(String mobile, String intention) {
        // The Intent comes from signing in, so the main screen below starts as if the sign-in
        // screen had opened it.
        Intent intent = AppRun.signIn(mobile, "1", true);
        // Sets the intention for the userId kept in the settings store by the sign-in; city id
        // 1801 and the name 长沙 are sent, and the sort id is sent empty.
        post("/resume/update/intent.do", "userId", SettingsStore.getSetting(RuntimeEnvironment.getApplication(), 2),
                "jobIntentionId", intention, "jobsortId", "", "expectCityId", "1801", "cityName", "长沙");
        NewUserMainAcivity main = Robolectric.buildActivity(NewUserMainAcivity.class, intent).setup().get();
        // Gives the first lists time to load before the test reads them.
        AppRun.idle(500);
        return main;
    }

    /** The position of the first row showing the text, laid out. */
    private static int indexOf(RecyclerView list, String text) {
        // Scrolls to each position in turn, because findViewHolderForAdapterPosition returns null
        // for a row that is not laid out.
        for (int i = 0; i < rows(list); i++) {
            list.scrollToPosition(i);
            AppRun.idle(50);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // A row that is still not laid out is skipped and not treated as a mismatch.
            if (row != null && texts(row.itemView).contains(text)) {
                return i;
            }
        }
        // No row matched: the message prints every text in the list to show what was there.
        throw new AssertionError(text + " is not in the list: " + texts(list));
    }

    /** The texts the view and its children show, one per line. */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        // Only a TextView that is VISIBLE itself counts; EditTexts and Buttons are TextViews too.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            all.append(((TextView) view).getText()).append('\n');
        }
        // Children are walked whatever the group's own visibility, so a visible TextView inside a
        // hidden group is still counted. The order is depth first, parent before children, which
        // the index comparisons in the tests depend on.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The pop-up window shown last. */
    private static PopupWindow popup() {
        // Robolectric keeps the popup shown last; this is null if none was shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the GridView's choice that shows the text. */
    private static void pick(View grid, String text) {
        // Throws ClassCastException if the view is not a GridView.
        GridView g = (GridView) grid;
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            // Builds a new item view for each position rather than reading the grid's children, so
            // this also works for items that are not laid out.
            View item = g.getAdapter().getView(i, null, g);
            // A contains test: the first item whose text holds the wanted text is tapped, and no
            // later item is looked at.
            if (texts(item).contains(text)) {
                g.performItemClick(item, i, i);
                return;
            }
        }
        throw new AssertionError(text + " is not a choice");
    }

    /** An account made through the server's register and login paths; returns its userId. */
    private static String account(String mobile) {
        post("/message/sendMessageForNew.do", "mobile", mobile);
        // Registers with the code the server last recorded for this mobile, so the SMS request
        // must come first.
        post("/user/userRegister.do", "mobile", mobile, "password", AppRun.PASSWORD, "securityCode",
                ReplacementServer.lastSmsCode(mobile));
        // Logs in again and returns the userId from the answer's data.
        return data(post("/user/userLogin.do", "mobile", mobile, "password", AppRun.PASSWORD)).optString("userId");
    }

    /** A boss with a company, made through the server's account and company paths; returns the userId. */
    private static String boss(String mobile, String company, String cityId) {
        // A fresh account per boss, so each test's bosses get their own userIds.
        String userId = account(mobile);
        post("/company/saveMyCompanyByFirstStep.do", "userId", userId, "userName", "王经理", "companyUserPosition", "人事",
                "companyShortName", company, "cityId", cityId, "cityName", "长沙");
        return userId;
    }

    /** A full-time position, as UpdatePosActivity saves one; returns its posId. */
    private static String publish(String bossId, String name, String postTypeId, String low, String high, String cityId) {
        // Worked example: a city id of 180201 starts with 1802 and is sent as 株洲; 180103 is sent
        // as 长沙.
        return data(post("/position/new/savePosition.do", "userId", bossId, "postName", name, "postTypeId", postTypeId,
                "workType", "1", "latestSalary", low, "highestSalary", high, "workYearRan", "3", "degreeId", "50",
                "cityId", cityId, "cityName", cityId.startsWith("1802") ? "株洲" : "长沙", "postDuty", name + "，负责产品开发"))
                .optString("posId");
    }

    /** A part-time position, as UpdatePartTimePosActivity saves one (it waits to be opened); returns its posId. */
    private static String publishPartTime(String bossId, String name, String jobsortId, String cityId, String settleStyle) {
        // workType "2" marks part-time, where publish sends "1"; the pay is a fixed 120 with unit
        // "2".
        return data(post("/position/new/savePosition.do", "userId", bossId, "postName", name, "jobsortId", jobsortId,
                "workType", "2", "cityId", cityId, "cityName", "长沙", "salaryPt", "120", "salaryPtUnit", "2",
                "settleStyle", settleStyle, "reqSex", "0", "peopleNum", "5", "parttimeType", "1", "workDateType", "3",
                "postDuty", name)).optString("posId");
    }

    /** Posts a picture as a multipart form (one "file" part and the fields), as the app uploads photos. */
    private static void upload(String path, String... keysAndValues) {
        // nanoTime makes a boundary that is unlikely to appear inside the picture's bytes.
        String boundary = "----seeker" + System.nanoTime();
        try {
            // The server's base address comes from the app.server system property; if it is unset,
            // the address starts with "null" and the MalformedURLException ends up as the
            // IllegalStateException below.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server") + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = c.getOutputStream()) {
                // Keys and values come in pairs; an odd count throws
                // ArrayIndexOutOfBoundsException on the last key.
                for (int i = 0; i < keysAndValues.length; i += 2) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + keysAndValues[i] + "\"\r\n\r\n"
                            + keysAndValues[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
                }
                // The file part comes after the fields and sends the store's banner picture under
                // the filename office.png.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"office.png\"\r\n"
                        + "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(AppRun.server().store().file("banner/web.png"));
                // The closing boundary, with its trailing "--", ends the form; without it the
                // server cannot tell where the file ends.
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                // The upload counts as done only when the answer begins with code 0; otherwise the
                // message shows the path and the whole answer.
                assertTrue(path + ": " + answer, answer.startsWith("{\"code\":0"));
            }
        } catch (IOException e) {
            // Any I/O failure becomes unchecked, so the test fails here instead of every caller
            // declaring IOException.
            throw new IllegalStateException(e);
        }
    }

}
