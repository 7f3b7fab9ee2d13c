/*
 * Lists the content formats a configuration item can declare; each constant carries a string
 * identical to its own name, returned by getContentFormat.
 */
package com.velnero.fakecall.sirenhead.datamodel;

public enum MyContentFormat {
	MCWORLD("MCWORLD"),
	MCPACK("MCPACK"),
	MCADDON("MCADDON"),
	VIDEOCALL("VIDEOCALL"),
	TV("TV"),
	SKIN("SKIN");

	private final String contentFormat;

	MyContentFormat(String contentFormat) {
		this.contentFormat = contentFormat;
	}

	public String getContentFormat() {
		return contentFormat;
	}
}
