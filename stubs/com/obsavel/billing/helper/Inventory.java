/*
 * Stand-in for the in-app billing helper, which can't be had here. Not the real billing service.
 */
package com.obsavel.billing.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * The products the user owns.
 */
public class Inventory {
    final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
