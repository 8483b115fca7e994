package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

/**
 * Stand-in for android.net.http.AndroidHttpClient, which Android SDK 35 no longer has. It keeps the
 * members that BitmapDownloaderTask calls (newInstance, execute, close) and hands the requests on
 * to Apache httpclient 4.2.
 */
public final class AndroidHttpClient extends DefaultHttpClient {

    private AndroidHttpClient() {
    }

    /**
     * A client that sends the given User-Agent.
     */
    public static AndroidHttpClient newInstance(String userAgent) {
        AndroidHttpClient client = new AndroidHttpClient();
        // Sets only the User-Agent; Android's also sets timeouts and disables redirects.
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        return client;
    }

    /**
     * Releases the connections of this client.
     */
    public void close() {
        getConnectionManager().shutdown();
    }
}
