/*
 * Wraps Volley so a caller can send a string request and get its result through a ServiceListener.
 * makeServiceRequest builds a StringRequest from a URL, HTTP method and form parameters, allows
 * caching, sets a single 90-second attempt and queues it on AppController's shared queue. A
 * successful response hands the raw body text to the listener, and any Volley error calls
 * onErrorListener. Only the most recent request is kept in a field, so cancelRequest reaches only
 * that one.
 */
package com.alnenor.Volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Creates Volley string requests and passes their results to a ServiceListener.
 */

public class ServiceRequest {
    //Initialization

    private StringRequest stringRequest;
    private String userID = "";
    private String gcmID = "";
    private Context context;

    /**
     * // Constructor of service request
     *
     * @param context
     */
    public ServiceRequest(Context context) {
        // Kept only so getCacheDir can reach the app's cache directory.
        this.context = context;
    }

    public File getCacheDir() {
        return context.getCacheDir();
    }

    /**
     * // Cancel requested request
     */
    public void cancelRequest() {
        // The field stays null until the first makeServiceRequest call, so cancelling before any
        // request does nothing.
        if (stringRequest != null)
            stringRequest.cancel();
    }


    /**
     * Make service request
     *
     * @param url
     * @param method
     * @param param
     * @param serviceListener
     */

    public void makeServiceRequest(String url, int method, final HashMap<String, String> param, final ServiceListener serviceListener) {
        // Each request answers its own listener, even when a later request is made on this object.
        stringRequest = new StringRequest(method, url,
                //Listen for response
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(ServiceRequest.class.toString(), "Response------->" + response);
                        try {
                            // The listener runs before any JSON parsing, so it gets the raw text
                            // even when the body is not JSON. Any exception from the listener or
                            // from parsing is caught and dropped here.
                            serviceListener.onCompleteListener(response);
                            JSONObject jsonResponse = new JSONObject(response);
                            jsonResponse.has("is_dead");

                        } catch (Exception e) {
                        }
                    }
                },
                //Listen for Error Response
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                            } else if (error instanceof AuthFailureError) {

                            } else if (error instanceof ServerError) {

                            } else if (error instanceof NetworkError) {

                            } else if (error instanceof ParseError) {

                            }
                        } catch (Exception e) {

                        }
                        // Every error kind ends in this same call, so the listener is never told
                        // which error happened.
                        serviceListener.onErrorListener();
                    }
                }

        ) {
            //Handle parameters for request
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley encodes this map into the request body only for POST, PUT and PATCH. With
                // GET it is not sent.
                return param;
            }
        };


        //Retry request
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        // This policy is replaced a few lines below, so only the later one takes effect.
        stringRequest.setRetryPolicy(defaultRetryPolicy);


        //Send request
        stringRequest.setShouldCache(true);
        // A timeout of 90000 ms with 0 retries means one attempt. A server that does not answer
        // within 90 seconds produces a TimeoutError, which reaches onErrorListener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000,
                // 90 seconds
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        // Queuing makes the call asynchronous, and the listeners run later on Volley's delivery
        // thread, which is the main thread by default.
        AppController.getInstance().addToRequestQueue(stringRequest);


    }


    /**
     * Interface listener for volley
     */
    public interface ServiceListener {
        /**
         * Receives the raw response body exactly as the server sent it.
         */
        void onCompleteListener(String response);

        void onErrorListener();

    }
}
