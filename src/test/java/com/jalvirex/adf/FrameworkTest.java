/*
 * Robolectric tests of framework helpers: configuration lookup by section and key, TaskScheduler
 * moving a task onto a worker thread and its result back onto the main thread, closing a wait
 * dialog through DialogFrame, and the names and codes from Utilities.
 */
package com.jalvirex.adf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.adf.ui.DialogFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	@Test
	public void configurationIsLookedUpBySectionAndKey() {
		assertEquals("UTF-8", ConfigStore.getConfigValue("system", "CHARSET"));
		// A key that exists with an empty value gives "", while a key missing from its section
		// gives null, as the CHARSET lookup under "business" shows.
		assertEquals("", ConfigStore.getConfigValue("business", "LICENSE"));
		assertTrue(ConfigStore.getConfigValue("business", "SERVICE_SERVER").startsWith("http://127.0.0.1:"));
		assertNull(ConfigStore.getConfigValue("business", "CHARSET"));
	}

	@Test
	public void taskRunsOffTheUiThreadAndItsResultReachesTheUiThreadWithTheStartingContext() throws Exception {
		BasicActivity activity = Robolectric.buildActivity(BasicActivity.class).setup().get();
		ListenerControllerAdapter controller = new ListenerControllerAdapter();
		// Registering the controller with the activity is what makes the scheduler's callback
		// receive this activity as its context.
		activity.registerListener(1, new View(activity), controller);

		// Arrays let the lambdas record values, because captured locals must be effectively final:
		// threads[0] is the task's thread and threads[1] is the callback's thread.
		Thread[] threads = new Thread[2];
		Object[] received = new Object[3];
		CountDownLatch transferred = new CountDownLatch(1);
		Bundle data = new Bundle();
		controller.getTaskScheduler().start(action -> {
			threads[0] = Thread.currentThread();
			action.transferAction(7, data, (Context context, int type, Bundle result) -> {
				threads[1] = Thread.currentThread();
				received[0] = context;
				received[1] = type;
				received[2] = result;
			});
			transferred.countDown();
		});
		assertTrue(transferred.await(5, TimeUnit.SECONDS));
		// The callback has not run yet, because it is posted to the main looper, which is paused
		// until idle is called.
		assertNull(threads[1]);
		shadowOf(Looper.getMainLooper()).idle();

		assertNotEquals(Looper.getMainLooper().getThread(), threads[0]);
		assertSame(Looper.getMainLooper().getThread(), threads[1]);
		assertSame(activity, received[0]);
		assertEquals(7, received[1]);
		assertSame(data, received[2]);
	}

	@Test
	public void aNewDialogFrameOnTheSameContextClosesTheWaitDialog() {
		BasicActivity activity = Robolectric.buildActivity(BasicActivity.class).setup().get();
		// The dialog is opened through one DialogFrame and closed through another one on the same
		// activity.
		new DialogFrame(activity).waitDialog("请稍等...", "上传中", false);
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());

		new DialogFrame(activity).unWaitDialog();
		assertFalse(shown.isShowing());
	}

	@Test
	public void generatedNamesAndTradeCodesDifferAndANameNeedsNoExtension() {
		// A name without an extension gives 17 digits. With ".jpg", the extension is kept at the
		// end.
		assertTrue(Utilities.generalName("photo").matches("\\d{17}"));
		assertTrue(Utilities.generalName("photo.jpg").endsWith(".jpg"));
		Set<Long> codes = new HashSet<Long>();
		// Fifty codes taken in a tight loop must all be distinct.
		for (int i = 0; i < 50; i++) {
			codes.add(Utilities.getTradeCode());
		}
		assertEquals(50, codes.size());
	}
}
