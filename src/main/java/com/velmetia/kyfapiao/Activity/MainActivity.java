package com.velmetia.kyfapiao.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yyfloatviewlibrary.YYFloatViewSDK;
import com.velmetia.kyfapiao.AD.MyApp;
import com.velmetia.kyfapiao.Fragment.HomeFragment;
import com.velmetia.kyfapiao.Fragment.RangeFragment;
import com.velmetia.kyfapiao.Fragment.SettingFragment;
import com.velmetia.kyfapiao.Fragment.ToolFragment;
import com.velmetia.kyfapiao.R;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.velmetia.kyfapiao.Util.StateBarUtil;
import com.velmetia.kyfapiao.wxapi.ShowFapiaoBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main screen: four tabs (import, invoice list, tools, settings) over one container, switched by
 * the bottom tab bar. All fragments are added once and shown or hidden.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    private static final int COLOR_SELECT = Color.parseColor("#3F7BF6");
    private static final int COLOR_NORMAL = Color.parseColor("#888888");

    private LinearLayout mIdTabLayout;
    private TextView[] mTabs;
    private Fragment[] mFragments;
    private RangeFragment mRangeFragment;
    /**
     * -1 so that the first showTab(0) is never skipped as "already shown".
     */
    private int mIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments need the Activity in their constructor, so saved fragments are not
        // restored; they are built anew every time.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        // This screen is not a BaseActivity, so it registers itself with MyApp.
        MyApp.getInstance().addActivity(this);
        StateBarUtil.immersive(this);
        mIdTabLayout = (LinearLayout) findViewById(R.id.id_tab_layout);
        mTabs = new TextView[]{
                (TextView) findViewById(R.id.id_tab_home),
                (TextView) findViewById(R.id.id_tab_range),
                (TextView) findViewById(R.id.id_tab_tool),
                (TextView) findViewById(R.id.id_tab_setting)};
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }
        // Kept apart from the array because the event handler and the back key call into it.
        mRangeFragment = new RangeFragment(this);
        mFragments = new Fragment[]{new HomeFragment(this), mRangeFragment, new ToolFragment(this), new SettingFragment(this)};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // All four are added and hidden in one transaction, so showTab alone decides which one is
        // visible.
        for (Fragment fragment : mFragments) {
            transaction.add(R.id.id_main_container, fragment);
            transaction.hide(fragment);
        }
        transaction.commit();
        showTab(0);
        // Registered last, because onMessageEvent uses the tabs and fragments set up above.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tool tab only stores the ball switch; the ball itself follows it here.
        if (DataUtil.getShowBall(this)) {
            MyApp.getInstance().showFloatView();
        } else {
            try {
                // Any failure while removing the ball is only logged.
                YYFloatViewSDK.getInstance().destroy("locationMove");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApp.getInstance().removeActivity(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * An invoice was saved: show the list tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowFapiaoBean bean) {
        showTab(1);
        // The list reloads on resume; an invoice saved while this screen is already resumed (the
        // WeChat card package saves after WXEntryActivity has closed) needs that reload again.
        if (mRangeFragment.isResumed()) {
            mRangeFragment.onResume();
        }
    }

    private void showTab(int index) {
        // Tapping the tab already shown does nothing.
        if (index == mIndex) {
            return;
        }
        mIndex = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            if (i == index) {
                transaction.show(mFragments[i]);
            } else {
                transaction.hide(mFragments[i]);
            }
            mTabs[i].setTextColor(i == index ? COLOR_SELECT : COLOR_NORMAL);
        }
        // The event can arrive while another screen is on top, after the state was saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * The invoice list's selection bar takes the place of the tab bar while it is shown.
     */
    public void showBottom(boolean show) {
        // The parameter is about the selection bar: true hides the tab bar.
        mIdTabLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < mTabs.length; i++) {
            if (v == mTabs[i]) {
                showTab(i);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the list's selection mode.
        if (mIdTabLayout.getVisibility() != View.VISIBLE) {
            mRangeFragment.showChoseView(false);
            return;
        }
        super.onBackPressed();
    }
}
