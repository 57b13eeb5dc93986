// Stand-in for the SDK's log holder that the app's build placed here: c_2 holds the Logger.
package androidx.room.concurrent

class b(val c_2: Any?)
