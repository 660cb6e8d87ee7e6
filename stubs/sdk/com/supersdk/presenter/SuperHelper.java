// Stand-in (stubs/) for the payment SDK's SuperHelper. No payment service is here: pay() keeps
// the order and answers unpaid (pay_defeat), unless a test's own call to setPays(true) makes it
// answer paid.
package com.supersdk.presenter;

import com.supersdk.common.bean.SupersdkPay;
import com.supersdk.common.listen.PayListen;

import java.util.ArrayList;
import java.util.List;

public class SuperHelper {
    private static final SuperHelper API = new SuperHelper();

    private final List<SupersdkPay> orders = new ArrayList<>();
    private boolean pays;

    public static SuperHelper geApi() {
        return API;
    }

    public void pay(SupersdkPay pay, PayListen listen) {
        orders.add(pay);
        if (pays) {
            listen.pay_success("{\"order\":\"" + pay.getGame_order_sn() + "\"}");
        } else {
            listen.pay_defeat("unpaid");
        }
    }

    /** For tests only: whether the next payments succeed. */
    public void setPays(boolean pays) {
        this.pays = pays;
    }

    /** The orders handed to pay(), oldest first. */
    public List<SupersdkPay> getOrders() {
        return orders;
    }
}
