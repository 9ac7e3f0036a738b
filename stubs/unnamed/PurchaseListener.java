// Stand-in for the billing library's listener of updated purchases.
package unnamed;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchaseListener {
    void onPurchasesUpdated2(rf billingResult, List<Purchase> purchases);
}
