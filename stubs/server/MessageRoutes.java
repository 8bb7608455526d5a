/*
 * Stand-in, part of the replacement server (see ReplacementServer): the messages tab around the
 * chat. Its shortcuts and their lists, made from what the other paths keep: for a seeker, bosses
 * who viewed the resume ("personalHistory" operateType 1), bosses interested in it (operateType 0)
 * and positions that suit the seeker (open full-time positions of the resume's intended
 * categories, all open ones without an intention); for a boss, seekers who applied to the boss's
 * positions ("applications"), seekers who viewed them ("bossHistory" operateType 1) and people who
 * newly made a resume ("resumes"). Each entry's id names its list (a letter) and its row; it is
 * unread (lookFlag 2) until its reader marks it read ("messageViews"), and a shortcut shows a dot
 * while one of its entries is unread. Also the system assistant's notices (reference.json "tips",
 * their pages shipped as files; unread until the user opens the list), the contacts a chat about
 * a position makes ("friends", kept by ApplyRoutes; deleting one hides it for the one who deletes
 * it), the automatic greeting each user chooses ("userGreets", one per user and role, read back by
 * the resume and company paths) and the time a boss last answered about a position
 * ("positionReplies").
 */
package server;

import static server.ReplacementServer.answer;
import static server.ReplacementServer.fail;
import static server.ReplacementServer.ok;
import static server.ReplacementServer.page;
import static server.Store.row;
import static server.Store.text;

import server.ReplacementServer.Request;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MessageRoutes {

    private MessageRoutes() {
    }

    static void register(ReplacementServer s) {
        Store st = s.store();

        // ---- the seeker's shortcuts ---------------------------------------------------------
        s.route("/new/personalMessge/item", r -> {
            String me = r.p("personId");
            return ok(row(
                    "browsedResume", item(st, me, ids("h", views(st, me, "1"), "id"), "位HR看过您的简历", "暂时还没有HR看过您"),
                    "resumeDownload", item(st, me, ids("h", views(st, me, "0"), "id"), "位HR对您感兴趣", "暂时还没有HR对您感兴趣"),
                    "publishPostion", item(st, me, ids("p", suitable(st, me), "posId"), "个职位适合您", "暂时没有适合您的新职位")));
        });
        // operateType 1: bosses who viewed me; 4: positions that suit me
        s.route("/new/personalMessge/personalHistory/list", r -> {
            String me = r.p("personId");
            if (st.user(me) == null) {
                return fail("用户不存在");
            }
            List<Object> list = new ArrayList<>();
            if ("4".equals(r.p("operateType"))) {
                for (Map<String, Object> p : page(suitable(st, me), r)) {
                    list.add(bossEntry(st, me, "p" + text(p, "posId"), p.get("userId"), p, text(p, "postDate")));
                }
            } else {
                for (Map<String, Object> h : page(views(st, me, "1"), r)) {
                    list.add(bossEntry(st, me, "h" + text(h, "id"), h.get("bossId"),
                            st.find("positions", "posId", h.get("posId")), text(h, "updateDate")));
                }
            }
            return ok(list);
        });
        // bosses interested in my resume
        s.route("/new/personalMessge/viewResumeMobileHistory/list", r -> {
            String me = r.p("personId");
            if (st.user(me) == null) {
                return fail("用户不存在");
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> h : page(views(st, me, "0"), r)) {
                list.add(bossEntry(st, me, "h" + text(h, "id"), h.get("bossId"),
                        st.find("positions", "posId", h.get("posId")), text(h, "updateDate")));
            }
            return ok(list);
        });
        s.route("/new/personalHistoryViewd/save", r -> markRead(st, r.p("personId"), r));

        // ---- the boss's shortcuts -----------------------------------------------------------
        s.route("/new/bossMessge/item", r -> {
            String me = r.p("bossId");
            return ok(row(
                    "registerResume", item(st, me, ids("r", newPeople(st, me), "id"), "位新牛人加入", "暂时没有新加入的牛人"),
                    "browsedPostion", item(st, me, ids("v", bossViews(st, me), "id"), "位牛人看过您的职位", "暂时还没有牛人看过您的职位"),
                    "deliverPostion", item(st, me, ids("a", applications(st, me), "id"), "位牛人投递了您的职位", "暂时还没有牛人投递您的职位")));
        });
        // operateType 0: who applied; 1: who viewed my positions; 4: people new here
        s.route("/new/bossMessge/bossHistoryHistory/list", r -> {
            String me = r.p("bossId");
            if (st.user(me) == null) {
                return fail("用户不存在");
            }
            List<Object> list = new ArrayList<>();
            switch (r.p("operateType")) {
                case "4":
                    for (Map<String, Object> res : page(newPeople(st, me), r)) {
                        list.add(personEntry(st, me, "r" + text(res, "id"), text(res, "userId"), "", text(res, "createTime")));
                    }
                    break;
                case "1":
                    for (Map<String, Object> h : page(bossViews(st, me), r)) {
                        list.add(personEntry(st, me, "v" + text(h, "id"), text(h, "personId"), text(h, "posId"), text(h, "updateDate")));
                    }
                    break;
                default:
                    for (Map<String, Object> a : page(applications(st, me), r)) {
                        list.add(personEntry(st, me, "a" + text(a, "id"), text(a, "userId"), text(a, "posId"), text(a, "time")));
                    }
            }
            return ok(list);
        });
        s.route("/new/bossHistoryViewd/save", r -> markRead(st, r.p("bossId"), r));

        // ---- the system assistant's notices -------------------------------------------------
        // the latest notice: code 0 while it is unread, 1 once the user has opened the list
        s.route("/myTip/getUnReadMyTips.do", r -> {
            List<Map<String, Object>> tips = tips(st);
            if (tips.isEmpty()) {
                return ok(null);
            }
            Map<String, Object> latest = tips.get(0);
            Map<String, Object> tip = row("title", latest.get("title"), "updateDate", latest.get("updateDate"));
            Map<String, Object> read = st.find("tipReads", "userId", r.p("userId"));
            boolean unread = read == null || text(read, "time").compareTo(text(latest, "updateDate")) < 0;
            return unread ? ok(tip) : answer(1, "没有未读的通知", tip);
        });
        s.route("/myTip/getMyTips.do", r -> {
            if (st.user(r.p("userId")) == null) {
                return fail("用户不存在");
            }
            Map<String, Object> read = st.find("tipReads", "userId", r.p("userId"));
            if (read == null) {
                read = st.insert("tipReads", "id", row("userId", r.p("userId")));
            }
            read.put("time", Store.now());
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> t : page(tips(st), r)) {
                list.add(row("id", text(t, "id"), "title", t.get("title"), "subTitle", t.get("subTitle"),
                        "updateDate", t.get("updateDate"), "picUrl", r.baseUrl + "/" + t.get("picUrl"),
                        "forwardUrl", r.baseUrl + "/" + t.get("page")));
            }
            return list.isEmpty() ? fail("暂无数据") : ok(list);
        });

        // ---- contacts -----------------------------------------------------------------------
        s.route("/friends/getMakeFriendsListByPage.do", r -> {
            String me = r.p("easemobUserName").toLowerCase();
            List<Object> list = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (Map<String, Object> f : contacts(st, me)) {
                String other = (me.equals(text(f, "easemobUserName").toLowerCase())
                        ? text(f, "friendUserName") : text(f, "easemobUserName")).toLowerCase();
                if (seen.contains(other)) {
                    continue;
                }
                seen.add(other);
                Map<String, Object> u = byImName(st, other);
                Map<String, Object> p = st.find("positions", "posId", f.get("posId"));
                list.add(row("userPhoto", text(u, "userPhoto"), "userName", u == null ? other : text(u, "userName"),
                        "friendUserName", other, "posId", text(f, "posId"), "easemobUserName", me,
                        "postName", text(p, "postName"), "userId", text(u, "userId")));
            }
            return ok(page(list, r));
        });
        s.route("/friends/deleteFriends.do", r -> {
            String me = r.p("easemobUserName").toLowerCase();
            String other = r.p("friendUserName").toLowerCase();
            if (other.isEmpty()) {
                return fail("联系人不能为空");
            }
            boolean found = false;
            for (Map<String, Object> f : contacts(st, me)) {
                if (other.equals(text(f, "easemobUserName").toLowerCase()) || other.equals(text(f, "friendUserName").toLowerCase())) {
                    hiddenFor(f).add(me);
                    found = true;
                }
            }
            return found ? ok(null) : fail("联系人不存在");
        });

        // ---- the automatic greeting (isOpen 2 on, 1 off) ------------------------------------
        s.route("/greet/saveOrUpdateUserGreet.do", r -> {
            if (st.user(r.p("userId")) == null) {
                return fail("用户不存在");
            }
            Map<String, Object> g = null;
            for (Map<String, Object> known : st.findAll("userGreets", "userId", r.p("userId"))) {
                if (r.p("greetType").equals(text(known, "greetType"))) {
                    g = known;
                }
            }
            if (g == null) {
                g = st.insert("userGreets", "id", row("userId", r.p("userId"), "greetType", r.p("greetType")));
            }
            for (String k : new String[] {"greetId", "greetValue", "isOpen"}) {
                if (r.has(k)) {
                    g.put(k, r.p(k));
                }
            }
            return ok(null);
        });

        // a boss opened a chat about a position: when the position was last answered
        s.route("/positionExt/savaRevertDate.do", r -> {
            if (st.find("positions", "posId", r.p("posId")) == null) {
                return fail("职位不存在");
            }
            Map<String, Object> reply = st.find("positionReplies", "posId", r.p("posId"));
            if (reply == null) {
                reply = st.insert("positionReplies", "id", row("posId", r.p("posId")));
            }
            reply.put("revertDate", Store.now());
            return ok(null);
        });
    }

    // ---- the lists' rows ------------------------------------------------------------------------

    /** The views (1) or interest (0) of bosses in the seeker's resume, newest first. */
    private static List<Map<String, Object>> views(Store st, String personId, String operateType) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> h : st.findAll("personalHistory", "personId", personId)) {
            if (operateType.equals(text(h, "operateType"))) {
                rows.add(h);
            }
        }
        return newest(rows, "updateDate");
    }

    /** Open full-time positions of the seeker's intended categories (all without one), newest first. */
    private static List<Map<String, Object>> suitable(Store st, String personId) {
        Map<String, Object> resume = st.find("resumes", "userId", personId);
        List<String> wanted = new ArrayList<>();
        for (String k : new String[] {"jobIntentionId", "secondJobIntentionId", "thirdJobIntentionId"}) {
            String id = text(resume, k);
            if (!id.isEmpty()) {
                wanted.addAll(Arrays.asList(id.split(",")));
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> p : st.table("positions")) {
            boolean open = "2".equals(text(p, "posStatus")) && !"2".equals(text(p, "workType"));
            if (open && !personId.equals(text(p, "userId")) && (wanted.isEmpty() || wanted.contains(text(p, "postTypeId")))) {
                rows.add(p);
            }
        }
        return newest(rows, "postDate");
    }

    /** Applications to the boss's positions, newest first. */
    private static List<Map<String, Object>> applications(Store st, String bossId) {
        return newest(st.findAll("applications", "bossId", bossId), "time");
    }

    /** Seekers' views of the boss's positions, newest first. */
    private static List<Map<String, Object>> bossViews(Store st, String bossId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> h : st.findAll("bossHistory", "bossId", bossId)) {
            if ("1".equals(text(h, "operateType"))) {
                rows.add(h);
            }
        }
        return newest(rows, "updateDate");
    }

    /** Resumes made by others, newest first. */
    private static List<Map<String, Object>> newPeople(Store st, String bossId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> res : st.table("resumes")) {
            if (!bossId.equals(text(res, "userId"))) {
                rows.add(res);
            }
        }
        return newest(rows, "createTime");
    }

    /** The entries' message ids: a letter for the list and the row's id. */
    private static List<String> ids(String list, List<Map<String, Object>> rows, String idKey) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            ids.add(list + text(r, idKey));
        }
        return ids;
    }

    /** A shortcut's line: how many entries, and a dot (lookFlag 2) while one of them is unread. */
    private static Map<String, Object> item(Store st, String reader, List<String> ids, String some, String none) {
        boolean unread = false;
        for (String id : ids) {
            unread |= !read(st, reader, id);
        }
        String describe = ids.isEmpty() ? none : "<font color='#ff6600'>" + ids.size() + "</font>" + some;
        return row("describe", describe, "lookFlag", unread ? 2 : 1);
    }

    /** A seeker's entry about a boss (and the position it concerns, if any). */
    private static Map<String, Object> bossEntry(Store st, String personId, String id, Object bossId,
                                                 Map<String, Object> p, String when) {
        Map<String, Object> boss = st.user(String.valueOf(bossId));
        Map<String, Object> c = st.find("companies", "userId", bossId);
        Map<String, Object> v = p == null ? null : positionView(st, p);
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("id", id);
        e.put("bossId", String.valueOf(bossId));
        e.put("comLogo", text(c, "comLogo"));
        e.put("userPhoto", text(boss, "userPhoto"));
        e.put("easemobUserName", text(boss, "bossImName"));
        e.put("userName", text(boss, "userName"));
        e.put("companyLongName", text(c, "companyLongName").isEmpty() ? text(c, "companyShortName") : text(c, "companyLongName"));
        e.put("companyShortName", text(c, "companyShortName"));
        e.put("createDateDescribe", ago(when));
        e.put("posId", text(p, "posId"));
        e.put("lookFlag", read(st, personId, id) ? 1 : 2);
        e.put("postName", text(p, "postName"));
        e.put("highestSalary", text(v, "highestSalary"));
        e.put("latestSalary", text(v, "latestSalary"));
        e.put("cityName", text(v, "cityName"));
        e.put("workYear", text(v, "workYearRan"));
        e.put("degreeName", text(v, "degreeName"));
        return e;
    }

    /** A boss's entry about a seeker (and the position it concerns, if any). */
    private static Map<String, Object> personEntry(Store st, String bossId, String id, String personId, String posId,
                                                   String when) {
        Map<String, Object> u = st.user(personId);
        Map<String, Object> res = st.find("resumes", "userId", personId);
        Map<String, Object> p = st.find("positions", "posId", posId);
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("id", id);
        e.put("personId", personId);
        e.put("posId", posId.isEmpty() ? "0" : posId);
        e.put("bossPosName", text(p, "postName"));
        e.put("userSexId", text(res, "userSexId"));
        e.put("expectSalary", text(res, "expectSalary"));
        e.put("userName", text(u, "userName"));
        e.put("degreeName", text(res, "degreeName"));
        e.put("userPhoto", text(u, "userPhoto"));
        e.put("jobIntentionNames", text(res, "jobIntentionName"));
        e.put("expectCityName", text(res, "cityName"));
        e.put("workYear", text(res, "workYear"));
        e.put("highLightDes", text(res, "highLightDes"));
        e.put("easemobUserName", text(u, "seekerImName"));
        e.put("lookFlag", read(st, bossId, id) ? 1 : 2);
        e.put("createDateDescribe", ago(when));
        return e;
    }

    // ---- read marks -----------------------------------------------------------------------------

    private static boolean read(Store st, String reader, String messageId) {
        for (Map<String, Object> v : st.findAll("messageViews", "reader", reader)) {
            if (messageId.equals(text(v, "messageId"))) {
                return true;
            }
        }
        return false;
    }

    /** The reader has opened the entry (messageId, as the list sent it). */
    private static Object markRead(Store st, String reader, Request r) {
        if (st.user(reader) == null) {
            return fail("用户不存在");
        }
        if (!r.has("messageId")) {
            return fail("消息不存在");
        }
        if (!read(st, reader, r.p("messageId"))) {
            st.insert("messageViews", "id", row("reader", reader, "messageId", r.p("messageId"), "time", Store.now()));
        }
        return ok(null);
    }

    // ---- notices and contacts -------------------------------------------------------------------

    /** The notices, newest first. */
    private static List<Map<String, Object>> tips(Store st) {
        return newest(st.<List<Map<String, Object>>>ref("tips"), "updateDate");
    }

    /** The chat pairs naming the user on either side that the user has not deleted, newest first. */
    private static List<Map<String, Object>> contacts(Store st, String imName) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> f : st.table("friends")) {
            boolean mine = imName.equals(text(f, "easemobUserName").toLowerCase())
                    || imName.equals(text(f, "friendUserName").toLowerCase());
            if (mine && !hiddenFor(f).contains(imName)) {
                rows.add(0, f);
            }
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static List<String> hiddenFor(Map<String, Object> f) {
        return (List<String>) f.computeIfAbsent("hiddenFor", k -> new ArrayList<String>());
    }

    private static Map<String, Object> byImName(Store st, String imName) {
        for (Map<String, Object> u : st.table("users")) {
            if (imName.equalsIgnoreCase(text(u, "seekerImName")) || imName.equalsIgnoreCase(text(u, "bossImName"))) {
                return u;
            }
        }
        return null;
    }

    // ---- small helpers ----------------------------------------------------------------------------

    /** PositionRoutes' view of a position (every field the detail sends, codes with their names). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> positionView(Store st, Map<String, Object> p) {
        try {
            Method m = PositionRoutes.class.getDeclaredMethod("view", Store.class, Map.class);
            m.setAccessible(true);
            return (Map<String, Object>) m.invoke(null, st, p);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Map<String, Object>> newest(List<Map<String, Object>> rows, String timeKey) {
        List<Map<String, Object>> sorted = new ArrayList<>(rows);
        Collections.reverse(sorted);
        sorted.sort((a, b) -> text(b, timeKey).compareTo(text(a, timeKey)));
        return sorted;
    }

    /** "刚刚", "5分钟前", "3小时前", "2天前" or the date. */
    private static String ago(String time) {
        try {
            long minutes = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime()) / 60000;
            if (minutes < 1) {
                return "刚刚";
            }
            if (minutes < 60) {
                return minutes + "分钟前";
            }
            if (minutes < 60 * 24) {
                return minutes / 60 + "小时前";
            }
            return minutes < 60 * 24 * 30 ? minutes / (60 * 24) + "天前" : time.substring(0, 10);
        } catch (ParseException e) {
            return "";
        }
    }
}
