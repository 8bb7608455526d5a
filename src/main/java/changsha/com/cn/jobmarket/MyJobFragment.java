/*
 * Shows the signed-in user's own job-market articles in a paged list with a header and a load-more
 * footer, and lets the user open or delete them. onCreateView builds the views and fetches page 1,
 * and onResume and pull-to-refresh reset pageIndex to 1 and fetch again. Scrolling until the
 * footer is fully in view raises pageIndex and appends the next page. All fetches go through
 * loadData: the caller's action (1 from onCreateView and onResume, 2 from refresh, 3 from
 * scrolling) decides whether results replace or extend list, and curLvDataState plus loading
 * decide whether another append may start. Long-pressing a row opens a prompt whose callback can
 * post a delete request that removes the row when the server accepts it.
 */
package changsha.com.cn.jobmarket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.common.util.SwipeRefUtils;
import changsha.com.cn.common.view.ResumeToastDialog;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

import changsha.com.cn.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import welvivo.com.cn.view.CircleImageView;

public class MyJobFragment  extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener{
    /**
     * Set from getActivity() in onCreateView before initView runs, because inflating, intents,
     * settings reads and the network check all use it.
     */
    private Context activity;
    /**
     * Kept in a field so onDestroy can dismiss a prompt that is still showing.
     */
    private ResumeToastDialog dialog;
    private SwipeRefreshLayout swip_lay;
    private ListView list_view;
    private View headView, footer_view;
    private View layout_notice;
    /**
     * Shared with the adapter, so changes show after notifyDataSetChanged. A row's index here is
     * its ListView position minus 1, because the header takes position 0.
     */
    private List<JobMarketEntity> list = new ArrayList<>();
    private TextView footer_textview;
    private ProgressBar footer_progressbar;
    // 起始页
    private int pageIndex = 1;
    /**
     * Values set by loadData: 5 means another page may exist or the last request failed and can be
     * retried, 4 means everything is loaded, and 6 means the first page was empty. Only 5 lets
     * onScrollStateChanged fetch more.
     */
    private int curLvDataState;// 当前listview的状态
    /**
     * Set to true by onScrollStateChanged before an append and set back to false by every outcome
     * of loadData, so only one append is in flight at a time.
     */
    private boolean loading = false;// 判断是否正在加载数据
    private JobMarketAdapter adapter;
    private CircleImageView img_head;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jobmarket, container, false);
        activity = getActivity();
        initView(view);
        // The first fetch replaces list with page 1.
        loadData(1);
        return view;
    }

    /**
     * The header and footer are added before setAdapter, the order ListView requires on older
     * platform versions.
     */
    private void initListView() {
        headView = LayoutInflater.from(activity).inflate(R.layout.my_jobs_head, null);
        img_head = headView.findViewById(R.id.img_head);
        headView.findViewById(R.id.colect_lay).setOnClickListener(this);
        headView.findViewById(R.id.focued_lay).setOnClickListener(this);
        list_view.addHeaderView(headView);

        footer_view = LayoutInflater.from(activity).inflate(R.layout.listview_footer, null);
        footer_textview = footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = footer_view.findViewById(R.id.listview_foot_progress);
        list_view.addFooterView(footer_view);
        list_view.setOnScrollListener(this);

        // The adapter is given the same list object that loadData and deleteTask change.
        adapter = new JobMarketAdapter(activity, list, 1);
        list_view.setAdapter(adapter);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the header and the footer row is ignored. For example, position 3
                // maps to list.get(2).
                if (position != 0 && view != footer_view) {//减去头布局
                    JobMarketEntity entity = list.get(position - 1);
                    // Template 1 opens the text detail screen and 2 opens the image detail screen.
                    // Any other value does nothing.
                    if (entity.getArticleTemplate() == 1) {
                        Intent intent = new Intent(activity, JobDetileActivity.class);
                        intent.putExtra("articleId", entity.getArticleId());
                        startActivity(intent);
                    } else if (entity.getArticleTemplate() == 2) {
                        Intent intent = new Intent(activity, JobDetileImageActivity.class);
                        intent.putExtra("articleId", entity.getArticleId());
                        startActivity(intent);
                    }
                }
            }
        });
        list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // The prompt gets the index into list. Returning true consumes the long press, so
                // the item click listener does not also fire.
                if (position != 0 && view != footer_view) { //减去头布局
                    showNotice(position - 1);
                }
                return true;
            }
        });
    }


    /**
     * 删除提示弹框
     */
    private void showNotice(final int position) {
        // A new dialog is built on each long press and replaces the one held in the field.
        dialog = new ResumeToastDialog(activity, "提示", "是否确定删除", "取消", "确定");
        dialog.show();
        // One callback runs deleteTask before dismissing, and the other only dismisses.
        dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
            public void doCancel() {
                deleteTask(position);
                dialog.dismiss();
            }

            public void doConfirm() {
                dialog.dismiss();
            }
        });
    }

    /**
     * 删除文章
     */
    private void deleteTask(final int position) {
        // The entity is captured before the request, so the response removes this exact object
        // even if positions have shifted. If list was cleared and reloaded in the meantime, remove
        // finds no match and nothing changes.
        final JobMarketEntity entity = list.get(position);
        Map<String, String> map = new HashMap<String, String>();
        map.put("articleId", entity.getArticleId() + "");
        // authorId comes from the same setting key 2 that loadData sends as the author.
        map.put("authorId", SettingsStore.getSetting(getActivity(), 2));
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.jobs.example/article/del", map, new BaseCallBack() {
            @Override
            public void success(Object obj) {
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    int code = jsonObject.getInt("code");
                    // Only code 0 removes the row. Any other code leaves it in place.
                    if (code == 0) {
                        list.remove(entity);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // A malformed response is only logged, and the list is left unchanged.
                    e.printStackTrace();
                }
            }

            // On a failed request nothing happens, and the row stays.
            @Override
            public void failed(Object obj) {
            }
        });
    }

    private void initView(View view) {
        swip_lay = view.findViewById(R.id.refresh_layout);
        list_view = view.findViewById(R.id.listview);
        SwipeRefUtils.srlSetting(swip_lay);
        swip_lay.setOnRefreshListener(this);

        layout_notice = view.findViewById(R.id.layout_notice);
        layout_notice.setOnClickListener(this);

        // This runs after list_view is found, because initListView adds the header, footer and
        // adapter to it.
        initListView();

        // The avatar is loaded only when setting 13 is non-empty. Otherwise the header image stays
        // as inflated.
        if (!"".equals(SettingsStore.getSetting(activity, 13))) {
            ImageLoader.load(activity, SettingsStore.getSetting(activity, 13), R.mipmap.user_default, img_head);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume goes back to the first page, and loadData(1) replaces the rows with it.
        pageIndex = 1;
        loadData(1);
    }

    private void loadData(final int listview_action) {
        // When offline the state is set to 5 so a later scroll can retry, and pageIndex is rolled
        // back. For example, if a scroll raised pageIndex to 3, it drops back to 2 and the next
        // scroll asks for 3 again. The clamp keeps a page-1 request at 1.
        if (!CommonUtils.isNetWorkConnected(activity)) {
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
        // A page size of 10 matches the size checks below.
        map.put("pageSize", "10");
        // Both ids come from setting key 2, so the server is asked for the signed-in user's own
        // articles.
        map.put("myUserId", SettingsStore.getSetting(activity, 2));
        map.put("authorId", SettingsStore.getSetting(activity, 2));

        JobMarketDao.getJobMarketList(HttpNet.POST, "http://api.jobs.example/article/userArticleList", map, new BaseCallBack() {
            @Override
            public void success(Object obj) {
                // The callback can hand back this timeout message instead of a list. It is handled
                // the same way as failed.
                if (obj.toString().equals("网络请求超时")) {
                    curLvDataState = 5;
                    footer_textview.setText(activity.getString(R.string.http_exception_error));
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
                            // The notice appears at most once: only on page 1, while the stored
                            // flag at key 2 is "0", and the flag is then written as "1".
                            if (pageIndex == 1 && SharedKeeper.readInfomation(activity, 2).equals("0")) {
                                layout_notice.setVisibility(View.VISIBLE);
                                SharedKeeper.writeInfomation(activity, 2, "1");
                            }
                        } else if (listview_action == 3) {
                            list.addAll(entities);
                            adapter.notifyDataSetChanged();
                        }
                        // A full page of 10 means more may follow (state 5). For example, 7 rows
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
                    // These run for every non-timeout reply, so the footer spinner, loading and
                    // the refresh spinner are always reset.
                    footer_progressbar.setVisibility(ListView.GONE);
                    loading = false;
                    SwipeRefUtils.setStopRefreshing(swip_lay);
                }
            }

            @Override
            public void failed(Object obj) {
                // A failure gets the same retry state and pageIndex rollback as the offline path.
                curLvDataState = 5;
                footer_textview.setText(activity.getString(R.string.http_exception_error));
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
    public void onDestroy() {
        super.onDestroy();
        // The prompt is dismissed so it does not outlive the fragment.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Because the header is at position 0, the footer is at list.size()+1. For example, with
        // 10 rows the footer is at 11. The check runs only when scrolling stops.
        if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && list_view.getLastVisiblePosition() == (list.size() + 1) && list_view.getChildCount() > 0) {
            // getChildAt takes an index relative to the first visible row, not an adapter
            // position.
            int itemPosition = list_view.getLastVisiblePosition() - list_view.getFirstVisiblePosition();
            View childView = list_view.getChildAt(itemPosition);
            // The footer counts as reached only when its bottom sits exactly on the list's inner
            // bottom edge.
            if (childView.getBottom() == list_view.getBottom() - list_view.getPaddingBottom()) {
                if (curLvDataState == 5 && !loading) {
                    // pageIndex is raised before the request, and loadData rolls it back on
                    // failure.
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
                // The signed-in user's id from setting key 2 is passed as authorId.
                startActivity(new Intent(activity, MyFaboriteJobActivity.class).putExtra("authorId",SettingsStore.getSetting(activity, 2)));
                break;
            case R.id.focued_lay:
                startActivity(new Intent(activity, GreatListActivity.class).putExtra("type",1).putExtra("authorId",SettingsStore.getSetting(activity, 2)));
                break;
            case R.id.layout_notice:
                // Tapping the notice hides it. It is not shown again, because loadData already
                // stored the flag.
                layout_notice.setVisibility(View.GONE);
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
