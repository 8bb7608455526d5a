/*
 * Draws a Sunday-first month calendar of six week rows under a row of weekday labels, and reports
 * taps and month changes to an OnCalendarListener. MonthDisplayHelper supplies the day numbers.
 * buildGrid turns those, the marked dates and the selections array into DayCellView objects with
 * pixel bounds, and onDraw paints them. Sizes come from the first onLayout. Every change to month,
 * marks or selection updates state, rebuilds the grid, then invalidates.
 */
package welvivo.com.cn.rili;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.view.View;

import app.model.IntTriple;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarView extends View {
	Context context;
	private int viewWidth;
	private int viewHeight;
	/**
	 * 行高
	 */
	private int rowHeight;
	/**
	 * 列宽
	 */
	private int columnWidth;
	/**
	 * cell宽
	 */
	private int cellWidth;
	/**
	 * 头高
	 */
	private int headerHeight;
	private int textSize;
	private int weekTextSize;
	MonthDisplayHelper viewHelper;

	/**
	 * Replaced on every buildGrid; indexed [row][column] like selections and dayInfos.
	 */
	private DayCellView[][] cells = new DayCellView[6][7];

	private Calendar currentCalendar = null;
	private WeekLabel[] weekLabels = new WeekLabel[7];
	private String[] weekNames = new String[] { "日", "一", "二", "三", "四", "五", "六" };
	/**
	 * Flag per cell, 1 for the picked day. At most one cell holds 1 because every write to 1 is
	 * followed by clearOtherSelections.
	 */
	private int[][] selections = new int[6][7];
	/**
	 * 有数据的日期
	 */
	private List<IntTriple> markedDates = new ArrayList<IntTriple>();
	/**
	 * Set after the first onLayout; from then on the metrics stay fixed, viewWidth is no longer
	 * updated by measuring, and buildGrid stops firing timeChange.
	 */
	boolean hasLaidOut;
	/**
	 * 点击后的回调
	 */
	private OnCalendarListener listener;
	/**
	 * 当前时间
	 */
	Calendar todayCalendar;
	/**
	 * 今天所在的月份
	 */
	MonthDisplayHelper todayHelper;
	/**
	 * 当前的日期和月份
	 */
	private Point[][] dayInfos;
	boolean isCurrentMonth;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		initHelpers();
	}

	private void clearAllSelections() {
		for (int i = 0; i < selections.length; ++i) {
			for (int j = 0; j < selections[i].length; ++j) {
				selections[i][j] = 0;
			}
		}
	}

	private void clearOtherSelections(int i, int j) {
		for (int a = 0; a < selections.length; ++a) {
			for (int b = 0; b < selections[a].length; ++b) {
				if (a != i || b != j) {
					selections[a][b] = 0;
				}
			}
		}
	}

	/**
	 * Height follows a 3:4 ratio of viewWidth because the grid is seven rows (header plus six
	 * weeks) of columnWidth*3/4. onMeasure measures width first, so before layout the width result
	 * lands in viewWidth before height uses it. Example: width AT_MOST 700 sets viewWidth 700,
	 * then height AT_MOST 2000 gives min(525, 2000) = 525, which is 7 rows of 75. In UNSPECIFIED
	 * mode with no earlier width, both sides come out 0.
	 */
	private int measureDimension(int length, boolean measureWidth) {
		int specMode = MeasureSpec.getMode(length);
		int specSize = MeasureSpec.getSize(length);
		int padding = 0;
		if (measureWidth) {
			padding = getPaddingLeft() + getPaddingRight();
		} else {
			padding = getPaddingTop() + getPaddingBottom();
		}
		int resultSize = 0;

		switch (specMode) {
		case MeasureSpec.UNSPECIFIED:
			resultSize = measureWidth ? viewWidth : viewWidth * 3 / 4;
			if (specSize > 0) {
				resultSize = Math.min(resultSize, specSize);
			}
			break;

		case MeasureSpec.AT_MOST:
			resultSize = measureWidth ? specSize : Math.min(viewWidth * 3 / 4, specSize);
			break;

		case MeasureSpec.EXACTLY:
			resultSize = specSize;
			break;
		}
		if (measureWidth && !hasLaidOut) {
			viewWidth = resultSize;
		}
		return resultSize;
	}

	private void initHelpers() {
		currentCalendar = Calendar.getInstance();
		todayCalendar = Calendar.getInstance();
		todayHelper = new MonthDisplayHelper(todayCalendar.get(Calendar.YEAR),
				todayCalendar.get(Calendar.MONTH),
				Calendar.SUNDAY);
		viewHelper = new MonthDisplayHelper(currentCalendar.get(Calendar.YEAR),
				currentCalendar.get(Calendar.MONTH),
				Calendar.SUNDAY);
	}

	/**
	 * 构建date信息
	 */
	private void buildGrid() {
		// Rebuilds dayInfos, weekLabels and cells from viewHelper, markedDates and selections,
		// using the sizes from onLayout.
		dayInfos = null;
		dayInfos = new Point[6][7];

		for (int i = 0; i < dayInfos.length; ++i) {
			int[] digits = viewHelper.getDigitsForRow(i);
			for (int j = 0; j < digits.length; ++j) {
				// y: 0 本月, -1 上月, 1 下月
				if (viewHelper.isWithinCurrentMonth(i, j)) {
					dayInfos[i][j] = new Point(digits[j], 0);
				} else if (i == 0) {
					dayInfos[i][j] = new Point(digits[j], -1);
				} else {
					dayInfos[i][j] = new Point(digits[j], 1);
				}
			}
		}

		// thisDay stays 0 for other months, so nothing is disabled there. In today's month, with
		// today the 15th, days 1 to 14 become gray, unselectable cells.
		int thisDay = 0;
		if ((viewHelper.getYear() == todayCalendar.get(Calendar.YEAR))
				&& (viewHelper.getMonth() == todayCalendar.get(Calendar.MONTH))) {
			thisDay = todayCalendar.get(Calendar.DAY_OF_MONTH);
			Log.e("info", "thisDay=" + thisDay);
			isCurrentMonth = true;
		} else {
			isCurrentMonth = false;
		}

		Rect r = new Rect(0, 0, cellWidth, headerHeight);
		for (int i = 0; i < weekNames.length; ++i) {
			weekLabels[i] = new WeekLabel(weekNames[i], new Rect(r),
					weekTextSize);
			r.offset(cellWidth, 0);
		}

		// r walks right one columnWidth per cell, then moves down rowHeight and back to column 0.
		// Each cell gets its own copy.
		r = new Rect(0, headerHeight, columnWidth, headerHeight + rowHeight);

		for (int i = 0; i < cells.length; ++i) {
			for (int j = 0; j < cells[i].length; ++j) {
				if (dayInfos[i][j].y == 0) {
					if (dayInfos[i][j].x < thisDay) {
						cells[i][j] = new DisabledDayCellView(
								new IntTriple(dayInfos[i][j].x, viewHelper
										.getMonth() + 1), new Rect(r),
								textSize);
					} else {
						cells[i][j] = new DayCellView(new IntTriple(
								dayInfos[i][j].x, viewHelper.getMonth() + 1),
								new Rect(r), textSize, true, true);
						// A matching marked date replaces the cell with a SelectedDayCellView
						// holding that IntTriple, so its getFirst value becomes the count badge.
						for (int k = 0; k < markedDates.size(); k++) {
							if (markedDates.get(k).getThird() == viewHelper
									.getMonth() + 1
									&& dayInfos[i][j].x == markedDates.get(k).getSecond()
									&& dayInfos[i][j].x >= thisDay) {
								cells[i][j] = new SelectedDayCellView(
										markedDates.get(k), new Rect(
												r), textSize);
							}
						}
					}

				} else if (dayInfos[i][j].y == -1) {
					cells[i][j] = new DayCellView(new IntTriple(
							dayInfos[i][j].x, viewHelper.getMonth() - 1),
							new Rect(r), textSize, false, false);
				} else {
					cells[i][j] = new DayCellView(new IntTriple(
							dayInfos[i][j].x, viewHelper.getMonth() + 2),
							new Rect(r), textSize, false, false);
				}

				// A selection flag overrides every case above, but onTouchEvent only sets it on
				// selectable cells.
				if (selections[i][j] == 1) {
					cells[i][j] = new SelectedDayCellView(new IntTriple(
							dayInfos[i][j].x, viewHelper.getMonth() + 1),
							new Rect(r), textSize);
				}
				r.offset(columnWidth, 0);
			}

			r.offset(0, rowHeight);
			r.left = 0;
			r.right = columnWidth;
		}
		// Fires only for builds before the first layout finishes; later month changes report from
		// nextMonth and previousMonth.
		if (listener != null && !hasLaidOut)
			listener.timeChange(getTimeToMonth(), isCurrentMonth);
	}

	/**
	 * Compares only the day number with getSecond and the 1-based month with getThird.
	 * onTouchEvent calls it only for selectable cells, which are in the shown month.
	 */
	private boolean isMarked(int i, int j) {
		for (int k = 0; k < markedDates.size(); ++k) {
			if (markedDates.get(k).getThird() == viewHelper.getMonth() + 1
					&& dayInfos[i][j].x == markedDates.get(k).getSecond()
					) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Zeroes (i, j) and then all others, so no cell stays selected.
	 */
	public void deselect(int i, int j) {
		selections[i][j] = 0;
		clearOtherSelections(i, j);
		buildGrid();
		invalidate();
	}

	/**
	 * Selections are cleared because their positions belong to the old grid.
	 */
	public void nextMonth() {
		viewHelper.nextMonth();
		clearAllSelections();
		buildGrid();
		invalidate();
		if (listener != null) {
			listener.timeChange(getTimeToMonth(), isCurrentMonth);
		}
	}

	public void previousMonth() {
		viewHelper.previousMonth();
		clearAllSelections();
		// Accepts the new month only if it is a later year, or the same year with a month index at
		// least today's. Otherwise it steps forward again, so the view cannot go before today's
		// month, and no timeChange is sent.
		if (viewHelper.getYear() >= todayCalendar.get(Calendar.YEAR)
				&& (viewHelper.getYear() != todayCalendar.get(Calendar.YEAR) || viewHelper
						.getMonth() >= todayCalendar.get(Calendar.MONTH))) {
			buildGrid();
			invalidate();
			if (listener != null) {
				listener.timeChange(getTimeToMonth(), isCurrentMonth);
			}
		} else {
			viewHelper.nextMonth();
			buildGrid();
			invalidate();
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < weekLabels.length; ++i) {
			weekLabels[i].draw(canvas);
		}

		for (int i = 0; i < cells.length; ++i) {
			for (int j = 0; j < cells[0].length; ++j) {
				cells[i][j].draw(canvas);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Computed once. Example: width 700 gives columns of 100, rows and header of 75, and text
		// size 25.
		if (!hasLaidOut) {
			viewWidth = right - left;
			columnWidth = viewWidth / 7;
			rowHeight = columnWidth * 3 / 4;
			cellWidth = columnWidth;
			headerHeight = rowHeight;
			textSize = rowHeight / 3;
			weekTextSize = rowHeight / 3;
			buildGrid();
			hasLaidOut = true;
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureDimension(widthMeasureSpec, true),
				measureDimension(heightMeasureSpec, false));
	}

	/**
	 * Runs for every delivered MotionEvent, not only the first press, and only when a listener is
	 * set. On an unmarked selectable cell it toggles that cell's flag. On a marked cell it only
	 * clears the other flags. Both then rebuild and call timeChose with the date, the data flag,
	 * the row and the column.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (listener != null) {

			for (int i = 0; i < cells.length; ++i) {
				DayCellView[] row = cells[i];
				for (int j = 0; j < row.length; ++j) {
					DayCellView c = row[j];
					if (c.containsPoint((int) event.getX(), (int) event.getY())) {
						if (c.selectable) {
							if (!isMarked(i, j)) {// 无数据
								if (selections[i][j] == 0) {
									selections[i][j] = 1;
								} else {
									selections[i][j] = 0;
								}
								clearOtherSelections(i, j);
								buildGrid();
								invalidate();

								listener.timeChose(formatDate(c.getDay()), false, i,
										j);
							} else {// 有数据
								clearOtherSelections(i, j);
								buildGrid();
								invalidate();

								listener.timeChose(formatDate(c.getDay()), true, i, j);
							}

						}
						return super.onTouchEvent(event);
					}
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Filled orange circle with white text; it stays selectable through the four-argument
	 * constructor.
	 */
	private class SelectedDayCellView extends DayCellView {

		public SelectedDayCellView(IntTriple date, Rect bounds, float textSize) {
			super(date, bounds, textSize, true);
			textPaint.setColor(Color.parseColor("#ffffff"));
			borderPaint.setColor(Color.parseColor("#f48e47"));
			borderPaint.setStyle(Paint.Style.FILL);
		}
	}

	private class DisabledDayCellView extends DayCellView {
		public DisabledDayCellView(IntTriple date, Rect bounds, float textSize) {
			super(date, bounds, textSize, true, false);
			textPaint.setColor(Color.GRAY);
		}
	}

	/**
	 * 更改有数据的日期
	 */
	public void setDayofmonth(ArrayList<IntTriple> date) {
		// Keeps the caller's list itself, so later edits to it appear on the next rebuild.
		markedDates = date;
		buildGrid();
		invalidate();
	}

	/**
	 * 格式化日期
	 */
	public String formatDate(int day) {
		// Gives year, 年, the 1-based month, 月, the day and 日 with no padding; month index 2 and
		// day 5 end in 3月5日.
		return getTimeToMonth() + day+"日";
	}

	/**
	 * 0-based, unlike the month text in getTimeToMonth.
	 */
	public int getMonth() {
		return viewHelper.getMonth();
	}

	public String getTimeToMonth() {
		return viewHelper.getYear() + "年" + (viewHelper.getMonth() + 1) + "月";
	}

	public int getYear() {
		return viewHelper.getYear();
	}

	/**
	 * 设置点击回调
	 */
	public void setTimeListener(OnCalendarListener listener) {
		this.listener = listener;
	}

	public interface OnCalendarListener {
		/**
		 * @param date
		 *            选中的日期
		 * @param haveInfo
		 *            是否有数据
		 * @param x
		 *            行
		 * @param y
		 *            列
		 */
		public void timeChose(String date, boolean haveInfo, int x, int y);

		/**
		 * @param date
		 *            日期
		 * @param isCurrent
		 *            是否是当前月
		 */
		public void timeChange(String date, boolean isCurrent);
	}
}
