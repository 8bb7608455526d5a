/*
 * Stand-in, part of the replacement server (see ReplacementServer): the job-market articles.
 * "articles" rows as the publishing screens post them (a text article from /article/save, a
 * picture article with its "photos" from /article/picArticSave; the pictures themselves from
 * /article/picUpload), published by certified companies only: the author's "companies" row must
 * carry a certification proof that a reviewer passed (CompanyRoutes: authRealBoss.bossStatus 2).
 * Nobody reviews an article here, so it is listed as soon as it is saved; articleStatus is kept as
 * sent. Around them what readers do: "articleComments" and their "articleReplies", "praises"
 * (bePraiseType 1 an article, 2 a comment, 3 a reply), "collections" and "attentions" (following
 * an author). Lists are newest first; times are sent as the app shows them (publishFromNowTime:
 * minutes or hours ago, then yyyy-MM-dd HH:mm, which the "my articles" rows split into a date).
 */
package server;

import static server.ReplacementServer.answer;
import static server.ReplacementServer.fail;
import static server.ReplacementServer.ok;
import static server.ReplacementServer.page;
import static server.Store.row;
import static server.Store.text;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class ArticleRoutes {

    private ArticleRoutes() {
    }

    static void register(ReplacementServer s) {
        Store st = s.store();

        // ---- articles ---------------------------------------------------------------------------
        s.route("/article/list", r -> ok(items(st, page(newest(st.table("articles")), r))));
        s.route("/article/userArticleList", r -> ok(items(st, page(newest(st.findAll("articles", "authorId", r.p("authorId"))), r))));
        s.route("/article/detail", r -> {
            Map<String, Object> a = st.find("articles", "articleId", r.p("articleId"));
            if (a == null) {
                return fail("文章不存在或已删除");
            }
            String me = r.p("userId");
            Map<String, Object> author = st.user(text(a, "authorId"));
            List<Object> photos = new ArrayList<>();
            for (Map<String, Object> p : photos(a)) {
                photos.add(row("photo", p.get("photo"), "photoDescribe", p.get("photoDescribe")));
            }
            List<Object> recommends = new ArrayList<>();
            for (Map<String, Object> o : newest(st.table("articles"))) {
                if (o != a && recommends.size() < 3) {
                    recommends.add(row("articleTitle", o.get("articleTitle"), "articleTemplate", number(o.get("articleTemplate")),
                            "articleId", o.get("articleId")));
                }
            }
            return ok(row("authorId", text(a, "authorId"),
                    "authorName", text(a, "authorName").isEmpty() ? name(author) : text(a, "authorName"),
                    "userPhoto", text(author, "userPhoto"),
                    "publishFromNowTime", fromNow((Long) a.get("publishTime")),
                    "articleTitle", a.get("articleTitle"),
                    "articleContent", text(a, "articleContent"),
                    "attention", find(st, "attentions", "attentionUserId", me, "beAttentionUserId", text(a, "authorId")) != null,
                    "praise", praise(st, me, "1", a.get("articleId")) != null,
                    "collection", find(st, "collections", "collectionUserId", me, "articleId", text(a, "articleId")) != null,
                    "praiseNumber", praises(st, "1", a.get("articleId")).size(),
                    "commentNumber", st.findAll("articleComments", "articleId", a.get("articleId")).size(),
                    "articleRecommends", recommends.isEmpty() ? null : recommends,
                    "myArticlePhotos", photos));
        });
        s.route("/article/picUpload", r -> {
            if (r.files.isEmpty() || r.files.get(0).bytes.length == 0) {
                return fail("请选择图片");
            }
            String path = st.keepFile("article", r.files.get(0).fileName, r.files.get(0).bytes);
            List<Object> data = new ArrayList<>();
            data.add(row("photo", path, "photoMin", path, "photoMax", path));
            return ok(data);
        });
        s.route("/article/save", r -> publish(st, r, new ArrayList<>()));
        s.route("/article/picArticSave", r -> {
            List<Map<String, Object>> photos = ReplacementServer.GSON.fromJson(r.p("myArticlePhotoJson"),
                    new TypeToken<List<Map<String, Object>>>() { }.getType());
            if (photos == null || photos.isEmpty()) {
                return fail("请上传图片");
            }
            return publish(st, r, photos);
        });
        s.route("/article/del", r -> {
            Map<String, Object> a = st.find("articles", "articleId", r.p("articleId"));
            if (a == null || !text(a, "authorId").equals(r.p("authorId"))) {
                return fail("只能删除自己的文章");
            }
            st.table("articles").remove(a);
            return answer(0, "删除成功", null);
        });
        // the page a shared link opens
        s.route("/article/shareArticle", r -> {
            Map<String, Object> a = st.find("articles", "articleId", r.p("articleId"));
            if (a == null) {
                return new ReplacementServer.Html("<html><body><p>文章不存在或已删除</p></body></html>");
            }
            return new ReplacementServer.Html("<html><head><meta charset=\"utf-8\"><title>" + escape(text(a, "articleTitle"))
                    + "</title></head><body><h3>" + escape(text(a, "articleTitle")) + "</h3>" + text(a, "articleContent")
                    + "</body></html>");
        });

        // ---- comments and replies ---------------------------------------------------------------
        s.route("/comment/add", r -> {
            if (st.user(r.p("commentUserId")) == null) {
                return fail("请先登录");
            }
            if (st.find("articles", "articleId", r.p("articleId")) == null) {
                return fail("文章不存在或已删除");
            }
            if (r.p("commentContent").trim().isEmpty()) {
                return fail("评论内容不能为空");
            }
            st.insert("articleComments", "commentId", row("articleId", Integer.valueOf(r.p("articleId")),
                    "commentUserId", r.p("commentUserId"), "commentContent", r.p("commentContent"), "time", System.currentTimeMillis()));
            return answer(0, "评论成功", null);
        });
        s.route("/comment/list", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : page(newest(st.findAll("articleComments", "articleId", r.p("articleId"))), r)) {
                Map<String, Object> u = st.user(text(c, "commentUserId"));
                list.add(row("commentId", c.get("commentId"), "userName", name(u), "userPhoto", text(u, "userPhoto"),
                        "commentTimeFormat", fromNow((Long) c.get("time")), "commentContent", c.get("commentContent"),
                        "commentPraiseNumber", praises(st, "2", c.get("commentId")).size(),
                        "commentReplyNumber", st.findAll("articleReplies", "commentId", c.get("commentId")).size(),
                        "praise", praise(st, r.p("userId"), "2", c.get("commentId")) != null));
            }
            return ok(list);
        });
        s.route("/reply/add", r -> {
            if (st.user(r.p("replyUserId")) == null) {
                return fail("请先登录");
            }
            if (st.find("articleComments", "commentId", r.p("commentId")) == null) {
                return fail("评论不存在");
            }
            if (r.p("replyContent").trim().isEmpty()) {
                return fail("回复内容不能为空");
            }
            st.insert("articleReplies", "replyId", row("commentId", Integer.valueOf(r.p("commentId")),
                    "replyUserId", r.p("replyUserId"), "replyContent", r.p("replyContent"), "time", System.currentTimeMillis()));
            return answer(0, "回复成功", null);
        });
        s.route("/reply/list", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : page(newest(st.findAll("articleReplies", "commentId", r.p("commentId"))), r)) {
                Map<String, Object> u = st.user(text(c, "replyUserId"));
                list.add(row("replyId", c.get("replyId"), "userName", name(u), "userPhoto", text(u, "userPhoto"),
                        "replyTimeFormat", fromNow((Long) c.get("time")), "replyContent", c.get("replyContent"),
                        "praiseNumber", praises(st, "3", c.get("replyId")).size(),
                        "praise", praise(st, r.p("myUserId"), "3", c.get("replyId")) != null));
            }
            return ok(list);
        });

        // ---- likes ------------------------------------------------------------------------------
        s.route("/praise/add", r -> {
            if (st.user(r.p("myUserId")) == null) {
                return fail("请先登录");
            }
            if (praise(st, r.p("myUserId"), r.p("bePraiseType"), r.p("bePraiseId")) != null) {
                return fail("已经赞过了");
            }
            st.insert("praises", "id", row("myUserId", r.p("myUserId"), "bePraiseType", r.p("bePraiseType"),
                    "bePraiseId", r.p("bePraiseId"), "time", System.currentTimeMillis()));
            return answer(0, "点赞成功", null);
        });
        s.route("/praise/cancel", r -> {
            Map<String, Object> p = praise(st, r.p("myUserId"), r.p("bePraiseType"), r.p("bePraiseId"));
            if (p == null) {
                return fail("还没有赞过");
            }
            st.table("praises").remove(p);
            return answer(0, "已取消点赞", null);
        });
        s.route("/praise/list", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> p : page(newest(praises(st, r.p("bePraiseType"), r.p("bePraiseId"))), r)) {
                Map<String, Object> u = st.user(text(p, "myUserId"));
                list.add(row("praiseUserId", u == null ? 0 : u.get("userId"), "praiseUserName", name(u),
                        "praiseUserPhoto", text(u, "userPhoto")));
            }
            return ok(list);
        });

        // ---- favourites -------------------------------------------------------------------------
        s.route("/collection/add", r -> {
            if (st.user(r.p("collectionUserId")) == null) {
                return fail("请先登录");
            }
            if (find(st, "collections", "collectionUserId", r.p("collectionUserId"), "articleId", r.p("articleId")) != null) {
                return fail("已经收藏过了");
            }
            st.insert("collections", "id", row("collectionUserId", r.p("collectionUserId"), "articleId", r.p("articleId"),
                    "time", System.currentTimeMillis()));
            return answer(0, "收藏成功", null);
        });
        s.route("/collection/cancel", r -> {
            Map<String, Object> c = find(st, "collections", "collectionUserId", r.p("collectionUserId"), "articleId", r.p("articleId"));
            if (c == null) {
                return fail("还没有收藏");
            }
            st.table("collections").remove(c);
            return answer(0, "已取消收藏", null);
        });
        s.route("/collection/list", r -> {
            List<Map<String, Object>> kept = new ArrayList<>();
            for (Map<String, Object> c : newest(st.findAll("collections", "collectionUserId", r.p("collectionUserId")))) {
                if (st.find("articles", "articleId", c.get("articleId")) != null) {
                    kept.add(c);
                }
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : page(kept, r)) {
                Map<String, Object> a = item(st, st.find("articles", "articleId", c.get("articleId")));
                list.add(row("articleId", a.remove("articleId"), "article", a));
            }
            return ok(list);
        });

        // ---- following authors ------------------------------------------------------------------
        s.route("/attention/add", r -> {
            if (st.user(r.p("attentionUserId")) == null) {
                return fail("请先登录");
            }
            if (st.user(r.p("beAttentionUserId")) == null) {
                return fail("用户不存在");
            }
            if (find(st, "attentions", "attentionUserId", r.p("attentionUserId"), "beAttentionUserId", r.p("beAttentionUserId")) != null) {
                return fail("已经关注过了");
            }
            st.insert("attentions", "id", row("attentionUserId", r.p("attentionUserId"), "beAttentionUserId", r.p("beAttentionUserId"),
                    "time", System.currentTimeMillis()));
            return answer(0, "关注成功", null);
        });
        s.route("/attention/cancel", r -> {
            Map<String, Object> a = find(st, "attentions", "attentionUserId", r.p("attentionUserId"), "beAttentionUserId", r.p("beAttentionUserId"));
            if (a == null) {
                return fail("还没有关注");
            }
            st.table("attentions").remove(a);
            return answer(0, "已取消关注", null);
        });
        s.route("/attention/list", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> a : page(newest(st.findAll("attentions", "attentionUserId", r.p("attentionUserId"))), r)) {
                Map<String, Object> u = st.user(text(a, "beAttentionUserId"));
                list.add(row("myUsers", u == null ? null
                        : row("userId", u.get("userId"), "userName", name(u), "userPhoto", text(u, "userPhoto"))));
            }
            return ok(list);
        });
    }

    /** A text (no photos) or picture article from a certified company's boss. */
    private static Object publish(Store st, ReplacementServer.Request r, List<Map<String, Object>> photos) {
        Map<String, Object> u = st.user(r.p("authorId"));
        if (u == null) {
            return fail("请先登录");
        }
        Map<String, Object> c = st.find("companies", "userId", u.get("userId"));
        Object auth = c == null ? null : c.get("authRealBoss");
        if (!(auth instanceof Map) || !"2".equals(String.valueOf(((Map<?, ?>) auth).get("bossStatus")))) {
            return fail("企业认证通过才可以发布哦~");
        }
        if (r.p("articleTitle").trim().isEmpty()) {
            return fail("标题不能为空");
        }
        Map<String, Object> a = r.fields();
        a.remove("myArticlePhotoJson");
        a.put("photos", photos);
        a.put("publishTime", System.currentTimeMillis());
        st.insert("articles", "articleId", a);
        return answer(0, "发表成功", null);
    }

    /** An article as the lists send it. */
    private static Map<String, Object> item(Store st, Map<String, Object> a) {
        return row("articleId", a.get("articleId"), "articleTitle", a.get("articleTitle"), "indexPhoto", text(a, "indexPhoto"),
                "articleTemplate", number(a.get("articleTemplate")),
                "commentNumber", st.findAll("articleComments", "articleId", a.get("articleId")).size(),
                "publishTime", a.get("publishTime"), "publishFromNowTime", fromNow((Long) a.get("publishTime")));
    }

    private static List<Object> items(Store st, List<Map<String, Object>> articles) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : articles) {
            list.add(item(st, a));
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> photos(Map<String, Object> a) {
        Object p = a.get("photos");
        return p instanceof List ? (List<Map<String, Object>>) p : new ArrayList<>();
    }

    private static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
        List<Map<String, Object>> list = new ArrayList<>(rows);
        Collections.reverse(list);
        return list;
    }

    private static List<Map<String, Object>> praises(Store st, String type, Object id) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> p : st.findAll("praises", "bePraiseId", id)) {
            if (type.equals(p.get("bePraiseType"))) {
                found.add(p);
            }
        }
        return found;
    }

    private static Map<String, Object> praise(Store st, String userId, String type, Object id) {
        for (Map<String, Object> p : praises(st, type, id)) {
            if (userId.equals(p.get("myUserId"))) {
                return p;
            }
        }
        return null;
    }

    /** The row whose two keys hold the two values (compared as text), or null. */
    private static Map<String, Object> find(Store st, String table, String k1, String v1, String k2, String v2) {
        for (Map<String, Object> m : st.findAll(table, k1, v1)) {
            if (v2.equals(text(m, k2))) {
                return m;
            }
        }
        return null;
    }

    /** A user's name as readers see it: the name given, else the mobile with its middle hidden. */
    private static String name(Map<String, Object> u) {
        if (u == null) {
            return "";
        }
        String name = text(u, "userName");
        if (!name.isEmpty() && !"null".equals(name)) {
            return name;
        }
        String mobile = text(u, "mobile");
        return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    /** How long ago: just now, minutes, hours, a day; older ones as yyyy-MM-dd HH:mm. */
    private static String fromNow(Long millis) {
        long ago = System.currentTimeMillis() - (millis == null ? 0 : millis);
        if (ago < 60_000L) {
            return "刚刚";
        }
        if (ago < 3_600_000L) {
            return ago / 60_000L + "分钟前";
        }
        if (ago < 86_400_000L) {
            return ago / 3_600_000L + "小时前";
        }
        if (ago < 2 * 86_400_000L) {
            return "1天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    private static int number(Object v) {
        try {
            return v == null ? 0 : Integer.parseInt(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
