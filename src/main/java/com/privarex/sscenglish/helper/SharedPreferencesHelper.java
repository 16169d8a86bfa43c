/*
 * Static accessors for the signed-in user's session values and per-key ad flags, all reading and
 * writing one preferences file through the shared SharedPreferencesManager obtained with the
 * application instance. Getters fall back to fixed defaults when a key is absent, and writers use
 * apply(), which updates the in-memory values at once and saves to disk in the background.
 */
package com.privarex.sscenglish.helper;

import com.privarex.sscenglish.application.AppController;
import com.privarex.sscenglish.definition.SharedPrefConstant;

public class SharedPreferencesHelper {
    private String TAG = getClass().getSimpleName();

    public static String getAuthToken() {
        // Returns "NO_TOKEN" when no token is stored, so the token request header gets that text
        // rather than null.
        return SharedPreferencesManager
                .with(AppController.appController)
                .getString(SharedPrefConstant.STORE_USER_ACCESS_TOKEN, "NO_TOKEN");
    }

    public static String getUserID() {
        // A missing user id yields an empty string, not null.
        return SharedPreferencesManager
                .with(AppController.appController)
                .getString(SharedPrefConstant.STORE_USER_ID, "");
    }
    public static String getUserName() {
        return SharedPreferencesManager
                .with(AppController.appController)
                .getString(SharedPrefConstant.STORE_USER_NAME, "");
    }
    public static String getUserIcon() {
        return SharedPreferencesManager
                .with(AppController.appController)
                .getString(SharedPrefConstant.STORE_USER_AVTAR, "");
    }

    /**
     * The caller's string is the key itself, so it must match what was given to
     * storeAdCloseStatus; false when never stored.
     */
    public static boolean getAdStatus(String from) {
        return SharedPreferencesManager
                .with(AppController.appController)
                .getBoolean(from, false);
    }

    public static void storeAuthTokenInSharedPref(String token) {
        SharedPreferencesManager
                .with(AppController.appController)
                .sharedPreferences
                .edit()
                .putString(SharedPrefConstant.STORE_USER_ACCESS_TOKEN, token)
                .apply();
    }

    public static void storeAdCloseStatus(String from, boolean status) {
        SharedPreferencesManager
                .with(AppController.appController)
                .sharedPreferences
                .edit()
                .putBoolean(from, status)
                .apply();
    }

    /**
     * The user_info argument is saved under the email key. All five values go into one edit, so
     * they are applied together.
     */
    public static void storeUserDataInSharedPref(String token, String user_id, String user_name, String user_icon, String user_info) {
        SharedPreferencesManager
                .with(AppController.appController)
                .sharedPreferences
                .edit()
                .putString(SharedPrefConstant.STORE_USER_ACCESS_TOKEN, token)
                .putString(SharedPrefConstant.STORE_USER_EMAIL, user_info)
                .putString(SharedPrefConstant.STORE_USER_ID, user_id)
                .putString(SharedPrefConstant.STORE_USER_NAME, user_name)
                .putString(SharedPrefConstant.STORE_USER_AVTAR, user_icon)
                .apply();
    }
    /**
     * Removes exactly the five keys that storeUserDataInSharedPref writes; ad flags stored by
     * storeAdCloseStatus remain.
     */
    public static void removeUserDataInSharedPref() {
        SharedPreferencesManager
                .with(AppController.appController)
                .sharedPreferences
                .edit()
                .remove(SharedPrefConstant.STORE_USER_ACCESS_TOKEN)
                .remove(SharedPrefConstant.STORE_USER_EMAIL)
                .remove(SharedPrefConstant.STORE_USER_ID)
                .remove(SharedPrefConstant.STORE_USER_NAME)
                .remove(SharedPrefConstant.STORE_USER_AVTAR)
                .apply();
    }
}
