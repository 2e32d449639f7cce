/*
 * Plain holder for a saved menu and title-list position, the selected news serial and whether the
 * detail side was shown, with toString printing every field as comma-separated name=value pairs.
 */
package com.syronex.ui.newswealth;

public class NewsPosition
{
	public int menuIndex;
	public int menuY;
	public int titlePosition;
	public int titleY;
	public int newsSerial;
	public boolean scrollRight;
	
	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append("menuIndex=");
		sb.append(menuIndex);
		sb.append(",menuY=");
		sb.append(menuY);
		sb.append(",titlePosition=");
		sb.append(titlePosition);
		sb.append(",titleY=");
		sb.append(titleY);
		sb.append(",newsSerial=");
		sb.append(newsSerial);
		sb.append(",scrollRight=");
		sb.append(scrollRight);
		
		return sb.toString();
	}
}
