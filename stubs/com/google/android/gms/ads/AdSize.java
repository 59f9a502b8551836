// Stand-in for the ads SDK's AdSize (ads are not run here): the one size the app names.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize i = new AdSize();
}
