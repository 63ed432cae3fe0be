/*
 * Holds one menu food item placed directly under a main category: name, description, slug, id,
 * price, avatar, visibility and the add-on flag, all as strings. Each getter and setter maps one
 * field with no parsing or checks, so a price or flag is whatever text was stored.
 * MenuMainParentPojo collects these in its food list.
 */
package com.alnenor.pojo;

public class MenuFoodPojo {

    /**
     * Every field starts as an empty string, so a getter returns "" rather than null until its
     * setter runs, unless null is passed in.
     */
    String MenuFoodInfoName="",MenuFoodInfoDescription="",MenuFoodInfoSlug="",MenuFoodInfoID="",MenuFoodInfoPrice="",MenuFoodInfoAvatar="",MenuFoodInfoVisibility="";
    /**
     * The service's "more" flag: "0" when the food has no add-ons.
     */
    String MenuFoodInfoAddon="";

    public String getMenuFoodInfoAddon() {
        return MenuFoodInfoAddon;
    }

    public void setMenuFoodInfoAddon(String menuFoodInfoAddon) {
        MenuFoodInfoAddon = menuFoodInfoAddon;
    }

    /**
     * Visibility is kept as raw text; no boolean is derived from it here.
     */
    public String getMenuFoodInfoVisibility() {
        return MenuFoodInfoVisibility;
    }

    public void setMenuFoodInfoVisibility(String menuFoodInfoVisibility) {
        MenuFoodInfoVisibility = menuFoodInfoVisibility;
    }

    public String getMenuFoodInfoName() {
        return MenuFoodInfoName;
    }

    public void setMenuFoodInfoName(String menuFoodInfoName) {
        MenuFoodInfoName = menuFoodInfoName;
    }

    public String getMenuFoodInfoAvatar() {
        return MenuFoodInfoAvatar;
    }

    public void setMenuFoodInfoAvatar(String menuFoodInfoAvatar) {
        MenuFoodInfoAvatar = menuFoodInfoAvatar;
    }

    /**
     * The price comes back as stored text, so it must be parsed before any sum or comparison.
     */
    public String getMenuFoodInfoPrice() {
        return MenuFoodInfoPrice;
    }

    public void setMenuFoodInfoPrice(String menuFoodInfoPrice) {
        MenuFoodInfoPrice = menuFoodInfoPrice;
    }

    public String getMenuFoodInfoID() {
        return MenuFoodInfoID;
    }

    public void setMenuFoodInfoID(String menuFoodInfoID) {
        MenuFoodInfoID = menuFoodInfoID;
    }

    public String getMenuFoodInfoSlug() {
        return MenuFoodInfoSlug;
    }

    public void setMenuFoodInfoSlug(String menuFoodInfoSlug) {
        MenuFoodInfoSlug = menuFoodInfoSlug;
    }

    public String getMenuFoodInfoDescription() {
        return MenuFoodInfoDescription;
    }

    public void setMenuFoodInfoDescription(String menuFoodInfoDescription) {
        MenuFoodInfoDescription = menuFoodInfoDescription;
    }
}
