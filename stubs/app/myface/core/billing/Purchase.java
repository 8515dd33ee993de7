/* Stand-in for the billing helper's purchase of one SKU. */
package app.myface.core.billing;

public class Purchase {
    final String sku;

    /**
     * Built from the SKU alone, whereas the real Purchase parses the store's purchase JSON and
     * signature.
     */
    Purchase(String sku) {
        this.sku = sku;
    }
}
