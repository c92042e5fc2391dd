/*
 * Runs the app under Robolectric and checks the ad manager's state after user steps. Each test
 * builds the UI through the Ui helper and drives the drawer, menus or dialogs. It then compares ad
 * objects by identity, since a newly loaded ad is a different object.
 */
package com.tornerel.bbudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ads.AdManager;

/**
 * The app's ads, on the stand-in for Google Mobile Ads: set up at the start, the interstitial
 * on navigation, the banner in the budget editor, and the rewarded ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void theAdsAreSetUpAtTheStart() {
        // Building the Ui alone, with no user action, must leave all three ad kinds loaded.
        new Ui();
        AdManager ads = AdManager.instance;
        assertNotNull(ads.interstitialManager.interstitialAd);
        assertNotNull(ads.rewardAds.rewardedAd);
        assertNotNull(ads.bannerAd.adView);
    }

    @Test
    public void theBannerJoinsTheBudgetEditorAndLeavesWithIt() {
        Ui ui = BudgetEditorTest.open("March");
        View banner = AdManager.instance.bannerAd.adView;
        // The banner must share the parent of the editor's list.
        assertSame(ui.activity.findViewById(R.id.recyclerView).getParent(), banner.getParent());
        android.view.ViewGroup editor = (android.view.ViewGroup) banner.getParent();
        // the app goes to the background and comes back
        ui.controller.pause();
        Ui.idle();
        // indexOfChild returns -1 once the pause has taken the banner out of the editor; after
        // resume the banner must be back in the same ViewGroup.
        assertEquals(-1, editor.indexOfChild(banner));
        ui.controller.resume();
        Ui.idle();
        assertSame(editor, banner.getParent());
        // leaving the editor drops its banner, and the next one loads
        ui.activity.onBackPressed();
        Ui.idle();
        assertNotSame(banner, AdManager.instance.bannerAd.adView);
        assertNotNull(AdManager.instance.bannerAd.adView);
    }

    @Test
    public void everyThirdNavigationShowsAnInterstitial() {
        Ui ui = new Ui();
        // After a navigation, the same interstitial object means none was shown, and a different
        // object means one was shown and replaced. Traced through the five drawer steps: the 1st
        // keeps it, the 2nd swaps it, the 3rd and 4th keep it, and the 5th swaps it.
        Object loaded = AdManager.instance.interstitialManager.interstitialAd;
        ui.drawer(R.id.categoriesFragment);
        // the first request shows nothing; then the first of every three does
        assertSame(loaded, AdManager.instance.interstitialManager.interstitialAd);
        ui.drawer(R.id.itemsFragment);
        assertNotSame(loaded, AdManager.instance.interstitialManager.interstitialAd);
        loaded = AdManager.instance.interstitialManager.interstitialAd;
        ui.drawer(R.id.logsFragment).drawer(R.id.portfoliosFragment);
        assertSame(loaded, AdManager.instance.interstitialManager.interstitialAd);
        ui.drawer(R.id.equitiesFragment);
        assertNotSame(loaded, AdManager.instance.interstitialManager.interstitialAd);
    }

    @Test
    public void aRewardEarnedRaisesTheRewardAmount() {
        Ui ui = new Ui();
        ui.menu(R.id.action_addreward);
        // A non-null shownListener means the menu action showed the rewarded ad. earnReward(1)
        // then fires the reward, whose amount must be saved under REWARD_AMOUNT in the default
        // shared preferences file.
        assertNotNull(RewardedAd.shownListener);
        RewardedAd.earnReward(1);
        assertEquals(1, ui.activity.getSharedPreferences(ui.activity.getPackageName() + "_preferences", 0).getInt("REWARD_AMOUNT", 0));
    }

    @Test
    public void anActivityStartedForAResultShowsAnInterstitial() {
        Ui ui = new Ui().drawer(R.id.categoriesFragment).menu(R.id.action_addcategory);
        Object loaded = AdManager.instance.interstitialManager.interstitialAd;
        // Tapping the icon button in the add-category dialog starts an activity for a result, and
        // that must swap the loaded interstitial.
        Ui.dialog().findViewById(R.id.categoryIconButton).performClick();
        Ui.idle();
        assertNotSame(loaded, AdManager.instance.interstitialManager.interstitialAd);
    }
}
