package welvivo.com.cn.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * RoundImageView whose corner radius is half the shorter side, so a square view shows its image
 * as a circle. The drawable is kept as it was set; only the drawing is clipped.
 */
public class CircleImageView extends RoundImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setRectAdius(Math.min(w, h) / 2f);
    }
}
