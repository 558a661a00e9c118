/*
 * Lets the user pick one picture, edit it in place and send it to text recognition, then opens
 * OCRResultActivity with the text. onCreate asks for storage permission and opens the picker. deal
 * copies the chosen image into an Accounting folder and keeps that copy's path in mImgPath, which
 * rotate, crop and recognition all read and overwrite. Results reach showResult either from the
 * OCRSDK callback or from an EventBus BaiDuOCRTextBean event, so the activity stays registered on
 * EventBus from onCreate to onDestroy. showResult hands the text over through the static
 * DataUtil.OCRResult and the path through the "imgPath" extra.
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
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OCRImgActivity extends BaseActivity {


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
    /**
     * Path of the working copy made by deal; rotate and crop write back into this file, and it
     * stays null until a pick succeeds.
     */
    private String mImgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_png);
        ButterKnife.bind(this);
        StateBarUtil.immersive(this);
        StateBarUtil.setPadding(this, mIdTitleBar);
        // Registered before any recognition starts so an event posted by OCR work is not missed;
        // the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        setTitle();

        // Without the storage permission the activity closes, since every later step reads or
        // writes image files.
        PermissionUtils.sd(new OnBasicListener() {
            @Override
            public void result(boolean isSuccess, String msg) {
                if (isSuccess) {
                    OpenPhone(1);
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
        //震动
        ClickUtils.onlyVibrate(this);
        switch (view.getId()) {
            case R.id.id_ocr:

                // Daily counter keyed by TimeUtils.getAlarmTimeDay(); it is raised on every tap,
                // before the limit is checked or recognition runs.
                int ocrNum = DataUtil.getOCRNum(MyApp.getContext(), TimeUtils.getAlarmTimeDay());
                DataUtil.setOCRNum(MyApp.getContext(), TimeUtils.getAlarmTimeDay(), ocrNum + 1);
                // The check uses the count read before the increment. With 12 already stored for
                // today, this tap needs a finished ad and stores 13, while 11 stored lets it pass.
                // When ADSDK.mIsGDT is true the limit is skipped.
                if (ADSDK.mIsGDT ? false : ocrNum >= 12) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "当天识别次数已经到底上限，需要观看完整广告广告才可以继续！");
                    // Recognition starts only if the ad reports it was watched to the end;
                    // otherwise nothing more happens, though the counter was already raised.
                    ADSDK.getInstance().showAD(this, false, new ADSDK.OnADFinishListener() {
                        @Override
                        public void result(boolean isFinish) {
                            if (isFinish) {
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
                // Rotation overwrites the working file with the image turned 90 degrees, so each
                // tap adds a further quarter turn.
                Bitmap bitmap = BitmapFactory.decodeFile(mImgPath);
                Bitmap rotate = ImgUtil.rotateBitMap(bitmap, 90);
                ImgUtil.saveBitmpToFile(rotate, new File(mImgPath));
                // The random UUID signature gives Glide a new cache key each time, so it reloads
                // the rewritten file instead of showing the cached image under the same path.
                Glide.with(this)
                        .load(mImgPath)
                        .apply(new RequestOptions().signature(new ObjectKey(UUID.randomUUID().toString())))
                        .into(mIdImg);

                break;
            case R.id.id_cut:

                if (TextUtils.isEmpty(mImgPath)) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请先选择图片！");
                    return;
                }

                YYCutSDK.getInstance(this).cut(mImgPath, true, YYCutSDK.CutShape.Rect, new YYCutSDK.OnYYCutListener() {
                    @Override
                    public void result(boolean isSuccess, String imgPath, Bitmap bitmap) {
                        if (isSuccess) {
                            // The crop replaces the working file's contents and mImgPath takes the
                            // path returned by the save, while the view shows the cropped bitmap
                            // directly.
                            mImgPath = ImgUtil.saveBitmpToFile(bitmap, new File(mImgPath));
                            mIdImg.setImageBitmap(bitmap);
                        }
                    }
                });


                break;
            case R.id.id_rechose:
                OpenPhone(1);
                break;
        }
    }

    /**
     * Shows the progress dialog that showResult hides once text arrives.
     */
    private void ocr() {
        LmiotDialog.show(this, "识别中……");
        OCRSDK.getInstance().startOCR(OCRImgActivity.this, mImgPath, new OCRSDK.OnORCResultListener() {
            @Override
            public void result(String result) {
                showResult(result);
            }
        });
    }

    /**
     * Runs on the main thread because it ends by hiding the dialog and starting an activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaiDuOCRTextBean bean) {

        // Each recognized line is followed by a newline, and trim then drops the last one, so two
        // lines "A" and "B" become "A\nB".
        StringBuffer buffer = new StringBuffer();
        for (BaiDuOCRTextBean.DataBean.WordsResultBean result : bean.getData().getWords_result()) {
            buffer.append(result.getWords() + "\n");
        }

        showResult(buffer.toString().trim());

    }

    private void showResult(String result) {
        YYSDK.toast(YYSDK.YToastEnum.success, "识别成功");
        LmiotDialog.hidden();
        Intent intent = new Intent(OCRImgActivity.this, OCRResultActivity.class);
        // The text is passed through a static field rather than the intent; OCRResultActivity
        // reads it in its onCreate.
        DataUtil.OCRResult = result;
        intent.putExtra("imgPath", mImgPath);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private void OpenPhone(int num) {
        // A failed or cancelled pick closes the activity, also when the picker was reopened from
        // the re-choose button.
        YYImgSDK.getInstance(this).chosePic("", false, 1, new YYImgSDK.OnPicListener() {
            @Override
            public void result(boolean isSuccess, String msg, List<ImageBean> data) {
                if (isSuccess) {
                    deal(data);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Each non-empty path is decoded and saved as a new jpg in an Accounting folder on external
     * storage, named with TimeUtils.createID() and its index i, so the picked original is never
     * edited.
     */
    private void deal(List<ImageBean> data) {
        List<String> list = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                String path = data.get(i).getImagePath();
                if (!TextUtils.isEmpty(path)) {
                    //另存一份副本
                    File cacheFile = new File(Environment.getExternalStorageDirectory(), "/Accounting/" + TimeUtils.createID() + "_" + i + ".jpg");
                    // mkdirs creates the Accounting folder on first use.
                    if (!cacheFile.getParentFile().exists()) {
                        cacheFile.getParentFile().mkdirs();
                    }
                    list.add(ImgUtil.saveBitmpToFile(BitmapFactory.decodeFile(path), cacheFile));
                }
            }
        }
        // Only the first copy becomes the working image; if nothing usable came back, mImgPath
        // keeps its previous value and that image is reloaded.
        if (list.size() > 0) {
            mImgPath = list.get(0);
        }
        Glide.with(this)
                .load(mImgPath)
                .apply(new RequestOptions().signature(new ObjectKey(UUID.randomUUID().toString())))
                .into(mIdImg);
    }

}
