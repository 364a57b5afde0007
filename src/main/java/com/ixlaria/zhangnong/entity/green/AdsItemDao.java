/*
 * Maps AdsItem objects to rows of the ADS_ITEM table for greenDAO. The Properties ordinals, the
 * CREATE TABLE column order, the bind indexes and the cursor offsets follow one ten-column order,
 * so adding or moving a field means changing all four together. bindValues writes an entity into a
 * statement, and readEntity and readKey read a row back starting at a cursor offset.
 */
package com.ixlaria.zhangnong.entity.green;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixlaria.zhangnong.entity.responseEntity.item.AdsItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ADS_ITEM" (downloaded start ads). The key is the primitive _id, always bound.
 */
public class AdsItemDao extends AbstractDao<AdsItem, Long> {

    public static final String TABLENAME = "ADS_ITEM";

    /** Properties of entity AdsItem; can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the table and its cursor offset in readEntity;
         * only _id has the primary-key flag set to true.
         */
        public final static Property Del = new Property(0, int.class, "del", false, "DEL");
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Img = new Property(2, String.class, "img", false, "IMG");
        public final static Property Link = new Property(3, String.class, "link", false, "LINK");
        public final static Property LinkType = new Property(4, int.class, "linkType", false, "LINK_TYPE");
        public final static Property Partner = new Property(5, String.class, "partner", false, "PARTNER");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property Is_mourning = new Property(7, String.class, "is_mourning", false, "IS_MOURNING");
        public final static Property LocalImagePath = new Property(8, String.class, "localImagePath", false, "LOCAL_IMAGE_PATH");
        /**
         * _id is a primitive long, so every AdsItem carries a key value (0 if never set), and
         * writes bind it as given rather than letting SQLite choose one.
         */
        public final static Property _id = new Property(9, long.class, "_id", true, "_id");
    }

    public AdsItemDao(DaoConfig config) {
        super(config);
    }

    public AdsItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true this becomes CREATE TABLE IF NOT EXISTS, which can run on a
        // database that already has the table; DaoMaster.OpenHelper passes false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ADS_ITEM\" (" + //
                "\"DEL\" INTEGER NOT NULL ," + // 0: del
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"IMG\" TEXT," + // 2: img
                "\"LINK\" TEXT," + // 3: link
                "\"LINK_TYPE\" INTEGER NOT NULL ," + // 4: linkType
                "\"PARTNER\" TEXT," + // 5: partner
                "\"TYPE\" INTEGER NOT NULL ," + // 6: type
                "\"IS_MOURNING\" TEXT," + // 7: is_mourning
                "\"LOCAL_IMAGE_PATH\" TEXT," + // 8: localImagePath
                "\"_id\" INTEGER PRIMARY KEY NOT NULL );"); // 9: _id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADS_ITEM\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdsItem entity) {
        // The statement is reused across entities and a null text field binds nothing, so without
        // clearing, the previous entity's value would stay in that slot.
        stmt.clearBindings();
        // Bind indexes are one-based, so column k takes index k+1; for example, del at column 0
        // binds at 1.
        stmt.bindLong(1, entity.getDel());
        stmt.bindLong(2, entity.getId());
        bindString(stmt, 3, entity.getImg());
        bindString(stmt, 4, entity.getLink());
        stmt.bindLong(5, entity.getLinkType());
        bindString(stmt, 6, entity.getPartner());
        stmt.bindLong(7, entity.getType());
        bindString(stmt, 8, entity.getIs_mourning());
        bindString(stmt, 9, entity.getLocalImagePath());
        // The key binds last at index 10, so an insert stores the entity's own _id instead of a
        // rowid chosen by SQLite.
        stmt.bindLong(10, entity.get_id());
    }

    /** A null text stays NULL in the row, as greenDAO leaves it unbound. */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AdsItem entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 9, so it is read at offset plus 9.
        return cursor.getLong(offset + 9);
    }

    @Override
    public AdsItem readEntity(Cursor cursor, int offset) {
        // Text columns are checked with isNull so that a NULL comes back as null; integer columns
        // are NOT NULL in the table and are read directly.
        return new AdsItem( //
                cursor.getInt(offset + 0), // del
                cursor.getLong(offset + 1), // id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // img
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // link
                cursor.getInt(offset + 4), // linkType
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // partner
                cursor.getInt(offset + 6), // type
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // is_mourning
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // localImagePath
                cursor.getLong(offset + 9) // _id
        );
    }

    @Override
    public void readEntity(Cursor cursor, AdsItem entity, int offset) {
        // Refills an existing object in place; it must read the same offsets as the constructing
        // readEntity.
        entity.setDel(cursor.getInt(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setImg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLink(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLinkType(cursor.getInt(offset + 4));
        entity.setPartner(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setIs_mourning(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLocalImagePath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.set_id(cursor.getLong(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(AdsItem entity, long rowId) {
        // Because _id is the INTEGER PRIMARY KEY, it is SQLite's rowid, so the value written back
        // equals the bound one.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AdsItem entity) {
        // Returns null only for a null entity; any other entity gives its _id boxed, 0 included.
        return entity != null ? entity.get_id() : null;
    }

    @Override
    public boolean hasKey(AdsItem entity) {
        // Always throws, because a primitive long key is never absent.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO update this entity, matching the row by _id.
        return true;
    }
}
