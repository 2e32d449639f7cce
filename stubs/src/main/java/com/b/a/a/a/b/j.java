// Stand-in for the Open Measurement SDK's Partner (obfuscated name used by pelvarix).
package com.b.a.a.a.b;

public final class j {
    public final String name;
    public final String version;

    private j(String name, String version) {
        this.name = name;
        this.version = version;
    }

    /** Creates the partner record. */
    public static j a(String name, String version) {
        return new j(name, version);
    }
}
