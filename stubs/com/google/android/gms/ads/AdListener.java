// Stand-in for the ads SDK's AdListener (ads are not run here): the callbacks the app overrides, all
// empty. The stand-in ads never call them, since they never fill.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }
}
