/*
 * Static HTTP and network utilities: a GET that returns the response body as a string, a POST that
 * writes a raw body and reads the reply line by line, an e-mail format check and a connectivity
 * check. The GET turns every request failure into a RuntimeException. The POST instead catches all
 * exceptions, logs them and returns the text it assembled, which is an empty string if the reply
 * was not fully read.
 */
package pam.i42.de.pamapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.Patterns;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.ClientProtocolException;

public class HTTPHelper {

	public static final String REQUEST_METHOD_GET = "GET";

	public static final String REQUEST_METHOD_POST = "POST";

	/**
	 * Both timeouts are in milliseconds, giving five minutes each; the POST method does not apply
	 * them.
	 */
	public static final int CONNECTION_TIMEOUT = 300000;

	public static final int READ_TIMEOUT = 300000;


	public static String getStringFromURL(String urlString) {

		InputStream is = null;
		String s = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(urlString);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
			urlConnection.setReadTimeout(READ_TIMEOUT);
			urlConnection.setRequestMethod(REQUEST_METHOD_GET);
			urlConnection.setRequestProperty("User-Agent", System.getProperty("http.agent"));
			urlConnection.connect();
			is = urlConnection.getInputStream();
			s = StreamHelper.inputStreamToString(is);
		} catch (SocketTimeoutException ste) {
			Log.e(Global.TAG, "SocketTimeOutException", ste);
			throw new RuntimeException(ste);
		} catch (ClientProtocolException e) {
			Log.e(Global.TAG, "Cannot execute request1.", e);
			throw new RuntimeException(e);
		} catch (IOException e) {
			Log.e(Global.TAG, "Cannot execute request2b."+e.getMessage(), e);
			throw new RuntimeException(e);
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e(Global.TAG, "Cannot close InputStream.", e);
				}
			}
		}
		return s;
	}

	public static String postStringFromURL(String urlString, String data) throws UnsupportedEncodingException {
		URL url = null;
		URLConnection conn = null;

		BufferedReader rd = null;
		String line = "";
		String result = "";
		try {
			url = new URL(urlString);
			conn = url.openConnection();
			conn.setDoOutput(true);
			// Try-with-resources closes the writer, and with it the connection's output stream,
			// before the reply is read; the body is encoded in the platform default charset.
			try (OutputStreamWriter wr = new OutputStreamWriter(
					conn.getOutputStream())) {
				wr.write(data);
				wr.flush();
			}

			rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuilder sb = new StringBuilder();

			while ((line = rd.readLine()) != null) {
				// Each line gets a trailing newline, so a reply without a final newline gains one
				// and CRLF line endings become LF.
				sb.append(line + '\n');
			}
			result = sb.toString();
		} catch (Exception e) {
			Log.e(Global.TAG, "postStringFromURL Exception: " + e);
		} finally {
			try {
				rd.close();
			} catch (Exception e) {
				Log.e(Global.TAG, "postStringFromURL finally Exception: " + e);
			}
			// Only HTTP connections have disconnect, so other URLConnection types are left as they
			// are.
			if (conn instanceof HttpURLConnection) {
				((HttpURLConnection) conn).disconnect();
			}
		}
		return result;
	}
	public static boolean isValidEMail(String emailAddr){
		// matches() requires the whole string to fit Android's built-in address pattern, so text
		// that merely contains an address fails.
		return Patterns.EMAIL_ADDRESS.matcher(emailAddr).matches();
	}


	public static boolean isOnline(Context c){
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A connecting network also counts as online, so true does not guarantee that a request
		// will succeed; with no active network, netInfo is null and the result is false.
		if (netInfo != null && netInfo.isConnectedOrConnecting()){
			return true;
		}
		return false;
	}
}
