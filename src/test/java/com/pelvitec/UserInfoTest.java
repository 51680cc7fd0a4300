/*
 * Tests the friend profile screen: the friend's header, the follow toggle, starting a chat, the
 * question tags and the info page. It also covers the two ways the screen closes on its own: when
 * the profile cannot load and when no user id is given. Setup goes straight through post calls:
 * two users add each other, the friend edits a profile, and each answers two questions about the
 * other. The result is then checked both on screen and through the backend's follow list.
 */
package com.pelvitec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.cytarex.R;
import com.pelvitec.activity.PLDetailsActivity;
import com.pelvitec.activity.UserInfoActivity;
import com.pelvitec.constants.Constant;

import io.rong.imkit.RongIM;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UserInfoTest extends AppTest {
	/**
	 * Logs in with the shared PASS and no cookie, and reads LoginId from the Result object of the
	 * reply's first element.
	 */
	private static String id(String phone) throws Exception {
		String[] reply = post(Constant.LOGIN, null, "PhoneNum", phone, "Password", PASS);
		return new JSONObject(reply[0]).getJSONObject("Result").getString("LoginId");
	}

	/**
	 * One evaluation: the cookie's user picks option for question about the contact with this
	 * phone.
	 */
	private static void answer(String cookie, String question, String option, String phone) throws Exception {
		post(Constant.EVALUATE, cookie, "QuestionId", question, "OptionId", option, "Contacts", phone);
	}

	private static String text(UserInfoActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void friendProfileFollowChatTagsAndInfo() throws Exception {
		String me = newPhone(), friend = newPhone();
		String cm = register(me), cf = register(friend);
		contacts(cm, "小明", friend);
		contacts(cf, "我", me);
		post(Constant.EDITPERSONALINFO, cf, "Nickname", "明明", "Signature", "爱跑步", "Brithday", "1990-5-20",
				"Personinfo", "单身", "Residence", "北京", "Vocation", "工程师", "Description", "你好");
		// the friend's labels: question 1 the same as mine, question 2 not
		answer(cm, "1", "11", friend);
		// The first user answers question 1 the same way as the friend and question 2 differently,
		// so one of two answers match, which gives the 50% similarity asserted below.
		answer(cm, "2", "21", friend);
		answer(cf, "1", "11", me);
		answer(cf, "2", "22", me);
		String fid = id(friend);
		signIn(me);
		final UserInfoActivity a = launch(UserInfoActivity.class, new Intent().putExtra(Constant.USERID, fid));
		idleUntil(() -> "明明".equals(text(a, R.id.activity_userinfo_tv_nickname)));
		assertEquals("爱跑步", text(a, R.id.activity_userinfo_tv_sign));
		// Nobody follows the friend yet, so the fan count is 0.
		assertEquals("粉丝0", text(a, R.id.activity_userinfo_tv_fans));
		assertEquals("相似度50%", text(a, R.id.activity_userinfo_rb1));

		a.findViewById(R.id.activity_userinfo_tv_care).performClick();
		idleUntil(() -> "取消关心".equals(text(a, R.id.activity_userinfo_tv_care)));
		assertEquals("关心成功", ShadowToast.getTextOfLatestToast());
		// The backend's follow list, first page of ten, must now hold the friend's id under
		// Friendid.
		String focus = post(Constant.FOCUSFRIENDLIST, cm, "PageSize", "10", "PageIndex", "1")[0];
		assertTrue(focus, focus.contains("\"Friendid\":\"" + fid + "\""));
		a.findViewById(R.id.activity_userinfo_tv_care).performClick();
		idleUntil(() -> "关心".equals(text(a, R.id.activity_userinfo_tv_care)));
		focus = post(Constant.FOCUSFRIENDLIST, cm, "PageSize", "10", "PageIndex", "1")[0];
		// After unfollowing, no Friendid key appears anywhere in the reply, so the list is empty.
		assertFalse(focus, focus.contains("Friendid"));

		a.findViewById(R.id.activity_userinfo_tv_talk).performClick();
		// RongIM.chats holds the id and title of each chat started; the newest entry must be the
		// friend's id and nickname.
		assertArrayEquals(new String[] { fid, "明明" }, RongIM.chats.get(RongIM.chats.size() - 1));

		// the like tab: a tag per question, green when the friend's label is the same as mine
		idleUntil(() -> a.findViewById(2) != null);
		TextView same = (TextView) a.findViewById(1), other = (TextView) a.findViewById(2);
		assertEquals("一言不发", same.getText().toString());
		assertEquals(R.drawable.corners_green_bg, shadowOf(same.getBackground()).getCreatedFromResId());
		assertEquals("气氛担当", other.getText().toString());
		assertEquals(R.drawable.corners_gray_bg, shadowOf(other.getBackground()).getCreatedFromResId());
		// A tap opens the details of that question, for the friend's user id rather than the
		// caller's.
		same.performClick();
		Intent details = nextStarted(a);
		assertEquals(PLDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1", details.getStringExtra("questionid"));
		assertEquals(fid, details.getStringExtra("userid"));

		a.findViewById(R.id.activity_userinfo_rb2).performClick();
		// rb2 switches the pager to its second page, index 1, which holds the info fields.
		assertEquals(1, ((ViewPager) a.findViewById(R.id.activity_userinfo_vp)).getCurrentItem());
		assertEquals("1990-5-20", text(a, R.id.fragment_userinfo_info_brithday));
		assertEquals("单身", text(a, R.id.fragment_userinfo_info_personinfo));
		assertEquals("北京", text(a, R.id.fragment_userinfo_info_residence));
		assertEquals("工程师", text(a, R.id.fragment_userinfo_info_vocation));
		assertEquals("你好", text(a, R.id.fragment_userinfo_info_description));
	}

	@Test
	public void profileThatCannotLoadCloses() throws Exception {
		String me = newPhone();
		register(me);
		signIn(me);
		// This id loads no profile, so the screen toasts and closes.
		final UserInfoActivity unknown = launch(UserInfoActivity.class, new Intent().putExtra(Constant.USERID, "999999"));
		idleUntil(() -> unknown.isFinishing());
		assertEquals("用户信息加载失败！", ShadowToast.getTextOfLatestToast());
		int chats = RongIM.chats.size();
		unknown.findViewById(R.id.activity_userinfo_tv_talk).performClick();
		// Talk on a profile that failed to load must start no chat.
		assertEquals(chats, RongIM.chats.size());
		// Without a USERID extra the screen closes at once, with a different toast.
		UserInfoActivity none = launch(UserInfoActivity.class, new Intent());
		assertTrue(none.isFinishing());
		assertTrue(ShadowToast.showedToast("用户资料加载出现异常！"));
	}
}
