/*
 * Holds one order row's values as plain strings, filled and read through setters and getters with
 * no parsing or checks.
 */
package com.alnenor.pojo;

/**
 * One row of the order lists.
 */
public class NewOrder_Pojo {

    /**
     * Each field keeps exactly what was passed. A field that was never set stays null, so its
     * getter returns null.
     */
    private String user_name, food_count, order_id, price, order_time, status;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getFood_count() {
        return food_count;
    }

    public void setFood_count(String food_count) {
        this.food_count = food_count;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
