// Stand-in for the billing library's product details: the id is also the title, the price 0.
package com.android.billingclient.api;

public class SkuDetails {
    public String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    // title
    public String b() {
        return sku;
    }

    // price
    public double c() {
        return 0;
    }

    // type
    public String d() {
        return "inapp";
    }

    // product id
    public String e() {
        return sku;
    }

    @Override
    public String toString() {
        return "details " + sku;
    }
}
