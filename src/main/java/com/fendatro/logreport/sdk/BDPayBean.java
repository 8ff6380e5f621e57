/*
 * A response model whose only data is an order's money amount, nested under info.
 */
package com.fendatro.logreport.sdk;

/**
 * The backend's record of an order: its amount.
 */
public class BDPayBean {
    private Info info;

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private int money;

        public int getMoney() {
            return money;
        }
    }
}
