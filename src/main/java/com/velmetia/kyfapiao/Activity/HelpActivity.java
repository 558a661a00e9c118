/*
 * Shows a static help screen whose only behaviour is the title bar's back button, which closes the
 * activity.
 */
package com.velmetia.kyfapiao.Activity;

import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velmetia.kyfapiao.R;
import com.velmetia.kyfapiao.Util.StateBarUtil;
import com.lmiot.tiblebarlibrary.LmiotTitleBar;

public class HelpActivity extends BaseActivity {


    @Bind(R.id.id_title_bar)
    LmiotTitleBar mIdTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_ocr);
        // Binding must follow setContentView and come before the status bar padding and setTitle
        // use mIdTitleBar, or the field is still null.
        ButterKnife.bind(this);
        StateBarUtil.immersive(this);
        StateBarUtil.setPadding(this, mIdTitleBar);
        setTitle();
    }

    /**
     * Only the back item does anything; title and menu clicks are deliberately left empty.
     */
    private void setTitle() {
        mIdTitleBar.setOnItemClickListener(new LmiotTitleBar.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onMenuClick(View view) {

            }
        });
    }
}
