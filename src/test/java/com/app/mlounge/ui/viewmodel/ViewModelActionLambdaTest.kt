/*
 * Runs ViewModelActionLambda once per kind, each against the target that kind acts on, and checks
 * the effect: refreshing accounts, loading a token, awaiting a job, calling messaging, running a
 * callback or collecting a flow. Any other kind must answer the stored preferences.
 */
package com.app.mlounge.ui.viewmodel

import androidx.datastore.preferences.core.PreferenceDataStore
import androidx.datastore.preferences.core.d
import androidx.work.impl.y
import com.app.mlounge.data.local.entity.AccountEntity
import com.app.mlounge.data.remote.account.AccountRepository
import com.appsalt.internal.c
import com.appsalt.internal.f
import com.appsalt.internal.g
import com.google.firebase.datastorage.b
import com.google.firebase.messaging.n
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewModelActionLambdaTest {
    /**
     * Blocks until the lambda finishes and returns its result; only the last test inspects that
     * result.
     */
    private fun act(kind: Int, target: Any) = runBlocking { ViewModelActionLambda(kind, target)() }

    @Test
    fun kind0RefreshesTheRepository() {
        val repository = AccountRepository().apply { save(AccountEntity("a", "t1")) }
        act(0, AccountSessionHolder(repository))
        assertEquals(listOf(AccountEntity("a", "t1")), repository.accounts.value)
    }

    @Test
    fun kind1LoadsTheFirstSavedTokenOrKeepsState() {
        val repository = AccountRepository().apply { save(AccountEntity("a", "t1")); save(AccountEntity("b", "t2")) }
        // Refresh first so the repository's accounts hold both entries before kind 1 reads them.
        runBlocking { repository.refresh() }
        val viewModel = PreferenceViewModel(AccountSessionHolder(repository))
        act(1, viewModel)
        assertEquals("t1", viewModel.tokenState.value)
        assertEquals("t1", viewModel.cache.token)

        // With no saved account, kind 1 must leave both the token state and the cache at their
        // earlier value.
        val nothingSaved = PreferenceViewModel(AccountSessionHolder(AccountRepository()))
        nothingSaved.tokenState.value = "old"
        nothingSaved.cache.update("old")
        act(1, nothingSaved)
        assertEquals("old", nothingSaved.tokenState.value)
        assertEquals("old", nothingSaved.cache.token)
    }

    @Test
    fun kind2ReturnsOnceTheJobHasFinished() {
        val scope = CoroutineScope(Job())
        var cleanedUp = false
        // UNDISPATCHED runs the job up to awaitCancellation before act starts. The job ends only
        // when cancelled, then spends 50 ms in cleanup, so cleanedUp is true only if kind 2
        // cancels it and waits.
        scope.launch(Dispatchers.Default, CoroutineStart.UNDISPATCHED) {
            try {
                awaitCancellation()
            } finally {
                withContext(NonCancellable) { delay(50); cleanedUp = true }
            }
        }
        act(2, f(scope))
        assertTrue(cleanedUp)
    }

    @Test
    fun kinds3And4CallMessaging() {
        var calls = 0
        val messaging = n { calls++ }
        act(3, messaging)
        act(4, messaging)
        assertEquals(2, calls)
    }

    @Test
    fun kind5RunsTheHeldCallback() {
        var called = false
        act(5, y(c { called = true }))
        assertTrue(called)
    }

    @Test
    fun kind6CollectsTheSdkFlow() {
        // Kind 6 must collect all three values of the holder's flow into the wrapper before it
        // returns.
        val wrapper = g(f(CoroutineScope(Job()), flowOf(1, 2, 3)))
        act(6, wrapper)
        assertEquals(listOf<Any?>(1, 2, 3), wrapper.received)
    }

    @Test
    fun otherKindsAnswerTheStoredPreferences() {
        val store = PreferenceDataStore()
        // An empty store answers an empty map; after one edit, it answers the theme key.
        assertEquals(emptyMap<Any, Any>(), act(7, b(store)))
        val key = d<String>("theme")
        runBlocking { store.edit { it.e(key, "dark") } }
        assertEquals(mapOf(key to "dark"), act(7, b(store)))
    }
}
