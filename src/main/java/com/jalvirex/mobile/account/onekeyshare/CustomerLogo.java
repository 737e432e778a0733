/*
 * Plain holder that pairs a label and bitmap with a click listener; it has no behavior.
 */
package com.jalvirex.mobile.account.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {
    public String label;
    public Bitmap logo;
    public View.OnClickListener listener;
}
