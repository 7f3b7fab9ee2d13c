package com.velnero.fakecall.sirenhead.callbacks;

/**
 * This interface is used for notify when app configuration json file be loaded and user can interact with this app.
 */
public interface ConfigLoadedCallback {
	/**
	 * Called only after the configuration has been stored, so implementers may read it straight
	 * away.
	 */
	public void onConfigLoaded();
}
