// Stand-in for the com.pelvarix.ads ad SDK (no registry serves it): an ad request.
package com.pelvarix.ads;

public class PelvarixAdRequest {
    public enum PelvarixErrorCode { NO_FILL }
}
