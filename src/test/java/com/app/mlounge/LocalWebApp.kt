package com.app.mlounge

import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import okhttp3.HttpUrl.Companion.toHttpUrl
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.SocketFactory

/** The app with its one HTTP client pointed at the local web stand-in. */
class LocalWebApp : App() {
    val web by lazy { WebStandIn() }

    override fun httpClient(): OkHttpClient = web.client
}

/**
 * Local stand-in for the websites the app reads: one TLS server answering for every host name, its
 * pages keyed by host, path and query. The client's Dns answers 127.0.0.1 for every name and its
 * sockets connect to the server's port, so URLs keep their real host names.
 */
class WebStandIn : Closeable {
    private val server = MockWebServer()
    private val routes = ConcurrentHashMap<String, (RecordedRequest) -> MockResponse>()

    /** "host/path?query" of each request served, in order. */
    val served = CopyOnWriteArrayList<String>()

    private val certificate = HeldCertificate.Builder().apply { HOSTS.forEach { addSubjectAlternativeName(it) } }.build()

    val client: OkHttpClient

    init {
        server.protocols = listOf(Protocol.HTTP_1_1)
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val key = request.getHeader("Host")!!.substringBefore(':') + request.path
                served += key
                val route = routes[key] ?: routes[key.substringBefore('?')]
                return route?.invoke(request) ?: MockResponse().setResponseCode(404)
            }
        }
        server.start()
        val trust = HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate).build()
        client = OkHttpClient.Builder()
            .dns(object : Dns {
                override fun lookup(hostname: String) = listOf(InetAddress.getByName("127.0.0.1"))
            })
            .socketFactory(LocalPortSockets(server.port))
            .sslSocketFactory(trust.sslSocketFactory(), trust.trustManager)
            .build()
    }

    /** Serves body at url (a url without a query answers for every query). */
    fun page(url: String, body: String, code: Int = 200) = route(url) { MockResponse().setResponseCode(code).setBody(body) }

    /** A redirect from url to location, with extra headers. */
    fun redirect(url: String, location: String, vararg headers: Pair<String, String>) = route(url) {
        MockResponse().setResponseCode(302).setHeader("Location", location)
            .apply { headers.forEach { (k, v) -> setHeader(k, v) } }
    }

    fun route(url: String, answer: (RecordedRequest) -> MockResponse) {
        val u = url.toHttpUrl()
        routes[u.host + u.encodedPath + (u.encodedQuery?.let { "?$it" } ?: "")] = answer
    }

    override fun close() = server.shutdown()

    private class LocalPortSockets(private val serverPort: Int) : SocketFactory() {
        override fun createSocket(): Socket = object : Socket() {
            override fun connect(endpoint: SocketAddress, timeout: Int) =
                super.connect(InetSocketAddress((endpoint as InetSocketAddress).address, serverPort), timeout)
        }

        override fun createSocket(host: String, port: Int): Socket = throw UnsupportedOperationException()
        override fun createSocket(host: String, port: Int, local: InetAddress, localPort: Int): Socket = throw UnsupportedOperationException()
        override fun createSocket(host: InetAddress, port: Int): Socket = throw UnsupportedOperationException()
        override fun createSocket(host: InetAddress, port: Int, local: InetAddress, localPort: Int): Socket = throw UnsupportedOperationException()
    }

    companion object {
        /** The host names the tests' pages live on. */
        val HOSTS = listOf(
            "api.themoviedb.org", "graphql.anilist.co", "tryembed.us.cc", "cdn.hls.example",
            "moviesdrive.world", "hubcloud.foo", "new.gdflix.dad", "gamerxyt.com", "pub-1.r2.dev",
            "cdn.fsl-buckets.life", "fastcdn.example", "t.me", "instant.busycdn.cfd", "video-cdn.example",
            "gdl.example", "dl.example", "fast10g.example", "bot-cdn.example", "cloud.example", "buzz.example",
            "pixeldrain.dev",
        )
    }
}
