// Stand-in for the IAB Open Measurement SDK's entry point (Omid), under the obfuscated name that the
// ad SDK copy in pelvarix uses; no public artifact has these names.
package com.b.a.a.a;

import android.content.Context;

public final class a_2 {
    /** Activates measurement; the stand-in measures nothing, so there is nothing to start. */
    public static void a(Context context) {
    }
}
