package unnamed;

import android.app.AlertDialog;

/**
 * The chooser of unlock products: each shows its title and price, and a choice buys it.
 */
public class UpgradeNotifier {
    public static void show() {
        final PaymentManager payment = GamePlatform.instance.paymentManager;
        String[] items = new String[payment.getSkuCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = payment.getSkuTitle(i) + "  " + payment.getSkuPrice(i);
        }
        new AlertDialog.Builder(GamePlatform.instance.getActivity()).setTitle("Unlock")
                .setItems(items, (dialog, which) -> payment.launchPurchase(which)).show();
    }
}
