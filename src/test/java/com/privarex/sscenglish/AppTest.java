package com.privarex.sscenglish;

import com.google.firebase.messaging.FirebaseMessaging;
import com.privarex.backend.BackendServer;
import com.privarex.sscenglish.helper.SharedPreferencesHelper;
import com.privarex.sscenglish.helper.SharedPreferencesManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh backend replacement from its seed for every test, always on the
 * same 127.0.0.1 port, which the sscenglish.host setting points the app at; no stored user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String GOOGLE_TOKEN = "google-id-token-ananya";
    protected static final String FACEBOOK_TOKEN = "fb-access-token-rohit";

    private static BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        int port = 0;
        if (backend != null) {
            port = Integer.parseInt(backend.url().substring(backend.url().lastIndexOf(':') + 1));
            backend.stop();
        }
        backend = BackendServer.start(port);
        System.setProperty("sscenglish.host", backend.url());
        SharedPreferencesManager.singleTon = null;
        FirebaseMessaging.getInstance().getSubscribedTopics().clear();
    }

    @After
    public void resetSingletons() throws Exception {
        java.lang.reflect.Method tearDown = com.bumptech.glide.Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        java.lang.reflect.Field rate = hotchemi.android.rate.AppRate.class.getDeclaredField("singleton");
        rate.setAccessible(true);
        rate.set(null, null);
        // ViewModelProviders keeps the first test's Application, and with it its database, in a static.
        java.lang.reflect.Field factory = android.arch.lifecycle.ViewModelProvider.AndroidViewModelFactory.class
                .getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    protected static String host() {
        return backend.url();
    }

    /** Stops the backend, so every call fails as with no network. */
    protected static void stopBackend() {
        backend.stop();
    }

    /** Signs in at the backend as the app does and stores the user the way the app stores it. */
    protected static JSONObject signIn(String googleToken) throws Exception {
        JSONObject user = new JSONObject(call(new Request.Builder().url(host() + "/v1/login")
                .post(new FormBody.Builder().add("token", googleToken).build())));
        SharedPreferencesHelper.storeUserDataInSharedPref(user.getString("user_token"), user.getString("user_id"),
                user.getString("user_name"), user.getString("user_avtar"), user.getString("user_email"));
        return user;
    }

    /** Calls the backend as the signed-in user; returns the body. */
    protected static String get(String path) throws Exception {
        return call(new Request.Builder().url(host() + path)
                .addHeader("user_id", SharedPreferencesHelper.getUserID())
                .addHeader("token", SharedPreferencesHelper.getAuthToken()));
    }

    private static String call(Request.Builder request) throws Exception {
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    /** Runs the main looper (network callbacks, posts) until the condition holds, at most 10 s. */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.call())
                return;
            Thread.sleep(50);
        }
        fail("condition not met in 10 s");
    }
}
