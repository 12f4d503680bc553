/*
 * Sends one prepared JSON POST and sorts the outcome into a body string or one of three exception
 * kinds. execute sets timeouts, headers and a fixed-length body, writes the body, then checks the
 * status. 503 and 429 mean retry later, any other non-2xx status is a bad response, and a 2xx body
 * must be empty or a JSON object. The connection is always disconnected on the way out.
 */
package im.fir.sdk;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Posts JSON bodies with HttpURLConnection and classifies the answer. */
final class HttpUtil {

    static final int CONNECT_TIMEOUT_MS = 10000;
    static final int READ_TIMEOUT_MS = 15000;

    /** A prepared POST: target URL, key header and JSON body. */
    static final class Request {
        final String url;
        final String key;
        final String body;

        Request(String url, String key, String body) {
            this.url = url;
            this.key = key;
            this.body = body;
        }
    }

    private HttpUtil() {
    }

    /**
     * Returns the 2xx response body (an empty body is returned as "{}").
     *
     * @throws RetryLaterException on HTTP 503 or 429
     * @throws BadResponseException on any other non-2xx status or a body that is not a JSON object
     * @throws IOException when the server cannot be reached
     */
    static String execute(Request request) throws RetryLaterException, BadResponseException, IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setRequestProperty("Accept", "application/json");
            if (request.key != null) {
                conn.setRequestProperty("X-BugHD-Key", request.key);
            }
            byte[] bytes = request.body.getBytes("UTF-8");
            // Declaring the exact byte length lets the connection stream the body with a
            // Content-Length instead of buffering it.
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            // The status is checked before any body is read, so error bodies are never consumed.
            int code = conn.getResponseCode();
            if (code == 503 || code == 429) {
                throw new RetryLaterException(code, "BugHD asked to retry later (HTTP " + code + ")");
            }
            if (code < 200 || code >= 300) {
                throw new BadResponseException(code, "BugHD answered HTTP " + code);
            }
            // This line is reached only on 2xx, because every other status has thrown above.
            String body = read(conn.getInputStream());
            if (body.trim().length() == 0) {
                // An empty or whitespace-only body counts as success and is normalised to "{}", so
                // callers always get JSON.
                return "{}";
            }
            try {
                // Only the first JSON value is inspected: "[1]" yields a JSONArray and bare text
                // yields a string, and both are rejected as not an object.
                Object value = new JSONTokener(body).nextValue();
                if (!(value instanceof JSONObject)) {
                    // This exception escapes the try, because only JSONException is caught there.
                    throw new BadResponseException(code, "BugHD response is not a JSON object");
                }
            } catch (JSONException e) {
                throw new BadResponseException(code, "BugHD response is not valid JSON", e);
            }
            return body;
        } finally {
            conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        // A null stream reads as an empty body.
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
