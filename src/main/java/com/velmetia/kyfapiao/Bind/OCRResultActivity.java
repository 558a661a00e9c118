/*
 * Shows recognised text beside the image it came from, and lets the user copy the text, share it,
 * or hide the image. The caller must put the text into DataUtil.ocrResult and the image path into
 * the "imgPath" extra before starting this screen, because onCreate reads both only once. onCreate
 * inflates the layout, binds the views, styles the status bar and wires the back button. The three
 * action views all route to onClick, which reads the field's current contents, so any edits the
 * user made are what get copied or shared.
 */
package com.velmetia.kyfapiao.Bind;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.velmetia.kyfapiao.Activity.BaseActivity;
import com.velmetia.kyfapiao.R;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.velmetia.kyfapiao.Util.StateBarUtil;
import com.youyi.yyviewsdklibrary.Dialog.photoview.PhotoView;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.util.UUID;

public class OCRResultActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ResultActivity";
    TitleBarView mIdTitleBar;
    EditText mIdResult;
    ScrollView mIdResultLayout;
    View mIdLine;
    PhotoView mIdImg;
    TextView mIdCopy;
    TextView mIdCheck;
    TextView mIdShare;
    LinearLayout mIdLayout02;
    private String mImgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById returns null without it.
        setContentView(R.layout.fty_ocr_result);
        initView();
        StateBarUtil.immersive(this);
        // Runs after initView so mIdTitleBar is already bound; the padding keeps the title bar
        // clear of the immersive status bar.
        StateBarUtil.setPadding(this, mIdTitleBar);
        setTitle();
        mImgPath = getIntent().getStringExtra("imgPath");
        // Appending "" makes the static value a String whatever its type, so setText receives
        // text.
        mIdResult.setText(DataUtil.ocrResult + "");
        // A new random signature makes every load a cache miss, so a new image written to the same
        // path is shown instead of an old cached bitmap.
        Glide.with(this)
                .load(mImgPath)
                .apply(new RequestOptions()
                        .signature(new ObjectKey(UUID.randomUUID().toString())))
                .into(mIdImg);
    }

    private void setTitle() {
        // Only back does anything; menu and title clicks are ignored.
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onMenuClick(View v) {

            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                finish();
            }
        });
    }

    /**
     * Opens the system chooser with the text as a plain-text payload, so the user picks the target
     * app each time.
     */
    private void shareText(String con) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, con);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_to)));
    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdResult = (EditText) findViewById(R.id.id_result);
        mIdResultLayout = (ScrollView) findViewById(R.id.id_result_layout);
        mIdLine = (View) findViewById(R.id.id_line);
        mIdImg = (PhotoView) findViewById(R.id.id_img);
        mIdCopy = (TextView) findViewById(R.id.id_copy);
        mIdCheck = (TextView) findViewById(R.id.id_check);
        mIdShare = (TextView) findViewById(R.id.id_share);
        mIdLayout02 = (LinearLayout) findViewById(R.id.id_layout02);
        // All three actions share this activity as their listener, and onClick tells them apart by
        // view id.
        mIdCopy.setOnClickListener(this);
        mIdCheck.setOnClickListener(this);
        mIdShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_copy:
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the trimmed current field text, including any edits the user made.
                cm.setText(mIdResult.getText().toString().trim());
                YYSDK.toast(YYSDK.YToastEnum.success, "已复制到剪切板！");
                break;
            case R.id.id_check:
                // Toggles the image and the divider line together, so they are always shown or
                // hidden as a pair.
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
}
