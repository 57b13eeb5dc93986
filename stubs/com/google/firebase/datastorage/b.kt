// Stand-in for the SDK's preferences holder; c is its store.
package com.google.firebase.datastorage

import androidx.datastore.preferences.core.PreferenceDataStore

class b(val c: PreferenceDataStore)
