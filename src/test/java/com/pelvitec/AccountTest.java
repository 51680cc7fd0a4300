/*
 * Robolectric tests that drive the account screens against the backend, registering fresh phone
 * numbers for each test. They type into fields, click, and wait with idleUntil for the toast or
 * finish that a backend reply causes. Screens come from open(), and close() tears their
 * controllers down after each test; started Intents are read back in order with nextStarted. The
 * code-form helpers reach each screen's views through the id arrays, and sendCode reads the code
 * the screen received.
 */
package com.pelvitec;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.TextView;

import com.cytarex.R;
import com.pelvitec.activity.AlterPasswordActivity;
import com.pelvitec.activity.AppWelcomeActivity;
import com.pelvitec.activity.ForgetPassActivity;
import com.pelvitec.activity.LoginActivity;
import com.pelvitec.activity.LookActivity;
import com.pelvitec.activity.RegiestActivity;
import com.pelvitec.activity.WebActivity;
import com.pelvitec.app.MyApplication;
import com.pelvitec.a_bean.UserBean;
import com.pelvitec.constants.Constant;
import com.pelvitec.fragment.MainFragmentActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Welcome, register, login, forgotten password, change password; their form checks. */
public class AccountTest extends AppTest {
	/**
	 * The same five views on each code screen, in the order checkCodeForm and sendCode index them:
	 * phone, send-code button, code field, password, submit.
	 */
	private static final int[] REGISTER = { R.id.regiest_activity_phone, R.id.regiest_activity_send,
			R.id.regiest_activity_yzm, R.id.regiest_activity_pass, R.id.regiest_activity_regiest };
	private static final int[] FORGET = { R.id.forgetpass_activity_phone, R.id.forgetpass_activity_send,
			R.id.forgetpass_activity_yzm, R.id.forgetpass_activity_pass, R.id.forgetpass_activity_forgetpass };
	private static final int[] ALTER = { R.id.password_edt_num, R.id.password_getyanzheng,
			R.id.password_edt_yanzheng, R.id.password_edt_new, R.id.password_tv_tijiao };
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** The phone's contacts as the contacts provider answers them: name, number. */
	public static class Contacts extends ContentProvider {
		/**
		 * Static so that a test can fill it before the provider is registered; it starts empty.
		 */
		static String[][] rows = {};

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			// Only the phone-number URI returns rows; any other query gets an empty cursor with
			// the requested columns.
			for (String[] row : Phone.CONTENT_URI.equals(uri) ? rows : new String[0][]) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					// Columns other than number and display name come back null.
					values[i] = Phone.NUMBER.equals(projection[i]) ? row[1]
							: Phone.DISPLAY_NAME.equals(projection[i]) ? row[0] : null;
				}
				c.addRow(values);
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@After
	public void close() {
		// stops the code countdowns' timers
		for (ActivityController<?> c : opened) {
			// Only screens opened through open() are torn down here.
			c.pause().stop().destroy();
		}
	}

	@Test
	public void welcomeOpensRegisterLoginAndTerms() {
		AppWelcomeActivity w = open(AppWelcomeActivity.class);
		w.findViewById(R.id.begin_activity_regiest).performClick();
		// Each click starts one Intent, which nextStarted reads back in order.
		assertEquals(RegiestActivity.class.getName(), nextStarted(w).getComponent().getClassName());
		w.findViewById(R.id.begin_activity_login).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(w).getComponent().getClassName());
		w.findViewById(R.id.begin_activity_law).performClick();
		Intent terms = nextStarted(w);
		assertEquals(WebActivity.class.getName(), terms.getComponent().getClassName());
		assertTrue(terms.getStringExtra("url").startsWith("http"));
		WebActivity web = launch(WebActivity.class, terms);
		assertEquals("使用条款", text(web, R.id.web_title));
	}

	@Test
	public void registerUploadsContactsThenLookOpensMain() throws Exception {
		// Registered first, so the contact uploaded below is already a user.
		String friend = newPhone();
		register(friend);
		// The number is written with a space and a dash, so the friend check below passes only if
		// that formatting is handled on the way to matching.
		Contacts.rows = new String[][] { { "老王", friend.substring(0, 3) + " " + friend.substring(3, 7) + "-"
				+ friend.substring(7) } };
		// Registered under the contacts authority so that the screen's contact query reaches
		// Contacts.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		RegiestActivity a = open(RegiestActivity.class);
		String code = sendCode(a, REGISTER, newPhone(), "验证码已发送");
		type(a, REGISTER[2], code);
		type(a, REGISTER[3], PASS);
		a.findViewById(REGISTER[4]).performClick();
		// Registration ends by finishing the screen, once the backend has replied.
		idleUntil(() -> a.isFinishing());
		assertEquals(LookActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		MyApplication app = (MyApplication) a.getApplication();
		assertTrue(app.isUserLogin());
		// the uploaded contact, a user already, is the new user's friend now
		JSONArray friends = new JSONObject(post(Constant.CHUNYOULIST, app.getLoginInfo().getCookies(),
				"PageSize", "10", "PageIndex", "1")[0]).getJSONArray("Result");
		assertEquals(1, friends.length());
		// The friend's default nickname is the fixed prefix plus the last four digits of the
		// 11-digit number.
		assertEquals("用户" + friend.substring(7), friends.getJSONObject(0).getString("Nickname"));

		LookActivity look = open(LookActivity.class);
		look.findViewById(R.id.activity_look_look).performClick();
		Intent main = nextStarted(look);
		assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
		// The main screen is told that the account is not activated yet.
		assertEquals(1, main.getIntExtra("nonactivated", 0));
	}

	@Test
	public void loginStoresSessionConnectsAndOpensMain() throws Exception {
		String phone = newPhone();
		register(phone);
		// The welcome screen is opened first so the test can check that a successful login closes
		// it too.
		AppWelcomeActivity w = open(AppWelcomeActivity.class);
		LoginActivity a = open(LoginActivity.class);
		type(a, R.id.login_activity_phone, phone);
		type(a, R.id.login_activity_pass, PASS);
		a.findViewById(R.id.login_activity_login).performClick();
		idleUntil(() -> a.isFinishing());
		assertEquals(MainFragmentActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertTrue(w.isFinishing());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		UserBean me = ((MyApplication) a.getApplication()).getLoginInfo();
		assertTrue(me.getCookies().startsWith("SessionId="));
		assertTrue(me.getToken().startsWith("token-" + me.getLoginId()));
	}

	@Test
	public void loginFormChecksAndWrongPassword() throws Exception {
		String phone = newPhone();
		register(phone);
		LoginActivity a = open(LoginActivity.class);
		// A single space counts as an empty phone number.
		type(a, R.id.login_activity_phone, " ");
		assertEquals("手机号码为空", submit(a, R.id.login_activity_login));
		type(a, R.id.login_activity_phone, phone);
		type(a, R.id.login_activity_pass, "  ");
		assertEquals("密码为空", submit(a, R.id.login_activity_login));
		// Only the backend can refuse a wrong password, so the test waits for its reply.
		type(a, R.id.login_activity_pass, PASS + "x");
		a.findViewById(R.id.login_activity_login).performClick();
		idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertNull(nextStarted(a));

		// the token server refuses the login's user: the dialog closes with a message
		a.data("{\"IsSuccess\":\"1\",\"Message\":\"登录成功\",\"Result\":{\"LoginId\":\"0\"}}", 0);
		idleUntil(() -> "链接融云失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
	}

	@Test
	public void codeFormsCheckPhonePasswordAndCode() throws Exception {
		String known = newPhone();
		register(known);
		// Registration must refuse a known number; the two password screens must refuse an unknown
		// one.
		checkCodeForm(open(RegiestActivity.class), REGISTER, known, "该手机号已注册");
		checkCodeForm(open(ForgetPassActivity.class), FORGET, newPhone(), "该手机号未注册");
		checkCodeForm(open(AlterPasswordActivity.class), ALTER, newPhone(), "该手机号未注册");
	}

	@Test
	public void forgottenPasswordCountsDownAndSetsNewPassword() throws Exception {
		String phone = newPhone();
		register(phone);
		LoginActivity login = open(LoginActivity.class);
		login.findViewById(R.id.login_activity_forget).performClick();
		assertEquals(ForgetPassActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		ForgetPassActivity a = open(ForgetPassActivity.class);
		String code = sendCode(a, FORGET, phone, "验证码已发送");
		assertNotLogged(code);
		// The send button counts down and stays disabled in the meantime.
		idleUntil(() -> "59秒".equals(text(a, FORGET[1])));
		assertFalse(a.findViewById(FORGET[1]).isEnabled());
		type(a, FORGET[2], code);
		type(a, FORGET[3], "newpass1");
		a.findViewById(FORGET[4]).performClick();
		idleUntil(() -> a.isFinishing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertLogsIn(phone, "newpass1");
	}

	@Test
	public void changePasswordSetsNewPassword() throws Exception {
		String phone = newPhone();
		register(phone);
		AlterPasswordActivity a = open(AlterPasswordActivity.class);
		// Captures standard output during the request; the finally block restores it even if
		// sendCode throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		String code;
		try {
			code = sendCode(a, ALTER, phone, "验证码已发送");
		} finally {
			System.setOut(out);
		}
		// neither the code nor the phone it went to is written out
		assertNotLogged(code);
		assertFalse(printed.toString().contains(phone));
		type(a, ALTER[2], code);
		type(a, ALTER[3], "changed1");
		a.findViewById(ALTER[4]).performClick();
		idleUntil(() -> a.isFinishing());
		assertLogsIn(phone, "changed1");
	}

	/**
	 * Empty phone, bad mobile number, the backend's refusal to send a code, short password and a
	 * code other than the one sent: each shows its message and sends nothing further.
	 */
	private static void checkCodeForm(Activity a, int[] ids, String refused, String refusal) throws Exception {
		// With the phone field empty, the send button refuses at once.
		assertEquals("手机号码不能为空!", submit(a, ids[1]));
		// Eleven digits, but the second one is 2, which lies outside 1[3-9].
		type(a, ids[0], "12345678901");
		assertEquals("请输入正确的手机号码..", submit(a, ids[1]));
		// before any code is sent, no built-in code is taken
		type(a, ids[2], "66ccff");
		type(a, ids[3], "123456");
		assertEquals("验证码不一致！", submit(a, ids[4]));
		// The backend refuses to send a code to this number.
		sendCode(a, ids, refused, refusal);
		// After a refusal the send button stays usable, with no countdown.
		assertTrue(a.findViewById(ids[1]).isEnabled());
		type(a, ids[2], "123456");
		// Five characters, one fewer than the minimum of six.
		type(a, ids[3], "12345");
		assertEquals("请输入6-16位密码！", submit(a, ids[4]));
		type(a, ids[3], "123456");
		// No code was ever sent, so 123456 cannot match.
		assertEquals("验证码不一致！", submit(a, ids[4]));
		type(a, ids[0], "");
		// The phone check runs again on submit, not only on send.
		assertEquals("手机号码不能为空!", submit(a, ids[4]));
		assertFalse(a.isFinishing());
	}

	/** Asks for a code; waits for the backend's message; returns the code the screen keeps. */
	private static String sendCode(Activity a, int[] ids, String phone, String message) throws Exception {
		// Cleared so that a toast with the same text from an earlier step cannot end the wait.
		ShadowToast.reset();
		type(a, ids[0], phone);
		a.findViewById(ids[1]).performClick();
		idleUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
		// The screen's private yzm field, read through reflection, holds the code it got from the
		// backend.
		return ReflectionHelpers.getField(a, "yzm");
	}

	private static void assertNotLogged(String secret) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// The log line itself serves as the failure message.
			assertFalse(item.msg, item.msg.contains(secret));
		}
	}

	/** Taps and returns the toast shown at once (no request is sent). */
	private static String submit(Activity a, int id) {
		// Cleared so the toast returned is the one this tap showed.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static void assertLogsIn(String phone, String pass) throws Exception {
		// After the change, the old PASS must fail with IsSuccess 0 and the new password must
		// succeed with 1.
		assertEquals(0, new JSONObject(post(Constant.LOGIN, null, "PhoneNum", phone, "Password", PASS)[0])
				.getInt("IsSuccess"));
		assertEquals(1, new JSONObject(post(Constant.LOGIN, null, "PhoneNum", phone, "Password", pass)[0])
				.getInt("IsSuccess"));
	}

	private <T extends Activity> T open(Class<T> type) {
		// setup() runs the screen through create, start and resume; the controller is kept so
		// close() can tear it down.
		ActivityController<T> c = Robolectric.buildActivity(type, new Intent()).setup();
		opened.add(c);
		return c.get();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
