/*
 * Runs text and invoice recognition through the OCR SDK, with a daily free-use limit in front of
 * both, and also offers a signed text-translation request. startOCR and startFapiao share one
 * per-day counter: they read it, store it plus one, and above the limit ask the user to watch an
 * ad, which resets it to zero. Both then shrink the image in place with lessBitmap before sending
 * it. When invoice recognition returns an error payload or hits its quota, fapiao retries through
 * startOCR and parses the plain text into a FaPiaoBean. The counter lives in SharedPreferences
 * and, when external storage exists, in a JSON file that getAccountingNum prefers.
 */
package com.velmetia.kyfapiao.OCR;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.baidu.ocr.sdk.model.WordSimple;
import com.google.gson.Gson;
import com.velmetia.kyfapiao.AD.ADSDK;
import com.velmetia.kyfapiao.AD.MyApp;
import com.velmetia.kyfapiao.AD.OnBasicListener;
import com.velmetia.kyfapiao.Bean.FaPiaoBean;
import com.velmetia.kyfapiao.Bean.FaPiaoBeanSqlUtil;
import com.velmetia.kyfapiao.Fapiao.FapiaoUtils;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.velmetia.kyfapiao.Util.LayoutDialogUtil;
import com.velmetia.kyfapiao.Util.LogUtil;
import com.velmetia.kyfapiao.Util.TimeUtils;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.List;

import okhttp3.Call;

public class OCRSDK {

    private static final String TAG = "OCRSDK";

    /**
     * Created eagerly. The invoice fallbacks inside fapiao go back through getInstance().startOCR,
     * so they reuse this same object.
     */
    private static final OCRSDK ourInstance = new OCRSDK();

    public static OCRSDK getInstance() {
        return ourInstance;
    }

    private OCRSDK() {
    }

    /**
     * Asks the SDK for an access token using the application context. Both success and failure are
     * only logged, and no result is kept in this class.
     */
    public void init() {
        OCR.getInstance(MyApp.getContext()).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                LogUtil.d(TAG, "获取token成功");
            }

            @Override
            public void onError(OCRError error) {
                LogUtil.d(TAG, "获取token失败");
            }
        }, MyApp.getContext());
    }

    /**
     * The number of uses counted before the ad dialog appears. The same value fills in the dialog
     * text and the button label.
     */
    private static final int MaxNum = 5;//每日次数

    //通用文字识别
    public void startOCR(Context context, String filePath, OnORCResultListener onORCResultListener) {
        // When ADSDK.mIsGDT is set, recognition starts at once: the counter is neither read nor
        // written and no dialog can appear.
        if (ADSDK.mIsGDT) {
            ocrText(context, filePath, onORCResultListener);
            return;
        }
        // 先记录本次使用，判断时仍用之前的次数
        int num = getAccountingNum(MyApp.getContext(), TimeUtils.getAlarmTimeDay());
        // The check uses the value read before this increment. Example: on the first call of the
        // day num is 0 and 1 is stored. On the sixth call num is 5, 6 is stored, and 5 >= MaxNum
        // shows the dialog.
        setAccountingNum(MyApp.getContext(), TimeUtils.getAlarmTimeDay(), num + 1);
        // For a VIP the compared value is forced to 0, so the dialog never shows. The stored
        // counter still grows on every call.
        boolean mIsVip = DataUtil.getVip(MyApp.getContext());
        int accountingNum = mIsVip ? 0 : num;

        if (!ADSDK.mIsGDT) {
            accountingNum = mIsVip ? 0 : num;
        } else {
            accountingNum = 0;
        }
        LogUtil.d(TAG, "accountingNum:" + accountingNum);
        if (accountingNum >= MaxNum) {
            LayoutDialogUtil.showSureDialog(context, "温馨提示", "软件可以免费使用，但为了可持续发展，每天超出"
                            + MaxNum + "次后，需完整观看广告才可继续识别哦。另外，您也可以开通会员去除广告，希望理解！"
                    , true, true, "取消", "增加" + MaxNum + "次",
                    new LayoutDialogUtil.OnResultClickListener() {
                        @Override
                        public void result(boolean isSure) {
                            if (isSure) {
                                // Only a finished ad (isGo true) lets the pending recognition run.
                                // Cancelling the dialog or leaving the ad early never calls the
                                // listener.
                                ADSDK.getInstance().showAD(MyApp.getContext(), false, new ADSDK.OnADFinishListener() {
                                    @Override
                                    public void result(boolean isGo) {
                                        if (isGo) {
                                            // The counter goes back to 0 before this recognition,
                                            // so about five more calls pass freely until the
                                            // stored value reaches MaxNum again.
                                            setAccountingNum(MyApp.getContext(), TimeUtils.getAlarmTimeDay(), 0);
                                            ocrText(context, filePath, onORCResultListener);
                                        } else {
                                            ToastUtil.err("需要观看完整广告哦！");
                                        }
                                    }

                                });
                            }
                        }
                    });
            return;
        }
        ocrText(context, filePath, onORCResultListener);
    }

    /**
     * Shrinks the image, then sends it for general text recognition. The result arrives
     * asynchronously through the SDK callback; exceptions thrown while preparing the request are
     * reported at once through error.
     */
    private void ocrText(Context context, String filePath, OnORCResultListener onORCResultListener) {
        try {
            File file = new File(filePath);
            // A missing path gets an empty file. Decoding that file then yields no bitmap, and the
            // failure that follows ends in the catch below.
            if (!file.exists()) {
                file.createNewFile();
            }
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            // lessBitmap writes the JPEG bytes over the source file itself, so the caller's image
            // at filePath is replaced by the compressed copy.
            lessBitmap(bitmap, file);
            StringBuffer sb = new StringBuffer();
            GeneralBasicParams param = new GeneralBasicParams();
            // Asks the service to detect the page orientation, so rotated photos can still be
            // read.
            param.setDetectDirection(true);
            param.setImageFile(file);
            // 调用通用文字识别服务
            OCR.getInstance(context).recognizeGeneralBasic(param, new OnResultListener<GeneralResult>() {
                @Override
                public void onResult(GeneralResult result) {
                    // 调用成功，返回GeneralResult对象
                    for (WordSimple wordSimple : result.getWordList()) {
                        // wordSimple不包含位置信息
                        sb.append(wordSimple.getWords());
                        // One recognized line per output line. An image with no words yields an
                        // empty string, which still goes to result, not error.
                        sb.append("\n");
                    }
                    String info = sb.toString();
                    if (onORCResultListener != null) {
                        onORCResultListener.result(info);
                    }
                }

                @Override
                public void onError(OCRError error) {
                    // 调用失败，返回OCRError对象
                    LogUtil.d(TAG, "onResult: 文字识别失败：" + error.getMessage());
                    if (onORCResultListener != null) {
                        onORCResultListener.error(error.getMessage() + "");
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
            // Through the default error this text reaches result, so plain text callers show it as
            // if it were recognized text.
            if (onORCResultListener != null) {
                onORCResultListener.error("识别错误：" + exception.getMessage());
            }
        }
    }

    //发票识别
    public void startFapiao(Context context, String filePath, OnFapiaoListener onFapiaoListener) {
        // Same gate as startOCR and the same stored counter, so text and invoice calls use up one
        // shared daily allowance.
        if (ADSDK.mIsGDT) {
            fapiao(context, filePath, onFapiaoListener);
            return;
        }
        // 先记录本次使用，判断时仍用之前的次数
        int num = getAccountingNum(MyApp.getContext(), TimeUtils.getAlarmTimeDay());
        setAccountingNum(MyApp.getContext(), TimeUtils.getAlarmTimeDay(), num + 1);
        boolean mIsVip = DataUtil.getVip(MyApp.getContext());
        int accountingNum = mIsVip ? 0 : num;

        if (!ADSDK.mIsGDT) {
            accountingNum = mIsVip ? 0 : num;
        } else {
            accountingNum = 0;
        }
        LogUtil.d(TAG, "accountingNum:" + accountingNum);
        if (accountingNum >= MaxNum) {
            LayoutDialogUtil.showSureDialog(context, "温馨提示", "软件可以免费使用，但为了可持续发展，每天超出"
                            + MaxNum + "次后，需完整观看广告才可继续识别哦。另外，您也可以开通会员去除广告，希望理解！"
                    , true, true, "取消", "增加" + MaxNum + "次",
                    new LayoutDialogUtil.OnResultClickListener() {
                        @Override
                        public void result(boolean isSure) {
                            if (isSure) {
                                ADSDK.getInstance().showAD(MyApp.getContext(), false, new ADSDK.OnADFinishListener() {
                                    @Override
                                    public void result(boolean isGo) {
                                        if (isGo) {
                                            setAccountingNum(MyApp.getContext(), TimeUtils.getAlarmTimeDay(), 0);
                                            fapiao(context, filePath, onFapiaoListener);
                                        } else {
                                            ToastUtil.err("需要观看完整广告哦！");
                                        }
                                    }

                                });
                            }
                        }
                    });
            return;
        }
        fapiao(context, filePath, onFapiaoListener);
    }

    /**
     * Recognizes a VAT invoice. Success is saved to the database and returned as a bean. An error
     * payload or an exhausted quota falls back to general text recognition. Any other failure is
     * reported with a null bean.
     */
    private void fapiao(Context context, String srcPath, OnFapiaoListener onFapiaoListener) {
        try {
            File file = new File(srcPath);
            if (!file.exists()) {
                file.createNewFile();
            }
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
            // The path returned here is the same file after compression, or "" if compression
            // threw.
            String filePath = lessBitmap(bitmap, file);
            // 调用增值税发票识别服务
            OcrRequestParams params = new OcrRequestParams();
            params.setImageFile(new File(filePath));// 调用本地文件
            // Passed as a raw request parameter, string-valued, to turn on orientation detection
            // for the invoice request.
            params.putParam("detect_direction", "true");
            OCR.getInstance(context).recognizeVatInvoice(params, new OnResultListener<OcrResponseResult>() {
                @Override
                public void onResult(OcrResponseResult ocrResponseResult) {
                    String jsonRes = ocrResponseResult.getJsonRes();
                    LogUtil.d("发票识别结果", jsonRes);
                    // A response can arrive through onResult yet still carry an error, so the raw
                    // JSON is checked for that field first.
                    if (jsonRes.contains("error_code")) {
                        //解析不出来 用通用文字识别
                        OCRSDK.getInstance().startOCR(MyApp.getContext(), filePath, new OCRSDK.OnORCResultListener() {
                            @Override
                            public void result(String contentResult) {
                                // An empty recognition result is reported as failure with no bean.
                                if (TextUtils.isEmpty(contentResult)) {
                                    if (onFapiaoListener != null) {
                                        onFapiaoListener.result(false, null, contentResult);
                                    }
                                    return;
                                }
                                // Turns the free text into invoice fields, tagging the file as
                                // "png" even though lessBitmap wrote JPEG bytes.
                                FaPiaoBean mFaPiaoBean = FapiaoUtils.getInstance().reslove(filePath, "png", contentResult);
                                // Stores the parsed bean before reporting it, so callers get a
                                // record already saved.
                                FaPiaoBeanSqlUtil.getInstance().add(mFaPiaoBean);
                                if (onFapiaoListener != null) {
                                    onFapiaoListener.result(true, mFaPiaoBean, contentResult);
                                }
                            }

                            @Override
                            public void error(String msg) {
                                if (onFapiaoListener != null) {
                                    onFapiaoListener.result(false, null, msg);
                                }
                            }
                        });
                        return;
                    }
                    // Structured results are saved as raw JSON under a fresh ID and read back by
                    // that ID, so the listener gets the bean exactly as the database built it.
                    String resultID = TimeUtils.createID();
                    FaPiaoBeanSqlUtil.getInstance().saveResult(resultID, filePath, jsonRes);
                    FaPiaoBean mFaPiaoBean = FaPiaoBeanSqlUtil.getInstance().searchByID(resultID);
                    if (onFapiaoListener != null) {
                        onFapiaoListener.result(true, mFaPiaoBean, jsonRes);
                    }
                }

                @Override
                public void onError(OCRError error) {
                    String err = error.getMessage();
                    // A quota error from the invoice service is recognized only by the words
                    // "limit" and "reached" in its message. It takes the same text fallback as the
                    // branch above.
                    if (err.contains("limit") && err.contains("reached")) {
                        //次数用完 用通用文字识别
                        OCRSDK.getInstance().startOCR(MyApp.getContext(), filePath, new OCRSDK.OnORCResultListener() {
                            @Override
                            public void result(String contentResult) {
                                // As in the first fallback, empty text is reported as failure with
                                // no bean.
                                if (TextUtils.isEmpty(contentResult)) {
                                    if (onFapiaoListener != null) {
                                        onFapiaoListener.result(false, null, contentResult);
                                    }
                                    return;
                                }
                                FaPiaoBean mFaPiaoBean = FapiaoUtils.getInstance().reslove(filePath, "png", contentResult);
                                FaPiaoBeanSqlUtil.getInstance().add(mFaPiaoBean);
                                if (onFapiaoListener != null) {
                                    onFapiaoListener.result(true, mFaPiaoBean, contentResult);
                                }
                            }

                            @Override
                            public void error(String msg) {
                                if (onFapiaoListener != null) {
                                    onFapiaoListener.result(false, null, msg);
                                }
                            }
                        });
                        return;
                    }

                    // Every other service error ends here, with the raw message and no bean.
                    LogUtil.d(TAG, "onResult: 发票识别失败：" + err);
                    if (onFapiaoListener != null) {
                        onFapiaoListener.result(false, null, err);
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
            if (onFapiaoListener != null) {
                onFapiaoListener.result(false, null, exception.getMessage());
            }
        }
    }

    /**
     * isSuc is true only when a bean was built. msg carries the raw JSON, the recognized text, or
     * the error message.
     */
    public interface OnFapiaoListener {
        void result(boolean isSuc, FaPiaoBean result, String msg);
    }

    /**
     * result gets the recognized text. error exists so a caller can tell failures apart; fapiao
     * overrides it to report failure.
     */
    public interface OnORCResultListener {
        void result(String resultString);

        /**
         * A failed recognition; text callers show the message as their result.
         */
        default void error(String msg) {
            result(msg);
        }
    }

    /**
     * 记录------------------------------------------------------------------------------------------
     **/
    public static int getAccountingNum(Context context, String accountingKey) {
        // Returns today's count. With external storage it reads only the JSON file and ignores
        // accountingKey; without it, it reads the preference stored under accountingKey.
        int num = 0;
        if (YYPerUtils.hasSD()) {
            // The same path that saveOCRNum writes.
            File sdFile = new File(Environment.getExternalStorageDirectory() + "/AndroidData", ADSDK.appFlag + "ocr.jar");
            if (sdFile.exists()) {
                String ret = getFileString(sdFile);
                NumBean numBean = new Gson().fromJson(ret, NumBean.class);
                // A file saved on another day leaves num at 0, which starts each new day's count
                // over. A missing file also gives 0.
                if (numBean != null && numBean.getDay().equals(TimeUtils.getAlarmTimeDay())) {
                    num = numBean.getNum();
                }
                LogUtil.d(TAG, "num0000:" + num);
            }
        } else {
            // Same preference file and key format that setAccountingNum writes.
            SharedPreferences numTestSP = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
            num = numTestSP.getInt("setAccountingNum" + accountingKey, 0);
        }
        return num;
    }

    /**
     * Always writes the preference. With external storage it also rewrites the file, which is the
     * copy getAccountingNum reads back in that case.
     */
    public static void setAccountingNum(Context context, String accountingKey, int num) {
        SharedPreferences numTestSP = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        numTestSP.edit().putInt("setAccountingNum" + accountingKey, num).commit();
        if (YYPerUtils.hasSD()) {
            // The file is stamped with today's day, not accountingKey. Callers here always pass
            // that same day anyway.
            saveOCRNum(TimeUtils.getAlarmTimeDay(), num);
        }
    }

    /**
     * Serializes a NumBean (day, num) to JSON. It creates the folder and file when they are
     * missing and fully overwrites any earlier contents.
     */
    public static void saveOCRNum(String day, int num) {
        try {
            NumBean numBean = new NumBean(day, num);
            String notice = new Gson().toJson(numBean);
            File file = new File(Environment.getExternalStorageDirectory() + "/AndroidData");
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(Environment.getExternalStorageDirectory() + "/AndroidData", ADSDK.appFlag + "ocr.jar");
            if (!file.exists()) {
                new File(file.getParent()).mkdirs();
                file.createNewFile();
            }
            // A new FileOutputStream truncates the file, so only the latest day and count remain.
            FileOutputStream outputStream = new FileOutputStream(file);
            byte[] by = notice.getBytes();//编码
            outputStream.write(by);
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a whole file into one string, or returns null when the file does not exist.
     */
    public static String getFileString(File file) {
        String ret = "";
        if (file.exists()) {
            InputStream instream = null;
            BufferedReader br = null;
            try {
                instream = new FileInputStream(file);
                br = new BufferedReader(new InputStreamReader(instream));
                String line = "";
                // Lines are joined with no separator. That is harmless for the JSON read here, but
                // it would merge multi-line text.
                while ((line = br.readLine()) != null) {
                    ret += line;
                }
                br.close();
                instream.close();
                return ret;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    br.close();
                    instream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // getAccountingNum only calls this after checking that the file exists, so it does not
            // get this null.
            return null;
        }
        return ret;
    }

    /// 压缩到1000k以内
    public static String lessBitmap(Bitmap bitmap, File outFile) {
        // Re-encodes the bitmap as JPEG, lowering quality until it is at most 1000 KB, and writes
        // the bytes over outFile. Returns outFile's absolute path, or "" on any exception.
        try {
            final int SIZE_KB = 1000;

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int options = 95;
            // Integer KB, so sizes up to 1000 KB plus 1023 bytes still pass. Example: 2600 KB at
            // quality 100 is re-encoded at 95, then 90, and so on, stopping at the first result
            // within the limit.
            while (baos.toByteArray().length / 1024 > SIZE_KB) {
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                options -= 5;
            }

            //转换为流
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            // Opening the stream truncates outFile. When callers pass the source image, it is
            // overwritten with the compressed JPEG.
            FileOutputStream FOS = new FileOutputStream(outFile);
            byte[] temp = new byte[10];//每次存放数据的容器
            int n = 0;
            ByteArrayOutputStream bOs = new ByteArrayOutputStream();
            while ((n = isBm.read(temp)) != -1) {
                bOs.write(temp, 0, n);
            }
            byte[] bian = bOs.toByteArray();
            FOS.write(bian);
            bOs.close();
            isBm.close();
            FOS.flush();
            FOS.close();
            return outFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure callers get an empty path rather than an exception.
            return "";
        }
    }

    /**
     * 参数名称	是否必须	参数说明
     * q	            是	请求翻译query
     * from	        是	翻译源语言
     * to	        是	译文语言
     * appid	    是	APP ID
     * salt	        是	随机数
     * sign	        是	签名
     * 加密后的字符串	是
     * md5(appid+q+salt+密钥)
     */
    /**
     * {
     * "from": "zh",
     * "to": "en",
     * "trans_result": [
     * {
     * "src": "测试啊啊啊",
     * "dst": "Test ah ah ah"
     * }
     * ]
     * }
     *
     * @param text
     */
    public void languange(String from, String to, String text, OnBasicListener onBasicListener) {
        // The current time in milliseconds serves as the salt. It is sent as a parameter and also
        // goes into the signature, so the two match.
        String salt = System.currentTimeMillis() + "";
        String appid = "YOUR_APP_ID";
        String key = "YOUR_SECRET_KEY";
        // The string to sign concatenates appid, query, salt and key in that order. It is hashed
        // by strToMD5 and lowercased for the sign parameter.
        String str = appid + text + salt + key;
        String md5Text = strToMD5(str).toLowerCase();

        String url = "https://fanyi-api.baidu.com/api/trans/vip/translate";
        LogUtil.d(TAG, "翻译：" + url);
        // Sent as a form POST. The result arrives through OkHttpUtils' StringCallback: onError
        // reports a network failure and onResponse parses the body.
        OkHttpUtils.post()
                .url(url)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addParams("q", text)
                .addParams("from", from)
                .addParams("to", to)
                .addParams("appid", appid)
                .addParams("salt", salt)
                .addParams("sign", md5Text)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                        if (onBasicListener != null) {
                            onBasicListener.result(false, "网络错误！");
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.d(TAG, "翻译结果：" + response);
                        try {
                            // A null parse result or any exception while reading the result
                            // reports "解析错误！" instead of text.
                            LanguageBeanRes languageBeanRes = new Gson().fromJson(response, LanguageBeanRes.class);
                            if (languageBeanRes != null) {
                                if (onBasicListener != null) {
                                    List<LanguageBeanRes.TransResultBean> trans_result = languageBeanRes.getTrans_result();
                                    StringBuffer sb = new StringBuffer();
                                    // Each translated segment (dst) goes on its own line, in the
                                    // order the service returns them.
                                    for (LanguageBeanRes.TransResultBean transResultBean : trans_result) {
                                        sb.append(transResultBean.getDst());
                                        sb.append("\n");
                                    }
                                    onBasicListener.result(true, sb.toString());
                                }
                            } else {
                                if (onBasicListener != null) {
                                    onBasicListener.result(false, "解析错误！");
                                }
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            if (onBasicListener != null) {
                                onBasicListener.result(false, "解析错误！");
                            }
                        }
                    }
                });
    }

    /**
     * Hex MD5 of the string's bytes in the platform's default charset. The output is always 32
     * characters, or empty if hashing throws.
     */
    public static String strToMD5(String source) {
        String result = new String();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(source.getBytes());
            byte[] b = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Java bytes are signed, so adding 256 maps them to 0..255. For example, byte -1
                // becomes 255 and prints as "ff".
                if (i < 0)
                    i += 256;
                // Pads single hex digits to two characters, so 10 prints as "0a" and every byte
                // takes exactly two characters.
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            result = buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts as an empty string, so a failure returns "" instead of null.
        return result;
    }
}
