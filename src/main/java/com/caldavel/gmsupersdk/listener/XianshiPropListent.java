package com.caldavel.gmsupersdk.listener;

import com.caldavel.gmsupersdk.bean.SelectPropBean;

/** Receives the prop chosen in the prop picker of a limited-time gift. */
public interface XianshiPropListent {
    /**
     * The bean's mid, amount and name are all text.
     */
    void onPropBuy(SelectPropBean bean);
}
