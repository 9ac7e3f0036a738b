/*
 * Checks buying the unlock through nf. By default the purchase flow ends cancelled and nothing
 * unlocks. A purchase let through unlocks, stores isPremium 1, thanks the player, turns ads off
 * and lasts past a restart. A product owned at start unlocks with no banner. With permissions
 * ungranted, no billing client exists and no chooser opens.
 */
package com.games.TriAnglesLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import unnamed.nf;

@RunWith(RobolectricTestRunner.class)
public class UnlockTest {
    Player player;

    /**
     * nf's owned list and purchase flag are static, so without this reset one test's purchase
     * would unlock the next test's game.
     */
    @After
    public void unpaid() {
        nf.owned.clear();
        nf.nextPurchaseGoesThrough = false;
    }

    /** Settings, then the unlock button, then the first product in the chooser. */
    void buyFirstProduct() {
        player.tap(player.app.bottomLeftButton);
        assertTrue("unlock button shown", player.view.isUnlockAvailable());
        player.tap(player.app.unlockButton);
        // nf lists each product asked for, titled by its id and priced 0, which gives the item
        // text checked below.
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(5, chooser.getListView().getCount());
        assertEquals("com.games.triangleslite.unlock  0.0", chooser.getListView().getItemAtPosition(0).toString());
        shadowOf(chooser).clickOnItem(0);
    }

    @Test
    public void theStandInCancelsThePurchase() throws Exception {
        player = new Player();
        buyFirstProduct();
        assertFalse(player.view.isUnlocked());
        assertFalse(player.view.paymentManager.purchasing);
        assertEquals(0, player.view.getInt("isPremium", 0));
    }

    @Test
    public void aPurchaseLetThroughUnlocksAndTurnsAdsOff() throws Exception {
        player = new Player();
        // nf clears this flag after one purchase, so only the next purchase flow succeeds.
        nf.nextPurchaseGoesThrough = true;
        buyFirstProduct();
        assertTrue(player.view.isUnlocked());
        assertEquals(1, player.view.getInt("isPremium", 0));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Thank you"));
        assertFalse("ads off", player.view.adsEnabled);
        // The fresh activity must find the unlock again, from the stored flag or from nf's owned
        // list, which still holds the product.
        player.controller.pause().stop().destroy();
        player.start();
        assertTrue("still unlocked at the next start", player.view.isUnlocked());
    }

    @Test
    public void anOwnedProductFoundAtStartUnlocks() throws Exception {
        nf.owned.add("com.games.triangleslite.unlock_cake");
        player = new Player();
        assertTrue(player.view.isUnlocked());
        assertEquals(1, player.view.getInt("isPremium", 0));
        assertFalse("no banner", ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.equals("banner shown")));
    }

    @Test
    public void withoutTheBillingPermissionNoProductsAreAsked() throws Exception {
        player = new Player(false);
        assertNull(player.view.paymentManager.billingClient);
        player.tap(player.app.bottomLeftButton);
        assertFalse(player.view.isUnlockAvailable());
        player.tap(player.app.unlockButton);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
