package com.caldavel.gmsupersdk.listener;

/** The game's top-up screen, used when no TopupListen is set. */
public interface ITopupListen {
    /**
     * Called without data; the store decides when.
     */
    void onTopupClick();
}
