package com.app.mlounge.ui.viewmodel

import com.app.mlounge.data.remote.account.AccountRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The app-wide view model; [refresh] reloads the accounts in its scope. */
class AppViewModel(private val accountRepository: AccountRepository, private val scope: CoroutineScope) {
    fun refresh() {
        scope.launch { accountRepository.refresh() }
    }
}
