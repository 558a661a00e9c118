/*
 * Shows recognized text in an editable field next to the image it came from, and lets the user
 * copy it, share it or hide the image. onCreate reads the text from the static DataUtil.OCRResult
 * and the path from the "imgPath" extra. The OCR screen sets both before starting this one. Copy
 * and share both take the field's current contents after trim, so any edits the user made are what
 * leave the screen.
 */
package com.velmetia.kyfapiao.Tool;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.velmetia.kyfapiao.Activity.BaseActivity;
import com.velmetia.kyfapiao.R;
import com.velmetia.kyfapiao.Util.ClickUtils;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.velmetia.kyfapiao.Util.StateBarUtil;
import com.lmiot.tiblebarlibrary.LmiotTitleBar;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.util.UUID;

public class OCRResultActivity extends BaseActivity {

    private static final String TAG = "ResultActivity";
    @Bind(R.id.id_title_bar)
    LmiotTitleBar mIdTitleBar;
    @Bind(R.id.id_result)
    EditText mIdResult;
    @Bind(R.id.id_result_layout)
    ScrollView mIdResultLayout;
    @Bind(R.id.id_line)
    View mIdLine;
    @Bind(R.id.id_img)
    PhotoView mIdImg;
    @Bind(R.id.id_copy)
    TextView mIdCopy;
    @Bind(R.id.id_check)
    TextView mIdCheck;
    @Bind(R.id.id_share)
    TextView mIdShare;
    @Bind(R.id.id_layout02)
    LinearLayout mIdLayout02;
    private String mImgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_result);
        ButterKnife.bind(this);
        StateBarUtil.immersive(this);
        StateBarUtil.setPadding(this, mIdTitleBar);

        setTitle();
        // enable turns on PhotoView's pinch and drag zoom for the source image.
        mIdImg.enable();

        mImgPath = getIntent().getStringExtra("imgPath");

        // Concatenating with "" makes a null result show as the text "null".
        mIdResult.setText(DataUtil.OCRResult + "");

        // The random signature makes Glide load the file fresh, since rotate and crop on the
        // previous screen rewrite the image under the same path.
        Glide.with(this)
                .load(mImgPath)
                .apply(new RequestOptions().signature(new ObjectKey(UUID.randomUUID().toString())))
                .into(mIdImg);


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

    @OnClick({R.id.id_copy, R.id.id_check, R.id.id_share})
    public void onViewClicked(View view) {
        //震动
        ClickUtils.onlyVibrate(this);
        switch (view.getId()) {
            case R.id.id_copy:
                // setText replaces the clipboard contents with plain text taken from the field as
                // it stands now.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(mIdResult.getText().toString().trim());
                YYSDK.toast(YYSDK.YToastEnum.success, "已复制到剪切板！");
                break;
            case R.id.id_check:
                // Image and divider line are hidden or shown together, so each tap flips both.
                if (mIdImg.getVisibility() == View.VISIBLE) {
                    mIdImg.setVisibility(View.GONE);
                    mIdLine.setVisibility(View.GONE);
                } else {
                    mIdImg.setVisibility(View.VISIBLE);
                    mIdLine.setVisibility(View.VISIBLE);
                }


                break;
            case R.id.id_share:
                shareText(mIdResult.getText().toString().trim());
                break;
        }
    }


    /**
     * 分享文字
     */
    private void shareText(String text) {
        // ACTION_SEND with type text/plain, wrapped in a chooser titled by the share_to string,
        // lets the user pick any app that accepts plain text.
        Intent shareTextIntent = new Intent();
        shareTextIntent.setAction(Intent.ACTION_SEND);
        shareTextIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareTextIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareTextIntent, getString(R.string.share_to)));
    }
}
