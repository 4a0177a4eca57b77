// Stand-in for AdMob's ad size (ad service, not served here).
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
