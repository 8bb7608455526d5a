/*
 * Stand-in, part of the replacement server (see ReplacementServer): the web pages the app opens
 * from its own server. The agreements, the privacy and personal-information pages, the SDK list,
 * the FAQ, the help and lottery pages and the account-cancellation notes are plain pages made from
 * reference.json "pages" (path -> title and lines). /myTip/shareMyTip.do renders the system
 * assistant's notice named by its title (reference.json "tips": picture, subtitle, its own page).
 * /get/share/info answers what a page shares (reference.json "shares" by shareType), its link
 * naming the user who shares it, with the app's logo (shipped as the file logo.png).
 */
package server;

import static server.ReplacementServer.escape;
import static server.ReplacementServer.fail;
import static server.ReplacementServer.htmlPage;
import static server.ReplacementServer.ok;
import static server.Store.row;
import static server.Store.text;

import server.ReplacementServer.Html;

import java.util.List;
import java.util.Map;

final class PageRoutes {

    private PageRoutes() {
    }

    static void register(ReplacementServer s) {
        Store st = s.store();
        Map<String, Map<String, Object>> pages = st.ref("pages");
        for (Map.Entry<String, Map<String, Object>> page : pages.entrySet()) {
            StringBuilder body = new StringBuilder();
            for (Object line : (List<?>) page.getValue().get("lines")) {
                body.append("<p>").append(escape(String.valueOf(line))).append("</p>");
            }
            String html = htmlPage(escape(text(page.getValue(), "title")), body.toString());
            s.route(page.getKey(), r -> new Html(html));
        }

        s.route("/myTip/shareMyTip.do", r -> {
            for (Map<String, Object> tip : st.<List<Map<String, Object>>>ref("tips")) {
                if (text(tip, "title").equals(r.p("title"))) {
                    return new Html(htmlPage(escape(text(tip, "title")),
                            "<img src=\"" + r.baseUrl + "/" + text(tip, "picUrl") + "\" width=\"100%\">"
                                    + "<p>" + escape(text(tip, "subTitle")) + "</p><p>" + text(tip, "updateDate") + "</p>"
                                    + "<p><a href=\"" + r.baseUrl + "/" + text(tip, "page") + "\">查看详情</a></p>"));
                }
            }
            return new Html(htmlPage("系统通知", "<p>该通知不存在或已删除</p>"));
        });

        s.route("/get/share/info", r -> {
            Map<String, Object> share = st.<Map<String, Map<String, Object>>>ref("shares").get(r.p("shareType"));
            if (share == null) {
                return fail("暂无分享内容");
            }
            return ok(row("title", share.get("title"), "desc", share.get("desc"), "friendsTitle", share.get("friendsTitle"),
                    "link", text(share, "link") + "&userId=" + r.p("userId"), "imgUrl", r.baseUrl + "/logo.png"));
        });
    }
}
