// Stand-in for the Appsalt SDK's internal classes: its scope and flow holders (f, g), callback (c),
// message channel, DNS resolver, logger and QUIC connection.
package com.appsalt.internal

import android.util.Log
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/** A callback; it also takes (and ignores) the source that calls it. */
class c(private val body: () -> Unit) : (Any?) -> Unit {
    operator fun invoke() = body()

    override fun invoke(source: Any?) = body()
}

/** The SDK's scope [h] and its flow [g]. */
class f(val h: CoroutineScope, val g: Flow<Any?> = emptyFlow())

/** Receives the values of [c]'s flow. */
class g(val c: f) {
    val received: MutableList<Any?> = CopyOnWriteArrayList()

    fun onValue(value: Any?) {
        received += value
    }
}

class CancellableScope(val scope: CoroutineScope)

/** Holds the message channel once [open] has made it; reading it before then throws. */
class ChannelHolder {
    lateinit var channel: Channel<Any?>
        private set

    fun open(): Channel<Any?> = Channel<Any?>(Channel.UNLIMITED).also { channel = it }
}

class SendRequest(val topic: String, val body: String)

object MessageFactory {
    fun create(request: SendRequest): String = "${request.topic}:${request.body}"
}

/** Stopping twice is an error. */
class ConnectionManager {
    var stopped = false
        private set

    fun stop() {
        check(!stopped) { "already stopped" }
        stopped = true
    }
}

class QuicSession(val connection: QuicConnection)

/** e(...) sends the close frame with its error code; [e] is the sender, [Q] the receiver. */
class QuicConnection {
    var closeCode: Long? = null
        private set
    val e = Sender()
    val Q = Receiver()

    fun e(frameType: Int, reason: String?, errorCode: Long) {
        closeCode = errorCode
    }

    class Sender {
        var stopped = false
            private set

        fun e() {
            stopped = true
        }
    }

    class Receiver {
        var stopped = false
            private set

        fun j() {
            stopped = true
        }
    }
}

enum class DnsQueryType(val family: Class<out InetAddress>) {
    ANY(InetAddress::class.java),
}

class DnsResolverConfig {
    /** The host's addresses of the type's family; throws when the host can't be resolved. */
    fun lookup(host: String, type: DnsQueryType): List<InetAddress> =
        InetAddress.getAllByName(host).filter { type.family.isInstance(it) }
}

enum class LogLevel(val priority: Int) {
    Error(Log.ERROR),
}

/** Writes to android's log under [tag]; callers log only while [enabled] is set. */
class Logger(private val tag: String) {
    fun log(level: LogLevel, message: String) {
        Log.println(level.priority, tag, message)
    }

    companion object {
        @JvmStatic
        var enabled = false
    }
}
