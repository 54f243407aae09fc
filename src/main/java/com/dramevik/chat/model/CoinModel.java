/*
 * Read-only reply holder; coin and leftCoins are doubles, so fractional balances survive, while
 * price is a whole int.
 */
package com.dramevik.chat.model;

/**
 * Coin balance replies: coin is the balance, leftCoins the balance after an exchange and price
 * the cost of one private message.
 */
public class CoinModel {

    private double coin;
    private double leftCoins;
    private int price;

    public double getCoin() {
        return coin;
    }

    public double getLeftCoins() {
        return leftCoins;
    }

    public int getPrice() {
        return price;
    }
}
