package com.pelvitec;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.cytarex.R;
import com.pelvitec.activity.AppLaunchActivity;
import com.pelvitec.activity.LoginActivity;
import com.pelvitec.fragment.MainFragmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SmokeTest extends AppTest {
	@Test
	public void loginOpensMain() throws Exception {
		String phone = newPhone();
		register(phone);
		final LoginActivity a = launch(LoginActivity.class, new Intent());
		((TextView) a.findViewById(R.id.login_activity_phone)).setText(phone);
		((TextView) a.findViewById(R.id.login_activity_pass)).setText(PASS);
		a.findViewById(R.id.login_activity_login).performClick();
		idleUntil(() -> a.isFinishing());
		assertEquals(MainFragmentActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		launch(AppLaunchActivity.class, new Intent());
	}
}
