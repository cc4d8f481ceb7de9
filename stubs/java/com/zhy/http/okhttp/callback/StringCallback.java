// Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves: the callback of
// RequestCall.execute(StringCallback). Exactly one of the two methods is called, on the main thread:
// onResponse with the body of a 2xx answer, onError for an I/O failure or any other status.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/**
 * Unlike okhttputils, this extends no generic Callback.
 */
public abstract class StringCallback {

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);
}
