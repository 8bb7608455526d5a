/*
 * Shows the paged job-market article list inside a SwipeRefreshLayout and opens article detail or
 * publishing screens. loadData asks JobMarketDao for page pageIndex with ten rows; its callback
 * replaces or appends to the list that JobMarketAdapter holds, then updates the footer text and
 * curLvDataState. Pull-to-refresh restarts at page 1, and scrolling the footer fully into view
 * loads the next page only when curLvDataState is 5 and no load is running. Every failure path
 * steps pageIndex back so the same page is asked for again. The top-bar button checks a stored
 * setting and then opens a bottom dialog with publishing options.
 */
package changsha.com.cn.jobmarket;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import changsha.com.cn.BaseFragment;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.SwipeRefUtils;
import changsha.com.cn.company.CompanyCertificationActivity;
import changsha.com.cn.company.UpdatePosActivity;
import changsha.com.cn.user.activity.LoginActivity;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import changsha.com.cn.common.util.CommonUtils;

public class JobNewsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnClickListener {
    private ListView listview;
    private SwipeRefreshLayout refreshLayout;
    private View footView;
    private TextView footer_textview;
    private ProgressBar footer_progressbar;
    private JobMarketAdapter adapter;

    /**
     * A 1-based page number sent as pageNo. It is raised before a load-more request and lowered
     * again, never below 1, when that request fails.
     */
    private int pageIndex = 1;
    /**
     * Blocks a second load-more while one is running; it is set true only in onScrollStateChanged
     * and cleared by every outcome of loadData.
     */
    private boolean loading = false;
    /**
     * Footer state: 5 means more may be loaded and is the only state that lets scrolling fetch the
     * next page, 4 means everything is loaded, and 6 means page 1 came back empty.
     */
    private int curLvDataState;
    /**
     * The same list instance the adapter holds, so it is changed in place and never reassigned.
     */
    private List<JobMarketEntity> list = new ArrayList();

    private BottomView bottomView;


    /**
     * Builds and shows a new publishing dialog on every call.
     */
    private void initDialog() {
        View view = View.inflate(getActivity(), R.layout.layout_dialog_job, null);
        bottomView = new BottomView(getActivity(), view);
        bottomView.showAtMidOfScreenJob();
        TextView tv_art =  (TextView) bottomView.getView().findViewById(R.id.tv_add_art);//发布文章
        TextView tv_audio =  (TextView) bottomView.getView().findViewById(R.id.tv_add_audio);//发布音频
        TextView tv_update_pos =  (TextView) bottomView.getView().findViewById(R.id.tv_update_pos);//职位更新信息


        tv_art.setText(Html.fromHtml("发布文章<br><font color='#999999' >(公司动态/职场头条)</font></br>"));
        tv_audio.setText(Html.fromHtml("发布音频<br><font color='#999999' >(面试须知等相关信息)</font></br>"));

        tv_art.setOnClickListener(new View.OnClickListener() {//发布文章
            @Override
            public void onClick(View v) {
                bottomView.dismiss();
                // Stored setting 36 decides the route: "2" opens the article editor, "1" only
                // shows a toast, and any other value, including null, shows a toast and opens
                // company certification.
                if ("2".equals(SettingsStore.getSetting(getActivity(), 36))) {
                    startActivity(new Intent(getActivity(), AddJobNewsActivity.class));
                }else if("1".equals(SettingsStore.getSetting(getActivity(), 36))){
                    showToastMsg("企业认证通过才可以发布哦~");
                }
                else {
                    showToastMsg("企业需先认证才可以发布");
                    startActivity(new Intent(getActivity(), CompanyCertificationActivity.class));
                }
            }
        });

        tv_audio.setOnClickListener(new View.OnClickListener() {//发布音频
            @Override
            public void onClick(View v) {
                bottomView.dismiss();
                showToastMsg("功能正在开发中，敬请期待~");
            }
        });

        tv_update_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomView.dismiss();
                startActivity(new Intent(getActivity(), UpdatePosActivity.class));
            }
        });
    }


    private void initListView() {
        // The footer holds the load-more text and spinner; it sits at position list.size(), which
        // onScrollStateChanged and onItemClick rely on.
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footView.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footView.findViewById(R.id.listview_foot_progress);
        // The footer is added before setAdapter because on older Android versions addFooterView
        // throws once an adapter is set.
        listview.addFooterView(footView);
        listview.setOnScrollListener(this);
        adapter = new JobMarketAdapter(getActivity(), list);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
    }


    private void initView(View view) {
        listview = (ListView) view.findViewById(R.id.listview);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        SwipeRefUtils.srlSetting(refreshLayout);
        initListView();
    }

    /**
     * listview_action 1 is the first load and 2 is a refresh, and both replace the list; 3 is
     * load-more, which appends to it.
     */
    private void loadData(final int listview_action) {
        // Without a connection no request is sent, and the same footer update and page rollback as
        // a failed request run instead.
        if (CommonUtils.isNetWorkConnected(getActivity())) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("pageNo", ""+pageIndex);
            params.put("pageSize", "10");
            JobMarketDao.getJobMarketList(HttpNet.POST,"http://boss.jobboard.example/article/list", params, new BaseCallBack() {
                @Override
                public void success(Object o) {
                    footer_textview.setVisibility(View.VISIBLE);
                    // JobMarketDao reports a bare "0" reply through success with this string, so
                    // it must be caught here before the cast to List below.
                    if (o.toString().equals("网络请求超时")) {
                        curLvDataState = 5;
                        footer_textview.setText(getString(R.string.http_exception_error));
                        footer_progressbar.setVisibility(View.GONE);
                        SwipeRefUtils.setStopRefreshing(refreshLayout);
                        loading = false;
                        // Undoes the increment made for a load-more so the same page is requested
                        // next time; on page 1 the clamp keeps it at 1.
                        pageIndex--;
                        if (pageIndex < 1) {
                            pageIndex = 1;
                        }
                        return;
                    }
                    List<JobMarketEntity> dataList = (List) o;
                    if (dataList.size() > 0) {
                        if (listview_action == 1 || listview_action == 2) {
                            list.clear();
                            list.addAll(dataList);
                            adapter.notifyDataSetChanged();
                        } else if (listview_action == 3) {
                            list.addAll(dataList);
                            adapter.notifyDataSetChanged();
                        }
                        // A short page marks the end. With pageSize 10, a page of 7 rows sets
                        // state 4 and stops load-more, while exactly 10 rows sets state 5 so the
                        // next scroll fetches pageIndex + 1; a page larger than 10 leaves the
                        // state unchanged.
                        if (dataList.size() < 10) {
                            curLvDataState = 4;
                            footer_textview.setText("已全部加载");
                        } else if (dataList.size() == 10) {
                            curLvDataState = 5;
                            footer_textview.setText("加载更多");
                        }
                    } else {
                        // An empty first page clears the old rows and shows the no-data text; an
                        // empty later page only marks the end.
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
                    footer_progressbar.setVisibility(View.GONE);
                    SwipeRefUtils.setStopRefreshing(refreshLayout);
                    loading = false;
                }

                @Override
                public void failed(final Object o) {
                    curLvDataState = 5;
                    footer_textview.setText(getString(R.string.http_exception_error));
                    footer_progressbar.setVisibility(View.GONE);
                    SwipeRefUtils.setStopRefreshing(refreshLayout);
                    loading = false;
                    pageIndex--;
                    if (pageIndex < 1) {
                        pageIndex = 1;
                    }
                }
            });
        } else {
            curLvDataState = 5;
            footer_textview.setText("网络无连接");
            footer_progressbar.setVisibility(View.GONE);
            SwipeRefUtils.setStopRefreshing(refreshLayout);
            loading = false;
            pageIndex--;
            if (pageIndex < 1) {
                pageIndex = 1;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jobmarket, container, false);
        initView(view);
        loadData(1);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view,final int position, long arg3) {
        // The footer also fires item clicks, and its position equals list.size(), so list.get
        // would throw without this check.
        if (view == footView) {
            return;
        }
        if (list == null) {
            return;
        }
        // No header view is added, so adapter positions match list indexes.
        JobMarketEntity jobMarketEntity = list.get(position);

        if (jobMarketEntity.getArticleTemplate() == 1) {
            Intent intent = new Intent(getActivity(), JobDetileActivity.class);
            intent.putExtra("articleId", jobMarketEntity.getArticleId());
            startActivity(intent);
        } else if (jobMarketEntity.getArticleTemplate() == 2) {
            Intent imgIntent = new Intent(getActivity(), JobDetileImageActivity.class);
            imgIntent.putExtra("articleId", jobMarketEntity.getArticleId());
            startActivity(imgIntent);
        }

    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1, and action 2 replaces the list on success.
        pageIndex = 1;
        loadData(2);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getLastVisiblePosition equals list.size() only when the footer row is visible, because
        // the footer follows the last data row; with 10 rows, for example, the footer is position
        // 10.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && listview.getLastVisiblePosition() == list.size() && listview.getChildCount() > 0) {
            int last_index = listview.getLastVisiblePosition() - listview.getFirstVisiblePosition();
            // Requires the last visible child, which is the footer, to be fully on screen, with
            // its bottom at the list's bottom inside the padding.
            if (listview.getChildAt(last_index).getBottom() == listview.getBottom() - listview.getPaddingBottom()
                    && curLvDataState == 5 && !loading) {
                // Advances the page before requesting it; the failure paths in loadData undo this.
                pageIndex++;
                loading = true;
                loadData(3);
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.comm_top_bar_right_btn) {
            // Setting 3 must be "0" before the dialog opens; any other value, including null,
            // shows a toast and opens LoginActivity instead.
            if(!"0".equals(SettingsStore.getSetting(getActivity(),3))){
                showToastMsg("登录后才发布哦~");
                startActivity(new Intent(getActivity(), LoginActivity.class));
                return;
            }

            initDialog();

        }

    }
}
