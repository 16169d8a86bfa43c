// Stand-in for Facebook Login: no Facebook service. logInWithReadPermissions starts an Intent with
// action ACTION_LOGIN for result with REQUEST_CODE (64206), which the host plays; the result
// Intent carries the access token as String extra "access_token" (EXTRA_ACCESS_TOKEN) and reaches
// the callback through CallbackManager.onActivityResult.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.setLoginCallback(callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
