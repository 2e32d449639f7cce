package pelvarix;

import android.content.Context;

/**
 * Loads the Open Measurement service script that the app ships in its assets.
 */
public class OmJsLoader {
    private final Context context;

    public OmJsLoader(Context context) {
        this.context = context;
    }

    /** The script text, or null when the asset is missing or empty. */
    public String loadJs() {
        String js = SdkUtils.readAssetText(context, "omsdk-v1.js");
        return js.isEmpty() ? null : js;
    }
}
