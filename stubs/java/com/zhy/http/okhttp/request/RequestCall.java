// Stand-in for okhttputils (not served by any registry): runs one built request on the shared client.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * onBefore runs on the main thread, then the call is enqueued. parseNetworkResponse runs on the
     * worker thread; onResponse or onError, then onAfter, run on the main thread. A non-2xx answer
     * goes to onError. A call cancelled through cancelTag delivers nothing further.
     */
    public <T> void execute(final Callback<T> callback) {
        final Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        OkHttpUtils.runOnMain(() -> callback.onBefore(request));
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverError(call, e, callback);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverError(call, new IOException("request failed, response code is " + response.code()), callback);
                        return;
                    }
                    T result = callback.parseNetworkResponse(response);
                    OkHttpUtils.runOnMain(() -> {
                        if (call.isCanceled()) return;
                        callback.onResponse(result);
                        callback.onAfter();
                    });
                } catch (Exception e) {
                    deliverError(call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliverError(Call call, Exception e, Callback<?> callback) {
        OkHttpUtils.runOnMain(() -> {
            if (call.isCanceled()) return;
            callback.onError(call, e);
            callback.onAfter();
        });
    }
}
