/*
 * Stand-in, part of the replacement server (see ReplacementServer): what a seeker does with a
 * position. Applying (/favorite/savePositionFavorite.do) keeps an "applications" row (userId,
 * posId, bossId, workType; PositionRoutes and SearchRoutes read it back as isFavorite / isSended);
 * an incomplete resume is refused with the code of the part that is missing, which the app turns
 * into the screen that fills it in: 100 no resume or no name (basic data), 101 no job intention,
 * 102 no education ("educations" rows of ResumeRoutes), 103 no work experience ("workExps"), 104 no
 * personal strengths (highLightDes). The chat-right check answers the same way. Also the chat pairs a
 * position's chat makes ("friends"), the seeker's visits and interest ("bossHistory", operateType 1
 * viewed / 0 interested), a boss's views of a seeker ("personalHistory"), position reports
 * ("posReports"), the lists of positions applied to and chatted about, the seeker's and the boss's
 * trends, and the poster's code: a QR code of the position's share link.
 */
package server;

import static server.ReplacementServer.answer;
import static server.ReplacementServer.fail;
import static server.ReplacementServer.ok;
import static server.ReplacementServer.page;
import static server.Store.row;
import static server.Store.text;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import server.ReplacementServer.Request;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class ApplyRoutes {

    private ApplyRoutes() {
    }

    static void register(ReplacementServer s) {
        Store st = s.store();

        s.route("/favorite/savePositionFavorite.do", r -> {
            Map<String, Object> u = st.user(r.p("userId"));
            if (u == null) {
                return fail("用户不存在");
            }
            Map<String, Object> p = open(st, r.p("posId"));
            if (p == null) {
                return fail("该职位不存在或已关闭");
            }
            Map<String, Object> missing = resumeGate(st, u);
            if (missing != null) {
                return missing;
            }
            if (applied(st, r.p("userId"), r.p("posId")) != null) {
                return fail("您已投递过该职位");
            }
            st.insert("applications", "id", row("userId", u.get("userId"), "posId", p.get("posId"), "bossId",
                    p.get("userId"), "workType", text(p, "workType"), "isRead", "0", "time", Store.now()));
            return answer(0, "投递成功", null);
        });
        // before a seeker's chat about a position: the same resume check as applying
        s.route("/favorite/check/personal/im.do", r -> {
            Map<String, Object> u = st.user(r.p("userId"));
            if (u == null) {
                return fail("用户不存在");
            }
            if (open(st, r.p("posId")) == null) {
                return fail("该职位不存在或已关闭");
            }
            Map<String, Object> missing = resumeGate(st, u);
            return missing != null ? missing : ok(null);
        });
        // which of the posIds (a comma list) the seeker applied to
        s.route("/favorite/query/apply/result", r -> {
            List<Object> list = new ArrayList<>();
            for (String id : r.p("posIds").split(",")) {
                if (!id.trim().isEmpty() && applied(st, r.p("userId"), id.trim()) != null) {
                    list.add(row("posId", id.trim()));
                }
            }
            return ok(list);
        });
        // positions applied to and positions chatted about: workType 2 part-time, else full-time
        s.route("/favorite/getPositionFavoriteListByPage.do", r -> {
            List<Map<String, Object>> rows = st.findAll("applications", "userId", r.p("userId"));
            return ok(favorites(st, page(ofType(st, rows, r.p("workType")), r)));
        });
        s.route("/friends/get/im/position/list", r -> {
            Map<String, Object> u = st.user(r.p("userId"));
            List<Map<String, Object>> rows = new ArrayList<>();
            List<Object> seen = new ArrayList<>();
            for (Map<String, Object> f : st.table("friends")) {
                if (u != null && text(u, "seekerImName").equalsIgnoreCase(text(f, "easemobUserName"))
                        && !seen.contains(text(f, "posId"))) {
                    seen.add(text(f, "posId"));
                    rows.add(f);
                }
            }
            return ok(favorites(st, page(ofType(st, rows, r.p("workType")), r)));
        });

        // the pair a chat about a position makes (my IM name, the other's, the position)
        s.route("/friends/saveMakeFriends.do", r -> {
            if (!r.has("easemobUserName") || !r.has("friendUserName")) {
                return fail("聊天对象不能为空");
            }
            for (Map<String, Object> f : st.findAll("friends", "easemobUserName", r.p("easemobUserName"))) {
                if (r.p("friendUserName").equals(text(f, "friendUserName")) && r.p("posId").equals(text(f, "posId"))) {
                    f.put("time", Store.now());
                    return ok(null);
                }
            }
            st.insert("friends", "id", row("easemobUserName", r.p("easemobUserName"), "friendUserName",
                    r.p("friendUserName"), "posId", r.p("posId"), "time", Store.now()));
            return ok(null);
        });

        // a seeker viewed (1) or is interested in (0) a boss's position; one row each, newest time
        s.route("/boss/saveBossHistory.do", r -> history(st, "bossHistory", r));
        // a boss viewed (1) or is interested in (0) a seeker's resume
        s.route("/history/savePersonalHistory.do", r -> history(st, "personalHistory", r));
        // the seeker's trends: bosses who viewed the resume or are interested in it
        s.route("/history/getPersonalHistoryListByPage.do", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> h : page(newest(st.findAll("personalHistory", "personId", r.p("personId"))), r)) {
                Map<String, Object> boss = st.user(text(h, "bossId"));
                Map<String, Object> c = st.find("companies", "userId", h.get("bossId"));
                Map<String, Object> p = st.find("positions", "posId", h.get("posId"));
                list.add(row("bossId", text(h, "bossId"), "companyShortName", c == null ? "" : text(c, "companyShortName"),
                        "userPhoto", boss == null ? "" : text(boss, "userPhoto"), "userName", boss == null ? null : boss.get("userName"),
                        "personId", text(h, "personId"), "posId", text(h, "posId"), "intervalTime", minutesSince(text(h, "updateDate")),
                        "updateDate", h.get("updateDate"), "operateType", number(text(h, "operateType")),
                        "workType", p == null ? 1 : number(text(p, "workType"))));
            }
            return ok(list);
        });
        // the boss's trends: seekers who viewed a position or are interested in it
        s.route("/boss/getBossHistoryListByPage.do", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> h : page(newest(st.findAll("bossHistory", "bossId", r.p("bossId"))), r)) {
                Map<String, Object> seeker = st.user(text(h, "personId"));
                Map<String, Object> p = st.find("positions", "posId", h.get("posId"));
                list.add(row("operateType", number(text(h, "operateType")),
                        "userPhoto", seeker == null ? "" : text(seeker, "userPhoto"),
                        "userName", seeker == null ? null : seeker.get("userName"), "personId", text(h, "personId"),
                        "posId", text(h, "posId"), "intervalTime", minutesSince(text(h, "updateDate")),
                        "updateDate", h.get("updateDate"), "bossPosName", p == null ? "" : text(p, "postName")));
            }
            return ok(list);
        });

        s.route("/report/savePosReport.do", r -> {
            if (st.user(r.p("reportUserId")) == null) {
                return fail("用户不存在");
            }
            if (st.find("positions", "posId", r.p("posId")) == null) {
                return fail("该职位不存在或已删除");
            }
            if (r.p("reportReason").trim().isEmpty()) {
                return fail("请选择举报原因");
            }
            return ok(st.keep("posReports", r).get("id"));
        });

        // the poster's code: a QR code of the link the position is shared with
        s.route("/position/wechat/share/details", r -> {
            Map<String, Object> p = st.find("positions", "posId", r.p("posId"));
            if (p == null || !text(p, "userId").equals(r.p("bossId"))) {
                return fail("该职位不存在或已删除");
            }
            String link = r.baseUrl + "/position/getPositionInfoDetailByShareNewII.do?userId=" + text(p, "userId")
                    + "&posId=" + text(p, "posId");
            return ok(row("image", r.baseUrl + "/" + st.keepFile("share", "code.png", qrCode(link))));
        });
    }

    /** The position if it is open to seekers (posStatus 0 or 2, as the detail screens allow), else null. */
    private static Map<String, Object> open(Store st, String posId) {
        Map<String, Object> p = st.find("positions", "posId", posId);
        return p != null && ("0".equals(text(p, "posStatus")) || "2".equals(text(p, "posStatus"))) ? p : null;
    }

    private static Map<String, Object> applied(Store st, String userId, String posId) {
        for (Map<String, Object> a : st.findAll("applications", "posId", posId)) {
            if (userId.equals(text(a, "userId"))) {
                return a;
            }
        }
        return null;
    }

    /**
     * Null when the seeker's resume is complete, else the refusal naming the first part to fill in
     * (the parts ResumeRoutes.percent counts, in the order of the codes).
     */
    static Map<String, Object> resumeGate(Store st, Map<String, Object> u) {
        Map<String, Object> resume = st.find("resumes", "userId", u.get("userId"));
        if (resume == null || text(u, "userName").isEmpty()) {
            return answer(100, "请先完善您的基本资料", null);
        }
        if (text(resume, "jobIntentionId").isEmpty() && text(resume, "jobsortId").isEmpty()) {
            return answer(101, "请先完善您的求职意向", null);
        }
        if (st.findAll("educations", "userId", u.get("userId")).isEmpty()) {
            return answer(102, "请先填写您的教育经历", null);
        }
        if (st.findAll("workExps", "userId", u.get("userId")).isEmpty()) {
            return answer(103, "请先填写您的工作经历", null);
        }
        if (text(resume, "highLightDes").trim().isEmpty()) {
            return answer(104, "请先填写您的个人优势", null);
        }
        return null;
    }

    /** Rows naming a position (posId) whose position is of the work type (2 part-time, else full-time), newest first. */
    private static List<Map<String, Object>> ofType(Store st, List<Map<String, Object>> rows, String workType) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> a : rows) {
            Map<String, Object> p = st.find("positions", "posId", a.get("posId"));
            String type = p == null ? text(a, "workType") : text(p, "workType");
            if ("2".equals(workType) == "2".equals(type)) {
                found.add(0, a);
            }
        }
        return found;
    }

    /** The rows as the lists send them: the position (null once deleted) and when. */
    private static List<Object> favorites(Store st, List<Map<String, Object>> rows) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : rows) {
            Map<String, Object> p = st.find("positions", "posId", a.get("posId"));
            Map<String, Object> dto = null;
            if (p != null) {
                dto = PositionRoutes.view(st, p);
                dto.put("myCompanyDTO", PositionRoutes.company(st, p.get("userId")));
                dto.put("companyShortName", ((Map<?, ?>) dto.get("myCompanyDTO")).get("companyShortName"));
            }
            int days = (int) (minutesSince(text(a, "time")) / (60 * 24));
            list.add(row("positionDTO", dto, "dateDiffEN", days == 0 ? "今天" : days == 1 ? "昨天" : days + "天前"));
        }
        return list;
    }

    /** Keeps a visit (operateType 1) or interest (0): one row per person, boss, position and kind. */
    private static Map<String, Object> history(Store st, String table, Request r) {
        if (st.user(r.p("personId")) == null || st.user(r.p("bossId")) == null) {
            return fail("用户不存在");
        }
        if (!"0".equals(r.p("operateType")) && !"1".equals(r.p("operateType"))) {
            return fail("操作类型不正确");
        }
        for (Map<String, Object> h : st.findAll(table, "personId", r.p("personId"))) {
            if (r.p("bossId").equals(text(h, "bossId")) && r.p("posId").equals(text(h, "posId"))
                    && r.p("operateType").equals(text(h, "operateType"))) {
                h.put("updateDate", Store.now());
                return ok(null);
            }
        }
        st.insert(table, "id", row("personId", r.p("personId"), "bossId", r.p("bossId"), "posId", r.p("posId"),
                "operateType", r.p("operateType"), "updateDate", Store.now()));
        return ok(null);
    }

    private static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
        List<Map<String, Object>> sorted = new ArrayList<>(rows);
        Collections.reverse(sorted);
        sorted.sort((a, b) -> text(b, "updateDate").compareTo(text(a, "updateDate")));
        return sorted;
    }

    private static long minutesSince(String time) {
        try {
            long then = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
            return Math.max(0, (System.currentTimeMillis() - then) / 60000);
        } catch (ParseException e) {
            return 0;
        }
    }

    private static byte[] qrCode(String text) throws WriterException, IOException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
