/*
 * Robolectric tests of the add-friend screen against the seed. Before each test the rule logs in,
 * the activity is built through a controller kept for a later destroy, and the test waits for
 * three friend rows and two recommendations. Rows are found by name by inflating every adapter
 * row, and the action bar's search view by a depth-first walk of the window's views. The tests
 * then drive the segment buttons, searches, request, approve and reject buttons, an empty load and
 * a broadcast after destroy, reading results from the lists and from the server's store.
 */
package com.bralanor.teacher;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.bralanor.teacher.activity.AddFriendActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.bralanor.teacher.ServerRule.rows;
import static com.bralanor.teacher.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * Friends against the seed: the teacher's friend 张爸爸, requests from 刘妈妈 and 张妈妈, and in the
 * school 李老师 and 张奶奶 to recommend; 赵园长 is of another school.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * Kept so a test can destroy the activity and then check that it ignores broadcasts.
	 */
	private ActivityController<AddFriendActivity> controller;
	private AddFriendActivity activity;
	private ListView friends;
	private ListView recommendations;

	@Before
	public void open() throws Exception {
		rule.login();
		controller = Robolectric.buildActivity(AddFriendActivity.class).setup();
		activity = controller.get();
		friends = (ListView) activity.findViewById(R.id.list_view);
		recommendations = (ListView) activity.findViewById(R.id.list_view2);
		// Friends hold 张爸爸 and the requests of 刘妈妈 and 张妈妈; recommendations hold 李老师 and 张奶奶.
		waitUntil(() -> rows(friends) == 3 && rows(recommendations) == 2);
	}

	private static View row(ListView list, String name) {
		// Rows are matched on their text_view; an AssertionError naming the person fails the test
		// when nobody matches.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.text_view)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** The action bar's search view. */
	private static SearchView search(View view) {
		// Depth-first: the first SearchView met is returned, and null if the tree has none.
		if (view instanceof SearchView) {
			return (SearchView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			SearchView found = search(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String subText(ListView list, String name) {
		return ((TextView) row(list, name).findViewById(R.id.sub_text_view)).getText().toString();
	}

	@Test
	public void friendsAndRecommendationsBySegment() {
		assertEquals("你们已经成为好友", subText(friends, "张爸爸"));
		assertEquals("同意", ((Button) row(friends, "刘妈妈").findViewById(R.id.button)).getText().toString());
		assertEquals("请求好友", ((Button) row(recommendations, "李老师").findViewById(R.id.button)).getText().toString());
		// Only the friends segment shows at first; button_two switches to recommendations and
		// hides friends.
		assertEquals(View.GONE, recommendations.getVisibility());
		activity.findViewById(R.id.button_two).performClick();
		assertEquals(View.VISIBLE, recommendations.getVisibility());
		assertEquals(View.GONE, friends.getVisibility());
		// a search on 推荐 shows its list alone
		search(activity.getWindow().getDecorView()).setQuery("赵", true);
		waitUntil(() -> rows(recommendations) == 1);
		assertEquals(View.GONE, friends.getVisibility());
	}

	@Test
	public void aSearchWithResultsAndOneWithout() {
		SearchView search = search(activity.getWindow().getDecorView());
		search.setQuery("赵", true);
		// 赵 matches only 赵园长, who is of another school, so friends are empty and recommendations
		// hold one row.
		waitUntil(() -> rows(friends) == 0 && rows(recommendations) == 1);
		row(recommendations, "赵园长");
		search.setQuery("没有这个人", true);
		// The view with this id is what shows when a search finds nobody; the friends list is then
		// hidden.
		final View none = activity.findViewById(R.id.pb_loadingProgressBar);
		waitUntil(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, friends.getVisibility());
		// a later search that finds somebody shows the list again
		search.setQuery("张", true);
		waitUntil(() -> rows(friends) > 0 && friends.getVisibility() == View.VISIBLE);
	}

	@Test
	public void aRequestThenAnApprovalAndARejection() {
		// Requesting 李老师 moves him into friends as a fourth row, waiting for his answer.
		row(recommendations, "李老师").findViewById(R.id.button).performClick();
		waitUntil(() -> rows(friends) == 4);
		assertEquals("等待对方验证", subText(friends, "李老师"));

		row(friends, "刘妈妈").findViewById(R.id.button).performClick();
		waitUntil(() -> "你们已经成为好友".equals(subText(friends, "刘妈妈")));
		// button2 rejects: the row's main button then reads 已经拒绝 and button2 is hidden.
		row(friends, "张妈妈").findViewById(R.id.button2).performClick();
		waitUntil(() -> "已经拒绝".equals(((Button) row(friends, "张妈妈").findViewById(R.id.button)).getText()
				.toString()));
		assertEquals(View.GONE, row(friends, "张妈妈").findViewById(R.id.button2).getVisibility());
		JsonObject teacher = rule.server.store().getAsJsonArray("users").get(0).getAsJsonObject();
		// The approval of 刘妈妈 has to reach the server, whose teacher record then lists her id
		// among its friends.
		assertTrue(teacher.getAsJsonArray("friends").toString().contains("22"));
	}

	@Test
	public void aLoadWithoutDataShowsTheEmptyIndicatorAndAClosedScreenIgnoresTheBroadcast() {
		// Without a token the load returns no data, which must show the empty indicator.
		EyeApplication.getInstance().mAccessTokenManager.clearAccessToken();
		activity.getFriends();
		final View none = activity.findViewById(R.id.pb_loadingProgressBar);
		waitUntil(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, friends.getVisibility());

		controller.destroy();
		int dialogs = ShadowDialog.getShownDialogs().size();
		// sendBroadcastSync runs the receivers before returning; any dialog shown after that must
		// not belong to the destroyed activity.
		LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent("com.bralanor.home.addfriends"));
		for (Dialog dialog : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
			assertNotSame(activity, dialog.getOwnerActivity());
		}
	}

	@Test
	public void aRowOfAFriendReusedForARequestShowsNoSubText() {
		View row = row(friends, "张爸爸");
		for (int i = 0; i < friends.getAdapter().getCount(); i++) {
			// One view is reused for every position; a request row drawn into a friend's view must
			// show no sub text instead of the friend's leftover text.
			row = friends.getAdapter().getView(i, row, friends);
			if ("刘妈妈".equals(((TextView) row.findViewById(R.id.text_view)).getText().toString())) {
				assertEquals("", ((TextView) row.findViewById(R.id.sub_text_view)).getText().toString());
			}
		}
	}
}
