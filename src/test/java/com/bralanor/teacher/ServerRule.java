/*
 * Gives each test its own running StandInServer and a logged-in app, plus helpers that pump
 * Robolectric's main looper until work from background threads shows a result. JUnit calls before
 * and after around every test, so login only works once before has started the server.
 */
package com.bralanor.teacher;

import android.os.Looper;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bralanor.ApiWebServiceClientImpl;
import com.bralanor.server.StandInServer;

import org.junit.rules.ExternalResource;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts a fresh stand-in server around each test, and waits for the app's background work.
 */
public class ServerRule extends ExternalResource {

	public StandInServer server;

	@Override
	protected void before() throws Throwable {
		server = StandInServer.start();
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** Logs the seed teacher in through the app's client, as LoginActivity does. */
	public void login() throws Exception {
		EyeApplication.getInstance().mAccessTokenManager.saveAccessToken(
				new ApiWebServiceClientImpl().login("teacher", "secret1").getData());
	}

	/** The number of rows a list's own adapter holds, headers and footers left out. */
	public static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// The header wrapper counts header and footer views in getCount, so the wrapped adapter is
		// asked instead; for example, two headers and 30 items would report 32 rather than 30.
		return adapter instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount() : adapter.getCount();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitUntil(Callable<Boolean> condition) {
		// The deadline is checked only after the condition fails, so a condition that is already
		// true returns at once without pumping the looper.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting");
				}
				// Idling runs the callbacks that background threads have posted to the main
				// thread, and the sleep gives those threads time to post more.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// This wraps exceptions from the condition or the sleep; fail throws an
			// AssertionError, which is an Error rather than an Exception, so it passes through
			// unchanged.
			throw new AssertionError(e);
		}
	}
}
