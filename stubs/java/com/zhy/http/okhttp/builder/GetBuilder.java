// Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves: builder of
// OkHttpUtils.get(); the params go into the query string of the URL.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder {
    private String url;
    private Object tag;
    private final List<String[]> params = new ArrayList<>();

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    /** A pair with a null key or value is left out. */
    public GetBuilder addParams(String key, String value) {
        // A repeated key adds a second query pair here, whereas okhttputils keeps params in a map,
        // so a later value replaces the earlier one.
        if (key != null && value != null) {
            params.add(new String[]{key, value});
        }
        return this;
    }

    public GetBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public RequestCall build() {
        Request request = null;
        IllegalArgumentException problem = null;
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            problem = new IllegalArgumentException("bad url: " + url);
        } else {
            HttpUrl.Builder withQuery = parsed.newBuilder();
            for (String[] pair : params) {
                withQuery.addQueryParameter(pair[0], pair[1]);
            }
            request = new Request.Builder().url(withQuery.build()).get().tag(tag).build();
        }
        return new RequestCall(request, problem);
    }
}
