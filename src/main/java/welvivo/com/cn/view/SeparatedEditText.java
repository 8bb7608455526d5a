/*
 * EditText that draws itself. The constructor fixes the box count from maxLength and makes the
 * field numeric, with no cursor or background. onMeasure makes the boxes square when the height is
 * free, and onSelectionChanged pins the caret to the end. onTextChanged reports each change, and
 * onDraw paints boxes and characters in place of the usual text.
 */
package welvivo.com.cn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Code entry field drawn as a row of boxes, one character in each. The number of boxes is the
 * layout's maxLength, 4 without one. The box to be filled next is outlined in the text colour.
 * Every change is passed to textChanged, and the change that fills the last box to textCompleted
 * instead.
 */
public class SeparatedEditText extends EditText {

    /**
     * Both methods run from onTextChanged, so they fire for setText as well as for typing.
     */
    public interface TextChangedListener {
        void textChanged(CharSequence text);

        void textCompleted(CharSequence text);
    }

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint charPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final float gap;
    private int count = 4;
    private TextChangedListener textChangedListener;

    public SeparatedEditText(Context context) {
        this(context, null);
    }

    public SeparatedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        gap = 12 * density;
        // If several length filters are present, the last one sets count.
        for (InputFilter filter : getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                count = ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        // Replaces every filter from the layout with just this limit, so the text never holds more
        // characters than there are boxes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        setBackground(null);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(density);
        charPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextChangedListener(TextChangedListener listener) {
        this.textChangedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Square boxes, unless the layout gives a height.
            int width = getMeasuredWidth();
            // Example: width 300px, no padding, gap 12px at density 1, four boxes: (300 - 36) / 4
            // = 66, so the height becomes 66 plus padding.
            float boxWidth = (width - getPaddingLeft() - getPaddingRight() - gap * (count - 1)) / count;
            setMeasuredDimension(width, resolveSize((int) boxWidth + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Characters are only added or removed at the end.
        int length = getText() == null ? 0 : getText().length();
        // setSelection calls back into this method, but then both ends equal length, so the check
        // ends the loop.
        if (selStart != length || selEnd != length) {
            setSelection(length);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (textChangedListener == null) {
            return;
        }
        // Only the exact full length goes to textCompleted; deleting a character from a full code
        // is reported through textChanged.
        if (text.length() == count) {
            textChangedListener.textCompleted(text);
        } else {
            textChangedListener.textChanged(text);
        }
    }

    /**
     * super.onDraw is not called, so the stock text never appears; the user sees only what this
     * loop draws.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        float left = getPaddingLeft();
        // Insetting by the stroke width keeps the outline from being clipped at the top and
        // bottom.
        float top = getPaddingTop() + boxPaint.getStrokeWidth();
        float bottom = getHeight() - getPaddingBottom() - boxPaint.getStrokeWidth();
        float boxWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - gap * (count - 1)) / count;
        charPaint.setColor(getCurrentTextColor());
        charPaint.setTextSize(getTextSize());
        float baseline = (top + bottom) / 2 - (charPaint.ascent() + charPaint.descent()) / 2;
        float radius = boxPaint.getStrokeWidth() * 4;
        for (int i = 0; i < count; i++) {
            float boxLeft = left + i * (boxWidth + gap);
            box.set(boxLeft, top, boxLeft + boxWidth, bottom);
            // The outlined box is the one at index text.length. None is outlined when all boxes
            // are filled, since that index is past the last box, or while the field lacks focus.
            boxPaint.setColor(i == text.length() && isFocused() ? getCurrentTextColor() : Color.parseColor("#DDDDDD"));
            canvas.drawRoundRect(box, radius, radius, boxPaint);
            if (i < text.length()) {
                // Draws just the character at i, centred by the CENTER alignment set in the
                // constructor.
                canvas.drawText(text, i, i + 1, box.centerX(), baseline, charPaint);
            }
        }
    }
}
