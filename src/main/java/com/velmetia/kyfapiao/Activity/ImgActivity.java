/*
 * Lets the user pick a gallery image or take a photo, copies it into an Accounting folder on
 * external storage, and offers rotate, crop and OCR on that copy. onCreate chooses the source from
 * the "type" extra, and the picker callbacks pass their results to deal(). deal() sets mImgPath,
 * the one piece of state that every button handler reads and that rotate and crop rewrite on disk.
 * A successful OCR result is stored under a fresh id, the detail screen opens with that id, and
 * this activity finishes. Cancelling the picker or camera finishes the activity at once.
 */
package com.velmetia.kyfapiao.Activity;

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
import com.velmetia.kyfapiao.Bean.FaPiaoBeanSqlUtil;
import com.velmetia.kyfapiao.Code.CodeUtils;
import com.velmetia.kyfapiao.R;
import com.velmetia.kyfapiao.Util.ClickUtils;
import com.velmetia.kyfapiao.Util.ImgUtil;
import com.velmetia.kyfapiao.Util.StateBarUtil;
import com.velmetia.kyfapiao.Util.TimeUtils;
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

public class ImgActivity extends BaseActivity {
    private static final String TAG = "ImgActivity";
    @Bind(R.id.id_yideng168_title_bar)
    LmiotTitleBar mIdTitleBar;
    @Bind(R.id.id_img)
    PhotoView mIdImg;
    @Bind(R.id.id_ocr)
    TextView mIdOcr;
    @Bind(R.id.id_rotate)
    TextView mIdRotate;
    @Bind(R.id.id_cut)
    TextView mIdCut;
    @Bind(R.id.id_layout01)
    LinearLayout mIdLayout01;
    /**
     * Path of the working copy made by deal(). It stays empty until a pick succeeds, which is why
     * each button branch checks it before acting.
     */
    private String mImgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img);
        ButterKnife.bind(this);
        StateBarUtil.immersive(this);
        StateBarUtil.setPadding(this, mIdTitleBar);
        mIdImg.enable();
        setTitle();
        String type = getIntent().getStringExtra("type");
        // A missing or empty extra falls back to the gallery. Any value other than "pic" or
        // "camera" matches neither case and leaves the screen without an image.
        if (TextUtils.isEmpty(type)) {
            type = "pic";
        }
        switch (type) {
            case "pic":
                OpenPhone(1);
                break;
            case "camera":
                OpenCamera();
                break;
        }
    }

    private void setTitle() {
        mIdTitleBar.setOnItemClickListener(new LmiotTitleBar.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onMenuClick(View view) {

            }
        });
    }


    /**
     * Every action vibrates first and then dispatches on the clicked view's id. Each branch
     * refuses to run, with a warning toast, until an image has been picked.
     */
    @OnClick({R.id.id_ocr, R.id.id_rotate, R.id.id_cut})
    public void onViewClicked(View view) {
        ClickUtils.onlyVibrate(this);
        switch (view.getId()) {
            case R.id.id_ocr:
                if (TextUtils.isEmpty(mImgPath)) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请先选择图片！");
                    return;
                }
                // The loading dialog stays up until showResult hides it after the OCR listener
                // delivers its text.
                LmiotDialog.show(this, "识别中……");
                CodeUtils.getInstance().startOCR(this, mImgPath, new OCRSDK.OnORCResultListener() {
                    @Override
                    public void result(String data) {
                        showResult(data);
                    }
                });
                break;
            case R.id.id_rotate:
                if (TextUtils.isEmpty(mImgPath)) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请先选择图片！");
                    return;
                }
                // Rotation overwrites the file in place by decoding it, turning it 90 degrees and
                // writing it back to the same path. Taps therefore accumulate: four taps restore
                // the original orientation.
                Bitmap bitmap = BitmapFactory.decodeFile(mImgPath);
                bitmap = ImgUtil.rotateBitMap(bitmap, 90);
                ImgUtil.saveBitmpToFile(bitmap, new File(mImgPath));
                // The random UUID signature gives Glide a new cache key every time, so it reloads
                // the rewritten file instead of serving the cached image for the unchanged path.
                Glide.with(this)
                        .load(mImgPath)
                        .apply(new RequestOptions().
                                signature(new ObjectKey(UUID.randomUUID().toString())))
                        .into(mIdImg);
                break;
            case R.id.id_cut:
                if (TextUtils.isEmpty(mImgPath)) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请先选择图片！");
                    return;
                }
                // On success the cropped bitmap replaces the file and mImgPath takes the path that
                // saveBitmpToFile returns; on failure nothing changes.
                YYCutSDK.getInstance(this)
                        .cut(mImgPath, true, YYCutSDK.CutShape.Rect, new YYCutSDK.OnYYCutListener() {
                            @Override
                            public void result(boolean success, String res, Bitmap bitmap) {
                                if (success) {
                                    mImgPath = ImgUtil.saveBitmpToFile(bitmap, new File(mImgPath));
                                    // The cropped bitmap is shown directly, so no Glide reload or
                                    // cache signature is needed here.
                                    mIdImg.setImageBitmap(bitmap);
                                }
                            }
                        });
                break;
        }
    }

    /**
     * Saves the OCR text with the image path under an id from TimeUtils.createID(), hides the
     * loading dialog, and opens FaPiaoDetailActivity with that id as "faPiaoID". Finishing
     * afterwards means the back button skips this screen.
     */
    private void showResult(String res) {
        YYSDK.toast(YYSDK.YToastEnum.success, "识别成功！");
        String id = TimeUtils.createID();
        FaPiaoBeanSqlUtil.getInstance().saveResult(id, mImgPath, res);
        LmiotDialog.hidden();
        Intent intent = new Intent(ImgActivity.this, FaPiaoDetailActivity.class);
        intent.putExtra("faPiaoID", id);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opens the image picker. On success the ImageBean list goes to deal(); on failure or cancel
     * the activity finishes.
     */
    private void OpenPhone(int allPic) {
        YYImgSDK.getInstance(this)
                .chosePic("", false, 1, new YYImgSDK.OnPicListener() {
                    @Override
                    public void result(boolean success, final String res, List<ImageBean> list) {
                        if (success) {
                            deal(list);
                        } else {
                            finish();
                        }
                    }
                });
    }

    /**
     * Copies every picked image with a non-empty path, but only the first copy becomes mImgPath.
     * If no path survives, mImgPath keeps its old value and Glide still loads it.
     */
    private void deal(List<ImageBean> list) {
        List<String> paths = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                final String path = list.get(i).getImagePath();
                if (!TextUtils.isEmpty(path)) {
                    // Names take the form /Accounting/<id>_<index>.jpg, so the first image becomes
                    // <id>_0.jpg. The loop index keeps names from one call apart whenever createID
                    // yields the same id.
                    File file = new File(Environment.getExternalStorageDirectory(), "/Accounting/" + TimeUtils.createID() + "_" + i + ".jpg");
                    // mkdirs creates the Accounting folder the first time it is needed.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    // The image is decoded and re-encoded, so the working copy is whatever
                    // saveBitmpToFile writes, not a byte copy of the source.
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    String imgPath = ImgUtil.saveBitmpToFile(bitmap, file);
                    paths.add(imgPath);
                }
            }
        }
        if (paths.size() > 0) {
            mImgPath = paths.get(0);
        }
        Glide.with(this)
                .load(mImgPath)
                .apply(new RequestOptions().
                        signature(new ObjectKey(UUID.randomUUID().toString())))
                .into(mIdImg);
    }

    /**
     * Capture starts only after the camera permission check succeeds. A denied permission shows an
     * error toast and leaves the activity open with no image, whereas a cancelled capture finishes
     * it.
     */
    private void OpenCamera() {
        YYPerUtils.camera(new OnPerListener() {
            @Override
            public void result(boolean success, String res) {
                if (success) {
                    YYImgSDK.getInstance(ImgActivity.this)
                            .camera("", new YYImgSDK.OnPicListener() {
                                @Override
                                public void result(boolean success, String res, List<ImageBean> list) {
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
}
