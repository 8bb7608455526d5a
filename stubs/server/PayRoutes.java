/*
 * Stand-in, part of the replacement server (see ReplacementServer): what is bought and paid. The
 * packages on sale are reference data ("payPackages" in reference.json: price, what each grants);
 * an order is made unpaid by /order/saveOrder.do (Alipay: the order string the app hands to
 * PayTask, with the notify_url Alipay reports to) or /wxOrder/saveOrder.do (WeChat Pay: the fields
 * of a PayReq). The app itself never reports a payment (its code leaves the result to the server's
 * asynchronous notice, as its comments say), so an order turns paid only when the payment service
 * sends that notice: /order/aliNotify.do (Alipay) or /wxOrder/notify.do (WeChat Pay). Then what the
 * package grants follows: VIP days on a "personalVips" (seeker) or "bossVips" (company) row
 * (userId, vipName, endDate yyyy-MM-dd, read by ResumeRoutes and CompanyRoutes) and counts added
 * to the user's "memberRights" row. Also the purchase records, the orders that can be invoiced,
 * the invoices asked for ("invoices", status 1 = to be issued) and the saved invoice titles
 * ("invoiceTitles").
 */
package server;

import static server.ReplacementServer.answer;
import static server.ReplacementServer.fail;
import static server.ReplacementServer.ok;
import static server.ReplacementServer.page;
import static server.Store.row;
import static server.Store.text;

import server.ReplacementServer.Request;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

final class PayRoutes {
    /** The package lists the boss's purchase screens load, by path: the packageId they hold. */
    private static final Map<String, Integer> BOSS_LISTS = new LinkedHashMap<>();
    /** What a package may grant, as the memberRights row names it. */
    private static final String[] RIGHTS = {"balance", "maxViewResumeMobile", "comHotDay", "comTopDay", "vipPositionNum",
            "pcAdDay"};
    /** The invoice fields an order or an invoice keeps as the app posts them. */
    private static final String[] INVOICE_FIELDS = {"title", "idenNum", "bank", "bankAccount", "companyAddress",
            "companyPhone", "recipAddress", "recipMobile", "recipName", "recipEmail"};
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    static {
        BOSS_LISTS.put("/package/getPayPackageViewMobileForBoss.do", 10);
        BOSS_LISTS.put("/package/getPayPackageRMBListForBoss", 11);
        BOSS_LISTS.put("/package/getPayPackageHotFlagForBoss.do", 12);
        BOSS_LISTS.put("/package/getPayPackageTopFlagForBoss.do", 13);
        BOSS_LISTS.put("/package/getPayPackageVIPForBoss", 14);
    }

    private PayRoutes() {
    }

    static void register(ReplacementServer s) {
        Store st = s.store();

        // ---- packages on sale -------------------------------------------------------------
        for (Map.Entry<String, Integer> list : BOSS_LISTS.entrySet()) {
            s.route(list.getKey(), r -> {
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> p : packages(st, list.getValue())) {
                    Map<String, Object> item = payPackage(p);
                    item.put("id", p.get("packageItemId"));
                    item.put("packageTypeId", p.get("packageTypeId"));
                    item.put("packageItemDes", p.get("packageItemDes"));
                    item.put("state", 1);
                    items.add(item);
                }
                return ok(items);
            });
        }
        // the seeker's VIP packages
        s.route("/package/get/user/vip/list2", r -> {
            if (st.user(r.p("userId")) == null) {
                return fail("用户不存在");
            }
            List<Object> list = new ArrayList<>();
            String desc = "";
            for (Map<String, Object> p : packages(st, r.i("packageId", 0))) {
                Map<String, Object> pack = payPackage(p);
                pack.put("id", p.get("packageItemId"));
                pack.put("packageTypeId", p.get("packageTypeId"));
                pack.put("packageItemDes", p.get("packageItemDes"));
                pack.put("state", 1);
                list.add(row("payPackage", pack, "originalPrice", p.get("packageItemB1"), "discount", "", "bossValidDate", null));
                desc = String.valueOf(p.get("packageItemDes"));
            }
            Map<String, Object> vip = activeVip(st, "personalVips", r.p("userId"));
            return ok(row("userVipPackageName", vip == null ? "" : vip.get("vipName"), "vipDays", daysLeft(vip),
                    "packageDesc", desc, "packageList", list));
        });
        // the company's VIP packages (27 the upgrade page, 24 and 25 the older purchase page)
        s.route("/package/get/company/vip/list", r -> {
            if (st.user(r.p("userId")) == null) {
                return fail("用户不存在");
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> p : packages(st, r.i("packageId", 0))) {
                list.add(row("payPackage", payPackage(p), "packageValidDateName", text(p, "packageValidDateName"),
                        "authItemList", p.get("authItemList") == null ? new ArrayList<>() : p.get("authItemList")));
            }
            return ok(row("bossVip", bossVip(st, r.p("userId")), "vipPackageList", list));
        });
        // the company's rights: VIP against the free tier, and what is left
        s.route("/package/get/vip/equity", r -> {
            if (st.user(r.p("userId")) == null) {
                return fail("用户不存在");
            }
            Map<String, Object> p = item(st, r.p("packageItemId"));
            if (p == null) {
                return fail("套餐不存在");
            }
            Map<String, Object> rights = rights(st, r.p("userId"));
            return ok(row("bossVip", bossVip(st, r.p("userId")),
                    "memberRights", row("vipPositionNum", rights.get("vipPositionNum"), "maxViewResumeMobile",
                            rights.get("maxViewResumeMobile")),
                    "vipPackageList", row("authItemList", p.get("authItemList")),
                    "freeEquityList", row("authItemList", st.ref("freeEquity"))));
        });
        // the older position VIP page
        s.route("/package/get/vip/position/package", r -> {
            if (st.user(r.p("userId")) == null) {
                return fail("用户不存在");
            }
            Map<String, Object> p = packages(st, 26).get(0);
            List<?> privileges = (List<?>) p.get("privileges");
            Map<String, Object> d = new LinkedHashMap<>();
            for (int i = 0; i < 4; i++) {
                d.put("privilege" + (i + 1), i < privileges.size() ? privileges.get(i) : "");
            }
            d.put("vipPackage", row("packageItemId", p.get("packageItemId"), "packageItemPrice", p.get("packageItemPrice"),
                    "packageItemName", p.get("packageItemName"), "packageItemDes", p.get("packageItemDes")));
            d.put("endDays", String.valueOf(daysLeft(activeVip(st, "bossVips", r.p("userId")))));
            d.put("oldPrice", p.get("oldPrice"));
            return ok(d);
        });

        // ---- orders -----------------------------------------------------------------------
        s.route("/order/saveOrder.do", r -> {
            Map<String, Object> o = saveOrder(st, r, "ali");
            if (!o.containsKey("orderNo")) {
                return o;
            }
            // the order string in the form the app's AndroidUtils.parseOutTradeNo reads: k="v" pairs
            return ok("out_trade_no=\"" + o.get("orderNo") + "\"&subject=\"" + o.get("packageItemName")
                    + "\"&body=\"" + o.get("packageItemName") + "\"&total_fee=\"" + o.get("price")
                    + "\"&notify_url=\"" + r.baseUrl + "/order/aliNotify.do\"&service=\"mobile.securitypay.pay\""
                    + "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"");
        });
        s.route("/wxOrder/saveOrder.do", r -> {
            Map<String, Object> o = saveOrder(st, r, "wx");
            if (!o.containsKey("orderNo")) {
                return o;
            }
            Map<String, Object> weChat = st.ref("weChatPay");
            // The prepayid is built here from the order number. With WeChat Pay it is instead the
            // prepay_id that WeChat's unified-order API returns for the order.
            Map<String, Object> req = row("appid", weChat.get("appid"), "partnerid", weChat.get("partnerid"),
                    "prepayid", "wx" + o.get("orderNo"), "noncestr", UUID.randomUUID().toString().replace("-", ""),
                    "package", "Sign=WXPay", "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            req.put("sign", weChatSign(req, String.valueOf(weChat.get("key"))));
            req.put("out_trade_no", o.get("orderNo"));
            return ok(req);
        });
        // the payment services' notices: the only way an order turns paid
        s.route("/order/aliNotify.do", r -> {
            if (!"TRADE_SUCCESS".equals(r.p("trade_status")) && !"TRADE_FINISHED".equals(r.p("trade_status"))) {
                return fail("未支付");
            }
            return paid(st, r.p("out_trade_no"), "ali", r.p("trade_no"));
        });
        s.route("/wxOrder/notify.do", r -> {
            if (!"SUCCESS".equals(r.p("result_code"))) {
                return fail("未支付");
            }
            return paid(st, r.p("out_trade_no"), "wx", r.p("transaction_id"));
        });

        // ---- what was bought --------------------------------------------------------------
        // the seeker's purchase records
        s.route("/resuOrder/getResumeOrderList.do", r -> {
            String today = LocalDate.now().format(DAY);
            List<Object> all = new ArrayList<>();
            for (Map<String, Object> o : paidOrders(st, r.p("userId"))) {
                if ("P".equals(o.get("userType"))) {
                    String start = text(o, "startDate");
                    String end = text(o, "endDate");
                    int status = start.compareTo(today) > 0 ? 2 : end.compareTo(today) >= 0 ? 1 : 3;
                    all.add(row("orderName", o.get("packageItemName"), "createDate", o.get("createDate"),
                            "startDate", start, "endDate", end, "status", status));
                }
            }
            return ok(page(all, r), all.size());
        });
        // the company's purchase history
        s.route("/orderList/getPayPackageHistoryByUserId.do", r -> {
            List<Object> all = new ArrayList<>();
            for (Map<String, Object> o : paidOrders(st, r.p("userId"))) {
                all.add(row("packageItemName", o.get("packageItemName"), "orderTime", o.get("payDate"),
                        "packageItemPrice", o.get("price")));
            }
            return ok(page(all, r), all.size());
        });
        // paid orders with no invoice yet, paid in the last three or six months
        s.route("/orderList/getCanInvoiceOrder", r -> {
            String since = LocalDate.now().minusMonths("LASTSIXMONTHS".equals(r.p("queryDate")) ? 6 : 3).format(DAY);
            List<Object> all = new ArrayList<>();
            for (Map<String, Object> o : paidOrders(st, r.p("userId"))) {
                if (invoiceable(o) && text(o, "payDate").compareTo(since) >= 0) {
                    all.add(row("orderId", String.valueOf(o.get("id")), "orderName", o.get("packageItemName"),
                            "orderTime", o.get("payDate"), "packageItemId", String.valueOf(o.get("packageItemId")),
                            "payAmount", String.valueOf(o.get("price"))));
                }
            }
            return ok(page(all, r), all.size());
        });

        // ---- invoices ---------------------------------------------------------------------
        s.route("/invoice/generateInvoice", r -> {
            if (st.user(r.p("userId")) == null) {
                return fail("用户不存在");
            }
            List<Map<String, Object>> orders = new ArrayList<>();
            for (String id : r.p("orderArr").split(",")) {
                Map<String, Object> o = st.find("orders", "id", id.trim());
                if (o == null || !r.p("userId").equals(text(o, "userId")) || !Integer.valueOf(1).equals(o.get("status"))
                        || !invoiceable(o)) {
                    return fail("请选择可开票的订单");
                }
                orders.add(o);
            }
            if (r.p("title").trim().isEmpty()) {
                return fail("请填写发票抬头");
            }
            Map<String, Object> inv = row("userId", r.p("userId"), "unitType", r.i("unitType", 1), "invoiceType", 0,
                    "content", r.p("content"), "amount", r.p("amount"), "status", 1, "createDate", Store.now(),
                    "updateDate", "");
            for (String k : INVOICE_FIELDS) {
                inv.put(k, r.p(k));
            }
            st.insert("invoices", "id", inv);
            for (Map<String, Object> o : orders) {
                o.put("invoiceId", inv.get("id"));
            }
            return answer(0, "申请成功", null);
        });
        s.route("/invoice/getInvoiceList", r -> {
            List<Object> all = new ArrayList<>();
            for (Map<String, Object> inv : st.findAll("invoices", "userId", r.p("userId"))) {
                all.add(0, row("id", String.valueOf(inv.get("id")), "amount", inv.get("amount"), "createDate",
                        inv.get("createDate"), "title", inv.get("title"), "updateDate", inv.get("updateDate"),
                        "status", inv.get("status"), "unitType", inv.get("unitType")));
            }
            return ok(page(all, r), all.size());
        });
        s.route("/invoice/getInvoiceDetailed", r -> {
            Map<String, Object> inv = st.find("invoices", "id", r.p("id"));
            if (inv == null || !r.p("userId").equals(text(inv, "userId"))) {
                return fail("发票不存在");
            }
            Map<String, Object> d = row("id", String.valueOf(inv.get("id")), "amount", inv.get("amount"),
                    "invoiceType", inv.get("invoiceType"), "unitType", inv.get("unitType"), "status", inv.get("status"),
                    "defaultValue", 0);
            for (String k : INVOICE_FIELDS) {
                d.put(k, inv.get(k));
            }
            List<Object> orders = new ArrayList<>();
            for (Map<String, Object> o : st.findAll("orders", "invoiceId", inv.get("id"))) {
                orders.add(row("orderTime", o.get("payDate"), "packageItemName", o.get("packageItemName"),
                        "packageItemPrice", String.valueOf(o.get("price"))));
            }
            d.put("payOrderList", orders);
            return ok(d);
        });
        // the saved invoice titles
        s.route("/invoiceStorageList/list", r -> {
            List<Object> all = new ArrayList<>();
            for (Map<String, Object> t : st.findAll("invoiceTitles", "userId", r.p("userId"))) {
                Map<String, Object> title = row("id", String.valueOf(t.get("id")), "defaultValue", t.get("defaultValue"));
                for (String k : INVOICE_FIELDS) {
                    title.put(k, t.get(k) == null ? "" : t.get(k));
                }
                all.add(0, title);
            }
            return ok(page(all, r), all.size());
        });
        s.route("/invoiceStorageList/save", r -> {
            if (st.user(r.p("userId")) == null) {
                return fail("用户不存在");
            }
            String problem = titleProblem(r);
            if (problem != null) {
                return fail(problem);
            }
            Map<String, Object> t = st.insert("invoiceTitles", "id", row("userId", r.p("userId")));
            keepTitle(st, t, r);
            return answer(0, "保存成功", null);
        });
        s.route("/invoiceStorageList/update", r -> {
            Map<String, Object> t = ownTitle(st, r);
            if (t == null) {
                return fail("发票抬头不存在");
            }
            String problem = titleProblem(r);
            if (problem != null) {
                return fail(problem);
            }
            keepTitle(st, t, r);
            return answer(0, "修改成功", null);
        });
        s.route("/invoiceStorageList/delete", r -> {
            Map<String, Object> t = ownTitle(st, r);
            if (t == null) {
                return fail("发票抬头不存在");
            }
            st.table("invoiceTitles").remove(t);
            return answer(0, "删除成功", null);
        });
    }

    /** Makes the unpaid order the app asks for; returns it, or a failure envelope. */
    static Map<String, Object> saveOrder(Store st, Request r, String payWay) {
        if (st.user(r.p("userId")) == null) {
            return fail("用户不存在");
        }
        Map<String, Object> p = item(st, r.p("packageItemId"));
        if (p == null) {
            return fail("请选择套餐");
        }
        Map<String, Object> o = row("orderNo", "", "userId", r.p("userId"), "userType", r.p("userType"),
                "packageItemId", p.get("packageItemId"), "packageItemName", p.get("packageItemName"),
                "price", p.get("packageItemPrice"), "payWay", payWay, "status", 0, "createDate", Store.now(),
                "posId", r.p("posId"), "invoiceType", r.i("invoiceType", -1), "unitType", r.p("unitType"));
        // an invoice asked for with the purchase (0 normal, 1 VAT) is kept on the order
        for (String k : INVOICE_FIELDS) {
            o.put(k, r.p(k));
        }
        st.insert("orders", "id", o);
        o.put("orderNo", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + o.get("id"));
        return o;
    }

    /** The payment service's notice: the order turns paid and what it bought follows, once. */
    @SuppressWarnings("unchecked")
    private static Object paid(Store st, String orderNo, String payWay, String tradeNo) {
        Map<String, Object> o = st.find("orders", "orderNo", orderNo);
        if (o == null || !payWay.equals(o.get("payWay"))) {
            return fail("订单不存在");
        }
        if (Integer.valueOf(1).equals(o.get("status"))) {
            return ok(null); // the service repeats its notice until it is answered
        }
        o.put("status", 1);
        o.put("payDate", Store.now());
        o.put("tradeNo", tradeNo);
        Map<String, Object> p = item(st, String.valueOf(o.get("packageItemId")));
        int days = ((Number) p.get("vipDays")).intValue();
        if (days > 0) {
            String table = "P".equals(p.get("userType")) ? "personalVips" : "bossVips";
            Map<String, Object> current = activeVip(st, table, text(o, "userId"));
            LocalDate start = current == null ? LocalDate.now() : LocalDate.parse(text(current, "endDate")).plusDays(1);
            LocalDate end = start.plusDays(days - 1);
            st.insert(table, "id", row("userId", text(o, "userId"), "vipName", p.get("vipName"),
                    "startDate", start.format(DAY), "endDate", end.format(DAY), "orderNo", orderNo));
            o.put("startDate", start.format(DAY));
            o.put("endDate", end.format(DAY));
        }
        Map<String, Object> rights = rights(st, text(o, "userId"));
        Map<String, Object> grants = (Map<String, Object>) p.get("grants");
        for (String k : RIGHTS) {
            if (grants.containsKey(k)) {
                rights.put(k, ((Number) rights.get(k)).intValue() + ((Number) grants.get(k)).intValue());
            }
        }
        return ok(null);
    }

    /** WeChat Pay's signature of a request: MD5 of its fields sorted by name, then the merchant key. */
    static String weChatSign(Map<String, Object> fields, String key) throws Exception {
        StringBuilder text = new StringBuilder();
        // Every field joins the signed string here, even one whose value is empty. WeChat Pay's
        // signing rule differs: it leaves parameters with empty values out of the signature. The
        // sign field itself is not among them, because the caller adds it only after this returns.
        for (String k : new TreeMap<>(fields).keySet()) {
            text.append(k).append('=').append(fields.get(k)).append('&');
        }
        text.append("key=").append(key);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /** The user's paid orders, newest first. */
    private static List<Map<String, Object>> paidOrders(Store st, String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : st.findAll("orders", "userId", userId)) {
            if (Integer.valueOf(1).equals(o.get("status"))) {
                list.add(0, o);
            }
        }
        return list;
    }

    /** A paid order may still be invoiced when no invoice was asked for with it or since. */
    private static boolean invoiceable(Map<String, Object> o) {
        int type = ((Number) o.get("invoiceType")).intValue();
        return o.get("invoiceId") == null && type != 0 && type != 1;
    }

    private static List<Map<String, Object>> packages(Store st, int packageId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : st.<List<Map<String, Object>>>ref("payPackages")) {
            if (((Number) p.get("packageId")).intValue() == packageId) {
                list.add(p);
            }
        }
        return list;
    }

    private static Map<String, Object> item(Store st, String packageItemId) {
        for (Map<String, Object> p : st.<List<Map<String, Object>>>ref("payPackages")) {
            if (String.valueOf(((Number) p.get("packageItemId")).intValue()).equals(packageItemId.trim())) {
                return p;
            }
        }
        return null;
    }

    /** A package's own fields, as the lists send them. */
    private static Map<String, Object> payPackage(Map<String, Object> p) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[] {"packageId", "packageItemId", "packageName", "packageItemName", "packageItemPrice",
                "packageItemB1", "packageItemB2", "packageItemB3"}) {
            Object v = p.get(k);
            m.put(k, v instanceof Number ? ((Number) v).intValue() : v);
        }
        return m;
    }

    /** The VIP row in force today (the one ending last), or null. */
    private static Map<String, Object> activeVip(Store st, String table, String userId) {
        String today = LocalDate.now().format(DAY);
        Map<String, Object> vip = null;
        for (Map<String, Object> v : st.findAll(table, "userId", userId)) {
            if (text(v, "endDate").compareTo(today) >= 0 && (vip == null || text(v, "endDate").compareTo(text(vip, "endDate")) > 0)) {
                vip = v;
            }
        }
        return vip;
    }

    private static Map<String, Object> bossVip(Store st, String userId) {
        Map<String, Object> vip = activeVip(st, "bossVips", userId);
        return vip == null ? row("mark", 0, "endDate", "") : row("mark", 1, "endDate", vip.get("endDate"));
    }

    private static long daysLeft(Map<String, Object> vip) {
        return vip == null ? 0 : ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(text(vip, "endDate"))) + 1;
    }

    /** The user's member rights row, made at zero (reference memberRights) when there is none yet. */
    private static Map<String, Object> rights(Store st, String userId) {
        Map<String, Object> rights = st.find("memberRights", "userId", userId);
        if (rights == null) {
            Map<String, Object> u = st.user(userId);
            rights = row("userId", u == null ? userId : u.get("userId"));
            rights.putAll(st.<Map<String, Object>>ref("memberRights"));
            st.insert("memberRights", "id", rights);
        }
        return rights;
    }

    private static Map<String, Object> ownTitle(Store st, Request r) {
        Map<String, Object> t = st.find("invoiceTitles", "id", r.p("id"));
        return t != null && r.p("userId").equals(text(t, "userId")) ? t : null;
    }

    private static String titleProblem(Request r) {
        if (r.p("title").trim().isEmpty()) {
            return "公司名称不能为空";
        }
        return r.p("idenNum").trim().isEmpty() ? "纳税人识别号不能为空" : null;
    }

    /** Keeps the posted title fields; a title made the default takes that from the others. */
    private static void keepTitle(Store st, Map<String, Object> t, Request r) {
        for (String k : new String[] {"title", "idenNum", "companyPhone", "companyAddress", "bank", "bankAccount"}) {
            t.put(k, r.p(k));
        }
        int def = r.i("defaultValue", 0);
        if (def == 1) {
            for (Map<String, Object> other : st.findAll("invoiceTitles", "userId", t.get("userId"))) {
                other.put("defaultValue", 0);
            }
        }
        t.put("defaultValue", def);
    }
}
