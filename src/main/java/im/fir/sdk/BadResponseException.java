package im.fir.sdk;

/** The server answered with another non-2xx status or a body that is not a JSON object. */
public class BadResponseException extends Exception {
    private final int statusCode;

    BadResponseException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    BadResponseException(int statusCode, String message, Throwable cause) {
        super(message, cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
