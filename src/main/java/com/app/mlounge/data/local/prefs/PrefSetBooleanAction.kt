/*
 * A suspend lambda written out as a class, for a preferences edit. create makes a fresh instance
 * with the same value and kind and keeps the object it is given in prefs. invoke runs that copy
 * straight away, and invokeSuspend writes the boolean under the key that kind picks.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.app.mlounge.data.local.prefs

import androidx.datastore.preferences.core.a
import androidx.datastore.preferences.core.d
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/** The edit that sets one boolean preference, picked by kind (0: EasyNews is enabled), to value. */
class PrefSetBooleanAction : SuspendLambda, Function2<Any?, Any?, Any?> {
    val value: Boolean
    val kind: Int
    var prefs: Any? = null

    /**
     * The arguments come in the order value, completion, kind, unlike PrefEditAction's kind,
     * value, completion.
     */
    constructor(value: Boolean, completion: Continuation<Any?>?, kind: Int) : super(2, completion) {
        this.value = value
        this.kind = kind
    }

    /**
     * prefs is set on the new instance, not on this one, so this one's prefs stays unset.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        PrefSetBooleanAction(this.value, completion as Continuation<Any?>, kind).also { it.prefs = value }
            as Continuation<Unit>

    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1, p2 as Continuation<*>) as PrefSetBooleanAction).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Kind 0 is the EasyNews flag; any other kind builds its own key, so kind 3 gives flag_3.
        val key = if (kind == 0) PreferencesStore.EASYNEWS_ENABLED else d("flag_$kind")
        (prefs as a).e(key, value)
        return Unit
    }
}
