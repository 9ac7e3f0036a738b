// Stand-in for the billing library's listener of an acknowledged purchase.
package unnamed;

public interface mf {
    void a(rf billingResult);
}
