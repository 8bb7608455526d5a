package changsha.com.cn.common.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import changsha.com.cn.common.util.StringUtils;

/**
 * 表情: chat texts with their emotion codes shown as pictures.
 */
public class SmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        // Pictures as large as 18sp text.
        int size = (int) (18 * context.getResources().getDisplayMetrics().scaledDensity);
        return StringUtils.setEmotions(context, new SpannableString(text == null ? "" : text), size);
    }
}
