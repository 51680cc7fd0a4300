/*
 * Lets a visitor enter the main screen without signing in: tapping the one button opens
 * MainFragmentActivity with the extra "nonactivated" set to 1 and closes this screen.
 */
package com.pelvitec.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cytarex.R;
import com.pelvitec.app.MyBaseActivity;
import com.pelvitec.fragment.MainFragmentActivity;

/**
 * 随便看看
 * 
 * 
 */
public class LookActivity extends MyBaseActivity {

	@Override
	protected int setContentViewResId() {
		return R.layout.activity_look;
	}

	TextView tv_look;

	@Override
	protected void initView() {
		tv_look = (TextView) findViewById(R.id.activity_look_look);
	}

	@Override
	protected void initData() {
		tv_look.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LookActivity.this, MainFragmentActivity.class);
				intent.putExtra("nonactivated", 1);
				startActivity(intent);
				// Finishing keeps this screen out of the back stack once the main screen is open.
				finish();
			}
		});
	}

}
