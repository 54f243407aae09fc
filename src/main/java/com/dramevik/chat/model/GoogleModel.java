/*
 * The same class types both the reply's data, read through getList(), and each product inside that
 * list, read through getGoogle_id(), getCoin() and getUsd().
 */
package com.dramevik.chat.model;

import java.util.List;

/**
 * Google Play charge options. The reply's data holds list; each item is one product:
 * google_id (the SKU), coin (coins bought) and usd (its price).
 */
public class GoogleModel {

    private List<GoogleModel> list;
    private String google_id;
    private String coin;
    private String usd;

    public List<GoogleModel> getList() {
        return list;
    }

    public String getGoogle_id() {
        return google_id;
    }

    public String getCoin() {
        return coin;
    }

    public String getUsd() {
        return usd;
    }
}
