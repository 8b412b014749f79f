/*
 * Launches WelcomeActivity under varied stored state and checks where it routes: to the guide
 * pages on a first run, to home for a stored token that has not expired, and to login otherwise.
 * Tests steer it through DataUpdataUtil.setFirst, the access_token preferences and the server's
 * version record. Each test then pumps the main looper until an activity has been started or an
 * update dialog has appeared.
 */
package com.bralanor.teacher;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.Context;

import com.bralanor.teacher.activity.HomeActivity;
import com.bralanor.teacher.activity.LoginActivity;
import com.bralanor.teacher.activity.WelcomeActivity;
import com.bralanor.teacher.activity.WelcomeSplashActivity;
import com.bralanor.utils.DataUpdataUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WelcomeActivity's update check and its routing to the guide pages, home or login.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public ServerRule rule = new ServerRule();

	private final Context context = RuntimeEnvironment.getApplication();

	private Intent startWelcome() {
		final WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		// The wait ends on either outcome, because a newer version shows a dialog instead of
		// starting anything; in that case the returned intent is null.
		ServerRule.waitUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null
				|| ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(welcome).getNextStartedActivity();
	}

	private void storeToken(long expireTime) {
		SharedPreferences prefs = context.getSharedPreferences("access_token", Context.MODE_PRIVATE);
		// Writes the file and keys that the token check is expected to read, and commit writes
		// them synchronously so the next WelcomeActivity sees them at once.
		prefs.edit().putString("token", "a-token").putLong("expire_time", expireTime).commit();
	}

	private static String started(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void firstRunShowsTheGuidePages() {
		assertEquals(WelcomeSplashActivity.class.getName(), started(startWelcome()));
	}

	@Test
	public void aStoredUnexpiredTokenGoesHome() {
		DataUpdataUtil.setFirst(context);
		// The expiry is one minute ahead, in epoch milliseconds.
		storeToken(System.currentTimeMillis() + 60000);
		assertEquals(HomeActivity.class.getName(), started(startWelcome()));
	}

	@Test
	public void noTokenOrAnExpiredOneGoesToLogin() {
		DataUpdataUtil.setFirst(context);
		assertEquals(LoginActivity.class.getName(), started(startWelcome()));
		// One millisecond in the past already counts as expired; each startWelcome builds a new
		// activity, so this second call reads the newly stored token.
		storeToken(System.currentTimeMillis() - 1);
		assertEquals(LoginActivity.class.getName(), started(startWelcome()));
	}

	@Test
	public void aNewerVersionShowsTheDialogAndCancelGoesOn() {
		// versionCode 2 is above the installed code, so the check shows a dialog and holds back
		// the start until the dialog is answered.
		rule.server.store().getAsJsonObject("version").addProperty("versionCode", 2);
		DataUpdataUtil.setFirst(context);
		final WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		ServerRule.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(welcome).peekNextStartedActivity());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ServerRule.waitUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), started(shadowOf(welcome).getNextStartedActivity()));
	}

	@Test
	public void aNewerVersionWithIndicatorTwoShowsNoDialogAndGoesOn() {
		rule.server.store().getAsJsonObject("version").addProperty("versionCode", 2);
		rule.server.store().getAsJsonObject("version").addProperty("indicator", "2");
		DataUpdataUtil.setFirst(context);
		assertEquals(LoginActivity.class.getName(), started(startWelcome()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void offlineTheCheckReleasesTheStartOnce() {
		// With the network cut, the version check fails, and the start must still go on to login.
		ContactBookTest.network(null);
		DataUpdataUtil.setFirst(context);
		final WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		ServerRule.waitUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), started(shadowOf(welcome).getNextStartedActivity()));
		// A further second of pumping after the first start must start nothing more, which shows
		// that the failed check releases the start exactly once.
		final long end = System.currentTimeMillis() + 1000;
		ServerRule.waitUntil(() -> System.currentTimeMillis() > end);
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}
}
