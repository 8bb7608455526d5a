/*
 * Keeps two lists. entryLetters holds each entry's letter in sorted order and is filled only by
 * setSourceDatas; letters holds the cells shown, which buildLetters makes from entryLetters or as
 * A–Z plus "#". onDraw and onTouchEvent both lay out cells with cellHeight and lettersTop, so a
 * touch at a given y maps to the letter drawn there. A letter's first index in entryLetters is the
 * list position scrolled to, which matches only while the list shows the datas in the order
 * setSourceDatas left them.
 */
package welvivo.com.cn.view.indexbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import changsha.com.cn.common.select.CityBean;

/**
 * Vertical bar of index letters beside a contact list. Each entry's letter is the first letter of
 * its getCity() (of its pinyin for a Chinese character), "#" when there is none. Touching a letter
 * shows it in the pressed-text view and scrolls the list to the first entry with that letter;
 * letting go hides the view again.
 */
public class IndexBar extends View {

    /**
     * The letter for names that yield nothing from A to Z, even after pinyin conversion.
     */
    private static final String OTHER = "#";

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pressedPaint = new Paint();
    private final List<String> letters = new ArrayList<String>();
    /**
     * Parallel to the sorted list: the first index of a letter here is the first row of that
     * letter's group.
     */
    private final List<String> entryLetters = new ArrayList<String>();
    private final float letterSize;
    /**
     * 1.6 times the letter size. It is the tallest a cell gets and sets the wanted height; on a
     * shorter bar the cells shrink below it.
     */
    private final float cellMaxHeight;
    private TextView pressedShowTextView;
    private boolean needRealIndex;
    private LinearLayoutManager layoutManager;
    private boolean touching;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        letterSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        cellMaxHeight = letterSize * 1.6f;
        pressedPaint.setColor(Color.parseColor("#33000000"));
        buildLetters();
    }

    public IndexBar setPressedShowTextView(TextView pressedShowTextView) {
        this.pressedShowTextView = pressedShowTextView;
        return this;
    }

    /**
     * true: the bar shows only the letters that entries have; false: A to Z and "#".
     */
    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        this.needRealIndex = needRealIndex;
        // Rebuilt at once; with the real index and no data yet, the bar has no letters and ignores
        // touches.
        buildLetters();
        return this;
    }

    public IndexBar setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    /**
     * Sorts the given list in place by letter (A to Z, "#" last, entries with the same letter keep
     * their order), so that each letter's entries are together.
     */
    public IndexBar setSourceDatas(List<CityBean> datas) {
        final List<String> keys = new ArrayList<String>();
        for (CityBean bean : datas) {
            keys.add(letterOf(bean.getCity()));
        }
        // Sorting indices keeps each bean paired with its key. Collections.sort is stable, so
        // entries with the same letter keep their input order.
        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < datas.size(); i++) {
            order.add(i);
        }
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                // '{' follows 'Z' in char order, so the "#" mapped to "{" sorts after every
                // letter.
                return sortKey(keys.get(a)).compareTo(sortKey(keys.get(b)));
            }
        });
        List<CityBean> sorted = new ArrayList<CityBean>();
        entryLetters.clear();
        for (int i : order) {
            sorted.add(datas.get(i));
            entryLetters.add(keys.get(i));
        }
        // Writes the new order back into the caller's list, which has to be mutable.
        datas.clear();
        datas.addAll(sorted);
        buildLetters();
        return this;
    }

    private static String sortKey(String letter) {
        // "#" sorts after the letters.
        return OTHER.equals(letter) ? "{" : letter;
    }

    private static String letterOf(String name) {
        if (name == null || name.isEmpty()) {
            return OTHER;
        }
        char c = name.charAt(0);
        // For a Chinese character pinyin4j returns readings such as "bei3" for 北, and the first
        // letter of the first reading is used; for other characters it returns null and the
        // character itself is kept.
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyin != null && pinyin.length > 0 && !pinyin[0].isEmpty()) {
            c = pinyin[0].charAt(0);
        }
        // Lower-case Latin letters count after upper-casing; digits, symbols and accented letters
        // fall outside A–Z and give "#".
        c = Character.toUpperCase(c);
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : OTHER;
    }

    private void buildLetters() {
        letters.clear();
        if (needRealIndex) {
            for (String letter : entryLetters) {
                // Keeps first-seen order; since entryLetters is sorted, that is A–Z then "#".
                if (!letters.contains(letter)) {
                    letters.add(letter);
                }
            }
        } else {
            for (char c = 'A'; c <= 'Z'; c++) {
                letters.add(String.valueOf(c));
            }
            letters.add(OTHER);
        }
        // The letter count sets the wanted height, so a layout pass is asked for as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    private float cellHeight() {
        if (letters.isEmpty()) {
            return 0;
        }
        // Cells are at most cellMaxHeight, and on a shorter bar they share its height. Example: 27
        // letters at 24 px (cell max 38.4) in a 600 px bar need 1036.8 px, so each cell gets
        // 600/27 ≈ 22.2 px.
        return Math.min(cellMaxHeight, (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.size());
    }

    /** Where the first cell starts: the letters are centred in the bar. */
    private float lettersTop() {
        // Half the unused height goes above the cells; when the cells shrank to fit, nothing is
        // left over and they start at the top padding.
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - cellHeight() * letters.size()) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Two letter sizes wide, plus padding.
        int width = (int) Math.ceil(letterSize * 2) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(cellMaxHeight * letters.size()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (touching) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), pressedPaint);
        }
        float cellHeight = cellHeight();
        float top = lettersTop();
        // Letters shrink when the bar is too short for them at their size.
        textPaint.setTextSize(Math.min(letterSize, cellHeight / 1.2f));
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2;
        for (int i = 0; i < letters.size(); i++) {
            // Each letter is centred in its cell, with the baseline shifted by textOffset.
            canvas.drawText(letters.get(i), centerX, top + cellHeight * i + cellHeight / 2 + textOffset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no cells there is nothing to pick, so the touch passes to the views beneath.
        if (letters.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                invalidate();
                // Uses the same layout as onDraw. Example: top 0 and cells of 22.2 px put y 100 at
                // index 4, "E" in the A–Z bar; a y above or below the cells is clamped to the
                // first or last letter.
                int index = (int) ((event.getY() - lettersTop()) / cellHeight());
                String letter = letters.get(Math.max(0, Math.min(index, letters.size() - 1)));
                if (pressedShowTextView != null) {
                    pressedShowTextView.setVisibility(View.VISIBLE);
                    pressedShowTextView.setText(letter);
                }
                // A letter that no entry has, which can happen in the A–Z bar, gives -1 and leaves
                // the list where it is.
                int position = entryLetters.indexOf(letter);
                if (layoutManager != null && position >= 0) {
                    // Offset 0 puts that row at the top of the list.
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                invalidate();
                if (pressedShowTextView != null) {
                    pressedShowTextView.setVisibility(View.GONE);
                }
                return true;
        }
        // Other actions, such as a second pointer, get View's default handling.
        return super.onTouchEvent(event);
    }
}
