/*
 * Holds one lazily created SharedPreferences handle for the private login-credential file, shared
 * through with(). The first call's context builds the instance via Builder, which switches to the
 * application context; later calls ignore their context.
 */
package com.privarex.sscenglish.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.privarex.sscenglish.definition.SharedPrefConstant;

public class SharedPreferencesManager {

    public static SharedPreferencesManager singleTon;
    public SharedPreferences sharedPreferences;

    public SharedPreferencesManager(Context context) {
        this.sharedPreferences = context.getSharedPreferences(SharedPrefConstant.PREF_LOGIN_CREDENTIAL, Context.MODE_PRIVATE);
    }

    /**
     * The outer check skips locking once the instance exists; the inner one stops two threads that
     * both saw null from each building an instance.
     */
    static SharedPreferencesManager with(Context context) {
        if(singleTon == null) {
            synchronized (SharedPreferencesManager.class) {
                if(singleTon == null) {
                    singleTon = new SharedPreferencesManager.Builder(context).build();
                }
            }
        }
        return singleTon;
    }

    public String getString(String key, String defaultData) {
        return sharedPreferences.getString(key,defaultData);
    }

    public boolean getBoolean(String key, boolean defaultData) {
        return sharedPreferences.getBoolean(key,defaultData);
    }

    private static class Builder{

        private Context context;

        Builder(Context context) {
            // Only reached on first creation; a null context then throws here instead of failing
            // later inside getSharedPreferences.
            if (context == null){
                throw new IllegalArgumentException("Context must not be null.");
            }
            // Using the application context keeps the static singleton from holding on to an
            // activity.
            this.context = context.getApplicationContext();
        }
        public SharedPreferencesManager build() {
            return new SharedPreferencesManager(context);
        }
    }
}
