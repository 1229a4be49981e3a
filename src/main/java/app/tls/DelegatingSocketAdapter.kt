/*
 * Wraps a factory so the real SocketAdapter is created on first use and then cached. Matching
 * always asks the factory, while protocol lookup and TLS setup go through the delegate and do
 * nothing when there is none.
 */
package app.tls

import javax.net.ssl.SSLSocket
import okhttp3.Protocol

/** A [SocketAdapter] which delegates calls through an [SocketAdapterFactory].  */
class DelegatingSocketAdapter(
  private val socketAdapterFactory: SocketAdapterFactory
) : SocketAdapter {
  private var delegate: SocketAdapter? = null

  /**
   * Synchronized so concurrent callers build only one delegate, which is then reused without
   * rechecking the factory. If matching fails or createDelegate returns null, the next call tries
   * again.
   */
  @Synchronized private fun lazyDelegate(socket: SSLSocket): SocketAdapter? {
    if (delegate == null && socketAdapterFactory.matchesSocket(socket)) {
      delegate = socketAdapterFactory.createDelegate(socket)
    }
    return delegate
  }

  override fun matchesSocket(sslSocket: SSLSocket): Boolean {
    return socketAdapterFactory.matchesSocket(sslSocket)
  }

  override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
    return lazyDelegate(sslSocket)?.getSelectedProtocol(sslSocket)
  }

  override fun configureTls(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<@JvmSuppressWildcards Protocol>
  ) {
    lazyDelegate(sslSocket)?.configureTls(sslSocket, hostname, protocols)
  }

  override fun isSupported(): Boolean = true

  /** Creates a delegate for sockets which match a certain criteria. Returns null if not matched.  */
  interface SocketAdapterFactory {
    fun matchesSocket(sslSocket: SSLSocket): Boolean

    fun createDelegate(sslSocket: SSLSocket): SocketAdapter?
  }
}
