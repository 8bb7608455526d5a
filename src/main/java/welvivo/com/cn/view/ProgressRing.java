/*
 * Draws a ring-shaped progress arc for a value from 0 to 100 out of one-degree arcs, each with a
 * linearly interpolated color. The progress part fades from the start color to the end color, and
 * the rest of the sweep fades through a three-color background. Attributes set the colors, stroke
 * width, start angle and sweep at construction. onMeasure sizes the bounds that onDraw needs.
 * onDraw draws the background and then the progress, and with animation on it moves the shown
 * value one unit toward the target and asks for another frame.
 */
package welvivo.com.cn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import welvivo.com.cn.R;

public class ProgressRing extends View {

    // 画园背景的画笔
    private Paint bgPaint;

    // 画进度的画笔
    private Paint progressPaint;

    // 所占区域的大小
    private RectF bounds;

    // 开始结束时的颜色渐变
    private int progressStartColor, progressEndColor, bgStartColor, bgMidColor, bgEndColor;

    // 进度
    private int progress;

    // 宽度
    private float progressWidth;

    // 开始角度
    private int startAngle;

    // 总角度
    private int sweepAngle;

    // 比例
    private float scale;

    // 是否显示动画
    private boolean showAnim;

    // 测量大小
    private int measuredWidth, measuredHeight;

    // 当前进度
    private int animProgress = 0;

    public ProgressRing(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressRing);

        //读取自定义属性
        progressStartColor = a.getColor(R.styleable.ProgressRing_pr_progress_start_color, Color.YELLOW);
        // The end color falls back to the start color, so setting only one color gives a solid
        // ring. The background mid and end colors fall back the same way.
        progressEndColor = a.getColor(R.styleable.ProgressRing_pr_progress_end_color, progressStartColor);
        bgStartColor = a.getColor(R.styleable.ProgressRing_pr_bg_start_color, Color.LTGRAY);
        bgMidColor = a.getColor(R.styleable.ProgressRing_pr_bg_mid_color, bgStartColor);
        bgEndColor = a.getColor(R.styleable.ProgressRing_pr_bg_end_color, bgStartColor);
        progress = a.getInt(R.styleable.ProgressRing_pr_progress, 0);
        // The default of 8 is used as pixels, because getDimension returns its default
        // unconverted.
        progressWidth = a.getDimension(R.styleable.ProgressRing_pr_progress_width, 8);
        startAngle = a.getInt(R.styleable.ProgressRing_pr_start_angle, 270);
        sweepAngle = a.getInt(R.styleable.ProgressRing_pr_sweep_angle, 360);
        showAnim = a.getBoolean(R.styleable.ProgressRing_pr_show_anim, true);
        a.recycle();

        //计算比例
        scale = (float) (sweepAngle / 100.0);

        // 创建画笔
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        bgPaint.setStyle(Paint.Style.STROKE);
        // Butt caps end each stroke exactly at its angle, so the one-degree arcs meet edge to edge
        // without overlapping caps.
        bgPaint.setStrokeCap(Paint.Cap.BUTT);
        bgPaint.setStrokeWidth(progressWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.BUTT);
        progressPaint.setStrokeWidth(progressWidth);
    }

    /**
     * 通过角度绘制背景
     *
     * @param canvas
     */
    private void drawBackground(Canvas canvas) {
        int bgAngle = sweepAngle;
        // scale turns progress units into degrees: with the default 360-degree sweep it is 3.6, so
        // a progress of 50 covers 180 degrees.
        int currentAngle = (int) (animProgress * scale);// 取得已走过的角度
        // ratio is half the sweep, the point where the background has its mid color; the integer
        // division drops half a degree when the sweep is odd.
        float ratio = sweepAngle / 2;
        // Walks down from the end of the sweep to just past the progress, so the background never
        // draws over the progress arc. With a sweep of 360 and ratio 180, angle 270 gives rate
        // 90/180 = 0.5 between mid and end, and angle 90 gives 0.5 between mid and start.
        while (bgAngle > currentAngle) {
            float diffValue = (bgAngle - ratio);
            if (diffValue > 0) {
                bgPaint.setColor(interpolateColor(diffValue / ratio, bgMidColor, bgEndColor));
            } else {
                bgPaint.setColor(interpolateColor((ratio - bgAngle) / ratio, bgMidColor, bgStartColor));
            }

            canvas.drawArc(bounds, startAngle + bgAngle, 1, false, bgPaint);
            bgAngle--;
        }
    }

    /**
     * @param canvas 通过角度绘制进度
     */
    private void drawProgress(Canvas canvas) {
        int angle = (int) (animProgress * scale);//确定进度动画时传入相应数值)
        // Draws angle + 1 one-degree arcs, from 0 to angle inclusive. When angle is 0 the rate is
        // 0/0, which is NaN and casts to 0 in every channel, so the single arc drawn is fully
        // transparent.
        for (int i = 0; i <= angle; i++) {
            progressPaint.setColor(interpolateColor(i / (float) angle, progressStartColor, progressEndColor));
            canvas.drawArc(bounds, startAngle + i, 1, false, progressPaint);
        }
    }
    /** * 从传值0到1,颜色设置从起始颜色（startValue）到终止颜色（endValue） *
     @param rate 进度 * @param startColor 起始颜色 * @param endColor 终止颜色
    * @return 当前进度颜色 */
    public int interpolateColor(float rate, int startColor, int endColor) {
        // Only rates above 1 are clamped. Each channel is mixed linearly, so rate 0.5 between red
        // 0 and red 255 gives 127 after truncation.
        if (rate > 1.0f) { rate = 1.0f; }
        int a = (int) (Color.alpha(startColor) + rate * (Color.alpha(endColor) - Color.alpha(startColor)));
        int r = (int) (Color.red(startColor) + rate * (Color.red(endColor) - Color.red(startColor)));
        int g = (int) (Color.green(startColor) + rate * (Color.green(endColor) - Color.green(startColor))); 
        int b = (int) (Color.blue(startColor) + rate * (Color.blue(endColor) - Color.blue(startColor)));
        return Color.argb(a, r, g, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Without animation the shown value jumps straight to the target.
        if (!showAnim) {
            animProgress = progress;
        }

        drawBackground(canvas);
        drawProgress(canvas);

        // The animation moves one unit per frame toward the target and asks for the next frame
        // until the target is reached.
        if (animProgress < progress) {
            animProgress++;
            postInvalidate();
        } else if (animProgress > progress) {
            animProgress--;
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        // The bounds are created on the first measure and updated on every measure. Insetting
        // by half the stroke width keeps the stroke inside the padding.
        if (bounds == null) {
            bounds = new RectF();
        }
        float arcDiameter = progressWidth / 2;
        bounds.set(arcDiameter + getPaddingLeft(), arcDiameter + getPaddingTop(), measuredWidth - arcDiameter - getPaddingRight(), measuredHeight - arcDiameter - getPaddingBottom());
    }

    /**
     * The value is not clamped to 0..100, and the ring redraws on the next frame.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // animProgress is kept, so with animation on the ring moves from where it was.
        invalidate();
    }

    public int getProgress() {
        return progress;
    }
}
