/*
 * Drives the settings page of HomeActivity against a fresh StandInServer and follows each row into
 * the screen it starts. Each test checks what ends up in the server's store, in shared
 * preferences, in cache files and in the app's token. Every test logs in first and then builds the
 * page through settings(), which waits for the version-check dialog to close so that later clicks
 * see the final version state. open() clicks a row and returns the Intent that Robolectric
 * recorded, and the test passes it to buildActivity to run the target screen.
 */
package com.bralanor.teacher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralanor.teacher.activity.CheckAppVersionActivity;
import com.bralanor.teacher.activity.FeedbackActivity;
import com.bralanor.teacher.activity.HomeActivity;
import com.bralanor.teacher.activity.LoginActivity;
import com.bralanor.teacher.activity.NewContainerActivity;
import com.bralanor.teacher.activity.SettingsActivity;
import com.bralanor.teacher.activity.WebViewActivity;
import com.bralanor.teacher.activity.WelcomeActivity;
import com.bralanor.teacher.activity.fragment.FragmentPictureSetting;
import com.bralanor.utils.DataUpdataUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import static com.bralanor.teacher.ProfileTest.clickMenuItem;
import static com.bralanor.teacher.ServerRule.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings page, shown by HomeActivity, and the pages it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Rule
	public ServerRule rule = new ServerRule();

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void login() throws Exception {
		rule.login();
	}

	/** The settings page, once its version check has answered. */
	private static HomeActivity settings() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.showSettings();
		home.getSupportFragmentManager().executePendingTransactions();
		// The latest dialog right after the fragment transaction is taken to be the version
		// check's, so waiting for it to close means the check has answered and the version row is
		// final.
		final Dialog checking = ShadowDialog.getLatestDialog();
		waitUntil(() -> !checking.isShowing());
		return home;
	}

	/** Clicks a row of the settings page and answers the screen it starts. */
	private static Intent open(HomeActivity home, int row) {
		home.findViewById(row).performClick();
		// getNextStartedActivity removes the intent from the queue and returns null when the click
		// started nothing, which noNewerVersionOpensNothing relies on.
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void theVersionPageWhenTheServerHasANewerVersion() {
		// The seed is changed before settings() runs, so the version check sees code 2, above the
		// installed 1.0, and the page marks a newer version.
		JsonObject version = rule.server.store().getAsJsonObject("version");
		version.addProperty("versionCode", 2);
		version.addProperty("versionName", "1.1");
		HomeActivity home = settings();
		assertEquals("V1.0", ((TextView) home.findViewById(R.id.verion_app)).getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.verion_new).getVisibility());
		Intent open = open(home, R.id.setting_check_vision);
		CheckAppVersionActivity page = Robolectric.buildActivity(CheckAppVersionActivity.class, open).setup().get();
		assertEquals("教师端V1.1", ((TextView) page.findViewById(R.id.verion_app_info)).getText().toString());
		assertEquals("修复了一些问题", ((TextView) page.findViewById(R.id.version_app_text)).getText().toString());
		page.findViewById(R.id.version_app_updata).performClick();
		Intent download = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The update button starts an ACTION_VIEW intent on the server's update URL; the URL is
		// read back from the store so the seed value is not repeated here.
		assertEquals(version.get("versionUpdateUrl").getAsString(), download.getDataString());
	}

	@Test
	public void noNewerVersionOpensNothing() {
		final HomeActivity home = settings();
		// With the seed version the mark is INVISIBLE rather than GONE, and clicking the row only
		// shows a toast and starts nothing.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.verion_new).getVisibility());
		assertNull(open(home, R.id.setting_check_vision));
		assertEquals("没有检测到最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendFeedbackButNotAnEmptyOne() {
		final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
				open(settings(), R.id.setting_feedback)).setup().get();
		EditText text = (EditText) feedback.findViewById(R.id.content_edit_text);
		text.setText("   ");
		// Requests are counted before the blank submit, so the next assertion proves that
		// whitespace-only text is rejected locally without any call to the server.
		int requests = rule.server.requestCount();
		clickMenuItem(feedback, R.id.action_feedback);
		assertEquals(context.getString(R.string.comment_empty), ShadowToast.getTextOfLatestToast());
		assertEquals(requests, rule.server.requestCount());
		text.setText("希望能看到孩子的午睡时间");
		clickMenuItem(feedback, R.id.action_feedback);
		// The activity finishes only after the server answers, so waiting on isFinishing puts the
		// toast and store checks after the request.
		waitUntil(feedback::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JsonObject sent = rule.server.store().getAsJsonArray("appFeedbacks").get(0).getAsJsonObject();
		assertEquals("希望能看到孩子的午睡时间", sent.get("content").getAsString());
		// The id is compared as a string, and the test expects "1" for the account that login()
		// signed in with.
		assertEquals("1", sent.get("userId").getAsString());
	}

	@Test
	public void pictureQualityIsStored() {
		Intent open = open(settings(), R.id.setting_picture);
		NewContainerActivity page = Robolectric.buildActivity(NewContainerActivity.class, open).setup().get();
		// Each click is expected to write its choice at once to its own preference file, under a
		// key with the same name as the file.
		page.findViewById(R.id.larger).performClick();
		page.findViewById(R.id.vedio_small2).performClick();
		assertEquals(FragmentPictureSetting.PICTRUE_CONFIG_L, context.getSharedPreferences(
				FragmentPictureSetting.PICTRUE_CONFIG, Context.MODE_PRIVATE).getString(FragmentPictureSetting.PICTRUE_CONFIG, null));
		assertEquals(FragmentPictureSetting.VIDEO_CONFIG_S, context.getSharedPreferences(
				FragmentPictureSetting.VIDEO_CONFIG, Context.MODE_PRIVATE).getString(FragmentPictureSetting.VIDEO_CONFIG, null));
		// the larger size that config.properties gives
		assertArrayEquals(new float[] { 1280f, 1280f }, FragmentPictureSetting.getWithAndHeight(context), 0f);
	}

	@Test
	public void clearTheCacheAndTheWebPagesData() throws Exception {
		// A file of exactly 1024 * 1024 bytes, so the cache size label is expected to read 1.0 MB.
		File cached = new File(context.getCacheDir(), "picture.jpg");
		RandomAccessFile file = new RandomAccessFile(cached, "rw");
		file.setLength(1024 * 1024);
		file.close();
		// Building a WebViewActivity first sets its static mWebView, which the clear-cache row is
		// expected to clear as well.
		Robolectric.buildActivity(WebViewActivity.class, new Intent(context, WebViewActivity.class)
				.putExtra("weburl", "http://info.example/help.html")).setup();
		HomeActivity home = settings();
		TextView size = (TextView) home.findViewById(R.id.cacheSize_text);
		assertEquals("1.0 MB", size.getText().toString());
		home.findViewById(R.id.setting_clear_cache).performClick();
		assertFalse(cached.exists());
		// No looper pump comes between the click and these checks, so the file deletion and the
		// new label both happen synchronously in the click.
		assertEquals("0.0 MB", size.getText().toString());
		assertTrue(shadowOf(WebViewActivity.mWebView).wasClearCacheCalled());
	}

	@Test
	public void aStartWithASavedTokenOpensThePasswordPage() {
		// the app starts again: only what was saved beside the token is left
		EyeApplication.getInstance().onCreate();
		// After onCreate runs again, the password row is expected to pass on the account name that
		// was saved with the token.
		assertEquals("teacher", open(settings(), R.id.setting_pass).getStringExtra("account"));
	}

	@Test
	public void logOutThenStartAgainLandsOnLogin() {
		HomeActivity home = settings();
		final EyeApplication app = EyeApplication.getInstance();
		// This waits until the board stored under itojoy and 200 has been fetched and saved with
		// 18 rows, so the logout can be seen emptying it.
		waitUntil(() -> app.getConversationReader().getTab("itojoy", "200").size() == 18);
		// cancel leaves the token and the saved board
		home.findViewById(R.id.setting_exit).performClick();
		// The negative button cancels; idling runs anything it posted before the token and the
		// board are checked as unchanged.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(app.mAccessTokenManager.isAccessTokenExist());
		assertEquals(18, app.getConversationReader().getTab("itojoy", "200").size());
		// A non-zero kid id is set so that the reset to "0" on logout can be seen.
		app.setKidId("11");
		home.findViewById(R.id.setting_exit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertFalse(app.mAccessTokenManager.isAccessTokenExist());
		assertEquals(0, app.getConversationReader().getTab("itojoy", "200").size());
		// the next user starts from a kid of his own
		assertEquals("0", app.getKidId());

		// Marking the first run as done makes WelcomeActivity skip the guide pages, so with the
		// token gone it should route to login.
		DataUpdataUtil.setFirst(context);
		final WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		waitUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theBabyQrCodePage() {
		// The QR row opens the same container activity as the picture row, and the type extra
		// tells the two apart.
		Intent open = open(settings(), R.id.setting_qr_code);
		assertEquals("babyqrcode", open.getStringExtra("type"));
		NewContainerActivity page = Robolectric.buildActivity(NewContainerActivity.class, open).setup().get();
		// the page's view, in the frame that the support library puts around a fragment's view
		final ImageView code = (ImageView) ((ViewGroup) ((ViewGroup) page.findViewById(R.id.vp_pages))
				.getChildAt(0)).getChildAt(0);
		// The code image arrives asynchronously, so the test waits for a drawable before checking
		// its 240-pixel height.
		waitUntil(() -> code.getDrawable() != null);
		assertEquals(240, ((BitmapDrawable) code.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void notificationSettingsAreKept() {
		SettingsActivity page = Robolectric.buildActivity(SettingsActivity.class,
				open(settings(), R.id.setting_notify)).setup().get();
		ListView list = page.getListView();
		// the second row: sound
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// The default passed here is true, so reading false proves the click both toggled the
		// sound preference and stored it.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notify_sound", true));
	}

	@Test
	public void aWebPageOfABoardModuleOpensWithItsTitle() {
		// the extras HomeFragment passes for a module whose target is web
		Intent intent = new Intent(context, WebViewActivity.class)
				.putExtra("weburl", "http://info.example/commonweal?token={token}")
				.putExtra("title", "公益活动").putExtra("permission", "1");
		// The title extra becomes the action bar title, and the {token} placeholder in weburl is
		// expected to be replaced by the current access token before the page loads.
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals("公益活动", page.getSupportActionBar().getTitle());
		assertEquals("http://info.example/commonweal?token=" + EyeApplication.getInstance().getAccessToken(),
				shadowOf(WebViewActivity.mWebView).getLastLoadedUrl());
	}
}
