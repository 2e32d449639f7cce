package pelvarix;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vpon.ads.VponAdListener;
import com.vpon.ads.VponAdRequest;

/**
 * Holds what every ad controller shares: the ad unit, the device facts sent with requests, the load
 * state and the listener told about loads and failures.
 */
public abstract class BaseAdController implements AdController {
    public final String adUnitId;
    public final DeviceInfo deviceInfo;
    public boolean adLoaded = false;
    public VponAdListener adListener;

    public BaseAdController(Context context, String adUnitId) {
        ContextHolder.set(context);
        this.adUnitId = adUnitId;
        deviceInfo = new DeviceInfo(context);
    }

    public abstract OmController getOmController();

    @Override
    public void doAdRequest(AdRequest adRequest, RequestCallback callback) {
        // A new request replaces the ad loaded before it.
        adLoaded = false;
    }

    /** Opens the click-through URL in a browser. */
    public void handleClick(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ContextHolder.get().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error("BaseAdController", "no activity for " + url);
        }
    }

    public void notifyAdFailed(VponAdRequest.VponErrorCode errorCode) {
        adLoaded = false;
        if (adListener != null) {
            adListener.onAdFailedToLoad(errorCode.ordinal());
        }
    }
}
