package com.caldavel.gmsupersdk.listener;

/** Called once a second by the timer of GMHelper.geApi(). */
public interface TimerListener {
    /**
     * Runs on the main thread, from GMApi's Handler.
     */
    void updateTime();
}
