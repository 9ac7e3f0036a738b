// Stand-in for the billing library's listener of the connection.
package unnamed;

public interface BillingSetupListener {
    void onSetupFinished(rf billingResult);

    void onDisconnected();
}
