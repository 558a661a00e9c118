/* Stand-in for Glide's RequestOptions: only the signature the callers set. */
package com.bumptech.glide.request;

import com.bumptech.glide.signature.ObjectKey;

public class RequestOptions {
    private ObjectKey mSignature;

    public RequestOptions signature(ObjectKey signature) {
        mSignature = signature;
        return this;
    }
}
