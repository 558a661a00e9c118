/*
 * Runs the pick, copy, rotate, crop and OCR flow on the activity_img_save layout. onCreate starts
 * the gallery or camera according to the "type" extra, and deal() copies the result to external
 * storage and keeps its path in mImgPath, which the three buttons then work on. After a successful
 * OCR the result is saved and the detail screen opens, while this activity stays on the back
 * stack. The user can therefore return and run OCR again on the same image, which creates a new
 * record.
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

public class ImgSaveActivity extends BaseActivity {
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
     * Path of the working copy set by deal() and rewritten by crop. Every button branch checks
     * that it is non-empty first.
     */
    private String mImgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_save);
        ButterKnife.bind(this);
        StateBarUtil.immersive(this);
        StateBarUtil.setPadding(this, mIdTitleBar);
        setTitle();
        String type = getIntent().getStringExtra("type");
        // "pic" opens the gallery and "camera" opens the camera flow. Other values match no case
        // and no picker starts.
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
     * Each click vibrates and then branches on the view id. All three actions require a picked
     * image and show a warning toast otherwise.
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
                // The loading dialog is dismissed in showResult once recognition returns its text.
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
                // Rotation decodes the file, turns it 90 degrees and saves it over the same path.
                // Two taps give 180 degrees, and four return the original.
                Bitmap bitmap = BitmapFactory.decodeFile(mImgPath);
                bitmap = ImgUtil.rotateBitMap(bitmap, 90);
                ImgUtil.saveBitmpToFile(bitmap, new File(mImgPath));
                // Because the path is unchanged, a fresh UUID signature forces Glide to bypass its
                // cache and show the rotated file.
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
                // On a successful crop the bitmap overwrites the working file and is shown at
                // once; a failed or cancelled crop leaves mImgPath and the view unchanged.
                YYCutSDK.getInstance(this)
                        .cut(mImgPath, true, YYCutSDK.CutShape.Rect, new YYCutSDK.OnYYCutListener() {
                            @Override
                            public void result(boolean success, String res, Bitmap bitmap) {
                                if (success) {
                                    mImgPath = ImgUtil.saveBitmpToFile(bitmap, new File(mImgPath));
                                    mIdImg.setImageBitmap(bitmap);
                                }
                            }
                        });
                break;
        }
    }

    /**
     * Stores the text and image path under a new id, hides the dialog, and opens the detail screen
     * with that id as "faPiaoID". This activity is not finished, so each further OCR creates
     * another record.
     */
    private void showResult(String res) {
        YYSDK.toast(YYSDK.YToastEnum.success, "识别成功！");
        String id = TimeUtils.createID();
        FaPiaoBeanSqlUtil.getInstance().saveResult(id, mImgPath, res);
        LmiotDialog.hidden();
        Intent intent = new Intent(ImgSaveActivity.this, FaPiaoDetailActivity.class);
        intent.putExtra("faPiaoID", id);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * allPic is passed to the picker as is; onCreate passes 1. A failed or cancelled pick closes
     * the activity.
     */
    private void OpenPhone(int allPic) {
        YYImgSDK.getInstance(this)
                .chosePic("", false, allPic, new YYImgSDK.OnPicListener() {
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
     * The camera opens only after the permission check succeeds; a denial shows an error toast and
     * keeps the screen open.
     */
    private void OpenCamera() {
        YYPerUtils.camera(new OnPerListener() {
            @Override
            public void result(boolean success, String res) {
                if (success) {
                    YYImgSDK.getInstance(ImgSaveActivity.this)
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

    /**
     * Copies every picked image with a non-empty path into /Accounting/<id>_<index>.jpg on
     * external storage, and uses the first copy as mImgPath. For example, a single pick yields
     * <id>_0.jpg. An empty list leaves mImgPath unchanged before Glide loads it.
     */
    private void deal(List<ImageBean> list) {
        List<String> paths = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                final String path = list.get(i).getImagePath();
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(Environment.getExternalStorageDirectory(), "/Accounting/" + TimeUtils.createID() + "_" + i + ".jpg");
                    // Creates the Accounting directory on first use so that the save can succeed.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    // Re-encoding through saveBitmpToFile produces the working copy that rotate
                    // and crop later overwrite, leaving the picked source file untouched.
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
}
