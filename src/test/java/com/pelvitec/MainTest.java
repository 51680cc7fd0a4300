/*
 * Tests the main screen: its four tab fragments, how the opening tab is chosen, back twice to
 * quit, the notice badge, the version flag and being kicked offline. Each test registers and signs
 * in a fresh user and builds the activity with start. shown() works out the visible tab by
 * matching the single child of the fragment frame against the views of the fragments found under
 * the four tags. Tests that change the backend version put it back in finally, so later tests see
 * version 1.0.
 */
package com.pelvitec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cytarex.R;
import com.pelvitec.activity.AppWelcomeActivity;
import com.pelvitec.app.MyApplication;
import com.pelvitec.constants.Constant;
import com.pelvitec.fragment.MainFragmentActivity;

import io.rong.imkit.RongIM;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main screen with its four tabs, back to quit, the notice badge, version, kick-out. */
public class MainTest extends AppTest {
	/**
	 * The tags are in tab-index order, so TAGS[i] is the fragment for tab i, the index used by
	 * TAB_KAY.
	 */
	private static final String[] TAGS = { MainFragmentActivity.ER_CHUN, MainFragmentActivity.YI_CHUN,
			MainFragmentActivity.CHUN_YOU, MainFragmentActivity.ME };

	@Test
	public void tabsSwitchAndTheTabSurvivesARestart() throws Exception {
		signIn(user());
		ActivityController<MainFragmentActivity> c = start(new Intent());
		assertEquals(MainFragmentActivity.ER_CHUN, shown(c.get()));
		int[] tabs = { R.id.er_chun, R.id.yi_chun, R.id.chun_you, R.id.me };
		// Clicks from the last tab back to the first, so every click, including the final one on
		// tab 0, moves away from the tab shown.
		for (int i = 3; i >= 0; i--) {
			c.get().findViewById(tabs[i]).performClick();
			assertEquals(TAGS[i], shown(c.get()));
		}
		c.get().findViewById(R.id.chun_you).performClick();
		// recreate saves and restores instance state, so the tab clicked just before must come
		// back from the saved state.
		c.recreate();
		assertEquals(MainFragmentActivity.CHUN_YOU, shown(c.get()));
	}

	/** Saved state, then the TAB_KAY extra, then the "nonactivated" extra; out of range is 0. */
	@Test
	public void tabIndexRules() throws Exception {
		signIn(user());
		String key = MainFragmentActivity.TAB_KAY, look = Constant.NONACTIVATED;
		// Each start builds a new activity from its intent alone; no saved state applies here.
		assertEquals(MainFragmentActivity.ME, shown(start(new Intent().putExtra(key, 3)).get()));
		assertEquals(MainFragmentActivity.YI_CHUN, shown(start(new Intent().putExtra(look, 1)).get()));
		// When both extras are set, TAB_KAY wins over the nonactivated extra: 2 gives 春友, not 1.
		assertEquals(MainFragmentActivity.CHUN_YOU,
				shown(start(new Intent().putExtra(key, 2).putExtra(look, 1)).get()));
		// 4 and -1 are both out of range, and each falls back to tab 0.
		assertEquals(MainFragmentActivity.ER_CHUN, shown(start(new Intent().putExtra(key, 4)).get()));
		assertEquals(MainFragmentActivity.ER_CHUN, shown(start(new Intent().putExtra(key, -1)).get()));
		ActivityController<MainFragmentActivity> c = start(new Intent().putExtra(key, 2));
		c.get().findViewById(R.id.yi_chun).performClick();
		// After a click, the restored state outranks the intent's TAB_KAY of 2.
		c.recreate();
		assertEquals(MainFragmentActivity.YI_CHUN, shown(c.get()));
	}

	@Test
	public void backTwiceQuits() throws Exception {
		signIn(user());
		MainFragmentActivity a = start(new Intent()).get();
		// The same down event is sent twice in a row with no time between the two presses.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.dispatchKeyEvent(back);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.dispatchKeyEvent(back);
		assertTrue(a.isFinishing());
	}

	/** A PK game waiting for the caller's choice shows the badge. */
	@Test
	public void noticeShowsTheBadge() throws Exception {
		// Each register result is used as that user's cookie; phone is kept so the second user can
		// sign in.
		String contact = newPhone(), first = register(newPhone()), phone = newPhone(), me = register(phone);
		contacts(first, "小C", contact);
		post(Constant.EVALUATE, first, "QuestionId", "1", "OptionId", "11", "Contacts", contact);
		contacts(me, "C", contact);
		// Two users answer question 1 about the same contact with different options, 11 and 12;
		// afterwards the second user's PKGOING list holds a game, which is read below.
		post(Constant.EVALUATE, me, "QuestionId", "1", "OptionId", "12", "Contacts", contact);
		signIn(phone);
		ActivityController<MainFragmentActivity> c = start(new Intent());
		final View badge = c.get().findViewById(R.id.messge_tx);
		idleUntil(() -> badge.getVisibility() == View.VISIBLE);
		// PK opened from 我的 reads the notice; once picked, the badge is gone on return
		c.get().findViewById(R.id.me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		c.get().findViewById(R.id.fragment_me_pk).performClick();
		// Pausing keeps the screen in the background while the game is answered directly through
		// the backend; resume must then hide the badge.
		c.pause();
		// Takes the PkId of the first game on the first page of going games and answers it with
		// option 12.
		String game = new JSONObject(post(Constant.PKGOING, me, "PageIndex", "1", "PageSize", "3")[0])
				.getJSONArray("Result").getJSONObject(0).getString("PkId");
		post(Constant.MEET, me, "PkId", game, "OptionId", "12");
		c.resume();
		assertEquals(View.GONE, badge.getVisibility());
	}

	/** The version asked for at start reaches the Me tab. */
	@Test
	public void newVersionIsFlaggedOnTheMeTab() throws Exception {
		// backend is shared by the tests, so the version is reset in finally even when an
		// assertion fails.
		backend.setVersion("9.9", "http://127.0.0.1/app.apk");
		try {
			signIn(user());
			final MainFragmentActivity a = start(new Intent()).get();
			// The version reply is stored as a float under version in the Chunyoulist preferences;
			// waiting for 9.9f shows the reply arrived before the Me tab is opened.
			idleUntil(() -> a.getSharedPreferences("Chunyoulist", 0).getFloat("version", 0) == 9.9f);
			a.findViewById(R.id.me).performClick();
			assertEquals(MainFragmentActivity.ME, shown(a));
			assertEquals(View.VISIBLE, a.findViewById(R.id.fragment_me_genxin).getVisibility());
		} finally {
			backend.setVersion("1.0", "");
		}
	}

	@Test
	public void kickedOfflineClearsLoginAndOpensWelcome() throws Exception {
		signIn(user());
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		MainFragmentActivity a = start(new Intent()).get();
		// A plain disconnect must change nothing; only being kicked by another client clears the
		// login.
		a.onChanged(RongIM.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
		assertFalse(a.isFinishing());
		assertTrue(app.isUserLogin());
		a.onChanged(RongIM.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
		assertEquals("该帐号已在其他终端上登录！", ShadowToast.getTextOfLatestToast());
		assertFalse(app.isUserLogin());
		assertEquals("", app.getLoginInfo().getLoginId());
		assertEquals(AppWelcomeActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	private static String user() throws Exception {
		String phone = newPhone();
		register(phone);
		return phone;
	}

	private static ActivityController<MainFragmentActivity> start(Intent intent) {
		// setup takes the activity through create, start, resume and becoming visible.
		return Robolectric.buildActivity(MainFragmentActivity.class, intent).setup();
	}

	/** The tag of the one tab fragment whose view the screen shows. */
	private static String shown(MainFragmentActivity a) {
		// Idling first lets pending fragment transactions run, so the frame holds the current tab.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup frame = (ViewGroup) a.findViewById(R.id.cent_fragments);
		// Exactly one tab view must be in the frame; the method returns null if that view belongs
		// to none of the tagged fragments.
		assertEquals(1, frame.getChildCount());
		for (String tag : TAGS) {
			Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
			if (f != null && f.getView() == frame.getChildAt(0)) {
				return tag;
			}
		}
		return null;
	}
}
