/*
 * Robolectric tests of the welcome guide and the login screen. The guide's dots track the pager,
 * its login button starts LoginActivity, and an OK result from it leads to HomeActivity; leaving
 * the guide shuts down its timer. Login tests type into both fields and press the button, then
 * wait for the activity to finish or for a toast: success stores a token, loads the teacher's data
 * and opens home, or, when started for a result, answers OK and opens nothing; failures show a
 * message and send or store nothing.
 */
package com.bralanor.teacher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.bralanor.teacher.activity.HomeActivity;
import com.bralanor.teacher.activity.LoginActivity;
import com.bralanor.teacher.activity.WelcomeSplashActivity;
import com.bralanor.ui.views.DotPagerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ScheduledExecutorService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The guide pages and the login.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideAndLoginTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void theDotsFollowThePageAndTheButtonOpensLogin() {
		WelcomeSplashActivity splash = Robolectric.setupActivity(WelcomeSplashActivity.class);
		DotPagerView dots = (DotPagerView) splash.findViewById(R.id.nux_welcome_dots);
		((ViewPager) splash.findViewById(R.id.nux_welcome_view_pager)).setCurrentItem(3);
		// Moving the pager to page 3 must select dot 3.
		assertEquals(3, dots.getSelectedDot());
		splash.findViewById(R.id.nux_welcome_login_button).performClick();
		Intent login = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Feeding back an OK result, as if the login finished, makes the guide open HomeActivity.
		shadowOf(splash).receiveResult(login, Activity.RESULT_OK, null);
		assertEquals(HomeActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leavingTheGuideStopsItsTimer() {
		ActivityController<WelcomeSplashActivity> controller = Robolectric.buildActivity(WelcomeSplashActivity.class);
		controller.setup().pause().stop().destroy();
		// The timer is a private field, so it is read by reflection after the full lifecycle down
		// to destroy.
		ScheduledExecutorService timer = ReflectionHelpers.getField(controller.get(), "scheduledExecutorService");
		assertTrue(timer.isShutdown());
	}

	/**
	 * Package-private and static so other tests can log in through the screen the same way.
	 */
	static void type(LoginActivity login, String account, String password) {
		((EditText) login.findViewById(R.id.login_account)).setText(account);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_button).performClick();
	}

	@Test
	public void theSeedTeachersPasswordLogsIn() {
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, "teacher", "secret1");
		// Login ends by finishing the activity; waiting for that means the token and initial data
		// are in place before they are read.
		ServerRule.waitUntil(() -> login.isFinishing());
		EyeApplication app = EyeApplication.getInstance();
		assertTrue(app.mAccessTokenManager.isAccessTokenExist());
		assertFalse(app.mAccessTokenManager.isExpireAccessToken());
		assertEquals("王老师", app.initialData.getFullName());
		assertEquals("200", app.getClassesId());
		assertEquals(HomeActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void startedForAResultItAnswersOk() {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class);
		final LoginActivity login = controller.get();
		// The calling activity is set before setup, so the screen sees during creation that it was
		// started for a result.
		shadowOf(login).setCallingActivity(new ComponentName(login, WelcomeSplashActivity.class));
		controller.setup();
		type(login, "teacher", "secret1");
		ServerRule.waitUntil(() -> login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() {
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, "teacher", "wrong");
		// The toast text has to come from the server's answer; the screen stays open and no token
		// is saved.
		ServerRule.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(EyeApplication.getInstance().mAccessTokenManager.isAccessTokenExist());
	}

	@Test
	public void anEmptyFieldIsToldAndNothingIsSent() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, "teacher", "");
		assertEquals(login.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
		// A request count of zero shows the empty field is caught before anything goes to the
		// server.
		assertEquals(0, rule.server.requestCount());
	}
}
