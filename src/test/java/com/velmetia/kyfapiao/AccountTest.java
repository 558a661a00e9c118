/*
 * Drives the account screens end to end under Robolectric: each test reaches MainActivity through
 * the launcher and clicks through settings, the WeChat login, the VIP purchase or the card-package
 * import. A local server is started in setUp and stopped in tearDown. Replies from WeChat are made
 * by building WXEntryActivity or WXPayEntryActivity with the extras the app reads. WeChat or
 * Alipay counts as installed only after install registers its package. The helpers share the
 * application's queue of started intents, so each lookup consumes intents in order, and work done
 * on other threads is awaited by polling the main looper in waitFor.
 */
package com.velmetia.kyfapiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.velmetia.kyfapiao.AD.FirstActivity;
import com.velmetia.kyfapiao.Activity.FtoolWebViewActivity;
import com.velmetia.kyfapiao.Activity.MainActivity;
import com.velmetia.kyfapiao.Bean.FaPiaoBean;
import com.velmetia.kyfapiao.Bean.FaPiaoBeanSqlUtil;
import com.velmetia.kyfapiao.OCR.ImportEnum;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.velmetia.kyfapiao.Util.PhoneUtil;
import com.velmetia.kyfapiao.wxapi.DelUserActivity;
import com.velmetia.kyfapiao.wxapi.LoginActivity;
import com.velmetia.kyfapiao.wxapi.PayVIPActivity;
import com.velmetia.kyfapiao.wxapi.WXEntryActivity;
import com.velmetia.kyfapiao.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The account jobs: settings tab, WeChat login, VIP purchase, WeChat card-package import. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Before install registers these packages the app shows its install prompt instead of sending
     * a request; WX also identifies requests sent to WeChat, which nextStarted matches by their
     * target package.
     */
    private static final String WX = "com.tencent.mm", ALIPAY = "com.eg.android.AlipayGphone";
    /**
     * The web screen that the agreement links open; nextStarted(WEB) finds its intent so the title
     * extra can be read.
     */
    private static final String WEB = FtoolWebViewActivity.class.getName();
    /**
     * Started fresh for each test; some tests stop it early to force network errors, so tearDown
     * must cope with a second stop.
     */
    private StandInServer mServer;
    private Application mApp;
    /**
     * Kept so login can pause and resume the main screen around the WeChat round trip, and so
     * tests can trigger a reload with pause().resume().
     */
    private ActivityController<MainActivity> mMain;
    /**
     * Every controller built through open or startMain, so that tearDown can destroy each of them.
     */
    private final List<ActivityController<?>> mBuilt = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mServer = StandInServer.start();
        mApp = RuntimeEnvironment.getApplication();
    }

    /** Closes what the test opened: no screen stays subscribed to EventBus for the next test. */
    @After
    public void tearDown() {
        // Clears the payment result injected in payRepliesAndAPaidOrderReloadingVipFromTheServer
        // so later tests run without it.
        PayTask.setTestResult(null);
        for (ActivityController<?> controller : mBuilt) {
            // pause and stop run before destroy, in the order Android itself uses, so the
            // activities' own callbacks run as they would on a device.
            controller.pause().stop().destroy();
        }
        // A server the test has already stopped may throw here; the exception is swallowed so
        // teardown still completes.
        try {
            mServer.stop();
        } catch (Exception stoppedByTheTest) {
        }
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup runs create, start and resume with the given intent (null for a plain launch); the
        // controller is recorded for teardown.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        mBuilt.add(controller);
        return controller.get();
    }

    /** The user's start: the launcher (consent given earlier) opens MainActivity. */
    private MainActivity startMain() {
        // With the first-launch flag cleared, FirstActivity forwards to the next screen without
        // showing its prompt.
        DataUtil.setFisrtTip(mApp, false);
        FirstActivity first = open(FirstActivity.class, null);
        // Robolectric only records started activities, so the intent FirstActivity started is
        // replayed here into a MainActivity that this code builds and resumes itself.
        mMain = Robolectric.buildActivity(MainActivity.class, shadowOf(first).getNextStartedActivity()).setup();
        mBuilt.add(mMain);
        return mMain.get();
    }

    private MainActivity openSettings() {
        MainActivity main = startMain();
        click(main, R.id.id_tab_setting);
        // Idling runs whatever the tab click queued on the main thread, so the settings views are
        // current when the caller reads them.
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with a 20 ms sleep, about ten seconds in all. It idles the main
        // looper before each check so that results posted from background work are delivered, and
        // it fails with the given label if the condition never holds.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out: " + what);
    }

    private static void waitToast(String text) throws InterruptedException {
        // Only the latest toast is compared, so an earlier matching toast that has since been
        // replaced does not count.
        waitFor(text, () -> text.equals(toast()));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private Intent nextStarted() {
        // The shadow application pops from its queue of started intents, so each call consumes one
        // and the next call sees the one after it.
        return shadowOf(mApp).getNextStartedActivity();
    }

    /** The next Intent started for cls (a class name or WeChat's package). */
    private Intent nextStarted(String cls) {
        // Drains the queue until a match and returns null when the queue runs out. Intents skipped
        // on the way are lost, so looking for a later screen discards earlier ones.
        for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
            // A request to WeChat is recognised by its target package and a screen by its
            // component class; && binds tighter than ||, so the null check guards only the
            // component test.
            if (cls.equals(intent.getPackage()) || intent.getComponent() != null && cls.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Opens the screen the app has just started. */
    private <T extends Activity> T openNext(Class<T> cls) {
        // If no matching intent was started, nextStarted returns null and the screen is built with
        // a null intent.
        return open(cls, nextStarted(cls.getName()));
    }

    /** Waits for the request to WeChat (some follow a server call). */
    private Intent weChatRequest() throws InterruptedException {
        // A one-element array lets the lambda store the intent it found, because a lambda cannot
        // assign a local variable.
        Intent[] found = new Intent[1];
        // nextStarted(WX) runs inside the poll, so requests that are sent only after a server
        // reply has arrived are also caught.
        waitFor("request to WeChat", () -> (found[0] = nextStarted(WX)) != null);
        return found[0];
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // After this the package manager lists the package. The tests expect the install prompt
        // before this call and a request after it.
        shadowOf(mApp.getPackageManager()).installPackage(info);
    }

    private static String text(Activity activity, int id) {
        // The cast requires the id to name a TextView or a subclass of it.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static void answerDialog(boolean sure) {
        // Takes the most recent dialog and casts it to AlertDialog. The idle afterwards runs
        // whatever the button's handler queued.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(sure ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** WeChat's answer (extras as WXAPIFactory lists them) to a request of the given command type. */
    private Intent reply(Class<?> to, int type, int errCode) {
        // Code 0 leads to a completed login in login(); negative codes give the cancel and error
        // toasts that weChatLoginRepliesOtherThanOkLogNobodyIn checks.
        Intent intent = new Intent(mApp, to);
        intent.putExtra("_wxapi_command_type", type);
        intent.putExtra("_wxapi_baseresp_errcode", errCode);
        return intent;
    }

    private Intent authReply(int errCode) {
        // The local server accepts this fixed token, while an empty token is refused, as
        // weChatLoginRepliesOtherThanOkLogNobodyIn shows.
        return reply(WXEntryActivity.class, 1, errCode).putExtra("_wxapi_sendauth_resp_token", "authcode1");
    }

    /** Settings → login row → LoginActivity with the box ticked, then the WeChat button. */
    private LoginActivity startLogin(MainActivity main) {
        click(main, R.id.id_login_layout);
        LoginActivity login = openNext(LoginActivity.class);
        // The box must be ticked first: without it the WeChat button only shows the
        // read-the-policy toast, as loginThroughWeChatStoresTheAccount checks.
        click(login, R.id.id_checkbox_layout);
        click(login, R.id.id_login_wx);
        return login;
    }

    /** A whole WeChat login, back on the main screen. */
    private void login(MainActivity main) throws InterruptedException {
        install(WX);
        // The main screen is paused while the login and WeChat screens are in front and resumed
        // afterwards, so it sees the resume it would get on a device and can update its settings
        // rows.
        mMain.pause();
        LoginActivity login = startLogin(main);
        // The request is only consumed here; its arrival shows that the app got past the install
        // and policy checks.
        weChatRequest();
        open(WXEntryActivity.class, authReply(0));
        // The login screen finishing is the sign that the reply was handled, including its server
        // round trip.
        waitFor("login", login::isFinishing);
        mMain.resume();
    }

    private PayVIPActivity openPayVip(MainActivity main) throws InterruptedException {
        click(main, R.id.id_vip_layout);
        PayVIPActivity pay = openNext(PayVIPActivity.class);
        // The price label reads ¥0 until the price list arrives from the server, so any other text
        // means the prices have loaded.
        waitFor("prices", () -> !text(pay, R.id.id_money).equals("¥0"));
        return pay;
    }

    // ---- one test a job ----

    @Test
    public void settingsLoggedOutShowsTheInfoRowsAndExits() {
        MainActivity main = openSettings();
        // Logged out, the name row shows the login prompt, and the VIP, logout and delete rows are
        // hidden.
        assertEquals("登录账号", text(main, R.id.id_user_name));
        assertEquals(View.GONE, shown(main, R.id.id_vip_layout));
        assertEquals(View.GONE, shown(main, R.id.id_login_out));
        assertEquals(View.GONE, shown(main, R.id.id_del_user));
        ViewGroup update = main.findViewById(R.id.id_bt_update);
        // The version label is the third child (index 2) of the update row.
        assertEquals("当前版本：1.0", ((TextView) update.getChildAt(2)).getText().toString());

        click(main, R.id.id_bt_update);
        assertEquals("已经是最新版本！", toast());
        click(main, R.id.id_bt_quetion);
        // The feedback text must include both the device model and the IMEI that PhoneUtil
        // reports.
        String body = nextStarted().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains(Build.MODEL) && body.contains(PhoneUtil.getIMEI(mApp)));
        click(main, R.id.id_bt_share);
        // Share starts a chooser. The actual send intent is wrapped in EXTRA_INTENT, and its text
        // ends with a link parameter naming this package.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("apkName=" + mApp.getPackageName()));
        click(main, R.id.id_server);
        // nextStarted(WEB) skips anything else that is queued and reads the title the web screen
        // would show.
        assertEquals("《服务协议》", nextStarted(WEB).getStringExtra("title"));
        click(main, R.id.id_private);
        assertEquals("《隐私政策》", nextStarted(WEB).getStringExtra("title"));
        click(main, R.id.bt_share_list);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        click(main, R.id.bt_share_sdk);
        assertTrue(nextStarted().getStringExtra(Intent.EXTRA_TEXT).contains(mApp.getPackageName()));

        click(main, R.id.id_bt_exit);
        // Declining the exit dialog must leave the main screen running.
        answerDialog(false);
        assertFalse(main.isFinishing());
        // MyApp.exit ends in System.exit, which this turns into an exception exit() catches.
        SecurityManager before = System.getSecurityManager();
        // checkPermission is overridden to allow everything; otherwise installing the manager
        // would block the test's own later calls, including the one that restores the previous
        // manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing replaces the JVM exit, so the test process survives and the exit path
                // can be observed.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(main, R.id.id_bt_exit);
            answerDialog(true);
        } finally {
            // Restored in finally so a failing click cannot leave exit blocked for the rest of the
            // run.
            System.setSecurityManager(before);
        }
        // The screen still ends up finishing even though the process exit was refused.
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginThroughWeChatStoresTheAccount() throws Exception {
        MainActivity main = openSettings();
        click(main, R.id.id_login_layout);
        LoginActivity login = openNext(LoginActivity.class);
        // The guards are checked in this order: the policy box first, then whether WeChat is
        // installed. Only after both pass is a request sent.
        click(login, R.id.id_login_wx);
        assertEquals("请先勾选并阅读隐私政策后再登录", toast());
        click(login, R.id.id_checkbox_layout);
        click(login, R.id.id_login_wx);
        assertEquals("请先安装微信！", toast());

        install(WX);
        click(login, R.id.id_login_wx);
        // weChatRequest polls the queue because the request is found by WeChat's package name, not
        // by a class.
        assertEquals("snsapi_userinfo", weChatRequest().getStringExtra("_wxapi_sendauth_req_scope"));
        open(WXEntryActivity.class, authReply(0));
        waitFor("login", login::isFinishing);
        assertEquals("登录本机成功！", toast());
        // The stored id and nickname come from the server's answer to the auth token; only their
        // shape is checked.
        assertTrue(DataUtil.getWxID(mApp).endsWith("kyfapiao"));
        assertTrue(DataUtil.getWxNickName(mApp).startsWith("微信用户"));
        // A fresh login is not VIP until the server says so.
        assertFalse(DataUtil.getVip(mApp));
    }

    @Test
    public void settingsLoggedInShowsTheAccountLogsOutAndDeletes() throws Exception {
        MainActivity main = openSettings();
        ImageView avatar = main.findViewById(R.id.img_user_logo);
        // The placeholder drawable is kept so that loading the avatar can be detected as a change
        // of drawable object.
        Drawable none = avatar.getDrawable();
        login(main);
        // id_vip_no becoming visible marks that the account data has been loaded after login.
        waitFor("account", () -> shown(main, R.id.id_vip_no) == View.VISIBLE);
        assertEquals(DataUtil.getWxNickName(mApp), text(main, R.id.id_user_name));
        // The user id shown, and later copied, is the IMEI rather than the WeChat id.
        assertEquals(PhoneUtil.getIMEI(mApp), text(main, R.id.id_user_id));
        assertEquals(View.VISIBLE, shown(main, R.id.id_vip_layout));
        waitFor("avatar", () -> avatar.getDrawable() != none);
        click(main, R.id.id_user_id_copy);
        ClipboardManager clip = (ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PhoneUtil.getIMEI(mApp), clip.getPrimaryClip().getItemAt(0).getText().toString());

        click(main, R.id.id_login_out);
        // Confirming logout clears the stored WeChat id and returns the rows to their logged-out
        // state.
        answerDialog(true);
        assertEquals("", DataUtil.getWxID(mApp));
        assertEquals("登录账号", text(main, R.id.id_user_name));
        assertEquals(View.GONE, shown(main, R.id.id_del_user));

        // Deleting the account needs a fresh login; confirming on DelUserActivity also clears the
        // stored id and closes that screen.
        login(main);
        click(main, R.id.id_del_user);
        DelUserActivity del = openNext(DelUserActivity.class);
        click(del, R.id.id_del_sure);
        answerDialog(true);
        assertTrue(del.isFinishing());
        assertEquals("", DataUtil.getWxID(mApp));
    }

    @Test
    public void vipPurchaseStaysUnpaidWithBothPayments() throws Exception {
        MainActivity main = openSettings();
        login(main);
        PayVIPActivity pay = openPayVip(main);
        // ¥68 belongs to the year plan paid by Alipay in the table of
        // vipPricesSumPerPlanAndPaymentAndCloseWithoutConfig, so that pair is what the screen
        // opens with.
        assertEquals("¥68", text(pay, R.id.id_money));
        click(pay, R.id.bt_pay_server);
        assertEquals("《会员服务协议》", nextStarted(WEB).getStringExtra("title"));

        click(pay, R.id.id_bt_pay);
        // Alipay must be installed as well. With PayTask's result left unset, the payment ends in
        // the failure toast and VIP stays off.
        assertEquals("请先安装支付宝！", toast());
        install(ALIPAY);
        click(pay, R.id.id_bt_pay);
        waitToast("支付失败");
        assertFalse(DataUtil.getVip(mApp));

        // After switching to WeChat pay, the request carries a prepay id taken from the server's
        // order; only its prefix is checked.
        click(pay, R.id.id_wx_layout);
        click(pay, R.id.id_bt_pay);
        assertTrue(weChatRequest().getStringExtra("_wxapi_payreq_prepayid").startsWith("wx"));
        // A type-5 reply with code 0 shows the paid toast, and the entry screen closes once the
        // account has been reloaded. VIP stays off because the server has not marked this user.
        WXPayEntryActivity entry = open(WXPayEntryActivity.class, reply(WXPayEntryActivity.class, 5, 0));
        assertEquals("订单付款成功!", toast());
        waitFor("account reloaded", entry::isFinishing);
        assertFalse(DataUtil.getVip(mApp));
    }

    @Test
    public void weChatCardPackageImportSavesAndListsTheInvoices() throws Exception {
        MainActivity main = startMain();
        GridView grid = main.findViewById(R.id.id_gridview);
        // The cell is picked by the enum's ordinal, so the grid order must follow ImportEnum.
        View cell = grid.getChildAt(ImportEnum.WX.ordinal());
        cell.performClick();
        assertEquals("请先安装微信！", toast());

        install(WX);
        cell.performClick();
        assertEquals("正在拉起微信……", toast());
        // The card-choose request carries a 40-character signature; only its length is checked.
        assertEquals(40, weChatRequest().getStringExtra("_wxapi_choose_card_card_sign").length());

        // A type-16 reply listing two chosen cards, each given as a card id and an encrypted code.
        Intent chosen = reply(WXEntryActivity.class, 16, 0).putExtra("_wxapi_choose_card_from_wx_card_list",
                "[{\"card_id\":\"pcard1\",\"encrypt_code\":\"enc1\"},{\"card_id\":\"pcard2\",\"encrypt_code\":\"enc2\"}]");
        // The main screen is paused while WeChat's entry screen is up and resumed afterwards, as
        // when the user comes back from WeChat.
        mMain.pause();
        open(WXEntryActivity.class, chosen);
        mMain.resume();
        waitToast("成功导入2张发票！");
        // Each imported invoice's item amounts must add up exactly to its stored total. BigDecimal
        // equality includes scale, so 12.50 + 1.00 = 13.50 matches "13.50" but not "13.5".
        List<FaPiaoBean> all = FaPiaoBeanSqlUtil.getInstance().searchAll();
        assertEquals(2, all.size());
        for (FaPiaoBean bean : all) {
            assertEquals(ImportEnum.WX.toString(), bean.getSrcType());
            BigDecimal sum = BigDecimal.ZERO;
            for (String money : bean.getMoneyList()) {
                sum = sum.add(new BigDecimal(money));
            }
            assertEquals(sum, new BigDecimal(bean.getCodeShuiTotal())); // fen → yuan, price × num
        }
        ListView list = main.findViewById(R.id.id_listview);
        // The list fills asynchronously, so the adapter is polled until it reports both invoices.
        waitFor("list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertTrue(list.isShown());
    }

    // ---- rules and branches ----

    @Test
    public void weChatLoginRepliesOtherThanOkLogNobodyIn() throws Exception {
        MainActivity main = openSettings();
        install(WX);
        LoginActivity login = startLogin(main);
        // Each row pairs a reply code with its toast: -2 and -4 both count as cancelled, and any
        // other code is shown with its number.
        String[][] cases = {{"-2", "取消登录"}, {"-4", "取消登录"}, {"-1", "未知错误:-1"}};
        for (String[] c : cases) {
            // Each round waits for a fresh request and then answers it; clicking the button again
            // starts the next round.
            weChatRequest();
            open(WXEntryActivity.class, authReply(Integer.parseInt(c[0])));
            assertEquals(c[1], toast());
            click(login, R.id.id_login_wx);
        }
        weChatRequest();
        open(WXEntryActivity.class, authReply(0).putExtra("_wxapi_sendauth_resp_token", ""));   // a code the server refuses
        waitToast("授权失败，请重新登录！");
        click(login, R.id.id_login_wx);
        weChatRequest();
        // With the server stopped before the reply arrives, the code exchange fails with the
        // network toast. The login screen stays open and no id is stored.
        mServer.stop();
        open(WXEntryActivity.class, authReply(0));
        waitToast("网络错误！");
        assertFalse(login.isFinishing());
        assertEquals("", DataUtil.getWxID(mApp));
    }

    @Test
    public void vipStateIsWhatTheServerSays() throws Exception {
        MainActivity main = openSettings();
        login(main);
        // A VIP flag set only on the device is overwritten on the next reload, because the server
        // still reports non-VIP.
        DataUtil.setVip(mApp, true);
        mMain.pause().resume();
        waitFor("not vip", () -> shown(main, R.id.id_vip_no) == View.VISIBLE);
        assertFalse(DataUtil.getVip(mApp));

        // Once the server marks this IMEI as VIP, a reload shows the VIP badge, hides the buy row
        // and prints an end date as yyyy-MM-dd followed by a time.
        mServer.setVip(PhoneUtil.getIMEI(mApp), true);
        mMain.pause().resume();
        waitFor("vip", () -> shown(main, R.id.id_vip_yes) == View.VISIBLE);
        assertTrue(DataUtil.getVip(mApp));
        assertEquals(View.GONE, shown(main, R.id.id_vip_layout));
        assertTrue(text(main, R.id.id_offtime).matches("会员到期时间：\\d{4}-\\d\\d-\\d\\d .*"));
    }

    @Test
    public void vipPricesSumPerPlanAndPaymentAndCloseWithoutConfig() throws Exception {
        MainActivity main = openSettings();
        login(main);
        PayVIPActivity pay = openPayVip(main);
        // Plans and prices are paired by index, and WeChat pay adds one to each price: the month
        // plan is ¥18 by Alipay and ¥19 by WeChat.
        int[] plans = {R.id.id_pay_day, R.id.id_pay_month, R.id.id_pay_year, R.id.id_pay_ever};
        int[] prices = {3, 18, 68, 128};
        for (int i = 0; i < plans.length; i++) {
            // Alipay is selected again before each plan, so the plan's base price is read before
            // the WeChat increment applies.
            click(pay, R.id.id_zfb_layout);
            click(pay, plans[i]);
            assertEquals("¥" + prices[i], text(pay, R.id.id_money));
            click(pay, R.id.id_wx_layout);
            assertEquals("¥" + (prices[i] + 1), text(pay, R.id.id_money));
        }

        // With the server down, the pay screen cannot load its prices and closes itself after the
        // error toast.
        mServer.stop();
        click(main, R.id.id_vip_layout);
        PayVIPActivity none = openNext(PayVIPActivity.class);
        waitToast("数据请求出错，请重新进入或检查网络！");
        assertTrue(none.isFinishing());
    }

    @Test
    public void payRepliesAndAPaidOrderReloadingVipFromTheServer() throws Exception {
        MainActivity main = openSettings();
        login(main);
        // Each pay reply arrives without an earlier pay request. Cancel (-2) and error (-1) both
        // close the entry screen with their own toasts.
        assertEquals("您已取消付款!", payReply(-2));
        assertEquals("付款参数错误!", payReply(-1));
        assertFalse(DataUtil.getVip(mApp));

        mServer.setVip(PhoneUtil.getIMEI(mApp), true);
        install(ALIPAY);
        // The injected result map makes the Alipay call return the outcome that leads to the
        // success toast below.
        PayTask.setTestResult(Collections.singletonMap("resultStatus", "9000"));
        PayVIPActivity pay = openPayVip(main);
        click(pay, R.id.id_bt_pay);
        waitToast("支付成功");
        // VIP turns on only once the app reloads the account from the server, which was marked VIP
        // above.
        waitFor("vip from the server", () -> DataUtil.getVip(mApp));
    }

    private String payReply(int errCode) {
        // The entry screen must finish at once on a type-5 reply; the toast it left is returned
        // for comparison.
        WXPayEntryActivity entry = open(WXPayEntryActivity.class, reply(WXPayEntryActivity.class, 5, errCode));
        assertTrue(entry.isFinishing());
        return toast();
    }
}
