/*
 * Maps HistoryTagItem objects to the HISTORY_TAG_ITEM table, whose seven-column order is shared by
 * the Properties ordinals, the CREATE TABLE text, the bind indexes and the cursor offsets. Unlike
 * the ads and user DAOs, the key _id is a nullable Long on an AUTOINCREMENT column. A new item
 * with a null _id is inserted without binding it, SQLite assigns the next id, and
 * updateKeyAfterInsert writes that id back, so hasKey can tell saved items from unsaved ones.
 */
package com.ixlaria.zhangnong.entity.green;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixlaria.zhangnong.entity.responseEntity.item.HistoryTagItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HISTORY_TAG_ITEM" (search history). The key is the nullable _id, filled in by
 * SQLite on insert.
 */
public class HistoryTagItemDao extends AbstractDao<HistoryTagItem, Long> {

    public static final String TABLENAME = "HISTORY_TAG_ITEM";

    /** Properties of entity HistoryTagItem; can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * The times and user_id are primitive longs, so they are NOT NULL columns and hold 0 on an
         * item that never set them.
         */
        public final static Property Update_time = new Property(0, long.class, "update_time", false, "UPDATE_TIME");
        public final static Property Create_time = new Property(1, long.class, "create_time", false, "CREATE_TIME");
        public final static Property User_id = new Property(2, long.class, "user_id", false, "USER_ID");
        /**
         * _id sits at ordinal 3, between user_id and id, so the key is read at cursor offset 3
         * rather than from the last column.
         */
        public final static Property _id = new Property(3, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(4, long.class, "id", false, "ID");
        public final static Property Keyword = new Property(5, String.class, "keyword", false, "KEYWORD");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
    }

    public HistoryTagItemDao(DaoConfig config) {
        super(config);
    }

    public HistoryTagItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_TAG_ITEM\" (" + //
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 0: update_time
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 1: create_time
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: user_id
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 3: _id
                "\"ID\" INTEGER NOT NULL ," + // 4: id
                "\"KEYWORD\" TEXT," + // 5: keyword
                "\"TYPE\" INTEGER NOT NULL );"); // 6: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_TAG_ITEM\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryTagItem entity) {
        // The statement is reused, and nothing is bound when _id or keyword is null, so clearing
        // first keeps an old value from remaining in that slot.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUpdate_time());
        stmt.bindLong(2, entity.getCreate_time());
        stmt.bindLong(3, entity.getUser_id());
        Long _id = entity.get_id();
        // Leaving index 4 unbound makes it NULL, and the AUTOINCREMENT key replaces that with an
        // id larger than any used before; for example, after ids 1 to 5, even with 5 deleted, the
        // next id is 6.
        if (_id != null) {
            stmt.bindLong(4, _id);
        }
        stmt.bindLong(5, entity.getId());
        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(6, keyword);
        }
        stmt.bindLong(7, entity.getType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryTagItem entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the nullable key at offset plus 3; a NULL comes back as null.
        return cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
    }

    @Override
    public HistoryTagItem readEntity(Cursor cursor, int offset) {
        // The constructor arguments must follow the column order; _id and keyword are the only
        // values that may be null.
        return new HistoryTagItem( //
                cursor.getLong(offset + 0), // update_time
                cursor.getLong(offset + 1), // create_time
                cursor.getLong(offset + 2), // user_id
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // _id
                cursor.getLong(offset + 4), // id
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // keyword
                cursor.getInt(offset + 6) // type
        );
    }

    @Override
    public void readEntity(Cursor cursor, HistoryTagItem entity, int offset) {
        entity.setUpdate_time(cursor.getLong(offset + 0));
        entity.setCreate_time(cursor.getLong(offset + 1));
        entity.setUser_id(cursor.getLong(offset + 2));
        entity.set_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setId(cursor.getLong(offset + 4));
        entity.setKeyword(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(HistoryTagItem entity, long rowId) {
        // Writes SQLite's new rowid back so the object in memory knows its key, and a later update
        // or delete targets that row.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HistoryTagItem entity) {
        return entity != null ? entity.get_id() : null;
    }

    @Override
    public boolean hasKey(HistoryTagItem entity) {
        // An item counts as stored once _id is non-null, which insert ensures through
        // updateKeyAfterInsert.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
