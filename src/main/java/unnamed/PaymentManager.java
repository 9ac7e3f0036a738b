/*
 * Tracks whether the user owns an unlock or pro product and keeps that flag in activity
 * preferences. init builds both product ids from the lowercased package name, loads the saved
 * flag, checks the billing permission, builds billingClient with this object passed to its
 * builder, and starts setup. A successful setup fetches product details through onConnected,
 * queryDetails and onSkuDetails, and owned purchases through queryPurchases2, handleQueryResult
 * and onPurchasesUpdated2. Billing work goes through runWhenConnected, which redoes setup while
 * connected is false. Purchases collect in the purchases list, updatePremium recomputes the flag
 * from that list, and a change is saved and passed on to gameView.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class PaymentManager implements PurchaseListener
{
        // Product id prefix of the unlock purchase
    public static String unlockSku = "autoset";
        // Product id of the pro purchase
    public static String proSku = "autoset";
    
        // Reference to main Activity
    public Activity activity = null;
    
        // Reference to game view
    public GamePlatform gameView = null;
    
        // Does the user have an active premium
    public boolean premium = false;
    
        // Unlock products found in the store
    public List<SkuDetails> skuDetails = new ArrayList<SkuDetails>();
    
        // Is an asynchronous operation in progress?
    public boolean purchasing = false;
    
        //Billing client
    public nf billingClient;
    
        //Purchases collected from the last update
    public final List<Purchase> purchases = new ArrayList<Purchase>();
    
        //Cleared when a query ends
    public boolean refreshing;
    
    /**
     * Set by the setup listener on a zero response and cleared on disconnect; runWhenConnected
     * reads it to choose between running a task now and starting setup again.
     */
    public boolean connected;

    /**
     * Last response code from setup, stored whether or not it was zero.
     */
    public int setupResponseCode;
    
        //Queries the store details of the given products
    public void queryDetails(final String purchaseType, final List<String> skuList)
    {
        // The details arrive in a callback and are handed to onSkuDetails, which rebuilds
        // skuDetails.
        final PaymentManager self = this;
        
        runWhenConnected(new Runnable()
                         {
                         public void run()
                         {
                         // destroy nulls billingClient; a task that finds it null only clears
                         // refreshing.
                         if(billingClient == null)
                         {
                         refreshing = false;

                         return;
                         }
                         uf.a builder;
                         builder = uf.c();
                         builder.b(skuList);
                         builder.c(purchaseType);
                         billingClient.h(builder.a(),
                                         new vf()
                                         {
                                            public void a(rf _billingResult, List<SkuDetails> _skuDetailsList)
                                            {
                                                self.onSkuDetails(_billingResult, _skuDetailsList);
                                            }
                         });
                         }
                         });
    
    }
    
        //Queries the purchases again when the client is ready
    public void resume()
    {
        Log.d("ASPaymentManager", "Resume the manager.");
        // Requeries only when a client exists and its d() returns true; the query itself still
        // goes through runWhenConnected.
        if(billingClient == null || !billingClient.d()) return;
        new Runnable()
        {
            public void run()
            {
                queryPurchases2();
            }
        }.run();
    }
    
        //Ends the billing connection
    public void destroy()
    {
        Log.d("ASPaymentManager", "Destroying the manager.");
        if (billingClient != null && billingClient.d())
        {
            // Nulled after b() so that later tasks see no client and return early.
            billingClient.b();
            billingClient = null;
        }
    }
    
    public void savePremium()
    {
        // Stores the flag as 1 or 0 under "isPremium", which loadPremium reads back; apply writes
        // asynchronously.
        SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
        if (premium)
            editor.putInt("isPremium", 1);
        else
            editor.putInt("isPremium", 0);
        editor.apply();
        GamePlatform.log("ASPaymentManager", "Saved data: is premium = " + String.valueOf(premium));
            // Save AS Bug Report status
        editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
        // This second key is written only when premium is true.
        if (premium)
            editor.putInt("useASBugReport", 1);
        editor.apply();
    }
    
        //Runs the task now if connected, otherwise after the setup succeeded
    public final void runWhenConnected(Runnable onConnectedRunnable)
    {
        // When not connected the task is handed to startSetup, which runs it only after a zero
        // setup response; if setup fails or there is no client, the task never runs.
        if (connected)
        {
            onConnectedRunnable.run();
        }
        else
        {
            startSetup(onConnectedRunnable);
        }
    }
    
    public void queryPurchases2()
    {
        final PaymentManager self = this;
        runWhenConnected(new Runnable()
                         {
                         public void run()
                         {
                         if (billingClient == null)
                         {
                            refreshing = false;
                            return;
                         }
                        
                        
                         // g returns the "inapp" purchases directly. Where subscriptions are
                         // supported, the "subs" results are appended to the same list, so a
                         // single handleQueryResult call sees both.
                         long t2, t1 = System.currentTimeMillis();
                         Purchase.PurchasesResult purchasesResult = billingClient.g("inapp");
                         t2 = System.currentTimeMillis();
                         Log.i("ASPaymentManager", "Querying purchases elapsed time: " + (t2 - t1) + "ms");
                         if (areSubscriptionsSupported2() && billingClient != null)
                         {
                            Purchase.PurchasesResult subscriptionResult = billingClient.g("subs");
                            if(subscriptionResult != null)
                            {
                                try
                                    {
                                    t2 = System.currentTimeMillis();
                                    Log.i("ASPaymentManager", "Querying purchases and subscriptions elapsed time: " + (t2 - t1) + "ms");
                                    Log.i("ASPaymentManager", "Querying subscriptions result code: " + subscriptionResult.c() + " res: " + subscriptionResult.b().size());
                                    // Subscriptions are merged only on a zero code, and exceptions
                                    // while logging or merging are caught so that the in-app
                                    // results still reach handleQueryResult.
                                    if (subscriptionResult.c() == 0)
                                    {
                                        purchasesResult.b().addAll(subscriptionResult.b());
                                    }
                                    else
                                    {
                                        Log.e("ASPaymentManager", "Got an error response trying to query subscription purchases");
                                    }
                                }
                                catch(Exception e)
                                    {
                                    Log.e("ASPaymentManager", "Got an error response trying to log subscription purchases");
                                }
                            }
                         }
                         else if (purchasesResult.c() == 0)
                         {
                            Log.i("ASPaymentManager", "Skipped subscription purchases query since they are not supported");
                         }
                         else
                        {
                        Log.w("ASPaymentManager", "queryPurchases() got an error response code: " + purchasesResult.c());
                        }
                        // handleQueryResult drops a result with a non-zero code; refreshing is
                        // cleared either way.
                        self.handleQueryResult(purchasesResult);
                        refreshing = false;
                        }
                            });
    }
    
    public void setPurchasing(boolean _purchasing)
    {
        purchasing = _purchasing;
    }
    
    public String getSkuTitle(int index)
    {
        return skuDetails.get(index).b();
    }
    
    public double getSkuPrice(int index)
    {
        return skuDetails.get(index).c();
    }
    
    public int getSkuCount()
    {
        return skuDetails.size();
    }
    
    public boolean isPremium()
    {
        return premium;
    }
    
    public boolean hasSkuDetails()
    {
        if (skuDetails == null)
            return false;
        if (skuDetails.size() == 0)
            return false;
        return true;
    }
    
    /**
     * With several products the choice is left to UpgradeNotifier, with exactly one the purchase
     * flow starts directly, and with none nothing happens.
     */
    public void upgrade()
    {
        if (skuDetails == null)
            return;
        if (skuDetails.size() == 0)
            return;
        if (skuDetails.size() > 1)
        {
            UpgradeNotifier.show();
            return;
        }
        launchPurchase(0);
    }
    
    public void launchPurchase(int index)
    {
        if (skuDetails == null)
            return;
        if (skuDetails.size() == 0)
            return;
        // Out-of-range indexes and a flow already in progress are ignored. purchasing stays true
        // until onPurchasesUpdated2 finishes or launchPurchaseFlow finds no client.
        if (index < 0 || index >= skuDetails.size())
            return;
        if (purchasing)
            return; // Already purchasing
        setPurchasing(true);
        
        GamePlatform.log("ASPaymentManager", "Upgrade button clicked. Launching purchase flow for upgrade.");
        GamePlatform.instance.trackEvent(7, 21);
        launchPurchaseFlow(skuDetails.get(index));
    }
    
        //Function to load premium status
    public void loadPremium()
    {
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        // Any stored value other than 1, including a missing key that defaults to 0, loads as not
        // premium.
        int res = prefs.getInt("isPremium", 0);
        premium = res == 1 ? true : false;
        GamePlatform.log("ASPaymentManager", "Loaded data: is premium = " + String.valueOf(premium));
    }
    
        //Function to set up payments
    public void init(GamePlatform _gameView)
    {
        final PaymentManager self = this;
        this.gameView = _gameView;
        this.activity = gameView.getActivity();
        // The package name "com.example.game" would give "com.example.game.unlock" and
        // "com.example.game.pro". Both ids are lowercased because onSkuDetails and updatePremium
        // compare them against lowercased strings.
        unlockSku = activity.getPackageName() + ".unlock";
        unlockSku = unlockSku.toLowerCase();
        proSku = activity.getPackageName() + ".pro";
        proSku = proSku.toLowerCase();
        
            // Load premium status
        GamePlatform.log("ASPaymentManager", "Starting setup");
        // The saved flag is loaded before the permission check, so isPremium reflects the last
        // saved state even when billing is unavailable.
        loadPremium();
        
        try
        {
            // Without the billing permission, or if the check throws, init returns before
            // billingClient is built. It stays null, so startSetup does nothing and queued tasks
            // never run.
            if(activity.checkCallingOrSelfPermission("com.android.vending.BILLING") != PackageManager.PERMISSION_GRANTED)
            {
                GamePlatform.log("ASPaymentManager", "no billing permission set");
                return;
            }
        }
        catch(Exception e)
        {
            GamePlatform.log("ASPaymentManager", "Creating IAB helper permission check error");
            return;
        }
        Log.d("ASPaymentManager", "Creating Billing client.");
        nf.a billingBuilder = nf.f(activity);
        billingBuilder.c(self);
        billingBuilder.b();
        
        billingClient = billingBuilder.a();
        if (billingClient == null) {
            Log.d("ASPaymentManager", "Can not setup.");
            return;
        }
        Log.d("ASPaymentManager", "Starting setup.");
        
        // On a zero setup response, onConnected first requests product details, and then owned
        // purchases are queried.
        startSetup(new Runnable()
                   {
                   public void run()
                   {
                        self.onConnected();
                        Log.d("ASPaymentManager", "Setup successful. Querying inventory.");
                        self.queryPurchases2();
                   }
                   });
    }
    
    public void startSetup(final Runnable onSetupRunnable)
    {
        if (billingClient == null)
        {
            return;
        }
        // The setup callback sets connected and runs the waiting task only on response code 0;
        // onDisconnected clears connected, so the next runWhenConnected call sets up again.
        billingClient.i(new BillingSetupListener()
                         {
                         @Override
                         public void onSetupFinished(rf billingResult)
                         {
                         Log.d("ASPaymentManager", "Setup finished. Response code: " + billingResult.a());
                         if (billingResult.a() == 0)
                         {
                            connected = true;
                            if (onSetupRunnable != null)
                            onSetupRunnable.run();
                         }
                         setupResponseCode = billingResult.a();
                         }
     
                         @Override
                         public void onDisconnected()
                         {
                             connected = false;
                         }
                         });
    }
    
    public void onSkuDetails(rf billingResult, List<SkuDetails> list)
    {
        // Cleared before the checks, so an error or empty reply leaves no products and
        // hasSkuDetails returns false.
        skuDetails.clear();
        if (billingResult.a() != 0
            || list == null
            || list.size() <= 0)
            return;
        for (SkuDetails skuDetail : list)
        {
            skuDetail.d();
            
            // Keeps only entries whose e(), lowercased, contains unlockSku, which also matches
            // suffixed ids such as unlockSku + "_coffee".
            if (skuDetail.e().toLowerCase().contains(unlockSku))
            {
                Log.i("ASPaymentManager", "found pro item by SKU");
                skuDetails.add(skuDetail);
                Log.i("ASPaymentManager", "Details: " + skuDetail);
            }
        }
    }
        
    public void onConnected()
    {
            // For logging
        GamePlatform.log("ASPaymentManager", "billing service connected, ask for in app items");
        
        // Requests the bare unlock id plus four suffixed variants, all of which contain unlockSku
        // and can pass the filter in onSkuDetails.
        List<String> purchaseList = new ArrayList<String>();
        purchaseList.add(unlockSku);
        purchaseList.add(unlockSku + "_coffee");
        purchaseList.add(unlockSku + "_cake");
        purchaseList.add(unlockSku + "_sundae");
        purchaseList.add(unlockSku + "_pizza");
        queryDetails("inapp", purchaseList);
    }
    
        //Called when the purchases are updated
    @Override
    public void onPurchasesUpdated2(rf billingResult, List<Purchase> purchases)
    {
        // Response 0 adds each purchase and recomputes premium from the whole accumulated list,
        // not just this batch, while response 1 is only logged; purchasing is cleared on every
        // path.
        if (billingResult.a() == 0)
        {
            for (Purchase purchase : purchases)
            {
                handlePurchase(purchase);
            }
            updatePremium(this.purchases);
        }
        else if (billingResult.a() == 1)
        {
            Log.i("ASPaymentManager", "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        }
        else
        {
            Log.w("ASPaymentManager", "onPurchasesUpdated() got unknown resultCode: " + billingResult);
        }
        setPurchasing(false);
    }
    
    public void updatePremium(List<Purchase> purchases)
    {
            // Recompute premium status from the purchases
        boolean previousPremium = premium;
        // Rebuilt from scratch: true if any purchase's d(), lowercased, contains unlockSku or
        // equals proSku, and false for a null or empty list.
        premium = false;
        
        if(purchases != null)
        {
            if (purchases.size() > 0)
            {
                for (Purchase purchase:purchases)
                    {
                    if (!purchase.d().toLowerCase().contains(unlockSku) &&
                        !purchase.d().toLowerCase().equalsIgnoreCase(proSku))
                        continue;
                    premium = true;
                }
            }
        }
        
        // Only a change triggers saving and the gameView callback; losing premium also records an
        // event.
        if (premium != previousPremium)
        {
            if(previousPremium)
            {
                GamePlatform.instance.trackEvent(7, 23);
            }
            onPremiumChanged();
        }
    }
    
    public void launchPurchaseFlow(final SkuDetails details)
    {
        // Goes through runWhenConnected so that a dropped connection is set up first; a null
        // client releases purchasing so later launches are not blocked.
        runWhenConnected( new Runnable() {
            public void run() {
                if (billingClient==null){
                    PaymentManager.this.setPurchasing(false);
                    return;
                }
                Log.d("ASPaymentManager", "Launching in-app purchase flow. ");

                qf.a builder;
                qf params;
                builder = qf.e();
                builder.b(details);
                params = builder.a();
                billingClient.e(activity, params);
            }
        });
    }
    
        //Handles the result of a purchases query
    public final void handleQueryResult(Purchase.PurchasesResult result)
    {
        // The stored purchases are cleared only on success, so onPurchasesUpdated2 rebuilds the
        // list from this result alone.
        if (billingClient == null || result.c() != 0)
        {
            Log.w("ASPaymentManager", "Billing client was null or result code (" + result.c() + ") "
                + "was bad - quitting");
            return;
        }
        Log.d("ASPaymentManager", "Query inventory was successful.");
        purchases.clear();
        // A result with code 0 is built here so that the query reuses the purchase-update path.
        rf.a brb = rf.b();
        brb.c(0);
        onPurchasesUpdated2(brb.a(), result.b());
    }
    
    public void showAlert(String message)
    {
        // Skips the dialog when the activity is finishing. Title and icon come from the
        // application label, and any failure looking them up is ignored, so the dialog still shows
        // with just the message.
        if(!GamePlatform.instance.getActivity().isFinishing())
        {
            ContextThemeWrapper ctx = new ContextThemeWrapper(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
            AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
            bld.setMessage(message);
            bld.setNeutralButton("OK", null);
            try{
                PackageManager pckManager = gameView.getActivity().getPackageManager();
                ApplicationInfo applicationInformation;
                applicationInformation =
                pckManager.getApplicationInfo(
                                              gameView.getActivity().getApplicationContext().getPackageName(), 0);
                final String applicationName =
                (String) (applicationInformation != null ? pckManager.getApplicationLabel(applicationInformation) : "");
                if (applicationName.length() > 0)
                {
                    bld.setTitle(applicationName);
                    bld.setIcon(pckManager.getApplicationIcon(gameView.getActivity().getApplicationContext().getPackageName()));
                }
            }catch(Exception e){
            }
            GamePlatform.log("ASPaymentManager", "Showing alert dialog: " + message);
            bld.create().show();
        }
    }
    
    public final void showThanks()
    {
        try
        {
            String thanksMessage = "Thank you, Merci, Danke, Gracias, Tak, Dank je, Tack, Kiitos, Grazie, Gratias agimus, Obrigado, Teşekkür ederim,Mahalo, Köszönöm, 谢谢, Arigatô, спасибо, Děkuji, Dziękuję, ευχαριστώ, Dankon, Takk, Дякую, 감사합니다";
            // Any exception from showing the dialog is swallowed.
            showAlert(thanksMessage);
            GamePlatform.instance.trackEvent(7, 22);
        } catch (Exception ignored) { }
    }
    
        //Checks whether subscriptions are supported
    public boolean areSubscriptionsSupported2()
    {
        rf billingResult = billingClient.c("subscriptions");
        if (billingResult.a() != 0)
        {
            Log.w("ASPaymentManager", "areSubscriptionsSupported() got an error response: " + billingResult);
        }
        // Support means response code 0; any other code is logged and reported as false.
        return billingResult.a() == 0;
    }
    
    public void onPremiumChanged()
    {
        // Persists the flag first, then notifies gameView when it is set.
        savePremium();
        if (gameView != null)
        {
            gameView.onPremiumStateChanged();
        }
    }
    
    public final void handlePurchase(Purchase purchase) {
        Log.d("ASPaymentManager", "Got a verified purchase: " + purchase);
        // Every purchase is appended. Only while a purchase flow is active is its token passed to
        // billingClient.a, and the thanks dialog is shown in that call's callback whatever the
        // result.
        purchases.add(purchase);
        
        if (purchasing) {
            String token = purchase.b();
            final PaymentManager self = this;
            
            lf.a builder = lf.b();
            builder.b(token);
            lf params = builder.a();
            billingClient.a(params, new mf() {
                @Override
                public void a(rf billingResult)
                {
                    self.showThanks();
                }
            });
        }
    }
}
