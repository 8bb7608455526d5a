/*
 * Draws letter headers for a RecyclerView of CityBean rows. getItemOffsets leaves mTitleHeight
 * pixels of space above each row whose letter differs from the row before it, and onDraw paints a
 * title bar into that gap. onDrawOver paints the letter of the first visible row pinned at the
 * top, drawn over the rows. mDatas is indexed directly by adapter position, so it must hold the
 * rows in the adapter's order; positions outside it get no header.
 */
package changsha.com.cn.common.select;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.List;

import changsha.com.cn.common.select.CityBean;

/**
 * Section headers of a letter-sorted contact list: a title bar with the letter above the first
 * row of each letter, and the current letter held at the top while the list scrolls. The letter
 * of a row is the one IndexBar sorts it by: the first letter of getCity() (of its pinyin for a
 * Chinese character), "#" when there is none.
 */
public class SectionDecoration extends RecyclerView.ItemDecoration {

    private List<CityBean> mDatas;
    private final Paint mBgPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();
    private int mTitleHeight;
    private final int mPaddingLeft;

    public SectionDecoration(Context context, List<CityBean> datas) {
        mDatas = datas;
        // Default title height is 30dp, converted to pixels; for example, at density 2 this is
        // 60px.
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                context.getResources().getDisplayMetrics());
        mPaddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                context.getResources().getDisplayMetrics());
        mBgPaint.setColor(Color.parseColor("#F6F6F6"));
        mTextPaint.setColor(Color.parseColor("#999999"));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
    }

    public void setDatas(List<CityBean> datas) {
        mDatas = datas;
    }

    public void setTitleBgColor(int color) {
        mBgPaint.setColor(color);
    }

    public void setTitleFontColor(int color) {
        mTextPaint.setColor(color);
    }

    /**
     * Paint.setTextSize takes pixels, so this value is in pixels, unlike the 14sp default set in
     * the constructor.
     */
    public void setTitleFontSize(int size) {
        mTextPaint.setTextSize(size);
    }

    /**
     * Height in pixels, used both for the reserved gap and for the drawn bar.
     */
    public void setTitleHeight(int height) {
        mTitleHeight = height;
    }

    /**
     * Examples: "沙..." gives 'S' through its pinyin "sha1". "abc" gives 'A', because the pinyin
     * lookup returns null for a non-Chinese character and the character itself is used. "1号" gives
     * '#', because '1' is not a letter.
     */
    private String letterAt(int position) {
        String name = mDatas.get(position).getCity();
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char c = name.charAt(0);
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyin != null && pinyin.length > 0 && !pinyin[0].isEmpty()) {
            c = pinyin[0].charAt(0);
        }
        c = Character.toUpperCase(c);
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    /** True for the first row of a letter. */
    private boolean startsSection(int position) {
        return position == 0 || !letterAt(position).equals(letterAt(position - 1));
    }

    /**
     * Rejects RecyclerView.NO_POSITION (-1), which getChildAdapterPosition returns for views that
     * are being removed, and rejects positions past the end of a data list that has become
     * shorter.
     */
    private boolean valid(int position) {
        return mDatas != null && position >= 0 && position < mDatas.size();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (valid(position) && startsSection(position)) {
            outRect.set(0, mTitleHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (valid(position) && startsSection(position)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The bar's bottom edge sits at the row's top minus its top margin, so the bar
                // fills the gap made by getItemOffsets.
                int bottom = child.getTop() - params.topMargin;
                drawTitle(c, left, right, bottom - mTitleHeight, letterAt(position));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        if (!valid(position)) {
            return;
        }
        int top = parent.getPaddingTop();
        // The next letter's title pushes the held one up as it arrives.
        if (valid(position + 1) && startsSection(position + 1) && first.getBottom() < top + mTitleHeight) {
            top = first.getBottom() - mTitleHeight;
        }
        drawTitle(c, parent.getPaddingLeft(), parent.getWidth() - parent.getPaddingRight(), top, letterAt(position));
    }

    private void drawTitle(Canvas c, int left, int right, int top, String letter) {
        c.drawRect(left, top, right, top + mTitleHeight, mBgPaint);
        mTextPaint.getTextBounds(letter, 0, letter.length(), mBounds);
        // The baseline is the bar's middle plus half the text's height, which centres the text
        // vertically; for example, with a 60px bar and 20px text, 30 + 10 = 40.
        c.drawText(letter, left + mPaddingLeft, top + mTitleHeight / 2f + mBounds.height() / 2f, mTextPaint);
    }
}
