package com.syronex.ui.rssnews;

import com.syronex.ui.common.AppLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.SSLException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler with two passes: fetchFeed (mode 0) reads the channel title and reports the feed,
 * and fetchArticles (mode 1) reports up to 15 items. Parsing is stopped early by throwing a bare
 * SAXException, which both callers treat as a normal end.
 */
public class RssFeedHandler extends DefaultHandler {

	// XML parsing state, 0 = channel parse mode, 1 = item parse mode
	private int mode;

	// The current data item being parsed
	private NewsArticle currentArticle = null;

	private NewsLink feedInfo = new NewsLink();
	private NewsStore callback;

	private int articleCount = 0;

	private String textBuffer = ""; // Buffer for xml element text data

	public boolean finished = false;
	private boolean aborted = false; // Parsing gave up due to error

	private String sourceName;

	/**
	 * Plain string replacement of this fixed set of entities, in this order; other entities pass
	 * through unchanged. A null argument throws, which endElement swallows.
	 */
	public String decodeEntities(String encoded) {
		encoded = encoded.replace("&amp;", "&");

		encoded = encoded.replace("&lt;", "<");
		encoded = encoded.replace("&gt;", ">");

		encoded = encoded.replace("&#039;", "'");
		encoded = encoded.replace("&#39;", "'");

		encoded = encoded.replace("&quot;", "\"");
		encoded = encoded.replace("&lt;", "<");
		return encoded;
	}

	// This is called when a tag opening is encountered, we retrieve the
	// seperated tag type.
	@Override
	public void startElement(String uri, String name, String type,
			Attributes attrib) {
		if (name.trim().equals("item")) {
			currentArticle = new NewsArticle();
		}
		// The text buffer is reset at every start tag, so for a leaf element it holds exactly that
		// element's text at its end tag.
		textBuffer = "";
	}

	// This is called when a tag is closed. Here we handle the tag content
	@Override
	public void endElement(String uri, String name, String type)
			throws SAXException {
		// Parsing either the channel or item modes, bases of the current
		// parsing mode
		try {
			// Outside an item, the channel title goes into description; the mode 0 stop check
			// below waits for it.
			if (currentArticle == null) {
				// Parsing channel information...
				if (name.trim().equals("title")) {
					feedInfo.description = textBuffer;
				}
			} else {
				if (name.trim().equals("title")) {
					currentArticle.title = textBuffer;
				} else if (name.trim().equals("link")) {

					if (!textBuffer.endsWith(".html")) {

						textBuffer += ".html";

					}
					currentArticle.link = new URL(textBuffer);
				} else if (name.trim().equals("pubDate")) {
					currentArticle.pubDate = textBuffer;
				}
			}
		} catch (MalformedURLException ex) {
			// A malformed link leaves the article's link null, so the item is not reported. Other
			// exceptions are ignored.
			ex.printStackTrace();
		} catch (Exception ex) {
		}

		// Check if looking for feed link
		if (mode == 0 && feedInfo.link != null && feedInfo.description != null) {
			// Stop parsing
			try {
				callback.addFeed(feedInfo.description, feedInfo.link,
						sourceName);
			} catch (Exception ex) {
			}
			// This must stay a SAXException with no message. The callers compare its toString with
			// "org.xml.sax.SAXException" to tell a deliberate stop from a parse error.
			throw new SAXException();
		}

		if (!name.trim().equals("item"))
			return; // Only looking for end of item tags

		if (mode == 1) { // Looking for news items...
			// Only items with a link, title and pubDate are reported and counted; incomplete items
			// do not count toward the limit.
			if (currentArticle.link != null && currentArticle.title != null
					&& currentArticle.pubDate != null) {

				try {
					callback.addItem(decodeEntities(feedInfo.title),
							decodeEntities(currentArticle.title),
							decodeEntities(currentArticle.pubDate),
							currentArticle.link);

				} catch (Exception ex) {
				}

				// Stop after a fixed number of news items
				articleCount++;
				// articleCount is only ever incremented, so the 15 item limit covers every
				// fetchArticles call on one instance.
				if (articleCount >= 15) {
					// -- Stop parsing
					throw new SAXException();
				}
			}
		}

		// Cleared at every item end, in both modes, so later tags are read as channel data again.
		currentArticle = null;
	}

	// This is called to process text data between xml tags
	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may split one element's text into several calls, so the chunks are appended.
		String chunk = new String(ch, start, length);
		textBuffer += chunk;
	}

	// Fetch and parse the RSS feed
	public byte fetchFeed(URL feedUrl, NewsStore callback, String source) {
		// Create a XML parser for the file
		SAXParserFactory f;
		// Returns -1 on an SSL failure, 0 on an I/O, parse or other error, 2 when no stream
		// arrives in time, and 1 otherwise, including an early stop.
		this.sourceName = source;
		finished = false;
		InputStreamReader rssInputStream = null;
		try {
			mode = 0;
			this.callback = callback; // Store class to callback when a channel
										// has been parsed
			feedInfo.link = feedUrl;
			f = SAXParserFactory.newInstance();
			f.setNamespaceAware(true); // element names reach endElement as local names
			SAXParser sp = f.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// Do not resolve external entities; parsers without these
			// features are used as they are
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException ex) {
			}
			xr.setContentHandler(this);
			TimeoutThread timeout = null;
			try {

				connection = feedUrl.openConnection();
				connection.addRequestProperty("User-Agent",
						"Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0");
				connection.setReadTimeout(3000); // 3 sec
				onConnectionOpened(connection);
				// getInputStream runs on its own thread, so a blocking connect cannot hold this
				// one past the 3 s that TimeoutThread allows.
				stream = null;
				new StreamOpenerThread().start();
				timeout = new TimeoutThread();
				timeout.start();
				// Polls every 100 ms until a stream arrives, an SSL failure sets finished, or the
				// timeout fires. An IOException in the opener leaves stream null, so the loop
				// waits the full 3 s.
				while (!finished && stream == null) {
					Thread.sleep(100); // 0.1 sec
				}

				if (aborted) {
					return -1;
				} else if (stream != null) {
					AppLog.logDebug("RssHandler", "rssInputStream");

					// The parser is given a reader, so the text is always decoded as UTF-8,
					// whatever encoding the document declares.
					rssInputStream = new InputStreamReader(stream, "UTF8"); 
					xr.parse(new InputSource(rssInputStream));
					stream.close();
				} else if (stream == null) {
					AppLog.logDebug("RssHandler", "rssInputStream");
					return 2;
				}
				((HttpURLConnection) connection).disconnect();
				stream.close();
			} catch (SSLException e) {
				return -1;
			} catch (SAXException e) {
				// The handler throws a plain SAXException to stop parsing
				// early; anything else is a parse error
				if (!String.valueOf(e).equals("org.xml.sax.SAXException")) {
					AppLog.logDebug("RssHandler", "bad XML " + e);
					return 0;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return 0;
			} catch (Exception e) {
				AppLog.logDebug("RssHandler", "(feed)Unable to open inputstream to response url:"
						+ e);
				return 0;
			} finally {
				if (timeout != null)
					timeout.interrupt();
				closeConnection();
			}
		} catch (ParserConfigurationException ex) {
			ex.printStackTrace();
		} catch (SAXException ex) {
			ex.printStackTrace();
		}
		return 1;
	}

	public URLConnection connection;
	public InputStream stream;

	/**
	 * Called when the connection has been opened, before its stream is
	 * requested.
	 */
	public void onConnectionOpened(URLConnection conn) {

	}

	private void closeConnection() {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException ex) {
			}
		}
		if (connection instanceof HttpURLConnection) {
			((HttpURLConnection) connection).disconnect();
		}
	}

	class StreamOpenerThread extends Thread {

		public void run() {
			try {
				stream = connection.getInputStream();
			} catch (SSLException ex) {
				aborted = true;
				finished = true;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	class TimeoutThread extends Thread {
		public void run() {
			try {
				Thread.sleep(3000); // Timeout = 3 sec
				finished = true;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	// Fetch news articles for specified feed
	public boolean fetchArticles(NewsLink feed, NewsStore callback) {
		// Create a XML parser for the file
		SAXParserFactory f;
		InputStreamReader rssInputStream = null;
		try {
			// Returns false when no stream arrives, on a parse error or on another exception.
			// Returns true on success, on an early stop or when the feed has no link.
			mode = 1;
			this.callback = callback; // Object to callback when an
										// article has been parsed
			feedInfo = feed;
			finished = false;
			if (feedInfo.link == null)
				return true; // Check for bad feed settings
			f = SAXParserFactory.newInstance();
			f.setNamespaceAware(true); // element names reach endElement as local names
			SAXParser sp = f.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// Do not resolve external entities; parsers without these
			// features are used as they are
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException ex) {
			}

			xr.setContentHandler(this); 
			TimeoutThread timeout = null;
			try {
				connection = feedInfo.link.openConnection();
				connection.addRequestProperty("User-Agent",
						"Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0");
				connection.setReadTimeout(3000); // 3 sec
				onConnectionOpened(connection);
				// Cleared so a stream left over from an earlier fetch does not end the wait at
				// once.
				stream = null;
				new StreamOpenerThread().start();
				timeout = new TimeoutThread();
				timeout.start();
				while (!finished && stream == null) {
					Thread.sleep(100); // 0.1 sec
				}

				if (stream != null) {
					AppLog.logDebug("RssHandler", "updateArticles");
					rssInputStream = new InputStreamReader(stream, "UTF8");
					xr.parse(new InputSource(rssInputStream));
				} else if (stream == null) {
					AppLog.logDebug("RssHandler", "updateArticles");
					return false;
				}
				((HttpURLConnection) connection).disconnect();
				stream.close();
			} catch (SAXException e) {
				// The handler throws a plain SAXException to stop parsing
				// early; anything else is a parse error
				if (!String.valueOf(e).equals("org.xml.sax.SAXException")) {
					AppLog.logDebug("RssHandler", "bad XML " + e);
					return false;
				}
			} catch (IOException e) {
				e.printStackTrace();
				// An IOException counts as success unless its toString is exactly this connection
				// reset message.
				return !String.valueOf(e).equals("java.net.SocketException: The connection was reset");
			} catch (Exception e) {
				AppLog.logDebug("RssHandler", "(article)Unable to open inputstream to response url:" + e);
				return false;
			} finally {
				if (timeout != null)
					timeout.interrupt();
				closeConnection();
			}
		} catch (ParserConfigurationException ex) {
			ex.printStackTrace();
		} catch (SAXException ex) {
			ex.printStackTrace();
		}

		return true;
	}
}
