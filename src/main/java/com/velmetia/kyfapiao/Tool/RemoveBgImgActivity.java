/*
 * Lets the user pick one image, copies it into app storage, and removes its background through a
 * remote service. The copy is uploaded under a fresh task id, then a result image under that same
 * id is downloaded, retrying every three seconds until it arrives or the attempt budget runs out.
 * mImgPath holds the image currently shown and is the state every action reads; pick, cut, rotate
 * and a successful download all replace or rewrite it. The title bar's share menu is turned on
 * only after a download succeeds and turned off again on re-pick, and mHandler carries the delayed
 * retries until onDestroy clears them.
 */
package com.velmetia.kyfapiao.Tool;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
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
import com.velmetia.kyfapiao.Activity.BaseActivity;
import com.velmetia.kyfapiao.R;
import com.velmetia.kyfapiao.Util.ClickUtils;
import com.velmetia.kyfapiao.wxapi.HttpUtilXYPro;
import com.velmetia.kyfapiao.Util.ImgUtil;
import com.velmetia.kyfapiao.Util.LogUtil;
import com.velmetia.kyfapiao.Util.PermissionUtils;
import com.velmetia.kyfapiao.Util.StateBarUtil;
import com.velmetia.kyfapiao.Util.TimeUtils;
import com.velmetia.kyfapiao.AD.OnBasicListener;
import com.lmiot.tiblebarlibrary.LmiotTitleBar;
import com.youyi.imgsdklibrary.PhotoSDK.YYImgSDK;
import com.youyi.imgsdklibrary.data.ImageBean;
import com.youyi.yycutsdklibrary.SDK.YYCutSDK;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;

public class RemoveBgImgActivity extends BaseActivity {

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
    @Bind(R.id.id_title_bar)
    LmiotTitleBar mIdTitleBar;

    private Handler mHandler;
    /**
     * Counts download attempts for the current task. It is reset to 0 before each upload and on
     * re-pick, and downImg gives up once it reaches 30.
     */
    private int mDownNum;
    private static final String TAG = "ImgActivity";

    private String mImgPath;
    /**
     * Generated anew for each upload, it names both the uploaded image and the expected result
     * file, so a new OCR tap leaves any earlier result unreferenced.
     */
    private String mTask_id;
    @Bind(R.id.id_rechose)
    TextView mIdRechose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_img);
        ButterKnife.bind(this);
        StateBarUtil.immersive(RemoveBgImgActivity.this);
        StateBarUtil.setPadding(RemoveBgImgActivity.this, mIdTitleBar);
        setTitle();
        mIdImg.enable();
        mHandler = new Handler();
        // Picking starts only after storage permission is granted; a refusal shows an error toast
        // and closes the activity.
        PermissionUtils.sd(new OnBasicListener() {
            @Override
            public void result(boolean b, String s) {
                if (b) {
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
            public void onTitleClick(View v) {

            }

            @Override
            public void onMenuClick(View v) {
                if (!TextUtils.isEmpty(mImgPath)) {
                    Uri imgUri = Uri.fromFile(new File(mImgPath));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//安卓7.0
                        imgUri = FileProvider.getUriForFile(RemoveBgImgActivity.this, getPackageName() + ".fileprovider", new File(mImgPath));
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, imgUri);
                    intent.setType("*/*");
                    startActivity(Intent.createChooser(intent, "分享到"));
                } else {
                    YYSDK.toast(YYSDK.YToastEnum.err, "图片为空！");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    private void OpenPhone(int num) {
        // Asks the image picker for num images (1 at both call sites). A cancel or failure closes
        // the activity, on re-pick as well as on first open.
        YYImgSDK.getInstance(RemoveBgImgActivity.this).chosePic("", false, num, new YYImgSDK.OnPicListener() {
            @Override
            public void result(boolean b, String s, List<ImageBean> list) {
                if (b) {
                    deal(list);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Each non-empty picked path is decoded and re-saved under /Accounting/ on external storage,
     * named by a new id plus the list index (for example id_0.jpg), so rotate and cut later
     * rewrite this copy rather than the picked file. Only the first saved copy becomes mImgPath.
     * With a null, empty or all-blank list, mImgPath keeps its previous value, which is null on
     * first open, and that value is still handed to Glide.
     */
    private void deal(List<ImageBean> imageBeanList) {
        List<String> imgs = new ArrayList<>();
        if (imageBeanList != null && imageBeanList.size() > 0) {
            for (int i = 0; i < imageBeanList.size(); i++) {
                String path = imageBeanList.get(i).getImagePath();
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(Environment.getExternalStorageDirectory(), "/Accounting/" + TimeUtils.createID() + "_" + i + ".jpg");
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    Bitmap bm = BitmapFactory.decodeFile(path);
                    String s = ImgUtil.saveBitmpToFile(bm, file);
                    imgs.add(s);
                }
            }
        }
        if (imgs.size() > 0) {
            mImgPath = imgs.get(0);
        }
        // The random UUID signature gives every load a new cache key, so Glide decodes the file
        // again instead of showing a cached bitmap for a path whose contents were rewritten in
        // place.
        Glide.with(RemoveBgImgActivity.this).load(mImgPath).apply(new RequestOptions().signature(new ObjectKey(UUID.randomUUID().toString()))).into(mIdImg);
    }

    @OnClick({R.id.id_ocr, R.id.id_rotate, R.id.id_cut, R.id.id_rechose})
    public void onViewClicked(View view) {
        ClickUtils.onlyVibrate(RemoveBgImgActivity.this);
        switch (view.getId()) {
            case R.id.id_ocr:
                // The dialog stays up across the upload and every download retry. It is hidden by
                // an upload failure, a missing file, the give-up branch in downImg, or a
                // successful response.
                LmiotDialog.show(RemoveBgImgActivity.this, "识别中……");
                mDownNum = 0;
                File file = new File(mImgPath);
                // If the file is missing, the loading dialog shown above is hidden again.
                if (file.exists()) {
                    mTask_id = TimeUtils.createID();
                    HttpUtilXYPro.getInstance().uploadImg(mTask_id, "temp", file.getAbsolutePath(), new OnBasicListener() {
                        @Override
                        public void result(boolean b, String s) {
                            if (b) {
                                // A successful upload only means the service received the image;
                                // downImg then polls for the result.
                                downImg();
                            } else {
                                LmiotDialog.hidden();
                                YYSDK.toast(YYSDK.YToastEnum.err, s);
                            }
                        }
                    });
                } else {
                    LmiotDialog.hidden();
                    YYSDK.toast(YYSDK.YToastEnum.err, "图片为空！");
                }
                break;
            case R.id.id_rotate:
                if (TextUtils.isEmpty(mImgPath)) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请先选择图片！");
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeFile(mImgPath);
                // Turns the image 90 degrees per tap and writes it back to the same path in PNG
                // encoding, keeping the file name, so four taps return it to its starting
                // orientation.
                bitmap = ImgUtil.rotateBitMap(bitmap, 90);
                ImgUtil.saveBitmpToFilePng(bitmap, new File(mImgPath));
                Glide.with(RemoveBgImgActivity.this).load(mImgPath).apply(new RequestOptions().signature(new ObjectKey(UUID.randomUUID().toString()))).into(mIdImg);
                break;
            case R.id.id_cut:
                if (TextUtils.isEmpty(mImgPath)) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请先选择图片！");
                    return;
                }
                YYCutSDK.getInstance(RemoveBgImgActivity.this).cut(mImgPath, true, YYCutSDK.CutShape.Rect, new YYCutSDK.OnYYCutListener() {
                    @Override
                    public void result(boolean b, String s, Bitmap bitmap) {
                        if (b) {
                            // The cut result overwrites the current file in place and is shown.
                            mImgPath = ImgUtil.saveBitmpToFile(bitmap, new File(mImgPath));
                            mIdImg.setImageBitmap(bitmap);
                        }
                    }
                });
                break;
            case R.id.id_rechose:
                // Resetting the counter and hiding the share menu tie both to the image about to
                // be picked. mImgPath itself changes only if the pick succeeds.
                mDownNum = 0;
                mIdTitleBar.showTvMenu(false);
                OpenPhone(1);
                break;
        }
    }


    /**
     * Each call counts one attempt and fetches <task id>_result.png into /AAA on external storage.
     * With the counter reset to 0 beforehand, calls 1 to 29 issue a request and call 30 gives up,
     * so at most 29 requests are made. Each is separated by a failure plus a 3000 ms delay, about
     * 84 seconds of waiting in all. Any download error, whatever its cause, leads to another
     * attempt.
     */
    public void downImg() {
        mDownNum++;
        if (mDownNum >= 30) {
            LmiotDialog.hidden();
            YYSDK.toast(YYSDK.YToastEnum.err, "服务器繁忙，请稍后再试！");
            return;
        }
        File downDir = new File(Environment.getExternalStorageDirectory() + "/AAA");
        if (!downDir.exists()) {
            downDir.mkdirs();
        }
        String imgurl = "https://www.removebg-service.example/images/robot/" + mTask_id + "_result.png";
        LogUtil.d(TAG, "开始下载：" + imgurl);
        OkHttpUtils.get().url(imgurl).build()
                .execute(new FileCallBack(downDir.getAbsolutePath(), mTask_id + "_result.png") {
                    @Override
                    public void inProgress(float v, long l) {
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtil.d(TAG, "下载失败：再次尝试！");
                        // The callback can arrive after the activity is gone; returning here stops
                        // a retry from being scheduled for it.
                        if (isDestroyed()) {
                            return;
                        }
                        // The retry is posted on the main-thread Handler; pending retries are
                        // removed when the activity is destroyed.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                downImg();
                            }
                        }, 3000);
                    }

                    @Override
                    public void onResponse(File file) {
                        // Skips the dialog, toast, title bar and Glide work for a destroyed
                        // activity.
                        if (isDestroyed()) {
                            return;
                        }
                        LmiotDialog.hidden();
                        YYSDK.toast(YYSDK.YToastEnum.success, "抠图成功，可点击右上角保存或分享");
                        mIdTitleBar.showTvMenu(true);
                        // Rebuilds the same directory and file name that FileCallBack was given,
                        // so mImgPath now points at the downloaded result. Later rotate, cut or
                        // OCR taps work on that result rather than on the picked copy.
                        File f = new File(Environment.getExternalStorageDirectory() + "/AAA", mTask_id + "_result.png");
                        mImgPath = f.getAbsolutePath();
                        if (f.exists()) {
                            Glide.with(RemoveBgImgActivity.this).load(mImgPath).apply(new RequestOptions().signature(new ObjectKey(UUID.randomUUID().toString()))).into(mIdImg);
                        }
                    }
                });
    }
}
