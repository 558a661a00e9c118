/*
 * A single shared instance turns a chosen import source into an invoice recognition flow. doAction
 * stores the source in DataUtil.codeSrcType and branches. The image and camera sources ask for a
 * permission, then either pass one picture to SmartCropperActivity or open ImgListActivity with a
 * type extra. The PDF and URL sources end by rendering the PDF's first page, saving it as PNG and
 * then JPG, and passing it to OCRSDK.startFapiao; success opens FaPiaoDetailActivity with the
 * returned id. The URL source resolves and downloads on a worker thread and falls back to opening
 * the link in a viewer. Because the one instance is reused, mIntent, mThread and mPdfImgPath are
 * shared across all calls.
 */
package com.velmetia.kyfapiao.OCR;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.velmetia.kyfapiao.AD.MyApp;
import com.velmetia.kyfapiao.Activity.FaPiaoDetailActivity;
import com.velmetia.kyfapiao.Activity.ImgListActivity;
import com.velmetia.kyfapiao.Bean.FaPiaoBean;
import com.velmetia.kyfapiao.Fapiao.SmartCropperActivity;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.velmetia.kyfapiao.Util.ImgUtil;
import com.velmetia.kyfapiao.Util.TimeUtils;
import com.velmetia.kyfapiao.wxapi.WxSDK;
import com.youyi.yychosesdk.SDK.YYChoseSDK;
import com.youyi.yychosesdk.models.album.entity.Photo;
import com.youyi.yyfilepickerlibrary.SDK.YYPickSDK;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnInputConfirmListener;
import com.youyi.yyviewsdklibrary.LoadingDialog;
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

public class CodeAction {

    /**
     * Created eagerly when the class loads, and handed out by getInstance.
     */
    private static final CodeAction ourInstance = new CodeAction();

    public static CodeAction getInstance() {
        return ourInstance;
    }

    private CodeAction() {
    }

    public void doAction(final Activity context , ImportEnum ie){
        // Set before the switch for every source, including the branch that returns early when the
        // required app is not installed.
        DataUtil.codeSrcType = ie.toString();
        switch (ie){
            case Png:
                YYPerUtils.sd(context, "选择本地图片需要申请存储权限哦", new OnPerListener() {
                    @Override
                    public void result(boolean isAllow, String msg) {
                        if (isAllow){
                            YYChoseSDK.getInstance(context).chosePic(false, 1, new YYChoseSDK.OnSelectListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onResult(final ArrayList<Photo> photoList, boolean isOriginalPhoto) {
                                        // Only the first returned photo is cropped.
                                        SmartCropperActivity.crop(context,photoList.get(0).path);
                                }
                            });
                        }
                    }
                });

                break;
            case PngList:
                YYPerUtils.sd(context, "选择本地图片需要申请存储权限哦", new OnPerListener() {
                    @Override
                    public void result(boolean isAllow, String msg) {
                        if (isAllow){
                            // Reuses the shared mIntent field. The extra tells ImgListActivity
                            // which source was chosen.
                            mIntent = new Intent(context, ImgListActivity.class);
                            mIntent.putExtra("type","pic");
                            context.startActivity(mIntent);
                        }else {
                            // This branch and the camera-list branch toast on denial, while the
                            // single-picture branches do nothing.
                            YYSDK.toast(YYSDK.YToastEnum.warn,"缺少必要权限");
                        }
                    }
                });
                break;
            case Camera:
                YYPerUtils.camera(context, "拍照识别发票需要申请相机权限哦", new OnPerListener() {
                    @Override
                    public void result(boolean isAllow, String msg) {
                        if (isAllow){
                            YYChoseSDK.getInstance(context).camera(new YYChoseSDK.OnSelectListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onResult(ArrayList<Photo> photoList, boolean isOriginalPhoto) {
                                    SmartCropperActivity.crop(context,photoList.get(0).path);
                                }
                            });
                        }
                    }
                });
                break;
            case CameraList:
                YYPerUtils.camera(context, "拍照识别发票需要申请相机权限哦", new OnPerListener() {
                    @Override
                    public void result(boolean isAllow, String msg) {
                        if (isAllow){
                            mIntent = new Intent(context, ImgListActivity.class);
                            mIntent.putExtra("type","camera");
                            context.startActivity(mIntent);
                        }else {
                            YYSDK.toast(YYSDK.YToastEnum.warn,"缺少必要权限");
                        }
                    }
                });
                break;
            case WX:
                // Returns before WxSDK is called when the package named here is not installed on
                // the device.
                if (!CodeAction.getInstance().checkPackName(MyApp.getContext(),"com.tencent.mm")){
                    YYSDK.toast(YYSDK.YToastEnum.err,"请先安装微信！");
                    return;
                }
                YYSDK.toast(YYSDK.YToastEnum.info,"正在拉起微信……");
                WxSDK.getInvoice();
                break;
            case PDF:
                YYPerUtils.sd(context, "选择本地文件需要申请存储权限哦", new OnPerListener() {
                    @Override
                    public void result(boolean isAllow, String msg) {
                        if (isAllow){
                            openFile(context);
                        }else {
                            YYSDK.toast(YYSDK.YToastEnum.err,"您还没同意权限！");
                        }
                    }
                });
                break;
            case URL:
                YYSDK.getInstance().showEdit(context, "请输入发票链接", "必须为可下载pdf文件的发票链接", "", new OnInputConfirmListener() {
                    @Override
                    public void onConfirm(final String text) {
                        if (!TextUtils.isEmpty(text)){
                            //匹配网址
                            String regex = "(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?";//表达式
                            Pattern pattern = Pattern.compile(regex);
                            Matcher matcher = pattern.matcher(text);
                            //开始URL匹配
                            List<String> urlStr = new ArrayList<>();
                            // Collects every match in the text, but only the first is downloaded.
                            while (matcher.find()){
                                urlStr.add(matcher.group(0));
                            }
                            //取第一个匹配到的链接
                            if (urlStr.size() > 0){
                                String url = urlStr.get(0);
                                downMethod(context,url);
                            }else {
                                YYSDK.toast(YYSDK.YToastEnum.err,"没发现匹配结果");
                            }

                        }else {
                            YYSDK.toast(YYSDK.YToastEnum.err,"没发现匹配结果");
                        }
                    }
                });
                break;
        }
    }

    public void openFile(final Activity context) {
        // Picks a single pdf file, and only the first path of the result is read.
        YYPickSDK.getInstance(context).choseFile("pdf", 1, true, new YYPickSDK.OnPickListener() {
            @Override
            public void result(boolean isAllow, String msg, List<String> pathList) {
                if (isAllow){
                    String filePath = pathList.get(0);
                    if (!TextUtils.isEmpty(filePath)){
                        // Only the first page is rendered. If the file cannot be opened as a PDF,
                        // the bitmap is null and the flow stops without a message.
                        Bitmap bitmap = pdfToPng(new File(filePath));
                        if (bitmap!=null){
                            try {
                                // The name comes from TimeUtils.createID() plus ".png" inside the
                                // app's files directory. mkdirs makes sure the parent exists
                                // before createNewFile.
                                File  file = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID()+".png");
                                if (!file.exists()){
                                    new File(file.getParent()).mkdirs();
                                    file.createNewFile();
                                }
                                // The PNG path is stored and then replaced by the path
                                // convertBitmap2Jpg returns, which is what the OCR call receives.
                                mPdfImgPath = ImgUtil.saveBitmpToFilePng(bitmap,file);
                                mPdfImgPath = ImgUtil.convertBitmap2Jpg(BitmapFactory.decodeFile(mPdfImgPath),mPdfImgPath);
                                OCRSDK.getInstance().startFapiao(context,mPdfImgPath, new OCRSDK.OnFapiaoListener() {
                                    @Override
                                    public void result(boolean isOk,final FaPiaoBean bean, String msg) {
                                        // The result is moved to the main thread before the dialog
                                        // or activity is touched. On failure the bean is never
                                        // read.
                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LoadingDialog.hidden();
                                                if (!isOk) {
                                                    YYSDK.toast(YYSDK.YToastEnum.err, "识别失败！");
                                                    return;
                                                }
                                                Intent intent = new Intent(context, FaPiaoDetailActivity.class);
                                                intent.putExtra("faPiaoID",bean.getFaPiaoID());
                                                context.startActivity(intent);
                                            }
                                        });
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }else {
                        YYSDK.toast(YYSDK.YToastEnum.err,"无法读取！");
                        return;
                    }
                }
            }
        });
    }

    /**
     * Scans every installed package, with no flags, for an exact name match. It returns false when
     * the list is null or when nothing matches.
     */
    public boolean checkPackName(Context context, String pack_name)
    {
        PackageManager pm = context.getPackageManager();
        // 获取手机内所有应用
        List<PackageInfo> packlist = pm.getInstalledPackages(0);
        if (packlist == null)
            return false;
        for (int i = 0; i < packlist.size(); i++)
        {
            PackageInfo packageInfo = packlist.get(i);
            if (packageInfo.packageName.equals(pack_name))
            {
                return true;
            }
        }
        return false;
    }

    private Intent mIntent;

    /**
     * getFileName and the download make network calls, which Android forbids on the main thread,
     * so both start from a new thread.
     */
    private void downMethod(final Activity context, final String url) {
        YYSDK.toast(YYSDK.YToastEnum.info,"正在下载发票……");
        mThread = new Thread(){
            @Override
            public void run() {
                super.run();
                final String fileName = getFileName(url);
                if (!TextUtils.isEmpty(fileName)){
                    // The final path segment is lowercased and used as the saved file name, so
                    // ".../Invoice.PDF" is saved as "invoice.pdf" in the files directory.
                    String savePath = fileName.toLowerCase();
                    final File saveFile = MyApp.getContext().getFilesDir();
                    // The file goes into the files directory under that name. A failed request
                    // opens the link in a viewer instead of recognizing it.
                    OkHttpUtils.get().url(url).build().execute(new FileCallBack(saveFile.getAbsolutePath(),savePath) {
                        @Override
                        public void inProgress(float progress, long total) {

                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            YYSDK.toast(YYSDK.YToastEnum.warn,"此链接没有内容可下载，正为您尝试打开目标网页！");
                            openWeb(context,url);
                        }

                        @Override
                        public void onResponse(File response) {
                            YYSDK.toast(YYSDK.YToastEnum.success,"下载成功！");
                            pdfToPngAndCode(context,response);
                        }
                    });
                }else {
                    YYSDK.toast(YYSDK.YToastEnum.warn,"此链接没有内容可下载，正为您尝试打开目标网页！");
                    openWeb(context,url);
                }
            }
        };
        mThread.start();
    }

    /**
     * Holds the most recent worker thread; each downMethod call replaces it.
     */
    private Thread mThread;

    /**
     * Does nothing when the file is null or its first page cannot be rendered. Otherwise it
     * follows the same save, convert and recognize steps as openFile.
     */
    private void pdfToPngAndCode(Activity context, File file) {
        if (file!=null){
            Bitmap bitmap = pdfToPng(file);
            if (bitmap!=null){
                try {
                    File  saveFile = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID()+".png");
                    if (!saveFile.exists()){
                        new File(saveFile.getParent()).mkdirs();
                        saveFile.createNewFile();
                    }
                    mPdfImgPath = ImgUtil.saveBitmpToFilePng(bitmap,saveFile);
                    mPdfImgPath = ImgUtil.convertBitmap2Jpg(BitmapFactory.decodeFile(mPdfImgPath),mPdfImgPath);
                    OCRSDK.getInstance().startFapiao(context,mPdfImgPath, new OCRSDK.OnFapiaoListener() {
                        @Override
                        public void result(boolean isOk,final FaPiaoBean bean, String msg) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.hidden();
                                    if (!isOk) {
                                        YYSDK.toast(YYSDK.YToastEnum.err, "识别失败！");
                                        return;
                                    }
                                    Intent intent = new Intent(context, FaPiaoDetailActivity.class);
                                    intent.putExtra("faPiaoID",bean.getFaPiaoID());
                                    context.startActivity(intent);
                                }
                            });
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String mPdfImgPath;

    /**
     * Opens the file read-only and renders every page at one pixel per PDF point into ARGB_8888
     * bitmaps. An A4 page of 595 by 842 points gives a 595 by 842 bitmap. Only index 0 is
     * returned, so a three-page invoice still yields just its first page. If opening fails, the
     * array stays null and the method returns null.
     */
    private static Bitmap pdfToPng(File file){
        Bitmap bitmapReal = null,bitmaps[] = null;
        try {
            PdfRenderer pdfr = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            int pageCount = pdfr.getPageCount();
            bitmaps = new Bitmap[pageCount];
            for (int i = 0; i < pageCount; i++) {
                PdfRenderer.Page page = pdfr.openPage(i);
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                bitmaps[i] = bitmap;
                // Each page is closed before the next one opens, because PdfRenderer allows only
                // one open page at a time.
                page.close();
            }
            //关闭
            pdfr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (bitmaps!=null && bitmaps.length>0){
                bitmapReal = bitmaps[0];
            }
        }

        return bitmapReal;
    }

    public String getFileName(String pathandquery) {
        String fileName = null;
        if (!TextUtils.isEmpty(pathandquery)){
            try {
                //请求后取最终（重定向后）的地址
                // OkHttp fetches only http/https: an ftp link fails here like an unreachable one.
                Response response = new OkHttpClient().newCall(new Request.Builder().url(pathandquery).build()).execute();
                HttpUrl url = response.request().url();
                response.close();
                if (url!=null){
                    String location = url.toString();
                    fileName = location.substring(location.lastIndexOf("/") + 1);
                }
            } catch (IOException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return fileName;
    }


    public void openWeb(Context context,String cmd) {
        try {
            // The shared mIntent field is overwritten here as well.
            mIntent = new Intent(Intent.ACTION_VIEW);

            // NEW_TASK lets the view intent start from a non-activity context too. CLEAR_TOP is
            // added along with it.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            final Uri uri = Uri.parse(cmd);
            mIntent.setData(uri);

            context.startActivity(mIntent);

        } catch (Exception e) {
            // A failure to launch, such as no app handling the URI, is only printed, so the user
            // sees nothing beyond the earlier toast.
            e.printStackTrace();
        }
    }
}
