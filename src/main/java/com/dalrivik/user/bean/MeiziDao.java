/*
 * Maps Meizi objects to the MEIZI table through greenDAO's AbstractDao. Static methods create and
 * drop the table, bindValues copies an entity's fields into a statement, and readEntity builds or
 * refills an entity from a cursor row. Columns sit at fixed positions, _ID first and SOURCE
 * second. The Property indexes, the SQL column order, the bind indexes and the cursor offsets must
 * all agree, or values land in the wrong field. The key type is Void, so getKey returns null and
 * hasKey returns false for every entity.
 */
package com.dalrivik.user.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MeiziDao extends AbstractDao<Meizi, Void> {

    public static final String TABLENAME = "MEIZI";

    /**
     * Properties of entity Meizi.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", false, "_ID");
        public final static Property Source = new Property(1, String.class, "source", false, "SOURCE");
    }


    public MeiziDao(DaoConfig config) {
        super(config);
    }



    public MeiziDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "MEIZI" (...), so
        // calling it when the table already exists leaves that table alone instead of raising an
        // SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _ID is declared as a plain INTEGER column without PRIMARY KEY, which matches the Void
        // key type and the null returned by updateKeyAfterInsert.
        db.execSQL("CREATE TABLE " + constraint + "\"MEIZI\" (" +
                "\"_ID\" INTEGER," + // 0: _id
                "\"SOURCE\" TEXT);"); // 1: Source
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEIZI\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Meizi entity) {
        // A null field skips its bind, so the clear is what leaves that slot as NULL. If the
        // statement is reused, it also stops a value bound for an earlier entity from being
        // written again.
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        String Source = entity.getSource();
        if (Source != null) {
            stmt.bindString(2, Source);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Meizi entity) {
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        String Source = entity.getSource();
        if (Source != null) {
            stmt.bindString(2, Source);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public Meizi readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so offset + 0 is _ID and
        // offset + 1 is SOURCE. A NULL column becomes a null field rather than 0 or an empty
        // string.
        Meizi entity = new Meizi(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // Source
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Meizi entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSource(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(Meizi entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    /** @inheritdoc */
    @Override
    public Void getKey(Meizi entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Meizi entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
