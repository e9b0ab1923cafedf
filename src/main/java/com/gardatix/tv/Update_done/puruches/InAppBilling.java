/*
 * Sells the "vip" in-app product through Google Play Billing and records ownership as the no_tab
 * flag in the "kha" preferences. onCreate connects a BillingClient. Once setup succeeds, it
 * queries owned in-app purchases and passes them to handlePurchases, or clears no_tab when there
 * are none. Meanwhile it shows the stored status and closes after 2 s if no_tab is already true.
 * purchase reconnects if needed, then queryAndLaunchPurchase fetches the vip details and opens the
 * Play purchase sheet, whose result arrives in onPurchasesUpdated. grantVip turns a completed
 * purchase into the flag and an acknowledgement.
 */
package com.gardatix.tv.Update_done.puruches;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.gardatix.tv.R;
import com.gardatix.tv.Update_done.MainActivitys.AppState;

import java.util.ArrayList;
import java.util.List;

public class InAppBilling extends AppCompatActivity implements PurchasesUpdatedListener {


    TextView purchaseStatusView;
    private BillingClient billingClient;
    Button purchaseButton;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * One shared listener that ignores the acknowledgement result.
     */
    static AcknowledgePurchaseResponseListener noopListener = billingResult -> {};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_billing);
        // The no_tab flag in this store is also cleared by the purchase tester screen.
        prefs = getSharedPreferences("kha", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        purchaseStatusView  = findViewById(R.id.purchase_status);
        purchaseButton = findViewById(R.id.purchase_button);
        // Hides the offer text when AppState.proFlag is true.
        if (AppState.proFlag) ((TextView) findViewById(R.id.OfferText)).setVisibility(View.GONE);

        BillingClient.Builder builder = BillingClient.newBuilder(this);
        // Play Billing requires pending purchases to be enabled on the builder; this activity
        // receives purchase updates through onPurchasesUpdated.
        builder.enablePendingPurchases();
        builder.setListener(this);
        billingClient = builder.build();
        // The connection is asynchronous, so the no_tab check below usually runs before this
        // callback and first shows the status stored by earlier sessions.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult deng) {

                if (deng.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Returns the purchases Play has cached for this account without a network
                    // round trip.
                    List<Purchase> purchasesList = billingClient.queryPurchases("inapp").getPurchasesList();
                    if (purchasesList != null && purchasesList.size() > 0){
                        handlePurchases(purchasesList);

                    }

                    else{

                        // No owned purchase clears the flag; the screen is already drawn, so the
                        // change shows on the next open.
                        prefsEditor.putBoolean("no_tab", false).apply();


                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

         if(prefs.getBoolean("no_tab",false)){
             this.purchaseButton.setVisibility(View.GONE);
             this.purchaseStatusView.setText("Purchase Status : Purchased");
             try {
                 Toast.makeText(this,"You have purchased the VIP service :)",Toast.LENGTH_LONG).show();
                 prefsEditor.putBoolean("no_tab",true).apply();
             }
             catch(Exception e){
                 e.printStackTrace();
             }
             // The 2 s delay lets the toast appear before the screen closes.
             new Handler().postDelayed(() -> closeActivity(), 2000);

         }
         else{
             this.purchaseButton.setVisibility(View.VISIBLE);
            this.purchaseStatusView.setText("Purchase Status : Not Purchased");}
    }

    private void closeActivity() {

        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Ends whichever client is current, including one rebuilt in purchase.
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    /**
     * Runs each purchase through grantVip; any granted one hides the button and shows the
     * purchased status. Purchases that are not granted leave the screen unchanged.
     */
    void handlePurchases(List<Purchase>  purchases) {


        for (Purchase purchase : purchases) {
            if (grantVip(billingClient, purchase, prefsEditor)) {
                this.purchaseButton.setVisibility(View.GONE);
                this.purchaseStatusView.setText("Purchase Status : Purchased");
            }
            }
        }




    /**
     * A purchased "vip" sets no_tab (no ads) and is acknowledged; pending or other purchases set nothing.
     */
    public static boolean grantVip(BillingClient client, Purchase purchase, SharedPreferences.Editor editor) {
        // Example: a purchase still in PENDING state returns false and stores nothing; when it
        // completes, onPurchasesUpdated delivers it as PURCHASED and it is granted then.
        if (!purchase.getSkus().contains("vip") || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) return false;
        // Play refunds purchases left unacknowledged, so an unacknowledged vip purchase is
        // acknowledged here, and only once.
        if (!purchase.isAcknowledged()) client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), noopListener);
        editor.putBoolean("no_tab", true).apply();
        return true;
    }

    /**
     * Takes a View so it can serve as a click handler. If the client is not ready, it builds and
     * connects a new one, replacing the field, and launches the purchase when setup succeeds.
     */
    public void purchase(View view) {
        if (billingClient.isReady()) {
            queryAndLaunchPurchase();
        } else {
            BillingClient.Builder builder = BillingClient.newBuilder(this);
            builder.enablePendingPurchases();
            builder.setListener(this);
            billingClient = builder.build();

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {

                }

                @Override
                public void onBillingSetupFinished(BillingResult deng) {

                    if(deng.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        queryAndLaunchPurchase();
                    }
                    else {
                        Toast.makeText(getApplicationContext(), "Error " + deng.getDebugMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }

    /**
     * Requests details for the single "vip" in-app product and opens the purchase sheet for it. An
     * empty result shows "Purchase Item not Found", and a failed query shows the debug message.
     */
    private void queryAndLaunchPurchase() {
        List<String> skuList = new ArrayList<>();
        skuList.add("vip");
        SkuDetailsParams.Builder params =
                SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType("inapp");
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        // Only "vip" was requested, so the first entry is that product.
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
                        billingClient.launchBillingFlow(InAppBilling.this, flowParams);
                    } else {
                        Toast.makeText(getApplicationContext(), "Purchase Item not Found", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(getApplicationContext(), " Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * A successful purchase goes to handlePurchases. ITEM_ALREADY_OWNED re-queries the owned
     * purchases so the flag is restored. Cancellation and other errors only show a toast.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            List<Purchase> alreadyPurchases = billingClient.queryPurchases("inapp").getPurchasesList();
            if(alreadyPurchases!=null){
                handlePurchases(alreadyPurchases);
            }
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

            Toast.makeText( getApplicationContext(),"Purchase Canceled",Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText( getApplicationContext(),"Error "+billingResult.getDebugMessage(),Toast.LENGTH_SHORT).show();
        }
    }

}
