/*
 * Runs at app startup through androidx.startup and prepares the ad SDK once per process. When ads
 * are enabled it builds the single AdManager, loads test device ids from resources into request
 * settings, installs those settings on the shared AdClient, starts MobileAds and then publishes
 * the manager in AdManager.instance. When ads are disabled nothing is set up and null is returned.
 */
package com.tornerel.ads;

import com.tornerel.bbudget.R;
import adclient.AdClient;

import adconfig.RequestSettings;

import app.ads.AdManager;
import app.ads.AdsInitializer;

import android.content.Context;
import android.util.Log;

import androidx.work.WorkManagerInitializer;

import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.startup.Initializer;

public class AdMobInitializer
        implements Initializer
{

    /**
     * The startup library runs WorkManager's initializer before this one, because of the class
     * listed here.
     */
    @Override
    public final List dependencies()
    {
        return Arrays.asList(WorkManagerInitializer.class);
    }

    @Override
    public final Object create(Context appContext)
    {
        AdManager result = null;
        // With ads disabled no settings or SDK calls happen, and the result stays null.
        if (!AdManager.enabled)
        {
            Log.i(AdManager.TAG, "Ads are DISABLED!");
        }
        else
        {
            Log.i(AdManager.TAG, "Ads are ENABLED!");
            // Later calls skip setup and return the manager stored by the first call.
            if (AdManager.instance == null)
            {
                AdManager adManager = new AdManager();
                // The interstitial, reward and banner slots start empty.
                adManager.interstitialManager = null;
                adManager.rewardAds = null;
                adManager.bannerAd = null;
                Context applicationContext = appContext.getApplicationContext();
                AdManager.testDeviceIds = applicationContext.getResources()
                    .getStringArray(R.array.ad_test_devices);
                ArrayList list = new ArrayList();
                List deviceIds = Arrays.asList(AdManager.testDeviceIds);
                list.clear();
                if (deviceIds != null)
                {
                    list.addAll(deviceIds);
                }
                // The settings hold a copy of the test device ids, so later edits to the array do
                // not reach them.
                RequestSettings config = new RequestSettings(list);
                AdClient manager = AdClient.getInstance();
                Object lock = manager.lock;
                // The settings are swapped while holding the client's own lock object, so code
                // that also locks it sees either the old settings or the new ones.
                synchronized (lock)
                {
                    RequestSettings expectedCurrent = manager.requestSettings;
                    manager.requestSettings = config;
                    if (manager.service != null)
                    {
                        expectedCurrent.getClass();
                    }
                }
                // Initialisation gets the application context, not the passed one, and the
                // AdsInitializer is handed the new manager.
                MobileAds.initialize(applicationContext, new AdsInitializer(adManager, applicationContext));
                AdManager.adUnitId = applicationContext.getString(R.string.ad_app_id);
                // The instance is stored only after setup, so the null check above stays true
                // until every step before has run.
                AdManager.instance = adManager;
            }
            result = AdManager.instance;
        }
        return result;
    }
}
