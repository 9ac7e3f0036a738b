// Stand-in for the billing library's acknowledge parameters and their builder.
package unnamed;

public class lf {
    public String purchaseToken;

    public static class a {
        public lf params = new lf();

        public a b(String token) {
            params.purchaseToken = token;
            return this;
        }

        public lf a() {
            return params;
        }
    }

    public static a b() {
        return new a();
    }
}
