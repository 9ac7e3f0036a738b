// Stand-in for the billing library's client and its builder, under the names PaymentManager
// calls. It answers unpaid: it connects, lists each product asked for, owns nothing, says
// subscriptions are unsupported and ends a purchase flow cancelled. Only a test's own call may
// fill owned or set nextPurchaseGoesThrough.
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class nf {
    public static final List<String> owned = new ArrayList<String>();
    public static boolean nextPurchaseGoesThrough;
    public PurchaseListener listener;
    public boolean ready;

    public static class a {
        public PurchaseListener listener;

        public a c(PurchaseListener purchaseListener) {
            listener = purchaseListener;
            return this;
        }

        // enables pending purchases, which the stand-in never has
        public a b() {
            return this;
        }

        public nf a() {
            nf client = new nf();
            client.listener = listener;
            return client;
        }
    }

    public static a f(Context context) {
        return new a();
    }

    // starts the connection
    public void i(BillingSetupListener setupListener) {
        ready = true;
        setupListener.onSetupFinished(rf.of(0));
    }

    // is ready
    public boolean d() {
        return ready;
    }

    // ends the connection
    public void b() {
        ready = false;
    }

    // is a feature supported: none is
    public rf c(String feature) {
        return rf.of(-2);
    }

    // queries the details of products
    public void h(uf params, vf detailsListener) {
        List<SkuDetails> details = new ArrayList<SkuDetails>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        detailsListener.a(rf.of(0), details);
    }

    // queries the owned purchases
    public Purchase.PurchasesResult g(String type) {
        List<Purchase> purchases = new ArrayList<Purchase>();
        for (String sku : owned) {
            purchases.add(new Purchase(sku));
        }
        return new Purchase.PurchasesResult(0, purchases);
    }

    // launches the purchase flow, which is cancelled (1) unless a test let it through
    public void e(Activity activity, qf params) {
        if (!nextPurchaseGoesThrough) {
            listener.onPurchasesUpdated2(rf.of(1), null);
            return;
        }
        nextPurchaseGoesThrough = false;
        owned.add(params.skuDetails.e());
        List<Purchase> purchases = new ArrayList<Purchase>();
        purchases.add(new Purchase(params.skuDetails.e()));
        listener.onPurchasesUpdated2(rf.of(0), purchases);
    }

    // acknowledges a purchase
    public void a(lf params, mf acknowledgeListener) {
        acknowledgeListener.a(rf.of(0));
    }
}
