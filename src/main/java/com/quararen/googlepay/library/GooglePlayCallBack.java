/*
 * Receives GooglePlayBillingHelper's results: connection ready, product list, verified purchases,
 * cancellation, or a billing error code.
 */
package com.quararen.googlepay.library;

import java.util.List;

public interface GooglePlayCallBack {
    void onConnected();

    void onGetProducts(List<ChargePriceModel> priceBeans);

    void onPaySuccess(List<GooglePurchaseModel> purchases);

    void onPayCancel();

    void onPayError(int responseCode);
}
