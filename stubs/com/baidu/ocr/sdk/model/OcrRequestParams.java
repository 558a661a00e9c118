/* Stand-in for Baidu OCR SDK's OcrRequestParams: the image and extra parameters of a card/invoice recognition. */
package com.baidu.ocr.sdk.model;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OcrRequestParams {
    private File mImageFile;
    private final Map<String, String> mParams = new HashMap<>();

    public void setImageFile(File imageFile) {
        mImageFile = imageFile;
    }

    public File getImageFile() {
        return mImageFile;
    }

    public void putParam(String key, String value) {
        mParams.put(key, value);
    }
}
