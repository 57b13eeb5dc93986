// Stand-in for Coil's image-loader event listener (minified name h): a is called on a failed load.
package coil3

import coil3.request.c
import coil3.request.g

open class h {
    open fun a(request: g, result: c) {}
}
