/*
 * Checked exception whose two constructors only forward to Exception, with or without a message.
 */
package com.jalvirex.mobile.account.certificate.exception;

public class IdNotExistException extends Exception{
    public IdNotExistException(){
        super();
    }
    public IdNotExistException(String msg){
        super(msg);
    }
}
