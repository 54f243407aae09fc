// Stand-in for Google Play Billing Library 1.x (com.android.billingclient): result of consuming a purchase.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
