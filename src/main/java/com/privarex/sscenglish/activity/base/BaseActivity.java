/*
 * Shared base for the app's screens, providing helpers for fragment transactions, HTTP clients,
 * asset reading, Custom Tab links, permission requests and tab routing, plus interstitial and
 * banner ads. Ad display depends on the order of events. onStart asks the ad-manager endpoint,
 * keyed by the subclass name, for two flags, while onPostCreate starts loading the interstitial.
 * The ad is shown when it loads only if on_start is already true, and on back only if on_destroy
 * is true and the ad has loaded. logmeout and destroyToken end the session and return to
 * StartActivity in a fresh task.
 */
package com.privarex.sscenglish.activity.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.privarex.sscenglish.R;
import com.privarex.sscenglish.activity.HomeActivity;
import com.privarex.sscenglish.activity.IdiomsCategoryActivity;
import com.privarex.sscenglish.activity.LevelActivity;
import com.privarex.sscenglish.activity.PhrasesActivity;
import com.privarex.sscenglish.activity.QuizActivity;
import com.privarex.sscenglish.activity.StartActivity;
import com.privarex.sscenglish.helper.LogHelper;
import com.privarex.sscenglish.helper.SharedPreferencesHelper;
import com.privarex.sscenglish.models.HomeHelper;
import com.privarex.sscenglish.utility.ApiConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {

    /**
     * An instance field set from the runtime class, so in a subclass it holds that subclass's
     * simple name, for example "TabLinksActivity". It tags log lines and names the screen in the
     * ad-manager URL.
     */
    protected String TAG = this.getClass().getSimpleName();
    private InterstitialAd mInterstitialAd;
    /**
     * Both stay false until the ad-manager reply arrives, so no interstitial is shown before then.
     * They are written from OkHttp's callback thread.
     */
    private boolean showOnStart = false;
    private boolean showOnDestroy = false;
    /**
     * Request code matched again in onRequestPermissionsResult.
     */
    private static final int MY_WRITE_EXTERNAL_STORAGE_REQUEST_READ = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Hours wrap at 24. For example, 3725 s gives s=5, m=62%60=2 and h=1, so "01:02:05"; 90000 s
     * gives h=25%24=1, so "01:00:00".
     */
    protected static String convertSecondsToHMmSs(long seconds) {
        long s = seconds % 60;
        long m = (seconds / 60) % 60;
        long h = (seconds / (60 * 60)) % 24;
        return String.format("%02d:%02d:%02d", h, m, s);
    }

    protected void hideStatusBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Builds a new client on every call, with 15-second connect, read and write timeouts and no
     * automatic retry after a connection failure.
     */
    public OkHttpClient getRESTClient() {
        OkHttpClient.Builder newBuilder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS);
        newBuilder.retryOnConnectionFailure(false);
        return newBuilder
                .build();
    }

    /*
  Fragment Logic
   */
    public void addFragment(int containerViewId, Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(containerViewId, fragment)
                .commit();
    }

    public void addFragmentFromBottom(int containerViewId, Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out)
                .add(containerViewId, fragment)
                .commit();
    }

    public void replaceFragmentFromRightToLeft(int containerViewId, Fragment fragment) {
        // The remove and the replace are two separate transactions. Both are committed with state
        // loss allowed, so they do not throw once the activity state has been saved, unlike the
        // plain commit used elsewhere.
        removeFragmentFromRight(fragment);
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(containerViewId, fragment)
                .commitAllowingStateLoss();
    }

    public void replaceFragmentFromLeftToRight(int containerViewId, Fragment fragment) {
        removeFragmentFromLeft(fragment);
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                .replace(containerViewId, fragment)
                .commitAllowingStateLoss();
    }

    public void replaceFragment(int containerViewId, Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(containerViewId, fragment)
                .commit();
    }

    public void replaceFragmentFromBottom(int containerViewId, Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out)
                .replace(containerViewId, fragment)
                .commit();
    }

    public void removeFragmentFromBottom(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out)
                .remove(fragment)
                .commit();
    }

    public void replaceFragmentFromRight(int containerViewId, Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right)
                .replace(containerViewId, fragment)
                .commit();
    }

    public void addFragmentFromRight(int containerViewId, Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right)
                .add(containerViewId, fragment)
                .commit();
    }

    public void removeFragmentFromRight(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right)
                .remove(fragment)
                .commitAllowingStateLoss();
    }

    public void removeFragmentFromLeft(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_left)
                .remove(fragment)
                .commitAllowingStateLoss();
    }

    public void callURL(String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        // Tints the Custom Tab toolbar with the app's primary colour before launching the URL.
        builder.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(this, Uri.parse(url));
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after the subclass onCreate. The listener is set before loadAd so that the load
        // result reaches onInterstitialAdLoaded or onFailedAd.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.inter));
        mInterstitialAd.setAdListener(adListener);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        try {
            // Looks up the banner by the fixed id R.id.adView in whatever layout the subclass set.
            loadBannerAd(R.id.adView);
        } catch (Exception e) {
            // Layouts without a banner view are skipped.
        }
    }

    public void logmeout() {
        OkHttpClient client = getRESTClient();
        // The logout POST has an empty body; the user is identified only by the headers.
        FormBody formBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(ApiConstants.API_LOGOUT)
                .addHeader("user_id", SharedPreferencesHelper.getUserID())
                .addHeader("token", SharedPreferencesHelper.getAuthToken())
                .post(formBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Local sign-out happens whether or not the server call succeeds.
                destroyToken();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is not needed, only closed, before the local data is cleared.
                response.close();
                destroyToken();
            }
        });
    }

    public void loadCustomAdManager() {
        OkHttpClient client = getRESTClient();
        // The screen's class name is appended to the endpoint, so each screen gets its own pair of
        // flags.
        String request_url = ApiConstants.API_AD_MANAGER + TAG;
        LogHelper.debug(TAG, request_url);
        Request request = new Request.Builder()
                .url(request_url)
                .addHeader("user_id", SharedPreferencesHelper.getUserID())
                .addHeader("token", SharedPreferencesHelper.getAuthToken())
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed ad-manager request leaves both flags as they are and the user signed in.
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                JSONObject myObject = null;
                try {
                    myObject = new JSONObject(jsonData);
                    // on_destroy is assigned first. If on_start is missing, on_destroy has already
                    // been updated; if on_destroy is missing, neither flag changes.
                    showOnDestroy = myObject.getBoolean("on_destroy");
                    showOnStart = myObject.getBoolean("on_start");
                    LogHelper.debug(TAG, "AdStatus  - onStart : " + myObject.getBoolean("on_start") + ", on_destroy : " + myObject.getBoolean("on_destroy"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void destroyToken() {
        // OkHttp callbacks run off the main thread, so clearing data, starting the activity and
        // finishing are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferencesHelper.removeUserDataInSharedPref();
                Intent intent = new Intent(getApplicationContext(), StartActivity.class);
                // NEW_TASK together with CLEAR_TASK drops the existing back stack, so pressing
                // back from StartActivity does not return to a signed-in screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Forwards ad events to overridable hooks, so subclasses can react without replacing this
     * listener.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            onInterstitialAdLoaded();
        }

        @Override
        public void onAdFailedToLoad(int ad_error) {
            LogHelper.debug(TAG, "Error Code - " + ad_error);
            onFailedAd();
        }

        @Override
        public void onAdOpened() {
            onOpenAd();
        }

        @Override
        public void onAdLeftApplication() {
            // Code to be executed when the user has left the app.
        }

        @Override
        public void onAdClosed() {
            onCloseAd();
        }
    };

    protected void onInterstitialAdLoaded() {
        // The ad is shown at load time only if the ad-manager reply has already arrived with
        // on_start true; a reply that arrives later does not show it.
        if (mInterstitialAd.isLoaded()) {
            if (showOnStart) {
                mInterstitialAd.show();
            }
        }
    }

    /**
     * Empty hooks that subclasses may override.
     */
    protected void onOpenAd() {
    }

    protected void onCloseAd() {

    }

    protected void onFailedAd() {

    }

    /**
     * Reads the whole asset into memory in 8 KB chunks and decodes it as UTF-8. Returns null when
     * the asset cannot be opened or read.
     */
    public String loadJSON(String fileName) {
        String json = null;
        try {

            InputStream is = getAssets().open(fileName);

            ByteArrayOutputStream out = new ByteArrayOutputStream();

            byte[] buffer = new byte[8192];

            for (int read; (read = is.read(buffer)) != -1; )
                out.write(buffer, 0, read);

            is.close();

            json = new String(out.toByteArray(), "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Returns the entry names under the asset path, or null on an IOException.
     */
    public String[] listAssetFiles(String path) {

        String[] list;
        try {
            list = getAssets().list(path);
            return list;
        } catch (IOException e) {
            return null;
        }

    }

    public String getStringData(int id) {
        return getResources().getString(id);
    }

    /**
     * Shows a dialog with the disconnect message. Its button is the only way out, and pressing it
     * closes the dialog and finishes this activity.
     */
    public void showInternetAlert() {
        final AlertDialog.Builder shareDialog = new AlertDialog.Builder(this);
        View shareView = getLayoutInflater().inflate(R.layout.layout_alert_nointernet, null);
        final TextView text = shareView.findViewById(R.id.shareContent);
        final Button button = shareView.findViewById(R.id.shareButton);
        text.setText(getStringData(R.string.disonnectmessage));
        shareDialog.setView(shareView);
        // Cancel is disabled so that back or an outside tap cannot close the dialog.
        shareDialog.setCancelable(false);
        final AlertDialog alertDialog = shareDialog.show();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.setCancelable(true);
                alertDialog.dismiss();
                finish();
            }
        });
    }

    public void onClickTab(HomeHelper homeHelper) {
        // Stays 0 when getUrl is not a number, and 0 matches none of the branches below.
        int tabId = 0;
        try {
            tabId = Integer.parseInt(homeHelper.getUrl());
        } catch (Exception e) {
        }
        // A tab with options opens HomeActivity with the options passed as a string, and the tab
        // id is ignored. Otherwise the id picks the screen.
        if (homeHelper.getOptions().length() > 0) {
            Intent intent = new Intent(BaseActivity.this, HomeActivity.class);
            intent.putExtra("TABNAME",  homeHelper.getTabName());
            intent.putExtra("OPTIONS",  homeHelper.getOptions().toString());
            startActivity(intent);
        } else {
            // Id 1 opens the quiz with the tab's extra as PATH, and id 2 opens idiom categories.
            // Ids 3, 4 and 6 open PhrasesActivity with the paths "phrases", "oneword" and
            // "synonymsantonyms". Id 5 opens LevelActivity with the extra as LEVEL, and any other
            // id does nothing.
            if (tabId == 1) {
                startActivity(new Intent(BaseActivity.this, QuizActivity.class).putExtra("PATH", homeHelper.getExtra()));
            } else if (tabId == 2) {
                startActivity(new Intent(BaseActivity.this, IdiomsCategoryActivity.class));
            } else if (tabId == 3) {
                startActivity(new Intent(BaseActivity.this, PhrasesActivity.class).putExtra("PATH", "phrases"));
            } else if (tabId == 4) {
                startActivity(new Intent(BaseActivity.this, PhrasesActivity.class).putExtra("PATH", "oneword"));
            }
            else if (tabId ==5) {
                startActivity(new Intent(BaseActivity.this, LevelActivity.class).putExtra("LEVEL", homeHelper.getExtra()));
            }
            else if (tabId ==6) {
                startActivity(new Intent(BaseActivity.this, PhrasesActivity.class).putExtra("PATH", "synonymsantonyms"));
            }

        }
    }

    protected String getAppVersionName() {
        return "1.856.4.1259";
    }

    protected void loadBannerAd(int id) {
        // Throws if the layout has no view with this id; onPostCreate catches that.
        AdView adView = findViewById(id);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public Boolean isPermissionGranted() {
        // Checks the WRITE_EXTERNAL_STORAGE permission only.
        int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    public void askPermission() {
        // The result arrives in onRequestPermissionsResult under the request code above.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                MY_WRITE_EXTERNAL_STORAGE_REQUEST_READ);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Other request codes are ignored.
        switch (requestCode) {
            case MY_WRITE_EXTERNAL_STORAGE_REQUEST_READ: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                    // Reached when the result array is empty or the first result is not a grant. A
                    // grant does nothing further here.
                    Toast.makeText(this, "Permission Denied!", Toast.LENGTH_SHORT).show();
                }
                return;
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the flags are fetched again each time the screen becomes
        // visible.
        loadCustomAdManager();
    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown only when on_destroy came back true and the ad has loaded.
        // Back navigation goes ahead in every case.
        if (showOnDestroy) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
        super.onBackPressed();
    }
}
