/*
 * Callback that receives the cursor of a query finished by ContactsQueryHandler.
 */
package com.pelvitec.utils;

import android.database.Cursor;

public interface OnContactsQueryComlpeteListener {
	public void onQueryComplete(Cursor c);
}
