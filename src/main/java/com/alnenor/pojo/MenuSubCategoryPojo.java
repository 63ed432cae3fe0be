/*
 * Holds one subcategory: a name, an id and the list of MenuSubCatFoodPojo items under it, each
 * read or written directly.
 */
package com.alnenor.pojo;

import java.util.ArrayList;

public class MenuSubCategoryPojo {
    String MenuSubCatInfoName = "",  MenuSubCatInfoId = "";

    public String getMenuSubCatInfoName() {
        return MenuSubCatInfoName;
    }

    public void setMenuSubCatInfoName(String menuSubCatInfoName) {
        MenuSubCatInfoName = menuSubCatInfoName;
    }

    public ArrayList<MenuSubCatFoodPojo> getSubCatFoodPojo() {
        return SubCatFoodPojo;
    }

    public void setSubCatFoodPojo(ArrayList<MenuSubCatFoodPojo> subCatFoodPojo) {
        SubCatFoodPojo = subCatFoodPojo;
    }

    /**
     * Declared after its accessors with no initializer, so it starts null. The setter keeps the
     * caller's list rather than a copy.
     */
    ArrayList<MenuSubCatFoodPojo> SubCatFoodPojo;

    public String getMenuSubCatInfoId() {
        return MenuSubCatInfoId;
    }

    public void setMenuSubCatInfoId(String menuSubCatInfoId) {
        MenuSubCatInfoId = menuSubCatInfoId;
    }
}
