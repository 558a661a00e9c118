/*
 * Maps RemarkBean objects to the REMARK_BEAN table for greenDAO. The Properties constants name the
 * three columns, createTable and dropTable manage the schema, the bindValues methods write an
 * entity into a prepared statement, and the readEntity methods build or refill an entity from a
 * cursor row. The column order is fixed as id, remark, time, and every statement index and cursor
 * offset below relies on that order.
 */
package com.velmetia.kyfapiao.Bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 *  DAO for table "REMARK_BEAN".
*/
public class RemarkBeanDao extends AbstractDao<RemarkBean, Long> {

    public static final String TABLENAME = "REMARK_BEAN";

    /**
     * Properties of entity RemarkBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal, which matches the cursor offset used when
         * reading; Id is the primary key and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Remark = new Property(1, String.class, "remark", false, "REMARK");
        public final static Property Time = new Property(2, String.class, "time", false, "TIME");
    }


    public RemarkBeanDao(DaoConfig config) {
        super(config);
    }
    
    public RemarkBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // REMARK is UNIQUE, so an insert-or-replace with remark text that already exists replaces
        // that row, and a plain insert of a duplicate fails.
        db.execSQL("CREATE TABLE " + constraint + "\"REMARK_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"REMARK\" TEXT UNIQUE ," + // 1: remark
                "\"TIME\" TEXT);"); // 2: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REMARK_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RemarkBean entity) {
        // Clearing first makes any field that is left unbound below go in as NULL, not as the
        // value from the statement's previous use.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement indexes are 1-based, one above each column ordinal; a null id stays
            // unbound, so SQLite assigns the next key.
            stmt.bindLong(1, id);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(2, remark);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(3, time);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RemarkBean entity) {
        // Binds the values exactly as the overload above does, but for a raw Android statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(2, remark);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(3, time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RemarkBean readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start; with offset 3, the id,
        // remark and time are read from columns 3, 4 and 5.
        RemarkBean entity = new RemarkBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // remark
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RemarkBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemark(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RemarkBean entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY it is the row id, so the id that SQLite returns
        // after an insert is written back onto the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RemarkBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RemarkBean entity) {
        // An entity without an id is treated as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
