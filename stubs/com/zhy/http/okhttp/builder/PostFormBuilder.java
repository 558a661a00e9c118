/* Stand-in for com.zhy.http.okhttp.builder.PostFormBuilder: POST of form-encoded parameters. */
package com.zhy.http.okhttp.builder;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private final Map<String, String> mParams = new LinkedHashMap<>();
    private String mFileKey;
    private String mFileName;
    private File mFile;

    public PostFormBuilder addParams(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        mParams.putAll(params);
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        mFileKey = name;
        mFileName = filename;
        mFile = file;
        return this;
    }

    @Override
    protected Request buildRequest(Request.Builder builder) {
        if (mFile != null) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                multipart.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            multipart.addFormDataPart(mFileKey, mFileName, RequestBody.create(MediaType.parse("application/octet-stream"), mFile));
            return builder.post(multipart.build()).build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.post(form.build()).build();
    }
}
