// Stand-in (stubs/) for the payment SDK's PayListen: the answers of a payment request.
package com.supersdk.common.listen;

public interface PayListen {
    void defeat(String defeat);

    void pay_success(String json);

    void pay_defeat(String string);
}
