/*
 * Tests drive the posting flow under Robolectric: the type chooser (NewContainerActivity), the
 * composer (FeedActivity) and the circle picker (StayWithActivity). Each test then checks the
 * result either in a timeline hosted by a fresh HomeActivity or in the JSON store of the server
 * that ServerRule runs. The helpers chain in a fixed order: chooser builds the chooser, compose
 * clicks a type and the home action and builds the composer from the intent the chooser started,
 * and send fills in text and waits for the composer to finish with RESULT_OK. Every check that
 * depends on a server reply goes through waitUntil.
 */
package com.bralanor.teacher;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralanor.teacher.activity.FeedActivity;
import com.bralanor.teacher.activity.HomeActivity;
import com.bralanor.teacher.activity.NewContainerActivity;
import com.bralanor.teacher.activity.RefreshTimeLineActivity;
import com.bralanor.teacher.activity.StayWithActivity;
import com.bralanor.teacher.activity.fragment.FragmentNoticeTimeline;
import com.bralanor.teacher.activity.fragment.MyClassTimeLineFragment;
import com.bralanor.utils.DataUtil;
import com.costum.android.widget.AutoListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.itojoy.dto.v2.User;
import com.itojoy.dto.v3.TimelineResponseData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import static com.bralanor.teacher.ServerRule.rows;
import static com.bralanor.teacher.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Posting: the type chooser, the composer and the circles it is seen by, against the stand-in
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class PostingTest {

	/**
	 * One rule per test; its server's store() holds the JSON that newest() and the assertions
	 * read.
	 */
	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * Runs before every test, so each screen below opens with a logged-in session.
	 */
	@Before
	public void login() throws Exception {
		rule.login();
	}

	/**
	 * Clicks a menu item by id through Robolectric's activity shadow; used for home_action on
	 * every screen and m_ok on the circle picker.
	 */
	private static void clickMenu(Activity activity, int id) {
		shadowOf(activity).clickMenuItem(id);
	}

	/**
	 * setup() runs create, start and resume, so the chooser's views exist before any click.
	 */
	private static NewContainerActivity chooser(Intent intent) {
		return Robolectric.buildActivity(NewContainerActivity.class, intent).setup().get();
	}

	/**
	 * Every chooser opened here carries "type" = "selecttopictype"; the homework test adds a "key"
	 * extra on top of this intent.
	 */
	private static Intent chooserIntent() {
		return new Intent().putExtra("type", "selecttopictype");
	}

	/** Chooses the post type's view in the chooser (null for none) and goes on to the composer. */
	private static FeedActivity compose(NewContainerActivity chooser, int type) {
		// A type of 0 skips the click, for tests that have already set up the chooser themselves
		// (the notice checkbox, or the homework form).
		if (type != 0) {
			chooser.findViewById(type).performClick();
		}
		// The chooser's home action finishes it and starts the composer. getNextStartedActivity
		// consumes that intent, so it can be read only once per start.
		clickMenu(chooser, R.id.home_action);
		assertTrue(chooser.isFinishing());
		return Robolectric.buildActivity(FeedActivity.class, shadowOf(chooser).getNextStartedActivity())
				.setup().get();
	}

	/**
	 * Sets the text, then sends through the same home action id the chooser uses.
	 */
	private static void send(final FeedActivity feed, String text) {
		((EditText) feed.findViewById(R.id.feed_content)).setText(text);
		clickMenu(feed, R.id.home_action);
		// The composer finishes only after the post is handled, so the check waits instead of
		// asserting straight after the click.
		waitUntil(() -> feed.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(feed).getResultCode());
	}

	/**
	 * Replaces whatever vp_pages holds with the given fragment. executePendingTransactions makes
	 * the commit run now, so the fragment's views are attached when the container is returned for
	 * findViewById.
	 */
	private static View host(Fragment fragment) {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.getSupportFragmentManager().beginTransaction().replace(R.id.vp_pages, fragment).commit();
		home.getSupportFragmentManager().executePendingTransactions();
		return home.findViewById(R.id.vp_pages);
	}

	/**
	 * The store appends posts, so the last element of "timeline" is the latest one sent; an empty
	 * timeline makes get(-1) throw.
	 */
	private JsonObject newest() {
		JsonArray timeline = rule.server.store().getAsJsonArray("timeline");
		return timeline.get(timeline.size() - 1).getAsJsonObject();
	}

	@Test
	public void newsWithTextAndAPictureShowsInTheClassTimeline() throws Exception {
		// HomeActivity's home action starts the chooser, and that very intent is passed on to
		// build it.
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		clickMenu(home, R.id.home_action);
		FeedActivity feed = compose(chooser(shadowOf(home).getNextStartedActivity()), R.id.class_news);
		// A class-news post leaves the chooser with objectType "post".
		assertEquals("post", feed.getIntent().getStringExtra("objectType"));

		GridView pictures = (GridView) feed.findViewById(R.id.feed_pictures);
		// Position 0 of the picture grid starts a content pick rather than showing a picture.
		pictures.performItemClick(null, 0, 0);
		Intent pick = shadowOf(feed).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A real three-byte file, so the Uri handed back points at something readable.
		File picture = File.createTempFile("picture", ".png");
		FileOutputStream out = new FileOutputStream(picture);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		// Robolectric does not route results between separately built activities, so the pick's
		// answer is delivered by hand.
		shadowOf(feed).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The grid holds two entries once the one picture is received.
		assertEquals(2, pictures.getAdapter().getCount());
		send(feed, "今天学了折纸");

		final AutoListView list = (AutoListView) host(new MyClassTimeLineFragment()).findViewById(R.id.timeline_list);
		// Waits for the first reply to fill the list before an item is read.
		waitUntil(() -> rows(list) > 0);
		TimelineResponseData item = (TimelineResponseData) list.getAdapter().getItem(2);
		assertEquals("今天学了折纸", item.getObject().getContent());
		assertEquals(1, item.getObject().getImages().size());
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void anImportantNoticeShowsUnderTheImportantTab() {
		NewContainerActivity chooser = chooser(chooserIntent());
		// Choosing notices shows the notice_item row, whose checkbox makes the notice important.
		chooser.findViewById(R.id.class_notices).performClick();
		assertEquals(View.VISIBLE, chooser.findViewById(R.id.notice_item).getVisibility());
		chooser.findViewById(R.id.notice_item_select_cb).performClick();
		// 0 keeps the notice type chosen above.
		send(compose(chooser, 0), "明天停课");

		View wall = host(new FragmentNoticeTimeline());
		// wall_hot_text switches the wall to its important list, wall_list_hot.
		wall.findViewById(R.id.wall_hot_text).performClick();
		final AutoListView hot = (AutoListView) wall.findViewById(R.id.wall_list_hot);
		waitUntil(() -> rows(hot) == 3);
		TimelineResponseData item = (TimelineResponseData) hot.getAdapter().getItem(1);
		assertEquals("明天停课", item.getObject().getContent());
	}

	/**
	 * Sets a date daysFromNow ahead of today. Calendar.add carries into the next month: from day
	 * 25 of a 30-day month, 10 days gives day 5 of the following month.
	 */
	private static void pickDate(NewContainerActivity chooser, int field, int daysFromNow) {
		chooser.findViewById(field).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, daysFromNow);
		dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// The chooser's date handling is posted to the main looper, so it is run before the field
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void homeworkNeedsItsEndAfterItsStart() {
		// "key" = "falseall" hides the news section, so the chooser is on the homework form with
		// its start and end dates.
		NewContainerActivity chooser = chooser(chooserIntent().putExtra("key", "falseall"));
		assertEquals(View.GONE, chooser.findViewById(R.id.class_news_containt).getVisibility());
		// the start moves past the seven-day default end
		pickDate(chooser, R.id.select_start_time, 10);
		// With the start 10 days out and the end at its default, saving shows the toast, keeps the
		// chooser open and starts nothing.
		clickMenu(chooser, R.id.home_action);
		assertEquals("结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());
		assertFalse(chooser.isFinishing());
		assertNull(shadowOf(chooser).getNextStartedActivity());

		// The end moves 2 days past the start, so saving now goes on to the composer.
		pickDate(chooser, R.id.select_end_time, 12);
		String start = ((TextView) chooser.findViewById(R.id.select_start_time_content)).getText().toString();
		String end = ((TextView) chooser.findViewById(R.id.select_end_time_content)).getText().toString();
		assertTrue(end.compareTo(start) > 0);
		send(compose(chooser, 0), "背诵儿歌");
		JsonObject homework = newest();
		assertEquals("homework", homework.get("objectType").getAsString());
		// The store keeps seconds, while DataUtil's parse is divided by 1000 here as milliseconds;
		// for example, 1,700,000,000,000 ms is 1,700,000,000 s.
		assertEquals(DataUtil.getLongDateFormatToType2(start) / 1000, homework.get("startTime").getAsLong());
		assertEquals(DataUtil.getLongDateFormatToType2(end) / 1000, homework.get("endTime").getAsLong());
	}

	@Test
	public void twoCirclesPickedComeBackToTheComposer() {
		FeedActivity feed = compose(chooser(chooserIntent()), R.id.class_news);
		// nothing to post is refused
		clickMenu(feed, R.id.home_action);
		// The refusal toast is awaited, and the composer must stay open.
		waitUntil(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(feed.isFinishing());

		// Tapping the target opens the circle picker; it is built from the started intent so it
		// gets the composer's extras.
		feed.findViewById(R.id.feed_target).performClick();
		Intent pick = shadowOf(feed).getNextStartedActivity();
		StayWithActivity stayWith = Robolectric.buildActivity(StayWithActivity.class, pick).setup().get();
		final ListView circles = (ListView) stayWith.findViewById(R.id.listview_select_contacter);
		// the own circle is left out
		waitUntil(() -> rows(circles) == 2);
		// getView with a null convertView builds a fresh row for each position; ticking its
		// checkbox marks that circle as picked.
		for (int i = 0; i < 2; i++) {
			circles.getAdapter().getView(i, null, circles).findViewById(R.id.chk_stay_with_contacter).performClick();
		}
		// m_ok finishes the picker with RESULT_OK and a result intent, which is fed back to the
		// composer under the original request.
		clickMenu(stayWith, R.id.m_ok);
		assertEquals(Activity.RESULT_OK, shadowOf(stayWith).getResultCode());
		shadowOf(feed).receiveResult(pick, Activity.RESULT_OK, shadowOf(stayWith).getResultIntent());
		TextView target = (TextView) feed.findViewById(R.id.feed_target);
		// The two picked names are joined by ", " at the end of the target text.
		assertTrue(target.getText().toString().endsWith("大一班, 阳光幼儿园"));

		send(feed, "全园可见");
		// The store keeps the circles' ids as a JSON array, in the order shown.
		assertEquals("[200,100]", newest().get("orgs").toString());
	}

	@Test
	public void theCirclesFilterNarrowsAndWidensAgain() throws Exception {
		// Opened without an intent; the list still loads the same two circles.
		StayWithActivity stayWith = Robolectric.setupActivity(StayWithActivity.class);
		final ListView circles = (ListView) stayWith.findViewById(R.id.listview_select_contacter);
		waitUntil(() -> rows(circles) == 2);
		// The adapter must implement Filterable; otherwise the cast throws.
		android.widget.Filter filter = ((android.widget.Filterable) circles.getAdapter()).getFilter();
		// Android's Filter works on a worker thread and publishes on the main thread, so every
		// step is awaited rather than asserted.
		filter.filter("大");
		waitUntil(() -> rows(circles) == 1);
		filter.filter("阳");
		waitUntil(() -> rows(circles) == 1
				&& "阳光幼儿园".equals(((TextView) circles.getAdapter().getView(0, null, circles)
						.findViewById(R.id.txt_select_contacter_name)).getText().toString()));
		// An empty constraint brings back both circles.
		filter.filter("");
		waitUntil(() -> rows(circles) == 2);
	}

	@Test
	public void aPostUnderATopicShowsInTheTopicsTimeline() {
		// The composer is opened directly with a topic, without the chooser; the topic becomes the
		// title and the target row is hidden.
		Intent intent = new Intent().putExtra("topic", "亲子时光").putExtra("timeline", "home");
		FeedActivity feed = Robolectric.buildActivity(FeedActivity.class, intent).setup().get();
		assertEquals("亲子时光", feed.getSupportActionBar().getTitle());
		assertEquals(View.GONE, feed.findViewById(R.id.feed_target).getVisibility());
		send(feed, "一起做饼干");
		// The "timeline" extra is sent back in the result so the caller knows which timeline to
		// refresh.
		assertEquals("home", shadowOf(feed).getResultIntent().getStringExtra("timeline"));

		// A User with id -1 and the topic's name serves as the actor whose timeline
		// RefreshTimeLineActivity shows.
		User topic = new User();
		topic.setId(-1);
		topic.setFullName("亲子时光");
		RefreshTimeLineActivity timeline = Robolectric.buildActivity(RefreshTimeLineActivity.class,
				new Intent().putExtra("actor", topic)).setup().get();
		final AutoListView moments = (AutoListView) timeline.findViewById(R.id.timeline_list);
		// Three rows count the new post together with what the server already held for that
		// timeline.
		waitUntil(() -> rows(moments) == 3);
	}
}
