/*
 * Runs a settings screen for a wallpaper switch and a floating ball. The switch row starts or
 * stops the wallpaper through DoubleUtils, gated first by YYPerUtils.hasOp, then a one-time tip,
 * then two chained permission requests. Two seek bars and three radio buttons write size, alpha
 * and ball type through DataUtil, then call MyApp.showFloatView so the change shows at once.
 * onResume re-reads the running state and the stored ball type so the controls match stored values
 * each time the screen returns.
 */
package com.velmetia.kyfapiao.Bind;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.velmetia.kyfapiao.AD.MyApp;
import com.velmetia.kyfapiao.Activity.BaseActivity;
import com.velmetia.kyfapiao.R;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.MyNameDetailView;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

public class BindSettingActivity extends BaseActivity implements View.OnClickListener {
    TitleBarView mIdTitleBar;
    MyNameDetailView mIdSave;
    RadioButton mIdBtMove;
    RadioButton mIdBtStop;
    RadioButton mIdBtSlide;
    SeekBar mIdBallSeekbarAlpha;
    SeekBar mIdBallSeekbarWidth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fteocrty_base_setting);
        // initView must run first because init attaches listeners to, and sets progress on, the
        // views it looks up.
        initView();
        init();
    }

    private void init() {
        mIdSave.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {

            }

            @Override
            public void onChecked(boolean isChecked) {
                // Turning the switch on without hasOp sends the user to openOp and flips the
                // switch back, so the user has to toggle again after granting.
                if (isChecked && !YYPerUtils.hasOp()) {
                    YYPerUtils.openOp();
                    mIdSave.setChecked(false);
                    return;
                }
                if (isChecked) {
                    // The tip is shown only until it has been accepted once; accepting stores the
                    // flag and continues, declining reverts the switch.
                    if (DoubleUtils.getShowTip(MyApp.getContext())) {
                        openWall();
                    } else {
                        DoubleUtils.shwoTip(BindSettingActivity.this, new DoubleUtils.OnResultClickListener() {
                            @Override
                            public void result(boolean status) {
                                if (status) {
                                    DoubleUtils.setShowTip(MyApp.getContext(),true);
                                    openWall();
                                }else{
                                    mIdSave.setChecked(false);
                                }
                            }
                        });
                    }

                } else {
                    // Turning off clears the saved bitmap string; DoubleService.showWall treats an
                    // empty string as no saved copy and rebuilds it from the current system
                    // wallpaper, so the next start captures the wallpaper afresh.
                    DoubleUtils.setSaveBitmap(MyApp.getContext(), "");
                    DoubleUtils.getInstance().stop();
                }
            }
        });
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMenuClick(View view) {

            }

            @Override
            public void onTitleClick(View view) {

            }
        });
        int size = DataUtil.getSize(this);
        // Size is stored at ten times the progress: a stored 55 restores progress 5 and is
        // rewritten as 50 on the next change. Progress is set before the listener is attached, so
        // restoring it writes nothing back.
        mIdBallSeekbarWidth.setProgress(size/10);
        mIdBallSeekbarWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                DataUtil.setSize(BindSettingActivity.this,progress*10);
                // Every progress step is written and the floating view redrawn, so each
                // intermediate value while dragging is persisted.
                MyApp.getInstance().showFloatView();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        int alpha = DataUtil.getAlpha(this);
        // Same ten-to-one mapping as the size bar, also restored before its listener is attached.
        mIdBallSeekbarAlpha.setProgress(alpha/10);
        mIdBallSeekbarAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                DataUtil.setAlpha(BindSettingActivity.this,progress*10);
                MyApp.getInstance().showFloatView();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so the switch reflects DoubleUtils.isRunning for this package
        // rather than the last tap on it.
        mIdSave.setChecked(DoubleUtils.getInstance().isRunning(this,getPackageName()));
        int ballType = DataUtil.getBallType(MyApp.getContext());
        // Types 0, 1 and 2 map to move, stop and slide; any other stored value leaves all three
        // buttons unchecked.
        switch (ballType){
            case 0:
                mIdBtMove.setChecked(true);
                break;
            case 1:
                mIdBtStop.setChecked(true);
                break;
            case 2:
                mIdBtSlide.setChecked(true);
                break;
        }
    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdSave = (MyNameDetailView) findViewById(R.id.id_save);
        mIdBtMove = (RadioButton) findViewById(R.id.id_bt_move);
        mIdBtStop = (RadioButton) findViewById(R.id.id_bt_stop);
        mIdBtSlide = (RadioButton) findViewById(R.id.id_bt_slide);
        mIdBallSeekbarAlpha = (SeekBar) findViewById(R.id.id_ball_seekbar_alpha);
        mIdBallSeekbarWidth = (SeekBar) findViewById(R.id.id_ball_seekbar_width);
        mIdBtMove.setOnClickListener(this);
        mIdBtStop.setOnClickListener(this);
        mIdBtSlide.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_bt_move:
                DataUtil.setBallType(MyApp.getContext(),0);
                break;
            case R.id.id_bt_stop:
                DataUtil.setBallType(MyApp.getContext(),1);
                break;
            case R.id.id_bt_slide:
                DataUtil.setBallType(MyApp.getContext(),2);
                break;
        }
        // Runs after each of the three buttons so the floating view picks up the new type
        // immediately.
        MyApp.getInstance().showFloatView();
    }

    private void openWall() {
        // Asks for the image permission first and only then storage; DoubleUtils.open runs only
        // when both are granted, and a denial at either step unchecks the switch and shows a
        // warning.
        YYPerUtils.image(BindSettingActivity.this, "设置壁纸需要申请读取壁纸共享图片权限哦", new OnPerListener() {
            @Override
            public void result(boolean status, String int_result) {
                if (status) {
                    YYPerUtils.sd(BindSettingActivity.this, "设置壁纸需要申请存储权限哦", new OnPerListener() {
                        @Override
                        public void result(boolean status, String int_result) {
                            if (status) {
                                DoubleUtils.getInstance().open(BindSettingActivity.this);
                            } else {
                                mIdSave.setChecked(false);
                                ToastUtil.warning("缺少必要权限！'");
                            }
                        }
                    });
                } else {
                    mIdSave.setChecked(false);
                    ToastUtil.warning("软件需要申请存储权限才可以正常运行哦！'");
                }
            }
        });
    }

}
