package com.torrerio.realspace;

import java.util.EventListener;

/**
 * Told how far a download has come (bytes); called on the main looper.
 */
public interface ProgressListener extends EventListener {
	/**
	 * dataSize is the total; downloadedSize grows as data arrives.
	 */
	void progress(double dataSize, double downloadedSize);
}
