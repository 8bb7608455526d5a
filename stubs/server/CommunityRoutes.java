/*
 * Stand-in, part of the replacement server (see ReplacementServer): the community. Members are a
 * user in one role (userId with publishSource 1 seeker / 2 boss). Posts ("communities": text,
 * city, tag, pictures kept from the multipart "file" parts, whose URLs go in communityUrl joined by
 * commas), their likes ("communityPraises") and collections ("communityCollects"), comments
 * ("communityComments") and replies ("communityCommentReplies", commentReplyId naming the reply
 * answered), likes of either ("communityCommentPraises"), follows ("communityFollows": a member
 * following otherUserId in otherPublishSource), reports ("communityReports") and posting bans
 * ("estoppels" rows: userId, estoppelReason; the app only reads them). Author lines come from the
 * member's own rows: a seeker's name, photo, latest work experience and years of work; a boss's
 * name, company short name, position in it and logo. Flags the app reads are 2 for yes, 1 for no;
 * dates are epoch milliseconds as text (bbs/util/DateUtils).
 */
package server;

import static server.ReplacementServer.answer;
import static server.ReplacementServer.fail;
import static server.ReplacementServer.ok;
import static server.ReplacementServer.page;
import static server.Store.row;
import static server.Store.text;

import server.ReplacementServer.Request;
import server.ReplacementServer.Upload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CommunityRoutes {

    private CommunityRoutes() {
    }

    static void register(ReplacementServer s) {
        Store st = s.store();

        // the feed: newest first (sortCode NEWEST), or the posts of a city (sortCode a city id)
        s.route("/community/list", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : newestFirst(st.table("communities"))) {
                if ("NEWEST".equals(r.p("sortCode")) || r.p("sortCode").equals(c.get("cityId"))) {
                    list.add(post(st, c, r));
                }
            }
            return ok(row("communityList", page(list, r)));
        });
        s.route("/community/detail", r -> {
            Map<String, Object> c = st.find("communities", "id", r.p("id"));
            if (c == null) {
                return fail("该动态已删除");
            }
            c.put("browseCount", number(c.get("browseCount")) + 1);
            return ok(row("community", post(st, c, r)));
        });
        s.route("/community/commentDetailList", r -> {
            Map<String, Object> c = st.find("communities", "id", r.p("id"));
            if (c == null) {
                return fail("该动态已删除");
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> m : newestFirst(st.findAll("communityComments", "communityId", c.get("id")))) {
                list.add(comment(st, m, r.p("userId")));
            }
            return ok(row("count", commentCount(st, c), "communityCommentList", page(list, r)));
        });

        // writing: no id makes a post, the id of one's own post changes it; pictures kept before
        // (communityUrl) stay, each "file" part adds one
        s.route("/community/publishNoPictureCommunity", r -> publish(st, r));
        s.route("/community/publishCommunity", r -> publish(st, r));
        s.route("/community/delete", r -> {
            Map<String, Object> c = st.find("communities", "id", r.p("id"));
            if (c == null || !r.p("userId").equals(String.valueOf(c.get("userId")))) {
                return fail("该动态不存在");
            }
            st.table("communities").remove(c);
            return answer(0, "删除成功", null);
        });
        s.route("/estoppel/getEstoppelPower", r -> {
            Map<String, Object> ban = st.find("estoppels", "userId", r.p("userId"));
            return ok(row("status", ban == null ? 1 : 2, "estoppelReason", ban == null ? "" : ban.get("estoppelReason")));
        });

        // likes and collections of posts
        s.route("/communityPraise/spotPraise", r -> mark(st, r, "communityPraises", true));
        s.route("/communityPraise/cancelPraise", r -> mark(st, r, "communityPraises", false));
        s.route("/communityCollect/clickCollect", r -> mark(st, r, "communityCollects", true));
        s.route("/communityCollect/cancelCollect", r -> mark(st, r, "communityCollects", false));
        s.route("/community/getCommunityCollectPageListByUserId", r -> {
            List<Map<String, Object>> collects = new ArrayList<>(mine(st, "communityCollects", r.p("userId"), r.p("publishSource")));
            Collections.reverse(collects);
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> k : collects) {
                Map<String, Object> c = st.find("communities", "id", k.get("communityId"));
                if (c != null) {
                    list.add(post(st, c, r));
                }
            }
            return ok(row("communityList", page(list, r)));
        });
        s.route("/communityReport/save", r -> {
            if (st.find("communities", "id", r.p("communityId")) == null) {
                return fail("该动态不存在");
            }
            st.keep("communityReports", r);
            return answer(0, "举报成功", null);
        });

        // comments, replies and their likes
        s.route("/communityComment/save", r -> {
            Map<String, Object> c = st.find("communities", "id", r.p("communityId"));
            if (c == null) {
                return fail("该动态已删除");
            }
            if (r.p("commentContent").trim().isEmpty()) {
                return fail("评论内容不能为空");
            }
            Map<String, Object> m = st.insert("communityComments", "id", row("communityId", c.get("id"),
                    "commentUserId", r.p("commentUserId"), "publishSource", r.p("publishSource"),
                    "commentContent", r.p("commentContent"), "createDate", String.valueOf(System.currentTimeMillis())));
            return answer(0, "评论成功", row("communityComment", comment(st, m, r.p("commentUserId"))));
        });
        s.route("/communityCommentReply/save", r -> {
            Map<String, Object> m = st.find("communityComments", "id", r.p("commentId"));
            if (m == null) {
                return fail("该评论已删除");
            }
            if (r.p("commentContent").trim().isEmpty()) {
                return fail("回复内容不能为空");
            }
            Map<String, Object> reply = st.insert("communityCommentReplies", "id", row("commentId", m.get("id"),
                    "commentReplyId", r.has("commentReplyId") ? r.p("commentReplyId") : null,
                    "commentReplyUserId", r.p("commentReplyUserId"), "publishSource", r.p("publishSource"),
                    "commentContent", r.p("commentContent"), "createDate", String.valueOf(System.currentTimeMillis())));
            return answer(0, "回复成功", row("communityCommentReply", reply(st, reply, r.p("commentReplyUserId"))));
        });
        s.route("/communityComment/unfoldComment", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> reply : newestFirst(st.findAll("communityCommentReplies", "commentId", r.p("id")))) {
                list.add(reply(st, reply, r.p("userId")));
            }
            return ok(row("commentReplyList", page(list, r)));
        });
        s.route("/communityCommentPraise/save", r -> {
            String key = r.has("commentReplyId") ? "commentReplyId" : "commentId";
            if (commentPraise(st, key, r.p(key), r.p("praiseUserId")) == null) {
                st.insert("communityCommentPraises", "id", row(key, r.p(key), "praiseUserId", r.p("praiseUserId")));
            }
            return answer(0, "点赞成功", null);
        });
        s.route("/communityCommentPraise/delete", r -> {
            String key = r.has("commentReplyId") ? "commentReplyId" : "commentId";
            st.table("communityCommentPraises").remove(commentPraise(st, key, r.p(key), r.p("praiseUserId")));
            return answer(0, "已取消点赞", null);
        });

        // members: the page of one, following and fans, the page's background
        s.route("/community/newCommunityPersonalCore", r -> {
            Map<String, Object> u = st.user(r.p("otherUserId"));
            if (u == null) {
                return fail("用户不存在");
            }
            String source = r.p("otherPublishSource");
            Map<String, Object> d = member(st, u, source);
            d.put("userId", String.valueOf(u.get("userId")));
            d.put("publishSource", source);
            d.put("backgroundImg", u.get("backgroundImg") == null ? "" : r.baseUrl + "/" + u.get("backgroundImg"));
            d.put("followCount", mine(st, "communityFollows", r.p("otherUserId"), source).size());
            d.put("fansCount", fans(st, r.p("otherUserId"), source).size());
            d.put("collectCount", mine(st, "communityCollects", r.p("otherUserId"), source).size());
            d.put("isFollow", follow(st, r.p("userId"), r.p("publishSource"), r.p("otherUserId"), source) == null ? 1 : 2);
            return ok(row("communityPersonalCore", d));
        });
        s.route("/community/communityPersonalPageList", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : newestFirst(mine(st, "communities", r.p("otherUserId"), r.p("otherPublishSource")))) {
                list.add(post(st, c, r));
            }
            return ok(row("communityList", page(list, r)));
        });
        s.route("/communityFollow/clickFollow", r -> {
            if (st.user(r.p("otherUserId")) == null) {
                return fail("用户不存在");
            }
            if (r.p("otherUserId").equals(r.p("userId")) && r.p("otherPublishSource").equals(r.p("publishSource"))) {
                return fail("不能关注自己");
            }
            if (follow(st, r.p("userId"), r.p("publishSource"), r.p("otherUserId"), r.p("otherPublishSource")) == null) {
                st.insert("communityFollows", "id", row("userId", r.p("userId"), "publishSource", r.p("publishSource"),
                        "otherUserId", r.p("otherUserId"), "otherPublishSource", r.p("otherPublishSource")));
            }
            return answer(0, "关注成功", null);
        });
        s.route("/communityFollow/cancelFollow", r -> {
            st.table("communityFollows").remove(follow(st, r.p("userId"), r.p("publishSource"), r.p("otherUserId"),
                    r.p("otherPublishSource")));
            return answer(0, "已取消关注", null);
        });
        // type 1: whom the member follows (otherUserId...); type 2: the member's fans (userId...)
        s.route("/communityFollow/newFollowOrFansList", r -> {
            String userId = r.p("userId");
            String source = r.p("publishSource");
            List<Map<String, Object>> following = mine(st, "communityFollows", userId, source);
            List<Map<String, Object>> fans = fans(st, userId, source);
            List<Object> list = new ArrayList<>();
            if ("1".equals(r.p("type"))) {
                for (Map<String, Object> f : newestFirst(following)) {
                    Map<String, Object> u = st.user(String.valueOf(f.get("otherUserId")));
                    Map<String, Object> d = member(st, u, String.valueOf(f.get("otherPublishSource")));
                    d.put("otherUserId", String.valueOf(f.get("otherUserId")));
                    d.put("otherPublishSource", f.get("otherPublishSource"));
                    d.put("isFollow", 2);
                    list.add(d);
                }
            } else {
                for (Map<String, Object> f : newestFirst(fans)) {
                    Map<String, Object> u = st.user(String.valueOf(f.get("userId")));
                    Map<String, Object> d = member(st, u, String.valueOf(f.get("publishSource")));
                    d.put("userId", String.valueOf(f.get("userId")));
                    d.put("publishSource", f.get("publishSource"));
                    d.put("isFollow", follow(st, userId, source, String.valueOf(f.get("userId")),
                            String.valueOf(f.get("publishSource"))) == null ? 1 : 2);
                    list.add(d);
                }
            }
            return ok(row("followCount", following.size(), "fansCount", fans.size(), "followList", page(list, r)));
        });
        s.route("/user/changeBackground", r -> {
            Map<String, Object> u = st.user(r.p("userId"));
            if (u == null) {
                return fail("用户不存在");
            }
            if (r.files.isEmpty() || r.files.get(0).bytes.length == 0) {
                return fail("请选择图片");
            }
            u.put("backgroundImg", st.keepFile("background", r.files.get(0).fileName, r.files.get(0).bytes));
            return answer(0, "背景已更换", null);
        });
    }

    private static Object publish(Store st, Request r) {
        Map<String, Object> u = st.user(r.p("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (r.p("content").trim().isEmpty() && r.p("communityUrl").isEmpty() && r.files.isEmpty()) {
            return fail("文字与图片不能都为空");
        }
        Map<String, Object> c;
        if (r.has("id")) {
            c = st.find("communities", "id", r.p("id"));
            if (c == null || !r.p("userId").equals(String.valueOf(c.get("userId")))) {
                return fail("该动态不存在");
            }
        } else {
            c = st.insert("communities", "id", row("userId", r.p("userId"), "publishSource", r.p("publishSource"),
                    "createDate", String.valueOf(System.currentTimeMillis()), "browseCount", 0));
        }
        List<String> urls = new ArrayList<>();
        if (r.has("communityUrl")) {
            Collections.addAll(urls, r.p("communityUrl").split(","));
        }
        for (Upload f : r.files) {
            urls.add(r.baseUrl + "/" + st.keepFile("community", f.fileName, f.bytes));
        }
        for (String k : new String[]{"content", "tagId", "cityId", "cityName", "communityURLType"}) {
            c.put(k, r.p(k));
        }
        c.put("communityUrl", String.join(",", urls));
        return answer(0, "发表成功", null);
    }

    /** A post as the app's CommunityBean reads it, seen by the caller (userId, publishSource). */
    private static Map<String, Object> post(Store st, Map<String, Object> c, Request r) {
        String source = String.valueOf(c.get("publishSource"));
        Map<String, Object> d = member(st, st.user(String.valueOf(c.get("userId"))), source);
        d.put("id", String.valueOf(c.get("id")));
        d.put("userId", number(c.get("userId")));
        d.put("publishSource", source);
        d.put("source", 1); // a member's post, which opens the member's page (BBSCenterActivity.start type 1)
        for (String k : new String[]{"content", "cityId", "cityName", "communityURLType", "communityUrl", "createDate"}) {
            d.put(k, c.get(k));
        }
        d.put("tagId", number(c.get("tagId")));
        d.put("status", 1);
        d.put("browseCount", number(c.get("browseCount")));
        d.put("praiseCount", st.findAll("communityPraises", "communityId", c.get("id")).size());
        d.put("collectCount", st.findAll("communityCollects", "communityId", c.get("id")).size());
        d.put("isPraise", marked(st, "communityPraises", c, r) ? 2 : 1);
        d.put("isCollect", marked(st, "communityCollects", c, r) ? 2 : 1);
        d.put("isFollow", follow(st, r.p("userId"), r.p("publishSource"), String.valueOf(c.get("userId")), source) == null ? 1 : 2);
        List<Object> comments = new ArrayList<>();
        for (Map<String, Object> m : newestFirst(st.findAll("communityComments", "communityId", c.get("id")))) {
            comments.add(comment(st, m, r.p("userId")));
        }
        d.put("communityCommentList", comments);
        d.put("communityCommentCount", commentCount(st, c));
        return d;
    }

    /** A comment as CommentBean reads it, with its replies newest first. */
    private static Map<String, Object> comment(Store st, Map<String, Object> m, String viewer) {
        Map<String, Object> d = member(st, st.user(String.valueOf(m.get("commentUserId"))), String.valueOf(m.get("publishSource")));
        d.put("id", String.valueOf(m.get("id")));
        d.put("commentUserId", m.get("commentUserId"));
        d.put("publishSource", m.get("publishSource"));
        d.put("commentContent", m.get("commentContent"));
        d.put("createDate", m.get("createDate"));
        List<Object> replies = new ArrayList<>();
        for (Map<String, Object> reply : newestFirst(st.findAll("communityCommentReplies", "commentId", m.get("id")))) {
            replies.add(reply(st, reply, viewer));
        }
        d.put("commentReplyDTOList", replies);
        d.put("commentCount", replies.size());
        d.put("praiseCount", st.findAll("communityCommentPraises", "commentId", m.get("id")).size());
        d.put("isPraise", commentPraise(st, "commentId", m.get("id"), viewer) == null ? 1 : 2);
        return d;
    }

    /** A reply as CommentReplyBean reads it: replyName / replyPhoto name the one answered. */
    private static Map<String, Object> reply(Store st, Map<String, Object> reply, String viewer) {
        Map<String, Object> d = member(st, st.user(String.valueOf(reply.get("commentReplyUserId"))), String.valueOf(reply.get("publishSource")));
        d.put("id", String.valueOf(reply.get("id")));
        d.put("commentId", String.valueOf(reply.get("commentId")));
        d.put("commentReplyUserId", reply.get("commentReplyUserId"));
        d.put("publishSource", reply.get("publishSource"));
        d.put("commentContent", reply.get("commentContent"));
        d.put("createDate", reply.get("createDate"));
        Map<String, Object> answered = reply.get("commentReplyId") == null ? null
                : st.find("communityCommentReplies", "id", reply.get("commentReplyId"));
        d.put("commentReplyId", answered == null ? null : number(answered.get("id")));
        if (answered != null) {
            Map<String, Object> who = member(st, st.user(String.valueOf(answered.get("commentReplyUserId"))),
                    String.valueOf(answered.get("publishSource")));
            d.put("replyName", who.get("userName"));
            d.put("replyPhoto", who.get("userPhoto"));
        }
        d.put("praiseCount", st.findAll("communityCommentPraises", "commentReplyId", reply.get("id")).size());
        d.put("isPraise", commentPraise(st, "commentReplyId", reply.get("id"), viewer) == null ? 1 : 2);
        return d;
    }

    /** The author fields of a member: a seeker's (source 1) or a boss's (source 2). */
    private static Map<String, Object> member(Store st, Map<String, Object> u, String source) {
        Map<String, Object> d = new LinkedHashMap<>();
        if (u == null) {
            return d;
        }
        d.put("userName", text(u, "userName"));
        d.put("userPhoto", text(u, "userPhoto"));
        if ("2".equals(source)) {
            Map<String, Object> c = st.find("companies", "userId", u.get("userId"));
            d.put("enterpriseName", c == null ? "" : text(c, "companyShortName"));
            d.put("postName", c == null ? "" : text(c, "companyUserPosition"));
            if (c != null && !text(c, "comLogo").isEmpty()) {
                d.put("userPhoto", text(c, "comLogo"));
            }
            d.put("workYear", "");
        } else {
            Map<String, Object> res = st.find("resumes", "userId", u.get("userId"));
            List<Map<String, Object>> exps = st.findAll("workExps", "userId", u.get("userId"));
            d.put("postName", exps.isEmpty() ? "" : text(exps.get(exps.size() - 1), "postName"));
            int years = res == null ? 0 : number(res.get("userWorkYear"));
            d.put("workYear", years > 0 ? years + "年" : "");
            d.put("userSex", res == null ? 0 : number(res.get("userSexId")));
        }
        return d;
    }

    private static Object mark(Store st, Request r, String table, boolean on) {
        Map<String, Object> c = st.find("communities", "id", r.p("communityId"));
        if (c == null) {
            return fail("该动态已删除");
        }
        Map<String, Object> m = null;
        for (Map<String, Object> k : mine(st, table, r.p("userId"), r.p("publishSource"))) {
            m = String.valueOf(c.get("id")).equals(String.valueOf(k.get("communityId"))) ? k : m;
        }
        if (on && m == null) {
            st.insert(table, "id", row("communityId", c.get("id"), "userId", r.p("userId"), "publishSource", r.p("publishSource")));
        } else if (!on) {
            st.table(table).remove(m);
        }
        return answer(0, on ? "成功" : "已取消", null);
    }

    private static boolean marked(Store st, String table, Map<String, Object> c, Request r) {
        for (Map<String, Object> k : mine(st, table, r.p("userId"), r.p("publishSource"))) {
            if (String.valueOf(c.get("id")).equals(String.valueOf(k.get("communityId")))) {
                return true;
            }
        }
        return false;
    }

    /** Rows of a member: userId and publishSource both match. */
    private static List<Map<String, Object>> mine(Store st, String table, String userId, String source) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : st.findAll(table, "userId", userId)) {
            if (source.equals(String.valueOf(m.get("publishSource")))) {
                rows.add(m);
            }
        }
        return rows;
    }

    private static List<Map<String, Object>> fans(Store st, String userId, String source) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> f : st.findAll("communityFollows", "otherUserId", userId)) {
            if (source.equals(String.valueOf(f.get("otherPublishSource")))) {
                rows.add(f);
            }
        }
        return rows;
    }

    private static Map<String, Object> follow(Store st, String userId, String source, String otherUserId, String otherSource) {
        for (Map<String, Object> f : mine(st, "communityFollows", userId, source)) {
            if (otherUserId.equals(String.valueOf(f.get("otherUserId"))) && otherSource.equals(String.valueOf(f.get("otherPublishSource")))) {
                return f;
            }
        }
        return null;
    }

    private static Map<String, Object> commentPraise(Store st, String key, Object id, String praiseUserId) {
        for (Map<String, Object> p : st.findAll("communityCommentPraises", key, id)) {
            if (String.valueOf(praiseUserId).equals(String.valueOf(p.get("praiseUserId")))) {
                return p;
            }
        }
        return null;
    }

    /** Comments and their replies together, as the post's count shows them. */
    private static int commentCount(Store st, Map<String, Object> c) {
        int count = 0;
        for (Map<String, Object> m : st.findAll("communityComments", "communityId", c.get("id"))) {
            count += 1 + st.findAll("communityCommentReplies", "commentId", m.get("id")).size();
        }
        return count;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> list = new ArrayList<>(rows);
        Collections.reverse(list);
        return list;
    }

    private static int number(Object v) {
        try {
            return v == null ? 0 : Integer.parseInt(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
