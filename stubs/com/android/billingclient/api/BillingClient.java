// Stand-in for Google Play Billing Library 1.x (com.android.billingclient): client that connects, lists products at the price set by chat.billing.price and answers unpaid; only a test may set a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * There is no Play store here: the client connects at once, describes any product asked for at
 * the price in the system property chat.billing.price (default "$0.99"), and every purchase flow
 * ends with USER_CANCELED and no purchase. A test may set the purchase the next flow returns with
 * {@link #setPendingPurchase}; nothing in the app calls it. Listeners are called on the main
 * looper.
 */
public class BillingClient {

    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private static final List<Purchase> owned = new ArrayList<>();
    private static Purchase pendingPurchase;

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * Test hook: the next launchBillingFlow reports this purchase (then it is owned until
     * consumed). Pass null to clear.
     */
    public static synchronized void setPendingPurchase(Purchase purchase) {
        pendingPurchase = purchase;
    }

    /**
     * The context is ignored here, whereas the library uses it to bind the Play billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Connection here always reports OK on the next main-looper turn, without binding any
        // service, so onBillingServiceDisconnected is never called; the library reports the real
        // outcome of binding the Play service.
        connected = true;
        handler.post(() -> stateListener.onBillingSetupFinished(BillingResponse.OK));
    }

    public void endConnection() {
        connected = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        if (!connected) {
            handler.post(() -> responseListener.onSkuDetailsResponse(BillingResponse.SERVICE_UNAVAILABLE, null));
            return;
        }
        final List<SkuDetails> details = new ArrayList<>();
        // Every product here gets the price in the chat.billing.price property, and unknown
        // product ids are described too; the library returns only products the store lists, at
        // their store prices.
        String price = System.getProperty("chat.billing.price", "$0.99");
        try {
            for (String sku : params.getSkusList()) {
                JSONObject json = new JSONObject();
                json.put("productId", sku);
                json.put("type", params.getSkuType());
                json.put("price", price);
                json.put("title", sku);
                details.add(new SkuDetails(json.toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(BillingResponse.OK, details));
    }

    /**
     * Opens the purchase flow: the user cancels, unless a test set a pending purchase.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen is shown here. The flow ends on the next main-looper turn with
        // USER_CANCELED, or with OK and the pending test purchase, which is then added to owned.
        if (!connected) return BillingResponse.SERVICE_UNAVAILABLE;
        final Purchase purchase;
        synchronized (BillingClient.class) {
            purchase = pendingPurchase;
            pendingPurchase = null;
            if (purchase != null) owned.add(purchase);
        }
        handler.post(() -> {
            if (listener == null) return;
            if (purchase == null) {
                listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            } else {
                List<Purchase> list = new ArrayList<>();
                list.add(purchase);
                listener.onPurchasesUpdated(BillingResponse.OK, list);
            }
        });
        return BillingResponse.OK;
    }

    /** The purchases owned and not yet consumed. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (BillingClient.class) {
            // The result copies the static owned list, which every client here shares, rather than
            // the Play store's cached purchases for the user.
            return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(owned));
        }
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        boolean removed = false;
        synchronized (BillingClient.class) {
            for (int i = 0; i < owned.size(); i++) {
                if (owned.get(i).getPurchaseToken().equals(purchaseToken)) {
                    owned.remove(i);
                    removed = true;
                    break;
                }
            }
        }
        final int code = removed ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        handler.post(() -> consumeListener.onConsumeResponse(code, purchaseToken));
    }
}
