/*
 * Stand-in, part of the replacement server (see ReplacementServer): the chat relay that the IM SDK
 * stand-in (stubs/com/hyphenate/chat) talks to, so that what one user sends reaches the other. Users
 * are IM names (lower case); every call names the caller in "user" (/im/send in "from"). Messages
 * are kept as rows (msgId, from, to, type, chatType, time, body and attrs as the client's JSON text)
 * with the receiver's read state, the read receipt (acked) and the recall flag. Every new or changed
 * row gets the next sequence number, and a client polls /im/sync with the last number it has seen,
 * so it picks up new messages, receipts and recalls alike. Also uploads of image and voice files,
 * deleting a conversation for one side, the conversation list, a conversation's history page by
 * page (roaming), and the blacklist (a message to a user who has blacklisted the sender is refused
 * with the SDK's code 210).
 */
package server;

import static server.ReplacementServer.answer;
import static server.ReplacementServer.fail;
import static server.ReplacementServer.ok;
import static server.Store.row;

import server.ReplacementServer.Request;
import server.ReplacementServer.Upload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

final class ImRoutes {
    /** How long after sending a message may be recalled (ms). */
    private static final long RECALL_LIMIT = 2 * 60 * 1000;

    private ImRoutes() {
    }

    static void register(ReplacementServer s) {
        Store st = s.store();
        AtomicLong seq = new AtomicLong();

        s.route("/im/send", r -> {
            String from = r.p("from").toLowerCase();
            String to = r.p("to").toLowerCase();
            if (from.isEmpty() || to.isEmpty() || r.p("msgId").isEmpty()) {
                return fail("消息不完整");
            }
            if (blacklisted(st, to, from)) {
                return answer(210, "对方已将你拉黑", null);
            }
            Map<String, Object> m = st.find("imMessages", "msgId", r.p("msgId"));
            if (m == null) {
                m = st.insert("imMessages", "id", row("msgId", r.p("msgId"), "from", from, "to", to,
                        "type", r.p("type"), "chatType", r.p("chatType"), "time", time(r), "body", r.p("body"),
                        "attrs", r.p("attrs"), "read", false, "acked", false, "recalled", false,
                        "hiddenFor", new ArrayList<String>()));
                m.put("seq", seq.incrementAndGet());
            }
            return ok(row("msgId", m.get("msgId"), "seq", m.get("seq")));
        });
        s.route("/im/upload", r -> {
            if (r.files.isEmpty()) {
                return fail("没有文件");
            }
            Upload file = r.files.get(0);
            return ok(row("url", r.baseUrl + "/" + st.keepFile("im", file.fileName, file.bytes)));
        });
        s.route("/im/sync", r -> {
            String user = user(r);
            long after = Long.parseLong(r.has("after") ? r.p("after") : "0");
            List<Map<String, Object>> messages = new ArrayList<>();
            for (Map<String, Object> m : visible(st, user)) {
                if ((Long) m.get("seq") > after) {
                    messages.add(out(m));
                }
            }
            messages.sort(Comparator.comparing(m -> (Long) m.get("seq")));
            List<Object> blacklist = new ArrayList<>();
            for (Map<String, Object> b : st.findAll("imBlacklist", "user", user)) {
                blacklist.add(b.get("name"));
            }
            return ok(row("seq", seq.get(), "messages", messages, "blacklist", blacklist));
        });
        s.route("/im/read", r -> {
            String user = user(r);
            for (Map<String, Object> m : between(st, r.p("peer").toLowerCase(), user)) {
                m.put("read", true);
            }
            return ok(null);
        });
        s.route("/im/ack", r -> {
            // the read receipt of one message (msgId) or of all from a peer; the sender sees it
            String user = user(r);
            List<Map<String, Object>> acked = r.has("msgId")
                    ? st.findAll("imMessages", "msgId", r.p("msgId")) : between(st, r.p("peer").toLowerCase(), user);
            for (Map<String, Object> m : acked) {
                if (user.equals(m.get("to")) && !Boolean.TRUE.equals(m.get("acked"))) {
                    m.put("acked", true);
                    m.put("read", true);
                    m.put("seq", seq.incrementAndGet());
                }
            }
            return ok(null);
        });
        s.route("/im/recall", r -> {
            Map<String, Object> m = st.find("imMessages", "msgId", r.p("msgId"));
            if (m == null || !user(r).equals(m.get("from"))) {
                return fail("消息不存在");
            }
            if (System.currentTimeMillis() - (Long) m.get("time") > RECALL_LIMIT) {
                return answer(504, "超过两分钟的消息不能撤回", null);
            }
            m.put("recalled", true);
            m.put("seq", seq.incrementAndGet());
            return ok(null);
        });
        s.route("/im/conversation/delete", r -> {
            String user = user(r);
            String peer = r.p("peer").toLowerCase();
            List<Map<String, Object>> rows = between(st, peer, user);
            rows.addAll(between(st, user, peer));
            for (Map<String, Object> m : rows) {
                @SuppressWarnings("unchecked")
                List<String> hiddenFor = (List<String>) m.get("hiddenFor");
                if (!hiddenFor.contains(user)) {
                    hiddenFor.add(user);
                }
            }
            return ok(null);
        });
        s.route("/im/conversations", r -> {
            // the last message of each conversation, newest first, one page
            String user = user(r);
            Map<String, Map<String, Object>> last = new LinkedHashMap<>();
            for (Map<String, Object> m : visible(st, user)) {
                if (Boolean.TRUE.equals(m.get("recalled"))) {
                    continue;
                }
                String peer = user.equals(m.get("from")) ? (String) m.get("to") : (String) m.get("from");
                Map<String, Object> known = last.get(peer);
                if (known == null || (Long) m.get("time") >= (Long) known.get("time")) {
                    last.put(peer, m);
                }
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> m : last.values()) {
                rows.add(out(m));
            }
            rows.sort(Comparator.comparing((Map<String, Object> m) -> (Long) m.get("time")).reversed());
            return ok(ReplacementServer.page(rows, r));
        });
        s.route("/im/history", r -> {
            // one page of the messages with a peer, newest first: the latest, or those before "before"
            String user = user(r);
            String peer = r.p("peer").toLowerCase();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> m : visible(st, user)) {
                boolean withPeer = peer.equals(m.get("from")) || peer.equals(m.get("to"));
                if (withPeer && !Boolean.TRUE.equals(m.get("recalled"))) {
                    rows.add(m);
                }
            }
            rows.sort(Comparator.comparing((Map<String, Object> m) -> (Long) m.get("time"))
                    .thenComparing(m -> (Integer) m.get("id")).reversed());
            int from = 0;
            if (r.has("before")) {
                while (from < rows.size() && !r.p("before").equals(rows.get(from).get("msgId"))) {
                    from++;
                }
                if (from == rows.size()) {
                    return fail("消息不存在");
                }
                from++;
            }
            int size = Math.max(1, r.i("pageSize", 20));
            List<Map<String, Object>> page = new ArrayList<>();
            for (Map<String, Object> m : rows.subList(from, Math.min(rows.size(), from + size))) {
                page.add(out(m));
            }
            return ok(page);
        });
        s.route("/im/blacklist/add", r -> {
            String user = user(r);
            String name = r.p("name").toLowerCase();
            if (name.isEmpty()) {
                return fail("用户名不能为空");
            }
            if (!blacklisted(st, user, name)) {
                st.insert("imBlacklist", "id", row("user", user, "name", name));
            }
            return ok(null);
        });
        s.route("/im/blacklist/remove", r -> {
            String user = user(r);
            String name = r.p("name").toLowerCase();
            st.table("imBlacklist").removeIf(b -> user.equals(b.get("user")) && name.equals(b.get("name")));
            return ok(null);
        });
    }

    private static String user(Request r) {
        return r.p("user").toLowerCase();
    }

    private static long time(Request r) {
        try {
            return Long.parseLong(r.p("time"));
        } catch (NumberFormatException e) {
            return System.currentTimeMillis();
        }
    }

    private static boolean blacklisted(Store st, String user, String name) {
        for (Map<String, Object> b : st.findAll("imBlacklist", "user", user)) {
            if (name.equals(b.get("name"))) {
                return true;
            }
        }
        return false;
    }

    /** The messages the user sent or received and has not deleted. */
    private static List<Map<String, Object>> visible(Store st, String user) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : st.table("imMessages")) {
            boolean own = user.equals(m.get("from")) || user.equals(m.get("to"));
            if (own && !((List<?>) m.get("hiddenFor")).contains(user)) {
                rows.add(m);
            }
        }
        return rows;
    }

    /** The messages from one user to another. */
    private static List<Map<String, Object>> between(Store st, String from, String to) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : st.findAll("imMessages", "from", from)) {
            if (to.equals(m.get("to"))) {
                rows.add(m);
            }
        }
        return rows;
    }

    /** The row as clients get it (without whom it is hidden for). */
    private static Map<String, Object> out(Map<String, Object> m) {
        Map<String, Object> copy = new LinkedHashMap<>(m);
        copy.remove("hiddenFor");
        copy.remove("id");
        return copy;
    }
}
