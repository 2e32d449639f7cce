/*
 * Downloads one image with an HTTP GET on a background thread and gives the decoded Bitmap, tagged
 * with the caller's category and position, to a listener on the UI thread. doInBackground passes
 * the first parameter to downloadBitmap, which writes its result into the bitmap field.
 * onPostExecute then reads that field in notifyCallback, so the field carries the result between
 * threads instead of the Void return value. An unparsable URL, a status other than 200, an I/O
 * error or an undecodable stream each leave the listener receiving a null bitmap.
 */
package com.syronex.ui.youtube;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.syronex.ui.common.AppLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public  class BitmapLoadTask extends AsyncTask<String, Void, Void>{
    private int position;
    private BitmapLoadListener listener;
    private int category;
    /**
     * Written on the worker thread and read in notifyCallback; AsyncTask runs onPostExecute only
     * after doInBackground has finished, so the listener sees the final value.
     */
    private Bitmap bitmap=null;
    
    @Override
    protected Void doInBackground(String... params) {
        return loadBitmapInBackground(params);
    }
    
    @Override
    protected void onPostExecute(Void result) {
        notifyCallback(result);
    }
    
    public BitmapLoadTask(int category,int position, BitmapLoadListener listener) {
    	this.position = position;
    	this.listener = listener;
    	this.category = category;
        AppLog.logDebug("UTGetBitmapAsyncTask", "execue pos" + position);
    }     
     
    @Override
    protected void onPreExecute() {
    	super.onPreExecute();
    }
        
    /**
     * Only path[0] is downloaded, so execute needs at least one URL.
     */
    protected Void loadBitmapInBackground(String... path) {
        downloadBitmap(path[0]); 
        return null;
    }
    
    protected void notifyCallback(Void v) {
        super.onPostExecute(v);
        if (listener != null) {
            AppLog.logDebug("UTGetBitmapAsyncTask", "onPostExecute" + position); 
            listener.onBitmapLoaded(category,position, bitmap);
        }
    }
  
  public Bitmap downloadBitmap(String url) {
      // forming a HTTP get request
		URL resourceUrl = null;
		try {
			resourceUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (resourceUrl == null) {
			return null;
		}
		
	  	try {
	  		HttpURLConnection connection = (HttpURLConnection) resourceUrl.openConnection();
			connection.setRequestMethod("GET");
			connection.connect();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = connection.getInputStream();
				bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
			}
		} catch (MalformedURLException e) {
			bitmap = null;
			e.printStackTrace();
		} 
	    catch (IOException e) {
	    	bitmap = null;
			e.printStackTrace();
		}
	    return bitmap;	
  
  }
  
  interface BitmapLoadListener {
    
	  public void onBitmapLoaded(int category,int position, Bitmap bitmap);
      
  }

}
