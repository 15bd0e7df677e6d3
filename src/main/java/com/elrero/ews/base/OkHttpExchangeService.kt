package com.elrero.ews.base

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.URI
import microsoft.exchange.webservices.data.core.ExchangeService
import microsoft.exchange.webservices.data.core.enumeration.misc.ExchangeVersion
import microsoft.exchange.webservices.data.core.request.HttpWebRequest
import okhttp3.Credentials
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.apache.http.config.Registry
import org.apache.http.config.RegistryBuilder
import org.apache.http.conn.socket.ConnectionSocketFactory
import org.apache.http.conn.socket.PlainConnectionSocketFactory

/**
 * The EWS library's service with its HTTP requests sent through the app's [OkHttpClient]
 * (trust roots, client certificate, OAuth authenticator) instead of the library's own client.
 */
internal class OkHttpExchangeService(private val client: OkHttpClient) : ExchangeService(ExchangeVersion.Exchange2010_SP2) {

    override fun prepareHttpWebRequestForUrl(url: URI, acceptGzipEncoding: Boolean, allowAutoRedirect: Boolean): HttpWebRequest =
        OkHttpWebRequest(client).also {
            it.url = url.toURL()
            it.contentType = "text/xml; charset=utf-8"
            it.accept = "text/xml"
            it.userAgent = userAgent
            it.requestMethod = "POST"
            it.headers = HashMap(httpHeaders)
            prepareCredentials(it)
            it.prepareConnection()
        }

    override fun prepareHttpPoolingWebRequestForUrl(url: URI, acceptGzipEncoding: Boolean, allowAutoRedirect: Boolean): HttpWebRequest =
        prepareHttpWebRequestForUrl(url, acceptGzipEncoding, allowAutoRedirect)

    /**
     * The library's own HTTPS socket factory is never used (requests go through OkHttp), and it does
     * not load beside the platform's legacy Apache classes (NoSuchFieldError INSTANCE), so the
     * library's unused client gets plain HTTP only.
     */
    override fun createConnectionSocketFactoryRegistry(): Registry<ConnectionSocketFactory> =
        RegistryBuilder.create<ConnectionSocketFactory>().register("http", PlainConnectionSocketFactory.INSTANCE).build()
}

/** One SOAP POST: the library writes the body, then reads the response through this request. */
internal class OkHttpWebRequest(private val client: OkHttpClient) : HttpWebRequest() {
    private val body = ByteArrayOutputStream()
    private var response: Response? = null

    override fun prepareConnection() = Unit

    override fun getOutputStream(): OutputStream = body

    override fun executeRequest(): Int {
        val request = Request.Builder().url(url).post(body.toByteArray().toRequestBody(contentType.toMediaType()))
            .header("Accept", accept)
        headers.forEach { (name, value) -> request.header(name, value) }
        userAgent?.let { request.header("User-Agent", it) }
        if (!username.isNullOrEmpty()) request.header("Authorization", Credentials.basic(username, password.orEmpty()))
        return client.newCall(request.build()).execute().also { response = it }.code
    }

    private fun current(): Response = response ?: throw IllegalStateException("Request not executed")

    override fun getInputStream(): InputStream = current().body!!.byteStream()

    override fun getErrorStream(): InputStream? = response?.body?.byteStream()

    override fun close() {
        response?.close()
    }

    override fun getResponseHeaders(): Map<String, String> = current().headers.toMap()

    override fun getContentEncoding(): String? = response?.header("Content-Encoding")

    override fun getResponseContentType(): String? = response?.header("Content-Type")

    override fun getResponseCode(): Int = current().code

    override fun getResponseText(): String = current().message

    override fun getResponseHeaderField(name: String): String? = response?.header(name)

    override fun getRequestProperty(): Map<String, String> = headers
}
