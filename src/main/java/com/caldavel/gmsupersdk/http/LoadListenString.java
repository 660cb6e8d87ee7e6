package com.caldavel.gmsupersdk.http;

/** The callbacks of one request; HttpManager calls them on the main thread. */
public interface LoadListenString {
    void start_load_string();

    void loaded_string(String string);

    /**
     * The argument is the failure reason, not a body.
     */
    void load_deafalt_string(String string);
}
