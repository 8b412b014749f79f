/*
 * Shows a month calendar of per-day statuses for one child or one class, and opens a detail or
 * list screen when a day is tapped. The previous and next buttons, the today button and horizontal
 * flings move MonthView and then call lastOrNext. lastOrNext fetches the statuses on a pool thread
 * and posts them to mHandler, which copies them into the cell descriptors and redraws the month. A
 * reply is dropped unless Tool.sameDate says the requested calendar matches the one MonthView
 * holds when the reply arrives. The id sent with the request comes from getKidorCalssId.
 */
package com.bralanor.teacher.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.bralanor.chat.activity.ChatBaseActivity;
import com.bralanor.teacher.EyeApplication;
import com.bralanor.teacher.R;
import com.bralanor.utils.ThreadPoolUtil;
import com.bralanor.utils.ToastShow;
import com.itojoy.PropertiesConfig;
import com.itojoy.UmengUtil;
import com.itojoy.dto.v2.CirlceDTO;
import com.itojoy.dto.v3.CalendarData;
import com.itojoy.dto.v3.DataUtil;
import com.itojoy.dto.v3.SafeData;
import com.itojoy.network.biz.SafeApiServiceClientImpl;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthView;
import com.squareup.timessquare.Tool;

import java.util.Calendar;
import java.util.List;

/**
 * 
 * @ClassName: CalendarActivity
 * @Description:安全接送
 */
@SuppressLint("HandlerLeak")
public class CalendarActivity extends ChatBaseActivity implements View.OnClickListener {

	/**
	 * Read from both the UI thread and the pool thread, which calls getCalendar to check whether a
	 * reply still matches the shown month.
	 */
	private MonthView monthView;

	/**
	 * Created in onCreate and used only inside the pool thread runnable.
	 */
	private SafeApiServiceClientImpl clinet;

	private GestureDetector mGestureDetector;

	/**
	 * Created on the main thread so the data loaded by the pool thread is put into the cells on
	 * the UI thread. msg.what is set by lastOrNext, but every value takes the same branch.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				default :
					toMonthCellDescriptor((List<CalendarData>) msg.obj, monthView.getCells(), monthView.getCellStartIndex());
					monthView.initCell(monthView.getCells(), false);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_customized);
		clinet = new SafeApiServiceClientImpl();
		final ActionBar actionBar = getSupportActionBar();
		// 设置返回
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle("安全接送");
		Calendar calendar = Calendar.getInstance();
		monthView = (MonthView) findViewById(R.id.month_view);
		// Static field, so it is shared by every MonthView; it is set before init runs.
		MonthView.from = PropertiesConfig.isFamily();
		TextView today = (TextView) findViewById(R.id.today);
		findViewById(R.id.last_item).setOnClickListener(this);
		findViewById(R.id.next_item).setOnClickListener(this);
		today.setOnClickListener(this);
		// init must run before lastOrNext, so that monthView.getCalendar matches the requested
		// month when the reply arrives.
		monthView.init(calendar);
		lastOrNext(calendar, 0);
		monthView.setListener(new MonthView.Listener() {
			@Override
			public void handleClick(View v, MonthCellDescriptor cell) {
				CalendarCellView cellView = (CalendarCellView) v;
				// The family and staff branches accept different getToDay values: family taps open
				// the detail screen only for 1, -2 and 2, staff taps open the list only for 1, 0
				// and -2, and any other tap is ignored.
				if (PropertiesConfig.isFamily()) {
					if (cellView.getToDay() != 1 && cellView.getToDay() != -2 && cellView.getToDay() != 2) {
						return;
					}
					SafeData bean = new SafeData();
					String kidId = EyeApplication.getInstance().getKidId();
					String kidName = EyeApplication.getInstance().getKidName();
					String kidPic = EyeApplication.getInstance().getKidPic();
					// When the stored kid id is empty or "0", the first kid in initialData is
					// used; if that kid's id is 0, the old id is kept, but the name and picture
					// still come from that kid.
					if (TextUtils.isEmpty(kidId) || "0".equals(kidId)) {
						if (EyeApplication.getInstance().initialData != null
								&& EyeApplication.getInstance().initialData.getKids() != null
								&& EyeApplication.getInstance().initialData.getKids().size() > 0) {
							CirlceDTO c = EyeApplication.getInstance().initialData.getKids().get(0);
							if (c != null) {
								kidId = c.getId() != 0 ? String.valueOf(c.getId()) : kidId;
								kidName = c.getDisplayName();
								kidPic = c.getPic();
							}
						}

					}

					// If the id is still empty or "0" after the fallback, only a toast is shown
					// and no screen opens.
					if (!TextUtils.isEmpty(kidId) && !"0".equals(kidId)) {
						bean.setBabyId(kidId);
						bean.setName(kidName);
						bean.setPicUrl(kidPic);
						bean.setStatus(cellView.getToDay());
						SafeDetailActivity.action(CalendarActivity.this, getString(R.string.calendar_safe_detail), bean,
								DataUtil.getDataType_5(cell.getDate()));
					} else {
						ToastShow.show(CalendarActivity.this, "获取当前孩子信息失败，请重新切换孩子");
					}
				} else {
					if (cellView.getToDay() != 1 && cellView.getToDay() != 0 && cellView.getToDay() != -2) {
						return;
					}
					SafeListActivity.action(CalendarActivity.this, DataUtil.getDataType_5(cell.getDate()));
				}
			}
		});
		mGestureDetector = new GestureDetector(this, new MyOnGestureListener());
		// Every touch on monthView goes through the gesture detector, and its return value decides
		// whether the event is consumed.
		monthView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.last_item : {
				last();
				break;
			}
			case R.id.today : {
				Calendar today = Calendar.getInstance();
				monthView.init(today);
				// Passes monthView.getCalendar rather than today, so the request is for the month
				// MonthView now holds.
				lastOrNext(monthView.getCalendar(), 0);
				break;
			}
			case R.id.next_item : {
				next();
				break;
			}
		}
	}

	/**
	 * Horizontal flings page between months; onDown and onSingleTapUp forward the event to the
	 * monthView child at index 2.
	 */
	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Measured in pixels along x: a fling from x=300 to x=220 moves 80, which is more than 50,
		 * so next runs; from 220 to 300 last runs; a 30-pixel move changes nothing.
		 */
		private static final int FLING_MIN_DISTANCE = 50;

		public boolean onDown(MotionEvent e) {
			// GestureDetector returns the result of onDown for the down event; returning true
			// keeps the rest of the gesture coming, which a fling needs.
			monthView.getChildAt(2).dispatchTouchEvent(e);
			Log.i("MyOnGestureListener", "onDown");
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE) {
				next();
			} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE) {
				last();
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			Log.i("MyOnGestureListener", "onShowPress");
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			monthView.getChildAt(2).dispatchTouchEvent(e);
			Log.i("MyOnGestureListener", "onSingleTapUp");
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

	}

	/**
	 * The view moves first, so getCalendar already holds the new month when lastOrNext captures
	 * it.
	 */
	private void next() {
		monthView.next();
		lastOrNext(monthView.getCalendar(), 2);
	}

	private void last() {
		monthView.last();
		lastOrNext(monthView.getCalendar(), 1);
	}

	/**
	 * 
	 * @Title: lastOrNext
	 * @param calendar
	 * @param what 0:本月 1:上个月 2:下个月
	 */
	private void lastOrNext(final Calendar calendar, final int what) {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				String token = EyeApplication.getInstance().getAccessToken();
				List<CalendarData> datas = clinet.getCalendarState(CalendarActivity.this, getKidorCalssId(), token,
						calendar);
				// Null data is ignored; if the user pages again before the reply comes back,
				// sameDate fails and that stale reply is never drawn.
				if (datas != null && Tool.getInstance().sameDate(calendar, monthView.getCalendar())) {
					Message msg = new Message();
					// The data is handed to mHandler, which updates the cells and draws them on the
					// UI thread.
					msg.obj = datas;
					msg.what = what;
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Resolution order: family builds use the kid id, falling back to the first kid in
	 * initialData; staff builds use the class id; a non-empty "target" extra overrides both. An
	 * empty or "0" result shows a toast but is still returned.
	 */
	private String getKidorCalssId() {
		String id = PropertiesConfig.isFamily() ? EyeApplication.getInstance().getKidId() : String
				.valueOf(EyeApplication.getInstance().getClassesId());

		if (PropertiesConfig.isFamily()) {
			if (TextUtils.isEmpty(id) || "0".equals(id)) {
				if (EyeApplication.getInstance().initialData != null
						&& EyeApplication.getInstance().initialData.getKids() != null
						&& EyeApplication.getInstance().initialData.getKids().size() > 0) {
					id = String.valueOf(EyeApplication.getInstance().initialData.getKids().get(0).getId());
				}
			}
		}

		String kid_Id = getIntent().getStringExtra("target");
		if (!TextUtils.isEmpty(kid_Id)) {
			id = kid_Id;
		}
		if (TextUtils.isEmpty(id) || "0".equals(id)) {
			ToastShow.show(this, "请选择当前孩子");
		}
		return id;
	}

	/**
	 * Maps the flat list onto the grid with index = row * columns + column - cellStartIndex. With
	 * 7 columns and cellStartIndex 3, row 0 columns 0 to 2 are skipped, row 0 column 3 takes
	 * datas[0], and row 1 column 0 takes datas[4].
	 */
	public void toMonthCellDescriptor(List<CalendarData> datas, List<List<MonthCellDescriptor>> cells,
			int cellStartIndex) {
		if (datas == null) {
			return;
		}
		int dataSize = datas.size();
		final int cellRowNum = cells.size();
		for (int row = 0; row < cellRowNum; row++) {
			int cellColsNum = cells.get(row).size();
			for (int column = 0; column < cellColsNum; column++) {
				// break only leaves the inner loop, but every later row starts at a higher index,
				// so those rows also stop at once.
				if (row * cellColsNum + column - cellStartIndex >= dataSize) {
					break;
				}
				// Skips the leading blank cells, where the index would be negative.
				if (row == 0 && column < cellStartIndex) {
					continue;
				}
				int index = row * cellColsNum + column - cellStartIndex;
				MonthCellDescriptor desc = cells.get(row).get(column);
				CalendarData data = datas.get(index);
				desc.setisToday(data.getStatus());
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass gets the first chance; only the home item is handled here.
		boolean superRet = super.onOptionsItemSelected(item);
		if (superRet) {
			return superRet;
		}

		switch (item.getItemId()) {
			case android.R.id.home :
				// When the activity was opened with isPush true, HomeActivity is started before
				// this screen finishes.
				if (getIntent().getBooleanExtra("isPush", false)) {
					startActivity(new Intent(this, HomeActivity.class));
				}
				finish();
				break;
			default :
				return false;
		}

		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, then still passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getIntent().getBooleanExtra("isPush", false)) {
				startActivity(new Intent(this, HomeActivity.class));
			}
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the "safeMain" page that onResume starts, so each visible period is recorded as one
		// page view.
		UmengUtil.getInstance().onPageEnd("safeMain");
		UmengUtil.getInstance().onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		UmengUtil.getInstance().onPageStart("safeMain");
		UmengUtil.getInstance().onResume(this);
	}
}
