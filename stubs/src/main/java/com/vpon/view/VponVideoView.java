// Stand-in for the Vpon ad SDK's video view (the SDK is a vendor download, not served by a registry).
package com.vpon.view;

import android.content.Context;
import android.widget.FrameLayout;

public class VponVideoView extends FrameLayout {
    public VponVideoView(Context context) {
        super(context);
    }
}
