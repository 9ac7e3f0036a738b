// Stand-in for the billing library's purchase flow parameters and their builder.
package unnamed;

import com.android.billingclient.api.SkuDetails;

public class qf {
    public SkuDetails skuDetails;

    public static class a {
        public qf params = new qf();

        public a b(SkuDetails details) {
            params.skuDetails = details;
            return this;
        }

        public qf a() {
            return params;
        }
    }

    public static a e() {
        return new a();
    }
}
