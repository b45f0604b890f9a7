/*
 * Implements the LAppDatabase Room database over three tables: User, EaseContacterBean and music.
 * createOpenHelper wires a RoomOpenHelper whose delegate creates, drops and validates the schema
 * at version 1; on open, RoomOpenHelper checks the identity hash stored in room_master_table.
 * createInvalidationTracker names the same three tables for change tracking, and clearAllTables
 * empties them in one transaction. Each DAO getter builds its implementation once and caches it in
 * a volatile field behind a double-checked lock.
 */
package com.message.presentation.components.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.message.presentation.components.db.daos.EaseContacterDao;
import com.message.presentation.components.db.daos.EaseContacterDao_Impl;
import com.message.presentation.components.db.daos.MusicDao;
import com.message.presentation.components.db.daos.MusicDao_Impl;
import com.message.presentation.components.db.daos.UserDao;
import com.message.presentation.components.db.daos.UserDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class LAppDatabase_Impl extends LAppDatabase {
  /**
   * Cached DAO, declared volatile so that a thread seeing it non-null on the unlocked fast path
   * also sees the fully constructed object.
   */
  private volatile UserDao _userDao;

  private volatile EaseContacterDao _easeContacterDao;

  private volatile MusicDao _musicDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 must equal the version in the @Database annotation. The two strings after
    // the delegate are the identity and legacy hashes that RoomOpenHelper compares with
    // room_master_table when opening an existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags here must agree exactly with the TableInfo entries built
        // in validateMigration, or a migrated database fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`uid` INTEGER NOT NULL, `first_name` TEXT, `last_name` TEXT, PRIMARY KEY(`uid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EaseContacterBean` (`uid` TEXT NOT NULL, `identityCode` TEXT, `portrait` TEXT, `sex` INTEGER NOT NULL, `cid` TEXT, `userName` TEXT, `isGroup` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
        // The table is named music although its entity class is ChatMusicListBean, so the SQL, the
        // invalidation tracker and clearAllTables all use the name music.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `music` (`id` TEXT NOT NULL, `collectName` TEXT, `collectCover` TEXT, `total` INTEGER NOT NULL, `source` TEXT, `logo` TEXT, `list` TEXT, `link` TEXT, `isOfficial` INTEGER NOT NULL, `parseTimestamp` INTEGER NOT NULL, `isNeedRefresh` INTEGER NOT NULL, `isChecked` INTEGER NOT NULL, `url` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // room_master_table keeps a single row under a fixed id. INSERT OR REPLACE overwrites that
        // row rather than adding a second one when this runs again on the same file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5fc5d6ba5a170d3ca95c1c1031bdf35d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the three entity tables are dropped; room_master_table stays, and createAllTables
        // later replaces its single row.
        _db.execSQL("DROP TABLE IF EXISTS `User`");
        _db.execSQL("DROP TABLE IF EXISTS `EaseContacterBean`");
        _db.execSQL("DROP TABLE IF EXISTS `music`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered, hence the guard before the indexed
        // loop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker initialised before the registered
        // callbacks run, so a callback that queries or observes tables finds both ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes the FTS content-sync triggers Room installs, so they cannot interfere while
        // migrations alter tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each TableInfo.Column takes a name, a type, a not-null flag and a position in the
        // primary key. Here uid is INTEGER, not null and the first key column (1); first_name is
        // nullable, with 0 meaning it is not part of the key. The map capacities 3, 7 and 13 equal
        // each table's column count.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(3);
        _columnsUser.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsUser.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0));
        _columnsUser.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "User");
        // TableInfo equality compares columns, foreign keys and indices. Any difference after a
        // migration throws, and the message prints the expected and found schemas so the mismatch
        // can be read off directly.
        if (! _infoUser.equals(_existingUser)) {
          throw new IllegalStateException("Migration didn't properly handle User(com.message.presentation.components.db.entities.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        final HashMap<String, TableInfo.Column> _columnsEaseContacterBean = new HashMap<String, TableInfo.Column>(7);
        _columnsEaseContacterBean.put("uid", new TableInfo.Column("uid", "TEXT", true, 1));
        _columnsEaseContacterBean.put("identityCode", new TableInfo.Column("identityCode", "TEXT", false, 0));
        _columnsEaseContacterBean.put("portrait", new TableInfo.Column("portrait", "TEXT", false, 0));
        _columnsEaseContacterBean.put("sex", new TableInfo.Column("sex", "INTEGER", true, 0));
        _columnsEaseContacterBean.put("cid", new TableInfo.Column("cid", "TEXT", false, 0));
        _columnsEaseContacterBean.put("userName", new TableInfo.Column("userName", "TEXT", false, 0));
        _columnsEaseContacterBean.put("isGroup", new TableInfo.Column("isGroup", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEaseContacterBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEaseContacterBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEaseContacterBean = new TableInfo("EaseContacterBean", _columnsEaseContacterBean, _foreignKeysEaseContacterBean, _indicesEaseContacterBean);
        final TableInfo _existingEaseContacterBean = TableInfo.read(_db, "EaseContacterBean");
        if (! _infoEaseContacterBean.equals(_existingEaseContacterBean)) {
          throw new IllegalStateException("Migration didn't properly handle EaseContacterBean(com.message.presentation.components.db.entities.EaseContacterBean).\n"
                  + " Expected:\n" + _infoEaseContacterBean + "\n"
                  + " Found:\n" + _existingEaseContacterBean);
        }
        final HashMap<String, TableInfo.Column> _columnsMusic = new HashMap<String, TableInfo.Column>(13);
        _columnsMusic.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsMusic.put("collectName", new TableInfo.Column("collectName", "TEXT", false, 0));
        _columnsMusic.put("collectCover", new TableInfo.Column("collectCover", "TEXT", false, 0));
        _columnsMusic.put("total", new TableInfo.Column("total", "INTEGER", true, 0));
        _columnsMusic.put("source", new TableInfo.Column("source", "TEXT", false, 0));
        _columnsMusic.put("logo", new TableInfo.Column("logo", "TEXT", false, 0));
        _columnsMusic.put("list", new TableInfo.Column("list", "TEXT", false, 0));
        _columnsMusic.put("link", new TableInfo.Column("link", "TEXT", false, 0));
        _columnsMusic.put("isOfficial", new TableInfo.Column("isOfficial", "INTEGER", true, 0));
        _columnsMusic.put("parseTimestamp", new TableInfo.Column("parseTimestamp", "INTEGER", true, 0));
        _columnsMusic.put("isNeedRefresh", new TableInfo.Column("isNeedRefresh", "INTEGER", true, 0));
        _columnsMusic.put("isChecked", new TableInfo.Column("isChecked", "INTEGER", true, 0));
        _columnsMusic.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMusic = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMusic = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMusic = new TableInfo("music", _columnsMusic, _foreignKeysMusic, _indicesMusic);
        final TableInfo _existingMusic = TableInfo.read(_db, "music");
        if (! _infoMusic.equals(_existingMusic)) {
          throw new IllegalStateException("Migration didn't properly handle music(com.message.presentation.components.db.entities.ChatMusicListBean).\n"
                  + " Expected:\n" + _infoMusic + "\n"
                  + " Found:\n" + _existingMusic);
        }
      }
    }, "5fc5d6ba5a170d3ca95c1c1031bdf35d", "508cd619d35c507bb4151a98401ea288");
    // The database file name comes from the builder configuration; a null name gives an in-memory
    // database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory set in the builder opens the file and calls _openCallback for creation, upgrade
    // and open.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow (FTS) tables and no views, so both maps are empty. The listed table
    // names must match those created above, or observers are never notified.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "User","EaseContacterBean","music");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries, since
    // the deletes and VACUUM can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three DELETEs share one transaction, so either every table is emptied or, if one
      // fails, none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `User`");
      _db.execSQL("DELETE FROM `EaseContacterBean`");
      _db.execSQL("DELETE FROM `music`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally, so a failed delete rolls back. The checkpoint cursor is
      // closed at once because only its side effect, folding the WAL file into the database,
      // matters.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
      // transaction is still open. Otherwise it shrinks the file after the deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserDao userDao() {
    // Double-checked locking: the unsynchronized read serves every call after the first, and the
    // recheck inside the lock means two racing threads still create only one UserDao_Impl.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public EaseContacterDao easeContacterDao() {
    // Same lazy, create-once pattern as userDao, applied to EaseContacterDao_Impl.
    if (_easeContacterDao != null) {
      return _easeContacterDao;
    } else {
      synchronized(this) {
        if(_easeContacterDao == null) {
          _easeContacterDao = new EaseContacterDao_Impl(this);
        }
        return _easeContacterDao;
      }
    }
  }

  @Override
  public MusicDao musicDao() {
    // Same lazy, create-once pattern as userDao, applied to MusicDao_Impl.
    if (_musicDao != null) {
      return _musicDao;
    } else {
      synchronized(this) {
        if(_musicDao == null) {
          _musicDao = new MusicDao_Impl(this);
        }
        return _musicDao;
      }
    }
  }
}
