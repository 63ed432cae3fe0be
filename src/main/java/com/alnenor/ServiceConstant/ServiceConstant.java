/*
 * Holds shared string constants: key names and action values (orders, jobs, payments, driver
 * steps, admin notices), plus the full endpoint URLs of the restaurant mobile API. Fields in an
 * interface are implicitly public, static and final, so callers can read them directly or by
 * implementing the interface, and the explicit modifiers on a few lines change nothing.
 */
package com.alnenor.ServiceConstant;

public interface ServiceConstant {

    String KEY0_TAG = "key0";
    String MESSAGE_TAG = "message";
    String ADMIN_INACTIVE_REST = "r2e_rest_logout";
    String Admin_Cancelled = "admin_cancel";

    /**
     * ACTION_TAG and ACTION_LABEL hold the same text, so a lookup through either constant reads
     * the same key.
     */
    String ACTION_TAG = "action";
    String ACTION_TAG_JOB_CANCELLED = "job_cancelled";
    String ACTION_TAG_JOB_REQUEST = "order_request";
    String ACTION_TAG_JOB_ASSIGNED = "job_assigned";
    String ACTION_LABEL = "action";
    String ACTION_TAG_RECEIVE_CASH = "receive_cash";
    public static final String ACTION_PENDING_TASK = "Accept_task";
    public static final String ACTION_LEFT_JOB = "Left_job";

    /**
     * Action values are plain strings compared as exact text, so a change in spelling or case here
     * alters which incoming value matches.
     */
    String ACTION_REJECT_TASK = "rejecting_task";

    String ACTION_TAG_ADVERSIMENT = "adds";
    String ACTION_TAG_PAYMENT_PAID = "payment_paid";
    String ACTION_TAG_PARTIALLY_PAID = "partially_paid";
    String Driver_Pickedup = "driver_pickedup";
    String Driver_Accepted = "driver_accepted";
    String Admin_Notification = "admin_notification";
    String Driver_Delivered = "driver_deliverd";


  /**
   * The socket address uses the same host as the REST endpoints but a chat path outside the mobile
   * prefix.
   */
  String SOCKET_HOST_URL = "https://food-backend.example/chat";
  /**
   * Every endpoint below starts with this prefix, yet each is written out in full rather than
   * built from it, so moving the host means editing every line.
   */
  String BASE_URL = "https://food-backend.example/mobile/";
  String LOGIN_URL = "https://food-backend.example/mobile/restaurant/login";
   String MODEUPDATE_URL = "https://food-backend.example/mobile/user/notification/mode";
   /**
    * DASHBOARD_DATA_URL and dashboard_Url hold the same address.
    */
   String DASHBOARD_DATA_URL = "https://food-backend.example/mobile/restaurant/get_dashdata";
    String AVAILABILITY_URL = "https://food-backend.example/mobile/restaurant/availability";
   String LOGOUT_URL = "https://food-backend.example/mobile/restaurant/logout";
   String APP_INFO = "https://food-backend.example/mobile/users/app_info";
   String FORGTPASSD_MAIL_CHK_URL = "https://food-backend.example/mobile/restaurant/forgotpass/mailcheck";
   String FORGTPASSD_MAIL_OTP_URL = "https://food-backend.example/mobile/restaurant/forgotpass/forgotPassword";
    String GET_BILLING_URL = "https://food-backend.example/mobile/restaurant/get/billings";
   String CHANGE_PASSWORD_URL = "https://food-backend.example/mobile/restaurant/changePassword";
    String MENU_CATGOIRIES_URL = "https://food-backend.example/mobile/restaurant/get/menu";
   String FOOD_VISIBILITY_URL = "https://food-backend.example/mobile/restaurant/food/visibility";
   String BASEPACK_VISIBILITY_URL="https://food-backend.example/mobile/restaurant/basepack/visibility";
    String ADDON_VISIBILITY_URL="https://food-backend.example/mobile/restaurant/addons/visibility";
    String UPDATE_BUSINESS_INFO_URL = "https://food-backend.example/mobile/restaurant/update_business/info";
    String GET_BUSINESS_INFO_URL = "https://food-backend.example/mobile/restaurant/get_business/info";
    String GETMENU_ADDONS_URL ="https://food-backend.example/mobile/restaurant/getbasepack";
    String new_OrderRequestDetail_Url="https://food-backend.example/mobile/restaurant/expand-orders";
    String accept_Order_Url="https://food-backend.example/mobile/restaurant/accept-orders";
    String reject_Order_Url="https://food-backend.example/mobile/restaurant/reject-orders";
    String new_orderList_Url="https://food-backend.example/mobile/restaurant/new-orders";
    String dashboard_Url="https://food-backend.example/mobile/restaurant/get_dashdata";
    String tracking_Url="https://food-backend.example/mobile/restaurant/track_order";
    String cancel_reasons_Url="https://food-backend.example/mobile/restaurant/getcancelreason";
}
