/*
 * Holds one success flag for a billing call; isFailure returns its negation.
 */
package stickers.app.core.billing.util;

public class IabResult {
    public final boolean success;

    public IabResult(boolean success) {
        this.success = success;
    }

    public boolean isFailure() {
        return !success;
    }
}
