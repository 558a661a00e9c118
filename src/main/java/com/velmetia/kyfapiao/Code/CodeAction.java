/*
 * Routes each invoice import source to its handler. The image and camera sources request
 * permissions and then open a picker screen. The link source pulls a URL out of typed text and
 * downloads it on a new thread, while the PDF source lets the user pick a local file. Both PDF
 * paths render the first page to a PNG in app storage, re-save it as JPG and pass that path to
 * CodeUtils.startOCR, after which showResult stores the OCR text under a new ID and opens the
 * detail screen. The singleton's mIntent and mPdfImgPath are overwritten by each import, so later
 * readers must capture them first, as the OCR callbacks do with imgPath.
 */
package com.velmetia.kyfapiao.Code;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.example.yideng.loaddialoglibrary.LmiotDialog;
import com.velmetia.kyfapiao.Activity.FaPiaoDetailActivity;
import com.velmetia.kyfapiao.Activity.ImgActivity;
import com.velmetia.kyfapiao.Activity.ImgListActivity;
import com.velmetia.kyfapiao.App.MyApp;
import com.velmetia.kyfapiao.Bean.FaPiaoBeanSqlUtil;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.velmetia.kyfapiao.Util.ImgUtil;
import com.velmetia.kyfapiao.Util.PermissionUtils;
import com.velmetia.kyfapiao.Util.TimeUtils;
import com.velmetia.kyfapiao.inteface.OnBasicListener;
import com.velmetia.kyfapiao.wxapi.WxUtils;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.syvolin.ocrlibrary.OCRSDK;
import com.youyi.yyfilepickerlibrary.SDK.YYPickSDK;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnInputConfirmListener;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 找发票策略类
 */
public class CodeAction {
    /**
     * Created eagerly; every caller shares this instance and therefore the mutable fields below.
     */
    private static final CodeAction ourInstance = new CodeAction();

    public static CodeAction getInstance() {
        return ourInstance;
    }

    /**
     * Shared by every branch that starts an activity, openWeb included; each use replaces the
     * previous intent.
     */
    private Intent mIntent;
    /**
     * Holds only the most recently started download thread; replacing it does not stop an earlier
     * one.
     */
    private Thread mThread;
    /**
     * Path of the last rendered page, first the PNG path and then the JPG path; a later import
     * overwrites it, which is why the OCR callbacks use a final copy.
     */
    private String mPdfImgPath;

    private CodeAction() {
    }

    /**
     * 执行
     *
     * @param context
     * @param importEnum
     */
    public void doAction(Activity context, ImportEnum importEnum) {
        // The source is recorded as the enum constant's name before any branch runs, so it is set
        // even when permission is later denied or the dialog is cancelled.
        DataUtil.codeSrcType = importEnum.toString();
        switch (importEnum) {
            case Png:
                // Storage read and write permission is requested through Acp with the application
                // context; the screen is started only from onGranted, using the calling activity.
                Acp.getInstance(MyApp.getContext()).request(new AcpOptions.Builder().setPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {
                                mIntent = new Intent(context, ImgActivity.class);
                                // Besides the requested permission, this extra is the only thing
                                // that differs from the Camera branch, which opens the same screen
                                // with "camera".
                                mIntent.putExtra("type", "pic");
                                context.startActivity(mIntent);
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                YYSDK.toast(YYSDK.YToastEnum.warn, "缺少必要权限");
                            }
                        });
                break;
            // Same flow as Png, but the target screen is ImgListActivity.
            case PngList:
                Acp.getInstance(MyApp.getContext()).request(new AcpOptions.Builder().setPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {
                                mIntent = new Intent(context, ImgListActivity.class);
                                mIntent.putExtra("type", "pic");
                                context.startActivity(mIntent);
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                YYSDK.toast(YYSDK.YToastEnum.warn, "缺少必要权限");
                            }
                        });
                break;
            // Only the camera permission is requested here, not storage.
            case Camera:
                Acp.getInstance(MyApp.getContext()).request(new AcpOptions.Builder().setPermissions(
                        Manifest.permission.CAMERA).build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {
                                mIntent = new Intent(context, ImgActivity.class);
                                mIntent.putExtra("type", "camera");
                                context.startActivity(mIntent);
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                YYSDK.toast(YYSDK.YToastEnum.warn, "缺少必要权限");
                            }
                        });
                break;
            case CameraList:
                Acp.getInstance(MyApp.getContext()).request(new AcpOptions.Builder().setPermissions(
                        Manifest.permission.CAMERA).build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {
                                mIntent = new Intent(context, ImgListActivity.class);
                                mIntent.putExtra("type", "camera");
                                context.startActivity(mIntent);
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                YYSDK.toast(YYSDK.YToastEnum.warn, "缺少必要权限");
                            }
                        });
                break;
            case URL:
                //弹出输入框获取可下载pdf文件的发票链接
                YYSDK.getInstance().showEdit(context,
                              "请输入发票链接",
                             "必须为可下载pdf文件的发票链接",
                             "",
                             new OnInputConfirmListener() {
                                 @Override
                                 public void onConfirm(String result) {
                                     if (!TextUtils.isEmpty(result)) {
                                         Pattern pattern = Pattern.compile("(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?");
                                         Matcher matcher = pattern.matcher(result);
                                         List<String> list = new ArrayList<>();
                                         while (matcher.find()) {
                                             list.add(matcher.group(0));
                                         }
                                         // Only the first match is downloaded; any further URLs in
                                         // the text are ignored.
                                         if (list.size() > 0) {
                                             String url = list.get(0);
                                             downMethod(context, url);
                                         } else {
                                             YYSDK.toast(YYSDK.YToastEnum.err, "没发现匹配结果");
                                         }
                                     } else {
                                         YYSDK.toast(YYSDK.YToastEnum.err, "没发现匹配结果");
                                     }
                                 }
                             });
                break;
            case WX:
                // Scans the installed packages for the exact package name; when it is absent the
                // error toast and early return skip the launch.
                if (!checkPackName(MyApp.getContext(), "com.tencent.mm")) {
                    YYSDK.toast(YYSDK.YToastEnum.err, "请先安装微信！");
                    return;
                }
                YYSDK.toast(YYSDK.YToastEnum.info, "正在拉起微信……");
                WxUtils.getInvoice();
                break;
            case PDF:
                // The file picker opens only when the listener reports isSuc true; otherwise the
                // user just sees a toast.
                PermissionUtils.sd(new OnBasicListener() {
                    @Override
                    public void result(boolean isSuc, String result) {
                        if (isSuc) {
                            openFile(context);
                        } else {
                            YYSDK.toast(YYSDK.YToastEnum.err, "您还没同意权限！");
                        }
                    }
                });
                break;
        }
    }

    /**
     * Picks one PDF file, renders its first page, saves it as PNG then JPG in app storage and
     * starts OCR on the JPG, repeating the steps of pdfToPngAndCode for a local file.
     */
    public void openFile(Activity context) {
        // The "pdf" type and count 1 limit the choice to a single file; list.get(0) below relies
        // on at least one entry when isOk is true.
        YYPickSDK.getInstance(context).choseFile("pdf", 1, true, new YYPickSDK.OnPickListener() {
            @Override
            public void result(boolean isOk, String result, List<String> list) {
                if (isOk) {
                    String path = list.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        Bitmap bitmap = pdfToPng(file);
                        // A null bitmap, from an unreadable or page-less file, ends the flow with
                        // no message to the user.
                        if (bitmap != null) {
                            try {
                                //创建存图的File
                                File pngFile = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + ".png");
                                // Makes sure the parent directory and the empty target file exist
                                // before the bitmap is written into it.
                                if (!pngFile.exists()) {
                                    File f = new File(pngFile.getParent());
                                    f.mkdirs();
                                    pngFile.createNewFile();
                                }
                                mPdfImgPath = ImgUtil.saveBitmpToFilePng(bitmap, pngFile);
                                // The saved PNG is decoded back from disk and converted, and
                                // mPdfImgPath then takes the returned JPG path.
                                Bitmap tempBitmap = BitmapFactory.decodeFile(mPdfImgPath);
                                //另存为jpg
                                mPdfImgPath = ImgUtil.convertBitmap2Jpg(tempBitmap, mPdfImgPath);
                                //交给OCR处理
                                final String imgPath = mPdfImgPath;
                                // CodeUtils runs recognition on its own worker thread and calls
                                // back there, which is why showResult posts its work to the UI
                                // thread.
                                CodeUtils.getInstance().startOCR(context, mPdfImgPath, new OCRSDK.OnORCResultListener() {
                                    @Override
                                    public void result(String result) {
                                        showResult(context, imgPath, result);
                                    }
                                });
                            } catch (IOException e) {
                                // A failure while creating or writing the image is only logged;
                                // the user gets no feedback.
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Reached only for an empty path; a path to a missing file fails inside
                        // pdfToPng instead.
                        YYSDK.toast(YYSDK.YToastEnum.err, "无法读取！");
                    }
                }
            }
        });
    }

    /**
     * 检查应用是否已安装（如微信）
     *
     * @param context
     * @param packageName
     * @return
     */
    public boolean checkPackName(Context context, String packageName) {
        // Flags 0 request basic info only; a null list is treated the same as the package not
        // being installed.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 下载pdf->转图片->传去识别
     *
     * @param context
     * @param url
     */
    private void downMethod(final Activity context, final String url) {
        // The name lookup and the download are network calls, so both run on a new thread rather
        // than the caller's.
        YYSDK.toast(YYSDK.YToastEnum.info, "正在下载发票……");
        mThread = new Thread() {
            @Override
            public void run() {
                super.run();
                //1、先获取重定向后的文件名
                String name = getFileName(url);
                //为空代表下载连接出错
                if (TextUtils.isEmpty(name)) {
                    //当作网页打开
                    YYSDK.toast(YYSDK.YToastEnum.warn, "此链接没有内容可下载，正为您尝试打开目标网页！");
                    // An empty or null name, meaning the request failed or the final URL ends in a
                    // slash, makes the link open in a browser instead.
                    openWeb(context, url);
                    return;
                }
                // The last segment of the final URL, lower-cased, becomes the file name in the app
                // files directory; a redirect ending in /Invoice12.PDF is saved as invoice12.pdf.
                String resultFilePath = name.toLowerCase();
                //2、下载
                OkHttpUtils.get().url(url).build().execute(new FileCallBack(MyApp.getContext().getFilesDir().getAbsolutePath(), resultFilePath) {
                    @Override
                    public void inProgress(float progress, long total) {

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        YYSDK.toast(YYSDK.YToastEnum.warn, "此链接没有内容可下载，正为您尝试打开目标网页！");
                        openWeb(context, url);
                    }

                    @Override
                    public void onResponse(File response) {
                        YYSDK.toast(YYSDK.YToastEnum.success, "下载成功！");
                        // The download is treated as a PDF; any other content makes pdfToPng
                        // return null and nothing further happens.
                        pdfToPngAndCode(context, response);
                    }
                });
            }
        };
        mThread.start();
    }

    /**
     * 将url的pdf转成图片并识别
     *
     * @param context
     * @param response
     */
    private void pdfToPngAndCode(Activity context, File response) {
        // A null file does nothing; otherwise the steps match openFile: render the first page,
        // save PNG, re-save as JPG, start OCR.
        if (response != null) {
            Bitmap bitmap = pdfToPng(response);
            if (bitmap != null) {
                try {
                    //创建存图的File
                    File pngFile = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + ".png");
                    if (!pngFile.exists()) {
                        File f = new File(pngFile.getParent());
                        f.mkdirs();
                        pngFile.createNewFile();
                    }
                    mPdfImgPath = ImgUtil.saveBitmpToFilePng(bitmap, pngFile);
                    Bitmap tempBitmap = BitmapFactory.decodeFile(mPdfImgPath);
                    //另存为jpg
                    mPdfImgPath = ImgUtil.convertBitmap2Jpg(tempBitmap, mPdfImgPath);
                    //交给OCR处理
                    final String imgPath = mPdfImgPath;
                    CodeUtils.getInstance().startOCR(context, mPdfImgPath, new OCRSDK.OnORCResultListener() {
                        @Override
                        public void result(String result) {
                            showResult(context, imgPath, result);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 展示结果
     *
     * @param context
     * @param result
     */
    private void showResult(Activity context, String imgPath, String result) {
        // The OCR listener fires on a background thread, so saving and starting the detail screen
        // are posted to the UI thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A fresh ID keys the saved record and is passed as faPiaoID so the detail screen
                // can find it.
                String id = TimeUtils.createID();
                // imgPath is the image this OCR started with, whatever a newer import set since.
                FaPiaoBeanSqlUtil.getInstance().saveResult(id, imgPath, result);
                // Hides the library's loading dialog before moving on to the detail screen.
                LmiotDialog.hidden();
                Intent intent = new Intent(context, FaPiaoDetailActivity.class);
                intent.putExtra("faPiaoID", id);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 处理重定向后的文件名
     *
     * @param url
     * @return
     */
    public String getFileName(String url) {
        // Stays null for an empty URL or a failed request; downMethod treats null and empty alike.
        String resultFilePath = null;
        if (!TextUtils.isEmpty(url)) {
            OkHttpClient client = new OkHttpClient();//创建OKHttpClient对象
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Call call = client.newCall(request);
            try {
                // OkHttp follows redirects by default, so response.request().url() is the final
                // address and not necessarily the one given; the body is never read, only closed.
                Response response = call.execute();
                HttpUrl httpUrl = response.request().url();
                response.close();
                if (httpUrl != null) {
                    String realUrl = httpUrl.toString();
                    String fileName = realUrl.substring(realUrl.lastIndexOf("/") + 1);
                    resultFilePath = fileName;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return resultFilePath;
    }

    /**
     * 打开网页
     *
     * @param context
     * @param result
     */
    public void openWeb(Context context, String result) {
        try {
            // Overwrites the shared mIntent; NEW_TASK allows starting from any context, and a
            // failure such as no app handling the link is only logged.
            mIntent = new Intent(Intent.ACTION_VIEW);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.parse(result);
            mIntent.setData(uri);
            context.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pdf转png
     *
     * @param file
     * @return
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Bitmap pdfToPng(File file) {
        // Every page is rendered into its own ARGB_8888 bitmap, but only the first is returned.
        Bitmap[] bitmaps = null;
        try {
            // Opens the file read-only; a missing or non-PDF file throws here, leaving bitmaps
            // null so the result is null.
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            int pageCount = renderer.getPageCount();
            bitmaps = new Bitmap[pageCount];
            for (int i = 0; i < pageCount; i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // The bitmap matches the page size PdfRenderer reports in points, so a 595x842 A4
                // page gives a 595x842 bitmap.
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                bitmaps[i] = bitmap;
                // PdfRenderer allows only one open page at a time, so each page is closed before
                // the next openPage.
                page.close();
            }
            renderer.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The return in finally decides the result: null for a zero-page document or a failed
            // open, otherwise slot 0, which is null if page 0 itself failed to render.
            if (bitmaps != null) {
                if (bitmaps.length > 0) {
                    return bitmaps[0];
                }
                return null;
            }
            return null;
        }
    }
}
