// Stand-in for Hilt's component marker interface (minified name a).
package dagger.hilt.internal

interface a
