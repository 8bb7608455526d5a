package changsha.com.cn.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import changsha.com.cn.bbs.util.EmotionUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具: emotion codes of community texts, prices and id histories.
 */
public class StringUtils {

    /** ":name:" emotion codes, as EmotionUtils keys them */
    private static final Pattern EMOTION = Pattern.compile(":[a-z0-9_]+:");

    /**
     * 社区内容: the text with its ":name:" codes shown as emotion pictures of the text's size.
     */
    public static SpannableString getWeiboContent(Context context, TextView tv, String source) {
        SpannableString spannableString = new SpannableString(source == null ? "" : source);
        return getEmojeContent(context, tv, spannableString);
    }

    /**
     * Same as getWeiboContent on a text that already has spans (they are kept).
     */
    public static SpannableString getEmojeContent(Context context, TextView tv, SpannableString spannableString) {
        return setEmotions(context, spannableString, (int) tv.getTextSize());
    }

    /**
     * Shows the ":name:" codes of the text as emotion pictures of size x size pixels; unknown
     * codes stay text.
     */
    public static SpannableString setEmotions(Context context, SpannableString spannableString, int size) {
        Matcher matcher = EMOTION.matcher(spannableString);
        while (matcher.find()) {
            int imgRes = EmotionUtils.getImgByName(matcher.group());
            if (imgRes != -1) {
                Drawable drawable = context.getResources().getDrawable(imgRes);
                drawable.setBounds(0, 0, size, size);
                spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                        matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * 价格: at most two decimals, without trailing zeros (12.50 -> "12.5", 30.0 -> "30").
     */
    public static String formatDouble(double d) {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(d);
    }

    /**
     * 价格: always two decimals (12.5 -> "12.50").
     */
    public static String formatDouble2(double d) {
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(d);
    }

    /**
     * Adds id to the comma-separated history unless it is already there.
     */
    public static String saveHistory(String history, String id) {
        if (TextUtils.isEmpty(history)) {
            return id;
        }
        for (String old : history.split(",")) {
            if (old.equals(id)) {
                return history;
            }
        }
        return history + "," + id;
    }

    public static boolean isHttp(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }
}
