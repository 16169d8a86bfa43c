// Stand-in for Google Sign-In client: no Google service; the sign-in screen is an Intent with
// action ACTION_SIGN_IN that the host plays (see GoogleSignIn for the result).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
