/*
 * Holds one top-level menu category for a restaurant: its name, id, length value and display type
 * as strings, plus two lists. One list holds foods placed directly in the category, the other
 * holds subcategories that each carry their own foods. Both lists start null and the setters store
 * the caller's lists themselves, so changes made through a getter's result alter this object.
 */
package com.alnenor.pojo;

import java.util.ArrayList;

public class MenuMainParentPojo {
    /**
     * The length value is text and is never compared here with the size of either list, so the two
     * can disagree.
     */
    String MainParentRestaurantId="",MainParentCategoriesName="", MainParentCategoriesId="", MainParentCategoriesLength="";

    ArrayList<MenuFoodPojo> foodPojo=null;

    /**
     * The display type is stored as given; nothing here uses it to choose between the food list
     * and the subcategory list.
     */
    String MainDisplayType="";

    ArrayList<MenuSubCategoryPojo> subcategoryPojo=null;

    public ArrayList<MenuSubCategoryPojo> getSubcategoryPojo() {
        return subcategoryPojo;
    }

    public void setSubcategoryPojo(ArrayList<MenuSubCategoryPojo> subcategoryPojo) {
        this.subcategoryPojo = subcategoryPojo;
    }

    public String getMainParentRestaurantId() {
        return MainParentRestaurantId;
    }

    public void setMainParentRestaurantId(String mainParentRestaurantId) {
        MainParentRestaurantId = mainParentRestaurantId;
    }

    public String getMainDisplayType() {
        return MainDisplayType;
    }

    public void setMainDisplayType(String mainDisplayType) {
        MainDisplayType = mainDisplayType;
    }

    public ArrayList<MenuFoodPojo> getFoodPojo() {
        return foodPojo;
    }

    public void setFoodPojo(ArrayList<MenuFoodPojo> foodPojo) {
        this.foodPojo = foodPojo;
    }

    public String getMainParentCategoriesLength() {
        return MainParentCategoriesLength;
    }

    public void setMainParentCategoriesLength(String mainParentCategoriesLength) {
        MainParentCategoriesLength = mainParentCategoriesLength;
    }

    public String getMainParentCategoriesId() {
        return MainParentCategoriesId;
    }

    public void setMainParentCategoriesId(String mainParentCategoriesId) {
        MainParentCategoriesId = mainParentCategoriesId;
    }

    public String getMainParentCategoriesName() {
        return MainParentCategoriesName;
    }

    public void setMainParentCategoriesName(String mainParentCategoriesName) {
        MainParentCategoriesName = mainParentCategoriesName;
    }
}
