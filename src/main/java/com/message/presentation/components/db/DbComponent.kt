/*
 * Opens the app's Room database in onCreate and exposes it through appDb; because the field is
 * lateinit, reading it before onCreate throws.
 */
package com.message.presentation.components.db

import android.content.Context
import androidx.room.Room
import com.message.presentation.components.AppComponent

/**
 * Holds the app's Room database, opened when the component is created.
 */
class DbComponent : AppComponent() {

    @get:JvmName("appDb")
    lateinit var appDb: LAppDatabase

    fun getAppDb(): LAppDatabase = appDb

    override fun onCreate(application: Context) {
        appDb = Room.databaseBuilder(application, LAppDatabase::class.java, DB_NAME).build()
    }

    companion object {
        private const val DB_NAME = "presentation.db"

        /**
         * create() returns this one instance every time, so its callers share one database.
         */
        private val dbComponent = DbComponent()

        fun create(): DbComponent = dbComponent
    }
}
