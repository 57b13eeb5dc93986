package com.app.mlounge.data.local.prefs

import androidx.datastore.preferences.core.PreferenceDataStore
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/** One store per preferences file, so every reader of a file sees the others' writes. */
object DataStoreFactory {
    private val stores = ConcurrentHashMap<String, PreferenceDataStore>()

    fun of(file: File): PreferenceDataStore = stores.computeIfAbsent(file.absolutePath) { PreferenceDataStore() }
}
