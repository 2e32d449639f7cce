/*
 * Base controller for ad units that request an ad from a fixed HTTPS endpoint, keep the parsed
 * VastAd and relay lifecycle callbacks. doAdRequest gathers device, network, location and
 * targeting values into a query map, builds the URI on a new thread and enqueues it with the
 * client from RetrofitClient.getInstance, which hands the response to the caller's callback.
 * requestAd enqueues a ready-made URL instead. onReceived stamps the ad with an id built from the
 * class-wide start time and request counter, stores it, marks the ad loaded and notifies the
 * listener. onImpression fires the measurement impression at most once per controller, and only
 * when the ad has media files.
 */
package pelvarix;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.vpon.ads.VponAdRequest;
import com.vpon.view.VponVideoView;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Set;
import java.util.TimeZone;

public abstract class AbsSspController extends BaseAdController implements AdEventListener {
    /**
     * Both counters are static and shared by all instances. Each new controller resets startTime,
     * so ids from every controller use the most recent construction time.
     */
    public static int requestCount = 0;
    public static long startTime = 0;
    public VponVideoView videoView = null;
    public VastAd adResponse = null;
    /**
     * Guards onImpression so that the impression is handled once per controller.
     */
    public boolean impressionReported = false;

    public AbsSspController(Context context, String adUnitId) {
        super(context, adUnitId);
        startTime = System.currentTimeMillis();
    }

    public void setAdResponse(VastAd adResponse) {
        this.adResponse = adResponse;
    }

    @Override
    public void onClick() {
        Logger.debug("NORX-AD-LIFECYCLE", "###onClick invoked!!");
        // adResponse must already be set, since its description is read directly.
        handleClick(adResponse.getDescription());
    }

    @Override
    public void onOpened() {
        Logger.debug("NORX-AD-LIFECYCLE", "###onOpened invoked!!");
    }

    @Override
    public void onImpression() {
        Logger.debug("NORX-AD-LIFECYCLE", "###onImpression invoked!!");
        // Marked as reported even when there are no media files, so no impression is fired for
        // this ad later.
        if(!impressionReported) {
            if (hasImpressionUrls()) {
                getOmController().fireImpression();
            }
            impressionReported = true;
        } else {
            Logger.debug("NORX-AD-LIFECYCLE", "###onImpression fired, skipped!!");
        }
    }

    public boolean hasImpressionUrls() {
        // True only for a non-null adResponse with a non-null, non-empty media file list.
        return adResponse != null && adResponse.getMediaFiles() != null && adResponse.getMediaFiles().size() > 0;
    }

    @Override
    public void setResponse(Object response) {
        // Any response that is not a VastAd throws ClassCastException here.
        VastAd vastAd = (VastAd) response;
        setAdResponse(vastAd);
    }

    @Override
    public VastAd getAdResponse() {
        return adResponse;
    }

    @Override
    public void requestAd(String requestUrl, final AdController.RequestCallback callback) {
        try {
            RetrofitClient mClient = RetrofitClient.getInstance(UserAgentProvider.getUserAgent(ContextHolder.get()));
            // The callback must be a retrofit2.Callback, or the cast throws ClassCastException. Client setup
            // failures are reported as INTERNAL_ERROR.
            mClient.enqueueAd(requestUrl, (retrofit2.Callback<okhttp3.ResponseBody>) callback);
        } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            notifyAdFailed(VponAdRequest.VponErrorCode.INTERNAL_ERROR);
        }
    }

    @Override
    public void doAdRequest(final AdRequest adRequest, final AdController.RequestCallback callback) {
        Logger.error("AbsSspController", "###doAdRequest invoked!!");
        // The client is obtained on the calling thread, so its setup failures are reported at
        // once. Only parameter building and enqueueing run on the new thread.
        super.doAdRequest(adRequest, callback);
        try {
            final RetrofitClient mClient = RetrofitClient.getInstance(UserAgentProvider.getUserAgent(ContextHolder.get()));
            Thread requestThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // A callback that is not a retrofit2.Callback is dropped silently: no request
                    // is sent and no failure is reported.
                    if (callback instanceof retrofit2.Callback) {
                        Uri uri = buildUri(buildRequestParams(adRequest));
                        Logger.debug("AbsSspController", ">>>>> uri : " + uri.toString());
                        mClient.enqueueAd(uri.toString(), (retrofit2.Callback<okhttp3.ResponseBody>) callback);
                    }
                }
            });
            requestThread.start();

        } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            notifyAdFailed(VponAdRequest.VponErrorCode.INTERNAL_ERROR);
        }
    }

    @Override
    public void onDetach() {

    }

    public void onReceived(VastAd vastAd) {
        // The log line dereferences the first creative, so vastAd must have one.
        Logger.error("AbsSspController", "onReceived--> " + vastAd.getFirstCreative().getUrl());
        // The counter is read before it is incremented. Example: with startTime 5000, the first ad
        // gets "5000-0" and the next gets "5000-1".
        vastAd.setAdId(startTime + "-" + requestCount);
        setAdResponse(vastAd);
        requestCount++;
        adLoaded = true;
        if(adListener != null) {
            adListener.onAdLoaded();
        }
    }

    @Override
    public void onAdError(VponAdRequest.VponErrorCode errorCode) {
        notifyAdFailed(errorCode);
    }

    /**
     * Entries with null values are left out, and the query order follows HashMap iteration, so it
     * is not fixed. Example: {"id":"u1","kw":null} yields the fixed scheme, host and path "mob"
     * with only id=u1.
     */
    public final Uri buildUri(HashMap<String, String> params) {
        Uri.Builder builder = new Uri.Builder();
        String AD_SCHEME = "https";
        String AD_HOST = "api-ssp.norx.example";
        String AD_PATH = "mob";
        builder.scheme(AD_SCHEME)
                .authority(AD_HOST)
                .appendPath(AD_PATH);

        Set<String> paramKeys = params.keySet();
        for (String key : paramKeys) {
            String value = params.get(key);
            if (value != null) {
                builder.appendQueryParameter(key, value);
            }
        }
        return builder.build();
    }

    /**
     * Some getters here may return null; buildUri drops those keys instead of sending empty
     * values.
     */
    public HashMap<String, String> buildRequestParams(AdRequest adRequest) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("id", adUnitId); // adUnit id
        paramMap.put("ua", UserAgentProvider.getUserAgent(ContextHolder.get()));
        paramMap.put("format", "json");
        paramMap.put("language", deviceInfo.getLanguage());
        paramMap.put("st", "mobile_app");
        paramMap.put("sdk", "pelvarix-sdk-a");
        paramMap.put("sdkv", "v5.1.12-20210203");
        paramMap.put("os", "Android");
        paramMap.put("osv", Build.VERSION.RELEASE);
        paramMap.put("orientation", deviceInfo.getOrientation());
        paramMap.put("devmake", Build.MANUFACTURER);
        paramMap.put("devmodel", Build.MODEL);
        paramMap.put("devtime", String.valueOf(java.lang.System.currentTimeMillis()/1000));
        paramMap.put("devtz", TimeZone.getDefault().getID());
        paramMap.put("connection_type", NetworkInfoHelper.getConnectionType());
        paramMap.put("nis", String.valueOf(NetworkInfoHelper.getNetworkState()));
        paramMap.put("mcc", NetworkInfoHelper.getMcc("_vpon_operator_sim"));
        paramMap.put("mnc", NetworkInfoHelper.getMnc("_vpon_operator_sim"));
        paramMap.put("appid", deviceInfo.getAppId());
        final String udid = deviceInfo.getUdid();
        // The udid and its two hashes are sent only together, and only when a udid exists.
        if (udid != null) {
            paramMap.put("udid", udid);
            paramMap.put("md5udid", deviceInfo.getMd5Udid());
            paramMap.put("sha1udid", deviceInfo.getSha1Udid());
        }
        paramMap.put("carrier", NetworkInfoHelper.getCarrier());
        final String aaid = deviceInfo.getAdvertisingId();
        // One advertising id fills both aaid and rdid, with rdidtype naming its kind.
        if (aaid != null) {
            paramMap.put("aaid", aaid);
            paramMap.put("rdid", aaid);
            paramMap.put("rdidtype", "aaid");
        }
        WifiInfo wifiInfo = NetworkInfoHelper.getWifiInfo();
        if (wifiInfo != null) {
            // Surrounding quotes are removed from the SSID. wifi_level is the RSSI sorted into
            // four levels (0 to 3), and the raw RSSI is sent alongside it.
            paramMap.put("wifi_ssid", wifiInfo.getSSID().replaceAll("\"", ""));
            paramMap.put("wifi_bssid", wifiInfo.getBSSID());
            paramMap.put("wifi_level", String.valueOf(
                    WifiManager.calculateSignalLevel(
                            wifiInfo.getRssi(), 4)));
            paramMap.put("wif_raw_level", String.valueOf(wifiInfo.getRssi()));
        }
        paramMap.put("mac", deviceInfo.getMacAddress());

        Location lastLocation = LocationHelper.getLastLocation();
        if (lastLocation != null ) {
            // Accuracy is rounded to a whole number; the location is sent as "lat,lng".
            paramMap.put("loc_prec", String.valueOf(Math.round(lastLocation.getAccuracy())));
            paramMap.put("loc", String.valueOf(lastLocation.getLatitude())
                    + "," + String.valueOf(lastLocation.getLongitude()));
            // Location age in milliseconds, capped at Integer.MAX_VALUE.
            long locAge = java.lang.System.currentTimeMillis() - lastLocation.getTime();
            if (locAge > Integer.MAX_VALUE) {
                locAge = Integer.MAX_VALUE;
            }
            paramMap.put("loc_age", String.valueOf(locAge));
        }
        DisplayMetrics dm = deviceInfo.getDisplayMetrics();
        paramMap.put("pxratio", String.valueOf(dm.density));
        paramMap.put("s_w", String.valueOf(dm.widthPixels));
        paramMap.put("s_h", String.valueOf(dm.heightPixels));
        if (adRequest != null) {
            int age = adRequest.getAge();
            // An age of 0 is treated as unset and omitted.
            if (age != 0) {
                paramMap.put("age", String.valueOf(age));
            }
            // getGender() must be non-null here; its enum name is sent.
            paramMap.put("gender", adRequest.getGender().name());
            // Keywords are joined with "_".
            Set<String> keywords = adRequest.getKeywords();
            StringBuilder toJoinString = new StringBuilder();
            int i=0;
            // The separator is skipped after the last element. Example: {"a","b","c"} gives
            // "a_b_c", and an empty set leaves kw out. Element order follows the set's iteration.
            for (String keyword : keywords) {
                toJoinString.append(keyword);
                if (i != keywords .size() - 1) {
                    toJoinString.append("_");
                }
                i++;
            }
            if (!toJoinString.toString().isEmpty()) {
                paramMap.put("kw", toJoinString.toString());
            }
        }
        return paramMap;
    }

}
