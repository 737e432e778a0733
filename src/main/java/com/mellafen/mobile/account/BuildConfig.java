package com.mellafen.mobile.account;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
