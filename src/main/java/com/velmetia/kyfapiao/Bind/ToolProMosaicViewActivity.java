/*
 * Runs a full-screen editor that loads an image from the launching intent's "imgPath" extra into a
 * MosaicView and exports the edited result as a PNG. Toolbar taps all go to onClick. Each effect
 * button sets the view's erase flag and effect, and shows only its own underline indicator. The
 * paint colour is stored through DataUtil as hex without a leading '#', and every reader adds the
 * '#' back before parsing. Saving asks for storage permission first, then writes the file,
 * refreshes the gallery, shares the image and closes the screen.
 */
package com.velmetia.kyfapiao.Bind;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velmetia.kyfapiao.AD.MyApp;
import com.velmetia.kyfapiao.Activity.BaseActivity;
import com.velmetia.kyfapiao.R;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.velmetia.kyfapiao.Util.LayoutDialogUtil;
import com.velmetia.kyfapiao.Util.TimeUtils;
import com.youyi.yycolorpickerlibrary.Core.YYColorPickerSDK;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

import java.io.File;

public class ToolProMosaicViewActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "ToolProMosaicViewActivity";
    ImageView mIdBack;
    ImageView mIdSave;
    MosaicView mIdMosaicView;
    LinearLayout mBtClear;
    LinearLayout mBtCha;
    private LinearLayout mBtFull;
    LinearLayout mBtMo;
    ImageView mLineCha;
    ImageView mLineMa;
    ImageView mLineMo;
    ImageView mLineColor;
    ImageView mMaColor;
    LinearLayout mBtColor;

    /**
     * Path from the "imgPath" intent extra, passed unchanged to the MosaicView as its source; it
     * is null if the extra is absent.
     */
    private String mImgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fteocrty_mosaic_view);
        // The view fields are null until initView binds them, so it must run before any of them is
        // used below.
        initView();

        mImgPath = getIntent().getStringExtra("imgPath");


        // The screen opens on the grid effect, which is the same state the bt_full button selects.
        mIdMosaicView.setMode(MosaicView.Mode.GRID);// 马赛克策略

        mIdMosaicView.setEffect(MosaicView.Effect.GRID);// 马赛克策略
        // The stored colour lacks '#', so it is prefixed: stored "FF0000" becomes "#FF0000".
        // Color.parseColor throws on an unparseable string. Here it only tints the swatch icon;
        // the view's mosaic colour is set later by setColor.
        int mBlackColor= Color.parseColor("#"+ DataUtil.getMaColor(MyApp.getContext()));
        mMaColor.setColorFilter(mBlackColor);
       mIdMosaicView.setSrcPath(mImgPath);


        // A long press opens the colour picker, seeded with red; a short press is handled in
        // onClick.
        mBtColor.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                YYColorPickerSDK.getInstance().choseColor(ToolProMosaicViewActivity.this, Color.RED, true, new YYColorPickerSDK.OnColorListener() {
                    @Override
                    public void result(int color, String color16) {
                        // The picker's value comes back with '#', which is stripped to match the
                        // stored format: "#00FF00" is saved as "00FF00".
                        color16=color16.replaceAll("#", "");
                        DataUtil.setMaColor(MyApp.getContext(),color16);
                        int mBlackColor= Color.parseColor("#"+ DataUtil.getMaColor(MyApp.getContext()));
                        mMaColor.setColorFilter(mBlackColor);
                        mIdMosaicView.setErase(false);
                        mIdMosaicView.setEffect(MosaicView.Effect.GRID);
                        // setColor re-reads the stored colour and switches the view to the
                        // solid-colour effect, replacing the grid effect set just above.
                        setColor();
                    }
                });
                return true;
            }
        });
    }

    /**
     * Used by both the picker result and the bt_color tap. It reads the saved colour, turns
     * erasing off, applies the colour, selects the COLOR effect and shows only the colour
     * indicator.
     */
    private void setColor() {
        int mBlackColor= Color.parseColor("#"+ DataUtil.getMaColor(MyApp.getContext()));
        mIdMosaicView.setErase(false);
        mIdMosaicView.setMosaicColor(mBlackColor);
        mIdMosaicView.setEffect(MosaicView.Effect.COLOR);
        mLineCha.setVisibility(View.INVISIBLE);
        mLineMa.setVisibility(View.INVISIBLE);
        mLineMo.setVisibility(View.INVISIBLE);
        mLineColor.setVisibility(View.VISIBLE);
    }


    /**
     * 使媒体库立即更新
     */
    public void noticSystem(String noticePath) {
        try {
            File file = new File(noticePath);
            // The insert has its own try block, so a failure there still lets the scan broadcast
            // go out.
            try {
                MediaStore.Images.Media.insertImage(MyApp.getContext().getContentResolver(), file.getAbsolutePath(), file.getName(), null);

            } catch (Exception e) {
                e.printStackTrace();
            }
            Uri uri = Uri.fromFile(new File(noticePath));
            Uri photoURI = null;

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoURI = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(noticePath));
            } else {
                photoURI = uri;
            }
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoURI);
            MyApp.getContext().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every toolbar view and registers this activity as the click listener for seven
     * controls; bt_color also gets a long-click listener in onCreate.
     */
    private void initView() {
        mIdBack = (ImageView) findViewById(R.id.id_back);
        mIdSave = (ImageView) findViewById(R.id.id_save);
        mIdMosaicView = (MosaicView) findViewById(R.id.id_mosaic_view);
        mBtClear = (LinearLayout) findViewById(R.id.bt_clear);
        mBtCha = (LinearLayout) findViewById(R.id.bt_cha);
        mBtFull = (LinearLayout) findViewById(R.id.bt_full);
        mBtMo = (LinearLayout) findViewById(R.id.bt_mo);
        mMaColor = (ImageView) findViewById(R.id.ma_color);
        mBtColor = (LinearLayout) findViewById(R.id.bt_color);
        mLineCha = (ImageView) findViewById(R.id.line_cha);
        mLineMa = (ImageView) findViewById(R.id.line_ma);
        mLineMo = (ImageView) findViewById(R.id.line_mo);
        mLineColor = (ImageView) findViewById(R.id.line_color);
        mIdBack.setOnClickListener(this);
        mIdSave.setOnClickListener(this);
        mBtClear.setOnClickListener(this);
        mBtCha.setOnClickListener(this);
        mBtFull.setOnClickListener(this);
        mBtMo.setOnClickListener(this);
        mBtColor.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back:
                finish();
                break;
            case R.id.id_save:
                // Saving happens only inside the permission callback when access is granted; a
                // denial does nothing here.
                YYPerUtils.sd(ToolProMosaicViewActivity.this, "导出到本地需要申请存储权限哦", new OnPerListener() {
                    @Override
                    public void result(boolean isAllowed, String msg) {
                        if (isAllowed) {
                            try {
                                //保存图片
                                //如果不存在,就先创建文件夹
                                File myDir = new File(Environment.getExternalStorageDirectory() + "/AAA");
                                if (!myDir.exists()) {
                                    myDir.mkdirs();
                                }
                                //在文件夹下创建图片
                                File file = new File(Environment.getExternalStorageDirectory() + "/AAA", TimeUtils.createID() + ".png");

                                if (!file.exists()) {
                                    new File(file.getParent()).mkdirs();
                                    file.createNewFile();
                                }

                                // The output path must be set before save(), which writes there
                                // and reports success as a boolean.
                                mIdMosaicView.setOutPath(file.getAbsolutePath());
                                // On success the gallery is refreshed before the share is started,
                                // and the activity finishes last. On failure the user is asked to
                                // choose the area again.
                                if (mIdMosaicView.save()) {
                                    MyApp.getInstance().noticSystem(file.getAbsolutePath());
                                    ToastUtil.success("保存成功！");
                                    MyApp.getInstance().shareImg00(MyApp.getContext(), file.getAbsolutePath());
                                    finish();
                                } else {
                                    ToastUtil.err("保存失败,请重新选择打码区域！");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.err("保存失败,请重新选择打码区域！");
                            }
                        }
                    }
                });
                break;
            case R.id.bt_clear:
                // After clearing, erasing is turned off so the next strokes paint again; the
                // indicators are left as they were.
                mIdMosaicView.clear();
                mIdMosaicView.setErase(false);
                break;
            case R.id.bt_cha:
                // Eraser mode keeps the current effect and only marks the eraser indicator.
                mIdMosaicView.setErase(true);
                mLineCha.setVisibility(View.VISIBLE);
                mLineMa.setVisibility(View.INVISIBLE);
                mLineMo.setVisibility(View.INVISIBLE);
                mLineColor.setVisibility(View.INVISIBLE);
                break;
            case R.id.bt_mo:
                mIdMosaicView.setErase(false);
                // Blur effect, with its own indicator.
                mIdMosaicView.setEffect(MosaicView.Effect.BLUR);
                mLineCha.setVisibility(View.INVISIBLE);
                mLineMa.setVisibility(View.INVISIBLE);
                mLineMo.setVisibility(View.VISIBLE);
                mLineColor.setVisibility(View.INVISIBLE);
                break;
            case R.id.bt_full:
                mIdMosaicView.setErase(false);
                mIdMosaicView.setEffect(MosaicView.Effect.GRID);
                mLineCha.setVisibility(View.INVISIBLE);
                mLineMa.setVisibility(View.VISIBLE);
                mLineMo.setVisibility(View.INVISIBLE);
                mLineColor.setVisibility(View.INVISIBLE);
                break;
            // The default case sits before bt_color, but switch matching does not depend on case
            // order, so bt_color is still reached.
            default:
                break;
            case R.id.bt_color:
                    // Until the tip has been accepted, a tap shows a dialog explaining the long
                    // press instead of applying the colour. Only the confirm button saves the flag
                    // and applies the colour; cancelling leaves the flag unset, so the tip appears
                    // again on the next tap.
                    if (!DataUtil.getColorTip(MyApp.getContext()) ){
                        LayoutDialogUtil.showSureDialog(ToolProMosaicViewActivity.this, "温馨提示", "长按此按钮可以设置涂抹颜色！", true, true, "取消", "我已了解", new LayoutDialogUtil.OnResultClickListener() {
                            @Override
                            public void result(boolean isCk) {
                                if (isCk){
                                    DataUtil.setColorTip(MyApp.getContext(),true);
                                    setColor();
                                }
                            }
                        });

                    }else {
                        setColor();
                    }

                break;
        }
    }
}
