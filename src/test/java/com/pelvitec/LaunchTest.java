/*
 * Checks the launcher's two paths: the three-page guide shown on the first launch, and the splash
 * shown on later launches. The splash ends on the main screen or on welcome, depending on the
 * stored login. The later-launch tests first launch once to use up the guide, so that their next
 * launch gets the splash. splashEnd then advances the main looper past the animation and reads the
 * intent the splash started.
 */
package com.pelvitec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.cytarex.R;
import com.pelvitec.activity.AppLaunchActivity;
import com.pelvitec.activity.AppWelcomeActivity;
import com.pelvitec.app.MyApplication;
import com.pelvitec.fragment.MainFragmentActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The launcher activity, created through the manifest's MyApplication. */
public class LaunchTest extends AppTest {

	@Test
	public void firstLaunchShowsGuideWhoseLastPageOpensWelcome() {
		AppLaunchActivity a = launch(AppLaunchActivity.class, new Intent());
		ViewPager vp = (ViewPager) a.findViewById(R.id.app_lead_vp);
		// The loop walks all three pages; only the last page's button is enabled, and only its
		// click starts an activity, so nextStarted gives null for pages 0 and 1.
		assertEquals(3, vp.getAdapter().getCount());
		for (int page = 0; page < 3; page++) {
			vp.setCurrentItem(page);
			// Idling lets the pager settle on the new page before its views are searched.
			shadowOf(Looper.getMainLooper()).idle();
			// Pages are looked up by their image, because the pager's child order need not follow
			// the page order.
			View button = page(vp, page).findViewById(R.id.app_lead_pager_tv);
			assertEquals(page == 2, button.isEnabled());
			button.performClick();
			Intent next = nextStarted(a);
			assertEquals(page == 2, next != null);
		}
		assertTrue(a.isFinishing());
		// the guide is shown once: the next launch is the splash
		AppLaunchActivity b = launch(AppLaunchActivity.class, new Intent());
		assertNull(b.findViewById(R.id.app_lead_vp));
	}

	@Test
	public void laterLaunchWithStoredLoginConnectsAndOpensMain() throws Exception {
		// This launch shows the guide; only the launch after the sign-in below gets the splash.
		launch(AppLaunchActivity.class, new Intent());
		String phone = newPhone();
		register(phone);
		signIn(phone);
		AppLaunchActivity a = launch(AppLaunchActivity.class, new Intent());
		assertEquals(MainFragmentActivity.class.getName(), splashEnd(a).getComponent().getClassName());
		assertTrue(((MyApplication) a.getApplication()).getLogin());
	}

	@Test
	public void laterLaunchWithoutLoginClearsItAndOpensWelcome() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		launch(AppLaunchActivity.class, new Intent());
		// a cookie without a LoginId is no login: it is cleared
		app.getSharedPreferences("User_Info", 0).edit().putString("Cookies", "SessionId=old").commit();
		AppLaunchActivity a = launch(AppLaunchActivity.class, new Intent());
		assertEquals(AppWelcomeActivity.class.getName(), splashEnd(a).getComponent().getClassName());
		assertEquals("", app.getLoginInfo().getCookies());
		// a stored login without a chat token cannot connect: welcome again
		String phone = newPhone();
		register(phone);
		signIn(phone);
		// Blanking the stored token keeps the rest of the sign-in in place and removes only the
		// chat token.
		app.getSharedPreferences("User_Info", 0).edit().putString("token", "").commit();
		a = launch(AppLaunchActivity.class, new Intent());
		assertEquals(AppWelcomeActivity.class.getName(), splashEnd(a).getComponent().getClassName());
	}

	/** Lets the splash animation run to its end; returns the screen it opened. */
	private static Intent splashEnd(AppLaunchActivity a) {
		// 1100 ms of looper time runs the splash to its end; the activity must then be finishing
		// and must have started its next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(a.isFinishing());
		return nextStarted(a);
	}

	/** The guide page showing the given image (pages are added to the pager in any order). */
	private static View page(ViewGroup vp, int page) {
		// Maps the page index to its guide image, e.g. page 2 to applead3; an index above 2 throws
		// ArrayIndexOutOfBoundsException.
		int image = new int[] { R.drawable.applead1, R.drawable.applead2, R.drawable.applead3 }[page];
		for (int i = 0; i < vp.getChildCount(); i++) {
			View v = vp.getChildAt(i);
			// getCreatedFromResId gives the drawable resource that the page image's background was
			// created from.
			if (shadowOf(v.findViewById(R.id.app_lead_pager_img).getBackground()).getCreatedFromResId() == image) {
				return v;
			}
		}
		// Reached when no child of the pager shows that image.
		throw new AssertionError("no page " + page);
	}
}
