/*
 * Shows one stored invoice record, picked by the ID passed in the intent, and lets the user edit
 * its fields, flip its status flag, manage its tags, copy its text, share its image or delete it.
 * onCreate binds the views and the title bar, and onResume loads the record once into mFaPiaoBean
 * and fills the fields, joining list fields with "#". Every handler reads and changes that same
 * bean and writes the whole bean back through FaPiaoBeanSqlUtil.add. Tags appear in a grid through
 * RemarkAdapter, which has a trailing add cell. A bottom dialog lists the stored RemarkBean tags
 * through AllRemarkAdapter.
 */
package com.velmetia.kyfapiao.Activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.velmetia.kyfapiao.Bean.FaPiaoBean;
import com.velmetia.kyfapiao.Bean.FaPiaoBeanSqlUtil;
import com.velmetia.kyfapiao.Bean.RemarkBean;
import com.velmetia.kyfapiao.Bean.RemarkBeanSqlUtil;
import com.velmetia.kyfapiao.R;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.velmetia.kyfapiao.Util.LayoutDialogUtil;
import com.velmetia.kyfapiao.Util.StateBarUtil;
import com.velmetia.kyfapiao.Util.TimeUtils;
import com.velmetia.kyfapiao.wxapi.ShowFapiaoBean;
import com.youyi.yyviewsdklibrary.Dialog.core.XDialog;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnInputConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnViewBack;
import com.youyi.yyviewsdklibrary.Dialog.photoview.PhotoView;
import com.youyi.yyviewsdklibrary.View.MyGridView;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class FaPiaoDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "FaPiaoDetailActivity";
    TitleBarView mIdTitleBar;
    RoundedImageView mIdRoundImg;
    ImageView mIdState;
    EditText mCodeId;
    EditText mMoney;
    EditText mCodeDate;
    EditText mBuyder;
    EditText mSeller;
    EditText mHuo;
    EditText mUnit;
    EditText mXing;
    EditText mNum;
    EditText mShuili;
    EditText mShuie;
    EditText mTotal;
    MyGridView mIdGridview;
    ScrollView mIdResultLayout;
    View mIdLine;
    PhotoView mIdImg;
    TextView mIdDone;
    TextView mIdCopy;
    TextView mIdCheck;
    TextView mIdShare;
    TextView mIdDel;
    LinearLayout mIdLayout02;
    /**
     * Status of the record as the string "1" or "0". onResume sets it to "0" when the stored value
     * is empty, and the id_done click flips it.
     */
    private String mPiaoState;
    /**
     * ID read from the "faPiaoID" intent extra in onCreate. Both the lookup in onResume and the
     * delete use it.
     */
    private String mFaPiaoID;
    /**
     * Record shown on screen. It is null until the first onResume finds a match. The click
     * handlers and adapters read it directly, so they assume a record was loaded.
     */
    private FaPiaoBean mFaPiaoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fty_fapiao_detail);
        initView();
        StateBarUtil.immersive(this);
        StateBarUtil.setPadding(this, mIdTitleBar);
        setTitle();
        // Reading the ID here, before the first onResume, means the lookup there already has it.
        mFaPiaoID = getIntent().getStringExtra("faPiaoID");

    }

    /**
     * Wires the title bar: back closes the screen and the menu button saves the edited fields.
     */
    private void setTitle() {
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMenuClick(View v) {
                saveData();
            }

            @Override
            public void onTitleClick(View v) {
            }
        });

    }

    /**
     * Copies every edit field into mFaPiaoBean and stores it. Multi-item fields are split on "#"
     * so each item becomes one list entry. After saving it shows a success toast, closes the
     * screen and posts ShowFapiaoBean(true) on the default EventBus. If no record was loaded, the
     * first setter throws and the catch swallows it, so nothing is saved and no toast appears.
     */
    private void saveData() {
        try {
            String idStr = getEditValue(mCodeId);
            String dateStr = getEditValue(mCodeDate);
            String buyderStr = getEditValue(mBuyder);
            String sellerStr = getEditValue(mSeller);
            String huoStr = getEditValue(mHuo);
            String unitStr = getEditValue(mUnit);
            String numStr = getEditValue(mNum);
            String sumStr = getEditValue(mMoney);
            String shuiliStr = getEditValue(mShuili);
            String shuieStr = getEditValue(mShuie);
            String totalStr = getEditValue(mTotal);
            String xingStr = getEditValue(mXing);
            mFaPiaoBean.setCodeID(idStr);
            mFaPiaoBean.setCodedate(dateStr);
            mFaPiaoBean.setCodeBuyder(buyderStr);
            mFaPiaoBean.setCodeSeller(sellerStr);
            mFaPiaoBean.setHuoList(spitStr(huoStr));
            mFaPiaoBean.setUnitList(spitStr(unitStr));
            mFaPiaoBean.setNumList(spitStr(numStr));
            mFaPiaoBean.setMoneyList(spitStr(sumStr));
            mFaPiaoBean.setShuiliList(spitStr(shuiliStr));
            mFaPiaoBean.setShuieList(spitStr(shuieStr));
            mFaPiaoBean.setXingList(spitStr(xingStr));
            mFaPiaoBean.setCodeShuiTotal(totalStr);
            // The source type is overwritten with DataUtil.codeSrcType on every save, whatever
            // value the loaded record had.
            mFaPiaoBean.setSrcType(DataUtil.codeSrcType);
            FaPiaoBeanSqlUtil.getInstance().add(mFaPiaoBean);
            YYSDK.toast(YYSDK.YToastEnum.success,"保存成功！");
            finish();
            EventBus.getDefault().post(new ShowFapiaoBean(true));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the trimmed text, or "" when only whitespace was typed.
     */
    private String getEditValue(EditText editText) {
        String s = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(s)) {
            return s;
        }
        return "";
    }

    /**
     * Turns one edit field back into a list. An empty string gives ["-"], so a stored list is
     * never empty. Otherwise the text is split on "#": "a#b" gives ["a","b"], "a##b" gives
     * ["a","","b"], and "a#" gives ["a"] because String.split drops trailing empty strings. A
     * string made only of "#" splits to an empty array, so the whole string is kept as the single
     * item.
     */
    private List<String> spitStr(String strr) {
        List<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(strr)) {
            result.add("-");
            return result;
        }
        String[] split = strr.split("#");
        if (split.length == 0) {
            result.add(strr);
            return result;
        }
        for (String s : split) {
            result.add(s);
        }
        return result;
    }

    /**
     * Opens a system chooser to send s as plain text.
     */
    private void shareApk(String s) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, s);
        intent.setType("text/plain");// 纯文本
        startActivity(Intent.createChooser(intent, getString(R.string.share_to)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The record is read on the first resume only, so unsaved edits stay when the share
        // chooser or the big picture closes. If the ID is unknown the bean stays null and the
        // fields stay empty.
        if (mFaPiaoBean != null) {
            return;
        }
        try {
            // The lookup sits inside the try so a failing query only logs a stack trace and leaves
            // the screen empty.
            mFaPiaoBean = FaPiaoBeanSqlUtil.getInstance().searchByID(mFaPiaoID);
            if (mFaPiaoBean != null) {
                // The random signature makes the load a cache miss, so an image file rewritten
                // under the same path is shown fresh instead of a stale cached bitmap.
                Glide.with(this).load(mFaPiaoBean.getImgPath()).apply(new RequestOptions().signature(new ObjectKey(UUID.randomUUID().toString()))).into(mIdImg);

                mCodeId.setText("" + mFaPiaoBean.getCodeID());
                mCodeDate.setText("" + mFaPiaoBean.getCodedate());
                mBuyder.setText("" + mFaPiaoBean.getCodeBuyder());
                mSeller.setText("" + mFaPiaoBean.getCodeSeller());
                // List fields are shown joined with "#" by getStr, which is the form that spitStr
                // splits again on save.
                mHuo.setText("" + getStr(mFaPiaoBean.getHuoList()));
                mUnit.setText("" + getStr(mFaPiaoBean.getUnitList()));
                mNum.setText("" + getStr(mFaPiaoBean.getNumList()));
                mMoney.setText("" + getStr(mFaPiaoBean.getMoneyList()));
                mShuili.setText("" + getStr(mFaPiaoBean.getShuiliList()));
                mShuie.setText("" + getStr(mFaPiaoBean.getShuieList()));
                mXing.setText("" + getStr(mFaPiaoBean.getXingList()));
                mTotal.setText("" + mFaPiaoBean.getCodeShuiTotal());

                Glide.with(this).load(mFaPiaoBean.getImgPath()).into(mIdRoundImg);
                // An empty or missing status counts as "0". This keeps mPiaoState non-null for the
                // equals calls here and in onClick.
                mPiaoState = mFaPiaoBean.getFaPiaoState();
                if (TextUtils.isEmpty(mPiaoState)) {
                    mPiaoState = "0";
                }
                // The same pair of label and icon is set again when id_done toggles, so these two
                // branches must stay in step with onClick.
                if (mPiaoState.equals("1")) {
                    mIdDone.setText("未报销");
                    Glide.with(this).load(R.drawable.ic_fdone).into(mIdState);
                } else {
                    mIdDone.setText("已报销");
                    Glide.with(this).load(R.drawable.ic_fundone).into(mIdState);
                }


                // Tags are bound last, after the bean is known to be non-null.
                showRemark();


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the tag grid from the bean's current remark list, using an empty list when there is
     * none. AllRemarkAdapter calls it again after appending a tag so the grid shows the new entry.
     */
    private void showRemark() {
        List<String> remarkList = mFaPiaoBean.getRemarkList();
        if (remarkList == null) {
            remarkList = new ArrayList<>();
        }
        mIdGridview.setAdapter(new RemarkAdapter(remarkList));
    }

    /**
     * Looks up every view in the layout and sends the clicks of the thumbnail and the five action
     * texts to onClick.
     */
    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdRoundImg = (RoundedImageView) findViewById(R.id.id_round_img);
        mIdState = (ImageView) findViewById(R.id.id_state);
        mCodeId = (EditText) findViewById(R.id.code_id);
        mMoney = (EditText) findViewById(R.id.money);
        mCodeDate = (EditText) findViewById(R.id.code_date);
        mBuyder = (EditText) findViewById(R.id.buyder);
        mSeller = (EditText) findViewById(R.id.seller);
        mHuo = (EditText) findViewById(R.id.huo);
        mUnit = (EditText) findViewById(R.id.unit);
        mXing = (EditText) findViewById(R.id.xing);
        mNum = (EditText) findViewById(R.id.num);
        mShuili = (EditText) findViewById(R.id.shuili);
        mShuie = (EditText) findViewById(R.id.shuie);
        mTotal = (EditText) findViewById(R.id.total);
        mIdGridview = (MyGridView) findViewById(R.id.id_gridview);
        mIdResultLayout = (ScrollView) findViewById(R.id.id_result_layout);
        mIdLine = (View) findViewById(R.id.id_line);
        mIdImg = (PhotoView) findViewById(R.id.id_img);
        mIdDone = (TextView) findViewById(R.id.id_done);
        mIdCopy = (TextView) findViewById(R.id.id_copy);
        mIdCheck = (TextView) findViewById(R.id.id_check);
        mIdShare = (TextView) findViewById(R.id.id_share);
        mIdDel = (TextView) findViewById(R.id.id_del);
        mIdLayout02 = (LinearLayout) findViewById(R.id.id_layout02);
        mIdRoundImg.setOnClickListener(this);
        mIdDone.setOnClickListener(this);
        mIdCopy.setOnClickListener(this);
        mIdCheck.setOnClickListener(this);
        mIdShare.setOnClickListener(this);
        mIdDel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_round_img:
                YYSDK.getInstance().showBigImg(this, mIdRoundImg,mFaPiaoBean.getImgPath(),false);
                break;
            case R.id.id_done:
                // Any state other than "1" becomes "1", and "1" becomes "0". The new value is
                // stored at once, separately from the title bar save.
                if (mPiaoState.equals("1")) {
                    mPiaoState = "0";
                    mIdDone.setText("已报销");
                    Glide.with(this).load(R.drawable.ic_fundone).into(mIdState);
                } else {
                    mPiaoState = "1";
                    mIdDone.setText("未报销");
                    Glide.with(this).load(R.drawable.ic_fdone).into(mIdState);
                }
                // Only the status is set on the bean here. Edits still sitting in the fields stay
                // out of the bean until the title bar save, though this add writes the bean as it
                // stands.
                mFaPiaoBean.setFaPiaoState(mPiaoState);
                FaPiaoBeanSqlUtil.getInstance().add(mFaPiaoBean);
                YYSDK.toast(YYSDK.YToastEnum.success,"标记完成！");
                break;
            case R.id.id_copy:
                // The copied text comes from the stored bean, not from the edit fields, so unsaved
                // edits are not included. Without a record the clipboard gets an empty string.
                StringBuffer stringBuffer = new StringBuffer();
                if (mFaPiaoBean != null) {
                    stringBuffer.append("发票号码:" + mFaPiaoBean.getCodeID());
                    stringBuffer.append("\n");
                    stringBuffer.append("发票日期:" + mFaPiaoBean.getCodedate());
                    stringBuffer.append("\n");
                    stringBuffer.append("购买方:" + mFaPiaoBean.getCodeBuyder());
                    stringBuffer.append("\n");
                    stringBuffer.append("销售方:" + mFaPiaoBean.getCodeSeller());
                    stringBuffer.append("\n");
                    stringBuffer.append("货物名称:" + getStr(mFaPiaoBean.getHuoList()));
                    stringBuffer.append("\n");
                    stringBuffer.append("规格型号:" + getStr(mFaPiaoBean.getXingList()));
                    stringBuffer.append("\n");
                    stringBuffer.append("单位:" + getStr(mFaPiaoBean.getUnitList()));
                    stringBuffer.append("\n");
                    stringBuffer.append("数量:" + getStr(mFaPiaoBean.getNumList()));
                    stringBuffer.append("\n");
                    stringBuffer.append("税率:" + getStr(mFaPiaoBean.getShuiliList()));
                    stringBuffer.append("\n");
                    stringBuffer.append("税额:" + getStr(mFaPiaoBean.getShuieList()));
                    stringBuffer.append("\n");
                    stringBuffer.append("价税合计:" + mFaPiaoBean.getCodeShuiTotal());
                    stringBuffer.append("\n");
                }

                String s = stringBuffer.toString();
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setText(s);
                YYSDK.toast(YYSDK.YToastEnum.warn,"已复制到剪切板！");
                break;
            case R.id.id_check:
                // The full-size picture and the divider line are shown and hidden together,
                // toggled from whatever the picture's current visibility is.
                if (mIdImg.getVisibility() == View.VISIBLE) {
                    mIdImg.setVisibility(View.GONE);
                    mIdLine.setVisibility(View.GONE);

                } else {
                    mIdImg.setVisibility(View.VISIBLE);
                    mIdLine.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.id_share:
                String imgPath = mFaPiaoBean.getImgPath();
                // A record without an image path cannot be shared, so an error toast is shown and
                // nothing is sent.
                if (TextUtils.isEmpty(imgPath)) {
                    YYSDK.toast(YYSDK.YToastEnum.err,"分享失败！");
                    return;
                }
                Uri uri = Uri.fromFile(new File(imgPath));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(imgPath));
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/*");
                startActivity(Intent.createChooser(intent, "分享发票"));
                break;
            case R.id.id_del:
                // Deletion only happens after the user confirms in the dialog. It removes the row
                // by mFaPiaoID and closes the screen, and nothing else is updated here.
                LayoutDialogUtil.showSureDialog(FaPiaoDetailActivity.this, "温馨提示", "删除后无法恢复\n您确定要删除该发票么？", true, true, "取消", "确定删除", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean isSure) {
                        if (isSure) {
                            FaPiaoBeanSqlUtil.getInstance().delByID(mFaPiaoID);
                            YYSDK.toast(YYSDK.YToastEnum.success,"删除成功！");
                            finish();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Opens a bottom dialog listing every stored RemarkBean. The close button dismisses it, and
     * tapping a tag adds it to this record through AllRemarkAdapter.
     */
    private void showRemarkDialog() {

        YYSDK.getInstance().showDefine(FaPiaoDetailActivity.this, false, true, R.layout.fdg_bottom_remarklist, new OnViewBack() {
            @Override
            public void result(XDialog xDialog, View view) {
                view.findViewById(R.id.id_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        xDialog.dismiss();
                    }
                });
                GridView gridView = (GridView) view.findViewById(R.id.id_gridview);
                gridView.setAdapter(new AllRemarkAdapter(xDialog, RemarkBeanSqlUtil.getInstance().searchAll()));
            }
        });
    }


    /**
     * Joins the items with "#" between them, with no trailing separator: ["a","b"] gives "a#b". A
     * null list gives "". An empty list also gives "", which spitStr turns into ["-"] on save.
     */
    private String getStr(List<String> list) {
        if (list == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            stringBuffer.append(list.get(i));
            if (i != list.size() - 1) {
                stringBuffer.append("#");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Grid adapter over the record's tags plus one extra add cell at the end. mList is the same
     * list object the bean holds or is given through setRemarkList, so edits here change the bean
     * directly before each save.
     */
    private class RemarkAdapter extends BaseAdapter {
        private List<String> mList;

        public RemarkAdapter(List<String> remarkList) {
            this.mList = remarkList;
        }

        @Override
        public int getCount() {
            // One extra cell for the add button: with 2 tags the count is 3, and position 2 is the
            // add cell.
            return mList.size() + 1;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so the listeners
            // set below always belong to the current position.
            convertView = View.inflate(FaPiaoDetailActivity.this, R.layout.fteitem_remark_detail, null);
            final TextView remark = (TextView) convertView.findViewById(R.id.id_remark);
            final ImageView add = (ImageView) convertView.findViewById(R.id.id_remark_add);
            // The position equal to the list size is the trailing add cell.
            if (position == mList.size()) {
                add.setVisibility(View.VISIBLE);
                remark.setVisibility(View.GONE);
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Option 0 creates a tag from typed text and option 1 picks one from the
                        // stored tag list.
                        String[] arr = {"新建标签", "导入标签"};
                        YYSDK.getInstance().showBottomListMenu(FaPiaoDetailActivity.this, null, arr, new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String str) {
                                switch (position) {
                                    case 0:
                                        YYSDK.getInstance().showEdit(FaPiaoDetailActivity.this, "新建标签", "请输入标签名称", "", new OnInputConfirmListener() {
                                            @Override
                                            public void onConfirm(String inputStr) {
                                                // Empty input is ignored. A new tag is appended,
                                                // saved with the whole bean and the grid refreshed.
                                                // It is not added to the RemarkBean store.
                                                if (!TextUtils.isEmpty(inputStr)) {
                                                    mList.add(inputStr);
                                                    mFaPiaoBean.setRemarkList(mList);
                                                    FaPiaoBeanSqlUtil.getInstance().add(mFaPiaoBean);
                                                    notifyDataSetChanged();
                                                    YYSDK.toast(YYSDK.YToastEnum.success, "添加成功！");
                                                }

                                            }
                                        });
                                        break;
                                    case 1:
                                        showRemarkDialog();
                                        break;
                                }
                            }
                        });
                    }
                });
            } else {
                final String remarkStr = mList.get(position);
                add.setVisibility(View.GONE);
                remark.setVisibility(View.VISIBLE);
                remark.setText(remarkStr);
                remark.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long click and a normal click both open the same edit/delete popup,
                        // and the long click returns true to consume the event.
                        setRemarkMethod(mList, remark, remarkStr, position);
                        return true;
                    }
                });
                remark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setRemarkMethod(mList, remark, remarkStr, position);
                    }
                });
            }
            return convertView;
        }

        /**
         * Popup anchored to the tag's TextView. It offers renaming or removing the tag at position
         * in mList, and each choice saves the whole bean.
         */
        private void setRemarkMethod(final List<String> mList, final TextView remark, final String remarkStr, final int position) {
            String[] arr = {"修改标签", "删除标签"};
            YYSDK.getInstance().showPopup(FaPiaoDetailActivity.this, arr, null, remark, new OnSelectListener() {
                @Override
                public void onSelect(int index, String str) {
                    switch (index) {
                        case 0:
                            YYSDK.getInstance().showEdit(FaPiaoDetailActivity.this, "编辑标签", "请输入标签名称", remarkStr, new OnInputConfirmListener() {
                                @Override
                                public void onConfirm(String inputStr) {
                                    if (!TextUtils.isEmpty(inputStr)) {
                                        // A rename replaces the entry in place and also stores the
                                        // new name as a RemarkBean with the current time, so it
                                        // shows up later in the import dialog. Only this TextView
                                        // is updated, with no full grid refresh.
                                        mList.set(position, inputStr);
                                        mFaPiaoBean.setRemarkList(mList);
                                        RemarkBeanSqlUtil.getInstance().add(new RemarkBean(null, inputStr, TimeUtils.getCurrentTime()));
                                        FaPiaoBeanSqlUtil.getInstance().add(mFaPiaoBean);
                                        remark.setText(inputStr);
                                    }
                                }
                            });
                            break;
                        case 1:
                            // Removing shifts later tags down one position, so
                            // notifyDataSetChanged rebuilds the rows and their captured positions
                            // match the list again.
                            mList.remove(position);
                            mFaPiaoBean.setRemarkList(mList);
                            FaPiaoBeanSqlUtil.getInstance().add(mFaPiaoBean);
                            notifyDataSetChanged();
                            break;
                        default:
                            // The popup has two options, so only indexes 0 and 1 are handled.
                            throw new IllegalStateException("Unexpected value: " + index);
                    }
                }
            });
        }
    }

    /**
     * Adapter for the import dialog. It lists stored RemarkBean tags and keeps the dialog so a tap
     * can close it.
     */
    private class AllRemarkAdapter extends BaseAdapter {
        private XDialog mXDialog;
        private List<RemarkBean> mBeanList;

        public AllRemarkAdapter(XDialog xDialog, List<RemarkBean> remarkBeanList) {
            this.mXDialog = xDialog;
            this.mBeanList = remarkBeanList;
        }

        @Override
        public int getCount() {
            return mBeanList.size();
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
            convertView = View.inflate(FaPiaoDetailActivity.this, R.layout.fteitem_remark, null);
            final TextView remark = (TextView) convertView.findViewById(R.id.id_remark);
            final ImageView add = (ImageView) convertView.findViewById(R.id.id_remark_add);
            // mBeanList is the result of RemarkBeanSqlUtil.searchAll taken when the dialog opened,
            // so the rows do not change while it is shown.
            final RemarkBean remarkBean = mBeanList.get(position);
            add.setVisibility(View.GONE);
            remark.setVisibility(View.VISIBLE);
            remark.setText(remarkBean.getRemark());
            remark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes first. Then the tag text is appended to the record's list,
                    // with no check for a tag already present, so picking the same tag twice adds
                    // it twice.
                    mXDialog.dismiss();
                    List<String> remarkList = mFaPiaoBean.getRemarkList();
                    if (remarkList == null) {
                        remarkList = new ArrayList<>();
                    }
                    remarkList.add(remarkBean.getRemark());
                    mFaPiaoBean.setRemarkList(remarkList);
                    FaPiaoBeanSqlUtil.getInstance().add(mFaPiaoBean);
                    YYSDK.toast(YYSDK.YToastEnum.success, "添加成功！");
                    // showRemark sets a fresh RemarkAdapter, so the grid picks up a list that was
                    // just created because the bean had none.
                    showRemark();
                }
            });
            return convertView;
        }


    }

}
