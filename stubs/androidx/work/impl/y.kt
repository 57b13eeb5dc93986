// Stand-in for the SDK's work holder that the app's build placed here: d is its callback.
package androidx.work.impl

class y(val d: (Any?) -> Unit)
