/*
 * Checks that PrefsWriteLambda, run for each listed kind on a PrefsViewModel, returns Unit and
 * stores its value under a key of its own. A second PreferencesStore on the same application must
 * then see every write.
 */
package com.app.mlounge.ui.viewmodel

import androidx.datastore.preferences.core.d
import org.robolectric.RuntimeEnvironment
import com.app.mlounge.data.local.prefs.DataStoreFactory
import com.app.mlounge.data.local.prefs.PreferencesStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrefsWriteLambdaTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = PreferencesStore(app)

    @Test
    fun eachKindWritesItsOwnKeyThatAnotherReaderOfTheFileSees() = runBlocking {
        val settings = PrefsViewModel(store)
        // Each value is "v" plus its kind, so the expected map shows which kind wrote which key;
        // kind 0 also sets easynews_enabled to true.
        for (kind in listOf(0, 1, 2, 3, 4, 5, 9)) assertEquals(Unit, PrefsWriteLambda(kind, settings, "v$kind")())

        val written = DataStoreFactory.of(PreferencesStore(app).dataStore).data.value.a()
        // Keys are compared by name, so the expected map can use plain strings.
        assertEquals(
            mapOf(
                "easynews_username" to "v0", "easynews_enabled" to true, "easynews_password" to "v1",
                "string_12" to "v2", "updated_string" to "v3", "persisted_string" to "v4",
                "string_21" to "v5", "string_25" to "v9",
            ),
            written.mapKeys { (key, _) -> (key as d<*>).name },
        )
        assertEquals("v0", PreferencesStore(app).easyNewsUsername.first())
    }
}
