@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.app.mlounge.data.local.prefs

import androidx.datastore.preferences.core.a
import androidx.datastore.preferences.core.d
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * The edit that sets one string preference, picked by kind, to value: kind 0 is the EasyNews user
 * name, 2 its password, and every other kind (12, 21, 25) a key of its own.
 */
class PrefEditAction : SuspendLambda, Function2<Any?, Any?, Any?> {
    val kind: Int
    val value: String
    var prefs: Any? = null

    constructor(kind: Int, value: String, completion: Continuation<Any?>?) : super(2, completion) {
        this.kind = kind
        this.value = value
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        PrefEditAction(kind, this.value, completion as Continuation<Any?>).also { it.prefs = value }
            as Continuation<Unit>

    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1, p2 as Continuation<*>) as PrefEditAction).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val key = when (kind) {
            0 -> PreferencesStore.EASYNEWS_USERNAME
            2 -> PreferencesStore.EASYNEWS_PASSWORD
            else -> d("string_$kind")
        }
        (prefs as a).e(key, value)
        return Unit
    }
}
