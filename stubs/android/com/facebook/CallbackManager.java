// Stand-in for the Facebook SDK: no Facebook service. Turns the login screen's result (request
// code LoginManager.REQUEST_CODE) into the registered callback: RESULT_OK with String extra
// "access_token" (LoginManager.EXTRA_ACCESS_TOKEN) -> onSuccess; RESULT_OK without it -> onError;
// otherwise -> onCancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {
    private FacebookCallback<LoginResult> loginCallback;

    public void setLoginCallback(FacebookCallback<LoginResult> loginCallback) {
        this.loginCallback = loginCallback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE)
            return false;
        if (loginCallback == null)
            return true;
        if (resultCode != Activity.RESULT_OK || data == null) {
            loginCallback.onCancel();
            return true;
        }
        String token = data.getStringExtra(LoginManager.EXTRA_ACCESS_TOKEN);
        if (token == null) {
            loginCallback.onError(new FacebookException("No access token"));
            return true;
        }
        AccessToken accessToken = new AccessToken(token);
        AccessToken.setCurrentAccessToken(accessToken);
        loginCallback.onSuccess(new LoginResult(accessToken));
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
