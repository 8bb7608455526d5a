/*
 * Stand-in, part of the replacement server (see ReplacementServer): background checks. A boss
 * orders a check of a candidate (isBoss 1: bossId, the candidate's userId, a package), or a
 * seeker orders the workplace-credit check of their own (isBoss 0: userId, real name, ID card
 * number). The packages are reference data, packageId 30 of "payPackages" (10 the short check, 13
 * the full one, 11 the full one a seeker buys for themselves at the same price); /jz/package/list
 * sends them as a bare array. An order ("bgOrders", myOrderId) is made unpaid (orderStatus 0) by
 * /bg/ali|wx/pay/save/order, which answers as /order/saveOrder.do and /wxOrder/saveOrder.do do, with
 * a payment order made by PayRoutes.saveOrder (bgOrderId on it); paying an unpaid order again,
 * named by orderId or the same check, makes a new payment for it and no new order. The order turns
 * paid only on the payment service's notice, which PayRoutes receives (/order/aliNotify.do,
 * /wxOrder/notify.do): then a boss's order waits for the candidate's authorization (1), a seeker's
 * own check is under way (2). The candidate's authorization and the report happen outside the app,
 * at the check service: it moves the order to 2 and then to 3 with its results on the row
 * (shenfenResult, xueliResult, and for the full check fanzuiResult, jinrongResult, fayuanResult,
 * shangyeResult; 0 passed, 1 a risk). Cancelling an unpaid order cancels it (4); a paid one not yet
 * reported asks for the cancellation (5). The report is a web page (/bOrder/report/detail) and, for
 * the credit report screen, its summary (/bOrder/report).
 */
package server;

import static server.ReplacementServer.answer;
import static server.ReplacementServer.fail;
import static server.ReplacementServer.ok;
import static server.ReplacementServer.page;
import static server.Store.row;
import static server.Store.text;

import server.ReplacementServer.Html;
import server.ReplacementServer.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class BackgroundRoutes {
    private static final int PACKAGES = 30;
    private static final int SHORT_CHECK = 10;
    private static final String[] RESULTS = {"shenfenResult", "xueliResult", "fanzuiResult", "jinrongResult",
            "fayuanResult", "shangyeResult"};
    private static final String[] ITEMS = {"身份信息核实", "学历信息核实", "不良记录核查", "金融风险核查", "法律诉讼核查",
            "商业利益冲突"};

    private BackgroundRoutes() {
    }

    static void register(ReplacementServer s) {
        Store st = s.store();

        s.route("/jz/package/list", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> p : packages(st)) {
                list.add(row("id", ((Number) p.get("packageItemId")).intValue(), "name", p.get("packageItemName"),
                        "paymentAmount", p.get("packageItemPrice"), "originalAmount", p.get("packageItemB1")));
            }
            return list;
        });

        // ---- ordering and paying ----------------------------------------------------------
        s.route("/bg/ali/pay/save/order", r -> {
            Map<String, Object> o = payment(st, r, "ali");
            if (!o.containsKey("orderNo")) {
                return o;
            }
            // the order string, as /order/saveOrder.do answers it: Alipay's notice goes to PayRoutes
            return ok("out_trade_no=\"" + o.get("orderNo") + "\"&subject=\"" + o.get("packageItemName")
                    + "\"&body=\"" + o.get("packageItemName") + "\"&total_fee=\"" + o.get("price")
                    + "\"&notify_url=\"" + r.baseUrl + "/order/aliNotify.do\"&service=\"mobile.securitypay.pay\""
                    + "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"");
        });
        s.route("/bg/wx/pay/save/order", r -> {
            Map<String, Object> o = payment(st, r, "wx");
            if (!o.containsKey("orderNo")) {
                return o;
            }
            Map<String, Object> weChat = st.ref("weChatPay");
            Map<String, Object> req = row("appid", weChat.get("appid"), "partnerid", weChat.get("partnerid"),
                    "prepayid", "wx" + o.get("orderNo"), "noncestr", UUID.randomUUID().toString().replace("-", ""),
                    "package", "Sign=WXPay", "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            req.put("sign", PayRoutes.weChatSign(req, String.valueOf(weChat.get("key"))));
            req.put("out_trade_no", o.get("orderNo"));
            return ok(req);
        });

        // ---- the orders -------------------------------------------------------------------
        // a boss's orders (by status, by the candidate's name), or a seeker's own checks
        s.route("/bOrder/list", r -> {
            boolean boss = "1".equals(r.p("isBoss"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> o : st.table("bgOrders")) {
                settle(st, o);
                if (boss ? "1".equals(text(o, "isBoss")) && r.p("bossId").equals(text(o, "bossId"))
                        && (!r.has("orderStatus") || r.p("orderStatus").equals(text(o, "orderStatus")))
                        && text(o, "userName").contains(r.p("userName").trim())
                        : "0".equals(text(o, "isBoss")) && r.p("userId").equals(text(o, "userId"))) {
                    found.add(0, o);
                }
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> o : page(found, r)) {
                Map<String, Object> item = item(st, o);
                item.put("checkedResult", checkedResult(o));
                item.put("userName", o.get("userName"));
                item.put("userPhoto", text(st.user(text(o, "userId")), "userPhoto"));
                item.put("identityCard", o.get("identityCard"));
                list.add(item);
            }
            return ok(list, found.size());
        });
        // the checks of me that wait for my authorization
        s.route("/bOrder/auth/info/list", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> o : st.findAll("bgOrders", "userId", r.p("userId"))) {
                settle(st, o);
                if ("1".equals(text(o, "isBoss")) && Integer.valueOf(1).equals(o.get("orderStatus"))) {
                    found.add(0, o);
                }
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> o : page(found, r)) {
                Map<String, Object> item = item(st, o);
                Map<String, Object> company = st.find("companies", "userId", o.get("bossId"));
                item.put("companyName", text(company, "companyShortName"));
                item.put("companyLogo", text(company, "comLogo"));
                item.put("bossPhoto", text(st.user(text(o, "bossId")), "userPhoto"));
                list.add(item);
            }
            return ok(list, found.size());
        });
        s.route("/bOrder/detail", r -> {
            Map<String, Object> o = order(st, r.p("myOrderId"));
            if (o == null) {
                return fail("订单不存在");
            }
            Map<String, Object> d = item(st, o);
            d.put("userName", o.get("userName"));
            d.put("identityCard", o.get("identityCard"));
            return ok(d);
        });
        s.route("/bOrder/delete", r -> {
            Map<String, Object> o = order(st, r.p("myOrderId"));
            if (o == null) {
                return fail("订单不存在");
            }
            int status = (Integer) o.get("orderStatus");
            if (status == 0) {
                o.put("orderStatus", 4);
                return answer(0, "订单已取消", null);
            }
            if (status == 1 || status == 2) {
                o.put("orderStatus", 5);
                return answer(0, "已申请取消订单", null);
            }
            return fail("该订单不能取消");
        });

        // ---- the report -------------------------------------------------------------------
        s.route("/bOrder/report", r -> {
            Map<String, Object> o = order(st, r.p("myOrderId"));
            if (o == null || !Integer.valueOf(3).equals(o.get("orderStatus"))) {
                return fail("报告尚未生成");
            }
            Map<String, Object> d = row("userName", o.get("userName"), "identityCard", o.get("identityCard"),
                    "packageId", o.get("packageId"));
            for (int i = 0; i < checks(o); i++) {
                d.put(RESULTS[i], o.get(RESULTS[i]));
            }
            return ok(d);
        });
        s.route("/bOrder/report/detail", r -> report(order(st, r.p("myOrderId"))));
        // the last report a boss has of a candidate
        s.route("/bOrder/report/detail/by/userid", r -> {
            Map<String, Object> last = null;
            for (Map<String, Object> o : st.findAll("bgOrders", "userId", r.p("userId"))) {
                if (r.p("bossId").equals(text(o, "bossId")) && Integer.valueOf(3).equals(o.get("orderStatus"))) {
                    last = o;
                }
            }
            return report(last);
        });
    }

    /**
     * The payment of a check: the unpaid order it pays (named by orderId, or the same check not yet
     * paid, or a new one), and a payment order for it made as PayRoutes makes one, by the payer
     * (the boss for a candidate's check). Returns that payment order, or a failure envelope.
     */
    private static Map<String, Object> payment(Store st, Request r, String payWay) {
        boolean boss = "1".equals(r.p("isBoss"));
        String payer = boss ? r.p("bossId") : r.p("userId");
        Map<String, Object> p = null;
        for (Map<String, Object> candidate : packages(st)) {
            if (String.valueOf(((Number) candidate.get("packageItemId")).intValue()).equals(r.p("packageId").trim())) {
                p = candidate;
            }
        }
        if (st.user(payer) == null) {
            return fail("用户不存在");
        }
        if (p == null) {
            return fail("请选择套餐");
        }
        if (boss && st.user(r.p("userId")) == null) {
            return fail("候选人不存在");
        }
        if (!boss && r.p("userName").trim().isEmpty()) {
            return fail("请输入真实姓名");
        }
        if (!boss && r.p("identityCard").trim().isEmpty()) {
            return fail("请输入身份证号码");
        }
        Map<String, Object> o = null;
        if (r.has("orderId")) {
            o = order(st, r.p("orderId"));
            if (o == null || !payer.equals(text(o, boss ? "bossId" : "userId"))
                    || !Integer.valueOf(0).equals(o.get("orderStatus"))) {
                return fail("订单不存在或已支付");
            }
        } else {
            for (Map<String, Object> unpaid : st.findAll("bgOrders", "userId", r.p("userId"))) {
                settle(st, unpaid);
                if (r.p("isBoss").equals(text(unpaid, "isBoss")) && text(unpaid, "packageId").equals(r.p("packageId").trim())
                        && (!boss || payer.equals(text(unpaid, "bossId")))
                        && Integer.valueOf(0).equals(unpaid.get("orderStatus"))) {
                    o = unpaid;
                }
            }
        }
        if (o == null) {
            o = st.insert("bgOrders", "myOrderId", row("isBoss", boss ? 1 : 0, "bossId", boss ? payer : "",
                    "userId", r.p("userId"), "packageId", ((Number) p.get("packageItemId")).intValue(),
                    "paymentAmount", p.get("packageItemPrice"), "orderStatus", 0, "orderTime", Store.now()));
        }
        if (boss) {
            o.put("userName", text(st.user(r.p("userId")), "userName"));
            o.put("identityCard", "");
        } else {
            o.put("userName", r.p("userName").trim());
            o.put("identityCard", r.p("identityCard").trim());
        }
        // the payment is the payer's purchase of the package
        r.params.put("userId", payer);
        r.params.put("userType", boss ? "B" : "P");
        r.params.put("packageItemId", String.valueOf(o.get("packageId")));
        Map<String, Object> pay = PayRoutes.saveOrder(st, r, payWay);
        pay.put("bgOrderId", o.get("myOrderId"));
        return pay;
    }

    /** An unpaid order one of whose payments the payment service has reported paid turns paid. */
    private static void settle(Store st, Map<String, Object> o) {
        if (!Integer.valueOf(0).equals(o.get("orderStatus"))) {
            return;
        }
        for (Map<String, Object> pay : st.findAll("orders", "bgOrderId", o.get("myOrderId"))) {
            if (Integer.valueOf(1).equals(pay.get("status"))) {
                o.put("orderStatus", "1".equals(text(o, "isBoss")) ? 1 : 2);
                o.put("payDate", pay.get("payDate"));
                return;
            }
        }
    }

    private static Map<String, Object> order(Store st, String myOrderId) {
        Map<String, Object> o = st.find("bgOrders", "myOrderId", myOrderId);
        if (o != null) {
            settle(st, o);
        }
        return o;
    }

    /** The fields every list and the detail send. */
    private static Map<String, Object> item(Store st, Map<String, Object> o) {
        return row("myOrderId", String.valueOf(o.get("myOrderId")), "orderStatus", o.get("orderStatus"),
                "paymentAmount", o.get("paymentAmount"), "packageId", o.get("packageId"), "userId", text(o, "userId"),
                "orderTime", o.get("orderTime"));
    }

    /** How many of the items the package checks: the first two for the short check, all six else. */
    private static int checks(Map<String, Object> o) {
        return ((Number) o.get("packageId")).intValue() == SHORT_CHECK ? 2 : RESULTS.length;
    }

    /** 1 when every item checked passed, 2 when one is a risk, 0 before the report. */
    private static int checkedResult(Map<String, Object> o) {
        if (!Integer.valueOf(3).equals(o.get("orderStatus"))) {
            return 0;
        }
        for (int i = 0; i < checks(o); i++) {
            if (((Number) o.get(RESULTS[i])).intValue() != 0) {
                return 2;
            }
        }
        return 1;
    }

    /** The report's web page: who was checked and each item's result, or that it is not ready. */
    private static Html report(Map<String, Object> o) {
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>背调报告</title></head><body>");
        if (o == null || !Integer.valueOf(3).equals(o.get("orderStatus"))) {
            page.append("<p>报告尚未生成</p>");
        } else {
            page.append("<h3>").append(escape(text(o, "userName"))).append("</h3><ul>");
            for (int i = 0; i < checks(o); i++) {
                page.append("<li>").append(ITEMS[i]).append("：")
                        .append(((Number) o.get(RESULTS[i])).intValue() == 0 ? "无风险" : "有风险").append("</li>");
            }
            page.append("</ul>");
        }
        return new Html(page.append("</body></html>").toString());
    }

    private static List<Map<String, Object>> packages(Store st) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : st.<List<Map<String, Object>>>ref("payPackages")) {
            if (((Number) p.get("packageId")).intValue() == PACKAGES) {
                list.add(p);
            }
        }
        return list;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
