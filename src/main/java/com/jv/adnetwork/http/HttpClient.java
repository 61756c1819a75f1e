/*
 * Sends the SDK's HTTP requests through one shared Apache DefaultHttpClient and returns each
 * response body as text. The public get and post methods set the Accept and User-Agent headers and
 * hand the request to getResponse. getResponse records the request in the requests list for the
 * length of the call, so cancel can abort it from another thread. Bodies of non-200 responses are
 * buffered, logged and still returned as the result rather than thrown. Unknown-host and
 * refused-connection errors become IOExceptions named after the original exception, and other I/O
 * errors pass through unchanged.
 */
package com.jv.adnetwork.http;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {

    private static final String USER_AGENT_TEMPLATE = "Mozilla/5.0 (Linux; U; Android {0}; en-us; {1}/{2}) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/ 530.17";
    /**
     * Built once when the class loads, from the OS release, the device model and the build display
     * id.
     */
    private static final String USER_AGENT = MessageFormat.format(USER_AGENT_TEMPLATE, Build.VERSION.RELEASE,
                    Build.MODEL, Build.DISPLAY);

    private static HttpClient instance;

    private DefaultHttpClient client;
    /**
     * Requests now being executed, guarded by the list's own lock, which both getResponse and
     * cancel take.
     */
    private List<HttpUriRequest> requests;

    public static final int DEFAULT_BUFFER_SIZE = 8192;
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    /**
     * 30000 ms, used for both the connect timeout and the socket read timeout.
     */
    public static final Integer SO_TIMEOUT = 30 * 1000;

    public static final int HTTP_PORT = 80;
    public static final int HTTPS_PORT = 443;

    public static final int JSON_OUTPUT_INDENT = 4;

    private HttpClient() {
        HttpParams params = new BasicHttpParams();
        // HTTP/1.0 with UTF-8 as the content charset and a socket buffer of DEFAULT_BUFFER_SIZE
        // bytes.
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_0);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpProtocolParams.setUseExpectContinue(params, true);
        HttpConnectionParams.setConnectionTimeout(params, SO_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(params, DEFAULT_BUFFER_SIZE);

        SchemeRegistry schReg = new SchemeRegistry();
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), HTTP_PORT));
        // https on port 443 uses CustomSSLSocketFactory from this package rather than the
        // library's default factory.
        schReg.register(new Scheme("https", new CustomSSLSocketFactory(), HTTPS_PORT));

        // A thread-safe manager lets every caller of the single client run requests at the same
        // time.
        ClientConnectionManager connMgr = new ThreadSafeClientConnManager(params, schReg);

        client = new DefaultHttpClient(connMgr, params);
        requests = new ArrayList<HttpUriRequest>();
    }
    
    public void clearCookies() {
        client.getCookieStore().clear();
    }

    /**
     * Synchronized, so concurrent first calls still create only one client.
     */
    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Blocks copying the single instance through clone.
        throw new CloneNotSupportedException("Singleton");
    }

    public final synchronized void cancel() {
        Log.d("JVAdNetwork", "Cancel all");
        synchronized (requests) {
            // Counts down from the size taken at entry and always removes index 0, so every listed
            // request is aborted; holding the lock keeps getResponse from adding or removing
            // meanwhile.
            for (int i = requests.size(); i > 0; i--) {
                HttpUriRequest req = requests.remove(0);
                // Aborting makes client.execute fail in the thread running this request; that
                // thread's finally block then removes a request that is already gone, which
                // List.remove ignores.
                req.abort();
            }
        }
        ClientConnectionManager connMgr = client.getConnectionManager();
        connMgr.closeExpiredConnections();
        // An idle time of 0 ms closes every idle pooled connection, not only expired ones.
        connMgr.closeIdleConnections(0, TimeUnit.MILLISECONDS);
    }

    public final void shutdown() {
        // The singleton is not replaced afterwards, so later calls go through this shut-down
        // connection manager.
        client.getConnectionManager().shutdown();
        Log.d("JVAdNetwork", "Http client have been shutdown");
    }

    public final String get(final String url) throws IOException {
        Log.i("JVAdNetwork", "GET " + url);
        HttpGet request = new HttpGet(url);
        request.setHeader("Accept", "*/*");
        request.setHeader("User-Agent", USER_AGENT);
        return getResponse(request);
    }

    public final String post(final String url, final JSONObject jo) throws IOException {
        HttpPost request = new HttpPost(url);
        request.setHeader("Accept", "*/*");
        request.setHeader("Content-type", "multipart/form-data");
        request.setHeader("User-Agent", USER_AGENT);
        // The body is the JSON text itself, not form fields.
        StringEntity se = new StringEntity(jo.toString());
        request.setEntity(se);
        Log.i("JVAdNetwork", "POST to " + url);
        try {
            // Logged indented by 4 spaces; a JSONException while formatting only logs its message,
            // and the request is still sent.
            Log.i("JVAdNetwork", jo.toString(JSON_OUTPUT_INDENT));
        } catch (JSONException e) {
            Log.i("JVAdNetwork", e.getMessage());
        }
        return getResponse(request);
    }
    
    public void printCookies() {
        List<Cookie> cookies = client.getCookieStore().getCookies();
        if (cookies.isEmpty()) {
            // Prints to standard output, not to the Android log.
            System.out.println("None");
            return;
        }
        Cookie cook;
        for (int i = 0; i < cookies.size(); i++) {
            cook = cookies.get(i);
            System.out.println("- " + cook.toString());
        }
    }

    /**
     * keyValues must not be null, since the loop reads it before the request is sent.
     */
    public final String post(final String url, final List<NameValuePair> keyValues) throws IOException {
        HttpPost request = new HttpPost(url);
        request.setHeader("Accept", "*/*");
        request.setHeader("User-Agent", USER_AGENT);
        Log.i("JVAdNetwork", "!!! Request params to " + request.getURI().toString());
        for (NameValuePair nameValuePair : keyValues) {
            // the signature is a credential and is not written to the log
            String value = "signature".equals(nameValuePair.getName()) ? "***" : nameValuePair.getValue();
            Log.i("JVAdNetwork", nameValuePair.getName() + " - " + value);
        }
        Log.i("JVAdNetwork", "  ");

        // Form-encodes the pairs as the request body using ISO-8859-1.
        request.setEntity(new UrlEncodedFormEntity(keyValues, "ISO-8859-1"));
        return getResponse(request);
    }

    private String getResponse(final HttpUriRequest request) throws IOException
    {
        synchronized (requests) {
            // Registered before execute so cancel can abort it while it blocks.
            requests.add(request);
        }
        try {
            HttpResponse response = client.execute(request);
            if ((response.getStatusLine().getStatusCode()) != 200) {
                // Wrapping in BufferedHttpEntity holds the body in memory so it can be read twice,
                // once for the debug log and again as the return value. Example: a 500 reply with
                // an error page is logged line by line, and that page is also returned.
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
                log(response.getEntity().getContent());

            }
            return read(response.getEntity().getContent());
        }
        catch (UnknownHostException e) {
            // The original exception is replaced, so only its class name survives in the message.
            throw new IOException("UnknownHostException");

        }
        catch (HttpHostConnectException e) {
            throw new IOException("HttpHostConnectException");
        }
        finally {
            synchronized (requests) {
                // Runs on success and failure alike, so the list holds only requests still
                // executing.
                requests.remove(request);
            }
        }
    }

    private String read(final InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in), DEFAULT_BUFFER_SIZE);
        StringBuilder sb = new StringBuilder();
        try {
            // Each line gets the platform line separator, so a one-line body "{}" comes back as
            // "{}" followed by "\n" on Android, and an empty body comes back as an empty string.
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                sb.append(line).append(LINE_SEPARATOR);
            }
            String jsonString = sb.toString();
            Log.i("JVAdNetwork", "Answer: " + jsonString);
            return jsonString;
        } finally {
            try {
                // The stream is closed whether or not reading succeeds; a failed close is only
                // logged and does not change the result.
                in.close();
            } catch (IOException e) {
                Log.d("JVAdNetwork", "IOException caught: " + e.getMessage());
            }
        }
    }

    /**
     * Writes each body line to the debug log and closes the stream; getResponse calls it only on a
     * buffered entity, so the body can still be read afterwards.
     */
    private void log(final InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        try {
            for (String line = reader.readLine(); line != null; line = reader
                    .readLine()) {
                Log.d("JVAdNetwork", line);
            }
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                Log.d("JVAdNetwork", "IOException caught: " + e.getMessage());
            }
        }
    }
}
