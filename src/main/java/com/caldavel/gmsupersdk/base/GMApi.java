package com.caldavel.gmsupersdk.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.caldavel.gmsupersdk.bean.VideoGiftBean;
import com.caldavel.gmsupersdk.listener.TimerListener;

/** The store's services: a one-second timer and the video of the video gift. */
public class GMApi {
    private TimerListener timerListener;
    private Handler handler;

    /**
     * Reposts itself, so once started it runs every second until removed, always calling the
     * latest listener.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            timerListener.updateTime();
            handler.postDelayed(this, 1000);
        }
    };

    /** Keeps the listener and calls its updateTime() once a second on the main thread. */
    public void setTimerListener(TimerListener listener) {
        timerListener = listener;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Removing first keeps a single chain: a second call restarts the second instead of
        // doubling the rate.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    /** Opens the promoted video of the gift. */
    public void showVideoAd(VideoGiftBean bean) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getVideo_url()));
        // Needed when GMHelper.context is not an Activity; startActivity from another Context
        // requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GMHelper.context.startActivity(intent);
    }
}
