// Stand-in for the in-app billing helper classes (IabResult): the outcome of a billing operation.
package it.jalmenia.tessa.scm.billing;

public class IabResult {

    private final int response;
    private final String message;

    /**
     * Message kept as given; the billing helper's IabResult adds the response code's description.
     */
    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public boolean isUserCanceled() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
