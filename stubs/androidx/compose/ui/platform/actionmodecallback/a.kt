// Stand-in for the SDK's resolver handler that the app's build placed here: c_2 holds the log
// holder, v the resolver.
package androidx.compose.ui.platform.actionmodecallback

class a(val c_2: Any?, val v: Any?)
