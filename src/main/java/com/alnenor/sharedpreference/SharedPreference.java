/*
 * Wraps the app's default SharedPreferences as a small typed store: a registration id, a Google
 * API key, login, menu-cart and new-order flags, and a restaurant record turned into JSON with
 * Gson. One editor is created in the constructor and reused by every put method. Each put writes
 * one key and calls commit, so the value is on disk before the call returns. Getters fall back to
 * an empty string, false or null when a key is absent.
 */
package com.alnenor.sharedpreference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.alnenor.pojo.RestaurantInfo;

/**
 * Silences the lint check for edit() without commit(); the editor made in the constructor is
 * committed inside each put method instead.
 */
@SuppressLint("CommitPrefEdits")
public class SharedPreference
{
	private SharedPreferences mySharedPreference;
	/**
	 * One editor shared by all writers, so a put and clearPreference act on the same pending edit
	 * set before each commit.
	 */
	private SharedPreferences.Editor mySharedEditor;
	public static String GCM_ID="gcm_id";
	public static String RESTAURANTDETAILS = "RestDetails";

	public SharedPreference(Context aContext)
	{
		mySharedPreference = PreferenceManager.getDefaultSharedPreferences(aContext);
		mySharedEditor = mySharedPreference.edit();
	}

    
	// To update Gcm Key
	public void putGCMRegisterId(String aGcmId)
	{
			mySharedEditor.putString(GCM_ID, aGcmId);
			mySharedEditor.commit();
	}	

	// To Get Gcm Key
	public String getGcmId()
	{
		String aGcmId = "";
		try
		{
			aGcmId = mySharedPreference.getString(GCM_ID,"");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return aGcmId;
	}

	// To Clear Shared Preference Data
	public void clearPreference()
	{		
		// Editor.clear removes every key in the default preferences file once committed, not only
		// the keys written by this class, so login status and the restaurant record go too.
		mySharedEditor.clear();
		mySharedEditor.commit();
	}

	// To Set Restaurant Details
	public void putRestDetails(RestaurantInfo aUserInfo) {
		Gson aGson = new Gson();
		String aRestDetailJson = aGson.toJson(aUserInfo);
		mySharedEditor.putString(RESTAURANTDETAILS, aRestDetailJson);
		mySharedEditor.commit();	}

	// To Get Restaurant Details
	public RestaurantInfo getRestDetails(){
		RestaurantInfo aRestInfo = null;
		// A null default tells a missing record apart from stored JSON, so callers get null until
		// putRestDetails has been called.
		String aUserInfoJSON = mySharedPreference.getString(RESTAURANTDETAILS, null);
		if(aUserInfoJSON != null){
			Gson aGson = new Gson();
			aRestInfo = aGson.fromJson(aUserInfoJSON, RestaurantInfo.class);
		}
		return aRestInfo;
	}

	public void putLoginStatus(boolean aLoginStatus){
		mySharedEditor.putBoolean("Status",aLoginStatus);
		mySharedEditor.commit();
	}

	/**
	 * Defaults to false, so a fresh install or a cleared store reads as logged out.
	 */
	public boolean isLoggedIn(){
		return mySharedPreference.getBoolean("Status", false);
	}

	public void putIsMenuCartStatus(boolean aMenuStatus){
		mySharedEditor.putBoolean("menu",aMenuStatus);
		mySharedEditor.commit();
	}

	public boolean isMenuCartStatus(){
		return mySharedPreference.getBoolean("menu", false);
	}

	public void putIsNewOrderStatus(boolean aNewOrderStatus){
		mySharedEditor.putBoolean("neworder",aNewOrderStatus);
		mySharedEditor.commit();
	}

	public boolean isNewOrderStatus(){
		return mySharedPreference.getBoolean("neworder", false);
	}

	public void putGoogleAPIKey(String aGoogleAPIKey){
		mySharedEditor.putString("GOOGLE_API_KEY", aGoogleAPIKey);
		mySharedEditor.commit();
	}

	public String getGoogleAPIKey(){
		String aAPIKey = "";
		try
		{
			aAPIKey = mySharedPreference.getString("GOOGLE_API_KEY","");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return aAPIKey;
	}
}
