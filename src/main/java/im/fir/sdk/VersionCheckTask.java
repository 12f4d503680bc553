/*
 * Background job that passes the client, app id, version code and callback it was built with to
 * the static BugHdClient.performVersionCheck.
 */
package im.fir.sdk;

/** Background job running BugHdClient.performVersionCheck. */
final class VersionCheckTask implements Runnable {

    private final BugHdClient client;
    private final String appId;
    private final int version;
    private final VersionCheckCallback callback;

    VersionCheckTask(BugHdClient client, String appId, int version, VersionCheckCallback callback) {
        this.client = client;
        this.appId = appId;
        this.version = version;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The client goes in as an argument because the method is static.
        BugHdClient.performVersionCheck(client, appId, version, callback);
    }
}
