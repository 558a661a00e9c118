/*
 * Drives screens that are started by an Intent under Robolectric. It picks or shoots a picture
 * through YYResultActivity, rotates and crops it with YYCutActivity, then runs recognition or
 * background removal and checks the files written to external storage, the saved FaPiaoBean rows,
 * the toasts and the progress dialog. setUp starts a StandInServer, and tearDown stops it and
 * clears the server property. A test may call fake, which points the app at a local HttpServer
 * instead. ask and reply work as a pair: ask stores the YYResultActivity it builds in mAsker, and
 * reply hands a result to that same instance, so each reply answers the most recent ask.
 */
package com.velmetia.kyfapiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velmetia.kyfapiao.AD.MyApp;
import com.velmetia.kyfapiao.Activity.FaPiaoDetailActivity;
import com.velmetia.kyfapiao.Activity.HelpActivity;
import com.velmetia.kyfapiao.Activity.ImgActivity;
import com.velmetia.kyfapiao.Activity.ImgSaveActivity;
import com.velmetia.kyfapiao.Bean.FaPiaoBean;
import com.velmetia.kyfapiao.Bean.FaPiaoBeanSqlUtil;
import com.velmetia.kyfapiao.Tool.DownPdfActivity;
import com.velmetia.kyfapiao.Tool.RemoveBgImgActivity;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.velmetia.kyfapiao.Util.TimeUtils;
import com.youyi.yychosesdk.SDK.YYResultActivity;
import com.youyi.yycutsdklibrary.SDK.YYCutActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Screens reached by an Intent: ImgActivity, ImgSaveActivity, DownPdfActivity, RemoveBgImgActivity, HelpActivity. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    /**
     * invoice loads this font with Typeface.createFromFile, so the file must exist on the machine
     * running the tests.
     */
    private static final String FONT = "/usr/share/fonts/opentype/noto/NotoSansCJK-Regular.ttc";

    private StandInServer mServer;
    private HttpServer mFake;
    /**
     * Counts only requests that are not uploads, that is, the polling calls to the server set up
     * by fake. The polling tests use it to count how many polls were made.
     */
    private final AtomicInteger mRequests = new AtomicInteger();
    /**
     * The YYResultActivity built by the latest ask; reply delivers its result here.
     */
    private YYResultActivity mAsker;
    /**
     * Controller of the screen built by picked, kept so a test can destroy that screen while it is
     * polling.
     */
    private ActivityController<? extends Activity> mPicked;

    @Before
    public void setUp() throws Exception {
        mServer = StandInServer.start();
        // Runs after the server has started; tearDown undoes both steps.
        MyApp.getInstance().init();
        // Granting these up front lets the picker and camera requests go out without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // Only fake sets mFake, and one test stops and nulls it itself, so it may be null here.
        if (mFake != null) {
            mFake.stop(0);
        }
        mServer.stop();
        // Removes the address that fake set, so a later test does not reach a stopped server.
        System.clearProperty(StandInServer.SERVER_PROPERTY);
    }

    @Test
    public void imgActivityRotatesCropsRecognisesAndOpensTheInvoice() throws Exception {
        // With type "pic" the screen asks for a picture at once; ask collects that request.
        ImgActivity activity = Robolectric.buildActivity(ImgActivity.class, new Intent().putExtra("type", "pic")).setup().get();
        // The turned invoice is 600 wide; the single copy saved under Accounting keeps that width.
        reply(ask(activity), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(invoice(true))));
        File copy = only("Accounting");
        assertEquals(600, BitmapFactory.decodeFile(copy.getPath()).getWidth());

        // One rotation swaps the sides of the saved copy, so 600×1000 becomes 1000 wide.
        click(activity, R.id.id_rotate);
        assertEquals(1000, BitmapFactory.decodeFile(copy.getPath()).getWidth());
        click(activity, R.id.id_cut);
        // The crop result overwrites the same copy on disk, which is why it is read back by path.
        crop(ask(activity));
        assertEquals(880, BitmapFactory.decodeFile(copy.getPath()).getWidth());

        // Recognition opens FaPiaoDetailActivity with the new row's faPiaoID. The row keeps the
        // recognised fields and the path of the copy, and ImgActivity then finishes.
        click(activity, R.id.id_ocr);
        Intent detail = waitStarted(activity);
        assertEquals(FaPiaoDetailActivity.class.getName(), detail.getComponent().getClassName());
        FaPiaoBean bean = FaPiaoBeanSqlUtil.getInstance().searchByID(detail.getStringExtra("faPiaoID"));
        assertEquals("12345678", bean.getCodeID());
        assertEquals("2024年03月15日", bean.getCodedate());
        assertEquals(copy.getPath(), bean.getImgPath());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void imgSaveActivityShootsRecognisesAndStays() throws Exception {
        ImgSaveActivity activity = Robolectric.buildActivity(ImgSaveActivity.class, new Intent().putExtra("type", "camera")).setup().get();
        // The camera answer carries a Bitmap in the "data" extra instead of a Uri.
        reply(ask(activity), Activity.RESULT_OK, new Intent().putExtra("data", BitmapFactory.decodeFile(invoice(false).getPath())));
        click(activity, R.id.id_ocr);
        Intent detail = waitStarted(activity);
        FaPiaoBean bean = FaPiaoBeanSqlUtil.getInstance().searchByID(detail.getStringExtra("faPiaoID"));
        assertEquals("12345678", bean.getCodeID());
        // The camera picture is also saved as the only file under Accounting, but unlike
        // ImgActivity this screen stays open after recognition.
        assertEquals(only("Accounting").getPath(), bean.getImgPath());
        assertFalse(activity.isFinishing());
    }

    /** No picture yet, then the daily limit: the sixth recognition of a day needs an ad, which the stand-in refuses. */
    @Test
    public void recognitionNeedsAPictureAndStopsAtTheDailyLimit() throws Exception {
        // With type "none" no picker is started, so recognition has no picture and only shows a
        // toast.
        ImgActivity empty = Robolectric.buildActivity(ImgActivity.class, new Intent().putExtra("type", "none")).setup().get();
        click(empty, R.id.id_ocr);
        assertEquals("请先选择图片！", ShadowToast.getTextOfLatestToast());

        // Sends any network call to the test's own server, so mRequests would show a poll if one
        // were made.
        fake("");
        String day = TimeUtils.getAlarmTimeDay();
        // With five recognitions already recorded for today, the next one is over the limit. The
        // count still rises to 6 before the refusal.
        DataUtil.setAccountingNum(MyApp.getContext(), day, 5);
        ImgActivity activity = Robolectric.buildActivity(ImgActivity.class).setup().get();
        reply(ask(activity), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(invoice(false))));
        click(activity, R.id.id_ocr);
        assertEquals("当天识别次数已经到底上限，需要观看完整广告广告才可以继续！", ShadowToast.getTextOfLatestToast());
        assertEquals(6, DataUtil.getAccountingNum(MyApp.getContext(), day));
        // Waits in real time so that a request sent in the background would have arrived before
        // the count is checked.
        Thread.sleep(300);
        assertEquals(0, mRequests.get());
    }

    @Test
    public void removeBgImgActivityRemovesTheBackgroundAndShares() throws Exception {
        removeBackground(RemoveBgImgActivity.class);
    }

    @Test
    public void downPdfActivityRemovesTheBackgroundAndShares() throws Exception {
        removeBackground(DownPdfActivity.class);
    }

    @Test
    public void pollingGivesUpAfter29Tries() throws Exception {
        // errcode 1 marks a successful upload, so the screen starts polling; every poll gets a 404
        // and is counted.
        fake("{\"errcode\":1,\"errmsg\":\"上传成功\"}");
        DownPdfActivity activity = picked(DownPdfActivity.class);
        click(activity, R.id.id_ocr);
        long start = SystemClock.uptimeMillis();
        // Each turn advances the main looper's clock by one second, so the waits between polls
        // pass in simulated time. There are at most 500 turns.
        for (int i = 0; i < 500 && !"服务器繁忙，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        assertEquals("服务器繁忙，请稍后再试！", ShadowToast.getTextOfLatestToast());
        // 29 polls with gaps of at least 3000 ms: 28 gaps × 3000 = 84000 ms of looper time from
        // the first to the last.
        assertEquals(29, mRequests.get());
        assertTrue(SystemClock.uptimeMillis() - start >= 28 * 3000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingTheScreenStopsThePolling() throws Exception {
        fake("{\"errcode\":1,\"errmsg\":\"上传成功\"}");
        DownPdfActivity activity = picked(DownPdfActivity.class);
        click(activity, R.id.id_ocr);
        // Waits for the first poll, then destroys the screen before the second poll is due.
        waitFor(() -> mRequests.get() == 1);
        mPicked.destroy();
        // 20 turns of one simulated second each, long enough for several more polls had they not
        // stopped.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        assertEquals(1, mRequests.get());
    }

    @Test
    public void uploadFailureShowsTheReasonAndDoesNotPoll() throws Exception {
        // errcode 0 is a failed upload: the errmsg text is shown as the toast and no polling
        // starts.
        fake("{\"errcode\":0,\"errmsg\":\"图片无法解析\"}");
        RemoveBgImgActivity activity = picked(RemoveBgImgActivity.class);
        click(activity, R.id.id_ocr);
        waitFor(() -> "图片无法解析".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With the server gone the upload cannot connect, which gives the connection-failure
        // toast. Neither attempt polls.
        mFake.stop(0);
        mFake = null;
        click(activity, R.id.id_ocr);
        waitFor(() -> "网络连接失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, mRequests.get());
    }

    @Test
    public void helpShowsItsLayoutAndBackCloses() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // In the title bar, child 0 is the back control and child 1 is the title text.
        ViewGroup bar = activity.findViewById(R.id.id_title_bar);
        assertEquals("使用帮助", ((TextView) bar.getChildAt(1)).getText().toString());
        bar.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Pick, rotate, crop, upload, the polled result, share, then choose again. */
    private void removeBackground(Class<? extends Activity> screen) throws Exception {
        // picked draws a 400×300 picture; rotating it makes the saved copy 300 wide.
        Activity activity = picked(screen);
        File copy = only("Accounting");
        click(activity, R.id.id_rotate);
        assertEquals(300, BitmapFactory.decodeFile(copy.getPath()).getWidth());
        click(activity, R.id.id_cut);
        crop(ask(activity));
        // After the crop the picture on screen is 240 wide, a tenth trimmed from each side (300 −
        // 2×30).
        assertEquals(240, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.id_img)).getDrawable()).getBitmap().getWidth());

        click(activity, R.id.id_ocr);
        // The progress dialog stays up while the upload and polling run, and is dismissed when
        // they finish.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> "抠图成功，可点击右上角保存或分享".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The result is the only file under AAA.
        File result = only("AAA");
        Bitmap out = BitmapFactory.decodeFile(result.getPath());
        assertEquals(240, out.getWidth());
        assertEquals(340, out.getHeight());
        // The corner at (5, 5) lies outside the red rectangle and comes back fully transparent.
        // The centre keeps an opaque red.
        assertEquals(0, Color.alpha(out.getPixel(5, 5)));
        int red = out.getPixel(120, 170);
        assertTrue(Color.alpha(red) == 255 && Color.red(red) > 200 && Color.green(red) < 60);

        ViewGroup bar = activity.findViewById(R.id.id_title_bar);
        // Title bar child 2 is the share action; it starts a chooser that wraps an ACTION_SEND.
        bar.getChildAt(2).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared file goes through the app's FileProvider as a content Uri under external/AAA.
        assertEquals("content://com.velmetia.kyfapiao.fileprovider/external/AAA/" + result.getName(),
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // Choosing again hides the share action and starts a new pick; cancelling that pick
        // finishes the screen.
        click(activity, R.id.id_rechose);
        assertFalse(bar.getChildAt(2).isShown());
        reply(ask(activity), Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds the screen, keeps its controller in mPicked, and answers its first pick. The answer
     * is a 400×300 white picture with a red rectangle from (100, 75) to (300, 225), centred in it.
     */
    private <T extends Activity> T picked(Class<T> screen) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        mPicked = controller;
        T activity = controller.get();
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(100, 75, 300, 225, paint);
        reply(ask(activity), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(save(b, "shape.png"))));
        return activity;
    }

    /** An invoice drawn with a CJK font; turned: a quarter turn to the left. */
    private static File invoice(boolean turned) throws Exception {
        // For a turned invoice the canvas is 600×1000. translate and then rotate(-90) map each
        // landscape point (x, y) to (y, 1000 − x), so text laid out on a 1000×600 page is turned a
        // quarter to the left.
        Bitmap b = Bitmap.createBitmap(turned ? 600 : 1000, turned ? 1000 : 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(Color.WHITE);
        if (turned) {
            canvas.translate(0, 1000);
            canvas.rotate(-90);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
        paint.setTypeface(Typeface.createFromFile(FONT));
        String[] lines = {"增值税普通发票", "发票号码：12345678", "开票日期：2024年03月15日",
                "名称：星河科技有限公司", "名称：云帆贸易有限公司", "价税合计（小写）¥113.00"};
        for (int i = 0; i < lines.length; i++) {
            // Baselines start at y = 150 and are 60 apart; every line starts at x = 150.
            canvas.drawText(lines[i], 150, 150 + i * 60, paint);
        }
        return save(b, "invoice.png");
    }

    private static File save(Bitmap b, String name) throws Exception {
        // Each call with the same name overwrites the file in the cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The one file in a folder of external storage. */
    private static File only(String dir) {
        // If the folder does not exist, listFiles returns null and the next line throws instead of
        // failing the assertion.
        File[] files = new File(Environment.getExternalStorageDirectory(), dir).listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    /** A tap, then the main looper runs (ButterKnife's buttons take one tap per main-loop turn). */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The Intent a picker, camera or crop stand-in hands to the system (through YYResultActivity). */
    private Intent ask(Activity from) {
        // Running the looper first lets the screen's start request be recorded before it is read.
        ShadowLooper.idleMainLooper();
        mAsker = Robolectric.buildActivity(YYResultActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // Drops the first activity YYResultActivity starts; the next one, started for a result,
        // holds the request that is returned.
        shadowOf(mAsker).getNextStartedActivity();
        return shadowOf(mAsker).getNextStartedActivityForResult().intent;
    }

    private void reply(Intent asked, int code, Intent data) {
        // The result goes to mAsker, which passes it back to the screen that asked; running the
        // looper lets the screen handle it.
        shadowOf(mAsker).receiveResult(asked, code, data);
        ShadowLooper.idleMainLooper();
    }

    /** The crop screen with its first frame (a tenth in from each edge), confirmed. */
    private void crop(Intent asked) {
        YYCutActivity cut = Robolectric.buildActivity(YYCutActivity.class, asked).setup().get();
        ShadowLooper.idleMainLooper();
        // The confirm button is the second child of the second child of the content root. The text
        // check guards this path if the layout changes.
        ViewGroup root = (ViewGroup) ((ViewGroup) cut.findViewById(android.R.id.content)).getChildAt(0);
        Button sure = (Button) ((ViewGroup) root.getChildAt(1)).getChildAt(1);
        assertEquals("确定", sure.getText().toString());
        sure.performClick();
        ShadowActivity shadow = shadowOf(cut);
        // Sends the crop screen's own result code and Intent back through mAsker, as the real
        // chain would.
        reply(asked, shadow.getResultCode(), shadow.getResultIntent());
    }

    private static Intent waitStarted(Activity activity) throws Exception {
        // peek leaves the Intent in place, so the next line can still take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Waits up to 1500 × 20 ms, about 30 s of real time, running the main looper on each turn.
        // The final assertion fails if the condition never becomes true.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** A server of the test's own: upload answers the given body; every other request is counted and answers 404. */
    private void fake(String upload) throws Exception {
        // Port 0 takes a free port on the loopback address.
        mFake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mFake.createContext("/", ex -> {
            // Reads the whole request body before answering.
            ex.getRequestBody().readAllBytes();
            boolean up = ex.getRequestURI().getPath().equals("/xypro/api/img/upload");
            if (!up) {
                mRequests.incrementAndGet();
            }
            byte[] body = up ? upload.getBytes(StandardCharsets.UTF_8) : new byte[0];
            // A length of -1 tells HttpServer that no body follows, which is used for the empty
            // 404 answers and for an empty upload body.
            ex.sendResponseHeaders(up ? 200 : 404, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        mFake.start();
        // Points the app at this server through StandInServer's property; tearDown clears it.
        System.setProperty(StandInServer.SERVER_PROPERTY, "http://127.0.0.1:" + mFake.getAddress().getPort());
    }
}
