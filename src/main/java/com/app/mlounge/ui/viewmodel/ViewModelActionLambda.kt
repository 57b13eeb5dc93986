/*
 * Runs one suspend action, chosen by kind, against a single captured target. Each branch casts the
 * target to the type it expects, so a kind that does not match its target throws
 * ClassCastException. Kinds 3 and 4 make the same call. When nothing is found, the last branch
 * returns an empty map.
 */
package com.app.mlounge.ui.viewmodel

import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.job

/**
 * Suspend actions run on a captured target; kind selects the action.
 */
class ViewModelActionLambda(
    private val kind: Int,
    private val target: Any,
) {

    suspend operator fun invoke(): Any? = when (kind) {
        0 -> {
            (target as AccountSessionHolder).accountRepository.refresh()
            Unit
        }
        // Takes only the first emission of session.tokens. A null token leaves both tokenState and
        // cache unchanged.
        1 -> with(target as PreferenceViewModel) {
            val saved = session.tokens.first()
            if (saved != null) {
                tokenState.value = saved
                cache.update(saved)
            }
            Unit
        }
        // Cancels the Job in that coroutine context and suspends until the job has finished.
        2 -> (target as com.appsalt.internal.f).h.coroutineContext.job.cancelAndJoin()
        3 -> (target as com.google.firebase.messaging.n).c()
        4 -> (target as com.google.firebase.messaging.n).c()
        5 -> {
            ((target as androidx.work.impl.y).d as com.appsalt.internal.c).invoke()
            Unit
        }
        // collect suspends while the flow keeps emitting, so this invoke returns only when the
        // flow completes.
        6 -> (target as com.appsalt.internal.g).let { wrapper ->
            wrapper.c.g.collect(androidx.compose.foundation.text.input.internal.a(wrapper, 11))
        }
        else -> (target as com.google.firebase.datastorage.b).c.data.firstOrNull()?.a() ?: emptyMap<Any?, Any?>()
    }
}
