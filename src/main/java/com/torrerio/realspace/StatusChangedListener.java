package com.torrerio.realspace;

import java.util.EventListener;

/**
 * Told when a flight's status changes.
 */
public interface StatusChangedListener extends EventListener {
	/**
	 * The event holds the previous and the current status.
	 */
	void statusChanged(StatusChangedEvent event);
}
