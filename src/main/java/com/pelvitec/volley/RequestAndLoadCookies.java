/*
 * A Volley string request that sends the stored session cookie as its only header. The cookie is
 * read when Volley asks for headers, not when the request is built, so a cookie saved in between
 * is still sent.
 */
package com.pelvitec.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the session cookie stored under "Cookies" in the "User_Info" preferences. Tagged with the
 * context, so NetHelper.cancelAll finds it.
 */
public class RequestAndLoadCookies extends StringRequest {
	private Context context;

	public RequestAndLoadCookies(Context context, int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		this.context = context;
		setTag(context);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		HashMap<String, String> headers = new HashMap<String, String>();
		// When nothing is stored, an empty Cookie header is sent.
		headers.put("Cookie", context.getSharedPreferences("User_Info",
				Context.MODE_PRIVATE).getString("Cookies", ""));
		return headers;
	}
}
