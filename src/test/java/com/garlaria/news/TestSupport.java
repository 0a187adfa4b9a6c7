/*
 * Helpers that let tests wait on the app as a device would: each wait idles the Robolectric main
 * looper in 20 ms steps, so results posted back by the app's worker threads get delivered, and
 * fails the test once its deadline passes. launch and next build the activity a screen started by
 * reading that screen's next started intent. offline cuts the network at the connectivity check
 * and withServerDown cuts it at the proxy. toast reads back the last message shown.
 */
package com.garlaria.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Drives the app as Android would: idles the main looper while the app's worker threads run. */
final class TestSupport {
	private TestSupport() {
	}

	/**
	 * Polls every 20 ms for up to 15 s. The check runs after each idle, so a condition made true
	 * by a main-thread callback is still seen. On timeout the test fails, naming what it waited
	 * for.
	 */
	static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/**
	 * Idles for the whole time even when nothing is pending, then once more so that work posted
	 * during the last sleep also runs; use it where there is no condition to wait for.
	 */
	static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until {@code from} starts an activity of {@code type}, then creates and shows it. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// The lambda stores the polled intent here because getNextStartedActivity removes it from
		// Robolectric's list, and a second call would not return it.
		Intent[] started = new Intent[1];
		waitFor(type.getSimpleName() + " to start", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	/** Launches the app at its launcher and returns the screen that the splash opens. */
	static Activity launch() {
		Activity splash = Robolectric.buildActivity(FirstActivity.class).setup().get();
		Intent[] started = new Intent[1];
		waitFor("the splash to open a screen", () -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null);
		try {
			// The splash may open any screen, so the class comes from the intent's component name
			// rather than from the caller.
			Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, started[0]).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static void offline() {
		Context app = RuntimeEnvironment.getApplication();
		// Only the ConnectivityManager's answer changes: with no active network info, code that
		// checks connectivity sees none.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Runs {@code body} with the JVM's HTTP proxy pointed at a closed port: every request fails. */
	static void withServerDown(Runnable body) {
		// Saved so that finally restores it even when body throws, leaving later tests with the
		// proxy they started with.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			body.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** The text of the latest toast, plain or with the app's own toast view. */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// Null when no toast has been shown at all.
		if (toast == null) return null;
		String text = ShadowToast.getTextOfLatestToast();
		// ShadowToast has text only for toasts given text directly; a toast with its own view
		// falls through to its toast_msg TextView.
		if (text != null) return text;
		TextView msg = toast.getView().findViewById(R.id.toast_msg);
		return msg.getText().toString();
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
