/*
 * Renders a month calendar on a canvas and turns taps into date selections. Drawing and touch
 * handling both map a cell index to a date through dayAt, so the painted grid and the hit test
 * always agree. The month field is the only paging state. The selected range is kept separately
 * and survives clickLeftMonth and clickRightMonth.
 */
package cn.callezo.uxiang.activity.order;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * Month grid: a weekday row, then six weeks starting on Sunday. Tapping a day of the shown month
 * selects it. With selectMore the first tap sets the start and the second the end (the two are
 * put in order) before the listener is told; otherwise start, end and the tapped day are the same.
 */
public class CalendarView extends View {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	/**
	 * Always midnight on day 1 of the shown month: setCalendarData normalizes it that way, and
	 * adding whole months keeps day 1.
	 */
	private final Calendar month = Calendar.getInstance();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean selectMore;
	/**
	 * selectedEndDate is null only in selectMore mode, between the first and second tap of a
	 * range.
	 */
	private Date selectedStartDate, selectedEndDate;
	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Normalizes the current time to the first of this month, so the view is usable before any
		// setCalendarData call.
		setCalendarData(new Date());
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setSelectMore(boolean selectMore) {
		this.selectMore = selectMore;
	}

	public boolean isSelectMore() {
		return selectMore;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	/** Shows the month of the given date. */
	public void setCalendarData(Date date) {
		month.setTime(date);
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.set(Calendar.HOUR_OF_DAY, 0);
		month.set(Calendar.MINUTE, 0);
		month.set(Calendar.SECOND, 0);
		month.set(Calendar.MILLISECOND, 0);
		invalidate();
	}

	/** The shown month as "year-month", month from 1. */
	public String getYearAndmonth() {
		return month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1);
	}

	public String clickLeftMonth() {
		month.add(Calendar.MONTH, -1);
		invalidate();
		return getYearAndmonth();
	}

	public String clickRightMonth() {
		month.add(Calendar.MONTH, 1);
		invalidate();
		return getYearAndmonth();
	}

	private Calendar dayAt(int cell) {
		Calendar day = (Calendar) month.clone();
		// Cell 0 is the Sunday on or before the 1st. Example: if the 1st is a Wednesday,
		// DAY_OF_WEEK is 4 and the offset is 3, so cell 0 is three days before the 1st and cell 3
		// is the 1st; cells past the month's end run into the next month.
		day.add(Calendar.DAY_OF_MONTH, cell - (month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		return day;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The view is square: one weekday row plus six week rows gives seven rows of width/7,
		// matching the seven columns.
		setMeasuredDimension(width, width);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = getWidth() / 7f;
		paint.setTextSize(cell / 3);
		// ascent is negative, so this baseline centers the glyphs vertically in a row one cell
		// high; the same offset is reused in every week row.
		float baseline = (cell - paint.ascent() - paint.descent()) / 2;
		paint.setColor(0xff999999);
		for (int i = 0; i < 7; i++)
			canvas.drawText(WEEK[i], cell * (i + 0.5f), baseline, paint);
		for (int i = 0; i < 42; i++) {
			Calendar day = dayAt(i);
			float left = cell * (i % 7), top = cell * (i / 7 + 1);
			Date date = day.getTime();
			// Dates compare by exact time, and both sides come from dayAt at midnight, so equal
			// days match. With only a start chosen, the range is that single day. Days from
			// neighboring months that sit inside the range are highlighted too.
			boolean selected = selectedStartDate != null && !date.before(selectedStartDate)
					&& !date.after(selectedEndDate != null ? selectedEndDate : selectedStartDate);
			if (selected) {
				paint.setColor(0xffff6a00);
				canvas.drawRect(left, top, left + cell, top + cell, paint);
			}
			// Selected days are white on the orange cell; unselected days of the shown month are
			// dark, and spill-over days are light grey.
			paint.setColor(selected ? 0xffffffff : day.get(Calendar.MONTH) == month.get(Calendar.MONTH) ? 0xff333333 : 0xffcccccc);
			canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), left + cell / 2, top + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float cell = getWidth() / 7f;
			// Subtracting 1 skips the weekday header row, so a tap there gives row -1 and is
			// ignored.
			int col = (int) (event.getX() / cell), row = (int) (event.getY() / cell) - 1;
			if (row >= 0 && row < 6 && col >= 0 && col < 7) {
				Calendar day = dayAt(row * 7 + col);
				// Only days of the shown month can be selected; taps on greyed neighbor days are
				// ignored.
				if (day.get(Calendar.MONTH) == month.get(Calendar.MONTH))
					select(day.getTime());
			}
		}
		// Consuming every event, including ACTION_DOWN, is what lets this view receive the later
		// ACTION_UP.
		return true;
	}

	private void select(Date downDate) {
		// Example with selectMore: tapping day 10 sets start to 10 and end to null, and the
		// listener is not called. Tapping day 5 then puts them in order as start 5 and end 10, and
		// calls the listener with downDate 5. A third tap starts a new range, because end is no
		// longer null.
		if (selectMore && selectedStartDate != null && selectedEndDate == null) {
			if (downDate.before(selectedStartDate)) {
				selectedEndDate = selectedStartDate;
				selectedStartDate = downDate;
			} else {
				selectedEndDate = downDate;
			}
		} else {
			selectedStartDate = downDate;
			selectedEndDate = selectMore ? null : downDate;
		}
		invalidate();
		// Fires only once a full range exists, so in selectMore mode the first tap of a range is
		// silent.
		if (onItemClickListener != null && selectedEndDate != null)
			onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
	}
}
