/*
 * Shows one page per active budget group, each built by BudgetFragmentFactory in mode 0, and
 * adapts the options menu to the selected page's group and row count. The planner item is gated on
 * a reward balance kept in the package's default preferences file. Watching a reward ad is started
 * from the add-reward item, and opening the planner takes one unit off the balance before starting
 * WizardActivity with request code 99, whose result message onActivityResult shows. The static
 * pendingReload flag asks the next onResume to reload the pages, and createAdapter clears it.
 */
package com.tornerel.bbudget.Fragments;

import app.ads.AdManager;
import app.ads.RewardManager;

import types.BudgetGroup;

import settings.MenuGroups;

import app.equity.BudgetListFragment;

import app.pages.PageFragmentAdapter;
import app.pages.PagesFragment;

import app.util.DialogUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import app.ads.RewardEarnedListener;
import com.tornerel.bbudget.Datatypes.BudgetFragmentFactory;
import com.tornerel.bbudget.Datatypes.BudgetGroupItem;
import com.tornerel.bbudget.Datatypes.BudgetGroupLists;
import com.tornerel.bbudget.R;
import com.tornerel.bbudget.SettingsActivity;
import com.tornerel.bbudget.WizardActivity;

public class BudgetsFragment extends PagesFragment<BudgetListFragment,BudgetGroupItem>
{
   private static final String TAG=BudgetsFragment.class.toString();

   /**
    * Static, so it is shared by every instance; when true, the next onResume reloads the adapter's
    * pages and then clears the flag.
    */
   public static boolean pendingReload=false;

   @Override
   public final PageFragmentAdapter createAdapter(PagesFragment parent)
   {
      // A newly built adapter reads the current group list itself, so any pending reload request
      // is already met.
      pendingReload=false;

      // The second argument selects the kind of page built; the other tabs pass 1, 2 and 3.
      PageFragmentAdapter adapt=new BudgetFragmentFactory(parent,0);
      adapt.pages=BudgetGroupLists.getActiveGroups();
      return adapt;
   }

   @Override
   public final void onResume()
   {
      super.onResume();
      if (pendingReload)
      {
         // The flag is cleared even when no adapter exists yet, so in that case the request is
         // dropped, not deferred.
         if (adapter!=null)
            adapter.reload();
         pendingReload=false;
      }
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState)
   {super.onViewCreated(view,savedInstanceState);
      // Only on a first start (no saved state in the arguments) is the default tab picked; with no
      // preferences the name passed to valueOf is null.
      if (getArguments()==null)
      {SharedPreferences preferences=SettingsActivity.preferences;
         // The stored group name, or "Cash" when the key is missing, is turned into its enum
         // constant and then its page item, which selectTabFor makes the visible tab.
         selectTabFor(BudgetGroupLists.getGroupItem(BudgetGroup.valueOf(preferences==null?null:preferences.getString("BUDGET_GROUP_DEFAULT","Cash"))));
      }}

   @Override
   public final void onPrepareOptionsMenu(Menu menu)
   {
      if (menu!=null)
      {
         MenuItem addRewardItem=menu.findItem(R.id.action_addreward);
         MenuItem planItem=menu.findItem(R.id.action_wizard);
         MenuItem addItem=menu.findItem(R.id.action_additem);
         MenuItem rlistItem=menu.findItem(R.id.action_expenses);

         BudgetGroupItem group=getActivePage();

         int count=0;

         // The page fragment may not exist yet; count then stays 0 and the add and expenses items
         // are disabled.
         BudgetListFragment fragment=(BudgetListFragment)adapter.findFragment(group);
         if (fragment!=null && fragment.adapter!=null)
            count=fragment.adapter.getItemCount();

         if (count<1)
         {addItem.setEnabled(false);
            rlistItem.setEnabled(false);
         }
         else {addItem.setEnabled(true);rlistItem.setEnabled(true);}

            // Loan forces the add item visible and enabled even on an empty list, so the first
            // loan can be entered; Savings and Equity hide it, and other groups show it with the
            // enabled state chosen from the count above.
            if ((BudgetGroup)group.value==BudgetGroup.Loan)
            {planItem.setTitle("Loan planner...");
               addItem.setTitle("Enter a new loan...");addItem.setVisible(true);addItem.setEnabled(true);
            }
            else if ((BudgetGroup)group.value==BudgetGroup.Savings)
            {planItem.setTitle("Savings planner...");
               addItem.setVisible(false);addItem.setEnabled(false);
            }
            else if ((BudgetGroup)group.value==BudgetGroup.Equity)
            {planItem.setTitle("Equity savings planner...");
               addItem.setVisible(false);addItem.setEnabled(false);
            }
            else
            {planItem.setTitle("Budget planner...");addItem.setVisible(true);}
            rlistItem.setVisible(true);

            int rewardAmount=0;

         // With ads disabled the balance is treated as 1, so the planner stays usable without
         // rewards.
         addRewardItem.setEnabled(AdManager.enabled);

         if (!AdManager.enabled)
            rewardAmount=1;
            else
         {
            AdManager adManager=AdManager.instance;
            if (adManager!=null)
            {
               RewardManager rewardAds=adManager.rewardAds;
               if (rewardAds!=null)
               {
                  Context adsContext=rewardAds.context;
                  // The reward balance is read from the package's default preferences file, the
                  // same one that onOptionsItemSelected decrements.
                  rewardAmount=adsContext.getSharedPreferences(adsContext.getPackageName()+"_preferences",0).getInt("REWARD_AMOUNT",0);
               }
            }
         }

         // For example, a stored REWARD_AMOUNT of 2 enables the planner, while 0 or a missing key
         // (read as 0) disables it.
         planItem.setEnabled(rewardAmount>0);
      }
   }

   @Override
   public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
   {MenuGroups.selectMenuGroup(MenuGroups.TAB_CASH,menu);}

   @Override
   public final boolean onOptionsItemSelected(MenuItem item)
   {
         BudgetGroupItem group=getActivePage();

         int id=item.getItemId();
         // Shows a loaded reward ad and consumes the click; rewardCount is only raised here and
         // logged.
         if (id==R.id.action_addreward)
         {
            AdManager adManager=AdManager.instance;
            if (adManager!=null)
            {
               RewardManager rewardAds=adManager.rewardAds;

               if (rewardAds!=null)
               {
                  if (rewardAds.rewardedAd!=null)
                  {
                     rewardAds.rewardCount++;
                     Log.i(RewardManager.TAG,"showReward(): Opening AdMob reward Ad ("+String.valueOf(rewardAds.rewardCount)+")...");
                     rewardAds.rewardedAd.show(requireHostActivity(),new RewardEarnedListener(rewardAds,11,this));
                     return true;
                  }
                  // Falls through to the message below when the manager has no loaded ad.
                  Log.w(RewardManager.TAG,"showReward(): No reward available...");
               }

            }
            // reached when no reward ad could be shown
            DialogUtils.showMessage(getView(),"Ads are disabled! Please try again later...");

            return true;
         }
      else
         if (id==R.id.action_wizard)
         {Context context=requireContext();
            AdManager adManager=AdManager.instance;
            if (adManager!=null)
            {  RewardManager rewardAds=adManager.rewardAds;
               if (rewardAds!=null)
               {
                  Context adsContext=rewardAds.context;
                  SharedPreferences prefs=adsContext.getSharedPreferences(adsContext.getPackageName()+"_preferences",0);
                  // The balance never goes below zero: a stored 1 becomes 0 and is saved, while a
                  // stored 0 gives -1 and nothing is written. The wizard opens either way, since
                  // onPrepareOptionsMenu is what disables the item.
                  int amount=prefs.getInt("REWARD_AMOUNT",0)-1;
                  if (amount>=0)
                  {
                     // apply() writes in the background, so the next onPrepareOptionsMenu reads
                     // the updated value from the in-memory preferences.
                     prefs.edit().putInt("REWARD_AMOUNT",amount).apply();
                     Log.i(RewardManager.TAG,"Rewarded amount decreased by one, current amount is now "+String.valueOf(amount));
                  }
               }
            }

            Intent intent=new Intent(context,WizardActivity.class);
            // The wizard receives the numeric value of the active page's group.
            intent.putExtra("BudgetGroupType",((BudgetGroup)group.value).value);
            // Request code 99 is matched in onActivityResult to show the wizard's result message.
            requireHostActivity().startActivityForResult(intent,99);
            return true;
         }
      else
         if (id==R.id.action_additem||id==R.id.action_expenses)
         {
            // Only adding on a Loan page opens the wizard directly, with group type 3 and the
            // "ENTERLOAN" data; every other add or expenses click is passed to the active page
            // through selectPage.
            if (group.value==BudgetGroup.Loan && id==R.id.action_additem)
            {  Context context=requireContext();
               Intent intent=new Intent(context,WizardActivity.class);
               intent.putExtra("BudgetGroupType",3);
               intent.putExtra("BudgetData","ENTERLOAN");
               requireHostActivity().startActivityForResult(intent,99);
            }
         else adapter.selectPage(group,id);
         return true;
      }
   // Unhandled items return false so other menu handlers can still act on them.
   return false;
   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      // Only a successful wizard run that returned data shows a message; every result still goes
      // on to super.onActivityResult().
      if (requestCode==99  && resultCode==Activity.RESULT_OK && data!=null)
      {
         String result=data.getStringExtra("WIZARDFRAGMENT_RESULT");
         DialogUtils.showMessage(getView(),result);
      }

      super.onActivityResult(requestCode,resultCode,data);
   }
}
