// Stand-in for Google Mobile Ads (not served): only the members the app calls; nothing is drawn or fetched.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
