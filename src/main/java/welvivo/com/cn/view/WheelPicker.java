/*
 * Keeps two positions: scrollPosition, the pixel offset onDraw paints from, and selectedPosition,
 * the index that gets reported. While a finger drags, onTouchEvent moves scrollPosition directly.
 * On release it snaps and clamps a target and hands it to turnTo, which starts the Scroller.
 * computeScroll then copies the Scroller's offset into scrollPosition on each frame. When the
 * Scroller stops, computeScroll rounds the offset to selectedPosition and calls the listener only
 * if turnedByUser is set; the setters clear that flag and jump straight to the item, which is why
 * they report nothing.
 */
package welvivo.com.cn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of items, each shown by its toString(), the selected one in the middle between
 * two lines. Dragging or flinging turns the wheel, a tap turns the tapped item to the middle; when
 * a turn made by the user comes to rest on an item, the listener is told. setData and
 * setSelectedItemPosition tell nobody.
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /**
     * Used only for the wanted height in onMeasure; onDraw draws as many items as the real height
     * reaches.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Scroller scroller;
    /**
     * 42dp in pixels; at rest every scroll offset is a multiple of it.
     */
    private final int itemHeight;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private List<?> data = new ArrayList<Object>();
    /**
     * Changes only in the setters and when computeScroll ends a user turn, not while dragging.
     */
    private int selectedPosition;
    /** How far the wheel is turned, in pixels: item i is in the middle at i * itemHeight. */
    private int scrollPosition;
    private OnItemSelectedListener listener;
    private VelocityTracker velocityTracker;
    private float downY;
    private float lastY;
    private boolean dragging;
    /**
     * Set by turnTo and cleared by computeScroll after it reports, or by ACTION_DOWN and the
     * setters, so each released turn is reported at most once.
     */
    private boolean turnedByUser;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#E5E5E5"));
        // At least one pixel, so the lines still show on low-density screens.
        linePaint.setStrokeWidth(Math.max(1, density));
        itemHeight = (int) (42 * density);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setData(List<?> data) {
        this.data = data == null ? new ArrayList<Object>() : data;
        scroller.forceFinished(true);
        turnedByUser = false;
        // Keeps the old index if the new list still has it, else the last one; on an empty list
        // size()-1 is -1, and max turns that into 0.
        selectedPosition = Math.max(0, Math.min(selectedPosition, this.data.size() - 1));
        scrollPosition = selectedPosition * itemHeight;
        requestLayout();
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        scroller.forceFinished(true);
        turnedByUser = false;
        selectedPosition = Math.max(0, Math.min(position, data.size() - 1));
        scrollPosition = selectedPosition * itemHeight;
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textWidth = 0;
        // Width is the widest item text plus padding; resolveSize lets an exact or smaller spec
        // win.
        for (Object item : data) {
            textWidth = Math.max(textWidth, (int) Math.ceil(textPaint.measureText(String.valueOf(item))));
        }
        setMeasuredDimension(
                resolveSize(textWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(VISIBLE_ITEMS * itemHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    private int centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerY = centerY();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // Ascent is negative, so this shifts the baseline until the glyphs' vertical middle sits
        // on y.
        float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2;
        int middle = Math.round(scrollPosition / (float) itemHeight);
        // middle is the item nearest the centre, and reach is how many items fit on each side plus
        // one. With a height of 210 px and itemHeight 42, reach is 210/42/2+1 = 3, so items
        // middle-3 to middle+3 are drawn, cut to the list's bounds.
        int reach = getHeight() / itemHeight / 2 + 1;
        for (int i = Math.max(0, middle - reach); i <= Math.min(data.size() - 1, middle + reach); i++) {
            float y = centerY + i * itemHeight - scrollPosition;
            // Items fade with their distance from the middle.
            float distance = Math.min(1f, Math.abs(y - centerY) / (getHeight() / 2f));
            textPaint.setColor(i == middle ? Color.parseColor("#333333")
                    : Color.argb((int) (255 * (1 - 0.7f * distance)), 0x99, 0x99, 0x99));
            canvas.drawText(String.valueOf(data.get(i)), centerX, y + textOffset, textPaint);
        }
        float half = itemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, linePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the wheel refuses the gesture, so it goes to the views beneath.
        if (data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                turnedByUser = false;
                // Keeps a scrolling parent from taking over the vertical gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Until the finger passes the touch slop the gesture counts as a tap; once past
                // it, it stays a drag until release.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A finger moving up lowers y and raises scrollPosition, which brings later
                    // items to the middle; clampScroll stops it at either end.
                    scrollPosition = clampScroll(scrollPosition + (int) (lastY - event.getY()));
                    invalidate();
                }
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int target;
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                if (!dragging) {
                    // A tap: the tapped item comes to the middle.
                    target = Math.round((scrollPosition + event.getY() - centerY()) / itemHeight) * itemHeight;
                } else if (Math.abs(velocity) > minFlingVelocity) {
                    // The fling only predicts where the wheel would stop. The velocity is negated
                    // because a downward finger lowers scrollPosition, the bounds are left open
                    // for clampScroll to handle, and the Scroller is stopped right after so turnTo
                    // can animate to the rounded item instead.
                    scroller.fling(0, scrollPosition, 0, -velocity, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                    target = Math.round(scroller.getFinalY() / (float) itemHeight) * itemHeight;
                    scroller.forceFinished(true);
                } else {
                    target = Math.round(scrollPosition / (float) itemHeight) * itemHeight;
                }
                turnTo(clampScroll(target));
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps to the nearest item and is reported like a release.
                turnTo(clampScroll(Math.round(scrollPosition / (float) itemHeight) * itemHeight));
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    private int clampScroll(int position) {
        // Range is 0 to (size-1)*itemHeight; on an empty list the upper bound is negative and the
        // result is 0.
        return Math.max(0, Math.min(position, (data.size() - 1) * itemHeight));
    }

    private void turnTo(int target) {
        turnedByUser = true;
        int distance = target - scrollPosition;
        scroller.startScroll(0, scrollPosition, 0, distance,
                Math.min(600, 150 + Math.abs(distance) * 300 / itemHeight));
        invalidate();
    }

    @Override
    public void computeScroll() {
        // The framework calls this on each draw; the invalidate keeps frames coming until the
        // Scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollPosition = scroller.getCurrY();
            invalidate();
        } else if (turnedByUser) {
            turnedByUser = false;
            // Updated even with no listener, so getSelectedItemPosition follows user turns.
            selectedPosition = Math.round(scrollPosition / (float) itemHeight);
            if (listener != null && selectedPosition < data.size()) {
                listener.onItemSelected(this, data.get(selectedPosition), selectedPosition);
            }
        }
    }
}
