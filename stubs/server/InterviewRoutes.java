/*
 * Stand-in, part of the replacement server (see ReplacementServer): interview invitations. A boss
 * invites a seeker for one of the boss's positions (company.InterViewActivity posts
 * saveBossInterview: time pieces, place, remark, whether to text the seeker); the seeker accepts
 * or refuses and the boss cancels (updateBossInterview). Rows of the "interviews" table keep
 * bossId, personId, posId, the fields posted and interViewStatus: 1 waiting for the answer,
 * 2 accepted (waiting for the interview), 3 refused, 4 cancelled by the boss. The lists, the
 * detail, the chat's state of a boss / seeker / position, and the boss's calendar (interviews
 * per day of a month, those of one day) answer from these rows, with the position as the
 * position paths send it and the names of both users. An invitation with isSendMessage "1" also
 * texts the seeker (kept in "smsMessages", as a gateway would send it).
 */
package server;

import static server.ReplacementServer.fail;
import static server.ReplacementServer.ok;
import static server.ReplacementServer.page;
import static server.Store.row;
import static server.Store.text;

import server.ReplacementServer.Request;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class InterviewRoutes {
    private static final int WAITING = 1;
    private static final int ACCEPTED = 2;
    private static final int REFUSED = 3;
    private static final int CANCELLED = 4;

    private InterviewRoutes() {
    }

    static void register(ReplacementServer s) {
        Store st = s.store();

        s.route("/interview/saveBossInterview.do", r -> {
            Map<String, Object> boss = st.user(r.p("bossId"));
            Map<String, Object> seeker = st.user(r.p("personId"));
            if (boss == null || seeker == null) {
                return fail("用户不存在");
            }
            Map<String, Object> p = st.find("positions", "posId", r.p("posId"));
            if (p == null || !r.p("bossId").equals(String.valueOf(p.get("userId")))) {
                return fail("职位不存在");
            }
            if (r.p("interViewAddress").trim().isEmpty()) {
                return fail("请填写面试地点");
            }
            if (!r.has("interViewYear") || !r.has("interViewMonth") || !r.has("interViewDay") || !r.has("interViewHour")) {
                return fail("请选择面试时间");
            }
            Map<String, Object> i = new LinkedHashMap<>(r.fields());
            i.put("interViewStatus", WAITING);
            i.put("cancelReason", "");
            i.put("createDate", Store.now());
            i.put("updateDate", Store.now());
            st.insert("interviews", "id", i);
            if ("1".equals(r.p("isSendMessage"))) {
                st.insert("smsMessages", "id", row("mobile", seeker.get("mobile"), "content",
                        text(company(st, boss.get("userId")), "companyShortName") + "邀请您于" + r.p("interViewTime")
                                + "到" + r.p("interViewAddress") + "面试" + text(p, "postName") + "职位",
                        "time", Store.now()));
            }
            return ok(row("id", i.get("id")));
        });

        // confirm (the seeker accepts), refuse (the seeker refuses), cancel: the boss cancels,
        // giving a reason; the seeker's refusal from the chat's card comes as cancel without one
        s.route("/interview/updateBossInterview.do", r -> {
            Map<String, Object> i = st.find("interviews", "id", r.p("id"));
            if (i == null || !r.p("bossId").equals(text(i, "bossId")) || !r.p("personId").equals(text(i, "personId"))) {
                return fail("面试邀请不存在");
            }
            int status = (Integer) i.get("interViewStatus");
            String type = r.p("operateType");
            boolean byBoss = "cancel".equals(type) && r.has("cancelReason");
            int next;
            if ("confirm".equals(type)) {
                next = ACCEPTED;
            } else if ("refuse".equals(type) || "cancel".equals(type) && !byBoss) {
                next = REFUSED;
            } else if (byBoss) {
                next = CANCELLED;
            } else {
                return fail("操作类型错误");
            }
            if (status != WAITING && !(byBoss && status == ACCEPTED)) {
                return fail("该面试邀请已处理");
            }
            i.put("interViewStatus", next);
            if (byBoss) {
                i.put("cancelReason", r.p("cancelReason"));
            }
            i.put("updateDate", Store.now());
            return ok(null);
        });

        s.route("/interview/getBossInterviewDetail.do", r -> {
            Map<String, Object> i = st.find("interviews", "id", r.p("id"));
            if (i == null) {
                return fail("面试邀请不存在");
            }
            Map<String, Object> d = view(st, i);
            d.put("easemobUserList", imNames(st.user(text(i, "personId"))));
            d.put("easemobBossList", imNames(st.user(text(i, "bossId"))));
            return ok(d);
        });

        // the chat's invitation button: the latest invitation of the boss to the seeker for the position, or null
        s.route("/interview/getBossInterviewByBossIdAndPosId.do", r -> {
            Map<String, Object> last = null;
            for (Map<String, Object> i : st.findAll("interviews", "bossId", r.p("bossId"))) {
                if (r.p("personId").equals(text(i, "personId")) && r.p("posId").equals(text(i, "posId"))) {
                    last = i;
                }
            }
            return ok(last == null ? null : view(st, last));
        });

        // the boss's open invitations (waiting for an answer or accepted), soonest first
        s.route("/interview/getBossInterviewListByBossId.do", r -> {
            List<Map<String, Object>> open = new ArrayList<>();
            for (Map<String, Object> i : st.findAll("interviews", "bossId", r.p("bossId"))) {
                int status = (Integer) i.get("interViewStatus");
                if (status == WAITING || status == ACCEPTED) {
                    open.add(i);
                }
            }
            open.sort(Comparator.comparing(InterviewRoutes::when));
            return ok(views(st, page(open, r)), open.size());
        });
        // newest first; interViewStatus 0 or none: all
        s.route("/interview/getBossInterviewListByBossIdAndInterViewStatus", r -> {
            List<Map<String, Object>> all = byStatus(st, "bossId", r.p("bossId"), r);
            return ok(views(st, page(all, r)), all.size());
        });
        s.route("/interview/getBossInterviewListByUserIdAndInterViewStatus", r -> {
            List<Map<String, Object>> all = byStatus(st, "personId", r.p("personId"), r);
            return ok(views(st, page(all, r)), all.size());
        });
        s.route("/interview/getALLBossInterviewListByUserId.do", r -> {
            List<Map<String, Object>> all = byStatus(st, "personId", r.p("personId"), r);
            return ok(views(st, page(all, r)), all.size());
        });

        // the calendar: how many interviews the boss has on each day of the month
        s.route("/interview/getBossInterviewByGroup.do", r -> {
            Map<Integer, Integer> days = new TreeMap<>();
            for (Map<String, Object> i : ofMonth(st, r)) {
                days.merge(number(text(i, "interViewDay")), 1, Integer::sum);
            }
            List<Object> list = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : days.entrySet()) {
                list.add(row("interViewDay", String.valueOf(e.getKey()), "viewCount", e.getValue()));
            }
            return ok(list);
        });
        // the boss's interviews on one day, by the hour
        s.route("/interview/getBossInterviewListByToday.do", r -> {
            List<Map<String, Object>> day = new ArrayList<>();
            for (Map<String, Object> i : ofMonth(st, r)) {
                if (number(text(i, "interViewDay")) == number(r.p("interViewDay"))) {
                    day.add(i);
                }
            }
            day.sort(Comparator.comparing(InterviewRoutes::when));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> i : day) {
                Map<String, Object> p = st.find("positions", "posId", i.get("posId"));
                list.add(row("interViewHour", text(i, "interViewHour"), "userName", text(st.user(text(i, "personId")), "userName"),
                        "posName", p == null ? "" : text(p, "postName"), "interViewStatus", text(i, "interViewStatus")));
            }
            return ok(list);
        });
    }

    /** The user's (bossId or personId) invitations of the asked status (0 or none: all), newest first. */
    private static List<Map<String, Object>> byStatus(Store st, String key, String userId, Request r) {
        String status = r.p("interViewStatus");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> i : st.findAll("interviews", key, userId)) {
            if (status.isEmpty() || "0".equals(status) || status.equals(text(i, "interViewStatus"))) {
                found.add(0, i);
            }
        }
        return found;
    }

    /** The boss's invitations in the asked year and month. */
    private static List<Map<String, Object>> ofMonth(Store st, Request r) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> i : st.findAll("interviews", "bossId", r.p("bossId"))) {
            if (number(text(i, "interViewYear")) == number(r.p("interViewYear"))
                    && number(text(i, "interViewMonth")) == number(r.p("interViewMonth"))) {
                found.add(i);
            }
        }
        return found;
    }

    private static List<Object> views(Store st, List<Map<String, Object>> rows) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> i : rows) {
            list.add(view(st, i));
        }
        return list;
    }

    /** An invitation as the lists and the detail send it: the seeker's name, photo and resume, the position. */
    private static Map<String, Object> view(Store st, Map<String, Object> i) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", String.valueOf(i.get("id")));
        v.put("bossId", number(text(i, "bossId")));
        v.put("personId", number(text(i, "personId")));
        v.put("posId", number(text(i, "posId")));
        for (String k : new String[] {"interViewAddress", "interViewRemark", "interViewTime", "interViewYear",
                "interViewMonth", "interViewDay", "interViewHour", "cancelReason", "createDate"}) {
            v.put(k, text(i, k));
        }
        v.put("interViewStatus", i.get("interViewStatus"));
        Map<String, Object> seeker = st.user(text(i, "personId"));
        v.put("userName", text(seeker, "userName"));
        v.put("userPhoto", text(seeker, "userPhoto"));
        Map<String, Object> res = st.find("resumes", "userId", i.get("personId"));
        v.put("myResume", res == null ? null : row("expectSalary", text(res, "expectSalary").isEmpty() ? "0" : text(res, "expectSalary"),
                "jobIntentionTypeName", sortName(st.ref("jobSorts"), text(res, "jobIntentionId"))));
        Map<String, Object> p = st.find("positions", "posId", i.get("posId"));
        Map<String, Object> pos = null;
        if (p != null) {
            pos = PositionRoutes.view(st, p);
            pos.put("myCompanyDTO", company(st, p.get("userId")));
        }
        v.put("positionDTO", pos);
        return v;
    }

    private static Map<String, Object> company(Store st, Object userId) {
        return PositionRoutes.company(st, userId);
    }

    /** The user's IM names, by identity (1 seeker, 2 boss). */
    private static List<Object> imNames(Map<String, Object> u) {
        List<Object> list = new ArrayList<>();
        if (u != null) {
            list.add(row("userType", 1, "easemobUserName", u.get("seekerImName")));
            list.add(row("userType", 2, "easemobUserName", u.get("bossImName")));
        }
        return list;
    }

    /** A sortable key of the interview's time: yyyymmdd and the hour text. */
    private static String when(Map<String, Object> i) {
        return String.format("%04d%02d%02d %s", number(text(i, "interViewYear")), number(text(i, "interViewMonth")),
                number(text(i, "interViewDay")), text(i, "interViewHour"));
    }

    @SuppressWarnings("unchecked")
    private static String sortName(List<Map<String, Object>> nodes, String sortId) {
        if (nodes == null || sortId.isEmpty()) {
            return "";
        }
        for (Map<String, Object> n : nodes) {
            if (sortId.equals(String.valueOf(n.get(n.containsKey("sortId") ? "sortId" : "id")))) {
                return String.valueOf(n.get("sortName"));
            }
            String below = sortName((List<Map<String, Object>>) n.get("superList"), sortId);
            if (!below.isEmpty()) {
                return below;
            }
        }
        return "";
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
