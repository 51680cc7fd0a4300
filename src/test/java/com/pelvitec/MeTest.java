/*
 * Tests the Me tab and the profile edit screen. The first test checks the default name, the update
 * flag and the screen each Me row opens. The second edits sex, relationship, birthday, nickname,
 * job and location through popups, a date dialog and text fields, then saves. It checks the result
 * in three places: the application's login info, the Me tab on resume, and the backend profile
 * another user reads. Finally it reopens the edit screen to confirm the values load again,
 * including the date picker's starting date.
 */
package com.pelvitec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cytarex.R;
import com.pelvitec.activity.AlterPasswordActivity;
import com.pelvitec.activity.EditActivity;
import com.pelvitec.activity.GoldActicity;
import com.pelvitec.activity.HistoryImpression;
import com.pelvitec.activity.PkActivity;
import com.pelvitec.app.MyApplication;
import com.pelvitec.constants.Constant;
import com.pelvitec.fragment.MainFragmentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MeTest extends AppTest {
	/**
	 * Finds the TextView by id in the activity and returns its text as a String.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void meTabShowsMeAndOpensMyScreens() throws Exception {
		String me = newPhone();
		register(me);
		signIn(me);
		// A newer version makes the Me tab show its update mark; it is reset in finally because
		// backend is shared.
		backend.setVersion("9.9", "http://example.invalid/app.apk");
		try {
			final MainFragmentActivity main = launch(MainFragmentActivity.class, new Intent());
			// Waiting for the stored version, 9.9f, shows the version reply arrived before the tab
			// is opened.
			idleUntil(() -> main.getSharedPreferences("Chunyoulist", 0).getFloat("version", 0) == 9.9f);
			main.findViewById(R.id.me).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The default name is 用户 followed by the phone number from its eighth character on,
			// e.g. a phone of 13800001234 would give 用户1234.
			assertEquals("用户" + me.substring(7), text(main, R.id.fragment_me_name));
			assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_me_genxin).getVisibility());
			int[] taps = { R.id.fragment_me_my, R.id.fragment_me_jinbi, R.id.fragment_me_pk, R.id.fragment_me_gexin,
					R.id.fragment_me_setting };
			Class<?>[] opens = { EditActivity.class, GoldActicity.class, PkActivity.class, HistoryImpression.class,
					AlterPasswordActivity.class };
			// taps and opens are parallel arrays: each row must start the activity in the same
			// position.
			for (int i = 0; i < taps.length; i++) {
				main.findViewById(taps[i]).performClick();
				assertEquals(opens[i].getName(), nextStarted(main).getComponent().getClassName());
			}
		} finally {
			backend.setVersion("1.0", "");
		}
	}

	@Test
	public void editProfileSavesAndLoadsAgain() throws Exception {
		String me = newPhone();
		register(me);
		signIn(me);
		// the 我的 tab is left for the edit screen, and shows the saved name on return
		ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class,
				new Intent().putExtra(MainFragmentActivity.TAB_KAY, 3)).setup().pause();
		final EditActivity edit = launch(EditActivity.class, new Intent());
		// The screen fills its fields from the loaded profile; a non-empty nickname shows the load
		// has finished.
		idleUntil(() -> text(edit, R.id.activity_editinginfo_et_nickname).length() > 0);
		assertEquals("女", text(edit, R.id.activity_editinginfo_et_sex));
		edit.findViewById(R.id.activity_editinginfo_et_sex).performClick();
		// The loaded sex 女 is checked as row 1; tapping row 0 turns it into 男.
		pick(1, 0);
		assertEquals("男", text(edit, R.id.activity_editinginfo_et_sex));
		edit.findViewById(R.id.activity_editinginfo_et_motion).performClick();
		// No relationship value is loaded, so no row is checked; row 3 is 已婚.
		pick(-1, 3);
		assertEquals("已婚", text(edit, R.id.activity_editinginfo_et_motion));
		edit.findViewById(R.id.activity_editinginfo_tv_briday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 4 is May, shown as 1990-5-20 with no zero
		// padding.
		picker.updateDate(1990, 4, 20);
		picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1990-5-20", text(edit, R.id.activity_editinginfo_tv_briday));
		((TextView) edit.findViewById(R.id.activity_editinginfo_et_nickname)).setText("小 王");
		((TextView) edit.findViewById(R.id.activity_editinginfo_job)).setText("教师");
		((TextView) edit.findViewById(R.id.activity_editinginfo_loc)).setText("上海");
		edit.findViewById(R.id.activity_editinginfo_save).performClick();
		// The screen finishes only after the save reply, so the toast and login info below are
		// read after it.
		idleUntil(() -> edit.isFinishing());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// The space typed in 小 王 is gone after the save, both in the login info and on the Me tab.
		assertEquals("小王", ((MyApplication) RuntimeEnvironment.getApplication()).getLoginInfo().getNickName());
		assertEquals("小王", text(main.resume().get(), R.id.fragment_me_name));

		// another user sees the new values; the screen loads them again
		String other = newPhone();
		String loginId = ((MyApplication) RuntimeEnvironment.getApplication()).getLoginInfo().getLoginId();
		// A second, newly registered user reads this profile by LoginId; the picked 男 is stored as
		// Sex 1.
		JSONObject info = new JSONObject(post(Constant.GETUSERINFO, register(other), "FriendId", loginId)[0])
				.getJSONArray("Result").getJSONObject(0);
		assertEquals("1", info.getString("Sex"));
		assertEquals("已婚", info.getString("Personinfo"));
		assertEquals("1990-5-20", info.getString("Brithday"));
		assertEquals("教师", info.getString("Vocation"));
		final EditActivity again = launch(EditActivity.class, new Intent());
		idleUntil(() -> "小王".equals(text(again, R.id.activity_editinginfo_et_nickname)));
		assertEquals("男", text(again, R.id.activity_editinginfo_et_sex));
		assertEquals("上海", text(again, R.id.activity_editinginfo_loc));
		again.findViewById(R.id.activity_editinginfo_tv_briday).performClick();
		// The picker reopens on the saved birthday, again with a zero-based month.
		DatePicker date = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
		assertEquals(1990, date.getYear());
		assertEquals(4, date.getMonth());
		assertEquals(20, date.getDayOfMonth());
	}

	/** In the latest popup list: checks which row is checked (-1 none), then taps a row. */
	private static void pick(int checked, int row) {
		// Uses the most recent popup the application shadow has recorded.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.b_popwindow_lv);
		assertEquals(checked, list.getCheckedItemPosition());
		// Clicks the row with a null view, passing the row number as both position and id.
		list.performItemClick(null, row, row);
		// A pick must also close the popup.
		assertFalse(popup.isShowing());
	}
}
