/*
 * Models a unit of work whose execute reports success as a boolean. HttpPostTask sends its
 * parameter map as a form body in an HTTP POST to path "/1" on the given host and port. It returns
 * true only when the server answers 204. A bad URL, a connection error or a timeout is logged and
 * becomes false instead of an exception. TaskQueueThread calls execute on queued tasks one at a
 * time, on its own thread.
 */
package com.syronex.ap.push;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import com.syronex.ui.common.AppLog;

public abstract class HttpTask {
    
    public HttpTask() {
    }
    
    public boolean execute() {
        return doExecute();
    }
    
    protected abstract boolean doExecute() ;

    
    public static class HttpPostTask extends HttpTask {
        private String host;
        private int port;
        Map<String, String> params;
        public HttpPostTask(String host, int port, Map<String, String> params) {
            super();
            this.host = host;
            this.port = port;
            this.params = params;
        }
        
        @Override
        protected boolean doExecute() {
            URL url;
            try {
                url = new URL("http",host,port,"/1");
            } catch (MalformedURLException e) {
                AppLog.logDebug("GCM", "httpPost, except=" + e);
                return false;
            }
            
            StringBuilder postData = new StringBuilder();
            // Joins entries as key=value with '&' only between them, in the map's iteration order.
            // Keys and values are added as given, so {a=1, b=2} becomes "a=1&b=2".
            for(Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext() ; ) {
                Map.Entry<String, String> param = it.next();
                postData.append(param.getKey()).append('=').append(param.getValue());
                if(it.hasNext()) {
                    postData.append('&');
                }
            }

            // The trailer is always added, so an empty map still sends "&end=1".
            postData.append("&end=1");
            String postString = postData.toString();
            AppLog.logDebug("GCM", "httpPost '" + postString + "' to " + url);
            HttpURLConnection conn = null;
            boolean res = false;
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setAllowUserInteraction(true);
                conn.setInstanceFollowRedirects(true);
                // Content-Length comes from the same default-charset bytes that are written below,
                // so the two agree.
                conn.setRequestProperty("Content-Length", String.valueOf(postString.getBytes().length));
                conn.setRequestProperty("Connection", "close");
                // Both timeouts are in milliseconds: 4 seconds to connect and 10 seconds to read.
                conn.setConnectTimeout(4 * 1000);
                conn.setReadTimeout(10 * 1000);
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                dos.write(postString.getBytes());
                dos.close();
                int status = conn.getResponseCode();
                AppLog.logDebug("GCM", "status=" + status);
                // Any other status, 200 included, leaves the result false.
                if(status == 204) {
                    res = true;
                }
            } catch(Exception ex) {
                ex.printStackTrace();
                AppLog.logDebug("GCM", "httpPost except2=" + ex);
            } finally {
                if(conn != null) {
                    conn.disconnect();
                }
            }
            return res;
        }
    }


}
