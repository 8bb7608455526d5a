/*
 * ImageSpan subclass that centres its image vertically on the text line instead of placing it on
 * the baseline. getSize reshapes the line's font metrics around the image's height, and draw
 * places the image halfway between the line's top and bottom.
 */
package changsha.com.cn.bbs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 自定义ImageSpan的垂直居中
 */

public class MyIm extends ImageSpan {
    public MyIm(Context context, Bitmap b) {

        super(context, b);
    }

    public MyIm(Context context, int resourceId) {

        super(context, resourceId);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int
            top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        int transY = 0;
        // Centres the drawable in the line box: for a top of 0, a bottom of 60 and a 40px-high
        // drawable, it draws at y 10.
        transY = (bottom - top - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // Spreads the drawable's height around the baseline: with font height 40 and image
            // height 48, top becomes 14 and bottom 34, so the line reserves 34 above the baseline
            // and 14 below.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;
            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        return rect.right;
     }
    }
