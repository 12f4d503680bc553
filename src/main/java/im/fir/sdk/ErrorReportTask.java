/*
 * Wraps the base send so the report's callback learns the outcome. On failure, onFailure gets the
 * exception before it is rethrown unchanged; on success, onSuccess gets the body before it is
 * returned. Payloads that are not an ErrorReport, or that carry no callback, are sent without
 * notification.
 */
package im.fir.sdk;

import org.json.JSONException;

import java.io.IOException;

/** POST error; tells the report's callback, if any, how it went. */
final class ErrorReportTask extends SendRequest {

    ErrorReportTask(ApiConfig settings) {
        super(settings, ApiConfig.ERROR);
    }

    @Override
    String send() throws RetryLaterException, BadResponseException, IOException, JSONException {
        ErrorCallback callback = payload instanceof ErrorReport ? ((ErrorReport) payload).getCallback() : null;
        String response;
        try {
            response = super.send();
        } catch (RetryLaterException e) {
            notifyFailure(callback, e);
            throw e;
        } catch (BadResponseException e) {
            notifyFailure(callback, e);
            throw e;
        } catch (IOException e) {
            notifyFailure(callback, e);
            throw e;
        } catch (JSONException e) {
            notifyFailure(callback, e);
            throw e;
        } catch (RuntimeException e) {
            notifyFailure(callback, e);
            throw e;
        }
        if (callback != null) {
            try {
                callback.onSuccess(response);
            } catch (Throwable t) {
                // Callback errors are only logged, so user code cannot change the send result.
                ErrorLog.log("ErrorCallback.onSuccess threw", t);
            }
        }
        return response;
    }

    private static void notifyFailure(ErrorCallback callback, Exception e) {
        if (callback != null) {
            try {
                callback.onFailure(e);
            } catch (Throwable t) {
                ErrorLog.log("ErrorCallback.onFailure threw", t);
            }
        }
    }
}
