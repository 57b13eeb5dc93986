// Stand-in for Compose's snapshot helpers (read state outside observation); there is no snapshot system here.
package _COROUTINE

object a {
    /** A snapshot; [e] its read observer. */
    interface Snapshot {
        fun e(): ((Any) -> Unit)?
    }

    fun x(): Snapshot? = null
    fun E(snapshot: Snapshot?): Snapshot? = snapshot
    fun I(snapshot: Snapshot?, previous: Snapshot?, readObserver: ((Any) -> Unit)?) {}
}
