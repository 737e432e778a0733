/*
 * Tests the video witness flow end to end against a BrokerServer started on its fixed port. The
 * setup asks VideoWitnessPlugin to open ApplyVideoActivity from a Page, then builds that screen
 * from the started intent. The tests press the apply button and act as the other side by posting
 * forms straight to the broker. On /video they queue other users or read a user's count; on /seat
 * a staff member takes the next user. The screen works asynchronously, so its state is checked
 * with LaunchTest.waitFor polling. Teardown stops the screen's timer, wakes its thread and stops
 * the server, so the next test can bind the same port.
 */
package com.jalvirex.mobile.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.mobile.account.activitys.LaunchTest;
import com.jalvirex.mobile.account.phonegap.plugins.Page;
import com.jalvirex.mobile.video.activities.ApplyVideoActivity;
import com.jalvirex.mobile.video.constants.ActionConstant;
import com.mellafen.mobile.account.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import broker.BrokerServer;

@RunWith(RobolectricTestRunner.class)
public class VideoWitnessTest {

	private Page page;
	private BrokerServer server;
	private ApplyVideoActivity screen;

	/** What another party sends to the stand-in server. */
	private static JSONObject post(String path, String form) throws Exception {
		// The request goes to the broker on loopback at its fixed port.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + BrokerServer.PORT + path).openConnection();
		// setDoOutput makes HttpURLConnection send the form as a POST body.
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		// Reading the input stream performs the request and returns the broker's JSON reply.
		return new JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
	}

	private static String peopleAhead(String user) throws Exception {
		// Reads the count the broker gives for the user in the first result. In these tests it is
		// 0 when the user heads the queue, 1 with one user ahead, and -1 when the user is not
		// queued.
		return post("/video", "funcNo=501586&user_id=" + user).getJSONArray("results").getJSONObject(0).getString("count");
	}

	@Before
	public void openTheQueueScreenFromThePage() throws Exception {
		// Each test gets a fresh broker with its own temporary directory, so no queue carries over
		// between tests.
		server = new BrokerServer(BrokerServer.PORT, Files.createTempDirectory("broker").toFile());
		page = new Page();
		page.send("VideoWitnessPlugin", "[{\"user_id\":\"u1\",\"user_name\":\"张三\",\"org_id\":\"8\",\"jsessionid\":\"S1\"}]");
		Intent started = shadowOf(page.activity).getNextStartedActivity();
		// The plugin must start the queue screen itself; this checks which activity the intent
		// names.
		assertEquals(ApplyVideoActivity.class.getName(), started.getComponent().getClassName());
		screen = Robolectric.buildActivity(ApplyVideoActivity.class, started).setup().get();
	}

	@After
	public void stopServer() {
		// The screen's timer and thread are dealt with before the server stops.
		screen.timerCancel();
		screen.notifyThread();
		server.stop();
	}

	private Button button() {
		return (Button) screen.findViewById(R.id.btn_apply_video);
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void applyQueuesThenTheSeatAcceptsAndTheStaffShows() throws Exception {
		// u0 is queued first, so u1 will have one user ahead.
		post("/video", "funcNo=501570&user_id=u0");
		button().performClick();
		// A successful apply switches the button to its cancel label and shows the one user ahead.
		LaunchTest.waitFor(() -> "取消排队".equals(button().getText().toString()) && "1".equals(text(R.id.tv_count)));
		assertEquals("1", screen.applyFlag);
		assertEquals("1", peopleAhead("u1"));

		// Each seat takes the user at the head of the queue: first u0, then u1.
		assertEquals("u0", post("/seat", "staff_name=李四").getJSONArray("results").getJSONObject(0).getString("user_id"));
		assertEquals("u1", post("/seat", "staff_name=王五").getJSONArray("results").getJSONObject(0).getString("user_id"));
		LaunchTest.waitFor(() -> "王五".equals(text(R.id.tv_witnessing_staff)));
		// Once u1 is taken, the broker's address is cached under conn_str.
		LaunchTest.waitFor(() -> ("127.0.0.1:" + BrokerServer.PORT).equals(DataCache.getInstance().getCache().getStringCacheItem("conn_str")));
	}

	@Test
	public void cancellingTakesTheUserOutOfTheQueueAndLeavingReachesThePage() throws Exception {
		button().performClick();
		LaunchTest.waitFor(() -> "取消排队".equals(button().getText().toString()));
		// Alone in the queue, u1 has a count of 0.
		assertEquals("0", peopleAhead("u1"));

		button().performClick();
		// The label resets at once on the click, while the broker learns of the cancel
		// asynchronously.
		assertEquals("申请视频", button().getText().toString());
		LaunchTest.waitFor(() -> "-1".equals(peopleAhead("u1")));

		button().performClick();
		LaunchTest.waitFor(() -> "0".equals(peopleAhead("u1")));
		screen.onBackPressed();
		// Leaving the screen sends videoState('-2') to the page and takes the user out of the
		// queue.
		LaunchTest.waitFor(() -> "videoState('-2')".equals(page.lastStatement()));
		LaunchTest.waitFor(() -> "-1".equals(peopleAhead("u1")));
		assertTrue(screen.isFinishing());

		// a second call replaces the receiver, which goes with the home screen
		page.send("VideoWitnessPlugin", "[{\"user_id\":\"u1\",\"user_name\":\"张三\",\"org_id\":\"8\",\"jsessionid\":\"S1\"}]");
		Intent result = new Intent(ActionConstant.ACTION_VIDEO_RESULT);
		// After the second call, exactly one receiver is registered for the result action.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(result).size());
		page.screen.destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(result).isEmpty());
	}

	@Test
	public void withTheServerDownTheUserIsToldAndTheScreenResets() throws Exception {
		// The server is stopped before the click, so the apply request fails.
		server.stop();
		button().performClick();
		LaunchTest.waitFor(() -> "网络不给力，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("申请视频", button().getText().toString());
		assertTrue(button().isClickable());
		// The failed request leaves the button clickable with its apply label, and applyFlag back
		// at "0".
		assertEquals("0", screen.applyFlag);
		// A new server is started on the same port, so the teardown has a running server to stop.
		server = new BrokerServer(BrokerServer.PORT, Files.createTempDirectory("broker").toFile());

		// An empty user_id is refused before any screen is started.
		assertEquals("参数[0]:user_id不能为空", page.error("VideoWitnessPlugin", "[{\"user_id\":\"\",\"user_name\":\"a\",\"org_id\":\"8\",\"jsessionid\":\"S\"}]"));
	}
}
