/*
 * Stand-in for the in-app billing helper, which can't be had here. Not the real billing service:
 * setup succeeds and the user owns nothing (unpaid). Only a test's own call to addOwnedPurchase
 * makes a product owned; a consume succeeds and takes it away again. Listeners are called at once.
 */
package com.obsavel.billing.helper;

import android.content.Context;

public class IabHelper {

    private static final Inventory owned = new Inventory();

    public interface OnSetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface OnQueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the user now owns sku. */
    public static void addOwnedPurchase(String sku) {
        owned.purchases.put(sku, new Purchase(sku));
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnSetupFinishedListener listener) {
        listener.onSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void queryInventoryAsync(OnQueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        inventory.purchases.putAll(owned.purchases);
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        owned.purchases.remove(purchase.getSku());
        listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
    }

    public void flagEndAsync() {
    }

    public void dispose() {
    }
}
