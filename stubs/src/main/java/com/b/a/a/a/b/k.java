// Stand-in for the Open Measurement SDK's VerificationScriptResource (obfuscated name used by pelvarix).
package com.b.a.a.a.b;

import java.net.URL;

public final class k {
    public final String vendorKey;
    public final URL url;
    public final String parameters;

    private k(String vendorKey, URL url, String parameters) {
        this.vendorKey = vendorKey;
        this.url = url;
        this.parameters = parameters;
    }

    /** Creates a verification script resource with parameters. */
    public static k a(String vendorKey, URL url, String parameters) {
        return new k(vendorKey, url, parameters);
    }
}
