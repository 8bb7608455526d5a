/*
 * Stand-in, part of the replacement server (see ReplacementServer): a boss's positions. The app's
 * editors (UpdatePosActivity full-time, UpdatePartTimePosActivity part-time) post them to
 * savePosition; the publish check, the position detail, the boss's position lists, status changes,
 * opening a waiting position and deletion answer from the kept "positions" rows. Names of the
 * coded fields (degree, sex, pay unit, settlement, schedule) are the ones the app shows for the same
 * codes in its pickers (common/util/BottomView); category names come from the categories in
 * reference.json, the part-time description templates from its "positionTemplates".
 * The publish check answers from the boss's state: no company yet (140), the account frozen (user
 * status 2: 100), the certification turned down (authRealBoss.bossStatus 3: 170), or as many open
 * positions as the free allowance ("freeRight" publishPosNum) without a current "bossVips" row
 * (180, the VIP page); opening a waiting position (posStatus 6) meets the same allowance (170, the
 * VIP page).
 * Who chatted about a position ("friends" pairs kept by ApplyRoutes, the seeker being the one
 * whose seeker IM name is in the pair), who viewed it ("bossHistory" rows, operateType 1) and who
 * applied to it ("applications") come back as the seekers' resumes.
 */
package server;

import static server.ReplacementServer.answer;
import static server.ReplacementServer.fail;
import static server.ReplacementServer.ok;
import static server.ReplacementServer.page;
import static server.Store.row;
import static server.Store.text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

final class PositionRoutes {
    private static final Map<String, String> DEGREES = names("5", "不限", "10", "初中", "20", "高中", "25", "中技",
            "30", "中专", "40", "大专", "50", "本科", "55", "MBA", "60", "硕士", "70", "博士", "90", "其他");
    private static final Map<String, String> SEXES = names("1", "男", "2", "女", "0", "男女不限");
    private static final Map<String, String> PAY_UNITS = names("1", "小时", "2", "天", "3", "周", "4", "月", "5", "个");
    private static final Map<String, String> SETTLE_STYLES = names("1", "日结", "2", "周结", "3", "月结");
    private static final Map<String, String> WORK_DATE_TYPES = names("1", "任意时间", "2", "工作日", "3", "双休日");
    private static final Map<String, String> PARTTIME_TYPES = names("1", "短期兼职", "2", "长期兼职");
    private static final Map<String, String> WORK_TYPES = names("1", "全职", "2", "兼职");

    /** Fields the lists and the detail send as numbers (the app's Gson entities hold them as int). */
    private static final String[] INT_FIELDS = {"workType", "peopleNum", "reqSex", "reqAgeMin", "reqAgeMax",
            "salaryPtUnit", "settleStyle", "parttimeType", "workDateType", "whiteWorkFlag", "blackWorkFlag"};
    /** Fields sent as numbers when they hold one, else as the text kept (int in one entity, String in another). */
    private static final String[] NUMBER_FIELDS = {"latestSalary", "highestSalary", "salaryPt", "degreeId", "workYearRan"};
    private static final String[] TEXT_FIELDS = {"postName", "postTypeId", "jobsortId", "cityId", "cityName", "postDuty",
            "workDateStart", "workDateEnd", "whiteWorkTimeStart", "whiteWorkTimeEnd", "blackWorkTimeStart",
            "blackWorkTimeEnd"};

    private PositionRoutes() {
    }

    static void register(ReplacementServer s) {
        Store st = s.store();

        // Before publishing: 0 lets the form be used; 140 offers the company data page while the
        // boss has no company yet; 160 asks a boss whose VIP has lapsed to renew; 1 shows msg.
        s.route("/position/new/check/publish/auth", r -> {
            Map<String, Object> u = st.user(r.p("userId"));
            if (u == null) {
                return fail("用户不存在");
            }
            if (r.has("posId") && own(st, r.p("userId"), r.p("posId")) == null) {
                return fail("职位不存在");
            }
            Map<String, Object> c = st.find("companies", "userId", u.get("userId"));
            if (c == null) {
                return answer(140, "请先完善公司资料，再发布职位", null);
            }
            if ("2".equals(text(u, "status"))) {
                return answer(100, "您的账号已被冻结，暂不能发布职位", null);
            }
            Object auth = c.get("authRealBoss");
            if (auth instanceof Map && "3".equals(String.valueOf(((Map<?, ?>) auth).get("bossStatus")))) {
                return answer(170, "您的企业认证未通过，请重新认证后再发布职位", null);
            }
            if (!r.has("posId") && lapsedVip(st, u.get("userId"))) {
                return answer(160, "您的VIP会员已过期，续费后可继续发布职位", null);
            }
            if (!r.has("posId") && !mayOpenMore(st, u.get("userId"))) {
                return answer(180, st.<Map<String, Object>>ref("freeRight").get("positionTip") + "，升级VIP可发布更多职位", null);
            }
            return ok(null);
        });

        // description templates of a part-time category (that of the position posId when none is given)
        s.route("/positionTemplate/list.do", r -> {
            String sortId = r.p("jobsortId");
            Map<String, Object> p = r.has("posId") ? own(st, r.p("userId"), r.p("posId")) : null;
            if (sortId.isEmpty() && p != null) {
                sortId = text(p, "jobsortId");
            }
            List<Object> list = new ArrayList<>();
            Map<String, List<String>> templates = st.ref("positionTemplates");
            for (String contents : templates.getOrDefault(sortId, Collections.emptyList())) {
                list.add(row("contents", contents));
            }
            return ok(list);
        });

        // Create (no posId) or update (posId of one's own position) a position of either work type.
        s.route("/position/new/savePosition.do", r -> {
            Map<String, Object> u = st.user(r.p("userId"));
            if (u == null) {
                return fail("用户不存在");
            }
            if (r.p("postName").trim().isEmpty()) {
                return fail("请输入职位名称");
            }
            Map<String, Object> fields = r.fields();
            fields.remove("posId");
            fields.remove("userId");
            if (r.has("posId")) {
                Map<String, Object> p = own(st, r.p("userId"), r.p("posId"));
                if (p == null) {
                    return fail("职位不存在");
                }
                p.putAll(fields);
                p.put("updateDate", Store.now());
                return answer(0, "修改成功", row("posId", p.get("posId")));
            }
            Map<String, Object> p = new LinkedHashMap<>(fields);
            p.put("userId", u.get("userId"));
            // a new part-time position waits to be opened (the app shows it under 待开放); a
            // full-time one is open at once
            p.put("posStatus", "2".equals(r.p("workType")) ? "6" : "2");
            p.put("appType", r.p("appType"));
            p.put("postDate", Store.now());
            p.put("updateDate", Store.now());
            st.insert("positions", "posId", p);
            return answer(0, "发布成功", row("posId", p.get("posId")));
        });

        s.route("/position/getPositionDetail.do", r -> {
            Map<String, Object> p = st.find("positions", "posId", r.p("posId"));
            if (p == null) {
                return fail("该职位不存在或已删除");
            }
            Map<String, Object> data = view(st, p);
            data.put("myCompanyDTO", company(st, p.get("userId")));
            data.put("easemobUserCount", chatted(st, p).size());
            data.put("viewedCount", viewers(st, p).size());
            boolean applied = false;
            for (Map<String, Object> a : st.findAll("applications", "posId", p.get("posId"))) {
                applied |= r.has("personId") && r.p("personId").equals(String.valueOf(a.get("userId")));
            }
            data.put("isFavorite", applied ? "1" : "2");
            return ok(data);
        });

        // the boss's positions: workType 1 full-time, 2 part-time, 3 or none all; newest first
        s.route("/position/getPositionsByUserId.do", r -> ok(views(st, mine(st, r, false))));
        s.route("/position/getValidPositionListByUserId.do", r -> {
            List<Map<String, Object>> all = mine(st, r, true);
            return ok(views(st, page(all, r)), all.size());
        });
        s.route("/position/getPositionListByUserId.do", r -> ok(views(st, page(mine(st, r, false), r))));

        s.route("/position/updatePositionPosStatus.do", r -> {
            if (!r.has("posStatus")) {
                return fail("职位状态不能为空");
            }
            List<Map<String, Object>> ps = owned(st, r);
            if (ps.isEmpty()) {
                return fail("职位不存在");
            }
            for (Map<String, Object> p : ps) {
                p.put("posStatus", r.p("posStatus"));
                p.put("updateDate", Store.now());
            }
            return ok(null);
        });
        // a position waiting to be opened (a new part-time one, or one made public again) opens for 30 days
        s.route("/position/open/released", r -> {
            Map<String, Object> p = own(st, r.p("userId"), r.p("posId"));
            if (p == null) {
                return fail("职位不存在");
            }
            if ("2".equals(text(p, "posStatus"))) {
                return fail("职位已开放");
            }
            if (!mayOpenMore(st, p.get("userId"))) {
                return answer(170, String.valueOf(st.<Map<String, Object>>ref("freeRight").get("positionTip")), null);
            }
            p.put("posStatus", "2");
            p.put("validDate", System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000);
            p.put("updateDate", Store.now());
            return ok(null);
        });
        s.route("/position/deletePosition.do", r -> {
            List<Map<String, Object>> ps = owned(st, r);
            if (ps.isEmpty()) {
                return fail("职位不存在");
            }
            st.table("positions").removeAll(ps);
            return ok(null);
        });

        // write-only record of a publication
        s.route("/history/savePersonalHistoryByPublishPos.do", r -> ok(st.keep("publishHistory", r).get("id")));

        // the seekers who chatted about, viewed, or applied to one of the boss's positions
        s.route("/resumeFav/getResumeChatListByPage.do", r -> seekers(st, r, r.p("userId"), PositionRoutes::chatted));
        s.route("/boss/getResumeViewedListByPage.do", r -> seekers(st, r, r.p("bossId"), PositionRoutes::viewers));
        s.route("/favorite/getPositionFavViewedListByPage.do", r -> {
            Map<String, Object> p = st.find("positions", "posId", r.p("posId"));
            return seekers(st, r, p == null ? "" : text(p, "userId"), PositionRoutes::applicants);
        });
    }

    /** Whether the boss had a VIP and none is current any more. */
    private static boolean lapsedVip(Store st, Object userId) {
        List<Map<String, Object>> vips = st.findAll("bossVips", "userId", userId);
        for (Map<String, Object> v : vips) {
            if (text(v, "endDate").compareTo(Store.now().substring(0, 10)) >= 0) {
                return false;
            }
        }
        return !vips.isEmpty();
    }

    /** Whether the boss may have one more open position: a current VIP, or fewer than the free allowance. */
    private static boolean mayOpenMore(Store st, Object userId) {
        for (Map<String, Object> v : st.findAll("bossVips", "userId", userId)) {
            if (text(v, "endDate").compareTo(Store.now().substring(0, 10)) >= 0) {
                return true;
            }
        }
        int open = 0;
        for (Map<String, Object> p : st.findAll("positions", "userId", userId)) {
            open += "2".equals(text(p, "posStatus")) ? 1 : 0;
        }
        return open < ((Number) st.<Map<String, Object>>ref("freeRight").get("publishPosNum")).intValue();
    }

    /** The userIds of the seekers who chatted about the position (either side may have made the pair). */
    private static List<Object> chatted(Store st, Map<String, Object> p) {
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> f : st.findAll("friends", "posId", p.get("posId"))) {
            for (Map<String, Object> u : st.table("users")) {
                String im = text(u, "seekerImName");
                if (!im.isEmpty() && (im.equalsIgnoreCase(text(f, "easemobUserName"))
                        || im.equalsIgnoreCase(text(f, "friendUserName"))) && !ids.contains(u.get("userId"))) {
                    ids.add(u.get("userId"));
                }
            }
        }
        return ids;
    }

    /** The userIds of the seekers who viewed the position. */
    private static List<Object> viewers(Store st, Map<String, Object> p) {
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> h : st.findAll("bossHistory", "posId", p.get("posId"))) {
            Map<String, Object> u = st.user(text(h, "personId"));
            if ("1".equals(text(h, "operateType")) && u != null && !ids.contains(u.get("userId"))) {
                ids.add(u.get("userId"));
            }
        }
        return ids;
    }

    /** The userIds of the seekers who applied to the position. */
    private static List<Object> applicants(Store st, Map<String, Object> p) {
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> a : st.findAll("applications", "posId", p.get("posId"))) {
            Map<String, Object> u = st.user(text(a, "userId"));
            if (u != null && !ids.contains(u.get("userId"))) {
                ids.add(u.get("userId"));
            }
        }
        return ids;
    }

    /**
     * One page of the seekers the finder names for the boss's position posId, newest first, as both
     * of the app's readers take them (MyContactDao: the resume's fields on the item, and again in
     * myResumeDTO).
     */
    private static Map<String, Object> seekers(Store st, ReplacementServer.Request r, String bossId,
            BiFunction<Store, Map<String, Object>, List<Object>> finder) {
        Map<String, Object> p = own(st, bossId, r.p("posId"));
        if (p == null) {
            return fail("职位不存在");
        }
        List<Object> ids = finder.apply(st, p);
        Collections.reverse(ids);
        List<Object> list = new ArrayList<>();
        for (Object id : page(ids, r)) {
            list.add(seeker(st, st.user(String.valueOf(id)), p));
        }
        return ok(list);
    }

    /** A seeker's resume (fields the seeker has not filled are "" or 0) with the position it came through. */
    private static Map<String, Object> seeker(Store st, Map<String, Object> u, Map<String, Object> p) {
        Map<String, Object> res = st.find("resumes", "userId", u.get("userId"));
        Map<String, Object> none = new LinkedHashMap<>();
        if (res == null) {
            res = none;
        }
        Map<String, Object> dto = new LinkedHashMap<>();
        dto.put("userId", String.valueOf(u.get("userId")));
        dto.put("cityName", text(res, "cityName"));
        String degree = text(res, "degreeName");
        dto.put("degreeName", degree.isEmpty() ? DEGREES.getOrDefault(text(res, "userDegreeId"), "") : degree);
        dto.put("userSexId", integer(text(res, "userSexId")));
        dto.put("expectSalary", text(res, "expectSalary").isEmpty() ? "0" : text(res, "expectSalary"));
        dto.put("highLightDes", text(res, "highLightDes"));
        dto.put("userWorkYear", text(res, "userWorkYear").isEmpty() ? "0" : text(res, "userWorkYear"));
        dto.put("workType", "2".equals(text(p, "workType")) ? 2 : 1);
        Map<String, Object> intention = category(st, text(res, "jobIntentionId"));
        dto.put("jobIntentionTypeName", intention == null ? "" : intention.get("sortName"));
        Map<String, Object> partJob = category(st, text(res, "jobsortId"));
        dto.put("jobsortIdName", partJob == null ? "" : partJob.get("sortName"));
        dto.put("cityIdPtName", cityName(st, text(res, "cityIdPt")));
        dto.put("salaryMin", res.get("salaryMin"));
        dto.put("salaryMax", res.get("salaryMax"));
        dto.put("myUsers", row("userName", text(u, "userName"), "userPhoto", text(u, "userPhoto")));

        Map<String, Object> item = new LinkedHashMap<>(dto);
        item.remove("myUsers");
        item.put("posId", String.valueOf(p.get("posId")));
        item.put("postName", text(p, "postName"));
        item.put("resId", res.get("id") == null ? "" : String.valueOf(res.get("id")));
        item.put("jobIntentionName", dto.get("jobIntentionTypeName"));
        item.put("userName", text(u, "userName"));
        item.put("userPhoto", text(u, "userPhoto"));
        item.put("myResumeDTO", dto);
        return item;
    }

    /** The position with this posId if it belongs to userId, else null. */
    private static Map<String, Object> own(Store st, String userId, String posId) {
        Map<String, Object> p = st.find("positions", "posId", posId);
        return p != null && userId.equals(String.valueOf(p.get("userId"))) ? p : null;
    }

    /** The caller's positions named in posIds (a comma list). */
    private static List<Map<String, Object>> owned(Store st, ReplacementServer.Request r) {
        List<Map<String, Object>> ps = new ArrayList<>();
        for (String id : r.p("posIds").split(",")) {
            Map<String, Object> p = own(st, r.p("userId"), id.trim());
            if (p != null) {
                ps.add(p);
            }
        }
        return ps;
    }

    /** The caller's positions of the asked work type (and posStatus, when byStatus), newest first. */
    private static List<Map<String, Object>> mine(Store st, ReplacementServer.Request r, boolean byStatus) {
        List<Map<String, Object>> ps = new ArrayList<>();
        String workType = r.p("workType");
        for (Map<String, Object> p : st.findAll("positions", "userId", r.p("userId"))) {
            if (!workType.isEmpty() && !"3".equals(workType) && !workType.equals(String.valueOf(p.get("workType")))) {
                continue;
            }
            if (byStatus && r.has("posStatus") && !r.p("posStatus").equals(String.valueOf(p.get("posStatus")))) {
                continue;
            }
            ps.add(p);
        }
        Collections.reverse(ps);
        return ps;
    }

    private static List<Object> views(Store st, List<Map<String, Object>> ps) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> p : ps) {
            list.add(view(st, p));
        }
        return list;
    }

    /** A position as the lists and the detail send it: every field present, codes with their names. */
    static Map<String, Object> view(Store st, Map<String, Object> p) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("posId", p.get("posId"));
        v.put("userId", p.get("userId"));
        v.put("companyId", p.get("userId"));
        for (String k : TEXT_FIELDS) {
            v.put(k, text(p, k));
        }
        for (String k : INT_FIELDS) {
            v.put(k, integer(text(p, k)));
        }
        for (String k : NUMBER_FIELDS) {
            String t = text(p, k);
            v.put(k, t.isEmpty() ? 0 : t.matches("-?\\d+") ? (Object) Integer.valueOf(t) : t);
        }
        v.put("workYear", v.get("workYearRan"));
        v.put("workTypeName", name(WORK_TYPES, p, "workType"));
        Map<String, Object> postType = category(st, text(p, "postTypeId"));
        v.put("postTypeName", postType == null ? "" : postType.get("sortName"));
        v.put("postTypeParentId", postType == null ? "" : postType.get("parentId"));
        Map<String, Object> jobsort = category(st, text(p, "jobsortId"));
        v.put("jobsortIdName", jobsort == null ? "" : jobsort.get("sortName"));
        v.put("degreeName", name(DEGREES, p, "degreeId"));
        v.put("reqSexName", name(SEXES, p, "reqSex"));
        v.put("salaryPtUnitName", name(PAY_UNITS, p, "salaryPtUnit"));
        v.put("settleStyleName", name(SETTLE_STYLES, p, "settleStyle"));
        v.put("parttimeTypeName", name(PARTTIME_TYPES, p, "parttimeType"));
        v.put("workDateTypeName", name(WORK_DATE_TYPES, p, "workDateType"));
        v.put("whiteWorkTimeName", span(p, "whiteWorkTimeStart", "whiteWorkTimeEnd"));
        v.put("blackWorkTimeName", span(p, "blackWorkTimeStart", "blackWorkTimeEnd"));
        v.put("cityParentId", cityParent(st, text(p, "cityId")));
        v.put("posStatus", String.valueOf(p.get("posStatus")));
        v.put("hotFlag", 0);
        v.put("checkReason", p.get("checkReason"));
        v.put("validDate", p.get("validDate"));
        v.put("postDate", p.get("postDate"));
        v.put("updateDate", p.get("updateDate"));
        v.put("checkDate", p.get("checkDate"));
        v.put("appType", text(p, "appType"));
        v.put("comeFrom", "");
        v.put("pcMemId", "");
        v.put("pcPosId", "");
        return v;
    }

    /** The boss's company as a position carries it (fields the boss has not filled are ""). */
    static Map<String, Object> company(Store st, Object userId) {
        Map<String, Object> c = st.find("companies", "userId", userId);
        Map<String, Object> u = st.user(String.valueOf(userId));
        Map<String, Object> dto = new LinkedHashMap<>();
        for (String k : new String[] {"companyShortName", "companyLongName", "companyUserPosition", "companyAddress",
                "companyLables", "addressLat", "addressLng", "callingName", "comLogo", "companyScale", "cityName"}) {
            dto.put(k, c == null || c.get(k) == null ? "" : c.get(k));
        }
        dto.put("myUsers", row("userId", userId, "userName", u == null ? "" : u.get("userName"),
                "userPhoto", u == null ? "" : u.get("userPhoto")));
        dto.put("easemobUserName", u == null ? "" : u.get("bossImName"));
        int open = 0;
        for (Map<String, Object> p : st.findAll("positions", "userId", userId)) {
            open += "2".equals(String.valueOf(p.get("posStatus"))) ? 1 : 0;
        }
        dto.put("posCounts", open);
        Object auth = c == null ? null : c.get("authRealBoss");
        Object bossStatus = auth instanceof Map ? ((Map<?, ?>) auth).get("bossStatus") : null;
        dto.put("authRealBoss", row("bossStatus", bossStatus == null ? 0 : bossStatus));
        return dto;
    }

    /** The category (full-time or part-time) with this sortId, with its sortName and parentId, or null. */
    private static Map<String, Object> category(Store st, String sortId) {
        if (sortId.isEmpty()) {
            return null;
        }
        for (String key : new String[] {"jobSorts", "partJobSorts"}) {
            Map<String, Object> found = findSort(st.<List<Map<String, Object>>>ref(key), sortId, "");
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Map<String, Object> findSort(List<Map<String, Object>> nodes, String sortId, String parentId) {
        if (nodes == null) {
            return null;
        }
        for (Map<String, Object> n : nodes) {
            String id = String.valueOf(n.get(n.containsKey("sortId") ? "sortId" : "id"));
            if (sortId.equals(id)) {
                return row("sortName", n.get("sortName"), "parentId", parentId);
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> below = findSort((List<Map<String, Object>>) n.get("superList"), sortId, id);
            if (below != null) {
                return below;
            }
        }
        return null;
    }

    private static String cityName(Store st, String cityId) {
        for (Map<String, Object> area : st.<List<Map<String, Object>>>ref("areas")) {
            if (cityId.equals(area.get("cityId"))) {
                return String.valueOf(area.get("cityName"));
            }
        }
        return "";
    }

    private static String cityParent(Store st, String cityId) {
        for (Map<String, Object> area : st.<List<Map<String, Object>>>ref("areas")) {
            if (cityId.equals(area.get("cityId"))) {
                return String.valueOf(area.get("supId"));
            }
        }
        return "";
    }

    private static int integer(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String name(Map<String, String> names, Map<String, Object> p, String key) {
        String n = names.get(text(p, key));
        return n == null ? "" : n;
    }

    private static String span(Map<String, Object> p, String start, String end) {
        return text(p, start).isEmpty() ? "" : text(p, start) + "-" + text(p, end);
    }

    private static Map<String, String> names(String... codesAndNames) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < codesAndNames.length; i += 2) {
            m.put(codesAndNames[i], codesAndNames[i + 1]);
        }
        return m;
    }
}
