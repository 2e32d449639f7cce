/*
 * Holds the title, description and URL of one news link.
 */
package com.syronex.ui.rssnews;

import java.net.URL;

public class NewsLink {
	public String title;
	public String description;
	public URL link;
}
