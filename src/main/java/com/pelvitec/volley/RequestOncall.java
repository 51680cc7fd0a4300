/*
 * Receives a Volley response body or error, with the caller's request flag.
 */
package com.pelvitec.volley;

import com.android.volley.VolleyError;


public interface RequestOncall {
	public void data(String result , int flag) ;
	public void error(VolleyError volleyError , int flag) ;
}
