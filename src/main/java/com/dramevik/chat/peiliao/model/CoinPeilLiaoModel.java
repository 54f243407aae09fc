/*
 * Holds a user's remaining coin balance and a payment-mode value, both as strings with no parsing
 * or checks.
 */
package com.dramevik.chat.peiliao.model;

public class CoinPeilLiaoModel {

    private String coin_remain; //用户还剩下的鼓励币

    private String howPay;

    public String getCoin_remain() {
        return coin_remain;
    }

    public void setCoin_remain(String coin_remain) {
        this.coin_remain = coin_remain;
    }

    public String getHowPay() {
        return howPay;
    }

    public void setHowPay(String howPay) {
        this.howPay = howPay;
    }
}
