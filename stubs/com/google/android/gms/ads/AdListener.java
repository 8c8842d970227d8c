// Stands in for AdMob's AdListener: hears ad events, which never come because no ad loads.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
