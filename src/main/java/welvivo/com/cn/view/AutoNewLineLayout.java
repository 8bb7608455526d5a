package welvivo.com.cn.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wrapping tag layout under the name the tag screens use; AutomaticWrapLayout does the work.
 */
public class AutoNewLineLayout extends AutomaticWrapLayout {

    public AutoNewLineLayout(Context context) {
        super(context);
    }

    public AutoNewLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
