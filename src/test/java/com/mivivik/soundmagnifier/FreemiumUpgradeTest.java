/*
 * Exercises FreemiumActivity's upgrade sheet and its billing flow. Each test opens the free screen
 * to resumed and keeps the controller, so a purchase added to the activity's billing client can be
 * picked up by a pause and resume cycle. The checks look at the sheet's visibility, the
 * productDetails and billingRetryPending fields, the billing log, the premiumPurchased flag and
 * which app screens were started.
 */
package com.mivivik.soundmagnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The free screen's upgrade sheet against the stand-in store, which sells nothing and holds no purchase. */
@RunWith(RobolectricTestRunner.class)
public class FreemiumUpgradeTest {
    private ActivityController<FreemiumActivity> controller;
    private FreemiumActivity activity;

    @Before
    public void openFreeScreen() {
        controller = Robolectric.buildActivity(FreemiumActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void sheetShowsAndExitButtonClosesIt() {
        activity.showUpgradeDialog();
        assertTrue(activity.upgradeDialog.isShowing());

        activity.upgradeDialog.findViewById(R.id.button_exit).performClick();
        // Idling the main looper runs any work the click posted before the visibility check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.upgradeDialog.isShowing());
    }

    @Test
    public void buyAttemptIsRefusedAndLeavesTheUserOnTheFreeScreen() {
        activity.productDetails = null; // details not known yet: the flow reconnects and retries
        activity.showUpgradeDialog();
        activity.upgradeDialog.findViewById(R.id.button_upgrade).performClick();

        // After the click, the details must be known again, no retry may be pending, the refused
        // purchase must be logged, and premium must not open.
        assertNotNull(activity.productDetails);
        assertFalse(activity.billingRetryPending);
        assertTrue(ShadowLog.getLogsForTag("BillingClient").stream()
                .anyMatch(log -> log.msg.equals("Unable to buy item, Error response code: 3")));
        assertFalse(activity.premiumPurchased);
        assertTrue(startedScreens().isEmpty());
    }

    @Test
    public void purchaseInTheStoreIsAcknowledgedAndOpensPremium() throws Exception {
        Purchase purchase = premiumPurchase(0);
        activity.billingClient.addPurchaseForTest(purchase);
        // Resuming is what makes the screen see the added purchase. The test expects it
        // acknowledged, the premium flag set and PremiumActivity as the only app screen started.
        controller.pause().resume();

        assertTrue(purchase.c.getBoolean("acknowledged"));
        assertTrue(activity.premiumPurchased);
        assertEquals(List.of(PremiumActivity.class.getName()), startedScreens());
    }

    @Test
    public void pendingPurchaseOpensNothing() throws Exception {
        // The raw state 4 used here must neither be acknowledged nor unlock premium.
        Purchase purchase = premiumPurchase(4);
        activity.billingClient.addPurchaseForTest(purchase);
        controller.pause().resume();

        assertFalse(purchase.c.getBoolean("acknowledged"));
        assertFalse(activity.premiumPurchased);
        assertTrue(startedScreens().isEmpty());
    }

    private static Purchase premiumPurchase(int rawState) throws Exception {
        // Built from JSON with the premium_version product, a fixed token, the given raw state and
        // acknowledged false.
        return new Purchase("{\"productId\":\"premium_version\",\"purchaseToken\":\"token-1\","
                + "\"purchaseState\":" + rawState + ",\"acknowledged\":false}");
    }

    /** Class names of the app screens started so far (the battery prompt names none). */
    private List<String> startedScreens() {
        List<String> screens = new ArrayList<>();
        Intent intent;
        // Each read removes the intent from the shadow's queue, so a later call returns only
        // screens started since.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                screens.add(intent.getComponent().getClassName());
            }
        }
        return screens;
    }
}
