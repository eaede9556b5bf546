package com.torrerio.navi;

/**
 * Guidance events; called on the main looper.
 */
public interface NaviListener {
    /**
     * Each event reaches every listener in the order the listeners were added.
     */
    void onStartNavi();

    void onNaviInfoUpdate(NaviInfo naviInfo);

    void onPlayNaviMessage(String message);

    void onAdjustFailure();

    void onAarrivedDestination();

    void onStopNavi();
}
