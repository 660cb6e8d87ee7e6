package com.caldavel.gmsupersdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The WebView of the voucher page (layout gm_fragment_daijinquan_bottomitem, id gmWebView). */
public class NewWebView extends WebView {
    public NewWebView(Context context) {
        super(context);
    }

    /**
     * Needed to inflate the view from a layout.
     */
    public NewWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
