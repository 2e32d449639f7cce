package com.syronex.ui.youtube;

/**
 * One video of a search answer: publishedAt is the ISO time (its first 10 characters the date).
 */
public class VideoEntry {
	public String videoId;
	public String title;
	public String publishedAt;
	public String thumbnailUrl;
}
