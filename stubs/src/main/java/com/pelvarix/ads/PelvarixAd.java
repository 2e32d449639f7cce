// Stand-in for the com.pelvarix.ads ad SDK (no registry serves it): the type every ad implements.
package com.pelvarix.ads;

public interface PelvarixAd {
}
