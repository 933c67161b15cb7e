/*
 * Stores, updates and reads QuickReply rows in a Room database. Writes go through an insertion
 * adapter, a deletion adapter and two shared UPDATE/DELETE statements, and each write runs inside
 * its own transaction that is committed only if no exception escapes. Reads bind a pooled
 * RoomSQLiteQuery once and then either run it lazily inside an Rx Maybe, Single or Flowable, or
 * hand it to paging data sources that cut it into LIMIT/OFFSET pages. Most reads hide rows flagged
 * through isDeleted. The delete methods remove rows physically. The constructor must run before
 * any method, because every method uses the helpers it prepares.
 */
package com.youzan.mobile.zanim.dao;

import android.arch.paging.DataSource;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.paging.LimitOffsetDataSource;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.youzan.mobile.zanim.model.QuickReply;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements QuickReplyDao on one RoomDatabase. The only state is the database and four helpers
 * fixed in the constructor, and every call shares them. The adapters and shared statements are
 * bound to the same database that opens the transactions here, so their writes fall inside those
 * transactions.
 */
public class QuickReplyDaoImpl implements QuickReplyDao {
  /**
   * Every transaction, compiled statement and cursor in this class comes from this instance. The
   * adapters and shared statements below were built with it too, so a transaction begun on it
   * covers their writes.
   */
  private final RoomDatabase database;
  /**
   * Writes a whole QuickReply row with INSERT OR REPLACE. Both insert and insertAll use it, so
   * they share the same conflict rule and the same column-to-placeholder order.
   */
  private final EntityInsertionAdapter insertionAdapter;
  /**
   * Deletes by row id only. No other field of the QuickReply passed to deleteAll affects which row
   * is removed.
   */
  private final EntityDeletionOrUpdateAdapter deletionAdapter;
  /**
   * One UPDATE kept for reuse across incrementCount calls. Each call must acquire it, bind it and
   * release it again.
   */
  private final SharedSQLiteStatement incrementCountStatement;
  /**
   * One reusable DELETE keyed on groupId. deleteByGroupId borrows it through acquire and returns
   * it through release, in the same way incrementCount uses the statement above.
   */
  private final SharedSQLiteStatement deleteByGroupStatement;

  /**
   * Only builds the helper objects and their SQL text. No row is read or written until one of the
   * methods below runs.
   */
  public QuickReplyDaoImpl(RoomDatabase database) {
    this.database = database;
    // Each QuickReply becomes 21 bound values, and bind below fills them in the exact order of the
    // column list in createQuery.
    insertionAdapter = new EntityInsertionAdapter<QuickReply>(database) {
      @Override
      public String createQuery() {
        // The column list and the placeholders line up one to one, 21 of each. nullif(?, 0) turns
        // a row id of 0 into NULL, so an unsaved reply leaves the id to SQLite. Any other id is
        // written as given, and OR REPLACE then overwrites the row it conflicts with.
        return "INSERT OR REPLACE INTO `QuickReply`(`id`,`adminId`,`kdtId`,`message`,`keyword`,`updatedAt`,`groupId`,`weight`,`count`,`index`,`groupName`,`isDeleted`,`version`,`text1`,`int1`,`text2`,`int2`,`text3`,`int3`,`text4`,`int4`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Positions run 1 to 21 in column-list order. Nullable String fields go through a null check
      // so that bindNull is used instead of bindString. Numeric getters are bound directly with
      // bindLong.
      @Override
      public void bind(SupportSQLiteStatement stmt, QuickReply value) {
        // Position 1 feeds nullif. For example, getRowId() == 0 becomes NULL and a new id is
        // chosen, while getRowId() == 42 targets id 42 and replaces that row if it already exists.
        stmt.bindLong(1, value.getRowId());
        // The String columns adminId, kdtId, message and keyword (positions 2–5) each take NULL
        // when their getter returns null. A null therefore survives a round trip, because the read
        // paths use getString.
        if (value.getAdminId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAdminId());
        }
        if (value.getKdtId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getKdtId());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMessage());
        }
        if (value.getKeyword() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getKeyword());
        }
        // Positions 6–10 are updatedAt, groupId, weight, count and index. They are always bound as
        // longs, so these columns never receive NULL from this adapter.
        stmt.bindLong(6, value.getUpdatedAt());
        stmt.bindLong(7, value.getGroupId());
        stmt.bindLong(8, value.getWeight());
        stmt.bindLong(9, value.getCount());
        stmt.bindLong(10, value.getIndex());
        // groupName takes position 11, between index (10) and isDeleted (12). Moving a column in
        // the SQL string without moving its bind call would shift every later value into the wrong
        // column.
        if (value.getGroupName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getGroupName());
        }
        // isDeleted and version go in as longs at 12 and 13. The read queries filter on isDeleted,
        // with isDeleted = 0 in some and isDeleted != 1 in others, so the value written here
        // decides which reads see the row.
        stmt.bindLong(12, value.getIsDeleted());
        stmt.bindLong(13, value.getVersion());
        // Positions 14–21 alternate String and int pairs: text1/int1, text2/int2, text3/int3,
        // text4/int4. The text slot of each pair is null-checked and the int slot is bound
        // directly.
        if (value.getText1() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getText1());
        }
        stmt.bindLong(15, value.getInt1());
        if (value.getText2() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getText2());
        }
        stmt.bindLong(17, value.getInt2());
        if (value.getText3() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getText3());
        }
        stmt.bindLong(19, value.getInt3());
        if (value.getText4() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getText4());
        }
        // int4 fills the 21st and last placeholder. Adding a column means extending the column
        // list, the VALUES list and this method together.
        stmt.bindLong(21, value.getInt4());
      }
    };
    // Used only by deleteAll. Its statement is keyed on the row id alone, so two QuickReply
    // objects with equal ids delete the same row.
    deletionAdapter = new EntityDeletionOrUpdateAdapter<QuickReply>(database) {
      @Override
      public String createQuery() {
        // Matches on id only. A reply whose id is not in the table makes this statement change
        // nothing, and that object adds 0 to deleteAll's total.
        return "DELETE FROM `QuickReply` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QuickReply value) {
        // The single placeholder gets the same getRowId() value that the insert adapter writes to
        // position 1.
        stmt.bindLong(1, value.getRowId());
      }
    };
    // The increment is done inside SQL. The count is never read into Java, and one statement both
    // reads and writes it. For example, a stored count of 4 becomes 5.
    incrementCountStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE QuickReply SET count = count + 1 WHERE id = ?";
        return _query;
      }
    };
    // Removes matching rows outright, whatever their isDeleted flag. Rows deleted this way
    // disappear from every read below, including those that would show flagged rows.
    deleteByGroupStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM QuickReply WHERE groupId = ?";
        return _query;
      }
    };
  }

  /**
   * The returned value comes straight from insertAndReturnId, which is the id of the written row.
   * For a reply with row id 0, that is the id SQLite picked.
   */
  @Override
  public long insert(QuickReply reply) {
    // The order begin → write → setTransactionSuccessful → endTransaction is required. If the
    // insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write back.
    database.beginTransaction();
    try {
      long _result = insertionAdapter.insertAndReturnId(reply);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both success and failure, so the transaction is always closed. A skipped
      // endTransaction would leave the database inside an open transaction.
      database.endTransaction();
    }
  }

  /**
   * All replies are written in one transaction, so either every row is stored or, if any insert
   * throws, none is. The returned list holds one id per input element in the same order.
   */
  @Override
  public List<Long> insertAll(List<QuickReply> replies) {
    database.beginTransaction();
    try {
      List<Long> _result = insertionAdapter.insertAndReturnIdsList(replies);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * handleMultiple runs the delete once per element and adds up the rows each call changed. For
   * example, three replies of which two exist in the table return 2. All of this happens in a
   * single transaction that is rolled back if any delete throws.
   */
  @Override
  public int deleteAll(List<QuickReply> replies) {
    // Starts at 0 and takes the single handleMultiple total. The method returns 0 if nothing
    // matched.
    int _total = 0;
    database.beginTransaction();
    try {
      _total += deletionAdapter.handleMultiple(replies);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns how many rows the UPDATE touched. That is 1 when a row has this id and 0 when none
   * does, and callers can use it to tell a missing id from a success.
   */
  @Override
  public int incrementCount(long id) {
    // The statement is acquired before the transaction and released in the finally block after
    // endTransaction. It therefore goes back for reuse even when the update throws.
    final SupportSQLiteStatement _stmt = incrementCountStatement.acquire();
    int _argIndex = 1;
    database.beginTransaction();
    try {
      // The shared statement keeps its old bindings between uses, so every call must bind position
      // 1 again before executing.
      _stmt.bindLong(_argIndex, id);
      // executeUpdateDelete returns the number of changed rows, which is the value this method
      // returns.
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      // Releasing comes after endTransaction so that the statement is no longer in use when it is
      // handed back.
      incrementCountStatement.release(_stmt);
    }
  }

  /**
   * Returns the number of rows removed from the group. For example, a group holding three replies
   * returns 3 and an empty or unknown group returns 0. The shared-statement and transaction rules
   * are the same as in incrementCount.
   */
  @Override
  public int deleteByGroupId(long groupId) {
    final SupportSQLiteStatement _stmt = deleteByGroupStatement.acquire();
    int _argIndex = 1;
    database.beginTransaction();
    try {
      _stmt.bindLong(_argIndex, groupId);
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      deleteByGroupStatement.release(_stmt);
    }
  }

  /**
   * Lists every row whose isDeleted equals 0, in no ORDER BY order. Maybe.fromCallable runs the
   * query anew on each subscription, on whatever thread the subscriber arranges. The callable
   * always returns a new list, so the Maybe emits a list, possibly empty, or an error.
   */
  @Override
  public Maybe<List<QuickReply>> observeActive() {
    final String _sql = "SELECT * FROM QuickReply WHERE isDeleted = 0";
    // A pooled query with zero arguments. The same object serves every subscription to this Maybe
    // and is given back only by finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Maybe.fromCallable(new Callable<List<QuickReply>>() {
      @Override
      public List<QuickReply> call() throws Exception {
        // The cursor is opened only when the callable runs, not when observeActive is called, so
        // no database work happens until subscription.
        final Cursor _cursor = database.query(_statement);
        try {
          // Column positions are looked up once per cursor, before the row loop.
          // getColumnIndexOrThrow fails the whole query if any of the 21 columns is missing from
          // the result.
          final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfAdminId = _cursor.getColumnIndexOrThrow("adminId");
          final int _cursorIndexOfKdtId = _cursor.getColumnIndexOrThrow("kdtId");
          final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
          final int _cursorIndexOfKeyword = _cursor.getColumnIndexOrThrow("keyword");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
          final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
          final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
          final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
          final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
          final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("groupName");
          final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
          final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
          final int _cursorIndexOfText1 = _cursor.getColumnIndexOrThrow("text1");
          final int _cursorIndexOfInt1 = _cursor.getColumnIndexOrThrow("int1");
          final int _cursorIndexOfText2 = _cursor.getColumnIndexOrThrow("text2");
          final int _cursorIndexOfInt2 = _cursor.getColumnIndexOrThrow("int2");
          final int _cursorIndexOfText3 = _cursor.getColumnIndexOrThrow("text3");
          final int _cursorIndexOfInt3 = _cursor.getColumnIndexOrThrow("int3");
          final int _cursorIndexOfText4 = _cursor.getColumnIndexOrThrow("text4");
          final int _cursorIndexOfInt4 = _cursor.getColumnIndexOrThrow("int4");
          // Sizing the list to the cursor's row count means adding rows never has to grow it.
          final List<QuickReply> _result = new ArrayList<QuickReply>(_cursor.getCount());
          // The cursor starts before its first row, so moveToNext both advances and reports
          // whether a row remains. With zero rows the loop never runs and an empty list is
          // returned.
          while(_cursor.moveToNext()) {
            final QuickReply _item;
            _item = new QuickReply();
            // Each row gets a fresh QuickReply filled through its setters. String columns use
            // getString, so stored NULLs arrive as null fields, which mirrors the null checks in
            // the insertion bind.
            _item.setRowId(_cursor.getLong(_cursorIndexOfRowId));
            final String _tmpAdminId;
            _tmpAdminId = _cursor.getString(_cursorIndexOfAdminId);
            _item.setAdminId(_tmpAdminId);
            final String _tmpKdtId;
            _tmpKdtId = _cursor.getString(_cursorIndexOfKdtId);
            _item.setKdtId(_tmpKdtId);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            _item.setMessage(_tmpMessage);
            final String _tmpKeyword;
            _tmpKeyword = _cursor.getString(_cursorIndexOfKeyword);
            _item.setKeyword(_tmpKeyword);
            _item.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
            _item.setGroupId(_cursor.getLong(_cursorIndexOfGroupId));
            // weight, count, index, isDeleted and int1–int4 are read with getInt, while id,
            // updatedAt, groupId and version are read with getLong, matching the setter types.
            _item.setWeight(_cursor.getInt(_cursorIndexOfWeight));
            _item.setCount(_cursor.getInt(_cursorIndexOfCount));
            _item.setIndex(_cursor.getInt(_cursorIndexOfIndex));
            final String _tmpGroupName;
            _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
            _item.setGroupName(_tmpGroupName);
            _item.setIsDeleted(_cursor.getInt(_cursorIndexOfIsDeleted));
            _item.setVersion(_cursor.getLong(_cursorIndexOfVersion));
            final String _tmpText1;
            _tmpText1 = _cursor.getString(_cursorIndexOfText1);
            _item.setText1(_tmpText1);
            _item.setInt1(_cursor.getInt(_cursorIndexOfInt1));
            final String _tmpText2;
            _tmpText2 = _cursor.getString(_cursorIndexOfText2);
            _item.setText2(_tmpText2);
            _item.setInt2(_cursor.getInt(_cursorIndexOfInt2));
            final String _tmpText3;
            _tmpText3 = _cursor.getString(_cursorIndexOfText3);
            _item.setText3(_tmpText3);
            _item.setInt3(_cursor.getInt(_cursorIndexOfInt3));
            final String _tmpText4;
            _tmpText4 = _cursor.getString(_cursorIndexOfText4);
            _item.setText4(_tmpText4);
            _item.setInt4(_cursor.getInt(_cursorIndexOfInt4));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even if a column lookup or a setter throws partway
          // through the rows.
          _cursor.close();
        }
      }

      // The pooled query is returned only when this callable is garbage collected. Until then
      // every subscription reuses the same bound query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns a paging factory over rows with isDeleted = 0, ordered by count from highest to
   * lowest. For example, counts 9, 4 and 1 are paged in that order, so incrementCount moves a
   * reply toward the front of later pages.
   */
  @Override
  public DataSource.Factory<Integer, QuickReply> loadAllByCount() {
    final String _sql = "SELECT * FROM QuickReply WHERE isDeleted = 0 ORDER BY count DESC";
    // Built once per call of this method and shared by every data source the factory creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The paging library calls create whenever it needs a data source, including after an earlier
    // one was invalidated. Each call wraps the same query in a new source.
    return new DataSource.Factory<Integer, QuickReply>() {
      @Override
      public LimitOffsetDataSource<QuickReply> create() {
        // The query is paged with LIMIT/OFFSET outside a transaction (the false argument). The
        // source watches the QuickReply table, so any write to that table invalidates it and
        // paging asks the factory for a new one.
        return new LimitOffsetDataSource<QuickReply>(database, _statement, false, "QuickReply") {
          @Override
          protected List<QuickReply> convertRows(Cursor cursor) {
            final int _cursorIndexOfRowId = cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfAdminId = cursor.getColumnIndexOrThrow("adminId");
            final int _cursorIndexOfKdtId = cursor.getColumnIndexOrThrow("kdtId");
            final int _cursorIndexOfMessage = cursor.getColumnIndexOrThrow("message");
            final int _cursorIndexOfKeyword = cursor.getColumnIndexOrThrow("keyword");
            final int _cursorIndexOfUpdatedAt = cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfGroupId = cursor.getColumnIndexOrThrow("groupId");
            final int _cursorIndexOfWeight = cursor.getColumnIndexOrThrow("weight");
            final int _cursorIndexOfCount = cursor.getColumnIndexOrThrow("count");
            final int _cursorIndexOfIndex = cursor.getColumnIndexOrThrow("index");
            final int _cursorIndexOfGroupName = cursor.getColumnIndexOrThrow("groupName");
            final int _cursorIndexOfIsDeleted = cursor.getColumnIndexOrThrow("isDeleted");
            final int _cursorIndexOfVersion = cursor.getColumnIndexOrThrow("version");
            final int _cursorIndexOfText1 = cursor.getColumnIndexOrThrow("text1");
            final int _cursorIndexOfInt1 = cursor.getColumnIndexOrThrow("int1");
            final int _cursorIndexOfText2 = cursor.getColumnIndexOrThrow("text2");
            final int _cursorIndexOfInt2 = cursor.getColumnIndexOrThrow("int2");
            final int _cursorIndexOfText3 = cursor.getColumnIndexOrThrow("text3");
            final int _cursorIndexOfInt3 = cursor.getColumnIndexOrThrow("int3");
            final int _cursorIndexOfText4 = cursor.getColumnIndexOrThrow("text4");
            final int _cursorIndexOfInt4 = cursor.getColumnIndexOrThrow("int4");
            // The capacity equals the page's row count, not the size of the whole table.
            final List<QuickReply> _result = new ArrayList<QuickReply>(cursor.getCount());
            while(cursor.moveToNext()) {
              final QuickReply _item;
              _item = new QuickReply();
              _item.setRowId(cursor.getLong(_cursorIndexOfRowId));
              final String _tmpAdminId;
              _tmpAdminId = cursor.getString(_cursorIndexOfAdminId);
              _item.setAdminId(_tmpAdminId);
              final String _tmpKdtId;
              _tmpKdtId = cursor.getString(_cursorIndexOfKdtId);
              _item.setKdtId(_tmpKdtId);
              final String _tmpMessage;
              _tmpMessage = cursor.getString(_cursorIndexOfMessage);
              _item.setMessage(_tmpMessage);
              final String _tmpKeyword;
              _tmpKeyword = cursor.getString(_cursorIndexOfKeyword);
              _item.setKeyword(_tmpKeyword);
              _item.setUpdatedAt(cursor.getLong(_cursorIndexOfUpdatedAt));
              _item.setGroupId(cursor.getLong(_cursorIndexOfGroupId));
              _item.setWeight(cursor.getInt(_cursorIndexOfWeight));
              _item.setCount(cursor.getInt(_cursorIndexOfCount));
              _item.setIndex(cursor.getInt(_cursorIndexOfIndex));
              final String _tmpGroupName;
              _tmpGroupName = cursor.getString(_cursorIndexOfGroupName);
              _item.setGroupName(_tmpGroupName);
              _item.setIsDeleted(cursor.getInt(_cursorIndexOfIsDeleted));
              _item.setVersion(cursor.getLong(_cursorIndexOfVersion));
              final String _tmpText1;
              _tmpText1 = cursor.getString(_cursorIndexOfText1);
              _item.setText1(_tmpText1);
              _item.setInt1(cursor.getInt(_cursorIndexOfInt1));
              final String _tmpText2;
              _tmpText2 = cursor.getString(_cursorIndexOfText2);
              _item.setText2(_tmpText2);
              _item.setInt2(cursor.getInt(_cursorIndexOfInt2));
              final String _tmpText3;
              _tmpText3 = cursor.getString(_cursorIndexOfText3);
              _item.setText3(_tmpText3);
              _item.setInt3(cursor.getInt(_cursorIndexOfInt3));
              final String _tmpText4;
              _tmpText4 = cursor.getString(_cursorIndexOfText4);
              _item.setText4(_tmpText4);
              _item.setInt4(cursor.getInt(_cursorIndexOfInt4));
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * The group id is bound once, when the factory is built. Paging a different group needs a new
   * call, because sources created later reuse this binding.
   */
  @Override
  public DataSource.Factory<Integer, QuickReply> loadByGroupId(long groupId) {
    final String _sql = "SELECT * FROM QuickReply WHERE groupId = ? AND isDeleted = 0 ORDER BY count DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Position 1 is the only placeholder. It receives groupId before the factory exists, so no
    // source ever runs the query unbound.
    _statement.bindLong(_argIndex, groupId);
    return new DataSource.Factory<Integer, QuickReply>() {
      @Override
      public LimitOffsetDataSource<QuickReply> create() {
        // Same table watch and non-transactional paging as loadAllByCount. Only the bound group
        // filter differs, and results still come highest count first.
        return new LimitOffsetDataSource<QuickReply>(database, _statement, false, "QuickReply") {
          @Override
          protected List<QuickReply> convertRows(Cursor cursor) {
            final int _cursorIndexOfRowId = cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfAdminId = cursor.getColumnIndexOrThrow("adminId");
            final int _cursorIndexOfKdtId = cursor.getColumnIndexOrThrow("kdtId");
            final int _cursorIndexOfMessage = cursor.getColumnIndexOrThrow("message");
            final int _cursorIndexOfKeyword = cursor.getColumnIndexOrThrow("keyword");
            final int _cursorIndexOfUpdatedAt = cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfGroupId = cursor.getColumnIndexOrThrow("groupId");
            final int _cursorIndexOfWeight = cursor.getColumnIndexOrThrow("weight");
            final int _cursorIndexOfCount = cursor.getColumnIndexOrThrow("count");
            final int _cursorIndexOfIndex = cursor.getColumnIndexOrThrow("index");
            final int _cursorIndexOfGroupName = cursor.getColumnIndexOrThrow("groupName");
            final int _cursorIndexOfIsDeleted = cursor.getColumnIndexOrThrow("isDeleted");
            final int _cursorIndexOfVersion = cursor.getColumnIndexOrThrow("version");
            final int _cursorIndexOfText1 = cursor.getColumnIndexOrThrow("text1");
            final int _cursorIndexOfInt1 = cursor.getColumnIndexOrThrow("int1");
            final int _cursorIndexOfText2 = cursor.getColumnIndexOrThrow("text2");
            final int _cursorIndexOfInt2 = cursor.getColumnIndexOrThrow("int2");
            final int _cursorIndexOfText3 = cursor.getColumnIndexOrThrow("text3");
            final int _cursorIndexOfInt3 = cursor.getColumnIndexOrThrow("int3");
            final int _cursorIndexOfText4 = cursor.getColumnIndexOrThrow("text4");
            final int _cursorIndexOfInt4 = cursor.getColumnIndexOrThrow("int4");
            final List<QuickReply> _result = new ArrayList<QuickReply>(cursor.getCount());
            while(cursor.moveToNext()) {
              final QuickReply _item;
              _item = new QuickReply();
              _item.setRowId(cursor.getLong(_cursorIndexOfRowId));
              final String _tmpAdminId;
              _tmpAdminId = cursor.getString(_cursorIndexOfAdminId);
              _item.setAdminId(_tmpAdminId);
              final String _tmpKdtId;
              _tmpKdtId = cursor.getString(_cursorIndexOfKdtId);
              _item.setKdtId(_tmpKdtId);
              final String _tmpMessage;
              _tmpMessage = cursor.getString(_cursorIndexOfMessage);
              _item.setMessage(_tmpMessage);
              final String _tmpKeyword;
              _tmpKeyword = cursor.getString(_cursorIndexOfKeyword);
              _item.setKeyword(_tmpKeyword);
              _item.setUpdatedAt(cursor.getLong(_cursorIndexOfUpdatedAt));
              _item.setGroupId(cursor.getLong(_cursorIndexOfGroupId));
              _item.setWeight(cursor.getInt(_cursorIndexOfWeight));
              _item.setCount(cursor.getInt(_cursorIndexOfCount));
              _item.setIndex(cursor.getInt(_cursorIndexOfIndex));
              final String _tmpGroupName;
              _tmpGroupName = cursor.getString(_cursorIndexOfGroupName);
              _item.setGroupName(_tmpGroupName);
              _item.setIsDeleted(cursor.getInt(_cursorIndexOfIsDeleted));
              _item.setVersion(cursor.getLong(_cursorIndexOfVersion));
              final String _tmpText1;
              _tmpText1 = cursor.getString(_cursorIndexOfText1);
              _item.setText1(_tmpText1);
              _item.setInt1(cursor.getInt(_cursorIndexOfInt1));
              final String _tmpText2;
              _tmpText2 = cursor.getString(_cursorIndexOfText2);
              _item.setText2(_tmpText2);
              _item.setInt2(cursor.getInt(_cursorIndexOfInt2));
              final String _tmpText3;
              _tmpText3 = cursor.getString(_cursorIndexOfText3);
              _item.setText3(_tmpText3);
              _item.setInt3(cursor.getInt(_cursorIndexOfInt3));
              final String _tmpText4;
              _tmpText4 = cursor.getString(_cursorIndexOfText4);
              _item.setText4(_tmpText4);
              _item.setInt4(cursor.getInt(_cursorIndexOfInt4));
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Pages one admin's non-deleted replies ordered by weight, highest first, unlike the
   * count-ordered factories. A null adminId binds NULL, and adminId = NULL is never true in SQL,
   * so that factory yields no rows.
   */
  @Override
  public DataSource.Factory<Integer, QuickReply> loadByAdminId(String adminId) {
    final String _sql = "SELECT * FROM QuickReply WHERE adminId = ? AND isDeleted = 0 ORDER BY weight DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Choosing bindNull for null keeps the query well formed. The result is an empty listing, not
    // an error.
    if (adminId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, adminId);
    }
    return new DataSource.Factory<Integer, QuickReply>() {
      @Override
      public LimitOffsetDataSource<QuickReply> create() {
        // Any write to QuickReply invalidates this source as well, including a change in the usage
        // counts, which this weight-ordered listing does not sort by.
        return new LimitOffsetDataSource<QuickReply>(database, _statement, false, "QuickReply") {
          @Override
          protected List<QuickReply> convertRows(Cursor cursor) {
            final int _cursorIndexOfRowId = cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfAdminId = cursor.getColumnIndexOrThrow("adminId");
            final int _cursorIndexOfKdtId = cursor.getColumnIndexOrThrow("kdtId");
            final int _cursorIndexOfMessage = cursor.getColumnIndexOrThrow("message");
            final int _cursorIndexOfKeyword = cursor.getColumnIndexOrThrow("keyword");
            final int _cursorIndexOfUpdatedAt = cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfGroupId = cursor.getColumnIndexOrThrow("groupId");
            final int _cursorIndexOfWeight = cursor.getColumnIndexOrThrow("weight");
            final int _cursorIndexOfCount = cursor.getColumnIndexOrThrow("count");
            final int _cursorIndexOfIndex = cursor.getColumnIndexOrThrow("index");
            final int _cursorIndexOfGroupName = cursor.getColumnIndexOrThrow("groupName");
            final int _cursorIndexOfIsDeleted = cursor.getColumnIndexOrThrow("isDeleted");
            final int _cursorIndexOfVersion = cursor.getColumnIndexOrThrow("version");
            final int _cursorIndexOfText1 = cursor.getColumnIndexOrThrow("text1");
            final int _cursorIndexOfInt1 = cursor.getColumnIndexOrThrow("int1");
            final int _cursorIndexOfText2 = cursor.getColumnIndexOrThrow("text2");
            final int _cursorIndexOfInt2 = cursor.getColumnIndexOrThrow("int2");
            final int _cursorIndexOfText3 = cursor.getColumnIndexOrThrow("text3");
            final int _cursorIndexOfInt3 = cursor.getColumnIndexOrThrow("int3");
            final int _cursorIndexOfText4 = cursor.getColumnIndexOrThrow("text4");
            final int _cursorIndexOfInt4 = cursor.getColumnIndexOrThrow("int4");
            final List<QuickReply> _result = new ArrayList<QuickReply>(cursor.getCount());
            while(cursor.moveToNext()) {
              final QuickReply _item;
              _item = new QuickReply();
              _item.setRowId(cursor.getLong(_cursorIndexOfRowId));
              final String _tmpAdminId;
              _tmpAdminId = cursor.getString(_cursorIndexOfAdminId);
              _item.setAdminId(_tmpAdminId);
              final String _tmpKdtId;
              _tmpKdtId = cursor.getString(_cursorIndexOfKdtId);
              _item.setKdtId(_tmpKdtId);
              final String _tmpMessage;
              _tmpMessage = cursor.getString(_cursorIndexOfMessage);
              _item.setMessage(_tmpMessage);
              final String _tmpKeyword;
              _tmpKeyword = cursor.getString(_cursorIndexOfKeyword);
              _item.setKeyword(_tmpKeyword);
              _item.setUpdatedAt(cursor.getLong(_cursorIndexOfUpdatedAt));
              _item.setGroupId(cursor.getLong(_cursorIndexOfGroupId));
              _item.setWeight(cursor.getInt(_cursorIndexOfWeight));
              _item.setCount(cursor.getInt(_cursorIndexOfCount));
              _item.setIndex(cursor.getInt(_cursorIndexOfIndex));
              final String _tmpGroupName;
              _tmpGroupName = cursor.getString(_cursorIndexOfGroupName);
              _item.setGroupName(_tmpGroupName);
              _item.setIsDeleted(cursor.getInt(_cursorIndexOfIsDeleted));
              _item.setVersion(cursor.getLong(_cursorIndexOfVersion));
              final String _tmpText1;
              _tmpText1 = cursor.getString(_cursorIndexOfText1);
              _item.setText1(_tmpText1);
              _item.setInt1(cursor.getInt(_cursorIndexOfInt1));
              final String _tmpText2;
              _tmpText2 = cursor.getString(_cursorIndexOfText2);
              _item.setText2(_tmpText2);
              _item.setInt2(cursor.getInt(_cursorIndexOfInt2));
              final String _tmpText3;
              _tmpText3 = cursor.getString(_cursorIndexOfText3);
              _item.setText3(_tmpText3);
              _item.setInt3(cursor.getInt(_cursorIndexOfInt3));
              final String _tmpText4;
              _tmpText4 = cursor.getString(_cursorIndexOfText4);
              _item.setText4(_tmpText4);
              _item.setInt4(cursor.getInt(_cursorIndexOfInt4));
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * The placeholders are ordered groupId first and adminId second, the reverse of the parameter
   * order. For example, adminId 7 and groupId 3 bind 3 at position 1 and 7 at position 2. Swapping
   * these binds would silently filter on the wrong values.
   */
  @Override
  public Flowable<List<QuickReply>> observeByGroupAndAdmin(long adminId, long groupId) {
    final String _sql = "SELECT * FROM QuickReply WHERE groupId = ? AND isDeleted = 0 AND adminId = ? ORDER BY weight DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // groupId goes into the first placeholder because the SQL compares groupId before adminId.
    _statement.bindLong(_argIndex, groupId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, adminId);
    // RxRoom.createFlowable emits the current list at subscription. It then re-runs the callable
    // after each committed change to the QuickReply table, even when the change touches rows
    // outside this filter, so subscribers can receive equal lists repeatedly.
    return RxRoom.createFlowable(database, new String[]{"QuickReply"}, new Callable<List<QuickReply>>() {
      @Override
      public List<QuickReply> call() throws Exception {
        // The callable runs again on every table change, so each emission opens and closes its own
        // cursor over the same bound query.
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfAdminId = _cursor.getColumnIndexOrThrow("adminId");
          final int _cursorIndexOfKdtId = _cursor.getColumnIndexOrThrow("kdtId");
          final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
          final int _cursorIndexOfKeyword = _cursor.getColumnIndexOrThrow("keyword");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
          final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
          final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
          final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
          final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
          final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("groupName");
          final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
          final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
          final int _cursorIndexOfText1 = _cursor.getColumnIndexOrThrow("text1");
          final int _cursorIndexOfInt1 = _cursor.getColumnIndexOrThrow("int1");
          final int _cursorIndexOfText2 = _cursor.getColumnIndexOrThrow("text2");
          final int _cursorIndexOfInt2 = _cursor.getColumnIndexOrThrow("int2");
          final int _cursorIndexOfText3 = _cursor.getColumnIndexOrThrow("text3");
          final int _cursorIndexOfInt3 = _cursor.getColumnIndexOrThrow("int3");
          final int _cursorIndexOfText4 = _cursor.getColumnIndexOrThrow("text4");
          final int _cursorIndexOfInt4 = _cursor.getColumnIndexOrThrow("int4");
          final List<QuickReply> _result = new ArrayList<QuickReply>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final QuickReply _item;
            _item = new QuickReply();
            _item.setRowId(_cursor.getLong(_cursorIndexOfRowId));
            final String _tmpAdminId;
            _tmpAdminId = _cursor.getString(_cursorIndexOfAdminId);
            _item.setAdminId(_tmpAdminId);
            final String _tmpKdtId;
            _tmpKdtId = _cursor.getString(_cursorIndexOfKdtId);
            _item.setKdtId(_tmpKdtId);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            _item.setMessage(_tmpMessage);
            final String _tmpKeyword;
            _tmpKeyword = _cursor.getString(_cursorIndexOfKeyword);
            _item.setKeyword(_tmpKeyword);
            _item.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
            _item.setGroupId(_cursor.getLong(_cursorIndexOfGroupId));
            _item.setWeight(_cursor.getInt(_cursorIndexOfWeight));
            _item.setCount(_cursor.getInt(_cursorIndexOfCount));
            _item.setIndex(_cursor.getInt(_cursorIndexOfIndex));
            final String _tmpGroupName;
            _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
            _item.setGroupName(_tmpGroupName);
            _item.setIsDeleted(_cursor.getInt(_cursorIndexOfIsDeleted));
            _item.setVersion(_cursor.getLong(_cursorIndexOfVersion));
            final String _tmpText1;
            _tmpText1 = _cursor.getString(_cursorIndexOfText1);
            _item.setText1(_tmpText1);
            _item.setInt1(_cursor.getInt(_cursorIndexOfInt1));
            final String _tmpText2;
            _tmpText2 = _cursor.getString(_cursorIndexOfText2);
            _item.setText2(_tmpText2);
            _item.setInt2(_cursor.getInt(_cursorIndexOfInt2));
            final String _tmpText3;
            _tmpText3 = _cursor.getString(_cursorIndexOfText3);
            _item.setText3(_tmpText3);
            _item.setInt3(_cursor.getInt(_cursorIndexOfInt3));
            final String _tmpText4;
            _tmpText4 = _cursor.getString(_cursorIndexOfText4);
            _item.setText4(_tmpText4);
            _item.setInt4(_cursor.getInt(_cursorIndexOfInt4));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Each re-query closes its own cursor, so long-lived subscriptions do not accumulate
          // open cursors.
          _cursor.close();
        }
      }

      // Because the Flowable keeps calling this callable, the pooled query must stay bound for the
      // Flowable's whole life. Only collection of the callable returns it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The keyword is bound unchanged to both LIKE placeholders. Any % or _ wildcards must therefore
   * already be in the argument: "%ship%" finds the text anywhere in message or keyword, while
   * plain "ship" matches only a whole value. Matches are ordered by count, highest first, and cut
   * to limit rows.
   */
  @Override
  public Single<List<QuickReply>> searchByKeyword(int limit, String keyword) {
    final String _sql = "SELECT * FROM QuickReply WHERE (message LIKE ? OR keyword LIKE ?) AND isDeleted = 0 ORDER BY count DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null keyword binds NULL to both LIKE operands. LIKE NULL is never true, so the Single then
    // emits an empty list.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    // Position 2 repeats the keyword for the keyword column, so one argument searches both
    // columns.
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    // limit fills the third placeholder. For example, a limit of 5 keeps the five most-used
    // matches, and a limit of 0 returns an empty list.
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    // Single.fromCallable runs the query on subscription and emits the list. An exception from the
    // cursor work reaches the subscriber as an error.
    return Single.fromCallable(new Callable<List<QuickReply>>() {
      @Override
      public List<QuickReply> call() throws Exception {
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfAdminId = _cursor.getColumnIndexOrThrow("adminId");
          final int _cursorIndexOfKdtId = _cursor.getColumnIndexOrThrow("kdtId");
          final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
          final int _cursorIndexOfKeyword = _cursor.getColumnIndexOrThrow("keyword");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
          final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
          final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
          final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
          final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
          final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("groupName");
          final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
          final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
          final int _cursorIndexOfText1 = _cursor.getColumnIndexOrThrow("text1");
          final int _cursorIndexOfInt1 = _cursor.getColumnIndexOrThrow("int1");
          final int _cursorIndexOfText2 = _cursor.getColumnIndexOrThrow("text2");
          final int _cursorIndexOfInt2 = _cursor.getColumnIndexOrThrow("int2");
          final int _cursorIndexOfText3 = _cursor.getColumnIndexOrThrow("text3");
          final int _cursorIndexOfInt3 = _cursor.getColumnIndexOrThrow("int3");
          final int _cursorIndexOfText4 = _cursor.getColumnIndexOrThrow("text4");
          final int _cursorIndexOfInt4 = _cursor.getColumnIndexOrThrow("int4");
          final List<QuickReply> _result = new ArrayList<QuickReply>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final QuickReply _item;
            _item = new QuickReply();
            _item.setRowId(_cursor.getLong(_cursorIndexOfRowId));
            final String _tmpAdminId;
            _tmpAdminId = _cursor.getString(_cursorIndexOfAdminId);
            _item.setAdminId(_tmpAdminId);
            final String _tmpKdtId;
            _tmpKdtId = _cursor.getString(_cursorIndexOfKdtId);
            _item.setKdtId(_tmpKdtId);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            _item.setMessage(_tmpMessage);
            final String _tmpKeyword;
            _tmpKeyword = _cursor.getString(_cursorIndexOfKeyword);
            _item.setKeyword(_tmpKeyword);
            _item.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
            _item.setGroupId(_cursor.getLong(_cursorIndexOfGroupId));
            _item.setWeight(_cursor.getInt(_cursorIndexOfWeight));
            _item.setCount(_cursor.getInt(_cursorIndexOfCount));
            _item.setIndex(_cursor.getInt(_cursorIndexOfIndex));
            final String _tmpGroupName;
            _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
            _item.setGroupName(_tmpGroupName);
            _item.setIsDeleted(_cursor.getInt(_cursorIndexOfIsDeleted));
            _item.setVersion(_cursor.getLong(_cursorIndexOfVersion));
            final String _tmpText1;
            _tmpText1 = _cursor.getString(_cursorIndexOfText1);
            _item.setText1(_tmpText1);
            _item.setInt1(_cursor.getInt(_cursorIndexOfInt1));
            final String _tmpText2;
            _tmpText2 = _cursor.getString(_cursorIndexOfText2);
            _item.setText2(_tmpText2);
            _item.setInt2(_cursor.getInt(_cursorIndexOfInt2));
            final String _tmpText3;
            _tmpText3 = _cursor.getString(_cursorIndexOfText3);
            _item.setText3(_tmpText3);
            _item.setInt3(_cursor.getInt(_cursorIndexOfInt3));
            final String _tmpText4;
            _tmpText4 = _cursor.getString(_cursorIndexOfText4);
            _item.setText4(_tmpText4);
            _item.setInt4(_cursor.getInt(_cursorIndexOfInt4));
            _result.add(_item);
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The same two-column LIKE match and count ordering as searchByKeyword, with no LIMIT, so every
   * matching non-deleted row is returned.
   */
  @Override
  public Single<List<QuickReply>> searchKeyword(String keyword) {
    final String _sql = "SELECT * FROM QuickReply WHERE (message LIKE ? OR keyword LIKE ?) AND isDeleted = 0 ORDER BY count DESC";
    // Two arguments, one per LIKE operand. Both receive the same keyword.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    // Each subscription reruns the search against the current table contents, because the Single
    // only captures the bound query and not a result.
    return Single.fromCallable(new Callable<List<QuickReply>>() {
      @Override
      public List<QuickReply> call() throws Exception {
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfAdminId = _cursor.getColumnIndexOrThrow("adminId");
          final int _cursorIndexOfKdtId = _cursor.getColumnIndexOrThrow("kdtId");
          final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
          final int _cursorIndexOfKeyword = _cursor.getColumnIndexOrThrow("keyword");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
          final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
          final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
          final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
          final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
          final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("groupName");
          final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
          final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
          final int _cursorIndexOfText1 = _cursor.getColumnIndexOrThrow("text1");
          final int _cursorIndexOfInt1 = _cursor.getColumnIndexOrThrow("int1");
          final int _cursorIndexOfText2 = _cursor.getColumnIndexOrThrow("text2");
          final int _cursorIndexOfInt2 = _cursor.getColumnIndexOrThrow("int2");
          final int _cursorIndexOfText3 = _cursor.getColumnIndexOrThrow("text3");
          final int _cursorIndexOfInt3 = _cursor.getColumnIndexOrThrow("int3");
          final int _cursorIndexOfText4 = _cursor.getColumnIndexOrThrow("text4");
          final int _cursorIndexOfInt4 = _cursor.getColumnIndexOrThrow("int4");
          final List<QuickReply> _result = new ArrayList<QuickReply>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final QuickReply _item;
            _item = new QuickReply();
            _item.setRowId(_cursor.getLong(_cursorIndexOfRowId));
            final String _tmpAdminId;
            _tmpAdminId = _cursor.getString(_cursorIndexOfAdminId);
            _item.setAdminId(_tmpAdminId);
            final String _tmpKdtId;
            _tmpKdtId = _cursor.getString(_cursorIndexOfKdtId);
            _item.setKdtId(_tmpKdtId);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            _item.setMessage(_tmpMessage);
            final String _tmpKeyword;
            _tmpKeyword = _cursor.getString(_cursorIndexOfKeyword);
            _item.setKeyword(_tmpKeyword);
            _item.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
            _item.setGroupId(_cursor.getLong(_cursorIndexOfGroupId));
            _item.setWeight(_cursor.getInt(_cursorIndexOfWeight));
            _item.setCount(_cursor.getInt(_cursorIndexOfCount));
            _item.setIndex(_cursor.getInt(_cursorIndexOfIndex));
            final String _tmpGroupName;
            _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
            _item.setGroupName(_tmpGroupName);
            _item.setIsDeleted(_cursor.getInt(_cursorIndexOfIsDeleted));
            _item.setVersion(_cursor.getLong(_cursorIndexOfVersion));
            final String _tmpText1;
            _tmpText1 = _cursor.getString(_cursorIndexOfText1);
            _item.setText1(_tmpText1);
            _item.setInt1(_cursor.getInt(_cursorIndexOfInt1));
            final String _tmpText2;
            _tmpText2 = _cursor.getString(_cursorIndexOfText2);
            _item.setText2(_tmpText2);
            _item.setInt2(_cursor.getInt(_cursorIndexOfInt2));
            final String _tmpText3;
            _tmpText3 = _cursor.getString(_cursorIndexOfText3);
            _item.setText3(_tmpText3);
            _item.setInt3(_cursor.getInt(_cursorIndexOfInt3));
            final String _tmpText4;
            _tmpText4 = _cursor.getString(_cursorIndexOfText4);
            _item.setText4(_tmpText4);
            _item.setInt4(_cursor.getInt(_cursorIndexOfInt4));
            _result.add(_item);
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Selects rows whose adminId compares equal to 0, newest version first. The filter isDeleted !=
   * 1 differs from the isDeleted = 0 used elsewhere: a row flagged 2 is included here but hidden
   * by observeActive, while a NULL flag passes neither test.
   */
  @Override
  public Maybe<List<QuickReply>> observeSystemReplies() {
    // Ordering by version descending puts the highest version first, unlike the count and weight
    // orderings of the other listings.
    final String _sql = "SELECT * FROM QuickReply WHERE adminId = 0 AND isDeleted != 1 ORDER BY version DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Maybe.fromCallable(new Callable<List<QuickReply>>() {
      @Override
      public List<QuickReply> call() throws Exception {
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfAdminId = _cursor.getColumnIndexOrThrow("adminId");
          final int _cursorIndexOfKdtId = _cursor.getColumnIndexOrThrow("kdtId");
          final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
          final int _cursorIndexOfKeyword = _cursor.getColumnIndexOrThrow("keyword");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
          final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
          final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
          final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
          final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
          final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("groupName");
          final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
          final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
          final int _cursorIndexOfText1 = _cursor.getColumnIndexOrThrow("text1");
          final int _cursorIndexOfInt1 = _cursor.getColumnIndexOrThrow("int1");
          final int _cursorIndexOfText2 = _cursor.getColumnIndexOrThrow("text2");
          final int _cursorIndexOfInt2 = _cursor.getColumnIndexOrThrow("int2");
          final int _cursorIndexOfText3 = _cursor.getColumnIndexOrThrow("text3");
          final int _cursorIndexOfInt3 = _cursor.getColumnIndexOrThrow("int3");
          final int _cursorIndexOfText4 = _cursor.getColumnIndexOrThrow("text4");
          final int _cursorIndexOfInt4 = _cursor.getColumnIndexOrThrow("int4");
          final List<QuickReply> _result = new ArrayList<QuickReply>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final QuickReply _item;
            _item = new QuickReply();
            _item.setRowId(_cursor.getLong(_cursorIndexOfRowId));
            final String _tmpAdminId;
            _tmpAdminId = _cursor.getString(_cursorIndexOfAdminId);
            _item.setAdminId(_tmpAdminId);
            final String _tmpKdtId;
            _tmpKdtId = _cursor.getString(_cursorIndexOfKdtId);
            _item.setKdtId(_tmpKdtId);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            _item.setMessage(_tmpMessage);
            final String _tmpKeyword;
            _tmpKeyword = _cursor.getString(_cursorIndexOfKeyword);
            _item.setKeyword(_tmpKeyword);
            _item.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
            _item.setGroupId(_cursor.getLong(_cursorIndexOfGroupId));
            _item.setWeight(_cursor.getInt(_cursorIndexOfWeight));
            _item.setCount(_cursor.getInt(_cursorIndexOfCount));
            _item.setIndex(_cursor.getInt(_cursorIndexOfIndex));
            final String _tmpGroupName;
            _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
            _item.setGroupName(_tmpGroupName);
            _item.setIsDeleted(_cursor.getInt(_cursorIndexOfIsDeleted));
            _item.setVersion(_cursor.getLong(_cursorIndexOfVersion));
            final String _tmpText1;
            _tmpText1 = _cursor.getString(_cursorIndexOfText1);
            _item.setText1(_tmpText1);
            _item.setInt1(_cursor.getInt(_cursorIndexOfInt1));
            final String _tmpText2;
            _tmpText2 = _cursor.getString(_cursorIndexOfText2);
            _item.setText2(_tmpText2);
            _item.setInt2(_cursor.getInt(_cursorIndexOfInt2));
            final String _tmpText3;
            _tmpText3 = _cursor.getString(_cursorIndexOfText3);
            _item.setText3(_tmpText3);
            _item.setInt3(_cursor.getInt(_cursorIndexOfInt3));
            final String _tmpText4;
            _tmpText4 = _cursor.getString(_cursorIndexOfText4);
            _item.setText4(_tmpText4);
            _item.setInt4(_cursor.getInt(_cursorIndexOfInt4));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The counterpart of observeSystemReplies, with adminId != 0. A row with a NULL adminId fails
   * both = 0 and != 0, so it appears in neither listing.
   */
  @Override
  public Maybe<List<QuickReply>> observeCustomReplies() {
    // Same deleted-flag and version ordering as the system listing, so the two Maybes differ only
    // in the adminId test.
    final String _sql = "SELECT * FROM QuickReply WHERE adminId != 0 AND isDeleted != 1 ORDER BY version DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Maybe.fromCallable(new Callable<List<QuickReply>>() {
      @Override
      public List<QuickReply> call() throws Exception {
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfAdminId = _cursor.getColumnIndexOrThrow("adminId");
          final int _cursorIndexOfKdtId = _cursor.getColumnIndexOrThrow("kdtId");
          final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
          final int _cursorIndexOfKeyword = _cursor.getColumnIndexOrThrow("keyword");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
          final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
          final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
          final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
          final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
          final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("groupName");
          final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
          final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
          final int _cursorIndexOfText1 = _cursor.getColumnIndexOrThrow("text1");
          final int _cursorIndexOfInt1 = _cursor.getColumnIndexOrThrow("int1");
          final int _cursorIndexOfText2 = _cursor.getColumnIndexOrThrow("text2");
          final int _cursorIndexOfInt2 = _cursor.getColumnIndexOrThrow("int2");
          final int _cursorIndexOfText3 = _cursor.getColumnIndexOrThrow("text3");
          final int _cursorIndexOfInt3 = _cursor.getColumnIndexOrThrow("int3");
          final int _cursorIndexOfText4 = _cursor.getColumnIndexOrThrow("text4");
          final int _cursorIndexOfInt4 = _cursor.getColumnIndexOrThrow("int4");
          final List<QuickReply> _result = new ArrayList<QuickReply>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final QuickReply _item;
            _item = new QuickReply();
            _item.setRowId(_cursor.getLong(_cursorIndexOfRowId));
            final String _tmpAdminId;
            _tmpAdminId = _cursor.getString(_cursorIndexOfAdminId);
            _item.setAdminId(_tmpAdminId);
            final String _tmpKdtId;
            _tmpKdtId = _cursor.getString(_cursorIndexOfKdtId);
            _item.setKdtId(_tmpKdtId);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            _item.setMessage(_tmpMessage);
            final String _tmpKeyword;
            _tmpKeyword = _cursor.getString(_cursorIndexOfKeyword);
            _item.setKeyword(_tmpKeyword);
            _item.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
            _item.setGroupId(_cursor.getLong(_cursorIndexOfGroupId));
            _item.setWeight(_cursor.getInt(_cursorIndexOfWeight));
            _item.setCount(_cursor.getInt(_cursorIndexOfCount));
            _item.setIndex(_cursor.getInt(_cursorIndexOfIndex));
            final String _tmpGroupName;
            _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
            _item.setGroupName(_tmpGroupName);
            _item.setIsDeleted(_cursor.getInt(_cursorIndexOfIsDeleted));
            _item.setVersion(_cursor.getLong(_cursorIndexOfVersion));
            final String _tmpText1;
            _tmpText1 = _cursor.getString(_cursorIndexOfText1);
            _item.setText1(_tmpText1);
            _item.setInt1(_cursor.getInt(_cursorIndexOfInt1));
            final String _tmpText2;
            _tmpText2 = _cursor.getString(_cursorIndexOfText2);
            _item.setText2(_tmpText2);
            _item.setInt2(_cursor.getInt(_cursorIndexOfInt2));
            final String _tmpText3;
            _tmpText3 = _cursor.getString(_cursorIndexOfText3);
            _item.setText3(_tmpText3);
            _item.setInt3(_cursor.getInt(_cursorIndexOfInt3));
            final String _tmpText4;
            _tmpText4 = _cursor.getString(_cursorIndexOfText4);
            _item.setText4(_tmpText4);
            _item.setInt4(_cursor.getInt(_cursorIndexOfInt4));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Deletes every row whose id is in the list and returns how many rows went. The SQL is built for
   * each call because the number of placeholders depends on the list size.
   */
  @Override
  public int deleteByIds(List<Long> ids) {
    // The statement grows as "DELETE FROM QuickReply WHERE id IN (" followed by the placeholders
    // and ")". For ids [5, 9, 12] that gives "... id IN (?,?,?)".
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM QuickReply WHERE id IN (");
    final int _inputSize = ids.size();
    // Writes exactly ids.size() placeholders, so the binding loop below must bind one value per
    // element to fill them all.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh and never pooled, since a statement for three ids cannot serve a call with
    // four.
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    int _argIndex = 1;
    // Placeholders are filled in list order starting at 1. A null element binds NULL, which never
    // equals an id, so it removes nothing.
    for (Long _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Binding happens before the transaction starts. Only the execution is inside it, and a
    // failure there is rolled back by endTransaction.
    database.beginTransaction();
    try {
      // Counts removed rows, not list elements. For example, [5, 5, 99] where only id 5 exists
      // returns 1.
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }
}
