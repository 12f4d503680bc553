/*
 * Starts the stub server once per JVM as a child Java process that runs a single source file. The
 * child listens on 18080 for the API and on 8089 for prices, and writes its output to
 * target/stub-server.log. start() then waits until port 18080 accepts a connection. Every call
 * sets the system properties that point the app's API and BugHD base URLs at that server.
 */
package cn.mivano.intercity.driver;

import java.io.File;
import java.net.Socket;

/** Starts stubs/server/StubServer.java once per test run and points the app's base URL at it. */
public final class StubServers {
    private static Process server;

    public static synchronized void start() throws Exception {
        // These are set before the early return, so every caller gets them even when the server is
        // already up.
        System.setProperty("api.base.url", "http://127.0.0.1:18080/");
        System.setProperty("bughd.base.url", "http://127.0.0.1:18080/bughd/");
        if (server != null) return;
        // The child gets the test JVM's full classpath, so the stub source can use the libraries
        // on it.
        String gson = System.getProperty("java.class.path");
        String java = System.getProperty("java.home") + "/bin/java";
        // The java launcher runs a .java file straight from source, given the two ports as
        // arguments.
        server = new ProcessBuilder(java, "-cp", gson, "stubs/server/StubServer.java", "18080", "8089")
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        // The child process is destroyed when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls up to 200 times, 100 ms apart, so for about 20 s; the first connection that
        // succeeds ends the wait.
        for (int i = 0; i < 200; i++) {
            try (Socket s = new Socket("127.0.0.1", 18080)) {
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        // server is already set at this point, so later calls return early without waiting again.
        throw new IllegalStateException("stub server did not start, see target/stub-server.log");
    }
}
