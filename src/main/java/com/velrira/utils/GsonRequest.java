/*
 * A Volley request that decodes the body as UTF-8 and turns it into T: the raw text when T is
 * String, otherwise a Gson object using the shared date format. parseNetworkResponse runs on
 * Volley's worker thread, and deliverResponse passes the result to the listener on the main
 * thread. Decoding failures reach the error listener as a ParseError.
 */
package com.velrira.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

/**
 * 用Gson解析返回结果的Volley请求，POST参数由子类重写getParams()给出
 * 
 * String.class时直接返回响应文本；响应为空时返回null
 * 
 * @param <T> 结果类型
 */
public class GsonRequest<T> extends Request<T> {

	/**
	 * Shared by all requests; JSON dates must match this pattern, or parsing throws
	 * JsonSyntaxException.
	 */
	private static final Gson gson = new GsonBuilder().setDateFormat(
			"yyyy-MM-dd HH:mm:ss").create();

	private final Class<T> clazz;

	private final Response.Listener<T> listener;

	public GsonRequest(int method, String url, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.clazz = clazz;
		this.listener = listener;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, "UTF-8");
			T result = null;
			if (json.trim().length() > 0) {
				if (clazz == String.class) {
					result = clazz.cast(json);
				} else {
					result = gson.fromJson(json, clazz);
				}
			}
			// Parsed cache headers let Volley's cache follow the server's caching headers.
			return Response.success(result,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}
}
