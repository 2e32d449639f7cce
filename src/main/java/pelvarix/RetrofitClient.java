/*
 * Sends ad requests over HTTP through Retrofit, using one OkHttp client that the constructor
 * builds and stores in a shared Retrofit.Builder. getInstance keeps a single static instance and
 * replaces it when a different base URL is requested. Each request method sets the builder's base
 * URL to the target's scheme and host, builds Retrofit, creates ApiService and issues a GET or
 * JSON POST to the full URL. The client checks certificates against the platform trust store
 * through a logging wrapper, uses the platform host name verifier, does not follow redirects, and
 * keeps cookies in the WebView cookie store.
 */
package pelvarix;

import android.net.Uri;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.Interceptor;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public final class RetrofitClient {
    /**
     * Static, so all instances share it; each constructor call overwrites it, and getInstance
     * compares against it.
     */
    public static String baseUrl;

    public static RetrofitClient instance;

    /**
     * Holds the configured OkHttp client; each request method sets its base URL again before
     * building, so all calls share and change this one builder.
     */
    public Retrofit.Builder retrofit;

    /**
     * Delegates to the platform's default verifier, so the host name must match the server
     * certificate the way HttpsURLConnection requires.
     */
    public HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
            return hv.verify(hostname, session);
        }
    };

    public RetrofitClient(String baseUrl) throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        this.baseUrl = baseUrl;
        retrofit = new Retrofit.Builder();
        Interceptor interceptor = new RequestInterceptor(baseUrl);

        WebViewCookieJar cookieJar = new WebViewCookieJar();

        retrofit.client(createClient(interceptor, false, cookieJar));
    }

    public static RetrofitClient getInstance(String baseUrl) throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        Logger.info("RetrofitClient", "instance is null ? " + (instance == null));

        // When the stored base URL is null, an existing instance is kept whatever URL is passed.
        boolean isCreate = false;

        // an existing instance is reused unless it was created for another base URL
        if (null == instance) {
            isCreate = true;
        } else if (null != RetrofitClient.baseUrl && !RetrofitClient.baseUrl.equals(baseUrl)) {
            isCreate = true;
        }
        if(isCreate) {
            Logger.info("RetrofitClient", "create a new instance");
            instance = new RetrofitClient(baseUrl);
        }
        return instance;
    }

    public final OkHttpClient createClient(Interceptor interceptor, boolean isFollowRedirects, CookieJar cookieJar) throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        Logger.debug("RetrofitClient","getDefaultClient(isFollowRedirect:"+isFollowRedirects + ") invoked!!");
        // Initializing with a null KeyStore makes the factory use the platform's default trusted
        // certificates.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);

        TrustManager[] trustManagers = wrapTrustManagers(trustManagerFactory.getTrustManagers());
        // wrapTrustManagers returns exactly one X509TrustManager, so this check passes whenever
        // wrapping succeeds.
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException(
                    "Unexpected default trust managers:" + Arrays.toString(trustManagers));
        }
        X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustManagers, null);
        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

        // Connect and read each time out after 3000 ms, so a slow server fails the call with an
        // IOException; loadAd then returns null.
        return new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .followRedirects(isFollowRedirects)
                .sslSocketFactory(sslSocketFactory, trustManager)
                .cookieJar(cookieJar)
                .connectTimeout(3000, TimeUnit.MILLISECONDS)
                .hostnameVerifier(hostnameVerifier)
                .readTimeout(3000, TimeUnit.MILLISECONDS)
                .build();
    }

    // Wraps the platform trust manager so that failed checks are logged before they are rethrown.
    public final TrustManager[] wrapTrustManagers(final TrustManager[] trustManagers) {
        // Only the first manager given is used, and it must be an X509TrustManager or the cast
        // throws ClassCastException.
        final X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
        // Each check delegates to the platform manager; a failure is logged under the check's name
        // and the same exception is rethrown, so trust decisions are unchanged.
        return new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        try {
                            trustManager.checkClientTrusted(chain, authType);
                        } catch (CertificateException e) {
                            Logger.error("checkClientTrusted", e.toString());
                            throw e;
                        }
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        try {
                            trustManager.checkServerTrusted(chain, authType);
                        } catch (CertificateException e) {
                            Logger.error("checkServerTrusted", e.toString());
                            throw e;
                        }
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return  trustManager.getAcceptedIssuers();
                    }
                }
        };
    }


    /**
     * Executes the GET synchronously on the calling thread; returns null when there is no builder
     * or the request throws an IOException, while a non-2xx status still yields a Response.
     */
    public Response<ResponseBody> loadAd(String url) {
        if (null != retrofit) {
            // The base URL only has to parse, because getAd passes the full URL through @Url and
            // Retrofit requests that URL as given.
            Call<ResponseBody> call = retrofit
                    .baseUrl(extractBaseUrl(url))
                    .build()
                    .create(ApiService.class)
                    .getAd(url);
            try {
                return call.execute();
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    // The response is delivered to the callback; this method always returns null.
    public Response<ResponseBody> postAd(String url, String bodyStr,
                                               Callback<ResponseBody> callback) {
        if (null != retrofit) {
            RequestBody body =
                    RequestBody.create(MediaType.parse("application/json"), bodyStr);

            Call<ResponseBody> call =
                    retrofit.baseUrl(extractBaseUrl(url))
                            .build()
                            .create(ApiService.class)
                            .postAdBody(url, body);

            // The callback receives onResponse or onFailure; when retrofit is null nothing is sent
            // and the callback is never called.
            call.enqueue(callback);
        }
        return null;
    }

    /**
     * Asynchronous counterpart of loadAd: the result goes to the callback, and with a null builder
     * the callback is never invoked.
     */
    public void enqueueAd(String url, Callback<ResponseBody> callback) {
        if (null != retrofit) {
            Call<ResponseBody> call = retrofit
                    .baseUrl(extractBaseUrl(url))
                    .build()
                    .create(ApiService.class)
                    .getAd(url);
            call.enqueue(callback);
        }
    }

    public final String extractBaseUrl(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getHost();
    }

    public interface ApiService {
        @GET
        Call<ResponseBody> getAd(@Url String url);

        @POST
        Call<ResponseBody> postAdBody(@Url String url, @Body RequestBody body);
    }
}
