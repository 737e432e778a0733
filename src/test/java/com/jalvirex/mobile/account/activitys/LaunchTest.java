/*
 * Tests the launch path with Robolectric. Before each test, the shared setup waits for the
 * application to finish its own initialisation. waitFor runs the main looper alongside real time.
 * loadingForResult and nextStarted pick the wanted intents out of StartActivity's started-activity
 * queue. The first test controls the initialized flag itself to time the move to home. The second
 * test removes the network and checks that launch stops.
 */
package com.jalvirex.mobile.account.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvirex.mobile.account.base.GpkhApplication;
import com.jalvirex.mobile.account.tools.ResourceUtil;
import com.mellafen.mobile.account.data.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The launch from StartActivity: splash, loading page with its tip, then home with the start page.
 * Run alone, it prints what it shows on the way (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private GpkhApplication app;

	/** Runs the main looper, its clock going on with real time, until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is checked before any sleep, so one that already holds returns at once.
		boolean holds = condition.call();
		// At most 300 rounds of 50 ms, about 15 s, before the assertion fails.
		for (int i = 0; i < 300 && !holds; i++) {
			// The real sleep lets background threads progress. idleFor advances the looper clock
			// by the same amount, so delayed posts such as a 4-second timer come due.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			holds = condition.call();
		}
		assertTrue(holds);
	}

	/** The loading page that StartActivity starts for result 888, leaving the tip intents aside. */
	static Intent loadingForResult(ShadowActivity startShadow) {
		ShadowActivity.IntentForResult started = startShadow.getNextStartedActivityForResult();
		// Intents started for result with other request codes, such as the tip updates, are passed
		// over.
		while (started.requestCode != 888) {
			started = startShadow.getNextStartedActivityForResult();
		}
		assertEquals(LoadingActivity.class.getName(), started.intent.getComponent().getClassName());
		return started.intent;
	}

	/** The next started intent for that activity (holding that extra), passing over others. */
	static Intent nextStarted(ShadowActivity shadow, Class<?> activity, String extra) {
		// Each intent that is passed over is removed from the queue, so a later call cannot find
		// it.
		for (Intent next; (next = shadow.getNextStartedActivity()) != null; ) {
			if (next.getComponent().getClassName().equals(activity.getName()) && (extra == null || next.hasExtra(extra))) {
				return next;
			}
		}
		return null;
	}

	@Before
	public void applicationInitialises() throws Exception {
		app = (GpkhApplication) RuntimeEnvironment.getApplication();
		String webData = new File(app.getFilesDir(), "webdata").getAbsolutePath();
		// Waits until the application has set dataPath to files/webdata and marked its shared data
		// initialized.
		waitFor(() -> webData.equals(GpkhApplication.dataPath) && GpkhApplication.sharedData.initialized);
	}

	@Test
	public void splashThenLoadingTipThenHomeOnceAfterFourSeconds() throws Exception {
		// A fresh AppConfig starts with initialized false, so home waits until the test sets it at
		// the step below.
		GpkhApplication.sharedData = new AppConfig();
		ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
		ShadowActivity startShadow = shadowOf(start.get());
		System.out.println("splash: " + ((TextView) startShadow.getContentView()).getText());

		ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class, loadingForResult(startShadow)).setup();
		LoadingActivity loadingActivity = loading.get();
		TextView tip = loadingActivity.findViewById(ResourceUtil.getId(loadingActivity, "tip_content"));
		System.out.println("loading: " + tip.getText());

		Intent[] tipIntent = new Intent[1];
		// StartActivity starts LoadingActivity again with a "tipcontent" extra. The intent is
		// passed through newIntent, and the check after it shows the same instance updating its
		// tip.
		waitFor(() -> (tipIntent[0] = nextStarted(startShadow, LoadingActivity.class, "tipcontent")) != null);
		loading.newIntent(tipIntent[0]);
		assertEquals("正在初始化，请稍候...", tip.getText().toString());
		assertEquals(loadingActivity, loading.get());
		System.out.println("loading: " + tip.getText());

		GpkhApplication.sharedData.initialized = true;
		Intent[] home = new Intent[1];
		waitFor(() -> (home[0] = nextStarted(startShadow, HomeActivity.class, null)) != null);
		// Home opens no earlier than 4000 ms after StartActivity's startTime, even though
		// initialisation finished sooner.
		assertTrue(System.currentTimeMillis() - start.get().startTime >= 4000);
		assertTrue(start.get().isFinishing());

		waitFor(() -> loadingActivity.isFinishing());
		assertEquals(888, shadowOf(loadingActivity).getResultCode());
		// Ten more seconds of looper time produce no second home intent, so home is started only
		// once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull(nextStarted(startShadow, HomeActivity.class, null));

		HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home[0]).setup().get();
		WebView page = (WebView) shadowOf(homeActivity).getContentView();
		assertEquals("file:///android_asset/www/index.html", shadowOf(page).getLastLoadedUrl());
		System.out.println("home: " + shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void noNetworkTellsTheUserAndHomeDoesNotOpen() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the connectivity broadcast makes the application set
		// networkAvailable to false.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(GpkhApplication.networkAvailable);

		ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
		Intent loadingIntent = loadingForResult(shadowOf(start.get()));
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, loadingIntent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());

		waitFor(() -> loading.isFinishing());
		assertEquals(888, shadowOf(loading).getResultCode());
		// The loading result is passed back to StartActivity by hand, after which it finishes
		// without starting anything else.
		shadowOf(start.get()).receiveResult(loadingIntent, 888, null);
		assertTrue(start.get().isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull(shadowOf(start.get()).getNextStartedActivityForResult());
	}
}
