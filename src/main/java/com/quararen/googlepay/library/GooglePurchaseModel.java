/*
 * Serializable copy of one purchase's SKU, original JSON receipt and signature, taken from the
 * billing library's Purchase so they can be passed on in plain strings.
 */
package com.quararen.googlepay.library;

import com.android.billingclient.api.Purchase;

import java.io.Serializable;

public class GooglePurchaseModel implements Serializable {
    private String sku;
    private String receipt;
    private String inappSignature;

    /**
     * Leaves all fields null; fill them through the setters.
     */
    public GooglePurchaseModel() {
    }

    public GooglePurchaseModel(Purchase purchase) {
        this.sku = purchase.getSku();
        this.receipt = purchase.getOriginalJson();
        this.inappSignature = purchase.getSignature();
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setInappSignature(String inappSignature) {
        this.inappSignature = inappSignature;
    }

    public String getInappSignature() {
        return inappSignature;
    }
}
