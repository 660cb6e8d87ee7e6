/*
 * Holds one level gift as parsed from the server: its price as text, an int is_buy flag, a
 * countdown in seconds and the items it gives. The countdown is the only value the bean changes by
 * itself, one second per updatetime call.
 */
package com.caldavel.gmsupersdk.bean;

import java.util.List;

/** A level gift: its price, whether it is bought, the seconds it has left and its items. */
public class LevelItemBean {
    private String good_id;
    private String good_name;
    private String money;
    private int is_buy;
    /**
     * Seconds left. For example, 90061 formats as 1 day, 1 hour, 1 minute and 1 second in
     * TimeFormatUtil.formatTimeYMD (86400 + 3600 + 60 + 1).
     */
    private long lost_time;
    private List<ItemsBean> items;

    public String getGood_id() {
        return good_id;
    }

    public void setGood_id(String good_id) {
        this.good_id = good_id;
    }

    public String getGood_name() {
        return good_name;
    }

    public void setGood_name(String good_name) {
        this.good_name = good_name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(int is_buy) {
        this.is_buy = is_buy;
    }

    public long getLost_time() {
        return lost_time;
    }

    public void setLost_time(long lost_time) {
        this.lost_time = lost_time;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /** One second of the time left has passed. */
    public void updatetime() {
        // Takes off one second per call, so 60 becomes 59. It must be called once per elapsed
        // second for the count to stay in step with the clock.
        lost_time--;
    }

    public static class ItemsBean {
        /**
         * Typed Object, so either a number or a text id can be kept.
         */
        private Object mid;
        private String name;
        private String icon;
        private int bind;
        private int amount;
        private int type;

        public void setMid(Object mid) {
            this.mid = mid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setBind(int bind) {
            this.bind = bind;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
