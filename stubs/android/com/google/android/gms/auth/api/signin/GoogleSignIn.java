// Stand-in for Google Sign-In: no Google service. The sign-in screen's result Intent carries the
// ID token as String extra "id_token" (EXTRA_ID_TOKEN); no intent or no token (cancel, failure)
// makes the Task's getResult() throw.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static final String EXTRA_ID_TOKEN = "id_token";

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        final String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        return new Task<GoogleSignInAccount>() {
            @Override
            public GoogleSignInAccount getResult() {
                if (idToken == null)
                    throw new IllegalStateException("Google sign-in cancelled or failed");
                return new GoogleSignInAccount(idToken);
            }
        };
    }
}
