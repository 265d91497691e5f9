/*
 * Initializes app-wide services once per process: Firebase first, then Mobile Ads with a request
 * configuration that names test devices, then the saved night mode so every activity starts in the
 * chosen theme.
 */
package com.melleria.sudokusolver;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);

        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add("CD5535F037E67F3BDC5D7B2B12CE1085");
        testDeviceIds.add("EA02EF771D68D33B20ACD65D9142B4E7");
        testDeviceIds.add("EDA69AF0A4F656CA699A4E50E8E41963");
        testDeviceIds.add("D870B097118768989B3C4F292147152C");

        // The test device list is set before MobileAds.initialize so that requests from those
        // devices are served as test ads.
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        MobileAds.initialize(this, initializationStatus -> {});

        initTheme();
    }

    /**
     * Set the theme
     */
    private void initTheme() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The theme is stored as a string preference and parsed into an AppCompatDelegate
        // night-mode constant; a missing value falls back to theme_default_value, and non-numeric
        // text would throw NumberFormatException.
        AppCompatDelegate.setDefaultNightMode(
                Integer.parseInt(sharedPrefs.getString(getString(R.string.theme_key),
                        getString(R.string.theme_default_value))));
    }
}
