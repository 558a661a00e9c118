/* Stand-in for com.zhy.http.okhttp's request builders: url and headers shared by every builder. */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String mUrl;
    private final Request.Builder mRequestBuilder = new Request.Builder();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        mUrl = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String key, String value) {
        mRequestBuilder.addHeader(key, value);
        return (T) this;
    }

    public RequestCall build() {
        if (mUrl == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
        mRequestBuilder.url(OkHttpUtils.rewriteUrl(finalUrl()));
        return new RequestCall(buildRequest(mRequestBuilder));
    }

    protected String finalUrl() {
        return mUrl;
    }

    protected abstract Request buildRequest(Request.Builder builder);
}
