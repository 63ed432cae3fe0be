/*
 * Its fields are separate from MenuFoodPojo's and named differently, so code that moves an item
 * between the two types must copy each field itself. Each accessor reads or writes one field with
 * no checks. MenuSubCategoryPojo collects these in its food list.
 */
package com.alnenor.pojo;

/**
 * One food item inside a subcategory; it mirrors MenuFoodPojo.
 */
public class MenuSubCatFoodPojo {

    /**
     * All seven strings start empty, so getters return "" rather than null until set. The price
     * stays text and needs parsing before any arithmetic.
     */
    String MenuSubCatFoodInfoName="",MenuSubCatFoodInfoDescription="",MenuSubCatFoodInfoSlug="",MenuSubCatFoodInfoID="",MenuSubCatFoodInfoPrice="",MenuSubCatFoodInfoAvatar="",MenuSubCatFoodInfoVisiblity="";

    /**
     * The service's "more" flag: "0" when the food has no add-ons.
     */
    String MenuSubCatFoodInfoAddons="";

    /**
     * No boolean is derived here; a check for add-ons has to compare this text itself.
     */
    public String getMenuSubCatFoodInfoAddons() {
        return MenuSubCatFoodInfoAddons;
    }

    public void setMenuSubCatFoodInfoAddons(String menuSubCatFoodInfoAddons) {
        MenuSubCatFoodInfoAddons = menuSubCatFoodInfoAddons;
    }

    public String getMenuSubCatFoodInfoVisiblity() {
        return MenuSubCatFoodInfoVisiblity;
    }

    public void setMenuSubCatFoodInfoVisiblity(String menuSubCatFoodInfoVisiblity) {
        MenuSubCatFoodInfoVisiblity = menuSubCatFoodInfoVisiblity;
    }

    public String getMenuSubCatFoodInfoName() {
        return MenuSubCatFoodInfoName;
    }

    public void setMenuSubCatFoodInfoName(String menuSubCatFoodInfoName) {
        MenuSubCatFoodInfoName = menuSubCatFoodInfoName;
    }

    public String getMenuSubCatFoodInfoAvatar() {
        return MenuSubCatFoodInfoAvatar;
    }

    public void setMenuSubCatFoodInfoAvatar(String menuSubCatFoodInfoAvatar) {
        MenuSubCatFoodInfoAvatar = menuSubCatFoodInfoAvatar;
    }

    /**
     * Returns the price as stored, with no currency or number format applied.
     */
    public String getMenuSubCatFoodInfoPrice() {
        return MenuSubCatFoodInfoPrice;
    }

    public void setMenuSubCatFoodInfoPrice(String menuSubCatFoodInfoPrice) {
        MenuSubCatFoodInfoPrice = menuSubCatFoodInfoPrice;
    }

    public String getMenuSubCatFoodInfoSlug() {
        return MenuSubCatFoodInfoSlug;
    }

    public void setMenuSubCatFoodInfoSlug(String menuSubCatFoodInfoSlug) {
        MenuSubCatFoodInfoSlug = menuSubCatFoodInfoSlug;
    }

    public String getMenuSubCatFoodInfoDescription() {
        return MenuSubCatFoodInfoDescription;
    }

    public void setMenuSubCatFoodInfoDescription(String menuSubCatFoodInfoDescription) {
        MenuSubCatFoodInfoDescription = menuSubCatFoodInfoDescription;
    }

    public String getMenuSubCatFoodInfoID() {
        return MenuSubCatFoodInfoID;
    }

    public void setMenuSubCatFoodInfoID(String menuSubCatFoodInfoID) {
        MenuSubCatFoodInfoID = menuSubCatFoodInfoID;
    }
}
