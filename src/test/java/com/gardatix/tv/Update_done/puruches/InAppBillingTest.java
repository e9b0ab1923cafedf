/*
 * Checks the no-ads purchase screen and the purchase tester against the "kha" preferences, where
 * the no_tab flag records a bought vip product. Tests open the screen, then either click buy with
 * no store connected or pass purchases straight to onPurchasesUpdated. They then read the flag,
 * the purchase button's visibility and the status text. The preferences are cleared before each
 * test, so no flag carries over.
 */
package com.gardatix.tv.Update_done.puruches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.gardatix.tv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingTest {

    private Context context;
    private SharedPreferences kha;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        kha = context.getSharedPreferences("kha", Context.MODE_PRIVATE);
        kha.edit().clear().commit();
    }

    private InAppBilling open() {
        // BoosterFragment's No_ads drawer item and no-ads icon send this intent.
        InAppBilling screen = Robolectric.buildActivity(InAppBilling.class, new Intent(context, InAppBilling.class)).setup().get();
        // Runs the main-thread callbacks the screen posts while setting up, so the initial status
        // is shown before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static Purchase purchase(String sku, int jsonState) throws Exception {
        // Builds a minimal JSON purchase with the sku as product id and a token derived from it.
        // jsonState is the raw purchaseState that the billing library parses: 0 in the purchased
        // test and 4 in the pending one.
        return new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"com.gardatix.tv\",\"productId\":\"" + sku
                + "\",\"purchaseTime\":1,\"purchaseState\":" + jsonState + ",\"purchaseToken\":\"tok-" + sku
                + "\",\"acknowledged\":false}", "sig");
    }

    private static BillingResult ok() {
        // An OK result makes onPurchasesUpdated handle the listed purchases rather than an error.
        return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
    }

    @Test
    public void withNoStoreTheScreenStaysUnpaidAndBuyingSaysBillingIsUnavailable() {
        InAppBilling screen = open();
        assertFalse(kha.getBoolean("no_tab", false));
        View button = screen.findViewById(R.id.purchase_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("Purchase Status : Not Purchased", ((TextView) screen.findViewById(R.id.purchase_status)).getText().toString());

        button.performClick();
        // The buy click is expected to end in a toast that starts with "Error", and no_tab stays
        // unset.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"));
        assertFalse(kha.getBoolean("no_tab", false));
    }

    @Test
    public void aPurchasedVipSetsNoTabAndShowsPurchased() throws Exception {
        InAppBilling screen = open();
        // The test calls the purchases listener directly with one purchased vip.
        screen.onPurchasesUpdated(ok(), Arrays.asList(purchase("vip", 0)));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(kha.getBoolean("no_tab", false));
        assertEquals(View.GONE, screen.findViewById(R.id.purchase_button).getVisibility());
        assertEquals("Purchase Status : Purchased", ((TextView) screen.findViewById(R.id.purchase_status)).getText().toString());
    }

    @Test
    public void aPendingVipOrAnotherProductSetsNothing() throws Exception {
        InAppBilling screen = open();
        // Neither a pending vip nor a purchased product with another id may set no_tab, so the buy
        // button stays visible.
        screen.onPurchasesUpdated(ok(), Arrays.asList(purchase("vip", 4), purchase("other", 0)));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(kha.getBoolean("no_tab", false));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.purchase_button).getVisibility());
    }

    @Test
    public void purchaseTesterSavesTheProductIdAndClearsNoTab() {
        // Set first so the test can see the tester remove it.
        kha.edit().putBoolean("no_tab", true).commit();
        pruches_tester tester = Robolectric.buildActivity(pruches_tester.class, new Intent(context, pruches_tester.class)).setup().get();
        ((EditText) tester.findViewById(R.id.editTextTextPersonName)).setText("vip_test");
        tester.findViewById(R.id.saveid).performClick();

        // The key is removed, not set to false.
        assertFalse(kha.contains("no_tab"));
        assertEquals("vip_test", context.getSharedPreferences("pruches_test", Context.MODE_PRIVATE).getString("PRODUCT_ID", null));
    }
}
