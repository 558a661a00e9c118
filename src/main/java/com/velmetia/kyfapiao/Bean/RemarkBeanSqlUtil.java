/*
 * Single shared helper for the remark list, kept in its own RemarkBean-db file. initDbHelp must
 * run first, because every other method uses the DAO without a null check. Writes go through
 * insert-or-replace or update, and searchAll adds a default entry so it never returns an empty
 * table.
 */
package com.velmetia.kyfapiao.Bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.velmetia.kyfapiao.Util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class RemarkBeanSqlUtil {
    private static final RemarkBeanSqlUtil ourInstance = new RemarkBeanSqlUtil();

    public static RemarkBeanSqlUtil getInstance() {
        return ourInstance;
    }

    private RemarkBeanDao mRemarkBeanDao;

    private RemarkBeanSqlUtil() {

    }

    //初始化
    public void initDbHelp(Context context) {
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(context, "RemarkBean-db", null);
        SQLiteDatabase db = devOpenHelper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession session = daoMaster.newSession();
        mRemarkBeanDao = session.getRemarkBeanDao();
    }

    //添加一个
    public void add(RemarkBean mRemarkBean) {
        mRemarkBeanDao.insertOrReplace(mRemarkBean);
    }

    //添加多个
    public void addList(List<RemarkBean> mList) {
        mRemarkBeanDao.insertOrReplaceInTx(mList);
    }

    //修改单个
    public void update(RemarkBean mRemarkBean) {
        // update matches the row by id, so the bean needs an id from an earlier insert or read.
        mRemarkBeanDao.update(mRemarkBean);
    }

    //修改多个
    public void updateAll(List<RemarkBean> mList) {
        try {
            // Unlike update, this inserts beans without an id as new rows; exceptions are printed
            // and swallowed.
            mRemarkBeanDao.insertOrReplaceInTx(mList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //删除一个
    public void delByID(String remark) {
        if (remark == null) remark = "";
        // Rows are matched on the remark text, not on the id; REMARK is unique, so at most one row
        // can match.
        ArrayList<RemarkBean> mList = (ArrayList<RemarkBean>) mRemarkBeanDao.queryBuilder().where(RemarkBeanDao.Properties.Remark.eq(remark)).list();

        if (mList.size() > 0) {

            mRemarkBeanDao.delete(mList.get(0));
        }
    }

    //删除全部
    public void delAll() {

        try {
            List<RemarkBean> mList = mRemarkBeanDao.queryBuilder().build().list();
            mRemarkBeanDao.deleteInTx(mList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //查询所有记录
    public List<RemarkBean> searchAll() {
        List<RemarkBean> mList = mRemarkBeanDao.queryBuilder().orderAsc(RemarkBeanDao.Properties.Id).build().list();
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (mList.size() == 0) {
            // An empty table gets one default remark with a fixed label and the current time. The
            // recursive call then reads it back, so the second pass returns a one-item list.
            RemarkBean mRemarkBean = new RemarkBean(null, "\u5168\u90e8", TimeUtils.getCurrentTime());
            add(mRemarkBean);
            mList = searchAll();
        }
        return mList;
    }


}
