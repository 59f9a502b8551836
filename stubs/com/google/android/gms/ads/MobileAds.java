// Stand-in for the ads SDK's start-up entry (ads are not run here): initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing, unlike the SDK, which starts itself up.
     */
    public static void initialize(Context context, String appId) {
    }
}
