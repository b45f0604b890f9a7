/*
 * Implements the UserDao reads and writes against a Room database. Each call becomes a Callable
 * that CoroutinesRoom.execute runs for a suspending caller, and its result resumes the given
 * continuation. Writes use two statement adapters that the constructor builds once and every call
 * shares, and each write runs in its own transaction. Reads build a RoomSQLiteQuery and bind its
 * arguments on the calling thread, then map cursor rows into User objects inside the Callable.
 * Each read closes its cursor and releases its query in a finally block once it has run.
 */
package com.message.presentation.components.db.daos;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.message.presentation.components.db.entities.User;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class UserDao_Impl implements UserDao {
  /**
   * Database used by every operation; the constructor also passes it to both adapters.
   */
  private final RoomDatabase __db;

  /**
   * Reusable insert for User; with INSERT OR ABORT, a constraint violation such as a clashing key
   * makes the insert throw instead of replacing the row.
   */
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  /**
   * Reusable delete keyed only on uid, so the other fields of the passed User play no part.
   */
  private final EntityDeletionOrUpdateAdapter<User> __deletionAdapterOfUser;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `User`(`uid`,`first_name`,`last_name`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Parameter indexes are 1-based and follow the column order in the INSERT text: uid, then
        // first_name, then last_name.
        stmt.bindLong(1, value.getUid());
        // Null names are bound as SQL NULL explicitly, because bindString cannot take null.
        if (value.getFirstName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastName());
        }
      }
    };
    this.__deletionAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `User` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Only the key is bound; a uid that matches no row deletes nothing and raises no error.
        stmt.bindLong(1, value.getUid());
      }
    };
  }

  @Override
  public Object insertAll(final User[] users, Continuation<? super Unit> continuation) {
    // The true flag marks this as a transactional write for CoroutinesRoom; the Unit returned by
    // the Callable resumes the continuation.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // One transaction covers the whole array, so if any row fails, every row inserted so far
        // in this call is rolled back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfUser.insert(users);
          // Must run before endTransaction in finally; an exception skips it, and that skip is
          // what causes the rollback.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final User user, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Same transaction pattern as insertAll, applied to a single row.
        __db.beginTransaction();
        try {
          __deletionAdapterOfUser.handle(user);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(Continuation<? super List<User>> continuation) {
    // SQLite table names are case-insensitive, so lowercase user reads the same `User` table that
    // the adapters write.
    final String _sql = "SELECT * FROM user";
    // No bind arguments; the query is released in the Callable's finally block after its one run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false marks a plain read that runs without the explicit transaction the writes use.
    return CoroutinesRoom.execute(__db, false, new Callable<List<User>>() {
      @Override
      public List<User> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column positions are looked up once, by name, before the loop; a missing column throws
          // instead of reading the wrong field.
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
          // Presized to the row count; an empty table gives an empty list, not null.
          final List<User> _result = new ArrayList<User>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final User _item;
            final int _tmpUid;
            _tmpUid = _cursor.getInt(_cursorIndexOfUid);
            final String _tmpFirstName;
            // getString returns null for SQL NULL, so a missing name reaches User as null.
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            final String _tmpLastName;
            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            _item = new User(_tmpUid,_tmpFirstName,_tmpLastName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object loadAllByIds(final int[] userIds, Continuation<? super List<User>> continuation) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN list is built at call time with one placeholder per id; for ids {3, 7} the text ends
    // IN (?,?), with 3 bound at index 1 and 7 at index 2.
    _stringBuilder.append("SELECT * FROM user WHERE uid IN (");
    // A null array throws here, before any query is acquired.
    final int _inputSize = userIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Arguments are bound on the caller's thread before execute hands the statement to the
    // Callable.
    for (int _item : userIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    return CoroutinesRoom.execute(__db, false, new Callable<List<User>>() {
      @Override
      public List<User> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
          // Rows come back in SQLite's order, not the order of userIds; ids with no row are simply
          // absent, and a repeated id still yields its user once.
          final List<User> _result = new ArrayList<User>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final User _item_1;
            final int _tmpUid;
            _tmpUid = _cursor.getInt(_cursorIndexOfUid);
            final String _tmpFirstName;
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            final String _tmpLastName;
            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            _item_1 = new User(_tmpUid,_tmpFirstName,_tmpLastName);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object findByName(final String first, final String last, Continuation<? super User> continuation) {
    // LIKE lets callers pass % or _ wildcards, and LIMIT 1 keeps only the first match when several
    // users fit.
    final String _sql = "SELECT * FROM user WHERE first_name LIKE ? AND last_name LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null name is bound as NULL, and LIKE against NULL is never true, so the lookup then finds
    // no user.
    if (first == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, first);
    }
    _argIndex = 2;
    if (last == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, last);
    }
    return CoroutinesRoom.execute(__db, false, new Callable<User>() {
      @Override
      public User call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
          final User _result;
          // On an empty result moveToFirst returns false, and that yields a null User rather than
          // an exception.
          if(_cursor.moveToFirst()) {
            final int _tmpUid;
            _tmpUid = _cursor.getInt(_cursorIndexOfUid);
            final String _tmpFirstName;
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            final String _tmpLastName;
            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            _result = new User(_tmpUid,_tmpFirstName,_tmpLastName);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
