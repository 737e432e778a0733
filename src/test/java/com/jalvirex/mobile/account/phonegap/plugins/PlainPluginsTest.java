/*
 * Exercises the app's web-page plugins one at a time under Robolectric, driving each by name
 * through a shared Page with a JSON argument array. The tests read page.ok and page.okText as a
 * plugin's success answer and page.error as its failure text. page.send is used where the answer
 * arrives later as a JavaScript statement, read back with page.lastStatement. Platform services
 * are shaped beforehand through Robolectric shadows: connectivity, location, telephony, toasts and
 * dialogs. A loopback HTTP server stands in for the service server, and a custom SecurityManager
 * catches System.exit. md5 and desDecrypt rebuild the values the plugins produce, so the answers
 * can be checked independently of the plugin code.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.mobile.account.activitys.StartActivity;
import com.jalvirex.mobile.account.activitys.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import broker.BrokerServer;

@RunWith(RobolectricTestRunner.class)
public class PlainPluginsTest {

	/**
	 * One Page per test instance; JUnit creates a new instance for each test method, so stored
	 * state, dialogs and statements start fresh.
	 */
	private final Page page = new Page();

	private static String md5(String text) throws Exception {
		// BigInteger with signum 1 treats the digest as unsigned, and %032x left-pads with zeros,
		// so a digest whose first byte is 0x0a still gives 32 hex digits. getBytes uses the
		// platform default charset, which matches the plugin only for text that charset encodes
		// the same way.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes())));
	}

	private static String desDecrypt(String base64) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec takes the first 8 bytes of the configured key's UTF-8 form; a key shorter
		// than 8 bytes makes this constructor throw InvalidKeyException.
		DESKeySpec key = new DESKeySpec(ConfigStore.getConfigValue("business", "DES_KEY").getBytes("UTF-8"));
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(key));
		// Undoes the plugin's output in reverse order: Base64 text to cipher bytes, decrypt and
		// strip the PKCS5 padding, then decode UTF-8.
		return new String(cipher.doFinal(Base64.decode(base64, Base64.DEFAULT)), "UTF-8");
	}

	@Test
	public void logicGivesTheMd5CheckCodeOfRodamAndKey() throws Exception {
		JSONObject answer = page.ok("LogicPlugin", "[{\"rodam\":\"123456\",\"key\":\"k\"}]");
		// The check code is the MD5 of rodam followed by key, here "123456" + "k" = "123456k". The
		// rodam value is echoed back unchanged under "r".
		assertEquals(md5("123456k"), answer.getString("code"));
		assertEquals("123456", answer.getString("r"));
	}

	@Test
	public void pwdDesEncryptsEachPasswordUnderTheConfiguredKey() throws Exception {
		JSONObject answer = page.ok("PwdDesPlugin",
				"[{\"bankPwd\":\"111111\",\"tradePwd\":\"222222\",\"accountPwd\":\"密码3\",\"rodam\":\"9\",\"key\":\"k\"}]");
		assertEquals("111111", desDecrypt(answer.getString("bankPwd")));
		assertEquals("222222", desDecrypt(answer.getString("tradePwd")));
		// A non-ASCII password proves the plugin encrypts UTF-8 bytes, since desDecrypt decodes
		// them as UTF-8.
		assertEquals("密码3", desDecrypt(answer.getString("accountPwd")));
		// The same check code rule as LogicPlugin: rodam "9" and key "k" give md5("9k").
		assertEquals(md5("9k"), answer.getString("code"));
	}

	@Test
	public void stateAndSharedPreferenceKeepWhatThePageStores() throws Exception {
		// A call with both key and value stores the value and answers with no text; a call with
		// only the key returns the stored object.
		assertNull(page.okText("StatePlugin", "[{\"key\":\"a\",\"value\":{\"step\":2}}]"));
		assertEquals(2, page.ok("StatePlugin", "[{\"key\":\"a\"}]").getInt("step"));

		// For this plugin, states "0" stores the fields given and states "1" reads them back.
		assertNull(page.okText("SharePrefencePilugin", "[{\"states\":\"0\",\"recommendno\":\"R-77\"}]"));
		assertEquals("R-77", page.ok("SharePrefencePilugin", "[{\"states\":\"1\"}]").getString("recommendno"));
	}

	@Test
	public void fileWriteReadKeepsTheClientIdUnderExternalStorage() throws Exception {
		// The directory is created first so the write below has somewhere to go.
		Environment.getExternalStorageDirectory().mkdirs();
		assertNull(page.okText("FileWriteReadPlugin", "[{\"client_id\":\"C42\",\"type\":\"write\",\"fileName\":\"cid.txt\",\"metaName\":\"CHANNEL\"}]"));
		// The file is read straight from disk to show the plugin wrote the bare id under external
		// storage.
		assertEquals("C42", new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "cid.txt").toPath())));
		assertEquals("C42", page.ok("FileWriteReadPlugin", "[{\"client_id\":\"\",\"type\":\"read\",\"fileName\":\"cid.txt\",\"metaName\":\"CHANNEL\"}]").getString("client_id"));
		// a read needs no client_id; an id of two lines is written, and its first line read
		assertNull(page.okText("FileWriteReadPlugin", "[{\"client_id\":\"C4\\n2\",\"type\":\"write\",\"fileName\":\"cid.txt\",\"metaName\":\"CHANNEL\"}]"));
		// The id "C4\n2" spans two lines; the read answers only "C4", its first line.
		assertEquals("C4", page.ok("FileWriteReadPlugin", "[{\"type\":\"read\",\"fileName\":\"cid.txt\"}]").getString("client_id"));
		// The write fails because the subdirectory "nodir" was never created; the plugin reports
		// that failure as error text.
		assertEquals("文件写入失败", page.error("FileWriteReadPlugin", "[{\"client_id\":\"C42\",\"type\":\"write\",\"fileName\":\"nodir/cid.txt\",\"metaName\":\"CHANNEL\"}]"));

		// a file not yet written is created and answered with the manifest's number
		assertEquals("010001", page.ok("FileWriteReadPlugin", "[{\"client_id\":\"\",\"type\":\"read\",\"fileName\":\"new.txt\",\"metaName\":\"CHANNEL\"}]").getString("client_id"));
		// A fileName containing ".." is rejected before anything is written.
		assertEquals("参数fileName不合法", page.error("FileWriteReadPlugin", "[{\"client_id\":\"x\",\"type\":\"write\",\"fileName\":\"../cid.txt\",\"metaName\":\"CHANNEL\"}]"));
		// An empty client_id is refused for a write, although a read accepts one.
		assertEquals("参数client_id不能为空", page.error("FileWriteReadPlugin", "[{\"client_id\":\"\",\"type\":\"write\",\"fileName\":\"cid.txt\",\"metaName\":\"CHANNEL\"}]"));
	}

	@Test
	public void speedServerPingsEachServerAndSortsThemFastestFirst() throws Exception {
		// Both names resolve to the loopback host, so both pings succeed.
		JSONObject answer = page.ok("SpeedServerPlugin", "[{\"urlArray\":[\"127.0.0.1\",\"localhost\"]}]");
		JSONArray urls = answer.getJSONArray("urlArray");
		JSONArray times = answer.getJSONArray("timeArray");
		assertEquals(2, urls.length());
		assertEquals(2, times.length());
		assertTrue(urls.toString().contains("127.0.0.1") && urls.toString().contains("localhost"));
		// The first time must be positive, and the times must not decrease: the fastest server
		// comes first.
		assertTrue(times.getDouble(0) > 0 && times.getDouble(0) <= times.getDouble(1));

		// a later test on the same page answers only its own servers
		assertEquals("[\"127.0.0.1\"]", page.ok("SpeedServerPlugin", "[{\"urlArray\":[\"127.0.0.1\"]}]").getJSONArray("urlArray").toString());
	}

	@Test
	public void toastAndDialogsShowOnTheHomeScreen() throws Exception {
		// A toast call answers with no text; the text shown is checked through ShadowToast.
		assertNull(page.okText("ToastPlugin", "[{\"content\":\"提交成功\",\"type\":1}]"));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		page.okText("WaitDialogPlugin", "[{\"title\":\"请稍候\",\"content\":\"正在提交\",\"isShow\":true}]");
		// ShadowDialog.getLatestDialog returns the dialog the plugin just showed, cast to the type
		// the plugin uses.
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		assertEquals("正在提交", shadowOf(wait).getMessage().toString());

		// This plugin takes a plain array of [title, content] instead of an object, and changes
		// the message of the dialog already showing.
		page.okText("ChangeDialogInfoPlugin", "[\"请稍候\",\"正在校验\"]");
		assertEquals("正在校验", shadowOf(wait).getMessage().toString());

		page.okText("WaitDialogPlugin", "[{\"isShow\":false}]");
		assertFalse(wait.isShowing());

		// The title "launch" opens a dialog separate from the wait dialog, so closing it needs the
		// same title again.
		page.okText("WaitDialogPlugin", "[{\"title\":\"launch\",\"content\":\"x\",\"isShow\":true}]");
		Dialog launch = ShadowDialog.getLatestDialog();
		assertTrue(launch != wait && launch.isShowing());
		page.okText("WaitDialogPlugin", "[{\"title\":\"launch\",\"isShow\":false}]");
		assertFalse(launch.isShowing());
	}

	@Test
	public void calendarSendsTheChosenDateToThePage() throws Exception {
		// send is used because the plugin answers only after a date is picked, through a
		// calendarCallback statement.
		page.send("CalendarPlugin", "[{\"selector\":\"#birthday\",\"year\":\"2024\",\"month\":\"03\",\"day\":\"05\"}]");
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		// The answer to the click is posted to the main looper, so the looper has to run before
		// the statement exists.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		String statement = page.lastStatement();
		assertTrue(statement, statement.startsWith("calendarCallback('") && statement.endsWith("')"));
		// Strips the prefix and the two closing characters "')" to leave the JSON argument. The
		// year, month and day strings come back joined as "2024-03-05".
		JSONObject answer = new JSONObject(statement.substring("calendarCallback('".length(), statement.length() - 2));
		assertEquals("2024-03-05", answer.getString("date"));
		assertEquals("#birthday", answer.getString("selector"));
	}

	@Test
	public void callPhoneAndWebViewOpenTheirScreens() throws Exception {
		// callStatus "1" opens the dialer with the number already filled in, through ACTION_DIAL
		// and a tel: URI.
		page.okText("CallPhonePlugin", "[{\"telNo\":\"95555\",\"callStatus\":\"1\"}]");
		Intent dial = shadowOf(page.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:95555"), dial.getData());

		page.okText("WebViewPlugin", "[{\"url\":\"http://127.0.0.1:18080/help.html\"}]");
		Intent open = shadowOf(page.activity).getNextStartedActivity();
		// WebViewPlugin only starts WebViewActivity; the URL is loaded once that activity is built
		// from the same intent.
		WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
		WebView view = (WebView) shadowOf(screen).getContentView();
		assertEquals("http://127.0.0.1:18080/help.html", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void channelAndThirdIntegrationDataComeFromTheManifestAndTheLaunchIntent() throws Exception {
		// The channel id comes from the app manifest.
		assertEquals("10001", page.ok("GetChannelPlugin", "[]").getString("channelid"));

		Intent launch = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class).setData(Uri.parse("partner://open?user=u1"));
		// The launch intent is handed to StartActivity before ThirdIntegrationPlugin is asked,
		// which then answers with that intent's data URI.
		Robolectric.buildActivity(StartActivity.class, launch).create();
		assertEquals("partner://open?user=u1", page.ok("ThirdIntegrationPlugin", "[]").getString("data"));
	}

	@Test
	public void networkPluginsFollowTheConnection() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) page.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// A Wi-Fi connection reports "wifi" and a mobile connection reports "gprs". Availability
		// is answered as the string "true" or "false", not a boolean.
		assertEquals("wifi", page.ok("GetNetworkStatusPlugin", "[]").getString("netWorkStatus"));
		assertEquals("true", page.ok("IsNetAvailablePlugin", "[]").getString("available"));

		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("gprs", page.ok("GetNetworkStatusPlugin", "[]").getString("netWorkStatus"));

		// With no active network at all, the status is "none" and availability "false".
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals("none", page.ok("GetNetworkStatusPlugin", "[]").getString("netWorkStatus"));
		assertEquals("false", page.ok("IsNetAvailablePlugin", "[]").getString("available"));
	}

	@Test
	public void deviceFactsReachThePage() throws Exception {
		// Both permissions are granted up front, so the location and phone-number plugins reach
		// their services.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.READ_PHONE_STATE);
		LocationManager locations = (LocationManager) page.activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		// With both the GPS and network providers disabled, the location plugin answers with this
		// error.
		assertEquals("Invalid action", page.error("GetLocationPlugin", "[]"));
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location position = new Location(LocationManager.GPS_PROVIDER);
		position.setLatitude(31.23);
		position.setLongitude(121.47);
		// The GPS provider is enabled again and given a last known position, which the plugin
		// reports.
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, position);
		JSONObject where = page.ok("GetLocationPlugin", "[]");
		assertEquals(31.23, where.getDouble("latitude"), 1e-9);
		assertEquals(121.47, where.getDouble("longitude"), 1e-9);

		assertEquals(Build.VERSION.RELEASE, page.ok("GetOsVersionPlugin", "[]").getString("mobileOs"));

		TelephonyManager telephony = (TelephonyManager) page.activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setLine1Number("13800138000");
		// The phone number comes back as plain text, not inside a JSON object.
		assertEquals("13800138000", page.okText("GetPhoneNoPlugin", "[]"));

		InputMethodManager keyboard = (InputMethodManager) page.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isShow "1" shows the soft keyboard and "0" hides it; each call answers with no text.
		assertNull(page.okText("ShowOrHideKeyboardPlugin", "[{\"isShow\":\"1\"}]"));
		assertTrue(shadowOf(keyboard).isSoftInputVisible());
		assertNull(page.okText("ShowOrHideKeyboardPlugin", "[{\"isShow\":\"0\"}]"));
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
	}

	@Test
	public void closeAppExitsTheProcess() throws Exception {
		SecurityManager previous = System.getSecurityManager();
		// Any System.exit in the code under test now throws a SecurityException instead of ending
		// the test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The plugin calls System.exit(0). The exception raised by checkExit comes back as the
			// plugin's error text "exit 0".
			assertEquals("exit 0", page.error("CloseAppPlugin", "[]"));
		} finally {
			// Restored in finally so that later tests run without the intercepting manager, even
			// if the assertion fails.
			System.setSecurityManager(previous);
		}
	}

	@Test
	public void interfacePostsTheFunctionNumberAndDataToTheServiceServer() throws Exception {
		// A one-element array lets the handler lambda store the request body, since locals it
		// captures must be effectively final.
		final String[] received = new String[1];
		// Binds the loopback address on the broker's port, which is where the plugin posts.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), BrokerServer.PORT), 0);
		server.createContext("/", exchange -> {
			received[0] = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			// A length of -1 sends the 200 status with no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			assertNull(page.okText("InterfacePlugin", "[\"501000\",{\"a\":\"1\"}]"));
		} finally {
			// Stopped in finally so the port is freed even when the call fails.
			server.stop(0);
		}
		// The function number and each data field are sent together as one form body.
		assertEquals("funcNo=501000&a=1", received[0]);
		// With the server stopped, the same call is made through page.error; its text is not
		// checked.
		page.error("InterfacePlugin", "[\"501000\",{}]");
	}

	@Test
	public void emptyRequiredFieldsGetTheirErrors() throws Exception {
		// An empty string counts as missing. The index in each message names which argument field
		// was missing.
		assertEquals("参数[0]:显示内容不能为空", page.error("ToastPlugin", "[{\"content\":\"\"}]"));
		assertEquals("参数[0]:对话框标题不能为空", page.error("WaitDialogPlugin", "[{\"content\":\"x\",\"isShow\":true}]"));
		assertEquals("参数[1]:对话框内容不能为空", page.error("WaitDialogPlugin", "[{\"title\":\"x\",\"isShow\":true}]"));
		// A content of one space counts as empty. Some expected messages are written as unicode
		// escapes, which compare the same as literal text.
		assertEquals("\u53c2\u6570[1]:\u5bf9\u8bdd\u6846\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a", page.error("ChangeDialogInfoPlugin", "[\"t\",\" \"]"));
		assertEquals("参数[0]:地址不能为空", page.error("WebViewPlugin", "[{}]"));
		assertEquals("\u53c2\u6570[0]:\u7c7b\u578b\u4e0d\u80fd\u4e3a\u7a7a", page.error("CalendarPlugin", "[{\"selector\":\"\"}]"));
		assertEquals("\u624b\u673a\u53f7\u7801\u3010telNo\u3011\u4e0d\u80fd\u4e3a\u7a7a", page.error("CallPhonePlugin", "[{\"telNo\":\"\",\"callStatus\":\"1\"}]"));
		assertEquals("参数type不能为空", page.error("FileWriteReadPlugin", "[{\"client_id\":\"\",\"type\":\"\",\"fileName\":\"a\",\"metaName\":\"\"}]"));
		assertEquals("参数[0]:功能号不能为空", page.error("InterfacePlugin", "[\"\",{}]"));
		assertEquals("isShow参数不能为空", page.error("ShowOrHideKeyboardPlugin", "[{\"isShow\":\"\"}]"));
		// An empty urlArray is refused before any ping is made.
		assertEquals("参数[urlArray]:不能为空", page.error("SpeedServerPlugin", "[{\"urlArray\":[]}]"));
	}
}
