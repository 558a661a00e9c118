/*
 * Runs the WeChat login screen: login starts only after the agreement checkbox is ticked, and two
 * text links open the privacy policy and the service agreement in FtoolWebViewActivity. After
 * MyApp.loginWx, the flow resumes when a WxUserBean event arrives. The openid, nickname and avatar
 * are then stored in DataUtil, the device is registered through HttpUtilXYPro, and the account is
 * fetched again. The screen closes once that lookup succeeds, and the activity listens on EventBus
 * from onCreate until onDestroy.
 */
package com.velmetia.kyfapiao.wxapi;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.kyfapiao.AD.ADSDK;
import com.velmetia.kyfapiao.AD.MyApp;
import com.velmetia.kyfapiao.AD.OnBasicListener;
import com.velmetia.kyfapiao.Activity.BaseActivity;
import com.velmetia.kyfapiao.Activity.FtoolWebViewActivity;
import com.velmetia.kyfapiao.R;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.velmetia.kyfapiao.Util.StateBarUtil;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "LoginActivity";
    /**
     * Reused for whichever web-page link was tapped last.
     */
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fty_login);

        // initView must run before setPadding, because setPadding needs mIdRemain to be assigned.
        initView();

        StateBarUtil.immersive(this);
        StateBarUtil.setPadding(this, mIdRemain);

        // 6.0 以上设置状态栏字体颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Dark status-bar icons over a layout that is drawn behind the bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // Without this registration onMessageEvent would never receive the WeChat profile;
        // onDestroy removes it again.
        EventBus.getDefault().register(this);
    }

    /**
     * Events are delivered on the main thread, so the toasts and finish further down run on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WxUserBean wxUserBean) {
        // These values are stored first because regist reads the openid and avatar back from
        // DataUtil.
        DataUtil.setWxID(MyApp.getContext(), wxUserBean.getOpenid());
        DataUtil.setWxNickName(MyApp.getContext(), wxUserBean.getNickname());
        DataUtil.setWxImg(MyApp.getContext(), wxUserBean.getHeadimgurl());

        HttpUtilXYPro.getInstance().regist("wx", new OnBasicListener() {
            @Override
            public void result(boolean isOk, String msg) {
                if (isOk) {
                    // Only a successful registration leads on to the account refresh.
                    freshUserData();
                } else {
                    ToastUtil.err(msg);
                }
            }
        });
    }

    private void freshUserData() {
        // findUserBean also updates the stored VIP state; only its success closes the screen.
        HttpUtilXYPro.getInstance().findUserBean(new OnBasicListener() {
            @Override
            public void result(boolean isOk, String msg) {
                if (isOk) {
                    ToastUtil.success("登录本机成功！");

                    finish();
                } else {
                    ToastUtil.err("登录失败，请检查手机网络或重启一次APP！");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        mIdRemain = findViewById(R.id.id_remain);
        mIdBack = findViewById(R.id.id_back);
        mIdLoginWx = findViewById(R.id.id_login_wx);
        mIdCheckbox = findViewById(R.id.id_checkbox);
        mDServer = findViewById(R.id.d_server);
        mDPrivate = findViewById(R.id.d_private);
        mIdCheckboxLayout = findViewById(R.id.id_checkbox_layout);

        mIdBack.setOnClickListener(this);

        mIdLoginWx.setOnClickListener(this);

        mIdCheckbox.setOnClickListener(this);
        mDServer.setOnClickListener(this);
        mDPrivate.setOnClickListener(this);
        mIdCheckboxLayout.setOnClickListener(this);
    }

    LinearLayout mIdRemain;
    ImageView mIdBack;
    LinearLayout mIdLoginWx;
    CheckBox mIdCheckbox;

    TextView mDServer;
    TextView mDPrivate;
    LinearLayout mIdCheckboxLayout;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.d_private:
                mIntent = new Intent(LoginActivity.this, FtoolWebViewActivity.class);
                mIntent.putExtra("title", "《隐私政策》");
                mIntent.putExtra("url", ADSDK.HOST + "/private.html");
                startActivity(mIntent);
                break;
            case R.id.d_server:
                mIntent = new Intent(LoginActivity.this, FtoolWebViewActivity.class);
                mIntent.putExtra("title", "《服务协议》");
                mIntent.putExtra("url", ADSDK.HOST + "/server.html");
                startActivity(mIntent);
                break;
            case R.id.id_back:
                finish();
                break;
            // Tapping the row around the checkbox flips it, so the label area works like the box
            // itself.
            case R.id.id_checkbox_layout:
                if (mIdCheckbox.isChecked()) {
                    mIdCheckbox.setChecked(false);
                } else {
                    mIdCheckbox.setChecked(true);
                }
                break;
            case R.id.id_login_wx:
                // Login is refused until the agreement box is ticked; past this check
                // MyApp.loginWx only starts the WeChat login, and the flow continues in
                // onMessageEvent.
                if (!mIdCheckbox.isChecked()) {
                    ToastUtil.err("请先勾选并阅读隐私政策后再登录");
                    return;
                }

                // 微信登录
                MyApp.getInstance().loginWx();
                break;
        }
    }
}
