/*
 * Checked exception with a no-argument form and a message form, both handing straight to
 * Exception.
 */
package com.jalvirex.mobile.account.certificate.exception;

public class GeneratorNullException extends Exception{
    public GeneratorNullException(){
        super();
    }
    public GeneratorNullException(String msg){
        super(msg);
    }
}
