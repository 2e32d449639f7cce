/*
 * Builds a query URL from a UserProfile's status-specific fields plus device build details, posts
 * it on a background thread, and parses the XML reply into a status-specific ApiResponse.
 * startQuery must be called first: it stores the request and calls execute, and sendRequest reads
 * that stored request on the worker thread. Each parsed text value is handed to the response
 * together with the start tag just before it. The finished or failed response goes out through
 * publishProgress, so onProgressResult hands it to the QueryCallback on the UI thread. The result
 * field is written on the worker thread and read back through getResult and the callback.
 */
package com.syronex.ap.login;

import android.os.AsyncTask;
import android.os.Build;

import com.syronex.ap.market.LoginView;
import com.syronex.config.AppServices;
import com.syronex.kernel.accountservicedata._BmsApi;
import com.syronex.ui.common.AppLog;

import java.io.IOException;
import java.io.StringReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AccountQueryTask extends AsyncTask<String, ApiResponse, Void> {
    /**
     * Response for the current run, created in sendRequest before the request is sent, so the
     * error branches can set a message on the same object.
     */
    private ApiResponse result;
    /**
     * Set by startQuery before execute; its status picks both the URL layout and the response
     * subtype.
     */
    private UserProfile request;
    /**
     * May be null, in which case finished responses are not delivered anywhere.
     */
    private QueryCallback callback;

    public interface QueryCallback {
        /**
         * The task itself is passed so that a receiver can ignore replies from a task it has
         * already replaced.
         */
        void onResult(AccountQueryTask accountQueryTask, TaskNode taskNode, ApiResponse result);
    }

    @Override
    protected Void doInBackground(String... params) {
        // Runs on the AsyncTask worker thread; params[0] is the complete URL built by startQuery.
        return sendRequest(params);
    }

    @Override
    protected void onProgressUpdate(ApiResponse... values) {
        // AsyncTask calls this on the UI thread, so the callback may touch views.
        onProgressResult(values);
    }

    public AccountQueryTask(QueryCallback callback) {
        this.callback = callback;
    }

    /**
     * Maps request status 1 to 6 to the response subtype that knows that reply's fields; any other
     * status yields null.
     */
    private ApiResponse createResult(int status) {
        ApiResponse response = null;
        switch (status) {
            case 1:
                response = new ApiResponse.NoApplyResponse();
                break;
            case 2:
                response = new ApiResponse.AccountApplyResponse();
                break;
            case 3:
                response = new ApiResponse.MemberCheckResponse();
                break;
            case 4:
                response = new ApiResponse.ConfirmCodeResponse();
                break;
            case 5:
                response = new ApiResponse.RegisterResponse();
                break;
            case 6:
                response = new ApiResponse.ChangePasswordResponse();
                break;
        }
        return response;
    }

    protected Void sendRequest(String... params) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(params[0]);
            // The body is a fixed two-byte array; all request data travels in the URL query
            // string.
            byte[] postData = new byte[2];
            post.setEntity(new ByteArrayEntity(postData));

            try {
                this.result = createResult(this.request.getStatus());
                HttpResponse response = httpClient.execute(post);
                int code = response.getStatusLine().getStatusCode();
                if (code == 200) {
                    AppLog.logDebug(getClass().getSimpleName(), "SC_OK");
                    AppLog.logDebug(getClass().getSimpleName(), "httpResponse=" + response.toString());
                    String content = EntityUtils.toString(response.getEntity());
                    // Drops everything up to and including the first "?>", so an XML declaration
                    // such as <?xml version="1.0"?> is not fed to the parser; content without "?>"
                    // is parsed whole.
                    String xmlStart = content.indexOf("?>") >= 0 ? content.substring(content.indexOf("?>") + 2) : content;
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    XmlPullParser parser = factory.newPullParser();
                    parser.setInput(new StringReader(xmlStart));
                    // 回應內含帳密，只記錄長度
                    AppLog.logDebug(getClass().getSimpleName(), "xml_string length=" + xmlStart.length());
                    int eventType = parser.getEventType();
                    String name = null;
                    // Pairs each text event with the most recent start tag: <Account>abc</Account>
                    // calls apply("Account", "abc"). name is cleared after each text event, so
                    // text after an end tag is skipped, but whitespace right after a parent's
                    // start tag is still applied under that parent's name.
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                name = parser.getName();
                                break;
                            case XmlPullParser.TEXT: {
                                String text = parser.getText();
                                if (name != null && text != null) {
                                    this.result.apply(name, text);
                                }
                                name = null;
                                break;
                            }
                        }
                        eventType = parser.next();
                    }
                    // The code is set to the request status, and LoginFlow casts the response to a
                    // subtype based on it.
                    this.result.setCode(this.request.getStatus());
                    publishProgress(new ApiResponse[]{this.result});
                } else {
                    // Any status other than 200 skips parsing and reports a connection error on
                    // the same response object.
                    AppLog.logDebug(getClass().getSimpleName(), "連線異常, m_httpStatus=" + code);
                    this.result.setCodeAndMessage(this.request.getStatus(), "連線異常");
                    publishProgress(new ApiResponse[]{this.result});
                }
            } catch (ClientProtocolException e) {
                // ClientProtocolException is an IOException, so rethrowing it lands in the outer
                // catch after the finally block has shut down the connection manager.
                throw e;
            } catch (XmlPullParserException e) {
                AppLog.logDebug(getClass().getSimpleName(), "XML格式異常");
                this.result.setCodeAndMessage(this.request.getStatus(), "XML格式異常");
                publishProgress(new ApiResponse[]{this.result});
                e.printStackTrace();
            } finally {
                // Runs on the success, HTTP-error and parse-error paths, releasing the client's
                // connections.
                httpClient.getConnectionManager().shutdown();
            }
        } catch (IOException e) {
            AppLog.logError(getClass().getSimpleName(), "e=" + e.toString());
            this.result.setCodeAndMessage(this.request.getStatus(), "連線逾時，請檢查網路狀態");
            publishProgress(new ApiResponse[]{this.result});
        }
        return null;
    }

    /**
     * The varargs argument is not read; the callback receives the stored result and the request's
     * getAccountType() value.
     */
    protected void onProgressResult(ApiResponse... result) {
        if (this.callback != null) {
            this.callback.onResult(this, this.request.getAccountType(), this.result);
        }
    }

    public void startQuery(UserProfile request) {
        // query, serial and ssaid are shared suffixes appended to most of the URL shapes below.
        String query = "&SDK=" + Build.VERSION.SDK_INT;
        String serial = "&Bserial=";
        // Above API 26 the serial comes from Build.getSerial(), which throws SecurityException
        // without phone-state permission; in that case, or when the value is "unknown", the
        // parameter is sent empty.
        if (Build.VERSION.SDK_INT > 26) {
            try {
                String tempString = android.os.Build.getSerial();
                serial += (tempString.compareTo("unknown") == 0) ? "":tempString;
            } catch (SecurityException e) {
                e.printStackTrace();
                serial = "&Bserial=";
            }

        } else {
            serial += Build.SERIAL;
        }

        String ssaid = "&SSAID=";
        // The SSAID value is added only above API 28 and is taken from request.getNote(); lower
        // levels send the parameter empty.
        if (Build.VERSION.SDK_INT > 28) {
            ssaid += request.getNote();
        }

        this.request = request;
        // Removes spaces from the serial so it can sit in the URL unencoded.
        serial = serial.replaceAll(" ", "");

        // The host part comes from getUserName and getPhone; each status branch then appends a
        // query starting with "?".
        String url = "http://" + request.getUserName() + request.getPhone();

        // Each branch casts the request to the subtype matching its status, so a profile of
        // another subtype would throw ClassCastException. Status 2, for example, yields
        // "?IMSI=AAAA<token>&GetType=8&ProdType=<version>[&IMEI=<nickname>]&SDK=<level>", with no
        // serial or SSAID.
        if (request.getStatus() == 1) {
            UserProfile.PendingProfile profile1 = (UserProfile.PendingProfile) request;
            String imsiParam = "?IMSI=AAAA" + profile1.getToken();
            String getTypeParam = "&GetType=" + Integer.toString(5);
            String prodTypeParam = "&ProdType=" + profile1.getVersion();
            String imeiParam = profile1.getNickname() != null ? "&IMEI=" + profile1.getNickname() : "";
            String brandParam = ("&Brand=" + Build.BRAND).replaceAll(" ", "");
            String modelParam = ("&ModelType=" + Build.MODEL).replaceAll(" ", "");

            // The UserId parameter is added only in debug mode.
            if (AppServices.isDebugMode()) {
                String userIdParam = "&UserId=" + LoginView.getPersonalID();
                url = url + imsiParam + getTypeParam + userIdParam + prodTypeParam + imeiParam + brandParam + modelParam + query + serial + ssaid;
            } else {
                url = url + imsiParam + getTypeParam + prodTypeParam + imeiParam + brandParam + modelParam + query + serial + ssaid;
            }
        } else if (request.getStatus() == 2) {
            UserProfile.LegacyProfile profile2 = (UserProfile.LegacyProfile) request;
            String baseParams = (("?IMSI=AAAA" + profile2.getToken()) + "&GetType=" + Integer.toString(8)) + "&ProdType=" + profile2.getVersion();
            String withImei = baseParams + (profile2.getNickname() != null ? "&IMEI=" + profile2.getNickname() : "");
            String withSdk = withImei + "&SDK=" + Build.VERSION.SDK_INT;
            url = url + withSdk;
        } else if (request.getStatus() == 3) {
            UserProfile.GuestProfile profile3 = (UserProfile.GuestProfile) request;
            String baseParams = (("?IMSI=AAAA" + profile3.getToken()) + "&ACCOUNT=" + _BmsApi.GetSerialNumber()) + "&ProdType=" + profile3.getVersion();
            String withImei = baseParams + (profile3.getNickname() != null ? "&IMEI=" + profile3.getNickname() : "");
            url = url + withImei + query + serial + ssaid;
        } else if (request.getStatus() == 4) {
            UserProfile.NameInfo profile4 = (UserProfile.NameInfo) request;
            String baseParams = (("?IMSI=AAAA" + profile4.getToken()) + "&Country=" + profile4.getLastName()) + "&GPRS=" + profile4.getFirstName();
            String withProdType = (baseParams + "&NAME=&GetType=7") + "&ProdType=" + profile4.getVersion();
            String withImei = withProdType + (profile4.getNickname() != null ? "&IMEI=" + profile4.getNickname() : "");
            url = url + withImei + query + serial + ssaid;
        } else if (request.getStatus() == 5) {
            UserProfile.ContactDetails profile5 = (UserProfile.ContactDetails) request;
            String baseParams = (("?IMSI=AAAA" + profile5.getToken()) + "&Country=" + profile5.getAddress()) + "&GPRS=" + profile5.getMobile();
            String withCode = (baseParams + "&ACCOUNT=" + _BmsApi.GetSerialNumber()) + "&CODE=" + profile5.getEmail();
            String withProdType = withCode + "&ProdType=" + profile5.getVersion();
            String withImei = withProdType + (profile5.getNickname() != null ? "&IMEI=" + profile5.getNickname() : "");
            url = url + withImei + query + serial + ssaid;
        } else if (request.getStatus() == 6) {
            UserProfile.SubscriberProfile profile6 = (UserProfile.SubscriberProfile) request;
            String baseParams = (("?IMSI=AAAA" + profile6.getToken()) + "&ACCOUNT=" + _BmsApi.GetSerialNumber()) + "&ProdType=" + profile6.getVersion();
            String withImei = baseParams + (profile6.getNickname() != null ? "&IMEI=" + profile6.getNickname() : "");
            // Status 6 appends the SDK and SSAID suffixes but not the serial.
            url = url + withImei + query + ssaid;
        }
        if (url != null) {
            // The full URL, including device identifiers, is written to the debug log.
            AppLog.logDebug(getClass().getSimpleName(), "execute(" + url + ")");
            execute(new String[]{url});
        }
    }

    /**
     * Returns the response of the latest run; LoginFlow reads it when a node checks for an HTTP
     * error.
     */
    public ApiResponse getResult() {
        return this.result;
    }
}
