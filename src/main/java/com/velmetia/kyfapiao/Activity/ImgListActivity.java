/*
 * Runs a batch import loop. addImg asks for camera or storage permission, and the picker or camera
 * hands paths to the shared selection listener. startNext then drains the waiting queue one path
 * at a time: it copies each picture, passes the copy to OCRSDK.startFapiao, and appends each
 * recognised invoice to mList, which the inner adapter shows. The loading dialog is hidden only
 * when the queue runs empty. On each resume mList is rebuilt from the database by invoice ID.
 */
package com.velmetia.kyfapiao.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.yideng.loaddialoglibrary.LmiotDialog;
import com.velmetia.kyfapiao.Bean.FaPiaoBean;
import com.velmetia.kyfapiao.Bean.FaPiaoBeanSqlUtil;
import com.velmetia.kyfapiao.OCR.OCRSDK;
import com.velmetia.kyfapiao.R;
import com.velmetia.kyfapiao.Util.StateBarUtil;
import com.velmetia.kyfapiao.Util.TimeUtils;
import com.youyi.yychosesdk.SDK.YYChoseSDK;
import com.youyi.yychosesdk.models.album.entity.Photo;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Batch import. The "type" extra is "pic" (several pictures from the album) or "camera" (photos
 * one after another until the camera is cancelled). Every picture is recognised and saved as an
 * invoice, and the saved invoices are listed; a tap opens the invoice.
 */
public class ImgListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * At most this many pictures per album pick; the add button can start another pick afterwards.
     */
    private static final int MAX_PIC = 9;
    private TextView mIdBack;
    private TextView mIdTitle;
    private TextView mIdAdd;
    private ListView mIdListview;
    private TextView mIdEmpty;
    /**
     * Set once from the "type" extra; any value other than "camera", including no extra at all,
     * means album mode.
     */
    private boolean mIsCamera;
    /**
     * Invoices recognised during this visit, in the order they finished; the list rows and item
     * taps index into it by position.
     */
    private List<FaPiaoBean> mList = new ArrayList<>();
    /**
     * Paths waiting for recognition, taken from the front, so pictures are handled in the order
     * the picker returned them.
     */
    private LinkedList<String> mWaitList = new LinkedList<>();
    private ImgListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_list);
        mIdBack = (TextView) findViewById(R.id.id_back);
        mIdTitle = (TextView) findViewById(R.id.id_title);
        mIdAdd = (TextView) findViewById(R.id.id_add);
        mIdListview = (ListView) findViewById(R.id.id_listview);
        mIdEmpty = (TextView) findViewById(R.id.id_empty);
        StateBarUtil.immersive(this);
        StateBarUtil.setPadding(this, findViewById(R.id.id_title_layout));
        mIdBack.setOnClickListener(this);
        mIdAdd.setOnClickListener(this);

        mIsCamera = "camera".equals(getIntent().getStringExtra("type"));
        mIdTitle.setText(mIsCamera ? "批量拍照" : "批量图片");
        mIdAdd.setText(mIsCamera ? "继续拍照" : "继续添加");
        mAdapter = new ImgListAdapter();
        mIdListview.setAdapter(mAdapter);
        mIdListview.setEmptyView(mIdEmpty);
        mIdListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ImgListActivity.this, FaPiaoDetailActivity.class);
                // Only the invoice ID is passed on, not the bean itself.
                intent.putExtra("faPiaoID", mList.get(position).getFaPiaoID());
                startActivity(intent);
            }
        });
        // The first batch starts at once, so the screen opens straight onto the permission
        // request, then the picker or camera.
        addImg();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Invoices may have been edited or deleted on the detail screen.
        List<FaPiaoBean> fresh = new ArrayList<>();
        // The list is rebuilt by ID rather than edited in place; any invoice for which searchByID
        // returns null is dropped from the list.
        for (FaPiaoBean bean : mList) {
            FaPiaoBean now = FaPiaoBeanSqlUtil.getInstance().searchByID(bean.getFaPiaoID());
            if (now != null) {
                fresh.add(now);
            }
        }
        mList = fresh;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_back) {
            finish();
        } else if (v.getId() == R.id.id_add) {
            addImg();
        }
    }

    private void addImg() {
        if (mIsCamera) {
            YYPerUtils.camera(this, "拍照识别发票需要申请相机权限哦", new OnPerListener() {
                @Override
                public void result(boolean isAllow, String msg) {
                    if (isAllow) {
                        takePhoto();
                    } else {
                        YYSDK.toast(YYSDK.YToastEnum.warn, "缺少必要权限");
                    }
                }
            });
        } else {
            YYPerUtils.sd(this, "选择本地图片需要申请存储权限哦", new OnPerListener() {
                @Override
                public void result(boolean isAllow, String msg) {
                    if (isAllow) {
                        chosePic();
                    } else {
                        YYSDK.toast(YYSDK.YToastEnum.warn, "缺少必要权限");
                    }
                }
            });
        }
    }

    /**
     * Picked pictures and taken photos join the waiting list alike.
     */
    private final YYChoseSDK.OnSelectListener mOnSelectListener = new YYChoseSDK.OnSelectListener() {
        // Cancelling adds nothing and does not call startNext, so in camera mode this is what ends
        // the photo loop.
        @Override
        public void onCancel() {

        }

        @Override
        public void onResult(ArrayList<Photo> photoList, boolean isOriginalPhoto) {
            // New paths go behind any paths still waiting.
            for (Photo photo : photoList) {
                mWaitList.add(photo.path);
            }
            startNext();
        }
    };

    private void chosePic() {
        YYChoseSDK.getInstance(this).chosePic(false, MAX_PIC, mOnSelectListener);
    }

    private void takePhoto() {
        YYChoseSDK.getInstance(this).camera(mOnSelectListener);
    }

    /**
     * Recognises the waiting pictures one at a time. In camera mode the camera opens again once
     * all are done, until the user cancels it.
     */
    private void startNext() {
        // Once the screen is closing the chain stops, so no dialog or camera is opened for a
        // finished Activity.
        if (isFinishing()) {
            return;
        }
        if (mWaitList.isEmpty()) {
            LmiotDialog.hidden();
            // Camera mode reopens the camera after every batch; album mode waits for the add
            // button.
            if (mIsCamera) {
                takePhoto();
            }
            return;
        }
        String srcPath = mWaitList.removeFirst();
        // Recognition rewrites the file it reads, so it works on a copy, never the user's picture.
        String copyPath = copyImg(srcPath);
        // A picture that cannot be decoded or copied gets a toast and is skipped, and the next
        // path is tried at once through a recursive call.
        if (TextUtils.isEmpty(copyPath)) {
            YYSDK.toast(YYSDK.YToastEnum.err, "无法读取图片！");
            startNext();
            return;
        }
        LmiotDialog.show(this, "识别中……");
        OCRSDK.getInstance().startFapiao(this, copyPath, new OCRSDK.OnFapiaoListener() {
            @Override
            public void result(final boolean isSuc, final FaPiaoBean bean, String msg) {
                // The OCR callback's thread is not assumed; list and adapter changes and the next
                // step all run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A success flag with a null bean counts as a failure. Either way the
                        // chain moves on, so one bad picture does not stop the batch.
                        if (isSuc && bean != null) {
                            mList.add(bean);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            YYSDK.toast(YYSDK.YToastEnum.err, "识别失败！");
                        }
                        startNext();
                    }
                });
            }
        });
    }

    private String copyImg(String srcPath) {
        if (TextUtils.isEmpty(srcPath)) {
            return null;
        }
        // The picture is decoded and re-encoded as JPEG at quality 100, so the copy is a JPEG
        // whatever the source format was; an undecodable source gives null.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            return null;
        }
        // The copy gets a fresh name from TimeUtils.createID inside the app's private files
        // directory.
        File file = new File(getFilesDir(), TimeUtils.createID() + ".jpg");
        // try-with-resources closes the stream on both paths; a failed write returns null, so
        // startNext skips that picture.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private class ImgListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The recycled row is reused when given, but its child views are looked up again on
            // every call.
            View view = convertView != null ? convertView : View.inflate(ImgListActivity.this, R.layout.item_img_list, null);
            ImageView idImg = (ImageView) view.findViewById(R.id.id_img);
            TextView idCode = (TextView) view.findViewById(R.id.id_code);
            TextView idSeller = (TextView) view.findViewById(R.id.id_seller);
            FaPiaoBean bean = mList.get(position);
            Glide.with(ImgListActivity.this).load(bean.getImgPath()).into(idImg);
            idCode.setText("发票号码：" + valueOf(bean.getCodeID()));
            idSeller.setText("销售方：" + valueOf(bean.getCodeSeller()));
            return view;
        }

        /**
         * Null or empty text becomes the "not recognised" label; for example, a null seller shows
         * as "销售方：未识别".
         */
        private String valueOf(String value) {
            return TextUtils.isEmpty(value) ? "未识别" : value;
        }
    }
}
