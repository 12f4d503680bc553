/*
 * Tests the BugHD crash-report client against the stub server's /bughd/ endpoints. Plain HTTP
 * calls arm failure modes through _control and read the received reports through _reports. The
 * callbacks add one line per outcome to results, and waitFor pumps the main looper until the
 * expected count is reached. Between tests, reports a client saves for a later retry stay in its
 * disk queue, and the next client's report sends them.
 */
package im.fir.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.mivano.intercity.driver.StubServers;

/** The crash-report client against the stub BugHD endpoints. */
@RunWith(RobolectricTestRunner.class)
public class BugHdJobTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();

    @Before
    public void server() throws Exception {
        StubServers.start();
    }

    /**
     * Talks to the stub's own endpoints directly, not through the client.
     */
    private static String http(String method, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/bughd/" + path).openConnection();
        c.setRequestMethod(method);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /**
     * Tries up to 100 times, about 15 s in all, then asserts the exact count, so an extra callback
     * also fails.
     */
    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 100 && results.size() < count; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(results.toString(), count, results.size());
    }

    /**
     * Records "ok <body>" or "fail <exception simple name>", which the tests compare as strings.
     */
    private ErrorCallback callback() {
        return new ErrorCallback() {
            public void onSuccess(String response) { results.add("ok " + response); }
            public void onFailure(Exception e) { results.add("fail " + e.getClass().getSimpleName()); }
        };
    }

    /**
     * Only the success and error outcomes are recorded.
     */
    private VersionCheckCallback versionCallback() {
        return new VersionCheckCallback() {
            public void onStart() { }
            public void onSuccess(String response) { results.add("ok " + response); }
            public void onError(Exception e) { results.add("error " + e.getClass().getSimpleName()); }
            public void onFinish() { }
        };
    }

    @Test
    public void exampleReportsAndChecksVersion() throws Exception {
        // The example run sends a handled exception and an error report, which are checked on the
        // server below.
        BugHdClient client = BugHdExample.run(context);
        client.checkVersion("app", 1, versionCallback());
        waitFor(1);
        // Version 1 is older than the stub's, so an update is reported.
        assertTrue(results.get(0).contains("\"has_update\":true"));
        String reports = http("GET", "_reports");
        assertTrue(reports.contains("Handled example exception"));
        assertTrue(reports.contains("Example error"));
    }

    @Test
    public void retryLaterIsSavedAndSentOnNextStart() throws Exception {
        BugHdClient client = new BugHdClient(context, "k", false);
        // Arms the stub to answer the next report with retry-later.
        http("POST", "_control?retryLater=1");
        client.reportError(new IllegalStateException("saved-for-later"), callback());
        waitFor(1);
        assertEquals("fail RetryLaterException", results.get(0));
        // The report that failed with retry-later is kept on disk.
        assertEquals(1, client.diskQueue.savedFiles().length);

        // A new client with the same key picks up the saved file and sends it along with its own
        // report.
        BugHdClient next = new BugHdClient(context, "k", false);
        next.reportError(new RuntimeException("after"), callback());
        // The count includes the result from the first client, so two in all.
        waitFor(2);
        assertEquals(0, next.diskQueue.savedFiles().length);
        assertTrue(http("GET", "_reports").contains("saved-for-later"));
    }

    @Test
    public void badResponseIsDroppedAndVersionErrorReachesCallback() throws Exception {
        BugHdClient client = new BugHdClient(context, "k", false);
        http("POST", "_control?badResponse=1");
        client.reportError(new RuntimeException("dropped"), callback());
        waitFor(1);
        assertEquals("fail BadResponseException", results.get(0));
        // A report that failed with a bad response is not saved.
        assertEquals(0, client.diskQueue.savedFiles().length);

        // This time the retry-later answer is limited to the version_check endpoint.
        http("POST", "_control?retryLater=1&endpoint=version_check");
        client.checkVersion("app", 5, versionCallback());
        waitFor(2);
        assertEquals("error RetryLaterException", results.get(1));
        // The armed failure is used up by the first check, so this one succeeds and reports no
        // update for version 5.
        client.checkVersion("app", 5, versionCallback());
        waitFor(3);
        assertTrue(results.get(2).contains("\"has_update\":false"));
    }

    @Test
    public void nullContextAndNullKeyAreRefused() {
        // The two-argument constructor refuses a null context or key with a NullPointerException
        // that carries these messages.
        try {
            new BugHdClient(null, "k");
            fail();
        } catch (NullPointerException e) {
            assertEquals("You must set a non-null context", e.getMessage());
        }
        try {
            new BugHdClient(context, null);
            fail();
        } catch (NullPointerException e) {
            assertEquals("You must provide a BugHD General key", e.getMessage());
        }
    }
}
