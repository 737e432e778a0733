/*
 * A mutable bean with no validation: setValue keeps the given array itself and getValue returns
 * that same array, so callers share it, and critical defaults to false.
 */
package com.jalvirex.mobile.account.certificate.sign;

/**
 * Holds an extension's OID, critical flag and value.
 */
public class Extension {
	private String oid;
	private boolean critical;
	private byte[] value;


	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public boolean isCritical() {
		return critical;
	}

	public void setCritical(boolean critical) {
		this.critical = critical;
	}

	public byte[] getValue() {
		return value;
	}

	public void setValue(byte[] value) {
		this.value = value;
	}


}
