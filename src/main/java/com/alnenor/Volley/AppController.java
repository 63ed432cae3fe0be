package com.alnenor.Volley;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley request queue every request goes through.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here, so getInstance() returns null before the Application is created.
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * The "server.url" setting (e.g. http://127.0.0.1:8080), when given, replaces the scheme and
     * host of every request; unset, the app's own addresses are used.
     */
    private RequestQueue getRequestQueue() {
        // The queue is created on the first request and then shared by every later one.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    // Read on each request, so a change applies from the next request on.
                    String aServer = System.getProperty("server.url");
                    if (aServer == null || aServer.length() == 0) {
                        return originalUrl;
                    }
                    int aPathStart = originalUrl.indexOf('/', originalUrl.indexOf("://") + 3);
                    return aServer + (aPathStart < 0 ? "" : originalUrl.substring(aPathStart));
                }
            }));
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> aRequest) {
        getRequestQueue().add(aRequest);
    }
}
