// Stand-in for the in-app billing helper classes (Inventory): products on sale and products owned (never any here).
package it.jalmenia.tessa.scm.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {

    private final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();

    Inventory() {
    }

    void addSkuDetails(SkuDetails details) {
        skuMap.put(details.getSku(), details);
    }

    /**
     * Null for a sku not in the catalogue.
     */
    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    /**
     * The stand-in store sells nothing, so nothing is owned.
     */
    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>();
    }
}
