// Stand-in for the billing library's listener of product details.
package unnamed;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface vf {
    void a(rf billingResult, List<SkuDetails> skuDetailsList);
}
