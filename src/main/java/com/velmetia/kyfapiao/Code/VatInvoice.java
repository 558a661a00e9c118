package com.velmetia.kyfapiao.Code;

import android.util.Base64;

import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;

import okhttp3.Response;

/**
 * VAT invoice recognition in the OCR cloud. Blocking: call it from a worker thread.
 */
public class VatInvoice {
    private static final String URL = "https://aip.baidubce.com/rest/2.0/ocr/v1/vat_invoice";

    private VatInvoice() {
    }

    /**
     * Posts the picture at filePath (Base64, form field image) and returns the answer JSON; a
     * failure is returned as {"error_code":-1,"error_msg":...}.
     */
    public static String vatInvoice(String filePath, String accessToken) {
        try {
            // java.nio.file.Files is available on Android only from API 26 (O) on.
            byte[] bytes = Files.readAllBytes(new File(filePath).toPath());
            // NO_WRAP keeps the Base64 on one line. DEFAULT would insert a line break every 76
            // characters.
            String image = Base64.encodeToString(bytes, Base64.NO_WRAP);
            Response response = OkHttpUtils.post()
                    .url(URL + "?access_token=" + accessToken)
                    .addParams("image", image)
                    .build()
                    .execute();
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            // quote escapes the message. A null message becomes the text "null", giving
            // {"error_code":-1,"error_msg":"null"}.
            return "{\"error_code\":-1,\"error_msg\":" + JSONObject.quote("" + e.getMessage()) + "}";
        }
    }
}
