/*
 * Holds one CordovaWebView, set once by the constructor and returned unchanged by getWebView,
 * inside a type declared Serializable.
 */
package com.jalvirex.mobile.account.tools;

import java.io.Serializable;

import org.apache.cordova.CordovaWebView;

/**
 * 用于封装CordovaWebView
 */

public class PortableView implements Serializable{

    private CordovaWebView webView = null;
    public PortableView(CordovaWebView webView){
        this.webView = webView;
    }
    public CordovaWebView getWebView(){
        return this.webView;
    }
}
