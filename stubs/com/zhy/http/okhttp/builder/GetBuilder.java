/* Stand-in for com.zhy.http.okhttp.builder.GetBuilder: GET with parameters appended to the query. */
package com.zhy.http.okhttp.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public GetBuilder addParams(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public GetBuilder params(Map<String, String> params) {
        mParams.putAll(params);
        return this;
    }

    @Override
    protected String finalUrl() {
        HttpUrl url = HttpUrl.parse(mUrl);
        if (url == null || mParams.isEmpty()) {
            return mUrl;
        }
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    @Override
    protected Request buildRequest(Request.Builder builder) {
        return builder.get().build();
    }
}
