// Stand-in for the Vpon ad SDK's banner size (the SDK is a vendor download, not served by a registry).
package com.vpon.ads;

public final class VponAdSize {
    /** Full screen width, height by the banner's layout. */
    public static final VponAdSize SMART_BANNER = new VponAdSize();

    private VponAdSize() {
    }
}
