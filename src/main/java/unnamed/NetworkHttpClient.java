/*
 * Builds Apache HttpClient instances configured from the current network state and runs requests
 * with a bounded retry loop. The factory methods share buildParams for timeouts and redirects.
 * They then set a default proxy when the connection is neither Wi-Fi nor absent and the network
 * reports a proxy host. The HTTPS variant adds a scheme registry whose https scheme uses
 * TlsSocketFactory under a thread-safe connection manager. Callers obtain a client from a factory
 * and then call executeRequest or executeWithRetry on it.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class NetworkHttpClient extends DefaultHttpClient {
    /**
     * When true, executeWithRetry stops starting new attempts.
     */
    private volatile boolean aborted = false;
    /**
     * Shared default timeout in seconds for the one-argument factories; the HTTPS factory uses
     * twice this value.
     */
    public static volatile int timeoutSeconds = 10;
    /**
     * Network state the client was built for, set by the factories after construction.
     */
    private NetworkInfo netInfo;

    public NetworkHttpClient() {
    }

    public NetworkHttpClient(
            ClientConnectionManager conman,
            HttpParams params) {
        super(conman, params);
    }

    /**
     * Returns the string form of the proxy host set by a factory, or null when no proxy route is
     * configured.
     */
    public String getDefaultProxy() {
        Object o = getParams().getParameter(
                ConnRoutePNames.DEFAULT_PROXY);
        return o == null ? null : o.toString();
    }

    public NetworkInfo getNetInfo() {
        return netInfo;
    }

    public NetworkHttpClient(HttpParams params) {
        super(params);
    }

    public static NetworkHttpClient createClient(Context context)
            throws ClientException {
        return createClient(context, null, true, timeoutSeconds);
    }

    /**
     * Seconds are converted to milliseconds for both the connect and the read timeout, so 10 gives
     * 10000 ms each; reads use a 16 KiB socket buffer.
     */
    public static final HttpParams buildParams(boolean followRedirect, int timeoutSeconds) {
        final HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setStaleCheckingEnabled(params, true);
        HttpConnectionParams.setConnectionTimeout(params, timeoutSeconds * 1000);
        HttpConnectionParams.setSoTimeout(params, timeoutSeconds * 1000);
        HttpConnectionParams.setSocketBufferSize(params, 16 * 1024);
        HttpClientParams.setRedirecting(params, followRedirect);
        return params;
    }

    public static NetworkHttpClient createClient(Context context, NetworkInfo netInfo,
            boolean followRedirect, int timeoutSeconds) throws ClientException {
        HttpParams params = buildParams(followRedirect, timeoutSeconds);
        // Not WIFI, use proxy
        if (netInfo == null) {
            // Reads the current network state only when the caller supplied none.
            netInfo = ConnectionHelper.getInstance(context).getNetworkInfo();
        }
        Logger.debug("netType = " + netInfo.getNetType());
        if ((netInfo.getNetType() != ConnectionHelper.NetType.WIFI)
                && (netInfo.getNetType() != ConnectionHelper.NetType.NONE)) {
            String proxyHost = netInfo.getProxyHost();
            int proxyPort = netInfo.getProxyPort();
            if (!StringUtils.isEmpty(proxyHost)) {
                // Here -1 stands for a missing port, and the proxy then defaults to port 80.
                if (proxyPort == -1) {
                    proxyPort = 80;
                }
                Logger.info("proxyStr = " + proxyHost + ", port " + proxyPort);
                HttpHost proxy = new HttpHost(proxyHost, proxyPort);
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            } else {
                // Without this parameter, requests go direct.
                params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
            }
        } else {
            params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }

        // This client uses the default connection manager that the parent builds from these
        // params.
        NetworkHttpClient httpclient = new NetworkHttpClient(params);
        httpclient.netInfo = netInfo;
        return httpclient;
    }

    public static NetworkHttpClient createHttpsClient(Context context) {
        // Shifting left by one doubles the timeout, so the default of 10 seconds becomes 20 for
        // HTTPS.
        return createHttpsClient(context, null, true, timeoutSeconds << 1);
    }

    public static NetworkHttpClient createHttpsClient(Context context,
            NetworkInfo netInfo, boolean followRedirect, int timeoutSeconds) {
        HttpParams params = buildParams(followRedirect, timeoutSeconds);
        // Not WIFI, use proxy
        if (netInfo == null) {
            netInfo = ConnectionHelper.getInstance(context).getNetworkInfo();
        }
        Logger.debug("netType = " + netInfo.getNetType());
        if ((netInfo.getNetType() != ConnectionHelper.NetType.WIFI)
                && (netInfo.getNetType() != ConnectionHelper.NetType.NONE)) {
            String proxyHost = netInfo.getProxyHost();
            int proxyPort = netInfo.getProxyPort();
            if (!StringUtils.isEmpty(proxyHost)) {
                if (proxyPort == -1) {
                    proxyPort = 80;
                }
                Logger.info("proxyStr = " + proxyHost + ", port " + proxyPort);
                HttpHost proxy = new HttpHost(proxyHost, proxyPort);
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            } else {
                params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
            }
        } else {
            params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }

        NetworkHttpClient httpclient = null;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore
                    .getDefaultType());
            // Loading with null input creates an empty key store of the platform's default type,
            // and that empty store is all the parent constructor receives.
            trustStore.load(null, null);

            SSLSocketFactory sf = new TlsSocketFactory(
                    trustStore);
            // Layered sockets are checked against this verifier in TlsSocketFactory.createSocket.
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            SchemeRegistry registry = new SchemeRegistry();
            // Plain http on 80 and https on 443 share one thread-safe connection manager, so a
            // single client can serve both schemes from several threads.
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                    params, registry);

            httpclient = new NetworkHttpClient(ccm, params);
            httpclient.netInfo = netInfo;
        } catch (Exception e) {
            // Any failure while building the TLS setup is only logged, and the method then returns
            // null, so callers must handle a null client.
            Logger.debug(e);
        }
        return httpclient;
    }

    public HttpResponse executeRequest(HttpUriRequest request)
            throws ClientProtocolException, IOException {
        // Both executeRequest overloads allow up to 10 attempts; this one also always sets the
        // User-Agent header.
        return executeWithRetry(request, 10, null, true);
    }

    public HttpResponse executeRequest(HttpUriRequest request,
            HttpContext context, boolean overrideUserAgent)
            throws ClientProtocolException, IOException {
        return executeWithRetry(request, 10, context, overrideUserAgent);
    }

    public HttpResponse executeWithRetry(HttpUriRequest request,
            int maxTrycount, HttpContext context, boolean overrideUserAgent)
            throws ClientProtocolException, IOException {
        HttpResponse response = null;
        // setHeader replaces any User-Agent already on the request.
        if (overrideUserAgent) {
            request.setHeader("User-Agent", "AZDoki");
        }
        // Only NullPointerException and IllegalStateException from execute are swallowed and
        // retried; an IOException propagates at once and ends the loop. The result is null when
        // every attempt failed that way, when maxTrycount is zero or less, or when the client was
        // already aborted.
        for (int i = 0; i < maxTrycount && !aborted; i++) {
            try {
                if (context == null) {
                    response = this.execute(request);
                } else {
                    response = this.execute(request, context);
                }
            } catch (NullPointerException e) {
                Logger.debug(e);
            } catch (IllegalStateException e) {
                Logger.info(e);
            }
            if (response != null) {
                break;
            }
        }
        return response;
    }

    /**
     * HTTPS socket factory that checks server certificates against the platform trust store
     * and verifies the host name of layered sockets.
     */
    static class TlsSocketFactory extends SSLSocketFactory {
        /**
         * The field initialiser runs after the parent constructor returns, so the context exists
         * before the constructor body initialises it.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public TlsSocketFactory(KeyStore truststore)
                throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            // Null arguments make the TLS context use the provider's default key managers, trust
            // managers and random source.
            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port,
                boolean autoClose) throws IOException, UnknownHostException {
            // Wraps an already connected socket, such as one routed through a proxy, in TLS. A
            // host name mismatch makes verify throw, so the caller never receives the socket.
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host,
                    port, autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected socket from the same context, for the connection manager to
            // connect itself.
            return sslContext.getSocketFactory().createSocket();
        }
    }

    public static class ClientException extends Exception {
    }
}
