/*
 * One content item of the configuration, filled by Gson; its format field maps to a
 * MyContentFormat constant by name, and every field is read through a getter.
 */
package com.velnero.fakecall.sirenhead.datamodel;

public class MyContent {

	private boolean isPremium;

	public MyContentFormat getFormat() {
		return format;
	}

	public String getPicture() {
		return picture;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	private MyContentFormat format;
	private String picture;
	private String title;
	private String url;
	private String description;

	public String getDescription() {
		return description;
	}

	public boolean isPremium() {
		return isPremium;
	}

}
