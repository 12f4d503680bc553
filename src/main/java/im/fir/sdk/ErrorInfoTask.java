/*
 * Sends a session body to the session endpoint through the base send.
 */
package im.fir.sdk;

/** POST session. */
final class ErrorInfoTask extends SendRequest {
    ErrorInfoTask(ApiConfig settings) {
        super(settings, ApiConfig.SESSION);
    }
}
