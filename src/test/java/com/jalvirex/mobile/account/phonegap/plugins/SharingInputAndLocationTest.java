/*
 * Covers the plugins whose results come back through other screens or later events: the share
 * panel, the digital keyboard, the SMS observer and the location lookup. Each test calls the
 * plugin through a Page and then drives the result. It clicks views in ShareActivity or in the
 * keyboard's window, fires content changes on the sms provider, or waits for a statement that
 * arrives on a background path. SmsProvider and KnownAddresses are test doubles whose static
 * fields the tests set before triggering the plugin. Robolectric's main looper is idled after each
 * user action so that posted callbacks have run before the page's last statement is read.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.jalvirex.mobile.account.activitys.LaunchTest;
import com.jalvirex.mobile.account.activitys.ShareActivity;
import com.mellafen.mobile.account.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SharingInputAndLocationTest {

	/**
	 * A new Page per test method, as JUnit creates a new instance for each test.
	 */
	private final Page page = new Page();

	@Test
	public void shareOpensThePanelAndATapSharesTheTextAndUrl() throws Exception {
		// The share arguments come as one inner array: title, content, an empty field, the page
		// URL and the image URL.
		page.send("SharePlugin", "[[\"开户\",\"三分钟开户\",\"\",\"http://127.0.0.1:18080/open\",\"http://127.0.0.1:18080/logo.jpg\"]]");
		Intent started = shadowOf(page.activity).getNextStartedActivity();
		ShareActivity panel = Robolectric.buildActivity(ShareActivity.class, started).setup().get();

		panel.findViewById(R.id.share_wx_iv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// No app handles a text/plain ACTION_SEND yet, so the tap ends in the share_failed toast.
		assertEquals(panel.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());

		ResolveInfo sharer = new ResolveInfo();
		sharer.activityInfo = new android.content.pm.ActivityInfo();
		sharer.activityInfo.packageName = "example.sharer";
		sharer.activityInfo.name = "example.sharer.Send";
		// Registering a handler for text/plain sends lets the second tap succeed.
		shadowOf(panel.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), sharer);
		panel.findViewById(R.id.share_wx_iv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The panel starts a chooser whose EXTRA_INTENT holds the real send intent.
		Intent send = shadowOf(panel).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("开户", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text is the content, a newline, then the URL; the image URL is not part of
		// it.
		assertEquals("三分钟开户\nhttp://127.0.0.1:18080/open", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(panel.getString(R.string.share_completed), ShadowToast.getTextOfLatestToast());
		// A successful share also closes the panel.
		assertTrue(panel.isFinishing());
	}

	@Test
	public void digitalKeyboardTypesAfterTheOldPasswordUpToMaxLength() throws Exception {
		assertEquals("参数[0]：是否显示键盘[isShow]不能为空", page.error("SoftKeyBoardPlugin", "[{\"isShow\":\"\"}]"));
		// A shown keyboard answers with its height, which must be positive, and sets the static
		// isViewAdded flag.
		assertTrue(page.ok("SoftKeyBoardPlugin", "[{\"isShow\":\"true\",\"maxLength\":\"6\",\"oldPwd\":\"12\",\"eleName\":\"tradePwd\"}]").getInt("height") > 0);
		assertTrue(SoftKeyBoardPlugin.isViewAdded);
		WindowManager windows = (WindowManager) page.activity.getSystemService(Context.WINDOW_SERVICE);
		List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
		// The keyboard is taken to be the last view added to the window manager.
		View keyboard = shown.get(shown.size() - 1);

		keyboard.findViewById(R.id.btn_digital_3).performClick();
		keyboard.findViewById(R.id.btn_digital_4).performClick();
		keyboard.findViewById(R.id.ibtn_digital_del).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With old password "12", typing 3 and 4 then deleting one digit gives "123". The page
		// gets the element name and the full value.
		assertEquals("keyBoardState(\"tradePwd\", \"123\")", page.lastStatement());

		for (int key : new int[] {R.id.btn_digital_4, R.id.btn_digital_5, R.id.btn_digital_6, R.id.btn_digital_7}) {
			keyboard.findViewById(key).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Only three of the four digits fit under maxLength 6, so 7 is dropped and the value stops
		// at "123456".
		assertEquals("keyBoardState(\"tradePwd\", \"123456\")", page.lastStatement());

		keyboard.findViewById(R.id.ibtn_digital_done).performClick();
		assertFalse(SoftKeyBoardPlugin.isViewAdded);
		// Done removes the keyboard view from the window and clears the flag.
		assertFalse(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().contains(keyboard));

		page.ok("SoftKeyBoardPlugin", "[{\"isShow\":\"true\",\"maxLength\":\"6\",\"oldPwd\":\"\",\"eleName\":\"tradePwd\"}]");
		// Showing the keyboard again re-adds the same view object, not a new one.
		assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().contains(keyboard));
		page.ok("SoftKeyBoardPlugin", "[{\"isShow\":\"false\"}]");
		assertFalse(SoftKeyBoardPlugin.isViewAdded);
		assertFalse(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().contains(keyboard));
	}

	/** The device's SMS store: the newest message first. */
	public static class SmsProvider extends ContentProvider {
		/**
		 * Static so a test can set the next message body before it fires a change.
		 */
		static String newest;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// One column, "body", with one row holding newest, whatever the URI or selection.
			MatrixCursor cursor = new MatrixCursor(new String[] {"body"});
			cursor.addRow(new Object[] {newest});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aNewSmsSendsItsVerificationCodeToThePage() throws Exception {
		ShadowContentResolver.registerProviderInternal("sms", Robolectric.setupContentProvider(SmsProvider.class));
		page.send("SMSReceiverPlugin", "[]");
		page.send("SMSReceiverPlugin", "[]");
		ShadowContentResolver resolver = shadowOf(page.activity.getContentResolver());
		assertEquals(1, resolver.getContentObservers(Uri.parse("content://sms/")).size());

		SmsProvider.newest = "动态码 483920，请勿泄露";
		page.activity.getContentResolver().notifyChange(Uri.parse("content://sms/inbox/7"), null);
		shadowOf(Looper.getMainLooper()).idle();
		// The six-digit code is pulled out of the message and sent to the page through smsState.
		assertEquals("smsState('483920')", page.lastStatement());

		// where the text names the code, the digits after 验证码
		SmsProvider.newest = "尊敬的客户（尾号6688），您的验证码：309417";
		// This message also holds the digits 6688 earlier on, yet only the code after the label is
		// sent.
		page.activity.getContentResolver().notifyChange(Uri.parse("content://sms/inbox/8"), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("smsState('309417')", page.lastStatement());

		page.screen.destroy();
		// Destroying the home screen unregisters the SMS observer.
		assertTrue(resolver.getContentObservers(Uri.parse("content://sms/")).isEmpty());
	}

	/** The geocoder's answer for any position (Robolectric's own keeps one per Geocoder object). */
	@Implements(Geocoder.class)
	public static class KnownAddresses {
		/**
		 * Static so the test sets the answer before the plugin looks it up.
		 */
		static List<Address> addresses;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return addresses;
		}
	}

	@Test
	@Config(shadows = KnownAddresses.class)
	public void getLocationInfoSendsProvinceCityAndAddressOfTheKnownPosition() throws Exception {
		// The permission and a last known GPS position are set up so the plugin can read a
		// location.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) page.activity.getSystemService(Context.LOCATION_SERVICE);
		Location position = new Location(LocationManager.GPS_PROVIDER);
		position.setLatitude(30.27);
		position.setLongitude(120.15);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, position);
		Address address = new Address(Locale.CHINA);
		address.setAdminArea("浙江省");
		address.setLocality("杭州市");
		address.setAddressLine(0, "浙江省杭州市西湖区文三路1号");
		KnownAddresses.addresses = Arrays.asList(address);

		// The call itself answers with no text; the result is sent later as a getLocationInfo
		// statement, which waitFor polls for.
		assertEquals(null, page.okText("GetLocationInfoPlugin", "[]"));
		LaunchTest.waitFor(() -> page.lastStatement().startsWith("getLocationInfo("));
		String statement = page.lastStatement();
		// The statement's argument is a JSON text written as a JavaScript string literal. Wrapping
		// it in brackets and parsing it as a JSONArray removes the quoting; getString(0) then
		// yields the inner JSON.
		JSONObject where = new JSONObject(new JSONArray("[" + statement.substring("getLocationInfo(".length(), statement.length() - 1) + "]").getString(0));
		assertEquals("浙江省", where.getString("province"));
		assertEquals("杭州市", where.getString("city"));
		// The plugin spells the address key "adress", so the test reads that key as it stands.
		assertEquals("浙江省杭州市西湖区文三路1号", where.getString("adress"));
		assertEquals(30.27, where.getDouble("latitude"), 1e-9);
	}
}
