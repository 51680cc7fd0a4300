/*
 * Exercises the friends tab of MainFragmentActivity, tab index 2, against the backend. Each test
 * seeds users, contacts and evaluations over HTTP, signs the viewer in, then calls open and waits
 * for rows. The helpers rows, row, text and sexIcon read the adapter and the laid-out row views,
 * always skipping the pull-to-refresh header. a and list are replaced on every open, so lookups
 * refer to the latest launch. The tall-screen qualifier keeps a whole ten-row page laid out, so
 * getChildAt finds each row.
 */
package com.pelvitec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cytarex.R;
import com.pelvitec.activity.UserInfoActivity;
import com.pelvitec.constants.Constant;
import com.pelvitec.fragment.MainFragmentActivity;
import com.pelvitec.view.pulltorefresh.PullToRefreshBase;
import com.pelvitec.view.pulltorefresh.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The 纯友 tab lists friends by similarity (a tall screen shows a whole page). */
@Config(qualifiers = "h1600dp")
public class ChunyouTest extends AppTest {
	/**
	 * The activity from the latest open; reassigned whenever a test opens the tab again.
	 */
	private MainFragmentActivity a;
	/**
	 * The inner ListView; its adapter count includes a header and a footer row.
	 */
	private ListView list;

	/**
	 * Me with two friends: 一 labelled like me (100%, saved as 男), 二 not (0%); 二 comes
	 * first in my contacts. Returns their ids, then their names.
	 */
	private String[] twoFriends() throws Exception {
		// Three fresh phones, one for the viewer and two for friends; only the friends go through
		// user, which returns their ids and nicknames.
		String me = newPhone(), p1 = newPhone(), p2 = newPhone();
		String[] u1 = user(p1), u2 = user(p2);
		String cm = register(me);
		// 二 is uploaded before 一, so the expected order of 一 first must come from similarity, not
		// from contact order.
		contacts(cm, "二", p2, "一", p1);
		contacts(u1[0], "我", me);
		// Friend one and the viewer both give option 11 on question 1 to each other, expected to
		// show as 100%. The viewer gives friend two option 12, expected as 0%.
		post(Constant.EVALUATE, u1[0], "QuestionId", "1", "OptionId", "11", "Contacts", me);
		post(Constant.EVALUATE, cm, "QuestionId", "1", "OptionId", "11", "Contacts", p1);
		post(Constant.EVALUATE, cm, "QuestionId", "1", "OptionId", "12", "Contacts", p2);
		// Sex 1 for friend one is expected to show user_sex_nanico; friend two keeps its default
		// and shows user_sex_nvico.
		post(Constant.EDITPERSONALINFO, u1[0], "Sex", "1");
		signIn(me);
		// The order is {id one, id two, name one, name two}, so f[0] and f[2] both refer to friend
		// one.
		return new String[] { u1[1], u2[1], u1[2], u2[2] };
	}

	@Test
	public void friendsBySimilarityFollowFocusAndOpen() throws Exception {
		String[] f = twoFriends();
		open();
		idleUntil(() -> rows() == 2);
		assertEquals(f[2], text(0, R.id.chunyou_item_tv_name));
		assertEquals("相似度100%", text(0, R.id.chunyou_item_tv_similarity));
		assertEquals(R.drawable.user_sex_nanico, sexIcon(0));
		assertEquals(f[3], text(1, R.id.chunyou_item_tv_name));
		assertEquals("相似度0%", text(1, R.id.chunyou_item_tv_similarity));
		assertEquals(R.drawable.user_sex_nvico, sexIcon(1));

		// nobody followed yet: the focus tab says so
		a.findViewById(R.id.chunyou_rb_2).performClick();
		final TextView none = (TextView) a.findViewById(R.id.chunyou_tv_no);
		idleUntil(() -> none.getVisibility() == View.VISIBLE);
		assertTrue(none.getText().toString().startsWith("你尚未关注好友"));
		assertEquals(View.GONE, a.findViewById(R.id.chunyou_btn_similarity).getVisibility());

		a.findViewById(R.id.chunyou_rb_1).performClick();
		// Back on rb_1, the empty message must hide and both rows return before a row button is
		// used.
		idleUntil(() -> none.getVisibility() == View.GONE && rows() == 2);
		// Follows friend one and waits for the toast so the follow is stored before the followed
		// tab reloads.
		row(0).findViewById(R.id.chunyou_item_btn_guanzu).performClick();
		idleUntil(() -> "已加入关心".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.chunyou_rb_2).performClick();
		idleUntil(() -> rows() == 1 && none.getVisibility() == View.GONE);
		assertEquals(f[2], text(0, R.id.chunyou_item_tv_name));

		// Position 1 is the first data row because position 0 is the header.
		list.performItemClick(row(0), 1, 0);
		Intent user = nextStarted(a);
		assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
		assertEquals(f[0], user.getStringExtra(Constant.USERID));
	}

	@Test
	public void rangePopupChecksItsFieldsThenFilters() throws Exception {
		twoFriends();
		open();
		idleUntil(() -> rows() == 2);
		// Opens the range popup; the clicks that follow check its validation in order: empty
		// minimum, empty maximum, then a maximum above 100.
		a.findViewById(R.id.chunyou_btn_similarity).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		EditText min = (EditText) pop.getContentView().findViewById(R.id.chunyou_pop_min);
		EditText max = (EditText) pop.getContentView().findViewById(R.id.chunyou_pop_max);
		View ok = pop.getContentView().findViewById(R.id.chunyou_pop_ok);
		ok.performClick();
		assertEquals("请输入最小值", ShadowToast.getTextOfLatestToast());
		min.setText("50");
		ok.performClick();
		assertEquals("请输入最大值", ShadowToast.getTextOfLatestToast());
		max.setText("101");
		ok.performClick();
		assertEquals("最大值不能超过100%", ShadowToast.getTextOfLatestToast());
		// A rejected range keeps the popup open.
		assertTrue(pop.isShowing());
		max.setText("100");
		// With the range 50 to 100, only friend one at 100% remains.
		ok.performClick();
		assertFalse(pop.isShowing());
		idleUntil(() -> rows() == 1);
		assertEquals("相似度100%", text(0, R.id.chunyou_item_tv_similarity));
	}

	/** Two pages show every row once, in order, and a row opens its own user. */
	@Test
	public void pagesByPullingAndCachesTheFirstPage() throws Exception {
		String me = newPhone();
		String cm = register(me);
		List<String> ids = new ArrayList<String>(), names = new ArrayList<String>();
		List<String> contacts = new ArrayList<String>();
		// Twelve friends with no evaluations fill a first page of ten plus two more; names are
		// expected back in registration order.
		for (int i = 0; i < 12; i++) {
			String p = newPhone();
			String[] u = user(p);
			ids.add(u[1]);
			names.add(u[2]);
			contacts.add("友" + i);
			contacts.add(p);
		}
		contacts(cm, contacts.toArray(new String[0]));
		signIn(me);
		open();
		idleUntil(() -> rows() == 10);
		// a pull whose request fails stops its indicator, and the next pull asks for the same page
		offline("CHUNYOULIST", () -> {
			// pull doesn't scroll, so the drag from 300 up to 10 relies on the whole page being on
			// screen.
			pull(300, 10);
			idleUntil(() -> ShadowToast.showedToast("加载出错，请检查网络"));
			return null;
		});
		assertEquals(PullToRefreshBase.State.RESET, ((PullToRefreshListView) a.findViewById(R.id.chunyou_list)).getState());
		pull(300, 10);
		idleUntil(() -> rows() == 12);
		for (int i = 0; i < 12; i++) {
			assertEquals(names.get(i), text(i, R.id.chunyou_item_tv_name));
		}
		// Data row 10, the eleventh friend, is at adapter position 11 behind the header.
		list.performItemClick(row(10), 11, 0);
		assertEquals(ids.get(10), nextStarted(a).getStringExtra(Constant.USERID));
		// Pulling down from 10 to 300 refreshes from the start and shrinks the list back to one
		// page.
		pull(10, 300);
		idleUntil(() -> rows() == 10);
		assertEquals(names.get(0), text(0, R.id.chunyou_item_tv_name));

		// a restart shows the cached first page even when the reply fails (session gone)
		RuntimeEnvironment.getApplication().getSharedPreferences(Constant.USER_INFO, 0).edit()
				.putString("Cookies", "SessionId=gone").commit();
		open();
		// Checked right after open, before any idling for the reply, so these ten rows must come
		// from the cached first page.
		assertEquals(10, rows());
		assertEquals(names.get(9), text(9, R.id.chunyou_item_tv_name));
		idleUntil(() -> ShadowToast.showedToast("请先登录"));
		// The refused reply must leave the cached rows in place.
		assertEquals(10, rows());
	}

	private void open() {
		a = launch(MainFragmentActivity.class, new Intent().putExtra(MainFragmentActivity.TAB_KAY, 2));
		list = ((PullToRefreshListView) a.findViewById(R.id.chunyou_list)).getRefreshableView();
	}

	/** Rows shown, without the pull-to-refresh header and footer. */
	private int rows() {
		// Subtracts the header and footer; before any adapter is set, the count is 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
	}

	/** Row i as the list shows it (child 0 is the header). */
	private View row(int i) {
		// Idles 50 ms of looper time first so pending layout places the rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// Adds 1 for the header and subtracts the first visible position; a row that isn't laid
		// out gives null.
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	private String text(int i, int id) {
		return ((TextView) row(i).findViewById(id)).getText().toString();
	}

	private int sexIcon(int i) {
		ImageView v = (ImageView) row(i).findViewById(R.id.chunyou_item_img_sex);
		// Checks which resource the icon was loaded from rather than comparing drawable objects.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/** A finger on the list from y0 to y1, once it is laid out. */
	private void pull(float y0, float y1) {
		// Called only for its idling and layout effect; the row itself is discarded.
		row(0);
		drag(a.findViewById(R.id.chunyou_list), y0, y1);
	}

	/** Registers a phone; returns {cookie, user id}. */
	private static String[] user(String phone) throws Exception {
		// Unlike register, no code is requested. The id and nickname come from the reply's
		// top-level fields, and the nickname is returned at index 2.
		String[] r = post(Constant.REGIEST, null, "PhoneNum", phone, "Password", PASS);
		JSONObject o = new JSONObject(r[0]);
		return new String[] { r[1], o.getString("LoginId"), o.getString("NickName") };
	}
}
