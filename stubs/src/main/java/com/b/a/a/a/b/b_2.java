// Stand-in for the Open Measurement SDK's AdSession (obfuscated name used by pelvarix). It keeps the
// session's state and views but measures nothing and sends nothing.
package com.b.a.a.a.b;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class b_2 {
    /** Creates a session for the configuration and context. */
    public static b_2 a(c_2 configuration, d context) {
        return new Session(configuration);
    }

    /** Starts the session. */
    public abstract void a();

    /** Finishes the session. */
    public abstract void b();

    /** The session id. */
    public abstract String c();

    /** Registers the ad view. */
    public abstract void a(View adView);

    /** Adds a friendly obstruction. */
    public abstract void a(View view, g purpose, String description);

    static final class Session extends b_2 {
        final c_2 configuration;
        final String id = UUID.randomUUID().toString();
        final List<View> obstructions = new ArrayList<>();
        View adView;
        boolean started;
        boolean finished;

        Session(c_2 configuration) {
            this.configuration = configuration;
        }

        @Override
        public void a() {
            if (!finished) {
                started = true;
            }
        }

        @Override
        public void b() {
            finished = true;
        }

        @Override
        public String c() {
            return id;
        }

        @Override
        public void a(View adView) {
            this.adView = adView;
        }

        @Override
        public void a(View view, g purpose, String description) {
            obstructions.add(view);
        }
    }
}
