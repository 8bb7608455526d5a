// Stand-in for ShadowLayout (com.github.lihangleo2:ShadowLayout, not served here): a FrameLayout
// that draws a rounded background with a soft shadow around its children; setLayoutBackground
// changes the background colour.
package com.lihang;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Corner radius and shadow size are fixed at 5dp and no custom XML attribute is read, unlike the
 * library, which takes them from its hl_ attributes.
 */
public class ShadowLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float shadowLimit;
    private final float cornerRadius;
    private int layoutBackground = Color.WHITE;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        shadowLimit = 5 * density;
        cornerRadius = 5 * density;
        int inset = (int) shadowLimit;
        setPadding(getPaddingLeft() + inset, getPaddingTop() + inset, getPaddingRight() + inset, getPaddingBottom() + inset);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setLayoutBackground(int color) {
        layoutBackground = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF area = new RectF(shadowLimit, shadowLimit, getWidth() - shadowLimit, getHeight() - shadowLimit);
        paint.setColor(layoutBackground);
        paint.setShadowLayer(shadowLimit / 2, 0, 0, 0x2A000000);
        canvas.drawRoundRect(area, cornerRadius, cornerRadius, paint);
        super.onDraw(canvas);
    }
}
