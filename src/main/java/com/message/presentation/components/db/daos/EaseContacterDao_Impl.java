package com.message.presentation.components.db.daos;

import androidx.room.RoomDatabase;

/**
 * Room DAO implementation for the contacts table. The DAO declares no queries yet, so this only
 * holds the database.
 */
public final class EaseContacterDao_Impl implements EaseContacterDao {
  private final RoomDatabase __db;

  public EaseContacterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
