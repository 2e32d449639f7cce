package pelvarix;

import android.view.View;

import com.vpon.pojo.VponObstructView;

import java.util.List;

/**
 * One ad's Open Measurement session and the events it reports.
 */
public interface OmController {
    void startSession();

    void finishSession();

    boolean isStarted();

    void registerAdView(View adView);

    void fireImpression();

    void startEvent();

    void pauseEvent();

    void resumeEvent();

    void bufferStartEvent();

    void bufferFinishEvent();

    void finishVideoEvent();

    void completeEvent();

    void sendStart();

    void sendDuration(long duration);

    void sendVolumeChange(float volumeBeforeAction, float volumeAfterAction);

    void sendVastProperties(com.b.a.a.a.b.a.c_2 vastProperties);

    void sendMediaEvent(com.b.a.a.a.b.a.a_2 mediaEvent);

    /** Takes the views that cover the ad on purpose. */
    interface ObstructionListener {
        void setObstructViews(List<VponObstructView> obstructViews);
    }
}
