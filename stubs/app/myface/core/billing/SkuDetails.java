/* Stand-in for the billing helper's product details. */
package app.myface.core.billing;

public class SkuDetails {
    private final String price;

    /**
     * Built from a price alone, whereas the real SkuDetails parses the store's JSON.
     */
    SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
