package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.Set;

import app.ads.RewardManager;
import navigation.Destination;

/**
 * Two classes of the shrunk build under one name, told apart by kind: 20 is the app bar's
 * configuration (its top-level destinations and drawer), 11 the listener that credits a reward
 * the user earned by watching a rewarded ad.
 */
public final class f1 implements OnUserEarnedRewardListener {
    public final int kind;
    public final Set<Integer> topLevelDestinations;
    // the drawer
    public final Object q;
    public final Object owner;
    public final Object target;

    public f1(Set<Integer> topLevelDestinations, DrawerLayout drawerLayout, int kind, boolean unused) {
        this.kind = kind;
        this.topLevelDestinations = topLevelDestinations;
        this.q = drawerLayout;
        this.owner = null;
        this.target = null;
    }

    public f1(Object owner, int kind, Object target) {
        this.kind = kind;
        this.topLevelDestinations = null;
        this.q = null;
        this.owner = owner;
        this.target = target;
    }

    // isTopLevelDestination
    public final boolean l(Destination destination) {
        return topLevelDestinations.contains(destination.id);
    }

    // The reward raises the balance that the planners spend.
    @Override
    public final void onUserEarnedReward(RewardItem reward) {
        Context context = ((RewardManager) owner).context;
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", 0);
        int amount = preferences.getInt("REWARD_AMOUNT", 0) + 1;
        preferences.edit().putInt("REWARD_AMOUNT", amount).apply();
        Log.i(RewardManager.TAG, "Rewarded amount increased by one, current amount is now " + amount);
    }
}
