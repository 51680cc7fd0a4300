/*
 * Shared setup and helpers for the app's Robolectric tests. Before each test, startBackend makes
 * sure a backend server listens on the port parsed from Constant.MAIN_URL. Tests then build their
 * own data over plain HTTP with post, register, contacts and signIn, and drive screens with
 * launch, drag, pullUp and pullDown. signIn writes the login into the application and its
 * preferences, so tests call it before launching the screen under test. The server is a static
 * shared by every test class in the JVM, and offline temporarily swaps Constant's static URL
 * fields and then restores them.
 */
package com.pelvitec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelvitec.a_bean.UserBean;
import com.pelvitec.app.MyApplication;
import com.pelvitec.constants.Constant;
import com.pelvitec.view.pulltorefresh.PullToRefreshBase;
import com.pelvitec.view.pulltorefresh.PullToRefreshListView;

import backend.BackendServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the app's tests: the backend stand-in runs on the port that Constant.MAIN_URL names,
 * each test makes its own users, and the app runs under Robolectric through its manifest.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Set by the first test that starts the server and reused afterwards; it stays null when
	 * another process already held the port.
	 */
	protected static BackendServer backend;
	/**
	 * Seed for newPhone, derived from the clock: a value from 0 to 9,990,000 in steps of 10,000.
	 * For example, nanoTime ending in 437 gives 4,370,000, so the first phone is 13904370001.
	 */
	private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000) * 10000);
	/**
	 * Password for every account, so register, signIn and the tests' own logins must all use it.
	 */
	protected static final String PASS = "secret1";

	@Before
	public void startBackend() {
		// Only the first test in the JVM starts the server; later tests reuse the static instance.
		if (backend == null) {
			try {
				// The greedy .* removes everything up to the last colon, so MAIN_URL must end with
				// the port number. For example, a URL ending in ':8080' gives 8080.
				backend = BackendServer.start(Integer.parseInt(Constant.MAIN_URL.replaceAll(".*:", "")));
			} catch (RuntimeException e) {
				// a stand-in started by hand (README's Run) already has the port: the app uses that one
				if (!(e.getCause() instanceof BindException)) {
					// Any failure other than a bind conflict is a real setup error and fails the
					// test; on a bind conflict the app's requests go to whatever already listens
					// on that port.
					throw e;
				}
			}
		}
	}

	/** Runs with Constant's URL field pointing at a closed port of this machine, so its requests fail. */
	protected static <T> T offline(String field, Callable<T> run) throws Exception {
		// Saved first so the finally block can restore it even when run throws, keeping later
		// tests on the working URL.
		String url = ReflectionHelpers.getStaticField(Constant.class, field);
		// The field is set by name through reflection, so it must name a static String field of
		// Constant; requests built from it while run executes fail to connect.
		ReflectionHelpers.setStaticField(Constant.class, field, "http://127.0.0.1:9/handler");
		try {
			return run.call();
		} finally {
			ReflectionHelpers.setStaticField(Constant.class, field, url);
		}
	}

	/** A phone number nobody has used yet. */
	protected static String newPhone() {
		// The prefix 139 plus eight zero-padded digits gives an 11-digit number unique within this
		// JVM; for example, counter 4370002 gives 13904370002.
		return String.format("139%08d", PHONES.incrementAndGet());
	}

	/** Runs the main looper until the condition holds (replies arrive on other threads). */
	protected static void idleUntil(Callable<Boolean> condition) throws Exception {
		// The ten-second deadline is measured in wall-clock time, because replies come from real
		// HTTP threads that the looper clock doesn't drive.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			// Runs main-thread work posted by finished requests, then sleeps briefly so the
			// network threads can progress.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Scrolls a pull-to-refresh list to its last row and pulls up; returns once the next page has come. */
	protected static void pullUp(PullToRefreshListView pull) throws Exception {
		// The adapter count includes the pull-to-refresh header and footer, so count minus 2 is
		// the last data row; the drag then moves upward from y 300 to 10.
		pull.getRefreshableView().setSelection(pull.getRefreshableView().getCount() - 2);
		refresh(pull, 300, 10, PullToRefreshBase.Mode.PULL_FROM_END);
	}

	/** Pulls down a pull-to-refresh list that shows its top; returns once the reply has come. */
	protected static void pullDown(PullToRefreshListView pull) throws Exception {
		refresh(pull, 10, 300, PullToRefreshBase.Mode.PULL_FROM_START);
	}

	private static void refresh(PullToRefreshListView pull, float y0, float y1, PullToRefreshBase.Mode mode)
			throws Exception {
		// Lets pending layout settle first so the list sits at the edge the drag starts from.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		drag(pull, y0, y1);
		// The drag alone must start a refresh in the expected direction; the wait then lasts until
		// the reply resets the state.
		assertEquals(PullToRefreshBase.State.REFRESHING, pull.getState());
		assertEquals(mode, pull.getCurrentMode());
		idleUntil(() -> pull.getState() == PullToRefreshBase.State.RESET);
	}

	/** A finger on the view from y0 to y1 (down then move then up). */
	protected static void drag(View v, float y0, float y1) {
		// All three events share one down time, so the view reads them as one gesture at x 100,
		// with move and up 10 ms apart.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, y1, 0));
	}

	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup carries the activity through create, start and resume, so its first requests may
		// already be running on return.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static Intent nextStarted(Activity activity) {
		// Each call consumes the next recorded start, so successive calls see later starts.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Posts form fields to a backend URL as the given session; returns {body, session cookie}. */
	protected static String[] post(String url, String cookie, String... fields) throws Exception {
		// Goes straight to the backend over HTTP, without any activity involved.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		StringBuilder body = new StringBuilder();
		// fields must alternate name and value. Only values are URL-encoded, and the body keeps a
		// trailing '&'.
		for (int i = 0; i < fields.length; i += 2) {
			body.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8")).append('&');
		}
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// HttpURLConnection throws here on an HTTP error status, so a refused request fails the
		// calling test.
		InputStream in = c.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Copies the whole reply body in 4 KB chunks.
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		String set = c.getHeaderField("Set-Cookie");
		// Keeps only the name=value part before the first ';'. When the reply sets no cookie, the
		// caller's cookie is passed back so chained calls keep one session.
		return new String[] { bytes.toString("UTF-8"), set == null ? cookie : set.split(";")[0] };
	}

	/** Registers a phone with PASS through the backend; returns its session cookie. */
	protected static String register(String phone) throws Exception {
		// Requests a verification code first; the registration itself carries no code field, and
		// its cookie is the one returned.
		post(Constant.SENDYZM, null, "Page", "register", "phoneNumber", phone);
		return post(Constant.REGIEST, null, "PhoneNum", phone, "Password", PASS)[1];
	}

	/** Uploads contacts as name, phone pairs. */
	protected static void contacts(String cookie, String... namePhone) throws Exception {
		// Builds the JSON by hand without escaping, so names and phones must not contain quotes or
		// backslashes. For example, pairs (一, p) give [{"Name":"一","Phone":"p"}].
		StringBuilder json = new StringBuilder("[");
		for (int i = 0; i < namePhone.length; i += 2) {
			json.append(i == 0 ? "" : ",").append("{\"Name\":\"").append(namePhone[i])
					.append("\",\"Phone\":\"").append(namePhone[i + 1]).append("\"}");
		}
		post(Constant.UPLOADCONTACTS, cookie, "Contacts", json.append("]").toString());
	}

	/** Logs a registered phone in and stores the login as the app keeps it; returns the cookie. */
	protected static String signIn(String phone) throws Exception {
		// The reply's Result object supplies the id, nickname and head image, while the token is
		// built from the LoginId rather than taken from the reply.
		String[] reply = post(Constant.LOGIN, null, "PhoneNum", phone, "Password", PASS);
		JSONObject result = new JSONObject(reply[0]).getJSONObject("Result");
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		UserBean ub = new UserBean();
		ub.setLoginId(result.getString("LoginId"));
		ub.setNickName(result.getString("NickName"));
		ub.setHeadImg(result.getString("HeadImg"));
		ub.setToken("token-" + result.getString("LoginId"));
		app.saveLoginInfo(ub);
		// The cookie goes under Cookies in the User_Info preferences; commit writes synchronously
		// so the next launch reads it.
		app.getSharedPreferences("User_Info", 0).edit().putString("Cookies", reply[1]).commit();
		return reply[1];
	}
}
