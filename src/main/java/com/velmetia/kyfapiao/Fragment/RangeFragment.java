/*
 * Lists the stored FaPiaoBean records from FaPiaoBeanSqlUtil, narrowed by source, state, date
 * range and tag criteria and then by a free-text search, and lets the user select rows to delete
 * or export them. onResume clears the criteria and calls showFapiaoListView, which reloads every
 * row, passes it through the filter methods and binds a new FapiaoAdapter; the search watcher then
 * narrows that filtered list again. A long press enters choose mode, where mChoseSet collects bean
 * IDs that the bottom buttons turn into a deletion, an Excel sheet, a merged PDF, a ZIP or a
 * multi-image share, each reloading the beans by ID. A tag dialog backed by RemarkAdapter edits
 * the stored tags and sets the tag filter. The host context must be a MainActivity, since it is
 * cast to one for the bottom bar, imports and UI-thread callbacks.
 */
package com.velmetia.kyfapiao.Fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.czy1121.view.CornerLabelView;
import com.google.gson.Gson;
import com.velmetia.kyfapiao.AD.OnBasicListener;
import com.velmetia.kyfapiao.Activity.FaPiaoDetailActivity;
import com.velmetia.kyfapiao.Activity.MainActivity;
import com.velmetia.kyfapiao.Bean.FaPiaoBean;
import com.velmetia.kyfapiao.Bean.FaPiaoBeanSqlUtil;
import com.velmetia.kyfapiao.Bean.RemarkBean;
import com.velmetia.kyfapiao.Bean.RemarkBeanSqlUtil;
import com.velmetia.kyfapiao.Bind.PDFUtils;
import com.velmetia.kyfapiao.OCR.CodeAction;
import com.velmetia.kyfapiao.OCR.ImportEnum;
import com.velmetia.kyfapiao.R;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.velmetia.kyfapiao.Util.ExcelUtil;
import com.velmetia.kyfapiao.Util.LayoutDialogUtil;
import com.velmetia.kyfapiao.Util.StateBarUtil;
import com.velmetia.kyfapiao.Util.TimeUtils;
import com.velmetia.kyfapiao.Util.ZipUtilOld;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.core.XDialog;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnDateBackRange;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnInputConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnViewBack;
import com.youyi.yyviewsdklibrary.View.MyButtomView;
import com.youyi.yyviewsdklibrary.View.MyImgTextView;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RangeFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "HomeFragment";

    MyImgTextView mIdBottomShare;
    MyImgTextView mIdBottomExcel;
    MyImgTextView mIdBottomPdf;
    MyImgTextView mIdBottomZip;
    MyImgTextView mIdBottomDel;
    TitleBarView mIdTitleBar;
    EditText mIdSearchEdit;
    ImageView mIdClear;
    ImageView mIdSearchClose;
    LinearLayout mIdSearchLayout;
    MyButtomView mIdMybottom;
    RelativeLayout mIdHomeMain;
    TextView mIdBtImport;
    LinearLayout mIdEmptyLayout;
    TextView mIdBtSrcValue;
    LinearLayout mIdBtSrc;
    TextView mIdBtStateValue;
    LinearLayout mIdBtState;
    TextView mIdBtTimeValue;
    LinearLayout mIdBtTime;
    TextView mIdBtRemarkValue;
    LinearLayout mIdBtRemark;
    LinearLayout mIdTopMenuLayout;
    ListView mIdListview;
    /**
     * Set only by the one-argument constructor. It is cast to Activity for the status-bar padding
     * and to MainActivity in several places, so it must be the hosting MainActivity before
     * onCreateView runs.
     */
    private Context mContext;
    LinearLayout mIdBottomLayout;
    LinearLayout mIdRangeLayout;
    /**
     * True while the select-all button is in its "all selected" state; each press of that button
     * flips it, and leaving choose mode resets it to false.
     */
    private boolean mAllChoseFlag;
    /**
     * Choose mode flag. FapiaoAdapter.getView reads it to decide whether rows show the check icons
     * and whether a click toggles selection or opens the detail screen.
     */
    private boolean mChoseFlag;
    /**
     * FaPiaoID values of the selected rows. Being a HashSet, it ignores duplicates and has no
     * defined order, so the Excel rows, PDF pages and ZIP entries follow set iteration order
     * rather than list order.
     */
    private Set<String> mChoseSet = new HashSet<>();
    /**
     * The list left after the four criteria are applied; the search watcher filters this list,
     * never the full stored set, so search and filters combine.
     */
    private List<FaPiaoBean> mFaPiaoBeanList;
    private FapiaoAdapter mFapiaoAdapter;
    /**
     * Last search text. setData writes it back into this field, so an empty query leaves it null.
     */
    private String mSearchName;
    /**
     * Each criterion uses the empty string for "no filter"; the matching filter method then
     * returns its input list unchanged.
     */
    private String mFilterSrc;
    private String mFilterState;
    /**
     * Both bounds use the "yyyy年MM月dd日" form that filterTime parses, and the time filter applies
     * only when both are non-empty.
     */
    private String mFilterTimeStart;
    private String mFilterTimeEnd;
    /**
     * Tag text matched by substring against each bean's remark list; empty means every bean
     * passes.
     */
    private String mFilterRemark;
    private RemarkAdapter mRemarkAdapter;
    /**
     * Tags shown in the current tag dialog; replaced each time showRemarkDialog runs.
     */
    private List<RemarkBean> mRemarkBeanList;


    /**
     * Leaves mContext null, so views built from this constructor fail at the first cast of
     * mContext.
     */
    public RangeFragment() {

    }

    /**
     * The context passed here is used for every view inflation, dialog and database-backed action
     * in this fragment.
     */
    public RangeFragment(Context context) {
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fm_range, null);

        mIdTitleBar = (TitleBarView) inflate.findViewById(R.id.id_title_bar);
        mIdMybottom = (MyButtomView) inflate.findViewById(R.id.id_mybottom);
        mIdHomeMain = (RelativeLayout) inflate.findViewById(R.id.id_home_main);
        mIdBtImport = (TextView) inflate.findViewById(R.id.id_bt_import);
        mIdEmptyLayout = (LinearLayout) inflate.findViewById(R.id.id_empty_layout);
        mIdBtSrcValue = (TextView) inflate.findViewById(R.id.id_bt_src_value);
        mIdBtSrc = (LinearLayout) inflate.findViewById(R.id.id_bt_src);
        mIdBtStateValue = (TextView) inflate.findViewById(R.id.id_bt_state_value);
        mIdBtState = (LinearLayout) inflate.findViewById(R.id.id_bt_state);
        mIdBtTimeValue = (TextView) inflate.findViewById(R.id.id_bt_time_value);
        mIdBtTime = (LinearLayout) inflate.findViewById(R.id.id_bt_time);
        mIdBtRemarkValue = (TextView) inflate.findViewById(R.id.id_bt_remark_value);
        mIdBtRemark = (LinearLayout) inflate.findViewById(R.id.id_bt_remark);
        mIdTopMenuLayout = (LinearLayout) inflate.findViewById(R.id.id_top_menu_layout);
        mIdSearchEdit = (EditText) inflate.findViewById(R.id.id_search_edit);
        mIdClear = (ImageView) inflate.findViewById(R.id.id_clear);
        mIdSearchClose = (ImageView) inflate.findViewById(R.id.id_search_close);
        mIdSearchLayout = (LinearLayout) inflate.findViewById(R.id.id_search_layout);
        mIdListview = (ListView) inflate.findViewById(R.id.id_listview);
        mIdBottomShare = (MyImgTextView) inflate.findViewById(R.id.id_bottom_share);
        mIdBottomExcel = (MyImgTextView) inflate.findViewById(R.id.id_bottom_excel);
        mIdBottomPdf = (MyImgTextView) inflate.findViewById(R.id.id_bottom_pdf);
        mIdBottomZip = (MyImgTextView) inflate.findViewById(R.id.id_bottom_zip);
        mIdBottomDel = (MyImgTextView) inflate.findViewById(R.id.id_bottom_del);
        mIdBottomLayout = (LinearLayout) inflate.findViewById(R.id.id_bottom_layout);
        mIdRangeLayout = (LinearLayout) inflate.findViewById(R.id.id_range_layout);

        // Every one of these views is routed to onClick, which tells them apart by view ID.
        mIdBtImport.setOnClickListener(this);
        mIdBtSrc.setOnClickListener(this);
        mIdBtState.setOnClickListener(this);
        mIdBtTime.setOnClickListener(this);
        mIdBtRemark.setOnClickListener(this);
        mIdClear.setOnClickListener(this);
        mIdSearchClose.setOnClickListener(this);
        mIdBottomShare.setOnClickListener(this);
        mIdBottomExcel.setOnClickListener(this);
        mIdBottomPdf.setOnClickListener(this);
        mIdBottomZip.setOnClickListener(this);
        mIdBottomDel.setOnClickListener(this);
        // Requires mContext to be an Activity; the main layout gets top padding through
        // StateBarUtil.
        StateBarUtil.setPadding((Activity) mContext, mIdHomeMain);

        showGridView();
        setView();
        setEdit();
        return inflate;
    }

    private void showGridView() {

    }

    private void setView() {
        // The title bar's menu icon opens the search bar, and its back icon opens the import popup
        // instead of navigating back.
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onMenuClick(View v) {
                // The search bar's visibility is stored through DataUtil so onResume can restore
                // it on the next visit.
                DataUtil.setShowSearch(mContext, true);
                mIdSearchLayout.setVisibility(View.VISIBLE);
                // The menu icon is hidden while the search bar is shown; the search close button
                // reverses both steps.
                mIdTitleBar.showIvMenu(false);
            }

            @Override
            public void onBackClick(View v) {
                // Same popup as the empty-state import button, anchored at the clicked icon.
                addFaPiao(v);
            }
            @Override
            public void onTitleClick(View v) {

            }
        });
        // Bar shown only in choose mode: cancel leaves the mode, the sure button toggles
        // select-all.
        mIdMybottom.setOnItemClickListener(new MyButtomView.onItemClickListener() {
            @Override
            public void onCancelClick(View v) {
                // Leaving choose mode clears mChoseSet and resets mAllChoseFlag inside
                // showChoseView.
                showChoseView(false);
            }

            @Override
            public void onSureClick(View v) {
                // Toggled before use, so the first press after entering choose mode selects all.
                mAllChoseFlag=!mAllChoseFlag;
                if(mAllChoseFlag){
                    mIdMybottom.setTvSure("反选");
                    // Takes the adapter's current list, which may be narrowed by the search, so
                    // only the rows on screen are added. Example: 10 filtered rows, search leaves
                    // 3, select-all adds those 3 IDs.
                    for (FaPiaoBean faPiaoBean : mFapiaoAdapter.getList()) {
                        mChoseSet.add(faPiaoBean.getFaPiaoID());
                    }
                }else{
                    mIdMybottom.setTvSure("全选");
                    // Clearing removes every selected ID, including any picked before a search
                    // narrowed the list.
                    mChoseSet.clear();
                }
                // The title always reflects the set size, so IDs already selected are not counted
                // twice.
                mIdMybottom.setTitle("已选择" + mChoseSet.size() + "个");
                // Rows read mChoseSet during getView, so a redraw is needed for the check icons to
                // change.
                mFapiaoAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Opens a popup with one entry per ImportEnum constant; the chosen constant goes to CodeAction
     * together with the hosting MainActivity.
     */
    private void addFaPiao(View v) {
        ImportEnum[] values = ImportEnum.values();
        List<String> strings=new ArrayList<>();
        for (ImportEnum value : values) {
            strings.add(value.getName());
        }
        // The item order matches ImportEnum.values(), so the popup position indexes the values
        // array directly.
        String[] items = strings.toArray(new String[strings.size()]);
        YYSDK.getInstance().showPopup(mContext, items, null, v, new OnSelectListener() {
            @Override
            public void onSelect(int position, String tag) {
                // Requires mContext to be a MainActivity.
                MainActivity mainActivity= (MainActivity) mContext;
                CodeAction.getInstance().doAction(mainActivity,values[position]);
            }
        });
    }

    /**
     * Installs the live search on the search box; only onTextChanged does work.
     */
    private void setEdit() {
        mIdSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including programmatic setText calls from onResume,
                // showFapiaoListView and the clear button.
                mSearchName = s.toString();
                if (TextUtils.isEmpty(mSearchName)) {
                    mIdClear.setVisibility(View.GONE);
                    // The watcher can run before showFapiaoListView has built an adapter, for
                    // example when onResume clears the box, so the adapter is checked for null.
                    if (mFapiaoAdapter != null) {
                        // An empty query shows mFaPiaoBeanList again: the invoices that the
                        // source, state, time and tag filters leave.
                        mFapiaoAdapter.setData(mFaPiaoBeanList, null);
                    }
                } else {
                    mIdClear.setVisibility(View.VISIBLE);
                    // A fresh result list is built for each keystroke from mFaPiaoBeanList, so
                    // deleting characters widens the result again.
                    List<FaPiaoBean> searchList = new ArrayList<>();
                    // 数据过滤
                    if (mFaPiaoBeanList != null && mFaPiaoBeanList.size() > 0) {
                        for (FaPiaoBean bean : mFaPiaoBeanList) {
                            String json = new Gson().toJson(bean);
                            if (json.contains(mSearchName)) {
                                searchList.add(bean);
                            }
                        }
                        // When mFaPiaoBeanList is empty nothing is set; the adapter was built on
                        // that same empty list, so it already shows no rows.
                        if (mFapiaoAdapter != null) {
                            mFapiaoAdapter.setData(searchList, mSearchName);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onResume() {
        // Each return to this fragment starts from a clean state: no criteria, no selection and a
        // fresh reload.
        super.onResume();
        // Only the criteria fields are cleared here; the filter button labels are set in the popup
        // and tag callbacks.
        mFilterSrc="";
        mFilterState="";
        mFilterTimeStart="";
        mFilterTimeEnd="";
        mFilterRemark="";
        // Also hides the bottom action bars and calls MainActivity.showBottom(false).
        showChoseView(false);
        // Search bar visibility and the title menu icon are kept opposite, both derived from the
        // stored DataUtil value.
        mIdSearchLayout.setVisibility(DataUtil.getShowSearch(mContext) ? View.VISIBLE : View.GONE);
        mIdTitleBar.showIvMenu(!DataUtil.getShowSearch(mContext));
        // Clearing the text fires the watcher, which shows the unsearched list once an adapter
        // exists.
        if(mIdSearchEdit.getVisibility()==View.VISIBLE){
            mIdSearchEdit.setText("");
        }
        // Rebuilds the list with the criteria just cleared.
        showFapiaoListView();

    }

    /**
     * Reloads all invoices and applies the filters in a fixed order: source, state, time, tag.
     * Each filter returns its input list as-is when its criterion is empty, so with no filters set
     * mFaPiaoBeanList is the same list object as all.
     */
    private void showFapiaoListView() {
        List<FaPiaoBean> all = FaPiaoBeanSqlUtil.getInstance().searchAll();
        //处理来源
        List<FaPiaoBean> list1 = filterSrc(mFilterSrc, all);
        //处理状态
        List<FaPiaoBean> list2 = filterState(mFilterState, list1);
        //处理时间
        List<FaPiaoBean> list3 = filterTime(mFilterTimeStart, mFilterTimeEnd, list2);
        //处理标签
        mFaPiaoBeanList = filterRemark(mFilterRemark, list3);
        // A fresh adapter is created on every refresh; setting the search text again reapplies
        // the search to the new list.
        mFapiaoAdapter = new FapiaoAdapter(mFaPiaoBeanList);
        mIdListview.setAdapter(mFapiaoAdapter);
        mIdSearchEdit.setText(mIdSearchEdit.getText());
        // The empty view depends on the total stored count, not on the filtered count. A filter
        // that matches nothing shows an empty list rather than the empty layout.
        if (all.size() > 0) {
            mIdEmptyLayout.setVisibility(View.GONE);
        } else {
            mIdEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 筛选来源
     *
     * @param mFilterSrc
     * @param mFaPiaoBeanList
     * @return
     */
    private List<FaPiaoBean> filterSrc(String mFilterSrc, List<FaPiaoBean> mFaPiaoBeanList) {
        // Empty criterion returns the same list object, not a copy.
        if (TextUtils.isEmpty(mFilterSrc)) {
            return mFaPiaoBeanList;
        }
        List<FaPiaoBean> list = new ArrayList<>();
        if (mFaPiaoBeanList.size() > 0) {
            for (FaPiaoBean faPiaoBean : mFaPiaoBeanList) {
                String srcType = faPiaoBean.getSrcType();
                // A bean with an empty source type never matches a non-empty criterion.
                if (!TextUtils.isEmpty(srcType)) {
                    // Exact match against the toString() of the ImportEnum constant chosen in the
                    // source popup.
                    if (srcType.equals(mFilterSrc)) {
                        list.add(faPiaoBean);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Keeps beans whose state equals the criterion; the popup sets "1" or "0".
     */
    private List<FaPiaoBean> filterState(String mFilterState, List<FaPiaoBean> mFaPiaoBeanList) {
        if (TextUtils.isEmpty(mFilterState)) {
            return mFaPiaoBeanList;
        }
        List<FaPiaoBean> list = new ArrayList<>();
        if (mFaPiaoBeanList.size() > 0) {
            for (FaPiaoBean faPiaoBean : mFaPiaoBeanList) {
                String faPiaoState = faPiaoBean.getFaPiaoState();
                // A bean with no state counts as "0", the same default FapiaoAdapter uses for its
                // label. Example: criterion "0" keeps beans with state "0" and beans with an empty
                // state; criterion "1" keeps only state "1".
                if(TextUtils.isEmpty(faPiaoState)){
                    faPiaoState="0";
                }
                if (faPiaoState.equals(mFilterState)) {
                    list.add(faPiaoBean);
                }
            }
        }
        return list;
    }

    /**
     * Keeps beans that carry at least one remark containing the criterion; beans with a null or
     * empty remark list never pass a non-empty criterion.
     */
    private List<FaPiaoBean> filterRemark(String mFilterRemark, List<FaPiaoBean> mFaPiaoBeanList) {
        if (TextUtils.isEmpty(mFilterRemark)) {
            return mFaPiaoBeanList;
        }
        List<FaPiaoBean> list = new ArrayList<>();
        if (mFaPiaoBeanList.size() > 0) {
            for (FaPiaoBean faPiaoBean : mFaPiaoBeanList) {
                List<String> remarkList = faPiaoBean.getRemarkList();
                if (remarkList != null && remarkList.size() > 0) {
                    for (String remark : remarkList) {
                        // contains already covers equality, so this is a substring test. Example:
                        // criterion "ab" matches a remark "xaby"; the break stops after the first
                        // hit so a bean is added once.
                        if(remark.equals(mFilterRemark) ||remark.contains(mFilterRemark)){
                            list.add(faPiaoBean);
                            break;
                        }
                    }
                }
            }
        }
        return list;
    }

    private List<FaPiaoBean> filterTime(String mFilterTimeStart, String mFilterTimeEnd, List<FaPiaoBean> mFaPiaoBeanList) {
        // If either bound is missing the whole list passes unchanged.
        if (TextUtils.isEmpty(mFilterTimeStart) || TextUtils.isEmpty(mFilterTimeEnd)) {
            return mFaPiaoBeanList;
        }
        List<FaPiaoBean> list = new ArrayList<>();
        if (mFaPiaoBeanList.size() > 0) {
            // A bean whose date fails to parse is left out and the scan goes on; a bound that fails
            // to parse yields an empty list.
            try {
                // The pattern has no time part, so bounds and bean dates all parse to midnight and
                // the comparison below is by day.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                Date dateStart = sdf.parse(mFilterTimeStart);
                // A parse failure of either bound jumps to the outer catch before the loop,
                // leaving the list empty.
                Date dateEnd = sdf.parse(mFilterTimeEnd);
                for (FaPiaoBean faPiaoBean : mFaPiaoBeanList) {
                    try {
                        Date dateBean = sdf.parse(faPiaoBean.getCodedate());
                        // Both ends are inclusive. Example: a range whose start and end are the
                        // same day keeps every bean dated that day, since its date parses to the
                        // same midnight as both bounds.
                        if (dateBean.getTime() >= dateStart.getTime() && dateBean.getTime() <= dateEnd.getTime()) {
                            list.add(faPiaoBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        return list;


    }

    @Override
    public void onClick(View v) {
        // Views are told apart by ID; the five bottom actions all need a non-empty selection
        // first.
        int id = v.getId();
        switch (id) {
            case R.id.id_bt_import:
                addFaPiao(v);
                break;
            case R.id.id_bottom_del:
                // Each bottom action returns early with a warning toast when nothing is selected.
                if (mChoseSet.size() <= 0) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请至少选择一个！");
                    return;
                }
                LayoutDialogUtil.showSureDialog(mContext, "温馨提示", "删除记录后，不可恢复，您确定要删除吗？", true,
                        false, "返回", "确认删除",
                        new LayoutDialogUtil.OnResultClickListener() {
                            @Override
                            public void result(boolean flag) {
                                // Deletion runs only on a true result from the confirm dialog.
                                if (flag) {
                                    // 删除
                                    try {
                                        // Each ID is reloaded from the database to find its image
                                        // path before the row is removed.
                                        for (String s : mChoseSet) {
                                            FaPiaoBean faPiaoBean = FaPiaoBeanSqlUtil.getInstance().searchByID(s);
                                            // The image file is removed before the database row,
                                            // and only if it exists.
                                            File file = new File(faPiaoBean.getImgPath());
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                            FaPiaoBeanSqlUtil.getInstance().delByID(faPiaoBean.getFaPiaoID());
                                        }
                                        // These steps follow the loop: showChoseView(false) clears
                                        // mChoseSet, which the loop is iterating, and the reload
                                        // drops the deleted rows. An exception mid-loop skips the
                                        // toast, the mode change and the reload, leaving earlier
                                        // deletions done.
                                        YYSDK.toast(YYSDK.YToastEnum.success, "删除成功！");
                                        showChoseView(false);
                                        showFapiaoListView();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                break;
            case R.id.id_bottom_excel:
                if (mChoseSet.size() <= 0) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请至少选择一个！");
                    return;
                }
                // Storage permission is requested before building the list; exportExcelOne then
                // asks for it again itself.
                YYPerUtils.sd(mContext, "导出到本地需要申请存储权限哦", new OnPerListener() {
                    @Override
                    public void result(boolean b, String s) {
                        if (b) {
                            // Beans are reloaded by ID in mChoseSet order, so the sheet rows
                            // follow set iteration order.
                            List<FaPiaoBean> list =new ArrayList<>();
                            for (String s1 : mChoseSet) {
                                FaPiaoBean faPiaoBean = FaPiaoBeanSqlUtil.getInstance().searchByID(s1);
                                list.add(faPiaoBean);
                            }
                            exportExcelOne(list);
                        }
                    }
                });
                break;
            case R.id.id_bottom_pdf:
                if (mChoseSet.size() <= 0) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请至少选择一个！");
                    return;
                }
                YYPerUtils.sd(mContext, "导出到本地需要申请存储权限哦", new OnPerListener() {
                    @Override
                    public void result(boolean b, String s) {
                        if (b) {
                            // One image path per selected bean, in set iteration order; these
                            // become the PDF pages.
                            List<String> imgList = new ArrayList<>();
                            for (String s1 : mChoseSet) {
                                FaPiaoBean faPiaoBean = FaPiaoBeanSqlUtil.getInstance().searchByID(s1);
                                imgList.add(faPiaoBean.getImgPath());
                            }
                            // The file name gets the current time from TimeUtils. On success the
                            // callback's tag is used as the saved file path; on failure it is
                            // shown as the error text.
                            PDFUtils.getInstance().imagesToPdf("合并发票_" + TimeUtils.getCurrentTime(), imgList, new OnBasicListener() {
                                @Override
                                public void result(boolean isok, String tag) {
                                    if (isok) {
                                        ((MainActivity)mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LayoutDialogUtil.showSureDialog(mContext, "导出PDF成功","pdf已保存到以下路径：\n"+tag, true, true, "确定","分享PDF文件", new LayoutDialogUtil.OnResultClickListener() {
                                                    @Override
                                                    public void result(boolean flag) {
                                                        if(flag){
                                                            // The saved file is shared as a file URI with a
                                                            // wildcard MIME type through a chooser.
                                                            Uri uri = Uri.fromFile(new File(tag));
                                                            Intent intent = new Intent();
                                                            intent.setAction(Intent.ACTION_SEND);
                                                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                                                            intent.setType("*/*");
                                                            startActivity(Intent.createChooser(intent, "分享文件"));
                                                        }
                                                    }
                                                });
                                            }
                                        });

                                    } else {
                                        YYSDK.toast(YYSDK.YToastEnum.err, tag);
                                    }

                                }
                            });
                        }
                    }
                });

                break;
            case R.id.id_bottom_share:
                if (mChoseSet.size() <= 0) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请至少选择一个！");
                    return;
                }
                sharImgList();
                break;
            case R.id.id_bottom_zip:
                if (mChoseSet.size() <= 0) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请至少选择一个！");
                    return;
                }
                YYPerUtils.sd(mContext, "导出到本地需要申请存储权限哦", new OnPerListener() {
                    @Override
                    public void result(boolean b, String s) {
                        if (b) {
                            try {
                                // The ZIP holds the original image files of the selected beans.
                                List<File> listimg = new ArrayList<>();
                                for (String s1 : mChoseSet) {
                                    FaPiaoBean faPiaoBean = FaPiaoBeanSqlUtil.getInstance().searchByID(s1);
                                    listimg.add(new File(faPiaoBean.getImgPath()));
                                }
                                // The output folder sits in the external storage root and is
                                // created when absent.
                                File homeDir = new File(Environment.getExternalStorageDirectory() + "/kyfapiao");
                                if (!homeDir.exists()) {
                                    homeDir.mkdirs();
                                }
                                // A time-stamped name is used; the file is created empty before
                                // zipping so ZipUtilOld writes into an existing file.
                                final File file = new File(Environment.getExternalStorageDirectory() + "/kyfapiao", "发票压缩文件_" + TimeUtils.getCurrentTime() + ".zip");
                                if (!file.exists()) {
                                    new File(file.getParent()).mkdirs();
                                    file.createNewFile();
                                }
                                // Compression reports through ZipListener; success posts the
                                // result dialog to the UI thread.
                                ZipUtilOld.zipFiles(listimg, file, new ZipUtilOld.ZipListener() {
                                    @Override
                                    public void result(boolean b) {
                                        if (b) {
                                            ((MainActivity) mContext).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LayoutDialogUtil.showSureDialog(mContext, "压缩ZIP成功", "ZIP文件已保存到以下路径：\n" + file.getAbsolutePath(), true, true, "确定", "分享ZIP文件", new LayoutDialogUtil.OnResultClickListener() {
                                                        @Override
                                                        public void result(boolean flag) {
                                                            if (flag) {
                                                                Uri uri = Uri.fromFile(file);
                                                                Intent intent = new Intent();
                                                                intent.setAction(Intent.ACTION_SEND);
                                                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                                                intent.setType("*/*");
                                                                startActivity(Intent.createChooser(intent, "分享文件"));
                                                            }
                                                        }
                                                    });
                                                }
                                            });

                                        } else {
                                            // Failure shows a toast; the empty ZIP file created
                                            // above stays on disk.
                                            YYSDK.toast(YYSDK.YToastEnum.err, "压缩失败！");
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                break;
            case R.id.id_clear:
                // Clearing the text fires the watcher, which restores the filtered list and hides
                // this button.
                mIdSearchEdit.setText("");
                break;
            case R.id.id_search_close:
                // Stores the hidden state so onResume keeps the search bar closed.
                DataUtil.setShowSearch(mContext, false);
                mIdSearchLayout.setVisibility(View.GONE);
                mIdTitleBar.showIvMenu(true);
                break;
            case R.id.id_bt_src:
                // "全部" is prepended, so popup positions are shifted one past ImportEnum.values().
                ImportEnum[] values = ImportEnum.values();
                List<String> strings1=new ArrayList<>();
                strings1.add("全部");
                for (ImportEnum value : values) {
                    strings1.add(value.getName());
                }

                String[] items = strings1.toArray(new String[strings1.size()]);
                YYSDK.getInstance().showPopup(mContext, items, null, mIdBtSrc, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String tag) {
                        // Choosing "全部" clears the criterion and restores the default label and
                        // color.
                        if(tag.equals("全部")){
                            mFilterSrc="";
                            mIdBtSrcValue.setText("来源");
                            mIdBtSrcValue.setTextColor( mContext.getResources().getColor(R.color.text_color));
                        }else{
                            mIdBtSrcValue.setText(tag);
                            mIdBtSrcValue.setTextColor( mContext.getResources().getColor(R.color.colorAccent));
                            // Position minus one undoes the prepended entry. Example: position 2
                            // maps to values[1].
                            mFilterSrc = values[position-1].toString();
                        }
                        // Any choice reloads from the database and reapplies every criterion.
                        showFapiaoListView();
                    }
                });
                break;
            case R.id.id_bt_state:
                // Position 1 sets criterion "1" and position 2 sets "0", matching the state values
                // filterState compares.
                String[] items1 = new String[]{"全部", "已处理", "未处理"};
                YYSDK.getInstance().showPopup(mContext, items1, null, mIdBtState, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String tag) {
                        if(tag.equals("全部")){
                            mFilterState="";
                            mIdBtStateValue.setText("状态");
                            mIdBtStateValue.setTextColor( mContext.getResources().getColor(R.color.text_color));
                        }else{
                            mIdBtStateValue.setText(tag);
                            mIdBtStateValue.setTextColor( mContext.getResources().getColor(R.color.colorAccent));
                            switch (position){
                                case 1:
                                    mFilterState="1";
                                    break;
                                case 2:
                                    mFilterState="0";
                                    break;
                            }
                        }
                        showFapiaoListView();
                    }
                });
                break;
            case R.id.id_bt_time:
                // Positions 1 to 4 take preset start and end strings from TimeUtils, which must be
                // in the "yyyy年MM月dd日" form filterTime parses, or the list comes out empty.
                String[] items2 = new String[]{"全部","今天", "昨天", "本月","上个月", "自定义"};
                YYSDK.getInstance().showPopup(mContext, items2, null, mIdBtTime, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String tag) {
                        if(tag.equals("全部")){
                            mFilterTimeStart="";
                            mFilterTimeEnd ="";
                            mIdBtTimeValue.setText("时间");
                            mIdBtTimeValue.setTextColor( mContext.getResources().getColor(R.color.text_color));
                        }else{
                            mIdBtTimeValue.setText(tag);
                            mIdBtTimeValue.setTextColor( mContext.getResources().getColor(R.color.colorAccent));
                            switch (position){
                                case 1:
                                    mFilterTimeStart=TimeUtils.getTodayStart();
                                    mFilterTimeEnd=TimeUtils.getTodayEnd();
                                    break;
                                case 2:
                                    mFilterTimeStart=TimeUtils.getYesStart();
                                    mFilterTimeEnd=TimeUtils.getYesEnd();
                                    break;
                                case 3:
                                    mFilterTimeStart=TimeUtils.getMonthDay00Start();;
                                    mFilterTimeEnd=TimeUtils.getMonthDay00End();
                                    break;
                                case 4:
                                    mFilterTimeStart=TimeUtils.getLastMonthDay00Start();
                                    mFilterTimeEnd=TimeUtils.getLastMonthDay00End();
                                    break;
                                case 5:
                                    // The custom range arrives later in this callback, so the list
                                    // refreshes once right away with the bounds set before and
                                    // again when the range comes back.
                                    YYSDK.getInstance().choseDateRange(mContext, false, true, 0, 0, 0, 0, 0, 0, new OnDateBackRange() {
                                        @Override
                                        public void result(int yearStart, int monthStart, int dayStart, int yearEnd, int monthEnd, int dayEnd) {
                                            // Numbers are joined without zero padding; the
                                            // pattern's MM and dd still read a single digit
                                            // because a literal character follows each.
                                            mFilterTimeStart = yearStart + "年" + monthStart + "月" + dayStart + "日";
                                            mFilterTimeEnd = yearEnd + "年" + monthEnd + "月" + dayEnd + "日";
                                            showFapiaoListView();
                                        }
                                    });

                                    break;
                            }
                        }
                        showFapiaoListView();
                    }
                });
                break;
            case R.id.id_bt_remark:
                // Tag filtering and tag editing both happen in the dialog opened here.
                showRemarkDialog();
                break;
        }
    }

    /**
     * Switches between normal and choose mode; the MainActivity bottom bar is told to match.
     */
    public void showChoseView(boolean flag) {
        mChoseFlag = flag;
        //显示底部
        ((MainActivity)mContext).showBottom(mChoseFlag);
        // In choose mode the selection bars replace the title bar and the filter menu.
        if (mChoseFlag) {
            mIdRangeLayout.setBackgroundResource(R.color.maincolor);
            mIdMybottom.setVisibility(View.VISIBLE);
            mIdBottomLayout.setVisibility(View.VISIBLE);
            mIdTitleBar.setVisibility(View.GONE);
            mIdTopMenuLayout.setVisibility(View.GONE);

        } else {
            // Leaving the mode drops the selection and resets select-all, so the next entry starts
            // empty.
            mChoseSet.clear();
            mAllChoseFlag=false;
            mIdRangeLayout.setBackgroundResource(R.drawable.sp_mainbg);
            mIdMybottom.setVisibility(View.GONE);
            mIdBottomLayout.setVisibility(View.GONE);
            mIdTitleBar.setVisibility(View.VISIBLE);
            mIdTopMenuLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Reloads each selected bean by ID and shares the image paths together.
     */
    private void sharImgList() {
        List<String> list = new ArrayList<>();
        for (String s : mChoseSet) {
            FaPiaoBean faPiaoBean = FaPiaoBeanSqlUtil.getInstance().searchByID(s);
            list.add(faPiaoBean.getImgPath());
        }
        sharImgListMethod(mContext,list);
    }

    public void sharImgListMethod(Context context, List<String> list) {
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        for (String str : list) {
            // Each path becomes a content URI. A missing file gives a null entry in the list.
            imageUris.add(getImageContentUri(mContext, new File(str)));
        }
        // The intent carries a list of content URIs as EXTRA_STREAM.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        // This second setAction replaces ACTION_SEND, so the intent goes out as
        // ACTION_SEND_MULTIPLE, which is the action that accepts a URI list.
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_STREAM, imageUris);
        // Starting an activity from an Application context needs FLAG_ACTIVITY_NEW_TASK, so it is
        // added only for that case, on both the inner and the chooser intent.
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Intent share_intent = Intent.createChooser(intent, "分享到");
        if (context instanceof Application) {
            share_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(share_intent);
    }

    /**
     * Looks up the image's MediaStore row by its absolute path in the DATA column and builds a
     * content URI from the row _ID. If no row exists, an existing file is shared through the
     * FileProvider (MediaStore refuses a _data path since Android 10, and the pictures are kept in
     * the files dir). A file that does not exist gives null.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Looks up one _ID whose DATA column equals the file's absolute path.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            // The row ID is appended to the external images base URI to form the content URI.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            // The cursor is closed on both branches before returning.
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                // The authority is the package name plus ".fileprovider"; it must match a provider
                // declared in the manifest, and FileProvider.getUriForFile throws
                // IllegalArgumentException for a file outside its configured paths.
                return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imageFile);
            } else {
                return null;
            }
        }
    }

    private void showRemarkDialog() {
        // Shows a custom bottom dialog; the adapter keeps the dialog so tag actions can dismiss
        // it.
        YYSDK.getInstance().showDefine(mContext, false, true, R.layout.fdg_bottom_remarklist, new OnViewBack() {
            @Override
            public void result(XDialog dialog, View v) {
                v.findViewById(R.id.id_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                GridView mIdGridview = (GridView) v.findViewById(R.id.id_gridview);
                // Tags are reloaded each time the dialog opens, so changes made by the previous
                // dialog show up.
                mRemarkBeanList = RemarkBeanSqlUtil.getInstance().searchAll();
                mRemarkAdapter = new RemarkAdapter(dialog, mRemarkBeanList);
                mIdGridview.setAdapter(mRemarkAdapter);

            }
        });
    }

    /**
     * Writes one sheet for the given beans after a storage permission check, then offers to share
     * it; an empty list only shows an error toast.
     */
    public void exportExcelOne(final List<FaPiaoBean> faPiaoBeanList) {
        YYPerUtils.sd(mContext, "导出到本地需要申请存储权限哦", new OnPerListener() {
            @Override
            public void result(boolean b, String s) {
                if (faPiaoBeanList.size() > 0) {
                    //设置表头
                    String[] title = {"发票号码", "开票日期", "购买方名称", "销售方名称", "货物或服务名称",
                            "型号规格", "单位", "数量", "金额", "税率", "税额", "价税合计"};

                    //生成文件
                    File file = new File(ExcelUtil.getSDPath() + "/AAA");
                    // The output folder under ExcelUtil.getSDPath() is created before the workbook
                    // is written.
                    ExcelUtil.makeDir(file);
                    // The file name comes from TimeUtils.getDay() with an .xls extension.
                    String fileName = file.toString() + "/" + TimeUtils.getDay() + ".xls";
                    // The header row is written first; getRecordDataOne must yield rows in the
                    // same twelve-column order.
                    ExcelUtil.initExcel(fileName, title);
                    ExcelUtil.writeObjListToExcel(getRecordDataOne(faPiaoBeanList), fileName, mContext);

                    // The success dialog shows the path, and the share button sends it as a file
                    // URI.
                    LayoutDialogUtil.showSureDialog(mContext, "导出成功","Excel已保存到以下路径：\n"+fileName, true, true, "确定","分享Excel", new LayoutDialogUtil.OnResultClickListener() {
                        @Override
                        public void result(boolean flag) {
                            if(flag){
                                Uri uri = Uri.fromFile(new File(fileName));
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                intent.setType("*/*");
                                startActivity(Intent.createChooser(intent, "分享文件"));
                            }
                        }
                    });


                } else {
                    YYSDK.toast(YYSDK.YToastEnum.err, "数据为空！");
                }
            }
        });
    }

    /**
     * Flattens beans into spreadsheet rows, one row per entry of a bean's huoList. Example: a bean
     * with three entries gives three rows; only the first carries the first four fields and the
     * last column.
     */
    private ArrayList<ArrayList<String>> getRecordDataOne(List<FaPiaoBean> faPiaoBeanList) {
        ArrayList<ArrayList<String>> recordList = new ArrayList<ArrayList<String>>();
        for (int i = 0; i < faPiaoBeanList.size(); i++) {
            FaPiaoBean faPiaoBean = faPiaoBeanList.get(i);
            List<String> huoList = faPiaoBean.getHuoList();

            // A bean with an empty huoList adds no rows.
            for (int j = 0; j < huoList.size(); j++) {
                ArrayList<String> beanList = new ArrayList<String>();
                try {
                    // The first row fills columns one to four and twelve from bean-level fields;
                    // later rows leave them blank so a bean spans several rows under one header
                    // block.
                    if(j==0){
                        beanList.add(faPiaoBean.getCodeID() + "");
                        beanList.add(faPiaoBean.getCodedate() + "");
                        beanList.add(faPiaoBean.getCodeBuyder() + "");
                        beanList.add(faPiaoBean.getCodeSeller() + "");
                        beanList.add(faPiaoBean.getHuoList().get(j) + "");

                        // A missing or short xingList gives an empty cell rather than an error.
                        List<String> xingList = faPiaoBean.getXingList();
                        if (xingList != null) {
                            if (xingList.size() > 0) {
                                if (xingList.size() > j) {
                                    beanList.add(xingList.get(j) + "");
                                } else {
                                    beanList.add("");
                                }
                            } else {
                                beanList.add("");
                            }
                        } else {
                            beanList.add("");
                        }
                        // The unit, number, money, shuili and shuie lists are read at the same
                        // index j without a length check.
                        beanList.add(faPiaoBean.getUnitList().get(j) + "");
                        beanList.add(faPiaoBean.getNumList().get(j) + "");
                        beanList.add(faPiaoBean.getMoneyList().get(j) + "");
                        beanList.add(faPiaoBean.getShuiliList().get(j) + "");
                        beanList.add(faPiaoBean.getShuieList().get(j) + "");
                        beanList.add(faPiaoBean.getCodeShuiTotal() + "");
                    }else{
                        beanList.add("");
                        beanList.add("");
                        beanList.add("");
                        beanList.add("");
                        if (huoList.size() > j) {
                            beanList.add(huoList.get(j) + "");
                        } else {
                            beanList.add("");
                        }
                        List<String> xingList = faPiaoBean.getXingList();
                        if (xingList != null) {
                            if (xingList.size() > 0) {
                                if (xingList.size() > j) {
                                    beanList.add(xingList.get(j) + "");
                                } else {
                                    beanList.add("");
                                }
                            } else {
                                beanList.add("");
                            }
                        } else {
                            beanList.add("");
                        }
                        beanList.add(faPiaoBean.getUnitList().get(j) + "");
                        beanList.add(faPiaoBean.getNumList().get(j) + "");
                        beanList.add(faPiaoBean.getMoneyList().get(j) + "");
                        beanList.add(faPiaoBean.getShuiliList().get(j) + "");
                        beanList.add(faPiaoBean.getShuieList().get(j) + "");
                        // The last column stays empty on continuation rows, since the total is
                        // written only once per bean.
                        beanList.add("" );
                    }
                } catch (Exception e) {
                    // If one of the lists is shorter than huoList, get(j) throws here, one empty
                    // cell is appended, and the shortened row is still kept by the finally block.
                    e.printStackTrace();
                    beanList.add("" );
                } finally {
                    recordList.add(beanList);
                }
            }
        }
        return recordList;
    }

    /**
     * Grid adapter for the tag dialog: one cell per stored tag plus a trailing add cell.
     */
    private class RemarkAdapter extends BaseAdapter {
        private XDialog mXDialog;
        private List<RemarkBean> mBeanList;

        public RemarkAdapter(XDialog xDialog, List<RemarkBean> list) {
            mXDialog = xDialog;
            mBeanList = list;
        }

        @Override
        public int getCount() {
            // One extra cell for the add button. Example: three tags give four cells, and position
            // 3 is the add button.
            return mBeanList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated for every call; convertView is not reused.
            View view = View.inflate(mContext, R.layout.fteitem_remark, null);
            final TextView remark = (TextView) view.findViewById(R.id.id_remark);
            ImageView add = (ImageView) view.findViewById(R.id.id_remark_add);
            // The position equal to the list size is the trailing add cell.
            if (position == mBeanList.size()) {
                add.setVisibility(View.VISIBLE);
                remark.setVisibility(View.GONE);
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the input box opens and is reopened
                        // afterwards via showRemarkDialog.
                        mXDialog.dismiss();
                        YYSDK.getInstance().showEdit(mContext, "新建标签", "请输入标签名称", "", new OnInputConfirmListener() {
                            @Override
                            public void onConfirm(String name) {
                                if (!TextUtils.isEmpty(name)) {
                                    // A new tag gets a null ID and the current time; empty input
                                    // is ignored.
                                    RemarkBeanSqlUtil.getInstance().add(new RemarkBean(null, name, TimeUtils.getCurrentTime()));
                                    mBeanList = RemarkBeanSqlUtil.getInstance().searchAll();
                                    notifyDataSetChanged();
                                    YYSDK.toast(YYSDK.YToastEnum.success, "添加成功！");
                                }
                                // Runs on every confirm, so the tag dialog comes back even when
                                // nothing was added.
                                showRemarkDialog();
                            }
                        });
                    }
                });
            } else {
                RemarkBean remarkBeanItem = mBeanList.get(position);
                add.setVisibility(View.GONE);
                remark.setVisibility(View.VISIBLE);
                remark.setText(remarkBeanItem.getRemark());
                remark.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Index 0 edits the tag, index 1 deletes it.
                        String[] items = new String[]{"修改标签", "删除标签"};
                        YYSDK.getInstance().showPopup(mContext, items, null, remark, new OnSelectListener() {
                            @Override
                            public void onSelect(int index, String tag) {
                                switch (index) {
                                    case 0:
                                        mXDialog.dismiss();
                                        YYSDK.getInstance().showEdit(mContext, "编辑标签", "请输入标签名称", remarkBeanItem.getRemark(), new OnInputConfirmListener() {
                                            @Override
                                            public void onConfirm(String name) {
                                                if (!TextUtils.isEmpty(name)) {
                                                    // The captured bean is renamed and written back
                                                    // through add, then its cell text is updated.
                                                    remarkBeanItem.setRemark(name);
                                                    RemarkBeanSqlUtil.getInstance().add(remarkBeanItem);
                                                    remark.setText(name);
                                                }
                                                // Reopening builds a new adapter, which reloads the
                                                // tags from the database.
                                                showRemarkDialog();
                                            }
                                        });
                                        break;
                                    case 1:
                                        // The cell is removed by its captured position, and the
                                        // database row is removed by passing the tag text to
                                        // delByID.
                                        mBeanList.remove(position);
                                        RemarkBeanSqlUtil.getInstance().delByID(remarkBeanItem.getRemark());
                                        notifyDataSetChanged();
                                        break;
                                }
                            }
                        });
                        return true;
                    }
                });

                remark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mXDialog.dismiss();
                        // Tapping a tag closes the dialog and uses its text as the tag criterion.
                        mFilterRemark=remarkBeanItem.getRemark();
                        // A tag whose text is "全部" acts as the clear option and restores the
                        // default label.
                        if(mFilterRemark.equals("全部")){
                            mFilterRemark="";
                            mIdBtRemarkValue.setText("标签");
                            mIdBtRemarkValue.setTextColor( mContext.getResources().getColor(R.color.text_color));
                        }else{
                            mIdBtRemarkValue.setText(mFilterRemark);
                            mIdBtRemarkValue.setTextColor( mContext.getResources().getColor(R.color.colorAccent));
                        }
                        // Reload runs with the new tag criterion and the other criteria unchanged.
                        showFapiaoListView();
                    }
                });
            }
            return view;
        }
    }

    /**
     * Row adapter for the main list; mList is the filtered list or the search result set through
     * setData.
     */
    private class FapiaoAdapter extends BaseAdapter {
        List<FaPiaoBean> mList;
        public FapiaoAdapter(List<FaPiaoBean> list) {
            mList = list;
        }

        /**
         * Select-all reads this to add exactly the rows currently shown.
         */
        public List<FaPiaoBean> getList() {
            return mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every call, so listeners always bind to the bean at this
            // position.
            View view = View.inflate(mContext, R.layout.fteitem_fapiao, null);

            ImageView idChose = (ImageView) view.findViewById(R.id.id_chose);
            ImageView idUnchose = (ImageView)view. findViewById(R.id.id_unchose);
            RoundedImageView idImg = (RoundedImageView) view.findViewById(R.id.id_img);
            ImageView idState = (ImageView) view.findViewById(R.id.id_state);
            CornerLabelView idStateImg = (CornerLabelView) view.findViewById(R.id.id_state_img);
            TextView tvCompany = (TextView) view.findViewById(R.id.id_company);
            TextView tvMoney = (TextView) view.findViewById(R.id.id_money);
            TextView tvTime = (TextView) view.findViewById(R.id.id_time);
            TextView tvSrc = (TextView) view.findViewById(R.id.id_src);
            TextView tvObject = (TextView) view.findViewById(R.id.id_object);
            TextView tvRemark = (TextView) view.findViewById(R.id.id_remark);
            final FaPiaoBean faPiaoBean = mList.get(position);
            Glide.with(mContext).load(faPiaoBean.getImgPath()).into(idImg);
            // A missing state is shown as "0", the same default filterState uses.
            String faPiaoState = faPiaoBean.getFaPiaoState();
            if(TextUtils.isEmpty(faPiaoState)){
                faPiaoState="0";
            }
            if (faPiaoState.equals("1")) {
                //已报销
                idStateImg.setText1("已报销");
                idStateImg.setFillColor(mContext.getResources().getColor(R.color.success_color));
                Glide.with(mContext).load(R.drawable.ic_fdone).into(idState);
            }else{
                idStateImg.setText1("未报销");
                idStateImg.setFillColor( mContext.getResources().getColor(R.color.warningColor));
                Glide.with(mContext).load(R.drawable.ic_fundone).into(idState);
            }
            tvCompany.setText(faPiaoBean.getCodeSeller() + "");
            // Only the first money entry is shown; a null or empty list shows "0".
            List<String> moneyList = faPiaoBean.getMoneyList();
            if (moneyList != null) {
                if (moneyList.size() > 0) {
                    tvMoney.setText(moneyList.get(0) + "");
                } else {
                    tvMoney.setText("0");
                }
            } else {
                tvMoney.setText("0");
            }
            tvTime.setText(faPiaoBean.getCodedate() + "");
            // The src text view receives the buyer field.
            tvSrc.setText(faPiaoBean.getCodeBuyder() + "");
            List<String> huoList = faPiaoBean.getHuoList();
            if (huoList != null) {
                if (huoList.size() > 0) {
                    tvObject.setText(huoList.get(0));
                } else {
                    tvObject.setText("");
                }
            } else {
                tvObject.setText("");
            }
            // Remarks are joined with "、". Example: ["a", "b", "c"] shows "a、b、c".
            List<String> remarkList = faPiaoBean.getRemarkList();
            if (remarkList != null) {
                if (remarkList.size() > 0) {
                    StringBuffer sb=new StringBuffer();
                    for(int i=0;i<remarkList.size();i++){
                        sb.append(remarkList.get(i));
                        if(i!=remarkList.size()-1){
                            sb.append("、");
                        }
                    }
                    tvRemark.setText(sb.toString());
                } else {
                    tvRemark.setText("");
                }
            } else {
                tvRemark.setText("");
            }
            // Tapping the state label asks for confirmation and then flips the state between "0"
            // and "1".
            idStateImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutDialogUtil.showSureDialog(mContext, "修改状态", "您确定要修改发票状态吗？", true, true, "取消", "确定修改", new LayoutDialogUtil.OnResultClickListener() {
                        @Override
                        public void result(boolean flag) {
                            if (flag) {
                                // State is read again at confirm time, so a flip made earlier on
                                // the same bean is taken into account.
                                String faPiaoState = faPiaoBean.getFaPiaoState();
                                if(TextUtils.isEmpty(faPiaoState)){
                                    faPiaoState="0";
                                }
                                if (faPiaoState.equals("0")) {
                                    faPiaoBean.setFaPiaoState("1");
                                    idStateImg.setText1("已报销");
                                    idStateImg.setFillColor(mContext.getResources().getColor(R.color.success_color));
                                    Glide.with(mContext).load(R.drawable.ic_fdone).into(idState);
                                }else{
                                    faPiaoBean.setFaPiaoState("0");
                                    idStateImg.setText1("未报销");
                                    idStateImg.setFillColor( mContext.getResources().getColor(R.color.warningColor));
                                    Glide.with(mContext).load(R.drawable.ic_fundone).into(idState);
                                }
                                // The bean is written back through add. The list is not reloaded,
                                // so under a state filter the row stays until the next refresh.
                                FaPiaoBeanSqlUtil.getInstance().add(faPiaoBean);
                                YYSDK.toast(YYSDK.YToastEnum.success, "修改成功！");
                            }
                        }
                    });

                }
            });
            idImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a full-size view of the bean's image from the thumbnail.
                    YYSDK.getInstance().showBigImg(mContext,idImg, faPiaoBean.getImgPath(), false);
                }
            });
           // Outside choose mode both check icons are hidden.
           if(mChoseFlag){
               if(mChoseSet.contains(faPiaoBean.getFaPiaoID())){
                   idChose.setVisibility(View.VISIBLE);
                   idUnchose.setVisibility(View.GONE);
               }else{
                   idChose.setVisibility(View.GONE);
                   idUnchose.setVisibility(View.VISIBLE);
               }
           }else{
               idChose.setVisibility(View.GONE);
               idUnchose.setVisibility(View.GONE);
           }

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press only enters choose mode; while already in it the press is
                    // consumed and does nothing.
                    if (!mChoseFlag) {
                        mChoseSet.clear();
                        // showChoseView runs before the add, so the row's ID is the only
                        // selection.
                        showChoseView(true);
                        mChoseSet.add(faPiaoBean.getFaPiaoID());
                        idChose.setVisibility(View.VISIBLE);
                        idUnchose.setVisibility(View.GONE);
                        mIdMybottom.setTitle("已选择" + mChoseSet.size() + "个");
                    }
                    return true;
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In choose mode a tap toggles this row's ID and updates its icons in place;
                    // otherwise it opens the detail screen with the ID as the "faPiaoID" extra.
                    if (mChoseFlag) {
                        if (mChoseSet.contains(faPiaoBean.getFaPiaoID())) {
                            mChoseSet.remove(faPiaoBean.getFaPiaoID());
                            idChose.setVisibility(View.GONE);
                            idUnchose.setVisibility(View.VISIBLE);
                        } else {
                            mChoseSet.add(faPiaoBean.getFaPiaoID());
                            idChose.setVisibility(View.VISIBLE);
                            idUnchose.setVisibility(View.GONE);
                        }
                        mIdMybottom.setTitle("已选择" + mChoseSet.size() + "个");
                    } else {
                        Intent intent = new Intent(mContext, FaPiaoDetailActivity.class);
                        intent.putExtra("faPiaoID", faPiaoBean.getFaPiaoID());
                        mContext.startActivity(intent);
                    }
                }
            });
            return view;
        }


        /**
         * Swaps the shown list without rebuilding the adapter and stores the search text in the
         * fragment's mSearchName.
         */
        public void setData(List<FaPiaoBean> mFaPiaoBeanList, String mSearchName) {
            mList = mFaPiaoBeanList;
            RangeFragment.this.mSearchName = mSearchName;
            notifyDataSetChanged();
        }
    }
}
