/*
 * Shows the last recognized text from DataUtil.ocrResult in an editable box and translates it
 * between two languages chosen from OCRLangEnum. The source and target choices are loaded from
 * DataUtil when the screen opens, written back through DataUtil each time they change, and shown
 * in two labels. Pressing start sends the edited text and both language codes to OCRSDK.languange,
 * whose callback fills the result box. The two copy buttons put the trimmed text of either box on
 * the clipboard.
 */
package com.velmetia.kyfapiao.OCR;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmetia.kyfapiao.AD.MyApp;
import com.velmetia.kyfapiao.AD.OnBasicListener;
import com.velmetia.kyfapiao.Activity.BaseActivity;
import com.velmetia.kyfapiao.R;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.util.ArrayList;
import java.util.List;

public class OCRLanguageActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "ChoseImgActivity";
    private String mImgPath;
    private OCRLangEnum mFromLan;
    private OCRLangEnum mToLan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run right after setContentView and before the text setters below,
        // because the view fields stay null until it assigns them.
        setContentView(R.layout.fteocrty_language);
        initView();
        setTitle();
        mImgPath = getIntent().getStringExtra("imgPath");
        mTvRes.setText(DataUtil.ocrResult);
        // Both languages are read from DataUtil, and the click handlers below write each new
        // choice back to DataUtil, so the screen and the stored pair stay in step.
        mFromLan = DataUtil.getLangFrom(MyApp.getContext());
        mToLan = DataUtil.getLangTo(MyApp.getContext());
        mIdFromLan.setText(mFromLan.getName());
        mIdToLan.setText(mToLan.getName());
    }

    private void setTitle() {
        // Only the back button does anything, and it closes this screen; taps on the title and the
        // menu are ignored.
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMenuClick(View v) {

            }
        });
    }

    /**
     * These view references are assigned once in initView and read by the click handlers.
     */
    TitleBarView mIdTitleBar;
    TextView mIdFromLan;
    ImageView mIdChange;
    TextView mIdToLan;
    ImageView mCopyRes;
    EditText mTvRes;
    ImageView mCopyResult;
    EditText mTvResult;
    TextView mIdStart;

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdFromLan = (TextView) findViewById(R.id.id_from_lan);
        mIdChange = (ImageView) findViewById(R.id.id_change);
        mIdToLan = (TextView) findViewById(R.id.id_to_lan);
        mCopyRes = (ImageView) findViewById(R.id.copy_res);
        mTvRes = (EditText) findViewById(R.id.tv_res);
        mCopyResult = (ImageView) findViewById(R.id.copy_result);
        mTvResult = (EditText) findViewById(R.id.tv_result);
        mIdStart = (TextView) findViewById(R.id.id_start);
        mIdFromLan.setOnClickListener(this);
        mIdChange.setOnClickListener(this);
        mIdToLan.setOnClickListener(this);
        mCopyRes.setOnClickListener(this);
        mCopyResult.setOnClickListener(this);
        mIdStart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_from_lan://出发语言
                // The popup labels are built from values() in declaration order, so the position
                // that onSelect receives indexes the same array; for example, choosing the second
                // label gives values[1], which is en.
                OCRLangEnum[] values = OCRLangEnum.values();
                List<String> codeList = new ArrayList<>();
                for(OCRLangEnum escenceEnum:values){
                    codeList.add(escenceEnum.getName());
                }
                String[] codeStr = codeList.toArray(new String[codeList.size()]);
                YYSDK.getInstance().showPopup(this, codeStr, null, v, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String code) {
                        mFromLan = values[position];
                        DataUtil.setLangFrom(OCRLanguageActivity.this,mFromLan);
                        mIdFromLan.setText(mFromLan.getName());
                    }
                });
                break;
            case R.id.id_change://交换位置
                // Stores the current pair crosswise, then reloads both from DataUtil so the fields
                // and labels show what was stored. Because mFromLan and mToLan are reassigned only
                // after both writes, neither value is lost; for example, zh to en becomes en to
                // zh.
                DataUtil.setLangTo(this,mFromLan);
                DataUtil.setLangFrom(this,mToLan);
                mFromLan = DataUtil.getLangFrom(MyApp.getContext());
                mToLan = DataUtil.getLangTo(MyApp.getContext());
                mIdFromLan.setText(mFromLan.getName());
                mIdToLan.setText(mToLan.getName());
                break;
            case R.id.id_to_lan://想要语言
                OCRLangEnum[] valuesTo = OCRLangEnum.values();
                List<String> codeListTo = new ArrayList<>();
                for(OCRLangEnum escenceEnum:valuesTo){
                    codeListTo.add(escenceEnum.getName());
                }
                String[] codeStrTo = codeListTo.toArray(new String[codeListTo.size()]);
                YYSDK.getInstance().showPopup(this, codeStrTo, null, v, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String code) {
                        mToLan = valuesTo[position];
                        DataUtil.setLangTo(OCRLanguageActivity.this,mToLan);
                        mIdToLan.setText(mToLan.getName());
                    }
                });
                break;
            case R.id.copy_res://复制原文
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Trims surrounding whitespace before copying, so the clipboard can differ from
                // the box's exact text.
                cm.setText(mTvRes.getText().toString().trim());
                YYSDK.toast(YYSDK.YToastEnum.success, "已复制到剪切板！");
                break;
            case R.id.copy_result://复制后结果
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setText(mTvResult.getText().toString().trim());
                YYSDK.toast(YYSDK.YToastEnum.success, "已复制到剪切板！");
                break;
            case R.id.id_start://开始翻译
                // The text is sent as it is; only the emptiness check ignores surrounding spaces.
                String text = mTvRes.getText().toString();
                if (TextUtils.isEmpty(text.trim())){
                    YYSDK.toast(YYSDK.YToastEnum.warn,"翻译内容不能为空！");
                    return;
                }
                //开始翻译
                OCRSDK.getInstance().languange(mFromLan.getValue(), mToLan.getValue(), text, new OnBasicListener() {
                    @Override
                    public void result(boolean isSuccess, String data) {
                        if (isSuccess) {
                            // Every ## in the reply becomes a line break before it is shown, so a
                            // reply of a##b appears as two lines, a and b.
                            String replace = data.replaceAll("##", "\n");
                            mTvResult.setText(replace);
                            YYSDK.toast(YYSDK.YToastEnum.success, "翻译成功！");
                        } else {
                            // On failure, the returned data is shown as the error toast and the
                            // result box keeps its previous text.
                            YYSDK.toast(YYSDK.YToastEnum.err, data);
                        }
                    }
                });
                break;
        }
    }
}
