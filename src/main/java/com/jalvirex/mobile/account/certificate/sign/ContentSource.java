/*
 * Supplies byte content on demand; producing it may throw I/O or security exceptions.
 */
package com.jalvirex.mobile.account.certificate.sign;

import java.io.IOException;
import java.security.GeneralSecurityException;

public interface ContentSource {
	byte[] getContent() throws IOException, GeneralSecurityException;
}
