/*
 * Callback that receives the tag view the user tapped in a tag layout.
 */
package com.pelvitec.view.tagview;

import android.view.View;

public interface OnTagViewClickListener {
	public void OnTagViewClick(View v);
}
