/*
 * Holds one calendar day's data and screen rectangle and paints it as a circle, an optional
 * centred day number from getSecond, and a small red badge showing getFirst when that is positive.
 * CalendarView creates these in buildGrid, hit-tests them with containsPoint, and its subclasses
 * restyle the paints after this constructor runs.
 */
package welvivo.com.cn.rili;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import app.model.IntTriple;

public class DayCellView {
    protected IntTriple date;
    protected Rect bounds = null;
    boolean showNumber;
    boolean selectable;
    protected int state = 1;
    protected Paint borderPaint = new Paint();
    protected Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG
            | Paint.SUBPIXEL_TEXT_FLAG);
    protected Paint dotPaint = new Paint();
    protected Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG
            | Paint.SUBPIXEL_TEXT_FLAG);
    int textOffsetX;
    int textOffsetY;
    int countOffsetX;
    int countOffsetY;

    public DayCellView(IntTriple date, Rect bounds, float textSize,
                       boolean showNumber) {
        // Cells built this way are selectable.
        this(date, bounds, textSize, showNumber, true);
    }

    public DayCellView(IntTriple date, Rect bounds, float textSize,
                       boolean showNumber, boolean selectable) {
        this.selectable = selectable;
        this.date = date;
        this.showNumber = showNumber;
        this.bounds = bounds;
        countPaint.setTextSize(textSize / 2);
        countPaint.setColor(Color.parseColor("#ffffff"));
        countPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setAntiAlias(true);
        dotPaint.setColor(Color.parseColor("#ff0000"));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
        // The default ring is fully transparent, so a plain cell shows no circle until a subclass
        // sets a fill colour.
        borderPaint.setColor(Color.parseColor("#00ffffff"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);

        // The offsets centre text on a point: half the text width to the left, and half of ascent
        // plus descent down from the centre line to the baseline.
        textOffsetX = (int) (textPaint.measureText(String.valueOf(this.date.getSecond()))) / 2;
        textOffsetY = (int) (-textPaint.ascent() + textPaint.descent()) / 2;
        countOffsetX = (int) (countPaint.measureText(String.valueOf(this.date.getFirst()))) / 2;
        countOffsetY = (int) (-countPaint.ascent() + countPaint.descent()) / 2;
    }

    protected void draw(Canvas canvas) {
        canvas.drawCircle(bounds.centerX(), bounds.centerY(),
                bounds.width() / 4, borderPaint);
        if (showNumber) {
            canvas.drawText(String.valueOf(this.date.getSecond()),
                    bounds.centerX() - textOffsetX, bounds.centerY()
                            + textOffsetY - 5, textPaint);
        }
        // The badge is centred a quarter width right of and above the cell centre, pulled in by 5
        // pixels, with radius width/8. Its text uses countOffsetX/Y the same way the day number
        // does.
        if (showNumber && date.getFirst() > 0) {
            //绘制数量的圆圈
            canvas.drawCircle(bounds.centerX() + bounds.width() / 4 - 5, bounds.centerY() - bounds.width() / 4 + 5, bounds.width() / 8, dotPaint);
            //绘制数量
            canvas.drawText("" + date.getFirst(), bounds.centerX() + bounds.width() / 4 - 5 - countOffsetX,
                    bounds.centerY() - bounds.width() / 4 + 5 + countOffsetY - 4, countPaint);
        }
    }

    public int getDay() {
        return date.getSecond();
    }

    public boolean containsPoint(int x, int y) {
        return bounds.contains(x, y);
    }

    @Override
    public String toString() {
        return date.getSecond() + "(" + bounds.toString() + ")";
    }
}
