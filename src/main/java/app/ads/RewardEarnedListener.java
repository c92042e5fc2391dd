/*
 * Runs when a rewarded ad pays out: it takes the context from its owner, adds one to a counter
 * kept in the app's default preferences file, and logs the new total. The kind argument is
 * accepted by the constructor but not stored.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Credits a reward the user earned by watching a rewarded ad.
 */
public final class RewardEarnedListener implements OnUserEarnedRewardListener {
    public final Object owner;
    public final Object target;

    public RewardEarnedListener(Object owner, int kind, Object target) {
        this.owner = owner;
        this.target = target;
    }

    // The reward raises the balance that the planners spend.
    @Override
    public final void onUserEarnedReward(RewardItem reward) {
        // The owner must be a RewardManager; any other object makes this cast throw.
        Context context = ((RewardManager) owner).context;
        // The package name plus "_preferences", opened in private mode 0, is the file that the
        // default preference manager reads.
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", 0);
        // A missing key counts as 0, so the first reward stores 1.
        int amount = preferences.getInt("REWARD_AMOUNT", 0) + 1;
        // apply changes the in-memory value at once and writes the file in the background.
        preferences.edit().putInt("REWARD_AMOUNT", amount).apply();
        Log.i(RewardManager.TAG, "Rewarded amount increased by one, current amount is now " + amount);
    }
}
