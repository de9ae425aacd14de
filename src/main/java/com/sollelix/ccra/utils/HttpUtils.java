/*
 * Sends HTTP requests with OkHttp and hands the results to caller callbacks. getInit returns a
 * fluent HttpGet whose addHeader, setConnectTimeout, addloading and newCall only store settings;
 * start then enqueues the GET, shows the Loading before it and removes it on either outcome.
 * httpPost and httpPut send a JSON body, and httpGetBitmap passes the raw body stream to a
 * MyCallBack_. Each request gets its own OkHttpClient, and the callbacks run on OkHttp's
 * background threads, not on the caller's thread.
 */
package com.sollelix.ccra.utils;

import android.graphics.Bitmap;

import com.sollelix.ccra.base.Loading;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class HttpUtils {
	/**
	 * With no charset in this type, OkHttp encodes the String bodies of httpPost and httpPut as
	 * UTF-8.
	 */
	public static final MediaType jsonReq = MediaType.parse("application/json");

	// 图片显示回调
	public interface MyCallBack_ {
		void CallBackResponse(Response response, InputStream is);

		void failure(Request request);
	}

	public static HttpGet getInit(final String url) {
		return new HttpGet() {

			// Each HttpGet owns its own client, so setConnectTimeout affects only this request.
			private OkHttpClient okHttpClient = new OkHttpClient();
			private Request request = null;
			private MyCallBack myCallBack;
			private Loading loading;
			private Call call;

			@Override
			public void start() {
				if (loading != null) {
					loading.addLoading();
				}
				// The request is built here only if no addHeader call built one first; headers
				// added after start do not change a call that is already enqueued.
				if (request == null)
					request = new Request.Builder().url(url).build();
				// start makes a new Call each time, so calling it again resends the same request
				// and adds another loading.
				call = okHttpClient.newCall(request);
				call.enqueue(new Callback() {
					@Override
					public void onFailure(Request request, IOException e) {
						// Both callbacks work without a MyCallBack or a Loading; the loading is
						// removed only after the callback returns, so it stays shown while the
						// callback runs.
						if (myCallBack != null)
							myCallBack.failure(request);
						if (loading != null) {
							loading.removeLoading();
						}
					}

					@Override
					public void onResponse(Response response) throws IOException {
						if (myCallBack != null)
							myCallBack.CallBackResponse(response);
						if (loading != null) {
							loading.removeLoading();
						}
					}
				});
			}

			@Override
			public HttpGet addHeader(String key, String value) {

				// Builds on the request so far, so every added header is sent.
				request = (request == null ? new Request.Builder().url(url) : request.newBuilder()).addHeader(key, value).build();
				return this;
			}

			@Override
			public HttpGet setConnectTimeout(long timeout) {
				// The value is in milliseconds, so 15000 means 15 seconds; it must be set before
				// start to take effect.
				okHttpClient.setConnectTimeout(timeout, TimeUnit.MILLISECONDS);
				return this;
			}

			@Override
			public HttpGet newCall(MyCallBack myCallBack) {
				this.myCallBack = myCallBack;
				return this;
			}

			@Override
			public HttpGet addloading(Loading loading) {
				this.loading = loading;
				return this;
			}

		};
	}

	public interface MyCallBack {
		void CallBackResponse(Response response);

		void failure(Request request);
	}

	/**
	 * 设置请求
	 */
	public interface HttpGet {
		HttpGet addHeader(String key, String value);

		HttpGet setConnectTimeout(long timeout);

		HttpGet addloading(Loading loading);

		HttpGet newCall(MyCallBack myCallBack);

		void start();
	}

	/**
	 * mCallBack is called without a null check, so it must not be null; the Response is passed on
	 * unread.
	 */
	public static void httpPost(final String url, final String json, final MyCallBack mCallBack) {
		OkHttpClient client = new OkHttpClient();
		RequestBody body = RequestBody.create(jsonReq, json);
		Request request = new Request.Builder().url(url).post(body).build();
		Call call = client.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onResponse(Response response) throws IOException {
				mCallBack.CallBackResponse(response);
			}

			@Override
			public void onFailure(Request request, IOException e) {
				mCallBack.failure(request);
			}
		});
	}

	public static void httpPut(final String url, final String json, final MyCallBack mCallBack) {
		OkHttpClient client = new OkHttpClient();
		RequestBody body = RequestBody.create(jsonReq, json);
		Request request = new Request.Builder().url(url).put(body).build();
		Call call = client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				mCallBack.failure(request);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				mCallBack.CallBackResponse(response);
			}
		});

	}

	/**
	 * The connect timeout is fixed at 15 seconds; the callback gets both the response and its
	 * body's byte stream, and that stream can be read only once.
	 */
	public static void httpGetBitmap(String url, final MyCallBack_ mCallBack) {
		OkHttpClient mOkHttpClient = new OkHttpClient();
		mOkHttpClient.setConnectTimeout(15000, TimeUnit.MILLISECONDS);
		Request request = new Request.Builder().url(url).build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
			private Bitmap bitmap;

			@Override
			public void onFailure(Request request, IOException e) {
				mCallBack.failure(request);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				InputStream is = response.body().byteStream();
				mCallBack.CallBackResponse(response, is);
			}
		});
	}
}
