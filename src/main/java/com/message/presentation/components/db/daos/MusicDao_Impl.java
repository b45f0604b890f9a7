/*
 * Carries out MusicDao for the music table. The constructor builds an insert adapter, an update
 * adapter and a shared delete statement on the one RoomDatabase; insert, update and deleteData
 * each run theirs inside a transaction that commits only if setTransactionSuccessful is reached,
 * so a thrown exception leaves the table as it was. Insert and update both fill their statements
 * through bindMusic, so the column order in both SQL strings has to match its indexes 1 to 13.
 * getAll reads every row and rebuilds each ChatMusicListBean by column name.
 */
package com.message.presentation.components.db.daos;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.message.presentation.components.db.entities.ChatMusicListBean;
import com.message.presentation.components.db.entities.MusicBean;
import com.message.presentation.components.db.entities.MusicListConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO implementation for the music table. As in UserDao_Impl, every method runs through
 * CoroutinesRoom.execute and hands its result back through the continuation. The songs column
 * (list) goes through MusicListConverter.
 */
public final class MusicDao_Impl implements MusicDao {
  /**
   * The database that every adapter, statement and query here runs on.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ChatMusicListBean> __insertionAdapterOfChatMusicListBean;

  /**
   * One converter serves both directions: fromList turns the songs into the single string stored
   * in the list column, and toList turns that string back.
   */
  private final MusicListConverter __musicListConverter = new MusicListConverter();

  private final EntityDeletionOrUpdateAdapter<ChatMusicListBean> __updateAdapterOfChatMusicListBean;

  /**
   * One DELETE statement kept on the DAO so deleteData does not compile it again on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteData;

  public MusicDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // OR REPLACE: inserting a list whose id is already stored overwrites that row.
    this.__insertionAdapterOfChatMusicListBean = new EntityInsertionAdapter<ChatMusicListBean>(__db) {
      @Override
      public String createQuery() {
        // The 13 columns are listed in the order bindMusic binds them, so placeholder n takes
        // bindMusic's index n.
        return "INSERT OR REPLACE INTO `music` (`id`,`collectName`,`collectCover`,`total`,`source`,`logo`,`list`,`link`,`isOfficial`,`parseTimestamp`,`isNeedRefresh`,`isChecked`,`url`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMusicListBean value) {
        bindMusic(stmt, value);
      }
    };
    // Rows are matched by id; the id is bound twice, as the new value and as the key.
    this.__updateAdapterOfChatMusicListBean = new EntityDeletionOrUpdateAdapter<ChatMusicListBean>(__db) {
      @Override
      public String createQuery() {
        // Both id slots get the same value, so update never changes a row's id; OR ABORT makes a
        // constraint conflict throw rather than skip the row.
        return "UPDATE OR ABORT `music` SET `id` = ?,`collectName` = ?,`collectCover` = ?,`total` = ?,`source` = ?,`logo` = ?,`list` = ?,`link` = ?,`isOfficial` = ?,`parseTimestamp` = ?,`isNeedRefresh` = ?,`isChecked` = ?,`url` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMusicListBean value) {
        bindMusic(stmt, value);
        // Index 14 is the WHERE placeholder that follows the 13 SET columns.
        stmt.bindString(14, value.getId());
      }
    };
    this.__preparedStmtOfDeleteData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM music WHERE id = ?";
      }
    };
  }

  /**
   * Binds the 13 columns in table order, 1-based; nulls are stored as SQL NULL and booleans as
   * 0/1.
   */
  private void bindMusic(SupportSQLiteStatement stmt, ChatMusicListBean value) {
    stmt.bindString(1, value.getId());
    bindNullable(stmt, 2, value.getCollectName());
    bindNullable(stmt, 3, value.getCollectCover());
    // total is bound with bindLong and read back with getInt in getAll.
    stmt.bindLong(4, value.getTotal());
    bindNullable(stmt, 5, value.getSource());
    bindNullable(stmt, 6, value.getLogo());
    bindNullable(stmt, 7, __musicListConverter.fromList(value.getList()));
    bindNullable(stmt, 8, value.getLink());
    stmt.bindLong(9, value.isOfficial() ? 1 : 0);
    // parseTimestamp keeps its full long value; getAll reads it back with getLong.
    stmt.bindLong(10, value.getParseTimestamp());
    stmt.bindLong(11, value.isNeedRefresh() ? 1 : 0);
    stmt.bindLong(12, value.isChecked() ? 1 : 0);
    bindNullable(stmt, 13, value.getUrl());
  }

  /**
   * Used for the string columns that may be null.
   */
  private static void bindNullable(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public Object insert(final ChatMusicListBean bean, Continuation<? super Unit> continuation) {
    // The true flag marks this call as one that runs in a transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfChatMusicListBean.insert(bean);
          // Reached only if the insert did not throw; without it endTransaction rolls the insert
          // back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on success and failure alike, so the transaction is closed either way.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final ChatMusicListBean bean, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // An id with no stored row updates nothing and does not throw.
          __updateAdapterOfChatMusicListBean.handle(bean);
          // Same commit rule as insert: skipped on an exception, so the row keeps its old values.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteData(final String id, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired per call and released in finally, after the
        // transaction ends.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteData.acquire();
        // The DELETE has one placeholder, the id.
        int _argIndex = 1;
        // A null id binds NULL, and id = NULL matches no row in SQL, so nothing is deleted.
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, id);
        }
        __db.beginTransaction();
        try {
          // The returned count of deleted rows is dropped; deleting an id that is not there is not
          // an error.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteData.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(Continuation<? super List<ChatMusicListBean>> continuation) {
    final String _sql = "SELECT * FROM music";
    // The second argument is the number of bind arguments, zero for this query; the pooled query
    // is released in the finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false: a read that needs no transaction.
    return CoroutinesRoom.execute(__db, false, new Callable<List<ChatMusicListBean>>() {
      @Override
      public List<ChatMusicListBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Columns are looked up by name, so the SELECT * column order is not relied on.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCollectName = CursorUtil.getColumnIndexOrThrow(_cursor, "collectName");
          final int _cursorIndexOfCollectCover = CursorUtil.getColumnIndexOrThrow(_cursor, "collectCover");
          final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
          final int _cursorIndexOfList = CursorUtil.getColumnIndexOrThrow(_cursor, "list");
          final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
          final int _cursorIndexOfIsOfficial = CursorUtil.getColumnIndexOrThrow(_cursor, "isOfficial");
          final int _cursorIndexOfParseTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "parseTimestamp");
          final int _cursorIndexOfIsNeedRefresh = CursorUtil.getColumnIndexOrThrow(_cursor, "isNeedRefresh");
          final int _cursorIndexOfIsChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "isChecked");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          // An empty table gives an empty list, never null.
          final List<ChatMusicListBean> _result = new ArrayList<ChatMusicListBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            // Each row becomes a new bean filled through its setters.
            final ChatMusicListBean _item = new ChatMusicListBean();
            _item.setId(_cursor.getString(_cursorIndexOfId));
            _item.setCollectName(_cursor.getString(_cursorIndexOfCollectName));
            _item.setCollectCover(_cursor.getString(_cursorIndexOfCollectCover));
            _item.setTotal(_cursor.getInt(_cursorIndexOfTotal));
            _item.setSource(_cursor.getString(_cursorIndexOfSource));
            _item.setLogo(_cursor.getString(_cursorIndexOfLogo));
            // The converter rebuilds the song list from the stored string.
            final List<MusicBean> _tmpList = __musicListConverter.toList(_cursor.getString(_cursorIndexOfList));
            _item.setList(_tmpList);
            _item.setLink(_cursor.getString(_cursorIndexOfLink));
            // Any non-zero stored value reads as true, which covers the 1 that bindMusic writes.
            _item.setOfficial(_cursor.getInt(_cursorIndexOfIsOfficial) != 0);
            _item.setParseTimestamp(_cursor.getLong(_cursorIndexOfParseTimestamp));
            _item.setNeedRefresh(_cursor.getInt(_cursorIndexOfIsNeedRefresh) != 0);
            _item.setChecked(_cursor.getInt(_cursorIndexOfIsChecked) != 0);
            _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
            _result.add(_item);
          }
          // Rows come back in whatever order SQLite returns them, as the query has no ORDER BY.
          return _result;
        } finally {
          // Closed and released even when building a bean throws, so neither the cursor nor the
          // pooled query is left open.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
