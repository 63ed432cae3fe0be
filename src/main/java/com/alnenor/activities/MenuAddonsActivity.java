/*
 * Shows the add-on choices for one food item in an expandable list and tracks which ones the user
 * picks. onCreate reads the food id and name from the intent extras and sets the header. Then,
 * when a connection is present, it posts the id to the base-pack service. The response becomes a
 * list of parent groups holding child options, and the adapter renders it with every group kept
 * open. Child clicks flip selection flags on those same objects, and both the adapter and
 * loadAddonList read them, so that list field is the state shared by parsing, display and
 * totalling.
 */
package com.alnenor.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.alnenor.R;
import com.alnenor.Volley.ServiceRequest;
import com.alnenor.activities.adapters.AddonExpandableListAdapter;
import com.alnenor.commonvalues.RTEHelper;
import com.alnenor.hockeyapp.ActivityHockeyApp;
import com.alnenor.pojo.AddOnParentPojo;
import com.alnenor.pojo.AddonChildPojo;
import com.alnenor.sharedpreference.SharedPreference;
import com.alnenor.textview.BoldCustomTextView;
import com.alnenor.utils.ConnectionDetector;
import com.alnenor.utils.ExpandableHeightListView;
import com.alnenor.utils.HideSoftKeyboard;
import com.alnenor.utils.ProgressLoading;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuAddonsActivity extends ActivityHockeyApp {

	private ConnectionDetector myConnectionManager;
	private SharedPreference mySession;
	private ServiceRequest myRequest;

	private RelativeLayout myBackLAY;
	private BoldCustomTextView myTitleTXT;

	/**
	 * Both start empty so the request body and title have a value when the activity is started
	 * without extras; a Bundle returns null for a missing key, so present extras without these
	 * keys replace them with null.
	 */
	private String myFoodIDStr = "";
	private String myFoodNameStr = "";

	private ExpandableHeightListView myAddonEXPLV;
	private AddonExpandableListAdapter myAdapter;
	/**
	 * Groups in display order: the combined add-on group first when there is one, then one group
	 * per base pack. It is created empty before the request is sent, filled by the response
	 * callback and then mutated in place by child clicks.
	 */
	private ArrayList<AddOnParentPojo> myParentAddonPojo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_menu_addons);
		HideSoftKeyboard.setupUI(getWindow().getDecorView(), this);
		// Order matters: the extras must be read before initializeHeader sets the title and before
		// classAndWidgetIntialize starts the request that sends the food id.
		getIntentnValues();
		initializeHeader();
		classAndWidgetIntialize();
	}

	private void getIntentnValues()
	{
		if(getIntent().getExtras()!=null)
		{
			myFoodIDStr = getIntent().getExtras().getString("FOODID");
			myFoodNameStr = getIntent().getExtras().getString("FOODNAME");
		}
	}

	private void initializeHeader()
	{
		myBackLAY = (RelativeLayout) findViewById(R.id.activity_menu_addons_LAY_back);
		myTitleTXT = (BoldCustomTextView) findViewById(R.id.activity_menu_addons_TXT_title);

		// Finishing is followed by overridePendingTransition so the screen leaves with the
		// slide_down animation instead of the default transition.
		myBackLAY.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.no_change, R.anim.slide_down);
			}
		});
		
		myTitleTXT.setText(myFoodNameStr);
	}

	private void classAndWidgetIntialize() {
		// The list must exist before getAddonListData runs, because the response callback appends
		// to it.
		myParentAddonPojo = new ArrayList<AddOnParentPojo>();
		myConnectionManager = new ConnectionDetector(this);
		mySession = new SharedPreference(this);
		
		myAddonEXPLV = (ExpandableHeightListView) findViewById(R.id.activity_menu_addons_LV_addons);
		
		getAddonListData();
	}

	/**
	 * Check for Internet Connection
	 * */
	private void getAddonListData() {
		// With no connection nothing is requested and no dialog is shown, so the list stays empty
		// and nothing is displayed.
		if (myConnectionManager.isConnectingToInternet()) {
			getAddonListDetails();
		}
	}
	
	private void getAddonListDetails() {

		// Every callback path closes this dialog: after a parse, on a JSONException and on a
		// transport error.
		final ProgressLoading aDialog = new ProgressLoading(this);

		if (!aDialog.isShowing())
			aDialog.show();

		HashMap<String, String> jsonParams = new HashMap<String, String>();
		jsonParams.put("food_id",myFoodIDStr);
		
		myRequest = new ServiceRequest(this);
		myRequest.makeServiceRequest("https://food-api.example/mobile/restaurant/getbasepack", Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
			
			@Override
			public void onCompleteListener(String response) {
				Log.e("response", response);

				try {
					JSONObject aObject = new JSONObject(response);
					
					// Only status "1" is parsed. Any other status shows the server's errors text,
					// but loadData still runs with whatever the list already holds; on a first
					// load that list is empty, so nothing appears.
					if(aObject.getString("status").equalsIgnoreCase("1"))
					{
						JSONArray aAddonArray = aObject.getJSONArray("addons");
						// All top-level add-ons are folded into one group titled from a string
						// resource and typed "multiple", so any number can be picked, and each
						// child keeps its own price.
						if(aAddonArray.length()>0)
						{
							AddOnParentPojo aParentPojo = new AddOnParentPojo();
							aParentPojo.setAddonParentTitle(getResources().getString(R.string.activity_menu_addons_TXT_title));
							aParentPojo.setDisplayType("multiple");
							ArrayList<AddonChildPojo> myChildAddonPojo = new ArrayList<AddonChildPojo>();
							
							for(int i=0;i<aAddonArray.length();i++)
							{
								JSONObject aAddonObject = aAddonArray.getJSONObject(i);
								AddonChildPojo aChildPojo = new AddonChildPojo();
							
								aChildPojo.setAddOnChildName(aAddonObject.getString("name"));
								aChildPojo.setAddonChildPrice(aAddonObject.getString("price"));
								aChildPojo.setAddonVisiblity(aAddonObject.getString("visibility"));
								aChildPojo.setAddonChildId(aAddonObject.getString("_id"));
								
								myChildAddonPojo.add(aChildPojo);
							}
							
							aParentPojo.setAddonChildPojo(myChildAddonPojo);
								
							myParentAddonPojo.add(aParentPojo);
						}
						
						// getJSONArray throws if "base_pack" is missing, which aborts the parse;
						// the catch below closes the dialog.
						JSONArray aBasePackMainArray = aObject.getJSONArray("base_pack");
						if(aBasePackMainArray.length()>0)
						{
							// Each base pack becomes its own group with a server-supplied type.
							// Its sub-pack children get an empty price, so they add nothing to the
							// total. They copy the parent id and name so a selection can be traced
							// back to its pack.
							for(int k=0;k<aBasePackMainArray.length();k++)
							{
								JSONObject aBasePackMainObject = aBasePackMainArray.getJSONObject(k);
								
								AddOnParentPojo aParentPojo = new AddOnParentPojo();
								aParentPojo.setAddonParentTitle(aBasePackMainObject.getString("name"));
								aParentPojo.setDisplayType(aBasePackMainObject.getString("type"));
								aParentPojo.setAddonParentId(aBasePackMainObject.getString("_id"));
								
								ArrayList<AddonChildPojo> myChildAddonPojo = new ArrayList<AddonChildPojo>();
								
								JSONArray aSubPackMainArray = aBasePackMainObject.getJSONArray("sub_pack");
								for(int i=0;i<aSubPackMainArray.length();i++)
								{
									JSONObject aSubPackObject = aSubPackMainArray.getJSONObject(i);
									AddonChildPojo aChildPojo = new AddonChildPojo();
								
									aChildPojo.setAddOnChildName(aSubPackObject.getString("name"));
									aChildPojo.setAddonChildId(aSubPackObject.getString("_id"));
									aChildPojo.setAddonVisiblity(aSubPackObject.getString("visibility"));
									
									aChildPojo.setAddonParentId(aBasePackMainObject.getString("_id"));
									aChildPojo.setAddonParentName(aBasePackMainObject.getString("name"));
									aChildPojo.setAddonChildPrice("");
									
									// A "single" group starts with its first child selected, so a
									// choice exists before any click; sub-packs A, B, C start as A
									// selected and B, C not.
									if(aBasePackMainObject.getString("type").equalsIgnoreCase("single") && i == 0)
									{
										aChildPojo.setAddonSelected(true);
									}
									
									myChildAddonPojo.add(aChildPojo);
								}
								
								aParentPojo.setAddonChildPojo(myChildAddonPojo);
									
								myParentAddonPojo.add(aParentPojo);
							}
						}
					}
					else
					{
						RTEHelper.showResponseErrorAlert(MenuAddonsActivity.this, aObject.getString("errors"));
					}
					
					loadData(myParentAddonPojo);
					
					// The dialog is dismissed here on a successful parse, and in the catch below
					// on a JSONException.
					if (aDialog.isShowing())
						aDialog.dismiss();
					
				} catch (JSONException e1) {
					e1.printStackTrace();
					if (aDialog.isShowing())
						aDialog.dismiss();
				}
			}
			
			@Override
			public void onErrorListener() {
				if (aDialog.isShowing())
					aDialog.dismiss();
				
			}
		}); 
	}
	
	/**
	 * An empty list installs no adapter and no listeners, so the screen shows nothing and clicks
	 * have no handler.
	 */
	private void loadData(final ArrayList<AddOnParentPojo> aParentAddonPojo) {

		if(aParentAddonPojo.size()>0)
		{
			myAdapter = new AddonExpandableListAdapter(MenuAddonsActivity.this, aParentAddonPojo);
			myAddonEXPLV.setAdapter(myAdapter);
			// setExpanded lets the height-adjusting list size itself to all rows, and expanding
			// every group by index makes all children visible at once.
			myAddonEXPLV.setExpanded(true);
			for (int i = 0; i < myAdapter.getGroupCount(); i++)
				myAddonEXPLV.expandGroup(i);

			myAddonEXPLV.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				// Consume group clicks so the groups stay expanded
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					return true;
				}
			});

			myAddonEXPLV.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

					// The group type picks the click rule: "multiple" toggles only the tapped
					// child, and any other type acts as a radio group. aParentAddonPojo and
					// myParentAddonPojo are the same list here, because the only caller passes the
					// field.
					if(aParentAddonPojo.get(groupPosition).getDisplayType().equalsIgnoreCase("multiple"))
					{
						AddonChildPojo aFoodPojo = myParentAddonPojo.get(groupPosition).getAddonChildPojo().get(childPosition);
					
						if(aFoodPojo.isAddonSelected())
						{
							aFoodPojo.setAddonSelected(false);
						}
						else
						{
							aFoodPojo.setAddonSelected(true);
						}
						myAdapter.notifyDataSetChanged();
					}
					else
					{
						// All children of the group are cleared first and then the tapped one is
						// set, so exactly one stays selected; tapping the already selected child
						// leaves it selected.
						for(int i=0;i<myParentAddonPojo.get(groupPosition).getAddonChildPojo().size();i++)
						{
							myParentAddonPojo.get(groupPosition).getAddonChildPojo().get(i).setAddonSelected(false);
						}
						
						AddonChildPojo aFoodPojo = myParentAddonPojo.get(groupPosition).getAddonChildPojo().get(childPosition);
					
						aFoodPojo.setAddonSelected(true);
					}
					
					myAdapter.notifyDataSetChanged();
					// The totals are recomputed after the flags have been updated for this click.
					loadAddonList();
					
					return true;
				}
			});
		}
	}
	
	/**
	 * Walks every group. For "multiple" groups it adds up the prices of selected children and
	 * joins their names with commas: selected Cheese at "10" and Olives at "2.5" give 12.5 and
	 * "Cheese,Olives". A child with an empty price adds nothing to the sum but still adds its
	 * name.
	 */
	private void loadAddonList() {
		
		try
		{
			String aSelectedMultipleStr = "";
			float aSelectedMultiplePrice = 0;
			
		for (int i = 0; i < myParentAddonPojo.size(); i++) 
		{

			if (myParentAddonPojo.get(i).getDisplayType().equalsIgnoreCase("multiple")) 
			{
				for (int m = 0; m < myParentAddonPojo.get(i).getAddonChildPojo().size(); m++) 
				{
					if (myParentAddonPojo.get(i).getAddonChildPojo().get(m).isAddonSelected()) 
					{
						if (!myParentAddonPojo.get(i).getAddonChildPojo().get(m).getAddonChildPrice().equalsIgnoreCase("")) 
						{
							// The zero check only chooses between assigning and adding; both give
							// the same sum, even when an earlier selected price was itself 0.
							if (aSelectedMultiplePrice == 0)
							{
								aSelectedMultiplePrice = Float.parseFloat(myParentAddonPojo.get(i).getAddonChildPojo().get(m).getAddonChildPrice());
							} 
							else 
							{
								aSelectedMultiplePrice = aSelectedMultiplePrice + Float.parseFloat(myParentAddonPojo.get(i).getAddonChildPojo().get(m).getAddonChildPrice());
							}
						}

						if (aSelectedMultipleStr.equalsIgnoreCase(""))
						{
							aSelectedMultipleStr = myParentAddonPojo.get(i).getAddonChildPojo().get(m).getAddOnChildName();
						}
						else
						{
							aSelectedMultipleStr = aSelectedMultipleStr + ","+ myParentAddonPojo.get(i).getAddonChildPojo().get(m).getAddOnChildName();
						}
					}
				}
			} 
			else
			{
				for (int y = 0; y < myParentAddonPojo.get(i).getAddonChildPojo().size(); y++) 
				{
					if (myParentAddonPojo.get(i).getAddonChildPojo().get(y).isAddonSelected()) 
					{
						// The selected single values are read and parsed but not kept
						myParentAddonPojo.get(i).getAddonChildPojo().get(y).getAddOnChildName();

						if (!myParentAddonPojo.get(i).getAddonChildPojo().get(y).getAddonChildPrice().equalsIgnoreCase("")) 
						{
							Float.parseFloat(myParentAddonPojo.get(i).getAddonChildPojo().get(y).getAddonChildPrice());
						}
					}
				}
			}
		}
		
		}
		catch (NumberFormatException e)
		{
			// A price that is not a number ends the whole walk at that child, and the partial sum
			// and names go out of scope with the method's locals.
			e.printStackTrace();
		}
		
	}
	
}
