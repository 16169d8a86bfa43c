/*
 * Publishes the running Application in the static appController once onCreate runs. It creates a
 * single Volley RequestQueue lazily, on the first addToRequestQueue call, and every later request
 * shares that queue.
 */
package com.privarex.sscenglish.application;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class AppController extends Application {

    public static AppController appController;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        appController = this;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(req);
    }
}
