/*
 * Loads the restaurant's menu from the get/menu endpoint and shows it as a list of category
 * groups. A load starts from onCreateView, from a swipe refresh after an 850 ms delay, or from the
 * retry button in the no-connection layout. Each load first checks connectivity and shows or hides
 * that layout. The reply becomes MenuMainParentPojo groups: an optional recommended group first,
 * then one group per main category with its subcategories and direct food items. loadData then
 * shows either the list, through a new MenuCategoryListAdapter, or the empty layout. The menu-cart
 * flag in SharedPreference is set to false on creation and on every resume.
 */
package com.alnenor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.andexert.library.RippleView;
import com.android.volley.Request;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.alnenor.R;
import com.alnenor.Volley.ServiceRequest;
import com.alnenor.activities.adapters.MenuCategoryListAdapter;
import com.alnenor.commonvalues.RTEHelper;
import com.alnenor.hockeyapp.FragmentHockeyApp;
import com.alnenor.pojo.MenuFoodPojo;
import com.alnenor.pojo.MenuMainParentPojo;
import com.alnenor.pojo.MenuSubCatFoodPojo;
import com.alnenor.pojo.MenuSubCategoryPojo;
import com.alnenor.sharedpreference.SharedPreference;
import com.alnenor.utils.ConnectionDetector;
import com.alnenor.utils.ProgressLoading;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is all about the holding list of menu which consists of individual list item
 * and its image
 */
public class MenuFragment extends FragmentHockeyApp {
    private View myView;
    private ListView myCategoryLV;
    /**
     * Each reply with status "1" clears and refills this list. The same instance is passed to
     * every new adapter.
     */
    private ArrayList<MenuMainParentPojo> aMainMenuList = new ArrayList<>();
    private MenuCategoryListAdapter myAdapter;
    private SharedPreference mySession;
    private LinearLayout myEmptyLAY;
    private ServiceRequest myRequest;
    private ConnectionDetector myConnectionManager;
    private RippleView myTapTryRV;
    /**
     * "normal" shows a progress dialog during a load. The refresh listener sets it to "swipe", and
     * nothing sets it back. After the first swipe, every later load, retries included, runs
     * without the dialog.
     */
    private String myRefreshStr = "normal";
    private MaterialRefreshLayout mySwipeRefreshLayout;

    /**
     * Initiaze the UI Components
     *
     * @param inflater           used to set the layout
     * @param container          used to set the container
     * @param savedInstanceState bundle a instance used to hold the values
     * @return View used to return the layout view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.activity_menu, container, false);
        classAndWidgetInitialize(myView);
        // This must come after classAndWidgetInitialize, because mySession is created there.
        mySession.putIsMenuCartStatus(false);
        return myView;
    }

    /**
     * The function used to initialize the class and widgets
     *
     * @param aView the inflated layout view
     */
    private void classAndWidgetInitialize(View aView) {
        // initializing the class value
        myConnectionManager = new ConnectionDetector(getActivity());
        // Must be created before getMenuListData below, which reads the restaurant id from it.
        mySession = new SharedPreference(getActivity());
        // initializing the widgets value
        myCategoryLV = (ListView) aView.findViewById(R.id.activity_menu_LV_category);
        mySwipeRefreshLayout = (MaterialRefreshLayout) aView.findViewById(R.id.activity_menu_LAY_refresh);
        // The retry button is inside the included no-connection layout, so it is looked up there
        // rather than in the root view.
        LinearLayout myLayout = (LinearLayout) aView.findViewById(R.id.activity_main_FRG_no_internet_connection);
        myEmptyLAY = (LinearLayout) aView.findViewById(R.id.activity_menu_LAY_empty);
        myTapTryRV = (RippleView) myLayout.findViewById(R.id.layout_inflate_no_internet_RV_taptry);
        // The first load is sent here, before the listeners are attached. The reply arrives
        // asynchronously, so this order does not change the result.
        getMenuListData();
        clickListener();
        setRefreshing();
    }

    /**
     * The function used to set the refresh listener
     */
    private void setRefreshing() {
        mySwipeRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                myRefreshStr = "swipe";
                // The Handler binds to the current thread's looper and delays the load by 850 ms.
                // finishRefresh runs as soon as the request has been sent, not when the reply
                // arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMenuListData();
                        mySwipeRefreshLayout.finishRefresh();
                    }
                }, 850);
            }
        });
    }

    /**
     * The <code>clickListener</code> it is used to initialize the onClickListener
     */
    private void clickListener() {
        myTapTryRV.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Any exception from the load is logged here and does not leave the ripple
                // callback.
                try {
                    getMenuListData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The function used to check the connection and load the menu details list from the server
     */
    private void getMenuListData() {
        // When connected, the no-internet layout is hidden and the request is sent. When offline,
        // the layout is shown, no request is made and the list keeps its current content.
        if (myConnectionManager.isConnectingToInternet()) {
            RTEHelper.showInternetLayout(getActivity(), myView, false, R.id.activity_common_LAY_inflate_no_internet_home);
            getMenudData();
        } else {
            RTEHelper.showInternetLayout(getActivity(), myView, true, R.id.activity_common_LAY_inflate_no_internet_home);
        }
    }

    /**
     * The function used to get the menu details list from the server
     */
    private void getMenudData() {
        // Each load builds its own dialog, and the listener captures it, so each reply closes only
        // the dialog of its own request.
        final ProgressLoading aDialog = new ProgressLoading(getActivity());
        if (myRefreshStr.equalsIgnoreCase("normal")) {
            if (!aDialog.isShowing()) {
                aDialog.show();
            }
        }
        HashMap<String, String> jsonParams = new HashMap<>();
        // The restaurant id comes from the stored RestaurantInfo, which AccountFragment fills from
        // the app_info reply.
        jsonParams.put("rest_id", mySession.getRestDetails().getRestaurantId());
        myRequest = new ServiceRequest(getActivity());
        myRequest.makeServiceRequest("https://api.food-delivery.example/mobile/restaurant/get/menu", Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("response", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    String aStatus = aObject.getString("status");
                    if (aStatus.equalsIgnoreCase("1")) {
                        // The list is cleared only on status "1". With an error status the
                        // previous groups remain, and loadData below shows them again.
                        aMainMenuList.clear();
                        // recommended is required, and getJSONObject throws if it is absent. An
                        // empty object adds no group. A non-empty one must carry name, _id and
                        // foodDetails.
                        JSONObject aRecommendedObject = aObject.getJSONObject("recommended");
                        if (aRecommendedObject.length() > 0) {
                            MenuMainParentPojo aMainParentPojo1 = new MenuMainParentPojo();
                            aMainParentPojo1.setMainParentCategoriesName(aRecommendedObject.getString("name"));
                            aMainParentPojo1.setMainParentCategoriesId(aRecommendedObject.getString("_id"));
                            JSONArray aRecommendFoodDetailsArray = aRecommendedObject.getJSONArray("foodDetails");
                            // If foodDetails is empty, the recommended group is still added, but
                            // without a display type or food list.
                            if (aRecommendFoodDetailsArray.length() > 0) {
                                // Display type "1" marks a group with a direct food list, and "2"
                                // a group with subcategories.
                                aMainParentPojo1.setMainDisplayType("1");
                                ArrayList<MenuFoodPojo> aMenuFoodPojoList = new ArrayList<>();
                                for (int b = 0; b < aRecommendFoodDetailsArray.length(); b++) {
                                    JSONObject aFoodDetailObject = aRecommendFoodDetailsArray.getJSONObject(b);
                                    MenuFoodPojo aMenuFoodPojo = new MenuFoodPojo();
                                    aMenuFoodPojo.setMenuFoodInfoName(aFoodDetailObject.getString("name"));
                                    aMenuFoodPojo.setMenuFoodInfoDescription(aFoodDetailObject.getString("description"));
                                    aMenuFoodPojo.setMenuFoodInfoID(aFoodDetailObject.getString("_id"));
                                    aMenuFoodPojo.setMenuFoodInfoPrice(aFoodDetailObject.getString("price"));
                                    aMenuFoodPojo.setMenuFoodInfoAvatar(aFoodDetailObject.getString("avatar"));
                                    aMenuFoodPojo.setMenuFoodInfoVisibility(aFoodDetailObject.getString("visibility"));
                                    // Recommended items are read without a slug, unlike the
                                    // category food items further down.
                                    aMenuFoodPojo.setMenuFoodInfoAddon(aFoodDetailObject.getString("more"));
                                    aMenuFoodPojoList.add(aMenuFoodPojo);
                                }
                                aMainParentPojo1.setFoodPojo(aMenuFoodPojoList);
                            }
                            aMainMenuList.add(aMainParentPojo1);
                        }
                        // "list" and "mainCategories" are required. If either is missing,
                        // getJSONObject throws, the recommended group already added stays, the
                        // catch closes the dialog and loadData is skipped.
                        JSONObject aResponseObject = aObject.getJSONObject("list");
                        JSONArray aMainCategoriesArray = aResponseObject.getJSONArray("mainCategories");
                        for (int i = 0; i < aMainCategoriesArray.length(); i++) {
                            JSONObject aMainCategoryObject = aMainCategoriesArray.getJSONObject(i);
                            MenuMainParentPojo aMainParentPojo = new MenuMainParentPojo();
                            aMainParentPojo.setMainParentRestaurantId(aMainCategoryObject.getString("restaurant"));
                            aMainParentPojo.setMainParentCategoriesName(aMainCategoryObject.getString("name"));
                            aMainParentPojo.setMainParentCategoriesId(aMainCategoryObject.getString("_id"));
                            // subCategoriesLength is stored as the server's string, not counted
                            // from the array.
                            aMainParentPojo.setMainParentCategoriesLength(aMainCategoryObject.getString("subCategoriesLength"));
                            JSONArray aSubCategoriesArray = aMainCategoryObject.getJSONArray("subCategories");
                            if (aSubCategoriesArray.length() > 0) {
                                // "2" is set when subcategories exist, but the direct-food step
                                // below overwrites it with "1" when the category also has food.
                                // For example, 2 subcategories and 3 foods end as type "1", with
                                // both lists set.
                                aMainParentPojo.setMainDisplayType("2");
                                ArrayList<MenuSubCategoryPojo> aSubCategoryList = new ArrayList<>();
                                for (int l = 0; l < aSubCategoriesArray.length(); l++) {
                                    JSONObject aMainSubCategoriesObject = aSubCategoriesArray.getJSONObject(l);
                                    MenuSubCategoryPojo aMainSubCategoryPojo = new MenuSubCategoryPojo();
                                    aMainSubCategoryPojo.setMenuSubCatInfoId(aMainSubCategoriesObject.getString("_id"));
                                    aMainSubCategoryPojo.setMenuSubCatInfoName(aMainSubCategoriesObject.getString("name"));

                                    JSONArray aFoodDetailsArray = aMainSubCategoriesObject.getJSONArray("foodDetails");
                                    // A subcategory with no food items is left out. For example,
                                    // three subcategories, one of them without food, give a list
                                    // of two.
                                    if (aFoodDetailsArray.length() > 0) {
                                        ArrayList<MenuSubCatFoodPojo> aSubCategoryFoodList = new ArrayList<>();
                                        for (int m = 0; m < aFoodDetailsArray.length(); m++) {
                                            JSONObject aSubCategoriesObject = aFoodDetailsArray.getJSONObject(m);
                                            MenuSubCatFoodPojo aSubCatFoodPojo = new MenuSubCatFoodPojo();
                                            aSubCatFoodPojo.setMenuSubCatFoodInfoName(aSubCategoriesObject.getString("name"));
                                            aSubCatFoodPojo.setMenuSubCatFoodInfoDescription(aSubCategoriesObject.getString("description"));
                                            aSubCatFoodPojo.setMenuSubCatFoodInfoSlug(aSubCategoriesObject.getString("slug"));
                                            aSubCatFoodPojo.setMenuSubCatFoodInfoID(aSubCategoriesObject.getString("_id"));
                                            aSubCatFoodPojo.setMenuSubCatFoodInfoPrice(aSubCategoriesObject.getString("price"));
                                            aSubCatFoodPojo.setMenuSubCatFoodInfoAvatar(aSubCategoriesObject.getString("avatar"));
                                            aSubCatFoodPojo.setMenuSubCatFoodInfoVisiblity(aSubCategoriesObject.getString("visibility"));
                                            aSubCatFoodPojo.setMenuSubCatFoodInfoAddons(aSubCategoriesObject.getString("more"));
                                            aSubCategoryFoodList.add(aSubCatFoodPojo);
                                        }
                                        aMainSubCategoryPojo.setSubCatFoodPojo(aSubCategoryFoodList);
                                        aSubCategoryList.add(aMainSubCategoryPojo);
                                    }
                                    // The same list instance is set on every pass, so the group
                                    // ends up holding every kept subcategory. If all were left
                                    // out, it holds an empty list.
                                    aMainParentPojo.setSubcategoryPojo(aSubCategoryList);
                                }
                            }
                            // foodDetails is required on every main category, even one with
                            // subcategories. A missing key throws and stops parsing.
                            JSONArray aFoodDetailArray = aMainCategoryObject.getJSONArray("foodDetails");
                            if (aFoodDetailArray.length() > 0) {
                                aMainParentPojo.setMainDisplayType("1");
                                ArrayList<MenuFoodPojo> aMenuFoodPojoList = new ArrayList<>();
                                for (int k = 0; k < aFoodDetailArray.length(); k++) {
                                    JSONObject aFoodDetailObject = aFoodDetailArray.getJSONObject(k);
                                    MenuFoodPojo aMenuFoodPojo = new MenuFoodPojo();
                                    aMenuFoodPojo.setMenuFoodInfoName(aFoodDetailObject.getString("name"));
                                    aMenuFoodPojo.setMenuFoodInfoDescription(aFoodDetailObject.getString("description"));
                                    aMenuFoodPojo.setMenuFoodInfoSlug(aFoodDetailObject.getString("slug"));
                                    aMenuFoodPojo.setMenuFoodInfoID(aFoodDetailObject.getString("_id"));
                                    aMenuFoodPojo.setMenuFoodInfoPrice(aFoodDetailObject.getString("price"));
                                    aMenuFoodPojo.setMenuFoodInfoAvatar(aFoodDetailObject.getString("avatar"));
                                    aMenuFoodPojo.setMenuFoodInfoVisibility(aFoodDetailObject.getString("visibility"));
                                    aMenuFoodPojo.setMenuFoodInfoAddon(aFoodDetailObject.getString("more"));
                                    aMenuFoodPojoList.add(aMenuFoodPojo);
                                }
                                aMainParentPojo.setFoodPojo(aMenuFoodPojoList);
                            }
                            // Every main category is added, including one with neither
                            // subcategories nor food, which then has no display type.
                            aMainMenuList.add(aMainParentPojo);
                        }
                    } else {
                        RTEHelper.showResponseErrorAlert(getActivity(), aObject.getString("errors"));
                    }
                    // The dialog closes after parsing completes. On a JSONException the catch below
                    // closes it and loadData does not run.
                    if (aDialog.isShowing()) {
                        aDialog.dismiss();
                    }
                    // Runs after both the success path and the error-status path.
                    loadData(aMainMenuList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (aDialog.isShowing()) {
                        aDialog.dismiss();
                    }
                }
            }

            @Override
            public void onErrorListener() {
                // On a network error only the dialog closes. The list and the empty layout stay as
                // they were.
                if (aDialog.isShowing()) {
                    aDialog.dismiss();
                }
            }
        });
    }

    /**
     * The function used to load the menu list adapter
     *
     * @param aMainMenuList used to load the menu list into the adapter
     */
    private void loadData(ArrayList<MenuMainParentPojo> aMainMenuList) {
        // A new adapter is built on every load instead of updating the old one. An empty list
        // hides the ListView and shows the empty layout.
        if (aMainMenuList.size() > 0) {
            myEmptyLAY.setVisibility(View.GONE);
            myCategoryLV.setVisibility(View.VISIBLE);
            myAdapter = new MenuCategoryListAdapter(getActivity(), aMainMenuList);
            myCategoryLV.setAdapter(myAdapter);
        } else {
            myCategoryLV.setVisibility(View.GONE);
            myEmptyLAY.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A fresh SharedPreference is built before the menu-cart flag is reset. Any exception
            // here is logged and does not stop onResume.
            mySession = new SharedPreference(getActivity());
            mySession.putIsMenuCartStatus(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
