/*
 * Lets a user reset a password by phone. The get-code button checks the number and fetches a
 * verification code in myAsync, then starts a one-second countdown that keeps the button disabled.
 * Submit checks the fields, compares the typed code with the one kept from that fetch, and sends
 * phone, new password and code with flag 2. Replies arrive in data and error, and a reply with
 * isSuccess "1" closes the screen. The countdown Timer runs off the main thread and reaches the
 * views only through the Handler built in initData.
 */
package com.pelvitec.activity;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AlterPasswordActivity extends MyBaseActivity implements RequestOncall{

	ImageView password_back;
	EditText password_edt_num;
	EditText password_edt_yanzheng;
	EditText password_edt_new;
	TextView password_getyanzheng;
	TextView password_tv_tijiao;
	
	/**
	 * phone is captured when a code is requested, so a later submit sends that number even if the
	 * field was edited afterwards. yzm stays empty until a successful code reply.
	 */
	private String phone="";
	private String pass="";
	private String yzm="";
	/**
	 * Seconds left in the countdown; reset to Constant.COUNT each time the countdown reaches zero.
	 */
	private int cont=Constant.COUNT;
	private Timer timer;
	private TimerTask task;
	private Handler handler;
	
	View.OnClickListener click=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.password_back:
				AlterPasswordActivity.this.finish();
				break;
			case R.id.password_getyanzheng:
				phone=password_edt_num.getText().toString().trim();
				if(TextUtils.isEmpty(phone)){
					SUtils.toast("手机号码不能为空!");
					return;
				}
				if(SUtils.isMobileNO(phone)==false){
					SUtils.toast("请输入正确的手机号码..");
					return;
				}else{
					showProgressDialog("验证码发送中...");
					new myAsync().execute("");
				}
				break;
			case R.id.password_tv_tijiao:
				String yzma=password_edt_yanzheng.getText().toString().trim();
				pass=password_edt_new.getText().toString().trim();
				//判断手机号码是否为空
				if(TextUtils.isEmpty(password_edt_num.getText().toString().trim())){
					SUtils.toast("手机号码不能为空!");
					return;
				}else if(TextUtils.isEmpty(yzma)){
					SUtils.toast("验证码不能为空!");
					return;
				}else if(TextUtils.isEmpty(pass)){
					SUtils.toast("密码不能为空!");
					return;
				}else if(pass.length()<6){
					SUtils.toast("请输入6-16位密码！");
					return;
				}else if(!yzm.equals(yzma)){
					SUtils.toast("验证码不一致！");
				}else{
					showProgressDialog("正在提交新密码...");
					ForgetPass();
				}
				
				
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected int setContentViewResId() {
		return R.layout.activity_alterpassword;
	}

	@Override
	protected void initView() {
		password_back=(ImageView) findViewById(R.id.password_back);
		password_edt_num=(EditText) findViewById(R.id.password_edt_num);
		password_edt_yanzheng=(EditText) findViewById(R.id.password_edt_yanzheng);
		password_edt_new=(EditText) findViewById(R.id.password_edt_new);
		password_getyanzheng=(TextView) findViewById(R.id.password_getyanzheng);
		password_tv_tijiao=(TextView) findViewById(R.id.password_tv_tijiao);
		
	}

	@Override
	protected void initData() {
		password_back.setOnClickListener(click);
		password_getyanzheng.setOnClickListener(click);
		password_tv_tijiao.setOnClickListener(click);
		nh.setOncall(this);
		
		// Built on the main thread so messages from the Timer thread are handled where views may
		// change. Example: msg.what 1 shows "1秒"; the next message carries 0, which stops the
		// timer, resets cont and re-enables the button as "重新发送".
		handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int time=msg.what;
				if(time<=0){
					cancleTask();
					cont=Constant.COUNT;
					password_getyanzheng.setText("重新发送");
					password_getyanzheng.setEnabled(true);
				}else{
					password_getyanzheng.setText(time+"秒");
				}
			}
		};
	}

	@Override
	public void data(String json, int flags) {
		removeProgressDialog();
		Log.d("TAG", json);
		Gson gs=new Gson();
		ForgetPassBean fp;
		
		// Only flag 2, the one ForgetPass sends with, is parsed; other flags just close the
		// dialog.
		switch (flags) {
		case 2:
			fp=gs.fromJson(json,ForgetPassBean.class);
			SUtils.toast(fp.getMessage());
			if("1".equals(fp.getIsSuccess())){
				this.finish();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void error(VolleyError error, int flags) {
		removeProgressDialog();
		Log.d("TAG", String.valueOf(error.getMessage()));
		
		switch (flags) {
		case 1:
			SUtils.toast("验证码发送失败，请检查网络！");
			break;
		case 2:
			SUtils.toast("修改密码失败，请检查网络！");
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 修改密码
	 */
	private void ForgetPass(){
		HashMap<String, String> hm=new HashMap<String, String>();
		hm.put("Phonenum", phone);
		hm.put("Password", pass);
		hm.put("Code", password_edt_yanzheng.getText().toString().trim());
		nh.postReqeustSaveCookies(Constant.FORGETPASS, 2, hm);
		
	}
	
	class myAsync extends AsyncTask<String, Integer, String>{
		
		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> list=new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("Page", "forgetpassword"));
			list.add(new BasicNameValuePair("phoneNumber", phone));
			return nh.postRequest(Constant.SENDYZM, list);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			removeProgressDialog();
			// An empty reply counts as a server failure. Otherwise the message is always shown,
			// and only isSuccess "1" stores the code and starts the countdown.
			if(!result.equals("")){
				Gson gs=new Gson();
				YZMBean yb=gs.fromJson(result, YZMBean.class);
				SUtils.toast(yb.getMessage());
				if("1".equals(yb.getIsSuccess())){
					yzm=yb.getResult();
					lanuchRealTimeTrackTime();
				}
			}else{
				SUtils.toast("服务器异常！");
			}
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so the Timer thread stops posting to a finished screen.
		cancleTask();
	}

	private void lanuchRealTimeTrackTime(){
		password_getyanzheng.setEnabled(false);
		// Timer and task are rebuilt after each cancleTask because a cancelled Timer cannot
		// schedule again and a TimerTask cannot be scheduled twice.
		if(timer ==null){
			timer = new Timer();
		}
		if(task == null){
			task = new TimerTask(){
				@Override
				public void run() {
					Message message = new Message();
					message.what = cont;
					handler.sendMessage(message);
					cont--;
				}
			};
		}
		// The first tick fires at once with the full cont, then one fires each second; each tick
		// sends cont before decrementing it.
		timer.schedule(task, 0, 1000);
	}
	private void cancleTask(){
		if(timer != null && task != null){
			task.cancel();
			timer.cancel();
			timer.purge();
		}
		// Nulling both makes the next lanuchRealTimeTrackTime build fresh objects, and a repeated
		// call only re-nulls them.
		task = null;
		timer = null;
	}
	
}
