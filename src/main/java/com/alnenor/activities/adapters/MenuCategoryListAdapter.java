/*
 * Shows menu categories, with each row holding a title plus either a flat food list or an
 * expandable subcategory list, chosen by the category's display type. Each bind builds a fresh
 * adapter for the nested list that is shown and hides the other list. This lets one row layout
 * serve both kinds of category. The nested lists get their data from the category's food or
 * subcategory list.
 */
package com.alnenor.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alnenor.R;
import com.alnenor.pojo.MenuMainParentPojo;
import com.alnenor.textview.CustomTextView;
import com.alnenor.utils.DynamicHeightListview;
import com.alnenor.utils.ExpandableHeightListView;

import java.util.ArrayList;

/**
 * This class used as a ListAdapter for showing menu categories.
 */
public class MenuCategoryListAdapter extends BaseAdapter {

    /**
     * Global variable and Objects.
     */
    private Context myContext;
    private LayoutInflater myInflater;
    private ArrayList<MenuMainParentPojo> myMainMenuList;
    /**
     * These fields hold only the most recently created nested adapters, because every getView
     * replaces them.
     */
    private MenuFoodListAdapter myFoodAdapter;
    private MenuSubCatExpandabeAdapter myExpandAdapter;

    /**
     * This	Method is used for set data to Adapter.
     */
    public MenuCategoryListAdapter(Context aContext, ArrayList<MenuMainParentPojo> aMainMenuList) {
        this.myContext = aContext;
        this.myMainMenuList = aMainMenuList;
        myInflater = LayoutInflater.from(myContext);
    }

    @Override
    public int getCount() {
        return myMainMenuList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View aConvertView, ViewGroup parent) {
        ViewHolder aHolderView;
        // Inflates and looks up the title and both nested lists only when no recycled view is
        // given; otherwise the holder comes back from the tag.
        if (aConvertView == null) {
            aConvertView = myInflater
                    .inflate(R.layout.layout_inflate_menu_category_list_item, parent,
                            false);
            aHolderView = new ViewHolder();
            aHolderView.myNameTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_menu_category_list_item_TXT_title);
            aHolderView.myFoodLV = (DynamicHeightListview) aConvertView.findViewById(R.id.layout_inflate_menu_category_list_item_LV_food);
            aHolderView.mySubCatEXPLV = (ExpandableHeightListView) aConvertView.findViewById(R.id.layout_inflate_menu_category_list_item_LV_sub_cat);
            aConvertView.setTag(aHolderView);
        } else {
            aHolderView = (ViewHolder) aConvertView
                    .getTag();
        }

        aHolderView.myNameTXT.setText(myMainMenuList.get(position).getMainParentCategoriesName());

        // Display type "1", ignoring case, shows the food list; any other value, including an
        // empty one, shows the subcategory list.
        if (myMainMenuList.get(position).getMainDisplayType().equalsIgnoreCase("1")) {
            aHolderView.myFoodLV.setVisibility(View.VISIBLE);
            aHolderView.mySubCatEXPLV.setVisibility(View.GONE);
            // A new adapter is built on every bind, including for recycled rows, so the nested
            // list always matches this position's category.
            myFoodAdapter = new MenuFoodListAdapter(myContext, myMainMenuList.get(position).getFoodPojo());
            aHolderView.myFoodLV.setAdapter(myFoodAdapter);

        } else {
            aHolderView.myFoodLV.setVisibility(View.GONE);
            aHolderView.mySubCatEXPLV.setVisibility(View.VISIBLE);
            // The subcategory branch builds its adapter from getSubcategoryPojo, and
            // setExpanded(true) is then called on every bind that takes this branch.
            myExpandAdapter = new MenuSubCatExpandabeAdapter(myContext, myMainMenuList.get(position).getSubcategoryPojo());
            aHolderView.mySubCatEXPLV.setAdapter(myExpandAdapter);
            aHolderView.mySubCatEXPLV.setExpanded(true);

        }


        return aConvertView;
    }

    /**
     * Caches the title and both nested list views, so a recycled row can switch between the two
     * kinds.
     */
    class ViewHolder {
        private CustomTextView myNameTXT;
        private DynamicHeightListview myFoodLV;
        private ExpandableHeightListView mySubCatEXPLV;

    }


}
