/*
 * Acts as the launch screen: it goes full screen without a title, shows activity_splash, then
 * checks DataUtil.getFisrtTip to decide whether to block on an agreement dialog. In that dialog,
 * links open the service and privacy pages in FtoolWebViewActivity, cancel closes the activity,
 * and confirm requires the checkbox, clears the flag and continues. In both paths
 * MyApp.getInstance().init() runs before first00, which asks ADSDK to show an ad and, on its
 * callback, opens MainActivity and finishes.
 */
package com.velmetia.kyfapiao.AD;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velmetia.kyfapiao.Activity.MainActivity;
import com.velmetia.kyfapiao.Activity.FtoolWebViewActivity;
import com.velmetia.kyfapiao.AD.MyApp;
import com.velmetia.kyfapiao.R;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.velmetia.kyfapiao.Util.LayoutDialogUtil;
import com.youyi.yyviewsdklibrary.YYSDK;

public class FirstActivity extends Activity {
    private static final String TAG = "SplashActivity00";
    /**
     * Both link handlers reuse this field, so each click overwrites the previous intent.
     */
    private Intent mIntent;
    /**
     * Kept so showTip can dismiss an earlier dialog and the button handlers can dismiss this one.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        showTip();
    }

    private void showTip() {
        // A true flag means the agreement has not been accepted yet; the confirm handler sets it
        // to false.
        if (DataUtil.getFisrtTip(this)) {
            // Prevents two agreement dialogs stacking if showTip runs again while one is open.
            if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
            mDialog = LayoutDialogUtil.createDailog(this, R.layout.dialog_xy_agreement);
            // With cancelling off, back and outside taps do nothing, so only the cancel or confirm
            // buttons leave the dialog.
            mDialog.setCancelable(false);
            // dialog_xy_agreement must contain all six ids; findViewById returns null for a
            // missing one and the later calls on it would fail.
            final TextView tvContent = (TextView) mDialog.findViewById(R.id.id_content);
            TextView tvServer = (TextView) mDialog.findViewById(R.id.tv_server);
            TextView tvPrivate = (TextView) mDialog.findViewById(R.id.tv_private);
            final TextView tvCancel = (TextView) mDialog.findViewById(R.id.tv_cancel);
            final TextView tvSure = (TextView) mDialog.findViewById(R.id.tv_sure);
            final CheckBox checkBox = (CheckBox) mDialog.findViewById(R.id.id_checkbox);

            tvContent.setText("感谢您使用本软件，应国家工信部要求，同时为了更好地保护您的合法权益。请您务必在使用本软件前，认真阅读《服务协议》和《隐私政策》里面的全部条款，建议您在理解条款并接受的情况下才点击同意，一旦您点击了同意，即表示您已经阅读并接受条款的全部内容，该条款内容将构成对您具有法律约束力的法律文件。");

            tvServer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIntent = new Intent(FirstActivity.this, FtoolWebViewActivity.class);
                    mIntent.putExtra("title", "《服务协议》");

                    // nowCheckVersion must be non-null here. A value such as VV2 or 1OPx opens
                    // HOST plus /serverv.html; any other prefix opens /server.html.
                    if (ADSDK.nowCheckVersion.startsWith("VV") || ADSDK.nowCheckVersion.startsWith("1OP"))
                        mIntent.putExtra("url", ADSDK.HOST + "/serverv.html");
                    else
                        mIntent.putExtra("url", ADSDK.HOST + "/server.html");

                    startActivity(mIntent);
                }
            });

            tvPrivate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIntent = new Intent(FirstActivity.this, FtoolWebViewActivity.class);
                    mIntent.putExtra("title", "《隐私政策》");

                    if (ADSDK.nowCheckVersion.startsWith("VV") || ADSDK.nowCheckVersion.startsWith("1OP"))
                        mIntent.putExtra("url", ADSDK.HOST + "/privatev.html");
                    else
                        mIntent.putExtra("url", ADSDK.HOST + "/private.html");

                    startActivity(mIntent);
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before finish keeps the dialog from outliving the activity
                    // window.
                    mDialog.dismiss();
                    finish();
                }
            });

            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With the box unchecked the handler only shows an error toast, leaving the
                    // dialog open and the flag unchanged.
                    if (!checkBox.isChecked()) {
                        YYSDK.toast(YYSDK.YToastEnum.err, "请先勾选同意按钮才可继续！");
                        return;
                    }
                    // Saving the flag first means later launches take the else branch and skip the
                    // dialog.
                    DataUtil.setFisrtTip(FirstActivity.this, false);
                    MyApp.getInstance().init();
                    mDialog.dismiss();
                    first00();
                }
            });
        } else {
            MyApp.getInstance().init();
            first00();
        }
    }

    private void first00() {
        ADSDK.getInstance().showAD(this, true, new ADSDK.OnADFinishListener() {
            @Override
            public void result(boolean shown) {
                // The shown value is ignored, so MainActivity opens whether or not an ad appeared.
                jumMain();
            }
        });
    }

    private void jumMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash from the back stack, so back from MainActivity does not
        // return here.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home are consumed so the splash cannot be left by key press; every other key
        // goes to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
