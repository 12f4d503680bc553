/*
 * Persists error reports as JSON files and replays them later. save writes each report through a
 * temp file and a rename, then prunes the oldest files beyond MAX_FILES. savedFiles lists only
 * finished .json files, oldest first. sendSavedErrors walks that list in one background job and
 * decides per outcome whether to delete a file or stop. save and savedFiles share the object lock,
 * so pruning and listing do not interleave.
 */
package im.fir.sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Error reports that got a retry-later answer (and uncaught crashes) are kept as JSON files in
 * context.getFilesDir()/bughd_errors and sent by sendSavedErrors on the next client start.
 */
final class DiskErrorStore {

    static final String DIR_NAME = "bughd_errors";
    static final int MAX_FILES = 50;

    private final ApiConfig settings;
    private final File dir;

    DiskErrorStore(ApiConfig settings, Context context) {
        this.settings = settings;
        this.dir = new File(context.getFilesDir(), DIR_NAME);
    }

    File getDirectory() {
        return dir;
    }

    /** Writes the report now (synchronously); the oldest files are dropped beyond MAX_FILES. */
    synchronized void save(ErrorReport report) {
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                ErrorLog.log("Could not create " + dir, null);
                return;
            }
            String json = report.toJson(settings).toString();
            // Names start with the current millis, so name order is write order as long as the
            // millis keep the same digit count. The UUID keeps two saves in the same millisecond
            // apart.
            String name = "err-" + System.currentTimeMillis() + "-" + UUID.randomUUID();
            File tmp = new File(dir, name + ".tmp");
            OutputStream out = new FileOutputStream(tmp);
            try {
                out.write(json.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // Only a fully written file gets the .json suffix, so savedFiles never picks up a
            // half-written report. If the rename fails, the temp file is removed.
            if (!tmp.renameTo(new File(dir, name + ".json"))) {
                tmp.delete();
                ErrorLog.log("Could not save error report to disk", null);
                return;
            }
            File[] files = savedFiles();
            // Deletes from the front of the oldest-first list: with 52 files and MAX_FILES 50,
            // indices 0 and 1 are removed.
            for (int i = 0; i < files.length - MAX_FILES; i++) {
                files[i].delete();
            }
        } catch (Exception e) {
            ErrorLog.log("Could not save error report to disk", e);
        }
    }

    /** Oldest first. */
    synchronized File[] savedFiles() {
        File[] files = dir.listFiles();
        // listFiles returns null when the directory is missing or unreadable, which is treated as
        // no saved reports.
        if (files == null) {
            return new File[0];
        }
        int n = 0;
        // Matching entries are compacted into the front of the same array, then copied out at
        // length n.
        for (File f : files) {
            if (f.getName().endsWith(".json")) {
                files[n++] = f;
            }
        }
        File[] result = Arrays.copyOf(files, n);
        // File sorts by path name, and all files share one directory, so this is file-name order,
        // which the name format makes oldest first.
        Arrays.sort(result);
        return result;
    }

    /**
     * Queues one background job that sends the saved reports, oldest first. A file is deleted once
     * sent, or when the server rejects it (BadResponseException) or it cannot be parsed. On
     * RetryLaterException or a connection problem the remaining files are kept for the next start.
     */
    void sendSavedErrors() {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                for (File file : savedFiles()) {
                    JSONObject json;
                    try {
                        // A file that cannot be read or is not a JSON object is deleted, so it
                        // cannot block every later run.
                        json = new JSONObject(read(file));
                    } catch (Exception e) {
                        ErrorLog.log("Dropping unreadable saved error " + file.getName(), e);
                        file.delete();
                        continue;
                    }
                    ErrorReportTask task = new ErrorReportTask(settings);
                    // fromSaved resends the stored JSON plus "resent". It carries no callback, so
                    // ErrorReportTask notifies no one.
                    task.setPayload(ErrorReport.fromSaved(settings, json));
                    try {
                        task.send();
                        file.delete();
                    } catch (BadResponseException e) {
                        android.util.Log.w(ErrorLog.TAG, "Bad response when sending saved error to BugHD, dropping it");
                        file.delete();
                    } catch (RetryLaterException e) {
                        android.util.Log.w(ErrorLog.TAG, "BugHD asked to retry later, keeping saved errors");
                        return;
                    } catch (IOException e) {
                        ErrorLog.log("Could not send saved errors to BugHD, keeping them", e);
                        return;
                    } catch (JSONException e) {
                        file.delete();
                    }
                }
            }
        });
    }

    private static String read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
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
