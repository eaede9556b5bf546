package com.torrerio.realspace;

import java.util.EventListener;

/**
 * Told of each point taken while a measure or create action tracks.
 */
public interface Tracking3DListener extends EventListener {
	/**
	 * Called for each point; Tracked3DListener reports the end.
	 */
	void tracking(Tracking3DEvent event);
}
