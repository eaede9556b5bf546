package com.torrerio.realspace;

import java.util.EventListener;

/**
 * Told when a download ends; called on the main looper.
 */
public interface DownloadedListener extends EventListener {
	/**
	 * result reports whether the download succeeded.
	 */
	void downloaded(boolean result);
}
