// Stand-in for haibin CalendarView (com.haibin:calendarview, not served here): draws one month
// (week bar and day grid, today and the selected day marked, marked days with their scheme text
// and colour), selects a tapped day and turns to the previous/next month, reporting both to the
// listeners the code sets.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends View {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ROWS = 6;

    private final java.util.Calendar today = java.util.Calendar.getInstance();
    private int shownYear;
    private int shownMonth;
    private Calendar selected;
    private Map<String, Calendar> schemes = new HashMap<>();
    private OnMonthChangeListener onMonthChangeListener;
    private OnDateSelectedListener onDateSelectedListener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        shownYear = getCurYear();
        shownMonth = getCurMonth();
        selected = day(shownYear, shownMonth, getCurDay());
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar, boolean isClick);
    }

    private static Calendar day(int year, int month, int dayOfMonth) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(dayOfMonth);
        return calendar;
    }

    public int getCurYear() {
        return today.get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return today.get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return today.get(java.util.Calendar.DAY_OF_MONTH);
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        onMonthChangeListener = listener;
    }

    /**
     * The listener hears of the day selected now (not a click), once the view has been set up
     * (posted, so after the caller's own setup), and of every tapped day.
     */
    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
        if (listener != null) {
            post(() -> {
                if (onDateSelectedListener == listener) {
                    listener.onDateSelected(selected, false);
                }
            });
        }
    }

    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = schemeDates;
        invalidate();
    }

    /**
     * The smoothScroll argument is ignored here, so the month changes at once on the next draw,
     * unlike the library, whose month pager can animate the turn.
     */
    public void scrollToPre(boolean smoothScroll) {
        turnMonth(-1);
    }

    public void scrollToNext(boolean smoothScroll) {
        turnMonth(1);
    }

    private void turnMonth(int delta) {
        java.util.Calendar shown = java.util.Calendar.getInstance();
        shown.clear();
        shown.set(shownYear, shownMonth - 1 + delta, 1);
        shownYear = shown.get(java.util.Calendar.YEAR);
        shownMonth = shown.get(java.util.Calendar.MONTH) + 1;
        invalidate();
        if (onMonthChangeListener != null) {
            onMonthChangeListener.onMonthChange(shownYear, shownMonth);
        }
    }

    /** Column of the 1st of the shown month (0 = Sunday) and its number of days. */
    private int[] monthShape() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(shownYear, shownMonth - 1, 1);
        return new int[]{first.get(java.util.Calendar.DAY_OF_WEEK) - 1, first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)};
    }

    private float rowHeight() {
        return getHeight() / (float) (ROWS + 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int wanted = (int) (48 * density * (ROWS + 1));
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float rowHeight = rowHeight();
        textPaint.setTextSize(14 * density);
        textPaint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellWidth * (i + 0.5f), rowHeight * 0.6f, textPaint);
        }
        int[] shape = monthShape();
        for (int d = 1; d <= shape[1]; d++) {
            int cell = shape[0] + d - 1;
            float cx = cellWidth * (cell % 7 + 0.5f);
            float top = rowHeight * (cell / 7 + 1);
            Calendar calendar = day(shownYear, shownMonth, d);
            String key = calendar.toString();
            boolean isSelected = key.equals(selected.toString());
            if (isSelected) {
                markPaint.setColor(0xFF3AACFF);
                canvas.drawCircle(cx, top + rowHeight * 0.42f, Math.min(cellWidth, rowHeight) * 0.4f, markPaint);
            }
            boolean isToday = shownYear == getCurYear() && shownMonth == getCurMonth() && d == getCurDay();
            textPaint.setTextSize(16 * density);
            textPaint.setColor(isSelected ? Color.WHITE : isToday ? 0xFF3AACFF : Color.DKGRAY);
            canvas.drawText(String.valueOf(d), cx, top + rowHeight * 0.5f, textPaint);
            Calendar scheme = schemes == null ? null : schemes.get(key);
            if (scheme != null) {
                textPaint.setTextSize(10 * density);
                textPaint.setColor(scheme.getSchemeColor());
                canvas.drawText(scheme.getScheme() == null ? "" : scheme.getScheme(), cx, top + rowHeight * 0.85f, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        int row = (int) (event.getY() / rowHeight()) - 1;
        int column = (int) (event.getX() / (getWidth() / 7f));
        int[] shape = monthShape();
        int d = row * 7 + column - shape[0] + 1;
        if (row < 0 || column < 0 || column > 6 || d < 1 || d > shape[1]) {
            return true;
        }
        selected = day(shownYear, shownMonth, d);
        invalidate();
        performClick();
        if (onDateSelectedListener != null) {
            onDateSelectedListener.onDateSelected(selected, true);
        }
        return true;
    }
}
