/*
 * Checks the ad SDK's HTTP fetch against a local HttpServer, then checks how WebViewCookieJar
 * parses a cookie line for a host. The server is rebuilt for each test and bound to a free
 * loopback port, so base can only be built after it starts. The /ad handler records each request's
 * Cookie and User-Agent headers, and the test then reads them to check what the client sent.
 */
package pelvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.webkit.WebSettings;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Cookie;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad SDK's HTTP path: SdkUtils.fetchUrlContent through RetrofitClient, OkHttp and the WebView cookie jar. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitClientTest {
    private static final String VAST = "<VAST version=\"3.0\"></VAST>";
    /**
     * Copy-on-write lists, because the server's dispatcher thread adds entries while the test
     * thread reads them.
     */
    private final List<String> cookies = new CopyOnWriteArrayList<>();
    private final List<String> agents = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ad", exchange -> {
            // getFirst gives null when no Cookie header was sent, and String.valueOf turns that
            // into the text "null", which the test expects for the first request.
            cookies.add(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            agents.add(exchange.getRequestHeaders().getFirst("User-Agent"));
            byte[] body = VAST.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/");
            // Passing the exact body length sends a Content-Length header, so the body is not
            // chunked.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/none", exchange -> {
            // A length of -1 sends no body at all.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        // The address is only known after create, since the port was chosen by the system.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test(timeout = 30000)
    public void fetchesTheAdAndSendsItsCookieBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(VAST, SdkUtils.fetchUrlContent(context, base + "/ad"));
        assertEquals(VAST, SdkUtils.fetchUrlContent(context, base + "/ad"));
        // The first request has no cookie yet; its Set-Cookie sid=abc passes through the cookie
        // jar, so the second request sends it back.
        assertEquals("null", cookies.get(0));
        assertEquals("sid=abc", cookies.get(1));
        assertEquals(WebSettings.getDefaultUserAgent(context), agents.get(0));
        // Only a 200 answer gives a body.
        assertEquals("", SdkUtils.fetchUrlContent(context, base + "/none"));
    }

    @Test
    public void cookieDomainsFollowTheHost() {
        WebViewCookieJar jar = new WebViewCookieJar();
        // A domain the host is not under, or a bare public suffix, drops the cookie.
        assertTrue(jar.parseCookies("ads.example.com", "/", "a=1; domain=other.com").isEmpty());
        assertTrue(jar.parseCookies("ads.example.co.uk", "/", "a=1; domain=.co.uk").isEmpty());
        // The domain attribute widens the cookie from ads.example.com to example.com, and path=/x
        // replaces the request path /.
        List<Cookie> kept = jar.parseCookies("ads.example.com", "/", "a=1; domain=example.com; path=/x");
        assertEquals(1, kept.size());
        assertEquals("example.com", kept.get(0).domain());
        assertEquals("/x", kept.get(0).path());
        assertEquals("1", kept.get(0).value());
        // CookieManager gives all of a host's cookies in one line, joined with "; ".
        assertEquals(2, jar.parseCookies("ads.example.com", "/", "a=1; b=2").size());
    }
}
