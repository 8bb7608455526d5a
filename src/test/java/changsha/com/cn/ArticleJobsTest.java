/*
 * Runs the job-market article flows end to end against the replacement server. Accounts, companies
 * and articles are seeded through the server's paths with post(), or by editing its store rows,
 * and then the test signs in and walks the screens. Screens are reached only through the Intents
 * earlier screens recorded: next() waits for one, start() checks its target class and builds the
 * Activity, and open() taps a list row first. List checks go through rows(), row() and texts(),
 * which build rows from the adapter rather than reading what is laid out. Writes to the store hold
 * its monitor, and reads go through AppRun.read.
 */
package changsha.com.cn;

import static changsha.com.cn.AppRun.post;
import static changsha.com.cn.AppRun.read;
import static changsha.com.cn.AppRun.store;
import static changsha.com.cn.AppRun.type;
import static changsha.com.cn.AppRun.userId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import changsha.com.cn.company.CompanyMainActivity;
import changsha.com.cn.jobmarket.AddImgNewActivity;
import changsha.com.cn.jobmarket.AddJobNewsActivity;
import changsha.com.cn.jobmarket.CompanyJobActivity;
import changsha.com.cn.jobmarket.GreatListActivity;
import changsha.com.cn.jobmarket.JobConmentActivity;
import changsha.com.cn.jobmarket.JobDetileActivity;
import changsha.com.cn.jobmarket.JobDetileImageActivity;
import changsha.com.cn.jobmarket.JobDetileTextActivity;
import changsha.com.cn.jobmarket.JobNewsFragment;
import changsha.com.cn.jobmarket.JobmarketAcitity;
import changsha.com.cn.jobmarket.MyFaboriteJobActivity;
import changsha.com.cn.jobmarket.MyJobFragment;
import changsha.com.cn.jobmarket.MyJobMarketActivity;
import changsha.com.cn.user.activity.NewUserMainAcivity;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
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
import org.robolectric.shadows.ShadowToast;

import app.storage.SettingsStore;
import server.ReplacementServer;
import server.Store;
import welvivo.com.cn.view.bannerview.ConvenientBanner2;

/**
 * The job-market articles, each job run from a sign-in as the app joins the screens,
 * against the replacement server: the server's home banners open the article lists (a seeker's
 * JobmarketAcitity, a company's CompanyJobActivity); an author's own page with its publish button
 * (MyJobMarketActivity with type 0) is opened by nothing in the code, so it is started by its Intent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ArticleJobsTest {

    /**
     * Runs after each test, even when an assertion failed.
     */
    @After
    public void finishRun() {
        AppRun.finish();
    }

    @Before
    public void start() {
        // Each test begins after this call, so the accounts and articles it posts start from this
        // server's state.
        AppRun.server();
    }

    @Test
    public void browseArticlesFromTheHomeBanner() {
        JobmarketAcitity articles = seekerArticles("13719000101");
        ListView list = articles.findViewById(R.id.listview);
        // Seeing the empty-list footer before anything is posted shows the list loaded once with
        // nothing in it. The two articles posted next can then arrive only through the refresh
        // below.
        AppRun.waitFor("the empty list", () -> texts(list).contains("暂无数据"));

        String boss = boss("13719000111", "岳麓科技", 2);
        textArticle(boss, "面试前要准备什么", "了解公司业务。");
        pictureArticle(boss, "我们的新办公室", "banner/web.png", "前台");
        ((SwipeRefreshLayout.OnRefreshListener) fragment(articles, JobNewsFragment.class)).onRefresh();
        // The fragment's onRefresh was called directly, as a pull to refresh would call it. The
        // list is newest first, so the picture article posted second is row 0.
        AppRun.waitFor("the articles", () -> rows(list) == 2);
        assertEquals("我们的新办公室", text(row(list, 0), R.id.item_job_title));
        assertEquals("面试前要准备什么", text(row(list, 1), R.id.item_job_title));
        // Row 1's meta line joins the comment count and a relative time; the article was saved
        // moments ago, so it has no comments and shows the "just now" text.
        assertEquals("0条评论   刚刚", text(row(list, 1), R.id.tv_conmentno));
        // texts() also reads footers, so the end-of-list marker is checked alongside the rows.
        assertTrue(texts(list).contains("已全部加载"));
        shot(articles, "articles-articles");
    }

    @Test
    public void readTextAndPictureArticles() {
        String boss = boss("13719000112", "岳麓科技", 2);
        // The text article's id is kept so that it can be deleted through the server later.
        int text = textArticle(boss, "简历怎么写", "第一段：写清楚经历。\n第二段：突出成绩。");
        // Two photos: the first has a description, and the second has a null one, which org.json's
        // put drops so that photo has no photoDescribe key at all.
        pictureArticle(boss, "团队的一天", "banner/web.png", "晨会", "banner/screen.png", null);
        JobmarketAcitity articles = seekerArticles("13719000102");
        ListView list = articles.findViewById(R.id.listview);
        AppRun.waitFor("the articles", () -> rows(list) == 2);

        // Row 1 is the text article, posted before the picture article and so listed after it.
        JobDetileActivity detail = open(articles, list, 1, JobDetileActivity.class);
        AppRun.waitFor("the article", () -> "简历怎么写".equals(text(detail, R.id.title_txt)));
        assertEquals("王经理", text(detail, R.id.artor_name));
        assertEquals("第一段：写清楚经历。\n第二段：突出成绩。", text(detail, R.id.art_content).trim());
        assertEquals("0", text(detail, R.id.btn_praise));
        assertEquals("关注", text(detail, R.id.btn_focued));
        ViewGroup related = detail.findViewById(R.id.comm_job_lay);
        // The related block lists the author's other article, and its first child is the picture
        // article.
        assertEquals("团队的一天", text(related.getChildAt(0), R.id.item_txt));
        AppRun.shot(detail, "articles-text-article");

        // the related picture article: one picture a page, its description or else the title
        related.getChildAt(0).findViewById(R.id.item_txt).performClick();
        JobDetileImageActivity pictures = next(detail, JobDetileImageActivity.class);
        ViewPager pager = pictures.findViewById(R.id.viewpager);
        AppRun.waitFor("the pictures", () -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        // The caption joins page number, total and the photo's description. Page 2 has no
        // description and shows the article title instead, as the assertion after the swipe
        // checks.
        assertEquals("1/2  晨会", text(pictures, R.id.tv_descrtion));
        ImageView picture = pager.findViewById(R.id.iv_image);
        // Only a drawable that is wider than tall ends this wait.
        AppRun.waitFor("the picture", () -> picture.getDrawable() != null
                && picture.getDrawable().getIntrinsicWidth() > picture.getDrawable().getIntrinsicHeight());
        AppRun.shot(pictures, "articles-picture-article");
        pager.setCurrentItem(1, false);
        AppRun.idle(100);
        assertEquals("2/2  团队的一天", text(pictures, R.id.tv_descrtion));
        // A tap on the picture hides the header bar, checked as INVISIBLE (space kept) rather than
        // GONE.
        picture.performClick();
        AppRun.idle(50);
        assertEquals(View.INVISIBLE, pictures.findViewById(R.id.rl_head).getVisibility());

        // an article its author has deleted meanwhile
        post("/article/del", "articleId", String.valueOf(text), "authorId", boss);
        // The list was not refreshed after the server deleted the article, so row 1 still shows
        // it. Opening it reaches the server's not-found answer, which closes the screen with a
        // toast.
        JobDetileActivity gone = open(articles, list, 1, JobDetileActivity.class);
        AppRun.waitFor("the article closed", gone::isFinishing);
        assertEquals("文章不存在或已删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pictureArticleWithAnUncaptionedPicture() {
        String boss = boss("13719000117", "岳麓科技", 2);
        // Same layout as the previous test, but the second description is an empty string, so the
        // key is sent with "" instead of being dropped; page 2 still falls back to the title.
        pictureArticle(boss, "新同事入职", "banner/web.png", "欢迎会", "banner/screen.png", "");
        JobmarketAcitity articles = seekerArticles("13719000107");
        ListView list = articles.findViewById(R.id.listview);
        AppRun.waitFor("the article", () -> rows(list) == 1);
        JobDetileImageActivity pictures = open(articles, list, 0, JobDetileImageActivity.class);
        ViewPager pager = pictures.findViewById(R.id.viewpager);
        AppRun.waitFor("the pictures", () -> pager.getAdapter() != null);
        assertEquals("1/2  欢迎会", text(pictures, R.id.tv_descrtion));
        pager.setCurrentItem(1, false);
        AppRun.idle(100);
        assertEquals("2/2  新同事入职", text(pictures, R.id.tv_descrtion));
    }

    @Test
    public void likeFollowCollectCommentReplyAndShare() {
        String boss = boss("13719000113", "岳麓科技", 2);
        // The article id is kept to find its praise row in the store.
        int article = textArticle(boss, "第一份工作的选择", "先看成长空间。");
        pictureArticle(boss, "年会现场", "banner/web.png", "合影");
        JobmarketAcitity articles = seekerArticles("13719000103");
        // After the sign-in in seekerArticles, userId() is the reader's id, used for the store
        // lookups below.
        String me = userId();
        ListView list = articles.findViewById(R.id.listview);
        AppRun.waitFor("the articles", () -> rows(list) == 2);
        JobDetileActivity detail = open(articles, list, 1, JobDetileActivity.class);
        AppRun.waitFor("the article", () -> "第一份工作的选择".equals(text(detail, R.id.title_txt)));

        detail.findViewById(R.id.btn_praise).performClick();
        AppRun.waitFor("liked", () -> "1".equals(text(detail, R.id.btn_praise)));
        detail.findViewById(R.id.btn_focued).performClick();
        AppRun.waitFor("following", () -> "已关注".equals(text(detail, R.id.btn_focued)));
        detail.findViewById(R.id.iv_job_fav).performClick();
        AppRun.waitFor("collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The store checks confirm that the three taps reached the server: one praise row for the
        // article, a follow from me to the author, and a collection of this article by me.
        assertEquals(1, read(() -> store().findAll("praises", "bePraiseId", String.valueOf(article)).size()).intValue());
        assertEquals(boss, read(() -> store().find("attentions", "attentionUserId", me)).get("beAttentionUserId"));
        assertEquals(String.valueOf(article), read(() -> store().find("collections", "collectionUserId", me)).get("articleId"));

        // a comment: an empty one is refused
        comment(detail, R.id.tv_job_conment, "");
        // The empty comment is refused by the server's answer, so its toast has to be waited for.
        // The empty reply below is refused by the screen at once and is asserted directly.
        AppRun.waitFor("the refusal", () -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        comment(detail, R.id.tv_job_conment, "写得很实在");
        ListView comments = detail.findViewById(R.id.comment_list);
        AppRun.waitFor("the comment", () -> rows(comments) == 1);
        assertEquals("写得很实在", text(row(comments, 0), R.id.tv_conment));
        assertEquals("用户0103", text(row(comments, 0), R.id.tv_username));
        AppRun.shot(detail, "articles-commented");

        // a reply to the comment: an empty one is refused by the screen
        JobDetileTextActivity thread = thread(detail, comments);
        comment(thread, R.id.item_reply, "");
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
        // A dialog is still showing after the refusal, and it is dismissed before the next
        // comment() opens the sheet again.
        AppRun.dialog().dismiss();
        comment(thread, R.id.item_reply, "谢谢分享");
        ListView replies = thread.findViewById(R.id.job_listview);
        AppRun.waitFor("the reply", () -> rows(replies) == 1);
        assertEquals("谢谢分享", text(row(replies, 0), R.id.tv_conment));
        // The reply is also checked in the store, found by my userId as the replier.
        assertEquals("谢谢分享", read(() -> store().find("articleReplies", "replyUserId", me)).get("replyContent"));
        AppRun.shot(thread, "articles-replied");

        // The share sheet is only checked to open, and it is dismissed without sharing.
        detail.findViewById(R.id.iv_job_share).performClick();
        assertNotNull("the share sheet", AppRun.dialog());
        AppRun.dialog().dismiss();

        // the comments of a picture article, on their own screen
        JobDetileImageActivity pictures = open(articles, list, 0, JobDetileImageActivity.class);
        pictures.findViewById(R.id.iv_job_conment).performClick();
        JobConmentActivity all = next(pictures, JobConmentActivity.class);
        ListView allComments = all.findViewById(R.id.lv_conment);
        // The comments screen loads from the server, so its empty marker is awaited before
        // commenting.
        AppRun.waitFor("no comments yet", () -> texts(allComments).contains("暂无数据"));
        comment(all, R.id.tv_job_conment, "场面真热闹");
        AppRun.waitFor("the comment", () -> rows(allComments) == 1);
        assertEquals("场面真热闹", text(row(allComments, 0), R.id.tv_conment));
        shot(all, "articles-comments");
    }

    @Test
    public void seeWhoLikedACommentAndWhomIFollow() {
        String boss = boss("13719000114", "岳麓科技", 2);
        int article = textArticle(boss, "怎样谈薪资", "先了解行情。");
        // A second account, made only through the server, owns the comment, so the signed-in
        // recruiter likes someone else's comment.
        String reader = account("13719000124");
        // The comment is seeded directly through the server, so it exists before any screen loads.
        post("/comment/add", "commentUserId", reader, "articleId", String.valueOf(article), "commentContent", "很有用");
        CompanyJobActivity market = companyArticles("13719000104", 2);

        // whom I follow: nobody yet
        MyJobFragment mine = showMine(market);
        // row() rebuilds the head, so this click opens the followed list as it stands now, with
        // nobody in it yet.
        head(mine).findViewById(R.id.focued_lay).performClick();
        GreatListActivity following = next(market, GreatListActivity.class);
        assertEquals("关注过的人", text(following, R.id.comm_top_bar_mid_text));
        ListView people = following.findViewById(R.id.lv_conment);
        AppRun.waitFor("nobody followed", () -> texts(people).contains("暂无数据"));
        following.finish();

        // text_one switches to the all-articles tab, whose JobNewsFragment list holds the other
        // boss's article.
        market.findViewById(R.id.text_one).performClick();
        ListView list = fragment(market, JobNewsFragment.class).getView().findViewById(R.id.listview);
        AppRun.waitFor("the article", () -> rows(list) == 1);
        JobDetileActivity detail = open(market, list, 0, JobDetileActivity.class);
        AppRun.waitFor("the article", () -> "怎样谈薪资".equals(text(detail, R.id.title_txt)));
        detail.findViewById(R.id.btn_focued).performClick();
        AppRun.waitFor("following", () -> "已关注".equals(text(detail, R.id.btn_focued)));

        // like the comment; who liked it
        ListView comments = detail.findViewById(R.id.comment_list);
        AppRun.waitFor("the comment", () -> rows(comments) == 1);
        JobDetileTextActivity thread = thread(detail, comments);
        thread.findViewById(R.id.tv_praise).performClick();
        // Liking the comment shows the count and the liker's name; the liker is the signed-in
        // recruiter, whose name recruiter() wrote on the user row.
        AppRun.waitFor("the likes", () -> "1人赞过".equals(text(thread, R.id.tv_praised)));
        assertEquals("张经理", text(thread, R.id.tv_head_praise));
        assertEquals("1", text(thread, R.id.tv_praise));
        AppRun.shot(thread, "articles-liked");
        thread.findViewById(R.id.rl_prsise).performClick();
        GreatListActivity likers = next(thread, GreatListActivity.class);
        assertEquals("赞过的人", text(likers, R.id.comm_top_bar_mid_text));
        ListView liked = likers.findViewById(R.id.lv_conment);
        AppRun.waitFor("who liked it", () -> rows(liked) == 1);
        assertEquals("张经理", text(row(liked, 0), R.id.list_left_text));
        shot(likers, "articles-likers");
        // Opening a liker leads to that user's article page, and the authorId extra equals
        // userId(), so the liker is the signed-in user.
        MyJobMarketActivity page = open(likers, liked, 0, MyJobMarketActivity.class);
        assertEquals(userId(), page.getIntent().getStringExtra("authorId"));

        // whom I follow now
        head(mine).findViewById(R.id.focued_lay).performClick();
        // The same tab's head, rebuilt again, now lists the author followed above.
        GreatListActivity followed = next(market, GreatListActivity.class);
        ListView authors = followed.findViewById(R.id.lv_conment);
        AppRun.waitFor("the author followed", () -> rows(authors) == 1);
        assertEquals("王经理", text(row(authors, 0), R.id.list_left_text));
        shot(followed, "articles-following");
    }

    @Test
    public void publishTextAndPictureArticles() {
        // the company's certification proof is still under review
        CompanyMainActivity main = recruiter("13719000105", 1);
        CompanyJobActivity market = tapBanner(main);
        market.findViewById(R.id.bt_top_right).performClick();
        AppRun.dialog().findViewById(R.id.tv_add_art).performClick();
        AddJobNewsActivity write = next(market, AddJobNewsActivity.class);
        // Sending with nothing filled in checks the screen's order of checks: the title first,
        // then the body.
        write.findViewById(R.id.btn_send).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        type(write, R.id.edit_tit, "招聘季面试小贴士");
        write.findViewById(R.id.btn_send).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // The editor's first text field sits two levels inside edit_content, and the body is
        // written there.
        EditText body = (EditText) ((ViewGroup) ((ViewGroup) write.findViewById(R.id.edit_content)).getChildAt(0)).getChildAt(0);
        body.setText("提前十分钟到场。");
        AppRun.shot(write, "articles-write");
        write.findViewById(R.id.btn_send).performClick();
        AppRun.waitFor("the refusal", () -> "企业认证通过才可以发布哦~".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal left the articles table empty, so nothing was saved before certification.
        assertTrue(read(() -> store().table("articles")).isEmpty());

        // the reviewer passes the proof
        certify(userId(), 2);
        // The store was changed while the write screen stayed open, and the same draft is now sent
        // again.
        write.findViewById(R.id.btn_send).performClick();
        AppRun.waitFor("published", write::isFinishing);
        assertEquals("发表成功，请等待审核..", ShadowToast.getTextOfLatestToast());
        Map<String, Object> text = read(() -> store().find("articles", "authorId", userId()));
        assertEquals("招聘季面试小贴士", text.get("articleTitle"));
        // Template "1" marks a text article, as textArticle() sends; picture articles carry "2".
        assertEquals("1", text.get("articleTemplate"));
        // The body is stored as HTML, so it is compared after Html.fromHtml and trim.
        assertEquals("提前十分钟到场。", Html.fromHtml(String.valueOf(text.get("articleContent"))).toString().trim());

        // a picture article, from the author's own page once the me tab has read the certification
        main.findViewById(R.id.main_tab_2).performClick();
        AppRun.waitFor("the certification read", () -> "2".equals(SettingsStore.getSetting(main, 36)));
        // With type 0 and my own authorId the page shows its publish button, unlike the author's
        // page opened from a picture article in a later test, where that button is GONE.
        Intent own = new Intent(main, MyJobMarketActivity.class).putExtra("authorId", userId()).putExtra("type", 0);
        MyJobMarketActivity page = start(own, MyJobMarketActivity.class);
        ListView mine = page.findViewById(R.id.list_view);
        // The text article just published is the page's one row.
        AppRun.waitFor("my article", () -> rows(mine) == 1);
        page.findViewById(R.id.comm_top_bar_right_btn).performClick();
        AppRun.dialog().findViewById(R.id.btn_img).performClick();
        AddImgNewActivity pictures = next(page, AddImgNewActivity.class);
        type(pictures, R.id.edit_tit, "我们的工位");
        pictures.findViewById(R.id.btn_send).performClick();
        // With only a title filled in, sending is refused until a picture is added.
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        GridView grid = pictures.findViewById(R.id.img_grid);
        for (int color : new int[]{Color.BLUE, Color.GREEN}) {
            // The add button sits in the grid's last cell: with before cells it is cell before-1,
            // and a finished upload grows the grid to before+1, for example from 1 to 2, then to 3
            // after both colours.
            int before = grid.getAdapter().getCount();
            cell(grid, before - 1).findViewById(R.id.img_add).performClick();
            pick(photo("desk" + color, color));
            AppRun.waitFor("the picture uploaded", () -> grid.getAdapter().getCount() == before + 1);
        }
        // txt_click on the first cell opens its description field before the text is set.
        cell(grid, 0).findViewById(R.id.txt_click).performClick();
        ((EditText) cell(grid, 0).findViewById(R.id.txt_desc)).setText("靠窗的位置");
        AppRun.shot(pictures, "articles-pictures");
        pictures.findViewById(R.id.btn_send).performClick();
        AppRun.waitFor("published", pictures::isFinishing);
        Map<String, Object> picture = read(() -> store().find("articles", "articleTitle", "我们的工位"));
        assertEquals("2", picture.get("articleTemplate"));
        List<?> photos = (List<?>) picture.get("photos");
        assertEquals(2, photos.size());
        // Photos keep the order they were picked in, so the first one picked carries the
        // description typed on cell 0.
        assertEquals("靠窗的位置", ((Map<?, ?>) photos.get(0)).get("photoDescribe"));
        String path = String.valueOf(((Map<?, ?>) photos.get(1)).get("photo"));
        // The second photo's stored path must name a file the server kept, holding at least one
        // byte.
        assertTrue(read(() -> store().file(path)).length > 0);
    }

    @Test
    public void aHeadingIsPublishedAsTyped() {
        CompanyMainActivity main = recruiter("13719000108", 2);
        CompanyJobActivity market = tapBanner(main);
        market.findViewById(R.id.bt_top_right).performClick();
        AppRun.dialog().findViewById(R.id.tv_add_art).performClick();
        AddJobNewsActivity write = next(market, AddJobNewsActivity.class);
        type(write, R.id.edit_tit, "招聘岗位");
        EditText body = (EditText) ((ViewGroup) ((ViewGroup) write.findViewById(R.id.edit_content)).getChildAt(0)).getChildAt(0);
        // The body holds text that looks like markup.
        body.setText("开发 <Java/Android> 岗位");
        write.findViewById(R.id.txt_size).performClick();
        AppRun.dialog().findViewById(R.id.txt1).performClick(); // 一级标题
        AppRun.dialog().findViewById(R.id.txt_sure).performClick();
        // Choosing the first heading level leaves the typed text unchanged on screen.
        assertEquals("开发 <Java/Android> 岗位", body.getText().toString());
        write.findViewById(R.id.btn_send).performClick();
        AppRun.waitFor("published", write::isFinishing);
        Map<String, Object> text = read(() -> store().find("articles", "authorId", userId()));
        // After the HTML round trip the angle brackets come back as typed, so they were stored as
        // text and not read as tags.
        assertEquals("开发 <Java/Android> 岗位", Html.fromHtml(String.valueOf(text.get("articleContent"))).toString().trim());
    }

    @Test
    public void myArticlesFavouritesAndAnAuthorsPage() {
        CompanyMainActivity main = recruiter("13719000106", 2);
        String me = userId();
        textArticle(me, "我们在招前端", "欢迎投递。");
        textArticle(me, "春招开始了", "岗位见主页。");
        String other = boss("13719000116", "麓谷软件", 2);
        int theirs = pictureArticle(other, "麓谷的工作环境", "banner/web.png", "休息区");
        post("/collection/add", "collectionUserId", me, "articleId", String.valueOf(theirs));

        CompanyJobActivity market = tapBanner(main);
        ListView all = fragment(market, JobNewsFragment.class).getView().findViewById(R.id.listview);
        // The all-articles tab counts the other boss's article too, 3 in all, while my tab below
        // shows only my 2.
        AppRun.waitFor("all articles", () -> rows(all) == 3);
        MyJobFragment mine = showMine(market);
        ListView list = mine.getView().findViewById(R.id.listview);
        AppRun.waitFor("my articles", () -> rows(list) == 2);
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.layout_notice).getVisibility());
        // Position 0 is the head, so row 1 is my newest article, dated today because it was saved
        // in this run.
        assertEquals("今天", text(row(list, 1), R.id.txt_date));
        shot(market, "articles-my-articles");

        // delete one, after changing my mind once
        longPress(list, 1);
        AppRun.dialog().findViewById(R.id.btn1).performClick(); // 取消
        // Cancelling changes nothing, so the count is asserted at once without waiting.
        assertEquals(2, rows(list));
        longPress(list, 1);
        AppRun.dialog().findViewById(R.id.btn2).performClick(); // 确定
        AppRun.waitFor("deleted", () -> rows(list) == 1);
        // After the newer article is deleted, the older one moves up to row 1, just after the
        // head, and the store no longer has the deleted title.
        assertEquals("我们在招前端", text(row(list, 1), R.id.item_job_title));
        assertNull(read(() -> store().find("articles", "articleTitle", "春招开始了")));

        // my favourites, and from one of them its author's page
        head(mine).findViewById(R.id.colect_lay).performClick();
        MyFaboriteJobActivity favourites = next(market, MyFaboriteJobActivity.class);
        ListView kept = favourites.findViewById(R.id.list_view);
        AppRun.waitFor("my favourites", () -> rows(kept) == 1);
        assertEquals("麓谷的工作环境", text(row(kept, 0), R.id.item_job_title));
        shot(favourites, "articles-favourites");
        // Opening the favourite gives the picture screen, and the wait for its pager adapter makes
        // sure the author's data has loaded before img_user is tapped.
        JobDetileImageActivity pictures = open(favourites, kept, 0, JobDetileImageActivity.class);
        AppRun.waitFor("the author", () -> pictures.findViewById(R.id.viewpager) != null
                && ((ViewPager) pictures.findViewById(R.id.viewpager)).getAdapter() != null);
        pictures.findViewById(R.id.img_user).performClick();
        MyJobMarketActivity author = next(pictures, MyJobMarketActivity.class);
        ListView theirList = author.findViewById(R.id.list_view);
        AppRun.waitFor("the author's articles", () -> rows(theirList) == 1);
        // The author's list has a header at position 0, so the single article is row 1.
        assertEquals("麓谷的工作环境", text(row(theirList, 1), R.id.item_job_title));
        // Opened for another author, the page hides its publish button.
        assertEquals(View.GONE, author.findViewById(R.id.comm_top_bar_right_btn).getVisibility());
        shot(author, "articles-author");
    }

    @Test
    public void myArticlesLoadTheirNextPageAtTheFooter() {
        CompanyMainActivity main = recruiter("13719000108", 2);
        // Eleven articles, one more than the first page of 10 awaited below.
        for (int i = 1; i <= 11; i++) {
            textArticle(userId(), "招聘动态" + i, "第" + i + "篇。");
        }
        MyJobFragment mine = showMine(tapBanner(main));
        ListView list = mine.getView().findViewById(R.id.listview);
        AppRun.waitFor("my first page", () -> rows(list) == 10);
        AppRun.idle(300);
        // Scrolls far past the content so the footer comes into view and the list asks for its
        // next page.
        list.smoothScrollBy(100000, 200); // to the footer, after the head and ten articles
        AppRun.waitFor("my next page", () -> rows(list) == 11);
        // Position 11 follows the head and ten rows; article number 1 comes last because the list
        // is newest first.
        assertEquals("招聘动态1", text(row(list, 11), R.id.item_job_title));
    }

    // ---- shared steps ----------------------------------------------------------------------

    /** Saves what the screen shows once its list's refresh spinner has stopped (a second after the answer). */
    private static void shot(Activity activity, String name) {
        AppRun.idle(1200);
        AppRun.shot(activity, name);
    }

    /** A seeker signs in and taps the home banner that names the articles. */
    private static JobmarketAcitity seekerArticles(String mobile) {
        // With "1" the sign-in Intent must name NewUserMainAcivity, as start() asserts.
        NewUserMainAcivity main = start(AppRun.signIn(mobile, "1", true), NewUserMainAcivity.class);
        ConvenientBanner2 banners = main.findViewById(R.id.slider);
        AppRun.waitFor("the banners", () -> banners.getVisibility() == View.VISIBLE);
        tapBanner(banners, 4); // after the fair, the companies, the mini program and the city's subject
        return next(main, JobmarketAcitity.class);
    }

    /** A recruiter whose certification is in the given state taps the company's articles banner. */
    private static CompanyJobActivity companyArticles(String mobile, int bossStatus) {
        CompanyMainActivity main = recruiter(mobile, bossStatus);
        return tapBanner(main);
    }

    /**
     * A recruiter signed in on the company main screen; the company (湘江人力, boss 张经理) has a
     * certification proof in the given state (1 under review, 2 passed).
     */
    private static CompanyMainActivity recruiter(String mobile, int bossStatus) {
        // With "2" the sign-in Intent must lead to CompanyMainActivity. The names are written
        // under the store's lock before the main screen is built.
        Intent intent = AppRun.signIn(mobile, "2", true);
        synchronized (store()) {
            store().user(userId()).put("userName", "张经理");
            store().find("companies", "userId", userId()).put("companyShortName", "湘江人力");
        }
        // The certification is written before the main screen starts, so its first read already
        // sees this state.
        certify(userId(), bossStatus);
        CompanyMainActivity main = start(intent, CompanyMainActivity.class);
        AppRun.idle(500); // the company is complete: no prompt to complete it
        return main;
    }

    /** The company home's banner (the company side shows the articles banner only), tapped. */
    private static CompanyJobActivity tapBanner(CompanyMainActivity main) {
        ConvenientBanner2 banners = main.findViewById(R.id.slider);
        // The banners are awaited until visible before one is tapped.
        AppRun.waitFor("the banners", () -> banners.getVisibility() == View.VISIBLE);
        tapBanner(banners, 0);
        return next(main, CompanyJobActivity.class);
    }

    /** The "my articles" tab of the company's articles screen. */
    private static MyJobFragment showMine(CompanyJobActivity market) {
        // text_two is the "my articles" tab, and the idle lets the fragment be added before it is
        // looked up.
        market.findViewById(R.id.text_two).performClick();
        AppRun.idle(100);
        return fragment(market, MyJobFragment.class);
    }

    /** The head of "my articles": my photo, my favourites, whom I follow. */
    private static View head(MyJobFragment mine) {
        // The head is position 0 of the fragment's list and is built fresh on each call.
        return row(mine.getView().findViewById(R.id.listview), 0);
    }

    /** The certification proof on the company row, as /authReal/upload.do keeps it, in a reviewer's state. */
    private static void certify(String userId, int bossStatus) {
        // Holding the store's monitor makes the lookup of the company row and the write of its
        // certification one step for any other code that locks the store.
        synchronized (store()) {
            Map<String, Object> company = store().find("companies", "userId", userId);
            // bossId is the userId parsed as an Integer, so a non-numeric userId throws
            // NumberFormatException here.
            company.put("authRealBoss", Store.row("id", company.get("id"), "bossId", Integer.valueOf(userId),
                    "bossStatus", bossStatus, "cardPicUrl", "auth/1.png", "checkReason", "", "time", Store.now()));
        }
    }

    /** An account made through the server's register and login paths; returns its userId. */
    private static String account(String mobile) {
        // The SMS code must be requested first, because registration reads it back from the server
        // with lastSmsCode.
        post("/message/sendMessageForNew.do", "mobile", mobile);
        post("/user/userRegister.do", "mobile", mobile, "password", AppRun.PASSWORD, "securityCode",
                ReplacementServer.lastSmsCode(mobile));
        try {
            // The login answer nests the id under data; a JSONException becomes an
            // IllegalStateException, so the test stops here.
            return new JSONObject(post("/user/userLogin.do", "mobile", mobile, "password", AppRun.PASSWORD))
                    .getJSONObject("data").getString("userId");
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Another boss (王经理) with a company whose certification is in the given state; returns the userId. */
    private static String boss(String mobile, String company, int bossStatus) {
        String userId = account(mobile);
        // The first step of the company form creates the company row that certify() then edits.
        post("/company/saveMyCompanyByFirstStep.do", "userId", userId, "userName", "王经理", "companyUserPosition", "人事",
                "companyShortName", company, "cityId", "180103", "cityName", "长沙");
        certify(userId, bossStatus);
        return userId;
    }

    /** A text article as AddJobNewsActivity saves one; returns its articleId. */
    private static int textArticle(String authorId, String title, String content) {
        // The status and template are the values a text article carries; no photo JSON is sent and
        // the index photo is empty.
        post("/article/save", "articleTitle", title, "authorId", authorId, "authorName", "", "authorType", "2",
                "indexPhoto", "", "articleContent", content, "articleStatus", "4", "articleType", "0", "articleTemplate", "1");
        return lastArticle();
    }

    /** A picture article as AddImgNewActivity saves one (pictures already kept: path, description...). */
    private static int pictureArticle(String authorId, String title, String... photosAndDescriptions) {
        org.json.JSONArray photos = new org.json.JSONArray();
        try {
            // Arguments come in pairs of path and description. The same path fills photo, photoMin
            // and photoMax, and photoSort is the pair's index, so the second pair (i = 2) gets
            // sort 1.
            for (int i = 0; i < photosAndDescriptions.length; i += 2) {
                JSONObject p = new JSONObject().put("photo", photosAndDescriptions[i]).put("photoMin", photosAndDescriptions[i])
                        .put("photoMax", photosAndDescriptions[i]).put("photoSort", i / 2);
                // org.json's put drops a null description, leaving no photoDescribe key, while an
                // empty string is kept.
                p.put("photoDescribe", photosAndDescriptions[i + 1]);
                photos.put(p);
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        // The first path doubles as indexPhoto, so at least one pair must be given.
        post("/article/picArticSave", "articleTitle", title, "authorId", authorId, "authorName", "", "authorType", "2",
                "indexPhoto", photosAndDescriptions[0], "articleContent", "", "articleStatus", "1", "articleType", "0",
                "articleTemplate", "2", "myArticlePhotoJson", photos.toString());
        return lastArticle();
    }

    private static int lastArticle() {
        List<Map<String, Object>> all = read(() -> store().table("articles"));
        // Relies on the article just saved being the last row of the articles table, with its id
        // held as an Integer.
        return (Integer) all.get(all.size() - 1).get("articleId");
    }

    /** The comment's page; with no replies yet it opens its reply sheet at once, closed here. */
    private static JobDetileTextActivity thread(Activity detail, ListView comments) {
        JobDetileTextActivity thread = open(detail, comments, 0, JobDetileTextActivity.class);
        // The sheet is awaited rather than assumed, then closed so tests can open their own
        // sheets.
        AppRun.waitFor("the reply sheet", () -> AppRun.dialog() != null);
        AppRun.dialog().dismiss();
        return thread;
    }

    /** Opens the write sheet with the view, types the text and sends it. */
    private static void comment(Activity activity, int opener, String content) {
        // The sheet is whatever dialog the opener showed; empty content is still sent, so refusals
        // can be tested.
        activity.findViewById(opener).performClick();
        Dialog sheet = AppRun.dialog();
        ((EditText) sheet.findViewById(R.id.et_conment)).setText(content);
        sheet.findViewById(R.id.dialo_bt_send).performClick();
    }

    private static <T extends Activity> T start(Intent intent, Class<T> cls) {
        // The Intent's target is asserted before building, so a wrong screen fails with both class
        // names shown; setup() then creates, starts and resumes it before the 300 ms idle.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        AppRun.idle(300);
        return activity;
    }

    /** The screen the activity opened, created and resumed. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // peek waits without consuming the Intent, and getNextStartedActivity then removes it, so
        // the next call sees the Intent after it.
        AppRun.waitFor(cls.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return start(shadowOf(from).getNextStartedActivity(), cls);
    }

    /** Taps the list's row and returns the screen it opened. */
    private static <T extends Activity> T open(Activity from, ListView list, int position, Class<T> cls) {
        // The row view is built from the adapter, not taken from the screen, and the position
        // doubles as the id passed to the click listener.
        list.performItemClick(row(list, position), position, position);
        return next(from, cls);
    }

    /** Turns the banner to the page and taps it. */
    private static void tapBanner(ConvenientBanner2 banners, int page) {
        // The banner's first child is taken as its ViewPager; setCurrentItem without smooth
        // scrolling moves the page at once, and the idle lets layout settle.
        ViewPager pager = (ViewPager) banners.getChildAt(0);
        pager.setCurrentItem(page, false);
        AppRun.idle(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page shown is the child whose left edge equals the pager's scroll offset;
            // neighbouring pages kept off screen do not match.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("banner " + page + " is not shown");
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        // Returns the first fragment of the class held directly by the activity's manager;
        // fragments nested inside other fragments are not searched.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    /** The rows of the list's own data (not its header and footer). */
    private static int rows(ListView list) {
        // The adapter's count includes header and footer views: one head, ten articles and a
        // footer give a count of 12 and 10 rows. A list with no adapter yet counts 0.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The view of the list's row at the position (headers count). */
    private static View row(ListView list, int position) {
        // Builds a fresh view on every call with a null convertView, so it shows the adapter's
        // data at this moment, not a view on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static void longPress(ListView list, int position) {
        // Calls the listener directly with the position as id, with no touch events, so the list
        // must already have a long-click listener.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
    }

    /** The grid's cell at the position, as laid out on the screen. */
    private static View cell(GridView grid, int position) {
        AppRun.idle(100);
        // Only laid-out cells are children, so the position is shifted by the first visible one;
        // the idle lets the grid lay out after its adapter changed.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    /** All texts shown under the view, footers included. */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        // ListView is checked before ViewGroup so that every adapter row is read, headers, footers
        // and rows scrolled off screen included, not just laid-out children; TextView is also
        // checked before ViewGroup.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                all.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
            }
        } else if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searches from the decor view, so any view in the activity's window is found.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** A picture on the phone. */
    private static File photo(String name, int color) {
        // A 120 by 90 picture in one colour; the file name carries the colour's int, so the two
        // pictures get different files.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** The user chooses the picture in the album the screen opened. */
    private static void pick(File file) {
        // The picture library's static result listener must be set before anything is picked.
        // onResult is then given one LocalMedia, as if the user had chosen that file.
        assertNotNull("the picture picker", PictureSelectionConfig.listener);
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        media.setMimeType("image/png");
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
    }

}
