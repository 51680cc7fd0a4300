/*
 * Entry screen for users without a session. Three text buttons open registration, login, or the
 * terms of use in WebActivity, which receives a title and a url as extras. None of the clicks
 * finish this screen, so it stays beneath the screen it opens.
 */
package com.pelvitec.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cytarex.R;
import com.pelvitec.app.MyBaseActivity;

public class AppWelcomeActivity extends MyBaseActivity {
	
	TextView tv_regiest,tv_login,tv_law;
	
	View.OnClickListener click=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// One Intent serves every branch; only its target class and extras differ per button.
			Intent intent=new Intent();
			switch (v.getId()) {
			case R.id.begin_activity_regiest:
				intent.setClass(AppWelcomeActivity.this, RegiestActivity.class);
				startActivity(intent);
				
				break;
			case R.id.begin_activity_login:
				intent.setClass(AppWelcomeActivity.this, LoginActivity.class);
				startActivity(intent);
				
				break;
			case R.id.begin_activity_law:
                intent.setClass(AppWelcomeActivity.this, WebActivity.class);
                intent.putExtra("title", "使用条款");
                intent.putExtra("url", "http://www.app-site.example/agreement.html");
                startActivity(intent);

				break;

			default:
				break;
			}
			
		}
	};

	@Override
	protected int setContentViewResId() {
		return R.layout.activity_appbegin;
	}

	@Override
	protected void initView() {
		tv_regiest=(TextView) findViewById(R.id.begin_activity_regiest);
		tv_login=(TextView) findViewById(R.id.begin_activity_login);
		tv_law=(TextView) findViewById(R.id.begin_activity_law);
	}

	@Override
	protected void initData() {
		tv_regiest.setOnClickListener(click);
		tv_login.setOnClickListener(click);
		tv_law.setOnClickListener(click);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back finishes this screen explicitly before the default handling; other keys go straight
		// to the default.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		
	}
	
}
