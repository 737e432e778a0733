/*
 * Drives the certificate plugins through Page's bridge the way the web page calls them. Each test
 * generates a real PKCS#12 store with keytool and checks signatures with openssl, so both tools
 * must be on the PATH. The tests cover import with and without a password, the existence checks
 * keyed by userId and type, signing, issuer filtering, refusal of bad arguments, and the UTC
 * encoding of certificate times.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.jalvirex.mobile.account.certificate.sign.DerUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.TimeZone;

/** PKCS#12 files made with keytool; signatures checked with openssl. */
@RunWith(RobolectricTestRunner.class)
public class CertificatePluginsTest {

	private static final String FIXED_PWD = "CERT_PASSWORD_PLACEHOLDER";

	/**
	 * JUnit creates a new instance per test, so each test gets its own HomeActivity and bridge.
	 */
	private final Page page = new Page();

	/**
	 * stderr is merged into stdout, so a non-zero exit shows the tool's output in the failure
	 * message.
	 */
	private static File run(File dir, String... command) throws Exception {
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		// All output is read before waitFor, so the process cannot block on a full pipe.
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(output, 0, process.waitFor());
		return dir;
	}

	/** A new RSA key and self-signed certificate for dname, as Base64 PKCS#12 under pwd. */
	static String p12(String dname, String pwd) throws Exception {
		File dir = Files.createTempDirectory("p12").toFile();
		// An RSA key of 2048 bits, valid for 30 days, in a PKCS12 store protected by pwd.
		run(dir, "keytool", "-genkeypair", "-alias", "user", "-keyalg", "RSA", "-keysize", "2048", "-dname", dname,
				"-validity", "30", "-storetype", "PKCS12", "-keystore", "user.p12", "-storepass", pwd);
		// NO_WRAP keeps the Base64 text on one line, so it fits in a JSON string field.
		return Base64.encodeToString(Files.readAllBytes(new File(dir, "user.p12").toPath()), Base64.NO_WRAP);
	}

	private static String args(String... pairs) throws Exception {
		JSONObject json = new JSONObject();
		// Arguments alternate between key and value: args("userId", "u1") gives [{"userId":"u1"}].
		// An odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < pairs.length; i += 2) {
			json.put(pairs[i], pairs[i + 1]);
		}
		return "[" + json + "]";
	}

	@Test
	public void importCertWithPwdThenIsCertExistAndSignUseItsStoredPassword() throws Exception {
		String content = p12("CN=u1, O=Broker", "pin123456");
		page.error("ImportCertWithPwdPlugin", args("userId", "u1", "type", "tw", "pwd", "wrong-pin", "content", content));
		page.okText("ImportCertWithPwdPlugin", args("userId", "u1", "type", "tw", "pwd", "pin123456", "content", content));

		// Existence depends on both userId and type: u2 with tw, and u1 with zd, are both absent.
		assertEquals("true", page.ok("IsCertExistPlugin", args("userId", "u1", "type", "tw")).getString("isExist"));
		assertEquals("false", page.ok("IsCertExistPlugin", args("userId", "u2", "type", "tw")).getString("isExist"));
		assertEquals("false", page.ok("IsCertExistPlugin", args("userId", "u1", "type", "zd")).getString("isExist"));
		// SignPlugin is given no password, so it signs with the password stored at import.
		assertEquals("M-1", page.ok("SignPlugin", args("medid", "M-1", "content", "hello", "userId", "u1", "type", "tw")).getString("medid"));

		// a renewed certificate under a new password
		page.okText("ImportCertWithPwdPlugin", args("userId", "u1", "type", "tw", "pwd", "pin654321", "content", p12("CN=u1, O=Broker", "pin654321")));
		// Importing again under a new password still leaves the certificate usable for the same
		// userId and type.
		assertEquals("true", page.ok("IsCertExistPlugin", args("userId", "u1", "type", "tw")).getString("isExist"));
	}

	@Test
	public void initZsThenSignGivesAnAttachedPkcs7ThatOpensslVerifies() throws Exception {
		// The store is made under FIXED_PWD. InitZsPlugin receives no pwd argument, yet the test
		// expects the import to succeed.
		page.okText("InitZsPlugin", args("userId", "u3", "type", "tw", "content", p12("CN=u3, O=Broker", FIXED_PWD)));
		assertEquals("certificate", page.ok("FileIsExistsPlugin", args("userId", "u3", "mediaid", "certificate", "type", "tw")).getString("mediaId"));
		// FileIsExistsPlugin echoes the mediaid when the file exists and returns "" when it does
		// not.
		assertEquals("", page.ok("FileIsExistsPlugin", args("userId", "u4", "mediaid", "certificate", "type", "tw")).getString("mediaId"));

		JSONObject signed = page.ok("SignPlugin", args("medid", "M-9", "content", "hello", "userId", "u3", "type", "tw"));
		assertEquals("M-9", signed.getString("medid"));
		File dir = Files.createTempDirectory("sign").toFile();
		Files.write(new File(dir, "signed.der").toPath(), Base64.decode(signed.getString("ciphertext"), Base64.DEFAULT));
		// -noverify skips the chain check for the self-signed certificate. -binary keeps the
		// content bytes unchanged. Getting "hello" back shows the content is attached in the
		// signature.
		run(dir, "openssl", "cms", "-verify", "-inform", "DER", "-in", "signed.der", "-noverify", "-binary", "-out", "content.txt");
		assertEquals("hello", new String(Files.readAllBytes(new File(dir, "content.txt").toPath())));
		run(dir, "openssl", "pkcs7", "-inform", "DER", "-in", "signed.der", "-print_certs", "-out", "certs.pem");
		assertTrue(new String(Files.readAllBytes(new File(dir, "certs.pem").toPath())).contains("CN = u3"));

		// The error for a user without a certificate names the key userId_type, here u4_tw.
		assertTrue(page.error("SignPlugin", args("medid", "M-9", "content", "hello", "userId", "u4", "type", "tw")).contains("u4_tw"));
	}

	@Test
	public void importCertKeepsOnlyACertificateOfTheGivenIssuer() throws Exception {
		String content = p12("CN=u5, O=Broker CA", FIXED_PWD);
		// An issuer that does not match refuses the import, and nothing is stored.
		page.error("ImportCertPlugin", args("userId", "u5", "type", "tw", "content", content, "issuer", "CN=Other CA"));
		assertEquals("", page.ok("FileIsExistsPlugin", args("userId", "u5", "mediaid", "certificate", "type", "tw")).getString("mediaId"));

		// The certificate is self-signed, so its issuer equals the dname. The issuer is given
		// without the space after the comma and is still accepted.
		page.okText("ImportCertPlugin", args("userId", "u5", "type", "tw", "content", content, "issuer", "CN=u5,O=Broker CA"));
		assertEquals("certificate", page.ok("FileIsExistsPlugin", args("userId", "u5", "mediaid", "certificate", "type", "tw")).getString("mediaId"));
	}

	@Test
	public void wrongPasswordBadContentAndEmptyFieldsAreRefused() throws Exception {
		String content = p12("CN=u6", "pin123456");
		assertTrue(page.error("ImportCertWithPwdPlugin", args("userId", "u6", "type", "tw", "pwd", "wrong-pin", "content", content)).startsWith("证书解析失败"));
		// Content that is not a readable PKCS#12 store gives the same parse-failure prefix as a
		// wrong password.
		assertTrue(page.error("InitZsPlugin", args("userId", "u6", "type", "tw", "content", "bm90IGEgcDEy")).startsWith("证书解析失败"));
		assertEquals("false", page.ok("IsCertExistPlugin", args("userId", "u6", "type", "tw")).getString("isExist"));

		// Each missing required field gives its own message, naming the field's argument position.
		assertEquals("参数[0]:userId不能为空", page.error("InitZsPlugin", args("content", content, "type", "tw")));
		assertEquals("参数[1]:证书内容[content]不能为空", page.error("ImportCertPlugin", args("userId", "u6", "type", "tw", "issuer", "CN=u6")));
		assertEquals("参数[2]:证书类型[type]不能为空", page.error("ImportCertWithPwdPlugin", args("userId", "u6", "content", content, "pwd", "p")));
		assertEquals("参数[2]:证书密码[pwd]不能为空", page.error("ImportCertWithPwdPlugin", args("userId", "u6", "content", content, "type", "tw")));
		assertEquals("参数[3]:颁发者[issuer]不能为空", page.error("ImportCertPlugin", args("userId", "u6", "type", "tw", "content", content)));
		assertEquals("参数[0]:用户ID不能为空", page.error("IsCertExistPlugin", args("type", "tw")));
		assertEquals("参数[1]:媒体类型不能为空", page.error("FileIsExistsPlugin", args("userId", "u6")));
		assertEquals("协议编号[medid]不能为空", page.error("SignPlugin", args("content", "hello", "userId", "u6", "type", "tw")));
		assertEquals("原文不能[content]为空", page.error("SignPlugin", args("medid", "M", "userId", "u6", "type", "tw")));
	}

	@Test
	public void certificateTimesAreWrittenInUtcWhateverTheDevicesZone() throws Exception {
		// The default zone is changed for this check and restored in finally, so other tests keep
		// their zone.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			byte[] summer = DerUtils.encodeTime(new Date(1593604800000L)); // 2020-07-01 12:00:00 UTC
			// The last 13 bytes are a UTCTime, YYMMDDhhmmssZ. New York local time would be 08:00,
			// so "120000" shows the time is encoded in UTC.
			assertEquals("200701120000Z", new String(summer, summer.length - 13, 13));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
