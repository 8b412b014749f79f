/*
 * Opens the paged timeline lists and checks their row counts as pages load. They are reached
 * through HomeActivity's action bar dropdown or through NewContainerActivity, which is given type,
 * key and user extras. Every test is logged in first by the rule. A later page loads when a list
 * is scrolled to its end, and a pull reloads every shown page. The h6000dp qualifier gives a very
 * tall screen, so a list lays out its loaded rows as children and taps by child index reach them.
 */
package com.bralanor.teacher;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bralanor.teacher.activity.HomeActivity;
import com.bralanor.teacher.activity.NewContainerActivity;
import com.bralanor.teacher.activity.TopicDetailActivity;
import com.bralanor.teacher.activity.fragment.ClassTimelineFragment;
import com.bralanor.teacher.activity.fragment.MyTimelineFragment;
import com.bralanor.teacher.activity.fragment.SchoolTimelineFragment;
import com.costum.android.widget.AutoListView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.itojoy.dto.v2.User;
import com.itojoy.dto.v3.TimelineResponseData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.bralanor.teacher.ServerRule.rows;
import static com.bralanor.teacher.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The paged lists against the stand-in server's seed: class 200 has 30 items, the teacher wrote
 * 16 and 李老师 15, school 100 has 4 of its own; 3 news events reach the class; 李老师 has 2
 * followers and follows 1, the teacher follows 2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h6000dp")
public class PagedListsTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Before
	public void login() throws Exception {
		rule.login();
	}

	private static AutoListView list(View root) {
		return (AutoListView) root.findViewById(R.id.timeline_list);
	}


	/**
	 * The login is pasted into the JSON unescaped, so it must not contain quotes; a null login
	 * adds no user extra.
	 */
	private static NewContainerActivity open(String type, String key, String login) {
		Intent intent = new Intent().putExtra("type", type).putExtra("key", key);
		if (login != null)
			intent.putExtra("com.bralanor.mobile.extra.USER",
					new Gson().fromJson("{\"login\":\"" + login + "\"}", User.class));
		return Robolectric.buildActivity(NewContainerActivity.class, intent).setup().get();
	}

	/** Posts by the teacher to the school alone, newer than the seed's. */
	private void addSchoolPosts(int n) {
		JsonArray timeline = rule.server.store().getAsJsonArray("timeline");
		for (int i = 0; i < n; i++) {
			timeline.add(JsonParser.parseString("{\"id\":\"" + (100 + i) + "\",\"actor\":{\"id\":1},"
					+ "\"published\":\"1765900000\",\"object\":{\"content\":\"全园通知\",\"mediaType\":\"text\"},"
					+ "\"comments\":[],\"objectType\":\"post\",\"orgs\":[100]}"));
		}
	}

	private static Fragment page(HomeActivity home) {
		// Runs pending transactions so the fragment that the dropdown pick put in place is
		// attached before the lookup.
		home.getSupportFragmentManager().executePendingTransactions();
		return home.getSupportFragmentManager().findFragmentById(R.id.vp_pages);
	}

	@Test
	public void theDropdownShowsTheClassTimelineThenItsNextPageAndPullingReloadsBoth() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		// the dropdown opens on the class, whose board shows first
		home.getSupportActionBar().setSelectedNavigationItem(1);
		home.getSupportActionBar().setSelectedNavigationItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page(home) instanceof ClassTimelineFragment);
		final AutoListView list = list(home.findViewById(R.id.vp_pages));
		// Class 200's 30 items: the first page shows 20, the next page the other 10.
		waitUntil(() -> rows(list) == 20);
		TimelineTest.scrollToEnd(list);
		waitUntil(() -> rows(list) == 30);
		// a pull loads again as many pages as were shown, the new item first
		rule.server.store().getAsJsonArray("timeline").add(JsonParser.parseString(
				"{\"id\":\"99\",\"actor\":{\"id\":2},\"published\":\"1765900000\",\"object\":{\"content\":\"新\"},"
						+ "\"comments\":[],\"objectType\":\"post\",\"orgs\":[200]}"));
		// A drag from y 0 to 600 and a release is the pull that reloads the list.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 600, 0));
		waitUntil(() -> rows(list) == 31);
		// Adapter positions 0 and 1 are the list's two headers, so 2 is the first item and must be
		// the new post.
		assertEquals("99", ((TimelineResponseData) list.getAdapter().getItem(2)).getId());
	}

	@Test
	public void theDropdownPicksMySpaceAndTheSchoolEachWithANextPage() {
		addSchoolPosts(20);
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		final List<String> told = new ArrayList<String>();
		// The listener gets one value per dropdown pick; after my space and then the school it
		// must have heard 1 and 100.
		home.addListener(told::add);

		home.getSupportActionBar().setSelectedNavigationItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page(home) instanceof MyTimelineFragment);
		final AutoListView mine = list(home.findViewById(R.id.vp_pages));
		waitUntil(() -> rows(mine) == 20);
		TimelineTest.scrollToEnd(mine);
		// The teacher's 16 items plus the 20 added school posts are 36: 20 on the first page, 16
		// on the next.
		waitUntil(() -> rows(mine) == 36);

		home.getSupportActionBar().setSelectedNavigationItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page(home) instanceof SchoolTimelineFragment);
		final AutoListView school = list(home.findViewById(R.id.vp_pages));
		waitUntil(() -> rows(school) == 20);
		TimelineTest.scrollToEnd(school);
		// The school's 4 items plus the 20 added are 24: 20, then 4 more.
		waitUntil(() -> rows(school) == 24);
		assertEquals("[1, 100]", told.toString());
	}

	@Test
	public void aCategoryTimelineAndAUsersTimeline() {
		// The "study" category has a single item, and user 2's timeline has 15, so one page each.
		final AutoListView study = list(open("teacher", "study", null).getWindow().getDecorView());
		waitUntil(() -> rows(study) == 1);
		final AutoListView hers = list(open("usertimeline", "2", null).getWindow().getDecorView());
		waitUntil(() -> rows(hers) == 15);
	}

	@Test
	public void aTapOnATimelineItemOpensIt() {
		NewContainerActivity activity = open("usertimeline", "2", null);
		final AutoListView list = list(activity.getWindow().getDecorView());
		waitUntil(() -> rows(list) == 15);
		// below the background header and the refresh header
		list.performItemClick(list.getChildAt(2), 2, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The opened topic must receive the tapped item as its "moment" extra.
		assertEquals(list.getAdapter().getItem(2), intent.getSerializableExtra("moment"));
	}

	@Test
	public void receivedNewsOfAUserWithItsNextPage() {
		final AutoListView list = list(open("receivednews", null, "liteacher").getWindow().getDecorView());
		waitUntil(() -> rows(list) == 20);
		TimelineTest.scrollToEnd(list);
		// The given user's received news: 20, then 12 more on the next page.
		waitUntil(() -> rows(list) == 32);
	}

	@Test
	public void aListThatFailsToLoadSaysSoAndShowsItsEmptyText() {
		// A login the server does not know makes the load fail, which must toast the error and
		// show the no-news text.
		NewContainerActivity activity = open("receivednews", null, "nobody");
		final TextView empty = (TextView) activity.findViewById(R.id.timeline_empty);
		waitUntil(() -> activity.getString(R.string.error_news_load).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(activity.getString(R.string.no_news), empty.getText().toString());
	}

	@Test
	public void aUsersTimelineThatFailsToLoadSaysSo() {
		// With the server stopped before the list opens, its first load fails.
		rule.server.stop();
		NewContainerActivity activity = open("usertimeline", "2", null);
		waitUntil(() -> activity.getString(R.string.error_news_load).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void newsEventsOfTheClass() {
		final AutoListView list = list(open("news", null, null).getWindow().getDecorView());
		waitUntil(() -> rows(list) == 3);
		// Position 2 is the first row after the headers, here the newest event.
		View newest = list.getAdapter().getView(2, null, list);
		assertEquals("xiaoming_father starred 大一班/户外活动",
				((TextView) newest.findViewById(R.id.tv_event)).getText().toString());
	}

	@Test
	public void followersAndFollowingOfAUserAndMyFollowing() {
		final AutoListView followers = list(open("followers", null, "liteacher").getWindow().getDecorView());
		waitUntil(() -> rows(followers) == 2);
		final AutoListView following = list(open("following", null, "liteacher").getWindow().getDecorView());
		waitUntil(() -> rows(following) == 1);
		// Adapter position 2 is the one followed user, the first row after the headers.
		View row = following.getAdapter().getView(2, null, following);
		assertEquals("王老师", ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());
		final AutoListView mine = list(open("myfollowing", null, null).getWindow().getDecorView());
		waitUntil(() -> rows(mine) == 2);
	}
}
