/*
 * Wraps a Volley RequestQueue for asynchronous GET and form POST requests. Their results go to one
 * shared RequestOncall, tagged with the caller's integer flag so that a single callback can tell
 * requests apart. The cookie-loading and cookie-saving variants differ only in the StringRequest
 * subclass they build. The callbacks read the oncall field when a response arrives, so the latest
 * setOncall applies. postRequest is a separate blocking Apache HttpClient POST that returns the
 * body as a string.
 */
package com.pelvitec.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class NetHelper {
	private Context  context ;
	public RequestQueue mQueue ;
	public RequestOncall oncall ;
	public RequestOncall getOncall() {
		return oncall;
	}

	public void setOncall(RequestOncall oncall) {
		this.oncall = oncall;
	}

	public NetHelper(Context  context){
		this.context = context ;
		// One queue per NetHelper; Volley.newRequestQueue starts its own dispatcher threads.
		mQueue = Volley.newRequestQueue(context);

	}
	/**
	 * Volley's cancelAll matches on the request tag, so only requests tagged with this context are
	 * cancelled.
	 */
	public  void cancelAll(){
		mQueue.cancelAll(context) ;
	}
	/**
	 * Volley delivers both callbacks on the main thread; a null oncall silently drops the result.
	 */
	public void getReqeust(String url , final int flag){

		StringRequest stringRequest = new RequestAndLoadCookies(context,Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if(oncall!=null)
							oncall.data(response, flag);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(oncall!=null)
					oncall.error(error, flag);
			}
		});

		mQueue.add(stringRequest);
	}
	public void postReqeustWithCookies(String url , final int flag ,
									   final HashMap<String , String> hm){

		StringRequest stringRequest = new RequestAndLoadCookies(context,
				Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if(oncall!=null)
					oncall.data(response, flag);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(oncall!=null)
					oncall.error(error, flag);

			}
		}){
			// Volley form-encodes this map as the POST body when it builds the request body.
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				return hm;
			}
		};
		mQueue.add(stringRequest);
	}



	public void postReqeustSaveCookies(String url , final int flag ,
									   final HashMap<String, String> hm){

		StringRequest stringRequest = new RequestAndSaveCookies(context,
				Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Unlike the other two methods, these callbacks have no null check, so oncall must
				// be set before the response arrives.
				oncall.data(response, flag);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				oncall.error(error, flag);

			}
		}){
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				return hm;
			}
		};
		mQueue.add(stringRequest);
	}


	/**
	 * Blocks the calling thread for up to 10 s to connect and 10 s per read, so it must not run on
	 * the main thread. It returns the body only on HTTP 200; any other status or an exception
	 * yields an empty string, so callers cannot tell a failure from an empty body.
	 */
	public String postRequest(String url, List<NameValuePair> httpParameters) {
		try {

			URI uri = new URI(url);

			HttpPost request = new HttpPost(uri);

			if (httpParameters != null) {
				// Only parameter names go to standard output, not values.
				for (NameValuePair nvp : httpParameters) {
					System.out.println("键：" + nvp.getName());
				}
			}
			if (httpParameters != null) {

				// A null list sends a POST with no entity.
				request.setEntity(new UrlEncodedFormEntity(httpParameters,
						org.apache.http.protocol.HTTP.UTF_8));
			}
			// A fresh client is built per call, with its own timeouts.
			HttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);
			HttpResponse httpResponse = httpClient.execute(request);
			Log.d("TAG", "rq CODE" + httpResponse.getStatusLine().toString());
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(httpResponse.getEntity());

			}
			return "";
		} catch (Exception e) {

			Log.d("TAG", "error", e);

			try {
				return "";
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return "";

	}


	/**
	 * Builds a client on a thread-safe pooled connection manager: 1 s to obtain a pooled
	 * connection, 5 s connect and read timeouts and 20480-byte socket buffers, with http on port
	 * 80 and https on 443 through the default SSL socket factory.
	 */
	private HttpClient getHttpClient() {
		BasicHttpParams httpParams = new BasicHttpParams();
		ConnManagerParams.setTimeout(httpParams, 1000);
		HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
		HttpConnectionParams.setSoTimeout(httpParams, 5000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 20480);
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schReg.register(new Scheme("https",
				SSLSocketFactory.getSocketFactory(), 443));
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				httpParams, schReg);
		return new DefaultHttpClient(conMgr, httpParams);
	}
}
