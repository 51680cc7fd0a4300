/*
 * FragmentActivity version of the plain base activity. It has the same app-manager registration,
 * NetHelper cancelled in onStop, analytics hooks and reusable progress dialog. Here initView also
 * receives the saved instance state.
 */
package com.pelvitec.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pelvitec.volley.NetHelper;
import com.umeng.analytics.MobclickAgent;

public abstract class MyBaseFragmentActivity extends FragmentActivity {
	
	private String mProgressMessage = "数据加载中...";
	public ProgressDialog mProgressDialog;
	public Context context;
	public NetHelper nh;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before registration and before the NetHelper is built. context must be
		// assigned before NetHelper and showProgressDialog use it.
		setContentView(setContentViewResId());
		context=this;
		MyAppManager.getAppManager().addActivity(this);
		nh = new NetHelper(context);
		// savedInstanceState is null on a fresh start and holds the saved state when the activity
		// is re-created.
		initView(savedInstanceState);
		initData();
	}
	
	@Override	
	public void onResume() {	
		super.onResume();	
		MobclickAgent.onResume(this);	
	}	
	@Override	
	public void onPause() {	
		super.onPause();	
		MobclickAgent.onPause(this);	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyAppManager.getAppManager().finishActivity(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		nh.cancelAll();
	}
	
	public void showProgressDialog(String message) {
		// A null message keeps the previous text. The lazily created dialog blocks back presses
		// and outside touches until removeProgressDialog cancels it.
		if (message != null) {
			mProgressMessage = message;
		}
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.setMessage(mProgressMessage);
		mProgressDialog.show();
	}

	public void removeProgressDialog() {
		if (mProgressDialog != null)
			mProgressDialog.cancel();
	}

	protected abstract void initData();

	protected abstract void initView(Bundle savedInstanceState);

	protected abstract int setContentViewResId();

}
