/*
 * Exercises importing one invoice from a picture or a camera photo under Robolectric. A tap on the
 * import grid starts a YYResultActivity that asks for permission and then for content. Its result
 * goes to SmartCropperActivity, and confirming the crop runs recognition on a worker thread before
 * FaPiaoDetailActivity opens. Pictures are drawn at run time in a CJK font, so the recognised
 * fields can be compared with known text. Other tests cover the daily recognition count kept by
 * OCRSDK, edits, actions and tags on the detail screen, and the text parser FapiaoUtils.reslove on
 * its own.
 */
package com.velmetia.kyfapiao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.*;
import android.content.pm.PackageManager;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.velmetia.kyfapiao.AD.MyApp;
import com.velmetia.kyfapiao.Activity.FaPiaoDetailActivity;
import com.velmetia.kyfapiao.Activity.MainActivity;
import com.velmetia.kyfapiao.Bean.*;
import com.velmetia.kyfapiao.Fapiao.FapiaoUtils;
import com.velmetia.kyfapiao.Fapiao.SmartCropperActivity;
import com.velmetia.kyfapiao.OCR.ImportEnum;
import com.velmetia.kyfapiao.OCR.OCRSDK;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.velmetia.kyfapiao.Util.TimeUtils;
import com.youyi.yychosesdk.SDK.YYResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** One invoice from a picture or a photo, its recognition, the daily limit, the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class ImportPictureTest {
    /**
     * The system font used to draw Chinese text; picture asserts that it exists.
     */
    private static final String FONT = "/usr/share/fonts/opentype/noto/NotoSansCJK-Regular.ttc";
    /**
     * Text lines of one invoice, drawn into the test pictures; the fields expected on the detail
     * screen are these values split apart.
     */
    private static final String[] INVOICE = {
            "发票号码：04581236",
            "开票日期：2023年05月18日",
            "购买方名称：上海星河科技有限公司",
            "销售方名称：北京晨光文具有限公司",
            "*纸制品*复印纸 A4 包 5 20.00 100.00 13% 13.00",
            "价税合计（小写）¥113.00"};

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Set by openInvoice so a test can pause and resume the detail screen.
     */
    private ActivityController<FaPiaoDetailActivity> mDetail;

    @Before
    public void setUp() {
        MyApp.getInstance().init(); // as FirstActivity does once the agreement is accepted
    }

    @Test
    public void pictureIsAskedForCroppedRecognisedAndShown() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        cell(main, ImportEnum.Png).performClick();
        // Denying the storage permission ends the flow, so no picker screen is started.
        answerPermission(main, Manifest.permission.READ_MEDIA_IMAGES, PackageManager.PERMISSION_DENIED);
        assertNull(next(main, YYResultActivity.class));

        SmartCropperActivity crop = pickPicture(main, picture(0, INVOICE));
        crop.findViewById(R.id.id_sure).performClick();
        // Confirming the crop starts recognition. waitFor polls until the detail screen's intent
        // appears, and the screen is then built from that intent.
        FaPiaoDetailActivity detail = Robolectric.buildActivity(FaPiaoDetailActivity.class, waitFor(crop, FaPiaoDetailActivity.class)).setup().get();
        String shown = "";
        // Fields are read in screen order and joined with | so that one assertion shows every
        // mismatch.
        for (int id : new int[]{R.id.code_id, R.id.code_date, R.id.buyder, R.id.seller, R.id.huo, R.id.xing, R.id.unit,
                R.id.num, R.id.money, R.id.shuili, R.id.shuie, R.id.total}) {
            shown += text(detail, id) + "|";
        }
        // The item line splits into name, model, unit, count, amount, rate and tax. The unit price
        // 20.00 is not among the fields shown.
        assertEquals("04581236|2023年05月18日|上海星河科技有限公司|北京晨光文具有限公司|*纸制品*复印纸|A4|包|5|100.00|13%|13.00|113.00|", shown);
        // The saved record is tagged with the enum constant's name.
        assertEquals("Png", FaPiaoBeanSqlUtil.getInstance().searchAll().get(0).getSrcType());
    }

    @Test
    public void photoIsCroppedAndReadAsTextWhenNoInvoiceIsFound() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        cell(main, ImportEnum.Camera).performClick();
        // With camera permission granted, the permission screen goes on to start the capture
        // intent, which names the output Uri the photo must be written to.
        answerPermission(main, Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        YYResultActivity camera = Robolectric.buildActivity(YYResultActivity.class, next(main, YYResultActivity.class)).setup().get();
        ShadowActivity.IntentForResult shoot = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.intent.getAction());
        // The number in the top band would make it an invoice; the user crops it away.
        Bitmap photo = picture(300, "发票号码：98765432", INVOICE[2], INVOICE[3], INVOICE[4], INVOICE[5]);
        // The photo is 1300 × 924 pixels (300 + 96 × 6 + 48) and is written as JPEG to the Uri
        // that the capture intent named.
        try (OutputStream out = mApp.getContentResolver().openOutputStream((Uri) shoot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Delivering RESULT_OK to the camera screen makes it pass the photo on to the cropper.
        shadowOf(camera).receiveResult(shoot.intent, Activity.RESULT_OK, null);

        SmartCropperActivity crop = Robolectric.buildActivity(SmartCropperActivity.class, next(main, SmartCropperActivity.class)).setup().get();
        View frame = ((FrameLayout) crop.findViewById(R.id.id_crop_layout)).getChildAt(0);
        // Works out where the cropper draws the photo: scaled to fit the frame less a 12 dp margin
        // on each side and then centred, so left and top give the photo's top-left corner on
        // screen.
        float pad = 12 * mApp.getResources().getDisplayMetrics().density;
        float scale = Math.min((frame.getWidth() - 2 * pad) / photo.getWidth(), (frame.getHeight() - 2 * pad) / photo.getHeight());
        float left = (frame.getWidth() - photo.getWidth() * scale) / 2;
        float top = (frame.getHeight() - photo.getHeight() * scale) / 2;
        // The top-left handle is dragged down by 250 photo pixels, below the first baseline at 96
        // and above the second at 300 + 96 + 96 = 492, so only the numbered line is cut off.
        touch(frame, MotionEvent.ACTION_DOWN, left, top);
        touch(frame, MotionEvent.ACTION_MOVE, left, top + 250 * scale);
        touch(frame, MotionEvent.ACTION_UP, left, top + 250 * scale);
        crop.findViewById(R.id.id_sure).performClick();

        // The detail screen's intent names the saved record in its faPiaoID extra.
        FaPiaoBean bean = FaPiaoBeanSqlUtil.getInstance().searchByID(waitFor(crop, FaPiaoDetailActivity.class).getStringExtra("faPiaoID"));
        // The stored image is the cropped one, at least 200 pixels shorter than the 924-pixel
        // photo.
        assertTrue(BitmapFactory.decodeFile(bean.getImgPath()).getHeight() < photo.getHeight() - 200);
        // With the number cut away, the code id is empty, and because the photo has no date line
        // the date falls back to today's start; the other lines still fill their fields.
        assertEquals("|" + TimeUtils.getTodayStart() + "|上海星河科技有限公司|北京晨光文具有限公司|[*纸制品*复印纸]|[A4]|[包]|[5]|[100.00]|[13%]|[13.00]|113.00",
                summary(bean));
    }

    @Test
    public void sixthRecognitionOfTheDayNeedsAnAdWhichIsNotShown() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES); // the day's count is then kept in a file
        // Five recognitions are already counted for today, so the next one is the sixth.
        OCRSDK.setAccountingNum(mApp, TimeUtils.getAlarmTimeDay(), 5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SmartCropperActivity crop = pickPicture(main, picture(0, "价税合计 ¥1.00"));
        crop.findViewById(R.id.id_sure).performClick();
        // The count is raised to 6 before the prompt appears, and the prompt's positive button
        // offers five more.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("每天超出5次后，需完整观看广告"));
        assertEquals(6, OCRSDK.getAccountingNum(mApp, TimeUtils.getAlarmTimeDay()));
        assertEquals("增加5次", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Pressing it without watching the ad to the end stops the flow: no detail screen is
        // started and nothing is saved.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("需要观看完整广告哦！", ShadowToast.getTextOfLatestToast());
        assertNull(next(crop, FaPiaoDetailActivity.class));
        assertTrue(FaPiaoBeanSqlUtil.getInstance().searchAll().isEmpty());
    }

    @Test
    public void fifthRecognitionAndVipRecognitionsPassTheLimit() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starting from 4, the fifth recognition passes without a prompt, and with VIP on so does
        // the sixth. Both are counted, ending at 6.
        OCRSDK.setAccountingNum(mApp, TimeUtils.getAlarmTimeDay(), 4);
        recogniseMissingPicture(main);
        DataUtil.setVip(mApp, true);
        recogniseMissingPicture(main);
        assertEquals(6, OCRSDK.getAccountingNum(mApp, TimeUtils.getAlarmTimeDay()));
    }

    @Test
    public void detailEditsAreSavedSplitOnHashAndTheListTabShows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FaPiaoDetailActivity detail = openInvoice();
        // Multi-valued fields appear as one text joined with #.
        assertEquals("*文具*签字笔#*文具*笔记本", text(detail, R.id.huo));
        assertEquals("13%#13%", text(detail, R.id.shuili));

        ((EditText) detail.findViewById(R.id.huo)).setText(" 钢笔#墨水 ");
        ((EditText) detail.findViewById(R.id.xing)).setText("A##B");
        ((EditText) detail.findViewById(R.id.unit)).setText("##");
        ((EditText) detail.findViewById(R.id.num)).setText("");
        ((EditText) detail.findViewById(R.id.total)).setText("33.90");
        mDetail.pause().resume();   // back from the share chooser: the edits stay
        ((ViewGroup) detail.findViewById(R.id.id_title_bar)).getChildAt(2).performClick(); // the menu
        // Runs the save queued by the menu click.
        ShadowLooper.idleMainLooper();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        // Saving splits each field on # and trims it. " 钢笔#墨水 " becomes two items, "A##B" keeps an
        // empty middle item, "##" is kept whole as one item, and empty fields are stored as [-].
        assertEquals("04581236|2023年05月18日|上海星河科技有限公司|北京晨光文具有限公司|[钢笔, 墨水]|[A, , B]|[##]|[-]|[-]|[13%, 13%]|[-]|33.90",
                summary(stored()));
        // Saving updates the one record instead of adding another.
        assertEquals(1, FaPiaoBeanSqlUtil.getInstance().searchAll().size());
        // After the detail screen closes, the main screen's id_range_layout is visible.
        assertTrue(main.findViewById(R.id.id_range_layout).isShown());
    }

    @Test
    public void detailMarksCopiesChecksSharesEnlargesAndDeletes() throws Exception {
        FaPiaoDetailActivity detail = openInvoice();
        ShadowLooper.idleMainLooper();
        // The 320x240 picture from openInvoice is shown at its full height.
        assertEquals(240, height((ImageView) detail.findViewById(R.id.id_img)));
        // The mark is written to the database at once, which stored() confirms by reading through
        // a fresh session.
        detail.findViewById(R.id.id_done).performClick();
        assertEquals("未报销", ((TextView) detail.findViewById(R.id.id_done)).getText().toString());
        assertEquals("1", stored().getFaPiaoState());

        // Copy puts labelled, newline-separated text on the clipboard, and multi-valued fields
        // keep their # joins.
        detail.findViewById(R.id.id_copy).performClick();
        String copied = ((ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied.startsWith("发票号码:04581236\n发票日期:2023年05月18日\n购买方:上海星河科技有限公司\n"));
        assertTrue(copied.contains("货物名称:*文具*签字笔#*文具*笔记本\n"));

        // The check button hides the image, and a second click shows it again.
        detail.findViewById(R.id.id_check).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.id_img).getVisibility());
        detail.findViewById(R.id.id_check).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.id_img).getVisibility());

        // Share wraps an ACTION_SEND in a chooser. Its stream is a FileProvider Uri under this
        // package's authority, and the image behind it keeps the 240-pixel height.
        detail.findViewById(R.id.id_share).performClick();
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(mApp.getPackageName() + ".fileprovider", uri.getAuthority());
        assertEquals(240, BitmapFactory.decodeStream(mApp.getContentResolver().openInputStream(uri)).getHeight());

        // Tapping the round image opens a dialog whose content view's first child shows the
        // picture at full size.
        detail.findViewById(R.id.id_round_img).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(240, height((ImageView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)));

        // Confirming the delete removes the record and closes the screen.
        detail.findViewById(R.id.id_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(stored());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void detailTagsAreAddedImportedRenamedAndRemoved() {
        // One tag already exists, so the import dialog has a name to offer.
        RemarkBeanSqlUtil.getInstance().add(new RemarkBean(null, "餐饮", TimeUtils.getCurrentTime()));
        FaPiaoDetailActivity detail = openInvoice();
        GridView tags = detail.findViewById(R.id.id_gridview);
        // The grid count is the number of tags plus one, because the add cell comes after the
        // tags.
        assertEquals(1, tags.getCount()); // only the add cell

        tags.getChildAt(0).findViewById(R.id.id_remark_add).performClick();
        clickInDialog("新建标签");
        // An empty name leaves the invoice's tag list unchanged.
        clickInDialog("确定"); // an empty name is ignored
        assertTrue(stored().getRemarkList().isEmpty());
        tags.getChildAt(0).findViewById(R.id.id_remark_add).performClick();
        clickInDialog("新建标签");
        edit().setText("差旅");
        clickInDialog("确定");
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());

        // With one tag in place, the add cell has moved to index 1.
        tags.getChildAt(1).findViewById(R.id.id_remark_add).performClick();
        clickInDialog("导入标签");
        clickInDialog("餐饮");
        // Imported tags are added after the existing ones.
        assertEquals(Arrays.asList("差旅", "餐饮"), stored().getRemarkList());

        tags.getChildAt(0).findViewById(R.id.id_remark).performClick();
        clickInDialog("修改标签");
        edit().setText("交通");
        clickInDialog("确定");
        assertEquals("交通", ((TextView) tags.getChildAt(0).findViewById(R.id.id_remark)).getText().toString());
        assertEquals(Arrays.asList("交通", "餐饮"), stored().getRemarkList());
        // Renaming also updates the shared tag table. Row 0 is 餐饮 from the start, and row 1 is the
        // tag created in this test.
        assertEquals("交通", RemarkBeanSqlUtil.getInstance().searchAll().get(1).getRemark());

        // Removing 餐饮 leaves one tag plus the add cell, so the count is 2.
        tags.getChildAt(1).findViewById(R.id.id_remark).performClick();
        clickInDialog("删除标签");
        assertEquals(Arrays.asList("交通"), stored().getRemarkList());
        assertEquals(2, tags.getCount());
    }

    @Test
    public void recognisedTextIsParsedIntoTheInvoice() {
        DataUtil.codeSrcType = "";
        // reslove takes an image path, a source type and the recognised text. These lines have
        // spaced-out labels, the seller before the buyer, an item without a model and a total
        // written with a thousands separator.
        FaPiaoBean bean = FapiaoUtils.getInstance().reslove("/p.jpg", "png", String.join("\n",
                "发 票 号 码 ： 12345678",
                "开票日期：2024年3月7日",
                "销 售 方 名称：乙公司",
                "名称：甲公司",
                "* 办公用品 * 打印纸 A4 包 5 20.00 100.00 13% 13.00",
                "咖啡 杯 2 15 30.00 免税 ***",
                "合 计 ¥130.00 ¥13.00",
                "价税合计（大写）壹佰肆拾叁元整（小写）￥1,143.00"));
        // Spaces inside labels are dropped, so 12345678 is found. 2024年3月7日 is padded to 03 and
        // 07, the bare 名称 line gives the buyer, the 咖啡 entry has an empty model, and ￥1,143.00
        // loses its comma.
        assertEquals("12345678|2024年03月07日|甲公司|乙公司|[*办公用品*打印纸, 咖啡]|[A4, ]|[包, 杯]|[5, 2]|[100.00, 30.00]|[13%, 免税]|[13.00, ***]|1143.00",
                summary(bean));
        assertEquals("png", bean.getSrcType());

        // Without labels, a yyyy-M-d date is still found and the total becomes 30.10, the amount
        // on the last line. Text with no date gets today's start.
        FaPiaoBean other = FapiaoUtils.getInstance().reslove("/p.jpg", "png", "日期 2024-3-7\n¥12.50 ¥8.00\n¥30.10");
        assertEquals("2024年03月07日", other.getCodedate());
        assertEquals("30.10", other.getCodeShuiTotal());
        assertEquals(TimeUtils.getTodayStart(), FapiaoUtils.getInstance().reslove("/p.jpg", "png", "无日期").getCodedate());
    }

    /** The field values in the detail screen's order, lists as [a, b]. */
    private static String summary(FaPiaoBean b) {
        // TextUtils.join calls toString on each value, so lists print as [a, b] and a null field
        // would print as null.
        return TextUtils.join("|", new Object[]{b.getCodeID(), b.getCodedate(), b.getCodeBuyder(), b.getCodeSeller(), b.getHuoList(),
                b.getXingList(), b.getUnitList(), b.getNumList(), b.getMoneyList(), b.getShuiliList(), b.getShuieList(), b.getCodeShuiTotal()});
    }

    /** The permission screen the tap started asks for permission; answer it as the user does. */
    private static void answerPermission(MainActivity main, String permission, int answer) {
        YYResultActivity ask = Robolectric.buildActivity(YYResultActivity.class, next(main, YYResultActivity.class)).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        // The request is answered by calling onRequestPermissionsResult directly, because
        // Robolectric shows no system dialog to tap.
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer});
    }

    /** Grants storage, taps "单张图片" and answers the system picker with the picture (as a content:// Uri). */
    private SmartCropperActivity pickPicture(MainActivity main, Bitmap bitmap) {
        File picture = save(bitmap, new File(mApp.getCacheDir(), "picked.png"));
        // Granted before the tap, so the permission screen goes straight on to ACTION_GET_CONTENT.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        cell(main, ImportEnum.Png).performClick();
        YYResultActivity picker = Robolectric.buildActivity(YYResultActivity.class, next(main, YYResultActivity.class)).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Uses the same packageName + ".fileprovider" authority that the detail screen's share is
        // checked against.
        Uri uri = FileProvider.getUriForFile(mApp, mApp.getPackageName() + ".fileprovider", picture);
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        return Robolectric.buildActivity(SmartCropperActivity.class, next(main, SmartCropperActivity.class)).setup().get();
    }

    /** Recognition of a picture that is not there fails at once in the OCR stand-in, without tesseract. */
    private void recogniseMissingPicture(MainActivity main) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // The callback counts down the latch and may run on another thread; awaiting it for up to
        // 20 s keeps the test from ending first.
        OCRSDK.getInstance().startFapiao(main, new File(mApp.getFilesDir(), "none.jpg").getPath(), (isSuc, result, msg) -> done.countDown());
        // No dialog may appear, which shows that the daily limit let this call through.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    /** Stores invoice "f1" with a 320x240 picture and opens the detail screen on it. */
    private FaPiaoDetailActivity openInvoice() {
        FaPiaoBean bean = new FaPiaoBean();
        bean.setFaPiaoID("f1");
        // The blank 320x240 bitmap supplies the 240-pixel height that the detail tests check.
        bean.setImgPath(save(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888), new File(mApp.getFilesDir(), "f1.png")).getPath());
        bean.setCodeID("04581236");
        bean.setCodedate("2023年05月18日");
        bean.setCodeBuyder("上海星河科技有限公司");
        bean.setCodeSeller("北京晨光文具有限公司");
        bean.setHuoList(Arrays.asList("*文具*签字笔", "*文具*笔记本"));
        bean.setShuiliList(Arrays.asList("13%", "13%"));
        // A mutable empty list, so tags can be added to it later.
        bean.setRemarkList(new ArrayList<String>());
        FaPiaoBeanSqlUtil.getInstance().add(bean);
        Intent intent = new Intent(mApp, FaPiaoDetailActivity.class).putExtra("faPiaoID", "f1");
        // Kept in mDetail for the pause and resume in the edit test.
        mDetail = Robolectric.buildActivity(FaPiaoDetailActivity.class, intent).setup();
        return mDetail.get();
    }

    /** The record as the database holds it (a fresh session, not the cached entity). */
    private FaPiaoBean stored() {
        FaPiaoBeanSqlUtil.getInstance().initDbHelp(mApp);
        return FaPiaoBeanSqlUtil.getInstance().searchByID("f1");
    }

    private static View cell(MainActivity main, ImportEnum importEnum) {
        // Grid children follow ImportEnum order, so the ordinal picks the cell.
        return ((GridView) main.findViewById(R.id.id_gridview)).getChildAt(importEnum.ordinal());
    }

    /** The next screen started (all Activities share one list) of the given class, or null; others are skipped. */
    private static Intent next(Activity activity, Class<?> screen) {
        Intent intent;
        // Intents for other classes are consumed and dropped during the search.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Polls the main looper until the screen is started (recognition runs on a worker thread). */
    private static Intent waitFor(Activity activity, Class<?> screen) throws InterruptedException {
        Intent intent = null;
        // Up to 600 tries 100 ms apart, about a minute in all, because recognition runs on a
        // worker thread and posts its result back.
        for (int i = 0; i < 600 && intent == null; i++, Thread.sleep(100)) {
            ShadowLooper.idleMainLooper();
            intent = next(activity, screen);
        }
        // Fails with the screen's class name if nothing arrived.
        assertNotNull(screen.getName(), intent);
        return intent;
    }

    private static String text(Activity activity, int id) {
        // The detail fields are EditTexts, so the cast fails for any other view.
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static int height(ImageView view) {
        // Reads the height of the bitmap itself rather than of the view, so on-screen scaling does
        // not matter.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and coordinates matter
        // here.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void clickInDialog(String text) {
        View view = ImportTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
        // Idling lets the click's effects finish before the next step reads them.
        ShadowLooper.idleMainLooper();
    }

    private static EditText edit() {
        return (EditText) ImportTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null);
    }

    /** Lines drawn large in a CJK font, black on white; a gap of top pixels after the first. */
    private static Bitmap picture(int top, String... lines) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Checking the font first makes a missing font fail here instead of as a recognition
        // mismatch later.
        assertTrue(new File(FONT).isFile());
        paint.setTypeface(Typeface.createFromFile(FONT));
        paint.setTextSize(48);
        paint.setColor(Color.BLACK);
        // A width of 1300 fits the longest line at 48 px. The height is top + 96 per line + 48, so
        // picture(0, INVOICE) is 0 + 576 + 48 = 624 high.
        Bitmap bitmap = Bitmap.createBitmap(1300, top + 96 * lines.length + 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < lines.length; i++) {
            // Baselines are 96 apart, starting at 96. Every line after the first is pushed down by
            // top, which leaves the gap below line one.
            canvas.drawText(lines[i], 50, (i == 0 ? 0 : top) + 96 * i + 96, paint);
        }
        return bitmap;
    }

    private static File save(Bitmap bitmap, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality argument. Any I/O error fails the test as an AssertionError.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return file;
    }
}
