/*
 * Wires up the greenDAO schema. The constructors wrap a SQLite database and register both DAO
 * classes, and newSession hands that registry to a DaoSession. The helper classes create the
 * tables when a database file is first opened. SCHEMA_VERSION goes both to AbstractDaoMaster and
 * to the open helper, so raising it makes the helper call onUpgrade.
 */
package com.velmetia.kyfapiao.Bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): creates the tables and opens sessions for FaPiaoBeanDao and
 * RemarkBeanDao.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        FaPiaoBeanDao.createTable(db, ifNotExists);
        RemarkBeanDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        FaPiaoBeanDao.dropTable(db, ifExists);
        RemarkBeanDao.dropTable(db, ifExists);
    }

    /**
     * A plain Android SQLiteDatabase is wrapped in StandardDatabase, so both constructors end on
     * the same path.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(FaPiaoBeanDao.class);
        registerDaoClass(RemarkBeanDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The no-argument session uses the Session identity scope, so loading the same row twice
        // in one session returns the same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables when the database file is new.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // ifNotExists is false here, giving a plain CREATE TABLE; this works because onCreate
            // runs only on a new database file.
            createAllTables(db, false);
        }
    }

    /**
     * For development: an upgrade drops every table and creates them again (data is lost).
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Tables are dropped with ifExists true, so a missing table does not fail the upgrade;
            // onCreate then rebuilds them empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
