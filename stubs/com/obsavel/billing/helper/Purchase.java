/*
 * Stand-in for the in-app billing helper, which can't be had here. Not the real billing service.
 */
package com.obsavel.billing.helper;

/**
 * An owned product.
 */
public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase: " + sku;
    }
}
