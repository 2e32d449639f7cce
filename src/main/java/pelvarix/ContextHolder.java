package pelvarix;

import android.content.Context;

/**
 * The application context, kept by the first ad controller so that helpers without a context of
 * their own can reach it.
 */
public final class ContextHolder {
    private static Context context;

    private ContextHolder() {
    }

    public static void set(Context c) {
        context = c.getApplicationContext();
    }

    public static Context get() {
        return context;
    }
}
