/*
 * Robolectric tests that open the child-care, recipe, square, vaccine, video and album screens
 * with the extras the app's own screens pass. They then poll with waitUntil until background loads
 * fill the views. The server is reached through rule.server. Its JSON store can be read to check
 * what the app sent, and edited mid-test; the next request sees the edit, so tests add rows and
 * then reopen, refresh or pull to reload. Rows are built through the adapters, so the checks do
 * not depend on layout having run.
 */
package com.bralanor.teacher;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralanor.childcare.ChildMainActivity;
import com.bralanor.childcare.adapter.ParentChildTabloidAdaper;
import com.bralanor.recipe.RecipeMenuActivity;
import com.bralanor.square.SquareMainActivity;
import com.bralanor.teacher.activity.DownloadManagerVideoActivity;
import com.bralanor.teacher.activity.ImageGridActivity;
import com.bralanor.teacher.activity.NewContainerActivity;
import com.bralanor.teacher.activity.STGVWithPTRActivity;
import com.bralanor.teacher.activity.VideoBuffer;
import com.costum.android.widget.AutoListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.itojoy.PropertiesConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.net.URI;

import static com.bralanor.teacher.ServerRule.rows;
import static com.bralanor.teacher.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Child-care articles and their sharing, recipes, the square, vaccines, video and albums, against
 * the stand-in server's seed.
 */
@RunWith(RobolectricTestRunner.class)
public class ChildCareAndMediaTest {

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

	/**
	 * Text of the TextView with the given id inside one row view.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int position) {
		// Asks the adapter for the row with no view to recycle, so a fresh row is built even when
		// the ListView has not laid out any children yet.
		return list.getAdapter().getView(position, null, list);
	}

	/** A board module as HomeFragment and HomeItojoyFragment open it. */
	private static Intent module(String id, String title, String modle) {
		// permission defaults to "0". A later putExtra with the same key replaces it, as the first
		// test does to set "1".
		return new Intent().putExtra("permission", "0").putExtra("title", title).putExtra("id", id)
				.putExtra("modle", modle);
	}

	private static ListView articles(ChildMainActivity activity, int count) {
		final ListView list = (ListView) activity.findViewById(R.id.child_care_list);
		// rows and waitUntil come from ServerRule. This polls until the adapter holds exactly
		// count rows, so both too few and too many keep it waiting.
		waitUntil(() -> rows(list) == count);
		return list;
	}

	@Test
	public void childCareArticlesAndTheTabloid() {
		// Adds a url extra and sets permission to "1" over the module's default.
		Intent kb = module("kb", "育儿知识", null).putExtra("permission", "1").putExtra("url", "kb");
		ChildMainActivity care = Robolectric.buildActivity(ChildMainActivity.class, kb).setup().get();
		assertEquals("育儿知识", care.getSupportActionBar().getTitle());
		// The kb board holds three articles in the seed.
		ListView list = articles(care, 3);
		assertEquals("幼儿入园焦虑的应对", text(row(list, 0), R.id.child_care_list_item_title));
		assertEquals("天气转凉，注意腹部保暖，少量多次补充水分。",
				text(row(list, 2), R.id.child_care_list_item_content));

		Intent paper = module("babyNewsPaper", "亲子小报", "fragmentparentchildtabloid");
		// The same activity class; the modle extra alone switches it to the tabloid list, as the
		// adapter type check below shows.
		ChildMainActivity tabloid = Robolectric.buildActivity(ChildMainActivity.class, paper).setup().get();
		list = articles(tabloid, 2);
		assertTrue(list.getAdapter() instanceof ParentChildTabloidAdaper);
		View newest = row(list, 0);
		assertEquals("本周亲子小报：秋叶拼贴画", text(newest, R.id.tablod_item_title));
		// The date is only checked for being filled, so the test holds in any time zone.
		assertFalse(text(newest, R.id.tablod_item_date).isEmpty());
	}

	@Test
	public void sharingAnArticleOpensTheChooserOnTheServersLink() {
		ChildMainActivity care = Robolectric.buildActivity(ChildMainActivity.class,
				module("kb", "育儿知识", null)).setup().get();
		ListView list = articles(care, 3);
		// Long-clicks the second row; no view is passed, only its position and id.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
		// finds it.
		waitUntil(() -> shadowOf(care).peekNextStartedActivity() != null);

		// The share is recorded on the server before the chooser opens. The first entry of shares
		// holds the article's url, the source type and the sender's name.
		JsonObject share = rule.server.store().getAsJsonArray("shares").get(0).getAsJsonObject();
		assertEquals("http://media.example/articles/2.html", share.get("url").getAsString());
		assertEquals("article", share.get("sourceType").getAsString());
		assertEquals("王老师", share.get("userName").getAsString());
		Intent chooser = shadowOf(care).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		URI api = URI.create(PropertiesConfig.getApiUrl());
		// The link's host and port come from PropertiesConfig.getApiUrl(), so the expected text
		// follows whichever port the server runs on. The text is the article's content, a comma,
		// and then the link.
		assertEquals("每天睡前十五分钟的亲子共读。,http://" + api.getHost() + ":" + api.getPort() + "/s/1",
				send.getStringExtra(Intent.EXTRA_TEXT));

		// an article without a link gets no link from the server
		rule.server.store().getAsJsonArray("articles").add(JsonParser.parseString(
				"{\"board\":\"kb\",\"title\":\"无链接\",\"date\":\"1766000000000\"}"));
		// A new activity loads the board again, now with four rows.
		ChildMainActivity again = Robolectric.buildActivity(ChildMainActivity.class,
				module("kb", "育儿知识", null)).setup().get();
		list = articles(again, 4);
		// The long-click on the first row must end in the failure toast, with no activity started.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		waitUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(again).getNextStartedActivity());
		// Still one entry: the failed share left nothing in the store.
		assertEquals(1, rule.server.store().getAsJsonArray("shares").size());
	}

	private static JsonObject meal(String name, long begin) {
		// A recipe of class 201 with two dishes; begin is written as a string of epoch seconds.
		return JsonParser.parseString("{\"classId\":\"201\",\"name\":\"" + name + "\",\"begin\":\"" + begin
				+ "\",\"items\":[{\"name\":\"米饭\"},{\"name\":\"青菜\"}]}").getAsJsonObject();
	}

	@Test
	public void aWeeksRecipesAndTheNextWeeks() {
		// Seconds, to match begin; the second recipe sits 7 * 24 * 3600 = 604800 seconds, one
		// week, later.
		long now = System.currentTimeMillis() / 1000;
		JsonArray recipes = rule.server.store().getAsJsonArray("recipes");
		recipes.add(meal("本周午餐", now));
		recipes.add(meal("下周午餐", now + 7 * 24 * 3600));
		Intent intent = new Intent().putExtra("title", "食谱").putExtra("classId", "201")
				.putExtra("permission", "1");
		RecipeMenuActivity recipe = Robolectric.buildActivity(RecipeMenuActivity.class, intent).setup().get();
		final ListView list = (ListView) recipe.findViewById(R.id.listview_recipe);
		// At first only this week's recipe is listed.
		waitUntil(() -> rows(list) == 1);
		assertEquals("本周午餐", text(row(list, 0), R.id.recipe_menu_list_item_title));
		// Dish names are joined by a comma and a space.
		assertEquals("米饭, 青菜", text(row(list, 0), R.id.recipe_menu_list_item_content));

		recipe.findViewById(R.id.recipe_menu_nextweek).performClick();
		// Both the count and the title are awaited, because the count is 1 before and after the
		// switch.
		waitUntil(() -> rows(list) == 1 && "下周午餐".equals(text(row(list, 0), R.id.recipe_menu_list_item_title)));
	}

	@Test
	public void theSquareNearestFirstWhenTheLocationIsKnown() {
		// loc carries a two-value double array, the location the square is sorted by.
		Intent near = module("plazaActivity", "广场", "main").putExtra("loc", new double[] { 39.91, 116.41 });
		// SquareMainActivity is held as a ChildMainActivity, which it extends, so articles() can
		// wait on its list.
		ChildMainActivity square = Robolectric.buildActivity(SquareMainActivity.class, near).setup().get();
		assertEquals("儿童图书漂流", text(row(articles(square, 3), 0), R.id.child_care_list_item_title));

		// no fix: HomeItojoyFragment passes a null "loc", and the newest comes first
		Intent nowhere = module("plazaActivity", "广场", "main").putExtra("loc", (double[]) null);
		square = Robolectric.buildActivity(SquareMainActivity.class, nowhere).setup().get();
		assertEquals("亲子农场采摘", text(row(articles(square, 3), 0), R.id.child_care_list_item_title));
	}

	@Test
	public void theVaccineList() {
		Intent intent = new Intent().putExtra("key", "").putExtra("title", "疫苗")
				.putExtra("type", "fragmentvaccinelist");
		// The type extra picks the vaccine list fragment inside NewContainerActivity.
		NewContainerActivity page = Robolectric.buildActivity(NewContainerActivity.class, intent).setup().get();
		// The fragment is found by the id of the container it sits in.
		final ListView list = (ListView) view(page, R.id.vp_pages, null);
		// Waits only for the adapter to be set; the count is then asserted with no further
		// waiting.
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(3, rows(list));
		View first = row(list, 0);
		assertEquals("流感疫苗", text(first, R.id.txt_select_events_name));
		assertEquals("小明", text(first, R.id.txt_select_title_name));
		// The event date is shown as yyyy-MM-dd.
		assertEquals("2025-11-20", text(first, R.id.txt_select_event_datetime));
	}

	@Test
	public void playAVideoThenSaveIt() {
		String url = "http://media.example/album/5.mp4";
		// The player takes the video URL in the imgUrl extra.
		VideoBuffer player = Robolectric.buildActivity(VideoBuffer.class, new Intent().putExtra("imgUrl", url))
				.setup().get();
		// The Vitamio VideoView holds a platform VideoView as its first child; the shadow calls
		// below act on that inner view.
		android.widget.VideoView video = (android.widget.VideoView) ((io.vov.vitamio.widget.VideoView) player
				.findViewById(R.id.buffer)).getChildAt(0);
		ShadowVideoView shadow = shadowOf(video);
		assertEquals(url, shadow.getVideoURIString());
		// Robolectric prepares no media, so the test fires the prepared callback itself with a
		// bare MediaPlayer; playback must then be running.
		shadow.getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
		assertTrue(video.isPlaying());

		// buffering pauses playback and shows the spinner; its end resumes
		player.onInfo(null, io.vov.vitamio.MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		assertFalse(video.isPlaying());
		assertEquals(View.VISIBLE, player.findViewById(R.id.probar).getVisibility());
		player.onInfo(null, io.vov.vitamio.MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		assertTrue(video.isPlaying());
		assertEquals(View.GONE, player.findViewById(R.id.probar).getVisibility());
		// a pause of the user's own outlasts a later buffering
		video.pause();
		player.onInfo(null, io.vov.vitamio.MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		player.onInfo(null, io.vov.vitamio.MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		assertFalse(video.isPlaying());

		// Save closes the player and starts the download screen with an intent, which the test
		// then opens itself.
		player.findViewById(R.id.mediacontroller_save).performClick();
		assertTrue(player.isFinishing());
		Intent save = shadowOf(player).getNextStartedActivity();
		DownloadManagerVideoActivity download = Robolectric.buildActivity(DownloadManagerVideoActivity.class, save)
				.setup().get();
		DownloadManager downloads = (DownloadManager) download.getSystemService(Context.DOWNLOAD_SERVICE);
		// Exactly one download was enqueued.
		assertEquals(1, shadowOf(downloads).getRequestCount());
		// the download manager's first id is 0
		DownloadManager.Request request = shadowOf(downloads).getRequest(0);
		assertEquals(url, shadowOf(request).getUri().toString());
		// The request is marked done before the broadcast, so the status is already set when the
		// completion is handled.
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		download.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		// Runs the queued main-thread work, which delivers the broadcast.
		shadowOf(Looper.getMainLooper()).idle();
		String saved = ((TextView) ((ViewGroup) download.findViewById(android.R.id.content)).getChildAt(0))
				.getText().toString();
		// The actual text is the assertion message, so a failure shows it; the saved path must end
		// in the URL's file name.
		assertTrue(saved, saved.startsWith("已保存到 ") && saved.endsWith("/5.mp4"));
	}

	/** A fragment's own view, inside the frame that the support library wraps it in. */
	private static View view(FragmentActivity activity, int id, String tag) {
		FragmentManager fragments = activity.getSupportFragmentManager();
		// A null tag looks the fragment up by container id; otherwise the id is ignored and the
		// tag is used.
		return ((ViewGroup) (tag == null ? fragments.findFragmentById(id) : fragments.findFragmentByTag(tag))
				.getView()).getChildAt(0);
	}

	private static AutoListView list(FragmentActivity activity, String tag) {
		// The id is unused once a tag is given, hence 0.
		return (AutoListView) view(activity, 0, tag);
	}

	private static GridView grid(AutoListView list) {
		// below the list's refresh header
		return (GridView) list.getAdapter().getView(1, null, list);
	}

	@Test
	public void thePhotoAlbumAndTheAlbumModulesGrid() {
		// The user's own album lists three items.
		ImageGridActivity mine = Robolectric.setupActivity(ImageGridActivity.class);
		final GridView own = grid(list(mine, "ImageGridActivity"));
		waitUntil(() -> own.getAdapter().getCount() == 3);

		// The url extra is the path of class 200's album.
		Intent intent = new Intent().putExtra("title", "班级相册").putExtra("url", "/classes/200/album")
				.putExtra("permission", "1");
		STGVWithPTRActivity module = Robolectric.buildActivity(STGVWithPTRActivity.class, intent).setup().get();
		AutoListView list = list(module, "STGVWithPTRActivity");
		final GridView grid = grid(list);
		waitUntil(() -> grid.getAdapter().getCount() == 5);
		// The new item is in the store but not on screen until the list loads again.
		rule.server.store().getAsJsonArray("album").add(JsonParser.parseString(
				"{\"id\":6,\"classId\":\"200\",\"owner\":2,\"type\":\"image\",\"url\":\"http://media.example/album/6.jpg\"}"));
		// A drag at x 10 from y 0 down to y 600, over 20 ms, pulls the list down and starts its
		// refresh.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 600, 0));
		waitUntil(() -> grid.getAdapter().getCount() == 6);

		// the video, second newest, opens in the player
		grid.performItemClick(null, 1, 0);
		// The item click starts VideoBuffer with the video's URL in imgUrl.
		Intent play = shadowOf(module).getNextStartedActivity();
		assertEquals(VideoBuffer.class.getName(), play.getComponent().getClassName());
		assertEquals("http://media.example/album/5.mp4", play.getStringExtra("imgUrl"));
	}
}
