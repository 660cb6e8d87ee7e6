/*
 * Carries one prop picked in the prop picker of a limited-time gift to
 * XianshiPropListent.onPropBuy. Every value, the amount included, is kept as text.
 */
package com.caldavel.gmsupersdk.bean;

/** A prop chosen in the prop picker. */
public class SelectPropBean {
    /**
     * Public, with a setter but no getter, so readers take the field directly.
     */
    public String icon;
    private String mid;
    private String amount;
    private String bind;
    private String name;

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
