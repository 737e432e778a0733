/*
 * Checked exception that only wraps an optional detail message, passed unchanged to Exception.
 */
package com.jalvirex.mobile.account.certificate.exception;

public class ParseCertificateException extends Exception{
    public ParseCertificateException(){
        super();
    }
    public ParseCertificateException(String msg){
        super(msg);
    }
}
