/*
 * Tests the PK screen, with its ongoing and result tabs, and the gold ranking screen against the
 * backend. game sets up a match by having two users answer the same contact on the same question
 * with different options. going and id read game and user ids straight from the backend. Game
 * endings and ranking days follow the backend's clock, which tests move with backend.advanceClock.
 * On-screen countdowns follow Robolectric's looper and system clock. row scrolls the
 * pull-to-refresh list first so the wanted row is laid out before its view is read.
 */
package com.pelvitec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cytarex.R;
import com.pelvitec.activity.GoldActicity;
import com.pelvitec.activity.PkActivity;
import com.pelvitec.activity.WebActivity;
import com.pelvitec.constants.Constant;
import com.pelvitec.fragment.MainFragmentActivity;
import com.pelvitec.utils.SUtils;
import com.pelvitec.view.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

public class GoldPkTest extends AppTest {
	/** A and B answer contact C on question 1 (A first): a game between them. Returns {A, B}. */
	private static String[] game(String a, String b, String c) throws Exception {
		// Each player names C differently, so each screen shows that player's own name for C.
		String ca = register(a), cb = register(b);
		contacts(ca, "小C", c);
		contacts(cb, "C同学", c);
		post(Constant.EVALUATE, ca, "QuestionId", "1", "OptionId", "11", "Contacts", c);
		// B answers second with a different option, and its reply must announce the game; B then
		// appears as the challenger of A.
		String reply = post(Constant.EVALUATE, cb, "QuestionId", "1", "OptionId", "12", "Contacts", c)[0];
		assertTrue(reply, reply.contains("PK开始了"));
		return new String[] { ca, cb };
	}

	/** The newest ongoing game of a user, as the backend lists it. */
	private static JSONObject going(String cookie) throws Exception {
		// Takes the first element of page 1, size 3, as the newest game; an empty list throws
		// JSONException.
		String reply = post(Constant.PKGOING, cookie, "PageIndex", "1", "PageSize", "3")[0];
		return new JSONObject(reply).getJSONArray("Result").getJSONObject(0);
	}

	private static String id(String phone) throws Exception {
		// Logs in only to read LoginId; the returned cookie is discarded.
		String[] reply = post(Constant.LOGIN, null, "PhoneNum", phone, "Password", PASS);
		return new JSONObject(reply[0]).getJSONObject("Result").getString("LoginId");
	}

	/** Scrolls to the adapter row at position (after the header row) and returns its view. */
	private static View row(PkActivity a, int position) {
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.activity_pk_list)).getRefreshableView();
		// The count includes the header and footer, so this scrolls only when data row position
		// exists. Selecting position + 1 skips the header.
		if (list.getCount() > position + 2) {
			list.setSelection(position + 1);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Gives null when the row isn't among the laid-out children, which the idleUntil
		// conditions rely on while waiting.
		return list.getChildAt(position + 1 - list.getFirstVisiblePosition());
	}

	private static long seconds(String hms) {
		String[] t = hms.split(":");
		// Parses h:mm:ss into seconds; for example, 1:02:03 gives 3600 + 120 + 3 = 3723.
		return Long.parseLong(t[0]) * 3600 + Long.parseLong(t[1]) * 60 + Long.parseLong(t[2]);
	}

	private static String text(Activity v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void pkVoteThenResult() throws Exception {
		String a = newPhone(), b = newPhone(), c = newPhone();
		String[] cookies = game(a, b, c);
		signIn(b);
		final PkActivity pk = launch(PkActivity.class, new Intent());
		idleUntil(() -> row(pk, 0) != null);
		View row = row(pk, 0);
		// The title must show 用户 plus the last four digits of each 11-digit phone, with B
		// challenging A.
		assertTrue(text(row, R.id.pk_ing_item_title).matches("用户" + b.substring(7) + " 于 \\d\\d:\\d\\d 向 用户" + a.substring(7) + " 发起了PK挑战"));
		assertEquals("C同学", text(row, R.id.pk_ing_item_contactsname));
		assertEquals("TA生气的时候通常会怎样？", text(row, R.id.pk_ing_item_questiontitle));
		assertEquals("未选答案", text(row, R.id.pk_ing_item_lastuser_isselect));
		// Option buttons are found by ids 11 and 12, the same numbers as the option ids posted in
		// game.
		row.findViewById(11).performClick();
		idleUntil(() -> "已选答案".equals(text(row(pk, 0), R.id.pk_ing_item_lastuser_isselect)));
		assertEquals("选择成功", ShadowToast.getTextOfLatestToast());
		RadioButton chosen = (RadioButton) row(pk, 0).findViewById(11);
		assertEquals(R.drawable.radio1_on, shadowOf(chosen.getButtonDrawable()).getCreatedFromResId());
		// Once a choice is made, the other option must be disabled.
		assertFalse(row(pk, 0).findViewById(12).isEnabled());

		// One backend hour must end the game so that it appears under the results tab.
		backend.advanceClock(3600000);
		pk.findViewById(R.id.activity_pk_rb_2).performClick();
		idleUntil(() -> row(pk, 0) != null && row(pk, 0).findViewById(R.id.pk_result_item_result) != null);
		row = row(pk, 0);
		// B chose 11, the option A gave for C, so B is expected to see 完胜 and +10, with A shown as
		// not having chosen.
		assertEquals("完胜", text(row, R.id.pk_result_item_result));
		assertEquals("正确", text(row, R.id.pk_result_item_my_checkstatus));
		assertEquals("未选择", text(row, R.id.pk_result_item_other_checkstatus));
		assertEquals("+10金币", text(row, R.id.pk_result_item_my_money));
		// Reads B's info as A to confirm that the ten coins are stored by the backend, not only
		// displayed.
		String info = post(Constant.GETUSERINFO, cookies[0], "FriendId", id(b))[0];
		assertTrue(info, info.contains("\"Treasure\":\"10\""));
	}

	@Test
	public void noGamesOffersRulesAndGo() throws Exception {
		String me = newPhone();
		register(me);
		signIn(me);
		final PkActivity pk = launch(PkActivity.class, new Intent());
		// The txt view turning visible marks the ongoing tab's empty state.
		idleUntil(() -> pk.findViewById(R.id.txt).getVisibility() == View.VISIBLE);
		assertTrue(text(pk, R.id.activity_pk_txt).startsWith("Sorry!当前没有进行的游戏"));
		assertEquals(View.GONE, pk.findViewById(R.id.activity_pk_list).getVisibility());
		pk.findViewById(R.id.activity_pk_rb_2).performClick();
		idleUntil(() -> text(pk, R.id.activity_pk_txt).startsWith("Sorry!您还未参与游戏"));
		pk.findViewById(R.id.activity_pk_rules2).performClick();
		Intent web = nextStarted(pk);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("PK规则", web.getStringExtra("title"));
		// The go button must start the main screen and finish the PK screen.
		pk.findViewById(R.id.activity_pk_go).performClick();
		assertEquals(MainFragmentActivity.class.getName(), nextStarted(pk).getComponent().getClassName());
		assertTrue(pk.isFinishing());
	}

	@Test
	public void repliesWithoutAResultListLeaveBothTabsEmpty() throws Exception {
		// no stored login: the backend refuses both lists
		final PkActivity pk = launch(PkActivity.class, new Intent());
		idleUntil(() -> ShadowToast.showedToast("发生了一些异常..."));
		pk.findViewById(R.id.activity_pk_rb_2).performClick();
		idleUntil(() -> text(pk, R.id.activity_pk_txt).startsWith("Sorry!您还未参与游戏"));
	}

	@Test
	public void pkTimingAndResults() throws Exception {
		String a = newPhone(), b = newPhone(), c = newPhone(), c2 = newPhone();
		String[] cookies = game(a, b, c);
		// B chooses 11 in the first game, so that row later shows the other player as having
		// chosen.
		post(Constant.MEET, cookies[1], "PkId", going(cookies[1]).getString("PkId"), "OptionId", "11");
		contacts(cookies[0], "小C", c, "二号", c2);
		contacts(cookies[1], "C同学", c, "二号", c2);
		// Both players answer c2 with the same option; this game is expected at row 0, ahead of
		// the first.
		post(Constant.EVALUATE, cookies[0], "QuestionId", "1", "OptionId", "11", "Contacts", c2);
		post(Constant.EVALUATE, cookies[1], "QuestionId", "1", "OptionId", "11", "Contacts", c2);
		signIn(a);
		final PkActivity pk = launch(PkActivity.class, new Intent());
		idleUntil(() -> row(pk, 0) != null);
		assertEquals("二号", text(row(pk, 0), R.id.pk_ing_item_contactsname));
		assertEquals("已选答案", text(row(pk, 1), R.id.pk_ing_item_lastuser_isselect));
		// A picks 12 in the first game, against B's 11.
		row(pk, 1).findViewById(12).performClick();
		idleUntil(() -> "已选答案".equals(text(row(pk, 1), R.id.pk_ing_item_firstuser_isselect)));
		// a row view made afresh for a row that already has a countdown runs its own
		ListView list = ((PullToRefreshListView) pk.findViewById(R.id.activity_pk_list)).getRefreshableView();
		// Adapter position 2 is data row 1 behind the header; the null convertView forces a newly
		// built row view.
		View fresh = list.getAdapter().getView(2, null, list);
		// One second of looper time lets the new view post its first countdown tick.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(text(fresh, R.id.pk_ing_item_time).matches("\\d+:\\d\\d:\\d\\d"));
		// the countdown ticks every second and ends with the game's hour
		View first = row(pk, 0);
		String left = text(first, R.id.pk_ing_item_time);
		assertTrue(left, left.matches("\\d+:\\d\\d:\\d\\d"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Two looper seconds later, the text must equal the starting time minus 2000 ms. For
		// example, a start of 3600 seconds must read as TimeS2TimeH(3598000).
		assertEquals(SUtils.TimeS2TimeH(seconds(left) * 1000 - 2000), text(first, R.id.pk_ing_item_time));
		// Moving the system clock by the whole remaining time makes the next tick see the end.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds(left)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已经结束！", text(first, R.id.pk_ing_item_time));

		// One backend hour must end both games before the results tab loads.
		backend.advanceClock(3600000);
		pk.findViewById(R.id.activity_pk_rb_2).performClick();
		idleUntil(() -> row(pk, 1) != null && row(pk, 1).findViewById(R.id.pk_result_item_result) != null);
		View draw = row(pk, 0);
		// The 二号 game is expected as a draw in which neither player chose, with no coin line.
		assertEquals("平局", text(draw, R.id.pk_result_item_result));
		assertEquals("未选择", text(draw, R.id.pk_result_item_my_checkstatus));
		assertEquals("未选择", text(draw, R.id.pk_result_item_other_checkstatus));
		assertEquals(View.GONE, draw.findViewById(R.id.pk_result_item_my_money).getVisibility());
		View lost = row(pk, 1);
		// In the first game, A's 12 against B's correct 11 is expected to read as 完败 with no
		// coins.
		assertEquals("完败", text(lost, R.id.pk_result_item_result));
		assertEquals("错误", text(lost, R.id.pk_result_item_my_checkstatus));
		assertEquals("正确", text(lost, R.id.pk_result_item_other_checkstatus));
		assertEquals(View.GONE, lost.findViewById(R.id.pk_result_item_my_money).getVisibility());
		// A must appear as 我 in the title of the game B started.
		assertTrue(text(lost, R.id.pk_result_item_title), text(lost, R.id.pk_result_item_title).endsWith("向 我 发起了PK挑战"));
	}

	@Test
	public void goldRankingWithMyRankChange() throws Exception {
		String a = newPhone(), b = newPhone(), c = newPhone();
		String[] cookies = game(a, b, c);
		// the backend's day starts its ranking snapshot on its first ranking call: move its clock
		// to 00:10 of the next day, from the game's start time
		Calendar day = Calendar.getInstance();
		// Both the parse and the Calendar use the JVM's default time zone, so the computed gap is
		// consistent.
		day.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(going(cookies[0]).getString("StartTime")));
		long start = day.getTimeInMillis();
		day.add(Calendar.DAY_OF_MONTH, 1);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 10);
		// Moves the backend clock by the gap from the game's start to 00:10 the next day; for
		// example, a start at 15:20 moves it forward 8 h 50 min.
		backend.advanceClock(day.getTimeInMillis() - start);
		// a game on question 2 that B (registered after A) wins
		post(Constant.EVALUATE, cookies[0], "QuestionId", "2", "OptionId", "21", "Contacts", c);
		post(Constant.EVALUATE, cookies[1], "QuestionId", "2", "OptionId", "22", "Contacts", c);
		post(Constant.MEET, cookies[1], "PkId", going(cookies[1]).getString("PkId"), "OptionId", "21");
		signIn(a);
		GoldActicity gold = gold();
		assertEquals("用户" + a.substring(7), text(gold, R.id.gold_tv_name));
		// This is the first ranking call of the new day, so no change is expected yet.
		assertEquals("昨日上升了 0 名", text(gold, R.id.gold_tv_shengjiang));
		ListView list = (ListView) gold.findViewById(R.id.gold_list_paihang);
		// Items are maps, and the first row must hold Ranking "1".
		assertEquals("1", ((Map<?, ?>) list.getAdapter().getItem(0)).get("Ranking"));
		int rank = Integer.parseInt(text(gold, R.id.gold_tv_paihang));

		// After another backend hour, the reopened screen must show A one place lower with the
		// down arrow.
		backend.advanceClock(3600000);
		gold = gold();
		assertEquals(rank + 1, Integer.parseInt(text(gold, R.id.gold_tv_paihang)));
		assertEquals("昨日下降了1 名", text(gold, R.id.gold_tv_shengjiang));
		assertEquals(R.drawable.mc_arrow_d, arrow(gold));
		// As B, the ten coins from the win and a positive rise with the up arrow are expected.
		signIn(b);
		gold = gold();
		assertEquals("金币：10", text(gold, R.id.gold_tv_jinbi));
		assertTrue(text(gold, R.id.gold_tv_shengjiang).matches("昨日上升了 [1-9]\\d* 名"));
		assertEquals(R.drawable.mc_arrow_t, arrow(gold));
	}

	private static GoldActicity gold() throws Exception {
		final GoldActicity gold = launch(GoldActicity.class, new Intent());
		// A non-empty name marks that the reply has been shown.
		idleUntil(() -> text(gold, R.id.gold_tv_name).length() > 0);
		return gold;
	}

	private static int arrow(GoldActicity gold) {
		// Identified by source resource id, so mc_arrow_d and mc_arrow_t can be told apart.
		return shadowOf(((ImageView) gold.findViewById(R.id.gold_img_paihang)).getDrawable()).getCreatedFromResId();
	}
}
