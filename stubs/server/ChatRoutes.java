/*
 * Stand-in, part of the replacement server (see ReplacementServer): the chat's helpers. The quick
 * replies (常用语) each user keeps per role (replyType 1 seeker / 2 boss), newest first, and the
 * phone / WeChat exchange records the chat screens report.
 */
package server;

import static server.ReplacementServer.fail;
import static server.ReplacementServer.ok;
import static server.Store.row;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ChatRoutes {

    private ChatRoutes() {
    }

    static void register(ReplacementServer s) {
        Store st = s.store();

        s.route("/quick/getQuickReplyByUserId.do", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> q : st.findAll("quickReplies", "userId", r.p("userId"))) {
                if (String.valueOf(q.get("replyType")).equals(r.p("replyType"))) {
                    list.add(0, row("id", String.valueOf(q.get("id")), "replyContent", q.get("replyContent")));
                }
            }
            return ok(list);
        });
        s.route("/quick/saveQuickReply.do", r -> {
            if (r.p("replyContent").trim().isEmpty()) {
                return fail("常用语不能为空");
            }
            Map<String, Object> q = st.insert("quickReplies", "id",
                    row("userId", r.p("userId"), "replyType", r.p("replyType"), "replyContent", r.p("replyContent")));
            return ok(row("id", String.valueOf(q.get("id"))));
        });
        s.route("/quick/updateQuickReply.do", r -> {
            Map<String, Object> q = own(st, r);
            if (q == null) {
                return fail("常用语不存在");
            }
            if (r.p("replyContent").trim().isEmpty()) {
                return fail("常用语不能为空");
            }
            q.put("replyContent", r.p("replyContent"));
            return ok(null);
        });
        s.route("/quick/deleteQuickReply.do", r -> {
            Map<String, Object> q = own(st, r);
            if (q == null) {
                return fail("常用语不存在");
            }
            st.table("quickReplies").remove(q);
            return ok(null);
        });

        // initiatorUserId, acceptUserId, type (1 WeChat / 2 phone), status
        s.route("/exchangeRecord/saveExchangeRecord.do", r -> ok(st.keep("exchangeRecords", r)));
    }

    /** The user's own quick reply with this id, or null. */
    private static Map<String, Object> own(Store st, ReplacementServer.Request r) {
        Map<String, Object> q = st.find("quickReplies", "id", r.p("id"));
        return q != null && String.valueOf(q.get("userId")).equals(r.p("userId")) ? q : null;
    }
}
