/*
 * Robolectric tests of the contact book flow through NewContainerActivity, whose type extra picks
 * the screen. homebook sets the book's period, homebookdetail lists the class's kids to choose
 * from, and homebookstudentdetail rates courses for the chosen kids. Each confirming step starts
 * the next screen with an intent that the test captures, checks and often opens. Results are
 * checked again in the store or by reopening. The failure cases are a class with no book, a
 * stopped server and no network, each ending in a toast or a retry button.
 */
package com.bralanor.teacher;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralanor.mobile.util.TimeUtils;
import com.bralanor.teacher.activity.NewContainerActivity;
import com.bralanor.teacher.activity.fragment.FragmentContactSelectBaby;
import com.bralanor.view.HomeBookRatingBar;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static com.bralanor.teacher.ServerRule.rows;
import static com.bralanor.teacher.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home-school contact book against the seed: class 200's book 1 (十二月家园联系册), its
 * students 小明 (11), 小红 (12) and 小刚 (13), and its courses 生活, 学习 and 健康.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactBookTest {

	/**
	 * JUnit creates a new test instance for each test method, so each test gets its own
	 * ServerRule.
	 */
	@Rule
	public ServerRule rule = new ServerRule();

	@Before
	public void login() throws Exception {
		// Runs before each test, so every screen opens in a logged-in session.
		rule.login();
	}

	private static NewContainerActivity open(Intent intent) {
		// setup() takes the activity through create, start and resume, so its loads begin.
		return Robolectric.buildActivity(NewContainerActivity.class, intent).setup().get();
	}

	private static NewContainerActivity openBook() {
		// key is empty here; on the next screens it carries the book id.
		return open(new Intent().putExtra("key", "").putExtra("title", "家园联系册").putExtra("type", "homebook"));
	}

	/** Clicks an item of the activity's options menu, as the action bar does. */
	private static void clickMenu(Activity activity, int id) {
		// A fresh RoboMenu, filled by the activity's own menu creation, so the items exist without
		// an action bar.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		((RoboMenuItem) menu.findItem(id)).click();
	}

	private static void pickDate(TextView field, int year, int month, int day) {
		field.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// month is zero-based: month 0 and day 5 show in the field as 01 and 05.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the date callback has filled the field before the caller reads
		// it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void openTheBookAndSetItsPeriod() {
		final NewContainerActivity book = openBook();
		// The start field is filled only once the initial load has arrived.
		waitUntil(() -> text(book, R.id.start_time).length() > 0);
		assertEquals("十二月家园联系册", text(book, R.id.contact_number));
		pickDate((TextView) book.findViewById(R.id.start_time), 2026, 0, 5);
		pickDate((TextView) book.findViewById(R.id.end_time), 2026, 0, 30);
		assertEquals("2026-01-05", text(book, R.id.start_time));

		// action_feedback is this screen's confirm item: it saves the period and moves on.
		clickMenu(book, R.id.action_feedback);
		waitUntil(() -> book.isFinishing());
		JsonObject stored = rule.server.store().getAsJsonArray("homebooks").get(0).getAsJsonObject();
		// The server keeps the period as epoch seconds, turned back into days here for comparison.
		assertEquals("2026-01-05", TimeUtils.convertTime2DateNoTime(stored.get("startTime").getAsLong()));
		assertEquals("2026-01-30", TimeUtils.convertTime2DateNoTime(stored.get("endTime").getAsLong()));
		// on to choosing the kids, with the book and its new period
		Intent next = shadowOf(book).getNextStartedActivity();
		assertEquals("homebookdetail", next.getStringExtra("type"));
		// key now carries the book's id.
		assertEquals("1", next.getStringExtra("key"));
		assertEquals("2026-01-05", next.getStringExtra("start"));
		assertEquals("2026-01-30", next.getStringExtra("end"));
		// a later read shows the new period
		final NewContainerActivity again = openBook();
		waitUntil(() -> text(again, R.id.end_time).equals("2026-01-30"));
	}

	@Test
	public void aFailedInitialLoadIsSaid() {
		// With the stored book removed, the initial load finds none for the class.
		rule.server.store().getAsJsonArray("homebooks").remove(0);
		NewContainerActivity book = openBook();
		waitUntil(() -> "本班还没有家园联系册".equals(ShadowToast.getTextOfLatestToast()));
		// The form stays hidden and the loading text turns into the no-news message.
		assertEquals(View.GONE, book.findViewById(R.id.form_new).getVisibility());
		assertEquals(book.getString(R.string.no_news), text(book, R.id.webview_loading_text));
		// no reply at all
		rule.server.stop();
		openBook();
		// No reply at all gives a different toast from a missing book.
		waitUntil(() -> "不能初始化家园联系册.".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Sets the active network (null: none) and gives back the one before. */
	static NetworkInfo network(NetworkInfo network) {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is read first so the caller can put it back.
		NetworkInfo before = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(network);
		return before;
	}

	@Test
	public void offlineTheBookOffersARetry() {
		// Opened with no network, the screen offers a retry instead of loading.
		NetworkInfo online = network(null);
		final NewContainerActivity book = openBook();
		View retry = book.findViewById(R.id.retry_connect_button_id);
		assertTrue(retry.isShown());
		// The network is restored before the retry, so the reload reaches the server.
		network(online);
		retry.performClick();
		waitUntil(() -> text(book, R.id.contact_number).equals("十二月家园联系册"));
	}

	@Test
	public void confirmingABookThatDidNotLoadSaysSo() {
		rule.server.store().getAsJsonArray("homebooks").remove(0);
		NewContainerActivity book = openBook();
		waitUntil(() -> "本班还没有家园联系册".equals(ShadowToast.getTextOfLatestToast()));
		clickMenu(book, R.id.action_feedback);
		// Checked without waiting: the toast appears during the click itself.
		assertEquals("不能初始化家园联系册.", ShadowToast.getTextOfLatestToast());
	}

	private static NewContainerActivity openChoice() {
		// Book 1's choice screen, with its period given as yyyy-MM-dd text.
		return open(new Intent().putExtra("key", "1").putExtra("title", "选择宝宝")
				.putExtra("start", "2025-12-01").putExtra("end", "2025-12-31").putExtra("type", "homebookdetail"));
	}

	@Test
	public void offlineTheKidsChoiceOffersARetry() {
		NetworkInfo online = network(null);
		NewContainerActivity choose = openChoice();
		View retry = choose.findViewById(R.id.retry_connect_button_id);
		assertTrue(retry.isShown());
		network(online);
		retry.performClick();
		final ListView kids = (ListView) choose.findViewById(R.id.listview_contact_bayby_item);
		// Waits for three rows and a shown list, since the list stays hidden while offline.
		waitUntil(() -> rows(kids) == 3 && kids.isShown());
	}

	@Test
	public void aForcedRefreshReloadsTheKidsChoice() {
		NewContainerActivity choose = openChoice();
		final ListView kids = (ListView) choose.findViewById(R.id.listview_contact_bayby_item);
		waitUntil(() -> rows(kids) == 3);
		// Drops the third student; forceRefresh reloads the list without reopening the screen.
		rule.server.store().getAsJsonArray("students").remove(2);
		((FragmentContactSelectBaby) choose.getSupportFragmentManager().findFragmentById(R.id.vp_pages)).forceRefresh();
		waitUntil(() -> rows(kids) == 2);
	}

	private static void choose(View row) {
		// The box must be visible to be tapped, and one tap must check it.
		CheckBox box = (CheckBox) row.findViewById(R.id.item_select);
		assertTrue(box.isShown());
		box.performClick();
		assertTrue(box.isChecked());
	}

	@Test
	public void chooseTwoKidsAndOpenTheirBook() {
		final NewContainerActivity choose = open(new Intent().putExtra("key", "1").putExtra("title", "选择宝宝")
				.putExtra("start", "2025-12-01").putExtra("end", "2025-12-31").putExtra("type", "homebookdetail"));
		assertEquals("选择宝宝", choose.getSupportActionBar().getTitle());
		final ListView kids = (ListView) choose.findViewById(R.id.listview_contact_bayby_item);
		// Laid-out children are awaited too, since choose() needs the real row views and their
		// check boxes.
		waitUntil(() -> rows(kids) == 3 && kids.getChildCount() == 3);
		// nothing chosen yet
		clickMenu(choose, R.id.action_feedback);
		assertEquals("您当前没有选择孩子", ShadowToast.getTextOfLatestToast());
		// Choosing the first and third rows must give those kids' ids, in row order.
		choose(kids.getChildAt(0));
		choose(kids.getChildAt(2));

		clickMenu(choose, R.id.action_feedback);
		Intent next = shadowOf(choose).getNextStartedActivity();
		assertEquals("homebookstudentdetail", next.getStringExtra("type"));
		assertEquals(Arrays.asList("11", "13"), next.getStringArrayListExtra("ids"));
		assertEquals("1", next.getStringExtra("bookid"));
		assertEquals("200", next.getStringExtra("classid"));
		// The next screen gets the period as epoch seconds, no longer as text.
		assertEquals("2025-12-01", TimeUtils.convertTime2DateNoTime(next.getLongExtra("start", 0)));
		final NewContainerActivity book = open(next);
		final LinearLayout courses = (LinearLayout) book.findViewById(R.id.contact_courses);
		// One row per course, three in all.
		waitUntil(() -> courses.getChildCount() == 3);
		assertEquals("十二月家园联系册", book.getSupportActionBar().getTitle());
		assertEquals("2025-12-01 ~ 2025-12-31", text(book, R.id.contact_period));
		// The second course row.
		assertEquals("学习", ((TextView) courses.getChildAt(1).findViewById(R.id.text_name)).getText());
	}

	private static NewContainerActivity openKidsBook(String... ids) {
		// start and end go as longs, the form the choice screen sends; the method returns once all
		// three course rows are built.
		final NewContainerActivity book = open(new Intent().putExtra("type", "homebookstudentdetail")
				.putStringArrayListExtra("ids", new ArrayList<String>(Arrays.asList(ids)))
				.putExtra("title", "十二月家园联系册").putExtra("bookid", "1").putExtra("classid", "200")
				.putExtra("start", 1764547200L).putExtra("end", 1767139200L));
		final LinearLayout courses = (LinearLayout) book.findViewById(R.id.contact_courses);
		waitUntil(() -> courses.getChildCount() == 3);
		return book;
	}

	private static HomeBookRatingBar bar(Activity book, int course) {
		LinearLayout courses = (LinearLayout) book.findViewById(R.id.contact_courses);
		// Each course row holds an rb_life rating bar, whatever the course.
		return (HomeBookRatingBar) courses.getChildAt(course).findViewById(R.id.rb_life);
	}

	@Test
	public void rateACourse() {
		final NewContainerActivity book = openKidsBook("11", "12");
		HomeBookRatingBar study = bar(book, 1);
		// A course nobody has rated shows 0.
		assertEquals(0, study.getRate());
		// a tap on the second star
		float x = 25 * study.getResources().getDisplayMetrics().density;
		study.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
		study.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 5, 0));
		assertEquals(2, study.getRate());

		clickMenu(book, R.id.action_feedback);
		waitUntil(() -> book.isFinishing());
		// The screen finishes with RESULT_OK after saving.
		assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
		// each kid's own book shows the rate
		assertEquals(2, bar(openKidsBook("12"), 1).getRate());
		// The first course was not rated, so it stays at 0.
		assertEquals(0, bar(openKidsBook("12"), 0).getRate());
	}
}
