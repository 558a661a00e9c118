/*
 * Keeps one shared access point to the invoice table, which is stored in its own SQLite file, and
 * turns OCR JSON results into invoice rows. initDbHelp opens the database and fetches the DAO, so
 * it has to run once before any method that uses the DAO directly. Only the two single-value
 * searches guard against a missing DAO, by returning null. saveResult parses the recognition JSON
 * with Gson, copies the header fields and per-item columns into a new bean, pads empty columns
 * with empty strings so they line up with the item names, and stores the bean through add.
 */
package com.velmetia.kyfapiao.Bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.velmetia.kyfapiao.OCR.CodeBean;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.velmetia.kyfapiao.Util.TimeUtils;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票 数据库管理类
 */
public class FaPiaoBeanSqlUtil {
    /**
     * Created eagerly as the single instance; the DAO field stays null until initDbHelp runs, and
     * after that every caller shares the same DAO.
     */
    private static final FaPiaoBeanSqlUtil ourInstance = new FaPiaoBeanSqlUtil();

    public static FaPiaoBeanSqlUtil getInstance() {
        return ourInstance;
    }

    private FaPiaoBeanDao mFaPiaoBeanDao;

    private FaPiaoBeanSqlUtil() {

    }

    //初始化
    public void initDbHelp(Context context) {
        // Each call opens a new helper on the FaPiaoBean-db file and replaces the DAO; this file
        // is separate from the one used for remarks.
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(context, "FaPiaoBean-db", null);
        SQLiteDatabase db = devOpenHelper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession session = daoMaster.newSession();
        mFaPiaoBeanDao = session.getFaPiaoBeanDao();
    }

    //添加一个
    public void add(FaPiaoBean mFaPiaoBean) {
        // Insert-or-replace: a row that collides on the table's primary key or a unique column is
        // replaced instead of making the insert fail.
        mFaPiaoBeanDao.insertOrReplace(mFaPiaoBean);
    }

    //添加多个
    public void addList(List<FaPiaoBean> mList) {
        // Writes all beans in one transaction, with the same replace behaviour as add.
        mFaPiaoBeanDao.insertOrReplaceInTx(mList);
    }

    //删除一个
    public void delByID(String id) {
        // A null id is turned into an empty string, so the query then looks for rows whose invoice
        // id is empty instead of throwing.
        if (id == null) id = "";
        ArrayList<FaPiaoBean> mList = (ArrayList<FaPiaoBean>) mFaPiaoBeanDao.queryBuilder().where(FaPiaoBeanDao.Properties.FaPiaoID.eq(id)).list();

        if (mList.size() > 0) {

            // Only the first match is deleted; any further rows with the same id are kept.
            mFaPiaoBeanDao.delete(mList.get(0));
        }
    }

    //删除一个
    public void delByImgPath(String imgPath) {
        if (imgPath == null) imgPath = "";
        ArrayList<FaPiaoBean> mList = (ArrayList<FaPiaoBean>) mFaPiaoBeanDao.queryBuilder().where(FaPiaoBeanDao.Properties.ImgPath.eq(imgPath)).list();

        if (mList.size() > 0) {

            // As in delByID, only the first row with this image path is removed, and a null path
            // matches rows whose path is empty.
            mFaPiaoBeanDao.delete(mList.get(0));
        }
    }

    //删除全部
    public void delAll() {

        try {
            // Loads every row and deletes them all in one transaction; any exception is printed
            // and swallowed, so the caller cannot tell whether the table was emptied.
            List<FaPiaoBean> mList = mFaPiaoBeanDao.queryBuilder().build().list();
            mFaPiaoBeanDao.deleteInTx(mList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //查询单个
    public FaPiaoBean searchByID(String id) {
        if (id == null) {
            return null;
        }
        // Returns null instead of failing when initDbHelp has not run yet.
        if (mFaPiaoBeanDao == null) {
            return null;
        }
        ArrayList<FaPiaoBean> mList = (ArrayList<FaPiaoBean>) mFaPiaoBeanDao.queryBuilder().where(FaPiaoBeanDao.Properties.FaPiaoID.eq(id)).list();
        if (mList.size() > 0) {
            // With several matches, the first in query order is returned.
            return mList.get(0);
        }
        return null;
    }

    //按图片查询单个
    public FaPiaoBean searchByImgPath(String imgPath) {
        if (imgPath == null) {
            return null;
        }
        if (mFaPiaoBeanDao == null) {
            return null;
        }
        ArrayList<FaPiaoBean> mList = (ArrayList<FaPiaoBean>) mFaPiaoBeanDao.queryBuilder().where(FaPiaoBeanDao.Properties.ImgPath.eq(imgPath)).list();
        if (mList.size() > 0) {
            return mList.get(0);
        }
        return null;
    }

    //查询所有记录
    public List<FaPiaoBean> searchAll() {
        // Sorted by Id ascending; the null check makes sure callers always get a list, which is
        // empty when the table has no rows.
        List<FaPiaoBean> mList = mFaPiaoBeanDao.queryBuilder().orderAsc(FaPiaoBeanDao.Properties.Id).build().list();
        if (mList == null) {
            mList = new ArrayList<>();
        }
        return mList;
    }


    //保存识别的结果
    public void saveResult(String faPiaoId, String path, String str) {
        // The invoice id, source type, image path, raw JSON and current time are set before
        // parsing, but the bean is saved only when parsing finds a words_result section.
        FaPiaoBean mFaPiaoBean = new FaPiaoBean();

        mFaPiaoBean.setFaPiaoID(faPiaoId);
        mFaPiaoBean.setSrcType(DataUtil.codeSrcType);
        mFaPiaoBean.setImgPath(path);
        mFaPiaoBean.setResult(str);
        mFaPiaoBean.setTime(TimeUtils.getCurrentTime());

        // Invalid JSON makes Gson throw, and the exception leaves this method. A null or empty
        // string makes Gson return null, and then the method ends without saving or showing
        // anything.
        CodeBean mCodeBean = new Gson().fromJson(str, CodeBean.class);

        if (mCodeBean != null) {
            CodeBean.WordsResultBean mWordsResultBean = mCodeBean.getWords_result();
            if (mWordsResultBean == null) {
                // When the response has no recognition section, the user sees an error toast and
                // nothing is stored.
                YYSDK.toast(YYSDK.YToastEnum.err, "\u6ca1\u6709\u68c0\u67e5\u5230\u53d1\u7968\u5185\u5bb9\uff01");
                return;
            }
            //获取信息
            mFaPiaoBean.setCodeID(mWordsResultBean.getInvoiceNum() + "");//发票号
            mFaPiaoBean.setCodedate(mWordsResultBean.getInvoiceDate() + "");//开票日期
            mFaPiaoBean.setCodeBuyder(mWordsResultBean.getPurchaserName() + "");//购买者
            mFaPiaoBean.setCodeSeller(mWordsResultBean.getSellerName() + "");//销售者

            List<String> mHuoList = new ArrayList<>();//货
            // Each commodity list is copied word by word; a missing or empty list in the response
            // leaves an empty list on the bean.
            List<CodeBean.WordsResultBean.CommodityNameBean> mCodeHuos = mWordsResultBean.getCommodityName();
            if (mCodeHuos != null && mCodeHuos.size() > 0) {
                for (CodeBean.WordsResultBean.CommodityNameBean codeHuo : mCodeHuos) {
                    mHuoList.add(codeHuo.getWord() + "");
                }
            }
            mFaPiaoBean.setHuoList(mHuoList);

            List<String> mUnitList = new ArrayList<>();//单位
            List<CodeBean.WordsResultBean.CommodityUnitBean> mCodeUnits = mWordsResultBean.getCommodityUnit();
            if (mCodeUnits != null && mCodeUnits.size() > 0) {
                for (CodeBean.WordsResultBean.CommodityUnitBean codeUnit : mCodeUnits) {
                    mUnitList.add(codeUnit.getWord() + "");
                }
            }
            mFaPiaoBean.setUnitList(mUnitList);

            List<String> mNumList = new ArrayList<>();//数量
            List<CodeBean.WordsResultBean.CommodityNumBean> mCodeNums = mWordsResultBean.getCommodityNum();
            if (mCodeNums != null && mCodeNums.size() > 0) {
                for (CodeBean.WordsResultBean.CommodityNumBean codeNum : mCodeNums) {
                    mNumList.add(codeNum.getWord() + "");
                }
            }
            mFaPiaoBean.setNumList(mNumList);

            List<String> mMoneyList = new ArrayList<>();//金额
            List<CodeBean.WordsResultBean.CommodityAmountBean> mCodeAmounts = mWordsResultBean.getCommodityAmount();
            if (mCodeAmounts != null && mCodeAmounts.size() > 0) {
                for (CodeBean.WordsResultBean.CommodityAmountBean codeAmount : mCodeAmounts) {
                    mMoneyList.add(codeAmount.getWord() + "");
                }
            }
            mFaPiaoBean.setMoneyList(mMoneyList);

            List<String> mShuiliList = new ArrayList<>();//税率
            List<CodeBean.WordsResultBean.CommodityTaxRateBean> mCodeTaxRates = mWordsResultBean.getCommodityTaxRate();
            if (mCodeTaxRates != null && mCodeTaxRates.size() > 0) {
                for (CodeBean.WordsResultBean.CommodityTaxRateBean codeTaxRate : mCodeTaxRates) {
                    mShuiliList.add(codeTaxRate.getWord() + "");
                }
            }
            mFaPiaoBean.setShuiliList(mShuiliList);

            List<String> mShuieList = new ArrayList<>();//税额
            List<CodeBean.WordsResultBean.CommodityTaxBean> mCodeTaxs = mWordsResultBean.getCommodityTax();
            if (mCodeTaxs != null && mCodeTaxs.size() > 0) {
                for (CodeBean.WordsResultBean.CommodityTaxBean codeTax : mCodeTaxs) {
                    mShuieList.add(codeTax.getWord() + "");
                }
            }
            mFaPiaoBean.setShuieList(mShuieList);

            List<String> mXingList = new ArrayList<>();//型号
            List<CodeBean.WordsResultBean.CommodityTypeBean> mCodeTypes = mWordsResultBean.getCommodityType();
            if (mCodeTypes != null && mCodeTypes.size() > 0) {
                for (CodeBean.WordsResultBean.CommodityTypeBean codeType : mCodeTypes) {
                    mXingList.add(codeType.getWord() + "");
                }
            }

            //识别结果中可能没有型号列表，按税额条数用空字符串占位，方便后续显示
            if (mXingList.size() == 0) {
                for (String shuiStr : mShuieList) {
                    mXingList.add("");
                }
            }

            mFaPiaoBean.setXingList(mXingList);


            // The total is copied as it is, and a missing value is stored as "null".
            mFaPiaoBean.setCodeShuiTotal(mWordsResultBean.getAmountInFiguers() + "");//总金额


            //空的列表按货物条数用空字符串补齐，使各列表能一一对应
            List<String> temNumList = mFaPiaoBean.getNumList();
            // An empty column is filled up to the item-name count. Example: 2 item names and no
            // quantities give a quantity list of ["", ""]. The amount list is not padded here, so
            // it can end up shorter than the others.
            if (temNumList == null) {
                temNumList = new ArrayList<>();
            }
            if (temNumList.size() == 0) {
                for (String tem : mHuoList) {
                    temNumList.add("");
                }
                mFaPiaoBean.setNumList(temNumList);
            }

            List<String> temShuieList = mFaPiaoBean.getShuieList();
            if (temShuieList == null) {
                temShuieList = new ArrayList<>();
            }
            if (temShuieList.size() == 0) {
                for (String tem : mHuoList) {
                    temShuieList.add("");
                }
                mFaPiaoBean.setShuieList(temShuieList);
            }

            List<String> temShuiliList = mFaPiaoBean.getShuiliList();
            if (temShuiliList == null) {
                temShuiliList = new ArrayList<>();
            }
            if (temShuiliList.size() == 0) {
                for (String tem : mHuoList) {
                    temShuiliList.add("");
                }
                mFaPiaoBean.setShuiliList(temShuiliList);
            }

            List<String> temXingList = mFaPiaoBean.getXingList();
            if (temXingList == null) {
                temXingList = new ArrayList<>();
            }
            if (temXingList.size() == 0) {
                // Reached only when both the model list and the tax-amount list were empty,
                // because the earlier padding has already filled the model list in every other
                // case.
                for (String tem : mHuoList) {
                    temXingList.add("");
                }
                mFaPiaoBean.setXingList(temXingList);
            }


            List<String> temUnitList = mFaPiaoBean.getUnitList();
            if (temUnitList == null) {
                temUnitList = new ArrayList<>();
            }
            if (temUnitList.size() == 0) {
                for (String tem : mHuoList) {
                    temUnitList.add("");
                }
                mFaPiaoBean.setUnitList(temUnitList);
            }


            // Stored with insert-or-replace, so a key collision replaces the earlier record.
            add(mFaPiaoBean);

        }


    }


}
