/*
 * Wraps one measurement ad session and its event objects for a single ad, and forwards playback,
 * buffering, volume and impression calls to them. The inner OmHelper builds either a native
 * session (from verification resources plus a loaded JS string) or a WebView session, and writes
 * adSession and adSessionConfiguration straight onto the enclosing controller. Obstruction views
 * are applied only while a session is being created, so setObstructViews must come first. After
 * creation the expected order is startSession, registerAdView, the event methods and finally
 * finishSession. Session start, session finish and impression calls run on the main looper, and
 * are posted there when called from another thread.
 */
package pelvarix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.vpon.ads.VponAdRequest;
import com.vpon.pojo.VponObstructView;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public abstract class AbsOmController implements OmController, OmController.ObstructionListener {
    /**
     * Used for obstruction descriptions, which must be non-empty and contain only ASCII letters,
     * digits and spaces.
     */
    public static final Pattern alphanumericPattern = Pattern.compile("^[a-zA-Z0-9 ]+$");
    public boolean isVideo = false;
    public OmHelper omHelper;

    /**
     * Assigned by the OmHelper create methods and set back to null on the main thread by
     * finishSession; while it is null, startSession, registerAdView and fireImpression do nothing.
     */
    public com.b.a.a.a.b.b_2 adSession = null;
    /**
     * Created in startSession only when adSessionConfiguration.b() is true; while it is null,
     * every event-forwarding method is a no-op.
     */
    public com.b.a.a.a.b.a.b_2 adEvents = null;
    /**
     * Set by finishSession on the calling thread, even when the session's own finish is still
     * waiting on the main looper, so event methods stop at once.
     */
    public boolean finished = false;
    public boolean ready = false;
    public boolean started = false;
    public boolean adViewRegistered = false;
    public List<VponObstructView> obstructViews;
    public com.b.a.a.a.b.c_2 adSessionConfiguration;
    /**
     * Built on the first fireImpression call that passes the guard, then reused.
     */
    public com.b.a.a.a.b.a_2 impressionEvents = null;
    /**
     * Keeps impressionEvents.a() from being requested more than once per controller.
     */
    public boolean impressionFired = false;

    /**
     * OmHelper holds the context only weakly, so the context must still be reachable when a
     * session is created, because activateOmSdk dereferences it.
     */
    public AbsOmController(Context context, boolean isVideo) {
        omHelper = new OmHelper(context);
        this.isVideo = isVideo;
    }

    @Override
    public void pauseEvent() {
        // Same guard as every forwarder below: nothing is sent after finishSession, or when
        // startSession did not create adEvents.
        if(!finished && adEvents != null) {
            adEvents.g();
        }
    }

    @Override
    public void resumeEvent() {
        if(!finished && adEvents != null) {
            adEvents.b();
        }
    }

    @Override
    public void startEvent() {
        if(!finished && adEvents != null) {
            adEvents.a();
        }
    }

    @Override
    public void finishVideoEvent() {
        if(!finished && adEvents != null) {
            adEvents.d();
        }
    }

    @Override
    public void bufferStartEvent() {
        if(!finished && adEvents != null) {
            adEvents.h();
        }
    }

    @Override
    public void bufferFinishEvent() {
        if(!finished && adEvents != null) {
            adEvents.c();
        }
    }

    @Override
    public void fireImpression() {
        // Requires a started, unfinished session whose configuration's a() returns true. Only a
        // null session or a null configuration is logged; the other failures return silently. For
        // example, right after finishSession is called from a background thread, adSession may
        // still be non-null, but finished is true, so the call returns without a log.
        if (!started || finished || adSession == null || adSessionConfiguration == null || !adSessionConfiguration.a()) {
            if (adSession == null) {
                Logger.debug("AbsOmController", "adSession null, impression not fired");
            } else if (adSessionConfiguration == null) {
                Logger.debug("AbsOmController", "adSessionConfiguration null, impression not fired");
            }
            return;
        }

        // If creation throws, impressionFired stays false, so a later call tries again.
        if (impressionEvents == null) {
            try {
                impressionEvents = com.b.a.a.a.b.a_2.a(adSession);
            } catch (IllegalArgumentException | IllegalStateException e) {
                return;
            }
        }
        if (impressionFired == false) {
            Logger.debug("OPEN-MEASUREMENT", "adSession(" + adSession.c() + ").impressionOccurred !!!");

            // The impression call is made on the main thread, directly or by posting. An
            // IllegalStateException from it is swallowed.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                try {
                    impressionEvents.a();
                } catch (IllegalStateException e) {}
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            impressionEvents.a();
                        } catch (IllegalStateException e) {}
                    }
                });
            }
            // Set before a posted call has run, so a second fireImpression made in between posts
            // nothing more.
            impressionFired = true;
        } else {
            Logger.debug("AbsOmController", "adSession(" + adSession.c() + ") impression fired !!!");
        }
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public void startSession() {
        // adSessionConfiguration is dereferenced without a null check, so a session must have been
        // created through OmHelper before this is called.
        if(adSession != null && !finished) {
            // Without this, adEvents stays null and every playback forwarder stays silent for the
            // whole session.
            if(adSessionConfiguration.b()) {
                adEvents = com.b.a.a.a.b.a.b_2.a(adSession);
            }

            if (Looper.getMainLooper() == Looper.myLooper()) {
                adSession.a();
            } else {
                // The session's a() must run on the main looper. From a background thread it is
                // queued there, and the runnable re-reads the field.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A finish on the main thread may have cleared the session first.
                        if (adSession != null) {
                            adSession.a();
                        }
                    }
                });
            }
            // started is set immediately, even if adSession.a() is still queued; fireImpression
            // checks this flag.
            Logger.debug("OPEN-MEASUREMENT", "adSession(" + adSession.c() + ").start !!");
            finished = false; // started
            started = true;
        }
    }

    @Override
    public void finishSession() {
        Logger.debug("AbsOmController", "adSession is null ? " + (adSession == null));
        // Two calls from a background thread before the main looper runs both post a runnable.
        // Only the first one sees a non-null session, so b() runs once.
        if(adSession != null) {
            Logger.debug("OPEN-MEASUREMENT", "adSession(" + adSession.c() + ").finish invoked!!");

            if (Looper.getMainLooper() == Looper.myLooper()) {
                adSession.b();
                adSession = null;
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adSession != null) {
                            adSession.b();
                            adSession = null;
                        }
                    }
                });
            }

            finished = true;
        }
    }

    @Override
    public void registerAdView(View adView) {
        Logger.debug("AbsOmController", "adView is null ? " + (adView == null));
        // Only the first view reaches the session; later calls are ignored even when they pass a
        // different view. If no session exists yet, the flag stays false, so a later call can
        // still register.
        if(!adViewRegistered && adSession != null) {
            Logger.debug("OPEN-MEASUREMENT", "adSession(" + adSession.c() + ").registerAdView");
            adSession.a(adView);
            adViewRegistered = true;
        }
    }

    @Override
    public void setObstructViews(List<VponObstructView> obstructViews) {
        // The list is read only by the OmHelper create methods, so changes made after a session
        // exists have no effect on it.
        this.obstructViews = obstructViews;
    }

    /**
     * NOT_VISIBLE, CLOSE_AD and VIDEO_CONTROLS map by name; any other purpose maps to OTHER.
     */
    public final com.b.a.a.a.b.g toObstructionPurpose(VponAdRequest.FriendlyObstructionPurpose purpose) {
        switch (purpose) {
            case NOT_VISIBLE: return com.b.a.a.a.b.g.NOT_VISIBLE;
            case CLOSE_AD: return com.b.a.a.a.b.g.CLOSE_AD;
            case VIDEO_CONTROLS: return com.b.a.a.a.b.g.VIDEO_CONTROLS;
            default: return com.b.a.a.a.b.g.OTHER;
        }
    }


    @Override
    public void completeEvent() {
        if(!finished && adEvents != null) {
            adEvents.f();
        }
    }

    @Override
    public void sendVastProperties(com.b.a.a.a.b.a.c_2 vastProperties) {
        if(!finished && adEvents != null) {
            adEvents.a(vastProperties);
        }
    }

    @Override
    public void sendDuration(long duration) {
        if(!finished && adEvents != null) {
            // The duration is passed through unchanged, with no unit conversion.
            adEvents.a(duration);
        }
    }

    @Override
    public void sendStart() {
        if(!finished && adEvents != null) {
            adEvents.e();
        }
    }

    @Override
    public void sendVolumeChange(float volumeBeforeAction, float volumeAfterAction) {
        if(!finished && adEvents != null) {
            adEvents.a(volumeBeforeAction, volumeAfterAction);
        }
    }

    @Override
    public void sendMediaEvent(com.b.a.a.a.b.a.a_2 mediaEvent) {
        if(!finished && adEvents != null) {
            adEvents.a(mediaEvent);
        }
    }

    /**
     * A non-static inner class, so its create methods assign the enclosing controller's adSession
     * and adSessionConfiguration.
     */
    public class OmHelper {
        public WeakReference<Context> contextRef;

        public OmHelper(Context context) {
            contextRef = new WeakReference<>(context);
        }

        // Activates the OM SDK with the application context.
        public final void activateOmSdk() {
            // Passes the application context rather than the held context itself.
            com.b.a.a.a.a_2.a(contextRef.get().getApplicationContext());
        }

        // Identifies the partner integrating the measurement SDK.
        public final com.b.a.a.a.b.j getPartner() {
            return com.b.a.a.a.b.j.a("Vpon", "v5.1.12");
        }

        // Gets the OM SDK JS source code, needed for native ad sessions.
        public final String getServiceJs() {
            Logger.debug("OmHelper", "getServiceJs invoked!!");
            // The JS is loaded again on each call. A null result makes createNativeAdSession
            // return null.
            return new OmJsLoader(contextRef.get()).loadJs();
        }

        // Builds the verification script resources; returns null when none could be built.
        public final List<com.b.a.a.a.b.k> createVerificationScripts(List<VerificationResource> verificationResources) {
            // Each URL of each resource becomes one script that carries that resource's vendor key
            // and params. Malformed URLs are logged and skipped. Example: resources with URLs {a,
            // bad} and {c} give two scripts.
            List<com.b.a.a.a.b.k> verificationScripts = new ArrayList<>();
            for (VerificationResource verificationResource : verificationResources) {
                String vendorKey = verificationResource.getVendorKey();
                String vendorParams = verificationResource.getVendorParams();
                for (String url : verificationResource.getUrls()) {
                    try {
                        verificationScripts.add(com.b.a.a.a.b.k.a(vendorKey, new URL(url), vendorParams));
                    } catch (MalformedURLException e) {
                        Logger.error("OmHelper", e.getMessage(), e);
                    }
                }
            }
            // An empty result becomes null, which createNativeAdSession treats as failure.
            if (verificationScripts.size() != 0) {
                return verificationScripts;
            }
            return null;
        }

        public com.b.a.a.a.b.b_2 createNativeAdSession(List<VerificationResource> verificationResources, boolean isVideo) {
            activateOmSdk();
            // Video sessions pass NATIVE as the second owner; display sessions pass null.
            com.b.a.a.a.b.i videoEventsOwner = null;
            if (isVideo) {
                videoEventsOwner = com.b.a.a.a.b.i.NATIVE;
            }
            Logger.debug("OmHelper", "videoEventsOwner is null ? " + (videoEventsOwner == null));
            // Stored on the controller before the checks below, so it is replaced even when this
            // method ends up returning null.
            adSessionConfiguration = com.b.a.a.a.b.c_2.a(
                    isVideo ?
                            com.b.a.a.a.b.f.VIDEO :
                            com.b.a.a.a.b.f.NATIVE_DISPLAY,
                    com.b.a.a.a.b.h.UNSPECIFIED,
                    com.b.a.a.a.b.i.NATIVE,
                    videoEventsOwner,
                    false);
            com.b.a.a.a.b.j partner = getPartner();
            String omidJs = getServiceJs();
            Logger.verbose("OmHelper", "omidJs : " + omidJs);
            List<com.b.a.a.a.b.k> verificationScripts = createVerificationScripts(verificationResources);

            // A session is built only when at least one script was created and the JS loaded.
            // Otherwise the method returns null and adSession keeps its previous value.
            if (verificationScripts != null && omidJs != null) {
                com.b.a.a.a.b.d adSessionContext = com.b.a.a.a.b.d.a(partner, omidJs, verificationScripts, null, null);
                adSession = com.b.a.a.a.b.b_2.a(adSessionConfiguration, adSessionContext);
                // Adds friendly obstructions; invalid descriptions are dropped.
                if(obstructViews != null) {
                    for(VponObstructView obstructItem : obstructViews) {
                        String purposeDescription = obstructItem.getDescription();
                        // A description over 50 characters, or with any character other than a
                        // letter, digit or space, is replaced by null, but the view is still
                        // registered. Example: "Close button" (12 chars) is kept, while
                        // "close-btn" becomes null because of the hyphen.
                        if(purposeDescription != null && (purposeDescription.length() > 50 || !alphanumericPattern.matcher(purposeDescription).matches())) {
                            purposeDescription = null;
                        }
                        adSession.a(obstructItem.getObstructView(), toObstructionPurpose(obstructItem.getPurpose()), purposeDescription);
                    }
                }
                return adSession;
            }
            return null;
        }

        public com.b.a.a.a.b.b_2 createWebViewAdSession(WebView webView, boolean isVideo) {
            Logger.debug("OmHelper", "getWebViewAdSession invoked!!");
            Logger.debug("OmHelper", "webView is null ? " + (webView == null));
            // A null WebView returns before activation, leaving adSessionConfiguration unchanged.
            if(webView == null) {
                return null;
            }

            activateOmSdk();
            // Video uses DEFINED_BY_JAVASCRIPT with both owners JAVASCRIPT; display uses
            // HTML_DISPLAY with NATIVE and NONE.
            adSessionConfiguration = com.b.a.a.a.b.c_2.a(
                    isVideo ?
                            com.b.a.a.a.b.f.DEFINED_BY_JAVASCRIPT :
                            com.b.a.a.a.b.f.HTML_DISPLAY,
                    com.b.a.a.a.b.h.UNSPECIFIED,
                    isVideo ?
                            com.b.a.a.a.b.i.JAVASCRIPT :
                            com.b.a.a.a.b.i.NATIVE,
                    isVideo ?
                            com.b.a.a.a.b.i.JAVASCRIPT :
                            com.b.a.a.a.b.i.NONE,
                    false);

            // The WebView context carries no verification scripts, unlike the native path.
            com.b.a.a.a.b.d adSessionContext = com.b.a.a.a.b.d.a(getPartner(), webView, null, null);
            adSession = com.b.a.a.a.b.b_2.a(adSessionConfiguration, adSessionContext);
            // Adds friendly obstructions; invalid descriptions are dropped.
            if(obstructViews != null) {
                // Same description rule as in createNativeAdSession.
                for(VponObstructView obstructItem : obstructViews) {
                    String purposeDescription = obstructItem.getDescription();
                    if(purposeDescription != null && (purposeDescription.length() > 50 || !alphanumericPattern.matcher(purposeDescription).matches())) {
                        purposeDescription = null;
                    }
                    adSession.a(obstructItem.getObstructView(), toObstructionPurpose(obstructItem.getPurpose()), purposeDescription);
                }
            }

            return adSession;
        }
    }
}
