/*
 * Fetches a URL's body as text on a new thread and calls the callback on that thread, not on the
 * caller's. The callback gets code 1 with the text when an HTTP 200 response has a non-empty body.
 * Any other result, including an empty body, another status or an exception, gives code 0 with an
 * empty string.
 */
package com.syronex.ui.common;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlTextFetcher {
	public interface TextCallback {
		void onResult(int responseCode, String text);
	}

	public static void fetchText(final String address, final TextCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null; 
				BufferedReader br = null;
				try {
					URL metaFile = new URL(address); 
					conn = (HttpURLConnection) metaFile.openConnection();
					conn.setConnectTimeout(10000); 
					conn.setReadTimeout(10000); 
					conn.setUseCaches(false); 
					conn.connect();

					// HttpURLConnection throws here for error statuses, so those usually reach the
					// catch block rather than the else branch.
					final InputStream in = conn.getInputStream();
					final InputStreamReader reader = new InputStreamReader(in);
					br = new BufferedReader(reader);

					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {  
						final StringBuffer sbf = new StringBuffer();  
						String line = null;  
						while ((line = br.readLine()) != null) {  
							// Lines are joined without separators, so a body of "a" and "b" on two
							// lines becomes "ab".
							sbf.append(line);  
						}
						if (callback != null) {
							if (sbf.length() > 0) {
								callback.onResult(1, sbf.toString());
							}
							else {
								callback.onResult(0, "");
							}
						}
					}
					else {
						if (callback != null) {
							callback.onResult(0, "");
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					if (callback != null) {
						callback.onResult(0, "");
					}
				}  
				finally {
					// The reader and the connection are released whether the fetch succeeded or
					// failed.
					if (br != null) {
						try {
							br.close();
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}
}
