/*
 * Checks HomeActivity under Robolectric against the server that ServerRule runs: the board list of
 * modules, the timelines pager, the discover grid, the side menu and the options menu. Most tests
 * call home(), which logs in through the rule and then creates HomeActivity; others go through
 * LoginActivity with logIn. The server answers asynchronously, so tests poll with waitUntil on row
 * counts or texts before they assert, and read each launch from the shadow's queue of started
 * intents. Tests that switch to the family build with SafeTest.family always switch it back in a
 * finally block. Tests that change rule.server.store() do so before the screen loads again, so the
 * change reaches it.
 */
package com.bralanor.teacher;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bralanor.chat.activity.ChatActivity;
import com.bralanor.childcare.ChildMainActivity;
import com.bralanor.recipe.RecipeMenuActivity;
import com.bralanor.square.SquareMainActivity;
import com.bralanor.teacher.activity.CalendarActivity;
import com.bralanor.teacher.activity.CurriculumActiviy;
import com.bralanor.teacher.activity.DTimeLineActivity;
import com.bralanor.teacher.activity.HomeActivity;
import com.bralanor.teacher.activity.fragment.FragmentSettingSummary;
import com.bralanor.teacher.activity.HomeWorkActivity;
import com.bralanor.teacher.activity.LoginActivity;
import com.bralanor.teacher.activity.MedicineEntrustedActivity;
import com.bralanor.teacher.activity.NewContainerActivity;
import com.bralanor.teacher.activity.STGVWithPTRActivity;
import com.bralanor.teacher.activity.WebViewActivity;
import com.bralanor.teacher.activity.fragment.FragmentNoticeTimeline;
import com.bralanor.ui.adapters.ActionBarSubMenuView;
import com.bralanor.ui.adapters.MenuViewFamilyAdatper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.itojoy.PropertiesConfig;
import com.itojoy.dto.v2.HomeResponseData;
import com.itojoy.dto.v2.LoginResponseData;
import com.itojoy.dto.v3.LocShoolList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.time.LocalDate;

import static com.bralanor.teacher.ServerRule.rows;
import static com.bralanor.teacher.ServerRule.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen against the stand-in server's seed: class 200's board has 18 modules, class
 * 201's 3, kid 11's 3; the public board has 7 modules and the nearby-schools header; the teacher
 * has 3 messages and 3 of 5 points tasks open.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Indexes into the items of the action bar's sub-menu popup, used by showPart; they must
	 * follow the popup's item order.
	 */
	private static final int BOARD = 0;
	private static final int TIMELINES = 1;
	private static final int DISCOVER = 2;

	/**
	 * An instance field, so JUnit gives each test its own rule, and so its own server and login.
	 */
	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * The application context, used for system services and shared preferences that outlive any
	 * one activity.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Logs in before the activity exists, because setupActivity runs onCreate through onResume in
	 * one call and the screen reads the login as it starts.
	 */
	private HomeActivity home() throws Exception {
		rule.login();
		return Robolectric.setupActivity(HomeActivity.class);
	}

	/** The board, once it lists this many modules. */
	private static ListView board(Activity home, int modules) {
		// Looks the list up on every poll because it may not exist yet, then returns the same
		// lookup once the row count matches.
		waitUntil(() -> home.findViewById(android.R.id.list) != null
				&& rows((ListView) home.findViewById(android.R.id.list)) == modules);
		return (ListView) home.findViewById(android.R.id.list);
	}

	/** Taps a module of the board and answers the intent it started. */
	private static Intent tap(HomeActivity home, ListView board, int position) {
		// Clicks with a row freshly built by the adapter, so positions off screen can be tapped
		// too; the position doubles as the id. getNextStartedActivity removes the intent from the
		// queue, so each tap must be read exactly once.
		board.performItemClick(board.getAdapter().getView(position, null, board), position, position);
		return shadowOf(home).getNextStartedActivity();
	}

	/** Picks a part of the home screen from the action bar's sub menu. */
	private static void showPart(HomeActivity home, int part) {
		// Clicks the first ActionBarSubMenuView in the window's tree, which opens the popup that
		// ShadowPopupMenu then reports as the latest.
		find(home.getWindow().getDecorView(), ActionBarSubMenuView.class).performClick();
		PopupMenu parts = ShadowPopupMenu.getLatestPopupMenu();
		// Calls the item listener directly rather than clicking the item, so the popup stays open
		// until the dismiss below; 100 ms of idling then runs the work the pick posted.
		shadowOf(parts).getOnMenuItemClickListener().onMenuItemClick(parts.getMenu().getItem(part));
		// a tap on an item closes the menu
		parts.dismiss();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Depth-first search in pre-order: the view itself wins, then each child's subtree in order;
	 * null when nothing matches. The instanceof test in the loop condition keeps plain views from
	 * being scanned.
	 */
	private static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Opens the side menu from the home button and taps the item that carries label. */
	private static void menu(HomeActivity home, String label) {
		// Idles first so work posted by the previous action settles before the menu opens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// the action bar's home button: its icon, in the view that takes the click
		((View) home.getWindow().getDecorView().findViewById(android.R.id.home).getParent().getParent()).performClick();
		// The click on the home button must have made the grid visible; otherwise the assertion
		// fails before any item is tried.
		GridView menu = (GridView) home.findViewById(R.id.home_menu);
		assertEquals(View.VISIBLE, menu.getVisibility());
		// Builds each item's view from the adapter and compares its trimmed label, clicking the
		// first match; with no match it throws, so a renamed label fails with the label in the
		// message.
		for (int i = 0; i < menu.getCount(); i++) {
			View item = menu.getAdapter().getView(i, null, menu);
			if (((TextView) item.findViewById(R.id.menu_scrollview_text)).getText().toString().trim().equals(label)) {
				menu.performItemClick(item, i, i);
				return;
			}
		}
		throw new AssertionError("no menu item " + label);
	}

	/**
	 * Only explicit intents carry a component; an implicit one makes this throw a
	 * NullPointerException.
	 */
	private static String started(Intent intent) {
		return intent.getComponent().getClassName();
	}

	private static HomeActivity logIn() {
		// The seed's teacher account.
		return logIn("teacher", "secret1");
	}

	/** Logs in through LoginActivity, and opens the home screen it starts. */
	private static HomeActivity logIn(String account, String password) {
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// GuideAndLoginTest.type is given the account and password; the login activity finishing
		// is the signal that it is done.
		GuideAndLoginTest.type(login, account, password);
		waitUntil(() -> login.isFinishing());
		// The login must start HomeActivity, and that same intent builds the home screen so any
		// extras the login added reach it.
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), started(intent));
		return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
	}

	@Test
	public void loginLandsOnTheBoardWithTheTeachersModules() {
		HomeActivity home = logIn();
		ListView board = board(home, 18);
		// getItemAtPosition counts header views, so the first module sits at
		// getHeaderViewsCount(), not 0.
		HomeResponseData notice = (HomeResponseData) board.getItemAtPosition(board.getHeaderViewsCount());
		assertEquals("通知", notice.getDisplayName());
		assertEquals("王老师", home.getSupportActionBar().getTitle());
		assertEquals("大一班", home.getSupportActionBar().getSubtitle());
	}

	@Test
	public void theFamilysBoardShowsTheFirstKidAfterLoginAndAfterAStart() throws Exception {
		SafeTest.family(true);
		try {
			HomeActivity home = logIn();
			board(home, 3);
			assertEquals("小明", home.getSupportActionBar().getSubtitle());
			// the app starts again with the saved token and no kid chosen
			EyeApplication.getInstance().setKidId("0");
			EyeApplication.getInstance().onCreate();
			assertEquals("11", EyeApplication.getInstance().getKidId());
		} finally {
			SafeTest.family(false);
		}
	}

	/** The action bar's menu, as the window made it. */
	private static Menu optionsMenu(HomeActivity home) {
		// Calls the window's getPanelState for feature 0, the options panel, with false so no
		// panel is created, and reads the menu held in its field; this is the menu the activity
		// built, with its visibility flags.
		return ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(home.getWindow(), "getPanelState",
				ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false)), "menu");
	}

	/** Whether the view shows what the server sent: a list's rows, a field's text, or for no view a grid's items. */
	private static boolean loaded(Activity screen, int id) {
		// An id of 0 means the first GridView in the window. An id that finds no view gives null,
		// which falls through to the TextView cast and throws a NullPointerException.
		View view = id == 0 ? find(screen.getWindow().getDecorView(), GridView.class) : screen.findViewById(id);
		if (view instanceof ListView) {
			// A ListView counts only once an adapter is set, since rows would have nothing to
			// count before that.
			return ((ListView) view).getAdapter() != null && rows((ListView) view) > 0;
		}
		return view instanceof GridView ? ((GridView) view).getCount() > 0 : ((TextView) view).length() > 0;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theMenuOpensEachScreenWithItsRows() throws Exception {
		// this week's course feedback
		rule.server.store().getAsJsonArray("feedbacks").get(0).getAsJsonObject().addProperty("date",
				LocalDate.now().toString());
		// each item and the view that shows its screen's data; the last three are the family build's
		int[][] items = { { R.id.menu_profile, R.id.person_setting_txt_name }, { R.id.menu_notices, R.id.timeline_list },
				{ R.id.menu_topics, R.id.listview_select_events }, { R.id.menu_courses, R.id.listview_recipe },
				{ R.id.menu_album, 0 }, { R.id.menu_friends, R.id.list_view },
				{ R.id.menu_my_following, R.id.timeline_list }, { R.id.menu_following, R.id.timeline_list },
				{ R.id.menu_followers, R.id.timeline_list }, { R.id.menu_received_news, R.id.timeline_list },
				{ R.id.menu_category, R.id.timeline_list }, { R.id.menu_user_timeline, R.id.timeline_list },
				{ R.id.menu_news, R.id.timeline_list }, { R.id.menu_child, R.id.person_setting_txt_name },
				{ R.id.menu_family, R.id.listview_select_family_member }, { R.id.menu_babies, R.id.list_lv } };
		// Runs the whole table first as the teacher, then as a family account in the family build.
		for (boolean family : new boolean[] { false, true }) {
			SafeTest.family(family);
			try {
				HomeActivity home = family ? logIn("xiaoming_father", "secret3") : logIn();
				Menu menu = optionsMenu(home);
				for (int i = 0; i < items.length; i++) {
					// The last three items show only in the family build: with 16 items the
					// teacher sees indexes 0 to 12 and the family all 16.
					assertEquals(family || i < items.length - 3, menu.findItem(items[i][0]).isVisible());
					if (menu.findItem(items[i][0]).isVisible()) {
						// performIdentifierAction answers true only when the item was handled; the
						// intent it started is then built into the real activity class by
						// reflection.
						assertTrue(menu.performIdentifierAction(items[i][0], 0));
						Intent intent = shadowOf(home).getNextStartedActivity();
						final Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class
								.forName(intent.getComponent().getClassName()), intent).setup().get();
						// Copied into finals so the lambda can use them; waitUntil then polls
						// until that screen shows the server's data.
						final int view = items[i][1];
						waitUntil(() -> loaded(screen, view));
					}
				}
			} finally {
				SafeTest.family(false);
			}
		}
	}

	@Test
	public void offlineTheBoardShowsItsSavedModules() throws Exception {
		// The first load, while online, is what saves the 18 modules.
		board(home(), 18);
		// Renames the notice module on the server only; if the board asked the server, it would
		// show the new name.
		rule.server.store().getAsJsonArray("boards").get(0).getAsJsonObject().addProperty("displayName", "新通知");
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network means offline; the new activity must then show the saved name and last
		// message, proving the board came from the saved copy.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ListView board = board(Robolectric.setupActivity(HomeActivity.class), 18);
		HomeResponseData notice = (HomeResponseData) board.getItemAtPosition(board.getHeaderViewsCount());
		assertEquals("通知", notice.getDisplayName());
		assertEquals("本周五家长会", notice.getLastMessage().getMessage());
	}

	@Test
	public void aModuleTapOpensItsScreen() throws Exception {
		// Each row gives a module id, the activity its tap must start, and optionally the "type"
		// extra expected. A null activity means the tap opens the app's store page. The rows
		// follow the board's order after its headers.
		Object[][] screens = { { "notice", DTimeLineActivity.class }, { "im", ChatActivity.class },
				{ "opusWall", NewContainerActivity.class, "fragmentwall" }, { "kb", ChildMainActivity.class },
				{ "babyNewsPaper", ChildMainActivity.class }, { "vaccine", NewContainerActivity.class, "fragmentvaccinelist" },
				{ "homework", HomeWorkActivity.class }, { "study", DTimeLineActivity.class }, { "growth", WebViewActivity.class },
				{ "reader", null }, { "album", STGVWithPTRActivity.class },
				{ "classroom", NewContainerActivity.class, "classdetail" }, { "recipe", RecipeMenuActivity.class },
				{ "safety", CalendarActivity.class }, { "entrust", MedicineEntrustedActivity.class },
				{ "homebook", NewContainerActivity.class, "homebook" }, { "exercise", HomeWorkActivity.class },
				{ "timetable", CurriculumActiviy.class } };
		HomeActivity home = home();
		ListView board = board(home, 18);
		for (int i = 0; i < screens.length; i++) {
			int position = board.getHeaderViewsCount() + i;
			// Checks the id before tapping, so a reordered seed fails on the id rather than on a
			// wrong activity.
			assertEquals(screens[i][0], ((HomeResponseData) board.getItemAtPosition(position)).getId());
			Intent intent = tap(home, board, position);
			if (screens[i][1] == null) {
				// an app that is not installed: its page in the app store
				assertEquals("market://details?id=com.example.reader", intent.getDataString());
			} else {
				// The module id is the failure message, naming which tap went wrong.
				assertEquals(screens[i][0].toString(), ((Class<?>) screens[i][1]).getName(), started(intent));
			}
			if (screens[i].length > 2) {
				assertEquals(screens[i][2], intent.getStringExtra("type"));
			}
			if ("study".equals(screens[i][0])) {
				assertEquals("/timeline?object=study&last={last}&size={size}", intent.getStringExtra("url"));
			} else if ("opusWall".equals(screens[i][0])) {
				// The wall's container is built from the tap's intent, and its page must be a
				// FragmentNoticeTimeline.
				NewContainerActivity wall = Robolectric.buildActivity(NewContainerActivity.class, intent).setup().get();
				Fragment page = wall.getSupportFragmentManager().findFragmentById(R.id.vp_pages);
				assertTrue(page instanceof FragmentNoticeTimeline);
			}
		}
	}

	@Test
	public void discoverListsThePublicModules() throws Exception {
		HomeActivity home = home();
		showPart(home, DISCOVER);
		final GridView grid = (GridView) home.findViewById(R.id.itojoy_gridview);
		// The grid fills once the public board arrives, with 7 modules.
		waitUntil(() -> grid.getAdapter().getCount() == 7);
		assertEquals("附近的幼儿园", ((TextView) home.findViewById(R.id.fragment_name)).getText().toString());
		// Taps with a null view and the position as id; each tap is followed by reading its own
		// intent, so the queue stays in step.
		grid.performItemClick(null, 0, 0);
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), started(web));
		assertEquals("http://info.example/charity.html", web.getStringExtra("weburl"));
		grid.performItemClick(null, 2, 2);
		Intent club = shadowOf(home).getNextStartedActivity();
		assertEquals(ChildMainActivity.class.getName(), started(club));
		assertEquals("fragmentparentchildtabloid", club.getStringExtra("modle"));
		grid.performItemClick(null, 4, 4);
		// The mall entry's web address must equal the one PropertiesConfig gives for this context.
		assertEquals(PropertiesConfig.getMallUrl(home), shadowOf(home).getNextStartedActivity().getStringExtra("weburl"));
		grid.performItemClick(null, 5, 5);
		assertEquals(SquareMainActivity.class.getName(), started(shadowOf(home).getNextStartedActivity()));
	}

	@Test
	public void nearbyKindergartensComeFromALocationFix() throws Exception {
		HomeActivity home = home();
		showPart(home, DISCOVER);
		final GridView grid = (GridView) home.findViewById(R.id.itojoy_gridview);
		waitUntil(() -> grid.getAdapter().getCount() == 7);
		// location is off, so no fix
		LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// With location disabled, a tap on the header must give the failure toast and start
		// nothing.
		shadowOf(locations).setLocationEnabled(false);
		home.findViewById(R.id.fragment_name_liner).performClick();
		assertEquals("获取地理位置失败，不能查看附近幼儿园列表", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		// Permissions, location and the GPS provider must all be on before the second tap so it
		// can ask for a fix.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf(locations).setLocationEnabled(true);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		home.findViewById(R.id.fragment_name_liner).performClick();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9042);
		fix.setLongitude(116.4074);
		fix.setTime(System.currentTimeMillis());
		// simulateLocation hands the fix to listeners already registered, and idling the main
		// looper lets the screen react and start the list.
		shadowOf(locations).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals("shoolslist", intent.getStringExtra("type"));
		// The location travels as latitude then longitude, compared with zero delta because the
		// doubles pass through unchanged.
		assertArrayEquals(new double[] { 39.9042, 116.4074 }, intent.getDoubleArrayExtra("loc"), 0);
		NewContainerActivity schools = Robolectric.buildActivity(NewContainerActivity.class, intent).setup().get();
		final ListView list = (ListView) schools.findViewById(R.id.medicine_list);
		// the three within 5 km, nearest first
		waitUntil(() -> rows(list) == 3);
		assertEquals("星星幼儿园", ((LocShoolList) list.getItemAtPosition(list.getHeaderViewsCount())).getName());
	}

	@Test
	public void switchingTheClassOrTheKidChangesWhatTheBoardLoads() throws Exception {
		HomeActivity home = home();
		board(home, 18);
		// Opens the class switcher from the side menu; it lists two classes.
		menu(home, "班级");
		final ListView classes = (ListView) home.findViewById(R.id.home_switch_list);
		waitUntil(() -> classes.getVisibility() == View.VISIBLE && classes.getAdapter().getCount() == 2);
		// Clicks the second class's entry, then goes back to the home part, where the board must
		// reload with that class's 3 modules and show its name.
		classes.getAdapter().getView(1, null, classes).findViewById(R.id.class_news).performClick();
		menu(home, "主页");
		board(home, 3);
		assertEquals("大二班", home.getSupportActionBar().getSubtitle());

		SafeTest.family(true);
		try {
			// A new HomeActivity in the family build, where the switcher lists kids instead of
			// classes.
			HomeActivity family = Robolectric.setupActivity(HomeActivity.class);
			menu(family, "家庭");
			final ListView kids = (ListView) family.findViewById(R.id.home_switch_list);
			waitUntil(() -> kids.getVisibility() == View.VISIBLE && kids.getAdapter().getCount() == 2);
			// Picking the first kid must set kid id 11 on the application, and the board then
			// loads that kid's 3 modules.
			kids.getAdapter().getView(0, null, kids).findViewById(R.id.class_news).performClick();
			assertEquals("11", EyeApplication.getInstance().getKidId());
			menu(family, "主页");
			board(family, 3);
			assertEquals("小明", family.getSupportActionBar().getSubtitle());
		} finally {
			SafeTest.family(false);
		}
	}

	/** The timelines part's class tab. */
	private static ListView classTab(HomeActivity home) {
		showPart(home, TIMELINES);
		// The tag has the form FragmentPagerAdapter gives its pages, pager id plus position, so
		// this finds page 0.
		Fragment page = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.home_pager + ":0");
		return (ListView) page.getView().findViewById(R.id.timeline_list);
	}

	@Test
	public void theClassTabAndTheMenuFollowASwitchedClass() throws Exception {
		HomeActivity home = home();
		final ListView before = classTab(home);
		waitUntil(() -> rows(before) == 20);
		// A copy of the first post, with a new id and only class 201 in its orgs, so only class
		// 201's timeline shows it.
		JsonObject post = rule.server.store().getAsJsonArray("timeline").get(0).getAsJsonObject().deepCopy();
		post.addProperty("id", "90");
		post.add("orgs", new Gson().toJsonTree(new int[] { 201 }));
		rule.server.store().getAsJsonArray("timeline").add(post);
		menu(home, "班级");
		final ListView classes = (ListView) home.findViewById(R.id.home_switch_list);
		waitUntil(() -> classes.getVisibility() == View.VISIBLE && classes.getAdapter().getCount() == 2);
		classes.getAdapter().getView(1, null, classes).findViewById(R.id.class_news).performClick();
		final ListView after = classTab(home);
		// After the switch the class tab must load again and show just that one post.
		waitUntil(() -> rows(after) == 1);
		// The topics entry of the options menu must now carry the switched class's id.
		assertEquals("201", optionsMenu(home).findItem(R.id.menu_topics).getIntent().getStringExtra("classId"));
	}

	@Test
	public void theThreeTimelineTabsShowTheirTimelines() throws Exception {
		HomeActivity home = home();
		showPart(home, TIMELINES);
		ViewPager pager = (ViewPager) home.findViewById(R.id.home_pager);
		assertEquals(View.VISIBLE, pager.getVisibility());
		// the class, the teacher's own items, the school
		int[] items = { 20, 16, 4 };
		for (int tab = 0; tab < items.length; tab++) {
			pager.setCurrentItem(tab);
			// Idling lets the pager create the page for the new current item before its fragment
			// is looked up.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Fragment page = home.getSupportFragmentManager().findFragmentByTag(
					"android:switcher:" + R.id.home_pager + ":" + tab);
			final ListView timeline = (ListView) page.getView().findViewById(R.id.timeline_list);
			final int count = items[tab];
			waitUntil(() -> rows(timeline) == count);
		}
		assertEquals("我的学校", pager.getAdapter().getPageTitle(2));
		// Going back to the board part must hide the pager and show the 18 modules again.
		showPart(home, BOARD);
		assertEquals(View.GONE, pager.getVisibility());
		board(home, 18);
	}

	@Test
	public void theTimelinePagerStopsAtTheSchool() throws Exception {
		HomeActivity home = home();
		showPart(home, TIMELINES);
		ViewPager pager = (ViewPager) home.findViewById(R.id.home_pager);
		// There are three pages, so asking for index 3 must leave the pager on 2, the last.
		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void theFamilyMenusHelpEntryHasTheHelpIcon() {
		// Builds the entry at position 4 without a parent, then checks its label and the drawable
		// resource its icon was made from.
		View help = new MenuViewFamilyAdatper(context, 480).getView(4, null, null);
		assertEquals("帮助", ((TextView) help.findViewById(R.id.menu_scrollview_text)).getText().toString().trim());
		ImageView icon = (ImageView) help.findViewById(R.id.menu_scrollview_image);
		assertEquals(R.drawable.enter_help_center, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theSideMenusItemsDoWhatTheirLabelsSay() throws Exception {
		HomeActivity home = home();
		menu(home, "商城");
		Intent mall = shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), started(mall));
		assertEquals(PropertiesConfig.getMallUrl(home), mall.getStringExtra("weburl"));
		menu(home, "帮助");
		Intent help = shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), started(help));
		assertEquals("帮助", help.getStringExtra("title"));
		menu(home, "设置");
		// The settings item replaces a fragment; running pending transactions makes it findable at
		// once.
		home.getSupportFragmentManager().executePendingTransactions();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.vp_pages) instanceof FragmentSettingSummary);
		// Leaves the home part first so the home item has something to go back from; it must also
		// close the side menu.
		showPart(home, DISCOVER);
		menu(home, "主页");
		assertEquals(View.GONE, home.findViewById(R.id.home_menu).getVisibility());
		board(home, 18);
	}

	@Test
	public void theBoardsHeaderOpensTheNewMessagesAndTheTasks() throws Exception {
		HomeActivity home = home();
		board(home, 18);
		final TextView messages = (TextView) home.findViewById(R.id.news_message_count);
		final TextView tasks = (TextView) home.findViewById(R.id.communicate_count);
		// Both header counters come from the server, and both must read 3.
		waitUntil(() -> "3".equals(messages.getText().toString()) && "3".equals(tasks.getText().toString()));
		home.findViewById(R.id.news_message).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals("message", intent.getStringExtra("type"));
		// The message list is built from the click's intent; it titles itself and loads 3 rows.
		NewContainerActivity page = Robolectric.buildActivity(NewContainerActivity.class, intent).setup().get();
		assertEquals("消息", page.getSupportActionBar().getTitle());
		final ListView list = (ListView) page.findViewById(R.id.timeline_list);
		waitUntil(() -> rows(list) == 3);

		home.findViewById(R.id.communicate).performClick();
		assertEquals(WebViewActivity.class.getName(), started(shadowOf(home).getNextStartedActivity()));
		// the task page was seen: the reply's "ok" is kept
		waitUntil(() -> context.getSharedPreferences("pointstask", Context.MODE_PRIVATE).getBoolean("isfinish", false));
		JsonObject task = rule.server.store().getAsJsonArray("pointsTasks").get(0).getAsJsonObject();
		// The server must have marked the first task as read.
		assertTrue(task.get("isRead").getAsBoolean());
	}

	@Test
	public void aChangedUserIsShownAndLoggingOutDropsTheSavedBoard() throws Exception {
		HomeActivity home = home();
		board(home, 18);
		LoginResponseData user = new LoginResponseData();
		user.setFullName("王小红");
		// A local broadcast carrying a changed user must retitle the action bar; idling delivers
		// it.
		LocalBroadcastManager.getInstance(home).sendBroadcast(
				new Intent("com.bralanor.teacher.setting.change").putExtra("userInfo", user));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("王小红", home.getSupportActionBar().getTitle());
		EyeApplication app = EyeApplication.getInstance();
		// The board's 18 modules are kept under key "itojoy" and class "200"; the exit broadcast
		// must empty that.
		assertEquals(18, app.getConversationReader().getTab("itojoy", "200").size());
		LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("com.bralanor.home.setting.exit"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, app.getConversationReader().getTab("itojoy", "200").size());
	}
}
