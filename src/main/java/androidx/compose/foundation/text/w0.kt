/*
 * Runs one of twelve coroutine bodies picked by kind, each reading its inputs from the untyped
 * slots c, e and i. To run one, invoke passes its first argument and a continuation to create.
 * create builds a fresh w0 of the same kind, and invokeSuspend runs once on that copy with a Unit
 * result. invokeSuspend is a plain function, so no body suspends. Each body casts the slots to the
 * types its kind expects, so a slot of another type fails at that cast.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package androidx.compose.foundation.text

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.h3

import com.app.mlounge.data.local.entity.AccountEntity
import com.app.mlounge.data.remote.account.AccountEntityTask
import com.app.mlounge.data.remote.account.AccountRepository
import com.app.mlounge.ui.screens.player.PlayerLookup
import com.app.mlounge.ui.screens.player.PlayerUiState
import com.app.mlounge.ui.screens.player.PlayerViewModel
import com.app.mlounge.ui.viewmodel.AppViewModel

import com.appsalt.internal.CancellableScope
import com.appsalt.internal.ChannelHolder
import com.appsalt.internal.ConnectionManager
import com.appsalt.internal.DnsQueryType
import com.appsalt.internal.DnsResolverConfig
import com.appsalt.internal.LogLevel
import com.appsalt.internal.Logger
import com.appsalt.internal.MessageFactory
import com.appsalt.internal.QuicSession
import com.appsalt.internal.SendRequest

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * One suspend lambda class whose body is picked by kind; each value from 0 to 10 is its own body,
 * and every other value runs the last branch.
 */
class w0 : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Fixed at construction and passed on by create, so each copy keeps the body of the instance
     * it came from.
     */
    val kind: Int
    /**
     * Mutable because kinds 0, 2, 9, 10 and 11 set it after construction from the value given to
     * create.
     */
    var c: Any?
    val e: Any?
    val i: Any?

    constructor(c: Any?, e: Any?, i: Any?, completion: Continuation<Any?>?, kind: Int) : super(2, completion) {
        this.kind = kind
        this.c = c
        this.e = e
        this.i = i
    }

    /**
     * Leaves c null until create assigns it, so the body must not run on an instance built this
     * way before that.
     */
    constructor(e: Any?, i: Any?, completion: Continuation<Any?>?, kind: Int) : super(2, completion) {
        this.kind = kind
        this.c = null
        this.e = e
        this.i = i
    }

    /**
     * Kinds 1 and 3 to 8 copy the captured c, while the others take c from value. Any kind outside
     * 0..10 is rebuilt as kind 11.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        // Example: a kind-2 instance given a scope s yields a new kind-2 w0 whose c is s, while a
        // kind-4 instance ignores value and passes on its own c.
        val created = when (kind) {
            0 -> w0(e, i, continuation, 0).also { it.c = value }
            1 -> w0(c, e, i, continuation, 1)
            2 -> w0(e, i, continuation, 2).also { it.c = value }
            3 -> w0(c, e, i, continuation, 3)
            4 -> w0(c, e, i, continuation, 4)
            5 -> w0(c, e, i, continuation, 5)
            6 -> w0(c, e, i, continuation, 6)
            7 -> w0(c, e, i, continuation, 7)
            8 -> w0(c, e, i, continuation, 8)
            9 -> w0(e, i, continuation, 9).also { it.c = value }
            10 -> w0(e, i, continuation, 10).also { it.c = value }
            else -> w0(e, i, continuation, 11).also { it.c = value }
        }
        return created as Continuation<Unit>
    }

    /**
     * p1 becomes the value for create and p2 the completion; only the fresh copy runs, so this
     * instance's fields stay as they were.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1, p2 as Continuation<*>) as w0).invokeSuspend(Result.success(Unit))

    /**
     * Kind 0 returns the Job of its second launch, kind 10 the resolved address or null, and the
     * rest Unit, including the fallback, which calls e on the object in c with the key from e and
     * the Long from i.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (kind) {
            // Launches two coroutines from a0 with the same e and i but selectors 1 and 2;
            // UNDISPATCHED starts each on the current thread, so both have begun before this body
            // returns.
            0 -> {
                val scope = c as CoroutineScope
                val start = CoroutineStart.UNDISPATCHED
                val pointerInput = e as androidx.compose.ui.input.pointer.a0
                val textState = i as z0
                scope.launch(start = start, block = a0(pointerInput, textState, null, 1) as suspend CoroutineScope.() -> Unit)
                scope.launch(start = start, block = a0(pointerInput, textState, null, 2) as suspend CoroutineScope.() -> Unit)
            }
            // An entry of c's set is passed to navigator.b().c only when it is in neither the list
            // navigator.b().e.value nor excluded; the list is read again for every entry.
            1 -> {
                val entries = (c as androidx.compose.runtime.f1<*>).value as Set<androidx.navigation.i>
                val navigator = e as androidx.navigation.compose.o
                val excluded = i as androidx.compose.runtime.snapshots.q<androidx.navigation.i>
                for (entry in entries) {
                    if (!(navigator.b().e.value as List<*>).contains(entry) && !excluded.contains(entry)) {
                        navigator.b().c(entry)
                    }
                }
                Unit
            }
            // Launches the task in the scope passed to create and returns without waiting for it.
            2 -> {
                val scope = c as CoroutineScope
                scope.launch(
                    block = AccountEntityTask(e as AccountRepository, i as AccountEntity, null)
                        as suspend CoroutineScope.() -> Unit
                )
                Unit
            }
            // Example: a non-null string with an empty list calls refresh, while a null string or
            // a list with one item does nothing.
            3 -> {
                if ((e as androidx.compose.runtime.f1<*>).value as String? != null
                    && ((i as h3<*>).value as List<*>).isEmpty()
                ) {
                    (c as AppViewModel).refresh()
                }
                Unit
            }
            // Asks for RECORD_AUDIO through i only when c equals "music" and coil3.network.g.h
            // returns anything other than 0 for that permission.
            4 -> {
                if (c as String == "music"
                    && coil3.network.g.h(e as Context, "android.permission.RECORD_AUDIO") != 0
                ) {
                    (i as androidx.activity.compose.t).a("android.permission.RECORD_AUDIO")
                }
                Unit
            }
            // With a null exitMessage nothing happens; otherwise the toast is shown before onExit
            // runs.
            5 -> {
                val state = c as androidx.compose.runtime.f1<*>
                // Reading the table initialises its holder class.
                PlayerLookup.table
                val message = (state.value as PlayerUiState).exitMessage
                if (message != null) {
                    val context = e as Context
                    val onExit = i as () -> Unit
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                    onExit()
                }
                Unit
            }
            // After the toast, errorMessage in uiState is set to null through copy, which leaves
            // every other field as it was.
            6 -> {
                val state = c as androidx.compose.runtime.f1<*>
                // Reading the table initialises its holder class.
                PlayerLookup.table
                val message = (state.value as PlayerUiState).errorMessage
                if (message != null) {
                    val context = e as Context
                    val viewModel = i as PlayerViewModel
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                    viewModel.uiState.update { it.copy(errorMessage = null) }
                }
                Unit
            }
            // Unlike kinds 5 and 6, the state is read from i here, and c or e is the focus target
            // chosen by focusPrimary.
            7 -> {
                val state = i as androidx.compose.runtime.f1<*>
                // Reading the table initialises its holder class.
                PlayerLookup.table
                if ((state.value as PlayerUiState).focusPrimary) {
                    androidx.compose.ui.focus.y.a(c as androidx.compose.ui.focus.y)
                } else {
                    androidx.compose.ui.focus.y.a(e as androidx.compose.ui.focus.y)
                }
                Unit
            }
            // Runs in a fixed order: the manager is stopped unless stopped is already true, the
            // session's connection is then shut, and last the scope in i is cancelled.
            8 -> {
                val manager = c as ConnectionManager
                if (!manager.stopped) {
                    manager.stop()
                }
                val connection = (e as QuicSession).connection
                // Passes NO_ERROR's code along to the connection.
                connection.e(4, null, net.luminis.quic.a.NO_ERROR.a)
                connection.e.e()
                System.currentTimeMillis()
                connection.Q.j()
                (i as CancellableScope).scope.cancel()
                Unit
            }
            9 -> {
                // trySend returns at once instead of waiting, so a send that cannot go through
                // shows up as a failed result or an exception.
                val request = c as SendRequest
                val holder = e as androidx.work.impl.y
                val message = MessageFactory.create(request)
                val channelHolder = i as ChannelHolder
                // A thrown exception and a send result that reports failure both reach holder.d.
                val sendResult = runCatching { channelHolder.channel.trySend(message) }
                if (sendResult.exceptionOrNull() != null || sendResult.getOrNull()?.isFailure == true) {
                    holder.d(channelHolder)
                }
                Unit
            }
            // Resolves i with DnsQueryType.ANY and keeps the first address. Only a thrown
            // exception is logged, and only when Logger.enabled is set; in every failing case the
            // body returns null.
            10 -> {
                val handler = e as androidx.compose.ui.platform.actionmodecallback.a
                val logHolder = handler.c_2 as androidx.room.concurrent.b
                val host = i as String
                val lookup = runCatching {
                    var address = (handler.v as DnsResolverConfig).lookup(host, DnsQueryType.ANY).firstOrNull()
                    val hostName: String? = address?.hostName
                    // A resolved address without a usable host name counts as unresolved.
                    if (address == null || hostName == null || hostName.isBlank()) {
                        address = null
                    }
                    address
                }
                if (lookup.exceptionOrNull() == null) {
                    lookup.getOrNull()
                } else {
                    val logger = logHolder.c_2 as Logger
                    if (Logger.enabled) {
                        logger.log(LogLevel.Error, "Unable to resolve host")
                    }
                    null
                }
            }
            else -> {
                (c as androidx.datastore.preferences.core.a).e(
                    e as androidx.datastore.preferences.core.d<Long>,
                    i as Long
                )
                Unit
            }
        }
    }
}
