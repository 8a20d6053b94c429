/*
 * Records only the product SKU of an owned or completed purchase.
 */
package stickers.app.core.billing.util;

public class Purchase {
    public final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }
}
