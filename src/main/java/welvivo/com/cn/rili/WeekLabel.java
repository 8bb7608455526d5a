/*
 * Draws one weekday header cell as a light-gray filled rectangle with its text centred.
 * CalendarView builds seven of these in buildGrid using the three-argument constructor, which does
 * not use bold text.
 */
package welvivo.com.cn.rili;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class WeekLabel {

    public WeekLabel(String text, Rect bounds, float textSize) {
        this(text, bounds, textSize, false);
    }

    public WeekLabel(String text, Rect bounds, float textSize, boolean bold) {
        this.text = text;
        this.bounds = bounds;
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.BLACK);
        if (bold)
            textPaint.setFakeBoldText(true);
        backgroundPaint.setColor(Color.parseColor("#EEEEEE"));
        backgroundPaint.setStyle(Paint.Style.FILL);

        textOffsetX = (int) (textPaint.measureText(String.valueOf(text))) / 2;
        textOffsetY = (int) (-textPaint.ascent() + textPaint.descent()) / 2;
    }

    /**
     * These initialisers run before the constructor body even though they come after it, so the
     * paints exist when the constructors configure them.
     */
    protected Rect bounds = null;
    protected String text = "日";
    protected Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG
            | Paint.SUBPIXEL_TEXT_FLAG);
    protected Paint backgroundPaint = new Paint();
    int textOffsetX;
    int textOffsetY;

    protected void draw(Canvas canvas) {
        // The background fills the whole bounds, and the text baseline sits textOffsetY below the
        // centre.
        canvas.drawRect(bounds, backgroundPaint);
        canvas.drawText(String.valueOf(this.text),
                bounds.centerX() - textOffsetX, bounds.centerY()
                        + textOffsetY, this.textPaint);
    }

    @Override
    public String toString() {
        return text + "(" + bounds.toString() + ")";
    }
}
