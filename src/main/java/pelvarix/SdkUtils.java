/*
 * Static helpers used across the SDK. One checks the manifest: an activity must be registered with
 * the required configChanges flags and a translucent theme. The others read an asset into a
 * string, look up a MIME type from a URL's extension, run a blocking HTTP fetch that returns the
 * body text, and classify a body as JSON or XML. verifyActivityRegistered calls checkConfigChange
 * once per flag. Each missing flag is logged on its own, and a single exception is thrown only
 * after all checks have run.
 */
package pelvarix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Utility methods for the SDK.
 */
public class SdkUtils {

    /**
     * 強制 Sdk 啟動 aty 的 configChanges properties 包含 keyboard 、keyboardHidden、navigation、
     * orientation、screenLayout、uiMode、screenSize、smallestScreenSize。
     *
     * @param aty 需要檢查的 activity
     */
    public static void verifyActivityRegistered(final Context context, final Class aty) {
        // A null context or class skips the whole check without an error.
        if (context == null) {
            return;
        }
        if (aty == null) {
            return;
        }
        final String CLASS_NAME = aty.getName();
        int configChangeCheckFail = 0;

        WeakReference<Context> contextRef = new WeakReference<>(context);
        Intent intent = new Intent(context, aty);
        // A null result means no matching activity was found in the manifest, which raises the
        // first exception.
        ResolveInfo info = contextRef.get().getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);

        if (info == null || info.activityInfo == null) {
            String msg = "\n******************************************************************************\n"
                    + "* Could not find " + CLASS_NAME + ",                                *\n"
                    + "* please make sure it is registered in AndroidManifest.xml.                  *\n"
                    + "* The Norx Ads SDK(InterstitialAd) was initialized incorrectly.              *\n"
                    + "* Norx publishers should follow the instructions here:                       *\n"
                    + "* https://docs.norx.example/android/integration-guide/                       *\n"
                    + "******************************************************************************\n";
            throw new IllegalStateException(msg);
        } else {
            // The eight flags are checked independently, not short-circuited, so every missing one
            // is logged. Example: configChanges containing only orientation and screenSize counts
            // six failures.
            if (!SdkUtils.checkConfigChange(CLASS_NAME, info.activityInfo.configChanges,
                    ActivityInfo.CONFIG_KEYBOARD, "keyboard")) {
                configChangeCheckFail++;
            }

            if (!SdkUtils.checkConfigChange(CLASS_NAME, info.activityInfo.configChanges,
                    ActivityInfo.CONFIG_KEYBOARD_HIDDEN, "keyboardHidden")) {
                configChangeCheckFail++;
            }

            if (!SdkUtils.checkConfigChange(CLASS_NAME, info.activityInfo.configChanges,
                    ActivityInfo.CONFIG_NAVIGATION, "navigation")) {
                configChangeCheckFail++;
            }

            if (!SdkUtils.checkConfigChange(CLASS_NAME, info.activityInfo.configChanges,
                    ActivityInfo.CONFIG_ORIENTATION, "orientation")) {
                configChangeCheckFail++;
            }

            if (!SdkUtils.checkConfigChange(CLASS_NAME, info.activityInfo.configChanges,
                    ActivityInfo.CONFIG_SCREEN_LAYOUT, "screenLayout")) {
                configChangeCheckFail++;
            }

            if (!SdkUtils.checkConfigChange(CLASS_NAME, info.activityInfo.configChanges,
                    ActivityInfo.CONFIG_UI_MODE, "uiMode")) {
                configChangeCheckFail++;
            }

            if (!SdkUtils.checkConfigChange(CLASS_NAME, info.activityInfo.configChanges,
                    ActivityInfo.CONFIG_SCREEN_SIZE, "screenSize")) {
                configChangeCheckFail++;
            }

            if (!SdkUtils.checkConfigChange(CLASS_NAME, info.activityInfo.configChanges,
                    ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE, "smallestScreenSize")) {
                configChangeCheckFail++;
            }

            // The theme must be exactly Theme_Translucent; any other theme id counts as a failure.
            // That failure is added to the same counter, so it raises the configChanges exception
            // below.
            if (info.activityInfo.theme != android.R.style.Theme_Translucent) {
                Logger.error("NORX", "The android:theme value of the " + CLASS_NAME
                        + " must include @android:style/Theme.Translucent .");
                configChangeCheckFail++;
            }
        }

        if (configChangeCheckFail > 0) {
            String msg = "\n******************************************************************************\n"
                    + "* The android:configChanges value of the " + CLASS_NAME + "         *\n"
                    + "* must include \"orientation,keyboardHidden,navigation,keyboard,screenLayout  *\n"
                    + "* ,uiMode,screenSize,smallestScreenSize\"                                     *\n"
                    + "* please make sure it is registered in AndroidManifest.xml.                  *\n"
                    + "* The Norx Ads SDK(InterstitialAd) was initialized incorrectly.              *\n"
                    + "* Norx publishers should follow the instructions here:                       *\n"
                    + "* https://docs.norx.example/android/integration-guide/                       *\n"
                    + "******************************************************************************\n";
            throw new IllegalStateException(msg);
        }
    }

    public static InputStream openAsset(Context context, String path) throws IOException {
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        // The caller owns the returned stream and must close it.
        return contextRef.get().getAssets().open(path);
    }

    /**
     * Line breaks are dropped, so "a\nb" becomes "ab". Any IOException, including a missing asset,
     * returns "".
     */
    public static String readAssetText(Context context, String assetStr) {
        WeakReference<Context> weakRef = new WeakReference<>(context);
        try (InputStream is = openAsset(weakRef.get(),assetStr);
             BufferedReader inputStreamReader = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = inputStreamReader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException ioe) {
            return "";
        }
    }

    /**
     * Returns "" when there is no known type. Example: ".../clip.mp4" gives extension "mp4" and
     * then "video/mp4".
     */
    public static String getMimeType(String url) {
        String type = "";
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);

        if (extension != null) {
            type = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(extension);
            if (type == null) {
                type = "";
            }
        }
        return type;
    }

    public static boolean checkConfigChange(
            String className,
            int actual,
            int bitfieldFlag,
            String configChangeName) {
        boolean result = true;
        // The flag is a single bit; the check fails when actual does not have that bit set.
        if ((actual & bitfieldFlag) == 0) {
            result = false;
            Logger.error("Norx", "The android:configChanges value of the " + className
                    + " must include " + configChangeName + ".");
        }
        return result;
    }

    // Returns the response body of a successful (200) request, or "" otherwise.
    public static String fetchUrlContent(Context context, String url) throws IOException {
        WeakReference<Context> contextRef = new WeakReference<>(context);
        retrofit2.Response<ResponseBody> r = null;
        ResponseBody body = null;
        try {
            RetrofitClient mClient = RetrofitClient.getInstance(UserAgentProvider.getUserAgent(contextRef.get()));
            r = mClient.loadAd(url);
            // The body is captured before the status check, so the finally block closes it for
            // non-200 responses too.
            if (r != null) {
                body = r.body();
            }
            // Any status other than 200, including other 2xx codes, returns "". IOExceptions from
            // loading or reading propagate to the caller.
            if (r == null || r.code() != 200) {
                return "";
            }
            body = r.body();
            if(body == null) {
                return "";
            }
            return body.string();
        } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            return "";
        } finally {
            if (body != null) {
                body.close();
            }
        }
    }

    // Returns 1 for JSON, 2 for XML and -99 for anything else.
    public static int detectResponseFormat(String body) {
        // JSON is tried first, so a body that parses as a JSON object returns 1 without an XML
        // attempt. A top-level JSON array is not an object, so it goes on to the XML check, fails
        // there and ends as -99.
        int format = -99;
        try {
            JSONObject jsonObject = new JSONObject(body);
            return 1;
        } catch (JSONException e) {
            // Not JSON Format;
        }

        try {
            DocumentBuilderFactory newInstance = DocumentBuilderFactory
                    .newInstance();
            // Disable external entities where the parser supports it.
            try {
                newInstance.setFeature("http://xml.org/sax/features/external-general-entities", false);
                newInstance.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // Feature not supported by this parser.
            }
            DocumentBuilder newDocumentBuilder = newInstance
                    .newDocumentBuilder();
            // The body is parsed only to test that it is well formed; the document is discarded.
            newDocumentBuilder
                    .parse(new InputSource(new StringReader(body)));
            return 2;
        } catch (IOException | SAXException | ParserConfigurationException e) {
            // Not XML Format;
        }
        return format;
    }
}
