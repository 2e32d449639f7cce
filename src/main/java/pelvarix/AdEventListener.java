package pelvarix;

import com.vpon.ads.VponAdRequest;

/**
 * Events that an ad's view reports to its controller.
 */
public interface AdEventListener {
    void onClick();

    void onOpened();

    void onImpression();

    void onAdError(VponAdRequest.VponErrorCode errorCode);
}
