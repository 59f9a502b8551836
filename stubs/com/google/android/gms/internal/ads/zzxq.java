// Stand-in for the ads SDK's start-up entry (not served here): initialising does nothing.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class zzxq {
    private static final zzxq INSTANCE = new zzxq();

    public static zzxq b() {
        return INSTANCE;
    }

    public void a(Context context, String appId, Object settings) {
    }
}
