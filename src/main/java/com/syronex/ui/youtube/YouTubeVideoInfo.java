/*
 * Holds one video's ID, title and URL as public fields.
 */
package com.syronex.ui.youtube;

public class YouTubeVideoInfo {
	public String videoId;
	public String title;
	public String url;
}
