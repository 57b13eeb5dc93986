/*
 * Runs one preference write for a fixed key when invoked. The constructor fixes kind, the view
 * model and the key, and invoke reads the view model's preferencesStore on each call before
 * picking a branch. Most branches pass a DataStoreFactory built over the store's dataStore,
 * together with a PrefEditAction that carries a numeric code and the key, to coil3.network.g.j.
 * Kinds 3 and 4 call methods on the store directly.
 */
package com.app.mlounge.ui.viewmodel

import com.app.mlounge.data.local.prefs.DataStoreFactory
import com.app.mlounge.data.local.prefs.PrefEditAction
import com.app.mlounge.data.local.prefs.PrefSetBooleanAction

/**
 * Writes a captured string to the preferences store; kind selects the write.
 */
class PrefsWriteLambda(
    private val kind: Int,
    private val viewModel: PrefsViewModel,
    private val key: String,
) {
    /**
     * Every path returns Unit, so a caller cannot tell which branch ran.
     */
    suspend operator fun invoke(): Any? {
        val preferencesStore = viewModel.preferencesStore
        when (kind) {
            // Kind 0 makes two separate calls in order, each with its own DataStoreFactory, so the
            // keyed edit comes before the flag write.
            0 -> {
                coil3.network.g.j(
                    DataStoreFactory.of(preferencesStore.dataStore),
                    PrefEditAction(0, key, null),
                )
                // Afterwards stores a boolean flag set to true.
                coil3.network.g.j(
                    DataStoreFactory.of(preferencesStore.dataStore),
                    PrefSetBooleanAction(true, null, 0),
                )
            }
            1 -> coil3.network.g.j(
                DataStoreFactory.of(preferencesStore.dataStore),
                PrefEditAction(2, key, null),
            )
            2 -> coil3.network.g.j(
                DataStoreFactory.of(preferencesStore.dataStore),
                PrefEditAction(12, key, null),
            )
            3 -> preferencesStore.updateString(key)
            4 -> preferencesStore.persistString(key)
            // Kind 5 uses code 21. Any other kind outside 0 to 5, including a negative one, falls
            // to the else branch with code 25.
            5 -> coil3.network.g.j(
                DataStoreFactory.of(preferencesStore.dataStore),
                PrefEditAction(21, key, null),
            )
            else -> coil3.network.g.j(
                DataStoreFactory.of(preferencesStore.dataStore),
                PrefEditAction(25, key, null),
            )
        }
        return Unit
    }
}
