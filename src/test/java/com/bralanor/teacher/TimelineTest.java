/*
 * Exercises the app's timeline lists against the server's seed: a class timeline fragment, module
 * and notice activities, the two-tab notice wall, topics and a user's moments. Rows are counted
 * with ServerRule.rows, and paging is driven with scrollToEnd and pull. Fragments are hosted by
 * swapping them into HomeActivity's vp_pages container, while activities are configured through
 * intent extras. Tall-screen qualifiers let every row be laid out, so reaching the end of a list
 * asks for the next page; some tests change the seed first and check the store afterwards.
 */
package com.bralanor.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralanor.teacher.activity.DTimeLineActivity;
import com.bralanor.teacher.activity.HomeActivity;
import com.bralanor.teacher.activity.NoticesActivity;
import com.bralanor.teacher.activity.RefreshTimeLineActivity;
import com.bralanor.teacher.activity.TopicDetailActivity;
import com.bralanor.teacher.activity.TopicsListActivity;
import com.bralanor.teacher.activity.fragment.FragmentNoticeTimeline;
import com.bralanor.teacher.activity.fragment.MyClassTimeLineFragment;
import com.costum.android.widget.AutoListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.itojoy.dto.v3.TimelineResponseData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static com.bralanor.teacher.ServerRule.rows;
import static com.bralanor.teacher.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Timelines, notices and topics against the stand-in server's seed: class 200 has 30 items, 3
 * notices reach the teacher (2 of them priority), and the topic 亲子时光 has 2 moments.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Before
	public void login() throws Exception {
		rule.login();
	}

	private static AutoListView timeline(View root) {
		// Every timeline screen here uses the same list id, so one lookup serves both the
		// fragments and the activities.
		return (AutoListView) root.findViewById(R.id.timeline_list);
	}

	/** The list stops at its end: the screens of these tests are tall enough to show every row. */
	static void scrollToEnd(AutoListView list) {
		// Pumping 100 ms of looper time first lets the list lay out its latest rows; the idle
		// scroll state then makes AutoListView check whether its end is showing and load the next
		// page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	static void pull(AutoListView list) {
		// A down event, a 600-pixel downward drag at x 10 and an up event, 10 ms apart, act out a
		// pull long enough to start a refresh.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	private HomeActivity host(Fragment fragment) {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		// This replaces whatever HomeActivity put in vp_pages, and executePendingTransactions
		// makes the fragment's view exist before the test looks it up.
		home.getSupportFragmentManager().beginTransaction().replace(R.id.vp_pages, fragment).commit();
		home.getSupportFragmentManager().executePendingTransactions();
		return home;
	}

	@Test
	@Config(qualifiers = "h4000dp")
	public void aClassTimelineThenItsNextPage() {
		final AutoListView list = timeline(host(new MyClassTimeLineFragment()).findViewById(R.id.vp_pages));
		// The first page holds 20 of the class's 30 items, and the remaining 10 come only after
		// scrolling to the end.
		waitUntil(() -> rows(list) == 20);
		scrollToEnd(list);
		waitUntil(() -> rows(list) == 30);
		// getItem goes through the header wrapper, so position 2 counts the header rows as well;
		// the test expects item id 32 there.
		TimelineResponseData newest = (TimelineResponseData) list.getAdapter().getItem(2);
		assertEquals("32", newest.getId());
	}

	@Test
	public void aModuleTimelineThroughDTimeLineActivity() {
		// The activity is expected to fill the {last} and {size} placeholders in the url template
		// for each page; the seed holds one item for the object study.
		Intent intent = new Intent().putExtra("url", "/timeline?object=study&last={last}&size={size}")
				.putExtra("title", "学习").putExtra("id", "study");
		DTimeLineActivity activity = Robolectric.buildActivity(DTimeLineActivity.class, intent).setup().get();
		final AutoListView list = timeline(activity.getWindow().getDecorView());
		waitUntil(() -> rows(list) == 1);
		assertEquals("学习", activity.getSupportActionBar().getTitle());
	}

	@Test
	public void anEmptyPageSaysSo() {
		// No seed item has the object none, so the first page comes back empty and the empty view
		// is shown.
		Intent intent = new Intent().putExtra("url", "/timeline?object=none&last={last}&size={size}");
		DTimeLineActivity activity = Robolectric.buildActivity(DTimeLineActivity.class, intent).setup().get();
		final View empty = activity.findViewById(R.id.timeline_empty);
		waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(0, rows(timeline(activity.getWindow().getDecorView())));
	}

	@Test
	public void noticesByTheirObjectType() {
		Intent intent = new Intent().putExtra("title", "通知").putExtra("objecttype", "notice");
		NoticesActivity activity = Robolectric.buildActivity(NoticesActivity.class, intent).setup().get();
		final AutoListView list = timeline(activity.getWindow().getDecorView());
		// The seed has three notices that reach the teacher.
		waitUntil(() -> rows(list) == 3);
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void theNoticeWallSwitchesTabsRefreshesAndLoadsMore() {
		FragmentNoticeTimeline wall = new FragmentNoticeTimeline();
		View root = host(wall).findViewById(R.id.vp_pages);
		final AutoListView all = (AutoListView) root.findViewById(R.id.wall_list_new);
		final AutoListView hot = (AutoListView) root.findViewById(R.id.wall_list_hot);
		// The all tab loads first; clicking the hot text shows the hot list with its 2 priority
		// notices and hides the all list.
		waitUntil(() -> rows(all) == 3);
		root.findViewById(R.id.wall_hot_text).performClick();
		waitUntil(() -> rows(hot) == 2 && hot.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, all.getVisibility());
		// Making seed item 24 a priority notice gives the hot tab a third row after the pull
		// refresh.
		rule.server.store().getAsJsonArray("timeline").get(24).getAsJsonObject().addProperty("priority", true);
		pull(hot);
		waitUntil(() -> rows(hot) == 3);
		// the next page, older than the last notice, is empty: the footer says so and no row repeats
		scrollToEnd(hot);
		final ListAdapter adapter = hot.getAdapter();
		// The footer is the wrapper's last view, and its first child is the status text that
		// changes to the no-more message.
		final TextView footer = (TextView) ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, hot)).getChildAt(0);
		waitUntil(() -> footer.getText().toString().equals(hot.getContext().getString(R.string.auto_list_no_more)));
		assertEquals(3, rows(hot));
	}

	private static boolean finished(FragmentNoticeTimeline wall, String task) {
		// The private task field is read by name, so this depends on the field names loadALLTask
		// and loadPriorityTask in FragmentNoticeTimeline.
		return ReflectionHelpers.<AsyncTask<?, ?, ?>>getField(wall, task).getStatus() == AsyncTask.Status.FINISHED;
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void aLoadOfTheNoticeWallReplacesTheOneStillRunning() {
		// 20 more priority notices: each tab has a second page
		JsonArray timeline = rule.server.store().getAsJsonArray("timeline");
		// Copies of seed item 23, a priority notice, get fresh ids from 1000 up, so each tab has
		// more than one 20-row page.
		JsonObject notice = timeline.get(23).getAsJsonObject();
		for (int i = 0; i < 20; i++) {
			JsonObject copy = notice.deepCopy();
			copy.addProperty("id", String.valueOf(1000 + i));
			timeline.add(copy);
		}
		FragmentNoticeTimeline wall = new FragmentNoticeTimeline();
		View root = host(wall).findViewById(R.id.vp_pages);
		final AutoListView all = (AutoListView) root.findViewById(R.id.wall_list_new);
		final AutoListView hot = (AutoListView) root.findViewById(R.id.wall_list_hot);
		waitUntil(() -> rows(all) == 20);
		// the next page asked for twice before the first answer: it is added once
		wall.loadNewData(false);
		wall.loadNewData(false);
		waitUntil(() -> finished(wall, "loadALLTask"));
		assertEquals(23, rows(all));
		root.findViewById(R.id.wall_hot_text).performClick();
		// The hot tab holds 2 seed priority notices plus 20 copies, 22 in all, and its first page
		// shows 20 of them.
		waitUntil(() -> finished(wall, "loadPriorityTask") && rows(hot) == 20);
		wall.loadHotData(false);
		wall.loadHotData(false);
		waitUntil(() -> finished(wall, "loadPriorityTask"));
		// Two loads of the remaining page still add only 2 rows, giving 22.
		assertEquals(22, rows(hot));
	}

	@Test
	public void theTopicListOpensATopicsTimeline() {
		final TopicsListActivity topics = Robolectric.setupActivity(TopicsListActivity.class);
		final ListView list = (ListView) topics.findViewById(R.id.listview_select_events);
		// The seed has three topics; position 0 is clicked with a null view, and the click starts
		// the topic's timeline.
		waitUntil(() -> rows(list) == 3);
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(topics).getNextStartedActivity();
		assertEquals(RefreshTimeLineActivity.class.getName(), intent.getComponent().getClassName());
		RefreshTimeLineActivity timeline = Robolectric.buildActivity(RefreshTimeLineActivity.class, intent)
				.setup().get();
		assertEquals("亲子时光", timeline.getSupportActionBar().getTitle());
		final AutoListView moments = timeline(timeline.getWindow().getDecorView());
		waitUntil(() -> rows(moments) == 2);
	}

	@Test
	public void aUsersOwnTimelineByDefault() {
		RefreshTimeLineActivity timeline = Robolectric.setupActivity(RefreshTimeLineActivity.class);
		// With no actor extra, the activity shows the logged-in teacher's own moments and titles
		// the bar with the teacher's name.
		assertEquals("王老师", timeline.getSupportActionBar().getTitle());
		final AutoListView moments = timeline(timeline.getWindow().getDecorView());
		// what the teacher wrote
		waitUntil(() -> rows(moments) == 16);
	}

	@Test
	public void topicDetailRemovesACommentOnlyForItsAuthor() {
		// The topic is passed as a User whose id is -1 and whose full name is the topic's name, as
		// topicUser builds it.
		Intent open = new Intent().putExtra("actor", topicUser());
		RefreshTimeLineActivity timeline = Robolectric.buildActivity(RefreshTimeLineActivity.class, open)
				.setup().get();
		final AutoListView moments = timeline(timeline.getWindow().getDecorView());
		waitUntil(() -> rows(moments) == 2);
		// below the refresh header and the background header, the older moment has two comments
		moments.performItemClick(null, 3, 0);
		Intent intent = shadowOf(timeline).getNextStartedActivity();
		TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
		final ListView comments = (ListView) detail.findViewById(R.id.topic_detail_comments);
		// The comments are counted right after setup with no wait, so they come with the moment
		// that the intent carries.
		assertEquals(2, rows(comments));

		// Past one header, position 2 is a comment by another user and position 1 is the teacher's
		// own comment.
		View others = comments.getAdapter().getView(2, null, comments);
		others.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming removal of someone else's comment only shows a toast and leaves both rows in
		// place.
		waitUntil(() -> "只能删除自己的评论".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, rows(comments));

		View own = comments.getAdapter().getView(1, null, comments);
		own.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> rows(comments) == 1);
		// After a removal the detail screen sets RESULT_OK for the timeline that opened it.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// Seed item 28 is the moment opened here, and the server's copy of it is now left with one
		// comment.
		assertTrue(rule.server.store().getAsJsonArray("timeline").get(28).getAsJsonObject()
				.getAsJsonArray("comments").size() == 1);
	}

	private static com.itojoy.dto.v2.User topicUser() {
		com.itojoy.dto.v2.User topic = new com.itojoy.dto.v2.User();
		topic.setId(-1);
		topic.setFullName("亲子时光");
		return topic;
	}
}
