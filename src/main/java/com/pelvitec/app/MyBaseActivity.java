/*
 * Base activity that registers each instance with the app manager and gives it a NetHelper whose
 * requests are cancelled in onStop. It reports resume and pause to the Umeng analytics agent and
 * offers one reusable modal progress dialog.
 */
package com.pelvitec.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.pelvitec.volley.NetHelper;
import com.umeng.analytics.MobclickAgent;

public abstract class MyBaseActivity extends Activity {
	private String mProgressMessage = "数据加载中...";
	public ProgressDialog mProgressDialog;
	public NetHelper nh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyAppManager.getAppManager().addActivity(this);
		nh = new NetHelper(this);
		// The subclass supplies the layout, and initView runs before initData, so data loading can
		// use views that are already found.
		setContentView(setContentViewResId());
		initView();
		initData();
	}
	@Override
	public void onStop() {
		super.onStop();
		nh.cancelAll();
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
	
	public void showProgressDialog(String message) {
		// A null message reuses the last text shown. The dialog is created once and cannot be
		// dismissed by the user, only by removeProgressDialog.
		if (message != null) {
			mProgressMessage = message;
		}
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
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

	protected abstract void initView();

	protected abstract int setContentViewResId();

}
