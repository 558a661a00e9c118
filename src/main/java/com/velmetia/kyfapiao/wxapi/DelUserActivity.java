/*
 * Screen for deleting the account. The back button closes it, and the confirm button opens a
 * yes/no dialog. Only a yes answer wipes the locally stored account values through DataUtil, shows
 * a success toast and closes the screen. Cancelling leaves everything as it was and keeps the
 * screen open.
 */
package com.velmetia.kyfapiao.wxapi;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velmetia.kyfapiao.AD.MyApp;
import com.velmetia.kyfapiao.Activity.BaseActivity;
import com.velmetia.kyfapiao.R;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.velmetia.kyfapiao.Util.LayoutDialogUtil;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

/**
 * 注销账号: after the user confirms, the stored account (WeChat id, name, avatar, VIP state and
 * expiry) is cleared and the screen closes.
 */
public class DelUserActivity extends BaseActivity implements View.OnClickListener {

    TextView mIdBack;
    TextView mIdDelSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_del_user);

        mIdBack = findViewById(R.id.id_back);
        mIdDelSure = findViewById(R.id.id_del_sure);
        mIdBack.setOnClickListener(this);
        mIdDelSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back:
                finish();
                break;
            case R.id.id_del_sure:
                // The account is cleared in the dialog callback, not here, so nothing changes
                // until the user confirms.
                LayoutDialogUtil.showSureDialog(this, "温馨提示", "注销后账号信息将被清除，您确定要注销账号么？", true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean sure) {
                        if (sure) {
                            // Uses the application context, which outlives this activity, because
                            // the screen finishes right after. VIP is reset to false and the other
                            // values to empty strings.
                            DataUtil.setWxID(MyApp.getContext(), "");
                            DataUtil.setWxNickName(MyApp.getContext(), "");
                            DataUtil.setWxImg(MyApp.getContext(), "");
                            DataUtil.setVip(MyApp.getContext(), false);
                            DataUtil.setOffTime(MyApp.getContext(), "");
                            ToastUtil.success("账号已注销！");
                            finish();
                        }
                    }
                });
                break;
        }
    }
}
