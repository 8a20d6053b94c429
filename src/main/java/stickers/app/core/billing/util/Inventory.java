/*
 * Owned purchases keyed by SKU, filled by IabHelper.queryInventoryAsync.
 */
package stickers.app.core.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    public final Map<String, Purchase> purchaseMap = new HashMap<>();
}
