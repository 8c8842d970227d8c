// Stands in for AdMob's AdSize: the banner size names the code picks from.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
