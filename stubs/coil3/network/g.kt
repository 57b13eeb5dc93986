// Stand-in for two helpers that the app's build placed under coil3.network: j is DataStore's edit
// (a suspend edit applied to a store's preferences), h is ContextCompat's permission check.
package coil3.network

import android.content.Context
import androidx.datastore.preferences.core.PreferenceDataStore
import androidx.datastore.preferences.core.a

@Suppress("UNCHECKED_CAST")
object g {
    suspend fun j(store: PreferenceDataStore, edit: Function2<*, *, *>): a =
        store.edit(edit as suspend (a) -> Unit)

    fun h(context: Context, permission: String): Int = context.checkSelfPermission(permission)
}
