/*
 * Maps FaPiaoBean objects to rows of the FA_PIAO_BEAN SQLite table through the greenDAO
 * AbstractDao base class, which calls these hooks during inserts, queries, updates and key
 * lookups. Writes go through bindValues, which copies each field into a statement parameter. Reads
 * go through readKey and the two readEntity overloads, which pull columns from a cursor. The eight
 * list fields go through their own String_Converter instance in both directions, so a list is
 * stored as a single TEXT column. All of these methods rely on one fixed column order: a
 * Properties ordinal, its position in createTable, its cursor column (offset + ordinal) and its
 * bind parameter (ordinal + 1) must stay in step whenever a column is added or moved.
 */
package com.velmetia.kyfapiao.Bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FA_PIAO_BEAN".
*/
public class FaPiaoBeanDao extends AbstractDao<FaPiaoBean, Long> {

    /**
     * Same quoted name that createTable and dropTable build into their SQL; renaming one without
     * the others would point the DAO at a different table.
     */
    public static final String TABLENAME = "FA_PIAO_BEAN";

    /**
     * Properties of entity FaPiaoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal used as the cursor index relative to
         * offset in readEntity; bind parameters are one higher, so Id is parameter 1 and Time
         * (ordinal 21) is parameter 22. The true flag marks Id as the primary key, stored in
         * "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FaPiaoID = new Property(1, String.class, "faPiaoID", false, "FA_PIAO_ID");
        public final static Property SrcType = new Property(2, String.class, "srcType", false, "SRC_TYPE");
        public final static Property FaPiaoState = new Property(3, String.class, "faPiaoState", false, "FA_PIAO_STATE");
        public final static Property ImgPath = new Property(4, String.class, "imgPath", false, "IMG_PATH");
        public final static Property Result = new Property(5, String.class, "result", false, "RESULT");
        public final static Property CodeID = new Property(6, String.class, "codeID", false, "CODE_ID");
        public final static Property Codedate = new Property(7, String.class, "codedate", false, "CODEDATE");
        public final static Property CodeBuyder = new Property(8, String.class, "codeBuyder", false, "CODE_BUYDER");
        public final static Property CodeSeller = new Property(9, String.class, "codeSeller", false, "CODE_SELLER");
        public final static Property HuoList = new Property(10, String.class, "huoList", false, "HUO_LIST");
        public final static Property XingList = new Property(11, String.class, "xingList", false, "XING_LIST");
        public final static Property UnitList = new Property(12, String.class, "unitList", false, "UNIT_LIST");
        public final static Property NumList = new Property(13, String.class, "numList", false, "NUM_LIST");
        public final static Property MoneyList = new Property(14, String.class, "moneyList", false, "MONEY_LIST");
        public final static Property ShuiliList = new Property(15, String.class, "shuiliList", false, "SHUILI_LIST");
        public final static Property ShuieList = new Property(16, String.class, "shuieList", false, "SHUIE_LIST");
        public final static Property CodeShuiTotal = new Property(17, String.class, "codeShuiTotal", false, "CODE_SHUI_TOTAL");
        public final static Property RemarkList = new Property(18, String.class, "remarkList", false, "REMARK_LIST");
        /**
         * Both boolean properties use the primitive type, which matches the INTEGER NOT NULL
         * columns and explains why bindValues always binds them and readEntity reads them without
         * a null check.
         */
        public final static Property HasCheck = new Property(19, boolean.class, "HasCheck", false, "HAS_CHECK");
        public final static Property CheckResult = new Property(20, boolean.class, "checkResult", false, "CHECK_RESULT");
        public final static Property Time = new Property(21, String.class, "time", false, "TIME");
    }

    /**
     * Each list column has its own converter instance. Every list column is encoded with
     * convertToDatabaseValue before binding and decoded with convertToEntityProperty when read, so
     * the stored TEXT format is whatever String_Converter produces.
     */
    private final String_Converter huoListConverter = new String_Converter();
    private final String_Converter xingListConverter = new String_Converter();
    private final String_Converter unitListConverter = new String_Converter();
    private final String_Converter numListConverter = new String_Converter();
    private final String_Converter moneyListConverter = new String_Converter();
    private final String_Converter shuiliListConverter = new String_Converter();
    private final String_Converter shuieListConverter = new String_Converter();
    private final String_Converter remarkListConverter = new String_Converter();

    public FaPiaoBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This variant also hands the owning DaoSession to the base class; the single-argument form
     * passes only the column and table configuration.
     */
    public FaPiaoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space in "IF NOT EXISTS " keeps the generated SQL well formed, because the
        // table name is concatenated straight after it.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Properties ordinals. FA_PIAO_ID is UNIQUE, so
        // inserting a second row with the same non-null faPiaoID raises a constraint error, while
        // several NULL values are allowed by SQLite. An AUTOINCREMENT rowid means ids of deleted
        // rows are not handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"FA_PIAO_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FA_PIAO_ID\" TEXT UNIQUE ," + // 1: faPiaoID
                "\"SRC_TYPE\" TEXT," + // 2: srcType
                "\"FA_PIAO_STATE\" TEXT," + // 3: faPiaoState
                "\"IMG_PATH\" TEXT," + // 4: imgPath
                "\"RESULT\" TEXT," + // 5: result
                "\"CODE_ID\" TEXT," + // 6: codeID
                "\"CODEDATE\" TEXT," + // 7: codedate
                "\"CODE_BUYDER\" TEXT," + // 8: codeBuyder
                "\"CODE_SELLER\" TEXT," + // 9: codeSeller
                "\"HUO_LIST\" TEXT," + // 10: huoList
                "\"XING_LIST\" TEXT," + // 11: xingList
                "\"UNIT_LIST\" TEXT," + // 12: unitList
                "\"NUM_LIST\" TEXT," + // 13: numList
                "\"MONEY_LIST\" TEXT," + // 14: moneyList
                "\"SHUILI_LIST\" TEXT," + // 15: shuiliList
                "\"SHUIE_LIST\" TEXT," + // 16: shuieList
                "\"CODE_SHUI_TOTAL\" TEXT," + // 17: codeShuiTotal
                "\"REMARK_LIST\" TEXT," + // 18: remarkList
                "\"HAS_CHECK\" INTEGER NOT NULL ," + // 19: HasCheck
                "\"CHECK_RESULT\" INTEGER NOT NULL ," + // 20: checkResult
                "\"TIME\" TEXT);"); // 21: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes SQLite raise an error instead
        // of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FA_PIAO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FaPiaoBean entity) {
        // The statement object is reused from one entity to the next, so old values must be
        // cleared; an unbound parameter is NULL in SQLite, which is how every null field below
        // ends up stored as NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound and therefore NULL, which lets SQLite choose a
        // fresh rowid for the INTEGER PRIMARY KEY on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String faPiaoID = entity.getFaPiaoID();
        if (faPiaoID != null) {
            stmt.bindString(2, faPiaoID);
        }
 
        String srcType = entity.getSrcType();
        if (srcType != null) {
            stmt.bindString(3, srcType);
        }
 
        String faPiaoState = entity.getFaPiaoState();
        if (faPiaoState != null) {
            stmt.bindString(4, faPiaoState);
        }
 
        String imgPath = entity.getImgPath();
        if (imgPath != null) {
            stmt.bindString(5, imgPath);
        }
 
        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(6, result);
        }
 
        String codeID = entity.getCodeID();
        if (codeID != null) {
            stmt.bindString(7, codeID);
        }
 
        String codedate = entity.getCodedate();
        if (codedate != null) {
            stmt.bindString(8, codedate);
        }
 
        String codeBuyder = entity.getCodeBuyder();
        if (codeBuyder != null) {
            stmt.bindString(9, codeBuyder);
        }
 
        String codeSeller = entity.getCodeSeller();
        if (codeSeller != null) {
            stmt.bindString(10, codeSeller);
        }
 
        // A null list is left unbound and never reaches the converter, so the converter only ever
        // receives non-null lists and the column stays NULL for a null list.
        List<String> huoList = entity.getHuoList();
        if (huoList != null) {
            stmt.bindString(11, huoListConverter.convertToDatabaseValue(huoList));
        }
 
        List<String> xingList = entity.getXingList();
        if (xingList != null) {
            stmt.bindString(12, xingListConverter.convertToDatabaseValue(xingList));
        }
 
        List<String> unitList = entity.getUnitList();
        if (unitList != null) {
            stmt.bindString(13, unitListConverter.convertToDatabaseValue(unitList));
        }
 
        List<String> numList = entity.getNumList();
        if (numList != null) {
            stmt.bindString(14, numListConverter.convertToDatabaseValue(numList));
        }
 
        List<String> moneyList = entity.getMoneyList();
        if (moneyList != null) {
            stmt.bindString(15, moneyListConverter.convertToDatabaseValue(moneyList));
        }
 
        List<String> shuiliList = entity.getShuiliList();
        if (shuiliList != null) {
            stmt.bindString(16, shuiliListConverter.convertToDatabaseValue(shuiliList));
        }
 
        List<String> shuieList = entity.getShuieList();
        if (shuieList != null) {
            stmt.bindString(17, shuieListConverter.convertToDatabaseValue(shuieList));
        }
 
        String codeShuiTotal = entity.getCodeShuiTotal();
        if (codeShuiTotal != null) {
            stmt.bindString(18, codeShuiTotal);
        }
 
        List<String> remarkList = entity.getRemarkList();
        if (remarkList != null) {
            stmt.bindString(19, remarkListConverter.convertToDatabaseValue(remarkList));
        }
        // true is stored as 1 and false as 0. These two are bound unconditionally so the NOT NULL
        // columns always get a value.
        stmt.bindLong(20, entity.getHasCheck() ? 1L: 0L);
        stmt.bindLong(21, entity.getCheckResult() ? 1L: 0L);
 
        // Index 22 is the last parameter and corresponds to ordinal 21, the TIME column.
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(22, time);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement. The two
     * bodies must use identical parameter indices and null handling, or rows would differ
     * depending on which statement type the base class uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FaPiaoBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String faPiaoID = entity.getFaPiaoID();
        if (faPiaoID != null) {
            stmt.bindString(2, faPiaoID);
        }
 
        String srcType = entity.getSrcType();
        if (srcType != null) {
            stmt.bindString(3, srcType);
        }
 
        String faPiaoState = entity.getFaPiaoState();
        if (faPiaoState != null) {
            stmt.bindString(4, faPiaoState);
        }
 
        String imgPath = entity.getImgPath();
        if (imgPath != null) {
            stmt.bindString(5, imgPath);
        }
 
        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(6, result);
        }
 
        String codeID = entity.getCodeID();
        if (codeID != null) {
            stmt.bindString(7, codeID);
        }
 
        String codedate = entity.getCodedate();
        if (codedate != null) {
            stmt.bindString(8, codedate);
        }
 
        String codeBuyder = entity.getCodeBuyder();
        if (codeBuyder != null) {
            stmt.bindString(9, codeBuyder);
        }
 
        String codeSeller = entity.getCodeSeller();
        if (codeSeller != null) {
            stmt.bindString(10, codeSeller);
        }
 
        List<String> huoList = entity.getHuoList();
        if (huoList != null) {
            stmt.bindString(11, huoListConverter.convertToDatabaseValue(huoList));
        }
 
        List<String> xingList = entity.getXingList();
        if (xingList != null) {
            stmt.bindString(12, xingListConverter.convertToDatabaseValue(xingList));
        }
 
        List<String> unitList = entity.getUnitList();
        if (unitList != null) {
            stmt.bindString(13, unitListConverter.convertToDatabaseValue(unitList));
        }
 
        List<String> numList = entity.getNumList();
        if (numList != null) {
            stmt.bindString(14, numListConverter.convertToDatabaseValue(numList));
        }
 
        List<String> moneyList = entity.getMoneyList();
        if (moneyList != null) {
            stmt.bindString(15, moneyListConverter.convertToDatabaseValue(moneyList));
        }
 
        List<String> shuiliList = entity.getShuiliList();
        if (shuiliList != null) {
            stmt.bindString(16, shuiliListConverter.convertToDatabaseValue(shuiliList));
        }
 
        List<String> shuieList = entity.getShuieList();
        if (shuieList != null) {
            stmt.bindString(17, shuieListConverter.convertToDatabaseValue(shuieList));
        }
 
        String codeShuiTotal = entity.getCodeShuiTotal();
        if (codeShuiTotal != null) {
            stmt.bindString(18, codeShuiTotal);
        }
 
        List<String> remarkList = entity.getRemarkList();
        if (remarkList != null) {
            stmt.bindString(19, remarkListConverter.convertToDatabaseValue(remarkList));
        }
        stmt.bindLong(20, entity.getHasCheck() ? 1L: 0L);
        stmt.bindLong(21, entity.getCheckResult() ? 1L: 0L);
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(22, time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block; offset lets the block start partway
        // through a cursor row, for example at 5 when five columns from another table come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FaPiaoBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, each read from offset plus the
        // column ordinal. A NULL column gives a null field, and a NULL list column skips the
        // converter. The two boolean columns use getShort(...) != 0 without a null check because
        // the schema declares them NOT NULL.
        FaPiaoBean entity = new FaPiaoBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // faPiaoID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // srcType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // faPiaoState
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imgPath
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // result
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // codeID
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // codedate
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // codeBuyder
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // codeSeller
            cursor.isNull(offset + 10) ? null : huoListConverter.convertToEntityProperty(cursor.getString(offset + 10)), // huoList
            cursor.isNull(offset + 11) ? null : xingListConverter.convertToEntityProperty(cursor.getString(offset + 11)), // xingList
            cursor.isNull(offset + 12) ? null : unitListConverter.convertToEntityProperty(cursor.getString(offset + 12)), // unitList
            cursor.isNull(offset + 13) ? null : numListConverter.convertToEntityProperty(cursor.getString(offset + 13)), // numList
            cursor.isNull(offset + 14) ? null : moneyListConverter.convertToEntityProperty(cursor.getString(offset + 14)), // moneyList
            cursor.isNull(offset + 15) ? null : shuiliListConverter.convertToEntityProperty(cursor.getString(offset + 15)), // shuiliList
            cursor.isNull(offset + 16) ? null : shuieListConverter.convertToEntityProperty(cursor.getString(offset + 16)), // shuieList
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // codeShuiTotal
            cursor.isNull(offset + 18) ? null : remarkListConverter.convertToEntityProperty(cursor.getString(offset + 18)), // remarkList
            cursor.getShort(offset + 19) != 0, // HasCheck
            cursor.getShort(offset + 20) != 0, // checkResult
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // time
        );
        // A new entity is returned on each call; the overload below refills an existing instance
        // instead.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FaPiaoBean entity, int offset) {
        // Fills an existing instance with the same column mapping as the constructing overload,
        // overwriting every field, including the id and both booleans. A NULL column sets the
        // matching field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFaPiaoID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSrcType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFaPiaoState(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImgPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setResult(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCodeID(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCodedate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCodeBuyder(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCodeSeller(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setHuoList(cursor.isNull(offset + 10) ? null : huoListConverter.convertToEntityProperty(cursor.getString(offset + 10)));
        entity.setXingList(cursor.isNull(offset + 11) ? null : xingListConverter.convertToEntityProperty(cursor.getString(offset + 11)));
        entity.setUnitList(cursor.isNull(offset + 12) ? null : unitListConverter.convertToEntityProperty(cursor.getString(offset + 12)));
        entity.setNumList(cursor.isNull(offset + 13) ? null : numListConverter.convertToEntityProperty(cursor.getString(offset + 13)));
        entity.setMoneyList(cursor.isNull(offset + 14) ? null : moneyListConverter.convertToEntityProperty(cursor.getString(offset + 14)));
        entity.setShuiliList(cursor.isNull(offset + 15) ? null : shuiliListConverter.convertToEntityProperty(cursor.getString(offset + 15)));
        entity.setShuieList(cursor.isNull(offset + 16) ? null : shuieListConverter.convertToEntityProperty(cursor.getString(offset + 16)));
        entity.setCodeShuiTotal(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setRemarkList(cursor.isNull(offset + 18) ? null : remarkListConverter.convertToEntityProperty(cursor.getString(offset + 18)));
        entity.setHasCheck(cursor.getShort(offset + 19) != 0);
        entity.setCheckResult(cursor.getShort(offset + 20) != 0);
        entity.setTime(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FaPiaoBean entity, long rowId) {
        // Copies the rowid SQLite assigned during the insert into the entity. The entity then
        // holds its key, so later getKey, hasKey, update and delete calls can locate the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FaPiaoBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(FaPiaoBean entity) {
        // True only when an id has been assigned or set; unlike getKey, this method calls getId on
        // the argument directly, so it expects a non-null entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the base class to run update operations on this table.
        return true;
    }
    
}
