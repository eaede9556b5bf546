package com.torrerio.realspace;

import java.util.EventListener;

/**
 * Told when a measure or create action ends, with its totals.
 */
public interface Tracked3DListener extends EventListener {
	/**
	 * Called at the end of an action, not for each point.
	 */
	void tracked(Tracked3DEvent event);
}
