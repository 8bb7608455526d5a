/*
 * Stand-in, part of the replacement server (see ReplacementServer): what a seeker (or a guest)
 * browses. Position searches and lists (full-time, part-time, recommended by the resume's
 * intention, nearby) answer from the "positions" rows that PositionRoutes keeps, in its row shape,
 * with the boss and company beside them; only open positions (posStatus 2) are listed. The resume
 * search answers from the "resumes" rows of the resume paths (hidden resumes left out; hot: the
 * most visited first), as do the nearby and the part-time (workType 2) resume lists. Hot
 * keywords are the keywords searched most here. Company lists answer from the "companies" rows
 * (CompanyRoutes; its "userStyles" gallery) and the bosses' open positions; banners and special
 * subjects are reference data (reference.json: banners, subjects). A job fair's exhibitors are the
 * rows its organizer keeps, outside the app ("jobFairCompanies": jobFairId, userId).
 *
 * Areas and categories match downwards: a city matches its districts, a category its
 * subcategories. Nearby answers rank the positions (resumes) by the caller's lat/lon and the
 * lat/lon their bosses (seekers) reported (/user/updateLonLat.do, login); without the caller's
 * location the list is empty.
 */
package server;

import static server.ReplacementServer.fail;
import static server.ReplacementServer.ok;
import static server.ReplacementServer.page;
import static server.Store.row;
import static server.Store.text;

import server.ReplacementServer.Request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SearchRoutes {
    /** Salary filter codes (BottomView.wish_salary_value) as ranges in thousands. */
    private static final Map<String, int[]> SALARIES = new LinkedHashMap<>();
    private static final Map<String, String> DEGREES = new LinkedHashMap<>();

    static {
        String[] codes = {"1", "2", "3", "4", "5", "6", "8", "7"};
        int[][] ranges = {{1, 3}, {3, 5}, {5, 8}, {8, 10}, {10, 15}, {15, 20}, {20, 50}, {50, Integer.MAX_VALUE}};
        for (int i = 0; i < codes.length; i++) {
            SALARIES.put(codes[i], ranges[i]);
        }
        String[] degrees = {"5", "不限", "10", "初中", "20", "高中", "25", "中技", "30", "中专", "40", "大专", "50", "本科",
            "55", "MBA", "60", "硕士", "70", "博士", "90", "其他"};
        for (int i = 0; i < degrees.length; i += 2) {
            DEGREES.put(degrees[i], degrees[i + 1]);
        }
    }

    private SearchRoutes() {
    }

    static void register(ReplacementServer s) {
        Store st = s.store();

        // full-time positions
        s.route("/search/searchPosition.do", r -> {
            searched(st, r, "2");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> p : open(st, "1")) {
                if (matches(st, p, r) && (!r.has("postTypeId") || under(st, p.get("postTypeId"), r.p("postTypeId")))
                        && (!r.has("cityId") || inArea(st, p.get("cityId"), r.p("cityId")))) {
                    found.add(p);
                }
            }
            return ok(items(st, page(found, r), r.p("userId")));
        });
        // recommended: the resume's intentions (up to three) in its cities (up to two)
        s.route("/search/searchPositionByAuto.do", r -> {
            List<String> sorts = given(r, "postTypeId", "secondJobIntentionId", "thirdJobIntentionId");
            List<String> cities = given(r, "cityId", "secondExpectCityId");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> p : open(st, "1")) {
                if (matches(st, p, r) && anyUnder(st, p.get("postTypeId"), sorts) && anyArea(st, p.get("cityId"), cities)) {
                    found.add(p);
                }
            }
            return ok(items(st, page(found, r), r.p("userId")));
        });
        s.route("/search/searchNearPosition.do", r -> {
            if (!r.has("lat") || !r.has("lon")) {
                return ok(new ArrayList<>()); // nothing is near an unknown place
            }
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> p : open(st, "1")) {
                if ((!r.has("postTypeId") || under(st, p.get("postTypeId"), r.p("postTypeId"))) && located(st, p)) {
                    found.add(p);
                }
            }
            return ok(near(st, found, r));
        });

        // part-time positions
        s.route("/search/partime/position", r -> {
            searched(st, r, "3");
            return ok(items(st, page(partTime(st, r, r.p("jobsortId"), r.p("cityId")), r), r.p("userId")));
        });
        // recommended: the resume's part-time intention where the caller chose none
        s.route("/search/partime/position/recommon.do", r -> {
            Map<String, Object> resume = st.find("resumes", "userId", r.p("userId"));
            String sort = r.has("jobsortId") || resume == null ? r.p("jobsortId") : text(resume, "jobsortId");
            String city = r.has("cityId") || resume == null ? r.p("cityId") : text(resume, "cityIdPt");
            return ok(items(st, page(partTime(st, r, sort, city), r), r.p("userId")));
        });
        s.route("/search/partime/position/near.do", r -> {
            if (!r.has("lat") || !r.has("lon")) {
                return ok(new ArrayList<>()); // nothing is near an unknown place
            }
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> p : open(st, "2")) {
                if (located(st, p)) {
                    found.add(p);
                }
            }
            return ok(near(st, found, r));
        });

        // a boss's open positions as a seeker sees them (workType 2: part-time; else full-time)
        s.route("/position/getPositionDateDiffsByUserId.do", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> p : open(st, "2".equals(r.p("workType")) ? "2" : "1")) {
                if (r.p("userId").equals(String.valueOf(p.get("userId")))) {
                    found.add(p);
                }
            }
            return ok(items(st, page(found, r), ""));
        });

        // hot keywords: the ones searched most (searchType 2 positions, 1 resumes; part-time: 3)
        s.route("/common/get/hot/keyword", r -> ok(hot(st, "2".equals(r.p("searchType")) ? "2" : "1")));
        s.route("/common/parttime/hot/keyword", r -> ok(hot(st, "3")));

        s.route("/search/searchResume.do", r -> {
            searched(st, r, "1");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> res : st.table("resumes")) {
                if (resumeMatches(st, res, r)) {
                    found.add(res);
                }
            }
            Collections.reverse(found);
            if ("1".equals(r.p("hotFlag"))) {
                // hot: the resumes most bosses have looked at ("personalHistory" visits) first
                found.sort(Comparator.comparingInt((Map<String, Object> res) -> views(st, res)).reversed());
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> res : page(found, r)) {
                list.add(resumeItem(st, res));
            }
            return ok(list);
        });
        // resumes near the boss: the seekers' reported lat/lon, nearest first
        s.route("/search/searchNearResume.do", r -> {
            if (!r.has("lat") || !r.has("lon")) {
                return ok(new ArrayList<>()); // nothing is near an unknown place
            }
            double lat = Double.parseDouble(r.p("lat"));
            double lon = Double.parseDouble(r.p("lon"));
            Map<Map<String, Object>, Double> km = new LinkedHashMap<>();
            for (Map<String, Object> res : st.table("resumes")) {
                Map<String, Object> u = st.user(text(res, "userId"));
                if (located(u) && !"1".equals(text(res, "hideOrOpen"))
                        && (!r.has("jobIntentionId") || intends(st, res, r.p("jobIntentionId")))) {
                    km.put(res, distance(lat, lon, Double.parseDouble(text(u, "lat")), Double.parseDouble(text(u, "lon"))));
                }
            }
            List<Map<String, Object>> found = new ArrayList<>(km.keySet());
            found.sort(Comparator.comparingDouble(km::get));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> res : page(found, r)) {
                Map<String, Object> item = resumeItem(st, res);
                item.put("distance", String.format(java.util.Locale.ROOT, "%.1f", km.get(res)));
                list.add(item);
            }
            return ok(list);
        });
        // part-time resumes (workType 2): keyword, the part-time category and area, free time, sex
        s.route("/search/partime/resume", r -> {
            searched(st, r, "4");
            String keyword = r.p("keyword").trim().toLowerCase();
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> res : st.table("resumes")) {
                Map<String, Object> u = st.user(text(res, "userId"));
                String sortName = sortName(st, res, "jobsortId", "jobsortIdName");
                if ("2".equals(text(res, "workType")) && !"1".equals(text(res, "hideOrOpen")) && u != null
                        && (!code(r.p("cityIdPt")) || inArea(st, res.get("cityIdPt"), r.p("cityIdPt")))
                        && (!code(r.p("jobsortId")) || under(st, res.get("jobsortId"), r.p("jobsortId")))
                        && (!code(r.p("workDateType")) || "1".equals(r.p("workDateType")) // 1: any time
                            || r.p("workDateType").equals(text(res, "workDateType")))
                        && (!code(r.p("reqSex")) || r.p("reqSex").equals(text(res, "userSexId")))
                        && (keyword.isEmpty() || (resumeName(res, u) + " " + sortName).toLowerCase().contains(keyword))) {
                    found.add(0, res);
                }
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> res : page(found, r)) {
                list.add(partResumeItem(st, res));
            }
            return ok(list);
        });

        // banners of the caller's city (and those for every city)
        s.route("/appadv/list", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> b : st.<List<Map<String, Object>>>ref("banners")) {
                String city = text(b, "cityId");
                if (city.isEmpty() || inArea(st, r.p("cityId"), city)) {
                    Map<String, Object> banner = new LinkedHashMap<>(b);
                    banner.remove("cityId");
                    banner.put("photoVersion3", r.baseUrl + "/" + b.get("photoVersion3"));
                    list.add(banner);
                }
            }
            return ok(list);
        });
        // a special subject: its picture and the companies of its industries
        s.route("/specialSub/get", r -> {
            for (Map<String, Object> sub : st.<List<Map<String, Object>>>ref("subjects")) {
                if (r.p("subjectType").equals(sub.get("code"))) {
                    List<Map<String, Object>> found = new ArrayList<>();
                    for (Map<String, Object> c : st.table("companies")) {
                        if (inIndustries(st, text(c, "calling"), sub.get("callings"))) {
                            found.add(c);
                        }
                    }
                    List<Object> companies = new ArrayList<>();
                    for (Map<String, Object> c : page(found, r)) {
                        Map<String, Object> item = companyItem(st, c);
                        item.put("companyScaleStr", scaleName(text(c, "companyScale")));
                        companies.add(item);
                    }
                    return ok(row("subjectPhoto", sub.get("subjectPhoto"), "companyList", companies));
                }
            }
            return fail("专场不存在");
        });

        // companies hiring now in the city, most open positions first
        s.route("/company/getCompanyHotListByPageForSZ.do", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> c : st.table("companies")) {
                if (!openOf(st, c.get("userId")).isEmpty() && (!r.has("cityId") || inArea(st, c.get("cityId"), r.p("cityId")))) {
                    found.add(c);
                }
            }
            found.sort(Comparator.comparingInt((Map<String, Object> c) -> openOf(st, c.get("userId")).size()).reversed());
            return ok(companyItems(st, page(found, r)));
        });
        // companies by area and industry
        s.route("/jobFair/getCompanyListByPageForSZ.do", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> c : st.table("companies")) {
                if ((!r.has("cityId") || inArea(st, c.get("cityId"), r.p("cityId")))
                        && (!r.has("calling") || inIndustries(st, text(c, "calling"), List.of(r.p("calling"))))) {
                    found.add(c);
                }
            }
            Collections.reverse(found);
            return ok(companyItems(st, page(found, r)));
        });
        // a job fair's exhibitors, in the order they signed up
        s.route("/jobFair/getJobFairCompanyByJobFairIdByPage.do", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> e : st.findAll("jobFairCompanies", "jobFairId", r.p("jobFairId"))) {
                Map<String, Object> c = st.find("companies", "userId", e.get("userId"));
                if (c != null) {
                    found.add(c);
                }
            }
            return ok(companyItems(st, page(found, r)));
        });
    }

    // ---- positions ---------------------------------------------------------------------------

    /** Open positions of the work type (1 full-time, 2 part-time), newest first. */
    private static List<Map<String, Object>> open(Store st, String workType) {
        List<Map<String, Object>> ps = new ArrayList<>();
        for (Map<String, Object> p : st.table("positions")) {
            String type = "2".equals(text(p, "workType")) ? "2" : "1";
            if (workType.equals(type) && "2".equals(text(p, "posStatus"))) {
                ps.add(p);
            }
        }
        Collections.reverse(ps);
        return ps;
    }

    /** The boss's open positions of both work types, newest first. */
    private static List<Map<String, Object>> openOf(Store st, Object userId) {
        List<Map<String, Object>> ps = new ArrayList<>();
        for (Map<String, Object> p : st.findAll("positions", "userId", userId)) {
            if ("2".equals(text(p, "posStatus"))) {
                ps.add(0, p);
            }
        }
        return ps;
    }

    /** The keyword, salary, experience and degree filters of a full-time search. */
    private static boolean matches(Store st, Map<String, Object> p, Request r) {
        String keyword = r.p("keyword").trim().toLowerCase();
        if (!keyword.isEmpty()) {
            Map<String, Object> c = st.find("companies", "userId", p.get("userId"));
            String words = (text(p, "postName") + " " + text(p, "postDuty") + " " + (c == null ? "" : text(c, "companyShortName")))
                    .toLowerCase();
            if (!words.contains(keyword)) {
                return false;
            }
        }
        int[] range = SALARIES.get(r.p("latestSalary"));
        if (range != null) {
            int low = number(text(p, "latestSalary"));
            int high = number(text(p, "highestSalary"));
            if (low == 0 || high == 0 || low >= range[1] || high <= range[0]) {
                return false;
            }
        }
        String years = r.p("workYearRan");
        if (!years.isEmpty() && !"-2".equals(years) && !text(p, "workYearRan").isEmpty()
                && !"-2".equals(text(p, "workYearRan")) && !years.equals(text(p, "workYearRan"))) {
            return false;
        }
        String degree = r.p("degreeId");
        return degree.isEmpty() || "5".equals(degree) || text(p, "degreeId").isEmpty() || "5".equals(text(p, "degreeId"))
                || degree.equals(text(p, "degreeId"));
    }

    /** Open part-time positions in the category and area, with the name, settlement and sex filters. */
    private static List<Map<String, Object>> partTime(Store st, Request r, String sort, String city) {
        String keyword = (r.has("keyword") ? r.p("keyword") : r.p("postName")).trim().toLowerCase();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> p : open(st, "2")) {
            if ((sort.isEmpty() || under(st, p.get("jobsortId"), sort)) && (city.isEmpty() || inArea(st, p.get("cityId"), city))
                    && (keyword.isEmpty() || text(p, "postName").toLowerCase().contains(keyword))
                    && (!code(r.p("settleStyle")) || r.p("settleStyle").equals(text(p, "settleStyle")))
                    && (!code(r.p("reqSex")) || !code(text(p, "reqSex")) || r.p("reqSex").equals(text(p, "reqSex")))) {
                found.add(p);
            }
        }
        return found;
    }

    /** A chosen code: anything but empty, "0" (any) and "null". */
    private static boolean code(String value) {
        return !value.isEmpty() && !"0".equals(value) && !"null".equals(value);
    }

    /** Positions whose boss reported a location, nearest first, with their distance to the caller. */
    private static List<Object> near(Store st, List<Map<String, Object>> found, Request r) {
        double lat = Double.parseDouble(r.p("lat"));
        double lon = Double.parseDouble(r.p("lon"));
        Map<Map<String, Object>, Double> km = new LinkedHashMap<>();
        for (Map<String, Object> p : found) {
            Map<String, Object> u = st.user(text(p, "userId"));
            km.put(p, distance(lat, lon, Double.parseDouble(text(u, "lat")), Double.parseDouble(text(u, "lon"))));
        }
        found.sort(Comparator.comparingDouble(km::get));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> p : page(found, r)) {
            Map<String, Object> item = item(st, p, r.p("userId"));
            double d = km.get(p);
            item.put("distance", String.format(java.util.Locale.ROOT, "%.1f", d)); // km, as the lists read it
            list.add(item);
        }
        return list;
    }

    private static boolean located(Store st, Map<String, Object> p) {
        Map<String, Object> u = st.user(text(p, "userId"));
        try {
            Double.parseDouble(text(u, "lat"));
            Double.parseDouble(text(u, "lon"));
            return true;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    /** Great-circle distance in km. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static List<Object> items(Store st, List<Map<String, Object>> ps, String seekerId) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> p : ps) {
            list.add(item(st, p, seekerId));
        }
        return list;
    }

    /** A position as the lists send it: PositionRoutes' view of it, with its boss and company. */
    private static Map<String, Object> item(Store st, Map<String, Object> p, String seekerId) {
        Map<String, Object> v = PositionRoutes.view(st, p);
        Map<String, Object> c = st.find("companies", "userId", p.get("userId"));
        Map<String, Object> u = st.user(text(p, "userId"));
        v.put("userName", bossName(c, u));
        v.put("userPhoto", u == null ? "" : text(u, "userPhoto"));
        for (String k : new String[] {"companyShortName", "companyUserPosition", "callingName", "companyScale"}) {
            v.put(k, c == null ? "" : text(c, k));
        }
        v.put("myCompanyDTO", row("companyShortName", v.get("companyShortName")));
        v.put("bossStatus", bossStatus(c));
        v.put("isVip", 0);
        String lastLogin = u == null ? "" : text(u, "lastLogin");
        v.put("lastLoginDate", millis(lastLogin));
        v.put("lastLoginDateEN", active(lastLogin));
        int days = days(text(p, "updateDate"));
        v.put("dateDiff", days);
        v.put("dateDiffEN", days == 0 ? "今天" : days == 1 ? "昨天" : days + "天前");
        v.put("dateDiffVal", v.get("lastLoginDateEN"));
        v.put("distance", "");
        v.put("lat", u == null ? "" : text(u, "lat"));
        v.put("lon", u == null ? "" : text(u, "lon"));
        boolean applied = false;
        for (Map<String, Object> a : st.findAll("applications", "posId", p.get("posId"))) {
            applied |= !seekerId.isEmpty() && seekerId.equals(text(a, "userId"));
        }
        v.put("isFavorite", applied ? "1" : "2");
        v.put("isSended", applied ? 1 : 0);
        return v;
    }

    // ---- resumes -----------------------------------------------------------------------------

    private static boolean resumeMatches(Store st, Map<String, Object> res, Request r) {
        if ("1".equals(text(res, "hideOrOpen")) || st.user(text(res, "userId")) == null) {
            return false;
        }
        if (r.has("jobIntentionId") && !intends(st, res, r.p("jobIntentionId"))) {
            return false;
        }
        if (r.has("expectCityId") && !inArea(st, res.get("expectCityId"), r.p("expectCityId"))
                && !inArea(st, res.get("secondExpectCityId"), r.p("expectCityId"))) {
            return false;
        }
        if (code(r.p("expectSalary")) && !r.p("expectSalary").equals(text(res, "expectSalary"))) {
            return false;
        }
        String years = r.p("userWorkYear");
        if (!years.isEmpty() && !"-2".equals(years) && !years.equals(workYear(res))) {
            return false;
        }
        String degree = r.p("userDegreeId");
        if (!degree.isEmpty() && !"5".equals(degree) && !degree.equals(text(res, "userDegreeId"))) {
            return false;
        }
        String keyword = r.p("keyword").trim().toLowerCase();
        if (!keyword.isEmpty()) {
            Map<String, Object> item = resumeItem(st, res);
            String words = (item.get("userName") + " " + item.get("jobIntentionName") + " " + item.get("secondJobIntentionName")
                    + " " + item.get("thirdJobIntentionName") + " " + item.get("highLightDes")).toLowerCase();
            return words.contains(keyword);
        }
        return true;
    }

    private static boolean intends(Store st, Map<String, Object> res, String sortId) {
        for (String k : new String[] {"jobIntentionId", "secondJobIntentionId", "thirdJobIntentionId"}) {
            if (under(st, res.get(k), sortId)) {
                return true;
            }
        }
        return false;
    }

    /** A resume as the talent lists send it. */
    private static Map<String, Object> resumeItem(Store st, Map<String, Object> res) {
        Map<String, Object> u = st.user(text(res, "userId"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", res.get("userId"));
        m.put("userSexId", text(res, "userSexId"));
        m.put("expectSalary", text(res, "expectSalary"));
        String name = text(res, "userName");
        m.put("userName", name.isEmpty() && u != null ? text(u, "userName") : name);
        m.put("degreeName", !text(res, "degreeName").isEmpty() ? text(res, "degreeName")
                : DEGREES.getOrDefault(text(res, "userDegreeId"), ""));
        m.put("userPhoto", u == null ? "" : text(u, "userPhoto"));
        m.put("jobIntentionName", sortName(st, res, "jobIntentionId", "jobIntentionName"));
        m.put("secondJobIntentionName", sortName(st, res, "secondJobIntentionId", "secondJobIntentionName"));
        m.put("thirdJobIntentionName", sortName(st, res, "thirdJobIntentionId", "thirdJobIntentionName"));
        m.put("cityName", text(res, "cityName"));
        m.put("userWorkYear", workYear(res));
        m.put("highLightDes", text(res, "highLightDes"));
        String lastLogin = u == null ? "" : text(u, "lastLogin");
        m.put("lastLoginDateEN", active(lastLogin));
        m.put("backgroundFlag", 0);
        m.put("isVip", false);
        m.put("hotFlag", 0);
        m.put("lastLoginDate", millis(lastLogin));
        return m;
    }

    /** How many visits of bosses to the resume the server keeps. */
    private static int views(Store st, Map<String, Object> res) {
        int n = 0;
        for (Map<String, Object> h : st.findAll("personalHistory", "personId", res.get("userId"))) {
            n += "1".equals(text(h, "operateType")) ? 1 : 0;
        }
        return n;
    }

    private static boolean located(Map<String, Object> u) {
        try {
            Double.parseDouble(text(u, "lat"));
            Double.parseDouble(text(u, "lon"));
            return u != null;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String resumeName(Map<String, Object> res, Map<String, Object> u) {
        String name = text(res, "userName");
        return name.isEmpty() && u != null ? text(u, "userName") : name;
    }

    /** A part-time resume as the part-time list reads it (its ResumeEntity: the int fields as numbers). */
    private static Map<String, Object> partResumeItem(Store st, Map<String, Object> res) {
        Map<String, Object> u = st.user(text(res, "userId"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", text(res, "userId"));
        m.put("userName", resumeName(res, u));
        m.put("userPhoto", text(u, "userPhoto"));
        m.put("userSexId", number(text(res, "userSexId")));
        int birthYear = number(text(u, "birthYear"));
        m.put("age", birthYear == 0 ? 0 : java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - birthYear);
        m.put("degreeName", !text(res, "degreeName").isEmpty() ? text(res, "degreeName")
                : DEGREES.getOrDefault(text(res, "userDegreeId"), ""));
        m.put("workType", "2");
        m.put("jobsortId", text(res, "jobsortId"));
        m.put("jobsortIdName", sortName(st, res, "jobsortId", "jobsortIdName"));
        m.put("cityIdPt", text(res, "cityIdPt"));
        String city = "";
        for (Map<String, Object> a : st.<List<Map<String, Object>>>ref("areas")) {
            city = text(res, "cityIdPt").equals(text(a, "cityId")) ? text(a, "cityName") : city;
        }
        m.put("cityIdPtName", city);
        String[] freeTimes = {"", "任意时间", "工作日", "双休日"};
        int freeTime = number(text(res, "workDateType"));
        m.put("workDateType", text(res, "workDateType"));
        m.put("workDateTypeName", freeTime > 0 && freeTime < freeTimes.length ? freeTimes[freeTime] : "");
        m.put("workTimeName", text(res, "workTimeStart").isEmpty() ? "" : text(res, "workTimeStart") + "-" + text(res, "workTimeEnd"));
        m.put("salaryMin", text(res, "salaryMin"));
        m.put("salaryMax", text(res, "salaryMax"));
        m.put("highLightDes", text(res, "highLightDes"));
        String lastLogin = u == null ? "" : text(u, "lastLogin");
        m.put("lastLoginDateEN", active(lastLogin));
        m.put("distance", "");
        m.put("hideOrOpen", number(text(res, "hideOrOpen")));
        return m;
    }

    /** The kept name of the intention, else its category's name. */
    private static String sortName(Store st, Map<String, Object> res, String idKey, String nameKey) {
        if (!text(res, nameKey).isEmpty()) {
            return text(res, nameKey);
        }
        Map<String, Object> sort = sorts(st).get(text(res, idKey));
        return sort == null ? "" : String.valueOf(sort.get("sortName"));
    }

    private static String workYear(Map<String, Object> res) {
        return !text(res, "userWorkYear").isEmpty() ? text(res, "userWorkYear") : text(res, "workYear");
    }

    // ---- companies ---------------------------------------------------------------------------

    private static List<Object> companyItems(Store st, List<Map<String, Object>> cs) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : cs) {
            list.add(companyItem(st, c));
        }
        return list;
    }

    /** A company as the company lists send it, with its newest open position. */
    private static Map<String, Object> companyItem(Store st, Map<String, Object> c) {
        Map<String, Object> u = st.user(text(c, "userId"));
        List<Map<String, Object>> open = openOf(st, c.get("userId"));
        String headPhoto = "";
        for (Map<String, Object> ph : st.findAll("userStyles", "userId", c.get("userId"))) {
            if (headPhoto.isEmpty() && "boss".equals(ph.get("styleType"))) {
                headPhoto = text(ph, "photo");
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", c.get("userId"));
        m.put("headPhoto", headPhoto);
        m.put("comLogo", text(c, "comLogo"));
        m.put("userPhoto", u == null ? "" : text(u, "userPhoto"));
        m.put("userName", bossName(c, u));
        for (String k : new String[] {"companyShortName", "companyLongName", "callingName", "companyScale", "cityName"}) {
            m.put(k, text(c, k));
        }
        m.put("hotPosName", open.isEmpty() ? "" : text(open.get(0), "postName"));
        m.put("hotPosCount", open.size());
        m.put("hotFlag", 0);
        m.put("topFlag", 0);
        return m;
    }

    private static String bossName(Map<String, Object> c, Map<String, Object> u) {
        String name = c == null ? "" : text(c, "userName");
        return name.isEmpty() && u != null ? text(u, "userName") : name;
    }

    /** The certification state of the company's boss (2 = certified), 0 when none was sent. */
    private static int bossStatus(Map<String, Object> c) {
        Object auth = c == null ? null : c.get("authRealBoss");
        Object status = auth instanceof Map ? ((Map<?, ?>) auth).get("bossStatus") : null;
        return status == null ? 0 : number(String.valueOf(status));
    }

    private static String scaleName(String code) {
        String[] names = {"少于15人", "15-50人", "50-150人", "150-500人", "500-2000人", "2000人以上"};
        int i = number(code);
        return i >= 1 && i <= names.length ? names[i - 1] : "";
    }

    /** True when the industry id (or its group) is one of the given industry or group ids. */
    @SuppressWarnings("unchecked")
    private static boolean inIndustries(Store st, String calling, Object ids) {
        if (calling.isEmpty() || !(ids instanceof List)) {
            return false;
        }
        String group = "";
        for (Map<String, Object> g : st.<List<Map<String, Object>>>ref("industries")) {
            for (Map<String, Object> d : (List<Map<String, Object>>) g.get("dicList")) {
                if (calling.equals(idText(d.get("id")))) {
                    group = idText(g.get("id"));
                }
            }
        }
        for (Object id : (List<?>) ids) {
            if (calling.equals(idText(id)) || group.equals(idText(id))) {
                return true;
            }
        }
        return false;
    }

    // ---- keywords ----------------------------------------------------------------------------

    /** Keeps a search's keyword (searchType 1 resumes, 2 full-time positions, 3 part-time). */
    private static void searched(Store st, Request r, String searchType) {
        String keyword = (r.has("keyword") ? r.p("keyword") : r.p("postName")).trim();
        if (!keyword.isEmpty() && r.i("pageNo", 1) <= 1) {
            st.insert("searches", "id", row("searchType", searchType, "keyword", keyword, "userId", r.p("userId"),
                    "time", Store.now()));
        }
    }

    /** The ten keywords searched most for this searchType. */
    private static List<String> hot(Store st, String searchType) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Map<String, Object> s : st.findAll("searches", "searchType", searchType)) {
            counts.merge(text(s, "keyword"), 1, Integer::sum);
        }
        List<String> words = new ArrayList<>(counts.keySet());
        words.sort(Comparator.comparingInt(counts::get).reversed());
        return new ArrayList<>(words.subList(0, Math.min(10, words.size())));
    }

    // ---- areas and categories ----------------------------------------------------------------

    /** True when the area cityId is wanted or lies within it (the areas' supId chain). */
    static boolean inArea(Store st, Object cityId, String wanted) {
        String id = cityId == null ? "" : String.valueOf(cityId);
        for (int depth = 0; !id.isEmpty() && !"0".equals(id) && depth < 5; depth++) {
            if (id.equals(wanted)) {
                return true;
            }
            String up = "";
            for (Map<String, Object> area : st.<List<Map<String, Object>>>ref("areas")) {
                if (id.equals(area.get("cityId"))) {
                    up = String.valueOf(area.get("supId"));
                }
            }
            id = up;
        }
        return false;
    }

    private static boolean anyArea(Store st, Object cityId, List<String> wanted) {
        for (String w : wanted) {
            if (inArea(st, cityId, w)) {
                return true;
            }
        }
        return wanted.isEmpty();
    }

    /** True when the category sortId is wanted or one of its subcategories. */
    private static boolean under(Store st, Object sortId, String wanted) {
        String id = sortId == null ? "" : String.valueOf(sortId);
        Map<String, Map<String, Object>> all = sorts(st);
        for (int depth = 0; !id.isEmpty() && depth < 5; depth++) {
            if (id.equals(wanted)) {
                return true;
            }
            Map<String, Object> sort = all.get(id);
            id = sort == null ? "" : String.valueOf(sort.get("parentId"));
        }
        return false;
    }

    private static boolean anyUnder(Store st, Object sortId, List<String> wanted) {
        for (String w : wanted) {
            if (under(st, sortId, w)) {
                return true;
            }
        }
        return wanted.isEmpty();
    }

    /** Every category (full-time and part-time) by id, with its sortName and parentId. */
    private static Map<String, Map<String, Object>> sorts(Store st) {
        Map<String, Map<String, Object>> all = new LinkedHashMap<>();
        collect(st.ref("jobSorts"), "", all);
        collect(st.ref("partJobSorts"), "", all);
        return all;
    }

    @SuppressWarnings("unchecked")
    private static void collect(Object nodes, String parentId, Map<String, Map<String, Object>> all) {
        if (!(nodes instanceof List)) {
            return;
        }
        for (Map<String, Object> n : (List<Map<String, Object>>) nodes) {
            String id = String.valueOf(n.get(n.containsKey("sortId") ? "sortId" : "id"));
            all.put(id, row("sortName", n.get("sortName"), "parentId", parentId));
            collect(n.get("superList"), id, all);
        }
    }

    /** The request's non-empty values of these keys. */
    private static List<String> given(Request r, String... keys) {
        List<String> values = new ArrayList<>();
        for (String k : keys) {
            if (r.has(k) && !"null".equals(r.p(k))) {
                values.add(r.p(k));
            }
        }
        return values;
    }

    // ---- values ------------------------------------------------------------------------------

    /** Ids parsed from reference.json come as Long or text; compare them as whole-number text. */
    private static String idText(Object id) {
        return id instanceof Number ? String.valueOf(((Number) id).longValue()) : String.valueOf(id);
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Whole days since the time (0 today or when unknown). */
    private static int days(String time) {
        long t = millis(time);
        return t == 0 ? 0 : (int) ((System.currentTimeMillis() - t) / 86_400_000L);
    }

    /** How recently the user was active, as the lists label it ("在线" within the last 10 minutes). */
    private static String active(String lastLogin) {
        long t = millis(lastLogin);
        if (t == 0) {
            return "";
        }
        long minutes = (System.currentTimeMillis() - t) / 60_000L;
        return minutes < 10 ? "在线" : minutes < 24 * 60 ? "今日活跃" : days(lastLogin) < 7 ? "本周活跃" : "";
    }
}
