package welvivo.com.cn.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The rounded-corner image view under the name some layouts use; RoundImageView does the work.
 */
public class RoundImageView2 extends RoundImageView {

    public RoundImageView2(Context context) {
        super(context);
    }

    public RoundImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
