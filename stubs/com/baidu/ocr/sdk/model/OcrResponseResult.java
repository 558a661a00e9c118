/* Stand-in for Baidu OCR SDK's OcrResponseResult: the raw JSON answer of a card/invoice recognition. */
package com.baidu.ocr.sdk.model;

public class OcrResponseResult {
    private final String mJsonRes;

    public OcrResponseResult(String jsonRes) {
        mJsonRes = jsonRes;
    }

    public String getJsonRes() {
        return mJsonRes;
    }
}
