/*
 * Stand-in, part of the replacement server (see ReplacementServer): what a boss does with the
 * seekers' resumes. Revealing a seeker's phone uses up one of the boss's "view phone" rights (the
 * "memberRights" row AccountRoutes makes, maxViewResumeMobile; bought rights come from billing,
 * which answers unpaid here) and keeps a "resumeMobileViews" row (bossId, personId); a resume seen
 * once stays open to that boss. Without an open position the answer is code 102, without rights
 * code 2 (the app's buy prompt). In the free model (reference.json freeRight.isFreeModel) the task
 * page /free/to/detail offers free views for tasks (freeRight.tasks: a complete company profile,
 * an open position); a task done earns its views once ("freeGrants"), counted when the boss next
 * reveals a phone. Also the boss's marks ("resumeFilters": result 1 pass, 2 unsuitable with a
 * reason, 3 pending; one per boss and seeker), reports ("resumeReports": status 1 under review,
 * 2 upheld, 3 turned down, as a reviewer's change of the row decides), saved resumes
 * ("resumeFavorites", saved when a chat about a position starts), the applications the seekers
 * sent to the boss's positions ("applications" of ApplyRoutes; read once the boss opens the
 * resume from them) and the lists of these, each resume in the shape the lists read
 * (myResumeDTO). getUserBaseInfo (ResumeRoutes) reads the same rows back.
 */
package server;

import static server.ReplacementServer.answer;
import static server.ReplacementServer.fail;
import static server.ReplacementServer.ok;
import static server.ReplacementServer.page;
import static server.Store.row;
import static server.Store.text;

import server.ReplacementServer.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CandidateRoutes {
    private static final Map<String, String> RESULTS = names("1", "通过", "2", "不合适", "3", "待定");
    /** The reasons of a report, as the report sheet offers them (report_resume_ui). */
    private static final Map<String, String> REPORT_REASONS = names("1", "联系过未面试", "2", "发过邮件未回复");
    private static final Map<String, String> REPORT_STATES = names("1", "审核中", "2", "举报成功", "3", "举报失败");

    private CandidateRoutes() {
    }

    static void register(ReplacementServer s) {
        Store st = s.store();

        // reveal a seeker's phone and e-mail (and the attachment's address)
        s.route("/rights/processMemberRightsForMaxMobile.do", r -> {
            Map<String, Object> boss = st.user(r.p("bossId"));
            Map<String, Object> seeker = st.user(r.p("userId"));
            Map<String, Object> res = seeker == null ? null : st.find("resumes", "userId", seeker.get("userId"));
            if (boss == null || res == null) {
                return fail("该简历不存在");
            }
            if (mine(st, "resumeMobileViews", r.p("bossId"), r.p("userId")) == null) {
                if (openPositions(st, r.p("bossId")) == 0) {
                    return answer(102, "您还没有在招的职位，发布职位后即可查看牛人的联系方式", null);
                }
                Map<String, Object> rights = rights(st, boss);
                int left = number(rights.get("maxViewResumeMobile"));
                if (left <= 0) {
                    return answer(2, "您还没有购买简历服务", null);
                }
                rights.put("maxViewResumeMobile", left - 1);
                st.insert("resumeMobileViews", "id", row("bossId", r.p("bossId"), "personId", r.p("userId"),
                        "time", Store.now()));
            }
            return ok(row("userMobile", seeker.get("mobile"), "userEmail", seeker.get("email"),
                    "userName", seeker.get("userName"), "resumeAttachFileName", attachUrl(r, res)));
        });

        // a boss saves a resume (for the position a chat is about)
        s.route("/resumeFav/saveResumeFavorite.do", r -> {
            Map<String, Object> res = st.find("resumes", "id", r.p("resId"));
            if (st.user(r.p("userId")) == null || res == null) {
                return fail("该简历不存在");
            }
            Map<String, Object> fav = mine(st, "resumeFavorites", r.p("userId"), text(res, "userId"));
            if (fav == null) {
                fav = st.insert("resumeFavorites", "id", row("bossId", r.p("userId"), "personId", text(res, "userId")));
            }
            fav.put("resId", r.p("resId"));
            fav.put("posId", r.p("posId"));
            fav.put("time", Store.now());
            return answer(0, "收藏成功", null);
        });

        // marks: pass, unsuitable (with a reason), pending
        s.route("/resumeFilter/save", r -> {
            if (st.user(r.p("bossId")) == null || st.find("resumes", "userId", r.p("userId")) == null) {
                return fail("该简历不存在");
            }
            if (!RESULTS.containsKey(r.p("result"))) {
                return fail("请选择标记结果");
            }
            if ("2".equals(r.p("result")) && "99".equals(r.p("reasonType")) && r.p("reasonDesc").trim().isEmpty()) {
                return fail("请填写不合适原因");
            }
            Map<String, Object> mark = mine(st, "resumeFilters", r.p("bossId"), r.p("userId"));
            if (mark == null) {
                mark = st.insert("resumeFilters", "id", row("bossId", r.p("bossId"), "personId", r.p("userId")));
            }
            boolean unsuitable = "2".equals(r.p("result"));
            mark.put("result", r.p("result"));
            mark.put("reasonType", unsuitable ? r.p("reasonType") : null);
            mark.put("reasonDesc", unsuitable ? r.p("reasonDesc") : null);
            mark.put("posId", r.p("posId"));
            mark.put("postName", r.p("postName"));
            mark.put("time", Store.now());
            return answer(0, "标记成功", null);
        });
        s.route("/resumeFilter/list", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> m : page(newest(st, "resumeFilters", r.p("bossId")), r)) {
                if (r.has("result") && !r.p("result").equals(text(m, "result"))) {
                    continue;
                }
                list.add(row("result", number(m.get("result")), "resultName", RESULTS.get(text(m, "result")),
                        "myResumeDTO", dto(st, text(m, "personId"))));
            }
            return ok(list);
        });

        // reports, and their review
        s.route("/report/resume/save", r -> {
            if (st.user(r.p("bossId")) == null || st.find("resumes", "userId", r.p("userId")) == null) {
                return fail("该简历不存在");
            }
            if (!REPORT_REASONS.containsKey(r.p("resonType"))) {
                return fail("请选择举报原因");
            }
            Map<String, Object> report = mine(st, "resumeReports", r.p("bossId"), r.p("userId"));
            if (report != null && "1".equals(text(report, "status"))) {
                return fail("您已举报过该简历，请等待处理结果");
            }
            st.insert("resumeReports", "id", row("bossId", r.p("bossId"), "personId", r.p("userId"),
                    "resonType", r.p("resonType"), "resonTypeName", REPORT_REASONS.get(r.p("resonType")),
                    "status", 1, "auditResult", "", "time", Store.now()));
            return answer(0, "举报成功，我们会尽快处理", null);
        });
        s.route("/report/resume/list", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> m : newest(st, "resumeReports", r.p("bossId"))) {
                if (!r.has("status") || r.p("status").equals(text(m, "status"))) {
                    found.add(m);
                }
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> m : page(found, r)) {
                Map<String, Object> item = dto(st, text(m, "personId"));
                @SuppressWarnings("unchecked")
                Map<String, Object> person = (Map<String, Object>) item.get("myUsers");
                item.put("reportResumeDTO", row("status", number(m.get("status")), "userName", person.get("userName"),
                        "userPhoto", person.get("userPhoto"), "resonTypeName", m.get("resonTypeName"),
                        "statusName", REPORT_STATES.get(text(m, "status")), "auditResult", text(m, "auditResult")));
                list.add(item);
            }
            return ok(list);
        });

        // applications to the boss's positions: a position, read (1) or unread (0), the resume's filters
        s.route("/favorite/get/deliver/list", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> a : st.findAll("applications", "bossId", r.p("bossId"))) {
                Map<String, Object> res = st.find("resumes", "userId", a.get("userId"));
                if (res != null && (!r.has("posId") || r.p("posId").equals(text(a, "posId")))
                        && (!r.has("isRead") || r.p("isRead").equals(text(a, "isRead"))) && fits(st, res, r)) {
                    found.add(0, a);
                }
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> a : page(found, r)) {
                Map<String, Object> p = st.find("positions", "posId", a.get("posId"));
                list.add(row("posId", text(a, "posId"), "deliverPostName", p == null ? "" : text(p, "postName"),
                        "myResume", dto(st, text(a, "userId"))));
            }
            return ok(list, found.size());
        });

        // resumes whose phone the boss revealed; candidates the boss has chatted with
        s.route("/viewMobile/getResumeFavoriteListByPage.do", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> v : page(newest(st, "resumeMobileViews", r.p("bossId")), r)) {
                list.add(row("myResumeDTO", dto(st, text(v, "personId"))));
            }
            return ok(list);
        });
        s.route("/resumeFav/getResumeEasemobUserListByPage.do", r -> {
            Map<String, Object> boss = st.user(r.p("userId"));
            List<Map<String, Object>> found = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (Map<String, Object> f : st.table("friends")) {
                String other = boss == null ? "" : text(boss, "bossImName").equalsIgnoreCase(text(f, "easemobUserName"))
                        ? text(f, "friendUserName") : text(boss, "bossImName").equalsIgnoreCase(text(f, "friendUserName"))
                        ? text(f, "easemobUserName") : "";
                Map<String, Object> seeker = st.find("users", "seekerImName", other);
                if (seeker != null && !seen.contains(text(seeker, "userId"))) {
                    seen.add(text(seeker, "userId"));
                    found.add(0, row("personId", text(seeker, "userId"), "posId", text(f, "posId")));
                }
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : page(found, r)) {
                Map<String, Object> p = st.find("positions", "posId", c.get("posId"));
                Map<String, Object> dto = dto(st, text(c, "personId"));
                list.add(row("posId", text(c, "posId"), "postName", p == null ? "" : text(p, "postName"),
                        "resId", dto.get("resId"), "myResumeDTO", dto));
            }
            return ok(list);
        });

        // the free model's task page (opened in the app's web screen)
        s.route("/free/to/detail", r -> new ReplacementServer.Html(taskPage(st)));
    }

    /**
     * Called by getUserBaseInfo: a boss who opens a seeker's resume about a position has read the
     * seeker's application to it.
     */
    static void read(Store st, Request r) {
        for (Map<String, Object> a : st.findAll("applications", "userId", r.p("userId"))) {
            if (r.has("bossId") && r.p("bossId").equals(text(a, "bossId")) && r.p("posId").equals(text(a, "posId"))) {
                a.put("isRead", "1");
            }
        }
    }

    /** The boss's rights row (made with the reference rights when missing), with the free views earned. */
    private static Map<String, Object> rights(Store st, Map<String, Object> boss) {
        Map<String, Object> rights = st.find("memberRights", "userId", boss.get("userId"));
        if (rights == null) {
            rights = row("userId", boss.get("userId"));
            rights.putAll(st.<Map<String, Object>>ref("memberRights"));
            st.insert("memberRights", "id", rights);
        }
        Map<String, Object> free = st.ref("freeRight");
        if (Boolean.TRUE.equals(free.get("isFreeModel"))) {
            for (Map<String, Object> task : tasks(st)) {
                String done = text(task, "task");
                boolean earned = false;
                for (Map<String, Object> g : st.findAll("freeGrants", "userId", boss.get("userId"))) {
                    earned |= done.equals(text(g, "task"));
                }
                if (!earned && done(st, text(boss, "userId"), done)) {
                    st.insert("freeGrants", "id", row("userId", boss.get("userId"), "task", done, "time", Store.now()));
                    rights.put("maxViewResumeMobile", number(rights.get("maxViewResumeMobile")) + number(task.get("views")));
                }
            }
        }
        return rights;
    }

    /** Whether the boss has done the free model's task: "company" a full profile, "position" an open position. */
    private static boolean done(Store st, String bossId, String task) {
        if ("position".equals(task)) {
            return openPositions(st, bossId) > 0;
        }
        Map<String, Object> c = st.find("companies", "userId", bossId);
        if (c == null) {
            return false;
        }
        for (String k : new String[] {"companyShortName", "calling", "companyScale", "companyAddress", "companyIntroduce"}) {
            if (text(c, k).trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> tasks(Store st) {
        Object tasks = st.<Map<String, Object>>ref("freeRight").get("tasks");
        return tasks instanceof List ? (List<Map<String, Object>>) tasks : new ArrayList<>();
    }

    /** The task page: each task, what it earns, and the app's screen that does it (the page's calls into the app). */
    private static String taskPage(Store st) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>免费下载简历</title></head><body>"
                + "<h3>完成任务，免费查看牛人联系方式</h3><ul>");
        for (Map<String, Object> task : tasks(st)) {
            String call = "position".equals(text(task, "task")) ? "android.openPosition()" : "android.openTab(2)";
            sb.append("<li>").append(text(task, "title")).append("，送").append(number(task.get("views")))
                    .append("次简历下载 <button onclick=\"").append(call).append("\">去完成</button></li>");
        }
        return sb.append("</ul><p>完成后查看联系方式时自动到账</p></body></html>").toString();
    }

    private static int openPositions(Store st, String bossId) {
        int open = 0;
        for (Map<String, Object> p : st.findAll("positions", "userId", bossId)) {
            open += "2".equals(text(p, "posStatus")) ? 1 : 0;
        }
        return open;
    }

    /** The filters of the applications list: the resume's area, degree, years of work and salary. */
    private static boolean fits(Store st, Map<String, Object> res, Request r) {
        if (code(r.p("expectCityId")) && !SearchRoutes.inArea(st, res.get("expectCityId"), r.p("expectCityId"))) {
            return false;
        }
        if (code(r.p("userDegreeId")) && !"5".equals(r.p("userDegreeId")) && !r.p("userDegreeId").equals(text(res, "userDegreeId"))) {
            return false;
        }
        if (code(r.p("userWorkYear")) && !"-2".equals(r.p("userWorkYear")) && !r.p("userWorkYear").equals(text(res, "userWorkYear"))) {
            return false;
        }
        return !code(r.p("expectSalary")) || r.p("expectSalary").equals(text(res, "expectSalary"));
    }

    /** A resume as the boss's lists send it (myResumeDTO, myResume), with the person in myUsers. */
    private static Map<String, Object> dto(Store st, String userId) {
        Map<String, Object> u = st.user(userId);
        Map<String, Object> res = st.find("resumes", "userId", userId);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("resId", res == null ? null : text(res, "id"));
        d.put("userId", userId);
        d.put("userSexId", number(text(res, "userSexId")));
        d.put("workType", "2".equals(text(res, "workType")) ? 2 : 1);
        d.put("degreeName", value(res, "degreeName"));
        d.put("userWorkYear", text(res, "userWorkYear").isEmpty() ? "0" : text(res, "userWorkYear"));
        d.put("highLightDes", value(res, "highLightDes"));
        d.put("jobIntentionTypeName", sortName(st, "jobSorts", text(res, "jobIntentionId")));
        d.put("secondJobIntentionName", value(res, "secondJobIntentionName"));
        d.put("thirdJobIntentionName", value(res, "thirdJobIntentionName"));
        d.put("cityName", value(res, "cityName"));
        d.put("expectSalary", text(res, "expectSalary").isEmpty() ? "0" : text(res, "expectSalary"));
        d.put("jobsortIdName", sortName(st, "partJobSorts", text(res, "jobsortId")));
        String city = null;
        for (Map<String, Object> a : st.<List<Map<String, Object>>>ref("areas")) {
            city = text(res, "cityIdPt").equals(text(a, "cityId")) ? text(a, "cityName") : city;
        }
        d.put("cityIdPtName", city);
        d.put("salaryMin", value(res, "salaryMin"));
        d.put("salaryMax", value(res, "salaryMax"));
        d.put("myUsers", row("userName", u == null ? null : u.get("userName"), "userPhoto", text(u, "userPhoto")));
        return d;
    }

    /** The attachment resume's address, "" without one. */
    private static String attachUrl(Request r, Map<String, Object> res) {
        return res.get("attachPath") == null ? "" : r.baseUrl + "/" + res.get("attachPath");
    }

    /** The row of the table that the boss keeps about the person, or null. */
    private static Map<String, Object> mine(Store st, String table, String bossId, String personId) {
        for (Map<String, Object> m : st.findAll(table, "bossId", bossId)) {
            if (personId.equals(text(m, "personId"))) {
                return m;
            }
        }
        return null;
    }

    /** The boss's rows of the table, newest first. */
    private static List<Map<String, Object>> newest(Store st, String table, String bossId) {
        List<Map<String, Object>> rows = new ArrayList<>(st.findAll(table, "bossId", bossId));
        rows.sort((a, b) -> text(b, "time").compareTo(text(a, "time")));
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static String sortName(Store st, String tree, String sortId) {
        List<Map<String, Object>> level = st.ref(tree);
        List<List<Map<String, Object>>> todo = new ArrayList<>();
        if (level != null) {
            todo.add(level);
        }
        while (!sortId.isEmpty() && !todo.isEmpty()) {
            for (Map<String, Object> n : todo.remove(0)) {
                Object id = n.containsKey("sortId") ? n.get("sortId") : n.get("id");
                if (sortId.equals(String.valueOf(id))) {
                    return String.valueOf(n.get("sortName"));
                }
                if (n.get("superList") instanceof List) {
                    todo.add((List<Map<String, Object>>) n.get("superList"));
                }
            }
        }
        return null;
    }

    /** A chosen code: anything but empty, "0" (any) and "null". */
    private static boolean code(String value) {
        return !value.isEmpty() && !"0".equals(value) && !"null".equals(value);
    }

    private static Map<String, String> names(String... pairs) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put(pairs[i], pairs[i + 1]);
        }
        return m;
    }

    /** The kept text, or null (the lists' "null" checks) when unset. */
    private static Object value(Map<String, Object> m, String key) {
        return text(m, key).isEmpty() ? null : text(m, key);
    }

    private static int number(Object v) {
        try {
            return v == null ? 0 : (int) Double.parseDouble(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
