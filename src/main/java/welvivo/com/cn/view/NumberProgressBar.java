/*
 * setMax and setProgress store their values and invalidate. onDraw then derives the percentage and
 * splits the width into the filled line, the text and the remaining line, all drawn on the
 * vertical centre. The height comes from the text size.
 */
package welvivo.com.cn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Horizontal progress bar with the percentage written where the filled part ends: the filled
 * line, the "NN%" text, then the rest of the line.
 */
public class NumberProgressBar extends View {

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textGap;
    private int max = 100;
    private int progress;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        reachedPaint.setColor(Color.parseColor("#FF3D7AFD"));
        reachedPaint.setStrokeWidth(2 * density);
        unreachedPaint.setColor(Color.parseColor("#FFCCCCCC"));
        unreachedPaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.parseColor("#FF3D7AFD"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        textGap = 3 * density;
    }

    /**
     * Values of 0 or less are ignored, which keeps the divisions by max in onDraw defined.
     */
    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        // Clamped to 0..max: with max 100, 150 stores 100 and -5 stores 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division truncates, so progress 1 of max 3 shows 33%.
        String text = (progress * 100 / max) + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Only the width left after the text and its two gaps is scaled, so the text still fits at
        // full progress. Example: width 200, no padding, text 20, gap 3: at 50 of 100 the line
        // ends at 87.
        float reachedEnd = left + (right - left - textWidth - 2 * textGap) * progress / max;
        if (reachedEnd > left) {
            canvas.drawLine(left, centerY, reachedEnd, centerY, reachedPaint);
        }
        float textStart = reachedEnd + textGap;
        // Shifts the baseline by half of ascent plus descent so the middle of the text sits on
        // centerY.
        canvas.drawText(text, textStart, centerY - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + textGap;
        // At full progress in the example, unreachedStart is 174 + 3 + 20 + 3 = 200, which equals
        // right, so no grey line is drawn.
        if (unreachedStart < right) {
            canvas.drawLine(unreachedStart, centerY, right, centerY, unreachedPaint);
        }
    }
}
