/*
 * Shows one community post with its author, text, images, like and collect counts and a paged
 * comment list, and lets the user comment, report, like or collect the post and like single
 * comments. onCreate reads the post id from the launching Intent, and loadDetailData fetches the
 * post and fills the header. Only after that succeeds does it call loadCommentData, so the shared
 * bean is set before comment results are stored on it. Pull-to-refresh and load-more move
 * page_index and reload comments, while like, collect and comment-like each pick an add or cancel
 * endpoint from the current flag and change local state only after the server answers with code 0.
 * EventBus events carrying CommentBean and CommentReplyBean patch the shared comment list in
 * place, and changed CommunityBean state is posted back out.
 */
package changsha.com.cn.bbs.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.bbs.adapter.CommentAdapter;
import changsha.com.cn.bbs.adapter.ImagesAdapter;
import changsha.com.cn.bbs.bean.CommentBean;
import changsha.com.cn.bbs.bean.CommentReplyBean;
import changsha.com.cn.bbs.bean.CommunityBean;
import changsha.com.cn.bbs.util.DateUtils;
import changsha.com.cn.bbs.view.InputDialog;
import changsha.com.cn.bbs.view.ReportDialog;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.JsonUitl;
import changsha.com.cn.common.util.StringUtils;
import changsha.com.cn.user.activity.PhotoPreview;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.storage.ImageLoader;
import app.storage.LogUtil;
import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * Acts as its own refresh and load-more listener; initViews registers it on refresh_layout.
 */
public class CommunityDetailActivity extends BaseActivity implements OnRefreshLoadMoreListener {
    @BindView(R.id.iv_head) ImageView iv_head;
    @BindView(R.id.iv_com_tag) ImageView iv_com_tag;
    @BindView(R.id.tv_name) TextView tv_name;
    @BindView(R.id.tv_pub) TextView tv_pub;
    @BindView(R.id.tv_collect_count) TextView tv_collect_count;
    @BindView(R.id.tv_liked_count) TextView tv_liked_count;
    @BindView(R.id.tv_desc) TextView tv_desc;
    @BindView(R.id.tv_content) TextView tv_content;
    @BindView(R.id.tv_tag) TextView tv_tag;
    @BindView(R.id.tv_city) TextView tv_city;
    @BindView(R.id.iv_recycler) RecyclerView iv_recycler;
    @BindView(R.id.iv_imgs) ImageView iv_imgs;
    @BindView(R.id.tv_comment_count) TextView tv_comment_count;
    @BindView(R.id.recycleview) RecyclerView recycleview;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refresh_layout;
    /**
     * Stays null until the detail request succeeds; the click guard and the comment callback
     * depend on it being filled by then.
     */
    private CommunityBean bean;
    private Activity activity;
    private CommentAdapter adapter;
    private InputDialog inputDialog; //输入框
    private ReportDialog reportDialog; //举报
    /**
     * Taken from the "id" extra in initData and sent with every request as id or communityId.
     */
    private String communityId = "";
    /**
     * Post author's id as a string, filled from the detail response and handed to InputDialog; it
     * stays empty until then.
     */
    private String userId = "";
    /**
     * 1-based comment page number: refresh resets it to 1, load-more increments it, and a failed
     * load rolls it back by one.
     */
    private int page_index = 1;
    /**
     * The single comment list behind the comment adapter; it is also stored on bean and mutated in
     * place by both EventBus handlers.
     */
    private  List<CommentBean> list=new ArrayList<>();
    /**
     * Launch helper; the id it stores under "id" is what initData reads back.
     */
    public static void start(Context context, String id) {
        Intent starter = new Intent(context, CommunityDetailActivity.class);
        starter.putExtra("id", id);
        context.startActivity(starter);
    }

    @OnClick({R.id.tv_pub, R.id.iv_more, R.id.tv_collect_count, R.id.tv_liked_count, R.id.lay_head})
    protected void click(View view) {
        // Until the detail arrives bean is null, so every action except report is ignored; report
        // needs only communityId.
        if (bean == null && view.getId() != R.id.iv_more) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_pub://评论
                showInputDialog();
                break;
            case R.id.iv_more://举报
                showReportDilaog();
                break;
            case R.id.tv_collect_count://收藏
                // The animation plays at once, before the server replies; the count and selected
                // state change only in the request callback.
                startAniam(tv_collect_count);
                toCollect();
                break;
            case R.id.tv_liked_count://点赞
                startAniam(tv_liked_count);
                tolike();
                break;
            case R.id.lay_head:
                // Opens the author's page with the author id, source and publish source taken from
                // the loaded post.
                BBSCenterActivity.start(mBaseContext, bean.getUserId() + "",
                        bean.getSource(), bean.getPublishSource());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_community_detail);
        // Views must be bound before initViews and the network callbacks touch them.
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so comment events are received only while
        // this screen exists.
        EventBus.getDefault().register(this);
        // Must be set before initViews, which builds the image grid's layout manager with it.
        this.activity=this;
        initViews();
        initData();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe
    public void update(final CommentBean bean) {
        // isNew separates a freshly posted comment from a praise change on an existing one.
        if(bean.isNew()){
            // New comments go to the top of the list; with 5 comments the total becomes 6 and the
            // header reads "6条评论".
            list.add(0,bean);
            adapter.notifyDataSetChanged();
            if(list.size()>0){
                showComplete();
            }
            int count = this.bean.getCommunityCommentCount()+1;
            tv_comment_count.setText(count+"条评论");
            this.bean.setCommunityCommentCount(count);
            this.bean.setCommunityCommentList(list);
            // Broadcasts the updated post with its new count and comment list.
            EventBus.getDefault().post(this.bean);
            LogUtil.log("==============","============刷新详情评论");
        }else{
            // Looks up the comment by id, copies the praise flag and count from the event, and
            // redraws only that row.
            int pos=0;
            for (int i = 0; i < list.size(); i++) {
                if(list.get(i).getId().equals(bean.getId())){
                    pos=i;
                    list.get(i).setIsPraise(bean.getIsPraise());
                    list.get(i).setPraiseCount(bean.getPraiseCount());
                    break;
                }
            }
            adapter.notifyItemChanged(pos);
        }
    }
    @Subscribe
    public void updateReply(final CommentReplyBean bean) {
        // The add branch attaches the new reply to its parent comment and raises both the
        // comment's own count and the post total by one.
        if(bean.isAdd()){//新增回复
            int pos=0;
            for (int i = 0; i < list.size(); i++) {
                if(list.get(i).getId().equals(bean.getCommentId())){
                    pos=i;
                    // The parent's reply list is replaced by a list holding only the new reply
                    // rather than appended to.
                    ArrayList<CommentReplyBean> childList = new ArrayList<>();
                    childList.add(bean);
                    list.get(i).setCommentReplyDTOList(childList);
                    LogUtil.log("==============","============添加评论的评论");
                    int count = list.get(i).getCommentCount() +1;
                    list.get(i).setCommentCount(count);
                    int countAll = this.bean.getCommunityCommentCount()+1;
                    this.bean.setCommunityCommentCount(countAll);
                    tv_comment_count.setText(countAll+"条评论");
                    break;
                }
            }
            adapter.notifyItemChanged(pos);
            LogUtil.log("==============","============刷新评论的评论");
        }else{ //子评论点赞
            // Praise on a reply needs a two-level search: first the parent comment by commentId,
            // then the reply inside it by id.
            int pos=0;
            for (int i = 0; i < list.size(); i++) {
                if(list.get(i).getId().equals(bean.getCommentId())){
                    List<CommentReplyBean>  reList= list.get(i).getCommentReplyDTOList();
                    for (int j = 0; j <reList.size() ; j++) {
                        if( reList.get(j).getId().equals(bean.getId())){
                            reList.get(j).setPraiseCount(bean.getPraiseCount());
                            reList.get(j).setIsPraise(bean.getIsPraise());
                            break;
                        }
                    }
                    pos=i;
                    break;
                }
            }
            adapter.notifyItemChanged(pos);
        }
    }
    private void initData() {
        // Reads the id that start() put into the Intent.
        communityId = getIntent().getStringExtra("id");
        loadDetailData();
    }
    private void initViews() {
        initTop("动态详情");
        // Three-column grid used only for the post's images (iv_recycler); comments use the
        // separate recycleview.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        // With auto load-more off, onLoadMore runs only on an explicit pull-up gesture.
        refresh_layout.setEnableAutoLoadMore(false);
        iv_recycler.setLayoutManager(layoutManager);
        adapter = new CommentAdapter(mBaseContext);
        // A tap on a row's like count animates it and toggles that comment's praise, passing the
        // row item and its position so only that row is redrawn later.
        adapter.setOnChildClickListener(R.id.tv_liked_count, new BaseRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView parent, View view, int position) {
                startAniam(view);
                tolikeComment(adapter.getItem(position),position);
            }
        });
        recycleview.setAdapter(adapter);

        refresh_layout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The refresh indicator is closed at once, not when the request returns.
        refreshLayout.finishRefresh();
        // After pages 1 to 3 were loaded, a refresh sets the page to 1 and the successful response
        // clears the list before adding page 1 again.
        page_index = 1;
        loadCommentData();
    }

    /***
     * 上拉加载更多
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        refreshLayout.finishLoadMore();
        // The page is raised before the request is sent; failed or a parse error lowers it again,
        // for example from 3 back to 2.
        page_index++;
        loadCommentData();
    }
    /**
     * 加载详情评论列表
     */
    private void loadCommentData() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("id",communityId);
        maps.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        // Page size is fixed at 10 comments.
        maps.put("pageSize", "10");
        maps.put("pageNo", "" + page_index);
        // Captured so the callback decides whether to clear the list by the page that was
        // requested, even if page_index moves before the reply.
        final int requestedPage = page_index;
        // Setting 5 equal to "1" selects publishSource 1, any other value selects 2; every request
        // in this class uses the same rule.
        if (SettingsStore.getSetting(mBaseContext, 5).equals("1")) {
            maps.put("publishSource", "1");//C端
        } else{
            maps.put("publishSource", "2");//B端
        }
        HttpNet.doHttpRequestWithType(HttpNet.POST,"http://api.example/community/commentDetailList", maps, new BaseCallBack() {
            @Override
            public void success(Object o) {
                try {
                    JSONObject json = new JSONObject(o.toString());
                    if (json.getInt("code") == 0) {
                        JSONObject obje=json.getJSONObject("data");
                        // The header total comes from the server's count, not from the number of
                        // loaded rows.
                        tv_comment_count.setText(obje.getInt("count")+"条评论");
                        // The server can send the literal string "null" for the list; in that case
                        // the current comments stay as they are.
                        if (!obje.getString("communityCommentList").equals("null")) {
                            List<CommentBean> dtos=JsonUitl.stringToList(obje.getString("communityCommentList"), CommentBean.class);
                            if(dtos!=null){
                                // Page 1 replaces the list and later pages append to it: a second
                                // page of 10 after a first page of 10 gives 20 rows.
                                if(requestedPage==1){
                                    list.clear();
                                    adapter.clearData();
                                }
                                list.addAll(dtos);
                            }
                            adapter.setData(list);
                            // The first call of loadCommentData comes from the detail callback
                            // after bean is set, so the list can be stored on it.
                            bean.setCommunityCommentList(list);
                        }
                    }
                    // The empty or complete state is chosen by list size, even when the response
                    // code was not 0.
                    if (list.size() == 0) {
                        showEmpty();
                    } else {
                        showComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error undoes the page increment so the next load-more asks for the
                    // same page again.
                    if (page_index > 1) {
                        page_index--;
                    }
                }
            }

            @Override
            public void failed(Object o) {
                // Same rollback on a network failure; page 1 is never lowered.
                if (page_index > 1) {
                    page_index--;
                }
            }
        });
    }
    /**
     * 查询详情
     */
    private void loadDetailData() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("id",communityId);
        maps.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        if (SettingsStore.getSetting(mBaseContext, 5).equals("1")) {
            maps.put("publishSource", "1");//C端
        } else{
            maps.put("publishSource", "2");//B端
        }

        HttpNet.doHttpRequestWithType(HttpNet.POST,"http://api.example/community/detail", maps, new BaseCallBack() {
            @Override
            public void success(Object o) {
                try {
                    JSONObject json = new JSONObject(o.toString());
                    if (json.getInt("code") == 0) {
                        JSONObject obje=json.getJSONObject("data");
                        // bean is replaced on every successful detail load, so the click actions
                        // always use the latest flags.
                        bean=(CommunityBean)JsonUitl.StringToObject(obje.getString("community"), CommunityBean.class);
                        // The author id is kept as a string for the comment dialog.
                        userId=bean.getUserId()+"";
                        tv_name.setText(bean.getUserName());
                        // A photo value containing "http" is used as given; anything else is
                        // treated as a path and prefixed with the image host.
                        if (bean.getUserPhoto().contains("http")) {
                            ImageLoader.loadImage(mBaseContext, bean.getUserPhoto(), R.drawable.ic_head, iv_head);
                        }else{
                            ImageLoader.loadImage(mBaseContext, "https://img.example/"+bean.getUserPhoto(), R.drawable.ic_head, iv_head);
                        }
                        //判断C端，B端
                        if(TextUtils.isEmpty(bean.getPublishSource())){
                                // With an empty publish source the line is the short time, then
                                // post name and work years, each added with "·" only when present,
                                // e.g. "time·post·years".
                                StringBuilder sb = new StringBuilder();
                                sb.append(DateUtils.getShortTime(bean.getCreateDate()));
                                if (!TextUtils.isEmpty(bean.getPostName())) {
                                    sb.append("·");
                                    sb.append(bean.getPostName());
                                }
                                if (!TextUtils.isEmpty(bean.getWorkYear())) {
                                    sb.append("·");
                                    sb.append(bean.getWorkYear());
                                }
                                tv_desc.setText(sb.toString());
                        }else{
                            StringBuilder sb = new StringBuilder();
                            sb.append(DateUtils.getShortTime(bean.getCreateDate()));
                            // Source "2" shows the enterprise name and the company badge, and
                            // reloads the head image with the logo placeholder instead of the
                            // person placeholder.
                            if(bean.getPublishSource().equals("2")){
                                sb.append("·");
                                sb.append(bean.getEnterpriseName());
                                iv_com_tag.setVisibility(View.VISIBLE);
                                if (bean.getUserPhoto().contains("http")) {
                                ImageLoader.loadImage(mBaseContext, bean.getUserPhoto(), R.drawable.ic_logo_default, iv_head);
                                }else{
                                    ImageLoader.loadImage(mBaseContext, "https://img.example/"+bean.getUserPhoto(), R.drawable.ic_logo_default, iv_head);
                                }
                            }else{
                                // Any other non-empty source gets the same post name and work-year
                                // suffixes as the empty case.
                                if (!TextUtils.isEmpty(bean.getPostName())) {
                                    sb.append("·");
                                    sb.append(bean.getPostName());
                                }
                                if (!TextUtils.isEmpty(bean.getWorkYear())) {
                                    sb.append("·");
                                    sb.append(bean.getWorkYear());
                                }
                            }
                            tv_desc.setText(sb.toString());
                        }
                        String content = bean.getContent();
                        // The content text is built by StringUtils.getWeiboContent, which also
                        // receives the target TextView.
                        tv_content.setText(StringUtils.getWeiboContent(activity, tv_content, content));
                        tv_tag.setText(bean.getTagValue());
                        tv_city.setText(bean.getCityName());
                        // The city label is hidden when the city name is empty.
                        if(TextUtils.isEmpty( bean.getCityName())){
                            tv_city.setVisibility(View.GONE);
                        }else{
                            tv_city.setVisibility(View.VISIBLE);
                        }
                        if(TextUtils.isEmpty( bean.getTagValue())){
                            tv_tag.setVisibility(View.GONE);
                        }else{
                            tv_tag.setVisibility(View.GONE);
                        }
                        // This local adapter shadows the comment adapter field, so inside this
                        // callback "adapter" means the image adapter.
                        ImagesAdapter adapter = new ImagesAdapter(activity);
                        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(RecyclerView parent, View view, int position) {
                                // The preview gets every image URL and starts at the tapped
                                // position.
                                Intent intent = new Intent(mBaseContext, PhotoPreview.class);
                                ArrayList<String> chooseList = new ArrayList<>();
                                chooseList.addAll(adapter.getData());
                                intent.putExtra("type", 0);
                                intent.putExtra("pos", position);
                                intent.putExtra("pathList", chooseList);
                                mBaseContext.startActivity(intent);
                            }
                        });
                        iv_recycler.setAdapter(adapter);
                        // communityUrl holds comma-separated URLs: "a,b,c" gives three entries and
                        // shows the grid, "a" gives one entry and shows the single image view, and
                        // an empty value hides both.
                        String imgs = bean.getCommunityUrl();
                        final ArrayList<String> imgList = new ArrayList<>();
                        if (!TextUtils.isEmpty(imgs)) {
                            if (imgs.contains(",")) {
                                String[] temp = imgs.split(",");
                                for (String url : temp) {
                                    imgList.add(url);
                                }
                            } else {
                                imgList.add(imgs);
                            }
                        }
                        adapter.setData(imgList);
                        if (imgList.size() == 0) {
                            iv_recycler.setVisibility(View.GONE);
                            iv_imgs.setVisibility(View.GONE);
                        } else if (imgList.size() == 1) {
                            iv_recycler.setVisibility(View.GONE);
                            iv_imgs.setVisibility(View.VISIBLE);
                            // With exactly one entry the string has no comma, so the raw imgs
                            // value is that sole URL.
                            ImageLoader.loadImage(mBaseContext, imgs, R.drawable.ic_loading_bbs, iv_imgs);
                            iv_imgs.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mBaseContext, PhotoPreview.class);
                                    ArrayList<String> chooseList = new ArrayList<>();
                                    chooseList.add(imgs);
                                    intent.putExtra("type", 0);
                                    intent.putExtra("pos", 0);
                                    intent.putExtra("pathList", chooseList);
                                    mBaseContext.startActivity(intent);
                                }
                            });
                        } else {
                            iv_recycler.setVisibility(View.VISIBLE);
                            iv_imgs.setVisibility(View.GONE);
                        }

                        tv_liked_count.setText(bean.getPraiseCount()+"");
                        tv_collect_count.setText(bean.getCollectCount()+"");
                        // Flag 2 means the user has collected the post and marks the view
                        // selected; any other value leaves it unselected.
                        if (bean.getIsCollect() == 2) {
                            tv_collect_count.setSelected(true);
                        } else {
                            tv_collect_count.setSelected(false);
                        }
                        if (bean.getIsPraise() == 2) {
                            tv_liked_count.setSelected(true);
                        } else {
                            tv_liked_count.setSelected(false);
                        }
                        // Comments are requested only after the detail succeeded, so bean is set
                        // before the comment callback stores the list on it.
                        loadCommentData();
                    }else{
                        // A non-zero code shows the server message, and comments are not loaded.
                        showToastMsg(json.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A network failure changes nothing on screen.
            @Override
            public void failed(Object o) {

            }
        });
    }
    /**
     * 输入框
     */
    private void showInputDialog() {
        // A new dialog is built on each tap with the post id, author id and author name.
        inputDialog = new InputDialog(activity,communityId,userId,bean.getUserName());
        inputDialog.show();
    }

    /**
     * 举报
     */
    private void showReportDilaog() {
        // A new report dialog is built on each tap; it needs only the post id.
        reportDialog = new ReportDialog(activity,communityId);
        reportDialog.show();
    }

    /**
     * 按钮动画
     */
    private void startAniam(View view) {
        // Scales from 0.7 up to 1.3 and settles at 1.0 over 400 ms.
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(view,
                "scaleY", 0.7f, 1.3f, 1.0f);
        scaleDownY.setDuration(400);

        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(view,
                "scaleX", 0.7f, 1.3f, 1.0f);
        scaleDownX.setDuration(400);

        // Both animators start back to back, so both axes pulse together.
        scaleDownY.start();
        scaleDownX.start();
    }
    /**
     * 文章点赞或取消赞
     */
    private void tolike() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("communityId", communityId);
        maps.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        if (SettingsStore.getSetting(mBaseContext, 5).equals("1")) {
            maps.put("publishSource", "1");//C端
        } else{
            maps.put("publishSource", "2");//B端
        }
        String url="http://api.example/communityPraise/spotPraise";
        // The endpoint follows the current flag: 2 (already liked) calls cancel, any other value
        // calls add.
        if(bean.getIsPraise()==2){
            url="http://api.example/communityPraise/cancelPraise";
        }
        HttpNet.doHttpRequestWithType(HttpNet.POST,url, maps, new BaseCallBack() {
            @Override
            public void success(Object o) {
                try {
                    JSONObject json = new JSONObject(o.toString());
                    if (json.getInt("code") == 0) {
                        // The flag and count change only after code 0; a liked post with 8 likes
                        // becomes flag 1 with 7, and an unliked one with 8 becomes flag 2 with 9.
                        if (bean.getIsPraise() == 2) {
                            bean.setIsPraise(1);
                            int praiseCount = bean.getPraiseCount();
                            bean.setPraiseCount(praiseCount-1);
                        } else {
                            bean.setIsPraise(2);
                            int praiseCount = bean.getPraiseCount();
                            bean.setPraiseCount(praiseCount+1);
                        }
                        tv_liked_count.setText(bean.getPraiseCount()+"");
                        if (bean.getIsPraise() == 2) {
                            tv_liked_count.setSelected(true);
                        } else {
                            tv_liked_count.setSelected(false);
                        }
                        // Posts the updated post so other subscribers can show the new like state.
                        EventBus.getDefault().post(bean);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object o) {

            }
        });
    }

    /**
     * 评论点赞或取消赞
     */
    private void tolikeComment(final CommentBean bean,final int pos) {
        // The bean parameter shadows the field; it is the tapped comment, and its flag and count
        // are changed directly.
        HashMap<String, String> maps = new HashMap<>();
        maps.put("commentId", bean.getId());
        // The current user is sent as praiseUserId.
        maps.put("praiseUserId", SettingsStore.getSetting(mBaseContext, 2));
        if (SettingsStore.getSetting(mBaseContext, 5).equals("1")) {
            maps.put("publishSource", "1");//C端
        } else{
            maps.put("publishSource", "2");//B端
        }
        String url="http://api.example/communityCommentPraise/save";
        // As with the post like, flag 2 picks the delete endpoint and any other value picks save.
        if(bean.getIsPraise()==2){
            url="http://api.example/communityCommentPraise/delete";
        }
        HttpNet.doHttpRequestWithType(HttpNet.POST,url, maps, new BaseCallBack() {
            @Override
            public void success(Object o) {
                try {
                    JSONObject json = new JSONObject(o.toString());
                    if (json.getInt("code") == 0) {
                        // Same toggle rule as tolike, applied to the comment: 2 becomes 1 with
                        // count minus one, otherwise 2 with count plus one.
                        if (bean.getIsPraise() == 2) {
                            bean.setIsPraise(1);
                            int praiseCount = bean.getPraiseCount();
                            bean.setPraiseCount(praiseCount-1);
                        } else {
                            bean.setIsPraise(2);
                            int praiseCount = bean.getPraiseCount();
                            bean.setPraiseCount(praiseCount+1);
                        }
                        // Redraws only the tapped row; unlike tolike, no event is posted here.
                        adapter.notifyItemChanged(pos);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object o) {

            }
        });
    }
    /**
     * 收藏或取消收藏
     */
    private void toCollect() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("communityId", communityId);
        maps.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        if (SettingsStore.getSetting(mBaseContext, 5).equals("1")) {
            maps.put("publishSource", "1");//C端
        } else{
            maps.put("publishSource", "2");//B端
        }
        String url="http://api.example/communityCollect/clickCollect";
        // Flag 2 (already collected) picks cancel, any other value picks collect.
        if(bean.getIsCollect()==2){
            url="http://api.example/communityCollect/cancelCollect";
        }
        HttpNet.doHttpRequestWithType(HttpNet.POST,url, maps, new BaseCallBack() {
            @Override
            public void success(Object o) {
                try {
                    JSONObject json = new JSONObject(o.toString());
                    if (json.getInt("code") == 0) {
                        // A collected post with 4 collects becomes flag 1 with 3; an uncollected
                        // one with 4 becomes flag 2 with 5.
                        if (bean.getIsCollect() == 2) {
                            bean.setIsCollect(1);
                            int collectCount = bean.getCollectCount();
                            bean.setCollectCount(collectCount-1);
                        } else {
                            bean.setIsCollect(2);
                            int collectCount = bean.getCollectCount();
                            bean.setCollectCount(collectCount+1);
                        }
                        tv_collect_count.setText(bean.getCollectCount()+"");
                        if (bean.getIsCollect() == 2) {
                            tv_collect_count.setSelected(true);
                        } else {
                            tv_collect_count.setSelected(false);
                        }
                        // Posts the updated post so other subscribers can show the new collect
                        // state.
                        EventBus.getDefault().post(bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object o) {

            }
        });
    }

}
