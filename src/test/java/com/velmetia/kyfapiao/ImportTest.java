/*
 * Drives the home screen's import grid under Robolectric. Each test taps a grid cell through tap,
 * answers the YYResultActivity helper that the app starts for pickers, camera and permission
 * requests, and then checks the invoice list, the started detail screen or the latest toast.
 * Invoice pictures are drawn on the fly by invoice with a CJK font, and for PDF cases pdf wraps
 * them into a one-page PDF. Link cases run a loopback HttpServer from serve, which tearDown stops.
 * Background work is awaited by waitFor and waitStarted, which idle the main looper while polling,
 * so assertions only run once the app has produced its result.
 */
package com.velmetia.kyfapiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import com.sun.net.httpserver.HttpServer;
import com.velmetia.kyfapiao.AD.FirstActivity;
import com.velmetia.kyfapiao.Activity.FaPiaoDetailActivity;
import com.velmetia.kyfapiao.Activity.ImgListActivity;
import com.velmetia.kyfapiao.Activity.MainActivity;
import com.velmetia.kyfapiao.Bean.FaPiaoBean;
import com.velmetia.kyfapiao.Bean.FaPiaoBeanSqlUtil;
import com.velmetia.kyfapiao.OCR.ImportEnum;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.youyi.yychosesdk.SDK.YYResultActivity;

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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** Batch pictures, batch photos, PDF file and PDF link imports from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {
    /**
     * Absolute path of a CJK font file on the test machine. Typeface.createFromFile reads it so
     * the drawn invoice text has real Chinese glyphs that recognition can read back.
     */
    private static final String FONT = "/usr/share/fonts/opentype/noto/NotoSansCJK-Regular.ttc";
    /**
     * Toast the app is expected to show when a typed link gives no downloadable file and it opens
     * the link in a browser instead. Every case in linkWithoutFileOpensTheBrowser checks for it.
     */
    private static final String NO_FILE = "此链接没有内容可下载，正为您尝试打开目标网页！";

    private Application mApp;
    private MainActivity mMain;
    /**
     * Set only by serve and null in tests that start no server, which is why tearDown checks it
     * before stopping.
     */
    private HttpServer mServer;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Sets the stored first-tip flag to false before any activity is built, so FirstActivity
        // starts with that preference already in place and goes on to start the activity captured
        // below.
        DataUtil.setFisrtTip(mApp, false);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // MainActivity is built from the exact intent FirstActivity started, so it gets whatever
        // extras the launch path passes on rather than a bare intent.
        mMain = Robolectric.buildActivity(MainActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        if (mServer != null) {
            // stop(0) closes the listener at once, without waiting for open exchanges to finish.
            mServer.stop(0);
        }
    }

    @Test
    public void batchPicturesAreRecognisedListedAndOpened() throws Exception {
        // Granted up front so the picture import goes straight to the list screen instead of a
        // permission request; refusedPermissionToastsAndOpensNothing covers the refused path.
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        tap(ImportEnum.PngList);
        // The tap only records the start of ImgListActivity with type "pic". Robolectric does not
        // launch it, so the test builds it from that intent.
        Intent start = shadowOf(mMain).getNextStartedActivity();
        assertEquals("pic", start.getStringExtra("type"));
        ImgListActivity list = Robolectric.buildActivity(ImgListActivity.class, start).setup().get();

        // Two invoices in one ClipData act as a multi-select from the picture picker. The first
        // item comes from newRawUri with an empty label and the second is appended.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(invoice("20231001", "甲方公司")));
        clip.addItem(new ClipData.Item(Uri.fromFile(invoice("20231002", "乙方公司"))));
        Intent picked = new Intent();
        picked.setClipData(clip);
        // answer builds the YYResultActivity that the list screen started and feeds it this
        // RESULT_OK intent.
        answer(list, Activity.RESULT_OK, picked);

        ListView listView = list.findViewById(R.id.id_listview);
        // Recognition finishes outside the click, so the adapter is polled until both pictures are
        // listed. The two getCodeID checks show that the list keeps the ClipData order.
        waitFor(() -> listView.getAdapter().getCount() == 2);
        assertEquals("20231001", ((FaPiaoBean) listView.getAdapter().getItem(0)).getCodeID());
        FaPiaoBean second = (FaPiaoBean) listView.getAdapter().getItem(1);
        assertEquals("20231002", second.getCodeID());
        // The bean's source type is the import enum's name, and the bean is found again in the
        // database by its ID.
        assertEquals("PngList", second.getSrcType());
        assertNotNull(FaPiaoBeanSqlUtil.getInstance().searchByID(second.getFaPiaoID()));

        // A click at position 1 opens the second invoice, and the detail intent carries its
        // faPiaoID as an extra.
        listView.performItemClick(null, 1, 1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(FaPiaoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(second.getFaPiaoID(), detail.getStringExtra("faPiaoID"));
    }

    @Test
    public void batchPhotosAreTakenOneAfterAnother() throws Exception {
        // With camera permission granted, CameraList starts ImgListActivity with type "camera".
        grant(Manifest.permission.CAMERA);
        tap(ImportEnum.CameraList);
        Intent start = shadowOf(mMain).getNextStartedActivity();
        assertEquals("camera", start.getStringExtra("type"));
        ImgListActivity list = Robolectric.buildActivity(ImgListActivity.class, start).setup().get();

        // system asserts that the list screen started YYResultActivity and that the helper in turn
        // started the capture intent.
        YYResultActivity camera = system(list);
        Intent shot = shadowOf(camera).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The capture intent's EXTRA_OUTPUT Uri is where the app looks for the photo. The test
        // writes an invoice PNG there through the content resolver, as a camera would, then
        // answers RESULT_OK with no data.
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = mApp.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(invoice("20231003", "丙方公司").toPath()));
        }
        answer(camera, Activity.RESULT_OK, null);

        ListView listView = list.findViewById(R.id.id_listview);
        waitFor(() -> listView.getAdapter().getCount() == 1);
        assertEquals("20231003", ((FaPiaoBean) listView.getAdapter().getItem(0)).getCodeID());
        // The camera opens again for the next photo; cancelling it ends the batch.
        YYResultActivity again = system(list);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(again).peekNextStartedActivityForResult().intent.getAction());
        // Cancelling the repeated capture must start nothing more and leave the single recognised
        // invoice in the list.
        answer(again, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(1, listView.getAdapter().getCount());
    }

    @Test
    public void refusedPermissionToastsAndOpensNothing() {
        // Parallel arrays: toasts[i] is the refusal text expected for imports[i], and the PDF
        // import has its own message. No permission is granted in this test, so each tap leads to
        // a permission request.
        ImportEnum[] imports = {ImportEnum.PngList, ImportEnum.CameraList, ImportEnum.PDF};
        String[] toasts = {"缺少必要权限", "缺少必要权限", "您还没同意权限！"};
        for (int i = 0; i < imports.length; i++) {
            tap(imports[i]);
            YYResultActivity ask = system(mMain);
            // The permission request recorded on the helper supplies both the request code and the
            // names, so the denial is answered with the exact code the helper is waiting for. One
            // DENIED entry is passed.
            String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
            ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode, asked,
                    new int[]{PackageManager.PERMISSION_DENIED});
            // Runs what the result callback posted before the toast and started-activity checks.
            ShadowLooper.idleMainLooper();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            // getNextStartedActivity consumes the queue, so null here means nothing was launched
            // after the helper start already taken by system.
            assertNull(shadowOf(mMain).getNextStartedActivity());
        }
    }

    @Test
    public void pdfFileFirstPageIsRecognisedAndOpened() throws Exception {
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        // With permission granted, PDF import starts the helper, which opens ACTION_OPEN_DOCUMENT.
        // The picked intent carries the PDF's file Uri as its data.
        tap(ImportEnum.PDF);
        Intent picked = new Intent();
        picked.setData(Uri.fromFile(pdf(invoice("20231004", "丁方公司"))));
        YYResultActivity picker = system(mMain);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(picker).peekNextStartedActivityForResult().intent.getAction());
        answer(picker, Activity.RESULT_OK, picked);

        // "PDF" is the source type expected on beans that come from a PDF file.
        assertDetailOf("20231004", "PDF");
    }

    @Test
    public void unreadablePdfEndsQuietly() throws Exception {
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        File broken = new File(mApp.getCacheDir(), "broken.pdf");
        // Plain text saved under a .pdf name, so the picked file cannot be rendered.
        Files.write(broken.toPath(), "not a pdf".getBytes());
        tap(ImportEnum.PDF);
        Intent picked = new Intent();
        picked.setData(Uri.fromFile(broken));
        // The picker's answer is rendered at once on the main thread.
        answer(system(mMain), Activity.RESULT_OK, picked);
        // After the failed render there must be no detail screen, no toast and no stored invoice.
        assertNull(shadowOf(mMain).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(FaPiaoBeanSqlUtil.getInstance().searchAll().isEmpty());
    }

    @Test
    public void pdfLinkInTextIsFollowedDownloadedAndRecognised() throws Exception {
        // The same kind of invoice is turned into a PDF, and serve returns it as the body of
        // /files/Fapiao.PDF.
        byte[] pdf = Files.readAllBytes(pdf(invoice("20231005", "戊方公司")).toPath());
        String base = serve(pdf);
        // The link sits inside Chinese text and carries a query string. The app has to pull the
        // URL out of free text and then follow the /go redirect.
        typeLink("发票链接：" + base + "/go?id=5 请查收");

        assertDetailOf("20231005", "URL");
        // The redirect's last segment names the download, lowercased.
        assertTrue(new File(mApp.getFilesDir(), "fapiao.pdf").isFile());
        // Checked after assertDetailOf has waited for the detail screen, so the download toast has
        // already been posted by then.
        assertEquals("下载成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textWithoutLinkFindsNoMatch() {
        // Both an empty string and text with no URL must give the no-match toast. Each pass
        // reopens the dialog through typeLink.
        for (String text : new String[]{"", "发票在附件里，请查收"}) {
            typeLink(text);
            assertEquals("没发现匹配结果", ShadowToast.getTextOfLatestToast());
        }
        // Checked once after the loop: neither input may have started any activity.
        assertNull(shadowOf(mMain).getNextStartedActivity());
    }

    @Test
    public void linkWithoutFileOpensTheBrowser() throws Exception {
        // The empty body would only be served at /files/Fapiao.PDF, which none of these links
        // request. They reach the 404 path or the HTML page.
        String base = serve(new byte[0]);
        // A missing file fails the download; a page ending in "/" names no file; ftp is matched but not fetched.
        for (String link : new String[]{base + "/none.pdf", base + "/", base.replace("http:", "ftp:") + "/a.pdf"}) {
            // For each link the app must open ACTION_VIEW on the exact typed text and show the
            // NO_FILE toast.
            typeLink(link);
            // Polled, because the download attempt finishes outside the click.
            Intent web = waitStarted(mMain);
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertEquals(link, web.getDataString());
            assertEquals(NO_FILE, ShadowToast.getTextOfLatestToast());
        }
    }

    /** The first page, rendered and saved as JPG, was recognised and its invoice opens. */
    private void assertDetailOf(String number, String src) throws Exception {
        // Waits until MainActivity starts something, then requires that it is the detail screen
        // and that its faPiaoID names a stored bean.
        Intent detail = waitStarted(mMain);
        assertEquals(FaPiaoDetailActivity.class.getName(), detail.getComponent().getClassName());
        FaPiaoBean bean = FaPiaoBeanSqlUtil.getInstance().searchByID(detail.getStringExtra("faPiaoID"));
        assertEquals(number, bean.getCodeID());
        assertEquals(src, bean.getSrcType());
        // The stored image is a .jpg even though the source was a PDF.
        assertTrue(bean.getImgPath().endsWith(".jpg"));
    }

    /**
     * Takes the cell at the enum's ordinal, so grid order must follow ImportEnum's declaration
     * order. The cell view comes straight from the adapter without being attached, so the click
     * only works if getView sets up its click handling.
     */
    private void tap(ImportEnum ie) {
        GridView grid = mMain.findViewById(R.id.id_gridview);
        grid.getAdapter().getView(ie.ordinal(), null, grid).performClick();
        // Runs what the click posted, such as the helper start or the dialog.
        ShadowLooper.idleMainLooper();
    }

    private void grant(String permission) {
        // The grant is made on the application shadow, so a check made from any activity sees it.
        shadowOf(mApp).grantPermissions(permission);
    }

    /** The transparent screen the picker, camera and permission stand-ins start from activity. */
    private static YYResultActivity system(Activity activity) {
        // Consumes the next started intent of the activity, so a second call on the same activity
        // sees the start that follows.
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(YYResultActivity.class.getName(), start.getComponent().getClassName());
        // setup runs the helper's lifecycle, during which it starts the picker, camera or
        // permission request that is checked next.
        YYResultActivity result = Robolectric.buildActivity(YYResultActivity.class, start).setup().get();
        // What it started (picker, camera or permission request) is answered by the system, not shown here.
        assertNotNull(shadowOf(result).getNextStartedActivity());
        return result;
    }

    /** The system's picker or camera answers. */
    private static void answer(Activity activity, int code, Intent data) {
        // Accepts either a helper already built by system or the activity that has just started
        // one.
        YYResultActivity result = activity instanceof YYResultActivity ? (YYResultActivity) activity : system(activity);
        // Replays the pending for-result intent with the given code and data, which reaches the
        // helper's onActivityResult. Idling the looper then runs whatever that posts.
        shadowOf(result).receiveResult(shadowOf(result).getNextStartedActivityForResult().intent, code, data);
        ShadowLooper.idleMainLooper();
    }

    /** The user taps 下载链接, types text into the input dialog and confirms. */
    private void typeLink(String text) {
        tap(ImportEnum.URL);
        // The URL cell opens a dialog, and its views are searched from the latest dialog's decor
        // view rather than by id.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        ((EditText) find(root, null)).setText(text);
        // The confirm button is found by its label 确定.
        find(root, "确定").performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The TextView showing text (or the first EditText when text is null). */
    static View find(View view, String text) {
        // With null text the first EditText matches. Otherwise a TextView whose text is exactly
        // equal matches, and buttons count because Button extends TextView. The search is
        // depth-first and the first match wins.
        if (text == null ? view instanceof EditText : view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private interface Check {
        boolean ok();
    }

    private static void waitFor(Check check) throws InterruptedException {
        // 600 rounds of 50 ms give about 30 seconds before the test fails.
        for (int i = 0; i < 600; i++) {
            // The main looper is idled each round, so results posted from background threads are
            // delivered before the check.
            ShadowLooper.idleMainLooper();
            if (check.ok()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    private static Intent waitStarted(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in the
        // one-element array for the caller.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** A loopback server: /go redirects to /files/Fapiao.PDF (the PDF), "/" is a page, the rest 404. */
    private String serve(byte[] pdf) throws Exception {
        // Port 0 picks a free port on loopback, and a backlog of 0 uses the system default.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only the exact path /files/Fapiao.PDF gets the PDF. Every other path gets the small
            // HTML body, with status 200 only for "/" and 404 for the rest.
            byte[] body = path.equals("/files/Fapiao.PDF") ? pdf : "<html>发票</html>".getBytes("UTF-8");
            int code = path.equals("/files/Fapiao.PDF") || path.equals("/") ? 200 : 404;
            // /go overrides both: it answers 302 with a relative Location and an empty body.
            if (path.equals("/go")) {
                exchange.getResponseHeaders().add("Location", "/files/Fapiao.PDF");
                code = 302;
                body = new byte[0];
            }
            // A length of -1 declares no response body. This is used for the redirect and for an
            // empty pdf; otherwise the exact length is sent.
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mServer.start();
        // Built from the bound address, so the URL carries the actual loopback IP and the chosen
        // port.
        return "http://" + mServer.getAddress().getAddress().getHostAddress() + ":" + mServer.getAddress().getPort();
    }

    /** An invoice picture drawn with a CJK font, saved as PNG. */
    private File invoice(String number, String seller) throws Exception {
        // A 1200x640 canvas. Seven lines at 80 px spacing from y=80 put the last baseline at 80 +
        // 6*80 = 560, inside the height.
        Bitmap bitmap = Bitmap.createBitmap(1200, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
        paint.setTypeface(Typeface.createFromFile(FONT));
        // Only the number and the seller change between calls. The number is what the tests read
        // back as the recognised code.
        String[] lines = {"增值税电子普通发票", "发票号码：" + number, "开票日期：2023年10月08日",
                "购买方 名称：快易科技", "销售方 名称：" + seller, "合计 ¥100.00 ¥6.00", "价税合计 ¥106.00"};
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 60, 80 + i * 80, paint);
        }
        // The file is named by the invoice number, so tests must use distinct numbers or one
        // picture overwrites another.
        File file = new File(mApp.getCacheDir(), number + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A one-page PDF holding the picture at its own size. */
    private File pdf(File png) throws Exception {
        Image image = Image.getInstance(png.getAbsolutePath());
        // Named after the PNG, for example 20231004.png.pdf.
        File file = new File(mApp.getCacheDir(), png.getName() + ".pdf");
        // The page rectangle is the image's own width and height, and all four margins are zero,
        // so the picture fills the single page.
        Document document = new Document(new Rectangle(image.getWidth(), image.getHeight()), 0, 0, 0, 0);
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        document.add(image);
        document.close();
        return file;
    }
}
