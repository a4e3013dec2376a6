package com.obsavel.billing;

/**
 * An in-app product and what the inventory says of it.
 */
public class SkuItem {
    public String sku;
    /** 0 consumable, 1 saved when owned, others only end the flow */
    public int skuType;
    public boolean owned;
    public int state;
    public int count;
}
