package com.tornerel.ads;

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

    @Override
    public final List dependencies()
    {
        // Startup runs this initializer only after WorkManager has been initialized.
        return Arrays.asList(WorkManagerInitializer.class);
    }

    @Override
    public final Object create(Context appContext)
    {
        AdManager result = null;
        // When ads are disabled this returns null and no ad state is created.
        if (!AdManager.enabled)
        {
            Log.i(AdManager.TAG, "Ads are DISABLED!");
        }
        else
        {
            Log.i(AdManager.TAG, "Ads are ENABLED!");
            // Runs the setup once; later calls return the instance already stored.
            if (AdManager.instance == null)
            {
                AdManager temp1 = new AdManager();
                temp1.interstitialManager = null;
                temp1.rewardAds = null;
                temp1.bannerAd = null;
                Context applicationContext = appContext.getApplicationContext();
                AdManager.testDeviceIds = applicationContext.getResources()
                    .getStringArray(2130903040);
                // Test device ids from resources are copied into a fresh list for the request
                // settings.
                ArrayList list = new ArrayList();
                List deviceIds = Arrays.asList(AdManager.testDeviceIds);
                list.clear();
                if (deviceIds != null)
                {
                    list.addAll(deviceIds);
                }
                RequestSettings config = new RequestSettings(list);
                AdClient manager = AdClient.getInstance();
                Object lock = manager.lock;
                // Settings are swapped under the client's own lock so readers never see a
                // half-applied change.
                synchronized (lock)
                {
                    RequestSettings expectedCurrent = manager.requestSettings;
                    manager.requestSettings = config;
                    if (manager.service != null)
                    {
                        expectedCurrent.getClass();
                    }
                }
                MobileAds.a(applicationContext, new AdsInitializer(temp1, applicationContext));
                AdManager.adUnitId = applicationContext.getString(2131886108);
                // The instance is published only after the ad unit id is set, so the null check
                // above stays false until setup is complete.
                AdManager.instance = temp1;
            }
            result = AdManager.instance;
        }
        return result;
    }
}
