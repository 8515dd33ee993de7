/* Stand-in for the billing helper's result: a store response code. */
package app.myface.core.billing;

public class IabResult {
    private final int response;

    /**
     * Takes a response code only, whereas the real IabResult also carries a message.
     */
    IabResult(int response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
