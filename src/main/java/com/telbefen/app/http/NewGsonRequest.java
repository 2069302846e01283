/*
 * A request type that decodes a response body with Gson into a JsonHolder described by a
 * TypeToken, then hands the result to a listener. The request framework calls
 * parseNetworkResponse, and later deliverResponse with the success value. Any failure while
 * decoding becomes a ParseError. A body whose state is 310 is rewritten as a failure with code 310
 * and starts a token refresh. Form parameters come only from the map given to the six-argument
 * constructor.
 */
package com.telbefen.app.http;

import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.account.AccountManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zm.telbefen.http.AuthFailureError;
import com.zm.telbefen.http.NetworkResponse;
import com.zm.telbefen.http.ParseError;
import com.zm.telbefen.http.Request;
import com.zm.telbefen.http.Response;
import com.zm.telbefen.http.toolbox.HttpHeaderParser;
import com.zm.telbefen.util.ALog;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class NewGsonRequest<T> extends Request<T> {

	public final static String TAG = "NewGsonRequest";
	protected Gson mGson = new Gson();

	protected TypeToken<T> mJavaClass; // 最终用于将纯json反序列化为JavaBean的类型

	protected final Response.Listener<T> mListener;
	/**
	 * Stays null when the five-argument constructor is used, so getParams then returns null.
	 */
	protected Map<String, String> params;

	public static final int USUAL_TYPE = 1001;
	public static final int FRAGMENT_TYPE = 1002;

	public NewGsonRequest(int method, String url, TypeToken<T> javaClassModel, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.mJavaClass = javaClassModel;
		this.mListener = listener;
	}

	public NewGsonRequest(int method, String url, TypeToken<T> javaClassModel, Response.Listener<T> listener, Response.ErrorListener errorListener, Map<String, String> mParmas) {
		super(method, url, errorListener);
		this.params = mParmas;
		this.mJavaClass = javaClassModel;
		this.mListener = listener;
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		super.getParams();
		return this.params;
	}

	/**
	 * The TypeToken must describe a JsonHolder type, because the body is read as JsonHolder<T> and
	 * the same object is passed on as T through an unchecked cast.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> result;
		try {
			// 使用指定的编码方式把数据写入字符串
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			ALog.e(TAG, "" + jsonString);
			JsonHolder<T> parsedGSON = mGson.fromJson(jsonString, mJavaClass.getType());
			// Listeners see state 300, code 310, no data and the timeout message, and the token
			// refresh has already been started before this response is delivered.
			if (parsedGSON != null && parsedGSON.state == 310) {// 超时
				parsedGSON.data = null;
				parsedGSON.state = 300;
				parsedGSON.code = 310;
				parsedGSON.msg = "会话超时，正在重新登录...";
				AccountManager.getInstance().refreshToken(null);
			}

			// An empty body makes Gson return null, which passes the null check above and is
			// delivered as a successful null result; cache entries follow the response headers.
			result = Response.success((T) parsedGSON, HttpHeaderParser.parseCacheHeaders(response));

		} catch (UnsupportedEncodingException e) {
			ALog.e(TAG, "--erro-a-");
			result = Response.error(new ParseError(e));
		} catch (JsonSyntaxException je) {
			ALog.e(TAG, "--erro-b-" + je.getMessage() + "  || " + je.getStackTrace());
			result = Response.error(new ParseError(je));
		} catch (Exception ie) {
			ALog.e(TAG, "--erro-c-" + ie.getMessage() + "  || " + ie.getStackTrace());
			result = Response.error(new ParseError(ie));
		}
		return result;
	}

}
