// Stand-in for Kwik's QUIC transport error codes; a is the code.
package net.luminis.quic

enum class a(val a: Long) {
    NO_ERROR(0),
}
