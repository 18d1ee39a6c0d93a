/*
 * Sends GET and POST requests through the loopj asynchronous client and delivers the outcome to a
 * RequestResult and its response callback. Each request first checks the business path; then init
 * validates the shared static settings and fills in a default timeout and user agent, and a new
 * client is built. A JSON object reply is copied field by field into the RequestResult before its
 * doBusiness runs. A reply that is not JSON, a JSON parse failure or a transport failure goes
 * instead to the callback's error methods.
 */
package com.fenvavel.ymm.v2.f.api.reponse;

import android.util.Log;

import com.fenvavel.ymm.v2.f.DadaApplication;
import com.fenvavel.ymm.v2.f.api.requestresult.RequestResult;
import com.fenvavel.ymm.v2.f.constant.ConstantsServerUrl;
import com.fenvavel.ymm.v2.f.exception.ArgumentsException;
import com.fenvavel.ymm.v2.f.exception.RequestException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientRequestUtil {

	/**
	 * These settings are static, so every instance shares them, and init writes its defaults back
	 * into them for later requests.
	 */
	public static String baseUrl = ConstantsServerUrl.server;
	public static Integer timeOut;
	public static String keyStorPath;
	public static String userAgent;
	public static boolean useSSL;
	protected RequestResult result;
	private AbstractResponseResult httpResponseResult;

	/**
	 * The callback is taken from the result once here, and every error and progress report from
	 * the handler goes to it.
	 */
	public ClientRequestUtil(RequestResult result) {
		this.result = result;
		this.httpResponseResult = result.getHttpResponseResult();
	}

	/**
	 * 简单的post请求
	 *
	 *
	 * @param businessUrl
	 * @param params
	 * @throws RequestException
	 * @throws ArgumentsException
	 */
	public void doPost(String businessUrl,RequestParams params) throws RequestException, ArgumentsException {
		// The path is validated before the client is built, so an empty path fails with
		// ArgumentsException before any network call is made.
		checkBusinessUrl(businessUrl);
		AsyncHttpClient client = getHttpClient();
		client.post(getFullUrl(businessUrl),  params, getHandle(businessUrl));
	}

	public void doPostJson(String businessUrl,StringEntity stringEntity,String ContentType) throws RequestException, ArgumentsException {
		checkBusinessUrl(businessUrl);
		AsyncHttpClient client = getHttpClient();
		// This overload posts the raw entity with the given content type; loopj tracks the request
		// under the application context, so it can be cancelled by that context.
		client.post(DadaApplication.contextApplication,getFullUrl(businessUrl), stringEntity,ContentType, getHandle(businessUrl));
	}

	/**
	 * 简单的get请求
	 *
	 *
	 * @param businessUrl
	 * @throws RequestException
	 * @throws ArgumentsException
	 */
	public void doGet(String businessUrl) throws RequestException, ArgumentsException {
		checkBusinessUrl(businessUrl);
		AsyncHttpClient client = getHttpClient();
		client.get(getFullUrl(businessUrl), getHandle(businessUrl));
	}


	protected static String getFullUrl(String businessUrl) {
		// Joins with one slash and trims nothing, so a base of B and a path of order/list give
		// B/order/list, and a base already ending in a slash gives a double slash.
		return baseUrl + "/" + businessUrl;
	}

	protected AsyncHttpResponseHandler getHandle(final String businessUrl) {
		AsyncHttpResponseHandler handle = new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("INFO","response:"+response);
				try {
					parseSuccessResult(response);
					result.setUrl(getFullUrl(businessUrl));
					result.doBusiness();
				} catch (JSONException e) {
					e.printStackTrace();
					ClientRequestUtil.this.httpResponseResult.executeError("数据异常", AbstractResponseResult.RESPONSE_DATA_FORMAT_ERROR);
				}
			}

			// A success status whose body is not JSON counts as a data format error, not as a
			// transport failure.
			@Override public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ClientRequestUtil.this.httpResponseResult.executeError("数据异常", AbstractResponseResult.RESPONSE_DATA_FORMAT_ERROR);
			}

			// All three failure shapes end in HttpError with code -1, whatever the status code or
			// body.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				ClientRequestUtil.this.httpResponseResult.HttpError("连接服务器失败", -1);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				ClientRequestUtil.this.httpResponseResult.HttpError("连接服务器失败", -1);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				ClientRequestUtil.this.httpResponseResult.HttpError("连接服务器失败", -1);
			}

			// Upload or download progress is forwarded unchanged to the callback.
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				ClientRequestUtil.this.httpResponseResult.onProgress(bytesWritten, totalSize);
			}
		};
		// loopj would report a body that is not JSON as a failure; this sends it to onSuccess(String)
		((JsonHttpResponseHandler) handle).setUseRFC5179CompatibilityMode(false);
		return handle;
	}

	protected void parseSuccessResult(JSONObject response) throws JSONException {
		if (response != null) {
				// Each key is optional: a missing content or msgs becomes null, a missing success
				// becomes false, and a missing count, page size, page or status becomes -1, so a
				// reply with only success true leaves status at -1.
				result.setContent(response.has("content") ? response.getJSONArray("content") : null);
			result.setSuccess(response.has("success") ? response.getBoolean("success") : false);
			result.setMsgs(response.has("msgs") ? response.getJSONObject("msgs") : null);
				result.setTotalCount(response.has("totalCount") ? response.getInt("totalCount") : -1);
				result.setPageSize(response.has("pageSize") ? response.getInt("pageSize") : -1);
			result.setCurrentPage(response.has("currentPage") ? response.getInt("currentPage") : -1);
			result.setStatus(response.has("status") ? response.getInt("status") : -1);
		}
	}

	protected static SSLSocketFactory newSSLSocketFactory() throws RequestException {
		// A missing keystore file yields null rather than an exception.
		File file = new File(keyStorPath);
		if (!file.exists()) {
			return null;
		} else {
			SSLSocketFactory sf = null;
			FileInputStream fin = null;

			try {
				fin = new FileInputStream(keyStorPath);
				// The file is read as a BKS trust store whose certificates back the socket
				// factory, and any load failure is wrapped in RequestException.
				KeyStore trusted = KeyStore.getInstance("BKS");
				trusted.load(fin, "KEYSTORE_PASSWORD".toCharArray());
				sf = new SSLSocketFactory(trusted);
				sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			} catch (Exception e) {
				throw new RequestException(e.getMessage());
			} finally {
				// The stream is closed in finally so it is released on both paths, and a failure
				// to close is also raised as RequestException.
				if (fin != null) {
					try {
						fin.close();
					} catch (IOException e) {
						throw new RequestException(e.getMessage());
					}
				}

			}
			return sf;
		}
	}

	protected AsyncHttpClient getHttpClient() throws RequestException, ArgumentsException {
		init();
		// A fresh client is built for each request, using the timeout in milliseconds that init
		// has just ensured is set.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(timeOut.intValue());
		return client;
	}

	protected void checkBusinessUrl(String businessUrl) throws ArgumentsException {
		if (businessUrl == null || "".equals(businessUrl)) {
			throw new ArgumentsException("String businessUrl is null or empty");
		}
	}


	protected void init() throws ArgumentsException {
		if (this.result == null) {
			throw new ArgumentsException("RequestResult result is null");
		} else if (baseUrl == null || "".equals(baseUrl)) {
			throw new ArgumentsException("String baseUrl is null or empty");
		}

		// A null or zero timeout becomes 60000 ms, so timeOut = 0 gives a 60 second timeout, while
		// any other value, negative ones included, is kept.
		timeOut = timeOut != null && timeOut.intValue() != 0?timeOut:60000;
		userAgent = userAgent != null && !"".equals(userAgent)?
				userAgent:"Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.154 Safari/537.36";

		// useSSL is true only when baseUrl begins with https, and it is recomputed on every
		// request.
		useSSL = baseUrl.startsWith("https");

	}

}
