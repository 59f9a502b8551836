// Stand-in for the ads SDK's AdListener (not served here): the callbacks the app overrides, all
// empty. The stand-in ads never call them, since they never fill.
package com.google.android.gms.ads;

public class AdListener {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void n() {
    }
}
