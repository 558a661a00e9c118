/*
 * Exercises the text-recognition screens with Robolectric. Pictures are drawn on the fly and
 * handed to OCRImgActivity or OCRCameraActivity by answering the YYResultActivity helper that each
 * pick, capture or crop goes through; the recognised text is then checked on the result screens.
 * Translation tests send requests to StandInServer, and one of them routes the requests through a
 * local relay that can alter them; the server URL is held in a system property that tearDown sets
 * back. Mosaic tests feed a striped picture to ToolProMosaicViewActivity, draw strokes given in
 * picture coordinates, save, and read the saved pixels back.
 */
package com.velmetia.kyfapiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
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
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velmetia.kyfapiao.AD.MyApp;
import com.velmetia.kyfapiao.Bind.MosaicView;
import com.velmetia.kyfapiao.Bind.ToolProMosaicViewActivity;
import com.velmetia.kyfapiao.OCR.OCRLangEnum;
import com.velmetia.kyfapiao.OCR.OCRLanguageActivity;
import com.velmetia.kyfapiao.OCR.OCRSDK;
import com.velmetia.kyfapiao.Tool.OCRCameraActivity;
import com.velmetia.kyfapiao.Tool.OCRImgActivity;
import com.velmetia.kyfapiao.Tool.OCRResultActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import standin.StandInServer;

/** Text recognition (picture, photo), its result screens, translation and the mosaic screen. */
@RunWith(RobolectricTestRunner.class)
public class OCRToolTest {
    /**
     * Cast to MyApp so init can be called. This holds only while the test application is MyApp.
     */
    private MyApp mApp;
    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mApp = (MyApp) RuntimeEnvironment.getApplication();
        // Both permissions are granted for every test, so picks and captures go straight to the
        // helper without a permission request.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        mApp.init();
        // A new server is started for each test and stopped in tearDown.
        mServer = StandInServer.start();
    }

    @After
    public void tearDown() {
        // Points the property back at this test's server before stopping it. This replaces the
        // relay address that translationErrorsBecomeToasts leaves behind.
        System.setProperty(StandInServer.SERVER_PROPERTY, mServer.getUrl());
        mServer.stop();
    }

    @Test
    public void pictureIsPickedRotatedCroppedAndRecognised() throws Exception {
        // Text on a 480x640 picture, drawn turned by -90 degrees. After the app's rotate, the
        // width and height check below expects a landscape picture.
        File picture = drawText("文字识别 2024", 480, -90);
        OCRImgActivity activity = Robolectric.buildActivity(OCRImgActivity.class).setup().get();
        // A pick that is no picture: rotate asks for one.
        answer(asked -> new Intent().setData(Uri.fromFile(new File(mApp.getCacheDir(), "none.txt"))));
        activity.findViewById(R.id.id_rotate).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请先选择图片！", ShadowToast.getTextOfLatestToast());
        // Re-choosing starts the helper again, and this time the answer supplies the drawn
        // picture.
        activity.findViewById(R.id.id_rechose).performClick();
        answer(asked -> new Intent().setData(Uri.fromFile(picture)));
        activity.findViewById(R.id.id_rotate).performClick();
        ShadowLooper.idleMainLooper();
        // cropped confirms the crop screen's default frame and returns the bitmap that id_img
        // shows after rotate and crop.
        Bitmap shown = cropped(activity);
        activity.findViewById(R.id.id_ocr).performClick();
        // Recognition finishes outside the click, so the start of the result screen is polled from
        // the application's queue.
        Intent result = waitFor(() -> next());
        String path = result.getStringExtra("imgPath");
        Bitmap copy = BitmapFactory.decodeFile(path);
        // The saved copy lies under an Accounting folder and is landscape after the rotate. It is
        // narrower than 640 and lower than 480, so the crop actually cut the rotated 640x480
        // picture.
        assertTrue(path.contains("/Accounting/") && copy.getWidth() < 640 && copy.getWidth() > copy.getHeight() && copy.getHeight() < 480);
        // Equal widths show that the file sent to recognition is the picture shown after rotate
        // and crop.
        assertEquals(copy.getWidth(), shown.getWidth());

        OCRResultActivity screen = Robolectric.buildActivity(OCRResultActivity.class, result).setup().get();
        String text = ((EditText) screen.findViewById(R.id.id_result)).getText().toString();
        assertTrue(text, text.contains("文字识别") && text.contains("2024"));
        // Compared against the trimmed text, so copy and share are expected to give it without
        // leading or trailing whitespace.
        checkResultScreen(screen, text.trim());

        activity.findViewById(R.id.id_rechose).performClick();
        // A null answer becomes RESULT_CANCELED in answer, and cancelling the re-pick must finish
        // the screen.
        answer(asked -> null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void photoIsTakenRecognisedAndCancelledRetakeCloses() throws Exception {
        // An upright 640x640 picture this time.
        File picture = drawText("拍照识别 2025", 640, 0);
        OCRCameraActivity activity = Robolectric.buildActivity(OCRCameraActivity.class).setup().get();
        // The camera answer writes the picture to the capture intent's EXTRA_OUTPUT Uri and
        // returns an empty intent, so the result is RESULT_OK with no data.
        answer(asked -> {
            try (OutputStream out = mApp.getContentResolver().openOutputStream(asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                Files.copy(picture.toPath(), out);
            }
            return new Intent();
        });
        Bitmap shown = cropped(activity);
        activity.findViewById(R.id.id_ocr).performClick();
        Intent result = waitFor(() -> next());
        assertTrue(result.getStringExtra("imgPath").contains("/Accounting/"));
        assertEquals(BitmapFactory.decodeFile(result.getStringExtra("imgPath")).getWidth(), shown.getWidth());
        // The camera screen leaves its recognised text in DataUtil.OCRResult, and assertTrue
        // prints that text as its message if the check fails.
        assertTrue(DataUtil.OCRResult, DataUtil.OCRResult.contains("识别") && DataUtil.OCRResult.contains("2025"));

        activity.findViewById(R.id.id_rechose).performClick();
        answer(asked -> null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dailyLimitsWantAnAdWhichTheStandInRefuses() throws Exception {
        // Stripes are enough here, because recognition is never reached.
        File picture = drawStripes();
        OCRImgActivity activity = Robolectric.buildActivity(OCRImgActivity.class).setup().get();
        answer(asked -> new Intent().setData(Uri.fromFile(picture)));
        // Both counters are keyed by this day string from TimeUtils, so the values set below count
        // for today.
        String day = TimeUtils.getAlarmTimeDay();
        // With today's count at 12, the tap only shows the limit toast and no dialog.
        DataUtil.setOCRNum(mApp, day, 12);
        activity.findViewById(R.id.id_ocr).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("当天识别次数已经到底上限，需要观看完整广告广告才可以继续！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // The OCR count is cleared but the accounting count is set to 5, and this limit shows a
        // dialog instead. Confirming it asks for an ad, which is not completed here, so the toast
        // below follows.
        DataUtil.setOCRNum(mApp, day, 0);
        OCRSDK.setAccountingNum(mApp, day, 5);
        activity.findViewById(R.id.id_ocr).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("需要观看完整广告哦！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindResultScreenShowsCopiesSharesAndHides() throws Exception {
        DataUtil.ocrResult = "悬浮识别\n第二行";
        // Fully qualified, because the Tool package's OCRResultActivity is imported under the same
        // simple name.
        Intent intent = new Intent(mApp, com.velmetia.kyfapiao.Bind.OCRResultActivity.class)
                .putExtra("imgPath", drawText("图", 640, 0).getPath());
        // This screen reads its text from DataUtil.ocrResult, which was set before it was built.
        Activity screen = Robolectric.buildActivity(com.velmetia.kyfapiao.Bind.OCRResultActivity.class, intent).setup().get();
        assertEquals(DataUtil.ocrResult, ((EditText) screen.findViewById(R.id.id_result)).getText().toString());
        checkResultScreen(screen, DataUtil.ocrResult);
    }

    /** Copy, share and hide/show the picture: the same on both result screens. */
    private void checkResultScreen(Activity screen, String text) {
        // The picture named by imgPath must be loaded into id_img.
        assertNotNull(((ImageView) screen.findViewById(R.id.id_img)).getDrawable());
        screen.findViewById(R.id.id_copy).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(text, ((ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("已复制到剪切板！", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.id_share).performClick();
        ShadowLooper.idleMainLooper();
        // Share starts a chooser. The intent wrapped in its EXTRA_INTENT carries the text as
        // EXTRA_TEXT.
        assertEquals(text, ((Intent) next().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // id_check toggles: the first click hides the picture and the divider, and the second
        // shows the picture again.
        screen.findViewById(R.id.id_check).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, screen.findViewById(R.id.id_img).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.id_line).getVisibility());
        screen.findViewById(R.id.id_check).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.id_img).getVisibility());
    }

    @Test
    public void translationPicksSwapsTranslatesAndCopies() throws Exception {
        // Two lines, so the result shows how each line is handled.
        DataUtil.ocrResult = "你好\n世界";
        OCRLanguageActivity screen = Robolectric.buildActivity(OCRLanguageActivity.class).setup().get();
        TextView from = screen.findViewById(R.id.id_from_lan), to = screen.findViewById(R.id.id_to_lan);
        from.performClick();
        // The language is picked in the dialog by its visible label.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "日语");
        to.performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "简体中文");
        // Swapping exchanges both labels and the stored target: from becomes 简体中文 and to becomes
        // 日语, stored as OCRLangEnum.jp.
        screen.findViewById(R.id.id_change).performClick();
        assertEquals("简体中文", from.getText().toString());
        assertEquals("日语", to.getText().toString());
        assertEquals(OCRLangEnum.jp, DataUtil.getLangTo(mApp));

        assertEquals("翻译成功！", translate(screen));
        EditText result = screen.findViewById(R.id.tv_result);
        // The shown result prefixes each source line with [jp] and ends with a newline. The copy
        // below gives the same text without that last newline, while copy_res gives the source
        // text.
        assertEquals("[jp] 你好\n[jp] 世界\n", result.getText().toString());
        ClipboardManager clip = (ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE);
        screen.findViewById(R.id.copy_result).performClick();
        assertEquals("[jp] 你好\n[jp] 世界", clip.getText().toString());
        screen.findViewById(R.id.copy_res).performClick();
        assertEquals("你好\n世界", clip.getText().toString());
        ((EditText) screen.findViewById(R.id.tv_res)).setText("");
        assertEquals("翻译内容不能为空！", translate(screen));
    }

    /** The server checks the sign: an altered request, an empty answer and a refused connection each end in a toast. */
    @Test
    public void translationErrorsBecomeToasts() throws Exception {
        DataUtil.ocrResult = "你好";
        OCRLanguageActivity screen = Robolectric.buildActivity(OCRLanguageActivity.class).setup().get();
        // A one-element array lets the relay handler switch from altering requests to answering
        // empty after the first call.
        boolean[] alter = {true};
        HttpServer relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        relay.createContext("/", ex -> {
            byte[] answer = new byte[0];
            if (alter[0]) {
                // Forwards the request to the server on the same path with the same content type,
                // but inserts 9 at the start of the salt value, so the sign no longer matches.
                HttpURLConnection conn = (HttpURLConnection) new URL(mServer.getUrl() + ex.getRequestURI()).openConnection();
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
                conn.getOutputStream().write(new String(ex.getRequestBody().readAllBytes(), "UTF-8").replace("salt=", "salt=9").getBytes("UTF-8"));
                answer = conn.getInputStream().readAllBytes();
            }
            // An empty answer goes out as 200 with no body. Both this and the rejected sign are
            // expected to end in the parse-error toast.
            ex.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        relay.start();
        try {
            // From here on, translation requests go to the relay through the server property.
            System.setProperty(StandInServer.SERVER_PROPERTY, "http://127.0.0.1:" + relay.getAddress().getPort());
            assertEquals("解析错误！", translate(screen));
            alter[0] = false;
            assertEquals("解析错误！", translate(screen));
        } finally {
            relay.stop(0);
        }
        // The relay has stopped but the property still names its port, so the connection is
        // refused and the network-error toast follows.
        assertEquals("网络错误！", translate(screen));
    }

    private String translate(Activity screen) throws Exception {
        // Reset first, so a toast from an earlier call is not taken as this call's answer.
        ShadowToast.reset();
        screen.findViewById(R.id.id_start).performClick();
        // Returns the first toast that appears.
        return waitFor(() -> ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mosaicTipColourClearAndSave() throws Exception {
        ToolProMosaicViewActivity screen = mosaic(drawStripes());
        MosaicView view = screen.findViewById(R.id.id_mosaic_view);
        // The first colour tap shows a tip dialog. Confirming it stores the tip flag and makes the
        // colour line visible.
        screen.findViewById(R.id.bt_color).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(DataUtil.getColorTip(mApp));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.line_color).getVisibility());
        screen.findViewById(R.id.bt_color).performLongClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Long click opens a colour picker. The fourth plain View with a click listener is chosen,
        // which stores FF00FF00; the saved pixel later reads as Color.GREEN.
        find(picker, v -> v.getClass() == View.class && v.hasOnClickListeners()).get(3).performClick();
        assertEquals("FF00FF00", DataUtil.getMaColor(mApp));

        // A stroke is drawn and then cleared, so save has nothing to keep and shows the failure
        // toast.
        stroke(view, 100, 320, 540, 320);
        screen.findViewById(R.id.bt_clear).performClick();
        screen.findViewById(R.id.id_save).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("保存失败,请重新选择打码区域！", ShadowToast.getTextOfLatestToast());

        // A stroke along y=320 from x=100 to 540 covers pixel (320, 320).
        stroke(view, 100, 320, 540, 320);
        screen.findViewById(R.id.id_save).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        // Saving broadcasts a media scan for the new file. Its last path segment names the file
        // inside the AAA folder of external storage.
        Intent scan = shadowOf(mApp).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File saved = new File(Environment.getExternalStorageDirectory(), "AAA/" + scan.getData().getLastPathSegment());
        // Colour mode has been on since the tip, so the stroked pixel has the chosen green.
        assertEquals(Color.GREEN, BitmapFactory.decodeFile(saved.getPath()).getPixel(320, 320));
        // Save also starts a share chooser whose stream is the scanned Uri, and then finishes the
        // screen.
        Intent share = (Intent) next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(scan.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(screen.isFinishing());
    }

    /** Grid and blur are drawn from the picture, colour is the stored one; erase brings the picture back. */
    @Test
    public void mosaicEffectsAndEraseOnPixels() throws Exception {
        // The tip is marked as seen, so bt_color switches mode without the dialog.
        DataUtil.setColorTip(mApp, true);
        File picture = drawStripes();
        ToolProMosaicViewActivity screen = mosaic(picture);
        MosaicView view = screen.findViewById(R.id.id_mosaic_view);
        // Strokes in order: the starting mode along y=100, bt_mo along y=250, colour along y=400,
        // then bt_cha erases along y=100 from x=340.
        stroke(view, 60, 100, 580, 100);
        screen.findViewById(R.id.bt_mo).performClick();
        stroke(view, 60, 250, 580, 250);
        screen.findViewById(R.id.bt_color).performClick();
        stroke(view, 60, 400, 580, 400);
        screen.findViewById(R.id.bt_cha).performClick();
        stroke(view, 340, 100, 600, 100);
        screen.findViewById(R.id.id_save).performClick();
        ShadowLooper.idleMainLooper();
        Bitmap src = BitmapFactory.decodeFile(picture.getPath());
        // listFiles()[0] is the saved picture, because this test saves once.
        Bitmap out = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "AAA").listFiles()[0].getPath());

        // Pixels at x 100 to 109 are all equal even though the stripes change every 4 pixels, so a
        // block wider than a stripe was filled with one colour. That colour is red or blue, taken
        // from the picture.
        for (int x = 100; x < 110; x++) {
            assertEquals(out.getPixel(100, 100), out.getPixel(x, 100));
        }
        assertTrue(out.getPixel(100, 100) == Color.RED || out.getPixel(100, 100) == Color.BLUE);
        int blur = out.getPixel(200, 250);
        // Red and blue stripes are each 255 in one channel, so a blend has both channels near 128.
        // The 40 tolerance allows uneven weighting.
        assertTrue(Math.abs(Color.red(blur) - 128) < 40 && Math.abs(Color.blue(blur) - 128) < 40);
        // In colour mode the stored colour in this test is black.
        assertEquals(Color.BLACK, out.getPixel(200, 400));
        for (int x = 400; x < 410; x++) {
            // The erase ran from x=340, so 400 to 409 must match the source picture again.
            assertEquals(src.getPixel(x, 100), out.getPixel(x, 100));
        }
    }

    private ToolProMosaicViewActivity mosaic(File picture) {
        Intent intent = new Intent(mApp, ToolProMosaicViewActivity.class).putExtra("imgPath", picture.getPath());
        return Robolectric.buildActivity(ToolProMosaicViewActivity.class, intent).setup().get();
    }

    private void stroke(MosaicView view, float x0, float y0, float x1, float y1) {
        // Maps picture coordinates onto the view, assuming the 640x640 picture is scaled to fit
        // and centred. For example, a 1080x1920 view gives scale 1.6875, left 0 and top (1920 -
        // 1080) / 2 = 420.
        float scale = Math.min(view.getWidth() / 640f, view.getHeight() / 640f);
        float left = (view.getWidth() - 640 * scale) / 2, top = (view.getHeight() - 640 * scale) / 2;
        // DOWN at the start point, then a single MOVE and an UP at the end point, so the stroke
        // jumps straight to its end.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            boolean down = action == MotionEvent.ACTION_DOWN;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, left + (down ? x0 : x1) * scale, top + (down ? y0 : y1) * scale, 0));
        }
    }

    private Intent next() {
        // Reads the application-wide queue, so starts from any activity or the helper are seen
        // here. Each call consumes one.
        return shadowOf(mApp).getNextStartedActivity();
    }

    /** Cut, with the crop screen's first frame confirmed; then the picture the screen shows. */
    private Bitmap cropped(Activity activity) throws Exception {
        // Cut starts the helper, and the intent the helper asks for is used to build
        // YYCutActivity.
        activity.findViewById(R.id.id_cut).performClick();
        answer(asked -> {
            YYCutActivity cut = Robolectric.buildActivity(YYCutActivity.class, asked).setup().get();
            // Confirms the crop screen's first frame, and the crop screen's result intent becomes
            // the answer.
            click(cut.getWindow().getDecorView(), "确定");
            return shadowOf(cut).getResultIntent();
        });
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.id_img)).getDrawable()).getBitmap();
    }

    /** Answers the picker, camera or crop screen a stand-in started; a null answer cancels. */
    private void answer(Responder responder) throws Exception {
        // Runs pending posts so the helper's start is in the queue.
        ShadowLooper.idleMainLooper();
        YYResultActivity helper = Robolectric.buildActivity(YYResultActivity.class, next()).setup().get();
        Intent asked = shadowOf(helper).getNextStartedActivityForResult().intent;
        // Drops the helper's own start of the picker, camera or crop from the application queue,
        // so later next() calls see only what follows.
        next();
        Intent data = responder.answer(asked);
        // A null answer becomes RESULT_CANCELED with no data, and anything else becomes RESULT_OK.
        shadowOf(helper).receiveResult(asked, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        ShadowLooper.idleMainLooper();
    }

    private interface Responder {
        Intent answer(Intent asked) throws Exception;
    }

    private static void click(View root, String text) {
        // Clicks the first TextView whose text is exactly equal. If none matches, get(0) throws
        // and the test fails.
        find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())).get(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static List<View> find(View root, Predicate<View> wanted) {
        List<View> found = new ArrayList<>();
        // A matching view is taken and its children are not searched. Otherwise the children are
        // searched depth-first, in order.
        if (wanted.test(root)) {
            found.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), wanted));
            }
        }
        return found;
    }

    /** 640x640 of 4-pixel stripes, red and blue. */
    private File drawStripes() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 640; x++) {
            for (int y = 0; y < 640; y++) {
                // x / 4 % 2 switches colour every 4 columns: x 0 to 3 is red and x 4 to 7 is blue.
                bitmap.setPixel(x, y, x / 4 % 2 == 0 ? Color.RED : Color.BLUE);
            }
        }
        return save(bitmap);
    }

    /** A white picture, width by 640, with black text in the CJK font, turned by degrees. */
    private File drawText(String text, int width, float degrees) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(64);
        paint.setTypeface(Typeface.createFromFile("/usr/share/fonts/opentype/noto/NotoSansCJK-Regular.ttc"));
        paint.setTextAlign(Paint.Align.CENTER);
        // Turns the canvas about (width/2, 320), so the text turns around the centre row. A
        // baseline of 340 with 64 px centred text puts the words near the middle.
        canvas.rotate(degrees, width / 2f, 320);
        canvas.drawText(text, width / 2f, 340, paint);
        return save(bitmap);
    }

    private File save(Bitmap bitmap) throws Exception {
        // nanoTime names give each drawn picture its own file.
        File file = new File(mApp.getCacheDir(), System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static <T> T waitFor(Supplier<T> check) throws InterruptedException {
        // 300 rounds of 100 ms, about 30 seconds. The first non-null value ends the wait.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            T value = check.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }
}
