package com.syronex.ui.youtube;

/**
 * One video row, copied out of ChannelStore by loadContents. id is the video id the player loads,
 * author the summary line (date, views, duration) and date the thumbnail URL, as
 * onVideoListLoaded stores them. visited is set when the row is opened.
 */
public class ChannelItem {
	public String category;
	public String name;
	public String title;
	public String author;
	public String id;
	public String date;
	public boolean visited;
}
