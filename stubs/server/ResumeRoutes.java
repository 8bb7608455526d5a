/*
 * Stand-in, part of the replacement server (see ReplacementServer): a seeker's resume. One
 * "resumes" row per seeker, keyed by userId (percent reports its completeness),
 * made by the first-time form (saveMyResumeByOne) and patched by updateMyResume and the intention
 * forms; the fields the app keeps on the person (userName, email, wechat, birthYear, birthMonth) go
 * on the user row, the photo comes from /pic/androidUpload.do and the style photos from the
 * "userStyles" gallery (CompanyRoutes, styleType resume). Work experience ("workExps"), education
 * ("educations") and projects ("projects") are rows of their own, keyed by id and userId. The
 * attachment resume is a kept file named on the resume row. getUserBaseInfo answers the whole
 * record, for the seeker or for a boss (bossId: then also what that boss has done with it:
 * "resumeMobileViews", "resumeFilters", "resumeReports" rows with bossId and personId, kept by
 * CandidateRoutes; a boss opening it about a position reads the seeker's application to it).
 * Codes carry the names the app's pickers show for them (common/util/BottomView); category and
 * area names come from reference.json. Unset text fields are sent as null, as the app's "null"
 * checks expect; numbers the app reads with getInt are sent as 0.
 */
package server;

import static server.ReplacementServer.answer;
import static server.ReplacementServer.fail;
import static server.ReplacementServer.ok;
import static server.Store.row;
import static server.Store.text;

import server.ReplacementServer.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ResumeRoutes {
    /** Fields the resume forms post that belong to the person rather than to the resume. */
    private static final List<String> USER_FIELDS = Arrays.asList("userName", "email", "wechat", "birthYear", "birthMonth");
    /** The resume's text fields, sent as kept (null when never set). */
    private static final String[] TEXT_FIELDS = {"jobIntentionId", "secondJobIntentionId", "secondJobIntentionName",
            "thirdJobIntentionId", "thirdJobIntentionName", "expectCityId", "cityName", "secondExpectCityId",
            "secondCityName", "userDegreeId", "degreeName", "calling", "callingName", "highLightDes", "selfLable",
            "cityIdPt", "jobsortId", "workDateType", "workTimeStart", "workTimeEnd", "salaryMin", "salaryMax"};
    /** BottomView.free_time / free_time_value. */
    private static final Map<String, String> FREE_TIMES = names("1", "任意时间", "2", "工作日", "3", "双休日");
    /** BottomView.degree / degree_value. */
    private static final Map<String, String> DEGREES = names("10", "初中", "20", "高中", "25", "中技", "30", "中专",
            "40", "大专", "50", "本科", "55", "MBA", "60", "硕士", "70", "博士", "90", "其他");

    private ResumeRoutes() {
    }

    static void register(ReplacementServer s) {
        Store st = s.store();

        s.route("/resume/init/data.do", r -> st.user(r.p("userId")) == null ? fail("用户不存在") : ok(null));

        // the first-time form: makes the resume (or fills it again)
        s.route("/resume/saveMyResumeByOne.do", r -> {
            Map<String, Object> u = st.user(r.p("userId"));
            if (u == null) {
                return fail("用户不存在");
            }
            if (r.p("userName").trim().isEmpty()) {
                return fail("名字不能为空");
            }
            keep(u, resumeOf(st, u), r);
            return answer(0, "保存成功", null);
        });

        // field by field (any of the resume's or the person's fields); the intention forms
        s.route("/resume/updateMyResume.do", r -> update(st, r));
        s.route("/resume/update/intent.do", r -> update(st, r));
        s.route("/resume/update/fast/intent.do", r -> update(st, r));

        // THE resume record: the seeker's own, or a boss's view of it (bossId)
        s.route("/resume/getUserBaseInfo.do", r -> {
            Map<String, Object> u = st.user(r.p("userId"));
            if (u == null) {
                return fail("用户不存在");
            }
            Map<String, Object> res = st.find("resumes", "userId", u.get("userId"));
            CandidateRoutes.read(st, r);
            return ok(res == null ? null : record(st, u, res, r));
        });

        // work experience, education, projects: no id makes one, an id of one's own changes it
        s.route("/workExp/saveMyWorkExp.do", r -> {
            if (r.p("companyName").trim().isEmpty()) {
                return fail("公司名称不能为空");
            }
            return saveEntry(st, r, "workExps");
        });
        s.route("/workExp/deleteMyWorkExp.do", r -> deleteEntry(st, r, "workExps"));
        s.route("/education/saveEducation.do", r -> {
            if (r.p("schoolName").trim().isEmpty()) {
                return fail("请填写学校名称");
            }
            return saveEntry(st, r, "educations");
        });
        s.route("/education/deleteMyEducation.do", r -> deleteEntry(st, r, "educations"));
        s.route("/project/saveMyProject.do", r -> {
            if (r.p("projectName").trim().isEmpty()) {
                return fail("请填写项目名称");
            }
            return saveEntry(st, r, "projects");
        });
        s.route("/project/deleteMyProject.do", r -> deleteEntry(st, r, "projects"));

        // the "me" tab: completeness, counts, the seeker's VIP ("personalVips" rows: userId,
        // vipName, endDate yyyy-MM-dd)
        s.route("/resume/my/precent", r -> {
            Map<String, Object> u = st.user(r.p("userId"));
            if (u == null) {
                return fail("用户不存在");
            }
            Map<String, Object> vip = null;
            for (Map<String, Object> v : st.findAll("personalVips", "userId", u.get("userId"))) {
                if (String.valueOf(v.get("endDate")).compareTo(Store.now().substring(0, 10)) >= 0) {
                    vip = v;
                }
            }
            int chats = 0;
            for (Map<String, Object> f : st.table("friends")) {
                chats += u.get("seekerImName").equals(f.get("easemobUserName")) || u.get("seekerImName").equals(f.get("friendUserName")) ? 1 : 0;
            }
            return ok(row("precent", percent(st, u), "fullTimeDeliverCount", st.findAll("applications", "userId", u.get("userId")).size(),
                    "fullTimeImPositionCount", chats, "personalVip", vip == null ? row("mark", 0, "vipName", "", "endDate", "")
                            : row("mark", 1, "vipName", vip.get("vipName"), "endDate", vip.get("endDate"))));
        });

        // the attachment resume: one file per resume, shown in a web view at the address answered
        s.route("/upload/resume/attach/file", r -> {
            Map<String, Object> res = st.find("resumes", "userId", r.p("userId"));
            if (st.user(r.p("userId")) == null || res == null) {
                return fail("请先创建简历");
            }
            if (r.files.isEmpty() || r.files.get(0).bytes.length == 0) {
                return fail("请选择附件简历");
            }
            ReplacementServer.Upload file = r.files.get(0);
            res.put("attachPath", st.keepFile("attach", file.fileName, file.bytes));
            res.put("attachName", file.fileName);
            res.put("attachTime", Store.now());
            return ok(r.baseUrl + "/" + res.get("attachPath"));
        });
        s.route("/view/resume/attach/file", r -> {
            Map<String, Object> res = st.find("resumes", "userId", r.p("userId"));
            if (res == null || res.get("attachPath") == null) {
                return fail("您还没有上传附件简历");
            }
            return ok(row("tip", "附件简历：" + res.get("attachName") + "（" + res.get("attachTime") + " 上传）",
                    "url", r.baseUrl + "/" + res.get("attachPath")));
        });

        // the seeker group on WeChat (reference data)
        s.route("/common/wechat/group", r -> ok(st.ref("wechatGroup")));

        // write-only record: a boss's view history when a seeker makes a resume
        s.route("/boss/saveBossHistoryByPublishPos.do", r -> ok(st.keep("resumeHistory", r).get("id")));
    }

    /** Patches the resume and the person with the call's fields. */
    private static Object update(Store st, Request r) {
        Map<String, Object> u = st.user(r.p("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        boolean personOnly = true;
        for (String k : r.fields().keySet()) {
            personOnly &= "userId".equals(k) || USER_FIELDS.contains(k);
        }
        if (r.params.containsKey("userName") && r.p("userName").trim().isEmpty()) {
            return fail("名字不能为空");
        }
        // the wizard's later part (type 1) may come before its first step: then this makes the resume
        keep(u, personOnly ? st.find("resumes", "userId", u.get("userId")) : resumeOf(st, u), r);
        return answer(0, "修改成功", null);
    }

    /** The user's resume, made (open: hideOrOpen 2) when there is none. */
    private static Map<String, Object> resumeOf(Store st, Map<String, Object> u) {
        Map<String, Object> res = st.find("resumes", "userId", u.get("userId"));
        return res != null ? res : st.insert("resumes", "id", row("userId", u.get("userId"), "hideOrOpen", "2", "createTime", Store.now()));
    }

    private static void keep(Map<String, Object> u, Map<String, Object> res, Request r) {
        Map<String, Object> fields = r.fields();
        fields.remove("userId");
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            (USER_FIELDS.contains(e.getKey()) || res == null ? u : res).put(e.getKey(), e.getValue());
        }
        if (res != null && fields.containsKey("workYear")) {
            res.put("userWorkYear", yearsOfWork(String.valueOf(fields.get("workYear"))));
        }
    }

    private static Object saveEntry(Store st, Request r, String table) {
        Map<String, Object> u = st.user(r.p("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        Map<String, Object> fields = r.fields();
        fields.remove("id");
        fields.put("userId", u.get("userId"));
        Map<String, Object> e;
        if (r.has("id")) {
            e = own(st, r, table);
            if (e == null) {
                return fail("该经历不存在");
            }
            e.putAll(fields);
        } else {
            e = st.insert(table, "id", new LinkedHashMap<>(fields));
        }
        return answer(0, "保存成功", row("id", String.valueOf(e.get("id"))));
    }

    private static Object deleteEntry(Store st, Request r, String table) {
        Map<String, Object> e = own(st, r, table);
        if (e == null) {
            return fail("该经历不存在");
        }
        st.table(table).remove(e);
        return answer(0, "删除成功", null);
    }

    private static Map<String, Object> own(Store st, Request r, String table) {
        Map<String, Object> e = st.find(table, "id", r.p("id"));
        return e != null && r.p("userId").equals(String.valueOf(e.get("userId"))) ? e : null;
    }

    /** The resume as getUserBaseInfo sends it. */
    private static Map<String, Object> record(Store st, Map<String, Object> u, Map<String, Object> res, Request r) {
        Object userId = u.get("userId");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("resId", String.valueOf(res.get("id")));
        d.put("userId", String.valueOf(userId));
        for (String k : TEXT_FIELDS) {
            d.put(k, res.get(k));
        }
        d.put("workType", number(res.get("workType"), 1));
        d.put("userSexId", number(res.get("userSexId"), 0));
        d.put("workStatusId", number(res.get("workStatusId"), 0));
        d.put("hideOrOpen", number(res.get("hideOrOpen"), 2));
        d.put("expectSalary", res.get("expectSalary") == null || "".equals(res.get("expectSalary")) ? "0" : res.get("expectSalary"));
        d.put("workYear", res.get("workYear") == null ? "" : res.get("workYear"));
        d.put("userWorkYear", res.get("userWorkYear") == null ? "0" : res.get("userWorkYear"));
        if (d.get("degreeName") == null || "".equals(d.get("degreeName"))) {
            d.put("degreeName", DEGREES.get(text(res, "userDegreeId")));
        }
        d.put("jobIntentionTypeName", sortName(st, "jobSorts", res.get("jobIntentionId")));
        d.put("jobsortIdName", sortName(st, "partJobSorts", res.get("jobsortId")));
        d.put("cityIdPtName", cityName(st, res.get("cityIdPt")));
        d.put("workDateTypeName", FREE_TIMES.get(text(res, "workDateType")));
        d.put("workTimeName", res.get("workTimeStart") == null ? null : res.get("workTimeStart") + "-" + res.get("workTimeEnd"));

        int age = 0;
        if (!text(u, "birthYear").isEmpty() && !"0".equals(text(u, "birthYear"))) {
            age = Calendar.getInstance().get(Calendar.YEAR) - number(u.get("birthYear"), 0);
        }
        d.put("myUsers", row("userName", u.get("userName"), "userPhoto", u.get("userPhoto"), "mobile", u.get("mobile"),
                "email", u.get("email"), "wechat", u.get("wechat"), "age", age,
                "birthYear", u.get("birthYear") == null ? "0" : u.get("birthYear"),
                "birthMonth", u.get("birthMonth") == null ? "0" : u.get("birthMonth"),
                "status", u.get("status") == null ? 1 : u.get("status"),
                "lastLoginDateEN", u.get("lastLogin") == null ? null : "刚刚活跃", "isOutsideUser", "0"));

        d.put("myEducationList", entries(st, "educations", userId, "id", "schoolName", "univsCode", "subjectName", "degreeId",
                "degreeName", "startTime", "endTime"));
        d.put("myWorkExpList", workExps(st, userId));
        d.put("myProjectList", entries(st, "projects", userId, "id", "projectName", "projectDes", "dutyDes", "startTime", "endTime"));
        List<Object> styles = new ArrayList<>();
        for (Map<String, Object> p : st.findAll("userStyles", "userId", userId)) {
            if ("resume".equals(p.get("styleType"))) {
                styles.add(row("id", String.valueOf(p.get("id")), "photo", p.get("photo"), "photoMin", p.get("photoMin"),
                        "photoMax", p.get("photoMax")));
            }
        }
        d.put("userStyleList", styles);
        List<Object> greets = new ArrayList<>();
        for (Map<String, Object> g : st.findAll("userGreets", "userId", userId)) {
            if ("1".equals(String.valueOf(g.get("greetType")))) {
                greets.add(row("greetValue", g.get("greetValue"), "isOpen", String.valueOf(g.get("isOpen")),
                        "greetId", String.valueOf(g.get("greetId"))));
            }
        }
        d.put("greetList", greets);

        d.put("easemobUserName", u.get("seekerImName"));
        d.put("bossInterviewCount", st.findAll("interviews", "personId", userId).size());
        boolean vip = false;
        for (Map<String, Object> v : st.findAll("personalVips", "userId", userId)) {
            vip |= String.valueOf(v.get("endDate")).compareTo(Store.now().substring(0, 10)) >= 0;
        }
        d.put("isVip", vip);
        d.put("hasAttach", res.get("attachPath") != null);
        d.put("resumeAttachFileName", res.get("attachPath") == null ? null : r.baseUrl + "/" + res.get("attachPath")); // opened as a page

        // what the asking boss has done with this resume; the seeker sees all of it
        String bossId = r.p("bossId");
        boolean own = bossId.isEmpty() || bossId.equals(String.valueOf(userId));
        d.put("isViewResumeMobile", own || mine(st, "resumeMobileViews", bossId, userId) != null ? 1 : 0);
        Map<String, Object> filter = own ? null : mine(st, "resumeFilters", bossId, userId);
        d.put("resumeFilterDTO", filter == null ? null : row("result", number(filter.get("result"), 3),
                "reasonType", filter.get("reasonType"), "reasonDesc", filter.get("reasonDesc")));
        Map<String, Object> report = own ? null : mine(st, "resumeReports", bossId, userId);
        d.put("reportResumeDTO", report == null ? null : row("status", number(report.get("status"), 1),
                "resonTypeName", report.get("resonTypeName"), "auditResult", report.get("auditResult")));
        return d;
    }

    private static List<Object> workExps(Store st, Object userId) {
        List<Object> list = entries(st, "workExps", userId, "id", "companyName", "postId", "postName", "deptName", "startTime",
                "endTime", "workDes", "isHiden");
        for (Object o : list) {
            @SuppressWarnings("unchecked")
            Map<String, Object> e = (Map<String, Object>) o;
            e.put("posIdName", sortName(st, "jobSorts", e.get("postId")));
        }
        return list;
    }

    private static List<Object> entries(Store st, String table, Object userId, String... keys) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> e : st.findAll(table, "userId", userId)) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : keys) {
                m.put(k, e.get(k) == null ? null : String.valueOf(e.get(k)));
            }
            list.add(m);
        }
        return list;
    }

    /** The row of the table that the boss keeps about the person, or null. */
    private static Map<String, Object> mine(Store st, String table, String bossId, Object personId) {
        for (Map<String, Object> m : st.findAll(table, "bossId", bossId)) {
            if (String.valueOf(personId).equals(String.valueOf(m.get("personId")))) {
                return m;
            }
        }
        return null;
    }

    /** Completeness, 20 each for what the app asks a seeker to fill (the codes 100..104 of its checks). */
    static int percent(Store st, Map<String, Object> u) {
        Map<String, Object> res = st.find("resumes", "userId", u.get("userId"));
        if (res == null) {
            return 0;
        }
        int per = text(u, "userName").isEmpty() ? 0 : 20;
        per += text(res, "jobIntentionId").isEmpty() && text(res, "jobsortId").isEmpty() ? 0 : 20;
        per += st.findAll("educations", "userId", u.get("userId")).isEmpty() ? 0 : 20;
        per += st.findAll("workExps", "userId", u.get("userId")).isEmpty() ? 0 : 20;
        per += text(res, "highLightDes").isEmpty() ? 0 : 20;
        return per;
    }

    /** Years of work from the year one started ("10": before the years the picker lists), as BottomView.workExp_value. */
    private static String yearsOfWork(String startYear) {
        int start = number(startYear, 0);
        if (start == 0) {
            return "0";
        }
        if (start == 10) {
            return "10";
        }
        int years = Calendar.getInstance().get(Calendar.YEAR) - start;
        return years <= 0 ? "-1" : String.valueOf(Math.min(10, years));
    }

    @SuppressWarnings("unchecked")
    private static String sortName(Store st, String tree, Object sortId) {
        return sortId == null || "".equals(sortId) ? null : find((List<Map<String, Object>>) st.ref(tree), String.valueOf(sortId));
    }

    @SuppressWarnings("unchecked")
    private static String find(List<Map<String, Object>> nodes, String sortId) {
        if (nodes == null) {
            return null;
        }
        for (Map<String, Object> n : nodes) {
            Object id = n.containsKey("sortId") ? n.get("sortId") : n.get("id");
            if (sortId.equals(String.valueOf(id))) {
                return String.valueOf(n.get("sortName"));
            }
            String below = find((List<Map<String, Object>>) n.get("superList"), sortId);
            if (below != null) {
                return below;
            }
        }
        return null;
    }

    private static String cityName(Store st, Object cityId) {
        for (Map<String, Object> a : st.<List<Map<String, Object>>>ref("areas")) {
            if (String.valueOf(a.get("cityId")).equals(String.valueOf(cityId))) {
                return String.valueOf(a.get("cityName"));
            }
        }
        return null;
    }

    private static Map<String, String> names(String... pairs) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put(pairs[i], pairs[i + 1]);
        }
        return m;
    }

    private static int number(Object v, int otherwise) {
        try {
            return v == null ? otherwise : Integer.parseInt(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
