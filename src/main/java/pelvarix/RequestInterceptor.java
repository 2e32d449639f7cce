/*
 * An OkHttp interceptor that rebuilds each outgoing request with the stored User-Agent and passes
 * it down the chain.
 */
package pelvarix;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends every request with the given User-Agent header.
 */
public class RequestInterceptor implements Interceptor {
    private final String userAgent;

    public RequestInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any User-Agent already set rather than adding a second one.
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build());
    }
}
