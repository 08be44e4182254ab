// Stand-in for the in-app billing helper classes (Purchase): an owned product. The stand-in store never makes one.
package it.jalmenia.tessa.scm.billing;

public class Purchase {

    private final String sku;
    private final String token;
    private final String originalJson;

    Purchase(String sku, String token, String originalJson) {
        this.sku = sku;
        this.token = token;
        this.originalJson = originalJson;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        return "Purchase:" + originalJson;
    }
}
