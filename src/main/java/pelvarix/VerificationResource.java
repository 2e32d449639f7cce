/*
 * Holds one verification script. The three values are set once in the constructor and returned
 * unchanged, so the urls list is shared with whoever passed it in.
 */
package pelvarix;

import java.util.List;

/**
 * A measurement vendor's verification script: its vendor key, parameters and script URLs.
 */
public class VerificationResource {
    private final String vendorKey;
    private final String vendorParams;
    /**
     * Any list is accepted, including an empty one or null, and getUrls hands back exactly that.
     */
    private final List<String> urls;

    public VerificationResource(String vendorKey, String vendorParams, List<String> urls) {
        this.vendorKey = vendorKey;
        this.vendorParams = vendorParams;
        this.urls = urls;
    }

    public String getVendorKey() {
        return vendorKey;
    }

    public String getVendorParams() {
        return vendorParams;
    }

    public List<String> getUrls() {
        return urls;
    }
}
