/*
 * Stand-in for the store's in-app billing service, which can't be had here. It answers "unpaid":
 * no purchase is known until a test's own call sets one with setPurchase.
 */
package billing;

public final class Billing {

    private static String orderId;

    private Billing() {
    }

    /** The order id of the premium purchase, or null when the player has not paid. */
    public static String purchase() {
        return orderId;
    }

    /** For tests only: records a premium purchase under this order id (null takes it back). */
    public static void setPurchase(String id) {
        orderId = id;
    }
}
