package com.app.mlounge.ui.viewmodel

import kotlinx.coroutines.flow.MutableStateFlow

/** The settings screen's session state: the current token and its cache. */
class PreferenceViewModel(val session: AccountSessionHolder) {
    val tokenState = MutableStateFlow<String?>(null)
    val cache = TokenCache()

    /** Holds the last token handed to [update]. */
    class TokenCache {
        var token: String? = null
            private set

        fun update(token: String) {
            this.token = token
        }
    }
}
