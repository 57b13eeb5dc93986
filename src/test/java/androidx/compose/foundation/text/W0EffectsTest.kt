/*
 * Tests each kind of w0 by the effect it leaves behind. run passes the captured values and uses
 * the shared scope as the invocation value, while runWith passes a value of its own. Both invoke
 * with a completion that drops the result. Each kind from 0 to 10 has its own test, and kind 11
 * covers the default.
 */
package androidx.compose.foundation.text

import android.Manifest.permission.RECORD_AUDIO
import android.widget.Toast
import androidx.activity.compose.t
import androidx.compose.runtime.f1
import androidx.compose.runtime.snapshots.q
import androidx.compose.ui.focus.y
import androidx.datastore.preferences.core.d
import androidx.navigation.compose.o
import androidx.navigation.i
import com.app.mlounge.data.local.entity.AccountEntity
import com.app.mlounge.data.remote.account.AccountRepository
import com.app.mlounge.ui.screens.player.PlayerUiState
import com.app.mlounge.ui.screens.player.PlayerViewModel
import com.app.mlounge.ui.viewmodel.AppViewModel
import com.appsalt.internal.*
import java.net.InetAddress
import java.util.concurrent.Executor
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.*
import net.luminis.quic.a.NO_ERROR
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class W0EffectsTest {
    /**
     * Drops its result, so the tests read invoke's return value instead, as the kind-10 test does.
     */
    private val done = Continuation<Any?>(EmptyCoroutineContext) {}
    private val scope = CoroutineScope(Job())
    private val app get() = RuntimeEnvironment.getApplication()

    /** Runs a kind that captures c, e and i. */
    private fun run(kind: Int, c: Any?, e: Any?, i: Any?) = w0(c, e, i, null, kind).invoke(scope, done)

    /** Runs a kind that takes c from the invocation value. */
    private fun runWith(value: Any?, kind: Int, e: Any?, i: Any?) = w0(e, i, null, kind).invoke(value, done)

    @After
    fun resetLogging() {
        // The kind-10 test turns logging on; this reset keeps it off for the other tests.
        Logger.enabled = false
    }

    @Test
    fun kind0BeginsBothGestureHandlersBeforeReturning() {
        val state = z0()
        // The executor drops every task, so nothing launched on idle runs. The assertion then
        // shows that both begins happen before invoke returns.
        val idle = CoroutineScope(Executor { }.asCoroutineDispatcher())
        runWith(idle, 0, androidx.compose.ui.input.pointer.a0(), state)
        assertEquals(listOf(1, 2), state.begun)
    }

    @Test
    fun kind1CompletesOnlyEntriesNeitherListedNorExcluded() {
        val (listed, excluded, fresh) = List(3) { i() }
        val navigator = o(listOf(listed))
        // Only fresh is neither in the navigator's list nor excluded, so it alone should be
        // completed.
        run(1, f1(setOf(listed, excluded, fresh)), navigator, q(listOf(excluded)))
        assertEquals(setOf(fresh), navigator.b().completed)
    }

    @Test
    fun kind2SavesTheEntity() {
        val repository = AccountRepository()
        val entity = AccountEntity("a", "t1")
        runBlocking { runWith(this, 2, repository, entity) }
        // save alone publishes nothing; refresh copies the saved list into accounts.
        runBlocking { repository.refresh() }
        assertEquals(listOf(entity), repository.accounts.value)
    }

    @Test
    fun kind3RefreshesOnlyWithValueAndEmptyList() {
        val repository = AccountRepository().apply { save(AccountEntity("a", "t1")) }
        // Unconfined runs the launched refresh at once, so accounts changes before invoke returns.
        val viewModel = AppViewModel(repository, CoroutineScope(Dispatchers.Unconfined))
        // Neither a null value with an empty list nor a value with a non-empty list refreshes, so
        // accounts stays empty although one account is saved.
        run(3, viewModel, f1<String?>(null), f1(emptyList<Any>()))
        run(3, viewModel, f1<String?>("a"), f1(listOf(1)))
        assertEquals(emptyList<AccountEntity>(), repository.accounts.value)
        // A non-null value with an empty list refreshes and publishes the one saved account.
        run(3, viewModel, f1<String?>("a"), f1(emptyList<Any>()))
        assertEquals(1, repository.accounts.value.size)
    }

    @Test
    fun kind4AsksForRecordAudioOnlyForMusicWhenNotGranted() {
        val requested = mutableListOf<Any?>()
        val launcher = t { requested += it }
        shadowOf(app).denyPermissions(RECORD_AUDIO)
        // While the permission is denied, video asks for nothing and music asks once. After the
        // grant, music asks for nothing, so exactly one request is recorded.
        run(4, "video", app, launcher)
        run(4, "music", app, launcher)
        shadowOf(app).grantPermissions(RECORD_AUDIO)
        run(4, "music", app, launcher)
        assertEquals(listOf<Any?>(RECORD_AUDIO), requested)
    }

    @Test
    fun kind5ToastsTheExitMessageThenExits() {
        val toastsAtExit = mutableListOf<CharSequence?>()
        // Reads the latest toast at the moment of exit, which proves that the toast comes first.
        val onExit: () -> Unit = { toastsAtExit += ShadowToast.getTextOfLatestToast() }
        // With no exit message, onExit isn't called, since the list ends with one entry.
        run(5, f1(PlayerUiState()), app, onExit)
        run(5, f1(PlayerUiState(exitMessage = "Bye")), app, onExit)
        assertEquals(listOf<CharSequence?>("Bye"), toastsAtExit)
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().duration)
    }

    @Test
    fun kind6ToastsTheErrorAndClearsIt() {
        val viewModel = PlayerViewModel(PlayerUiState(exitMessage = "Bye", errorMessage = "Playback failed"))
        // The error is toasted and only errorMessage is cleared; exitMessage stays.
        run(6, f1(viewModel.uiState.value), app, viewModel)
        assertEquals("Playback failed", ShadowToast.getTextOfLatestToast())
        assertEquals(PlayerUiState(exitMessage = "Bye"), viewModel.uiState.value)
    }

    @Test
    fun kind7FocusesPrimaryOnlyWhenSet() {
        val primary = y()
        val other = y()
        // With focusPrimary false, the other requester takes focus.
        run(7, primary, other, f1(PlayerUiState(focusPrimary = false)))
        assertTrue(other.focused)
        assertFalse(primary.focused)
        run(7, primary, other, f1(PlayerUiState(focusPrimary = true)))
        assertTrue(primary.focused)
    }

    @Test
    fun kind8StopsClosesAndCancels() {
        // One fresh manager and one already stopped; both must end stopped.
        for (manager in listOf(ConnectionManager(), ConnectionManager().apply { stop() })) {
            val connection = QuicConnection()
            val sdkScope = CoroutineScope(Job())
            run(8, manager, QuicSession(connection), CancellableScope(sdkScope))
            assertTrue(manager.stopped)
            // The close code is NO_ERROR's value, e and Q both report stopped, and the SDK scope
            // is cancelled.
            assertEquals(NO_ERROR.a, connection.closeCode)
            assertTrue(connection.e.stopped && connection.Q.stopped)
            assertFalse(sdkScope.isActive)
        }
    }

    @Test
    fun kind9SendsAndReportsAThrowingSend() {
        val failedOn = mutableListOf<Any?>()
        val holder = androidx.work.impl.y { failedOn += it }
        val request = SendRequest("chat", "hi")
        val open = ChannelHolder().apply { open() }
        runWith(request, 9, holder, open)
        // An open channel receives the message built from the request.
        assertEquals(MessageFactory.create(request), open.channel.tryReceive().getOrNull())
        val notOpen = ChannelHolder()
        // On an unopened holder the send throws, and that holder is reported to the callback once.
        runWith(request, 9, holder, notOpen)
        assertEquals(listOf<Any?>(notOpen), failedOn)
    }

    @Test
    fun kind10ResolvesOrLogsAndAnswersNull() {
        val handler = androidx.compose.ui.platform.actionmodecallback.a(
            androidx.room.concurrent.b(Logger("dns")), DnsResolverConfig(),
        )
        assertTrue((runWith(scope, 10, handler, "localhost") as InetAddress).isLoopbackAddress)
        // An unclosed IPv6 bracket fails to resolve, so invoke answers null, and with logging off
        // nothing is logged.
        assertNull(runWith(scope, 10, handler, "[1::2"))
        assertTrue(ShadowLog.getLogsForTag("dns").isEmpty())
        Logger.enabled = true
        // With logging on, the same failure logs exactly one line under the dns tag.
        assertNull(runWith(scope, 10, handler, "[1::2"))
        assertEquals(listOf("Unable to resolve host"), ShadowLog.getLogsForTag("dns").map { it.msg })
    }

    @Test
    fun otherKindsSetTheLongPreference() {
        val prefs = androidx.datastore.preferences.core.a()
        val key = d<Long>("last_played")
        // The value is the preferences object, e the key and i the number, and kind 11 takes the
        // default case.
        runWith(prefs, 11, key, 42L)
        assertEquals(42L, prefs[key])
    }
}
