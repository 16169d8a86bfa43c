/*
 * Settings screen hosting a preference fragment built from R.xml.preference, a toolbar whose up
 * arrow acts as back, footer texts, and a logout button that asks for confirmation before calling
 * the inherited logmeout. While resumed it listens to the default SharedPreferences. Each of three
 * preference keys maps to one Firebase Cloud Messaging topic, which is subscribed when the value
 * turns true and unsubscribed when it turns false.
 */
package com.privarex.sscenglish.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.privarex.sscenglish.R;
import com.privarex.sscenglish.activity.base.BaseActivity;

public class SettingsActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	private static final String TAG = "SettingsActivity";
	private Toolbar toolbar;
	private Button logoutbtn;
	private TextView tvlove, tvversion;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		getSupportFragmentManager().beginTransaction().replace(R.id.flsetting, new SettingsFragment()).commit();

		toolbar = findViewById(R.id.toolbar);
		logoutbtn = findViewById(R.id.logoutbtn);
		logoutbtn.setOnClickListener(onClickListener);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		init();
	}

	private void init() {
		tvlove = findViewById(R.id.tvlovetext);
		tvversion = findViewById(R.id.tvversionnumber);
		tvlove.setText("Made with "+getString(R.string.heart_icon)+" by Quizapp.example");
		// The inherited getAppVersionName supplies the number shown after the v prefix.
		tvversion.setText("v"+getAppVersionName());
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause limits topic updates to changes made while
		// the screen is in the foreground, and unregistering drops the store's reference to this
		// activity once it pauses.
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key.equals(getString(R.string.pref_key_notification))) {
			// A missing value reads as false, so a removed preference unsubscribes from its topic.
			if (sharedPreferences.getBoolean(key, false))
				FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.fcm_link));
			else
				FirebaseMessaging.getInstance().unsubscribeFromTopic(getString(R.string.fcm_link));
		} else if (key.equals(getString(R.string.pref_key_post))) {
			if (sharedPreferences.getBoolean(key, false))
				FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.fcm_post));
			else
				FirebaseMessaging.getInstance().unsubscribeFromTopic(getString(R.string.fcm_post));
		} else if (key.equals(getString(R.string.pref_key_question))) {
			if (sharedPreferences.getBoolean(key, false))
				FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.fcm_poll));
			else
				FirebaseMessaging.getInstance().unsubscribeFromTopic(getString(R.string.fcm_poll));
		}
	}

	/**
	 * Static nested so the framework can recreate the fragment through its no-argument constructor
	 * without an outer activity instance.
	 */
	public static class SettingsFragment extends PreferenceFragmentCompat{
		@Override
		public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
			addPreferencesFromResource(R.xml.preference);
		}

	}

	/**
	 * Field initializers run at construction, before onCreate, so this listener is already set
	 * when onCreate attaches it to the logout button.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
			builder.setMessage("Are you sure you want to logout?");
			builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					logmeout();
				}
			});

			builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
				}
			});

			// Any exception from showing the dialog is shown in a toast instead of ending the
			// activity.
			try {
				builder.show();
			} catch (Exception e) {
				Toast.makeText(SettingsActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
			}
		}
	};
}
