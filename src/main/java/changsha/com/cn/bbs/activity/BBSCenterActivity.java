/*
 * Shows one community member's personal page: a collapsing header with profile details, counts and
 * a follow button, above a paged list of that member's posts. onCreate reads the userId and
 * pubSource extras, then loadDetailData fills the header through userBean while loadData fills
 * list and the adapter page by page, and onLoadMore advances page_index. Header clicks lead to
 * follow toggling, follow and fan lists, collections, or a background change that runs through a
 * storage permission request, a gallery pick and an upload. CommunityBean and UserBean events from
 * EventBus keep the list and counts in step with other screens, and they arrive only between the
 * register call in onCreate and the unregister call in onDestroy. Owner-only actions are gated by
 * comparing userId and pubSource with stored settings 2 and 5.
 */
package changsha.com.cn.bbs.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.listener.OnResultCallbackListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.bbs.adapter.BBSAdapter;
import changsha.com.cn.bbs.bean.CommunityBean;
import changsha.com.cn.bbs.bean.UserBean;
import changsha.com.cn.bbs.util.RequestUtil;
import changsha.com.cn.bbs.view.BBSEditDialog;
import changsha.com.cn.bbs.view.ReportDialog;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.GlideEngine;
import changsha.com.cn.common.util.JsonUitl;
import changsha.com.cn.common.view.LocationToastDialog;
import changsha.com.cn.common.view.ResumeToastDialog;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.storage.AndroidUtils;
import app.storage.ImageLoader;
import app.storage.SettingsStore;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.luck.picture.lib.PictureSelector;

import org.json.JSONObject;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

import com.luck.picture.lib.entity.LocalMedia;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

/**
 * Implements OnLoadMoreListener so the refresh layout calls onLoadMore, and OnChildClickListener
 * so taps on the four item subviews registered in initViews reach onChildClick.
 */
public class  BBSCenterActivity extends BaseActivity implements OnLoadMoreListener, BaseRecyclerViewAdapter.OnChildClickListener {

    /**
     * Page number sent as pageNo, starting at 1. onLoadMore raises it, a type-1 CommunityBean
     * event resets it to 1, and a failed load lowers it again but never below 1.
     */
    private int page_index = 1;
    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.app_bar)
    AppBarLayout app_bar;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_sex)
    ImageView iv_sex;
    @BindView(R.id.iv_bg)
    ImageView iv_bg;
    @BindView(R.id.iv_head)
    ImageView iv_head;
    @BindView(R.id.iv_com_tag)
    ImageView iv_com_tag;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_desc)
    TextView tv_desc;
    @BindView(R.id.tv_attend_count)
    TextView tv_attend_count;
    @BindView(R.id.tv_collect_count)
    TextView tv_collect_count;
    @BindView(R.id.tv_fans_count)
    TextView tv_fans_count;
    @BindView(R.id.tv_attend)
    TextView tv_attend;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refresh_layout;
    @BindView(R.id.infolayout)
    View infolayout;
    @BindView(R.id.toolbar_name)
    TextView toolbar_name;
    @BindView(R.id.recycleview)
    RecyclerView recycleview;
    private BBSAdapter adapter;
    /**
     * Holds every loaded page in order. loadData passes the whole list to the adapter, and update
     * edits it in place by post id.
     */
    private ArrayList<CommunityBean> list = new ArrayList<>();
    private ReportDialog reportDialog;
    private BBSEditDialog dialog;
    private String userId = "";
    /**
     * Stays null until loadDetailData parses a profile, which is why the follow button and the
     * count clicks return early while it is null.
     */
    private UserBean userBean;
    /**
     * Falls back to "1" in onCreate when the extra is empty, so the many pubSource.equals calls
     * always have a receiver.
     */
    private String pubSource;
    /**
     * Created again on every like or collect tap, so it only ever refers to the most recent tap.
     */
    private RequestUtil util;
    private BottomView bottomView;
    /**
     * Kept so XXPermissions and its settings screen get an Activity from inside the anonymous
     * listeners.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set and ButterKnife.bind run before initViews, because the @BindView
        // fields are only filled at bind time.
        setContentView(R.layout.bbs_center_ui);
        ButterKnife.bind(this);
        activity = this;
        // Without this registration the @Subscribe methods below never receive anything; it is
        // paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        setStatus();
        userId = getIntent().getStringExtra("userId");
        pubSource = getIntent().getStringExtra("pubSource");
        if (TextUtils.isEmpty(pubSource)) {
            pubSource = "1";
        }
        // Runs before the two loads because their callbacks write into the adapter created here.
        initViews();
        loadDetailData();
        loadData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery to a destroyed screen, then closes the permission explanation
        // dialog if one is still referenced.
        EventBus.getDefault().unregister(this);
        if (locationToastDialog != null) {
            locationToastDialog.dismiss();
            locationToastDialog = null;
        }
        if (resumeToastDialog != null) {
            resumeToastDialog.dismiss();
            resumeToastDialog = null;
        }
    }

    private void initViews() {

        refresh_layout.setOnLoadMoreListener(this);
        // Pull-to-refresh is off, so page 1 is fetched again only when a type-1 CommunityBean
        // event arrives.
        refresh_layout.setEnableRefresh(false);
        adapter = new BBSAdapter(BBSCenterActivity.this);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // Opens the post detail screen with the tapped item's id.
                CommunityDetailActivity.start(mBaseContext, adapter.getItem(position).getId());
            }
        });
        // Routes taps on the more button and the comment, like and collect areas of each row to
        // onChildClick.
        adapter.setOnChildClickListener(R.id.iv_more, this);
        adapter.setOnChildClickListener(R.id.lay_comment_count, this);
        adapter.setOnChildClickListener(R.id.lay_liked_count, this);
        adapter.setOnChildClickListener(R.id.lay_collect_count, this);
        recycleview.setAdapter(adapter);
        setSupportActionBar(toolbar);
        // The add button appears only when userId equals setting 2. The follow button is then
        // hidden only if pubSource also equals setting 5; e.g. a matching userId with a different
        // source still shows it.
        if (userId.equals(SettingsStore.getSetting(mBaseContext, 2))) {
            add.setVisibility(View.VISIBLE);
            if (pubSource.equals(SettingsStore.getSetting(mBaseContext, 5))) {
                tv_attend.setVisibility(View.GONE);
            } else {
                tv_attend.setVisibility(View.VISIBLE);
            }
        } else {
            tv_attend.setVisibility(View.VISIBLE);
        }
        // Swaps the back icon and toolbar title, and fades the info block, as the app bar
        // collapses.
        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean misAppbarExpand = true;
            boolean isShow = true;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //与最底端的固定距离
                int translationY = appBarLayout.getTotalScrollRange() + verticalOffset;
                int verRange = appBarLayout.getTotalScrollRange();
                // Ratio of 1 when fully expanded and 0 when collapsed; e.g. range 600 and offset
                // -570 give 30/600 = 0.05. A range of 0 makes y NaN, every comparison below is
                // then false, and nothing toggles.
                float y = translationY * 1.0f / verRange;//得到渐变的中间率
                // The isShow flag makes the icon and title switch only when y crosses 0.1, not on
                // every scroll callback.
                if (y < 0.1) {
                    if (isShow) {
                        isShow = false;
                        iv_back.setImageResource(R.drawable.ic_back_black);
                        toolbar_name.setVisibility(View.VISIBLE);
                    }

                }
                if (y >= 0.1) {

                    if (!isShow) {
                        isShow = true;
                        iv_back.setImageResource(R.drawable.ic_back_white);
                        toolbar_name.setVisibility(View.GONE);
                    }

                }
                // The info block fades out below 0.1 but fades back in only above 0.4, so y = 0.3
                // after collapsing leaves it hidden. The gap keeps it from flickering near a
                // single threshold.
                if (y < 0.1) {
                    if (misAppbarExpand) {
                        misAppbarExpand = false;
                        infolayout.animate().alpha((float) 0.0);
                    }
                }
                if (y> 0.4) {
                    if (!misAppbarExpand) {
                        misAppbarExpand = true;
                        infolayout.animate().alpha((float) 1.0);
                    }
                }

            }
        });

    }

    /**
     * Fetches the viewed member's profile on behalf of the current user and fills the header.
     * Nothing changes when code is not 0, when the profile is the text "null", or when parsing
     * throws.
     */
    private void loadDetailData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("otherUserId", userId);
        map.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        map.put("otherPublishSource", pubSource);
        // Normalises setting 5 into publishSource: "1" stays "1", and any other value, empty
        // included, is sent as "2".
        if (SettingsStore.getSetting(mBaseContext, 5).equals("1")) {
            map.put("publishSource", "1");
        } else {
            map.put("publishSource", "2");
        }
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/community/newCommunityPersonalCore", map, new BaseCallBack() {
            @Override
            public void success(Object content) {
                try {
                    JSONObject jsonObject = new JSONObject(content.toString());
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // A JSON null read with getString comes back as the text "null", so this
                        // check skips parsing and leaves the header untouched.
                        if (!data.getString("communityPersonalCore").equals("null")) {
                            userBean = (UserBean) JsonUitl.StringToObject(data.getString("communityPersonalCore"), UserBean.class);
                            tv_name.setText(userBean.getUserName());
                            toolbar_name.setText(userBean.getUserName());
                            // Appending "" turns the int counts into text; passing an int straight
                            // to setText would be read as a string resource id.
                            tv_attend_count.setText(userBean.getFollowCount() + "");
                            tv_collect_count.setText("" + userBean.getCollectCount());
                            tv_fans_count.setText(userBean.getFansCount() + "");
                            // Sex 1 and 2 show a matching icon and, when there is no photo, a
                            // matching default avatar. Any other value hides the icon.
                            int userSex = userBean.getUserSex();
                            if (userSex == 1) {
                                iv_sex.setVisibility(View.VISIBLE);
                                iv_sex.setImageResource(R.drawable.ic_sex_boy);
                                if (TextUtils.isEmpty(userBean.getUserPhoto())) {
                                    iv_head.setImageResource(R.drawable.ic_head_man);
                                }
                            } else if (userSex == 2) {
                                iv_sex.setVisibility(View.VISIBLE);
                                iv_sex.setImageResource(R.drawable.ic_sex_girl);
                                if (TextUtils.isEmpty(userBean.getUserPhoto())) {
                                    iv_head.setImageResource(R.drawable.ic_head_woman);
                                }
                            } else {
                                iv_sex.setVisibility(View.GONE);
                            }
                            // isFollow 2 shows the unfollow label and any other value the follow
                            // label; toAttend reads the same value to choose its endpoint.
                            if (userBean.getIsFollow() == 2) {
                                tv_attend.setText("取消关注");
                            } else {
                                tv_attend.setText("关注");
                            }
                            ImageLoader.loadImage(mBaseContext, userBean.getBackgroundImg(), R.mipmap.img_bbs_center_bg, iv_bg);
                            // A photo value containing "http" is loaded as given, and any other
                            // non-null value is treated as relative and prefixed with the image
                            // base address. A null photo loads nothing, so the sex-based default
                            // avatar stays.
                            if (userBean.getUserPhoto() != null && userBean.getUserPhoto().contains("http")) {
                                ImageLoader.loadImage(mBaseContext, userBean.getUserPhoto(), R.drawable.ic_head, iv_head);
                            } else if (userBean.getUserPhoto() != null) {
                                ImageLoader.loadImage(mBaseContext, "https://images.example/" + userBean.getUserPhoto(), R.drawable.ic_head, iv_head);
                            }
                            // Both branches build "postName·workYear", leaving out whichever part
                            // is empty; e.g. post "Designer" and year "3" give "Designer·3", and a
                            // year alone gives "·3".
                            if (TextUtils.isEmpty(pubSource)) {
                                StringBuilder str = new StringBuilder();
                                if (!TextUtils.isEmpty(userBean.getPostName())) {
                                    str.append(userBean.getPostName());
                                }
                                if (!TextUtils.isEmpty(userBean.getWorkYear())) {
                                    str.append("·").append(userBean.getWorkYear());
                                }
                                tv_desc.setText(str.toString());
                            } else {
                                StringBuilder str = new StringBuilder();
                                // Source "2" shows the enterprise name instead, shows the company
                                // tag, hides the sex icon and reloads the avatar with the logo
                                // placeholder.
                                if (pubSource.equals("2")) {
                                    str.append(userBean.getEnterpriseName());
                                    iv_com_tag.setVisibility(View.VISIBLE);
                                    iv_sex.setVisibility(View.GONE);
                                    if (userBean.getUserPhoto() != null && userBean.getUserPhoto().contains("http")) {
                                        ImageLoader.loadImage(mBaseContext, userBean.getUserPhoto(), R.drawable.ic_logo_default, iv_head);
                                    } else if (userBean.getUserPhoto() != null) {
                                        ImageLoader.loadImage(mBaseContext, "https://images.example/" + userBean.getUserPhoto(), R.drawable.ic_logo_default, iv_head);
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(userBean.getPostName())) {
                                        str.append(userBean.getPostName());
                                    }
                                    if (!TextUtils.isEmpty(userBean.getWorkYear())) {
                                        str.append("·").append(userBean.getWorkYear());
                                    }
                                }
                                tv_desc.setText(str.toString());
                            }


                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object msg) {

            }
        });
    }

    /**
     * Requests one page of at most 10 posts for the current page_index and merges it into list.
     */
    private void loadData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("otherUserId", userId);
        map.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        map.put("pageSize", "10");
        map.put("pageNo", page_index + "");
        // Captured so the callback clears the list based on the page actually requested, even if
        // page_index changes before the reply arrives.
        final int requestedPage = page_index;
        map.put("otherPublishSource", pubSource);
        if (SettingsStore.getSetting(mBaseContext, 5).equals("1")) {
            map.put("publishSource", "1");
        } else {
            map.put("publishSource", "2");
        }
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/community/communityPersonalPageList", map, new BaseCallBack() {
            @Override
            public void success(Object content) {
                try {
                    JSONObject jsonObject = new JSONObject(content.toString());
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (!data.getString("communityList").equals("null")) {
                            List<CommunityBean> communitybean = JsonUitl.stringToList(data.getString("communityList"), CommunityBean.class);
                            if (communitybean != null) {
                                // Page 1 replaces the list and later pages append; e.g. 10 posts
                                // on page 1 and then 4 on page 2 give 14 rows.
                                if (requestedPage == 1) {
                                    list.clear();
                                    adapter.clearData();
                                }
                                list.addAll(communitybean);
                            }
                            // The full accumulated list is handed over each time rather than only
                            // the new page.
                            adapter.setData(list);
                        }
                    }
                    // Runs for any reply that parses, including a non-zero code, so an empty list
                    // always ends in the empty state.
                    if (list.size() == 0) {
                      showEmpty();
                    } else {
                        showComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Stepping back lets the next load-more ask for the same page again instead of
                    // skipping it.
                    if (page_index > 1) {
                        page_index--;
                    }
                }
            }

            @Override
            public void failed(Object msg) {
                // Same step back for network failures, so the page number tracks the last page
                // that was loaded.
                if (page_index > 1) {
                    page_index--;
                }
            }
        });

    }

    /**
     * One handler for all header views; views with no owner rule act for any visitor.
     */
    @OnClick({R.id.add, R.id.iv_back, R.id.iv_bg, R.id.lay_collect_count, R.id.tv_attend, R.id.lay_attend_count, R.id.lay_fans_count})
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_bg:
                // Changing the background is offered only on one's own page when pubSource also
                // matches setting 5.
                if (userId.equals(SettingsStore.getSetting(mBaseContext, 2)) &&
                        pubSource.equals(SettingsStore.getSetting(mBaseContext, 5))) {
                    showBottomView();
                }
                break;
            case R.id.lay_attend_count:
                // Returns while the profile is missing, because the extras below come from
                // userBean.
                if (userBean == null) {
                    return;
                }
                if (userId.equals(SettingsStore.getSetting(mBaseContext, 2)) &&
                        pubSource.equals(SettingsStore.getSetting(mBaseContext, 5))) {
                    Intent intent = new Intent(mBaseContext, AttendOrFansActivity.class);
                    intent.putExtra("userName", userBean.getUserName());
                    intent.putExtra("attend_count", userBean.getFollowCount());
                    intent.putExtra("fans_count", userBean.getFansCount());
                    // Type 1 for this button and type 2 for the fans button; the other extras are
                    // the same for both.
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
            case R.id.lay_collect_count:
                // Collections open only for the owner, passing the same userId and pubSource on.
                if (userId.equals(SettingsStore.getSetting(mBaseContext, 2)) &&
                        pubSource.equals(SettingsStore.getSetting(mBaseContext, 5))) {
                    startActivity(new Intent(mBaseContext, BBSCollectActivity.class)
                            .putExtra("userId", userId)
                            .putExtra("pubSource", pubSource));
                }
                break;
            case R.id.lay_fans_count:
                if (userBean == null) {
                    return;
                }
                if (userId.equals(SettingsStore.getSetting(mBaseContext, 2)) &&
                        pubSource.equals(SettingsStore.getSetting(mBaseContext, 5))) {
                    Intent intent = new Intent(mBaseContext, AttendOrFansActivity.class);
                    intent.putExtra("userName", userBean.getUserName());
                    intent.putExtra("attend_count", userBean.getFollowCount());
                    intent.putExtra("fans_count", userBean.getFansCount());
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
                break;
            case R.id.tv_attend:
                toAttend();
                break;
            case R.id.add:
                startActivity(new Intent(mBaseContext, AddCommunityActivity.class));
                break;
        }
    }


    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Closes the load-more indicator at once instead of waiting for the reply. page_index is
        // raised first so loadData sends the next page.
        refreshlayout.finishLoadMore();//加载结束
        page_index++;
        loadData();
    }

    @Override
    public void onChildClick(RecyclerView parent, View view, int position) {
        switch (view.getId()) {
            case R.id.iv_more:
                // The owner gets the edit dialog for the post, and anyone else gets the report
                // dialog with the post id. Only userId is compared here, not pubSource.
                if (userId.equals(SettingsStore.getSetting(mBaseContext, 2))) {
                    showEditDialog(adapter.getItem(position));
                } else {
                    showReportDilaog(adapter.getItem(position).getId());
                }
                break;
            case R.id.lay_comment_count:
                CommunityDetailActivity.start(mBaseContext, adapter.getItem(position).getId());
                break;
            case R.id.lay_liked_count:
                // RequestUtil receives the adapter and the row position so it can update that row
                // after liking; startAniam animates the tapped view.
                util = new RequestUtil(mBaseContext, adapter, 1);
                util.tolike(adapter.getItem(position), position);
                util.startAniam(view);
                break;
            case R.id.lay_collect_count:
                // Same flow as liking, but for collecting the post.
                util = new RequestUtil(mBaseContext, adapter, 1);
                util.toCollect(adapter.getItem(position), position);
                util.startAniam(view);
                break;
        }
    }

    /**
     * Follows or unfollows the viewed member, then updates the button and fan count locally
     * instead of reloading the profile.
     */
    private void toAttend() {
        if (userBean == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("otherUserId", userId);
        map.put("otherPublishSource", pubSource);
        map.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        String url;
        // The endpoint follows the current state: isFollow 2 cancels the follow, and any other
        // value follows.
        if (userBean.getIsFollow() == 2) {
            url = "http://api.example/communityFollow/cancelFollow";
        } else {
            url = "http://api.example/communityFollow/clickFollow";
        }
        if (SettingsStore.getSetting(mBaseContext, 5).equals("1")) {
            map.put("publishSource", "1");
        } else {
            map.put("publishSource", "2");
        }
        HttpNet.doHttpRequestWithType(HttpNet.POST, url, map, new BaseCallBack() {
            @Override
            public void success(Object content) {
                try {
                    JSONObject jsonObject = new JSONObject(content.toString());
                    // The server message is shown whatever the code; local state changes only when
                    // code is 0.
                    showToastMsg(jsonObject.getString("msg"));
                    if (jsonObject.getInt("code") == 0) {
                        // Flips the state and moves the fan count by one; e.g. a followed member
                        // with 10 fans becomes isFollow 1 with 9 fans.
                        if (userBean.getIsFollow() == 2) {
                            userBean.setIsFollow(1);
                            tv_attend.setText("关注");
                            int fansCount = userBean.getFansCount() - 1;
                            userBean.setFansCount(fansCount);
                            tv_fans_count.setText(fansCount + "");
                        } else {
                            userBean.setIsFollow(2);
                            int fansCount = userBean.getFansCount() + 1;
                            tv_fans_count.setText(fansCount + "");
                            userBean.setFansCount(fansCount);
                            tv_attend.setText("取消关注");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object msg) {

            }
        });
    }

    private void showEditDialog(CommunityBean bean) {
        // A new dialog is built on each call, and the field keeps only the latest one.
        dialog = new BBSEditDialog(mBaseContext, bean);
        dialog.show();
    }

    private void showReportDilaog(String id) {
        reportDialog = new ReportDialog(mBaseContext, id);
        reportDialog.show();
    }

    /**
     * Receives CommunityBean events. Type 1 reloads from page 1, type 2 removes the post with the
     * same id, and any other type copies counts into the matching row and refetches the header.
     */
    @Subscribe
    public void update(CommunityBean bean) {
        if (bean.getType() == 1) {
            // Resetting to 1 makes loadData's requestedPage 1, so the reply replaces the list
            // instead of appending.
            page_index = 1;
            loadData();
        } else if (bean.getType() == 2) {
            // -1 marks a missing post: only the first matching id is removed, and an unknown id
            // changes nothing.
            int index = -1;
            for (int i = 0; i < list.size(); i++) {
                if (bean.getId().equals(list.get(i).getId())) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                list.remove(index);
                adapter.notifyDataSetChanged();
            }
            // Switches to the empty state once the last post is gone; a non-empty list keeps its
            // current state.
            if (list.size() == 0) {
                showEmpty();
            }
        } else {
            // Copies the comment, collect and praise fields into the first matching row and
            // redraws only that row.
            for (int i = 0; i < list.size(); i++) {
                if (bean.getId().equals(list.get(i).getId())) {
                    list.get(i).setCommunityCommentCount(bean.getCommunityCommentCount());
                    list.get(i).setCollectCount(bean.getCollectCount());
                    list.get(i).setIsCollect(bean.getIsCollect());
                    list.get(i).setPraiseCount(bean.getPraiseCount());
                    list.get(i).setIsPraise(bean.getIsPraise());
                    list.get(i).setCommunityCommentList(bean.getCommunityCommentList());
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
            // Refetches the profile so the header counts are read again from the server.
            loadDetailData();
        }
    }

    /**
     * Receives UserBean events: isFollow 2 adds one to the follow count and any other value
     * subtracts one, e.g. 5 becomes 6. It is ignored before the profile has loaded.
     */
    @Subscribe
    public void update(UserBean bean) {
        if (userBean == null) {
            return;
        }
        if (bean.getIsFollow() == 2) {
            int follow_count = userBean.getFollowCount() + 1;
            userBean.setFollowCount(follow_count);
            tv_attend_count.setText("" + follow_count);
        } else {
            int follow_count = userBean.getFollowCount() - 1;
            userBean.setFollowCount(follow_count);
            tv_attend_count.setText("" + follow_count);
        }

    }


    /**
     * Opens the page only when type is 1; any other type does nothing.
     */
    public static void start(Activity activity, String userId, int type, String pubSource) {
        if (type == 1) {
            activity.startActivity(new Intent(activity, BBSCenterActivity.class)
                    .putExtra("userId", userId)
                    .putExtra("pubSource", pubSource));
        }
    }

    /**
     * Held as fields so dissmiss and onDestroy can close them.
     */
    private LocationToastDialog locationToastDialog;
    private ResumeToastDialog resumeToastDialog;

    //提示存储权限的作用
    private void showAsk() {
        // Explains why storage access is needed; the caller shows it only when the permission is
        // not yet granted.
        locationToastDialog = new LocationToastDialog(mBaseContext, "存储权限使用说明", "用于选取图片更改背景");
        locationToastDialog.show();
    }

    /**
     * Reuses the edit dialog layout as a bottom sheet: the edit entry is relabelled to change the
     * background and the delete entry is hidden.
     */
    private void showBottomView() {
        bottomView = new BottomView(this, R.style.BottomViewTheme_head, R.layout.bbs_edit_dialog);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.setTop(false);//设置是否顶部显示
        bottomView.setCanceledOnTouchOutside(true);//点击外部隐藏
        bottomView.show();
        TextView edit = bottomView.getView().findViewById(R.id.tv_edit);
        edit.setText("更换背景");
        TextView delete = bottomView.getView().findViewById(R.id.tv_delete);
        delete.setVisibility(View.GONE);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The explanation appears before the system prompt, and dissmiss in both callbacks
                // closes it.
                if (!XXPermissions.isGranted(mBaseContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showAsk();
                }
                XXPermissions.with(activity).permission(
                        Manifest.permission.READ_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // A permanent denial opens the app's permission settings; a plain denial
                        // only shows a toast.
                        if (never) {
                            showToastMsg("被永久拒绝授权，请手动授予存储权限");
                            XXPermissions.startPermissionActivity(activity, permissions);
                        } else {
                            showToastMsg("获取存储权限失败");
                        }
                        dissmiss();
                    }

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // The gallery opens only when every requested permission was granted.
                        if (all) {
                            toGallery();
                        }
                        dissmiss();
                    }
                });
                // The sheet closes as soon as the request starts, without waiting for its result.
                bottomView.dismiss();
            }
        });
        bottomView.getView().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomView.dismiss();
            }
        });

    }

    /**
     * Opens the gallery for one image with the camera tile off and compression on, then uploads
     * each result.
     */
    public void toGallery() {
        // 进入相册
      PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(false)
                .isCompress(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> list) {
                        for (LocalMedia localMedia : list) {
                            String path;
                            // The compressed path is used when there is one. A path containing
                            // "content" is treated as a content URI and resolved to a file path,
                            // because uploadImg builds a File from it.
                            if (localMedia.isCompressed()) {
                                path = localMedia.getCompressPath();
                                if (path.contains("content")) {
                                    Uri newUri = Uri.parse(path);
                                    path = AndroidUtils.getFilePathFromUri(newUri, getContentResolver());
                                }
                            } else {
                                path = localMedia.getPath();
                                if (path.contains("content")) {
                                    Uri newUri = Uri.parse(path);
                                    path = AndroidUtils.getFilePathFromUri(newUri, getContentResolver());
                                }
                            }

                            // Single selection mode, so normally one upload runs per pick.
                            uploadImg(path);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Same resolve-and-upload flow as toGallery, but takes the image from the camera.
     */
    public void toAmara() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .isCompress(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> list) {
                        for (LocalMedia localMedia : list) {
                            String path;
                            if (localMedia.isCompressed()) {
                                path = localMedia.getCompressPath();
                                if (path.contains("content")) {
                                    Uri newUri = Uri.parse(path);
                                    path = AndroidUtils.getFilePathFromUri(newUri, getContentResolver());
                                }
                            } else {
                                path = localMedia.getPath();
                                if (path.contains("content")) {
                                    Uri newUri = Uri.parse(path);
                                    path = AndroidUtils.getFilePathFromUri(newUri, getContentResolver());
                                }
                            }

                            uploadImg(path);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Sends the picture with the stored userId as a file upload. When code is 0 it shows the
     * server message and displays the local file in the background view without refetching the
     * profile.
     */
    private void uploadImg(String path) {
        final File file = new File(path);
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        HttpNet.doHttpRequestWithFile("http://api.example/user/changeBackground", map, file, new BaseCallBack() {
            @Override
            public void success(Object content) {
                try {
                    JSONObject jsonObject = new JSONObject(content.toString());
                    if (jsonObject.getInt("code") == 0) {
                        showToastMsg(jsonObject.getString("msg"));
                        ImageLoader.loadFile(mBaseContext, file, iv_bg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object msg) {

            }
        });
    }

    /**
     * Only hides the explanation dialog and keeps the reference, so onDestroy dismisses it again
     * and then clears the field.
     */
    private void dissmiss() {
        if (locationToastDialog != null) {
            locationToastDialog.dismiss();
        }
    }
}
