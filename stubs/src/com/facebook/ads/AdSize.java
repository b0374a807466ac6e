// Stand-in for Facebook Audience Network (not served): only the members the app calls; nothing is drawn or fetched.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
