/*
 * Tests the safe pick-up calendar (CalendarActivity and its MonthView), the day list and its
 * remarks, the family view of one kid, and the medicine entrustments. pickup adds records to the
 * store's "pickups" array before a screen opens, and cell and tap find a day's cell through the
 * month's own layout. family flips PropertiesConfig's static "properties" by reflection to switch
 * between teacher and family behavior. The @After step sets it back to false, because the setting
 * outlives the test.
 */
package com.bralanor.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralanor.ApiWebServiceClientImpl;
import com.bralanor.teacher.activity.CalendarActivity;
import com.bralanor.teacher.activity.MedicineEntrustedActivity;
import com.bralanor.teacher.activity.SafeDetailActivity;
import com.bralanor.teacher.activity.SafeListActivity;
import com.bralanor.teacher.activity.UserActivity;
import com.bralanor.teacher.activity.fragment.FragmentSafeRemark;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.itojoy.PropertiesConfig;
import com.itojoy.dto.v3.SafeData;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.MonthView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.time.YearMonth;
import java.util.Calendar;
import java.util.Properties;

import static com.bralanor.teacher.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The safe pick-up calendar, its day lists and remarks, and the medicine entrustments. Class 200
 * has 小明 (11), 小红 (12) and 小刚 (13); the seed holds their days of 2025-12-15 to 17.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeTest {

	/**
	 * Each test gets a fresh server and store, seeded with pick-up days.
	 */
	@Rule
	public ServerRule rule = new ServerRule();

	@Before
	public void login() throws Exception {
		rule.login();
	}

	@After
	public void teacherSetting() throws Exception {
		family(false);
	}

	static void family(boolean family) throws Exception {
		// Reflection reaches the private static Properties; "family" is set as the string "true"
		// or "false".
		Field field = PropertiesConfig.class.getDeclaredField("properties");
		field.setAccessible(true);
		((Properties) field.get(null)).setProperty("family", String.valueOf(family));
	}

	/** Stores a kid's day of class 200 in the month that is the given number of months from now. */
	private void pickup(int months, int day, int kid, int status, String remark) {
		JsonObject pickup = new JsonObject();
		pickup.addProperty("id", kid);
		pickup.addProperty("name", "小" + kid);
		pickup.addProperty("classId", 200);
		pickup.addProperty("date", YearMonth.now().plusMonths(months).atDay(day).toString());
		pickup.addProperty("status", status);
		pickup.addProperty("remark", remark);
		rule.server.store().getAsJsonArray("pickups").add(pickup);
	}

	private static MonthView month(CalendarActivity calendar) {
		return (MonthView) calendar.findViewById(R.id.month_view);
	}

	/** The cell of a day of the month shown. */
	private static CalendarCellView cell(MonthView month, int day) {
		// Counting from the first day's cell: with a start index of 3, day 5 is index 7, which is
		// row 1, column 0.
		int index = month.getCellStartIndex() + day - 1;
		// Child 2 of the month view holds the week rows, seven cells each.
		ViewGroup row = (ViewGroup) ((ViewGroup) month.getChildAt(2)).getChildAt(index / 7);
		return (CalendarCellView) row.getChildAt(index % 7);
	}

	/** Taps the middle of a day's cell, through the month's touch handling. */
	private static void tap(MonthView month, int day) {
		View cell = cell(month, day);
		View row = (View) cell.getParent();
		View grid = (View) row.getParent();
		// The offsets of the grid, row and cell add up to a point in the month view's own
		// coordinates, which is where dispatchTouchEvent expects it.
		float x = grid.getLeft() + row.getLeft() + cell.getLeft() + cell.getWidth() / 2f;
		float y = grid.getTop() + row.getTop() + cell.getTop() + cell.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up 50 ms apart at the same point make a tap; idle then runs whatever the tap
		// posted.
		month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The options menu, as the window has the activity fill it. */
	private static Menu menu(UserActivity user) {
		// findItem on the returned menu gives null for an item the activity did not add.
		RoboMenu menu = new RoboMenu(user);
		user.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu;
	}

	private static CalendarActivity calendar() {
		return Robolectric.buildActivity(CalendarActivity.class, new Intent()).setup().get();
	}

	/**
	 * Linear search by kid id and ISO date; null when no record matches.
	 */
	private JsonObject stored(int kid, String date) {
		for (JsonElement element : rule.server.store().getAsJsonArray("pickups")) {
			JsonObject pickup = element.getAsJsonObject();
			if (pickup.get("id").getAsInt() == kid && pickup.get("date").getAsString().equals(date)) {
				return pickup;
			}
		}
		return null;
	}

	@Test
	public void theMonthShowsTheClassesDayFromItsKidsDays() {
		pickup(0, 1, 11, 1, "");
		pickup(0, 1, 12, -2, "");
		pickup(0, 2, 11, 1, "");
		pickup(0, 2, 12, 2, "");
		pickup(0, 3, 11, 0, "");
		pickup(0, 3, 12, 1, "");
		final MonthView month = month(calendar());
		// The records of days 1 to 3 arrive together, so once day 3 is drawn the others can be
		// read. In each case the cell shows the lowest of its kids' statuses (1 and -2 give -2, 1
		// and 2 give 1, 0 and 1 give 0), and -1 where there is no record.
		waitUntil(() -> cell(month, 3).getToDay() == 0);
		assertEquals(-2, cell(month, 1).getToDay());
		assertEquals(1, cell(month, 2).getToDay());
		assertEquals(-1, cell(month, 4).getToDay());
		assertEquals("1", cell(month, 1).getText().toString());
	}

	@Test
	public void nextMonthAndTheMonthBefore() {
		pickup(1, 5, 11, 1, "");
		pickup(-1, 7, 11, -2, "");
		CalendarActivity calendar = calendar();
		final MonthView month = month(calendar);
		calendar.findViewById(R.id.next_item).performClick();
		// Calendar.MONTH is zero-based, so a YearMonth month value of 3 appears as 2.
		assertEquals(YearMonth.now().plusMonths(1).getMonthValue() - 1, month.getCalendar().get(Calendar.MONTH));
		waitUntil(() -> cell(month, 5).getToDay() == 1);
		calendar.findViewById(R.id.last_item).performClick();
		// Two steps back from next month reach last month.
		calendar.findViewById(R.id.last_item).performClick();
		assertEquals(YearMonth.now().minusMonths(1).getMonthValue() - 1, month.getCalendar().get(Calendar.MONTH));
		waitUntil(() -> cell(month, 7).getToDay() == -2);
		// Day 5 had a record only in next month, so it shows no record here.
		assertEquals(-1, cell(month, 5).getToDay());
	}

	@Test
	public void aReplyForAMonthAlreadyLeftIsDropped() throws Exception {
		pickup(0, 1, 11, 1, "");
		pickup(1, 1, 11, 1, "");
		pickup(1, 5, 11, -2, "");
		CalendarActivity calendar = calendar();
		final MonthView month = month(calendar);
		waitUntil(() -> cell(month, 1).getToDay() == 1);
		// Counts requests so that the next month's request can be seen to have gone out.
		final int requests = rule.server.requestCount();
		// the month's lock holds the reply back until the month is left; the view moves by itself,
		// so that no other reply comes in
		synchronized (month) {
			calendar.findViewById(R.id.next_item).performClick();
			waitUntil(() -> rule.server.requestCount() == requests + 1);
			month.last();
		}
		// The held reply is now released; the wait and idle give it time to arrive and be handled
		// before the cells are read.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// Neither the next month's records nor the current month's day 1 are drawn: the late reply
		// was dropped and month.last() did not fetch again.
		assertEquals(-1, cell(month, 1).getToDay());
		assertEquals(-1, cell(month, 5).getToDay());
	}

	@Test
	public void tappingADayOpensTheClassesDayList() {
		pickup(0, 3, 11, 1, "");
		pickup(0, 3, 12, 1, "");
		pickup(0, 3, 13, 2, "");
		CalendarActivity calendar = calendar();
		final MonthView month = month(calendar);
		waitUntil(() -> cell(month, 3).getToDay() == 1);
		// a day without records opens nothing
		tap(month, 4);
		assertNull(shadowOf(calendar).getNextStartedActivity());
		tap(month, 3);
		Intent day = shadowOf(calendar).getNextStartedActivity();
		assertEquals(SafeListActivity.class.getName(), day.getComponent().getClassName());
		// The tapped day is passed as an ISO date string, the same form the store keeps.
		assertEquals(YearMonth.now().atDay(3).toString(), day.getStringExtra("date"));
		// The list loads after opening, so its adapter is awaited.
		final GridView kids = (GridView) Robolectric.buildActivity(SafeListActivity.class, day).setup().get()
				.findViewById(R.id.safe_grid);
		waitUntil(() -> kids.getAdapter() != null);
		// The adapter holds all three of the day's kids, with their names first.
		assertEquals(3, kids.getAdapter().getCount());
		View first = kids.getAdapter().getView(0, null, kids);
		assertEquals("小11", ((TextView) first.findViewById(R.id.school_class_gridview_text)).getText().toString());
	}

	@Test
	public void theTeacherPostsARemarkAndItIsStored() {
		SafeListActivity list = Robolectric.buildActivity(SafeListActivity.class,
				new Intent().putExtra("date", "2025-12-15")).setup().get();
		final GridView kids = (GridView) list.findViewById(R.id.safe_grid);
		waitUntil(() -> kids.getAdapter() != null);
		// Tapping a kid opens UserActivity with the remark fragment in vp_pages, whose editText
		// starts with that kid's stored remark.
		kids.performItemClick(null, 0, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		final UserActivity user = Robolectric.buildActivity(UserActivity.class, open).setup().get();
		FragmentSafeRemark remark = (FragmentSafeRemark) user.getSupportFragmentManager()
				.findFragmentById(R.id.vp_pages);
		assertEquals("奶奶接的", remark.editText.getText().toString());
		remark.editText.setText("爸爸接的");
		((RoboMenuItem) menu(user).findItem(R.id.action_feedback)).click();
		waitUntil(() -> user.isFinishing());
		assertEquals("爸爸接的", stored(11, "2025-12-15").get("remark").getAsString());
		// back in the list, the kid's remark is the new one
		shadowOf(list).receiveResult(open, Activity.RESULT_OK, new Intent());
		// The list reloads after the result, so each try taps again and reads the remark handed to
		// the next editor until it is the new one.
		waitUntil(() -> {
			kids.performItemClick(null, 0, 0);
			return "爸爸接的".equals(shadowOf(list).getNextStartedActivity().getStringExtra(UserActivity.CONTENT));
		});
	}

	@Test
	public void theFamilyReadsTheirKidsDayAndItsRemarkOnly() throws Exception {
		family(true);
		// The login data is fetched again and put on the application before the calendar opens in
		// family mode.
		EyeApplication.getInstance().initialData = new ApiWebServiceClientImpl()
				.login("teacher", "secret1").getData();
		pickup(0, 3, 11, -2, "晚接了半小时");
		pickup(0, 3, 12, 1, "");
		CalendarActivity calendar = calendar();
		final MonthView month = month(calendar);
		// Only kid 11 counts here: the day shows its -2, not the class's lower-of-both value.
		waitUntil(() -> cell(month, 3).getToDay() == -2);
		tap(month, 3);
		Intent open = shadowOf(calendar).getNextStartedActivity();
		// In family mode a tap opens the kid's detail directly, carrying the kid's SafeData.
		assertEquals(SafeDetailActivity.class.getName(), open.getComponent().getClassName());
		SafeData kid = (SafeData) open.getSerializableExtra("data");
		assertEquals("11", kid.getBabyId());
		assertEquals(-2, kid.getStatus());
		SafeDetailActivity detail = Robolectric.buildActivity(SafeDetailActivity.class, open).setup().get();
		final TextView remark = (TextView) detail.findViewById(R.id.safe_detail_remark);
		waitUntil(() -> "晚接了半小时".equals(remark.getText().toString()));
		// The status line is the ISO day followed by the text for status -2.
		assertEquals(YearMonth.now().atDay(3) + " 接送异常",
				((TextView) detail.findViewById(R.id.safe_detail_status)).getText().toString());
		remark.performClick();
		UserActivity user = Robolectric.buildActivity(UserActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		EditText text = ((FragmentSafeRemark) user.getSupportFragmentManager().findFragmentById(R.id.vp_pages)).editText;
		assertEquals("晚接了半小时", text.getText().toString());
		// In family mode the remark is read-only: the field is disabled and no feedback item is
		// added.
		assertFalse(text.isEnabled());
		assertNull(menu(user).findItem(R.id.action_feedback));
	}

	@Test
	public void theClassesMedicineEntrustments() {
		final ListView list = (ListView) Robolectric.setupActivity(MedicineEntrustedActivity.class)
				.findViewById(R.id.medicine_list);
		// The list is filled after the reply, so the adapter is awaited before counting.
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		// The first row joins the kid's name and the medicine; the second row joins the day and
		// the instructions.
		assertEquals("小明 小儿感冒颗粒", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("2025-12-15 午饭后温水冲服一袋",
				((TextView) first.findViewById(android.R.id.text2)).getText().toString());
	}
}
