/*
 * Wraps the Play Billing client for one-time (INAPP) products and reports results through a
 * GooglePlayCallBack. connectGooglePlay must run first: it builds the client that every other
 * method uses, and on successful setup sets the ready flag, fires onConnected and consumes
 * leftover purchases. Product queries come back as ChargePriceModel lists. Purchase results arrive
 * through updatedListener, which keeps only signature-verified purchases, consumes them and
 * reports them as GooglePurchaseModel objects. endConnection drops the client, listener and
 * callback.
 */
package com.quararen.googlepay.library;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.quararen.googlepay.util.Security;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GooglePlayBillingHelper {
    private BillingClient billingClient;
    /**
     * Held weakly so the helper does not keep the Context alive; connectGooglePlay reads it, so it
     * must still be reachable then.
     */
    private WeakReference<Context> weakContext;
    private GooglePlayCallBack callBack;
    /**
     * True only after setup returns OK, false again on disconnect; nothing here reconnects, so
     * callers can check getReadyStatus before querying or paying.
     */
    private boolean isReady = false;
    /**
     * Base64 public key given to Security.generatePublicKey to check each purchase's signature in
     * updatedListener.
     */
    private static final String RSA_PUBLIC = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi53TxhiyLQSrn966EWrbUkgNsR5ESX0iez3S9JGWE/muEhg12UKCyakHa8Z1P9X5dnLeffFr4HkaVOWHgNH+q+pRnw7CyQd+OBeQSfFO4m7o95wvV5ABANIpuEVOQiEUGyF55C5G00bf44ul+u8s70kZ5IKwFuJ7N3uF/c42LVLxMFQrChqreSqOjPyr2UC8HKb7rNpcDxjilMZpGWPT4o9mpVfHpT+dPNztmZzdoesHgHAx7m6l/LckruX64Z9ekSRiuUd2TgU4EoLnEOQXZp5AGsjEw7w4klWG2R3zExPdc/7P3iRkV8DMWIMN1Mgp3Sn0lkyfKAkNTGUH87FtzwIDAQAB";


    public GooglePlayBillingHelper(Context context, GooglePlayCallBack callBack) {
        weakContext = new WeakReference<>(context);
        this.callBack = callBack;
    }

    public void connectGooglePlay() {
        // Registering updatedListener here is what routes purchase results back to this class.
        billingClient = BillingClient.newBuilder(weakContext.get())
                .setListener(updatedListener)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                // Any other setup code is ignored: isReady stays false and no callback fires.
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    isReady = true;
                    if (callBack != null) {
                        callBack.onConnected();
                    }
                    // Runs after onConnected so earlier purchases left unconsumed are consumed
                    // before new ones start.
                    queryUnConsumePurchase();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                isReady = false;
            }
        });
    }

    public boolean getReadyStatus() {
        return isReady;
    }

    /**
     * Results arrive asynchronously via onGetProducts; a failed response or null list produces no
     * callback at all.
     */
    public void queryProduct(List<String> skuList) {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    if (skuDetailsList != null) {
                        List<ChargePriceModel> priceBeans = new ArrayList<ChargePriceModel>();
                        for (SkuDetails skuDetails : skuDetailsList) {
                            Log.e("GooglePlayBilling", "sku is " + skuDetails.getSku() +
                                    " price is " + skuDetails.getPrice());
                            priceBeans.add(new ChargePriceModel(skuDetails));
                        }
                        if (callBack != null) {
                            callBack.onGetProducts(priceBeans);
                        }
                    }
                }
            }
        });
    }

    /**
     * skuDetails is the JSON from ChargePriceModel.getSkuDetails; malformed JSON is only printed
     * and no flow starts, and the flow's outcome arrives in updatedListener.
     */
    public void payProduct(Activity activity, String skuDetails) {
        try {
            SkuDetails sku = new SkuDetails(skuDetails);
            BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(sku)
                    .build();
            billingClient.launchBillingFlow(activity, purchaseParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any later call to another method hits a null billingClient; clearing callBack also silences
     * results still arriving.
     */
    public void endConnection() {
        billingClient.endConnection();
        billingClient = null;
        updatedListener = null;
        callBack = null;
    }

    // 查询没消耗的订单并消耗
    public void queryUnConsumePurchase() {
        // queryPurchases returns its result directly, so the list is read on the caller's thread
        // before each purchase is consumed asynchronously.
        Purchase.PurchasesResult purchaseResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (purchaseResult.getResponseCode() == BillingClient.BillingResponse.OK) {
            if (purchaseResult.getPurchasesList() != null) {
                for (Purchase purchase : purchaseResult.getPurchasesList()) {
                    billingClient.consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(int responseCode, String purchaseToken) {

                        }
                    });
                }
            }
        }
    }

    private PurchasesUpdatedListener updatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
            // Example: code OK with a null list fails this test and falls through to
            // onPayError(OK).
            if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
                List<GooglePurchaseModel> purchaseDetailsInfo = new ArrayList<GooglePurchaseModel>();
                for (Purchase purchase : purchases) {
                    // Purchases failing the signature check are neither reported nor consumed; if
                    // none pass, onPaySuccess still gets an empty list.
                    if (Security.verify(Security.generatePublicKey(RSA_PUBLIC),
                            purchase.getOriginalJson(), purchase.getSignature())) {
                        purchaseDetailsInfo.add(new GooglePurchaseModel(purchase));
                        // Consuming lets the same product be bought again; the report to callBack
                        // does not wait for the consume to finish.
                        billingClient.consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(int responseCode, String purchaseToken) {

                            }
                        });
                    }
                }
                if (callBack != null) {
                    callBack.onPaySuccess(purchaseDetailsInfo);
                }
            } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
                if (callBack != null) {
                    callBack.onPayCancel();
                }
            } else {
                if (callBack != null) {
                    callBack.onPayError(responseCode);
                }
            }
        }
    };
}
