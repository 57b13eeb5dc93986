package com.app.mlounge.ui.screens.player

import kotlinx.coroutines.flow.MutableStateFlow

/** What the player screen shows: messages to toast and which control takes focus. */
data class PlayerUiState(
    val exitMessage: String? = null,
    val errorMessage: String? = null,
    val focusPrimary: Boolean = false,
)

class PlayerViewModel(initial: PlayerUiState = PlayerUiState()) {
    val uiState = MutableStateFlow(initial)
}

/** The compiled player effects read [table], a when-mapping table, so that this holder is initialised. */
object PlayerLookup {
    val table = IntArray(0)
}
