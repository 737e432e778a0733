/*
 * Tests the photo, upload, update and web-data plugins against a BrokerServer on BrokerServer.PORT
 * that stores uploads in, and serves files from, a temporary directory. Each test gets a new Page,
 * a new server and a new served directory, and the server is stopped after the test. The external
 * storage is mounted, and the photo plugins are driven through CameraActivity by feeding it
 * capture and pick results by hand. The update tests follow dialogs and toasts, and the last test
 * runs the download service to its end.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.TextView;

import com.jalvirex.mobile.account.activitys.CameraActivity;
import com.jalvirex.mobile.account.activitys.LaunchTest;
import com.mellafen.mobile.account.service.HXUpdateManagerService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

import broker.BrokerServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoAndUpdateTest {

	private static final String SERVER = "http://127.0.0.1:" + BrokerServer.PORT;

	/** One external storage for all tests: CameraActivity fixes its photo folder once per process. */
	private static File externalStorage;

	private Page page;
	private File served;
	private BrokerServer server;

	@Before
	public void startServer() throws Exception {
		if (externalStorage == null) {
			externalStorage = Files.createTempDirectory("sdcard").toFile();
		}
		ShadowEnvironment.setExternalStorageDirectory(externalStorage.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		page = new Page();
		served = Files.createTempDirectory("broker").toFile();
		// served receives the uploaded files and also backs the /files/ URLs that the later tests
		// download.
		server = new BrokerServer(BrokerServer.PORT, served);
	}

	@After
	public void stopServer() {
		// Stopping the server frees the fixed port for the next test's server.
		server.stop();
	}

	private static byte[] jpeg() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A real 40x30 JPEG at quality 90, so upload sizes and bytes can be compared.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** The CameraActivity that the plugin started, created. */
	private CameraActivity cameraScreen() {
		Intent started = shadowOf(page.activity).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
		// Only create() is run, so the test can feed the camera its results itself.
		return Robolectric.buildActivity(CameraActivity.class, started).create().get();
	}

	/** Taps upload and waits until the answer reaches the page; returns imgState's second argument. */
	private JSONObject uploadAndReadImgState(CameraActivity camera, String imgType) throws Exception {
		camera.findViewById(CameraActivity.OK_BUTTON_ID).performClick();
		// The progress dialog is showing while the upload runs and must be closed once the answer
		// arrives.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		String prefix = "imgState('" + imgType + "','";
		LaunchTest.waitFor(() -> page.lastStatement().startsWith(prefix));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(camera.isFinishing());
		String statement = page.lastStatement();
		// For img type 4, the statement reads imgState('4','{...}'). The JSON starts after the
		// prefix and ends two characters before the end, before the closing "')".
		return new JSONObject(statement.substring(prefix.length(), statement.length() - 2));
	}

	@Test
	public void carmeraTakesAPhotoPreviewsItAndUploadsItWithThePluginsFields() throws Exception {
		// The text that okText returns is later expected as the upload's signMsg field.
		String md5 = page.okText("CarmeraPlugin", "[{\"action\":\"pai\",\"phototype\":\"身份证正面\",\"img_type\":\"4\",\"user_id\":\"u1\","
				+ "\"r\":\"77\",\"key\":\"k\",\"url\":\"" + SERVER + "/upload\",\"jsessionid\":\"S1\",\"clientinfo\":\"C1\"}]");
		CameraActivity camera = cameraScreen();
		ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		File photo = new File(Uri.parse(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString()).getPath());
		// The photo path is mobiletrader/<user_id>_<img_type>.jpg under external storage, which
		// gives u1_4.jpg here.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "mobiletrader/u1_4.jpg"), photo);
		byte[] taken = jpeg();
		// The test writes the photo where the capture intent asked, as a camera app would, before
		// returning RESULT_OK.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(taken);
		}
		shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
		// After the result, the back button shows the phototype text.
		assertEquals("身份证正面", ((TextView) camera.findViewById(CameraActivity.BACK_BUTTON_ID)).getText().toString());

		JSONObject answer = uploadAndReadImgState(camera, "4");
		JSONObject stored = answer.getJSONArray("results").getJSONObject(0);
		assertEquals("u1_4.jpg", stored.getString("img_data"));
		assertEquals(taken.length, stored.getInt("size"));
		assertEquals("u1", stored.getString("user_id"));
		assertEquals("77", stored.getString("r"));
		assertEquals(md5, stored.getString("signMsg"));
		assertEquals("S1", stored.getString("jsessionid"));
		assertEquals("身份证正面", stored.getString("PHOTO_TYPE"));
		assertEquals(Base64.encodeToString(taken, Base64.NO_WRAP), answer.getString("base64"));
		// The server stored exactly the bytes that were taken, under the same file name.
		assertTrue(java.util.Arrays.equals(taken, Files.readAllBytes(new File(served, "u1_4.jpg").toPath())));

		assertEquals("4", page.ok("FileIsExistsPlugin", "[{\"userId\":\"u1\",\"mediaid\":\"4\"}]").getString("mediaId"));
		// After the type 4 upload, only media 4 exists for u1. Type 5 gives "".
		assertEquals("", page.ok("FileIsExistsPlugin", "[{\"userId\":\"u1\",\"mediaid\":\"5\"}]").getString("mediaId"));
	}

	@Test
	public void uploadBankPicksAnImageAndItsUploadReachesThePage() throws Exception {
		page.okText("UploadBankPlugin", "[{\"action\":\"phone\",\"user_id\":\"u2\",\"img_type\":\"7\",\"mobile_no\":\"13800138000\","
				+ "\"url\":\"" + SERVER + "/upload\"}]");
		CameraActivity camera = cameraScreen();
		ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
		// The "phone" action picks an image from content instead of capturing one.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/9");
		// Registering the stream lets the content resolver open the picked URI under the test.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg()));
		shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

		JSONObject stored = uploadAndReadImgState(camera, "7").getJSONArray("results").getJSONObject(0);
		assertEquals("u2_7.jpg", stored.getString("img_data"));
		assertEquals("13800138000", stored.getString("mobile_no"));
		// The picked image is copied into the same folder, with the same naming as a capture.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "mobiletrader/u2_7.jpg").isFile());
	}

	@Test
	public void anUploadTheServerRefusesTellsTheUserAndBadArgumentsAreRefused() throws Exception {
		// a server that refuses with a JSON answer
		HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// This server answers every request with status 500 and a JSON body, after reading the
		// upload.
		refusing.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			byte[] body = "{\"error_no\":-1}".getBytes();
			exchange.sendResponseHeaders(500, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		refusing.start();
		try {
			// Two failing uploads are tried: an unknown path on BrokerServer, and the server that
			// always answers 500.
			for (String url : new String[] {SERVER + "/nowhere", "http://127.0.0.1:" + refusing.getAddress().getPort() + "/upload"}) {
				// The previous alert is kept, so the wait below detects a new one.
				AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
				page.okText("CarmeraPlugin", "[{\"action\":\"pai\",\"phototype\":\"头像\",\"img_type\":\"3\",\"user_id\":\"u3\",\"url\":\"" + url + "\"}]");
				CameraActivity camera = cameraScreen();
				ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
				try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "mobiletrader/u3_3.jpg"))) {
					out.write(jpeg());
				}
				shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
				camera.findViewById(CameraActivity.OK_BUTTON_ID).performClick();
				// ProgressDialog is itself an AlertDialog, so the wait skips it and stops at the
				// error alert.
				LaunchTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
						&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
				assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
				// After a failed upload the camera screen stays open.
				assertFalse(camera.isFinishing());
			}
		} finally {
			refusing.stop(0);
		}

		// Validation errors come back through the error callback: an empty url, an unknown action,
		// and UploadBankPlugin without mobile_no.
		assertEquals("\u4e0a\u4f20\u5730\u5740[url]\u4e0d\u80fd\u4e3a\u7a7a",
				page.error("CarmeraPlugin", "[{\"action\":\"pai\",\"phototype\":\"头像\",\"url\":\"\"}]"));
		assertEquals("\u53c2\u6570[1]:\u56fe\u7247\u6765\u6e90\u53c2\u6570\u4e0d\u6b63\u786e pai:\u62cd\u7167\u7247 phone:\u4ece\u76f8\u518c\u9009\u53d6",
				page.error("CarmeraPlugin", "[{\"action\":\"x\",\"phototype\":\"头像\",\"url\":\"" + SERVER + "/upload\"}]"));
		assertEquals("mobile_no来源参数不能为空", page.error("UploadBankPlugin", "[{\"action\":\"pai\",\"url\":\"u\"}]"));
	}

	@Test
	public void updateManagerPromptsDownloadsAndRefusesAPackageThatIsNotThisApp() throws Exception {
		// The served file is plain text, so it cannot pass as this app's package.
		Files.write(new File(served, "app.apk").toPath(), "not this app".getBytes());
		page.send("UpdateManagerPlugin", "[{\"url\":\"" + SERVER + "/files/app.apk\",\"versionLatest\":\"1\",\"versionLowest\":\"1\",\"firstEnforcement\":\"0\"}]");
		// With versionLatest 1 no dialog appears. With 2, the next call shows the upgrade prompt.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		page.send("UpdateManagerPlugin", "[{\"url\":\"" + SERVER + "/files/app.apk\",\"versionLatest\":\"2\",\"versionLowest\":\"1\",\"firstEnforcement\":\"0\"}]");
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件升级", shadowOf(prompt).getTitle().toString());
		// Accepting the prompt starts the download.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		LaunchTest.waitFor(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
		// The download is saved as download/<versionLatest>app.apk, here 2app.apk. After the
		// failed check the file is gone and no installer is started.
		File downloaded = new File(Environment.getExternalStorageDirectory(), "download/2app.apk");
		assertFalse(downloaded.exists());
		assertNull(shadowOf(page.activity).getNextStartedActivity());

		// without external storage the download fails and its dialog closes
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Version 3 is used so the prompt appears again, this time with storage removed.
		page.send("UpdateManagerPlugin", "[{\"url\":\"" + SERVER + "/files/app.apk\",\"versionLatest\":\"3\",\"versionLowest\":\"1\",\"firstEnforcement\":\"0\"}]");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LaunchTest.waitFor(() -> "请求超时,程序下载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void webDataServiceStartsOnItsActionAndDownloadsEachFileUnderWebdataPastMissingOnes() throws Exception {
		Files.write(new File(served, "index.html").toPath(), "<html>v2</html>".getBytes());
		Files.write(new File(served, "app.js").toPath(), "var v = 2;".getBytes());
		// setPackage limits resolution to this app, and resolveService checks that the action maps
		// to HXUpdateManagerService.
		Intent start = new Intent("intent_gpzj_download_files").setPackage(page.activity.getPackageName())
				.putExtra("urlList", new String[] {SERVER + "/files/index.html", SERVER + "/files/missing1", SERVER + "/files/missing2", SERVER + "/files/app.js"});
		assertEquals(HXUpdateManagerService.class.getName(), page.activity.getPackageManager().resolveService(start, 0).serviceInfo.name);
		ServiceController<HXUpdateManagerService> controller = Robolectric.buildService(HXUpdateManagerService.class, start).create();
		HXUpdateManagerService service = controller.get();
		// Flags 0, start id 1.
		controller.startCommand(0, 1);
		// The service goes to the foreground with a non-zero notification id and a registered
		// channel.
		Notification shown = shadowOf(service).getLastForegroundNotification();
		assertNotEquals(0, shadowOf(service).getLastForegroundNotificationId());
		assertNotNull(((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(shown.getChannelId()));

		// The test waits until the service stops itself, which happens after the whole list has
		// been processed.
		LaunchTest.waitFor(() -> shadowOf(service).isStoppedBySelf());
		File webdata = new File(service.getFilesDir(), "webdata");
		// Both existing files land under files/webdata, named after their URLs.
		assertEquals("<html>v2</html>", new String(Files.readAllBytes(new File(webdata, "index.html").toPath())));
		assertEquals("var v = 2;", new String(Files.readAllBytes(new File(webdata, "app.js").toPath())));
	}
}
