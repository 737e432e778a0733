/*
 * Checked exception carrying an optional message; it adds no fields or behaviour of its own.
 */
package com.jalvirex.mobile.account.certificate.exception;

public class IdNullException extends Exception{
    public IdNullException(){
        super();
    }
    public IdNullException(String msg){
        super(msg);
    }
}
