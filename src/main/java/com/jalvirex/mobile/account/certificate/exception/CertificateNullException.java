/*
 * Checked exception that only passes an optional detail message to Exception, so callers must
 * catch or declare it.
 */
package com.jalvirex.mobile.account.certificate.exception;

public class CertificateNullException extends Exception{
    public CertificateNullException(){
        super();
    }
    public CertificateNullException(String msg){
        super(msg);
    }
}
