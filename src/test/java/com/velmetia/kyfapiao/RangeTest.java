/*
 * Tests the invoice list tab of MainActivity, reached through FirstActivity. The tests write
 * FaPiaoBean rows straight into FaPiaoBeanSqlUtil and reload, then check the rows, the source,
 * state, time and tag filters combined, the tag dialog, the remembered search box, the detail
 * screen, the state label and multi-selection with its share, Excel, PDF, ZIP and delete actions.
 * Every test calls start first, which sets mController and mMain. Dialog helpers always act on the
 * latest shown dialog and find controls by their visible text through a depth-first search in
 * find. mCount numbers the invoices within one test, giving each a distinct ID, code, file name
 * and colour.
 */
package com.velmetia.kyfapiao;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.velmetia.kyfapiao.AD.FirstActivity;
import com.velmetia.kyfapiao.Activity.FaPiaoDetailActivity;
import com.velmetia.kyfapiao.Activity.MainActivity;
import com.velmetia.kyfapiao.Bean.*;
import com.velmetia.kyfapiao.OCR.ImportEnum;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.youyi.yychosesdk.SDK.YYResultActivity;
import com.youyi.yyviewsdklibrary.Dialog.photoview.PhotoView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import jxl.Sheet;
import jxl.Workbook;

/** The invoice list tab: rows, filters, tags, search, detail, state label, selection and exports. */
@RunWith(RobolectricTestRunner.class)
public class RangeTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> mController;
    private MainActivity mMain;
    /**
     * Incremented by each save, giving IDs fp0, fp1 and so on, codes 00000, 00001 and so on, and
     * matching picture files.
     */
    private int mCount;

    @Test
    public void emptyListOffersImportThenRowsShowTheSavedInvoices() {
        start();
        // With an empty store the list shows its empty layout.
        assertTrue(view(R.id.id_empty_layout).isShown());
        click(R.id.id_bt_import);
        // The import dialog offers every ImportEnum name.
        for (ImportEnum value : ImportEnum.values()) assertNotNull(value.getName(), find(top(), value.getName()));
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        tap("单张图片");
        // Choosing a single picture sets codeSrcType to "Png" and starts YYResultActivity, with an
        // ACTION_GET_CONTENT Intent under the "yy_intent" extra.
        assertEquals("Png", DataUtil.codeSrcType);
        Intent pick = shadowOf(mMain).getNextStartedActivity();
        assertEquals(YYResultActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra("yy_intent")).getAction());
        ((ViewGroup) view(R.id.id_title_bar)).getChildAt(0).performClick();   // the title's import entry
        assertNotNull(find(top(), ImportEnum.PDF.getName()));

        // Each save stores right away, but the list only changes after reload.
        save("甲公司", "Camera", "1", "2024年05月06日", "机票,保险", "差旅", "报销");
        save("乙公司", "Png", null, "2024年05月07日", "纸张");
        reload();
        assertFalse(view(R.id.id_empty_layout).isShown());
        // The goods column shows only the first goods line, tags are joined with "、", and state
        // "1" gets the done label.
        assertEquals(asList("甲公司", "10.00", "2024年05月06日", "甲公司的买方", "机票", "差旅、报销", "已报销"), texts(row(0),
                R.id.id_company, R.id.id_money, R.id.id_time, R.id.id_src, R.id.id_object, R.id.id_remark, R.id.id_state_img));
        // With no tags the remark is empty, and a null state gets the not-done label.
        assertEquals(asList("", "未报销"), texts(row(1), R.id.id_remark, R.id.id_state_img));
    }

    @Test
    public void filtersApplyTogetherInTheirOrder() {
        start();
        // day(0, 0) is today, day(-1, 1) is the 2nd of last month, and day(0, -1) is yesterday.
        save("甲公司", "Camera", "1", day(0, 0), "机票", "差旅");
        save("乙公司", "Png", "1", day(-1, 1), "纸张", "办公");
        save("戊公司", "Camera", "0", "", "笔");   // no date: only the time filter leaves it out
        save("丙公司", "Png", "", "2023年03月05日", "午餐", "差旅", "餐饮");
        save("丁公司", "WX", "0", day(0, -1), "书");
        // Adding the tag to RemarkBeanSqlUtil makes the tag dialog offer it.
        RemarkBeanSqlUtil.getInstance().add(new RemarkBean(null, "差旅", "t"));
        reload();

        // The single-picture source matches rows saved with srcType "Png".
        filter(R.id.id_bt_src, "单张图片", "乙公司", "丙公司");
        assertEquals("单张图片", text(view(R.id.id_bt_src_value)));
        // Filters combine: with the Png source still set, the not-done state keeps only the row
        // whose state is empty, and the done state keeps only the row with "1".
        filter(R.id.id_bt_state, "未处理", "丙公司");   // an empty state counts as not done
        filter(R.id.id_bt_state, "已处理", "乙公司");
        filter(R.id.id_bt_src, "全部", "甲公司", "乙公司");
        // With every filter back on "全部", all five rows show in insertion order.
        filter(R.id.id_bt_state, "全部", "甲公司", "乙公司", "戊公司", "丙公司", "丁公司");

        filter(R.id.id_bt_time, "今天", "甲公司");
        filter(R.id.id_bt_time, "昨天", "丁公司");
        filter(R.id.id_bt_time, "本月");
        // The month filters are checked only for their dated rows, since yesterday and today may
        // fall in different months.
        assertTrue(shown().contains("甲公司") && !shown().contains("乙公司") && !shown().contains("丙公司"));
        filter(R.id.id_bt_time, "上个月");
        assertTrue(shown().contains("乙公司") && !shown().contains("甲公司") && !shown().contains("丙公司"));
        // 自定义: one day as both bounds, which count inclusively.
        filter(R.id.id_bt_time, "自定义");
        DatePicker picker = find(top(), DatePicker.class);
        // DatePicker months count from zero, so 2 is the third month, the month saved for 丙公司.
        picker.updateDate(2023, 2, 5);
        tap("确定");
        picker.updateDate(2023, 2, 5);
        tap("确定");
        shows("丙公司");
        filter(R.id.id_bt_time, "全部");

        click(R.id.id_bt_remark);
        // The tag filter keeps rows whose tag list contains the tag; the source filter added next
        // narrows them further.
        pressTag("差旅", false);
        assertEquals("差旅", text(view(R.id.id_bt_remark_value)));
        shows("甲公司", "丙公司");
        filter(R.id.id_bt_src, "单张拍照", "甲公司");
    }

    @Test
    public void tagDialogAddsEditsDeletesAndPicksTags() {
        start();
        save("甲公司", "Camera", "0", day(0, 0), "机票", "会议");
        save("乙公司", "Png", "0", day(0, 0), "纸张");
        reload();
        click(R.id.id_bt_remark);
        // The store already holds one tag, "全部", so grid child 1 is the add cell that follows the
        // stored tags.
        tagGrid().getChildAt(1).findViewById(R.id.id_remark_add).performClick();
        ((EditText) find(top(), EditText.class)).setText("会");
        tap("确定");
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("全部", "会"), tags());

        // A long press opens the tag's popup with edit and delete.
        pressTag("会", true);
        tap("修改标签");
        ((EditText) find(top(), EditText.class)).setText("会议");
        tap("确定");
        assertEquals(asList("全部", "会议"), tags());
        pressTag("会议", false);
        // Only the first invoice carries the renamed tag.
        shows("甲公司");

        click(R.id.id_bt_remark);
        pressTag("全部", false);
        // Choosing "全部" turns the button label back to "标签" and drops the tag filter.
        assertEquals("标签", text(view(R.id.id_bt_remark_value)));
        assertEquals(2, shown().size());

        click(R.id.id_bt_remark);
        pressTag("会议", true);
        tap("删除标签");
        assertEquals(asList("全部"), tags());
    }

    @Test
    public void searchBoxFromTheMenuIsRememberedAndMatchesAnyField() {
        start();
        save("甲公司", "Camera", "0", day(0, 0), "机票,保险", "差旅");
        save("乙公司", "Png", "0", day(0, 0), "纸张");
        reload();
        // Title bar child 2 is the menu control that opens the search box.
        View menu = ((ViewGroup) view(R.id.id_title_bar)).getChildAt(2);
        assertFalse(view(R.id.id_search_layout).isShown());
        menu.performClick();
        // Opening the search hides the menu control and saves the open state through DataUtil.
        assertTrue(view(R.id.id_search_layout).isShown() && !menu.isShown() && DataUtil.getShowSearch(mMain));

        EditText edit = view(R.id.id_search_edit);
        edit.setText("保险");   // the second goods line, not shown in the row
        shows("甲公司");
        edit.setText("差旅");
        shows("甲公司");
        // The clear control empties the box, which brings back every row and hides the control.
        click(R.id.id_clear);
        assertEquals(2, shown().size());
        assertFalse(view(R.id.id_clear).isShown());
        edit.setText("保险");
        filter(R.id.id_bt_src, "单张图片");   // a filter set while searching keeps the search
        assertEquals(0, shown().size());
        edit.setText("公司");   // the search looks within the filtered invoices
        shows("乙公司");

        // A new MainActivity replaces mMain, so view reads the new screen; it opens with the
        // search box because the open state was saved.
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(R.id.id_tab_range);
        idle();
        assertTrue(view(R.id.id_search_layout).isShown());
        click(R.id.id_search_close);
        // Closing the search clears the saved state and shows the menu control again.
        assertFalse(view(R.id.id_search_layout).isShown() || DataUtil.getShowSearch(mMain));
        assertTrue(((ViewGroup) view(R.id.id_title_bar)).getChildAt(2).isShown());
    }

    @Test
    public void rowOpensTheDetailAndTheCornerLabelFlipsAfterAsking() {
        start();
        // A null state is shown with the not-done label.
        FaPiaoBean bean = save("甲公司", "Camera", null, day(0, 0), "机票");
        reload();
        row(0).performClick();
        Intent detail = shadowOf(mMain).getNextStartedActivity();
        assertEquals(FaPiaoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(bean.getFaPiaoID(), detail.getStringExtra("faPiaoID"));
        FaPiaoDetailActivity screen = Robolectric.buildActivity(FaPiaoDetailActivity.class, detail).setup().get();
        assertEquals("甲公司", text(screen.findViewById(R.id.seller)));
        screen.findViewById(R.id.id_round_img).performClick();
        // Tapping the picture opens a PhotoView dialog showing the full 300-wide bitmap that save
        // drew.
        assertEquals(300, ((BitmapDrawable) ((PhotoView) find(top(), PhotoView.class)).getDrawable()).getBitmap().getWidth());

        TextView label = row(0).findViewById(R.id.id_state_img);
        label.performClick();
        assertEquals("修改状态", titleOf());
        // The negative button leaves the state as it was.
        button(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("未报销", text(label));
        // Each positive answer flips the state in the store: null to "1", then "1" to "0", and the
        // label follows.
        for (String state : new String[]{"1", "0"}) {
            label.performClick();
            button(AlertDialog.BUTTON_POSITIVE);
            assertEquals(state.equals("1") ? "已报销" : "未报销", text(label));
            assertEquals(state, FaPiaoBeanSqlUtil.getInstance().searchByID(bean.getFaPiaoID()).getFaPiaoState());
        }
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressSelectsRowsInTheBottomBarAndWarnsWhenNoneChosen() {
        start();
        for (String seller : new String[]{"甲公司", "乙公司", "丙公司"}) save(seller, "Png", "0", day(0, 0), "货");
        reload();
        ViewGroup bar = view(R.id.id_mybottom);
        // A long press starts selection: the tab layout and title bar hide, the bottom bars show,
        // and the pressed row is chosen.
        row(0).performLongClick();
        assertFalse(view(R.id.id_tab_layout).isShown() || view(R.id.id_title_bar).isShown());
        assertTrue(bar.isShown() && view(R.id.id_bottom_layout).isShown());
        assertEquals("已选择1个", text(bar.getChildAt(1)));
        // In selection a tap toggles a row: row 1 on, row 2 on, then row 1 off, which leaves rows
        // 0 and 2.
        row(1).performClick();
        row(2).performClick();
        row(1).performClick();
        assertEquals("已选择2个", text(bar.getChildAt(1)));
        assertTrue(row(2).findViewById(R.id.id_chose).isShown() && row(1).findViewById(R.id.id_unchose).isShown());

        // Bar child 2 toggles between choosing every row and choosing none, and its label changes
        // to match.
        bar.getChildAt(2).performClick();
        assertEquals("已选择3个 反选", text(bar.getChildAt(1)) + " " + text(bar.getChildAt(2)));
        bar.getChildAt(2).performClick();
        assertEquals("已选择0个 全选", text(bar.getChildAt(1)) + " " + text(bar.getChildAt(2)));
        for (int id : new int[]{R.id.id_bottom_share, R.id.id_bottom_excel, R.id.id_bottom_pdf, R.id.id_bottom_zip, R.id.id_bottom_del}) {
            // The toast is reset first, so each action must post its own warning.
            ShadowToast.reset();
            view(id).performClick();
            assertEquals("请至少选择一个！", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(mMain).getNextStartedActivity());

        // Back, or bar child 0, leaves selection and shows the tabs again.
        mMain.onBackPressed();
        assertTrue(view(R.id.id_tab_layout).isShown() && !bar.isShown());
        row(2).performLongClick();
        bar.getChildAt(0).performClick();
        assertTrue(view(R.id.id_tab_layout).isShown());
    }

    @Test
    public void actionsShareExportAndDeleteTheChosenInvoices() throws Exception {
        start();
        FaPiaoBean a = save("甲公司", "Png", "0", "2024年05月06日", "机票,保险");
        // The store counts three rows afterwards, so adding the same ID again replaces the row,
        // now without its spec list.
        a.setXingList(null);   // no spec list: blank cells
        FaPiaoBeanSqlUtil.getInstance().add(a);
        FaPiaoBean b = save("乙公司", "Png", "0", "2024年05月07日", "纸张");
        FaPiaoBean c = save("丙公司", "Png", "0", "2024年05月08日", "书");
        reload();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        row(0).performLongClick();
        // Rows 0 and 1 are the first two invoices saved, a and b.
        row(1).performClick();

        click(R.id.id_bottom_share);
        Intent send = shadowOf(mMain).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        HashSet<String> sent = new HashSet<>();
        for (Uri uri : send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            sent.add(read(mApp.getContentResolver().openInputStream(uri)));
        }
        // The shared streams hold exactly the bytes of the two pictures; a set is used so the
        // order does not matter.
        assertEquals(new HashSet<>(asList(read(new FileInputStream(a.getImgPath())), read(new FileInputStream(b.getImgPath())))), sent);

        // Excel: a row per goods line; the invoice's own cells and the total only on its first row.
        click(R.id.id_bottom_excel);
        Sheet sheet = Workbook.getWorkbook(savedFile("导出成功", "AAA", "分享Excel")).getSheet(0);
        // 12 columns, and a header plus three rows: two goods lines for a and one for b.
        assertEquals(12, sheet.getColumns());
        assertEquals(4, sheet.getRows());
        List<List<String>> rows = new ArrayList<>();
        for (int r = 1; r < 4; r++) {
            rows.add(new ArrayList<>());
            for (int col = 0; col < 12; col++) rows.get(r - 1).add(sheet.getCell(col, r).getContents());
        }
        assertTrue(rows.toString(), rows.containsAll(asList(
                asList(a.getCodeID(), "2024年05月06日", "甲公司的买方", "甲公司", "机票", "", "个0", "1", "10.00", "13%", "1.30", "30.00"),
                asList("", "", "", "", "保险", "", "个1", "2", "20.00", "13%", "2.60", ""),
                asList(b.getCodeID(), "2024年05月07日", "乙公司的买方", "乙公司", "纸张", "型号0", "个0", "1", "10.00", "13%", "1.30", "10.00"))));

        click(R.id.id_bottom_pdf);
        try (PDDocument document = PDDocument.load(savedFile("导出PDF成功", "kyfapiao", "分享PDF文件"))) {
            // Two pages for the two chosen invoices.
            assertEquals(2, document.getNumberOfPages());
        }
        click(R.id.id_bottom_zip);
        HashSet<String> names = new HashSet<>();
        try (ZipFile zip = new ZipFile(savedFile("压缩ZIP成功", "kyfapiao", "分享ZIP文件"))) {
            for (ZipEntry entry : Collections.list(zip.entries())) names.add(entry.getName());
        }
        // The ZIP holds the two pictures under their file names.
        assertEquals(new HashSet<>(asList(new File(a.getImgPath()).getName(), new File(b.getImgPath()).getName())), names);

        click(R.id.id_bottom_del);
        // Cancelling deletes nothing.
        button(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(3, FaPiaoBeanSqlUtil.getInstance().searchAll().size());
        click(R.id.id_bottom_del);
        assertEquals("温馨提示", titleOf());
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // After deleting, the list is read from the store again: only the unchosen invoice
        // remains, and selection mode has ended.
        shows("丙公司");   // reread from the store
        assertFalse(new File(a.getImgPath()).exists() || new File(b.getImgPath()).exists());
        assertTrue(new File(c.getImgPath()).exists() && view(R.id.id_tab_layout).isShown());
    }

    // ---- helpers ----

    private void start() {
        // Clears the first-run tip flag before FirstActivity is built. MainActivity is then built
        // from the Intent that FirstActivity starts.
        DataUtil.setFisrtTip(mApp, false);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        mController = Robolectric.buildActivity(MainActivity.class, shadowOf(first).getNextStartedActivity()).setup();
        mMain = mController.get();
        // Switches to the list tab and runs the looper so the tab is loaded.
        click(R.id.id_tab_range);
        idle();
    }

    /** Back on the screen after saving: the list reloads. */
    private void reload() {
        // Pausing and resuming makes the screen reread the store.
        mController.pause().resume();
        idle();
    }

    /** An invoice with a drawn picture; goods line i has amount (i+1)*10 and tax (i+1)*1.3. */
    private FaPiaoBean save(String seller, String src, String state, String date, String goods, String... tags) {
        int n = mCount++;
        File file = new File(mApp.getFilesDir(), "fp" + n + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(30 * n, 90, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        FaPiaoBean bean = new FaPiaoBean();
        bean.setFaPiaoID("fp" + n);
        bean.setCodeID("0000" + n);
        bean.setSrcType(src);
        bean.setFaPiaoState(state);
        bean.setImgPath(file.getAbsolutePath());
        bean.setCodedate(date);
        bean.setCodeSeller(seller);
        bean.setCodeBuyder(seller + "的买方");
        // The goods text is split on commas, and every per-line list gets one entry per goods
        // line.
        List<String> huo = asList(goods.split(","));
        int k = huo.size();
        bean.setHuoList(huo);
        bean.setXingList(lines(k, "型号%1$d", 0));
        bean.setUnitList(lines(k, "个%1$d", 0));
        bean.setNumList(lines(k, "%2$.0f", 1));
        bean.setMoneyList(lines(k, "%2$.2f", 10));
        bean.setShuiliList(Collections.nCopies(k, "13%"));
        bean.setShuieList(lines(k, "%2$.2f", 1.3));
        bean.setCodeShuiTotal(k * (k + 1) * 5 + ".00");
        bean.setRemarkList(asList(tags));
        FaPiaoBeanSqlUtil.getInstance().add(bean);
        return bean;
    }

    private static List<String> lines(int k, String format, double step) {
        List<String> lines = new ArrayList<>();
        // Format argument 1 is the index i and argument 2 is (i+1)×step; for example "%2$.2f" with
        // step 10 and i = 1 gives "20.00".
        for (int i = 0; i < k; i++) lines.add(String.format(format, i, (i + 1) * step));
        return lines;
    }

    /** Today, or the 1st of a month months away, plus days. */
    private static String day(int months, int days) {
        Calendar calendar = Calendar.getInstance();
        // Moving to the 1st before adding months avoids day overflow, for example from the 31st
        // into a shorter month. The days are added afterwards.
        if (months != 0) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MONTH, months);
        }
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy年MM月dd日").format(calendar.getTime());
    }

    /** A view of the list tab (other tabs reuse its title bar id), else of the main screen. */
    private <T extends View> T view(int id) {
        // Looks inside the list tab first because other tabs reuse ids such as the title bar's.
        T own = mMain.findViewById(R.id.id_range_layout).findViewById(id);
        return own != null ? own : mMain.findViewById(id);
    }

    private View row(int position) {
        ListView list = view(R.id.id_listview);
        // populateItems lays out the list's rows so getChildAt returns them.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    private List<String> shown() {
        ListView list = view(R.id.id_listview);
        List<String> sellers = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each adapter view afresh, so every row counts whether or not it is laid out,
            // in adapter order.
            sellers.add(text(list.getAdapter().getView(i, null, list).findViewById(R.id.id_company)));
        }
        return sellers;
    }

    private void filter(int button, String item, String... expected) {
        click(button);
        tap(item);
        // With no expected sellers the filter is only applied.
        if (expected.length > 0) shows(expected);
    }

    private void shows(String... sellers) {
        assertEquals(asList(sellers), shown());
    }

    private void click(int id) {
        view(id).performClick();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** The tag dialog's grid (maybe under a tag's popup). */
    private static GridView tagGrid() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches the newest dialog first; a tag's popup can sit on top, so the grid is taken
        // from the topmost showing dialog that has one.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            GridView grid = dialogs.get(i).findViewById(R.id.id_gridview);
            if (grid != null && dialogs.get(i).isShowing()) {
                shadowOf(grid).populateItems();
                return grid;
            }
        }
        throw new AssertionError("no tag dialog");
    }

    /** The stored tags, as the grid shows them before its add cell. */
    private static List<String> tags() {
        List<String> names = new ArrayList<>();
        for (RemarkBean bean : RemarkBeanSqlUtil.getInstance().searchAll()) names.add(bean.getRemark());
        GridView grid = tagGrid();
        // One cell per stored tag plus the add cell.
        assertEquals(names.size() + 1, grid.getChildCount());
        for (int i = 0; i < names.size(); i++) assertEquals(names.get(i), text(grid.getChildAt(i).findViewById(R.id.id_remark)));
        return names;
    }

    private static void pressTag(String name, boolean longPress) {
        View tag = find(tagGrid(), name);
        if (longPress) tag.performLongClick(); else tag.performClick();
        idle();
    }

    /** Waits for an export's "saved to" dialog, checks its share button, returns the file. */
    private File savedFile(String title, String folder, String share) throws Exception {
        // Waits up to 200 × 50 ms of real time, running the looper, until the latest dialog is an
        // AlertDialog with the expected title.
        for (int i = 0; i < 200 && !(latest() instanceof AlertDialog && title.equals(titleOf())); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(title, titleOf());
        String message = shadowOf((AlertDialog) latest()).getMessage().toString();
        // Everything after the first line of the message is taken as the saved file's path.
        File file = new File(message.substring(message.indexOf('\n') + 1));
        assertTrue(file.getPath(), file.isFile() && file.getParentFile().getName().equals(folder));
        assertEquals(share, text(((AlertDialog) latest()).getButton(AlertDialog.BUTTON_POSITIVE)));
        // Tapping share sends an ACTION_SEND carrying a file Uri for that same file.
        button(AlertDialog.BUTTON_POSITIVE);
        Intent send = shadowOf(mMain).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        return file;
    }

    private static String titleOf() {
        return String.valueOf(shadowOf((AlertDialog) latest()).getTitle());
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    private static View top() {
        return latest().getWindow().getDecorView();
    }

    private static void button(int which) {
        ((AlertDialog) latest()).getButton(which).performClick();
        idle();
    }

    private static void tap(String text) {
        View view = find(top(), text);
        assertNotNull(text, view);
        view.performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Object what) {
        // Depth-first, pre-order: a match is either an instance of the given class or a shown
        // TextView whose text equals it. Buttons are TextViews, so they match by label. The first
        // match is returned, and null when there is none.
        if (what instanceof Class ? ((Class<?>) what).isInstance(view)
                : view instanceof TextView && view.isShown() && what.equals(text(view))) return (T) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), what);
            if (found != null) return found;
        }
        return null;
    }

    private static List<String> texts(View root, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) texts.add(text(root.findViewById(id)));
        return texts;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            // ISO-8859-1 maps each byte to exactly one char, so equal strings mean equal bytes.
            return new String(stream.readAllBytes(), "ISO-8859-1");
        }
    }
}
