/*
 * Wraps one Socket.IO client socket per instance for order, driver and admin events. connect()
 * registers the fixed handlers and opens the connection, and on each connect the handler emits a
 * join event carrying the static provider ID when one is set. Payloads of notification,
 * availability, inactive-status and restaurant-logout events go to the SocketCallBack. Payloads of
 * restaurant tracking, user tracking and order updates go to the single SocketConnectCallBack.
 * Delivery is on the UI thread when an Activity was given, otherwise on the socket's event thread;
 * the remaining handlers only log, and the send methods emit strings or objects.
 */
package com.alnenor.socket;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.github.nkzawa.emitter.Emitter.Listener;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import java.net.URISyntaxException;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketManager {

    /**
     * Created in the instance initializer below, so every SocketManager owns a separate client and
     * connection.
     */
    private Socket mSocket;
    private String provider_id = "";
    private Context context;
    private Activity activity;

    /* EVENTS FROM SOCKET */
    public static final String EVENT_NEW_MESSAGE = "notification";
    public static final String EVENT_USER_TRACKING = "r2e_user_tracking";
    public static final String EVENT_RESTAURANT_TRACKING = "r2e_restaurant_tracking";
    public static final String EVENT_DRIVER_LOCATION = "r2e_driver_current_location";
    public static final String EVENT_AVAILABILITY = "availability status";
    /**
     * Only emitted, by createRoom; the server's answer arrives as NETWORK_CREATED.
     */
    public static final String JOIN_NETWORK = "join network";
    public static final String NETWORK_CREATED = "network created";
    public static final String EVENT_CREATE_DRIVER = "create_driver";
    public static final String EVENT_CREATE_ORDER = "create_order";
    public static final String EVENT_ORDER_CREATED_LISTENER = "order_created";
    public static final String EVENT_ORDER_UPDATED = "OrderUpdated";
    public static final String EVENT_REMOVE_ORDER = "remove_order";
    public static final String EVENT_REMOVE_ORDER_LISTENER = "order removed sucessfully";
    public static final String EVENT_DRIVER_PICKEDUP = "driver_pickedup";
    public static final String EVENT_DRIVER_DELIVERED = "driver_deliverd";
    public static final String EVENT_DRIVER_ACCEPTED = "driver_accepted";
    public static final String EVENT_ADMIN_CANCEL = "admincancel";
    public static final String EVENT_ADMIN_NOTIFICATION = "admin_notification";
    public static final String EVENT_ORDER_REQUEST = "order_request";
    public static final String ADMIN_INACTIVE_STATUS = "r2e_check_inactive_status";
    public static final String ADMIN_INACTIVE_REST = "r2e_rest_logout";


    /**
     * Set only by the (SocketCallBack, Context) constructor; receives args[0] of the notification,
     * availability, inactive-status and restaurant-logout events.
     */
    private SocketCallBack callBack;

    /**
     * One shared slot for the tracking and order-update handlers, so whichever setter or
     * constructor ran last receives all three event types.
     */
    private SocketConnectCallBack location;

    /**
     * Set true by the connect handler and false by the disconnect handler, both on the socket's
     * thread.
     */
    public boolean isConnected = false;

    private HashSet<Object> uniqueBucket;

    /**
     * Static, so one value is shared by all instances and read by each instance's connect handler.
     */
    public static String sProviderID = "";

    private boolean isAdded = false;

    {
        // The URL comes from the "socket.url" system property, with a built-in fallback; if it
        // fails to parse, the exception is swallowed and mSocket stays null.
        try {
            mSocket = IO.socket(System.getProperty("socket.url", "https://orders.example/chat"));
            // With reconnection on, the client reconnects after a drop and fires EVENT_CONNECT
            // again, so onConnectMessage re-sends the join.
            mSocket.io().reconnection(true);
        } catch (URISyntaxException e) {
        }
    }

    /**
     * Registers the restaurant-tracking handler, which connect() does not add; setting location
     * here also redirects user-tracking and order-update payloads.
     */
    public void Trackridelocation(SocketConnectCallBack arg) {
        System.out.println("------onupdatelocation--------");
        this.location = arg;
        // off() before on() keeps repeated calls from queueing the same listener twice, which
        // would deliver each payload twice.
        mSocket.off(EVENT_RESTAURANT_TRACKING, onupdatelocation);
        mSocket.on(EVENT_RESTAURANT_TRACKING, onupdatelocation);
    }

    public void TrackridelocationUser(SocketConnectCallBack arg) {
        System.out.println("------TrackridelocationUser--------");
        this.location = arg;
        mSocket.off(EVENT_USER_TRACKING, onupdatelocation_after_started);
        mSocket.on(EVENT_USER_TRACKING, onupdatelocation_after_started);
    }

    /**
     * Like the two tracking methods, this replaces location for all three location-style events.
     */
    public void OrderUpdated(SocketConnectCallBack arg) {
        this.location = arg;
        mSocket.off(EVENT_ORDER_UPDATED, onOrderUpdated);
        mSocket.on(EVENT_ORDER_UPDATED, onOrderUpdated);
    }

    private Listener onActiveStatusListener = new Listener() {
        @Override
        public void call(final Object... args) {
            // Reads args[0], so these events must carry at least one argument.
            Log.d("SOCKET MANAGER", "active = " + args[0]);
            // activity is set only by the Activity constructor, and callBack only by the other
            // one, so in one instance at most one of them is non-null.
            if (activity != null)
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Re-checked inside the Runnable because it runs later on the UI thread.
                        if (callBack != null) {
                            callBack.onSuccessListener(args[0]);
                        }
                    }
                });
            else if (callBack != null) {
                callBack.onSuccessListener(args[0]);
            }
        }
    };


    /**
     * Handles EVENT_RESTAURANT_TRACKING and forwards the raw payload unchanged to location.
     */
    private Listener onupdatelocation = new Listener() {
        @Override
        public void call(final Object... args) {
            System.out.println("-------onupdatelocation-----srt---rest_tracking--" + args[0]);
            if (activity != null)
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (location != null) {
                            location.onSuccessListener(args[0]);
                        }
                    }
                });
            else if (location != null) {
                location.onSuccessListener(args[0]);
            }
        }
    };

    /**
     * Handles ADMIN_INACTIVE_REST, sending the payload to callBack the same way as the
     * notification handler.
     */
    private Listener onInActiveRestaurant = new Listener() {
        @Override
        public void call(final Object... args) {
            Log.d("SOCKET MANAGER", "ONUPDATELOCATION_AFTER_STARTED");
            if (activity != null)
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onSuccessListener(args[0]);
                        }
                    }
                });
            else if (callBack != null) {
                callBack.onSuccessListener(args[0]);
            }
        }
    };


    /**
     * Handles EVENT_USER_TRACKING, registered by TrackridelocationUser and never removed by the
     * class.
     */
    private Listener onupdatelocation_after_started = new Listener() {
        @Override
        public void call(final Object... args) {
            Log.d("SOCKET MANAGER", "ONUPDATELOCATION_AFTER_STARTED");
            if (activity != null)
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (location != null) {
                            location.onSuccessListener(args[0]);
                        }
                    }
                });
            else if (location != null) {
                location.onSuccessListener(args[0]);
            }
        }
    };


    /**
     * This and the other logging-only handlers ignore their payload and reach no callback.
     */
    private Listener onCreateOrder = new Listener() {
        @Override
        public void call(final Object... args) {
            Log.d("SOCKET MANAGER", "CREATEORDER");
        }
    };


    private Listener onCreatedOrderSuccessfully = new Listener() {
        @Override
        public void call(final Object... args) {
            Log.d("SOCKET MANAGER", "ORDERCREATED");
        }
    };


    private Listener onRemoveOrderSuccessfully = new Listener() {
        @Override
        public void call(final Object... args) {
            Log.d("SOCKET MANAGER", "ORDERREMOVED");
        }
    };


    private Listener onDriverPicked = new Listener() {
        @Override
        public void call(final Object... args) {
            Log.d("SOCKET MANAGER", "ONDRIVERPICKED");
        }
    };

    private Listener onDriverDelivered = new Listener() {
        @Override
        public void call(final Object... args) {
            Log.d("SOCKET MANAGER", "ONDRIVERDELIVERED");
        }
    };

    private Listener onAdminCancel = new Listener() {
        @Override
        public void call(final Object... args) {
            Log.d("SOCKET MANAGER", "ONADMINCANCEL");
            // Logs the first argument at error level, so this event also needs at least one
            // argument.
            Log.e("response", "" + args[0]);
        }
    };


    private Listener onDriverLocation = new Listener() {
        @Override
        public void call(final Object... args) {
            Log.d("SOCKET MANAGER", "onDriverLocation");
        }
    };


    private Listener onRequest = new Listener() {
        @Override
        public void call(final Object... args) {
            Log.d("SOCKET MANAGER", "onRequest");
        }
    };


    private Listener admin_notif = new Listener() {
        @Override
        public void call(final Object... args) {
            Log.d("SOCKET MANAGER", "onRequest");
        }
    };


    private Listener remove_order = new Listener() {
        @Override
        public void call(final Object... args) {
            Log.d("SOCKET MANAGER", "remove_order");
        }
    };

    /**
     * Handles EVENT_ORDER_UPDATED, which is registered only through OrderUpdated() and not by
     * connect().
     */
    private Listener onOrderUpdated = new Listener() {
        @Override
        public void call(final Object... args) {
            System.out.println("-------onOrderUpdated---listener-----srt--" + args[0]);
            Log.d("SOCKET MANAGER", "onOrderUpdated");
            if (activity != null)
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (location != null) {
                            location.onSuccessListener(args[0]);
                        }
                    }
                });
            else if (location != null) {
                location.onSuccessListener(args[0]);
            }

        }
    };

    private Listener onNetworkJoinListener = new Listener() {
        @Override
        public void call(final Object... args) {
            Log.d("SOCKET MANAGER", "Joined To Network");
        }
    };

    private Listener onConnectMessage = new Listener() {
        @Override
        public void call(final Object... args) {
            Log.e("SOCKET MANAGER", "Connected");
            JSONObject object = new JSONObject();
            // The join is sent only for a non-empty ID: with sProviderID "42" it emits
            // JOIN_NETWORK with {"user":"42"}, and with "" nothing is emitted. setTaskId must
            // therefore run before connect() or before a reconnect.
            if (sProviderID != null && sProviderID.length() > 0) {
                try {
                    object.put("user", sProviderID);
                    createRoom(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Set even when no room was joined, so true means connected, not joined.
            isConnected = true;
        }
    };

    private Listener onDriverAccepted = new Listener() {
        @Override
        public void call(final Object... args) {
            Log.d("SOCKET MANAGER", "onDriverAccepted");
        }
    };

    /**
     * After this, automatic reconnection can fire EVENT_CONNECT again, which sets the flag back to
     * true.
     */
    private Listener onDisconnectMessage = new Listener() {
        @Override
        public void call(final Object... args) {
            Log.e("SOCKET MANAGER", "DISCONNECTED");
            isConnected = false;
        }
    };

    /**
     * Handles EVENT_NEW_MESSAGE, the same event name sendMessage emits.
     */
    private Listener onNewMessage = new Listener() {
        @Override
        public void call(final Object... args) {
            Log.d("SOCKET MANAGER", "onNewMessage " + args[0]);
            if (activity != null)
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onSuccessListener(args[0]);
                        }
                    }
                });
            else if (callBack != null) {
                callBack.onSuccessListener(args[0]);
            }
        }
    };
    private Listener onavailalbilityupdate = new Listener() {
        @Override
        public void call(final Object... args) {
            Log.d("SOCKET MANAGER", "onAvailability_Updated " + args[0]);
            if (activity != null)
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onSuccessListener(args[0]);
                        }
                    }
                });
            else if (callBack != null) {
                callBack.onSuccessListener(args[0]);
            }
        }
    };

    /**
     * Gives UI-thread delivery for location-style payloads; callBack stays null with this
     * constructor.
     */
    public SocketManager(Activity activity, SocketConnectCallBack arg) {
        this.activity = activity;
        this.location = arg;
    }

    /**
     * Leaves activity null, so callBack is invoked directly on the socket's event thread.
     */
    public SocketManager(SocketCallBack arg, Context mContext) {
        this.callBack = arg;
        this.context = mContext;
    }

    /**
     * Only swaps the receiver; listeners stay as they are, so the events must already be
     * registered through the tracking methods.
     */
    public void setSocketConnectListenre(SocketConnectCallBack arg) {
        this.location = arg;
    }

    /**
     * Writes the static field, so the last call from any instance sets the ID used by all of them.
     */
    public void setTaskId(String providerID) {
        this.sProviderID = providerID;
        Log.e("SOCKET MANAGER", "providerID " + providerID);
    }

    public void connect() {
        try {
            // Each handler is a field instance, so off() matches it by identity and a second
            // connect() does not stack duplicates.
            removeListener();
            Log.d("SOCKET MANAGER", "Connecting.... ");
            mSocket.on(EVENT_NEW_MESSAGE, onNewMessage);
            mSocket.on(Socket.EVENT_CONNECT, onConnectMessage);
            mSocket.on(Socket.EVENT_DISCONNECT, onDisconnectMessage);
            mSocket.on(NETWORK_CREATED, onNetworkJoinListener);
            mSocket.on(EVENT_AVAILABILITY, onavailalbilityupdate);
            mSocket.on(EVENT_ORDER_CREATED_LISTENER, onCreatedOrderSuccessfully);
            mSocket.on(EVENT_DRIVER_LOCATION, onDriverLocation);
            mSocket.on(EVENT_ORDER_REQUEST, onRequest);
            mSocket.on(EVENT_ADMIN_NOTIFICATION, admin_notif);
            mSocket.on(EVENT_CREATE_ORDER, onCreateOrder);
            mSocket.on(EVENT_REMOVE_ORDER, remove_order);
            mSocket.on(EVENT_REMOVE_ORDER_LISTENER, onRemoveOrderSuccessfully);
            mSocket.on(EVENT_DRIVER_PICKEDUP, onDriverPicked);
            mSocket.on(EVENT_DRIVER_DELIVERED, onDriverDelivered);
            mSocket.on(EVENT_ADMIN_CANCEL, onAdminCancel);
            mSocket.on(ADMIN_INACTIVE_REST, onInActiveRestaurant);
            mSocket.on(EVENT_DRIVER_ACCEPTED, onDriverAccepted);
            mSocket.on(ADMIN_INACTIVE_STATUS, onActiveStatusListener);
            // Any exception from registering or connecting is discarded, so isConnected is the
            // only sign of success.
            mSocket.connect();
        } catch (Exception e) {

        }
    }

    /**
     * Emits {"from": aUserID, "type": aType} on the same event name that onActiveStatusListener
     * listens for.
     */
    public void sendUserStatus(String aUserID, String aType) {
        try {
            JSONObject aObject = new JSONObject();
            aObject.put("from", aUserID);
            aObject.put("type", aType);
            mSocket.emit(ADMIN_INACTIVE_STATUS, aObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each off(...) call removes only the exact listener instance passed in.
     * EVENT_RESTAURANT_TRACKING, EVENT_USER_TRACKING and EVENT_ORDER_UPDATED are not removed here:
     * connect() does not add them back, so tracking set up before connect() stays.
     */
    private void removeListener() {
        // Failures are printed and not rethrown, so connect() goes on registering.
        try {
            mSocket.off(EVENT_NEW_MESSAGE, onNewMessage);
            mSocket.off(Socket.EVENT_CONNECT, onConnectMessage);
            mSocket.off(Socket.EVENT_DISCONNECT, onDisconnectMessage);
            mSocket.off(NETWORK_CREATED, onNetworkJoinListener);
            mSocket.off(EVENT_AVAILABILITY, onavailalbilityupdate);
            mSocket.off(EVENT_ORDER_CREATED_LISTENER, onCreatedOrderSuccessfully);
            mSocket.off(EVENT_DRIVER_LOCATION, onDriverLocation);
            mSocket.off(EVENT_ORDER_REQUEST, onRequest);
            mSocket.off(EVENT_ADMIN_NOTIFICATION, admin_notif);
            mSocket.off(EVENT_CREATE_ORDER, onCreateOrder);
            mSocket.off(EVENT_REMOVE_ORDER, remove_order);
            mSocket.off(EVENT_REMOVE_ORDER_LISTENER, onRemoveOrderSuccessfully);
            mSocket.off(EVENT_DRIVER_PICKEDUP, onDriverPicked);
            mSocket.off(EVENT_DRIVER_DELIVERED, onDriverDelivered);
            mSocket.off(EVENT_ADMIN_CANCEL, onAdminCancel);
            mSocket.off(ADMIN_INACTIVE_REST, onInActiveRestaurant);
            mSocket.off(EVENT_DRIVER_ACCEPTED, onDriverAccepted);
            mSocket.off(ADMIN_INACTIVE_STATUS, onActiveStatusListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the restaurant-tracking listener is removed; user-tracking and order-update listeners
     * and the location callback stay.
     */
    public void stoprestTrackingEvent() {
        mSocket.off(EVENT_RESTAURANT_TRACKING, onupdatelocation);
    }

    public void disconnect() {
        try {
            // Only the notification handler is removed before disconnecting; the others stay on
            // the socket until the next connect() clears and re-adds them.
            mSocket.off(EVENT_NEW_MESSAGE, onNewMessage);
            mSocket.disconnect();
        } catch (Exception e) {
        }

    }

    public void sendMessage(String message) {
        // TextUtils.isEmpty is true for both null and "", so those are not sent.
        if (!TextUtils.isEmpty(message)) {
            System.out.println("--srt--sendMessage----" + message.toString());
            mSocket.emit(EVENT_NEW_MESSAGE, message);
        }
    }

    public void sendOrderId(Object msg) {
        // msg.toString() requires a non-null msg. Only an empty string form is skipped: an empty
        // JSONObject renders as "{}" and is still emitted.
        if (!TextUtils.isEmpty(msg.toString())) {
            mSocket.emit(EVENT_CREATE_ORDER, msg);
        }
    }

    public void removeOrderId(Object msg) {
        // Same check as sendOrderId, but emitted on EVENT_REMOVE_ORDER, the event remove_order
        // also listens for.
        if (!TextUtils.isEmpty(msg.toString())) {
            mSocket.emit(EVENT_REMOVE_ORDER, msg);
        }
    }


    /**
     * Called by the connect handler with a {"user": id} object; a null argument is skipped without
     * emitting.
     */
    public void createRoom(Object userID) {
        Log.d("SOCKET MANAGER", "Joining ROOM..");
        if (userID != null) {
            mSocket.emit(JOIN_NETWORK, userID);
        }
    }

    /**
     * Receives the restaurant-tracking, user-tracking and order-update payloads, as args[0]
     * unchanged.
     */
    public interface SocketConnectCallBack {
        /**
         * interface method to return response object
         */
        void onSuccessListener(Object response);
    }

    /**
     * Receives notification, availability, inactive-status and restaurant-logout payloads from the
     * callback constructor's instance.
     */
    public interface SocketCallBack {
        /**
         * interface method to return response object
         */
        void onSuccessListener(Object response);
    }


}
