/*
 * Stand-in, part of the replacement server (see ReplacementServer): a boss's company. One
 * "companies" row per boss, keyed by userId (infoPercent reports its completeness):
 * made by the first-step form, patched field by field by updateMyCompany, its logo and the boss's
 * photo from /pic/androidUpload.do, its certification proof (authRealBoss) from /authReal/upload.do;
 * nobody reviews a proof here, so it stays "under review" (bossStatus 1) until a test or an
 * operator sets 2 (certified) or 3 (failed, with checkReason) on the row. Also the boss's work
 * addresses ("bossAddresses"), the photo galleries ("userStyles", styleType boss or resume), the
 * company detail seekers see (positionList from PositionRoutes' "positions"), the "me" tab's VIP
 * state ("bossVips" rows: userId, vipName, endDate yyyy-MM-dd) and the completeness prompt.
 * Unset text fields of the company and its boss are sent as "".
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
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CompanyRoutes {
    /** The company's own text fields, as the app names them. */
    private static final String[] FIELDS = {"companyShortName", "companyLongName", "companyUserPosition", "calling",
            "callingName", "cityId", "cityName", "companyScale", "companyWebPage", "companyAddress", "companyLables",
            "companyIntroduce", "comLogo", "pcMemId"};
    /** Fields updateMyCompany keeps on the user rather than on the company. */
    private static final List<String> USER_FIELDS = Arrays.asList("userName", "email", "wechat");
    /** What updateMyCompany changes: the company's text fields and the user's above. */
    private static final List<String> EDITABLE = Arrays.asList("companyShortName", "companyLongName",
            "companyUserPosition", "calling", "callingName", "cityId", "cityName", "companyScale", "companyWebPage",
            "companyAddress", "companyLables", "companyIntroduce", "userName", "email", "wechat");
    /** What the completeness counts, 10% each (the tenth is the photo gallery). */
    private static final String[] COUNTED = {"comLogo", "companyShortName", "companyLongName", "calling", "companyScale",
            "cityId", "companyAddress", "companyIntroduce", "companyLables"};
    /** Degree names by code, as PositionRoutes and the app's pickers name them. */
    private static final Map<String, String> DEGREES = new LinkedHashMap<>();

    static {
        String[] pairs = {"5", "不限", "10", "初中", "20", "高中", "25", "中技", "30", "中专", "40", "大专", "50", "本科",
                "55", "MBA", "60", "硕士", "70", "博士", "90", "其他"};
        for (int i = 0; i < pairs.length; i += 2) {
            DEGREES.put(pairs[i], pairs[i + 1]);
        }
    }

    private CompanyRoutes() {
    }

    static void register(ReplacementServer s) {
        Store st = s.store();

        // the recruiter's first step: makes the company (or fills it again) and names the boss
        s.route("/company/saveMyCompanyByFirstStep.do", r -> {
            Map<String, Object> u = st.user(r.p("userId"));
            if (u == null) {
                return fail("用户不存在");
            }
            if (r.p("userName").trim().isEmpty()) {
                return fail("请填写姓名");
            }
            if (r.p("companyShortName").trim().isEmpty()) {
                return fail("请填写公司名称");
            }
            if (r.p("cityId").isEmpty()) {
                return fail("请填写公司所在地");
            }
            Map<String, Object> c = st.find("companies", "userId", u.get("userId"));
            if (c == null) {
                c = st.insert("companies", "id", row("userId", u.get("userId"), "createDate", Store.now()));
            }
            for (String k : new String[] {"companyShortName", "companyUserPosition", "cityId", "cityName"}) {
                c.put(k, r.p(k));
            }
            if (r.has("calling")) {
                c.put("calling", r.p("calling"));
                c.put("callingName", r.p("callingName"));
            }
            c.put("inviteCode", r.p("inviteCode"));
            u.put("userName", r.p("userName"));
            u.put("email", r.p("email"));
            return ok(null);
        });
        s.route("/company/init/data.do", r -> st.user(r.p("userId")) == null ? fail("用户不存在") : ok(null));
        s.route("/company/getMyCompanyBaseInfo.do", r -> {
            Map<String, Object> u = st.user(r.p("userId"));
            if (u == null) {
                return fail("用户不存在");
            }
            Map<String, Object> c = st.find("companies", "userId", u.get("userId"));
            return ok(c == null ? null : baseInfo(st, u, c));
        });
        // a patch of any of the company's fields (and the boss's name, e-mail, WeChat)
        s.route("/company/updateMyCompany.do", r -> {
            Map<String, Object> u = st.user(r.p("userId"));
            if (u == null) {
                return fail("用户不存在");
            }
            Map<String, Object> fields = r.fields();
            fields.keySet().retainAll(EDITABLE);
            if (fields.isEmpty()) {
                return fail("没有要修改的内容");
            }
            Map<String, Object> c = st.find("companies", "userId", u.get("userId"));
            if (c == null && !USER_FIELDS.containsAll(fields.keySet())) {
                return fail("请先完善公司资料");
            }
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                (USER_FIELDS.contains(e.getKey()) ? u : c).put(e.getKey(), e.getValue());
            }
            return answer(0, "修改成功", null);
        });
        // the boss's photo (type userHead) or the company logo (type comLogo)
        s.route("/pic/androidUpload.do", r -> {
            Map<String, Object> u = st.user(r.p("userId"));
            if (u == null) {
                return fail("用户不存在");
            }
            if (r.files.isEmpty() || r.files.get(0).bytes.length == 0) {
                return fail("请选择图片");
            }
            if ("comLogo".equals(r.p("type"))) {
                Map<String, Object> c = st.find("companies", "userId", u.get("userId"));
                if (c == null) {
                    return fail("请先完善公司资料");
                }
                String path = st.keepFile("logo", r.files.get(0).fileName, r.files.get(0).bytes);
                c.put("comLogo", path);
                return ok(path);
            }
            if ("userHead".equals(r.p("type"))) {
                String path = st.keepFile("head", r.files.get(0).fileName, r.files.get(0).bytes);
                u.put("userPhoto", path);
                return ok(path);
            }
            return fail("图片类型不正确");
        });

        // certification: the proof waits for review
        s.route("/authReal/upload.do", r -> {
            Map<String, Object> u = st.user(r.p("bossId"));
            if (u == null) {
                return fail("用户不存在");
            }
            if (r.files.isEmpty() || r.files.get(0).bytes.length == 0) {
                return fail("请选择认证图片");
            }
            Map<String, Object> c = st.find("companies", "userId", u.get("userId"));
            if (c == null) {
                return fail("请先完善公司资料");
            }
            String path = st.keepFile("auth", r.files.get(0).fileName, r.files.get(0).bytes);
            c.put("authRealBoss", row("id", c.get("id"), "bossId", u.get("userId"), "bossStatus", 1, "cardPicUrl", path,
                    "checkReason", "", "time", Store.now()));
            return ok(null);
        });

        // work addresses
        s.route("/bossAddressStorageList/list", r -> {
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> a : st.findAll("bossAddresses", "userId", r.p("userId"))) {
                all.add(0, row("id", String.valueOf(a.get("id")), "cityId", a.get("cityId"), "cityName", a.get("cityName"),
                        "companyAddress", a.get("companyAddress"), "defaultValue", a.get("defaultValue")));
            }
            return ok(page(all, r), all.size());
        });
        s.route("/bossAddressStorageList/save", r -> {
            if (st.user(r.p("userId")) == null) {
                return fail("用户不存在");
            }
            String problem = addressProblem(r);
            if (problem != null) {
                return fail(problem);
            }
            st.insert("bossAddresses", "id", row("userId", r.p("userId"), "cityId", r.p("cityId"),
                    "cityName", r.p("cityName"), "companyAddress", r.p("companyAddress"), "defaultValue", 0));
            return answer(0, "保存成功", null);
        });
        s.route("/bossAddressStorageList/update", r -> {
            Map<String, Object> a = ownAddress(st, r);
            if (a == null) {
                return fail("地址不存在");
            }
            String problem = addressProblem(r);
            if (problem != null) {
                return fail(problem);
            }
            for (String k : new String[] {"cityId", "cityName", "companyAddress"}) {
                a.put(k, r.p(k));
            }
            return answer(0, "修改成功", null);
        });
        s.route("/bossAddressStorageList/delete", r -> {
            Map<String, Object> a = ownAddress(st, r);
            if (a == null) {
                return fail("地址不存在");
            }
            st.table("bossAddresses").remove(a);
            return answer(0, "删除成功", null);
        });
        s.route("/bossAddressStorageList/upDefaultAddress", r -> {
            Map<String, Object> a = ownAddress(st, r);
            if (a == null) {
                return fail("地址不存在");
            }
            for (Map<String, Object> other : st.findAll("bossAddresses", "userId", r.p("userId"))) {
                other.put("defaultValue", other == a ? 1 : 0);
            }
            return ok(null);
        });

        // photo galleries: styleType boss (the company's) or resume (the seeker's)
        s.route("/styleUpload/upload.do", r -> {
            if (st.user(r.p("userId")) == null) {
                return fail("用户不存在");
            }
            if (r.files.isEmpty() || r.files.get(0).bytes.length == 0) {
                return fail("请选择图片");
            }
            String path = st.keepFile("style", r.files.get(0).fileName, r.files.get(0).bytes);
            st.insert("userStyles", "id", row("userId", r.p("userId"), "styleType", r.p("styleType"),
                    "photo", path, "photoMin", path, "photoMax", path));
            return answer(0, "上传成功", null);
        });
        s.route("/userStyle/getUserStyleList.do", r -> ok(styles(st, r.p("userId"), r.p("styleType"))));
        s.route("/userStyle/deleteUserStyle.do", r -> {
            List<Map<String, Object>> gone = new ArrayList<>();
            for (String id : r.p("ids").split(",")) {
                Map<String, Object> p = st.find("userStyles", "id", id.trim());
                if (p != null) {
                    gone.add(p);
                }
            }
            if (gone.isEmpty()) {
                return fail("图片不存在");
            }
            st.table("userStyles").removeAll(gone);
            return ok(null);
        });

        // the company as a seeker (or the chat) sees it, with its open positions
        s.route("/jobFair/getCompanyDetailByAPPForSZ.do", r -> {
            Map<String, Object> u = st.user(r.p("userId"));
            Map<String, Object> c = u == null ? null : st.find("companies", "userId", u.get("userId"));
            if (c == null) {
                return fail("该公司不存在");
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("userId", String.valueOf(u.get("userId")));
            for (String k : FIELDS) {
                d.put(k, c.get(k));
            }
            Object last = u.get("lastLogin");
            d.put("myUsers", row("userName", u.get("userName"), "userPhoto", u.get("userPhoto"),
                    "lastLoginDateEN", last == null ? "" : String.valueOf(last).substring(0, 10)));
            d.put("userStyleList", styles(st, String.valueOf(u.get("userId")), "boss"));
            List<Object> positions = new ArrayList<>();
            for (Map<String, Object> p : st.findAll("positions", "userId", u.get("userId"))) {
                if ("2".equals(String.valueOf(p.get("posStatus")))) {
                    String degree = DEGREES.get(String.valueOf(p.get("degreeId")));
                    positions.add(0, row("posId", String.valueOf(p.get("posId")), "postName", p.get("postName"),
                            "highestSalary", text(p, "highestSalary"), "latestSalary", text(p, "latestSalary"),
                            "cityName", text(p, "cityName"), "workYearRan", text(p, "workYearRan"),
                            "degreeName", degree == null ? "" : degree));
                }
            }
            d.put("positionList", positions);
            return ok(d);
        });

        // the "me" tab: VIP state, free model, completeness prompt
        s.route("/company/center/data.do", r -> {
            if (st.user(r.p("userId")) == null) {
                return fail("用户不存在");
            }
            Map<String, Object> vip = null;
            for (Map<String, Object> v : st.findAll("bossVips", "userId", r.p("userId"))) {
                if (String.valueOf(v.get("endDate")).compareTo(Store.now().substring(0, 10)) >= 0) {
                    vip = v;
                }
            }
            return ok(row("bossVip", vip == null ? row("mark", 0, "vipName", "", "endDate", "")
                    : row("mark", 1, "vipName", vip.get("vipName"), "endDate", vip.get("endDate"))));
        });
        s.route("/free/get/right", r -> {
            if (st.user(r.p("userId")) == null) {
                return fail("用户不存在");
            }
            Map<String, Object> free = st.ref("freeRight");
            int allowed = ((Number) free.get("publishPosNum")).intValue();
            int open = 0;
            for (Map<String, Object> p : st.findAll("positions", "userId", r.p("userId"))) {
                open += "2".equals(String.valueOf(p.get("posStatus"))) ? 1 : 0;
            }
            return ok(row("isFreeModel", free.get("isFreeModel"), "isShowPositionTip", open >= allowed,
                    "publishPosNum", allowed, "positionTip", free.get("positionTip")));
        });
        s.route("/free/company/info/precent", r -> {
            Map<String, Object> u = st.user(r.p("userId"));
            Map<String, Object> c = u == null ? null : st.find("companies", "userId", u.get("userId"));
            if (c == null) {
                return fail("请先完善公司资料");
            }
            int per = infoPercent(st, c);
            boolean free = Boolean.TRUE.equals(st.<Map<String, Object>>ref("freeRight").get("isFreeModel"));
            return ok(row("tipContent", "您的企业信息完整度为" + per + "%，完善信息更容易招到合适的人才", "isShowTip", per < 100,
                    "tipType", free ? 1 : 3));
        });
    }

    /** THE company record as getMyCompanyBaseInfo sends it: fields, boss, counters, certification, photos. */
    private static Map<String, Object> baseInfo(Store st, Map<String, Object> u, Map<String, Object> c) {
        Object userId = u.get("userId");
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : FIELDS) {
            d.put(k, text(c, k));
        }
        d.put("myUsers", row("userName", text(u, "userName"), "userPhoto", text(u, "userPhoto"), "mobile", u.get("mobile"),
                "email", text(u, "email"), "wechat", text(u, "wechat"), "status", u.get("status") == null ? 1 : u.get("status")));
        List<Object> greets = new ArrayList<>();
        for (Map<String, Object> g : st.findAll("userGreets", "userId", userId)) {
            if ("2".equals(String.valueOf(g.get("greetType")))) {
                greets.add(row("greetValue", g.get("greetValue"), "isOpen", String.valueOf(g.get("isOpen")),
                        "greetId", String.valueOf(g.get("greetId"))));
            }
        }
        d.put("greetBossList", greets);
        d.put("authRealBoss", c.get("authRealBoss"));
        d.put("userStyleList", styles(st, String.valueOf(userId), "boss"));
        int open = 0;
        for (Map<String, Object> p : st.findAll("positions", "userId", userId)) {
            open += "2".equals(String.valueOf(p.get("posStatus"))) ? 1 : 0;
        }
        d.put("totalPosCount", open);
        d.put("bossInterviewCount", st.findAll("interviews", "bossId", userId).size());
        d.put("viewResumeMobileCount", st.findAll("resumeMobileViews", "bossId", userId).size());
        d.put("favouriteResumeCout", st.findAll("resumeFavorites", "bossId", userId).size());
        int contacts = 0;
        for (Map<String, Object> f : st.table("friends")) {
            contacts += u.get("bossImName").equals(f.get("easemobUserName")) || u.get("bossImName").equals(f.get("friendUserName")) ? 1 : 0;
        }
        d.put("easemobUserCount", contacts);
        d.put("isSpecial", 0);
        d.put("specialCount", 0);
        d.put("infoPercent", infoPercent(st, c));
        return d;
    }

    static int infoPercent(Store st, Map<String, Object> c) {
        int filled = styles(st, String.valueOf(c.get("userId")), "boss").isEmpty() ? 0 : 1;
        for (String k : COUNTED) {
            filled += c.get(k) == null || String.valueOf(c.get(k)).isEmpty() ? 0 : 1;
        }
        return filled * 10;
    }

    private static List<Object> styles(Store st, String userId, String styleType) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> p : st.findAll("userStyles", "userId", userId)) {
            if (styleType.equals(p.get("styleType"))) {
                list.add(row("id", String.valueOf(p.get("id")), "photo", p.get("photo"), "photoMin", p.get("photoMin"),
                        "photoMax", p.get("photoMax")));
            }
        }
        return list;
    }

    private static Map<String, Object> ownAddress(Store st, Request r) {
        Map<String, Object> a = st.find("bossAddresses", "id", r.p("id"));
        return a != null && r.p("userId").equals(String.valueOf(a.get("userId"))) ? a : null;
    }

    private static String addressProblem(Request r) {
        if (r.p("cityId").isEmpty()) {
            return "公司地区不能为空";
        }
        return r.p("companyAddress").trim().isEmpty() ? "详细地址不能为空" : null;
    }
}
