package welvivo.com.cn.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * One-line TextView that makes its text smaller, down to 8sp, until it fits the width. The text
 * size it was given is the largest it uses.
 */
public class AutofitTextView extends TextView {

    private final TextPaint fitPaint = new TextPaint();
    private float maxTextSize;
    private float minTextSize;

    public AutofitTextView(Context context) {
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
                getResources().getDisplayMetrics());
        setMaxLines(1);
    }

    private void refitText(int width) {
        // The constructor of TextView sets the text before maxTextSize is known.
        if (width <= 0 || maxTextSize == 0) {
            return;
        }
        float available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        String text = getText().toString();
        fitPaint.set(getPaint());
        float size = maxTextSize;
        fitPaint.setTextSize(size);
        while (size > minTextSize && fitPaint.measureText(text) > available) {
            size -= 1;
            fitPaint.setTextSize(size);
        }
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            refitText(w);
        }
    }
}
