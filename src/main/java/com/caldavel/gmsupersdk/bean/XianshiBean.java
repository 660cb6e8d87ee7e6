/*
 * Holds one gift entry's values as plain fields, each with a getter and a setter. No method checks
 * or converts anything, so every value, including the two JSONArray fields, is stored and returned
 * exactly as given.
 */
package com.caldavel.gmsupersdk.bean;

import org.json.JSONArray;

public class XianshiBean {

    private String good_id;
    private String gift_name;
    private String gift_money;
    /**
     * The only int field, so it reads as 0 until set, while the String and JSONArray fields read
     * as null.
     */
    private int is_buy;
	private String is_all_fixed;
    /**
     * Kept as a String, not a number, so a caller that needs a count must parse it first.
     */
    private String optional_num;
    /**
     * The setters store the JSONArray reference itself and the getters return that same object, so
     * any change a caller makes to the array shows through this bean.
     */
    private JSONArray fixed_gift;
    private JSONArray optional_gift;
    /**
     * Three separate fields rather than a list, and nothing here ties how many are filled to
     * optional_num.
     */
    private String  optional_select_mid_1;
    private String  optional_select_mid_2;
    private String  optional_select_mid_3;

    public String getGood_id() {
        return good_id;
    }

    public void setGood_id(String good_id) {
        this.good_id = good_id;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getGift_money() {
        return gift_money;
    }

    public void setGift_money(String gift_money) {
        this.gift_money = gift_money;
    }

    public int getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(int is_buy) {
        this.is_buy = is_buy;
    }

    public String getOptional_num() {
        return optional_num;
    }

    public void setOptional_num(String optional_num) {
        this.optional_num = optional_num;
    }

    public String getIs_all_fixed() {
        return is_all_fixed;
    }

    public void setIs_all_fixed(String is_all_fixed) {
        this.is_all_fixed = is_all_fixed;
    }

    public String getOptional_select_mid_1() {
        return optional_select_mid_1;
    }

    public void setOptional_select_mid_1(String optional_select_mid_1) {
        this.optional_select_mid_1 = optional_select_mid_1;
    }

    public String getOptional_select_mid_2() {
        return optional_select_mid_2;
    }

    public void setOptional_select_mid_2(String optional_select_mid_2) {
        this.optional_select_mid_2 = optional_select_mid_2;
    }

    public String getOptional_select_mid_3() {
        return optional_select_mid_3;
    }

    public void setOptional_select_mid_3(String optional_select_mid_3) {
        this.optional_select_mid_3 = optional_select_mid_3;
    }

    public JSONArray getFixed_gift() {
        return fixed_gift;
    }

    public void setFixed_gift(JSONArray fixed_gift) {
        this.fixed_gift = fixed_gift;
    }

    public JSONArray getOptional_gift() {
        return optional_gift;
    }

    public void setOptional_gift(JSONArray optional_gift) {
        this.optional_gift = optional_gift;
    }

}
