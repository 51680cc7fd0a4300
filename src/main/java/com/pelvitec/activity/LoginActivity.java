/*
 * Signs a user in with phone number and password, then fetches a chat token and connects RongIM
 * before opening the main screen. A tap on the login button checks both fields, shows a progress
 * dialog and posts the credentials through nh, and the reply arrives in data() or error(). A reply
 * whose IsSuccess is "1" is kept in lb and starts RongTask, which posts the user's id, nick name
 * and head image for a token off the main thread. With a token, the user is saved as logged in and
 * RongIM connects; on success the main screen opens and this screen and AppWelcomeActivity close.
 */
package com.pelvitec.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cytarex.R;
import com.google.gson.Gson;
import com.pelvitec.a_bean.LoginBean;
import com.pelvitec.a_bean.LoginResultBean;
import com.pelvitec.a_bean.UserBean;
import com.pelvitec.app.MyAppManager;
import com.pelvitec.app.MyApplication;
import com.pelvitec.app.MyBaseActivity;
import com.pelvitec.constants.Constant;
import com.pelvitec.fragment.MainFragmentActivity;
import com.pelvitec.utils.SUtils;
import com.pelvitec.volley.RequestOncall;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 * 
 */
public class LoginActivity extends MyBaseActivity implements RequestOncall {

	@Override
	protected int setContentViewResId() {
		return R.layout.activity_login;
	}

	ImageView iv_back;
	TextView tv_title;
	TextView tv_forget;
	EditText et_phone;
	EditText et_pass;
	TextView tv_login;
	/**
	 * One Intent is reused for the forget-password screen and, after connecting, the main screen;
	 * setClass replaces its target each time.
	 */
	Intent intent = new Intent();
	/**
	 * The login reply is kept here for RongTask, which reads its Result both on the worker thread
	 * and again after the token arrives.
	 */
	LoginResultBean lb;
	private String phone;
	private String pass;

	@Override
	protected void initView() {
		iv_back = (ImageView) findViewById(R.id.toptitle_back);
		tv_title = (TextView) findViewById(R.id.toptitle_title);
		tv_forget = (TextView) findViewById(R.id.login_activity_forget);
		et_phone = (EditText) findViewById(R.id.login_activity_phone);
		et_pass = (EditText) findViewById(R.id.login_activity_pass);
		tv_login = (TextView) findViewById(R.id.login_activity_login);
	}

	@Override
	protected void initData() {
		tv_title.setText("登录");
		iv_back.setOnClickListener(click);
		tv_forget.setOnClickListener(click);
		tv_login.setOnClickListener(click);

		// Routes the replies to requests sent through nh into data() and error() below.
		nh.setOncall(this);
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.toptitle_back:
				finish();
				break;
			case R.id.login_activity_forget:
				intent.setClass(LoginActivity.this, ForgetPassActivity.class);
				startActivity(intent);
				break;
			case R.id.login_activity_login:
				// Both fields are trimmed, so input made only of spaces counts as empty and is
				// rejected before any request is sent.
				phone = et_phone.getText().toString().trim();
				pass = et_pass.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					SUtils.toast("手机号码为空");
					return;
				}
				if (TextUtils.isEmpty(pass)) {
					SUtils.toast("密码为空");
					return;
				}
				// This dialog is closed in error(), on a login reply that is not "1", on a failed or
				// unreadable token reply, when the connect call throws, and in both connect callbacks.
				showProgressDialog("登录中...");
				Login();
				break;

			default:
				break;
			}

		}

	};

	private void Login() {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("PhoneNum", phone);
		hm.put("Password", pass);
		// Flag 0 comes back in data() and error(). This screen sends only this request, so neither
		// method checks the flag.
		nh.postReqeustSaveCookies(Constant.LOGIN, 0, hm);
	}

	@Override
	public void data(String json, int flags) {
		Log.i("TAG", "登录请求返回：" + json);
		Gson gs = new Gson();
		lb = gs.fromJson(json, LoginResultBean.class);
		Log.i("TAG", "MESSAGE" + lb.getMessage());
		SUtils.toast(lb.getMessage());
		// IsSuccess is compared as a string. Any other value, including null, closes the dialog
		// after the server's message has been shown.
		if ("1".equals(lb.getIsSuccess())) {
			RongTask task = new RongTask();
			task.execute();
		} else {
			removeProgressDialog();
		}
	}

	@Override
	public void error(VolleyError error, int flags) {
		removeProgressDialog();
		SUtils.toast("登录失败,请检查网络！");
	}

	class RongTask extends AsyncTask<String, Void, String> {
		/**
		 * The application object is looked up when the task is created, which happens on the main
		 * thread inside data().
		 */
		MyApplication ac = (MyApplication) getApplication();

		@Override
		protected String doInBackground(String... params) {

			LoginBean item = lb.getResult();
			List<NameValuePair> httpParameters = new ArrayList<NameValuePair>();
			httpParameters.add(new BasicNameValuePair("UserId", item
					.getLoginId()));
			httpParameters.add(new BasicNameValuePair("UserName", item
					.getNickName()));
			httpParameters.add(new BasicNameValuePair("HeadImage", item
					.getHeadImg()));
			Log.d("TAG", "融云发起请求！");
			// Runs synchronously on the task's worker thread, and the returned string is handed to
			// onPostExecute on the main thread.
			return nh.postRequest(Constant.TOKEN, httpParameters);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty reply from postRequest is treated as a failed token request.
			if (result.equals("")) {
				removeProgressDialog();
				SUtils.toast("链接融云失败！");
			} else {
				try {
					JSONObject object = new JSONObject(result);
					Log.d("TAG", "onPostExecute: IsSuccess " + object.optInt("IsSuccess"));
					// optInt only feeds the log line. getInt throws JSONException when IsSuccess
					// is missing, and that counts as a failed token request.
					if (object.getInt("IsSuccess") == 1) {
						String token = object.getJSONObject("Result")
								.getString("token");

						LoginBean item = lb.getResult();
						UserBean ub = new UserBean();
						ub.setHeadImg(item.getHeadImg());
						ub.setLoginId(item.getLoginId());
						ub.setNickName(item.getNickName());
						ub.setToken(token);
						// The user and the login flag are saved before connecting, so they remain
						// saved when connect later reports an error.
						ac.saveLoginInfo(ub);
						ac.setLogin(true);
						try {
							RongIM.connect(token,
									new RongIMClient.ConnectCallback() {
										@Override
										public void onSuccess(String s) {
											removeProgressDialog();
											Log.d("TAG",
													"Login successfully.");
											intent.setClass(
													LoginActivity.this,
													MainFragmentActivity.class);
											startActivity(intent);
											finish();
											// The welcome screen is closed as well, so back from
											// the main screen does not return to it.
											MyAppManager
													.getAppManager()
													.finishActivity(
															AppWelcomeActivity.class);
										}

										@Override
										public void onError(
												RongIMClient.ConnectCallback.ErrorCode errorCode) {
											removeProgressDialog();
											Log.d("TAG", "Login failed.");
											SUtils.toast("链接融云失败,请检查网络！");
										}
									});
						} catch (Exception e) {
							e.printStackTrace();
							removeProgressDialog();
							SUtils.toast("链接融云失败！");
						}
					} else {
						removeProgressDialog();
						SUtils.toast("链接融云失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					removeProgressDialog();
					SUtils.toast("链接融云失败！");
				}

			}
		}
	}
}
