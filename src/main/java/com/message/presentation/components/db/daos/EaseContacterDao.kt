package com.message.presentation.components.db.daos

import androidx.room.Dao

/**
 * The contacts table (EaseContacterBean); nothing reads or writes it through a DAO yet.
 */
@Dao
interface EaseContacterDao
