/*
 * Signs the user in through Google or Facebook, exchanges the provider's token for the app's own
 * login at a server endpoint, stores the returned user data and opens the dashboard. onCreate
 * builds the Google client and registers the Facebook callback, so both must be in place before a
 * subclass calls callLoginWithGoogle or callLoginWithFacebook. Both providers answer through
 * onActivityResult, which hands every result to Facebook's callback manager and handles the Google
 * request code itself. The token is posted with OkHttp, whose callbacks run off the main thread,
 * so results return through runOnUiThread. On a 200 reply parseLoginData saves the profile,
 * switches on the notification settings, subscribes to four messaging topics and closes this
 * screen.
 */
package com.privarex.sscenglish.activity.base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.privarex.sscenglish.R;
import com.privarex.sscenglish.activity.DashboardActivity;
import com.privarex.sscenglish.definition.SharedPrefConstant;
import com.privarex.sscenglish.helper.LogHelper;
import com.privarex.sscenglish.helper.SharedPreferencesHelper;
import com.privarex.sscenglish.utility.ApiConstants;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for social login in activity
 */

public class SocialLoginBaseActivity extends BaseActivity
{
    /**
     * Collects Facebook login results; the Facebook callback registered below only fires because
     * onActivityResult forwards each result to this manager.
     */
    private CallbackManager callbackManager;
    private GoogleSignInClient googleSignInClient;

    /**
     * Request code that marks the Google sign-in result in onActivityResult; results with any
     * other code are left to the Facebook manager and the superclass.
     */
    private static final int RC_SIGN_IN = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs before the callback manager is created and the Facebook callback registered below.
        FacebookSdk.sdkInitialize(this);

        // requestIdToken makes the signed-in account carry an ID token, which is the value later
        // posted to the server; requestEmail asks for the email address too.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.google_web_client_id))
                .requestEmail()

                .build();

        callbackManager = CallbackManager.Factory.create();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        // Registered once per activity instance, so each successful Facebook login here reaches
        // callServerForSocialLoginToken.
        registerFacebookCallBack();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
    }

    // Calling google login
    public void callLoginWithGoogle()
    {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // The outcome comes back to onActivityResult tagged with RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    // Calling facebook login activity
    public void callLoginWithFacebook()
    {
        // Asks only for public_profile; the outcome is delivered through callbackManager to the
        // callback registered in onCreate.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
    }

    private void registerFacebookCallBack()
    {
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>()
                {
                    @Override
                    public void onSuccess(LoginResult loginResult)
                    {
                        AccessToken at = loginResult.getAccessToken();
                        String fb_token = at.getToken();
                        // The token string is read first, so logging out of the Facebook session
                        // here still leaves it to send to the server.
                        LoginManager.getInstance().logOut();
                        callServerForSocialLoginToken(fb_token, "facebook");
                    }

                    // Cancel and error both do nothing, so the user stays on this screen with no
                    // message.
                    @Override
                    public void onCancel()
                    {

                    }

                    @Override
                    public void onError(FacebookException exception)
                    {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Runs for every request code, before the Google check, so Facebook's manager can pick out
        // its own results.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN)
        {
            try
            {
                Task<GoogleSignInAccount> task = GoogleSignIn
                        .getSignedInAccountFromIntent(data);
                // getResult throws for a failed or cancelled sign-in, which lands in the catch,
                // skips the server call and asks the user to try again.
                callServerForSocialLoginToken(task.getResult().getIdToken(), "google");
            }
            catch (Exception e)
            {
                Toast.makeText(this, "Please try again!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void callServerForSocialLoginToken(String token, String type)
    {
        // The URL starts as API_LOGIN; "facebook" switches to API_LOGIN_FB, while "google" and any
        // other type post to API_LOGIN.
        String url  = ApiConstants.API_LOGIN;
        if(type.equals("facebook"))
            url = ApiConstants.API_LOGIN_FB;
        else if(type.equals("google"))
            url = ApiConstants.API_LOGIN;

        LogHelper.debug(TAG, "Login url - " + url);

        OkHttpClient restClient = getRESTClient();
        // The provider token travels as a single form field named "token".
        FormBody formBody = new FormBody.Builder().add("token", token).build();

        Request request = new Request.Builder().url(url).post(formBody).build();

        // enqueue sends the request in the background; both callbacks run on an OkHttp thread, so
        // UI work is posted to the main thread.
        restClient.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, final IOException e)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(SocialLoginBaseActivity.this,
                                "Please try again! "+e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response)
                    throws IOException
            {
                // The body is read here on the background thread, since reading it is I/O;
                // string() consumes the body, so it is read once and the text passed on.
                final String message = response.body().string();
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Only exactly 200 counts as success; any other code, such as 201 or 401,
                        // shows the retry toast.
                        if(response.code() == 200)
                        {
                            parseLoginData(message);
                        }
                        else
                            Toast.makeText(SocialLoginBaseActivity.this,
                                    "Please try again!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Expects a JSON object holding five string fields named by the SharedPrefConstant keys; all
     * five are read before the store call, so a missing key throws JSONException, nothing is saved
     * and the user stays on this screen.
     */
    public void parseLoginData(String data)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(data);

            // Storing the data in shared preferences
            SharedPreferencesHelper.storeUserDataInSharedPref(jsonObject.getString(SharedPrefConstant.STORE_USER_ACCESS_TOKEN),
                    jsonObject.getString(SharedPrefConstant.STORE_USER_ID),
                    jsonObject.getString(SharedPrefConstant.STORE_USER_NAME),
                    jsonObject.getString(SharedPrefConstant.STORE_USER_AVTAR),
                    jsonObject.getString(SharedPrefConstant.STORE_USER_EMAIL));

            // Settings and topics are set only after the user data is stored; finish after
            // startActivity takes the login screen off the back stack, so Back does not return to
            // it.
            keepAllSettingsTrue();
            subscribeToTopics();
            startActivity(new Intent(this, DashboardActivity.class));
            finish();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    // Default setting to true
    private void keepAllSettingsTrue()
    {

        // On every successful login the three switches are written as true in the default
        // preference file, overwriting any earlier choice.
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());

        //Save the default settings
        sharedPref.edit()
                .putBoolean(getString(R.string.pref_key_notification), true)
                .putBoolean(getString(R.string.pref_key_post), true)
                .putBoolean(getString(R.string.pref_key_question), true)
                .apply();
    }

    // Subscribe to all topics
    private void subscribeToTopics()
    {
        // One subscription per topic string; four topics in all.
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.fcm_admin));
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.fcm_link));
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.fcm_poll));
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.fcm_post));
    }
}
