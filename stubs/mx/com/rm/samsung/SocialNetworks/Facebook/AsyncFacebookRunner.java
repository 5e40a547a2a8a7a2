// Stand-in for the Facebook SDK's AsyncFacebookRunner, which can't be had here. It does the real
// Graph request: the parameters go as multipart/form-data over HttpURLConnection to the base URL
// in the setting "facebook.graph.url".
package mx.com.rm.samsung.SocialNetworks.Facebook;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncFacebookRunner {
	public static final String GRAPH_BASE_URL = "https://graph.facebook.com/";
	private static final String BOUNDARY = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f";

	private final Facebook fb;

	public interface RequestListener {
		public void onComplete(String response, Object state);
		public void onIOException(IOException e, Object state);
		public void onFileNotFoundException(FileNotFoundException e, Object state);
		public void onMalformedURLException(MalformedURLException e, Object state);
		public void onFacebookError(FacebookError e, Object state);
	}

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	/**
	 * Sends the request on a new thread and reports the answer to the listener on that thread.
	 */
	public void request(final String graphPath, final Bundle parameters, final String httpMethod,
			final RequestListener listener, final Object state) {
		new Thread("AsyncFacebookRunner") {
			@Override
			public void run() {
				String response;
				try {
					response = send(System.getProperty("facebook.graph.url", GRAPH_BASE_URL) + graphPath, parameters, httpMethod);
				} catch (FacebookError e) {
					listener.onFacebookError(e, state);
					return;
				} catch (FileNotFoundException e) {
					listener.onFileNotFoundException(e, state);
					return;
				} catch (MalformedURLException e) {
					listener.onMalformedURLException(e, state);
					return;
				} catch (IOException e) {
					listener.onIOException(e, state);
					return;
				}
				listener.onComplete(response, state);
			}
		}.start();
	}

	private static String send(String url, Bundle params, String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod(method);
			byte[] body = multipart(params);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			String response = read(code >= 400 ? conn.getErrorStream() : conn.getInputStream());
			checkError(response, code);
			return response;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * byte[] values become file parts, every other value a text field.
	 */
	@SuppressWarnings("deprecation")
	private static byte[] multipart(Bundle params) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String key : params.keySet()) {
			Object value = params.get(key);
			if (value == null)
				continue;
			out.write(("--" + BOUNDARY + "\r\n").getBytes("UTF-8"));
			if (value instanceof byte[]) {
				out.write(("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + key + ".jpg\"\r\n"
						+ "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
				out.write((byte[]) value);
			} else {
				out.write(("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
						+ String.valueOf(value)).getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static String read(InputStream in) throws IOException {
		if (in == null)
			return "";
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * An answer carrying "error" (or any HTTP error code) becomes a FacebookError.
	 */
	private static void checkError(String response, int code) {
		JSONObject json = null;
		try {
			json = new JSONObject(response);
		} catch (JSONException e) {
			// Not a JSON object, e.g. "true"
		}
		if (json != null && json.has("error")) {
			JSONObject error = json.optJSONObject("error");
			if (error != null)
				throw new FacebookError(error.optString("message", "error"));
			throw new FacebookError(json.optString("error"));
		}
		if (code >= 400)
			throw new FacebookError("HTTP " + code + ": " + response);
	}
}
