/* Stand-in for com.zhy.http.okhttp.builder.PostStringBuilder: POST of a string body. */
package com.zhy.http.okhttp.builder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private String mContent = "";
    private MediaType mMediaType = TEXT_PLAIN;

    public PostStringBuilder content(String content) {
        mContent = content == null ? "" : content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        mMediaType = mediaType;
        return this;
    }

    @Override
    protected Request buildRequest(Request.Builder builder) {
        return builder.post(RequestBody.create(mMediaType, mContent)).build();
    }
}
