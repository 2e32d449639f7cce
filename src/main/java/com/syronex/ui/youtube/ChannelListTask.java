package com.syronex.ui.youtube;

import android.content.Context;
import android.os.AsyncTask;

import com.syronex.config.AppServices;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.ResourceHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a video list off the UI thread from the video service (the YouTube Data API's search and
 * videos calls) at the address in the resource youtube_api_url: a stock's videos, searched by the
 * stock's name in the chosen order, or one channel's videos, newest first. The listener gets the
 * search's entries with the videos answer (durations and view counts), or a null answer when a
 * call fails.
 */
public class ChannelListTask extends AsyncTask<String, Void, JSONObject> {
	/** YouTubeListView's sort index 0 to 3: 關聯性, 上傳日期, 評價, 瀏覽次數. */
	private static final String[] ORDERS = { "relevance", "date", "rating", "viewCount" };
	private static final int MAX_RESULTS = 30;

	interface ChannelListListener {
		void onVideoListLoaded(ArrayList<VideoEntry> entries, JSONObject apiResponse, int stockSeq);

		Context getContext();
	}

	private ChannelListListener listener;
	private int stockSeq;
	private String order;
	private String channel;
	private String apiUrl;
	private ArrayList<VideoEntry> entries = new ArrayList<VideoEntry>();

	/** A stock's videos; execute is given the stock's name. */
	public ChannelListTask(ChannelListListener listener, int stockSeq, int sortType) {
		this(listener, stockSeq, ORDERS[sortType], null);
	}

	/** The videos of channel 1 to 4 (the keys of YouTubeChannelView.categoryNames). */
	public ChannelListTask(ChannelListListener listener, int channelId) {
		this(listener, 0, "date", YouTubeChannelView.categoryNames.get(channelId));
	}

	private ChannelListTask(ChannelListListener listener, int stockSeq, String order, String channel) {
		this.listener = listener;
		this.stockSeq = stockSeq;
		this.order = order;
		this.channel = channel;
		apiUrl = new ResourceHelper(listener.getContext()).getString("youtube_api_url");
	}

	/** The address of this search, before the stock's name is added. */
	public URL getPageToken() {
		return toUrl(searchPath());
	}

	/** The address of this channel's list. */
	public URL getChannelUrl() {
		return toUrl(searchPath());
	}

	private String searchPath() {
		String path = "search?part=snippet&type=video&maxResults=" + MAX_RESULTS + "&order=" + order;
		return channel == null ? path : path + "&channelId=" + channel;
	}

	private URL toUrl(String path) {
		try {
			return new URL(apiUrl + path);
		} catch (MalformedURLException e) {
			return null;
		}
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		try {
			String path = searchPath();
			if (channel == null)
				path += "&q=" + URLEncoder.encode(params[0].trim(), "UTF-8");
			JSONArray items = fetch(path).getJSONArray("items");
			StringBuilder ids = new StringBuilder();
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				JSONObject snippet = item.getJSONObject("snippet");
				VideoEntry entry = new VideoEntry();
				entry.videoId = item.getJSONObject("id").getString("videoId");
				entry.title = snippet.optString("title", null);
				entry.publishedAt = snippet.getString("publishedAt");
				entry.thumbnailUrl = snippet.getJSONObject("thumbnails").getJSONObject("default").optString("url", null);
				entries.add(entry);
				ids.append(i == 0 ? "" : ",").append(entry.videoId);
			}
			return fetch("videos?part=contentDetails,statistics&id=" + URLEncoder.encode(ids.toString(), "UTF-8"));
		} catch (IOException e) {
			AppLog.logError("ChannelListTask", String.valueOf(e));
		} catch (JSONException e) {
			AppLog.logError("ChannelListTask", String.valueOf(e));
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		listener.onVideoListLoaded(entries, result, stockSeq);
	}

	private JSONObject fetch(String path) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(apiUrl + path + "&key=" + AppServices.getMapsApiKey()).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + connection.getResponseCode());
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				body.write(buf, 0, n);
			in.close();
			return new JSONObject(body.toString("UTF-8"));
		} finally {
			connection.disconnect();
		}
	}
}
