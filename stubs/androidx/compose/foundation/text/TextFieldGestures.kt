// Stand-in for the text field's gesture state (z0) and its pointer-input gesture handlers (a0, a
// suspend lambda picked by kind).
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package androidx.compose.foundation.text

import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class z0 {
    /** The kinds of the gesture handlers that have begun, in order. */
    val begun: MutableList<Int> = CopyOnWriteArrayList()
}

class a0(
    val pointerInput: androidx.compose.ui.input.pointer.a0,
    val textState: z0,
    completion: Continuation<Any?>?,
    val kind: Int,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        a0(pointerInput, textState, completion as Continuation<Any?>, kind) as Continuation<Unit>

    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1, p2 as Continuation<*>) as a0).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        textState.begun += kind
        return Unit
    }
}
