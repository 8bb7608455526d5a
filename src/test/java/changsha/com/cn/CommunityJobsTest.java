/*
 * Robolectric tests that drive the app's community screens from a sign-in and check both what the
 * screens show and the rows the server's store keeps. Each test signs in first, which sets the
 * static main intent, and community() then builds that main screen and returns the community tab's
 * view. From there, next() follows the intent each tap started and opens that screen; item(),
 * texts() and rows() read lists, and mine() and the store's finders read back server rows. Every
 * controller opened lands in the static OPEN list, and finishRun tears those down and ends the run
 * after each test.
 */
package changsha.com.cn;

import static changsha.com.cn.AppRun.post;
import static changsha.com.cn.AppRun.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.storage.SettingsStore;

import changsha.com.cn.bbs.activity.AddCommunityActivity;
import changsha.com.cn.bbs.activity.AttendOrFansActivity;
import changsha.com.cn.bbs.activity.BBSCenterActivity;
import changsha.com.cn.bbs.activity.BBSCollectActivity;
import changsha.com.cn.bbs.activity.CommentMoreActivity;
import changsha.com.cn.bbs.activity.CommunityDetailActivity;
import changsha.com.cn.bbs.fragment.BBSMainFragment;
import changsha.com.cn.company.CompanyMainActivity;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;
import server.Store;

/**
 * The community, run from a sign-in: the main screen's 社区 tab (the community home,
 * BBSMainFragment), and every other community screen opening from there as the app joins them.
 * Other members' posts, comments and follows are made through the server's own paths, as their
 * apps post them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommunityJobsTest {

    /** The screens a test opened: closed after it, so none stays subscribed to the app's EventBus. */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    /**
     * Tears down every screen the test opened and then ends the app run through AppRun.finish, so
     * the next test starts with no screens and no sign-in left over.
     */
    @After
    public void finishRun() {
        // Walks the list backwards, newest controller first, so a screen is paused, stopped and
        // destroyed before the screen that opened it.
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            OPEN.get(i).pause().stop().destroy();
        }
        // OPEN is static and outlives the test, so without clearing it the next test's teardown
        // would try to destroy these controllers a second time.
        OPEN.clear();
        AppRun.finish();
    }

    /**
     * Runs before each test, so the server that every post() step and store lookup uses is in
     * place before any step.
     */
    @Before
    public void start() {
        AppRun.server();
    }

    /**
     * An empty community first shows the no-data hint; once two other members post and the list
     * refreshes, both posts appear, with the later one (the boss's) in row 0.
     */
    @Test
    public void browseTheNewestPostsOfSeekersAndBosses() {
        seeker("13800001801", "赵敏");
        View home = community();
        // Waiting for the hint before any post exists shows that the first load came back empty.
        AppRun.waitFor("the empty hint", () -> texts(home).contains(home.getContext().getString(R.string.have_no_data)));

        say(author("13800001811", "张三"), "1", "今天入职新公司，开心");
        say(boss("13800001812", "岳麓软件"), "2", "岳麓软件招Android工程师");
        ((SmartRefreshLayout) home.findViewById(R.id.refresh_layout)).autoRefresh();
        RecyclerView feed = home.findViewById(R.id.recycleview);
        AppRun.waitFor("both posts", () -> rows(feed) == 2);
        // Gives the rows time to bind their text before it is read.
        AppRun.idle(500);
        String first = texts(item(feed, 0));
        // The boss's row must carry the company short name and the contact name 王经理 that boss()
        // saved.
        assertTrue(first, first.contains("岳麓软件招Android工程师") && first.contains("岳麓软件") && first.contains("王经理"));
        assertTrue(texts(item(feed, 1)).contains("今天入职新公司，开心"));
        AppRun.shot(AppRun.activityOf(home), "community-community");
    }

    /**
     * A recruiter (sign-in role "2") publishes from the community tab; a seeker then likes,
     * collects and comments on that post, and the test checks the screens and the stored rows at
     * each step.
     */
    @Test
    public void aRecruitersPostReadLikedCollectedAndCommentedByASeeker() {
        // the recruiter writes a post in the community tab
        main = AppRun.signIn("13800001821", "2", true);
        // The company step below needs the userId of the recruiter who just signed in.
        String bossId = AppRun.userId();
        // The company short name saved here is what the seeker's feed row is later checked for.
        post("/company/saveMyCompanyByFirstStep.do", "userId", bossId, "userName", "王经理", "companyUserPosition", "人事",
                "companyShortName", "岳麓软件", "cityId", "180101", "cityName", "长沙");
        View bossHome = community();
        bossHome.findViewById(R.id.add).performClick();
        // Opens the screen whose intent the add button started.
        AddCommunityActivity add = next(bossHome, AddCommunityActivity.class);
        ((EditText) add.findViewById(R.id.et_content)).setText("分享一个面试技巧");
        add.findViewById(R.id.tv_pub).performClick();
        // The add screen finishing is the sign that publishing succeeded.
        AppRun.waitFor("the post published", add::isFinishing);
        RecyclerView posts = bossHome.findViewById(R.id.recycleview);
        AppRun.waitFor("the post in the list", () -> rows(posts) == 1);
        // A recruiter's post is stored with publishSource "2"; say() uses "1" for seekers.
        assertEquals("2", AppRun.server().store().find("communities", "userId", bossId).get("publishSource"));
        AppRun.shot(AppRun.activityOf(bossHome), "community-recruiters-community");

        // a seeker reads it, likes it, collects it and comments on it
        String me = seeker("13800001802", "赵敏");
        // seeker() signed in again and replaced main, so this opens the seeker's main screen
        // rather than the recruiter's.
        View home = community();
        RecyclerView feed = home.findViewById(R.id.recycleview);
        AppRun.waitFor("the post", () -> rows(feed) == 1);
        assertTrue(texts(item(feed, 0)).contains("岳麓软件"));
        item(feed, 0).performClick();
        CommunityDetailActivity detail = next(home, CommunityDetailActivity.class);
        TextView liked = detail.findViewById(R.id.tv_liked_count);
        TextView collected = detail.findViewById(R.id.tv_collect_count);
        AppRun.waitFor("the post's text", () -> texts(detail.findViewById(R.id.tv_content)).contains("分享一个面试技巧"));

        // One tap on the like count both selects it and raises it to "1", and it also stores one
        // praise row for the seeker.
        liked.performClick();
        AppRun.waitFor("the like", () -> liked.isSelected());
        assertEquals("1", liked.getText().toString());
        assertEquals(1, mine("communityPraises", me).size());
        collected.performClick();
        AppRun.waitFor("the collection", () -> collected.isSelected());
        assertEquals(1, mine("communityCollects", me).size());
        AppRun.shot(detail, "community-post-liked-collected");

        // A second tap takes the like back, so the count returns to "0" and the praise row is
        // removed.
        liked.performClick();
        AppRun.waitFor("the like taken back", () -> !liked.isSelected());
        assertEquals("0", liked.getText().toString());
        assertEquals(0, mine("communityPraises", me).size());
        // the list row shows the same counts
        AppRun.idle(100);
        // The feed row in the home tab, behind the detail screen, must show the collect state and
        // count set on the detail screen.
        assertTrue(item(feed, 0).findViewById(R.id.tv_collect_count).isSelected());
        assertEquals("1", ((TextView) item(feed, 0).findViewById(R.id.tv_collect_count)).getText().toString());

        RecyclerView comments = detail.findViewById(R.id.recycleview);
        detail.findViewById(R.id.tv_pub).performClick();
        Dialog input = AppRun.dialog();
        // Sending with an empty box shows the toast and keeps the same dialog open, so send() can
        // reuse it below.
        input.findViewById(R.id.tv_send).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        send(input, "很实用，谢谢");
        AppRun.waitFor("the comment", () -> rows(comments) == 1);
        // The comment count text follows the single stored comment.
        assertEquals("1条评论", ((TextView) detail.findViewById(R.id.tv_comment_count)).getText().toString());
        assertEquals("很实用，谢谢", AppRun.server().store().find("communityComments", "commentUserId", me).get("commentContent"));
        AppRun.shot(detail, "community-post-commented");
    }

    /**
     * A comment by the author is made through the server. The seeker replies to it, replies to
     * that reply, likes the comment and a reply, and opens the full reply list.
     */
    @Test
    public void replyLikeAndSeeAllReplies() {
        String authorId = author("13800001831", "张三");
        say(authorId, "1", "新人报到");
        // The post's store id is needed so the comment below can be attached to it.
        Object postId = AppRun.server().store().find("communities", "userId", authorId).get("id");
        // Made through the server's comment path, as the author's own app would post it.
        post("/communityComment/save", "communityId", String.valueOf(postId), "commentUserId", authorId, "publishSource", "1",
                "commentContent", "欢迎欢迎");
        Map<String, Object> comment = AppRun.server().store().find("communityComments", "commentUserId", authorId);
        seeker("13800001803", "赵敏");
        View home = community();
        RecyclerView feed = home.findViewById(R.id.recycleview);
        AppRun.waitFor("the post", () -> rows(feed) == 1);
        item(feed, 0).performClick();
        CommunityDetailActivity detail = next(home, CommunityDetailActivity.class);
        RecyclerView comments = detail.findViewById(R.id.recycleview);
        AppRun.waitFor("the comment", () -> rows(comments) == 1);

        // a reply to the comment, then a reply to that reply: the comment offers all its replies
        item(comments, 0).findViewById(R.id.tv_time).performClick();
        // Tapping tv_time on the comment row opened the reply dialog that this sends from.
        send(AppRun.dialog(), "谢谢");
        AppRun.waitFor("the reply under the comment", () -> texts(item(comments, 0)).contains("谢谢"));
        ViewGroup replies = item(comments, 0).findViewById(R.id.reply_lay);
        // The first child of reply_lay is the reply just sent; tapping its tv_time replies to that
        // reply.
        replies.getChildAt(0).findViewById(R.id.tv_time).performClick();
        send(AppRun.dialog(), "不客气");
        // With two replies, the comment row offers 展开2条回复 instead of listing them all.
        AppRun.waitFor("the second reply", () -> texts(item(comments, 0)).contains("展开2条回复"));
        // Both replies are stored under the one comment's id, even though the second answers a
        // reply.
        assertEquals(2, AppRun.server().store().findAll("communityCommentReplies", "commentId", comment.get("id")).size());

        // The comment row's own like, counted later by commentId among the comment praises.
        item(comments, 0).findViewById(R.id.tv_liked_count).performClick();
        AppRun.waitFor("the comment liked", () -> item(comments, 0).findViewById(R.id.tv_liked_count).isSelected());
        assertEquals(1, AppRun.server().store().findAll("communityCommentPraises", "commentId", comment.get("id")).size());
        AppRun.shot(detail, "community-comments");

        ((ViewGroup) item(comments, 0).findViewById(R.id.reply_lay)).getChildAt(0).findViewById(R.id.tv_count).performClick();
        // Tapping tv_count in the reply block (line above) opens the screen that lists all of the
        // comment's replies.
        CommentMoreActivity more = next(detail, CommentMoreActivity.class);
        RecyclerView all = more.findViewById(R.id.recycleview);
        AppRun.waitFor("all replies", () -> rows(all) == 2);
        // The newer reply comes first, and it names the member it answers (赵敏).
        assertTrue(texts(item(all, 0)).contains("回复赵敏：不客气"));
        assertTrue(texts(item(all, 1)).contains("谢谢"));
        item(all, 1).findViewById(R.id.tv_liked_count).performClick();
        AppRun.waitFor("the reply liked", () -> item(all, 1).findViewById(R.id.tv_liked_count).isSelected());
        // Only praises that carry a commentReplyId are counted, which keeps out the earlier like
        // on the comment itself; the result must be 1.
        assertEquals(1, AppRun.server().store().table("communityCommentPraises").stream()
                .filter(p -> p.get("commentReplyId") != null).count());
        AppRun.shot(more, "community-all-replies");
    }

    /**
     * A seeker publishes a post with text and two pictures, then edits and deletes it from their
     * own page, with the store checked after each step.
     */
    @Test
    public void writeEditAndDeleteAPostWithPictures() throws IOException {
        String me = seeker("13800001804", "赵敏");
        View home = community();
        home.findViewById(R.id.add).performClick();
        AddCommunityActivity add = next(home, AddCommunityActivity.class);
        add.findViewById(R.id.tv_pub).performClick();
        // Publishing with neither text nor pictures is refused with this toast.
        assertEquals("文字与图片不能都为空", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.et_content)).setText("周末团建照片");
        // Granted before the add tile is tapped, so the picture picker can open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView grid = add.findViewById(R.id.iv_imgs);
        AppRun.idle(100);
        // Row 0 of the picture grid is the add tile while no pictures are chosen.
        item(grid, 0).findViewById(R.id.lay_add).performClick();
        List<LocalMedia> chosen = pictures(add, "team1.png");
        chosen.addAll(pictures(add, "team2.png"));
        // Hands the files straight to the picker's static result listener, as the picker does when
        // a choice is made.
        PictureSelectionConfig.listener.onResult(chosen);
        // Three rows means two pictures plus the add tile.
        AppRun.waitFor("two pictures", () -> rows(grid) == 3);
        AppRun.shot(add, "community-write");
        add.findViewById(R.id.tv_pub).performClick();
        AppRun.waitFor("the post published", add::isFinishing);
        Map<String, Object> post = AppRun.server().store().find("communities", "userId", me);
        assertEquals("周末团建照片", post.get("content"));
        // communityUrl holds the uploaded pictures' URLs joined by commas; for example, two
        // pictures give two parts.
        String[] urls = String.valueOf(post.get("communityUrl")).split(",");
        assertEquals(2, urls.length);
        // Each uploaded picture sits under the server's /community/ path; the base URL comes from
        // the app.server system property.
        assertTrue(urls[0], urls[0].startsWith(System.getProperty("app.server") + "/community/"));
        RecyclerView feed = home.findViewById(R.id.recycleview);
        AppRun.waitFor("the post in the list", () -> rows(feed) == 1 && texts(item(feed, 0)).contains("周末团建照片"));

        // one's own page: the post's menu edits it (the pictures stay) and deletes it
        home.findViewById(R.id.iv_head).performClick();
        // The head icon in the community home opens the signed-in member's own page.
        BBSCenterActivity page = next(home, BBSCenterActivity.class);
        RecyclerView mine = page.findViewById(R.id.recycleview);
        AppRun.waitFor("my post", () -> rows(mine) == 1);
        item(mine, 0).findViewById(R.id.iv_more).performClick();
        // The post's menu dialog; tv_edit opens the add screen again, filled with the post.
        AppRun.dialog().findViewById(R.id.tv_edit).performClick();
        AddCommunityActivity edit = next(page, AddCommunityActivity.class);
        EditText text = edit.findViewById(R.id.et_content);
        assertEquals("周末团建照片", text.getText().toString());
        text.setText("周末团建照片（补充）");
        edit.findViewById(R.id.tv_pub).performClick();
        AppRun.waitFor("the post changed", edit::isFinishing);
        // This is the same map that was fetched before the edit, so the check depends on the store
        // changing that row in place.
        assertEquals("周末团建照片（补充）", post.get("content"));
        // Editing only the text leaves the picture URLs exactly as they were.
        assertEquals(String.join(",", urls), post.get("communityUrl"));
        AppRun.waitFor("the changed post on my page", () -> texts(item(mine, 0)).contains("（补充）"));
        AppRun.shot(page, "community-my-page");

        item(mine, 0).findViewById(R.id.iv_more).performClick();
        AppRun.dialog().findViewById(R.id.tv_delete).performClick();
        // btn1 confirms the second dialog, which asks before deleting.
        AppRun.dialog().findViewById(R.id.btn1).performClick(); // 确定
        AppRun.waitFor("the post deleted", () -> rows(mine) == 0);
        // The post row is gone from the store, not just from the list.
        assertNull(AppRun.server().store().find("communities", "userId", me));
    }

    /**
     * A seeker reports another member's post: cancelling the confirmation stores nothing, and
     * confirming stores a report for the first reason.
     */
    @Test
    public void reportAPost() {
        say(author("13800001851", "张三"), "1", "加微信领红包");
        String me = seeker("13800001805", "赵敏");
        View home = community();
        RecyclerView feed = home.findViewById(R.id.recycleview);
        AppRun.waitFor("the post", () -> rows(feed) == 1);
        item(feed, 0).findViewById(R.id.iv_more).performClick();
        Dialog report = AppRun.dialog();
        RecyclerView reasons = report.findViewById(R.id.recycleview);
        AppRun.idle(100);
        // The report dialog offers five reasons.
        assertEquals(5, rows(reasons));
        item(reasons, 0).performClick();
        // btn2 cancels, and the store must still hold no report afterwards.
        AppRun.dialog().findViewById(R.id.btn2).performClick(); // 取消
        assertTrue(AppRun.server().store().table("communityReports").isEmpty());
        // The reason list is still there after the cancel, so the same reason can be chosen again.
        item(reasons, 0).performClick();
        AppRun.dialog().findViewById(R.id.btn1).performClick(); // 确定
        AppRun.waitFor("the report", () -> !AppRun.server().store().table("communityReports").isEmpty());
        Map<String, Object> saved = AppRun.server().store().find("communityReports", "reportUserId", me);
        // Choosing the first reason stores type "1".
        assertEquals("1", saved.get("type"));
        // The report keeps the post's id as a string, so the store's id is turned into a string
        // before comparing.
        assertEquals(AppRun.server().store().find("communities", "content", "加微信领红包").get("id").toString(), saved.get("communityId"));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A seeker follows and then unfollows another member from that member's page, then changes the
     * background of their own page to a picked picture.
     */
    @Test
    public void aMembersPageFollowAndChangeTheBackground() throws IOException {
        String authorId = author("13800001861", "张三");
        say(authorId, "1", "我的第一条动态");
        String me = seeker("13800001806", "赵敏");
        View home = community();
        RecyclerView feed = home.findViewById(R.id.recycleview);
        AppRun.waitFor("the post", () -> rows(feed) == 1);
        // The head icon on a feed row opens the poster's page, not the viewer's.
        item(feed, 0).findViewById(R.id.iv_head).performClick();
        BBSCenterActivity page = next(home, BBSCenterActivity.class);
        TextView follow = page.findViewById(R.id.tv_attend);
        // Waits for both the name and the member's one post, so the page's loads have finished
        // before the follow button is read.
        AppRun.waitFor("the member's page", () -> "张三".equals(((TextView) page.findViewById(R.id.tv_name)).getText().toString())
                && rows(page.findViewById(R.id.recycleview)) == 1);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        AppRun.waitFor("following", () -> "取消关注".equals(follow.getText().toString()));
        // Following makes the member's fan count "1".
        assertEquals("1", ((TextView) page.findViewById(R.id.tv_fans_count)).getText().toString());
        // The follow row is stored under the follower, with the followed member as otherUserId.
        assertEquals(authorId, mine("communityFollows", me).get(0).get("otherUserId"));
        AppRun.shot(page, "community-members-page");
        follow.performClick();
        AppRun.waitFor("not following", () -> "关注".equals(follow.getText().toString()));
        assertTrue(mine("communityFollows", me).isEmpty());

        // one's own page: its background changes to a picture of one's own
        home.findViewById(R.id.iv_head).performClick();
        BBSCenterActivity own = next(home, BBSCenterActivity.class);
        // On one's own page the follow button is hidden.
        assertEquals(View.GONE, own.findViewById(R.id.tv_attend).getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        own.findViewById(R.id.iv_bg).performClick();
        TextView change = AppRun.dialog().findViewById(R.id.tv_edit);
        assertEquals("更换背景", change.getText().toString());
        change.performClick();
        // The picked picture goes straight to the picker's listener, and the page then uploads it
        // and saves it as the background.
        PictureSelectionConfig.listener.onResult(pictures(own, "sea.png"));
        // Waits on the user record itself, since the background is only known to be kept once the
        // server has it.
        AppRun.waitFor("the background kept", () -> AppRun.server().store().user(me).get("backgroundImg") != null);
        assertEquals("背景已更换", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A member follows the seeker through the server; the seeker then sees that fan, follows back
     * from the fans page, and unfollows from the following page.
     */
    @Test
    public void followingAndFansLists() {
        String authorId = author("13800001871", "张三");
        String me = seeker("13800001807", "赵敏");
        // Made through the server, as the other member's app would post it; this gives the seeker
        // one fan before any screen opens.
        post("/communityFollow/clickFollow", "userId", authorId, "publishSource", "1", "otherUserId", me, "otherPublishSource", "1");
        View home = community();
        home.findViewById(R.id.iv_head).performClick();
        BBSCenterActivity own = next(home, BBSCenterActivity.class);
        AppRun.waitFor("one fan", () -> "1".equals(((TextView) own.findViewById(R.id.tv_fans_count)).getText().toString()));
        own.findViewById(R.id.lay_fans_count).performClick();
        AttendOrFansActivity lists = next(own, AttendOrFansActivity.class);
        ViewPager pager = lists.findViewById(R.id.viewpager);
        // Opened from the fan count, the pager starts on page 1, the fans page.
        assertEquals(1, pager.getCurrentItem());
        RecyclerView fans = page(pager, 1);
        AppRun.waitFor("the fan", () -> rows(fans) == 1 && texts(item(fans, 0)).contains("张三"));
        TextView followBack = item(fans, 0).findViewById(R.id.tv_attend);
        assertEquals("关注", followBack.getText().toString());
        followBack.performClick();
        // Following a fan back turns its button into 已关注.
        AppRun.waitFor("followed back", () -> "已关注".equals(((TextView) item(fans, 0).findViewById(R.id.tv_attend)).getText().toString()));
        assertEquals(authorId, mine("communityFollows", me).get(0).get("otherUserId"));
        AppRun.shot(lists, "community-fans");

        // Page 0 is the following list, which now holds the member just followed back.
        pager.setCurrentItem(0);
        RecyclerView following = page(pager, 0);
        AppRun.waitFor("the member followed", () -> rows(following) == 1 && texts(item(following, 0)).contains("张三"));
        assertTrue(texts(lists.getWindow().getDecorView()).contains("关注 1"));
        item(following, 0).findViewById(R.id.tv_attend).performClick();
        // Unfollowing removes both the list row and the stored follow row.
        AppRun.waitFor("unfollowed", () -> mine("communityFollows", me).isEmpty() && rows(following) == 0);
        assertTrue(texts(lists.getWindow().getDecorView()).contains("关注 0"));
    }

    /**
     * Of two posts, the seeker collects only one; the collected list shows just that post, and
     * uncollecting it leaves the list empty.
     */
    @Test
    public void myCollectedPosts() {
        String authorId = author("13800001881", "张三");
        say(authorId, "1", "收藏这条");
        say(authorId, "1", "不收藏这条");
        String me = seeker("13800001808", "赵敏");
        View home = community();
        RecyclerView feed = home.findViewById(R.id.recycleview);
        AppRun.waitFor("the posts", () -> rows(feed) == 2);
        item(feed, 1).findViewById(R.id.lay_collect_count).performClick();
        AppRun.waitFor("collected", () -> mine("communityCollects", me).size() == 1);

        home.findViewById(R.id.iv_head).performClick();
        BBSCenterActivity own = next(home, BBSCenterActivity.class);
        AppRun.waitFor("one collected", () -> "1".equals(((TextView) own.findViewById(R.id.tv_collect_count)).getText().toString()));
        own.findViewById(R.id.lay_collect_count).performClick();
        BBSCollectActivity collected = next(own, BBSCollectActivity.class);
        RecyclerView list = collected.findViewById(R.id.recycleview);
        AppRun.waitFor("the collected post", () -> rows(list) == 1);
        assertTrue(texts(item(list, 0)).contains("收藏这条"));
        assertFalse(texts(item(list, 0)).contains("不收藏这条"));
        AppRun.shot(collected, "community-collected");

        // Uncollecting from the collected list removes the row there, and the empty list shows the
        // no-data hint.
        item(list, 0).findViewById(R.id.lay_collect_count).performClick();
        AppRun.waitFor("no collection left", () -> rows(list) == 0
                && texts(collected.getWindow().getDecorView()).contains(collected.getString(R.string.have_no_data)));
        assertTrue(mine("communityCollects", me).isEmpty());
    }

    /**
     * Editing a post that already has a picture and tapping that picture starts a preview with the
     * picture's URL.
     */
    @Test
    public void previewAPostsPictureWhileEditingIt() {
        String me = seeker("13800001809", "赵敏");
        // The picture is a file the server already serves, so no upload is needed.
        String picture = System.getProperty("app.server") + "/banner/web.png";
        // communityURLType "1" marks a post with pictures; say() uses "2" for text only.
        post("/community/publishCommunity", "userId", me, "publishSource", "1", "content", "团建合影", "communityUrl",
                picture, "tagId", "1", "cityId", "1801", "cityName", "长沙", "communityURLType", "1");
        View home = community();
        home.findViewById(R.id.iv_head).performClick();
        BBSCenterActivity page = next(home, BBSCenterActivity.class);
        RecyclerView mine = page.findViewById(R.id.recycleview);
        AppRun.waitFor("my post", () -> rows(mine) == 1);
        item(mine, 0).findViewById(R.id.iv_more).performClick();
        AppRun.dialog().findViewById(R.id.tv_edit).performClick();
        AddCommunityActivity edit = next(page, AddCommunityActivity.class);
        // Row 0 of the edit screen's grid is the existing picture, not the add tile.
        item(edit.findViewById(R.id.iv_imgs), 0).findViewById(R.id.imageview).performClick();
        Intent preview = shadowOf(edit).getNextStartedActivity();
        assertEquals(Collections.singletonList(picture), preview.getStringArrayListExtra("pathList"));
    }

    // ---- steps -----------------------------------------------------------------------------

    /** The main screen the last sign-in opened. */
    private static Intent main;

    /**
     * The main screen the last sign-in opened, its last tab (社区) tapped: the community home's
     * view. A prompt the home tab shows meanwhile (the company's to complete its information) is
     * put off.
     */
    private static View community() {
        // Builds the main screen from the intent of the last sign-in, so it fails if no test step
        // has signed in yet.
        ActivityController<? extends Activity> controller;
        try {
            // asSubclass makes sure the signed-in screen is one of the tabbed main screens; any
            // other class throws ClassCastException.
            controller = Robolectric.buildActivity(Class.forName(main.getComponent().getClassName())
                    .asSubclass(MainTabsActivity.class), main).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Added so finishRun destroys this screen too.
        OPEN.add(controller);
        Activity screen = controller.get();
        // Lets the main screen's startup loads run, so any prompt they show is up before the check
        // below.
        AppRun.idle(500);
        // Cancels a prompt such as the company screen's request to complete its information, which
        // would otherwise cover the tabs.
        if (AppRun.dialog() != null) {
            AppRun.dialog().cancel();
        }
        // On the company main screen the community tab is main_tab_3; on the seeker's it is
        // main_tab_4.
        TextView tab = screen.findViewById(screen instanceof CompanyMainActivity ? R.id.main_tab_3 : R.id.main_tab_4);
        // Checking the label fails loudly if the tab layout changes, instead of tapping the wrong
        // tab.
        assertEquals("社区", tab.getText().toString());
        tab.performClick();
        AppRun.idle(100);
        // Looks through the attached fragments for the community home and returns its view; if
        // none is found, the error below is thrown.
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof BBSMainFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no community tab");
    }

    /** A signed-in seeker with a resume under this name; returns the userId. */
    private static String seeker(String mobile, String name) {
        // Signs in with role "1", a seeker, and stores the main intent for community().
        main = AppRun.signIn(mobile, "1", true);
        // The signed-in user's id, read back from the app's settings, is what the resume and later
        // store lookups use.
        String userId = SettingsStore.getSetting(RuntimeEnvironment.getApplication(), 2);
        post("/resume/saveMyResumeByOne.do", "userId", userId, "userName", name);
        return userId;
    }

    /** Another seeker, made through the server's account and resume paths; returns the userId. */
    private static String author(String mobile, String name) {
        // The other member is never signed into the app; only the server knows them.
        String userId = account(mobile);
        post("/resume/saveMyResumeByOne.do", "userId", userId, "userName", name);
        return userId;
    }

    /** A boss with a company, made through the server's account and company paths; returns the userId. */
    private static String boss(String mobile, String company) {
        // Saves the company with the contact name 王经理, which the first test expects to see on the
        // boss's row.
        String userId = account(mobile);
        post("/company/saveMyCompanyByFirstStep.do", "userId", userId, "userName", "王经理", "companyUserPosition", "人事",
                "companyShortName", company, "cityId", "180101", "cityName", "长沙");
        return userId;
    }

    /**
     * Registers a mobile through the server in three steps, code request, register and log in, and
     * returns the userId from the login reply's data object.
     */
    private static String account(String mobile) {
        post("/message/sendMessageForNew.do", "mobile", mobile);
        // lastSmsCode reads back the code the server sent in the step above, and registration
        // needs it.
        post("/user/userRegister.do", "mobile", mobile, "password", AppRun.PASSWORD, "securityCode",
                ReplacementServer.lastSmsCode(mobile));
        try {
            return new JSONObject(post("/user/userLogin.do", "mobile", mobile, "password", AppRun.PASSWORD))
                    .getJSONObject("data").optString("userId");
        } catch (org.json.JSONException e) {
            // The JSON error is wrapped as unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** A post without pictures, as AddCommunityActivity publishes one. */
    private static void say(String userId, String publishSource, String content) {
        // communityURLType "2" marks a text-only post; publishSource "1" is a seeker and "2" a
        // recruiter.
        post("/community/publishNoPictureCommunity", "userId", userId, "publishSource", publishSource, "content", content,
                "tagId", "1", "cityId", "1801", "cityName", "长沙", "communityURLType", "2");
    }

    /**
     * Types into the reply/comment dialog and sends, then waits until the dialog closes.
     */
    private static void send(Dialog input, String text) {
        ((EditText) input.findViewById(R.id.et_contnt)).setText(text);
        input.findViewById(R.id.tv_send).performClick();
        AppRun.waitFor("the dialog closed", () -> !input.isShowing());
    }

    /** The seeker's rows of a community table (userId, publishSource 1). */
    private static List<Map<String, Object>> mine(String table, String userId) {
        // Copies the rows while holding the store's lock, so the caller reads a list that later
        // writes to the store cannot change.
        Store st = AppRun.server().store();
        synchronized (st) {
            return new ArrayList<>(st.findAll(table, "userId", userId));
        }
    }

    /** The list of a page of the following / fans pager. */
    private static RecyclerView page(ViewPager pager, int index) {
        // Waits so the page's fragment has a view before its list is read.
        AppRun.idle(100);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.recycleview);
    }

    /** Pictures in the app's files, as the picker hands back what was chosen. */
    private static List<LocalMedia> pictures(Activity activity, String name) throws IOException {
        // Writes the bytes of the server's banner picture into a cache file, so the picker result
        // points at a real PNG.
        File file = new File(activity.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(AppRun.server().store().file("banner/web.png"));
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        media.setMimeType("image/png");
        List<LocalMedia> list = new ArrayList<>();
        list.add(media);
        return list;
    }

    /**
     * Finds the activity that holds the view and goes on as the Activity overload does.
     */
    private static <T extends Activity> T next(View from, Class<T> cls) {
        return next(AppRun.activityOf(from), cls);
    }

    /**
     * Takes the next intent the screen started, checks that it targets cls, and builds that screen
     * from the same intent so its extras arrive.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Each call takes the next started intent in turn; if nothing was started, the intent is
        // null and the line after throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        // Added so finishRun destroys this screen after the test.
        OPEN.add(controller);
        AppRun.idle(100);
        return controller.get();
    }

    /**
     * Returns the row view at a position once layout has settled, or fails if that row is not
     * shown.
     */
    private static View item(RecyclerView list, int position) {
        AppRun.idle(50);
        // The holder is null when the row is not laid out, for example a position past the last
        // row.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("row " + position + " not shown");
        }
        return holder.itemView;
    }

    /**
     * Joins the text of every visible TextView under the view, one per line, so checks can use
     * contains on what the screen shows.
     */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A view that is not VISIBLE is skipped along with all of its children, so hidden text
        // never matches a check.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText and Button are also TextViews, so their text is collected too.
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

}
