package com.pelvitec.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cytarex.R;
import com.google.gson.Gson;
import com.pelvitec.a_bean.RegiestBean;
import com.pelvitec.a_bean.UserBean;
import com.pelvitec.a_bean.YZMBean;
import com.pelvitec.app.MyAppManager;
import com.pelvitec.app.MyApplication;
import com.pelvitec.app.MyBaseActivity;
import com.pelvitec.constants.Constant;
import com.pelvitec.utils.ContactsQueryHandler;
import com.pelvitec.utils.OnContactsQueryComlpeteListener;
import com.pelvitec.utils.SUtils;
import com.pelvitec.volley.RequestOncall;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册：验证码、注册、融云 token、上传通讯录，然后进入随便看看
 */
public class RegiestActivity extends MyBaseActivity implements RequestOncall {
	ImageView iv_back;
	TextView tv_title, tv_send, tv_regiest;
	EditText et_phone, et_yzm, et_pass;

	private int cont = Constant.COUNT;
	private Timer timer;
	private TimerTask task;
	private Handler handler;
	private String phone = "", yzm = "", pass = "";
	RegiestBean rb;

	@Override
	protected int setContentViewResId() {
		return R.layout.activity_regiest;
	}

	@Override
	protected void initView() {
		iv_back = (ImageView) findViewById(R.id.toptitle_back);
		tv_title = (TextView) findViewById(R.id.toptitle_title);
		et_phone = (EditText) findViewById(R.id.regiest_activity_phone);
		tv_send = (TextView) findViewById(R.id.regiest_activity_send);
		et_yzm = (EditText) findViewById(R.id.regiest_activity_yzm);
		et_pass = (EditText) findViewById(R.id.regiest_activity_pass);
		tv_regiest = (TextView) findViewById(R.id.regiest_activity_regiest);
	}

	@Override
	protected void initData() {
		iv_back.setOnClickListener(click);
		tv_send.setOnClickListener(click);
		tv_regiest.setOnClickListener(click);
		nh.setOncall(this);
		tv_title.setText("注册");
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
		cancleTask();
	}

	/**
	 * 启动定时器
	 */
	private void lanuchRealTimeTrackTime() {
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
		hm.put("Page", "register");
		hm.put("phoneNumber", phone);
		nh.postReqeustWithCookies(Constant.SENDYZM, 1, hm);
	}

	/**
	 * 注册，保存返回的 cookie
	 */
	private void Regiest() {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("PhoneNum", phone);
		hm.put("Password", pass);
		nh.postReqeustSaveCookies(Constant.REGIEST, 2, hm);
	}

	/**
	 * 读取通讯录，查询完成后上传
	 */
	private void queryContacts() {
		ContactsQueryHandler cqh = new ContactsQueryHandler(getContentResolver());
		cqh.setOnContactsQueryCompleteListener(new OnContactsQueryComlpeteListener() {
			@Override
			public void onQueryComplete(Cursor c) {
				uploadContacts(c);
			}
		});
		cqh.startQuery(0, null,
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] {
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null,
				null, null);
	}

	/**
	 * 上传通讯录：Contacts = [{"Name":..,"Phone":..}]，号码去掉空格和横线
	 */
	private void uploadContacts(Cursor c) {
		JSONArray array = new JSONArray();
		// A missing contacts provider gives no cursor; an empty list is sent then.
		if (c != null) {
			try {
				while (c.moveToNext()) {
					JSONObject object = new JSONObject();
					object.put("Name", c.getString(0));
					object.put("Phone", String.valueOf(c.getString(1))
							.replace(" ", "").replace("-", ""));
					array.put(object);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			c.close();
		}
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("Contacts", array.toString());
		nh.postReqeustWithCookies(Constant.UPLOADCONTACTS, 3, hm);
	}

	/**
	 * 进入随便看看，关闭本页和欢迎页
	 */
	private void toLook() {
		removeProgressDialog();
		Intent intent = new Intent(RegiestActivity.this, LookActivity.class);
		startActivity(intent);
		finish();
		MyAppManager.getAppManager().finishActivity(AppWelcomeActivity.class);
	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.toptitle_back:
				finish();
				break;
			case R.id.regiest_activity_send:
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
			case R.id.regiest_activity_regiest:
				String yzma = et_yzm.getText().toString().trim();
				pass = et_pass.getText().toString().trim();
				if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
					SUtils.toast("手机号码不能为空!");
				} else if (TextUtils.isEmpty(yzma)) {
					SUtils.toast("验证码不能为空!");
				} else if (TextUtils.isEmpty(pass)) {
					SUtils.toast("密码不能为空!");
				} else if (pass.length() < 6) {
					SUtils.toast("请输入6-16位密码！");
				} else if (!yzm.equals(yzma)) {
					SUtils.toast("验证码不一致！");
				} else {
					showProgressDialog("注册中...");
					Regiest();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void data(String json, int flags) {
		Gson gs = new Gson();
		switch (flags) {
		case 1:
			removeProgressDialog();
			YZMBean yb = gs.fromJson(json, YZMBean.class);
			SUtils.toast(yb.getMessage());
			if ("1".equals(yb.getIsSuccess())) {
				yzm = yb.getResult();
				lanuchRealTimeTrackTime();
			}
			break;
		case 2:
			rb = gs.fromJson(json, RegiestBean.class);
			SUtils.toast(rb.getMessage());
			if ("1".equals(rb.getIsSuccess())) {
				new RongTask().execute();
			} else {
				removeProgressDialog();
			}
			break;
		case 3:
			toLook();
			break;
		}
	}

	@Override
	public void error(VolleyError error, int flags) {
		switch (flags) {
		case 1:
			removeProgressDialog();
			SUtils.toast("验证码发送失败，请检查网络！");
			break;
		case 2:
			removeProgressDialog();
			SUtils.toast("注册失败，请检查网络！");
			break;
		case 3:
			// The account exists already, so the app goes on without the contacts.
			SUtils.toast("上传通讯录失败，请检查网络！");
			toLook();
			break;
		}
	}

	/**
	 * 获取融云 token（与登录相同），保存登录信息并连接，然后读取通讯录
	 */
	class RongTask extends AsyncTask<String, Void, String> {
		MyApplication ac = (MyApplication) getApplication();

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> httpParameters = new ArrayList<NameValuePair>();
			httpParameters.add(new BasicNameValuePair("UserId", rb.getLoginId()));
			httpParameters.add(new BasicNameValuePair("UserName", rb.getNickName()));
			httpParameters.add(new BasicNameValuePair("HeadImage", rb.getHeadImg()));
			return nh.postRequest(Constant.TOKEN, httpParameters);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.equals("")) {
				removeProgressDialog();
				SUtils.toast("链接融云失败！");
				return;
			}
			try {
				JSONObject object = new JSONObject(result);
				if (object.getInt("IsSuccess") == 1) {
					String taken = object.getJSONObject("Result").getString("token");
					UserBean ub = new UserBean();
					ub.setHeadImg(rb.getHeadImg());
					ub.setLoginId(rb.getLoginId());
					ub.setNickName(rb.getNickName());
					ub.setToken(taken);
					ac.saveLoginInfo(ub);
					ac.setLogin(true);
					RongIM.connect(taken, new RongIMClient.ConnectCallback() {
						@Override
						public void onSuccess(String s) {
							showProgressDialog("上传通讯录...");
							queryContacts();
						}

						@Override
						public void onError(
								RongIMClient.ConnectCallback.ErrorCode errorCode) {
							removeProgressDialog();
							SUtils.toast("链接融云失败,请检查网络！");
						}
					});
				} else {
					removeProgressDialog();
					SUtils.toast(object.optString("Message"));
				}
			} catch (JSONException e) {
				removeProgressDialog();
				e.printStackTrace();
			}
		}
	}
}
