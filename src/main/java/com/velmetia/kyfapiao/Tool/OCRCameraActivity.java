/*
 * Lets the user take a photo, adjust it and send it for text recognition, then opens a result
 * screen. onCreate checks storage and camera permissions and opens the camera. The captured image
 * is copied to a new file whose path is kept in mImgPath, which the rotate, crop and OCR buttons
 * read and which rotate and crop rewrite. Recognised text reaches showResult either through the
 * OCRSDK callback or through a BaiDuOCRTextBean posted on EventBus, so the activity registers on
 * EventBus at creation and unregisters at destruction.
 */
package com.velmetia.kyfapiao.Tool;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.example.yideng.loaddialoglibrary.LmiotDialog;
import com.velmetia.kyfapiao.AD.ADSDK;
import com.velmetia.kyfapiao.Activity.BaseActivity;
import com.velmetia.kyfapiao.AD.MyApp;
import com.velmetia.kyfapiao.OCR.BaiDuOCRTextBean;
import com.velmetia.kyfapiao.R;
import com.velmetia.kyfapiao.Util.ClickUtils;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.velmetia.kyfapiao.Util.ImgUtil;
import com.velmetia.kyfapiao.Util.PermissionUtils;
import com.velmetia.kyfapiao.Util.StateBarUtil;
import com.velmetia.kyfapiao.Util.TimeUtils;
import com.velmetia.kyfapiao.AD.OnBasicListener;
import com.lmiot.tiblebarlibrary.LmiotTitleBar;
import com.velmetia.kyfapiao.OCR.OCRSDK;
import com.youyi.imgsdklibrary.PhotoSDK.YYImgSDK;
import com.youyi.imgsdklibrary.data.ImageBean;
import com.youyi.yycutsdklibrary.SDK.YYCutSDK;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OCRCameraActivity extends BaseActivity {


    private static final String TAG = "ImgActivity";
    @Bind(R.id.id_title_bar)
    LmiotTitleBar mIdTitleBar;

    @Bind(R.id.id_img)
    PhotoView mIdImg;
    @Bind(R.id.id_ocr)
    TextView mIdOcr;
    @Bind(R.id.id_rotate)
    TextView mIdRotate;
    @Bind(R.id.id_cut)
    TextView mIdCut;
    @Bind(R.id.id_rechose)
    TextView mIdRechose;
    @Bind(R.id.id_layout01)
    LinearLayout mIdLayout01;
    private String mImgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_camera);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        StateBarUtil.immersive(this);
        StateBarUtil.setPadding(this, mIdTitleBar);
        setTitle();

        // The camera only opens once both permissions are granted; otherwise an error toast is
        // shown and the screen closes.
        PermissionUtils.sdAndCamera(new OnBasicListener() {
            @Override
            public void result(boolean success, String t) {
                if (success) {
                    OpenCamera();
                } else {
                    YYSDK.toast(YYSDK.YToastEnum.err, "缺少必要权限！");
                    finish();
                }
            }
        });
    }

    private void setTitle() {
        mIdTitleBar.setOnItemClickListener(new LmiotTitleBar.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMenuClick(View v) {

            }

            @Override
            public void onTitleClick(View v) {

            }
        });
    }

    @OnClick({R.id.id_ocr, R.id.id_rotate, R.id.id_cut, R.id.id_rechose})
    public void onViewClicked(View view) {
        ClickUtils.onlyVibrate(this);
        switch (view.getId()) {
            case R.id.id_ocr:
                // The day's counter is read and then increased before the limit check, so the
                // comparison sees the count from before this tap. Stored values 0 to 11 pass
                // straight through, which gives twelve free recognitions a day, and from the
                // thirteenth tap on an ad must be watched first.
                int currentOCRTime = DataUtil.getOCRNum(MyApp.getContext(), TimeUtils.getAlarmTimeDay());
                DataUtil.setOCRNum(MyApp.getContext(), TimeUtils.getAlarmTimeDay(), currentOCRTime + 1);

                // The daily limit does not apply while GDT ads are enabled
                if (ADSDK.mIsGDT) {
                    // Only the local value is zeroed, so the stored daily count still grows while
                    // the check is bypassed.
                    currentOCRTime = 0;
                }


                if (currentOCRTime >= 12) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "当天识别次数已经到底上限，需要观看完整广告广告才可以继续！");
                    // OCR runs only when the ad listener reports success; otherwise nothing
                    // further happens.
                    ADSDK.getInstance().showAD(this, false, new ADSDK.OnADFinishListener() {
                        @Override
                        public void result(boolean success) {
                            if (success) {
                                ocr();
                            }
                        }
                    });
                } else {
                    ocr();
                }

                break;
            case R.id.id_rotate:
                if (TextUtils.isEmpty(mImgPath)) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请先选择图片！");
                    return;
                }
                // Rotation decodes the whole file, turns it 90 degrees and overwrites the same
                // path, so repeated taps add up to quarter turns in the saved file.
                Bitmap temp = ImgUtil.rotateBitMap(BitmapFactory.decodeFile(mImgPath), 90);
                ImgUtil.saveBitmpToFile(temp, new File(mImgPath));
                // A fresh random signature gives Glide a new cache key on each load, so it rereads
                // the rewritten file instead of reusing the cached image for the unchanged path.
                Glide.with(this).load(mImgPath).apply(new RequestOptions()
                        .signature(new ObjectKey(UUID.randomUUID().toString())))
                        .into(mIdImg);
                break;
            case R.id.id_cut:
                if (TextUtils.isEmpty(mImgPath)) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请先选择图片！");
                    return;
                }
                YYCutSDK.getInstance(this).cut(mImgPath, true, YYCutSDK.CutShape.Rect, new YYCutSDK.OnYYCutListener() {
                    @Override
                    public void result(boolean success, String imgPath, Bitmap bitmap) {
                        if (success) {
                            // The cropped bitmap overwrites the current file and mImgPath takes
                            // the path the save returns. The view is given the bitmap directly
                            // instead of being reloaded.
                            mImgPath = ImgUtil.saveBitmpToFile(bitmap, new File(mImgPath));
                            mIdImg.setImageBitmap(bitmap);
                        }
                    }
                });
                break;
            case R.id.id_rechose:
                OpenCamera();
                break;
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaiDuOCRTextBean bean) {
        // Each recognised line is appended with a newline and the result is trimmed, so the words
        // "A" and "B" give "A\nB" with no trailing break.
        StringBuffer buffer = new StringBuffer();
        for (BaiDuOCRTextBean.DataBean.WordsResultBean result : bean.getData().getWords_result()) {
            buffer.append(result.getWords()).append("\n");
        }
        showResult(buffer.toString().trim());
    }

    /**
     * The loading dialog shown here is dismissed in showResult, which both result routes pass
     * through.
     */
    private void ocr() {
        LmiotDialog.show(this, "识别中……");
        OCRSDK.getInstance().startOCR(this, mImgPath, new OCRSDK.OnORCResultListener() {
            @Override
            public void result(String str) {
                showResult(str);
            }
        });
    }

    private void showResult(String str) {
        YYSDK.toast(YYSDK.YToastEnum.success, "识别成功");
        LmiotDialog.hidden();
        Intent intent = new Intent(this, OCRResultActivity.class);
        // The text travels in the static DataUtil.OCRResult field rather than the intent, while
        // the image path goes as the "imgPath" extra.
        DataUtil.OCRResult = str;
        intent.putExtra("imgPath", mImgPath);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void OpenCamera() {
        YYPerUtils.camera(new OnPerListener() {
            @Override
            public void result(boolean success, String str) {
                if (success) {
                    // A failed or cancelled capture closes the activity, even when re-choosing
                    // while an image is already loaded.
                    YYImgSDK.getInstance(OCRCameraActivity.this).camera("", new YYImgSDK.OnPicListener() {
                        @Override
                        public void result(boolean success, String text, List<ImageBean> list) {
                            if (success) {
                                deal(list);
                            } else {
                                finish();
                            }
                        }
                    });
                } else {
                    YYSDK.toast(YYSDK.YToastEnum.err, "缺少必要权限");
                }
            }
        });

    }

    private void deal(List<ImageBean> list) {
        List<String> paths = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String path = list.get(i).getImagePath();
                if (!TextUtils.isEmpty(path)) {
                    // Each image is re-encoded into an Accounting folder at the root of external
                    // storage and named by a generated id plus its index, e.g. id_0.jpg and
                    // id_1.jpg. The folder is created on first use.
                    File file = new File(Environment.getExternalStorageDirectory(), "/Accounting/" + TimeUtils.createID() + "_" + i + ".jpg");
                    File parentFile = file.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    String savePath = ImgUtil.saveBitmpToFile(BitmapFactory.decodeFile(path), file);
                    paths.add(savePath);
                }
            }
        }
        // Only the first saved path becomes the working image. If none was saved, mImgPath keeps
        // its previous value and that image is loaded again.
        if (paths.size() > 0) {
            mImgPath = paths.get(0);
        }

        Glide.with(this).load(mImgPath).apply(new RequestOptions()
                .signature(new ObjectKey(UUID.randomUUID().toString()))).into(mIdImg);
    }
}
