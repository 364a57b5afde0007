/*
 * Maps UserInfoItem objects to the USER_INFO_ITEM table for greenDAO, using 28 columns in one
 * fixed order. That order is shared by the Properties ordinals, the CREATE TABLE text, the bind
 * indexes in bindValues and the cursor offsets in readKey and both readEntity methods. Text
 * columns may be NULL and pass through the bindString and readString helpers, while numbers are
 * NOT NULL columns bound directly. The boolean channel_exclusive is stored as 1 or 0. The key _id
 * is a primitive long bound on every write, so a row's key is whatever the object holds, 0 if
 * never set.
 */
package com.ixlaria.zhangnong.entity.green;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_INFO_ITEM" (the signed-in user, one row). The key is the primitive _id,
 * always bound, so a new item replaces the row with the same _id.
 */
public class UserInfoItemDao extends AbstractDao<UserInfoItem, Long> {

    public static final String TABLENAME = "USER_INFO_ITEM";

    /** Properties of entity UserInfoItem; can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * Each ordinal equals the column's position and readEntity's offset; _id at 7 sits
         * mid-list and is the only property with the primary-key flag.
         */
        public final static Property Birthday = new Property(0, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Card_id = new Property(1, String.class, "card_id", false, "CARD_ID");
        public final static Property City = new Property(2, String.class, "city", false, "CITY");
        public final static Property Create_time = new Property(3, long.class, "create_time", false, "CREATE_TIME");
        public final static Property District = new Property(4, String.class, "district", false, "DISTRICT");
        public final static Property Grade = new Property(5, int.class, "grade", false, "GRADE");
        public final static Property Head_img = new Property(6, String.class, "head_img", false, "HEAD_IMG");
        public final static Property _id = new Property(7, long.class, "_id", true, "_id");
        public final static Property Id = new Property(8, long.class, "id", false, "ID");
        public final static Property Is_new = new Property(9, int.class, "is_new", false, "IS_NEW");
        public final static Property Name = new Property(10, String.class, "name", false, "NAME");
        public final static Property Note = new Property(11, String.class, "note", false, "NOTE");
        public final static Property Pay_password = new Property(12, String.class, "pay_password", false, "PAY_PASSWORD");
        public final static Property Phone = new Property(13, String.class, "phone", false, "PHONE");
        public final static Property Province = new Property(14, String.class, "province", false, "PROVINCE");
        public final static Property Score = new Property(15, int.class, "score", false, "SCORE");
        public final static Property Sex = new Property(16, int.class, "sex", false, "SEX");
        public final static Property Status = new Property(17, int.class, "status", false, "STATUS");
        public final static Property Update_time = new Property(18, long.class, "update_time", false, "UPDATE_TIME");
        public final static Property Used_card_id = new Property(19, String.class, "used_card_id", false, "USED_CARD_ID");
        public final static Property Beans = new Property(20, int.class, "beans", false, "BEANS");
        public final static Property Open_commision = new Property(21, int.class, "open_commision", false, "OPEN_COMMISION");
        public final static Property ChannelNo = new Property(22, String.class, "channelNo", false, "CHANNEL_NO");
        /**
         * channel_exclusive is a boolean property on an INTEGER column; bindValues and readEntity
         * convert it to and from 1 and 0.
         */
        public final static Property Channel_exclusive = new Property(23, boolean.class, "channel_exclusive", false, "CHANNEL_EXCLUSIVE");
        public final static Property AccountType = new Property(24, int.class, "accountType", false, "ACCOUNT_TYPE");
        public final static Property Token = new Property(25, String.class, "token", false, "TOKEN");
        /**
         * user_id is a text column separate from the numeric id at ordinal 8; queries must pick
         * the one they mean.
         */
        public final static Property User_id = new Property(26, String.class, "user_id", false, "USER_ID");
        public final static Property UserSig = new Property(27, String.class, "userSig", false, "USER_SIG");
    }

    public UserInfoItemDao(DaoConfig config) {
        super(config);
    }

    public UserInfoItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when asked; OpenHelper's first creation passes false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here defines the cursor positions, so a column inserted anywhere but
        // the end shifts every later offset and bind index. On existing installs the table changes
        // only through DaoMaster's version upgrade.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO_ITEM\" (" + //
                "\"BIRTHDAY\" TEXT," + // 0: birthday
                "\"CARD_ID\" TEXT," + // 1: card_id
                "\"CITY\" TEXT," + // 2: city
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 3: create_time
                "\"DISTRICT\" TEXT," + // 4: district
                "\"GRADE\" INTEGER NOT NULL ," + // 5: grade
                "\"HEAD_IMG\" TEXT," + // 6: head_img
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 7: _id
                "\"ID\" INTEGER NOT NULL ," + // 8: id
                "\"IS_NEW\" INTEGER NOT NULL ," + // 9: is_new
                "\"NAME\" TEXT," + // 10: name
                "\"NOTE\" TEXT," + // 11: note
                "\"PAY_PASSWORD\" TEXT," + // 12: pay_password
                "\"PHONE\" TEXT," + // 13: phone
                "\"PROVINCE\" TEXT," + // 14: province
                "\"SCORE\" INTEGER NOT NULL ," + // 15: score
                "\"SEX\" INTEGER NOT NULL ," + // 16: sex
                "\"STATUS\" INTEGER NOT NULL ," + // 17: status
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 18: update_time
                "\"USED_CARD_ID\" TEXT," + // 19: used_card_id
                "\"BEANS\" INTEGER NOT NULL ," + // 20: beans
                "\"OPEN_COMMISION\" INTEGER NOT NULL ," + // 21: open_commision
                "\"CHANNEL_NO\" TEXT," + // 22: channelNo
                "\"CHANNEL_EXCLUSIVE\" INTEGER NOT NULL ," + // 23: channel_exclusive
                "\"ACCOUNT_TYPE\" INTEGER NOT NULL ," + // 24: accountType
                "\"TOKEN\" TEXT," + // 25: token
                "\"USER_ID\" TEXT," + // 26: user_id
                "\"USER_SIG\" TEXT);"); // 27: userSig
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO_ITEM\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfoItem entity) {
        // The statement is reused between entities and bindString skips null text, so clearing
        // first keeps a previous user's value out of a null column.
        stmt.clearBindings();
        // Each index is the column ordinal plus one: birthday at column 0 binds at 1, and userSig
        // at column 27 binds at 28.
        bindString(stmt, 1, entity.getBirthday());
        bindString(stmt, 2, entity.getCard_id());
        bindString(stmt, 3, entity.getCity());
        stmt.bindLong(4, entity.getCreate_time());
        bindString(stmt, 5, entity.getDistrict());
        stmt.bindLong(6, entity.getGrade());
        bindString(stmt, 7, entity.getHead_img());
        // The key binds at index 8 like any other value, so an insert uses the object's _id, for
        // example 0 for an item whose _id was never set.
        stmt.bindLong(8, entity.get_id());
        stmt.bindLong(9, entity.getId());
        stmt.bindLong(10, entity.getIs_new());
        bindString(stmt, 11, entity.getName());
        bindString(stmt, 12, entity.getNote());
        bindString(stmt, 13, entity.getPay_password());
        bindString(stmt, 14, entity.getPhone());
        bindString(stmt, 15, entity.getProvince());
        stmt.bindLong(16, entity.getScore());
        stmt.bindLong(17, entity.getSex());
        stmt.bindLong(18, entity.getStatus());
        stmt.bindLong(19, entity.getUpdate_time());
        bindString(stmt, 20, entity.getUsed_card_id());
        stmt.bindLong(21, entity.getBeans());
        stmt.bindLong(22, entity.getOpen_commision());
        bindString(stmt, 23, entity.getChannelNo());
        // SQLite has no boolean type, so true is stored as 1 and false as 0; readEntity turns any
        // non-zero value back into true.
        stmt.bindLong(24, entity.getChannel_exclusive() ? 1L : 0L);
        stmt.bindLong(25, entity.getAccountType());
        bindString(stmt, 26, entity.getToken());
        bindString(stmt, 27, entity.getUser_id());
        // userSig is the last column; a new column added after it would take column 28 and bind
        // index 29.
        bindString(stmt, 28, entity.getUserSig());
    }

    /** A null text stays NULL in the row, as greenDAO leaves it unbound. */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /**
     * Mirrors bindString for reading: a NULL column gives null instead of relying on what
     * Cursor.getString returns for it.
     */
    private static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfoItem entity) {
        // The platform-statement overload delegates through a wrapper, so there is one binding
        // order to maintain.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id is column 7, so the key is read at offset plus 7; no null check is needed because
        // the column is NOT NULL.
        return cursor.getLong(offset + 7);
    }

    @Override
    public UserInfoItem readEntity(Cursor cursor, int offset) {
        // The 28 arguments go to the UserInfoItem constructor in column order; swapping two
        // neighbours of the same type, such as two text columns, would still compile but put
        // values in the wrong fields.
        return new UserInfoItem( //
                readString(cursor, offset + 0), // birthday
                readString(cursor, offset + 1), // card_id
                readString(cursor, offset + 2), // city
                cursor.getLong(offset + 3), // create_time
                readString(cursor, offset + 4), // district
                cursor.getInt(offset + 5), // grade
                readString(cursor, offset + 6), // head_img
                cursor.getLong(offset + 7), // _id
                cursor.getLong(offset + 8), // id
                cursor.getInt(offset + 9), // is_new
                readString(cursor, offset + 10), // name
                readString(cursor, offset + 11), // note
                readString(cursor, offset + 12), // pay_password
                readString(cursor, offset + 13), // phone
                readString(cursor, offset + 14), // province
                cursor.getInt(offset + 15), // score
                cursor.getInt(offset + 16), // sex
                cursor.getInt(offset + 17), // status
                cursor.getLong(offset + 18), // update_time
                readString(cursor, offset + 19), // used_card_id
                cursor.getInt(offset + 20), // beans
                cursor.getInt(offset + 21), // open_commision
                readString(cursor, offset + 22), // channelNo
                cursor.getShort(offset + 23) != 0, // channel_exclusive
                cursor.getInt(offset + 24), // accountType
                readString(cursor, offset + 25), // token
                readString(cursor, offset + 26), // user_id
                readString(cursor, offset + 27) // userSig
        );
    }

    @Override
    public void readEntity(Cursor cursor, UserInfoItem entity, int offset) {
        // Refills an existing object in place from the same offsets as the constructing
        // readEntity; the two must change together.
        entity.setBirthday(readString(cursor, offset + 0));
        entity.setCard_id(readString(cursor, offset + 1));
        entity.setCity(readString(cursor, offset + 2));
        entity.setCreate_time(cursor.getLong(offset + 3));
        entity.setDistrict(readString(cursor, offset + 4));
        entity.setGrade(cursor.getInt(offset + 5));
        entity.setHead_img(readString(cursor, offset + 6));
        entity.set_id(cursor.getLong(offset + 7));
        entity.setId(cursor.getLong(offset + 8));
        entity.setIs_new(cursor.getInt(offset + 9));
        entity.setName(readString(cursor, offset + 10));
        entity.setNote(readString(cursor, offset + 11));
        entity.setPay_password(readString(cursor, offset + 12));
        entity.setPhone(readString(cursor, offset + 13));
        entity.setProvince(readString(cursor, offset + 14));
        entity.setScore(cursor.getInt(offset + 15));
        entity.setSex(cursor.getInt(offset + 16));
        entity.setStatus(cursor.getInt(offset + 17));
        entity.setUpdate_time(cursor.getLong(offset + 18));
        entity.setUsed_card_id(readString(cursor, offset + 19));
        entity.setBeans(cursor.getInt(offset + 20));
        entity.setOpen_commision(cursor.getInt(offset + 21));
        entity.setChannelNo(readString(cursor, offset + 22));
        // getShort reads the stored 1 or 0, so a row with CHANNEL_EXCLUSIVE set to 1 gives true.
        entity.setChannel_exclusive(cursor.getShort(offset + 23) != 0);
        entity.setAccountType(cursor.getInt(offset + 24));
        entity.setToken(readString(cursor, offset + 25));
        entity.setUser_id(readString(cursor, offset + 26));
        entity.setUserSig(readString(cursor, offset + 27));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserInfoItem entity, long rowId) {
        // rowId equals the bound _id because an INTEGER PRIMARY KEY column is SQLite's rowid, so
        // this write keeps the object and the row in step.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserInfoItem entity) {
        // Returns null only for a null entity; any other object gives its _id boxed, 0 included.
        return entity != null ? entity.get_id() : null;
    }

    @Override
    public boolean hasKey(UserInfoItem entity) {
        // Always throws, because with a primitive key every object has some _id and there is no
        // unset state to test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true allows update(), which finds the row by _id.
        return true;
    }
}
