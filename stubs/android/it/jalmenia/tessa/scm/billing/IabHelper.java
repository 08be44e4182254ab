// Stand-in for the in-app billing helper classes (IabHelper): a store that is always reachable and never sells.
package it.jalmenia.tessa.scm.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Properties;

/**
 * Setup succeeds; an inventory query owns nothing and describes the asked skus found in the
 * catalogue (billing-catalogue.properties at the root of the class path: sku.title,
 * sku.description, sku.price); a purchase flow ends with an error result and no Purchase.
 * Setup and inventory listeners are called before the call returns; the purchase listener later on
 * the main thread, where a store's activity result would arrive.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    static final String CATALOGUE = "/billing-catalogue.properties";
    private static final String TAG = "IabHelper";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    private boolean debugLog;
    private boolean setupDone;
    private boolean asyncInProgress;

    /**
     * The key would check the store's signatures; there are none here.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        this.debugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        setupDone = true;
        logDebug("Setup successful.");
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        }
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public boolean isAsyncInProgress() {
        return asyncInProgress;
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        asyncInProgress = true;
        Inventory inventory = new Inventory();
        if (querySkuDetails && moreSkus != null) {
            Properties catalogue = loadCatalogue();
            for (String sku : moreSkus) {
                String title = catalogue.getProperty(sku + ".title");
                if (title != null) {
                    inventory.addSkuDetails(new SkuDetails(sku, title,
                            catalogue.getProperty(sku + ".description", ""), catalogue.getProperty(sku + ".price", "")));
                } else {
                    logDebug("sku not in the catalogue: " + sku);
                }
            }
        }
        asyncInProgress = false;
        logDebug("Inventory refresh successful.");
        if (listener != null) {
            listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
        }
    }

    /**
     * Nothing can be bought here: the listener gets an error result and no purchase, on the main
     * thread, whatever thread starts the flow.
     */
    public void launchPurchaseFlow(Activity act, final String sku, int requestCode, final OnIabPurchaseFinishedListener listener, String extraData) {
        logDebug("Purchase of " + sku + " refused: no store.");
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "No store available, " + sku + " not purchased."), null);
                }
            });
        }
    }

    /**
     * No store activity is ever started, so no result is ours.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        setupDone = false;
    }

    private Properties loadCatalogue() {
        Properties catalogue = new Properties();
        InputStream in = IabHelper.class.getResourceAsStream(CATALOGUE);
        if (in == null) {
            Log.w(TAG, CATALOGUE + " not on the class path: no products");
            return catalogue;
        }
        try {
            try {
                catalogue.load(new InputStreamReader(in, "UTF-8"));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "cannot read " + CATALOGUE, e);
        }
        return catalogue;
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }
}
