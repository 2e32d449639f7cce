// Stand-in for the Open Measurement SDK's AdSessionContext (obfuscated name used by pelvarix).
package com.b.a.a.a.b;

import android.webkit.WebView;

import java.util.List;

public final class d {
    public final j partner;
    public final WebView webView;
    public final List<k> verificationScripts;

    private d(j partner, WebView webView, List<k> verificationScripts) {
        this.partner = partner;
        this.webView = webView;
        this.verificationScripts = verificationScripts;
    }

    /** Context for a native ad session. */
    public static d a(j partner, String omidJs, List<k> verificationScripts, String contentUrl, String customReferenceData) {
        return new d(partner, null, verificationScripts);
    }

    /** Context for an HTML ad session in a WebView. */
    public static d a(j partner, WebView webView, String contentUrl, String customReferenceData) {
        return new d(partner, webView, null);
    }
}
