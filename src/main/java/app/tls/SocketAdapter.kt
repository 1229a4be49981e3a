/*
 * Declares platform-specific operations on an SSLSocket: whether an implementation applies,
 * reading the negotiated protocol, and applying hostname and protocol settings. The trust-manager
 * and factory-matching hooks have defaults, so implementations override them only when they can
 * act on a socket factory.
 */
package app.tls

import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager
import okhttp3.Protocol

/**
 * Access potentially platform-specific methods on an SSLSocket.
 */
interface SocketAdapter {

  /** Returns true if this socket adapter is appropriate for `sslSocket`.  */
  fun matchesSocket(sslSocket: SSLSocket): Boolean

  /** Returns the negotiated protocol, or null if no protocol was negotiated.  */
  fun getSelectedProtocol(sslSocket: SSLSocket): String?

  /**
   * Configure the socket parameters which can be platform-specific.
   */
  fun configureTls(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<@JvmSuppressWildcards Protocol>
  )

  /** Optional override; returns null by default. */
  @Throws(IllegalAccessException::class)
  fun getTrustManager(sslSocketFactory: javax.net.ssl.SSLSocketFactory): X509TrustManager? = null

  /** Optional override; returns false by default. */
  fun matchesSocketFactory(sslSocketFactory: javax.net.ssl.SSLSocketFactory): Boolean = false

  /**
   * Whether the adapter can work at all, apart from any one socket.
   */
  fun isSupported(): Boolean
}
