// Stand-ins for Hilt's view-model lifecycle marker interfaces (minified names a and f).
package dagger.hilt.android.internal.lifecycle

interface a

interface f
