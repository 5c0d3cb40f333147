/*
 * Fetches the body of a URL as a string with an HTTP GET, and holds a settable database helper for
 * synchronization code. getStringFromURL opens an HttpURLConnection with the timeouts below and
 * reads the response through StreamHelper. Its finally block disconnects the connection and closes
 * the stream whether the request succeeds or fails. A connect or read timeout is rethrown as a
 * RuntimeException, while other I/O failures are logged and give null.
 */
package pam.i42.de.pamapp.synchronization;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

import pam.i42.de.pamapp.model.base.DatabaseHelper;
import pam.i42.de.pamapp.util.Global;
import pam.i42.de.pamapp.util.StreamHelper;

public class SynchronizerHelper {

	/**
	 * Both timeouts are in milliseconds, so 300000 allows five minutes to connect and five minutes
	 * for each read.
	 */
	public static final int			CONNECTION_TIMEOUT	= 300000;
	public static final int			READ_TIMEOUT		= 300000;
	public static final String		REQUEST_METHOD_GET	= "GET";
	public static final String		SYNC_URL			= Global.URL_API;

	protected DatabaseHelper		databaseHelper;

	Class<?>						clazz				= null;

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
			Log.i(Global.TAG, "Cannot execute request1.", e);
			return null;
		} catch (IOException e) {
			Log.i(Global.TAG, "Cannot execute request2a.", e);
			return null;
		} finally {
			// This runs after success, a null return or a rethrown timeout alike.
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

	public DatabaseHelper getDatabaseHelper() {
		return databaseHelper;
	}

	public void setDatabaseHelper(DatabaseHelper databaseHelper) {
		this.databaseHelper = databaseHelper;
	}

}
