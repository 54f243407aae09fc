/*
 * Serializable holder whose four values, a dice count, two remaining balances and a unit price,
 * are all kept as strings, so any arithmetic needs parsing by the caller, and a value never set
 * stays null.
 */
package com.dramevik.chat.model;

import java.io.Serializable;

public class DiceModel implements Serializable {

    private String dice;//最多可送的骰子数量
    private String coinRemain;//需要的金币余额
    private String diamondRemain;//需要的钻石余额
    private String coin;//单价

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getCoinRemain() {
        return coinRemain;
    }

    public void setCoinRemain(String coinRemain) {
        this.coinRemain = coinRemain;
    }

    public String getDiamondRemain() {
        return diamondRemain;
    }

    public void setDiamondRemain(String diamondRemain) {
        this.diamondRemain = diamondRemain;
    }

    public String getDice() {
        return dice;
    }

    public void setDice(String dice) {
        this.dice = dice;
    }
}
