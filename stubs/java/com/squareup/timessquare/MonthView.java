/*
 * Stands in for com.squareup.timessquare.MonthView of the app's in-house times-square fork, which
 * no registry serves (the served times-square has another API).
 */
package com.squareup.timessquare;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A month: its title (child 0), the week days (child 1) and the grid of its days in rows of 7,
 * Sunday first (child 2). The month takes every touch, so that its owner's touch listener sees
 * each gesture; the owner hands the taps on to the grid, which passes them to the day's cell.
 */
public class MonthView extends LinearLayout {

	/** Told when a day of the month is tapped. */
	public interface Listener {
		void handleClick(View v, MonthCellDescriptor cell);
	}

	/** Whether the months are shown in the family setting; their owner sets it. */
	public static boolean from;

	private static final String WEEK = "日一二三四五六";

	private final TextView title;
	private final Grid grid;
	private final int cellHeight;
	private Calendar month;
	private List<List<MonthCellDescriptor>> cells;
	private int cellStartIndex;
	private Listener listener;

	public MonthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		cellHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		addView(title);
		LinearLayout week = new LinearLayout(context);
		for (int i = 0; i < WEEK.length(); i++) {
			TextView day = new TextView(context);
			day.setGravity(Gravity.CENTER);
			day.setText(WEEK.substring(i, i + 1));
			week.addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(week);
		grid = new Grid(context);
		addView(grid);
	}

	/**
	 * The days. The owner hands it the month's taps in the month's coordinates, so it moves them
	 * into its own.
	 */
	private static class Grid extends LinearLayout {

		Grid(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			MotionEvent own = MotionEvent.obtain(event);
			own.offsetLocation(-getLeft(), -getTop());
			boolean handled = super.dispatchTouchEvent(own);
			own.recycle();
			return handled;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/** Shows the month of the given day, every day without a status. */
	public synchronized void init(Calendar day) {
		Calendar first = (Calendar) day.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		show(first);
	}

	/** Shows the next month. */
	public synchronized void next() {
		Calendar first = (Calendar) month.clone();
		first.add(Calendar.MONTH, 1);
		show(first);
	}

	/** Shows the month before. */
	public synchronized void last() {
		Calendar first = (Calendar) month.clone();
		first.add(Calendar.MONTH, -1);
		show(first);
	}

	/**
	 * The month shown, as its 1st day. A move puts a new calendar in its place, so one that was
	 * handed out keeps its month.
	 */
	public synchronized Calendar getCalendar() {
		return month;
	}

	/** The cells of the month shown, in rows of 7. */
	public synchronized List<List<MonthCellDescriptor>> getCells() {
		return cells;
	}

	/** The column of the 1st of the month. */
	public synchronized int getCellStartIndex() {
		return cellStartIndex;
	}

	private void show(Calendar first) {
		month = first;
		title.setText(new SimpleDateFormat("yyyy年M月", Locale.CHINA).format(first.getTime()));
		cellStartIndex = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
		Calendar day = (Calendar) first.clone();
		List<List<MonthCellDescriptor>> rows = new ArrayList<List<MonthCellDescriptor>>();
		for (int start = 0; start < cellStartIndex + days; start += 7) {
			List<MonthCellDescriptor> row = new ArrayList<MonthCellDescriptor>();
			for (int column = 0; column < 7; column++) {
				int dayOfMonth = start + column - cellStartIndex + 1;
				Date date = null;
				if (dayOfMonth >= 1 && dayOfMonth <= days) {
					day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					date = day.getTime();
				}
				row.add(new MonthCellDescriptor(date));
			}
			rows.add(row);
		}
		cells = rows;
		initCell(rows, true);
	}

	/**
	 * Draws the cells: with rebuild the grid is laid out anew from them; otherwise the cells that
	 * are shown are redrawn, after their statuses changed, and the others are passed over.
	 */
	public void initCell(List<List<MonthCellDescriptor>> cells, boolean rebuild) {
		if (rebuild) {
			grid.removeAllViews();
			for (List<MonthCellDescriptor> row : cells) {
				LinearLayout days = new LinearLayout(getContext());
				for (MonthCellDescriptor cell : row) {
					days.addView(cellView(cell), new LayoutParams(0, cellHeight, 1));
				}
				grid.addView(days);
			}
		}
		for (List<MonthCellDescriptor> row : cells) {
			for (MonthCellDescriptor cell : row) {
				View view = grid.findViewWithTag(cell);
				if (view != null) {
					((CalendarCellView) view).bind(cell);
				}
			}
		}
	}

	private CalendarCellView cellView(final MonthCellDescriptor cell) {
		CalendarCellView view = new CalendarCellView(getContext());
		view.setTag(cell);
		if (cell.getDate() != null) {
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.handleClick(v, cell);
					}
				}
			});
		}
		return view;
	}
}
