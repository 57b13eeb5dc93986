package com.app.mlounge.data.remote.account

import com.app.mlounge.data.local.entity.AccountEntity
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Keeps the saved accounts; [accounts] shows them as of the last [refresh]. */
class AccountRepository {
    private val saved = CopyOnWriteArrayList<AccountEntity>()
    private val published = MutableStateFlow<List<AccountEntity>>(emptyList())
    val accounts: StateFlow<List<AccountEntity>> = published

    /** Saves the entity, replacing a saved account with the same id. */
    fun save(entity: AccountEntity) {
        saved.removeIf { it.id == entity.id }
        saved += entity
    }

    /** Publishes the saved accounts. */
    suspend fun refresh() {
        published.value = saved.toList()
    }
}
