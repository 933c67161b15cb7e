/*
 * Room database implementation for two tables, QuickReply and GroupEntity. It creates their schema
 * and indices when the file is first created, checks an existing schema against the expected
 * layout after migrations, hands out one lazily created DAO per table, and can wipe both tables.
 * createOpenHelper plugs a RoomOpenHelper delegate into the open-helper factory taken from the
 * configuration. The delegate's onOpen stores the database and starts invalidation tracking before
 * user callbacks run. The identity hash written into room_master_table is the one passed to
 * RoomOpenHelper, which Room compares on open to detect a changed schema.
 */
package com.youzan.mobile.zanim;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.youzan.mobile.zanim.dao.GroupDao;
import com.youzan.mobile.zanim.dao.GroupDaoImpl;
import com.youzan.mobile.zanim.dao.QuickReplyDao;
import com.youzan.mobile.zanim.dao.QuickReplyDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class ZanIMDB_Impl extends ZanIMDB {
  /**
   * Volatile so that quickReplyDao's double-checked locking publishes a fully built DAO to other
   * threads; it stays null until first requested.
   */
  private volatile QuickReplyDao _quickReplyDao;

  private volatile GroupDao _groupDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper calls createAllTables for a new database file and validateMigration after
    // migrations run. The delegate is built with version 1.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every QuickReply column is NOT NULL, and id is AUTOINCREMENT. Backtick quoting is
        // required because `index` is an SQL keyword used as a column name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `QuickReply` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `adminId` TEXT NOT NULL, `kdtId` TEXT NOT NULL, `message` TEXT NOT NULL, `keyword` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `weight` INTEGER NOT NULL, `count` INTEGER NOT NULL, `index` INTEGER NOT NULL, `groupName` TEXT NOT NULL, `isDeleted` INTEGER NOT NULL, `version` INTEGER NOT NULL, `text1` TEXT NOT NULL, `int1` INTEGER NOT NULL, `text2` TEXT NOT NULL, `int2` INTEGER NOT NULL, `text3` TEXT NOT NULL, `int3` INTEGER NOT NULL, `text4` TEXT NOT NULL, `int4` INTEGER NOT NULL)");
        // Each of the 14 QuickReply indices covers one column and is non-unique; validateMigration
        // expects exactly these names and columns.
        _db.execSQL("CREATE  INDEX `index_QuickReply_weight` ON `QuickReply` (`weight`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_count` ON `QuickReply` (`count`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_index` ON `QuickReply` (`index`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_groupName` ON `QuickReply` (`groupName`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_isDeleted` ON `QuickReply` (`isDeleted`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_version` ON `QuickReply` (`version`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_text1` ON `QuickReply` (`text1`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_int1` ON `QuickReply` (`int1`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_text2` ON `QuickReply` (`text2`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_int2` ON `QuickReply` (`int2`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_text3` ON `QuickReply` (`text3`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_int3` ON `QuickReply` (`int3`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_text4` ON `QuickReply` (`text4`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_int4` ON `QuickReply` (`int4`)");
        // GroupEntity's id is a plain primary key without AUTOINCREMENT, so its value is not
        // assigned by the AUTOINCREMENT mechanism as QuickReply's id is. All columns are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GroupEntity` (`kdtId` INTEGER NOT NULL, `name` TEXT NOT NULL, `adminId` INTEGER NOT NULL, `weight` INTEGER NOT NULL, `id` INTEGER NOT NULL, `text1` TEXT NOT NULL, `int1` INTEGER NOT NULL, `text2` TEXT NOT NULL, `int2` INTEGER NOT NULL, `text3` TEXT NOT NULL, `int3` INTEGER NOT NULL, `text4` TEXT NOT NULL, `int4` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Eight single-column, non-unique GroupEntity indices; validateMigration expects the same
        // set.
        _db.execSQL("CREATE  INDEX `index_GroupEntity_text1` ON `GroupEntity` (`text1`)");
        _db.execSQL("CREATE  INDEX `index_GroupEntity_int1` ON `GroupEntity` (`int1`)");
        _db.execSQL("CREATE  INDEX `index_GroupEntity_text2` ON `GroupEntity` (`text2`)");
        _db.execSQL("CREATE  INDEX `index_GroupEntity_int2` ON `GroupEntity` (`int2`)");
        _db.execSQL("CREATE  INDEX `index_GroupEntity_text3` ON `GroupEntity` (`text3`)");
        _db.execSQL("CREATE  INDEX `index_GroupEntity_int3` ON `GroupEntity` (`int3`)");
        _db.execSQL("CREATE  INDEX `index_GroupEntity_text4` ON `GroupEntity` (`text4`)");
        _db.execSQL("CREATE  INDEX `index_GroupEntity_int4` ON `GroupEntity` (`int4`)");
        // Room reads the identity hash back from this row when the database opens, to confirm that
        // the file was created for this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"267a56f061e89525ad602aa659331d28\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the two entity tables; room_master_table is left for Room to rewrite when
        // createAllTables runs again.
        _db.execSQL("DROP TABLE IF EXISTS `QuickReply`");
        _db.execSQL("DROP TABLE IF EXISTS `GroupEntity`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered. Otherwise each callback is called
        // in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the invalidation tracker and the callbacks run, so both see
        // the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each TableInfo.Column takes a name, a type, a not-null flag and a primary-key position,
        // which is 1 for the key column and 0 otherwise. The map is sized for the 21 columns of
        // the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsQuickReply = new HashMap<String, TableInfo.Column>(21);
        _columnsQuickReply.put("", new TableInfo.Column("", "INTEGER", true, 1));
        _columnsQuickReply.put("adminId", new TableInfo.Column("adminId", "TEXT", true, 0));
        _columnsQuickReply.put("", new TableInfo.Column("", "TEXT", true, 0));
        _columnsQuickReply.put("message", new TableInfo.Column("message", "TEXT", true, 0));
        _columnsQuickReply.put("keyword", new TableInfo.Column("keyword", "TEXT", true, 0));
        _columnsQuickReply.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0));
        _columnsQuickReply.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0));
        _columnsQuickReply.put("weight", new TableInfo.Column("weight", "INTEGER", true, 0));
        _columnsQuickReply.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
        _columnsQuickReply.put("index", new TableInfo.Column("index", "INTEGER", true, 0));
        _columnsQuickReply.put("groupName", new TableInfo.Column("groupName", "TEXT", true, 0));
        _columnsQuickReply.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0));
        _columnsQuickReply.put("version", new TableInfo.Column("version", "INTEGER", true, 0));
        _columnsQuickReply.put("text1", new TableInfo.Column("text1", "TEXT", true, 0));
        _columnsQuickReply.put("int1", new TableInfo.Column("int1", "INTEGER", true, 0));
        _columnsQuickReply.put("text2", new TableInfo.Column("text2", "TEXT", true, 0));
        _columnsQuickReply.put("int2", new TableInfo.Column("int2", "INTEGER", true, 0));
        _columnsQuickReply.put("text3", new TableInfo.Column("text3", "TEXT", true, 0));
        _columnsQuickReply.put("int3", new TableInfo.Column("int3", "INTEGER", true, 0));
        _columnsQuickReply.put("text4", new TableInfo.Column("text4", "TEXT", true, 0));
        _columnsQuickReply.put("int4", new TableInfo.Column("int4", "INTEGER", true, 0));
        // An empty set is expected because the table declares no foreign keys; any foreign key
        // found would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuickReply = new HashSet<TableInfo.ForeignKey>(0);
        // The second Index argument, false, marks each index as non-unique, matching the plain
        // CREATE INDEX statements.
        final HashSet<TableInfo.Index> _indicesQuickReply = new HashSet<TableInfo.Index>(14);
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_weight", false, Arrays.asList("weight")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_count", false, Arrays.asList("count")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_index", false, Arrays.asList("index")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_groupName", false, Arrays.asList("groupName")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_isDeleted", false, Arrays.asList("isDeleted")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_version", false, Arrays.asList("version")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_text1", false, Arrays.asList("text1")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_int1", false, Arrays.asList("int1")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_text2", false, Arrays.asList("text2")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_int2", false, Arrays.asList("int2")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_text3", false, Arrays.asList("text3")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_int3", false, Arrays.asList("int3")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_text4", false, Arrays.asList("text4")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_int4", false, Arrays.asList("int4")));
        final TableInfo _infoQuickReply = new TableInfo("QuickReply", _columnsQuickReply, _foreignKeysQuickReply, _indicesQuickReply);
        // TableInfo.read inspects the table as it exists in the file. A mismatch throws with both
        // the expected and the found layouts, so a broken migration stops the open instead of
        // running against the wrong schema.
        final TableInfo _existingQuickReply = TableInfo.read(_db, "QuickReply");
        if (!_infoQuickReply.equals(_existingQuickReply)) {
          throw new IllegalStateException("Migration didn't properly handle QuickReply(com.youzan.mobile.zanim.model.QuickReply).\n"
                  + " Expected:\n" + _infoQuickReply + "\n"
                  + " Found:\n" + _existingQuickReply);
        }
        // Expected GroupEntity layout: 13 columns and eight indices, mirroring its CREATE
        // statement.
        final HashMap<String, TableInfo.Column> _columnsGroupEntity = new HashMap<String, TableInfo.Column>(13);
        _columnsGroupEntity.put("", new TableInfo.Column("", "INTEGER", true, 0));
        _columnsGroupEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsGroupEntity.put("adminId", new TableInfo.Column("adminId", "INTEGER", true, 0));
        _columnsGroupEntity.put("weight", new TableInfo.Column("weight", "INTEGER", true, 0));
        _columnsGroupEntity.put("", new TableInfo.Column("", "INTEGER", true, 1));
        _columnsGroupEntity.put("text1", new TableInfo.Column("text1", "TEXT", true, 0));
        _columnsGroupEntity.put("int1", new TableInfo.Column("int1", "INTEGER", true, 0));
        _columnsGroupEntity.put("text2", new TableInfo.Column("text2", "TEXT", true, 0));
        _columnsGroupEntity.put("int2", new TableInfo.Column("int2", "INTEGER", true, 0));
        _columnsGroupEntity.put("text3", new TableInfo.Column("text3", "TEXT", true, 0));
        _columnsGroupEntity.put("int3", new TableInfo.Column("int3", "INTEGER", true, 0));
        _columnsGroupEntity.put("text4", new TableInfo.Column("text4", "TEXT", true, 0));
        _columnsGroupEntity.put("int4", new TableInfo.Column("int4", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupEntity = new HashSet<TableInfo.Index>(8);
        _indicesGroupEntity.add(new TableInfo.Index("index_GroupEntity_text1", false, Arrays.asList("text1")));
        _indicesGroupEntity.add(new TableInfo.Index("index_GroupEntity_int1", false, Arrays.asList("int1")));
        _indicesGroupEntity.add(new TableInfo.Index("index_GroupEntity_text2", false, Arrays.asList("text2")));
        _indicesGroupEntity.add(new TableInfo.Index("index_GroupEntity_int2", false, Arrays.asList("int2")));
        _indicesGroupEntity.add(new TableInfo.Index("index_GroupEntity_text3", false, Arrays.asList("text3")));
        _indicesGroupEntity.add(new TableInfo.Index("index_GroupEntity_int3", false, Arrays.asList("int3")));
        _indicesGroupEntity.add(new TableInfo.Index("index_GroupEntity_text4", false, Arrays.asList("text4")));
        _indicesGroupEntity.add(new TableInfo.Index("index_GroupEntity_int4", false, Arrays.asList("int4")));
        final TableInfo _infoGroupEntity = new TableInfo("GroupEntity", _columnsGroupEntity, _foreignKeysGroupEntity, _indicesGroupEntity);
        // Same check as for QuickReply; either table failing aborts validation with that table's
        // expected and found layouts.
        final TableInfo _existingGroupEntity = TableInfo.read(_db, "GroupEntity");
        if (!_infoGroupEntity.equals(_existingGroupEntity)) {
          throw new IllegalStateException("Migration didn't properly handle GroupEntity(com.youzan.mobile.zanim.frontend.groupmanage.GroupEntity).\n"
                  + " Expected:\n" + _infoGroupEntity + "\n"
                  + " Found:\n" + _existingGroupEntity);
        }
      }
    }, "267a56f061e89525ad602aa659331d28", "");
    // configuration.name is the file name from the Room builder; a null name gives an in-memory
    // database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    // The factory supplied by the configuration creates the helper, and the callback built above
    // drives table creation, validation and opening.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists both tables so observers are notified when either table is written.
    return new InvalidationTracker(this, "QuickReply","GroupEntity");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed when the
    // database was built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes run in one transaction, so either both tables end up empty or, on failure,
      // neither changes.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `QuickReply`");
      _db.execSQL("DELETE FROM `GroupEntity`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally; if an exception came before setTransactionSuccessful, it
      // rolls back both deletes.
      super.endTransaction();
      // The full WAL checkpoint moves logged pages into the main file before VACUUM compacts it.
      // VACUUM cannot run inside a transaction, so when clearAllTables was called within an outer
      // transaction, that transaction stays open and the VACUUM is skipped.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public QuickReplyDao quickReplyDao() {
    // Fast path without locking. On a miss, the lock on this database is taken and the field is
    // checked again, so concurrent first calls still build only one QuickReplyDaoImpl.
    if (_quickReplyDao != null) {
      return _quickReplyDao;
    } else {
      synchronized(this) {
        if(_quickReplyDao == null) {
          _quickReplyDao = new QuickReplyDaoImpl(this);
        }
        return _quickReplyDao;
      }
    }
  }

  @Override
  public GroupDao groupDao() {
    // Same double-checked pattern as quickReplyDao, using the same lock, so at most one
    // GroupDaoImpl is built.
    if (_groupDao != null) {
      return _groupDao;
    } else {
      synchronized(this) {
        if(_groupDao == null) {
          _groupDao = new GroupDaoImpl(this);
        }
        return _groupDao;
      }
    }
  }
}
