// Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves: the built request;
// execute(StringCallback) runs it asynchronously and answers on the main thread, execute() runs it
// on the calling thread and returns the okhttp3 Response.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestCall {
    private final Request request;
    private final RuntimeException problem;

    public RequestCall(Request request, RuntimeException problem) {
        this.request = request;
        this.problem = problem;
    }

    public Response execute() throws IOException {
        // A URL the builder could not parse is thrown only here. In the callback form it goes to
        // onError with a null Call. okhttputils already rejects a null url when the request is
        // built.
        if (problem != null) {
            throw problem;
        }
        return OkHttpUtils.client().newCall(request).execute();
    }

    public void execute(final StringCallback callback) {
        if (problem != null) {
            deliverError(callback, null, problem);
            return;
        }
        OkHttpUtils.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, call, e);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    final String text = body == null ? "" : body.string();
                    if (!response.isSuccessful()) {
                        deliverError(callback, call, new IOException(
                                "request failed, HTTP " + response.code() + " " + response.message()));
                        return;
                    }
                    if (callback != null) {
                        OkHttpUtils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(text);
                            }
                        });
                    }
                } catch (IOException e) {
                    deliverError(callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliverError(final StringCallback callback, final Call call, final Exception e) {
        if (callback == null) {
            return;
        }
        OkHttpUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
            }
        });
    }
}
