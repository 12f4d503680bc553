/*
 * Sends an install body to the install endpoint through the base send.
 */
package im.fir.sdk;

/** POST install. */
final class InstallInfoTask extends SendRequest {
    InstallInfoTask(ApiConfig settings) {
        super(settings, ApiConfig.INSTALL);
    }
}
