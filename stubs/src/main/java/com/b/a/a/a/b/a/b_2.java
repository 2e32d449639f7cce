// Stand-in for the Open Measurement SDK's MediaEvents (obfuscated name used by pelvarix). Media events
// are accepted and dropped: nothing is measured or sent.
package com.b.a.a.a.b.a;

public final class b_2 {
    private b_2() {
    }

    /** Creates the media events of a session. */
    public static b_2 a(com.b.a.a.a.b.b_2 session) {
        return new b_2();
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void f() {
    }

    public void g() {
    }

    public void h() {
    }

    public void a(c_2 vastProperties) {
    }

    public void a(long duration) {
    }

    public void a(float volumeBefore, float volumeAfter) {
    }

    public void a(a_2 event) {
    }
}
