/*
 * Runs the external dispatch process used by the dispatch tests. It makes sure an MQTT broker
 * listens on port 1883, compiles the dispatch source against the Paho jar found on the test
 * classpath, and launches it with the API address. Tests then write commands to its stdin and read
 * its combined output from target/dispatch.log. One process serves the whole JVM and is destroyed
 * on shutdown.
 */
package cn.mivano.intercity.driver;

import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Starts mosquitto (if nothing listens on 1883) and stubs/dispatch/Dispatch.java; sends it commands. */
public final class Dispatcher {
    /**
     * Null until start runs; once it is set, later calls to start return at once.
     */
    private static Process dispatch;
    private static final File LOG = new File("target/dispatch.log");

    public static synchronized void start() throws Exception {
        if (dispatch != null) return;
        if (!listening(1883)) {
            new ProcessBuilder("mosquitto", "-p", "1883", "-d").inheritIO().start().waitFor();
            // Polls up to 50 times at 100 ms, so for about five seconds, for the daemonized broker
            // to accept connections. It goes on without error if the broker never does.
            for (int i = 0; i < 50 && !listening(1883); i++) Thread.sleep(100);
        }
        String paho = "";
        // The last classpath entry containing "mqttv3" wins. With none, compiling and running use
        // an empty Paho path.
        for (String e : System.getProperty("java.class.path").split(File.pathSeparator))
            if (e.contains("mqttv3")) paho = e;
        if (javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-d", "target/dispatch", "-cp", paho, "stubs/dispatch/Dispatch.java") != 0)
            throw new IllegalStateException("Dispatch.java does not compile");
        dispatch = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Dapi=http://127.0.0.1:18080/driver/", "-cp",
                paho + File.pathSeparator + "target/dispatch", "Dispatch")
                .redirectErrorStream(true).redirectOutput(LOG).start();
        Runtime.getRuntime().addShutdownHook(new Thread(dispatch::destroy));
        // Waits up to ten seconds for "connected" to appear in the log, and returns either way.
        for (int i = 0; i < 100 && !log().contains("connected"); i++) Thread.sleep(100);
    }

    static boolean listening(int port) {
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void command(String line) throws Exception {
        OutputStream in = dispatch.getOutputStream();
        in.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        in.flush();
    }

    /** Holds (true) or lets go (false) the dispatch stand-in, as a server slow to answer. */
    static void hold(boolean held) throws Exception {
        // Sends SIGSTOP or SIGCONT to the process through the kill command, which needs a POSIX
        // host.
        new ProcessBuilder("kill", held ? "-STOP" : "-CONT", String.valueOf(dispatch.pid())).start().waitFor();
    }

    public static String log() throws Exception {
        return LOG.exists() ? new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_8) : "";
    }
}
