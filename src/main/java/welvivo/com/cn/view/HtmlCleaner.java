package welvivo.com.cn.view;

/**
 * Turns the HTML that android.text.Html.toHtml gives for one edited text into an inline fragment:
 * the paragraph wrappers and the line feeds between tags go, paragraphs are joined with "<br>",
 * the inline markup (bold, italic, colour, links, entities) stays. "<p dir=\"ltr\">Hi</p>\n"
 * becomes "Hi"; an empty text gives "".
 */
public class HtmlCleaner {

    public static String clean(String html) {
        if (html == null) {
            return "";
        }
        String s = html.replaceAll("<p[^>]*>", "");
        s = s.replaceAll("</p>\\s*(?=\\S)", "<br>");
        s = s.replace("</p>", "");
        s = s.replace("\n", "");
        return s.trim();
    }
}
