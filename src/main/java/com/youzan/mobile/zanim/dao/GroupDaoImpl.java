/*
 * Room-backed implementation of GroupDao for the GroupEntity table, plus one update on the
 * QuickReply table. Writes go through an insert-or-replace adapter, a delete-by-id adapter and two
 * shared statements. Each write runs inside its own transaction on the shared RoomDatabase: it is
 * marked successful only after the statement returns, and it is ended in a finally block so that
 * an exception rolls it back. The two observe methods each build one pooled query that RxRoom
 * reruns whenever GroupEntity is invalidated. Each rerun maps every cursor row into a fresh
 * GroupEntity.
 */
package com.youzan.mobile.zanim.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.youzan.mobile.zanim.frontend.groupmanage.GroupEntity;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The adapter fields are declared raw, so calls on them such as insertAndReturnIdsList are
 * unchecked; the annotation keeps those warnings quiet.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class GroupDaoImpl implements GroupDao {
    // The one database handle used to begin and end every transaction and to run both observe
    // queries; every adapter and statement below is built against it too.
    private final RoomDatabase database;

    // Typed as GroupEntity in the constructor; it binds all thirteen columns of an entity for the
    // insert-or-replace statement.
    private final EntityInsertionAdapter insertionAdapter;

    // Despite its type, this adapter only ever deletes, and it matches rows on the id column
    // alone.
    private final EntityDeletionOrUpdateAdapter deletionOrUpdateAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    // Targets the QuickReply table, not GroupEntity, so its writes do not trigger the GroupEntity
    // observers below.
    private final SharedSQLiteStatement updateGroupIdStatement;

    // Each adapter and shared statement here only captures the database and supplies its SQL
    // through createQuery; the SQL statement itself is compiled when it is first acquired.
    public GroupDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<GroupEntity>(database) {
            @Override
            public String createQuery() {
                // The column order here fixes the bind positions 1 to 13 used below; a row that
                // clashes on a unique or primary key is replaced instead of failing the insert.
                return "INSERT OR REPLACE INTO `GroupEntity`(`kdtId`,`name`,`adminId`,`weight`,`id`,`text1`,`int1`,`text2`,`int2`,`text3`,`int3`,`text4`,`int4`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GroupEntity value) {
                stmt.bindLong(1, value.getKdtId());
                // The String columns go through bindNull when they are empty, because a null
                // cannot be passed to bindString; the numeric getters are bound directly.
                if (value.getGroupName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getGroupName());
                }
                stmt.bindLong(3, value.getAdminId());
                stmt.bindLong(4, value.getWeight());
                // Position 5 is the id column, the same value the delete adapter matches on.
                stmt.bindLong(5, value.getEntityId());
                if (value.getText1() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getText1());
                }
                stmt.bindLong(7, value.getInt1());
                if (value.getText2() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getText2());
                }
                stmt.bindLong(9, value.getInt2());
                if (value.getText3() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getText3());
                }
                stmt.bindLong(11, value.getInt3());
                if (value.getText4() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getText4());
                }
                stmt.bindLong(13, value.getInt4());
            }
        };
        this.deletionOrUpdateAdapter = new EntityDeletionOrUpdateAdapter<GroupEntity>(database) {
            @Override
            public String createQuery() {
                // Only the entity's id matters for deletion; its other fields are ignored.
                return "DELETE FROM `GroupEntity` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GroupEntity value) {
                stmt.bindLong(1, value.getEntityId());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // With no WHERE clause, every GroupEntity row is removed.
                String _query = "DELETE FROM GroupEntity";
                return _query;
            }
        };
        this.updateGroupIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The first placeholder is the new group id and the second is the old one;
                // reassignGroup binds them in that order.
                String _query = "UPDATE QuickReply SET groupId = ? WHERE groupId = ?";
                return _query;
            }
        };
    }

    @Override
    public List<Long> insertAll(List<GroupEntity> replies) {
        // The whole list is inserted in one transaction, so either every row is written or none
        // is. The ids come back one per entity in input order, and an empty list gives an empty
        // result.
        this.database.beginTransaction();
        try {
            List<Long> _result = this.insertionAdapter.insertAndReturnIdsList(replies);
            // The transaction is flagged successful only after the insert returns; if the insert
            // throws, the finally block ends the transaction without this flag and the work is
            // rolled back.
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int delete(GroupEntity group) {
        // Returns the number of rows the delete affected, so 0 means no row had this entity's id.
        int _total = 0;
        this.database.beginTransaction();
        try {
            _total += this.deletionOrUpdateAdapter.handle(group);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int deleteAll() {
        // The shared statement is acquired before the transaction and released only after the
        // transaction ends, so it is not handed to another caller while it is still executing.
        final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            // executeUpdateDelete reports how many rows were removed, and that count is returned
            // as is.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public int reassignGroup(long originalGroup, long newGroup) {
        // Moves every QuickReply from originalGroup to newGroup and returns how many rows changed.
        final SupportSQLiteStatement _stmt = this.updateGroupIdStatement.acquire();
        this.database.beginTransaction();
        try {
            int _argIndex = 1;
            // For example, reassignGroup(3, 7) binds 7 to index 1 and 3 to index 2, running UPDATE
            // QuickReply SET groupId = 7 WHERE groupId = 3.
            _stmt.bindLong(_argIndex, newGroup);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, originalGroup);
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.updateGroupIdStatement.release(_stmt);
        }
    }

    @Override
    public Flowable<List<GroupEntity>> observeDefaultGroups() {
        // Default groups are the rows whose adminId equals '0', listed with the highest weight
        // first.
        final String _sql = "SELECT * FROM GroupEntity WHERE adminId = '0' ORDER BY weight DESC";
        // The query takes no arguments. It is acquired once per observeDefaultGroups call and
        // reused by every rerun of the Flowable.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Only GroupEntity is tracked for invalidation, so a change to that table re-runs call()
        // and emits a new list.
        return RxRoom.createFlowable(this.database, new String[]{"GroupEntity"}, new Callable<List<GroupEntity>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<GroupEntity> call() throws Exception {
                // A fresh cursor is opened on every emission and is closed in the finally block
                // below.
                final Cursor _cursor = GroupDaoImpl.this.database.query(_statement);
                try {
                    // Column indices are looked up once per run instead of once per row;
                    // getColumnIndexOrThrow throws if a column is absent from the result.
                    final int _cursorIndexOfKdtId = _cursor.getColumnIndexOrThrow("kdtId");
                    final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfAdminId = _cursor.getColumnIndexOrThrow("adminId");
                    final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
                    final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfText1 = _cursor.getColumnIndexOrThrow("text1");
                    final int _cursorIndexOfInt1 = _cursor.getColumnIndexOrThrow("int1");
                    final int _cursorIndexOfText2 = _cursor.getColumnIndexOrThrow("text2");
                    final int _cursorIndexOfInt2 = _cursor.getColumnIndexOrThrow("int2");
                    final int _cursorIndexOfText3 = _cursor.getColumnIndexOrThrow("text3");
                    final int _cursorIndexOfInt3 = _cursor.getColumnIndexOrThrow("int3");
                    final int _cursorIndexOfText4 = _cursor.getColumnIndexOrThrow("text4");
                    final int _cursorIndexOfInt4 = _cursor.getColumnIndexOrThrow("int4");
                    // The list is presized to the cursor's row count, so an empty table yields an
                    // empty list and never null.
                    final List<GroupEntity> _result = new ArrayList<GroupEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final GroupEntity _item;
                        _item = new GroupEntity();
                        final long _tmpKdtId;
                        _tmpKdtId = _cursor.getLong(_cursorIndexOfKdtId);
                        _item.setKdtId(_tmpKdtId);
                        final String _tmpGroupName;
                        // The name and text columns are read with getString, which gives null for
                        // SQL NULL, matching how the insert binds a null string.
                        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                        _item.setGroupName(_tmpGroupName);
                        final long _tmpAdminId;
                        _tmpAdminId = _cursor.getLong(_cursorIndexOfAdminId);
                        _item.setAdminId(_tmpAdminId);
                        final int _tmpWeight;
                        _tmpWeight = _cursor.getInt(_cursorIndexOfWeight);
                        _item.setWeight(_tmpWeight);
                        final long _tmpEntityId;
                        _tmpEntityId = _cursor.getLong(_cursorIndexOfEntityId);
                        _item.setEntityId(_tmpEntityId);
                        final String _tmpText1;
                        _tmpText1 = _cursor.getString(_cursorIndexOfText1);
                        _item.setText1(_tmpText1);
                        final int _tmpInt1;
                        _tmpInt1 = _cursor.getInt(_cursorIndexOfInt1);
                        _item.setInt1(_tmpInt1);
                        final String _tmpText2;
                        _tmpText2 = _cursor.getString(_cursorIndexOfText2);
                        _item.setText2(_tmpText2);
                        final int _tmpInt2;
                        _tmpInt2 = _cursor.getInt(_cursorIndexOfInt2);
                        _item.setInt2(_tmpInt2);
                        final String _tmpText3;
                        _tmpText3 = _cursor.getString(_cursorIndexOfText3);
                        _item.setText3(_tmpText3);
                        final int _tmpInt3;
                        _tmpInt3 = _cursor.getInt(_cursorIndexOfInt3);
                        _item.setInt3(_tmpInt3);
                        final String _tmpText4;
                        _tmpText4 = _cursor.getString(_cursorIndexOfText4);
                        _item.setText4(_tmpText4);
                        final int _tmpInt4;
                        _tmpInt4 = _cursor.getInt(_cursorIndexOfInt4);
                        _item.setInt4(_tmpInt4);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing the cursor in finally keeps it from leaking when a column lookup or
                    // a setter throws.
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public Flowable<List<GroupEntity>> observeCustomGroups() {
        // Custom groups are every row whose adminId is not '0'. A row whose adminId is NULL
        // matches neither this query nor the default one, because a comparison with NULL is never
        // true.
        final String _sql = "SELECT * FROM GroupEntity WHERE adminId != '0' ORDER BY weight DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Both observers watch the same table, so any write to GroupEntity re-runs both queries.
        return RxRoom.createFlowable(this.database, new String[]{"GroupEntity"}, new Callable<List<GroupEntity>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<GroupEntity> call() throws Exception {
                final Cursor _cursor = GroupDaoImpl.this.database.query(_statement);
                try {
                    final int _cursorIndexOfKdtId = _cursor.getColumnIndexOrThrow("kdtId");
                    final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfAdminId = _cursor.getColumnIndexOrThrow("adminId");
                    final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
                    final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfText1 = _cursor.getColumnIndexOrThrow("text1");
                    final int _cursorIndexOfInt1 = _cursor.getColumnIndexOrThrow("int1");
                    final int _cursorIndexOfText2 = _cursor.getColumnIndexOrThrow("text2");
                    final int _cursorIndexOfInt2 = _cursor.getColumnIndexOrThrow("int2");
                    final int _cursorIndexOfText3 = _cursor.getColumnIndexOrThrow("text3");
                    final int _cursorIndexOfInt3 = _cursor.getColumnIndexOrThrow("int3");
                    final int _cursorIndexOfText4 = _cursor.getColumnIndexOrThrow("text4");
                    final int _cursorIndexOfInt4 = _cursor.getColumnIndexOrThrow("int4");
                    // The mapping below matches observeDefaultGroups field for field; a new column
                    // must be added in both methods and in the insert adapter.
                    final List<GroupEntity> _result = new ArrayList<GroupEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final GroupEntity _item;
                        _item = new GroupEntity();
                        final long _tmpKdtId;
                        _tmpKdtId = _cursor.getLong(_cursorIndexOfKdtId);
                        _item.setKdtId(_tmpKdtId);
                        final String _tmpGroupName;
                        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                        _item.setGroupName(_tmpGroupName);
                        final long _tmpAdminId;
                        _tmpAdminId = _cursor.getLong(_cursorIndexOfAdminId);
                        _item.setAdminId(_tmpAdminId);
                        final int _tmpWeight;
                        _tmpWeight = _cursor.getInt(_cursorIndexOfWeight);
                        _item.setWeight(_tmpWeight);
                        final long _tmpEntityId;
                        _tmpEntityId = _cursor.getLong(_cursorIndexOfEntityId);
                        _item.setEntityId(_tmpEntityId);
                        final String _tmpText1;
                        _tmpText1 = _cursor.getString(_cursorIndexOfText1);
                        _item.setText1(_tmpText1);
                        final int _tmpInt1;
                        _tmpInt1 = _cursor.getInt(_cursorIndexOfInt1);
                        _item.setInt1(_tmpInt1);
                        final String _tmpText2;
                        _tmpText2 = _cursor.getString(_cursorIndexOfText2);
                        _item.setText2(_tmpText2);
                        final int _tmpInt2;
                        _tmpInt2 = _cursor.getInt(_cursorIndexOfInt2);
                        _item.setInt2(_tmpInt2);
                        final String _tmpText3;
                        _tmpText3 = _cursor.getString(_cursorIndexOfText3);
                        _item.setText3(_tmpText3);
                        final int _tmpInt3;
                        _tmpInt3 = _cursor.getInt(_cursorIndexOfInt3);
                        _item.setInt3(_tmpInt3);
                        final String _tmpText4;
                        _tmpText4 = _cursor.getString(_cursorIndexOfText4);
                        _item.setText4(_tmpText4);
                        final int _tmpInt4;
                        _tmpInt4 = _cursor.getInt(_cursorIndexOfInt4);
                        _item.setInt4(_tmpInt4);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }
}
