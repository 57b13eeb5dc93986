package com.app.mlounge.ui.viewmodel

import com.app.mlounge.data.remote.account.AccountRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The signed-in session: [tokens] is the first published account's token, or null. */
class AccountSessionHolder(val accountRepository: AccountRepository) {
    val tokens: Flow<String?> = accountRepository.accounts.map { it.firstOrNull()?.token }
}
