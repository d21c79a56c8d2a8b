/*
 * Shows a splash screen that checks for network access, then reads the app's public store page in
 * the background to find the latest published version. If a version is found and differs from the
 * installed one, it opens UpdateVersionActivity. Otherwise, on API 23 and above, it makes sure
 * camera and storage permissions are granted. Once permissions are settled, a three-second delay
 * leads to HomeActivity, LoginActivity or MainScreen, depending on saved login, class and medium
 * preferences. The refresh icon lets the user retry the network check when offline.
 */
package com.prinobex;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinobex.utils.AppPreferences;
import com.prinobex.utils.Utils;

import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class SplashActivity extends AppCompatActivity {

	private String currentVersionName = "";
	private AppPreferences preferences;
	private ImageView refreshIm;
	private TextView noConnectionTv;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_splash);

		refreshIm = this.findViewById(R.id.refreshIm);
		noConnectionTv = this.findViewById(R.id.noConnectionTv);
		preferences = AppPreferences.getPrefs(this);
		try {
			// On failure the field keeps its empty default, so any online version found later will
			// not match it and will send the user to the update screen.
			currentVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The check runs on every launch, and the refresh icon repeats the same path after a
		// failed connection check.
		updateCall();

		refreshIm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateCall();
			}
		});
	}

	private void updateCall() {
		// When offline, only the retry controls appear and nothing else is started, so the user
		// stays here until a later tap succeeds.
		if(Utils.isNetworkConnected(this,true)){
			refreshIm.setVisibility(View.GONE);
			noConnectionTv.setVisibility(View.GONE);
			new GetVersionCode().execute();
		}else{
			refreshIm.setVisibility(View.VISIBLE);
			noConnectionTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Routes after a fixed 3000 ms delay. Example: is_login true with user_class "11" and
	 * user_medium set goes to HomeActivity; is_login true with either string empty goes to
	 * LoginActivity; is_login false goes to MainScreen whatever the strings hold. finishAffinity
	 * removes this screen and any below it from the task, so Back does not return here.
	 */
	private void startTimer() {
		new Handler().postDelayed(new Runnable() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void run() {
				if (preferences.getBooleanValue("is_login")
						&& (preferences.getStringValue("user_class").length() > 0)
						&& (preferences.getStringValue("user_medium").length() > 0)) {

					startActivity(new Intent(SplashActivity.this, HomeActivity.class));
					finishAffinity();
				}else if(preferences.getBooleanValue("is_login") && preferences.getStringValue("user_class").length()==0
						|| (preferences.getBooleanValue("is_login") && preferences.getStringValue("user_medium").length()==0)){
					startActivity(new Intent(SplashActivity.this, LoginActivity.class));
					finishAffinity();
				} else {
					startActivity(new Intent(SplashActivity.this, MainScreen.class));
					finishAffinity();
				}
			}
		}, 3000);
	}

	/**
	 * Holds the grant tally of the latest permission answer.
	 */
	int count = 0;

	/**
	 * True only when all three of camera, read storage and write storage are granted; a single
	 * missing one makes the caller ask again for the whole set.
	 */
	public static boolean checkPermission(Context context) {
		return ContextCompat.checkSelfPermission(context,
				Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.
				checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				&&ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Code 100 matches the code used by requestPermission. An empty result array is ignored,
		// so no timer starts for it.
		if (requestCode == 100 && grantResults.length > 0) {
			// Counts this answer's grants only; one new request follows when any is denied.
			count = 0;
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					count = count + 1;

				}
			}
			// Example: three results with two granted give count 2, not 3, so the request is
			// repeated instead of continuing.
			if (count == (grantResults.length)) {
				startTimer();
			} else {
				requestPermission(this);
			}
		}
	}

	/**
	 * The context must be an Activity, since it is cast for the request; the answer arrives in
	 * that activity's onRequestPermissionsResult with code 100.
	 */
	public static void requestPermission(final Context context) {
		String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
		ActivityCompat.requestPermissions((Activity) context, permissions, 100);
	}

	private void callPermission() {
		// Below API 23 permissions are granted at install time, so the timer starts directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkPermission(this)) {
				startTimer();
			} else {
				requestPermission(this);
			}
		} else {
			startTimer();
		}
	}

	/**
	 * Returns the first "htlgb" element text that matches the version pattern x.y.z, each part
	 * one or more digits. It returns null when none matches, when offline, or after an exception.
	 */
	class GetVersionCode extends AsyncTask<Void, String, String> {

		@Override
		protected String doInBackground(Void... voids) {
			String newVersion = null;
			try {
				if(Utils.isNetworkConnected(SplashActivity.this,true)) {
					// Fetches the store listing page for this package with a 30-second timeout;
					// any network or parse error falls to the catch and yields null.
					Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + "com.prinobex" + "&hl=en")
							.timeout(30000)
							.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
							.referrer("http://www.google.com")
							.get();
					Elements elements=document.getElementsByClass("htlgb");
					// Scans in document order, so the first matching text wins.
					for (int i=0;i<elements.size();i++) {
						newVersion = elements.get(i).text();
						// this will return only if the string matches the regex (meaning its a version no)
						if (Pattern.matches("^[0-9]+\\.[0-9]+\\.[0-9]+$", newVersion)) {
							return newVersion;
						}
					}
				}
				return null;
			}
			catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String onlineVersion) {
			super.onPostExecute(onlineVersion);
			// A null or empty result, meaning no version could be read, is treated like an
			// up-to-date app and continues to the permission step.
			if (onlineVersion != null && !onlineVersion.isEmpty()) {
				// The comparison is plain text, ignoring case: "1.2.10" against "1.2.9" counts as
				// different, and any mismatch opens the update screen, not only a newer online
				// version.
				if (!onlineVersion.equalsIgnoreCase(currentVersionName)) {
					startActivity(new Intent(SplashActivity.this,UpdateVersionActivity.class));
					SplashActivity.this.finish();
				}else {
					callPermission();
				}
			}else{
				callPermission();
			}
		}
	}
}
