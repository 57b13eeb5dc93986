package com.app.mlounge.data.local.prefs

import android.content.Context
import androidx.datastore.preferences.core.d
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import java.io.File

/**
 * The app's preferences: one preferences file, whose store DataStoreFactory holds, and the flows
 * of the values that the providers read.
 */
class PreferencesStore(context: Context) {

    /** The preferences file; DataStoreFactory.of gives its one store. */
    val dataStore = File(context.filesDir, "datastore/app_prefs.preferences_pb")

    private val store = DataStoreFactory.of(dataStore)

    val easyNewsUsername: Flow<String?> = store.data.map { it[EASYNEWS_USERNAME] }
    val easyNewsPassword: Flow<String?> = store.data.map { it[EASYNEWS_PASSWORD] }

    suspend fun updateString(value: String) = write(UPDATED_STRING, value)

    suspend fun persistString(value: String) = write(PERSISTED_STRING, value)

    private suspend fun write(key: d<String>, value: String) {
        store.edit { it.e(key, value) }
    }

    companion object {
        val EASYNEWS_USERNAME = d<String>("easynews_username")
        val EASYNEWS_PASSWORD = d<String>("easynews_password")
        val EASYNEWS_ENABLED = d<Boolean>("easynews_enabled")
        val UPDATED_STRING = d<String>("updated_string")
        val PERSISTED_STRING = d<String>("persisted_string")
    }
}
