/*
 * Lets the user pick one image, edit it locally, send it to a server for processing, then poll for
 * the processed result and share it. Once storage permission is granted the picker runs, and the
 * chosen image is copied under /Accounting. Its path is kept in mImgPath, which rotate, crop,
 * upload and share all read, and which rotate, crop and a successful download overwrite. An upload
 * under a fresh mTask_id starts downImg, which fetches <task>_result.png from a fixed URL,
 * retrying every 3 seconds through mHandler until it succeeds or hits its attempt cap. onDestroy
 * clears mHandler so that queued retries stop.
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

public class DownPdfActivity extends BaseActivity{
    private static final String TAG = "ImgActivity";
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
    @Bind(R.id.id_rechose)
    TextView mIdRechose;
    /**
     * Path of the image currently shown. It stays null until the picker yields a usable file, and
     * is later replaced by the path crop saving returns or by the downloaded result.
     */
    private String mImgPath;

    /**
     * Created on the main thread in onCreate, so the retry Runnables that downImg posts also run
     * on the main thread.
     */
    private Handler mHandler;
    /**
     * Counts downImg calls for the current request; it is reset to 0 before each upload and on
     * re-choose.
     */
    private int mDownNum;
    /**
     * Shared by the upload call and the result file name. It is set only when an upload starts, so
     * each download builds its URL from the latest upload.
     */
    private String mTask_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_pdf);
        ButterKnife.bind(this);
        StateBarUtil.immersive(this);
        StateBarUtil.setPadding(this, mIdTitleBar);
        setTitle();
        mIdImg.enable();
        mHandler = new Handler();

        // Picking and copying images need external storage, so the picker opens only after the
        // permission result arrives; a denial closes the screen.
        PermissionUtils.sd(new OnBasicListener() {
            @Override
            public void result(boolean state, String msg) {
                if (state){
                    OpenPhone(1);
                }else{
                    YYSDK.toast(YYSDK.YToastEnum.err, "缺少必要权限！");
                    finish();
                }
            }
        });
    }

    private void setTitle() {
        mIdTitleBar.setOnItemClickListener(new LmiotTitleBar.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMenuClick(View view) {
                if(!TextUtils.isEmpty(mImgPath)){
                    Uri uri = Uri.fromFile(new File(mImgPath));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(DownPdfActivity.this, getPackageName() + ".fileprovider", new File(mImgPath));
                    }
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setType("*/*");
                    startActivity(Intent.createChooser(shareIntent, "分享到"));
                }else{
                    YYSDK.toast(YYSDK.YToastEnum.err, "图片为空！");
                }
            }

            @Override
            public void onTitleClick(View view) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending downImg retries so none fire after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The mode argument is not read. The picker result is handed to deal, or the screen closes
     * when state is false.
     */
    private void OpenPhone(int mode) {
        YYImgSDK.getInstance(this).chosePic("", false, 1, new YYImgSDK.OnPicListener() {
            @Override
            public void result(boolean state, String msg, List<ImageBean> imgPaths) {
                if (state){
                    deal(imgPaths);
                }else{
                    finish();
                }
            }
        });
    }

    /**
     * Copies each picked image with a non-empty path into /Accounting as <id>_<index>.jpg,
     * re-encoding it through a decoded Bitmap, so later rotate and crop edits overwrite the copy
     * and not the picked file. Only the first copy becomes mImgPath; if nothing was copied,
     * mImgPath keeps its earlier value.
     */
    private void deal(List<ImageBean> imgPaths) {
        List<String> list = new ArrayList<>();
        if(imgPaths != null && imgPaths.size() >0){
            for (int i = 0; i < imgPaths.size(); i++) {
                String s = imgPaths.get(i).getImagePath();
                if(!TextUtils.isEmpty(s)){
                    // 保存到SD卡
                    File file = new File(Environment.getExternalStorageDirectory(), "/Accounting/" + TimeUtils.createID()+"_"+i+".jpg");
                    // Creates the folder on first use; without it, saving into the missing
                    // directory would fail.
                    if(!file.getParentFile().exists()){
                        file.getParentFile().mkdirs();
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(s);
                    String imgPath = ImgUtil.saveBitmpToFile(bitmap, file);
                    list.add(imgPath);
                }
            }
        }
        if(list.size() >0){
            mImgPath = list.get(0);
        }
        // A random signature makes Glide treat each load as new, so a file rewritten at the same
        // path is not served from its cache.
        Glide.with(this)
                 .load(mImgPath)
                 .apply(new RequestOptions().signature(new ObjectKey(UUID.randomUUID().toString())))
                 .into(mIdImg);
    }


    @OnClick({R.id.id_ocr, R.id.id_rotate, R.id.id_cut,R.id.id_rechose})
    public void onViewClicked(View view) {
        ClickUtils.onlyVibrate(this);
        switch (view.getId()) {
            case R.id.id_ocr:
                LmiotDialog.show(this, "识别中……");
                // Reset so that each new upload gets the full set of download attempts.
                mDownNum = 0;
                final File file = new File(mImgPath);
                // If the file is missing, nothing is uploaded and the loading dialog is hidden again.
                if(file.exists()){
                    // A fresh id per upload keeps result names apart, e.g. <id>_result.png for
                    // that id.
                    mTask_id = TimeUtils.createID();
                    HttpUtilXYPro.getInstance().uploadImg(mTask_id, "temp", file.getAbsolutePath(), new OnBasicListener() {
                        @Override
                        public void result(boolean state, String msg) {
                            if(state){
                                // Only a successful upload starts polling; the dialog stays up
                                // until downImg succeeds or gives up.
                                downImg();
                            }else{
                                LmiotDialog.hidden();
                                YYSDK.toast(YYSDK.YToastEnum.err, msg);
                            }
                        }
                    });
                }else{
                    LmiotDialog.hidden();
                    YYSDK.toast(YYSDK.YToastEnum.err, "图片为空！");
                }
                break;
            case R.id.id_rotate:
                if(TextUtils.isEmpty(mImgPath)){
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请先选择图片！");
                    return;
                }
                // Rotates by 90 degrees and writes PNG data back over the same path, so each click
                // adds another quarter turn. The reload needs a new signature because the path is
                // unchanged.
                Bitmap bitmap = BitmapFactory.decodeFile(mImgPath);
                Bitmap rotateBitMap = ImgUtil.rotateBitMap(bitmap, 90);
                ImgUtil.saveBitmpToFilePng(rotateBitMap, new File(mImgPath));
                Glide.with(this)
                        .load(mImgPath)
                        .apply(new RequestOptions().signature(new ObjectKey(UUID.randomUUID().toString())))
                        .into(mIdImg);
                break;
            case R.id.id_cut:
                if(TextUtils.isEmpty(mImgPath)){
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请先选择图片！");
                    return;
                }
                // The crop result replaces the file at mImgPath and is shown directly from the
                // Bitmap; when state is false nothing changes.
                YYCutSDK.getInstance(this).cut(mImgPath, true, YYCutSDK.CutShape.Rect, new YYCutSDK.OnYYCutListener() {
                    @Override
                    public void result(boolean state, String msg, Bitmap bitmap) {
                        if(state){
                            mImgPath = ImgUtil.saveBitmpToFile(bitmap, new File(mImgPath));
                            mIdImg.setImageBitmap(bitmap);
                        }
                    }
                });
                break;
            case R.id.id_rechose:
                mDownNum = 0;
                // Hides the title-bar menu, which onResponse shows again only once a result
                // exists.
                mIdTitleBar.showTvMenu(false);
                OpenPhone(1);
                break;
        }
    }

    /**
     * Polls for the server result. Each call increments mDownNum, and the call that reaches 30
     * stops, so at most 29 downloads are tried: the first right after the upload, then one 3
     * seconds after each failure. That is 28 waits, about 84 seconds in total, before the busy
     * message.
     */
    public void downImg(){
        mDownNum++;
        if(mDownNum>=30){
            LmiotDialog.hidden();
            YYSDK.toast(YYSDK.YToastEnum.err, "服务器繁忙，请稍后再试！");
            return;
        }
        // Downloads land in /AAA under the task's result name, which onResponse rebuilds to find
        // the file.
        File fileDir = new File(Environment.getExternalStorageDirectory()+"/AAA");
        if(!fileDir.exists()){
            fileDir.mkdirs();
        }
        String url = "https://files.example/images/robot/"+mTask_id+"_result.png";
        LogUtil.d(TAG, "开始下载："+url);
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new FileCallBack(fileDir.getAbsolutePath(), mTask_id+"_result.png"){
                    @Override
                    public void inProgress(float progress, long total) {
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtil.d(TAG,"下载失败：再次尝试！");
                        // No retry is scheduled once the activity is destroyed; onDestroy has
                        // already removed any queued retries.
                        if(isDestroyed()){
                            return;
                        }
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                downImg();
                            }
                        },3000);
                    }

                    @Override
                    public void onResponse(File response) {
                        // Skips dialog, toast and view updates on a destroyed activity.
                        if(isDestroyed()){
                            return;
                        }
                        LmiotDialog.hidden();
                        YYSDK.toast(YYSDK.YToastEnum.success, "抠图成功，可点击右上角保存或分享");
                        mIdTitleBar.showTvMenu(true);
                        File file = new File(Environment.getExternalStorageDirectory()+"/AAA", mTask_id+"_result.png");
                        // mImgPath now points to the result, so share, rotate, crop and a later
                        // upload all act on the processed image.
                        mImgPath = file.getAbsolutePath();
                        if(file.exists()){
                            Glide.with(DownPdfActivity.this)
                                    .load(mImgPath)
                                    .apply(new RequestOptions().signature(new ObjectKey(UUID.randomUUID().toString())))
                                    .into(mIdImg);
                        }
                    }
                });
    }
}
