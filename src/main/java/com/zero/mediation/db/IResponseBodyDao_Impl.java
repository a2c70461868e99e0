/*
 * Stores ResponseBody records in the AdResponseBody table and reads them back through Room. Each
 * write goes through a prepared-statement adapter that binds the twelve entity fields in the
 * column order of its SQL. That binding turns the network list into JSON with NetWorkConverter and
 * turns null strings and a null lastLoadTime into SQL NULL. Insert, delete, update and delete-all
 * each run inside their own transaction. The two queries map each cursor row back into a
 * ResponseBody through its twelve-argument constructor, then close the cursor and release the
 * statement.
 */
package com.zero.mediation.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.zero.mediation.bean.NetWork;
import com.zero.mediation.bean.ResponseBody;

import java.util.ArrayList;
import java.util.List;

public class IResponseBodyDao_Impl implements IResponseBodyDao {
    /**
     * Database that every adapter and query runs against; transactions are begun and ended on it
     * directly.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deletionAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Shared by the insert, update and read paths, so the network column is written and parsed in
     * the same JSON form.
     */
    private final NetWorkConverter netWorkConverter = new NetWorkConverter();
    private final SharedSQLiteStatement deleteAllStatement;


    public IResponseBodyDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that clashes on a unique key of the table is replaced
                // rather than making the insert fail. The placeholder order here fixes the indices
                // used in bindEntity.
                return "INSERT OR REPLACE INTO `AdResponseBody`(`code`,`rid`,`msg`,`slotid`,`adt`,`adnum`,`navt`,`offdur`,`waitime`,`model`,`network`,`lastLoadTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object value) {
                bindEntity(stmt, (ResponseBody) value);
            }

            // Indices are 1-based and must follow the column list above: code is 1, rid 2, msg 3,
            // slotid 4, and so on up to lastLoadTime at 12.
            public void bindEntity(SupportSQLiteStatement stmt, ResponseBody value) {
                stmt.bindLong(1, (long) value.getCode());
                if (value.getRid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getRid());
                }
                if (value.getMsg() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMsg());
                }
                if (value.getSlotid() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSlotid());
                }
                stmt.bindLong(5, (long) value.getAdt());
                stmt.bindLong(6, (long) value.getAdnum());
                stmt.bindLong(7, (long) value.getNavt());
                stmt.bindLong(8, (long) value.getOffdur());
                stmt.bindLong(9, (long) value.getWaitime());
                stmt.bindLong(10, (long) value.getModel());
                String _tmp;
                Long _tmp1;
                // A null network list yields null JSON and so a NULL column; an empty list is
                // stored as the text [].
                _tmp = netWorkConverter.fromNetWorkList(value.getNetwork());
                if (_tmp == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, _tmp);
                }
                _tmp1 = value.getLastLoadTime();
                // The boxed Long keeps a missing load time (NULL) apart from a load time of 0.
                if (_tmp1 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, (long) _tmp1);
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // Rows are deleted by slotid alone; other fields of the passed entity are ignored.
                // A null slotid binds NULL, and slotid = NULL matches no row in SQL, so nothing is
                // removed.
                return "DELETE FROM `AdResponseBody` WHERE `slotid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object value) {
                bindEntity(stmt, (ResponseBody) value);
            }

            public void bindEntity(SupportSQLiteStatement stmt, ResponseBody value) {
                if (value.getSlotid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSlotid());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // OR ABORT stops this statement with an error on a constraint violation. The WHERE
                // uses the entity's own slotid, so update changes only an existing row for that
                // slot and inserts nothing when there is none.
                return "UPDATE OR ABORT `AdResponseBody` SET `code` = ?,`rid` = ?,`msg` = ?,`slotid` = ?,`adt` = ?,`adnum` = ?,`navt` = ?,`offdur` = ?,`waitime` = ?,`model` = ?,`network` = ?,`lastLoadTime` = ? WHERE `slotid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object value) {
                bindEntity(stmt, (ResponseBody) value);
            }

            public void bindEntity(SupportSQLiteStatement stmt, ResponseBody value) {
                stmt.bindLong(1, value.getCode());
                if (value.getRid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getRid());
                }
                if (value.getMsg() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMsg());
                }
                if (value.getSlotid() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSlotid());
                }
                stmt.bindLong(5, value.getAdt());
                stmt.bindLong(6, value.getAdnum());
                stmt.bindLong(7, value.getNavt());
                stmt.bindLong(8, value.getOffdur());
                stmt.bindLong(9, value.getWaitime());
                stmt.bindLong(10, value.getModel());
                String _tmp;
                Long _tmp1;
                _tmp = netWorkConverter.fromNetWorkList(value.getNetwork());
                if (_tmp == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, _tmp);
                }
                _tmp1 = value.getLastLoadTime();
                if (_tmp1 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, _tmp1);
                }
                // Parameter 13 feeds the WHERE clause, separate from parameter 4 in SET. Both come
                // from the same slotid, so the row's key is rewritten with its own value.
                if (value.getSlotid() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getSlotid());
                }
            }
        };
        // This statement is compiled once and reused through acquire and release rather than being
        // prepared on every deleteAll.
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM AdResponseBody";
            }
        };
    }

    @Override
    public void insertAll(ResponseBody... endity) {
        // setTransactionSuccessful is reached only if the insert returns normally. endTransaction
        // in finally then commits, or rolls back after an exception, so a batch of several
        // entities is stored all or nothing.
        this.database.beginTransaction();
        try {
            insertionAdapter.insert(endity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void delete(ResponseBody endity) {
        this.database.beginTransaction();
        try {
            // handle binds the entity's slotid and runs the DELETE inside the same
            // commit-or-rollback pattern as the other writes.
            this.deletionAdapter.handle(endity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(ResponseBody endity) {
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(endity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // Acquired before the transaction and released in finally after it ends, so the statement
        // goes back for reuse even when the delete throws.
        SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public List<ResponseBody> getAll() {
        final String _sql = "SELECT * FROM AdResponseBody";
        // Zero bind arguments, since the query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.database.query(_statement);
        try {
            // Column positions are looked up by name once, before the loop, so reading rows does
            // not depend on the table's column order. A missing column throws
            // IllegalArgumentException.
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final int _cursorIndexOfRid = _cursor.getColumnIndexOrThrow("rid");
            final int _cursorIndexOfMsg = _cursor.getColumnIndexOrThrow("msg");
            final int _cursorIndexOfSlotid = _cursor.getColumnIndexOrThrow("slotid");
            final int _cursorIndexOfAdt = _cursor.getColumnIndexOrThrow("adt");
            final int _cursorIndexOfAdnum = _cursor.getColumnIndexOrThrow("adnum");
            final int _cursorIndexOfNavt = _cursor.getColumnIndexOrThrow("navt");
            final int _cursorIndexOfOffdur = _cursor.getColumnIndexOrThrow("offdur");
            final int _cursorIndexOfWaitime = _cursor.getColumnIndexOrThrow("waitime");
            final int _cursorIndexOfModel = _cursor.getColumnIndexOrThrow("model");
            final int _cursorIndexOfNetwork = _cursor.getColumnIndexOrThrow("network");
            final int _cursorIndexOfLastLoadTime = _cursor.getColumnIndexOrThrow("lastLoadTime");
            // Sized from the row count so the list does not grow while filling. An empty table
            // gives an empty list, not null.
            final List<ResponseBody> _result = new ArrayList<ResponseBody>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ResponseBody _item;
                final int _tmpCode;
                _tmpCode = _cursor.getInt(_cursorIndexOfCode);
                final String _tmpRid;
                _tmpRid = _cursor.getString(_cursorIndexOfRid);
                final String _tmpMsg;
                _tmpMsg = _cursor.getString(_cursorIndexOfMsg);
                final String _tmpSlotid;
                _tmpSlotid = _cursor.getString(_cursorIndexOfSlotid);
                final int _tmpAdt;
                _tmpAdt = _cursor.getInt(_cursorIndexOfAdt);
                final int _tmpAdnum;
                _tmpAdnum = _cursor.getInt(_cursorIndexOfAdnum);
                final int _tmpNavt;
                _tmpNavt = _cursor.getInt(_cursorIndexOfNavt);
                final int _tmpOffdur;
                _tmpOffdur = _cursor.getInt(_cursorIndexOfOffdur);
                final int _tmpWaitime;
                _tmpWaitime = _cursor.getInt(_cursorIndexOfWaitime);
                final int _tmpModel;
                _tmpModel = _cursor.getInt(_cursorIndexOfModel);
                final ArrayList<NetWork> _tmpNetwork;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfNetwork);
                // A NULL network column gives a null list, because toNetWorkList returns null for
                // null input.
                _tmpNetwork = this.netWorkConverter.toNetWorkList(_tmp);
                final Long _tmpLastLoadTime;
                // isNull is checked first because a plain getLong cannot report NULL. This keeps a
                // missing load time as null instead of a number.
                if (_cursor.isNull(_cursorIndexOfLastLoadTime)) {
                    _tmpLastLoadTime = null;
                } else {
                    _tmpLastLoadTime = _cursor.getLong(_cursorIndexOfLastLoadTime);
                }
                _item = new ResponseBody(_tmpCode, _tmpRid, _tmpMsg, _tmpSlotid, _tmpAdt, _tmpAdnum, _tmpNavt, _tmpOffdur, _tmpWaitime, _tmpModel, _tmpNetwork, _tmpLastLoadTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closed and released in finally, so the cursor and the query object are given back
            // even if mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public ResponseBody getAdMsgById(String slotId) {
        // SQLite column names are case-insensitive, so slotId here matches the slotid column.
        final String _sql = "SELECT * FROM AdResponseBody where slotId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null slotId binds NULL, which matches no row, so the method then returns null.
        if (slotId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, slotId);
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final int _cursorIndexOfRid = _cursor.getColumnIndexOrThrow("rid");
            final int _cursorIndexOfMsg = _cursor.getColumnIndexOrThrow("msg");
            final int _cursorIndexOfSlotid = _cursor.getColumnIndexOrThrow("slotid");
            final int _cursorIndexOfAdt = _cursor.getColumnIndexOrThrow("adt");
            final int _cursorIndexOfAdnum = _cursor.getColumnIndexOrThrow("adnum");
            final int _cursorIndexOfNavt = _cursor.getColumnIndexOrThrow("navt");
            final int _cursorIndexOfOffdur = _cursor.getColumnIndexOrThrow("offdur");
            final int _cursorIndexOfWaitime = _cursor.getColumnIndexOrThrow("waitime");
            final int _cursorIndexOfModel = _cursor.getColumnIndexOrThrow("model");
            final int _cursorIndexOfNetwork = _cursor.getColumnIndexOrThrow("network");
            final int _cursorIndexOfLastLoadTime = _cursor.getColumnIndexOrThrow("lastLoadTime");
            final ResponseBody _result;
            // Only the first row is read. If several rows share a slot, which one comes first is
            // not fixed, because the query has no ORDER BY.
            if (_cursor.moveToFirst()) {
                final int _tmpCode;
                _tmpCode = _cursor.getInt(_cursorIndexOfCode);
                final String _tmpRid;
                _tmpRid = _cursor.getString(_cursorIndexOfRid);
                final String _tmpMsg;
                _tmpMsg = _cursor.getString(_cursorIndexOfMsg);
                final String _tmpSlotid;
                _tmpSlotid = _cursor.getString(_cursorIndexOfSlotid);
                final int _tmpAdt;
                _tmpAdt = _cursor.getInt(_cursorIndexOfAdt);
                final int _tmpAdnum;
                _tmpAdnum = _cursor.getInt(_cursorIndexOfAdnum);
                final int _tmpNavt;
                _tmpNavt = _cursor.getInt(_cursorIndexOfNavt);
                final int _tmpOffdur;
                _tmpOffdur = _cursor.getInt(_cursorIndexOfOffdur);
                final int _tmpWaitime;
                _tmpWaitime = _cursor.getInt(_cursorIndexOfWaitime);
                final int _tmpModel;
                _tmpModel = _cursor.getInt(_cursorIndexOfModel);
                final ArrayList<NetWork> _tmpNetwork;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfNetwork);
                _tmpNetwork = this.netWorkConverter.toNetWorkList(_tmp);
                final Long _tmpLastLoadTime;
                if (_cursor.isNull(_cursorIndexOfLastLoadTime)) {
                    _tmpLastLoadTime = null;
                } else {
                    _tmpLastLoadTime = _cursor.getLong(_cursorIndexOfLastLoadTime);
                }
                _result = new ResponseBody(_tmpCode, _tmpRid, _tmpMsg, _tmpSlotid, _tmpAdt, _tmpAdnum, _tmpNavt, _tmpOffdur, _tmpWaitime, _tmpModel, _tmpNetwork, _tmpLastLoadTime);
            } else {
                // No matching row gives null, so callers must check the result.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
