/*
 * Builds a client for a remote crash-reporting service. The constructor resolves the API key and
 * wires the shared settings, session cache, device info and disk queue. It then optionally
 * installs a crash handler, resends errors saved earlier, and hands install info, session info
 * and, when due, an upgrade check to TaskRunner. Each error report is an ErrorReport with device,
 * session and extra info attached, handed to TaskRunner. The static helpers perform the sends, and
 * only a retry-later failure of an error report is queued to disk. Version-check results and
 * errors are posted to the main looper, so those callbacks run on the UI thread.
 */
package im.fir.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public final class BugHdClient {

    private final DeviceInfoProvider deviceInfo;
    private final Context appContext;
    /**
     * These fields are package-private so the static send helpers below, given a client, can read
     * the session, settings and disk queue.
     */
    final SessionCache sessionCache;
    final ApiConfig settings;
    final DiskErrorStore diskQueue;

    BugHdClient(Context context) {
        this(context, null);
    }

    BugHdClient(Context context, String key) {
        this(context, key, true);
    }

    /**
     * The context is narrowed to the application context. When key is null or empty it is read
     * from the application's manifest meta-data. Any failure there, such as absent meta-data, is
     * printed and key keeps the value it came in with. Only a null key is rejected.
     */
    BugHdClient(Context context, String key, boolean installCrashHandler) {
        if (context == null)
            throw new NullPointerException("You must set a non-null context");
        this.appContext = context.getApplicationContext();
        if (TextUtils.isEmpty(key)) {
            try {
                key = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("BUG_HD_SDK_GENERAL_KEY");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (key == null)
            throw new NullPointerException("You must provide a BugHD General key");
        // Settings are built first because the session cache, disk store and every request below
        // take them.
        this.settings = new ApiConfig(key);
        this.sessionCache = new SessionCache(appContext, settings);
        this.deviceInfo = new DeviceInfoProvider(appContext);
        this.diskQueue = new DiskErrorStore(settings, appContext);
        if (installCrashHandler) {
            CrashHandlerInstaller.install(this);
        }
        // Saved errors are resent only after the disk store exists and, when requested, the crash
        // handler is in place.
        this.diskQueue.sendSavedErrors();

        // Install info and session info are each assembled from the same device-info and
        // session-cache sources and scheduled as separate tasks.
        InstallInfoSender builder = new InstallInfoSender(appContext, this.settings);
        builder.attach(deviceInfo);
        builder.attach(sessionCache);
        InstallInfoTask firTask = new InstallInfoTask(this.settings);
        firTask.setPayload(builder);
        TaskRunner.execute(new InstallSubmitTask(this, firTask));

        ErrorInfoCollector collector = new ErrorInfoCollector(this.settings);
        collector.attach(deviceInfo);
        collector.attach(this.sessionCache);
        ErrorInfoTask sessionTracker = new ErrorInfoTask(this.settings);
        sessionTracker.setPayload(collector);
        TaskRunner.execute(new SessionSubmitTask(this, sessionTracker));

        UpgradeChecker updateChecker = new UpgradeChecker(appContext);
        updateChecker.setVersion(this.settings.versionName);
        updateChecker.setVersion(this.settings.versionCode);
        // The upgrade task is built and scheduled only when the checker, given the version from
        // settings, says a check is due.
        if (updateChecker.shouldCheck()) {
            UpgradeTask updateProcessor = new UpgradeTask(appContext, this.settings);
            updateProcessor.setPayload(updateChecker);
            TaskRunner.execute(new UpgradeRunnable(this, updateProcessor));
        }
    }

    /**
     * Unlike reportException, this report is not marked handled and carries the caller's callback.
     */
    public final void reportError(Throwable error, ErrorCallback callback) {
        final ErrorReport payload = new ErrorReport(settings, error);
        payload.setCallback(callback);
        sendReport(payload);
    }

    /**
     * A fresh ExtraInfoProvider is attached per report while device info and the session cache are
     * shared. The report itself is passed to ErrorSendTask alongside its post task.
     */
    private void sendReport(ErrorReport bugHDReport) {
        bugHDReport.attach(deviceInfo);
        bugHDReport.attach(sessionCache);
        bugHDReport.attach(new ExtraInfoProvider(appContext));
        ErrorReportTask postTask = new ErrorReportTask(settings);
        postTask.setPayload(bugHDReport);
        TaskRunner.execute(new ErrorSendTask(this, postTask, bugHDReport));
    }

    /**
     * onStart runs on the calling thread before the check is scheduled, so callback must not be
     * null here even though the later result and error paths accept null.
     */
    public final void checkVersion(String appId, int version, VersionCheckCallback callback) {
        callback.onStart();
        TaskRunner.execute(new VersionCheckTask(this, appId, version, callback));
    }

    public final void reportException(Throwable error) {
        final ErrorReport payload = new ErrorReport(settings, error);
        payload.markHandled();
        sendReport(payload);
    }

    /**
     * Returns the response text, or null on any failure. Failures are only logged, and nothing is
     * saved to disk on this path.
     */
    static String sendRequest(SendRequest firRequest) {
        try {
            return firRequest.send();
        } catch (RetryLaterException e) {
            Log.w("FIR", "Could not send install info to BugHD, saving to disk to send later");
        } catch (BadResponseException e) {
            Log.w("FIR", "Bad response when sending data to BugHD");
        } catch (Exception e) {
            ErrorLog.log(
                    "Problem sending error to BugHD", e);
        }
        return null;
    }

    public final UserInfo getUserInfo() {
        return settings.userInfo;
    }

    /**
     * Stored on the settings object that every request this client builds is given.
     */
    public final void setUserInfo(UserInfo userInfo) {
        this.settings.userInfo = userInfo;
    }

    /**
     * A null callback means nothing is posted. Otherwise the error reaches the callback on the
     * main thread.
     */
    private void postVersionCheckError(final Exception e, final VersionCheckCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new VersionCheckErrorRunnable(this, callback, e));
        }
    }

    // Sends an error report; if it cannot be sent now, it is saved to disk for later
    static void sendErrorReport(BugHdClient client, SendRequest request, ErrorReport report) {
        // Only RetryLaterException queues the report to disk. A bad response or any other failure
        // drops it after logging.
        try {
            request.send();
        } catch (RetryLaterException e) {
            Log.w("FIR", "Could not send error(s) to BugHD, saving to disk to send later");
            client.diskQueue.save(report);
        } catch (BadResponseException e) {
            Log.w("FIR", "Bad response when sending data to BugHD");
        } catch (Exception e) {
            ErrorLog.log("Problem sending error to BugHD", e);
        }
    }

    // Runs the version check and posts the result or the error to the main thread
    static void performVersionCheck(BugHdClient client, String appId, int version, VersionCheckCallback callback) {
        try {
            // The request carries the current session from the cache. A null response posts
            // nothing, so the callback then gets neither a result nor an error.
            String response = HttpUtil.execute(new VersionCheckRequest(client.settings, client.sessionCache.getSession(), appId, version).build());
            if (response != null && callback != null) {
                new Handler(Looper.getMainLooper()).post(new VersionCheckResultRunnable(client, callback, response));
            }
        } catch (RetryLaterException e) {
            // All three failure kinds take the same path to the callback's error handler on the
            // main thread.
            client.postVersionCheckError(e, callback);
        } catch (BadResponseException e) {
            client.postVersionCheckError(e, callback);
        } catch (Exception e) {
            client.postVersionCheckError(e, callback);
        }
    }
}
