/*
 * Wraps one private SharedPreferences file. It holds the login session's ten string values,
 * written together at sign-in and read back as a map, plus single values for ads, notification
 * status, the last tapped push, the detail screen, currency and the new-order count. Every write
 * commits at once, so the next SessionManager made on any Context reads the new value.
 * clearPreference empties the whole file, session and other values alike.
 */
package com.alnenor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The signed-in restaurant's session and the pending push data, kept in a preference file of
 * its own (apart from SharedPreference's default one).
 */
public class SessionManager {

    /**
     * Every instance opens this same file, so managers made separately share their values.
     */
    private static final String PREF_NAME = "RestaurantSession";

    private static final String KEY_EMAIL = "email";
    /**
     * Public so other classes can look up the restaurant id in getUserDetails by this key.
     * createLoginSession stores the restaurant id passed at sign-in under it.
     */
    public static final String KEY_DRIVERID = "driverid";
    private static final String KEY_NAME = "name";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_COUNTRY_CODE = "countrycode";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_EXTRA = "extra";
    private static final String KEY_CURRENCY_CODE = "currencycode";
    private static final String KEY_CURRENCY_SYMBOL = "currencysymbol";
    private static final String KEY_GCM_ID = "gcmId";

    private SharedPreferences myPreferences;

    public SessionManager(Context aContext) {
        myPreferences = aContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Writes all ten values in one edit. Passing null for a value removes that key, so it reads
     * back as null.
     */
    public void createLoginSession(String aEmail, String aRestaurantId, String aName, String aImage, String aCountryCode,
                                   String aPhone, String aExtra, String aCurrencyCode, String aCurrencySymbol, String aGcmId) {
        // commit writes synchronously and returns only when the write is done.
        myPreferences.edit()
                .putString(KEY_EMAIL, aEmail)
                .putString(KEY_DRIVERID, aRestaurantId)
                .putString(KEY_NAME, aName)
                .putString(KEY_IMAGE, aImage)
                .putString(KEY_COUNTRY_CODE, aCountryCode)
                .putString(KEY_PHONE, aPhone)
                .putString(KEY_EXTRA, aExtra)
                .putString(KEY_CURRENCY_CODE, aCurrencyCode)
                .putString(KEY_CURRENCY_SYMBOL, aCurrencySymbol)
                .putString(KEY_GCM_ID, aGcmId)
                .commit();
    }

    /**
     * The map always holds all ten keys. A key never stored maps to null, so before any sign-in
     * every value is null.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> aUser = new HashMap<String, String>();
        for (String aKey : new String[]{KEY_EMAIL, KEY_DRIVERID, KEY_NAME, KEY_IMAGE, KEY_COUNTRY_CODE, KEY_PHONE,
                KEY_EXTRA, KEY_CURRENCY_CODE, KEY_CURRENCY_SYMBOL, KEY_GCM_ID}) {
            aUser.put(aKey, myPreferences.getString(aKey, null));
        }
        return aUser;
    }

    /**
     * Removes every key in this file, including the ads, notification and alert values, not only
     * the login session.
     */
    public void clearPreference() {
        myPreferences.edit().clear().commit();
    }

    public void setADS(boolean aShow) {
        // Stored apart from the ad texts. isAds reads false until this is called with true.
        myPreferences.edit().putBoolean("ads", aShow).commit();
    }

    public boolean isAds() {
        return myPreferences.getBoolean("ads", false);
    }

    public void setAds(String aTitle, String aMessage, String aBanner) {
        myPreferences.edit().putString("ad_title", aTitle).putString("ad_msg", aMessage).putString("ad_banner", aBanner).commit();
    }

    /**
     * A key never set reads as an empty string here, unlike getUserDetails, which gives null.
     */
    public HashMap<String, String> getAds() {
        HashMap<String, String> aAds = new HashMap<String, String>();
        aAds.put("ad_title", myPreferences.getString("ad_title", ""));
        aAds.put("ad_msg", myPreferences.getString("ad_msg", ""));
        aAds.put("ad_banner", myPreferences.getString("ad_banner", ""));
        return aAds;
    }

    public void setNotificationStatus(String aStatus) {
        myPreferences.edit().putString("notification_status", aStatus).commit();
    }

    public String getNotificationStatus() {
        // Returns an empty string when the status was never set.
        return myPreferences.getString("notification_status", "");
    }

    /**
     * Keeps the order id of a tapped push with its status and request type.
     */
    public void setDriverAlertData(String aOrderId, String aStatus, String aRequestType) {
        myPreferences.edit().putString("alert_order_id", aOrderId).putString("alert_status", aStatus)
                .putString("alert_request_type", aRequestType).commit();
    }

    /**
     * Returns only the order id; the status and request type are stored under their own keys.
     * Returns an empty string when no alert was kept.
     */
    public String getDriverAlertData() {
        return myPreferences.getString("alert_order_id", "");
    }

    public void setDetailScreenStatus(String aStatus) {
        myPreferences.edit().putString("detail_screen", aStatus).commit();
    }

    public String getDetailScreen() {
        return myPreferences.getString("detail_screen", "");
    }

    public void setKeyDynamicCurrency(String aCurrencySymbol) {
        myPreferences.edit().putString("dynamic_currency", aCurrencySymbol).commit();
    }

    /**
     * The count is kept as text, exactly as passed.
     */
    public void setKeyNewOrdersCount(String aCount) {
        myPreferences.edit().putString("new_orders_count", aCount).commit();
    }
}
