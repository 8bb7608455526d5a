/*
 * Shows one author's job-market articles in a paged list with a header and a load-more footer; the
 * author is taken from the launching Intent. onCreate builds the views, reads the extras and then
 * fetches page 1. Pull-to-refresh resets pageIndex and replaces the rows, and scrolling until the
 * footer is fully visible appends the next page through the same loadData method, with
 * curLvDataState and loading deciding whether an append may start. The top-bar button is visible
 * when the extra type is 0. Depending on a stored setting, it opens a bottom sheet of publishing
 * choices or shows a message, in one case followed by the certification screen.
 */
package changsha.com.cn.jobmarket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.SwipeRefUtils;
import changsha.com.cn.company.CompanyCertificationActivity;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

import changsha.com.cn.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import welvivo.com.cn.view.CircleImageView;

public class MyJobMarketActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    /**
     * This holds the activity itself. It is used for intents, inflating, image loading and
     * settings reads.
     */
    private Context context;
    private SwipeRefreshLayout swip_lay;
    private ListView list_view;
    private View headView, footer_view;
    private TextView comm_top_bar_right_btn;
    /**
     * Shared with the adapter. A row's index here is its ListView position minus 1, because the
     * header takes position 0.
     */
    private List<JobMarketEntity> list = new ArrayList<>();
    private TextView footer_textview;
    private ProgressBar footer_progressbar;
    // 起始页
    private int pageIndex = 1;
    /**
     * Values set by loadData: 5 means more may exist or a retry is allowed, 4 means all loaded,
     * and 6 means the first page was empty. Only 5 lets a scroll fetch more.
     */
    private int curLvDataState;// 当前listview的状态
    /**
     * Set to true before an append and set back to false by every outcome of loadData, so appends
     * never overlap.
     */
    private boolean loading = false;// 判断是否正在加载数据
    private JobMarketAdapter adapter;
    private CircleImageView img_head;
    /**
     * Held so onDestroy and each option click can dismiss the bottom sheet.
     */
    private BottomView bottomView;
    // 作者ID
    private String authorId = "";
    //0:显示发布按钮 否则 隐藏
    private int type = 0;
    /**
     * The avatar URL from the extras. It is loaded into the header only when it is not an empty
     * string.
     */
    private String userphoto = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_job_market_ui);
        context = this;
        // initView must run first, because it creates the button and header image that the extras
        // code below changes.
        initView();
        // Without extras, authorId stays "" and the button stays visible as initView left it.
        if (getIntent().getExtras() != null) {
            authorId = getIntent().getStringExtra("authorId");
            type = getIntent().getIntExtra("type",0);
            userphoto = getIntent().getStringExtra("userphoto");
            // Type 0 shows the publish button, and any other value hides it.
            if (type == 0) {
                comm_top_bar_right_btn.setVisibility(View.VISIBLE);
            } else {
                comm_top_bar_right_btn.setVisibility(View.GONE);
            }
            if (!"".equals(userphoto)) {
                ImageLoader.load(context, userphoto, R.mipmap.user_default, img_head);
            }
        }
        // The first fetch replaces list with page 1.
        loadData(1);
    }

    /**
     * The header and footer are added before setAdapter, the order ListView requires on older
     * platform versions.
     */
    private void initListView() {
        headView = LayoutInflater.from(this).inflate(R.layout.my_jobs_head, null);
        img_head = headView.findViewById(R.id.img_head);
        headView.findViewById(R.id.colect_lay).setOnClickListener(this);
        headView.findViewById(R.id.focued_lay).setOnClickListener(this);
        list_view.addHeaderView(headView);

        footer_view = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
        footer_textview = footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = footer_view.findViewById(R.id.listview_foot_progress);
        list_view.addFooterView(footer_view);
        list_view.setOnScrollListener(this);

        // The adapter uses the same list object that loadData changes.
        adapter = new JobMarketAdapter(this, list, 1);
        list_view.setAdapter(adapter);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the header and the footer is skipped. For example, position 3 maps
                // to list.get(2).
                if (position != 0 && view != footer_view) {//减去头布局
                    JobMarketEntity entity = list.get(position - 1);
                    // Template 1 opens the text detail screen and 2 opens the image detail screen.
                    // Any other value is ignored.
                    if (entity.getArticleTemplate() == 1) {
                        Intent intent = new Intent(context, JobDetileActivity.class);
                        intent.putExtra("articleId", entity.getArticleId());
                        startActivity(intent);
                    } else if (entity.getArticleTemplate() == 2) {
                        Intent intent = new Intent(context, JobDetileImageActivity.class);
                        intent.putExtra("articleId", entity.getArticleId());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void initView() {
        initTop(getString(R.string.jobmarkt));
        comm_top_bar_right_btn = (TextView) findViewById(R.id.comm_top_bar_right_btn);
        comm_top_bar_right_btn.setOnClickListener(this);
        // The button starts out visible with the add icon. onCreate may hide it again depending on
        // the extra type.
        comm_top_bar_right_btn.setVisibility(View.VISIBLE);
        comm_top_bar_right_btn.setBackgroundResource(R.mipmap.img_add_jobmarket);
        swip_lay = findViewById(R.id.swip_lay);
        list_view = findViewById(R.id.list_view);
        SwipeRefUtils.srlSetting(swip_lay);
        swip_lay.setOnRefreshListener(this);
        // This runs after list_view is found, because initListView attaches the header, footer and
        // adapter to it.
        initListView();
    }


    private void loadData(final int listview_action) {
        // When offline the state is set to 5 so a later scroll can retry, and pageIndex is rolled
        // back. For example, if pageIndex was 3 after a scroll, it becomes 2 and the next scroll
        // asks for 3 again. The clamp keeps it at 1 or above.
        if (!CommonUtils.isNetWorkConnected(this)) {
            curLvDataState = 5;
            footer_textview.setText("网络无连接");
            footer_progressbar.setVisibility(View.GONE);
            SwipeRefUtils.setStopRefreshing(swip_lay);
            loading = false;
            pageIndex -= 1;
            if (pageIndex < 1) {
                pageIndex = 1;
            }
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageNo", pageIndex + "");
        map.put("pageSize", "10");
        // myUserId is the signed-in user from setting key 2. authorId is the author from the
        // Intent, so the list can belong to another user.
        map.put("myUserId", SettingsStore.getSetting(context, 2));
        map.put("authorId", authorId);

        JobMarketDao.getJobMarketList(HttpNet.POST, "http://api.jobs.example/article/userArticleList", map, new BaseCallBack() {
            @Override
            public void success(Object obj) {
                // This timeout message may arrive in place of a list and is handled like failed.
                if (obj.toString().equals("网络请求超时")) {
                    curLvDataState = 5;
                    footer_textview.setText(getString(R.string.http_exception_error));
                    footer_progressbar.setVisibility(ListView.GONE);
                    loading = false;
                    pageIndex -= 1;
                    if (pageIndex < 1) {
                        pageIndex = 1;
                    }
                    SwipeRefUtils.setStopRefreshing(swip_lay);
                } else {
                    List<JobMarketEntity> entities = (List<JobMarketEntity>) obj;
                    if (entities.size() > 0) {
                        // Actions 1 and 2 replace the rows, and action 3 appends them.
                        if (listview_action == 1 || listview_action == 2) {
                            list.clear();
                            list.addAll(entities);
                            adapter.notifyDataSetChanged();
                        } else if (listview_action == 3) {
                            list.addAll(entities);
                            adapter.notifyDataSetChanged();
                        }
                        // A full page of 10 keeps load-more open (state 5). For example, 4 rows
                        // means the end (state 4). A reply of more than 10 rows matches neither
                        // branch and keeps the previous state.
                        if (entities.size() < 10) {
                            curLvDataState = 4;
                            footer_textview.setText("已全部加载");
                        } else if (entities.size() == 10) {
                            curLvDataState = 5;
                            footer_textview.setText("加载更多");
                        }
                    } else {
                        // An empty reply on page 1 clears the rows (state 6). On a later page it
                        // only marks the end (state 4).
                        if (pageIndex == 1) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                            curLvDataState = 6;
                            footer_textview.setText("暂无数据");
                        } else {
                            curLvDataState = 4;
                            footer_textview.setText("加载完毕");
                        }
                    }
                    // These always run for a non-timeout reply, so spinners and loading are reset.
                    footer_progressbar.setVisibility(ListView.GONE);
                    loading = false;
                    SwipeRefUtils.setStopRefreshing(swip_lay);
                }
            }

            @Override
            public void failed(Object obj) {
                // A failure uses the same retry state and pageIndex rollback as the offline path.
                curLvDataState = 5;
                footer_textview.setText(getString(R.string.http_exception_error));
                footer_progressbar.setVisibility(View.GONE);
                loading = false;
                pageIndex--;
                if (pageIndex < 1) {
                    pageIndex = 1;
                }
                SwipeRefUtils.setStopRefreshing(swip_lay);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A bottom sheet still open is dismissed so it does not outlive the activity.
        if (bottomView != null) {
            bottomView.dismiss();
            bottomView = null;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // The footer sits at list.size()+1 because the header is at 0. For example, with 10 rows
        // the footer is at 11. The check runs only when scrolling stops.
        if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && list_view.getLastVisiblePosition() == (list.size() + 1) && list_view.getChildCount() > 0) {
            // getChildAt takes an index relative to the first visible row.
            int itemPosition = list_view.getLastVisiblePosition() - list_view.getFirstVisiblePosition();
            View childView = list_view.getChildAt(itemPosition);
            // The footer counts as reached only when its bottom lines up with the list's inner
            // bottom edge.
            if (childView.getBottom() == list_view.getBottom() - list_view.getPaddingBottom()) {
                if (curLvDataState == 5 && !loading) {
                    // pageIndex is raised before the request, and loadData rolls it back if the
                    // request fails.
                    pageIndex++;
                    loading = true;
                    list_view.setTag(7);
                    footer_textview.setText("载入中...");
                    footer_textview.setVisibility(TextView.VISIBLE);
                    footer_progressbar.setVisibility(ListView.VISIBLE);
                    loadData(3);
                }
            }
        }
    }

    /**
     * Left empty, because the load-more decision is made only in onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.colect_lay:
                // The displayed author's id from the Intent is passed on, not the signed-in
                // user's.
                startActivity(new Intent(context, MyFaboriteJobActivity.class).putExtra("authorId", authorId));
                break;
            case R.id.focued_lay:
                startActivity(new Intent(context, GreatListActivity.class).putExtra("type", 1).putExtra("authorId", authorId));
                break;
            case R.id.comm_top_bar_right_btn:
                // Only setting key 36 equal to "2" opens the bottom sheet. Each of its three
                // options starts a screen and then dismisses the sheet.
                if ("2".equals(SettingsStore.getSetting(this, 36))) {
                    bottomView = new BottomView(this, View.inflate(context, R.layout.add_job_toast, null));
                    bottomView.show();
                    bottomView.getView().findViewById(R.id.btn_text).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(context, AddJobNewsActivity.class));
                            if (bottomView != null) {
                                bottomView.dismiss();
                            }
                        }
                    });
                    // The camera and image options both open AddImgNewActivity.
                    bottomView.getView().findViewById(R.id.btn_camare).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(context, AddImgNewActivity.class));
                            if (bottomView != null) {
                                bottomView.dismiss();
                            }
                        }
                    });
                    bottomView.getView().findViewById(R.id.btn_img).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(context, AddImgNewActivity.class));
                            if (bottomView != null) {
                                bottomView.dismiss();
                            }
                        }
                    });
                } else {
                    // A value of "1" only shows a message. Any other value, including an empty
                    // one, shows a message and opens CompanyCertificationActivity.
                    if ("1".equals(SettingsStore.getSetting(this, 36))) {
                        showToastMsg("企业认证通过才可以发布哦~");
                    } else {
                        showToastMsg("企业需先认证才可以发布");
                        startActivity(new Intent(this, CompanyCertificationActivity.class));
                    }
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh resets pageIndex to 1, and action 2 replaces the rows.
        pageIndex = 1;
        loadData(2);
    }
}
