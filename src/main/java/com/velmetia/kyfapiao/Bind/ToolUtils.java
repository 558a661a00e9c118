/*
 * Carries out one ToolEnum action through the single shared instance. resloveType sorts the
 * actions into three paths. The first captures the screen, posts the result to the main thread,
 * optionally crops an area in cutArea, and ends in dealCut. The second picks a picture in pickImg
 * once PermissionUtils reports success. The third opens another installed app through checkApp,
 * openApp or sendImg, and finally startApp. Captured and picked pictures end in text recognition
 * (ocr), the mosaic screen, a system notice plus share, or a send to another app.
 */
package com.velmetia.kyfapiao.Bind;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.velmetia.kyfapiao.AD.MyApp;
import com.velmetia.kyfapiao.AD.OnBasicListener;
import com.velmetia.kyfapiao.Activity.MainActivity;
import com.velmetia.kyfapiao.OCR.OCRLanguageActivity;
import com.velmetia.kyfapiao.OCR.OCRSDK;
import com.velmetia.kyfapiao.Tool.OCRCameraActivity;
import com.velmetia.kyfapiao.Tool.OCRImgActivity;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.velmetia.kyfapiao.Util.ImgUtil;
import com.velmetia.kyfapiao.Util.PermissionUtils;
import com.velmetia.kyfapiao.Util.TimeUtils;
import com.youyi.imgsdklibrary.PhotoSDK.YYImgSDK;
import com.youyi.imgsdklibrary.data.ImageBean;
import com.youyi.yycutsdklibrary.SDK.YYCutSDK;
import com.youyi.yyscreencutlibrary.YYScreenCutSDK;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

import java.io.File;
import java.util.List;

/**
 * Runs a bound tool (ToolEnum). The context may be the Application (float ball menu), so every
 * screen is started with FLAG_ACTIVITY_NEW_TASK when it is not an Activity.
 */
public class ToolUtils {
    /**
     * Created eagerly, so every caller shares one instance and its one main-thread Handler.
     */
    private static final ToolUtils ourInstance = new ToolUtils();

    public static ToolUtils getInstance() {
        return ourInstance;
    }

    private ToolUtils() {
    }

    /**
     * Package of the app targeted by WxPay, WxZxing, WxCut and WxSend. It is used both for the
     * install check and as the intent target.
     */
    private static final String WX_PACK = "com.tencent.mm";
    /**
     * Bound to the main Looper, so UI work from the capture and recognition callbacks runs on the
     * main thread whatever thread those callbacks arrive on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Any ToolEnum constant not listed in this switch does nothing, because there is no default
     * branch.
     */
    public void resloveType(final Context context, final ToolEnum toolEnum) {
        switch (toolEnum) {
            case ShortCut:
            case ShortCutFull:
            case OCR_Cut:
            case Language_Cut:
            case Matool:
            case WxCut:
            case WxSend:
            case JingDonBuy:
            case TaoBaoBuy:
                // The whole screen is taken; tools that need an area then let the user drag it.
                YYScreenCutSDK.getInstance().cutFull(context, new YYScreenCutSDK.OnCutListener() {
                    @Override
                    public void result(final boolean success, String msg, final String imgPath) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A failed capture or an empty path ends with an error toast and
                                // goes no further.
                                if (!success || TextUtils.isEmpty(imgPath)) {
                                    ToastUtil.err("截图失败！");
                                } else if (toolEnum.isNeedCut()) {
                                    cutArea(context, toolEnum, imgPath);
                                } else {
                                    dealCut(context, toolEnum, imgPath);
                                }
                            }
                        });
                    }
                });
                break;
            // Recognition from a photo or the camera has its own screens and does not go through
            // pickImg.
            case OCR_Photo:
                startActivity(context, new Intent(context, OCRImgActivity.class));
                break;
            case OCR_Camera:
                startActivity(context, new Intent(context, OCRCameraActivity.class));
                break;
            // These three start from a picture picked by the user rather than from a screenshot.
            case Language_Photo:
            case Language_Camera:
            case Matool_Photo:
                pickImg(context, toolEnum);
                break;
            case WxPay:
                openApp(context, WX_PACK, null, "微信");
                break;
            // Opens the app's launcher screen with the scanner extra. If that component cannot be
            // started, startApp falls back to the app's plain launch intent.
            case WxZxing:
                if (checkApp(context, WX_PACK, "微信")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setComponent(new ComponentName(WX_PACK, "com.tencent.mm.ui.LauncherUI"));
                    intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startApp(context, intent, WX_PACK);
                }
                break;
            // The link is limited to the given package by openApp, so no other app can take the
            // intent.
            case ZfbZxing:
                openApp(context, "com.eg.android.AlipayGphone", "alipayqr://platformapi/startapp?saId=10000007", "支付宝");
                break;
            case JDZxing:
                openApp(context, "com.jingdong.app.mall", null, "京东");
                break;
            case MtZxing:
                openApp(context, "com.sankuai.meituan", "imeituan://www.meituan.com/scanQRCode", "美团");
                break;
            case TbZxing:
                openApp(context, "com.taobao.taobao", "taobao://tb.cn/n/scancode", "淘宝");
                break;
            case BBZxing:
                openApp(context, "tv.danmaku.bili", "bilibili://qrscan", "哔哩哔哩");
                break;
            case FSZxing:
                openApp(context, "com.ss.android.lark", null, "飞书");
                break;
            case YsfZxing:
                openApp(context, "com.unionpay", "upwallet://native/scanCode", "云闪付");
                break;
            case APP:
                startActivity(context, new Intent(context, MainActivity.class));
                break;
        }
    }

    /**
     * Lets the user drag the wanted area of the screenshot; the area replaces the screenshot file.
     */
    private void cutArea(final Context context, final ToolEnum toolEnum, final String imgPath) {
        // Shows the tool's tip before the crop screen appears.
        ToastUtil.info(toolEnum.getTip());
        YYCutSDK.getInstance(context).cut(imgPath, true, YYCutSDK.CutShape.Rect, new YYCutSDK.OnYYCutListener() {
            @Override
            public void result(boolean success, String msg, Bitmap bitmap) {
                // A cancelled or failed crop ends silently, with no toast and no next step.
                if (success && bitmap != null) {
                    dealCut(context, toolEnum, ImgUtil.saveBitmpToFilePng(bitmap, new File(imgPath)));
                }
            }
        });
    }

    /**
     * Hands a finished screenshot (a saved PNG) to the tool's next step.
     */
    private void dealCut(Context context, ToolEnum toolEnum, String path) {
        switch (toolEnum) {
            case ShortCut:
            case ShortCutFull:
                // For plain screenshots the system is notified of the new file, a toast confirms
                // the save, and the share flow is started with the same path.
                MyApp.getInstance().noticSystem(path);
                ToastUtil.success("截图已保存！");
                MyApp.getInstance().shareImg00(context, path);
                break;
            case OCR_Cut:
            case Language_Cut:
                // Only OCR_Cut shows the recognised text. Language_Cut goes to the translation
                // screen instead.
                ocr(context, path, toolEnum == ToolEnum.OCR_Cut);
                break;
            case Matool:
                mosaic(context, path);
                break;
            case WxCut:
                // WxCut and WxSend differ only in the screen of the target app that receives the
                // picture.
                sendImg(context, path, WX_PACK, "com.tencent.mm.ui.tools.AddFavoriteUI", "微信");
                break;
            case WxSend:
                sendImg(context, path, WX_PACK, "com.tencent.mm.ui.tools.ShareImgUI", "微信");
                break;
            case JingDonBuy:
                // With a null class name, sendImg limits the intent to the package and lets the
                // system pick the matching screen inside it.
                sendImg(context, path, "com.jingdong.app.mall", null, "京东");
                break;
            case TaoBaoBuy:
                sendImg(context, path, "com.taobao.taobao", null, "淘宝");
                break;
        }
    }

    /**
     * One listener serves both the camera and the gallery. The permission check always runs before
     * either picker opens.
     */
    private void pickImg(final Context context, final ToolEnum toolEnum) {
        final YYImgSDK.OnPicListener listener = new YYImgSDK.OnPicListener() {
            @Override
            public void result(boolean success, String msg, List<ImageBean> list) {
                // A cancelled pick or an empty list returns silently. Only the first image is
                // used.
                if (!success || list == null || list.size() == 0) {
                    return;
                }
                String path = list.get(0).getImagePath();
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                // The mosaic screen gets the original path. Only recognition is given a copy.
                if (toolEnum == ToolEnum.Matool_Photo) {
                    mosaic(context, path);
                    return;
                }
                // Recognition rewrites the file it reads, so it gets a copy of the picture.
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    ToastUtil.err("无法读取图片！");
                    return;
                }
                // The copy is written under the app's files directory with an ID from
                // TimeUtils.createID. The path returned by saveBitmpToFile is what recognition
                // receives.
                File file = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + ".jpg");
                ocr(context, ImgUtil.saveBitmpToFile(bitmap, file), false);
            }
        };
        // Language_Camera needs the camera as well, so it uses sdAndCamera. The two gallery tools
        // only use sd.
        if (toolEnum == ToolEnum.Language_Camera) {
            PermissionUtils.sdAndCamera(new OnBasicListener() {
                @Override
                public void result(boolean success, String msg) {
                    if (success) {
                        // The listener reads only the first ImageBean of the result.
                        YYImgSDK.getInstance(context).camera("", listener);
                    } else {
                        ToastUtil.err("缺少必要权限！");
                    }
                }
            });
        } else {
            PermissionUtils.sd(new OnBasicListener() {
                @Override
                public void result(boolean success, String msg) {
                    if (success) {
                        YYImgSDK.getInstance(context).chosePic("", false, 1, listener);
                    } else {
                        ToastUtil.err("缺少必要权限！");
                    }
                }
            });
        }
    }

    /**
     * Recognises the text of the picture, then shows it (OCRResultActivity) or offers to translate
     * it (OCRLanguageActivity).
     */
    private void ocr(final Context context, final String path, final boolean showResult) {
        // Stores the recognised text in the static DataUtil.ocrResult, where the next screen reads
        // it; only the picture path travels in the intent. A later recognition overwrites that
        // field.
        ToastUtil.info("识别中……");
        OCRSDK.getInstance().startOCR(context, path, new OCRSDK.OnORCResultListener() {
            @Override
            public void result(final String resultString) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DataUtil.ocrResult = resultString;
                        // When showResult is true, OCRResultActivity opens; otherwise
                        // OCRLanguageActivity opens.
                        Intent intent = new Intent(context, showResult ? OCRResultActivity.class : OCRLanguageActivity.class);
                        intent.putExtra("imgPath", path);
                        startActivity(context, intent);
                    }
                });
            }
        });
    }

    private void mosaic(Context context, String path) {
        Intent intent = new Intent(context, ToolProMosaicViewActivity.class);
        intent.putExtra("imgPath", path);
        startActivity(context, intent);
    }

    /**
     * Sends the picture to another app (a given screen of it when className is set).
     */
    private void sendImg(Context context, String path, String packName, String className, String appName) {
        if (!checkApp(context, packName, appName)) {
            return;
        }
        Uri uri = Uri.fromFile(new File(path));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without holding any storage permission
        // itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (className != null) {
            intent.setComponent(new ComponentName(packName, className));
        } else {
            intent.setPackage(packName);
        }
        startApp(context, intent, packName);
    }

    /**
     * Opens an app at the given link, or at its start screen when there is no link.
     */
    private void openApp(Context context, String packName, String url, String appName) {
        if (!checkApp(context, packName, appName)) {
            return;
        }
        Intent intent;
        // A link opens a screen inside the app. Without a link, the app's launch intent is used,
        // which checkApp has just found to be non-null.
        if (url != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage(packName);
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(packName);
        }
        startApp(context, intent, packName);
    }

    /**
     * Treats the app as installed exactly when the package manager returns a launch intent for it.
     * When none is returned, it shows a "please install" toast built from appName.
     */
    private boolean checkApp(Context context, String packName, String appName) {
        if (context.getPackageManager().getLaunchIntentForPackage(packName) == null) {
            ToastUtil.err("请先安装" + appName + "！");
            return false;
        }
        return true;
    }

    /**
     * Starts the other app; if that screen cannot be opened, falls back to the app's start screen.
     */
    private void startApp(Context context, Intent intent, String packName) {
        // Always adds NEW_TASK, since the target belongs to another app and the context may not be
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(packName);
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
            }
        }
    }

    /**
     * Adds NEW_TASK only when the context is not an Activity, so screens started from an Activity
     * stay in its task.
     */
    private void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
