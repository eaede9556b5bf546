package com.torrerio.navi;

/**
 * Told when guidance passes from one floor to another; called on the main looper.
 */
public interface FloorChangeListener {
    /**
     * Posted through Navigation3D's handler. There is at most one listener, the last one set.
     */
    void floorChange(String previousFloorId, String currentFloorId);
}
