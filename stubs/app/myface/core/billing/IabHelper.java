/*
 * Stand-in for the in-app billing helper; there is no store here. It answers unpaid: setup says
 * billing is unavailable and every purchase fails. Only a test's own call to serveForTest gives
 * it prices and lets purchases succeed. Each answer comes on the main looper after the call
 * returns.
 */
package app.myface.core.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * No method here checks that setup has finished, whereas the real helper throws
 * IllegalStateException when such calls come before setup.
 */
public class IabHelper {
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static Map<String, String> testPrices;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Purchase> owned = new HashMap<>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** For tests: a store that sells these SKUs at these prices; null makes it unpaid again. */
    public static void serveForTest(Map<String, String> skuPrices) {
        testPrices = skuPrices;
    }

    /**
     * Ignores the context and key in this stub, whereas the real helper keeps them to bind the
     * billing service and to verify purchase signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    private static IabResult storeResult() {
        return testPrices != null
                ? new IabResult(BILLING_RESPONSE_RESULT_OK)
                : new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        final IabResult result = storeResult();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(result);
            }
        });
    }

    public void queryInventory(boolean querySkuDetails, final QueryInventoryFinishedListener listener) {
        queryInventory(querySkuDetails, null, listener);
    }

    /** The inventory holds what is owned, and with querySkuDetails the details of those and of moreSkus. */
    public void queryInventory(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        final IabResult result = storeResult();
        final Inventory inventory = new Inventory();
        if (result.isSuccess()) {
            List<String> skus = new ArrayList<>(owned.keySet());
            if (moreSkus != null) {
                skus.addAll(moreSkus);
            }
            for (String sku : skus) {
                if (owned.containsKey(sku)) {
                    inventory.purchases.put(sku, owned.get(sku));
                }
                if (querySkuDetails && testPrices.containsKey(sku)) {
                    inventory.skuDetails.put(sku, new SkuDetails(testPrices.get(sku)));
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String payload) {
        final IabResult result;
        final Purchase purchase;
        if (testPrices != null && testPrices.containsKey(sku)) {
            result = new IabResult(BILLING_RESPONSE_RESULT_OK);
            purchase = new Purchase(sku);
            owned.put(sku, purchase);
        } else {
            result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
            purchase = null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(result, purchase);
            }
        });
    }

    /**
     * Empty in this stub, which tracks no operation in progress; the real helper clears its
     * in-progress flag here.
     */
    public void flagEndAsync() {
    }

    /** No purchase screen of its own is started, so no activity result is the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false here, whereas the real helper returns true for its own purchase request
        // code and reports the purchase.
        return false;
    }

    /** Consuming makes the purchase no longer owned, so it can be bought again. */
    public void consume(final Purchase purchase, final OnConsumeFinishedListener listener) {
        owned.remove(purchase.sku);
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK));
                }
            });
        }
    }
}
