package com.pelvitec.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.pelvitec.volley.NetHelper;

/**
 * The fragment twin of MyBaseFragmentActivity. context, nh and mProgressDialog are set in onAttach,
 * so subclasses can use them from onCreate on (ChunyouFragment hands the dialog to its adapter).
 */
public class MyBaseFragment extends Fragment {

	private String mProgressMessage = "数据加载中...";
	public ProgressDialog mProgressDialog;
	public Context context;
	public NetHelper nh;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		nh = new NetHelper(context);
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
	}

	@Override
	public void onStop() {
		super.onStop();
		nh.cancelAll();
	}

	/**
	 * A null message keeps the last text. The user cannot dismiss it, so removeProgressDialog
	 * must be called.
	 */
	public void showProgressDialog(String message) {
		if (message != null) {
			mProgressMessage = message;
		}
		mProgressDialog.setMessage(mProgressMessage);
		mProgressDialog.show();
	}

	public void removeProgressDialog() {
		mProgressDialog.cancel();
	}
}
