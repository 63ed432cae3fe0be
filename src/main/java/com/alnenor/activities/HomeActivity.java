/*
 * Hosts the restaurant's main screen, where four ripple tabs swap a fragment into content_frame
 * and restyle their icons and labels to mark the selected tab. On creation it binds the views,
 * posts a dashboard request whose reply sets the new-order badge and the saved currency symbol,
 * and may open a push-notification or order-request screen based on session flags. It then picks
 * the starting tab from saved flags and compares the installed version name with the one scraped
 * from the store page. On each resume it reconnects the shared socket and reports the restaurant's
 * status. The restaurant id read during setup is what the dashboard request sends.
 */
package com.alnenor.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.andexert.library.RippleView;
import com.alnenor.R;
import com.alnenor.Volley.ServiceRequest;
import com.alnenor.activities.tracking.ActivityRequestPage;
import com.alnenor.activities.tracking.PushNotificationPage;
import com.alnenor.fragment.AccountFragment;
import com.alnenor.fragment.DashboardFragment;
import com.alnenor.fragment.MenuFragment;
import com.alnenor.fragment.NewOrderFragment;
import com.alnenor.hockeyapp.FragmentActivityHockeyApp;
import com.alnenor.sharedpreference.SharedPreference;
import com.alnenor.socket.SocketHandler;
import com.alnenor.socket.SocketManager;
import com.alnenor.textview.CustomTextView;
import com.alnenor.utils.ConnectionDetector;
import com.alnenor.utils.HideSoftKeyboard;
import com.alnenor.utils.PkDialog;
import com.alnenor.utils.ProgressLoading;
import com.alnenor.utils.SessionManager;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * Implements OnRippleCompleteListener so tab taps reach onComplete only after each ripple
 * animation finishes.
 */
public class HomeActivity extends FragmentActivityHockeyApp implements RippleView.OnRippleCompleteListener {


    /**
     * Built during setup with myCallback and used in onResume to send the restaurant's status.
     */
    private SocketManager myManager;

    private SharedPreference mySession;

    /**
     * Each tab is a ripple container, an icon and a label; the selected tab gets the "_disable"
     * drawable and the colorPrimary label, and the others get "_enable" with #454545.
     */
    private RippleView myDashboardLAY, myNewOrderLAY, myMenuLAY, myAccountLAY;
    private ImageView myDashboardIMG, myNeworderIMG, myMenuIMG, myAccountIMG;
    private CustomTextView myDashboardTXT, myNewOrderTXT, myMenuTXT, myAccountTXT;

    /**
     * True only between a first back press and the Handler reset 2000 ms later.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static Activity myActivity;

    private ServiceRequest mRequest;

    private String show_tab = "";

    /**
     * restaurant_id is filled from the session's "driverid" entry and sent as res_id; the other
     * two are filled from the dashboard reply.
     */
    private String restaurant_id = "", str_neworder_count = "", str_currency_symbol = "";
    private SessionManager session;
    private ProgressLoading myDialog;
    /**
     * Computed once during setup, so later tab taps reuse this value rather than checking the
     * connection again.
     */
    private Boolean isInternetPresent = false;
    private ConnectionDetector myConnectionDetector;
    private SocketHandler socketHandler;

    private CustomTextView myNotificationCountTXT;

    /**
     * Passed to SocketManager at construction and attached again on every resume.
     */
    public SocketManager.SocketConnectCallBack myCallback = new SocketManager.SocketConnectCallBack() {
        @Override
        public void onSuccessListener(Object object) {
            if (object instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) object;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before classAndWidgetIntialize, because every findViewById call
        // there needs it.
        setContentView(R.layout.actvity_home);
        HideSoftKeyboard.setupUI(getWindow().getDecorView(), HomeActivity.this);
        myActivity = this;
        classAndWidgetIntialize();

    }

    /**
     * Builds helpers, binds views and reads the restaurant id before starting the request, because
     * the request sends that id. It then handles pending ad, order and detail screens, picks the
     * tab, and checks the version last.
     */
    private void classAndWidgetIntialize() {

        myManager = new SocketManager(HomeActivity.this, myCallback);

        mySession = new SharedPreference(HomeActivity.this);

        myDashboardLAY = (RippleView) findViewById(R.id.activity_home_RV_dashboard);
        myNewOrderLAY = (RippleView) findViewById(R.id.activity_home_RV_neworder);
        myMenuLAY = (RippleView) findViewById(R.id.activity_home_RV_menu);
        myAccountLAY = (RippleView) findViewById(R.id.activity_home_RV_account);

        myDashboardIMG = (ImageView) findViewById(R.id.activity_home_IMG_dashboard);
        myNeworderIMG = (ImageView) findViewById(R.id.activity_home_IMG_neworder);
        myMenuIMG = (ImageView) findViewById(R.id.activity_home_IMG_menu);
        myAccountIMG = (ImageView) findViewById(R.id.activity_home_IMG_account);

        myDashboardTXT = (CustomTextView) findViewById(R.id.activity_home_TXT_dashboard);
        myNewOrderTXT = (CustomTextView) findViewById(R.id.activity_home_TXT_neworder);
        myMenuTXT = (CustomTextView) findViewById(R.id.activity_home_TXT_menu);
        myAccountTXT = (CustomTextView) findViewById(R.id.activity_home_TXT_account);
        myNotificationCountTXT = (CustomTextView) findViewById(R.id.activity_home_TXT_notification_count);

        myDialog = new ProgressLoading(HomeActivity.this);
        session = new SessionManager(HomeActivity.this);

        myConnectionDetector = new ConnectionDetector(HomeActivity.this);
        // Connectivity is sampled here once, and DashboardAPI trusts this snapshot for the rest of
        // the activity's life.
        isInternetPresent = myConnectionDetector.isConnectingToInternet();
        socketHandler = SocketHandler.getInstance(this);


        HashMap<String, String> userDetails = session.getUserDetails();
        // The id stored under "driverid" is the one posted as res_id.
        restaurant_id = userDetails.get("driverid");

        clickListener();
        // The request is asynchronous, so the code below, including setFragment, runs before its
        // reply arrives.
        DashboardAPI();
        // When the session holds an ad, it opens PushNotificationPage with the ad title as
        // "Action", the message as "Message" and the banner as "Message_title".
        if (session.isAds()) {
            HashMap<String, String> push = session.getAds();
            String push_title = push.get("ad_title");
            String push_msg = push.get("ad_msg");
            String push_banner = push.get("ad_banner");

            System.out.println("--------jai----ads-title-----------" + push_title);

            Intent push_handler = new Intent(HomeActivity.this, PushNotificationPage.class);
            push_handler.putExtra("Action", push_title);
            push_handler.putExtra("Message", push_msg);
            push_handler.putExtra("Message_title", push_banner);
            push_handler.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(push_handler);

        }


        String notif_status = session.getNotificationStatus();
        System.out.println("DriverMapActivity Notification Status" + notif_status);

        // A pending "order_request" opens the request page as a "direct" "New Order". The status
        // is cleared only when alert data exists, so an empty alert leaves the flag set for the
        // next creation.
        if (notif_status.equalsIgnoreCase("order_request")) {

            if (session.getDriverAlertData().length() > 0) {

                Intent order_request_page = new Intent(HomeActivity.this, ActivityRequestPage.class);
                order_request_page.putExtra("order_id", session.getDriverAlertData());
                order_request_page.putExtra("status", "New Order");
                order_request_page.putExtra("request_type", "direct");
                order_request_page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(order_request_page);

                session.setNotificationStatus("");

            }

        }

        // The "order_detail" screen opens only when this activity's launch intent carries a
        // non-empty order_id, and only then is the flag cleared.
        if (!session.getDetailScreen().equalsIgnoreCase("")) {

            if (session.getDetailScreen().equalsIgnoreCase("order_detail")) {

                if (getIntent() != null && getIntent().getExtras() != null) {

                    if (getIntent().getExtras().getString("order_id") != null && !getIntent().getExtras().getString("order_id").equalsIgnoreCase("")) {

                        Intent order_request_page = new Intent(HomeActivity.this, ActivityRequestPage.class);
                        order_request_page.putExtra("order_id", getIntent().getExtras().getString("order_id"));
                        order_request_page.putExtra("status", "Accepted Order");
                        order_request_page.putExtra("request_type", "normal");
                        order_request_page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(order_request_page);

                        session.setDetailScreenStatus("");

                    }
                }

            }

        }


        if (mySession.isMenuCartStatus()) {
            mySession.putIsMenuCartStatus(true);
        }
        if (mySession.isNewOrderStatus()) {
            mySession.putIsNewOrderStatus(true);
        }


        // Tab selection runs after the notification handling, and the version check runs last.
        setFragment();

        forceUpdate();


    }

    /**
     * All four tabs route to onComplete, which tells them apart by view id.
     */
    private void clickListener() {
        myDashboardLAY.setOnRippleCompleteListener(this);
        myNewOrderLAY.setOnRippleCompleteListener(this);
        myMenuLAY.setOnRippleCompleteListener(this);
        myAccountLAY.setOnRippleCompleteListener(this);
    }

    //Fragment Replace Method
    private void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, fragment);
        ft.commit();
    }

    /**
     * With the cached flag false it shows the no-internet alert and sends nothing; otherwise it
     * posts to the dashboard endpoint.
     */
    private void DashboardAPI() {

        if (isInternetPresent) {
            String url = "https://restaurant-backend.example/mobile/restaurant/get_dashdata";
            PostRequest_Dashboard(url);
        } else {

            Alert(getResources().getString(R.string.alert_nointernet), getResources().getString(R.string.alert_nointernet_message));

        }

    }


    //Selects the starting tab from the saved menu / new order flags
    @SuppressLint("NewApi")
    private void setFragment() {

        if (mySession.isMenuCartStatus()) {
            replaceFragment(new MenuFragment());
            myDashboardIMG.setBackground(getResources().getDrawable(R.drawable.icon_dashboard_enable));
            myDashboardTXT.setTextColor(Color.parseColor("#454545"));
            myNeworderIMG.setBackground(getResources().getDrawable(R.drawable.icon_neworder_enable));
            myNewOrderTXT.setTextColor(Color.parseColor("#454545"));
            myMenuIMG.setBackground(getResources().getDrawable(R.drawable.icon_menu_disable));
            myMenuTXT.setTextColor(getResources().getColor(R.color.colorPrimary));
            myAccountIMG.setBackground(getResources().getDrawable(R.drawable.icon_account_enable));
            myAccountTXT.setTextColor(Color.parseColor("#454545"));
        } else {
            if (mySession.isNewOrderStatus()) {
                mySession.putIsNewOrderStatus(false);
                replaceFragment(new NewOrderFragment());
                myDashboardIMG.setBackground(getResources().getDrawable(R.drawable.icon_dashboard_enable));
                myDashboardTXT.setTextColor(Color.parseColor("#454545"));
                myNeworderIMG.setBackground(getResources().getDrawable(R.drawable.icon_neworder_disable));
                myNewOrderTXT.setTextColor(getResources().getColor(R.color.colorPrimary));
                myMenuIMG.setBackground(getResources().getDrawable(R.drawable.icon_menu_enable));
                myMenuTXT.setTextColor(Color.parseColor("#454545"));
                myAccountIMG.setBackground(getResources().getDrawable(R.drawable.icon_account_enable));
                myAccountTXT.setTextColor(Color.parseColor("#454545"));
            } else {
                replaceFragment(new DashboardFragment());
                myDashboardIMG.setBackground(getResources().getDrawable(R.drawable.icon_dashboard_disable));
                myDashboardTXT.setTextColor(getResources().getColor(R.color.colorPrimary));
            }


        }
    }


    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.activity_home_RV_dashboard:

                DashboardAPI();
                replaceFragment(new DashboardFragment());
                myDashboardIMG.setBackground(getResources().getDrawable(R.drawable.icon_dashboard_disable));
                myDashboardTXT.setTextColor(getResources().getColor(R.color.colorPrimary));
                myNeworderIMG.setBackground(getResources().getDrawable(R.drawable.icon_neworder_enable));
                myNewOrderTXT.setTextColor(Color.parseColor("#454545"));
                myMenuIMG.setBackground(getResources().getDrawable(R.drawable.icon_menu_enable));
                myMenuTXT.setTextColor(Color.parseColor("#454545"));
                myAccountIMG.setBackground(getResources().getDrawable(R.drawable.icon_account_enable));
                myAccountTXT.setTextColor(Color.parseColor("#454545"));
                break;
            case R.id.activity_home_RV_neworder:

                DashboardAPI();
                replaceFragment(new NewOrderFragment());
                myDashboardIMG.setBackground(getResources().getDrawable(R.drawable.icon_dashboard_enable));
                myDashboardTXT.setTextColor(Color.parseColor("#454545"));
                myNeworderIMG.setBackground(getResources().getDrawable(R.drawable.icon_neworder_disable));
                myNewOrderTXT.setTextColor(getResources().getColor(R.color.colorPrimary));
                myMenuIMG.setBackground(getResources().getDrawable(R.drawable.icon_menu_enable));
                myMenuTXT.setTextColor(Color.parseColor("#454545"));
                myAccountIMG.setBackground(getResources().getDrawable(R.drawable.icon_account_enable));
                myAccountTXT.setTextColor(Color.parseColor("#454545"));
                break;
            case R.id.activity_home_RV_menu:

                DashboardAPI();
                replaceFragment(new MenuFragment());
                myDashboardIMG.setBackground(getResources().getDrawable(R.drawable.icon_dashboard_enable));
                myDashboardTXT.setTextColor(Color.parseColor("#454545"));
                myNeworderIMG.setBackground(getResources().getDrawable(R.drawable.icon_neworder_enable));
                myNewOrderTXT.setTextColor(Color.parseColor("#454545"));
                myMenuIMG.setBackground(getResources().getDrawable(R.drawable.icon_menu_disable));
                myMenuTXT.setTextColor(getResources().getColor(R.color.colorPrimary));
                myAccountIMG.setBackground(getResources().getDrawable(R.drawable.icon_account_enable));
                myAccountTXT.setTextColor(Color.parseColor("#454545"));

                break;
            case R.id.activity_home_RV_account:

                DashboardAPI();
                replaceFragment(new AccountFragment());
                myDashboardIMG.setBackground(getResources().getDrawable(R.drawable.icon_dashboard_enable));
                myDashboardTXT.setTextColor(Color.parseColor("#454545"));
                myNeworderIMG.setBackground(getResources().getDrawable(R.drawable.icon_neworder_enable));
                myNewOrderTXT.setTextColor(Color.parseColor("#454545"));
                myMenuIMG.setBackground(getResources().getDrawable(R.drawable.icon_menu_enable));
                myMenuTXT.setTextColor(Color.parseColor("#454545"));
                myAccountIMG.setBackground(getResources().getDrawable(R.drawable.icon_account_disable));
                myAccountTXT.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getResources().getString(R.string.txt_exit), Toast.LENGTH_SHORT).show();
            // The Handler is created on the main thread, so the reset runs on the same thread that
            // reads the flag.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("calling", "calling");
        if (!socketHandler.getSocketManager().isConnected) {
            socketHandler.getSocketManager().connect();
        }

        myManager.setSocketConnectListenre(myCallback);

        myManager.sendUserStatus(mySession.getRestDetails().getRestaurantId(), "restaurant");
    }

    //--------------Dashboard API-----------
    private void PostRequest_Dashboard(String Url) {

        if (!myDialog.isShowing()) {
            myDialog.show();
        }

        System.out.println("--PostRequest_Dashboard---- Url----" + Url);

        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("res_id", restaurant_id);

        System.out.println("--PostRequest_Dashboard---- params----" + stringStringHashMap);

        mRequest = new ServiceRequest(HomeActivity.this);
        mRequest.makeServiceRequest(Url, Request.Method.POST, stringStringHashMap, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {

                try {
                    JSONObject mainobject = new JSONObject(response);

                    System.out.println("-----PostRequest_Dashboard--Response-----" + mainobject.toString(1));

                    String Sstatus = mainobject.getString("status");

                    // For example,
                    // {"status":"1","response":{"new_order":"3","currency_symbol":"$"}} saves "$"
                    // and shows the badge with "3". A missing key throws JSONException, which
                    // skips the badge update.
                    if (Sstatus.equals("1")) {
                        JSONObject jsonobject = mainobject.getJSONObject("response");
                        str_neworder_count = jsonobject.getString("new_order");
                        str_currency_symbol = jsonobject.getString("currency_symbol");
                        session.setKeyDynamicCurrency(str_currency_symbol);


                        // The string comparison means only a literal "0" hides the badge; any
                        // other text, such as "00", is shown as is.
                        if (jsonobject.getString("new_order").equalsIgnoreCase("0")) {
                            myNotificationCountTXT.setVisibility(View.GONE);
                        } else {
                            myNotificationCountTXT.setVisibility(View.VISIBLE);
                            myNotificationCountTXT.setText(jsonobject.getString("new_order"));
                        }


                    } else {
                        // On failure the reply must carry "errors"; without it the JSONException
                        // path only dismisses the dialog, with no alert.
                        String Smessage = mainobject.getString("errors");
                        Alert(getResources().getString(R.string.alert_sorry_label_title), Smessage);

                    }

                    if (Sstatus.equals("1")) {


                    }
                    if (myDialog.isShowing()) {
                        myDialog.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                }

            }

            @Override
            public void onErrorListener() {
                System.out.println("-----volleyerror---------");
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }

            }
        });


    }


    /**
     * Shows a PkDialog with one OK button that only dismisses it.
     */
    private void Alert(String title, String alert) {


        final PkDialog mDialog = new PkDialog(HomeActivity.this);
        mDialog.setDialogTitle(title);
        mDialog.setDialogMessage(alert);
        mDialog.setPositiveButton(getResources().getString(R.string.action_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.show();

    }

    /**
     * Reads the installed versionName and hands it to the background check with the application
     * context.
     */
    public void forceUpdate() {

        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String currentVersion = packageInfo.versionName;
        new ForceUpdateAsync(currentVersion, getApplicationContext()).execute();

    }

    // Reads the published version from the store page and asks for an update when it differs
    public class ForceUpdateAsync extends AsyncTask<String, String, JSONObject> {

        private String latestVersion;
        private String currentVersion;
        private Context context;

        public ForceUpdateAsync(String currentVersion, Context context) {
            this.currentVersion = currentVersion;
            this.context = context;
        }

        @Override
        protected JSONObject doInBackground(String... voids) {
            try {
                // Fetches the store page with a 30-second timeout and takes the first element
                // matching the CSS path. ownText returns only that element's direct text, not its
                // children's text. An IOException leaves latestVersion unset.
                Element versionElement = Jsoup.connect("https://play.google.com/store/apps/details?id=com.alnenor&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)")
                        .first();
                if (versionElement != null) {
                    latestVersion = versionElement.ownText();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            // The returned object is empty and is used only by the super call in onPostExecute.
            return new JSONObject();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // latestVersion stays null when the page could not be fetched or the selector matched
            // nothing, and in that case no dialog is shown; nor is one shown on a closing screen.
            if (latestVersion != null && !isFinishing()) {
                // This is a case-insensitive equality test, not an ordering. Installed "1.2"
                // against page "1.3" shows the dialog, and so does installed "1.4" against page
                // "1.3".
                if (!currentVersion.equalsIgnoreCase(latestVersion)) {
                    AlertDialog.Builder alertDialogBuilder;
                    // The Material alert theme is requested only on API 21 and above; older
                    // devices get the default dialog style.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        alertDialogBuilder = new AlertDialog.Builder(HomeActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                    else
                        alertDialogBuilder = new AlertDialog.Builder(HomeActivity.this);
                    // Back and outside taps cannot close the dialog, so the user must press yes or
                    // no.
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setTitle(getResources().getString(R.string.alert_update_TXT_title))
                            .setMessage(getResources().getString(R.string.alert_update_TXT_message))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // The market: scheme opens the store app. If no activity
                                        // handles it, the https page opens instead. The home
                                        // screen is finished in either case.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.alnenor")));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.alnenor")));
                                    }
                                    finish();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                // No just closes the dialog and leaves the activity running.
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert).show();
                }
            }
            super.onPostExecute(jsonObject);
        }
    }
}
