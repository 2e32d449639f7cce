// Stand-in for the Vpon ad SDK's ad request (the SDK is a vendor download, not served by a registry).
package com.vpon.ads;

import android.view.View;

import com.vpon.pojo.VponObstructView;

import java.util.ArrayList;
import java.util.List;

public class VponAdRequest {
    public enum FriendlyObstructionPurpose { VIDEO_CONTROLS, CLOSE_AD, NOT_VISIBLE, OTHER }

    /** The ordinal is the code passed to VponAdListener.onAdFailedToLoad. */
    public enum VponErrorCode { INTERNAL_ERROR, INVALID_REQUEST, NETWORK_ERROR, NO_FILL }

    final boolean autoRefresh;
    final List<VponObstructView> obstructViews;

    VponAdRequest(Builder builder) {
        autoRefresh = builder.autoRefresh;
        obstructViews = builder.obstructViews;
    }

    public static class Builder {
        private boolean autoRefresh;
        private final List<VponObstructView> obstructViews = new ArrayList<>();

        public Builder setAutoRefresh(boolean autoRefresh) {
            this.autoRefresh = autoRefresh;
            return this;
        }

        public Builder addFriendlyObstruction(View view, FriendlyObstructionPurpose purpose, String description) {
            obstructViews.add(new VponObstructView(view, purpose, description));
            return this;
        }

        public VponAdRequest build() {
            return new VponAdRequest(this);
        }
    }
}
