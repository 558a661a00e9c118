/*
 * Shows the membership price list, lets the user pick a tier (day, month, year or ever) and a
 * channel (Alipay or WeChat), then starts the matching payment. Prices appear only after
 * ADSDK.freshAD succeeds, and they are read from DataUtil.nowNoicBean. The current choice lives in
 * three fields: mLevel names the tier, mPayMoneyNum holds its price and mIsWx picks the channel.
 * An Alipay order runs PayTask on a worker thread and posts the PayResult through EventBus, which
 * brings it back to onMessageEvent on the main thread. A WeChat order only sends the request here;
 * its result reaches WXPayEntryActivity.
 */
package com.velmetia.kyfapiao.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.velmetia.kyfapiao.AD.ADSDK;
import com.velmetia.kyfapiao.AD.MyApp;
import com.velmetia.kyfapiao.AD.OnBasicListener;
import com.velmetia.kyfapiao.Activity.BaseActivity;
import com.velmetia.kyfapiao.Activity.FtoolWebViewActivity;
import com.velmetia.kyfapiao.R;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.velmetia.kyfapiao.Util.LogUtil;
import com.velmetia.kyfapiao.Util.PhoneUtil;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayVIPActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PayVIPActivity";

    //会员付款
    private int mPayMoneyNum;
    /**
     * Channel flag: false (the default) means Alipay and true means WeChat, which adds 1 to both
     * the shown and the charged amount.
     */
    private boolean mIsWx;
    /**
     * Starts as "year" to match showData, which preselects the year price; aliPay and startWxPay
     * send this value and map it to a one-letter tag.
     */
    private String mLevel = "year";

    //界面
    TitleBarView mIdTitleBar;
    /**
     * Digits 01 to 04 map to the day, month, year and ever tiers, in the same order as the
     * vip_day, vip_month, vip_year and vip_ever fields.
     */
    TextView mIdMoney01;
    TextView mIdMoney01Old;
    TextView mIdMoney01Name;
    LinearLayout mIdPayDay;
    TextView mIdMoney02;
    TextView mIdMoney02Old;
    TextView mIdMoney02Name;
    LinearLayout mIdPayMonth;
    TextView mIdMoney03;
    TextView mIdMoney03Old;
    TextView mIdMoney03Name;
    LinearLayout mIdPayYear;
    TextView mIdMoney04;
    TextView mIdMoney04Old;
    TextView mIdMoney04Name;
    LinearLayout mIdPayEver;
    /**
     * The two check-mark icons are switched so that only the chosen channel's mark is visible.
     */
    ImageView mIdZfbChose;
    LinearLayout mIdZfbLayout;
    ImageView mIdWxChose;
    LinearLayout mIdWxLayout;
    TextView mIdMoney;
    LinearLayout mIdBtPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fty_pay);
        // Views must be bound before the title bar listener is set below, and before showMoney
        // writes prices into them.
        initView();
        // EventBus throws if the same subscriber registers twice, so the check guards against a
        // second register call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onMenuClick(View v) {

            }
        });

        showMoney();
    }

    /**
     * Prices depend on data that freshAD loads. If that load fails, the user sees an error and the
     * screen closes instead of showing empty prices.
     */
    private void showMoney() {
        ADSDK.getInstance().freshAD(this, new ADSDK.OnADFinishListener() {
            @Override
            public void result(boolean isOK) {
                if (isOK) {
                    showData();
                } else {
                    ToastUtil.err("数据请求出错，请重新进入或检查网络！");
                    finish();
                }
            }
        });
    }

    private void showData() {
        // A day price of 0 is taken to mean the price data never arrived, and the screen closes.
        // Unlike onClick, this path does not check nowNoicBean for null.
        if (DataUtil.nowNoicBean.getVip_day() != 0) {
            mIdMoney01.setText(DataUtil.nowNoicBean.getVip_day() + "");
            mIdMoney01Old.setText("原价：" + DataUtil.nowNoicBean.getVip_day_old());
            // OR-ing in the strike-through flag keeps the view's existing paint flags and crosses
            // out the original price.
            mIdMoney01Old.setPaintFlags(mIdMoney01Old.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            mIdMoney02.setText(DataUtil.nowNoicBean.getVip_month() + "");
            mIdMoney02Old.setText("原价：" + DataUtil.nowNoicBean.getVip_month_old());
            mIdMoney02Old.setPaintFlags(mIdMoney02Old.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            mIdMoney03.setText(DataUtil.nowNoicBean.getVip_year() + "");
            mIdMoney03Old.setText("原价：" + DataUtil.nowNoicBean.getVip_year_old());
            mIdMoney03Old.setPaintFlags(mIdMoney03Old.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            mIdMoney04.setText(DataUtil.nowNoicBean.getVip_ever() + "");
            mIdMoney04Old.setText("原价：" + DataUtil.nowNoicBean.getVip_ever_old());
            mIdMoney04Old.setPaintFlags(mIdMoney04Old.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // Preselects the year price so the total matches the default mLevel of "year".
            mPayMoneyNum = DataUtil.nowNoicBean.getVip_year();
            showFinaleMoney();
        } else {
            ToastUtil.err("数据请求出错，请联系管理员！");
            finish();
        }
    }

    /**
     * Example: with a year price of 98, Alipay shows ¥98 and WeChat shows ¥99.
     */
    private void showFinaleMoney() {
        if (mIsWx) {
            mIdMoney.setText("¥" + (mPayMoneyNum + 1));
        } else {
            mIdMoney.setText("¥" + mPayMoneyNum);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the destroyed activity stops receiving
        // PayResult events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 判断相对应的APP是否存在
     */
    public boolean checkPackName(Context context, String packageName) {
        // Walks the whole installed-package list and returns true on the first exact name match; a
        // null list counts as not installed.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds an order description from the IMEI, an underscore, the tier letter and a fixed
     * suffix, and sends the price times 100. Example: year at 98 sends "9800". On success, the
     * message is the signed order string passed to payByInfo; on failure, it is shown as an error.
     */
    public void aliPay(final Context context) {
        String type;
        switch (mLevel) {
            case "day":
                type = "D";
                break;
            case "month":
                type = "M";
                break;
            case "year":
                type = "Y";
                break;
            case "ever":
                type = "E";
                break;
            // Any mLevel outside the four known values falls back to the day tag.
            default:
                type = "D";
        }
        String host = PhoneUtil.getIMEI(context) + "_" + type + "VIP费用";
        int money = mPayMoneyNum * 100;
        HttpUtilXYPro.getInstance().zfbPay(mLevel, money + "",host, new OnBasicListener() {
            @Override
            public void result(boolean success, String message) {
                if (success) {
                    payByInfo(message);
                } else {
                    ToastUtil.err(message);
                }
            }
        });
    }

    /**
     * payV2 blocks until the Alipay flow ends and must not run on the main thread, so it runs on a
     * new thread. The result goes out through EventBus rather than touching views from the worker.
     */
    private void payByInfo(final String info) {
        Thread payThread = new Thread() {
            @Override
            public void run() {
                super.run();
                LogUtil.d(TAG, "支付宝付款信息：" + info);
                PayTask alipay = new PayTask(PayVIPActivity.this);
                // The second argument asks the SDK to show its own loading indicator while the
                // order is processed.
                Map<String, String> result = alipay.payV2(info, true);
                Log.i("msp", result.toString());
                PayResult payResult = new PayResult(result);
                LogUtil.d("PayDemoActivity", "付款结果：" + payResult.getResult() + ":" + payResult.getResultStatus());
                // Any subscriber for PayResult receives this; the MAIN mode on onMessageEvent
                // delivers it on the UI thread.
                EventBus.getDefault().post(payResult);
            }
        };
        payThread.start();
    }

    /**
     * Only the status string decides the outcome; any status other than "9000" is shown as a
     * failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayResult result) {
        LogUtil.d(TAG, "支付宝付款结果：" + result.getResult());
        String resultStatus = result.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            ToastUtil.success("支付成功");
            // Reloads the user record after a successful payment so the new membership state is
            // picked up; the callback's result is ignored.
            HttpUtilXYPro.getInstance().findUserBean(new OnBasicListener() {
                @Override
                public void result(boolean success, String message) {
                }
            });
        } else {
            ToastUtil.err("支付失败");
        }
    }

    /**
     * Uses the same tier mapping as aliPay, but charges (price + 1) times 100 to match the WeChat
     * total on screen. Example: year at 98 sends "9900". No result is handled here.
     */
    private void startWxPay() {
        String type;
        switch (mLevel) {
            case "day":
                type = "D";
                break;
            case "month":
                type = "M";
                break;
            case "year":
                type = "Y";
                break;
            case "ever":
                type = "E";
                break;
            default:
                type = "D";
        }
        String host = PhoneUtil.getIMEI(this) + "_" + type + "VIP费用";
        int money = (mPayMoneyNum + 1) * 100;
        HttpUtilXYPro.getInstance().wxPay(mLevel, money + "", host);
    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdMoney01 = (TextView) findViewById(R.id.id_money01);
        mIdMoney01Old = (TextView) findViewById(R.id.id_money01_old);
        mIdMoney01Name = (TextView) findViewById(R.id.id_money01_name);
        mIdPayDay = (LinearLayout) findViewById(R.id.id_pay_day);
        mIdMoney02 = (TextView) findViewById(R.id.id_money02);
        mIdMoney02Old = (TextView) findViewById(R.id.id_money02_old);
        mIdMoney02Name = (TextView) findViewById(R.id.id_money02_name);
        mIdPayMonth = (LinearLayout) findViewById(R.id.id_pay_month);
        mIdMoney03 = (TextView) findViewById(R.id.id_money03);
        mIdMoney03Old = (TextView) findViewById(R.id.id_money03_old);
        mIdMoney03Name = (TextView) findViewById(R.id.id_money03_name);
        mIdPayYear = (LinearLayout) findViewById(R.id.id_pay_year);
        mIdMoney04 = (TextView) findViewById(R.id.id_money04);
        mIdMoney04Old = (TextView) findViewById(R.id.id_money04_old);
        mIdMoney04Name = (TextView) findViewById(R.id.id_money04_name);
        mIdPayEver = (LinearLayout) findViewById(R.id.id_pay_ever);
        mIdZfbChose = (ImageView) findViewById(R.id.id_zfb_chose);
        mIdZfbLayout = (LinearLayout) findViewById(R.id.id_zfb_layout);
        mIdWxChose = (ImageView) findViewById(R.id.id_wx_chose);
        mIdWxLayout = (LinearLayout) findViewById(R.id.id_wx_layout);
        mIdMoney = (TextView) findViewById(R.id.id_money);
        mIdBtPay = (LinearLayout) findViewById(R.id.id_bt_pay);

        mIdPayDay.setOnClickListener(this);
        mIdPayMonth.setOnClickListener(this);
        mIdPayYear.setOnClickListener(this);
        mIdPayEver.setOnClickListener(this);
        mIdZfbLayout.setOnClickListener(this);
        mIdWxLayout.setOnClickListener(this);
        mIdBtPay.setOnClickListener(this);

        // The agreement button is bound here, next to its field declared below.
        mBtPayServer = (LinearLayout) findViewById(R.id.bt_pay_server);
        mBtPayServer.setOnClickListener(this);
    }

    private LinearLayout mBtPayServer;

    @Override
    public void onClick(View v) {
        // The four tier cases follow one pattern: highlight the chosen tile, reset the other
        // three, copy that tier's price and redraw the total. mLevel is set after showFinaleMoney,
        // which reads only the price and the channel, so the order does not change the display.
        switch (v.getId()) {
            case R.id.bt_pay_server:
                Intent intent = new Intent(this, FtoolWebViewActivity.class);
                intent.putExtra("title", "《会员服务协议》");
                intent.putExtra("url", ADSDK.HOST+"/payserver.html");
                startActivity(intent);
                break;
            case R.id.id_pay_day:
                mIdPayDay.setBackgroundResource(R.drawable.sp_vipbg01_chose);
                mIdPayMonth.setBackgroundResource(R.drawable.sp_vipbg01);
                mIdPayYear.setBackgroundResource(R.drawable.sp_vipbg01);
                mIdPayEver.setBackgroundResource(R.drawable.sp_vipbg01);
                // If the price bean is null, the previous price stays in place while mLevel still
                // moves to the new tier.
                if (DataUtil.nowNoicBean != null) {
                    mPayMoneyNum = DataUtil.nowNoicBean.getVip_day();
                }
                showFinaleMoney();
                mLevel = "day";
                break;
            case R.id.id_pay_month:
                mIdPayDay.setBackgroundResource(R.drawable.sp_vipbg01);
                mIdPayMonth.setBackgroundResource(R.drawable.sp_vipbg01_chose);
                mIdPayYear.setBackgroundResource(R.drawable.sp_vipbg01);
                mIdPayEver.setBackgroundResource(R.drawable.sp_vipbg01);
                if (DataUtil.nowNoicBean != null) {
                    mPayMoneyNum = DataUtil.nowNoicBean.getVip_month();
                }
                showFinaleMoney();
                mLevel = "month";
                break;
            case R.id.id_pay_year:
                mIdPayDay.setBackgroundResource(R.drawable.sp_vipbg01);
                mIdPayMonth.setBackgroundResource(R.drawable.sp_vipbg01);
                mIdPayYear.setBackgroundResource(R.drawable.sp_vipbg01_chose);
                mIdPayEver.setBackgroundResource(R.drawable.sp_vipbg01);
                if (DataUtil.nowNoicBean != null) {
                    mPayMoneyNum = DataUtil.nowNoicBean.getVip_year();
                }
                showFinaleMoney();
                mLevel = "year";
                break;
            case R.id.id_pay_ever:
                mIdPayDay.setBackgroundResource(R.drawable.sp_vipbg01);
                mIdPayMonth.setBackgroundResource(R.drawable.sp_vipbg01);
                mIdPayYear.setBackgroundResource(R.drawable.sp_vipbg01);
                mIdPayEver.setBackgroundResource(R.drawable.sp_vipbg01_chose);
                if (DataUtil.nowNoicBean != null) {
                    mPayMoneyNum = DataUtil.nowNoicBean.getVip_ever();
                }
                showFinaleMoney();
                mLevel = "ever";
                break;
            // Switching the channel changes only the flag and the total; the tier and base price
            // stay.
            case R.id.id_zfb_layout: //支付宝
                mIdWxChose.setVisibility(View.GONE);
                mIdZfbChose.setVisibility(View.VISIBLE);
                mIsWx = false;
                showFinaleMoney();
                break;
            case R.id.id_wx_layout: //微信
                mIdWxChose.setVisibility(View.VISIBLE);
                mIdZfbChose.setVisibility(View.GONE);
                mIsWx = true;
                showFinaleMoney();
                break;
            // The chosen channel's app must be installed, checked by package name, before any
            // order request is made.
            case R.id.id_bt_pay: //支付
                if (mIsWx) { //微信支付
                    if (checkPackName(MyApp.getContext(), "com.tencent.mm")) {
                        startWxPay();
                    } else {
                        ToastUtil.warning("请先安装微信！");
                    }
                } else {
                    if (checkPackName(MyApp.getContext(), "com.eg.android.AlipayGphone")) {
                        aliPay(this);
                    } else {
                        ToastUtil.warning("请先安装支付宝！");
                    }
                }
                break;
            default:
                break;
        }
    }
}
