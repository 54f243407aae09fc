/*
 * Holds one in-app product offer as plain strings for display and purchase, keeping the full
 * original JSON so the offer can be rebuilt later.
 */
package com.quararen.googlepay.library;

import com.android.billingclient.api.SkuDetails;

import java.io.Serializable;

public class ChargePriceModel implements Serializable {

    /**
     * sku:用于区分充值档位
     */
    private String sku;
    /**
     * price:用于显示
     */
    private String price;
    /**
     * diamond:用于显示
     */
    private String diamond;

    /**
     * Raw JSON of the source SkuDetails; GooglePlayBillingHelper.payProduct parses this string
     * back into a SkuDetails to start the purchase.
     */
    private String skuDetails;

    public void setSkuDetails(String skuDetails) {
        this.skuDetails = skuDetails;
    }

    public String getSkuDetails() {
        return skuDetails;
    }

    /**
     * Package-private, so only this package builds models from billing data; diamond is filled
     * from the product title.
     */
    ChargePriceModel(SkuDetails skuDetails) {
        this.skuDetails = skuDetails.getOriginalJson();
        this.price = skuDetails.getPrice();
        this.sku = skuDetails.getSku();
        this.diamond = skuDetails.getTitle();
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

}
