// Stand-in for the Open Measurement SDK's AdSessionConfiguration (obfuscated name used by pelvarix).
package com.b.a.a.a.b;

public final class c_2 {
    private final i impressionOwner;
    private final i mediaEventsOwner;

    private c_2(i impressionOwner, i mediaEventsOwner) {
        this.impressionOwner = impressionOwner;
        this.mediaEventsOwner = mediaEventsOwner;
    }

    /** Creates a configuration; a null media-events owner counts as NONE. */
    public static c_2 a(f creativeType, h impressionType, i impressionOwner, i mediaEventsOwner, boolean ownerOverride) {
        return new c_2(impressionOwner, mediaEventsOwner == null ? i.NONE : mediaEventsOwner);
    }

    /** True when the native layer reports impressions. */
    public boolean a() {
        return impressionOwner == i.NATIVE;
    }

    /** True when the native layer reports media events. */
    public boolean b() {
        return mediaEventsOwner == i.NATIVE;
    }
}
