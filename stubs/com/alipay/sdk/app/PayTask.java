// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android). The served 15.8.40
// can't pay on this JVM: its network layer needs the legacy Apache HTTP client that android-all 15
// no longer carries, so every payment ends in 4000 ("系统繁忙"). Paying is billing here: a payment
// answers as one the user left unpaid (6001) unless a test has called answerPaidNext(). Then the
// next payment is made: Alipay sends the merchant's server its asynchronous notice of the trade at
// the order's notify_url, as its gateway does, and answers 9000 to the app.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PayTask {

    private static final AtomicBoolean PAID_NEXT = new AtomicBoolean();

    public PayTask(Activity activity) {
    }

    /** For tests only: the next payment is made (the user pays) instead of being left unpaid. */
    public static void answerPaidNext() {
        PAID_NEXT.set(true);
    }

    public String getVersion() {
        return "15.8.40";
    }

    /**
     * Pays the order described by orderInfo (key="value" pairs joined by &amp;), blocking the calling
     * thread as the SDK does; returns resultStatus={..};memo={..};result={..}.
     */
    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        if (!PAID_NEXT.getAndSet(false)) {
            return "resultStatus={6001};memo={用户中途取消};result={}";
        }
        Map<String, String> order = parse(orderInfo);
        String tradeNo = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        Map<String, String> notice = new LinkedHashMap<>();
        notice.put("notify_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        notice.put("notify_type", "trade_status_sync");
        notice.put("out_trade_no", order.get("out_trade_no"));
        notice.put("trade_no", tradeNo);
        notice.put("total_fee", order.get("total_fee"));
        notice.put("trade_status", "TRADE_SUCCESS");
        notify(order.get("notify_url"), notice);
        return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
    }

    private static Map<String, String> parse(String orderInfo) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(pair.substring(0, eq), pair.substring(eq + 1).replace("\"", ""));
            }
        }
        return m;
    }

    /** Posts the trade notice to the merchant's server (Alipay repeats it later if this fails). */
    private static void notify(String url, Map<String, String> notice) {
        if (url == null || url.isEmpty()) {
            return;
        }
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : notice.entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), StandardCharsets.UTF_8));
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                in.readAllBytes();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
