// Stand-in for a Firebase Messaging task holder; c() runs its task.
package com.google.firebase.messaging

class n(private val task: () -> Unit) {
    fun c() = task()
}
