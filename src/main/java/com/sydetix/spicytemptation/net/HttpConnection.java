/*
 * Sends HTTP requests with HttpURLConnection and reports back through a listener. The add methods
 * build a body and a content type. request then checks connectivity, hands the exchange to a
 * shared daemon pool, and posts the outcome to the main looper. A 2xx status gives onSuccess the
 * body as UTF-8 text, any other status gives onError with that code, and an IOException gives
 * onError(-1).
 */
package com.sydetix.spicytemptation.net;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络请求。Each request runs on a background thread; every callback of the listener is delivered on
 * the main thread. With no network, only unConnection() is called and nothing is sent.
 */
public class HttpConnection {
	/**
	 * 服务器地址，可通过系统属性 spice.server 设置
	 */
	public static String SERVER = System.getProperty("spice.server", "http://127.0.0.1:8080");

	private static final String CHARSET = "UTF-8";
	/**
	 * In milliseconds: 10 s to connect and 20 s for a read. Going past either throws an
	 * IOException, which is reported as -1.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	/**
	 * One cached pool serves every instance, reusing idle threads and creating new ones only when
	 * none is free. Daemon threads do not keep the process alive on their own.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "HttpConnection");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static HttpConnection newInstance() {
		return new HttpConnection();
	}

	/**
	 * GET 请求
	 */
	public void addRequestGet(String url, HttpConnectionListener listener) {
		request(url, "GET", null, null, listener);
	}

	/**
	 * POST 表单请求 (application/x-www-form-urlencoded, UTF-8)；值为 null 的参数以空字符串发送。
	 */
	public void addRequestPost(String url, HashMap<String, String> params, HttpConnectionListener listener) {
		StringBuilder body = new StringBuilder();
		try {
			// Pairs are joined with '&' in HashMap iteration order, which need not match insertion
			// order. For example, {a=1, b=x y} encodes to a=1 and b=x+y, in either order.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				body.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
						.append(URLEncoder.encode(value, CHARSET));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		request(url, "POST", "application/x-www-form-urlencoded; charset=UTF-8", toBytes(body.toString()), listener);
	}

	/**
	 * POST JSON 请求，请求体为 JSON 文本
	 */
	public void addRequestPostJson(String url, JSONObject json, HttpConnectionListener listener) {
		request(url, "POST", "application/json; charset=UTF-8", toBytes(json.toString()), listener);
	}

	private void request(final String url, final String method, final String contentType, final byte[] body,
			final HttpConnectionListener listener) {
		// Checked on the calling thread before anything is queued, so an offline call never
		// reaches the pool. The callback is still posted rather than called inline, so from the
		// main thread it runs after the current call returns.
		if (!NetWorkUtils.isConnection()) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.unConnection();
				}
			});
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod(method);
					connection.setConnectTimeout(CONNECT_TIMEOUT);
					connection.setReadTimeout(READ_TIMEOUT);
					// GET passes a null body, so only POSTs write output. Fixed-length mode sends
					// the byte count as the length, e.g. 7 for a=1&b=2, instead of buffering the
					// body.
					if (body != null) {
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", contentType);
						connection.setFixedLengthStreamingMode(body.length);
						OutputStream out = connection.getOutputStream();
						out.write(body);
						out.close();
					}
					final int code = connection.getResponseCode();
					// Any status outside 200 to 299, such as 404 or 500, goes to onError with that
					// code, and the response body is not read.
					if (code < 200 || code >= 300) {
						postError(listener, code);
						return;
					}
					final String response = readBody(connection.getInputStream());
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onSuccess(response);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
					postError(listener, -1);
				} finally {
					// Runs on every path, including the early return after an error status, so
					// each connection is released.
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		});
	}

	private void postError(final HttpConnectionListener listener, final int errorCode) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(errorCode);
			}
		});
	}

	/**
	 * Reads to end of stream in 4 KB chunks and decodes the whole buffer at once, so a multi-byte
	 * UTF-8 character split across chunks still decodes correctly.
	 */
	private static String readBody(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return new String(out.toByteArray(), CHARSET);
		} finally {
			in.close();
		}
	}

	private static byte[] toBytes(String text) {
		try {
			return text.getBytes(CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 请求结果回调，全部在主线程调用
	 */
	public interface HttpConnectionListener {
		/** 没有网络连接 */
		void unConnection();

		/** 请求成功，response 为响应体文本 (String) */
		void onSuccess(Object response);

		/** 请求失败，errorCode 为 HTTP 状态码，网络异常时为 -1 */
		void onError(int errorCode);
	}
}
