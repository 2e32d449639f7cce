// Stand-in for the Open Measurement SDK's AdEvents (obfuscated name used by pelvarix).
package com.b.a.a.a.b;

public final class a_2 {
    private final b_2 session;

    private a_2(b_2 session) {
        this.session = session;
    }

    /** Creates the ad events of a session. */
    public static a_2 a(b_2 session) {
        if (session == null) {
            throw new IllegalArgumentException("no session");
        }
        return new a_2(session);
    }

    /** Reports the impression; the session must have been started and not finished. */
    public void a() {
        b_2.Session s = (b_2.Session) session;
        if (!s.started || s.finished) {
            throw new IllegalStateException("session not running");
        }
    }
}
