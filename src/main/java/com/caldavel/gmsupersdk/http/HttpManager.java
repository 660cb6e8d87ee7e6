package com.caldavel.gmsupersdk.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests off the main thread and hands their results to the main thread, where the
 * callers touch views.
 */
public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();

    /**
     * One thread per concurrent request, reused while idle; daemon threads do not keep the process
     * alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "gmstore-http");
        thread.setDaemon(true);
        return thread;
    });

    public static HttpManager getHttpManager() {
        return INSTANCE;
    }

    /**
     * Calls start_load_string() at once, then loaded_string(body) or load_deafalt_string(reason)
     * on the main thread.
     */
    public void submit(final HttpGetStringAsyn task) {
        // setLoadListenString must have been called; with no listener this throws on the caller's
        // thread.
        final LoadListenString listen = task.listen;
        // Runs on the caller's thread before the request starts.
        listen.start_load_string();
        // Posts to the main looper even when submit is called from another thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            try {
                final String body = task.request();
                mainHandler.post(() -> listen.loaded_string(body));
            } catch (IOException | RuntimeException e) {
                // The reason is the exception's class name and message.
                final String reason = e.toString();
                mainHandler.post(() -> listen.load_deafalt_string(reason));
            }
        });
    }
}
