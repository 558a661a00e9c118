/*
 * Stand-in for Baidu OCR SDK's OCR: recognition runs Debian's tesseract (chi_sim+eng) on the image
 * file on a worker thread; listeners are called on that thread, as the real SDK does. General
 * recognition gives one WordSimple per non-empty line; VAT-invoice recognition reads the invoice
 * fields and goods rows from the same lines into the cloud's JSON (words_result), or answers with
 * error_code when it finds neither an invoice number nor an issue date. The token is handed out
 * locally.
 */
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.baidu.ocr.sdk.model.WordSimple;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OCR {
    private static final int ERROR_RECOGNIZE = 282000;
    private static final int ERROR_NO_TARGET = 282103;

    private static final Pattern NUM = Pattern.compile("号码[^\\d]{0,4}(\\d{8,20})");
    private static final Pattern DATE = Pattern.compile("日期[^\\d]{0,4}(\\d{4})\\s*[年\\-/.]\\s*(\\d{1,2})\\s*[月\\-/.]\\s*(\\d{1,2})");
    private static final Pattern NAME = Pattern.compile("名称\\s*[:：]\\s*([^\\s:：]+)");
    // A goods row: *category*name, [type], unit, count, price, amount, rate, tax.
    private static final Pattern GOODS = Pattern.compile("^(\\*[^*]+\\*\\S*)\\s+(?:(.*?)\\s+)?(\\S+)\\s+([\\d.,]+)\\s+([\\d.,]+)\\s+([\\d.,]+)\\s+(\\d{1,2}%|免税|不征税)\\s+(\\S+)$");
    private static final Pattern TOTAL = Pattern.compile("(?<!税)合计\\s*[¥￥Y]?\\s*(\\d+\\.\\d{1,2})(?:\\s*[¥￥Y]?\\s*(\\d+\\.\\d{1,2}))?");
    private static final Pattern FIGURES = Pattern.compile("[¥￥]\\s*(\\d+(?:\\.\\d{1,2})?)");
    private static final Pattern DECIMAL = Pattern.compile("(\\d+\\.\\d{2})");
    private static final Pattern CJK_GAP = Pattern.compile("(?<=[\\u4e00-\\u9fa5（）：])\\s+(?=[\\u4e00-\\u9fa5（）：])");

    private static OCR ourInstance;

    public static synchronized OCR getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new OCR();
        }
        return ourInstance;
    }

    private OCR() {
    }

    /**
     * The context is ignored, the listener gets a random UUID and onError is never called, whereas
     * the real SDK requests its token from Baidu's cloud service and can report failures.
     */
    public void initAccessToken(final OnResultListener<AccessToken> listener, Context context) {
        new Thread() {
            @Override
            public void run() {
                listener.onResult(new AccessToken(UUID.randomUUID().toString()));
            }
        }.start();
    }

    public void recognizeGeneralBasic(final GeneralBasicParams params, final OnResultListener<GeneralResult> listener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    List<WordSimple> words = new ArrayList<>();
                    for (String line : recognizeLines(params.getImageFile())) {
                        words.add(new WordSimple(line));
                    }
                    listener.onResult(new GeneralResult(words));
                } catch (OCRError error) {
                    listener.onError(error);
                }
            }
        }.start();
    }

    public void recognizeVatInvoice(final OcrRequestParams params, final OnResultListener<OcrResponseResult> listener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    listener.onResult(new OcrResponseResult(vatInvoiceJson(params.getImageFile())));
                } catch (OCRError error) {
                    listener.onError(error);
                }
            }
        }.start();
    }

    /**
     * The VAT-invoice JSON (the cloud's answer) for an image file, read synchronously; throws
     * OCRError when the image cannot be recognised.
     */
    public static String vatInvoiceJson(File image) throws OCRError {
        try {
            return invoiceJson(String.join("\n", recognizeLines(image)));
        } catch (JSONException e) {
            throw new OCRError(ERROR_RECOGNIZE, "识别失败：" + e.getMessage());
        }
    }

    private static List<String> recognizeLines(File image) throws OCRError {
        // Every failure in this method becomes code 282000: a missing or empty file, an I/O error,
        // a nonzero tesseract exit or an interruption. The real SDK reports its own cloud error
        // codes instead, and tesseract must be on the PATH here.
        if (image == null || !image.isFile() || image.length() == 0) {
            throw new OCRError(ERROR_RECOGNIZE, "识别失败：图片不存在");
        }
        String text;
        try {
            Process process = new ProcessBuilder("tesseract", image.getAbsolutePath(), "stdout", "-l", "chi_sim+eng")
                    .redirectError(ProcessBuilder.Redirect.DISCARD)
                    .start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream is = process.getInputStream()) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = is.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            }
            if (process.waitFor() != 0) {
                throw new OCRError(ERROR_RECOGNIZE, "识别失败：tesseract 退出码 " + process.exitValue());
            }
            text = out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            throw new OCRError(ERROR_RECOGNIZE, "识别失败：" + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new OCRError(ERROR_RECOGNIZE, "识别失败：已中断");
        }
        List<String> lines = new ArrayList<>();
        for (String line : text.split("\\r?\\n")) {
            // tesseract separates Chinese characters with spaces; the cloud answer has none.
            line = CJK_GAP.matcher(line.trim()).replaceAll("");
            if (!line.isEmpty()) {
                lines.add(line);
            }
        }
        return lines;
    }

    private static String invoiceJson(String text) throws JSONException {
        String num = group(NUM.matcher(text), 1);
        String date = "";
        Matcher dateMatcher = DATE.matcher(text);
        if (dateMatcher.find()) {
            date = dateMatcher.group(1) + "年" + pad(dateMatcher.group(2)) + "月" + pad(dateMatcher.group(3)) + "日";
        }
        if (num.isEmpty() && date.isEmpty()) {
            return new JSONObject()
                    .put("log_id", System.currentTimeMillis())
                    .put("error_code", ERROR_NO_TARGET)
                    .put("error_msg", "target recognize error")
                    .toString();
        }
        List<String> names = new ArrayList<>();
        Matcher nameMatcher = NAME.matcher(text);
        while (nameMatcher.find()) {
            names.add(nameMatcher.group(1));
        }
        String totalAmount = "";
        String totalTax = "";
        Matcher totalMatcher = TOTAL.matcher(text);
        if (totalMatcher.find()) {
            totalAmount = totalMatcher.group(1);
            totalTax = totalMatcher.group(2) == null ? "" : totalMatcher.group(2);
        }
        String figures = "";
        int sum = text.indexOf("价税合计");
        if (sum >= 0) {
            String rest = text.substring(sum);
            figures = group(FIGURES.matcher(rest), 1);
            if (figures.isEmpty()) {
                figures = group(DECIMAL.matcher(rest), 1);
            }
        }

        // PurchaserName and SellerName are just the first and second values after a 名称 colon, in
        // text order. Totals come from the first 合计 not preceded by 税. So the fields follow the
        // OCR line order rather than the cloud's field detection.
        JSONObject words = new JSONObject()
                .put("InvoiceNum", num)
                .put("InvoiceDate", date)
                .put("PurchaserName", names.size() > 0 ? names.get(0) : "")
                .put("SellerName", names.size() > 1 ? names.get(1) : "")
                .put("TotalAmount", totalAmount)
                .put("TotalTax", totalTax)
                .put("AmountInFiguers", figures);
        String[] lists = {"CommodityName", "CommodityType", "CommodityUnit", "CommodityNum",
                "CommodityPrice", "CommodityAmount", "CommodityTaxRate", "CommodityTax"};
        for (String list : lists) {
            words.put(list, new JSONArray());
        }
        int row = 0;
        // Only lines that match the whole eight-part goods layout give rows, numbered from 1. A
        // type missing from such a line is stored as an empty word, and a row that tesseract
        // splits over two lines gives no entry.
        for (String line : text.split("\n")) {
            Matcher goods = GOODS.matcher(line);
            if (goods.matches()) {
                row++;
                for (int i = 0; i < lists.length; i++) {
                    String word = goods.group(i + 1) == null ? "" : goods.group(i + 1);
                    words.getJSONArray(lists[i]).put(new JSONObject().put("row", String.valueOf(row)).put("word", word));
                }
            }
        }
        return new JSONObject()
                .put("log_id", System.currentTimeMillis())
                .put("words_result_num", words.length())
                .put("words_result", words)
                .toString();
    }

    private static String group(Matcher matcher, int group) {
        return matcher.find() ? matcher.group(group) : "";
    }

    private static String pad(String number) {
        return number.length() == 1 ? "0" + number : number;
    }
}
