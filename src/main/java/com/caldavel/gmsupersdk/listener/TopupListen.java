package com.caldavel.gmsupersdk.listener;

/** The game's top-up screen, opened from the store's top-up button. */
public interface TopupListen {
    void onTopupClick(String data);
}
