/*
 * Drives the tools tab end to end under Robolectric. It covers binding tools in BindToolActivity,
 * running each ToolEnum through ToolUtils, the floating ball and its settings, the live wallpaper
 * DoubleService and the quick-settings tile. startTools clears the first-tip flag and builds
 * FirstActivity before MainActivity, so each test starts from the app's own init on a later
 * launch. Helpers read started activities from the application shadow, answer result requests made
 * through YYResultActivity and its crop screen, and poll for recognition that finishes off the
 * main thread. Overlay permission is reset to denied before every test, so each test that needs it
 * grants it itself.
 */
package com.velmetia.kyfapiao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.graphics.*;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.quicksettings.Tile;
import android.service.wallpaper.WallpaperService;
import android.view.*;
import android.widget.*;

import com.android.internal.view.BaseSurfaceHolder;
import com.velmetia.kyfapiao.AD.*;
import com.velmetia.kyfapiao.Activity.MainActivity;
import com.velmetia.kyfapiao.Bind.*;
import com.velmetia.kyfapiao.OCR.OCRLanguageActivity;
import com.velmetia.kyfapiao.Service.MyTileService;
import com.velmetia.kyfapiao.Tool.OCRCameraActivity;
import com.velmetia.kyfapiao.Tool.OCRImgActivity;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.yhao.floatwindow.FloatWindow;
import com.youyi.yychosesdk.SDK.YYResultActivity;
import com.youyi.yycutsdklibrary.SDK.YYCutActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Field;
import java.util.*;

/** The tools tab: binding and running tools, the floating ball, the wallpaper and the tile. */
@RunWith(RobolectricTestRunner.class)
public class ToolTest {
    /**
     * Activities are read from this application's shadow, which also catches those started from
     * the application context rather than an activity.
     */
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Every test starts with overlays denied; tests needing the ball, the wallpaper switch or
        // the hidden tip grant it explicitly.
        ShadowSettings.setCanDrawOverlays(false);
    }

    /** A later launch: FirstActivity runs the app's init, then the tools tab. */
    private ActivityController<MainActivity> startTools() {
        // With the flag false, FirstActivity skips the agreement. Building it runs the app init,
        // and MainActivity is then built from the intent it left queued.
        DataUtil.setFisrtTip(mApp, false);
        Robolectric.buildActivity(FirstActivity.class).setup();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, next()).setup();
        c.get().findViewById(R.id.id_tab_tool).performClick();
        ShadowLooper.idleMainLooper();
        return c;
    }

    private BindToolActivity bindScreen() {
        return Robolectric.buildActivity(BindToolActivity.class).setup().get();
    }

    /**
     * Each call removes the returned intent from the queue, so two calls in a row return different
     * intents, and null means nothing more was started.
     */
    private Intent next() {
        return shadowOf(mApp).getNextStartedActivity();
    }

    private static Intent is(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void run(Context context, ToolEnum tool) {
        ToolUtils.getInstance().resloveType(context, tool);
        ShadowLooper.idleMainLooper();
    }

    private static boolean newTask(Intent intent) {
        return (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
    }

    /**
     * Takes the fourth child of a settings row as its switch, so reordering the row's children
     * breaks the cast.
     */
    private static Switch switchOf(View row) {
        return (Switch) ((ViewGroup) row).getChildAt(3);
    }

    /**
     * Clicks a button of the latest AlertDialog, chosen by a constant such as
     * Dialog.BUTTON_POSITIVE, then idles so the click's posted work runs.
     */
    private static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds every item with a fresh getView call instead of reading on-screen children, so items
     * not laid out still count. List.remove drops only the first empty name, so any further blank
     * items stay in the list.
     */
    private static List<String> names(AdapterView<?> grid) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView name = grid.getAdapter().getView(i, null, grid).findViewById(R.id.id_name);
            list.add(name.getText().toString());
        }
        list.remove("");
        return list;
    }

    /**
     * locationMove is the FloatWindow tag of the ball; get returns null once that window is gone,
     * as the overlay test checks.
     */
    private static View ball() {
        return FloatWindow.get("locationMove").getView();
    }

    private static WindowManager.LayoutParams ballAt() {
        return (WindowManager.LayoutParams) ball().getLayoutParams();
    }

    /**
     * Sends a down, move and up at (10,10) offset by (dx,dy), ten milliseconds apart, idling
     * before so the ball exists and after so its reaction runs. drag(0, 0) acts as a plain tap.
     */
    private static void drag(int dx, int dy) {
        ShadowLooper.idleMainLooper();
        View ball = ball();
        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
        ShadowLooper.idleMainLooper();
    }

    /** What the next YYResultActivity asks for answers (the crop screen: its "确定"). */
    private Intent answer(int resultCode, Intent data) {
        // YYResultActivity records one startActivityForResult, and every other queued intent is
        // drained so later next() calls see only what follows the result. A request naming a
        // component opens the crop screen: its confirm button is clicked and that screen's result
        // replaces the given code and data. An action-only request, such as a camera capture, gets
        // the given result unchanged.
        YYResultActivity r = Robolectric.buildActivity(YYResultActivity.class, next()).setup().get();
        Intent asked = shadowOf(r).getNextStartedActivityForResult().intent;
        // Empty body: the condition itself takes each queued intent until none are left.
        while (next() != null) {
        }
        if (asked.getComponent() != null) {
            YYCutActivity cut = Robolectric.buildActivity(YYCutActivity.class, asked).setup().get();
            ViewGroup root = (ViewGroup) ((ViewGroup) cut.findViewById(android.R.id.content)).getChildAt(0);
            ((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
            resultCode = shadowOf(cut).getResultCode();
            data = shadowOf(cut).getResultIntent();
        }
        shadowOf(r).receiveResult(asked, resultCode, data);
        ShadowLooper.idleMainLooper();
        return asked;
    }

    /**
     * The passed code and data do not matter here, because answer replaces them with the crop
     * screen's own result.
     */
    private void confirmCrop() {
        answer(0, null);
    }

    /** Recognition (tesseract) runs on another thread. */
    private Intent waitStarted() throws InterruptedException {
        // Polls up to 300 times, 50 ms apart (about 15 seconds), idling each time so work posted
        // back from the worker thread can start the next screen. Returns null if nothing started
        // in that time.
        Intent intent = null;
        for (int i = 0; i < 300 && intent == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            intent = next();
        }
        return intent;
    }

    private Bitmap shared() throws Exception {
        // The share goes through a chooser, so the real intent sits in EXTRA_INTENT and the
        // picture URI in its EXTRA_STREAM. The URI must come from the app's file provider and is
        // read back through the content resolver.
        Uri uri = ((Intent) next().getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.velmetia.kyfapiao.fileprovider", uri.getAuthority());
        return BitmapFactory.decodeStream(mApp.getContentResolver().openInputStream(uri));
    }

    private void install(String pack) {
        // Registers a launcher activity named pack.Main in the shadow package manager, so
        // installed checks and launch-intent lookups for that package find it.
        ComponentName launcher = new ComponentName(pack, pack + ".Main");
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    @Test
    public void bindToolsThenRunAndUnbindThemFromTheTab() {
        ActivityController<MainActivity> c = startTools();
        AdapterView<?> grid = c.get().findViewById(R.id.id_gridview_my);
        // The action of the first grid cell opens the bind screen.
        grid.getChildAt(0).findViewById(R.id.id_action).performClick();
        BindToolActivity b = Robolectric.buildActivity(BindToolActivity.class, next()).setup().get();
        ListView list = b.findViewById(R.id.id_listview);
        // The bind list holds every ToolEnum except one, so its count is one less than the enum
        // size.
        assertEquals(ToolEnum.values().length - 1, list.getAdapter().getCount());
        // Rows 2 and 0 are bound by clicking them. The play button on row 4 starts the camera
        // recognition screen, yet the grid later holds only the two clicked tools.
        list.getChildAt(2).performClick();
        list.getChildAt(0).performClick();
        list.getChildAt(4).findViewById(R.id.bt_play).performClick();
        is(OCRCameraActivity.class, next());
        ((ViewGroup) b.findViewById(R.id.id_title_bar)).getChildAt(2).performClick();
        assertTrue(b.isFinishing());

        // Pausing and resuming MainActivity makes the tab reload the bound tools it shows.
        c.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("区域截图", "文字识别"), names(grid));
        grid.getChildAt(1).performClick();
        is(OCRImgActivity.class, next());
        // A long press then the positive button unbinds the ShortCut tool: its stored flag turns
        // false and it leaves the grid.
        grid.getChildAt(0).performLongClick();
        press(Dialog.BUTTON_POSITIVE);
        assertFalse(DataUtil.getHasChose(b, "ShortCut"));
        assertEquals(Arrays.asList("文字识别"), names(grid));
    }

    @Test
    public void bindStoreIsKeptPerToolAndTheBallMenuListsItInEnumOrder() {
        // Tapping row 3 twice toggles it back off, so of rows 5, 3, 3 and 1 only rows 1 and 5 stay
        // bound. A fresh bind screen reads the same marks, showing the choice is stored, not held
        // by one screen.
        startTools();
        ListView list = bindScreen().findViewById(R.id.id_listview);
        list.getChildAt(5).performClick();
        list.getChildAt(3).performClick();
        list.getChildAt(3).performClick();
        list.getChildAt(1).performClick();
        ListView again = bindScreen().findViewById(R.id.id_listview);
        for (int i = 0; i < 6; i++) {
            assertEquals(i == 1 || i == 5, again.getChildAt(i).findViewById(R.id.id_check).isShown());
        }
        // The menu lists bound tools in enum order, not binding order, so row 1 comes before row 5
        // even though 5 was tapped first.
        MyApp.getInstance().showMenu();
        AdapterView<?> menu = ShadowDialog.getLatestDialog().findViewById(R.id.id_gridview);
        assertEquals(Arrays.asList("全屏截图", "截屏翻译"), names(menu));
    }

    @Test
    public void screenshotToolsSaveShareCropMosaicOrSend() throws Exception {
        startTools();
        BindToolActivity b = bindScreen();
        // A full screenshot saves, shows a toast and shares a picture as wide as the decor view of
        // the current activity.
        run(b, ToolEnum.ShortCutFull);
        assertEquals("截图已保存！", ShadowToast.getTextOfLatestToast());
        Bitmap full = shared();
        assertEquals(b.getWindow().getDecorView().getWidth(), full.getWidth());

        // The region screenshot goes through the crop screen, so the shared picture comes out
        // narrower than the full one.
        run(b, ToolEnum.ShortCut);
        confirmCrop();
        assertTrue(shared().getWidth() < full.getWidth());

        // The mosaic tool hands its screenshot to the mosaic screen as a file path, and that file
        // must hold data.
        run(b, ToolEnum.Matool);
        Intent mosaic = is(ToolProMosaicViewActivity.class, next());
        assertTrue(new File(mosaic.getStringExtra("imgPath")).length() > 0);

        // With the target package missing, the crop still runs but only a toast follows. Once
        // install registers the package, the send intent names a class inside it and carries the
        // picture as a stream URI.
        run(b, ToolEnum.WxCut);
        confirmCrop();
        assertEquals("请先安装微信！", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        install("com.tencent.mm");
        run(b, ToolEnum.WxCut);
        confirmCrop();
        Intent send = next();
        assertEquals("com.tencent.mm.ui.tools.AddFavoriteUI", send.getComponent().getClassName());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
    }

    @Test
    public void recogniseToolsOpenTheirScreenOrPickShootAndRecognise() throws Exception {
        startTools();
        BindToolActivity b = bindScreen();
        // Run from the application context, the started intent must carry FLAG_ACTIVITY_NEW_TASK,
        // since no activity task is there to join.
        run(mApp, ToolEnum.OCR_Photo);
        assertTrue(newTask(is(OCRImgActivity.class, next())));
        run(b, ToolEnum.OCR_Camera);
        is(OCRCameraActivity.class, next());

        // ocrResult is static, so it is cleared first to prove this run is the one that set it.
        DataUtil.ocrResult = null;
        run(b, ToolEnum.OCR_Cut);
        confirmCrop();
        is(OCRResultActivity.class, waitStarted());
        assertNotNull(DataUtil.ocrResult);

        // Grants picture and camera permissions before the pick-based tools run. A white 600x200
        // picture with 80-pixel text in the default black paint gives recognition something to
        // read.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        Bitmap bitmap = Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setTextSize(80);
        new Canvas(bitmap).drawText("HELLO 2024", 20, 130, paint);
        File picture = new File(mApp.getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked result carries a file URI, and the mosaic screen receives its absolute path
        // unchanged.
        Intent picked = new Intent().setData(Uri.fromFile(picture));
        run(b, ToolEnum.Matool_Photo);
        answer(Activity.RESULT_OK, picked);
        assertEquals(picture.getAbsolutePath(), is(ToolProMosaicViewActivity.class, next()).getStringExtra("imgPath"));

        run(b, ToolEnum.Language_Photo);
        answer(Activity.RESULT_OK, picked);
        is(OCRLanguageActivity.class, waitStarted());
        // The message argument prints the recognised text if it lacks HELLO.
        assertTrue(DataUtil.ocrResult, DataUtil.ocrResult.contains("HELLO"));

        run(b, ToolEnum.Language_Camera);
        // The camera capture request has only an action, so answer passes the cancel straight
        // back, and nothing further starts.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, answer(Activity.RESULT_CANCELED, null).getAction());
        assertNull(next());
    }

    @Test
    public void openAppToolsStartTheAppOnlyWhenInstalled() {
        startTools();
        // Each row holds the tool, its package, the name used in the not-installed toast, and the
        // expected URI scheme of the launch intent, or null when the intent has no data.
        Object[][] tools = {
                {ToolEnum.WxZxing, "com.tencent.mm", "微信", null},
                {ToolEnum.ZfbZxing, "com.eg.android.AlipayGphone", "支付宝", "alipayqr"},
                {ToolEnum.JDZxing, "com.jingdong.app.mall", "京东", null},
                {ToolEnum.MtZxing, "com.sankuai.meituan", "美团", "imeituan"},
                {ToolEnum.TbZxing, "com.taobao.taobao", "淘宝", "taobao"},
                {ToolEnum.BBZxing, "tv.danmaku.bili", "哔哩哔哩", "bilibili"},
                {ToolEnum.FSZxing, "com.ss.android.lark", "飞书", null},
                {ToolEnum.YsfZxing, "com.unionpay", "云闪付", "upwallet"}};
        for (Object[] tool : tools) {
            run(mApp, (ToolEnum) tool[0]);
            assertEquals("请先安装" + tool[2] + "！", ShadowToast.getTextOfLatestToast());
            assertNull(next());
            install((String) tool[1]);
            run(mApp, (ToolEnum) tool[0]);
            Intent intent = next();
            // A launch may name the package through its component or through setPackage, so either
            // one is accepted.
            assertEquals(tool[1], intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage());
            assertEquals(tool[0].toString(), tool[3], intent.getData() == null ? null : intent.getData().getScheme());
            assertTrue(newTask(intent));
        }
        // The APP tool opens this app's own main screen.
        run(mApp, ToolEnum.APP);
        is(MainActivity.class, next());
    }

    @Test
    public void floatBallNeedsOverlayThenItsMenuRunsToolsAndSettingsApplyAtOnce() {
        ActivityController<MainActivity> c = startTools();
        MainActivity main = c.get();
        Switch ball = switchOf(main.findViewById(R.id.id_float_layout));
        // With overlays denied, turning the ball on is refused: the switch stays off, a toast
        // shows and the overlay permission screen is requested.
        ball.performClick();
        assertFalse(ball.isChecked());
        assertEquals("请先打开悬浮权限！", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        ball.performClick();
        // Binding APP and resuming shows the ball. A drag with no movement opens its menu, and
        // choosing an item closes the menu before the tool runs in a new task.
        DataUtil.setHasChose(main, ToolEnum.APP.toString(), true);
        c.pause().resume();
        drag(0, 0);
        Dialog menu = ShadowDialog.getLatestDialog();
        AdapterView<?> grid = menu.findViewById(R.id.id_gridview);
        grid.getAdapter().getView(0, null, grid).performClick();
        assertFalse(menu.isShowing());
        assertTrue(newTask(is(MainActivity.class, next())));

        // Other tabs hold an id_title_bar too.
        ViewGroup tab = (ViewGroup) main.findViewById(R.id.id_float_layout).getParent();
        ((ViewGroup) tab.getChildAt(0)).getChildAt(2).performClick();
        // Slider changes reach the live ball at once: width progress 20 gives 200 pixels and alpha
        // progress 10 gives image alpha 100, ten times the progress in both.
        BindSettingActivity s = Robolectric.buildActivity(BindSettingActivity.class, next()).setup().get();
        ((SeekBar) s.findViewById(R.id.id_ball_seekbar_width)).setProgress(20);
        assertEquals(200, ballAt().width);
        ((SeekBar) s.findViewById(R.id.id_ball_seekbar_alpha)).setProgress(10);
        assertEquals(100, ((ImageView) ball()).getImageAlpha());

        // Turning the switch off and resuming removes the ball window, so the tag lookup returns
        // null.
        ball.performClick();
        c.pause().resume();
        assertNull(FloatWindow.get("locationMove"));
    }

    @Test
    public void ballTypeMapsToMoveStopAndSlideAndTheBallKeepsItsPlace() {
        ShadowSettings.setCanDrawOverlays(true);
        DataUtil.setShowBall(mApp, true);
        // The ball flag is set before startTools so the ball appears at launch.
        startTools();
        // The very first ball stays put whatever type is stored.
        drag(50, 60);
        assertEquals(0, ballAt().x);
        BindSettingActivity s = Robolectric.buildActivity(BindSettingActivity.class).setup().get();
        // In move mode a drag moves the ball and stores the new position, here (50, 60).
        s.findViewById(R.id.id_bt_move).performClick();
        drag(50, 60);
        assertEquals(50, DataUtil.getlocation(s, "X"));
        assertEquals(60, DataUtil.getlocation(s, "Y"));

        // In stop mode the ball keeps x 50 even after a drag of (40, 40).
        s.findViewById(R.id.id_bt_stop).performClick();
        assertEquals(50, ballAt().x);
        drag(40, 40);
        assertEquals(50, ballAt().x);

        // In slide mode, after a drag to the right, x snaps to screen width minus ball width. y is
        // stored as 60 plus the drag's 10, which is 70. A fresh settings screen shows slide still
        // selected.
        s.findViewById(R.id.id_bt_slide).performClick();
        drag(200, 10);
        int edge = s.getResources().getDisplayMetrics().widthPixels - ball().getWidth();
        assertEquals(edge, ballAt().x);
        assertEquals(edge, DataUtil.getlocation(s, "X"));
        assertEquals(70, DataUtil.getlocation(s, "Y"));
        BindSettingActivity again = Robolectric.buildActivity(BindSettingActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.id_bt_slide)).isChecked());
    }

    @Test
    public void backgroundPopUpTipShowsUntilAllowedAndOpensTheAppSettings() {
        // The tip shows while overlays are denied. Its dialog opens this app's details settings
        // through a package URI, and once overlays are allowed a resume hides it.
        ActivityController<MainActivity> c = startTools();
        View tip = c.get().findViewById(R.id.id_tip_layout);
        assertTrue(tip.isShown());
        tip.performClick();
        press(Dialog.BUTTON_POSITIVE);
        Intent settings = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.velmetia.kyfapiao", settings.getData().toString());
        ShadowSettings.setCanDrawOverlays(true);
        c.pause().resume();
        assertFalse(tip.isShown());
    }

    @Test
    public void doubleTapWallpaperSwitchOpensTheLiveWallpaperChooser() {
        startTools();
        ActivityController<BindSettingActivity> c = Robolectric.buildActivity(BindSettingActivity.class).setup();
        Switch wall = switchOf(c.get().findViewById(R.id.id_save));
        // With overlays denied, the wallpaper switch refuses and asks for the overlay permission
        // screen.
        wall.performClick();
        assertFalse(wall.isChecked());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        wall.performClick();
        // With permissions granted, the dialog's positive button opens the live wallpaper chooser
        // aimed at DoubleService.
        press(Dialog.BUTTON_POSITIVE);
        Intent chooser = next();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(mApp, DoubleService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // The chooser sets DoubleService; on resume the switch shows it runs.
        WallpaperManager.getInstance(mApp).setWallpaperComponent(
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        c.pause().resume();
        assertTrue(wall.isChecked());

        // Off clears the saved copy and the wallpaper; the tip is asked once.
        DoubleUtils.setSaveBitmap(mApp, "saved");
        // The second enable after switching off starts the chooser directly, with no dialog press.
        wall.performClick();
        assertEquals("", DoubleUtils.getSaveBitmap(mApp));
        c.pause().resume();
        assertFalse(wall.isChecked());
        wall.performClick();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, next().getAction());
    }

    /** The system's wallpaper surface: a Canvas over a Bitmap. */
    static class BitmapHolder extends BaseSurfaceHolder {
        final Bitmap mBitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        public void onUpdateSurface() {}
        public void onRelayoutContainer() {}
        public boolean onAllowLockCanvas() { return true; }
        public boolean isCreating() { return false; }
        public void setKeepScreenOn(boolean on) {}
        public Canvas lockCanvas() { return new Canvas(mBitmap); }
        public void unlockCanvasAndPost(Canvas canvas) {}
    }

    @Test
    public void doubleServiceDrawsTheSavedWallpaper() throws Exception {
        startTools();
        // A 20x10 red picture is encoded by DoubleUtils and stored as the saved copy. Pixel (5,5)
        // lies inside both it and the 60x60 surface.
        Bitmap saved = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        saved.eraseColor(Color.RED);
        DoubleUtils.setSaveBitmap(mApp, DoubleUtils.bitmapToString(saved));
        DoubleService service = Robolectric.buildService(DoubleService.class).create().get();
        // Without and with the picture permission.
        for (int i = 0; i < 2; i++) {
            assertEquals(Color.RED, shown(service).getPixel(5, 5));
            shadowOf(mApp).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        }
        // With no saved copy it copies the system's picture, saves it and draws it.
        saved.eraseColor(Color.BLUE);
        WallpaperManager.getInstance(mApp).setBitmap(saved);
        // Clearing the saved copy makes the service fall back to the system wallpaper set just
        // above.
        DoubleUtils.setSaveBitmap(mApp, "");
        assertEquals(Color.BLUE, shown(service).getPixel(5, 5));
        assertEquals(Color.BLUE, DoubleUtils.stringToBitMap(DoubleUtils.getSaveBitmap(mApp)).getPixel(5, 5));
    }

    /** What a new engine of the service draws on its surface when the wallpaper shows. */
    private static Bitmap shown(DoubleService service) throws Exception {
        // Each call makes a new engine and puts the holder into its private mSurfaceHolder by
        // reflection, so becoming visible draws into the test bitmap.
        WallpaperService.Engine engine = service.onCreateEngine();
        Field field = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
        field.setAccessible(true);
        BitmapHolder holder = new BitmapHolder();
        field.set(engine, holder);
        engine.onVisibilityChanged(true);
        return holder.mBitmap;
    }

    @Test
    public void tileServiceIsRegisteredAndKeepsItsTileActive() {
        Intent qs = new Intent("android.service.quicksettings.action.QS_TILE");
        // The manifest must register the service for the quick-settings tile action. After
        // onStartListening, the tile is active even though it was set inactive first.
        assertEquals(MyTileService.class.getName(), mApp.getPackageManager().queryIntentServices(qs, 0).get(0).serviceInfo.name);
        MyTileService service = Robolectric.buildService(MyTileService.class).create().get();
        service.getQsTile().setState(Tile.STATE_INACTIVE);
        service.onStartListening();
        assertEquals(Tile.STATE_ACTIVE, service.getQsTile().getState());
    }
}
