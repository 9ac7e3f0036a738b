// Stand-in for the billing library's product details query and its builder.
package unnamed;

import java.util.List;

public class uf {
    public List<String> skus;
    public String type;

    public static class a {
        public uf params = new uf();

        public a b(List<String> skus) {
            params.skus = skus;
            return this;
        }

        public a c(String type) {
            params.type = type;
            return this;
        }

        public uf a() {
            return params;
        }
    }

    public static a c() {
        return new a();
    }
}
