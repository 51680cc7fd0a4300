/*
 * A Volley string request that saves the name=value part of the reply's Set-Cookie header while
 * parsing on Volley's worker thread, then decodes the body just as StringRequest does.
 */
package com.pelvitec.volley;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * Stores the reply's session cookie ("SessionId=..." of Set-Cookie) under "Cookies" in the
 * "User_Info" preferences, where RequestAndLoadCookies and MyApplication.isUserLogin read it.
 */
public class RequestAndSaveCookies extends StringRequest {
	private Context context;

	public RequestAndSaveCookies(Context context, int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		this.context = context;
		setTag(context);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// Volley's header map ignores case. A reply without the header keeps the stored cookie.
		String cookie = response.headers.get("Set-Cookie");
		if (cookie != null) {
			// split(";")[0] keeps only the first pair, so "SessionId=abc; path=/" stores
			// "SessionId=abc". commit() writes synchronously, so the cookie is stored before the
			// reply reaches the listener.
			context.getSharedPreferences("User_Info", Context.MODE_PRIVATE).edit()
					.putString("Cookies", cookie.split(";")[0]).commit();
		}
		// StringRequest decodes with the charset of Content-Type (utf-8 from the backend).
		return super.parseNetworkResponse(response);
	}
}
