/*
 * Acts as the JVM-wide http and https URLStreamHandler, so every later URL of those protocols
 * opens its connection through openConnection. install starts the backend once and sets the
 * factory; port, set there under synchronization, is the static state every Routes instance reads.
 * openConnection passes other hosts to the JDK handlers held by JDK_HTTP and JDK_HTTPS. For test
 * hosts it percent-escapes the file part, puts the host first in the path and opens plain http to
 * the local port. https callers get that connection wrapped in Tls. install must run before any
 * routed connection is opened.
 */
package com.app.player.lts.support;

import backend.Backend;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The run's host redirection: http(s) URLs of *.example hosts and checkip.amazonaws.com go to the local
 * replacement server (stubs/backend) as http://127.0.0.1:PORT/HOST/PATH?QUERY; every other URL goes to the JDK's
 * own handlers. Installed once per JVM through the system class loader's copy (AppHost does that).
 */
public final class Routes extends URLStreamHandler {
    /** Made before the factory is set, so they carry the JDK's handlers: new URL(JDK_HTTP, spec) reuses them. */
    private static final URL JDK_HTTP = url("http://127.0.0.1/"), JDK_HTTPS = url("https://127.0.0.1/");
    /**
     * Stays 0 until install sets it, which is also how install knows the factory is already set.
     */
    private static int port;
    /**
     * Either 80 or 443. It also picks the JDK base URL and decides whether openConnection wraps
     * the result in Tls.
     */
    private final int defaultPort;

    private Routes(int defaultPort) {
        this.defaultPort = defaultPort;
    }

    /** Starts the server and sets the factory, once per JVM; returns the server's port. */
    public static synchronized int install() throws Exception {
        // URL.setURLStreamHandlerFactory throws an Error if called a second time, so this guard
        // limits it to one call per JVM.
        if (port == 0) {
            port = Backend.start();
            // Returning null for other protocols leaves them to the JDK's default handlers.
            URL.setURLStreamHandlerFactory(p -> p.equals("http") ? new Routes(80) : p.equals("https") ? new Routes(443) : null);
        }
        return port;
    }

    /**
     * Turns the checked exception into an unchecked one so it can be used in the static field
     * initializers.
     */
    private static URL url(String s) {
        try {
            return new URL(s);
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected int getDefaultPort() {
        return defaultPort;
    }

    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        return openConnection(u, null);
    }

    @Override
    protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
        String host = u.getHost();
        if (!host.endsWith(".example") && !host.equals("checkip.amazonaws.com")) {
            // With an absolute spec of the same protocol, new URL(context, spec) takes the
            // context's handler. The JDK handler therefore serves it, and openConnection does not
            // call back into Routes.
            URL jdk = new URL(defaultPort == 443 ? JDK_HTTPS : JDK_HTTP, u.toExternalForm());
            return proxy == null ? jdk.openConnection() : jdk.openConnection(proxy);
        }
        // the server parses a strict URI: escape what a URL may carry raw (spaces, line breaks of Base64, non-ASCII)
        StringBuilder file = new StringBuilder();
        // Bytes are signed, so every non-ASCII UTF-8 byte is negative, fails c > 32 and is
        // escaped; c & 0xff gives the two hex digits. Example: a space (0x20) becomes "%20". A '%'
        // already in the URL passes through unchanged.
        for (byte c : u.getFile().getBytes(UTF_8))
            if (c > 32 && c < 127 && "\"<>\\^`{|}[]#".indexOf(c) < 0) file.append((char) c);
            else file.append(String.format("%%%02X", c & 0xff));
        HttpURLConnection local = (HttpURLConnection) new URL(JDK_HTTP, "http://127.0.0.1:" + port + "/" + host + file).openConnection();
        // Wrapped only for https, so code that casts to HttpsURLConnection still works while the
        // bytes go over plain http.
        return defaultPort == 443 ? new Tls(u, local) : local;
    }

    /** An https connection (code may cast to HttpsURLConnection) that forwards to the local http one. */
    static final class Tls extends HttpsURLConnection {
        /**
         * The local http connection; every request, header and stream call on Tls is forwarded to
         * it.
         */
        private final HttpURLConnection c;

        Tls(URL url, HttpURLConnection c) {
            // The original https URL goes to the superclass, so getURL still returns the address
            // the caller asked for.
            super(url);
            this.c = c;
        }

        /**
         * Fixed answers: no handshake takes place, so there is no real cipher or certificate to
         * report.
         */
        @Override public String getCipherSuite() { return "TLS_AES_128_GCM_SHA256"; }
        @Override public Certificate[] getLocalCertificates() { return null; }
        @Override public Certificate[] getServerCertificates() { return new Certificate[0]; }
        @Override public void connect() throws IOException { c.connect(); }
        @Override public void disconnect() { c.disconnect(); }
        @Override public boolean usingProxy() { return false; }
        @Override public InputStream getInputStream() throws IOException { return c.getInputStream(); }
        @Override public OutputStream getOutputStream() throws IOException { return c.getOutputStream(); }
        @Override public InputStream getErrorStream() { return c.getErrorStream(); }
        @Override public int getResponseCode() throws IOException { return c.getResponseCode(); }
        @Override public String getResponseMessage() throws IOException { return c.getResponseMessage(); }
        @Override public String getHeaderField(String name) { return c.getHeaderField(name); }
        @Override public String getHeaderField(int n) { return c.getHeaderField(n); }
        @Override public String getHeaderFieldKey(int n) { return c.getHeaderFieldKey(n); }
        @Override public Map<String, List<String>> getHeaderFields() { return c.getHeaderFields(); }
        @Override public int getContentLength() { return c.getContentLength(); }
        @Override public long getContentLengthLong() { return c.getContentLengthLong(); }
        @Override public String getContentType() { return c.getContentType(); }
        @Override public String getContentEncoding() { return c.getContentEncoding(); }
        @Override public void setRequestMethod(String method) throws java.net.ProtocolException { c.setRequestMethod(method); }
        @Override public String getRequestMethod() { return c.getRequestMethod(); }
        @Override public void setRequestProperty(String k, String v) { c.setRequestProperty(k, v); }
        @Override public void addRequestProperty(String k, String v) { c.addRequestProperty(k, v); }
        @Override public String getRequestProperty(String k) { return c.getRequestProperty(k); }
        @Override public Map<String, List<String>> getRequestProperties() { return c.getRequestProperties(); }
        @Override public void setDoOutput(boolean b) { c.setDoOutput(b); }
        @Override public boolean getDoOutput() { return c.getDoOutput(); }
        @Override public void setDoInput(boolean b) { c.setDoInput(b); }
        @Override public boolean getDoInput() { return c.getDoInput(); }
        @Override public void setUseCaches(boolean b) { c.setUseCaches(b); }
        @Override public boolean getUseCaches() { return c.getUseCaches(); }
        @Override public void setConnectTimeout(int ms) { c.setConnectTimeout(ms); }
        @Override public int getConnectTimeout() { return c.getConnectTimeout(); }
        @Override public void setReadTimeout(int ms) { c.setReadTimeout(ms); }
        @Override public int getReadTimeout() { return c.getReadTimeout(); }
        @Override public void setInstanceFollowRedirects(boolean b) { c.setInstanceFollowRedirects(b); }
        @Override public boolean getInstanceFollowRedirects() { return c.getInstanceFollowRedirects(); }
        @Override public void setFixedLengthStreamingMode(int n) { c.setFixedLengthStreamingMode(n); }
        @Override public void setFixedLengthStreamingMode(long n) { c.setFixedLengthStreamingMode(n); }
        @Override public void setChunkedStreamingMode(int n) { c.setChunkedStreamingMode(n); }
        @Override public void setIfModifiedSince(long t) { c.setIfModifiedSince(t); }
        @Override public long getIfModifiedSince() { return c.getIfModifiedSince(); }
    }
}
