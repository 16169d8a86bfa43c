/*
 * Launch screen that decides between login and the dashboard. With no saved token it shows the
 * login fragment at once. Otherwise it shows a splash fragment and sends an asynchronous OkHttp
 * GET with user_id and token headers to the OAuth endpoint to check whether the token is still
 * valid. OkHttp calls back on a background thread, so both outcomes post their UI work with
 * runOnUiThread.
 */
package com.privarex.sscenglish.activity;

import android.content.Intent;
import android.os.Bundle;

import com.privarex.sscenglish.R;
import com.privarex.sscenglish.activity.base.SocialLoginBaseActivity;
import com.privarex.sscenglish.fragment.LoginFragment;
import com.privarex.sscenglish.fragment.SplashScreenFragment;
import com.privarex.sscenglish.helper.SharedPreferencesHelper;
import com.privarex.sscenglish.utility.ApiConstants;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class StartActivity extends SocialLoginBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		if (SharedPreferencesHelper.getAuthToken().equals("NO_TOKEN"))
			addLoginFragment();
		else {
			addFragment(R.id.flsplash, new SplashScreenFragment());
			verifyToken();
		}

	}

	private void verifyToken() {
		Request request = new Request.Builder().url(ApiConstants.API_OAUTH)
				.addHeader("user_id", SharedPreferencesHelper.getUserID())
				.addHeader("token", SharedPreferencesHelper.getAuthToken()).get().build();
		getRESTClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						addLoginFragment();
					}
				});
			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				// Only the status code is used, so the body is closed unread.
				response.close();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only an exact 200 opens the dashboard; any other code, such as 401, and
						// any network failure fall back to the login fragment in place of the
						// splash.
						if (response.code() == 200) {
							startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
							// Finishing keeps this screen off the back stack.
							finish();
						} else {
							addLoginFragment();
						}
					}
				});
			}
		});
	}

	private void addLoginFragment() {
		replaceFragment(R.id.flsplash, new LoginFragment());
	}
}
