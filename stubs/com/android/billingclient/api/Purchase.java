// Stand-in for the billing library's purchase: its product id (d) and token (b).
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    public String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String d() {
        return sku;
    }

    public String b() {
        return "token." + sku;
    }

    @Override
    public String toString() {
        return "purchase " + sku;
    }

    /**
     * The owned purchases with a response code.
     */
    public static class PurchasesResult {
        public int responseCode;
        public List<Purchase> purchases;

        public PurchasesResult(int responseCode, List<Purchase> purchases) {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        public int c() {
            return responseCode;
        }

        public List<Purchase> b() {
            return purchases;
        }
    }
}
