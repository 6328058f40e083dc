/*
 * Stand-in for the app store's billing service behind the subscription screen, which is not
 * rebuilt here. Every purchase answers unpaid; only a test's own call to answerPaid makes it
 * answer paid, with a new order id.
 */
package billing;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class BillingService {
    private static boolean paid;

    private BillingService() {
    }

    public interface PurchaseListener {
        /** orderId is null when the purchase was not paid. */
        void onPurchaseResult(boolean paid, String orderId);
    }

    /** For tests only: whether later purchases answer paid. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    /** Buys the product; the answer arrives on the main thread, as the store's does. */
    public static void purchase(String productId, PurchaseListener listener) {
        boolean answer = paid;
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchaseResult(answer, answer ? UUID.randomUUID().toString() : null));
    }
}
