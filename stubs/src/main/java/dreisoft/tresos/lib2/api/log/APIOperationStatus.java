// Stand-in for the host's log API (see README): called members only.
package dreisoft.tresos.lib2.api.log;

/**
 * The outcome of an operation: a severity and a message.
 */
public class APIOperationStatus {

    private String severity = "OK";
    private String message = "";

    /**
     * A new status that says all is well.
     */
    public static APIOperationStatus getOkStatus() {
        return new APIOperationStatus();
    }

    /**
     * Makes this an error status with the message.
     */
    public void setError(String message) {
        this.severity = "ERROR";
        this.message = message;
    }

    @Override
    public String toString() {
        return severity + ": " + message;
    }
}
