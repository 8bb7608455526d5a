/*
 * Stand-in, part of the replacement server (see ReplacementServer): the side businesses a user
 * reaches from the app: tutoring, the fortune-telling page and the cash-loan page.
 *
 * Tutoring: the grade, subject, sort and teaching-years dictionaries are reference data
 * (reference.json "teaching"). The tutors keep their profiles in the tutors' own app, not in this
 * one: a "teachers" row (teacherId; userName, userSexId 1/2, userPhoto, teachAge, tags, feature,
 * highLightDes, authStatus 2 = verified, okAuthDegree, lastLoginDateEN, lat/lon; the lesson
 * package: teachType1 / teachType2 "1" when the tutor visits / is visited, money1 / money2 the
 * price per lesson of each, grade and course the dictionary values offered, cityIdsName,
 * schooltimeIdsName; education, teachExp and successExp lists) is what a tutor's profile leaves.
 * A parent saves a tutor ("teacherFavs") and books lessons: /ali|wx/teachOrder/pay makes an unpaid
 * "teachOrders" row priced from the tutor's package (price of the chosen way x lessons). The
 * fortune-telling page (/suanming/index) starts a reading, an unpaid "suanmingOrders" row whose id
 * the page hands to the app as smOrderId; /ali|wx/suanmingOrder/pay puts the name, sex and birth
 * date on it at the reading's price (reference.json "fortune"); once paid, the check answers the
 * address of the reading (/suanming/result).
 *
 * Billing as in PayRoutes: the Alipay order string names the notify_url the payment service
 * reports to, the WeChat Pay request is signed as PayRoutes signs it; an order turns paid only on
 * the service's notice (/teachOrder|suanmingOrder/aliNotify.do, .../wxNotify.do), never on the
 * app's word. The tutoring orders a parent sees are the paid ones.
 *
 * Cash loan: /loan/queryUserInfoForXJD answers the address of the loan page for the user
 * (/loan/index), whose "kh" calls ask the app for ID photos; /loan/uploadImageToXJD.do keeps a
 * photo the app sends as base64 text ("loanPhotos": outerId, photoType, photo) and answers its
 * address.
 */
package server;

import static server.ReplacementServer.answer;
import static server.ReplacementServer.escape;
import static server.ReplacementServer.htmlPage;
import static server.ReplacementServer.fail;
import static server.ReplacementServer.ok;
import static server.ReplacementServer.page;
import static server.Store.row;
import static server.Store.text;

import server.ReplacementServer.Html;
import server.ReplacementServer.Request;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class TutorRoutes {

    private TutorRoutes() {
    }

    static void register(ReplacementServer s) {
        Store st = s.store();

        // ---- tutoring -----------------------------------------------------------------------
        s.route("/dic/list/teaching", r -> ok(st.ref("teaching")));
        s.route("/search/teacher/list", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> t : st.table("teachers")) {
                if (fits(st, t, r)) {
                    found.add(t);
                }
            }
            String sort = r.p("sortIndexDic");
            if ("2".equals(sort)) {
                found.sort(Comparator.comparingDouble(t -> km(t, r)));
            } else if ("3".equals(sort)) {
                found.sort(Comparator.comparingInt(TutorRoutes::minPrice));
            } else if ("4".equals(sort)) {
                found.sort(Comparator.comparingInt((Map<String, Object> t) -> number(t.get("teachAge"))).reversed());
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> t : page(found, r)) {
                double km = km(t, r);
                list.add(row("teacherId", text(t, "teacherId"), "teacherDispalyName", displayName(t),
                        "userPhoto", text(t, "userPhoto"), "teachAge", text(t, "teachAge"),
                        "minPrice", String.valueOf(minPrice(t)), "money2", text(t, "money2"),
                        "teachType1", text(t, "teachType1"), "teachType2", text(t, "teachType2"),
                        "userSexId", text(t, "userSexId"),
                        "distance", km == Double.MAX_VALUE ? null : String.format("%.1fkm", km),
                        "tags", t.get("tags"), "lastLoginDateEN", t.get("lastLoginDateEN"),
                        "cityIdsName", t.get("cityIdsName"), "highLightDes", t.get("highLightDes"),
                        "authSatus", number(t.get("authStatus"))));
            }
            return ok(list, found.size());
        });
        s.route("/teacher/get/info", r -> {
            Map<String, Object> t = st.find("teachers", "teacherId", r.p("teacherId"));
            if (t == null) {
                return fail("老师不存在");
            }
            boolean fav = false;
            for (Map<String, Object> f : st.findAll("teacherFavs", "teacherId", r.p("teacherId"))) {
                fav |= r.p("parentsId").equals(text(f, "parentsId"));
            }
            Map<String, Object> pack = row("id", text(t, "teacherId"), "teachType1", text(t, "teachType1"),
                    "teachType2", text(t, "teachType2"), "money1", number(t.get("money1")), "money2", number(t.get("money2")),
                    "minPrice", String.valueOf(minPrice(t)), "cityIdsName", t.get("cityIdsName"),
                    "schooltimeIdsName", t.get("schooltimeIdsName"),
                    "grade", text(t, "grade"), "gradeName", names(st, "gradeDicList", text(t, "grade"), ","),
                    "course", text(t, "course"), "courseName", names(st, "courseDicList", text(t, "course"), ","));
            String tags = text(t, "tags");
            Map<String, Object> resume = row("highLightDes", t.get("highLightDes"), "userStyleList", null,
                    "myEducationList", list(t.get("education")));
            Map<String, Object> teacher = row("userName", text(t, "userName"), "userPhoto", text(t, "userPhoto"),
                    "sexName", "1".equals(text(t, "userSexId")) ? "男" : "2".equals(text(t, "userSexId")) ? "女" : null,
                    "courseName", names(st, "courseDicList", text(t, "course"), "、"), "teachAge", text(t, "teachAge"),
                    "feature", t.get("feature"), "tagsList", tags.isEmpty() ? null : Arrays.asList(tags.split(",")),
                    "myResumeDTO", resume, "teachExpList", list(t.get("teachExp")),
                    "successExpList", list(t.get("successExp")));
            return ok(row("authInfo", row("okAuthFlag", number(t.get("authStatus")) == 2,
                    "okAuthDegree", Boolean.TRUE.equals(t.get("okAuthDegree"))),
                    "isFav", fav, "teachPackDTO", pack, "teacherDTO", teacher));
        });
        s.route("/teachFav/save/fav", r -> {
            if (st.user(r.p("parentsId")) == null) {
                return fail("请先登录");
            }
            if (st.find("teachers", "teacherId", r.p("teacherId")) == null) {
                return fail("老师不存在");
            }
            for (Map<String, Object> f : st.findAll("teacherFavs", "teacherId", r.p("teacherId"))) {
                if (r.p("parentsId").equals(text(f, "parentsId"))) {
                    return answer(0, "已收藏", null);
                }
            }
            st.insert("teacherFavs", "id", row("teacherId", r.p("teacherId"), "parentsId", r.p("parentsId"),
                    "time", Store.now()));
            return answer(0, "收藏成功", null);
        });
        for (String way : new String[] {"ali", "wx"}) {
            s.route("/" + way + "/teachOrder/pay", r -> {
                Object problem = teachOrderProblem(st, r);
                if (problem != null) {
                    return problem;
                }
                Map<String, Object> t = st.find("teachers", "teacherId", r.p("teacherId"));
                int hours = r.i("buyHours", 0);
                boolean visits = "1".equals(r.p("teachType"));
                int price = number(t.get(visits ? "money1" : "money2"));
                String name = names(st, "courseDicList", r.p("courseId"), ",") + " "
                        + names(st, "gradeDicList", r.p("gradeId"), ",") + " " + (visits ? "老师上门" : "学生上门")
                        + " " + hours + "课时";
                Map<String, Object> o = row("orderNo", "", "parentsId", r.p("parentsId"), "teacherId", r.p("teacherId"),
                        "packageId", r.p("packageId"), "teachType", r.p("teachType"), "courseId", r.p("courseId"),
                        "gradeId", r.p("gradeId"), "buyHours", hours, "orderName", name,
                        "payAmount", String.valueOf(price * hours), "payWay", way, "status", 0, "createDate", Store.now());
                st.insert("teachOrders", "id", o);
                o.put("orderNo", "T" + orderNo(o));
                return ok(billing(st, r, way, "teachOrder", o, name));
            });
        }
        s.route("/teachOrder/list/for/parents", r -> {
            List<Object> all = new ArrayList<>();
            for (Map<String, Object> o : st.findAll("teachOrders", "parentsId", r.p("parentsId"))) {
                if (Integer.valueOf(1).equals(o.get("status"))) {
                    Map<String, Object> t = st.find("teachers", "teacherId", o.get("teacherId"));
                    all.add(0, row("id", text(o, "id"), "orderName", o.get("orderName"), "payAmount", o.get("payAmount"),
                            "orderTime", o.get("payDate"), "teacherDTO", row("teacherDispalyName",
                                    t == null ? "" : displayName(t), "userPhoto", t == null ? "" : text(t, "userPhoto"))));
                }
            }
            return ok(page(all, r), all.size());
        });

        // ---- fortune telling -----------------------------------------------------------------
        // the page: a reading started, its form, and the app's pay sheet through android.openPayShow
        s.route("/suanming/index", r -> {
            Map<String, Object> reading = st.insert("suanmingOrders", "id", row("status", 0, "createDate", Store.now()));
            return new Html(fortunePage(st, text(reading, "id")));
        });
        for (String way : new String[] {"ali", "wx"}) {
            s.route("/" + way + "/suanmingOrder/pay", r -> {
                Map<String, Object> o = st.find("suanmingOrders", "id", r.p("smOrderId"));
                if (st.user(r.p("userId")) == null) {
                    return fail("请先登录");
                }
                if (o == null) {
                    return fail("订单不存在");
                }
                if (Integer.valueOf(1).equals(o.get("status"))) {
                    return fail("订单已支付");
                }
                if (r.p("orderUserName").trim().isEmpty() || r.p("birth").trim().isEmpty()) {
                    return fail("请填写姓名和出生日期");
                }
                Map<String, Object> fortune = st.ref("fortune");
                o.put("userId", r.p("userId"));
                o.put("orderUserName", r.p("orderUserName").trim());
                o.put("sex", r.p("sex"));
                o.put("birth", r.p("birth"));
                o.put("orderAmount", text(fortune, "price"));
                o.put("payWay", way);
                o.put("orderNo", "S" + orderNo(o));
                Map<String, Object> priced = row("orderNo", o.get("orderNo"), "payAmount", text(fortune, "price"));
                return ok(billing(st, r, way, "suanmingOrder", priced, text(fortune, "name")));
            });
        }
        // the app sends smOrderId (the page) or orderId (after WeChat Pay)
        s.route("/suanmingOrder/check/pay/result", r -> {
            Map<String, Object> o = st.find("suanmingOrders", "id", r.has("smOrderId") ? r.p("smOrderId") : r.p("orderId"));
            if (o == null) {
                return fail("订单不存在");
            }
            if (!Integer.valueOf(1).equals(o.get("status"))) {
                return fail("订单未支付");
            }
            return ok(row("backUrl", r.baseUrl + "/suanming/result?smOrderId=" + o.get("id")));
        });
        s.route("/suanming/result", r -> {
            Map<String, Object> o = st.find("suanmingOrders", "id", r.p("smOrderId"));
            if (o == null || !Integer.valueOf(1).equals(o.get("status"))) {
                return new Html(htmlPage("订单未支付", "<p>请先完成支付</p>"));
            }
            return new Html(htmlPage(text(st.<Map<String, Object>>ref("fortune"), "name"),
                    "<p>姓名：" + escape(text(o, "orderUserName")) + "</p><p>性别：" + ("1".equals(text(o, "sex")) ? "男" : "女")
                            + "</p><p>出生日期：" + escape(text(o, "birth")) + "</p><p>订单号：" + o.get("orderNo")
                            + "</p><p>已支付 ￥" + o.get("orderAmount") + "，" + text(st.<Map<String, Object>>ref("fortune"), "done")
                            + "</p><button onclick=\"android.backApp(true)\">返回</button>"));
        });

        // ---- the payment services' notices ---------------------------------------------------
        for (String kind : new String[] {"teachOrder", "suanmingOrder"}) {
            String table = kind + "s";
            s.route("/" + kind + "/aliNotify.do", r -> {
                if (!"TRADE_SUCCESS".equals(r.p("trade_status")) && !"TRADE_FINISHED".equals(r.p("trade_status"))) {
                    return fail("未支付");
                }
                return paid(st, table, r.p("out_trade_no"), "ali", r.p("trade_no"));
            });
            s.route("/" + kind + "/wxNotify.do", r -> {
                if (!"SUCCESS".equals(r.p("result_code"))) {
                    return fail("未支付");
                }
                return paid(st, table, r.p("out_trade_no"), "wx", r.p("transaction_id"));
            });
        }

        // ---- cash loan ---------------------------------------------------------------------
        s.route("/loan/queryUserInfoForXJD", r -> {
            if (st.user(r.p("userId")) == null) {
                return fail("请先登录");
            }
            return ok(r.baseUrl + "/loan/index?outerId=" + r.p("userId"));
        });
        s.route("/loan/index", r -> new Html(htmlPage("借款",
                "<p>上传身份证照片</p><img id=\"p1\"><button onclick=\"kh.openCamera(1)\">拍摄人像面</button>"
                        + "<img id=\"p2\"><button onclick=\"kh.openCamera(2)\">拍摄国徽面</button>"
                        + "<script>function getImgUrl(type, url) { if (url) document.getElementById('p' + type).src = url; }"
                        + "function shutCamera() {}</script>"
                        + "<button onclick=\"kh.backApp(true)\">返回</button>")));
        s.route("/loan/uploadImageToXJD.do", r -> {
            if (st.user(r.p("outerId")) == null) {
                return fail("请先登录");
            }
            byte[] photo;
            try {
                photo = Base64.getMimeDecoder().decode(r.p("photoUrl"));
            } catch (IllegalArgumentException e) {
                photo = new byte[0];
            }
            if (photo.length == 0) {
                return fail("请上传照片");
            }
            String path = st.keepFile("loan", "id.jpg", photo);
            st.insert("loanPhotos", "id", row("outerId", r.p("outerId"), "photoType", r.p("photoType"), "photo", path,
                    "time", Store.now()));
            return ok(r.baseUrl + "/" + path);
        });
    }

    /** What is wrong with a booking, as an answer; null when it may be made. */
    private static Object teachOrderProblem(Store st, Request r) {
        if (st.user(r.p("parentsId")) == null) {
            return fail("请先登录");
        }
        Map<String, Object> t = st.find("teachers", "teacherId", r.p("teacherId"));
        if (t == null || !r.p("packageId").equals(text(t, "teacherId"))) {
            return fail("课程不存在");
        }
        if (!"1".equals(text(t, "1".equals(r.p("teachType")) ? "teachType1" : "teachType2"))) {
            return fail("老师不提供该授课方式");
        }
        if (!csv(text(t, "grade")).contains(r.p("gradeId")) || !csv(text(t, "course")).contains(r.p("courseId"))) {
            return fail("请选择老师授课的年级和科目");
        }
        return r.i("buyHours", 0) > 0 ? null : fail("课时数不能为空");
    }

    /**
     * What the app hands to the payment service for the order (orderNo, payAmount): Alipay's order
     * string naming the notice address, or WeChat Pay's signed request.
     */
    private static Object billing(Store st, Request r, String way, String kind, Map<String, Object> o, String subject)
            throws Exception {
        if ("ali".equals(way)) {
            // The order string carries no partner, seller_id, sign or sign_type fields, which
            // Alipay's mobile.securitypay.pay order strings include.
            return "out_trade_no=\"" + o.get("orderNo") + "\"&subject=\"" + subject + "\"&body=\"" + subject
                    + "\"&total_fee=\"" + o.get("payAmount") + "\"&notify_url=\"" + r.baseUrl + "/" + kind
                    + "/aliNotify.do\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\""
                    + "&it_b_pay=\"30m\"";
        }
        Map<String, Object> weChat = st.ref("weChatPay");
        // The prepayid here is made up as "wx" plus the order number, whereas with WeChat Pay
        // itself a prepay id is issued by the service's unified-order call and is not formed by
        // the merchant.
        Map<String, Object> req = row("appid", weChat.get("appid"), "partnerid", weChat.get("partnerid"),
                "prepayid", "wx" + o.get("orderNo"), "noncestr", UUID.randomUUID().toString().replace("-", ""),
                "package", "Sign=WXPay", "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        req.put("sign", PayRoutes.weChatSign(req, String.valueOf(weChat.get("key"))));
        req.put("out_trade_no", o.get("orderNo"));
        return req;
    }

    /** The payment service's notice: the order turns paid, once. */
    private static Object paid(Store st, String table, String orderNo, String way, String tradeNo) {
        Map<String, Object> o = st.find(table, "orderNo", orderNo);
        if (o == null || !way.equals(o.get("payWay"))) {
            return fail("订单不存在");
        }
        if (!Integer.valueOf(1).equals(o.get("status"))) {
            o.put("status", 1);
            o.put("payDate", Store.now());
            o.put("tradeNo", tradeNo);
        }
        return ok(null);
    }

    /** Whether the tutor fits the list's filters (empty or blank filters take everyone). */
    private static boolean fits(Store st, Map<String, Object> t, Request r) {
        String grade = r.p("gradeId").trim();
        String course = r.p("courseId").trim();
        String way = r.p("teachType").trim();
        String sex = r.p("userSexId").trim();
        if (!grade.isEmpty() && !csv(text(t, "grade")).contains(grade)) {
            return false;
        }
        if (!course.isEmpty() && !csv(text(t, "course")).contains(course)) {
            return false;
        }
        if (!way.isEmpty() && !"1".equals(text(t, "1".equals(way) ? "teachType1" : "teachType2"))) {
            return false;
        }
        if (!sex.isEmpty() && !sex.equals(text(t, "userSexId"))) {
            return false;
        }
        String years = r.p("teachAgeDic").trim();
        if (!years.isEmpty()) {
            for (Map<String, Object> range : dic(st, "teachAageRangDicList")) {
                if (years.equals(text(range, "value"))) {
                    int age = number(t.get("teachAge"));
                    return age >= number(range.get("min")) && age <= number(range.get("max"));
                }
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> dic(Store st, String name) {
        return (List<Map<String, Object>>) st.<Map<String, Object>>ref("teaching").get(name);
    }

    /** The display names of the dictionary values (comma-separated), joined by the separator. */
    private static String names(Store st, String dic, String values, String separator) {
        List<String> names = new ArrayList<>();
        for (String v : csv(values)) {
            for (Map<String, Object> e : dic(st, dic)) {
                if (v.equals(text(e, "value"))) {
                    names.add(text(e, "displayName"));
                }
            }
        }
        return String.join(separator, names);
    }

    /** A tutor as the lists show one: the family name and 老师. */
    private static String displayName(Map<String, Object> t) {
        String name = text(t, "userName");
        return name.isEmpty() ? "老师" : name.substring(0, 1) + "老师";
    }

    /** The lowest price per lesson of the ways the tutor teaches. */
    private static int minPrice(Map<String, Object> t) {
        int min = Integer.MAX_VALUE;
        if ("1".equals(text(t, "teachType1"))) {
            min = number(t.get("money1"));
        }
        if ("1".equals(text(t, "teachType2"))) {
            min = Math.min(min, number(t.get("money2")));
        }
        return min == Integer.MAX_VALUE ? 0 : min;
    }

    /** Kilometres from the caller's lat/lon to the tutor's; MAX_VALUE when either is unknown. */
    private static double km(Map<String, Object> t, Request r) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(r.p("lat")));
            double lon1 = Math.toRadians(Double.parseDouble(r.p("lon")));
            double lat2 = Math.toRadians(Double.parseDouble(text(t, "lat")));
            double lon2 = Math.toRadians(Double.parseDouble(text(t, "lon")));
            double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                    + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lon2 - lon1) / 2), 2);
            return 6371 * 2 * Math.asin(Math.sqrt(a));
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }

    private static String orderNo(Map<String, Object> o) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + o.get("id");
    }

    private static String fortunePage(Store st, String readingId) {
        Map<String, Object> fortune = st.ref("fortune");
        return htmlPage(text(fortune, "name"),
                "<p>" + text(fortune, "intro") + "</p>"
                        + "<p>姓名 <input id=\"name\"></p>"
                        + "<p>性别 <label><input type=\"radio\" name=\"sex\" value=\"1\" checked>男</label>"
                        + "<label><input type=\"radio\" name=\"sex\" value=\"2\">女</label></p>"
                        + "<p>出生日期 <input id=\"birth\" type=\"date\"></p>"
                        + "<button onclick=\"pay()\">￥" + text(fortune, "price") + " 立即测算</button>"
                        + "<script>function pay() {"
                        + " var name = document.getElementById('name').value, birth = document.getElementById('birth').value;"
                        + " if (!name || !birth) { alert('请填写姓名和出生日期'); return; }"
                        + " var sex = document.querySelector('input[name=sex]:checked').value;"
                        + " android.openPayShow(name, sex, birth, '" + text(fortune, "price") + "', '" + readingId + "');"
                        + "}</script>"
                        + "<button onclick=\"android.backApp(true)\">返回</button>");
    }

    private static List<String> csv(String s) {
        List<String> list = new ArrayList<>();
        for (String v : s.split(",")) {
            if (!v.trim().isEmpty()) {
                list.add(v.trim());
            }
        }
        return list;
    }

    private static List<?> list(Object v) {
        return v instanceof List ? (List<?>) v : new ArrayList<>();
    }

    private static int number(Object v) {
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
