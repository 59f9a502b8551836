// Stand-in for the ads SDK's InterstitialAd (not served here): it never loads, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    /** The ad's state, as the app reads it: b() is "loaded", c() shows it. */
    public final Ad a = new Ad();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public static class Ad {
        public boolean b() {
            return false;
        }

        public void c() {
        }
    }
}
