package im.fir.sdk;

/** The server answered 503 or 429: the request may succeed later. */
public class RetryLaterException extends Exception {
    private final int statusCode;

    RetryLaterException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
