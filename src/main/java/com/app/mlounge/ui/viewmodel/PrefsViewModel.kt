package com.app.mlounge.ui.viewmodel

import com.app.mlounge.data.local.prefs.PreferencesStore

/** The settings screen's view model: it writes through the app's preferences store. */
class PrefsViewModel(val preferencesStore: PreferencesStore)
