/*
 * Runs content-resolver queries asynchronously and hands each finished cursor to the one listener
 * set through setOnContactsQueryCompleteListener.
 */
package com.pelvitec.utils;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

public class ContactsQueryHandler extends AsyncQueryHandler {
	private OnContactsQueryComlpeteListener oqc;
	public ContactsQueryHandler(ContentResolver cr) {
		super(cr);
	}
	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		// The listener must be set before any query finishes; it gets the cursor before the
		// superclass call.
		oqc.onQueryComplete(cursor);
		super.onQueryComplete(token, cookie, cursor);
	}
	
	public void setOnContactsQueryCompleteListener(OnContactsQueryComlpeteListener oqc){
		this.oqc=oqc;
	}

}
