/*
 * Shows a paged, filterable list of job posts matched to the current user's job-intention and city
 * settings, and reloads it from a search request. Every load goes through loadNewNetData, which
 * builds request parameters from UserConfig and the filter fields, then fills posList in the
 * callback. posList is shared between the adapter callbacks, onResume and the request callback,
 * and pos_pageIndex decides whether a response replaces the list or appends to it. Two copies of
 * the intention label and filter button exist (the plain ones and the "2" ones) and are always
 * updated together. Scroll position toggles a floating header.
 */
package changsha.com.cn.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.common.util.UpdateViewUtil;
import changsha.com.cn.dao.HomeDao;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.user.adapter.UserPostAdapter;
import changsha.com.cn.user.entity.PostEntity;
import changsha.com.cn.user.entity.UserConfig;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import welvivo.com.cn.view.ObservableScrollView;

public class CommPosListActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener,
        OnRefreshListener,ObservableScrollView.ScrollViewListener {
    private View topView;
    private LinearLayout layout_sx;
    private TextView pos_name, tv_sx1,tv_sx2;
    private ImageView img_sx,img_sx2;
    private View banner_view, select_view2,top_view;
    private TextView pos_name2;
    private LinearLayout layout_sx2;
    private ObservableScrollView scrollView;
    //公共变量
    private UserConfig user;
    private Activity activity;
    //职位相关变量
    private SmartRefreshLayout msrl_contact;
    private RecyclerView mlv_contact;
    /**
     * 1-based page number sent as pageNo; reset to 1 by initData, onActivityResult and onRefresh,
     * and incremented only by onLoadMore.
     */
    private int pos_pageIndex = 1;
    private UserPostAdapter posAdapter;
    private boolean loading = false;
    /**
     * Backing list for the adapter and the single source for click handlers; the request callback
     * clears it only when page 1 arrives.
     */
    private List<PostEntity> posList = new ArrayList<PostEntity>();
    private int curLvDataState;
    private TextView comm_top_bar_mid_text;
    /**
     * Filter values sent with every request and handed to the filter window so it opens with the
     * current choices; onActivityResult replaces the first three.
     */
    private String expectSalary = "0", userWorkYear = "-2", userDegreeId = "5",
            postTypeId = "", selectCityid = "";
    /**
     * Index of the last post opened from the list, kept so onResume can re-bind that one row; -1
     * means none has been opened.
     */
    private int pos_position = -1;

    //生命周期方法
    /*activity生命周期*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_pos_list_ui);
        activity = this;
        user = UserConfig.getInstance();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When stored flag 8 reads "true" and a post was opened earlier, only that row is re-bound
        // instead of reloading. The flag is reset to "false" only when the index is in range.
        if (SharedKeeper.readInfomation(activity, 8).equals("true")) {
            if (pos_position >= 0 && pos_position < posList.size()) {
                posAdapter.setItem(pos_position, posList.get(pos_position));
                SharedKeeper.writeInfomation(activity, 8, "false");
            }
        }
        // Setting 17 being "true" forces a full reload from page 1 through initData each time the
        // screen resumes.
        if (SettingsStore.getSetting(activity, 17).equals("true")){
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*界面初始化*/
    private void initView() {
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        findViewById(R.id.left_btn).setOnClickListener(this);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        //职位列表初始化
        msrl_contact = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        mlv_contact = (RecyclerView) findViewById(R.id.lv_contact);
        msrl_contact.setOnRefreshListener(this);
        msrl_contact.setOnLoadMoreListener(this);
        // Auto load-more is off, so further pages are requested only through the load-more gesture
        // handled in onLoadMore.
        msrl_contact.setEnableAutoLoadMore(false);
        posAdapter = new UserPostAdapter(activity);//职位列表适配器初始化
        //列表点击事件监听
        posAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position) {
                if (!(posList.size() == 0) && position <= posList.size()) {
                    // Remembered before leaving so onResume can refresh this row when the detail
                    // screen returns.
                    pos_position = position;
                    Intent intent = new Intent(activity, PostDetailActivity.class);
                    intent.putExtra("posId", posList.get(position).getPosId());
                    intent.putExtra("userId", posList.get(position).getUserId());
                    intent.putExtra("posName", posList.get(position).getPosName());
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.push_down_in, R.anim.push_up_stay);
                }
            }
        });
        //聊聊-关注按钮事件监听
        posAdapter.setOnChildClickListener(R.id.btn_send, new BaseRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View view, int position) {
                // Follow/chat state is toggled by UpdateViewUtil against the shared posList and
                // the adapter, using the same mode 3 as the load callback.
                UpdateViewUtil updateViewUtil = new UpdateViewUtil(activity, posAdapter,
                        3);
                updateViewUtil.attention(position, posList);
            }
        });
        mlv_contact.setAdapter(posAdapter);  //设置适配器

        topView = findViewById(R.id.select_view);
        layout_sx = findViewById(R.id.layout_sx);
        top_view = findViewById(R.id.top_view);
        pos_name = findViewById(R.id.pos_name);
        pos_name.setOnClickListener(this);
        layout_sx.setOnClickListener(this);
        tv_sx1 = findViewById(R.id.tv_sx1);
        img_sx = findViewById(R.id.img_sx);
        banner_view = findViewById(R.id.banner_view);
        select_view2 = findViewById(R.id.select_view2);

        scrollView = findViewById(R.id.scrollView);
        scrollView.setScrollViewListener(this);

        pos_name2 = findViewById(R.id.pos_name2);
        pos_name2.setOnClickListener(this);
        tv_sx2 = findViewById(R.id.tv_sx2);
        layout_sx2 = findViewById(R.id.layout_sx2);
        layout_sx2.setOnClickListener(this);
        img_sx2 = findViewById(R.id.img_sx2);
    }

    /*数据加载 */
    private void initData() {
        // A user-set work city overrides the app-wide city; loadNewNetData repeats this choice for
        // cityId.
        if (user.work_city_id.equals("")) {//当前用户没有设置工作地点，就获取首页的参数
            selectCityid = WuerbaApplication.getInstance().getCityId();
        } else {//当前用户已经设置了工作地点，就换掉首页的参数
            selectCityid = user.work_city_id;
        }
        comm_top_bar_mid_text.setText("热门推荐");
        // Without a primary job intention (empty or the literal text "null") no request is sent
        // and the empty state is shown.
        if (user.wish_position_id.equals("") || user.wish_position_id.equals("null")) {//用户没有设置过求职意向
            pos_name.setText("求职意向");
            pos_name2.setText("求职意向");
            showEmpty();
        } else {//用户设置过求职意向
            pos_name.setText(user.wish_position);
            pos_name2.setText(user.wish_position);
            pos_pageIndex = 1;
            loadNewNetData();
        }
    }


    /**
     * Count of filters chosen in the filter window; 0 restores the plain button style, otherwise
     * it is appended to the label, e.g. 2 shows "筛选·2".
     */
    private int index = 0;//选择了筛选的个数

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 matches the one used when opening PopChooseSelectWindow in onClick; any
        // other result is ignored.
        if (resultCode == 256 && requestCode == 100) {
            expectSalary = data.getStringExtra("expectSalary");
            userDegreeId = data.getStringExtra("userDegreeId");
            userWorkYear = data.getStringExtra("userWorkYear");
            index = data.getIntExtra("index", 0);
            if (index == 0) {
                tv_sx1.setText("筛选");
                tv_sx1.setTextColor(getResources().getColor(R.color.text_gray_new));
                img_sx.setImageResource(R.mipmap.img_gray_rt);
                layout_sx.setBackgroundResource(R.drawable.sx_bg_nomal);

                tv_sx2.setText("筛选");
                tv_sx2.setTextColor(getResources().getColor(R.color.text_gray_new));
                img_sx2.setImageResource(R.mipmap.img_gray_rt);
                layout_sx2.setBackgroundResource(R.drawable.sx_bg_nomal);
            } else {
                tv_sx1.setText("筛选·" + index);
                tv_sx1.setTextColor(getResources().getColor(R.color.white));
                img_sx.setImageResource(R.mipmap.img_white_rt);
                layout_sx.setBackgroundResource(R.drawable.sx_bg_selected);

                tv_sx2.setText("筛选·" + index);
                tv_sx2.setTextColor(getResources().getColor(R.color.white));
                img_sx2.setImageResource(R.mipmap.img_white_rt);
                layout_sx2.setBackgroundResource(R.drawable.sx_bg_selected);
            }
            // A filter change starts again from page 1, so the callback replaces the list rather
            // than appending.
            pos_pageIndex = 1;
            loadNewNetData();
        }
    }

    //点击监听事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
            case R.id.left_btn://返回上一页
                finish();
                break;
            case R.id.layout_sx:
            case R.id.layout_sx2:
                //点击显示筛选弹窗
                Intent intent = new Intent(activity, PopChooseSelectWindow.class);
                intent.putExtra("userDegreeId", userDegreeId);
                intent.putExtra("userWorkYear", userWorkYear);
                intent.putExtra("expectSalary", expectSalary);
                startActivityForResult(intent, 100);
                break;
            case R.id.pos_name:
            case R.id.pos_name2:
                startActivity(new Intent(activity, JobIntentionActivity.class));
                break;
            default:
                break;
        }
    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The refresh indicator is stopped at once, not when the request finishes.
        msrl_contact.finishRefresh();
        pos_pageIndex = 1;
        loadNewNetData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        msrl_contact.finishLoadMore();
        // The page is advanced before the request. A failed or empty page does not roll it back,
        // so the next load-more asks for the page after it.
        pos_pageIndex++;
        loadNewNetData();
    }

    /*列表请求数据，刷新列表*/
    private void loadNewNetData() {
        loading = true;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("postTypeId", user.wish_position_id);
        // Optional intention fields are left out of the map when empty or stored as the text
        // "null", so the server sees only the ones the user set.
        if (!"".equals(user.work_city2_id) && !"null".equals(user.work_city2_id)) {
            map.put("secondExpectCityId", user.work_city2_id); // 次意向城市
        }

        String wish_position2_id = user.wish_position2_id;
        if (wish_position2_id != null && !"".equals(wish_position2_id) && !"null".equals(user.wish_position2_id)) {
            map.put("secondJobIntentionId", user.wish_position2_id); // 次意向职位
        }

        String wish_position3_id = user.wish_position3_id;
        if (wish_position3_id != null && !"".equals(wish_position3_id) && !"null".equals(user.wish_position3_id)) {
            map.put("thirdJobIntentionId", user.wish_position3_id); // 第三意向职位
        }
        // TextUtils.isEmpty also treats null as empty, falling back to selectCityid resolved in
        // initData.
        if (!TextUtils.isEmpty(user.work_city_id)) {
            map.put("cityId", user.work_city_id);
        } else {
            map.put("cityId", selectCityid);
        }
        if (!TextUtils.isEmpty(expectSalary))
            map.put("latestSalary", expectSalary);
        // workYear is always sent as "-2"; the chosen work-year filter travels separately as
        // workYearRan.
        map.put("workYear", "-2");
        if (!TextUtils.isEmpty(userWorkYear))
            map.put("workYearRan", userWorkYear);
        if (!TextUtils.isEmpty(userDegreeId))
            map.put("degreeId", userDegreeId);
        map.put("userId", SettingsStore.getSetting(activity, 2));
        // With pageSize 10, page 3 asks for posts 21–30 in server order, and they are appended
        // after the 20 already held.
        map.put("pageNo", "" + pos_pageIndex);
        map.put("pageSize", "10");
        map.put("selectType", "carjob");

        HomeDao.getHomePosInfo(HttpNet.POST, "http://jobs.example/search/searchPositionByAuto.do", map,
                new BaseCallBack() {

                    @Override
                    public void success(Object obj) {
                        hideProgressDialog();
                        // Page 1 replaces the list. This also happens on a timeout, so a timed-out
                        // refresh leaves an empty list.
                        if (pos_pageIndex == 1) {
                            posList.clear();
                        }
                        // A timeout arrives through success as a message string, so it must be
                        // checked before the cast to a list.
                        if (obj.toString().equals("网络请求超时")) {
                            showEmpty();
                        } else {
                            List<PostEntity> temp = (List<PostEntity>) obj;
                            posList.addAll(temp);
                            if (temp.size() > 0) {
                                UpdateViewUtil loadViewUtil = new UpdateViewUtil(activity,
                                        posAdapter, 3);
                                // Follow state is looked up only for the newly received page, with
                                // posList passed so the matching rows can be updated.
                                loadViewUtil.loadPosStatu(temp, posList);
                            }
                            // Emptiness is judged on the whole accumulated list, so an empty later
                            // page still shows the earlier results.
                            if (posList.size() == 0) {
                                showEmpty();
                            } else {
                                showComplete();
                            }
                        }
                        // The adapter is always rebound to posList, including after a timeout, so
                        // the cleared list is reflected on screen.
                        posAdapter.setData(posList);
                    }

                    @Override
                    public void failed(Object obj) {
                        hideProgressDialog();
                        // On failure the list is not cleared, but the empty state is shown over
                        // whatever was loaded before.
                        showEmpty();
                    }
                });
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
        // At the very top the floating header is hidden. Once scrolling starts it shows, and the
        // second filter bar appears when the scroll reaches the banner height minus the bar
        // height. For example, with a 600 px banner and 100 px bar the bar shows from t = 500, so
        // t = 450 keeps it hidden.
        if (t <= 0) {
            top_view.setVisibility(View.GONE);
        } else {
            top_view.setVisibility(View.VISIBLE);
            if (t >= banner_view.getHeight() - select_view2.getHeight()) {
                select_view2.setVisibility(View.VISIBLE);
            } else {
                select_view2.setVisibility(View.GONE);
            }
        }
    }
}
