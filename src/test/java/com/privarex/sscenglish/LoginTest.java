/*
 * Exercises sign-in and sign-out through StartActivity and SettingsActivity. signInWith stands in
 * for a provider's sign-in screen: it captures the intent the button starts and answers it with a
 * token in an extra. assertSignedIn then checks the effects of a successful sign-in: the dashboard
 * is started, the user id is stored, three notification preferences are on, four messaging topics
 * are subscribed, and the backend accepts the session. The logout test checks both the cleared
 * local values and that the backend now rejects the old user_id and token pair with 401.
 */
package com.privarex.sscenglish;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.privarex.sscenglish.activity.DashboardActivity;
import com.privarex.sscenglish.activity.SettingsActivity;
import com.privarex.sscenglish.activity.StartActivity;
import com.privarex.sscenglish.helper.SharedPreferencesHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    /** Clicks a sign-in button and answers the started sign-in screen with the token as the given extra. */
    private static void signInWith(StartActivity activity, int button, String action, String extra, String token) {
        activity.findViewById(button).performClick();
        // getNextStartedActivity consumes the recorded intent, so a later check in the same test
        // sees only activities started after this one.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, request.getAction());
        // receiveResult delivers the result to the activity's onActivityResult as if the provider
        // screen had returned RESULT_OK.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(extra, token));
    }

    /** Checks the user is stored, settings on, topics subscribed, the session live and the dashboard started. */
    private static void assertSignedIn(StartActivity activity, String userId) throws Exception {
        // peek leaves the intent in place, so the next line can still consume it and check its
        // class.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(userId, SharedPreferencesHelper.getUserID());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Each preference is read with default false, so a key that was never written fails just
        // like one set to false.
        for (int key : new int[]{R.string.pref_key_notification, R.string.pref_key_post, R.string.pref_key_question})
            assertTrue(prefs.getBoolean(activity.getString(key), false));
        // The comparison is between sets, so subscription order is ignored, but any extra or
        // missing topic fails.
        assertEquals(new HashSet<>(Arrays.asList("admin", "link", "poll", "post")), FirebaseMessaging.getInstance().getSubscribedTopics());
        // The backend's oauth endpoint must report the same user_id, which shows the stored
        // session is live on the server, not only saved locally.
        assertEquals(userId, new JSONObject(get("/v1/oauth")).getString("user_id"));
    }

    @Test
    public void googleSignInRefusedThenAccepted() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // An unknown id token is refused: a retry toast appears, the auth token stays "NO_TOKEN",
        // and no activity is started.
        signInWith(activity, R.id.googleSignInButton, "com.google.android.gms.auth.SIGN_IN", "id_token", "google-id-token-unknown");
        idleUntil(() -> "Please try again!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("NO_TOKEN", SharedPreferencesHelper.getAuthToken());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The same StartActivity instance is reused, so a refused attempt must leave it able to
        // sign in again.
        signInWith(activity, R.id.googleSignInButton, "com.google.android.gms.auth.SIGN_IN", "id_token", GOOGLE_TOKEN);
        assertSignedIn(activity, "101");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void facebookSignIn() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The Facebook path answers with an "access_token" extra instead of "id_token", and maps
        // to user id 102 rather than 101.
        signInWith(activity, R.id.facebookSignInButton, "com.facebook.LOGIN", "access_token", FACEBOOK_TOKEN);
        assertSignedIn(activity, "102");
    }

    @Test
    public void logoutFromSettingsEndsSession() throws Exception {
        // signIn returns the user's JSON. Its user_id and user_token are kept to replay the old
        // credentials after logout.
        JSONObject user = signIn(GOOGLE_TOKEN);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.logoutbtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The logout work starts only after the confirmation dialog's positive button is clicked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(StartActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // "NO_TOKEN" and an empty user id are the values the helper reports once signed out.
        assertEquals("NO_TOKEN", SharedPreferencesHelper.getAuthToken());
        assertEquals("", SharedPreferencesHelper.getUserID());
        // The raw request bypasses the app and sends the pre-logout credentials as headers. A 401
        // shows the server session ended, not just the local copy; try-with-resources closes the
        // response.
        Request oauth = new Request.Builder().url(host() + "/v1/oauth")
                .addHeader("user_id", user.getString("user_id")).addHeader("token", user.getString("user_token")).build();
        try (Response response = new OkHttpClient().newCall(oauth).execute()) {
            assertEquals(401, response.code());
        }
    }
}
