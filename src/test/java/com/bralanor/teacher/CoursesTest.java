/*
 * Robolectric tests for the course feedback, weekly timetable and homework screens of class 200,
 * run against the rule's seeded server. Each test starts logged in, edits the server's JSON store
 * before building its activity so the first load already sees the change, then waits with
 * waitUntil for a row count before reading any text, since list contents only show once a load has
 * finished. Screens that start other screens are checked through the next started intent, and the
 * day view is then built from that same intent.
 */
package com.bralanor.teacher;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralanor.teacher.activity.CoursesFeedbackActivity;
import com.bralanor.teacher.activity.CurriculumActiviy;
import com.bralanor.teacher.activity.HomeWorkActivity;
import com.costum.android.widget.AutoListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.itojoy.dto.v3.TimelineResponseData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import static com.bralanor.teacher.ServerRule.rows;
import static com.bralanor.teacher.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Course feedback, the weekly timetable and homework of class 200, from the seed.
 */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Before
	public void login() throws Exception {
		// Runs before every test, so each activity below is built for a logged-in app.
		rule.login();
	}

	/**
	 * Fails with a ClassCastException or NullPointerException if the id is not a TextView in that
	 * activity's layout.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void courseFeedbackForThisWeekAndTheWeekBefore() {
		// the seed's two feedbacks, moved to this week and the one before
		JsonArray feedbacks = rule.server.store().getAsJsonArray("feedbacks");
		// Dates are taken from the current day so the test holds whenever it runs: feedback 0
		// lands in this week and feedback 1 seven days earlier, the week the last-week button
		// moves to.
		String today = LocalDate.now().toString();
		String weekBefore = LocalDate.now().minusDays(7).toString();
		feedbacks.get(0).getAsJsonObject().addProperty("date", today);
		feedbacks.get(1).getAsJsonObject().addProperty("date", weekBefore);
		Intent intent = new Intent().putExtra("uid", "200").putExtra("title", "大一班");
		final CoursesFeedbackActivity activity = Robolectric.buildActivity(CoursesFeedbackActivity.class, intent)
				.setup().get();
		assertEquals("大一班", activity.getSupportActionBar().getTitle());
		final ListView courses = (ListView) activity.findViewById(R.id.listview_recipe);
		// This week's feedback gives two course rows; waiting on the count makes sure the load
		// ended before the texts are read.
		waitUntil(() -> rows(courses) == 2);
		assertEquals("本周孩子们认识了冬天。", text(activity, R.id.recipe_nutrient_value));
		assertEquals(today, text(activity, R.id.recipe_menu_nowdate));

		// The wait for one row below tells that the screen has reloaded for the week before, so
		// the summary and date now come from feedback 1.
		activity.findViewById(R.id.recipe_menu_lastweek).performClick();
		waitUntil(() -> rows(courses) == 1);
		assertEquals("本周孩子们学习了垃圾分类。", text(activity, R.id.recipe_nutrient_value));
		assertEquals(weekBefore, text(activity, R.id.recipe_menu_nowdate));
		// A null convertView makes the adapter inflate a fresh row, so the category read there
		// comes only from position 0's data.
		TextView category = (TextView) courses.getAdapter().getView(0, null, courses)
				.findViewById(R.id.feedback_item_category);
		assertEquals("科学", category.getText().toString());
	}

	@Test
	public void aCourseWithoutContentShowsNoneInAReusedRow() {
		JsonObject feedback = rule.server.store().getAsJsonArray("feedbacks").get(0).getAsJsonObject();
		feedback.addProperty("date", LocalDate.now().toString());
		// Only the second course of this week's feedback loses its content; the first keeps it.
		feedback.getAsJsonArray("courses").get(1).getAsJsonObject().remove("content");
		CoursesFeedbackActivity activity = Robolectric.buildActivity(CoursesFeedbackActivity.class,
				new Intent().putExtra("uid", "200")).setup().get();
		final ListView courses = (ListView) activity.findViewById(R.id.listview_recipe);
		waitUntil(() -> rows(courses) == 2);
		// Row 1 is drawn into the view already filled for row 0, so the empty text proves the
		// adapter clears a reused row instead of leaving row 0's content in it.
		View row = courses.getAdapter().getView(1, courses.getAdapter().getView(0, null, courses), courses);
		assertEquals("", ((TextView) row.findViewById(R.id.feedback_item_contents)).getText().toString());
	}

	@Test
	public void theTimetableAndOneDaysDetail() {
		// The "modle" extra selects the week view; the day view opened from it uses the same
		// activity class.
		Intent intent = new Intent().putExtra("modle", "curriculum_main").putExtra("title", "每周课表");
		CurriculumActiviy week = Robolectric.buildActivity(CurriculumActiviy.class, intent).setup().get();
		final ListView days = (ListView) week.findViewById(R.id.curriculum_days);
		waitUntil(() -> rows(days) == 5);
		assertEquals("每周课表", week.getSupportActionBar().getTitle());

		// Position 2 is the third day, which the day screen below titles 星期三.
		days.performItemClick(null, 2, 2);
		Intent next = shadowOf(week).getNextStartedActivity();
		assertEquals(CurriculumActiviy.class.getName(), next.getComponent().getClassName());
		CurriculumActiviy day = Robolectric.buildActivity(CurriculumActiviy.class, next).setup().get();
		assertEquals("星期三", day.getSupportActionBar().getTitle());
		assertEquals("数学 手工 户外", text(day, R.id.course));
		assertEquals("8:00 入园 11:30 午餐 12:00 午睡 16:30 离园", text(day, R.id.work));
		assertEquals("剪雪花", text(day, R.id.content));
	}

	private void addHomework(String id, int org) {
		// deepCopy keeps the new entry from sharing JSON children with the seed entry, so setting
		// its id and orgs leaves timeline item 0 as it was.
		JsonObject homework = rule.server.store().getAsJsonArray("timeline").get(0).getAsJsonObject().deepCopy();
		homework.addProperty("id", id);
		homework.addProperty("objectType", "homework");
		JsonArray orgs = new JsonArray();
		orgs.add(new JsonPrimitive(org));
		homework.add("orgs", orgs);
		rule.server.store().getAsJsonArray("timeline").add(homework);
	}

	@Test
	public void theHomeworkListOfAClassFromTheBoardsHomeworkModule() {
		// Homework 40 belongs to class 200 and 41 to class 100; for both forms of the parameters
		// only 40 must be listed, so the list is filtered by class.
		addHomework("40", 200);
		addHomework("41", 100);
		// the extras that the board's homework modules pass: a class's id, or none (the current class)
		for (String parameters : new String[] { "id=200", "object=homework" }) {
			Intent intent = new Intent().putExtra("key", "").putExtra("title", "家庭作业")
					.putExtra("parameters", parameters).putExtra("type", "homework");
			HomeWorkActivity activity = Robolectric.buildActivity(HomeWorkActivity.class, intent).setup().get();
			assertEquals("家庭作业", activity.getSupportActionBar().getTitle());
			final AutoListView list = (AutoListView) activity.findViewById(R.id.timeline_list);
			// Exactly one row is awaited, the homework of class 200; reading position 2 of the
			// list's adapter then has to give homework 40.
			waitUntil(() -> rows(list) == 1);
			assertEquals("40", ((TimelineResponseData) list.getAdapter().getItem(2)).getId());
		}
	}
}
