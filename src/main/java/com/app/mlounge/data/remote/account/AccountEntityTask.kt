/*
 * Saves one account as the body of a launched coroutine. create copies the repository and entity
 * into a new instance and drops the value it is given. invoke runs that copy without suspending,
 * and invokeSuspend hands the entity to save.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.app.mlounge.data.remote.account

import com.app.mlounge.data.local.entity.AccountEntity
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/** The launched task that saves one account entity through the repository. */
class AccountEntityTask(
    val repository: AccountRepository,
    val entity: AccountEntity,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        AccountEntityTask(repository, entity, completion as Continuation<Any?>) as Continuation<Unit>

    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1, p2 as Continuation<*>) as AccountEntityTask).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Only saves; accounts shows the entity after a later refresh.
        repository.save(entity)
        return Unit
    }
}
