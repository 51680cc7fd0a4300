/*
 * Resets a forgotten password in two server round trips. A send click validates the phone number
 * and posts it under flag 1; on success the reply's code is kept in yzm and a countdown locks the
 * send button. A reset click checks every field and compares the typed code with yzm, then posts
 * phone, new password and code under flag 2. data and error route replies by those flags. The
 * countdown ticks on a Timer thread and reaches the views only through handler.
 */
package com.pelvitec.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cytarex.R;
import com.google.gson.Gson;
import com.pelvitec.a_bean.ForgetPassBean;
import com.pelvitec.a_bean.YZMBean;
import com.pelvitec.app.MyBaseActivity;
import com.pelvitec.constants.Constant;
import com.pelvitec.utils.SUtils;
import com.pelvitec.volley.RequestOncall;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ForgetPassActivity extends MyBaseActivity implements RequestOncall {
	ImageView iv_back;
	TextView tv_title, tv_send, tv_forgetpass;
	EditText et_phone, et_yzm, et_newpass;

	/**
	 * Seconds left on the countdown: the timer thread sends it and then decrements it, and the
	 * handler puts it back to Constant.COUNT at zero, so the next send starts from the full count.
	 */
	private int cont = Constant.COUNT;
	private Timer timer;
	private TimerTask task;
	private Handler handler;
	/**
	 * yzm stays empty until a send succeeds, so before that the code check always fails, because
	 * an empty typed code is rejected earlier.
	 */
	private String phone = "", yzm = "", pass = "";

	@Override
	protected int setContentViewResId() {

		return R.layout.activity_forgetpass;
	}

	@Override
	protected void initView() {
		iv_back = (ImageView) findViewById(R.id.toptitle_back);
		tv_title = (TextView) findViewById(R.id.toptitle_title);
		et_phone = (EditText) findViewById(R.id.forgetpass_activity_phone);
		tv_send = (TextView) findViewById(R.id.forgetpass_activity_send);
		et_yzm = (EditText) findViewById(R.id.forgetpass_activity_yzm);
		et_newpass = (EditText) findViewById(R.id.forgetpass_activity_pass);
		tv_forgetpass = (TextView) findViewById(R.id.forgetpass_activity_forgetpass);
	}

	@Override
	protected void initData() {
		iv_back.setOnClickListener(click);
		tv_send.setOnClickListener(click);
		tv_forgetpass.setOnClickListener(click);
		nh.setOncall(this);
		tv_title.setText("找回密码");
		// Created in initData, so it runs on the UI thread, and msg.what carries the seconds left.
		// With cont at 3, the ticks deliver 3, 2, 1 and then 0. The first three show "3秒" and so
		// on, and 0 stops the timer, restores the count and re-enables the button.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int time = msg.what;
				if (time <= 0) {
					cancleTask();
					cont = Constant.COUNT;
					tv_send.setText("重新发送");
					tv_send.setEnabled(true);
				} else {
					tv_send.setText(time + "秒");
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer thread so it no longer posts messages after the screen is destroyed.
		cancleTask();
	}

	/**
	 * 启动定时器
	 */
	private void lanuchRealTimeTrackTime() {
		// Disabled first so that another tap cannot start a second schedule while the count runs.
		tv_send.setEnabled(false);
		if (timer == null) {
			timer = new Timer();
		}
		if (task == null) {
			task = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = cont;
					handler.sendMessage(message);
					cont--;
				}
			};
		}
		// A delay of 0 shows the full count at once. cancleTask nulls both fields so the next call
		// builds new ones, because a cancelled Timer or TimerTask cannot be scheduled again.
		timer.schedule(task, 0, 1000);
	}

	private void cancleTask() {
		if (timer != null && task != null) {
			task.cancel();
			timer.cancel();
			timer.purge();
		}
		timer = null;
		task = null;
	}

	/**
	 * 发送验证码
	 */
	private void Send() {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("Page", "forgetpassword");
		hm.put("phoneNumber", phone);
		nh.postReqeustWithCookies(Constant.SENDYZM, 1, hm);
	}

	/**
	 * 忘记密码
	 */
	private void ForgetPass() {
		HashMap<String, String> hm = new HashMap<String, String>();
		// Sends the number stored at the last send click, not the field's current text, which the
		// reset click only checks for emptiness.
		hm.put("Phonenum", phone);
		hm.put("Password", pass);
		hm.put("Code", et_yzm.getText().toString().trim());
		nh.postReqeustSaveCookies(Constant.FORGETPASS, 2, hm);
	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.toptitle_back:
				finish();
				break;
			case R.id.forgetpass_activity_send:
				phone = et_phone.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					SUtils.toast("手机号码不能为空!");
				} else if (!SUtils.isMobileNO(phone)) {
					SUtils.toast("请输入正确的手机号码..");
				} else {
					showProgressDialog("验证码发送中...");
					Send();
				}
				break;
			case R.id.forgetpass_activity_forgetpass:
				pass = et_newpass.getText().toString().trim();
				if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
					SUtils.toast("手机号码不能为空!");
				} else if (TextUtils.isEmpty(et_yzm.getText().toString().trim())) {
					SUtils.toast("验证码不能为空!");
				} else if (TextUtils.isEmpty(pass)) {
					SUtils.toast("密码不能为空!");
				} else if (pass.length() < 6) {
					SUtils.toast("请输入6-16位密码！");
				} else if (!yzm.equals(et_yzm.getText().toString().trim())) {
					SUtils.toast("验证码不一致！");
				} else {
					showProgressDialog("找回密码中...");
					ForgetPass();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void data(String json, int flags) {
		removeProgressDialog();
		Gson gs = new Gson();
		switch (flags) {
		case 1:
			YZMBean yb = gs.fromJson(json, YZMBean.class);
			SUtils.toast(yb.getMessage());
			// IsSuccess is compared as the string "1". Only then is the code stored and the
			// countdown started, so a failed send leaves the button enabled.
			if ("1".equals(yb.getIsSuccess())) {
				yzm = yb.getResult();
				lanuchRealTimeTrackTime();
			}
			break;
		case 2:
			ForgetPassBean fp = gs.fromJson(json, ForgetPassBean.class);
			SUtils.toast(fp.getMessage());
			if ("1".equals(fp.getIsSuccess())) {
				finish();
			}
			break;
		}

	}

	@Override
	public void error(VolleyError error, int flags) {
		removeProgressDialog();
		switch (flags) {
		case 1:
			SUtils.toast("验证码发送失败，请检查网络！");
			break;
		case 2:
			SUtils.toast("找回密码失败，请检查网络！");
			break;
		}
	}
}
