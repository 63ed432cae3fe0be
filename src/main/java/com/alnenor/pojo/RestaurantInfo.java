/*
 * Holds one restaurant's profile as plain strings: identity and owner, contact details, status and
 * availability, and currency and country codes. Every field starts empty, and each getter and
 * setter reads or writes one field directly, with no parsing, validation or link between related
 * fields.
 */
package com.alnenor.pojo;

public class RestaurantInfo {
    /**
     * Name, image, id and owner start empty. The image value is stored as given, with no check
     * that it points anywhere.
     */
    String RestaurantName = "", RestaurantImage = "", RestaurantId = "",RestaurantOwner="";

    /**
     * Currency code, currency symbol and country code are set one by one, so nothing keeps them
     * consistent with each other.
     */
    String RestaurantEmail = "", RestaurantStatus = "", RestaurantAvailability = "", RestaurantCurrencyCode = "", RestaurantCurrencySymbol = "",RestaurantCountryCode="";


    /**
     * Mobile and address are plain text; no format is enforced on the number.
     */
    String  RestaurantMobile ="",RestaurantAddress="";

    public String getRestaurantAddress() {
        return RestaurantAddress;
    }

    public void setRestaurantAddress(String restaurantAddress) {
        RestaurantAddress = restaurantAddress;
    }

    public String getRestaurantName() {
        return RestaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        RestaurantName = restaurantName;
    }

    public String getRestaurantMobile() {
        return RestaurantMobile;
    }

    public void setRestaurantMobile(String restaurantMobile) {
        RestaurantMobile = restaurantMobile;
    }

    /**
     * Returns the symbol as stored; formatting a price with it is left to the caller.
     */
    public String getRestaurantCurrencySymbol() {
        return RestaurantCurrencySymbol;
    }

    public void setRestaurantCurrencySymbol(String restaurantCurrencySymbol) {
        RestaurantCurrencySymbol = restaurantCurrencySymbol;
    }

    public String getRestaurantCountryCode() {
        return RestaurantCountryCode;
    }

    public void setRestaurantCountryCode(String restaurantCountryCode) {
        RestaurantCountryCode = restaurantCountryCode;
    }

    public String getRestaurantCurrencyCode() {
        return RestaurantCurrencyCode;
    }

    public void setRestaurantCurrencyCode(String restaurantCurrencyCode) {
        RestaurantCurrencyCode = restaurantCurrencyCode;
    }

    /**
     * Availability and status are separate raw strings; neither is derived from the other here.
     */
    public String getRestaurantAvailability() {
        return RestaurantAvailability;
    }

    public void setRestaurantAvailability(String restaurantAvailability) {
        RestaurantAvailability = restaurantAvailability;
    }

    public String getRestaurantStatus() {
        return RestaurantStatus;
    }

    public void setRestaurantStatus(String restaurantStatus) {
        RestaurantStatus = restaurantStatus;
    }

    public String getRestaurantEmail() {
        return RestaurantEmail;
    }

    public void setRestaurantEmail(String restaurantEmail) {
        RestaurantEmail = restaurantEmail;
    }

    public String getRestaurantOwner() {
        return RestaurantOwner;
    }

    public void setRestaurantOwner(String restaurantOwner) {
        RestaurantOwner = restaurantOwner;
    }

    public String getRestaurantId() {
        return RestaurantId;
    }

    public void setRestaurantId(String restaurantId) {
        RestaurantId = restaurantId;
    }

    public String getRestaurantImage() {
        return RestaurantImage;
    }

    public void setRestaurantImage(String restaurantImage) {
        RestaurantImage = restaurantImage;
    }


}
