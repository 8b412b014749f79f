/*
 * Stands in for com.squareup.timessquare.CalendarCellView of the app's in-house times-square
 * fork, which no registry serves.
 */
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Calendar;

/**
 * A day of the month's grid: its number on a colour that tells its status apart.
 */
public class CalendarCellView extends TextView {

	private int toDay = MonthCellDescriptor.NONE;

	public CalendarCellView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
	}

	/** Shows the cell's day and status. */
	void bind(MonthCellDescriptor cell) {
		toDay = cell.getisToday();
		if (cell.getDate() == null) {
			setText("");
		} else {
			Calendar day = Calendar.getInstance();
			day.setTime(cell.getDate());
			setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
		}
		switch (toDay) {
			case 1 :
				setBackgroundColor(0xFFA5D6A7);
				break;
			case 0 :
				setBackgroundColor(0xFFFFE082);
				break;
			case -2 :
				setBackgroundColor(0xFFEF9A9A);
				break;
			case 2 :
				setBackgroundColor(0xFF90CAF9);
				break;
			default :
				setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/** The status of the cell's day. */
	public int getToDay() {
		return toDay;
	}
}
