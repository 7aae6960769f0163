/*
 * Wraps socket, URL, connectivity and WebView calls so each proceeds only when
 * NetworkBridge.isNetworkEnabled allows network use for the NAME key. Denied calls throw
 * IOException (UnknownHostException for host lookup), return false, an empty array or null, or
 * skip the WebView load. Several wrappers also time the request: they take
 * System.currentTimeMillis() before the real call and pass it with the URL string to
 * NetworkBridge.monitorRequest afterwards. The URLConnection stream wrappers return the stream
 * that CreativeInfoManager.a gives back rather than the raw one. webViewOnPageFinished is the only
 * method with no gate.
 */
package com.safedk.android.internal.partials;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;
import com.safedk.android.utils.g;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import javax.net.SocketFactory;

public class CloudmobiNetworkBridge {
	
	/**
	 * Key checked by every gated call here and also passed to the monitoring and
	 * CreativeInfoManager calls.
	 */
	private static final String NAME = "com.pridefen";
	
	/**
	 * startTime is taken before getResponseCode, so the interval passed to monitorRequest includes
	 * connecting and waiting for the reply when the connection was not yet open.
	 */
	public static int httpUrlConnectionGetResponseCode(HttpURLConnection connection) throws IOException {
		Logger.d("CloudmobiNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/CloudmobiNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");

		if (NetworkBridge.isNetworkEnabled(NAME)) {
			long startTime = System.currentTimeMillis();
			
			// reads the connection's "connected" field
			((Boolean) g.a(connection, "connected")).booleanValue();
			
			// If getResponseCode throws, the exception escapes before monitorRequest and
			// CreativeInfoManager.a run, so a failed request is not recorded.
			int retCode = connection.getResponseCode();
			
			// The same URL string feeds both monitorRequest and CreativeInfoManager.a, and retCode
			// is returned only after both have run.
			String urlString = connection.getURL().toString();
			NetworkBridge.monitorRequest(NAME, startTime, urlString);
			CreativeInfoManager.a(NAME,urlString);
			return retCode;
		} else {
			// Denial uses IOException, the type getResponseCode declares, so callers' existing
			// error handling runs unchanged.
			throw new IOException("Network access denied.");
		}
	}

	public static Socket socketCtor(String host, int port) throws IOException {
		Logger.d("CloudmobiNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/CloudmobiNetworkBridge;->socketCtor(Ljava/lang/String;I)Ljava/net/Socket;");

		if (NetworkBridge.isNetworkEnabled(NAME)) {
			return new Socket(host, port);
		} else {
			throw new IOException("Network access denied.");
		}
	}

	/**
	 * Each socketFactoryCreateSocket overload forwards to the SocketFactory method with the same
	 * parameters; unlike the URL wrappers, none of them records timing.
	 */
	public static Socket socketFactoryCreateSocket(SocketFactory factory, String host, int port,
			InetAddress localHost, int localPort) throws IOException {
		Logger.d("CloudmobiNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/CloudmobiNetworkBridge;->socketFactoryCreateSocket(Ljavax/net/SocketFactory;Ljava/lang/String;ILjava/net/InetAddress;I)Ljava/net/Socket;");

		if (NetworkBridge.isNetworkEnabled(NAME)) {
			return factory.createSocket(host, port, localHost, localPort);
		} else {
			throw new IOException("Network access denied");
		}
	}

	public static Socket socketFactoryCreateSocket(SocketFactory factory, String host, int port)
			throws IOException {
		Logger.d("CloudmobiNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/CloudmobiNetworkBridge;->socketFactoryCreateSocket(Ljavax/net/SocketFactory;Ljava/lang/String;I)Ljava/net/Socket;");

		if (NetworkBridge.isNetworkEnabled(NAME)) {
			return factory.createSocket(host, port);
		} else {
			throw new IOException("Network access denied");
		}
	}
	
	public static Socket socketFactoryCreateSocket(SocketFactory factory, InetAddress address, int port)
			throws IOException {
		Logger.d("CloudmobiNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/CloudmobiNetworkBridge;->socketFactoryCreateSocket(Ljavax/net/SocketFactory;Ljava/net/InetAddress;I)Ljava/net/Socket;");

		if (NetworkBridge.isNetworkEnabled(NAME)) {
			return factory.createSocket(address, port);
		} else {
			throw new IOException("Network access denied");
		}
	}
	
	public static Socket socketFactoryCreateSocket(SocketFactory factory, InetAddress address, int port,
			InetAddress localAddress, int localPort) throws IOException {
		Logger.d("CloudmobiNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/CloudmobiNetworkBridge;->socketFactoryCreateSocket(Ljavax/net/SocketFactory;Ljava/net/InetAddress;ILjava/net/InetAddress;I)Ljava/net/Socket;");

		if (NetworkBridge.isNetworkEnabled(NAME)) {
			return factory.createSocket(address, port, localAddress, localPort);
		} else {
			throw new IOException("Network access denied");
		}
	}

	public static Socket socketFactoryCreateSocket(SocketFactory factory) throws IOException {
		Logger.d("CloudmobiNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/CloudmobiNetworkBridge;->socketFactoryCreateSocket(Ljavax/net/SocketFactory;)Ljava/net/Socket;");

		if (NetworkBridge.isNetworkEnabled(NAME)) {
			return factory.createSocket();
		} else {
			throw new IOException("Network access denied");
		}
	}

	/**
	 * Binding and accepting are checked separately on each call, so a server socket bound while
	 * access was on still fails in serverSocketAccept once access is off.
	 */
	public static ServerSocket serverSocketCtor(int port, int backlog, InetAddress address)
			throws IOException {
		Logger.d("CloudmobiNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/CloudmobiNetworkBridge;->serverSocketCtor(IILjava/net/InetAddress;)Ljava/net/ServerSocket;");

		if (NetworkBridge.isNetworkEnabled(NAME)) {
			return new ServerSocket(port, backlog, address);
		} else {
			throw new IOException("Network access denied.");
		}
	}

	public static Socket serverSocketAccept(ServerSocket serverSocket) throws IOException {
		Logger.d("CloudmobiNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/CloudmobiNetworkBridge;->serverSocketAccept(Ljava/net/ServerSocket;)Ljava/net/Socket;");

		if (NetworkBridge.isNetworkEnabled(NAME)) {
			return serverSocket.accept();
		} else {
			throw new IOException("Network access denied.");
		}
	}

	/**
	 * Denial throws UnknownHostException with no message, the exception InetAddress.getByName
	 * declares, so callers treat it like a failed lookup.
	 */
	public static InetAddress getByName(String host) throws UnknownHostException {
		Logger.d("CloudmobiNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/CloudmobiNetworkBridge;->getByName(Ljava/lang/String;)Ljava/net/InetAddress;");

		if (NetworkBridge.isNetworkEnabled(NAME)) {
			return InetAddress.getByName(host);
		} else {
			throw new UnknownHostException();
		}
	}

	/**
	 * Denial reports not connected; this method and networkInfoIsConnectedOrConnecting both answer
	 * false then, so callers that check connectivity first will skip their network work.
	 */
	public static boolean networkInfoIsConnected(NetworkInfo ni) {
		Logger.d("CloudmobiNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/CloudmobiNetworkBridge;->networkInfoIsConnected(Landroid/net/NetworkInfo;)Z");

		if (NetworkBridge.isNetworkEnabled(NAME)) {
			return ni.isConnected();
		} else {
			return false;
		}
	}

	public static boolean networkInfoIsConnectedOrConnecting(NetworkInfo ni) {
		Logger.d("CloudmobiNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/CloudmobiNetworkBridge;->networkInfoIsConnectedOrConnecting(Landroid/net/NetworkInfo;)Z");

		if (NetworkBridge.isNetworkEnabled(NAME)) {
			return ni.isConnectedOrConnecting();
		} else {
			return false;
		}
	}

	public static InputStream socketGetInputStream(Socket socket) throws IOException {
		Logger.d("CloudmobiNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/CloudmobiNetworkBridge;->socketGetInputStream(Ljava/net/Socket;)Ljava/io/InputStream;");

		if (NetworkBridge.isNetworkEnabled(NAME)) {
			return socket.getInputStream();
		} else {
			throw new IOException("Network access denied.");
		}
	}

	public static OutputStream socketGetOutputStream(Socket socket) throws IOException {
		Logger.d("CloudmobiNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/CloudmobiNetworkBridge;->socketGetOutputStream(Ljava/net/Socket;)Ljava/io/OutputStream;");

		if (NetworkBridge.isNetworkEnabled(NAME)) {
			return socket.getOutputStream();
		} else {
			throw new IOException("Network access denied.");
		}
	}

	public static URLConnection urlOpenConnection(URL url) throws IOException {
		Logger.d("CloudmobiNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/CloudmobiNetworkBridge;->urlOpenConnection(Ljava/net/URL;)Ljava/net/URLConnection;");

		if (NetworkBridge.isNetworkEnabled(NAME)) {
			return url.openConnection();
		} else {
			throw new IOException("Network access denied.");
		}
	}

	/**
	 * Unlike urlConnectionGetInputStream, the stream from openStream is returned unchanged; only
	 * timing is recorded, and only when openStream succeeds.
	 */
	public static InputStream urlOpenStream(URL url) throws IOException {
		Logger.d("CloudmobiNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/CloudmobiNetworkBridge;->urlOpenStream(Ljava/net/URL;)Ljava/io/InputStream;");

		if (NetworkBridge.isNetworkEnabled(NAME)) {
			long startTime = System.currentTimeMillis();
			
			InputStream retIs = url.openStream();
			
			NetworkBridge.monitorRequest(NAME, startTime, url.toString());
			return retIs;
		} else {
			throw new IOException("Network access denied.");
		}
	}

	/**
	 * An empty array on denial means loops over the result run zero times instead of failing.
	 */
	public static NetworkInfo[] connectivityManagerGetAllNetworkInfo(ConnectivityManager cm) {
		Logger.d("CloudmobiNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/CloudmobiNetworkBridge;->connectivityManagerGetAllNetworkInfo(Landroid/net/ConnectivityManager;)[Landroid/net/NetworkInfo;");

		if (NetworkBridge.isNetworkEnabled(NAME)) {
			return cm.getAllNetworkInfo();
		} else {
			return new NetworkInfo[0];
		}
	}

	/**
	 * Null on denial matches what getActiveNetworkInfo returns when no network is active, so
	 * callers must already null-check the result.
	 */
	public static NetworkInfo connectivityManagerGetActiveNetworkInfo(ConnectivityManager cm) {
		Logger.d("CloudmobiNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/CloudmobiNetworkBridge;->connectivityManagerGetActiveNetworkInfo(Landroid/net/ConnectivityManager;)Landroid/net/NetworkInfo;");

		if (NetworkBridge.isNetworkEnabled(NAME)) {
			return cm.getActiveNetworkInfo();
		} else {
			return null;
		}
	}
	
	/**
	 * When denied, the load is skipped with no exception and the WebView keeps its current
	 * content; when enabled, the request is logged before loadUrl runs.
	 */
	public static void webviewLoadUrl(WebView wv,String url) {
		Logger.d("CloudmobiNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/CloudmobiNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");
		if (NetworkBridge.isNetworkEnabled(NAME)) {
			NetworkBridge.logWebviewLoadURLRequest(wv, url);
			wv.loadUrl(url);
		}
	}

	/**
	 * Same flow as the two-argument form; adb is handed to loadUrl unchanged as its extra header
	 * map.
	 */
	public static void webviewLoadUrl(WebView wv,String url, Map<String, String> adb) {
		Logger.d("CloudmobiNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/CloudmobiNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;Ljava/util/Map;)V");
		if (NetworkBridge.isNetworkEnabled(NAME)) {
			NetworkBridge.logWebviewLoadURLRequest(wv, url);
			wv.loadUrl(url, adb);
		}
	}
    
    /**
     * Unlike the other load wrappers, nothing is passed to NetworkBridge logging or
     * CreativeInfoManager here; only the gate applies.
     */
    public static void webviewLoadData(WebView webView, String data, String mimeType, String encoding) {
        Logger.d("CloudmobiNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/CloudmobiNetworkBridge;->webviewLoadData(Landroid/webkit/WebView;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
        if (NetworkBridge.isNetworkEnabled(NAME)) {
            webView.loadData(data, mimeType, encoding);
        }

    }
  
    /**
     * Before loading, the HTML data, the WebView's toString() text and NAME go to
     * CreativeInfoManager.a; note the argument order differs from the a(NAME, url) calls elsewhere
     * in this class.
     */
    public static void webviewLoadDataWithBaseURL(WebView webView, String url, String data, String mimeType, String encoding, String history) {
        Logger.d("CloudmobiNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/CloudmobiNetworkBridge;->webviewLoadDataWithBaseURL(Landroid/webkit/WebView;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
        if (NetworkBridge.isNetworkEnabled(NAME)) {
        	CreativeInfoManager.a(data, webView.toString(),NAME);          	
            webView.loadDataWithBaseURL(url, data, mimeType, encoding, history);   
        }
    }
	
	/**
	 * Order matters here: headers are read before getInputStream, then the real stream, URL and
	 * headers go to CreativeInfoManager.a and the caller receives whatever it returns;
	 * monitorRequest runs last, so its interval spans connecting and opening the body.
	 */
	public static InputStream urlConnectionGetInputStream(URLConnection connection) throws IOException {
		Logger.d("CloudmobiNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/CloudmobiNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");

		if (NetworkBridge.isNetworkEnabled(NAME)) {
			long startTime = System.currentTimeMillis();
			
			// reads the connection's "connected" field
			((Boolean) g.a(connection, "connected")).booleanValue();
			
			String urlString = connection.getURL().toString();
			Map<String, List<String>> headers=connection.getHeaderFields();
			
			InputStream retIs = CreativeInfoManager.a(NAME, urlString, connection.getInputStream(), headers);
			
			// If getInputStream throws, for example on an HTTP error status from
			// HttpURLConnection, the exception propagates and no request is recorded.
			NetworkBridge.monitorRequest(NAME, startTime, urlString);
			return retIs;
		} else {
			throw new IOException("Network access denied.");
		}
	}

	/**
	 * Mirrors the input wrapper: the raw output stream and URL go to CreativeInfoManager.a and its
	 * result is returned. monitorRequest runs once the stream is obtained, before the caller
	 * writes anything, so the timed interval does not cover the upload.
	 */
	public static OutputStream urlConnectionGetOutputStream(URLConnection connection) throws IOException {
		Logger.d("CloudmobiNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/CloudmobiNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");

		if (NetworkBridge.isNetworkEnabled(NAME)) {
			long startTime = System.currentTimeMillis();
			
			// reads the connection's "connected" field
			((Boolean) g.a(connection, "connected")).booleanValue();

			OutputStream outputStream = connection.getOutputStream();
			
			String urlString = connection.getURL().toString();
			OutputStream retOs=CreativeInfoManager.a(NAME, urlString, outputStream);
			
			
			NetworkBridge.monitorRequest(NAME, startTime, urlString);
			return retOs;
		} else {
			throw new IOException("Network access denied.");
		}
	}
	
	/**
	 * Not gated: it only forwards the finished URL and NAME to
	 * NetworkBridge.logWebviewPageFinished, so it runs even while network access is denied.
	 */
	public static void webViewOnPageFinished(WebView wv, String pageFinishedURL) {
		Logger.d("CloudmobiNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/CloudmobiNetworkBridge;->webViewOnPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
		
		NetworkBridge.logWebviewPageFinished(wv,pageFinishedURL,NAME);
	}
	
}
