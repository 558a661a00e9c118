package com.velmetia.kyfapiao.Activity;

import android.app.Activity;
import android.os.Bundle;

import com.velmetia.kyfapiao.AD.MyApp;

/**
 * Base of the app's screens: each one is held by MyApp until it is destroyed, so that MyApp.exit
 * can finish them all.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and removed in onDestroy, so MyApp never keeps a
        // destroyed screen.
        MyApp.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApp.getInstance().removeActivity(this);
    }
}
