/* Stand-in for com.zhy.http.okhttp.request.RequestCall: runs one built okhttp3 request. */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request mRequest;

    public RequestCall(Request request) {
        mRequest = request;
    }

    /** Synchronous: the caller owns (and must close) the response. */
    public Response execute() throws IOException {
        return OkHttpUtils.getClient().newCall(mRequest).execute();
    }

    /** Asynchronous: the response is parsed on a worker thread, callbacks run on the main thread. */
    public <T> void execute(final Callback<T> callback) {
        // Unlike the okhttputils library, this stub calls no onBefore or onAfter hooks and passes
        // no request id; only parseNetworkResponse, onResponse and onError run.
        OkHttpUtils.getClient().newCall(mRequest).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendError(call, new IOException("request failed , response's code is : " + response.code()), callback);
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response);
                    OkHttpUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    sendError(call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void sendError(final Call call, final Exception e, final Callback<T> callback) {
        OkHttpUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
            }
        });
    }
}
