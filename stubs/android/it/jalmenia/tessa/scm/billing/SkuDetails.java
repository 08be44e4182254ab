// Stand-in for the in-app billing helper classes (SkuDetails): a store product, read from the stand-in catalogue.
package it.jalmenia.tessa.scm.billing;

import java.util.Date;

public class SkuDetails {

    private final String sku;
    private final String title;
    private final String description;
    private final String price;
    /**
     * Set by the app from its own resources; null when the product has no end date.
     */
    private Date availability;

    SkuDetails(String sku, String title, String description, String price) {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public Date getAvailability() {
        return availability;
    }

    public void setAvailability(Date availability) {
        this.availability = availability;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + sku + " " + title + " " + price;
    }
}
